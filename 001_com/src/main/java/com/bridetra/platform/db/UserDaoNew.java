/*
 * Keeps user account records in one SQLite table, managed by a nested SQLiteOpenHelper at schema
 * version 4. When an older file is opened, the helper calls upgradeTo, which reads rows from
 * version 2 or 3 into UserInfo objects, drops and recreates the table, then inserts each object
 * again. The public reads sort rows by loginmarktime descending, so the first row is the most
 * recent login. Each public read opens the database through the helper and closes both the
 * database and the helper in its finally block, so every call starts from a fresh open.
 */
package com.bridetra.platform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.platform.bean.SynLoginUserInfo;
import com.bridetra.platform.bean.UserInfo;

import java.util.ArrayList;
import java.util.Date;

/** 
 * 管理 UserInfo 相关的数据库 transaction 
 */
public class UserDaoNew {

	private static final String[] TABLE_COLUMNS = new String[] {
			"bduserid",
			"username",
			"sessionid",
			"phonenumber",
			"kubi",
			"registtype",
			"logouttime",
			"userstate", // 用户当前状态
			"logintype",// 登陆类型 0游客 1 多酷登陆 2 91登陆 3 百度登陆
			"loginmarktime", // 登陆的标志时间
			"dkuserid",

			"bduss", "bdptoken",
			"baidu91userid",
			"baidu91token",
			"sessionid91",
			"ramseckey91",
			"d1",
			"d2",
			"d3" };
	/**
	 * Projection used by getAllUserList when migrating from version 3. It has no sessionid91 or
	 * ramseckey91, so rows migrated from that version carry no values in those two columns.
	 */
	private static final String[] TABLE_COLUMNS_V20 = new String[] {
		"bduserid",
		"username",
		"sessionid",
		"phonenumber",
		"kubi",
		"registtype",
		"logouttime",
		"userstate", // 用户当前状态
		"logintype",// 登陆类型 0游客或网页登陆 2 91登陆 1 普通登陆 3 百度登陆
		"loginmarktime", // 登陆的标志时间
		"dkuserid",
		"bduss", 
		"bdptoken",
		"baidu91userid",
		"baidu91token",};

	/**
	 * Projection used when migrating from version 2. That table stores the account id under
	 * "userid", and copydbdata moves it into the dkuserid field.
	 */
	private static final String[] TABLE_COLUMNS_V10 = new String[] {
		"userid",
		"username",
		"sessionid",
		"phonenumber",
		"kubi",
		"registtype",
		"logouttime",
		"userstate", // 用户当前状态
		"logintype",// 登陆类型
		"d1",
		"d2",
		"d3",
		
		"loginmarktime", // 登陆的标志时间
	};
	
	private static final String[] LOGIN_TYPE_COLUMNS = new String[]{
		"logintype",
		"registtype",
		"username",
	};
	
	/**
	 * These byte constants serve as case labels in the int switches of upgradeTo, getAllUserList
	 * and copydbdata. They are compile-time constants, so they compare directly with the
	 * oldVersion value that SQLiteOpenHelper passes in.
	 */
	private static final byte DATABASE_VERSION_V10 = 2;//老版本号2
	private static final byte DATABASE_VERSION_V20 = 3;//老版本号3
	
	/**
	 * Passed to the helper as the target version. An existing file with a lower stored version
	 * triggers onUpgrade, and upgradeTo copies data only when that stored version is 2 or 3.
	 */
	private static final int DATABASE_VERSION_V21 = 4;//当前版本号4
	private static final String DATABASE_NAME = "dk_user.db";
	private static final String TABLE_NAME = "dk_user";

	// 创建表的语句
	private static final String CREATE_SQL_V4 = "create table dk_user(_id INTEGER PRIMARY KEY,"
			+ "bduserid"
			+ " TEXT,"
			+ "username"
			+ " TEXT,"
			+ "sessionid"
			+ " TEXT,"
			+ "phonenumber"
			+ " TEXT,"
			+ "kubi"
			+ " TEXT,"
			+ "registtype"
			+ " INTEGER,"
			+ "logouttime"
			+ " DOUBLE,"
			
			+ "userstate"
			+ " INTEGER,"
			+ "logintype"
			+ " INTEGER,"
			+ "loginmarktime"
			+ " DOUBLE,"
			
