/*
 * Holds process-wide state for the app as its Android Application. The constructor and onCreate
 * both store the object in a static field, so code that has no Context can reach it through
 * getInstance. onCreate builds the preferences and config helpers, then starts Fresco, the image
 * loader, GalleryFinal and RongIM in that order. The current user, the init JSON and four cached
 * lists live only in memory and stay null until a caller sets them. attachBaseContext installs
 * MultiDex before any of this runs.
 */
package cn.rentevel.pinjin.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import cn.rentevel.pinjin.bean.DealGoodsBean;
import cn.rentevel.pinjin.bean.GoodsTypeBean;
import cn.rentevel.pinjin.bean.MyGoodsBean;
import cn.rentevel.pinjin.bean.UserBean;
import cn.rentevel.pinjin.bean.ticketBean;
import cn.rentevel.pinjin.common.UILImageLoader;
import cn.rentevel.pinjin.common.UILPauseOnScrollListener;
import cn.rentevel.pinjin.kit.ConfigKit;
import cn.rentevel.pinjin.utils.CommonUtil;
import cn.rentevel.pinjin.utils.PreferencesWrapper;
import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.facebook.drawee.backends.pipeline.Fresco;

import io.rong.imkit.RongIM;

import java.util.List;

import org.json.JSONObject;

public class BaseApp extends Application {

    /**
     * Assigned in both the constructor and onCreate, so once Android has created the Application
     * it always points at that framework-made object.
     */
    private static BaseApp instance;

    /**
     * Null until setCurrentUser is called; it lives only in memory, so it is gone when the process
     * is killed.
     */
    private UserBean currentUser;
    private JSONObject initDataObject;

    /**
     * These cached lists are filled by callers through the setters; each stays null until then.
     */
    private List<DealGoodsBean> goodsPriceList;
    private List<GoodsTypeBean> goodsTypeList;
    private List<ticketBean> ticketList;
    private List<MyGoodsBean> myGoodsList;

    /**
     * Android calls this constructor before attachBaseContext and onCreate, so getInstance returns
     * the real object from then on.
     */
    public BaseApp(){
        instance = this;
    }

    private PreferencesWrapper preferencesWrapper;

    private ConfigKit configKit;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Created here, but the getters also rebuild either helper if it is null, so callers never
        // get null back from them.
        preferencesWrapper = new PreferencesWrapper(this);
        configKit = new ConfigKit(this);
        // Fresco.initialize must run before any Fresco drawee view is inflated, which is why it
        // runs in onCreate.
        Fresco.initialize(this);
        CommonUtil.initImageLoader(this);
        // Runs after CommonUtil.initImageLoader, and RongIM is started last.
        initGalleryFinal();

        initRCIM();
    }

    /**
     * Uses the Application itself as the context, so RongIM is not tied to any Activity's
     * lifetime.
     */
    public void initRCIM(){
        RongIM.init(this);
    }

    /**
     * If this is called before Android has built the Application, it makes a bare BaseApp with
     * new; that object never receives attachBaseContext or onCreate from the framework.
     */
    public static BaseApp getInstance() {
        if(instance == null){
            instance = new BaseApp();
        }
        return instance;

    }

    /**
     * Sets GalleryFinal's global setup: teal theme, with camera, edit, rotate and preview on and
     * crop off. These are the same options getFunctionConfig builds.
     */
    private void initGalleryFinal() {
        //设置主题
        ThemeConfig theme = ThemeConfig.TEAL;
        //配置功能
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(false)
                .setEnableRotate(true)
                .setCropSquare(true)
                .setEnablePreview(true)
                .build();
        //配置imageloader
        CoreConfig coreConfig = new CoreConfig.Builder(this, new UILImageLoader(), theme)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(new UILPauseOnScrollListener(false, true))
                .build();
        // Registers the config globally, so GalleryFinal calls elsewhere use this theme, loader
        // and scroll listener.
        GalleryFinal.init(coreConfig);
    }

    public UserBean getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserBean currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * This returns the PreferencesWrapper. It creates one lazily if onCreate has
     * not run yet or a null wrapper was set.
     */
    public PreferencesWrapper getPreferencesWrapper() {
        if(this.preferencesWrapper == null){
            this.preferencesWrapper = new PreferencesWrapper(this);
        }
        return preferencesWrapper;
    }


    /**
     * Passing null here makes the next getPreferencesWrapper call create a fresh wrapper.
     */
    public void setPreferencesWrapper(PreferencesWrapper preferencesWrapper) {
        this.preferencesWrapper = preferencesWrapper;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public String getVersion() {
        // "-1" is returned when the package lookup throws, so callers can test for that string.
        String version = "-1";
        try {
            PackageManager manager = this.getPackageManager();
            // The flag 0 asks for no extra package data; only versionName is read.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取版本号码
     *
     * @return 版本号码
     */
    public int getVersionCode() {
        // Stays -1 if the lookup throws, in the same way as getVersion.
        int versionCode = -1;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public ConfigKit getConfigKit() {
        // Lazy creation, the same as getPreferencesWrapper, so a null set through setConfigKit is
        // replaced on the next call.
        if(configKit == null){
            configKit = new ConfigKit(this);
        }
        return configKit;
    }

    public void setConfigKit(ConfigKit configKit) {
        this.configKit = configKit;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that secondary dex files are loaded before onCreate
        // touches classes that may live in them.
        MultiDex.install(this);
    }


    /**
     * Null until setInitDataObject is called; the JSON is kept as given, with no parsing or
     * checks.
     */
    public JSONObject getInitDataObject() {
        return initDataObject;
    }

    public void setInitDataObject(JSONObject initDataObject) {
        this.initDataObject = initDataObject;
    }

    /**
     * Builds a new FunctionConfig on each call with the same options as initGalleryFinal, so each
     * caller gets its own instance.
     */
    public static FunctionConfig getFunctionConfig(){
        return new FunctionConfig.Builder()
                .setEnableCamera(true)
                .setEnableEdit(true)
                .setEnableCrop(false)
                .setEnableRotate(true)
                .setCropSquare(true)
                .setEnablePreview(true)
                .build();
    }

    /**
     * The getters return the stored list itself, not a copy, so changes made by one caller are
     * seen by every other.
     */
    public List<DealGoodsBean> getGoodsPriceList() {
        return goodsPriceList;
    }

    public void setGoodsPriceList(List<DealGoodsBean> goodsPriceList) {
        this.goodsPriceList = goodsPriceList;
    }

    public List<GoodsTypeBean> getGoodsTypeList() {
        return goodsTypeList;
    }

    public void setGoodsTypeList(List<GoodsTypeBean> goodsTypeList) {
        this.goodsTypeList = goodsTypeList;
    }

    public List<ticketBean> getTicketList() {
        return ticketList;
    }

    public void setTicketList(List<ticketBean> ticketList) {
        this.ticketList = ticketList;
    }

    public List<MyGoodsBean> getMyGoodsList() {
        return myGoodsList;
    }

    public void setMyGoodsList(List<MyGoodsBean> myGoodsList) {
        this.myGoodsList = myGoodsList;
    }
}
