// Stand-in for xUtils 2's DbUtils: keeps objects in SQLite, one table per class (named after the
// class), one TEXT column per non-static field, the field "id" as primary key. Fields are read
// back as text, which suits the String fields the app stores.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private static final String DB_NAME = "xUtils.db";
    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.getApplicationContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            String table = createTableIfNotExist(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                values.put(field.getName(), value == null ? null : value.toString());
            }
            database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Cursor cursor = null;
        try {
            String table = createTableIfNotExist(entityType);
            cursor = database.query(table, null, "\"id\" = ?", new String[]{String.valueOf(idValue)},
                    null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            T entity = entityType.newInstance();
            for (Field field : columns(entityType)) {
                // Every column is TEXT and each field is set from getString, so only String fields
                // round-trip in this stub. A field of any other type makes findById throw a
                // DbException, unlike xUtils, which picks column types and converts values by each
                // field's type.
                field.set(entity, cursor.getString(cursor.getColumnIndex(field.getName())));
            }
            return entity;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            database.delete(createTableIfNotExist(entityType), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** 表名为类的全名，点换成下划线；列名来自类的字段名，不来自数据 */
    private String createTableIfNotExist(Class<?> entityType) {
        String table = entityType.getName().replace('.', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (");
        List<Field> fields = columns(entityType);
        for (int i = 0; i < fields.size(); i++) {
            String name = fields.get(i).getName();
            sql.append(i == 0 ? "" : ", ").append('"').append(name).append("\" TEXT");
            if (name.equals("id")) {
                sql.append(" PRIMARY KEY");
            }
        }
        database.execSQL(sql.append(')').toString());
        return table;
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Field field : entityType.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