			+ "dkuserid"
			+ " TEXT,"
			+ "bduss"
			+ " TEXT,"
			+ "bdptoken"
			+ " TEXT,"
			+ "baidu91userid"
			+ " TEXT,"
			
			+ "baidu91token"
			+ " TEXT,"
			+ "sessionid91"
			+ " TEXT,"
			+ "ramseckey91"
			+ " TEXT,"
			
			+ "d1"
			+ " TEXT,"
			+ "d2"
			+ " TEXT,"
			+ "d3"
			+ " TEXT)";
	// INSERT 添加一条记录

	private static final String ADD_ONE_USER = "INSERT INTO " + TABLE_NAME + " ("
			+ "bduserid"
			+ ", "
			+ "username"
			+ ", "
			+ "sessionid"
			+ ", "
			+ "phonenumber"
			+ ", "
			+ "kubi"
			+ ", "
			+ "registtype"
			+ ", "
			+ "logouttime"
			+ ", "
			+ "userstate"
			+ ", "
			+ "logintype"
			+ ", "
			+ "loginmarktime"
			+ ", "
			+ "dkuserid"
			+ ", "
			+ "bduss"
			+ ", "
			+ "bdptoken"
			+ ", "
			+ "baidu91userid"
			+ ", "
			+ "baidu91token"
			+ ","
			+ "sessionid91"
			+ ","
			+ "ramseckey91"
			+ ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * 记录必要的用户信息在本地
	 */
	private static final String[] USER_BASE_COLUMN = new String[]{
		"bduserid",
		"dkuserid",
		"username",
		"sessionid",
		"bduss",
		"bdptoken",				
		"baidu91userid",
		"baidu91token",
		"logintype",// 登陆类型 0游客 1 多酷登陆 2 91登陆 3 百度登陆
		"sessionid91",//91登陆
		"ramseckey91",//91登陆
	}; 
	/**
	 * Created once per UserDaoNew. closeConnection closes it after each public read, and the next
	 * getReadableDatabase call reopens it.
	 */
	private UserSqliteHelper mSqliteHelper = null;

	public static synchronized UserDaoNew getInstance(Context context) {
		if (null == instance) {
			return new UserDaoNew(context);
		}
		return instance;
	}

	private Context context;

	private static UserDaoNew instance = null;

	/**
	 * Only stores the context and builds the helper. No database file is opened until a read
	 * method calls getReadableDatabase.
	 */
	public UserDaoNew(Context context) {
		this.context = context;
		mSqliteHelper = new UserSqliteHelper(context);
	}
	
	/**
	 * Inner (non-static) class, so onUpgrade can reach the outer instance's upgradeTo and
	 * addOrUpdateUserInfo.
	 */
	public class UserSqliteHelper extends SQLiteOpenHelper {

