/*
 * Opens the SQLite database cartoon.db through ORMLite and owns its schema and its Dao objects. On
 * a fresh install onCreate builds all thirteen tables straight from the current bean classes, so
 * onUpgrade runs only for databases made at an older schema version and brings them forward with
 * ALTER TABLE steps. Each getter lazily asks ORMLite for the Dao of one bean class and keeps it in
 * a field. onUpgrade calls those same getters to reach the connection for its raw SQL.
 */
package com.galbedex.cartoon.dao.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.CartoonMark;
import com.galbedex.cartoon.dao.bean.CartoonType;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueOfList;
import com.galbedex.cartoon.dao.bean.CatalogueSubitem;
import com.galbedex.cartoon.dao.bean.CatalogueType;
import com.galbedex.cartoon.dao.bean.FeedBack;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.bean.ReadSetterBean;
import com.galbedex.cartoon.dao.bean.Syhc;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.dao.bean.UserSystem;

import java.sql.SQLException;

public class DbOpenHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this number makes existing databases run onUpgrade with their stored version as
     * arg2. Each raise needs a new if(arg2<N) block there, and the same columns declared in the
     * bean classes so that fresh installs get them from onCreate.
     */
    private static final int DB_VERSION = 3;
    /**
     * SQLiteOpenHelper opens the file by this name, so changing it starts from a new empty
     * database.
     */
    private static final String DB_NAME = "cartoon.db";
    /**
     * Cached Dao fields: each starts null and is set by its getter on first call, so the helper
     * hands out one Dao per bean class.
     */
    private Dao<CatalogueOfList, Integer> cataDao = null;
    private Dao<Catalogue, Integer> logueDao = null;
    private Dao<CatalogueType, Integer> cataTypeDao = null;
    private Dao<CatalogueSubitem, Integer> subitemDao = null;
    private Dao<CartoonType, Integer> typeDao = null;
    private Dao<UserSystem, Integer> userDao = null;
    private Dao<HouseCartoon, Integer> houseDao = null;
    private Dao<ReadSetterBean, Integer> readSetterDao = null;
    private Dao<CartoonMark, Integer> cartoonMarkDao = null;
    private Dao<CartoonDownload, Integer> downLoadDao = null;
    private Dao<Syhc, Integer> syhcDao = null;
    private Dao<FeedBack,Integer> feedDao;
    private Dao<SystemInfo,Integer> systemDao;
    public DbOpenHelper(Context context) {
        // A null cursor factory lets SQLite use its default cursor.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase arg0, ConnectionSource arg1) {
        try {
            TableUtils.createTable(arg1, HouseCartoon.class);
            TableUtils.createTable(arg1, CatalogueOfList.class);
            TableUtils.createTable(arg1, Catalogue.class);
            TableUtils.createTable(arg1, CatalogueType.class);
            TableUtils.createTable(arg1, CatalogueSubitem.class);
            TableUtils.createTable(arg1, CartoonType.class);
            TableUtils.createTable(arg1, UserSystem.class);
            TableUtils.createTable(arg1, ReadSetterBean.class);
            TableUtils.createTable(arg1, CartoonMark.class);
            TableUtils.createTable(arg1, FeedBack.class);
            TableUtils.createTable(arg1, SystemInfo.class);
            TableUtils.createTable(arg1, CartoonDownload.class);
            TableUtils.createTable(arg1, Syhc.class);
            Log.d("", "测试　onCreate");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d("", "测试　onCreate e:"+e.getMessage());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, ConnectionSource arg1,
                          int arg2, int arg3) {
        try {
        	// Version 1 tables lack these columns. They are added without NOT NULL or DEFAULT, so
        	// SQLite gives existing rows null in them.
        	if(arg2<2){
	            // The SQL names its table directly, so the Dao only serves to reach the database
	            // connection.
	            runAlter(getReadSettterDao(), "ALTER TABLE ReadSetterBean ADD COLUMN quality INTEGER;");
	            runAlter(getCatalogueDao(), "ALTER TABLE Catalogue ADD COLUMN _small_bit_size INTEGER;");
	            runAlter(getCatalogueSubitemDao(), "ALTER TABLE CatalogueSubitem ADD COLUMN _small_img VARCHAR;");
	            runAlter(getCartoonDownloadDao(), "ALTER TABLE CartoonDownload ADD COLUMN small_img VARCHAR;");
	            runAlter(getCartoonDownloadDao(), "ALTER TABLE CartoonDownload ADD COLUMN quality INTEGER;");
	            
	            runAlter(getHouseCartoon(), "ALTER TABLE HouseCartoon ADD COLUMN isNew INTEGER;");
	            runAlter(getHouseCartoon(), "ALTER TABLE HouseCartoon ADD COLUMN sczjtype VARCHAR;");
	            runAlter(getHouseCartoon(), "ALTER TABLE HouseCartoon ADD COLUMN scread_zjtype VARCHAR;");
	            
	            runAlter(getUserSystemDao(), "ALTER TABLE UserSystem ADD COLUMN push_userid VARCHAR;");
	            runAlter(getUserSystemDao(), "ALTER TABLE UserSystem ADD COLUMN push_channel_id VARCHAR;");
        	}
        	// Not an else branch: a version 1 database reaches this block too, after the one
        	// above.
        	if(arg2<3){        	
        		runAlter(getCartoonDownloadDao(), "ALTER TABLE CartoonDownload ADD COLUMN _zj_type VARCHAR;");
        		runAlter(getCartoonDownloadDao(), "ALTER TABLE CartoonDownload ADD COLUMN _bit_size INTEGER;");
        		runAlter(getCartoonDownloadDao(), "ALTER TABLE CartoonDownload ADD COLUMN _small_bit_size INTEGER;");
        	}
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches each statement's failure on its own, so one rejected ALTER, such as adding a column
     * that already exists, does not stop the statements after it.
     */
    private static void runAlter(Dao<?, Integer> dao, String sql) {
        try {
            dao.executeRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to the superclass; the cached Dao fields keep their values after closing.
     */
    public void close() {
        super.close();
    }

    /**
     * Every getter below follows this pattern: the first call builds the Dao through ORMLite's
     * getDao, which can throw SQLException, and later calls return the cached field.
     */
    public Dao<HouseCartoon, Integer> getHouseCartoon() throws SQLException {
        if (houseDao == null) {
            houseDao = getDao(HouseCartoon.class);
        }
        return houseDao;
    }

    public Dao<CatalogueOfList, Integer> getCatalogueOfListDao() throws SQLException {
        if (cataDao == null) {
            cataDao = getDao(CatalogueOfList.class);
        }
        return cataDao;
    }

    /**
     * onUpgrade also uses this for the Catalogue ALTER step. Its result fits the Dao<Catalogue,
     * Integer> parameter that CatalogueDao methods take.
     */
    public Dao<Catalogue, Integer> getCatalogueDao() throws SQLException {
        if (logueDao == null) {
            logueDao = getDao(Catalogue.class);
        }
        return logueDao;
    }

    public Dao<CartoonMark, Integer> getCartoonMarkDao() throws SQLException {
        if (cartoonMarkDao == null) {
            cartoonMarkDao = getDao(CartoonMark.class);
        }
        return cartoonMarkDao;
    }

    public Dao<CatalogueType, Integer> getCatalogueTypeDao() throws SQLException {
        if (cataTypeDao == null) {
            cataTypeDao = getDao(CatalogueType.class);
        }
        return cataTypeDao;
    }

    /**
     * onUpgrade calls this for the ReadSetterBean ALTER step, which may be before any other caller
     * has asked for it.
     */
    public Dao<ReadSetterBean, Integer> getReadSettterDao() throws SQLException {
        if (readSetterDao == null) {
            readSetterDao = getDao(ReadSetterBean.class);
        }
        return readSetterDao;
    }

    public Dao<CatalogueSubitem, Integer> getCatalogueSubitemDao() throws SQLException {
        if (subitemDao == null) {
            subitemDao = getDao(CatalogueSubitem.class);
        }
        return subitemDao;
    }

    public Dao<CartoonType, Integer> getCartoonTypeDao() throws SQLException {
        if (typeDao == null) {
            typeDao = getDao(CartoonType.class);
        }
        return typeDao;
    }

    /**
     * onUpgrade calls this twice in the version-2 block; the second call returns the cached Dao.
     */
    public Dao<UserSystem, Integer> getUserSystemDao() throws SQLException {
        if (userDao == null) {
            userDao = getDao(UserSystem.class);
        }
        return userDao;
    }

    public Dao<FeedBack,Integer> getFeedBackDao() throws SQLException{
        if(feedDao == null){
            feedDao = getDao(FeedBack.class);
        }
        return feedDao;
    }

    public Dao<SystemInfo,Integer> getSystemInfoDao() throws SQLException{
        if(systemDao == null){
            systemDao = getDao(SystemInfo.class);
        }
        return systemDao;
    }

    /**
     * onUpgrade calls this for five CartoonDownload ALTER steps across both blocks; only the first
     * call builds the Dao.
     */
    public Dao<CartoonDownload, Integer> getCartoonDownloadDao() throws SQLException {
        if (downLoadDao == null) {
            downLoadDao = getDao(CartoonDownload.class);
        }
        return downLoadDao;
    }

    /**
     * Its result fits the Dao<Syhc, Integer> parameter of the SyhcDao methods.
     */
    public Dao<Syhc, Integer> getSyhcDao() throws SQLException {
        if (syhcDao == null) {
            syhcDao = getDao(Syhc.class);
        }
        return syhcDao;
    }
}
