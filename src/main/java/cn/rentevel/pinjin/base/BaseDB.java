/*
 * Stores RCUserBean records in an xUtils DbUtils database: batch or single save-or-update, lookup
 * by id, and delete-all. Each DbException is printed and swallowed, so a failed write gives the
 * caller no signal and a failed lookup returns null.
 */
package cn.rentevel.pinjin.base;

import android.content.Context;

import cn.rentevel.pinjin.bean.RCUserBean;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class BaseDB {
	private DbUtils db;
	public static String USER_TABLE_NAME = "cn_rentevel_PinJin_bean_UserBean";

	public BaseDB(Context context) {
		// DbUtils.create(context) opens the library's default database for this context.
		db = DbUtils.create(context);
	}

	/**
	 * saveOrUpdateAll updates rows whose primary key already exists and inserts the others, so a
	 * duplicate id overwrites the earlier row.
	 */
	public void insertUserLis(List<RCUserBean> list) {
		try {
			db.saveOrUpdateAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null both when no row has this id and when the query throws.
	 */
	public RCUserBean selectUserById(String id) {
		RCUserBean user;
		try {
			user = db.findById(RCUserBean.class, id);
		} catch (DbException e) {
			e.printStackTrace();
			user = null;
		}
		return user;
	}

	public void insertUser(RCUserBean userBean) {
		try {
			db.saveOrUpdate(userBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears only RCUserBean rows; other tables are not touched.
	 */
	public void deleteAllData() {
		try {
			db.deleteAll(RCUserBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