		public UserSqliteHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION_V21);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when no database file exists yet, so a fresh install goes straight to the
			// version 4 schema without any migration.
			db.execSQL(CREATE_SQL_V4);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A downgrade, where newVersion is less than or equal to oldVersion, is ignored here
			// and leaves the table as it is.
			if (newVersion > oldVersion) {
				upgradeTo(db, oldVersion, newVersion);
			}
		}
	}
	
	// ======================
	// 同步不同版本数据库的数据
	// ======================
	// 升级数据库
	private void upgradeTo(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Starts empty, so for any old version other than 2 or 3 the table is simply recreated
		// with no rows.
		ArrayList<UserInfo> oldUserInfoList = new ArrayList<UserInfo>();
		switch (oldVersion) {
		case DATABASE_VERSION_V10:{
				// The old rows must be read before the DROP below, because the drop discards them
				// and nothing else holds a copy.
				oldUserInfoList = getAllUserList(db, DATABASE_VERSION_V10);
			}
			break;
		case DATABASE_VERSION_V20:
			oldUserInfoList = getAllUserList(db, DATABASE_VERSION_V20);
			break;
			default:
			break;
		}
		// 删除旧表并重建
		db.beginTransaction();
		try {
			// The drop and the create share one transaction, so a failure in CREATE rolls back the
			// drop and the exception is rethrown to the helper.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			db.execSQL(CREATE_SQL_V4);
			db.setTransactionSuccessful();
		} catch (SQLException e) {throw e;}finally {db.endTransaction();}
		// 同步数据
		for (UserInfo user : oldUserInfoList) {
			// Runs after the schema transaction has ended, and each user gets its own transaction
			// inside addOrUpdateUserInfo. A failed row is logged and skipped, and later rows are
			// still inserted.
			addOrUpdateUserInfo(user, db);//把老的账号信息写入新表
		}
	}
	
	/**
	 * 添加用户信息
	 * 
	 * @param userInfo
	 * @param db
	 * @return 始终为0
	 */
	private synchronized int addOrUpdateUserInfo(UserInfo userInfo,
			SQLiteDatabase db) {

		int id = 0;

		// The flag and the cursor from the query below are not read again in this method; the row
		// is always written through ADD_ONE_USER.
		boolean addMode = true;
		SQLiteStatement statement = null;
		String userId = userInfo.getmDKUserId();
		Cursor cursor = null;
		final String where = "dkuserid=?";
		try {
			db.beginTransaction(); // 开始事务
			cursor = db.query(TABLE_NAME, null, where, new String[] { String.valueOf(userId) }, null, null, null);
			SQLiteStatement insertSql = db.compileStatement(ADD_ONE_USER);
			statement = insertSql;

			addMode = true;
			// 绑定数据
			DBTools.bindString(statement, 1, userInfo.getmBDUserId());
			DBTools.bindString(statement, 2, userInfo.getUserName());
			DBTools.bindString(statement, 3, userInfo.getSessionid());
			DBTools.bindString(statement, 4, userInfo.getPhoneNumber());
			DBTools.bindString(statement, 5, userInfo.getRemainKuBi());
			DBTools.bindLong(statement, 6, userInfo.getRegistType());

			// A null Date is stored as 0. Reading it back with new Date(0) gives the epoch rather
			// than null.
			long logoutTime = userInfo.getLogoutTime() == null ? 0 : userInfo
					.getLogoutTime().getTime();
			DBTools.bindLong(statement, 7, logoutTime);
			DBTools.bindLong(statement, 8, userInfo.getUserState());
			DBTools.bindLong(statement, 9, userInfo.getLoginType());
			long loginMarkTime = userInfo.getLoginMarkTime() == null ? 0
					: userInfo.getLoginMarkTime().getTime();
			DBTools.bindLong(statement, 10, loginMarkTime);
			DBTools.bindString(statement, 11, userInfo.getmDKUserId());
			DBTools.bindString(statement, 12, userInfo.getmBDuss());
			DBTools.bindString(statement, 13, userInfo.getmBDpoken());
			DBTools.bindString(statement, 14, userInfo.getmBaidu91Userid());
			DBTools.bindString(statement, 15, userInfo.getmBaidu91Token());
			
			// Slots 16 and 17 stay unbound when these values are null, and SQLite treats an
			// unbound parameter as NULL. Rows migrated from version 3 therefore get NULL here.
			if(userInfo.getSessionid91()!=null){
				DBTools.bindString(statement, 16, userInfo.getSessionid91());
			}
			if(userInfo.getRamseckey91()!=null){
				DBTools.bindString(statement, 17, userInfo.getRamseckey91());
			}
			statement.executeInsert();
			// This is reached only if executeInsert did not throw. Otherwise the catch prints the
			// error and endTransaction rolls back just this one row.
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction(); // 结束事务
			}
		}
		return id;
	}

	/**
	 * 获取所有的用户信息
	 * 
	 * @param database
	 * @param version
	 * @return
	 */
	private ArrayList<UserInfo> getAllUserList(SQLiteDatabase database,int version) {
		ArrayList<UserInfo> infos = new ArrayList<UserInfo>();

		Cursor cursor = null;
		try {
			switch (version) {
			case DATABASE_VERSION_V10:
				// 查询
				cursor = database.query(TABLE_NAME, TABLE_COLUMNS_V10, null,
						null, null, null, "loginmarktime DESC");
				// The rows come in descending loginmarktime order, so re-inserting them in list
				// order writes the newest login first. A null from copydbdata marks a skipped row.
				if (cursor != null && cursor.moveToFirst()) {
					do {
						UserInfo info = copydbdata(cursor,DATABASE_VERSION_V10);
						if (null != info) {
							infos.add(info);
						}
					} while (cursor.moveToNext());
				}
				break;
			case DATABASE_VERSION_V20:
				// 查询
				cursor = database.query(TABLE_NAME, TABLE_COLUMNS_V20, null,
						null, null, null, "loginmarktime DESC");
				if (cursor != null && cursor.moveToFirst()) {
					do {
						UserInfo info = copydbdata(cursor,DATABASE_VERSION_V20);
						if (null != info) {
							infos.add(info);
						}
					}while (cursor.moveToNext());
				}
				break;
			default:
				break;
			}
		}catch (Exception e) {throw new SQLiteException(e.toString()); 
		}
		finally { if (cursor != null) {cursor.close(); }}
		return infos;
	}
	
	private UserInfo copydbdata(Cursor cursor,int version){
		UserInfo userInfo = new UserInfo();
		switch (version) {
		case DATABASE_VERSION_V10: {
			// Version 2 rows have no separate dkuserid column, so the old "userid" fills the
			// dkuserid field. The baidu fields stay unset.
			userInfo.setmDKUserId(cursor.getString(cursor.getColumnIndex("userid")));
			userInfo.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			userInfo.setSessionid(cursor.getString(cursor.getColumnIndex("sessionid")));
			userInfo.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phonenumber")));
			userInfo.setRemainKuBi(cursor.getString(cursor.getColumnIndex("kubi")));
			userInfo.setRegistType(cursor.getInt(cursor.getColumnIndex("registtype")));
			long logoutTime = cursor.getLong(cursor.getColumnIndex("logouttime"));
			Date log = new Date(logoutTime);
			userInfo.setLogoutTime(log);
			userInfo.setUserState(cursor.getInt(cursor.getColumnIndex("userstate")));
			
			int loginType = cursor.getInt(cursor.getColumnIndex("logintype"));
			// 旧版登陆类型2转换为3，类型3的记录不再迁移
			if (loginType == 2) {
				userInfo.setLoginType(3);
			} else if (loginType == 3) {
				return null;
			}else{userInfo.setLoginType(loginType);}
			
			long loginmarktime = cursor.getLong(cursor.getColumnIndex("loginmarktime"));
			userInfo.setLoginmarktime(new Date(loginmarktime));//登陆的时间
			break;
		}
		case DATABASE_VERSION_V20: {
			// Version 3 rows already use the newer column names, so all 15 projected columns copy
			// across one to one. Login types are kept as stored.
			userInfo.setmBDUserId(cursor.getString(cursor.getColumnIndex("bduserid")));
			userInfo.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			userInfo.setSessionid(cursor.getString(cursor.getColumnIndex("sessionid")));
			userInfo.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phonenumber")));
			userInfo.setRemainKuBi(cursor.getString(cursor.getColumnIndex("kubi")));
			userInfo.setRegistType(cursor.getInt(cursor.getColumnIndex("registtype")));
			long logoutTime = cursor.getLong(cursor.getColumnIndex("logouttime"));
			Date log = new Date(logoutTime);
			userInfo.setLogoutTime(log);
			userInfo.setUserState(cursor.getInt(cursor.getColumnIndex("userstate")));
			userInfo.setLoginType(cursor.getInt(cursor.getColumnIndex("logintype")));
			long loginM = cursor.getLong(cursor.getColumnIndex("loginmarktime"));
			userInfo.setLoginmarktime(new Date(loginM));
			userInfo.setmDKUserId(cursor.getString(cursor.getColumnIndex("dkuserid")));
			userInfo.setmBDuss(cursor.getString(cursor.getColumnIndex("bduss")));
			userInfo.setmBDpoken(cursor.getString(cursor.getColumnIndex("bdptoken")));
			userInfo.setmBaidu91Userid(cursor.getString(cursor.getColumnIndex("baidu91userid")));
			userInfo.setmBaidu91Token(cursor.getString(cursor.getColumnIndex("baidu91token")));
			break;
		}
		default:
			// An unknown version returns a UserInfo with no fields set. getAllUserList only passes
			// 2 or 3, so this branch is not reached from there.
			break;
		}
		return userInfo;
	}
	
	
	/**
	 * 拿到最后登录账号的基础信息
	 * @return
	 */
	public SynLoginUserInfo getLastLoginBaseUserInfo(){
		SynLoginUserInfo dkUserInfo =null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = mSqliteHelper.getReadableDatabase();
			cursor = db.query(TABLE_NAME, USER_BASE_COLUMN, null, null, null, null, "loginmarktime DESC");
			// An empty table returns null instead of an object. Only the first row, the latest
			// loginmarktime, is read.
			if(cursor !=null && cursor.getCount() != 0){
				cursor.moveToFirst();
				dkUserInfo = new SynLoginUserInfo();
				dkUserInfo.setBduid(cursor.getString(cursor.getColumnIndex("bduserid")));
				dkUserInfo.setDkuid(cursor.getString(cursor.getColumnIndex("dkuserid")));
				dkUserInfo.setDktoken(cursor.getString(cursor.getColumnIndex("sessionid")));

				// 91用户信息
				dkUserInfo.setUid_91(cursor.getString(cursor.getColumnIndex("baidu91userid")));

				dkUserInfo.setToken_91(cursor.getString(cursor.getColumnIndex("baidu91token")));
				// 91用户信息
								
				dkUserInfo.setSessionid_91(cursor.getString(cursor.getColumnIndex("sessionid91")));
				dkUserInfo.setRamseckey_91(cursor.getString(cursor.getColumnIndex("ramseckey91")));
				
				dkUserInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				
				// A logintype outside 0 to 3 matches no case, so the login type on the result is
				// left unset.
				switch (cursor.getInt(cursor.getColumnIndex("logintype"))) {
				case 0:
					dkUserInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_VISITOR);
					break;
				case 1:
					dkUserInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BRIDETRA);
					break;
				case 2:
					dkUserInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_91);
					break;
				case 3:
					dkUserInfo.setLogintype(SynLoginUserInfo.LoginType.USER_LOGINTYPE_BAIDU);
					break;
				default:
					break;
				}
				
				DkBaseUserInfo mBaseUserInfo = new DkBaseUserInfo();
				mBaseUserInfo.setBduserid(cursor.getString(cursor.getColumnIndex("bduserid")));
				mBaseUserInfo.setDkuserid(cursor.getString(cursor.getColumnIndex("dkuserid")));

				mBaseUserInfo.setUserName(cursor.getString(cursor.getColumnIndex("username")));
				mBaseUserInfo.setSessionId(cursor.getString(cursor.getColumnIndex("sessionid")));
				
				mBaseUserInfo.setBduss(cursor.getString(cursor.getColumnIndex("bduss")));
				mBaseUserInfo.setBdptoken(cursor.getString(cursor.getColumnIndex("bdptoken")));
				mBaseUserInfo.setBaidu91uid(cursor.getString(cursor.getColumnIndex("baidu91userid")));
				mBaseUserInfo.setBaidu91token(cursor.getString(cursor.getColumnIndex("baidu91token")));
				
				mBaseUserInfo.setLoginType(cursor.getInt(cursor.getColumnIndex("logintype")));
				mBaseUserInfo.setBaidu91uid(cursor.getString(cursor.getColumnIndex("sessionid91")));
				mBaseUserInfo.setBaidu91token(cursor.getString(cursor.getColumnIndex("ramseckey91")));
			}
		}catch (Exception e) {throw new SQLiteException(e.toString());
		}finally {
			// The database is closed first, then the cursor, and then the helper is closed.
			if(db!=null)db.close();
			// Reading values from the cursor must finish before this block runs, because the
			// cursor is closed here.
			if(cursor!=null)cursor.close();
			// Closing the helper means the next public read reopens the database file.
			closeConnection();
		}
		return dkUserInfo;
	}
	/**
	 * 判断数据库是否是空
	 * @return
	 */
	public boolean isDbEmpty(){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = mSqliteHelper.getReadableDatabase();
			cursor = db.query(TABLE_NAME, USER_BASE_COLUMN, null, null, null, null, "loginmarktime DESC");
			// A null cursor or a zero row count both report the table as empty. Example: a freshly
			// created table gives a count of 0, so the method returns true.
			if(cursor !=null && cursor.getCount() != 0){return false;}
			else {return true;}
		}catch (Exception e) {throw new SQLiteException(e.toString());
		}finally {
			if(db!=null)db.close();
			if(cursor!=null)cursor.close();
			closeConnection();
		}
	}
	
	/**
	 * 关闭DB 连接
	 */
	private synchronized void closeConnection() {
		// Closes any database the helper has open. It is synchronized on this object, so two calls
		// on the same instance do not close it at the same time.
		if (mSqliteHelper != null) {
			mSqliteHelper.close();
		}
	}
}
