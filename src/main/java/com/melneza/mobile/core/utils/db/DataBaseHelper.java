package com.melneza.mobile.core.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melneza.mobile.common.utils.LogUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Database helper class used to manage the creation and upgrading of the
 * database. It also provides the DAOs used by the other classes.
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {
	// name of the database file
	public static final String DATABASE_NAME = "bond.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	public static final int DATABASE_VERSION = 1;

	// cached DAOs, created on first use
	private Dao<DBInformation, String> DBInformationDao = null;
	private Dao<DBInformationDetail, String> DBInformationDetailDao = null;
	private Dao<DBInformationRecommend, String> DBInformationRecommendDao = null;
	private Dao<DBInfoChannel, String> DBInfoChannelDao = null;
	private Dao<DBInformationTop, String> DBInformationTopDao = null;
	private Dao<DBFind, String> DBFindDao = null;

	public DataBaseHelper(Context context) {
		// A null factory means the default cursor factory. Raising DATABASE_VERSION makes the next
		// open call onUpgrade, which deletes all stored rows.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This is called when the database is first created. It creates the
	 * tables that store the data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// An exception from one createTable is only printed. The tables after it are skipped, and
		// the database still opens without them.
		try {
			TableUtils.createTable(connectionSource, DBInformation.class);
			TableUtils.createTable(connectionSource, DBInformationDetail.class);
			TableUtils.createTable(connectionSource,
					DBInformationRecommend.class);
			TableUtils.createTable(connectionSource, DBInfoChannel.class);
			TableUtils.createTable(connectionSource, DBInformationTop.class);
			TableUtils.createTable(connectionSource, DBFind.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is called when the database version increases. All tables are
	 * dropped and created again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors, so a table that does not exist does not stop the
			// remaining drops.
			TableUtils.dropTable(connectionSource, DBInformation.class, true);
			TableUtils.dropTable(connectionSource, DBInformationDetail.class,
					true);
			TableUtils.dropTable(connectionSource,
					DBInformationRecommend.class, true);
			TableUtils.dropTable(connectionSource, DBInfoChannel.class, true);
			TableUtils.dropTable(connectionSource, DBInformationTop.class, true);
			TableUtils.dropTable(connectionSource, DBFind.class, true);
			// This must come after the drops. Every table is rebuilt empty, so an upgrade discards
			// all cached data.
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			// If a drop throws, onCreate is never reached. Tables already dropped stay missing
			// until the next create.
			LogUtil.getLogger().e("更新数据库失败");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the DAO for DBInformation. It will create it or just give the
	 * cached value.
	 */
	public Dao<DBInformation, String> getDBInformationDao()
			throws java.sql.SQLException {
		// The DAO is created on first use and reused afterwards. close() resets it, so the first
		// call after closing fetches a new one. The other getters follow the same pattern.
		if (DBInformationDao == null) {
			DBInformationDao = getDao(DBInformation.class);
		}
		return DBInformationDao;
	}

	/**
	 * Returns the DAO for DBInformationTop. It will create it or just give the
	 * cached value.
	 */
	public Dao<DBInformationTop, String> getDBInformationTopDao()
			throws java.sql.SQLException {
		if (DBInformationTopDao == null) {
			DBInformationTopDao = getDao(DBInformationTop.class);
		}
		return DBInformationTopDao;
	}

	/**
	 * Returns the DAO for DBFind. It will create it or just give the cached
	 * value.
	 */
	public Dao<DBFind, String> getDBFindDao() throws java.sql.SQLException {
		if (DBFindDao == null) {
			DBFindDao = getDao(DBFind.class);
		}
		return DBFindDao;
	}

	/**
	 * Returns the DAO for DBInfoChannel. It will create it or just give the
	 * cached value.
	 */
	public Dao<DBInfoChannel, String> getDBInfoChannelDao()
			throws java.sql.SQLException {
		if (DBInfoChannelDao == null) {
			DBInfoChannelDao = getDao(DBInfoChannel.class);
		}
		return DBInfoChannelDao;
	}

	/**
	 * Returns the DAO for DBInformationDetail. It will create it or just give
	 * the cached value.
	 */
	public Dao<DBInformationDetail, String> getDBInformationDetailDao()
			throws java.sql.SQLException {
		if (DBInformationDetailDao == null) {
			DBInformationDetailDao = getDao(DBInformationDetail.class);
		}
		return DBInformationDetailDao;
	}

	/**
	 * Returns the DAO for DBInformationRecommend. It will create it or just
	 * give the cached value.
	 */
	public Dao<DBInformationRecommend, String> getDBInformationRecommendDao()
			throws java.sql.SQLException {
		if (DBInformationRecommendDao == null) {
			DBInformationRecommendDao = getDao(DBInformationRecommend.class);
		}
		return DBInformationRecommendDao;
	}

	/**
	 * Close the database connections and clear any cached DAOs.
	 */
	@Override
	public void close() {
		// The parent closes the connections first. Nulling the fields afterwards stops the getters
		// from returning a DAO tied to the closed connection source.
		super.close();
		DBInformationDao = null;
		DBInformationDetailDao = null;
		DBInformationRecommendDao = null;
		DBInfoChannelDao = null;
		DBInformationTopDao = null;
		DBFindDao = null;
	}
}
