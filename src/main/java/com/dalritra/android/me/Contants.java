/*
 * Holds app-wide values: feature switches, preference key names, server hosts and ports, request
 * parameter names, and helpers that build server URLs by string concatenation. Several server
 * values are read from JVM system properties with built-in fallbacks, once, during class
 * initialization. Many fields are non-final statics, so any code can change them and every later
 * reader sees the new value. A static initializer resolves UI activity classes by name and leaves
 * a field null when its class is absent. changeSet reflectively calls a same-named static method
 * on another class.
 */
package com.dalritra.android.me;

import android.os.Environment;

import com.dalritra.android.me.core.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contants {
	public static boolean exportUpdate = false;
	public static boolean exportUpdate_dialog = false;
	/**是否显示版权信息*/
	public static boolean SHOW_COPYRIGHT = false;
	/**
	 * Fallback that Config.getMode returns when no mode is saved.
	 */
	public static int DEF_MODE = 2;
	/**是否可以切换班/小通模式*/
	public static boolean MODE_CHANGEABLE = true;
	
	public static boolean NEED_LOGIN_PASM = true;
	
	/**（小通）是否自己个人有创建日程的权限*/
	public static boolean NEED_CREATE_SCHEDULE = true;
	
	/**是否需要通讯录有特殊权限过滤*/
	public static boolean NEED_Depart_Book_permission = false;
	
	/**是否使用河南的logo**/
	public static boolean IS_HeNan_logo=false;
	
	/**是否在页面下部位置显示联通wo标识**/
	public static boolean IS_Unicom_wo=false;
	
	/**是否显示辽宁的用户名称**/
	public static boolean IS_Liaoning_Name=false;
	
	/**是否在页面下部位置显示联通csui标识**/
	public static boolean IS_Unicom_logo=false;
	
	/**第一次登录是否有读取通讯录**/
	public static boolean Logined_With_AddressBook=false;
	
	/**是否允许所有APP下载**/
	public static boolean Enable_download_allAPP=false;
	
	/**是否带有消息角标功能**/
	public static boolean MESSAGE_IDX=true;
	
	/**
	 * An int limit; limitCount below is a separate value, kept as a string.
	 */
	public final static int empLimitCount = 100;
	
	public final static String limitCount = "50";
	public static boolean WEBURL_NO_TOKEN=false;
	
	/**是否需要获取全员通讯录**/
	public static boolean TOTAL_PERSON_SINGLE_AddressBook=false;
	
	/**
	 * Equals the literal "setup" that Config opens, so the keys below live in that file; renaming
	 * any key string would leave values saved under the old key unreadable.
	 */
	public static final String PREFERENCE_NAME = "setup";
	public static final String PREFERENCE_SHAKE = "shake";
	public static final String PREFERENCE_RING = "ring";
	public static final String PREFERENCE_MODE = "mode";
	public static final String PREFERENCE_MEETINGROOM_MD5 = "meetingroom_md5";
	public static final String PREFERENCE_FIRST_INIT = "first_init";
	public static final String PREFERENCE_INIT_VERSION = "init_version";
	public static final String PREFERENCE_U_SIPID = "user_sipId";
	public static final String PREFERENCE_U_NAME = "user_name";
	/**
	 * The stored key text differs from the constant's name; callers must use the constant, not a
	 * typed-out key.
	 */
	public static final String PREFERENCE_U_CA_BOOTTOKEN = "user_ca_booktoken";
	public static final String PREFERENCE_U_DEPART = "user_depart";
	public static final String PREFERENCE_U_MOOD = "user_mood";
	public static final String PREFERENCE_U_PHONE = "user_phone";
	public static final String PREFERENCE_U_PASSWORD_MD5 = "user_password_md5";
	public static final String PREFERENCE_U_OFFICE_TEL = "user_office_tel";
	public static final String PREFERENCE_U_EMAIL = "user_email";
	public static final String PREFERENCE_U_WORKSPACE = "user_workspace";
	public static final String PREFERENCE_MEETINGROOM_DEFAULT_AREA = "meetingroom_default_area";
	public static final String PREFERENCE_ME_SERVER_IP = "me_server_ip";
	public static final String PREFERENCE_GD_SERVER_ADDR = "gd_server_addr";
	
	public static final String PREFERENCE_ME_SERVER_URL = "me_server_url";
	
	public static final String PREFERENCE_AUTH_SERVER_IP = "auth_server_ip";
	public static final String PREFERENCE_CA_SERVER_PORT = "ca_server_port";
	
	public static final String PREFERENCE_EUT_VERSION_CODE = "eut_version_code";
	
	
	
	/**
	 * Default host for Config.getMeServerIp when none is saved; overridable with -Ddalritra.me.ip,
	 * and non-final, so code may also reassign it.
	 */
	public static String meServerIp = System.getProperty("dalritra.me.ip", "10.19.102.7");

	// 服务器地址设置 (scheme://host:port): -Ddalritra.server.2 / .10 / .13 / .117; the me server: -Ddalritra.me.ip, .port, .webport
	public static final String SERVER_2 = System.getProperty("dalritra.server.2", "http://203.0.113.2:86");
	public static final String SERVER_10 = System.getProperty("dalritra.server.10", "http://203.0.113.10:8053");
	public static final String SERVER_13 = System.getProperty("dalritra.server.13", "http://203.0.113.13:86");
	public static final String SERVER_117 = System.getProperty("dalritra.server.117", "http://203.0.113.117:8053");
	/**
	 * Kept as a string and spliced into meServerUrl2 as text.
	 */
	public static final String ME_WEB_PORT = System.getProperty("dalritra.me.webport", "80");
	
	/**
	 * Drawable ids from the core R class; non-final, so other code can replace them at runtime.
	 */
	public static int picLoadFailedRes = R.drawable.picture_fail;
	public static int notifyIconRes = R.drawable.zhuti;
	public static final String SCHEDULE_ACTION = "com.dalritra.android.me.SCHEDULECHANGEBROADCAST";
	public static final String ME_SERVERIP2 = "http://203.0.113.1:8053";
	public static final String ME_SERVERIP3 = "http://203.0.113.2:86";
	
	public static final String ME_SERVERIP = "http://203.0.113.1:8053";
	public static final String ME_APP_ACTION = "com.dalritra.android.me.APP";
	public static final String APP_SIP = "@dalritra";
	public static final String RICHENG_SIP = "@ultrapoweroa";
	public static final String IMAGE = "IMAGE";
	public static final String TEXT = "TEXT";
	public static final String AUDIO = "AUDIO";
	public static final String VIDEO = "VIDEO";
	public static final String VALUE_ON="true";
	public static final String VALUE_OFF="false";

	public static final String KEY_PUSHMSG_NOTICE = "pushmsg_notice";
	public static final String KEY_VOICE_NOTICE = "voice_notice";
	public static final String KEY_SHAKE_NOTICE = "shake_notice";
	public static final String KEY_SLIENCE_NOTICE = "slience_notice";
	
	public static final String meServerUrl(String serverIp) {
		return "http://" + serverIp + ":" + Contants.httpServerPort + "/MeOpen/";
	}
	
	public static final String meServerUrl2(String serverIp) {
		return "http://" + serverIp + ":" + ME_WEB_PORT + "/";
	}
	
	public static final String getWeatherUrl(String serverIp) {
		return Contants.meServerUrl(serverIp) + "mobile/getWeather";
	}
	
	public static final String gdServerAddr(String serverIp) {
		// No scheme is added: "host" gives "host:8086".
		return serverIp + ":" + gdServerPort;
	}
	
	public static final String meErrorSendUrl(String serverIp) {
		return Contants.meServerUrl(serverIp) + "pushLog";
	}
	
	/**
	 * Integer.getInteger falls back to 38096 when the property is missing or is not a valid
	 * integer; because meServerUrl reads this field on each call, reassigning it changes every
	 * later URL.
	 */
	public static int httpServerPort = Integer.getInteger("dalritra.me.port", 38096);
	public static int caServerPort = 38097;
	
	public static final int gdServerPort = 8086;
	public static final String operatingSystemName = "clienttype";
	public static final String confTypeOfRunTime = "2";
	public static final String versionCode = "2.0.1.1015";// version code
	public static final String languateName = "language";
	public static final String languateValue = "zh";
	public static final int confTypeOfApp = 1;
	public static final String sectionTypeOfApp = "gd";
	public static final String operatingSystemValue = "2";

	
	public static String getAppServiceUrl(String serverIp, String sips, String sig, int versionCode, String version, String imei) {
		// The base is SERVER_2. The v parameter joins versionCode and version with a dot, so 15
		// and "2.0" give "v=15.2.0"; model and SDK strings are URL-encoded, while token, sig and
		// imei are appended as given.
		return SERVER_2 + "/MeOpen/mobile/getAppInfo?token=" + sips + "&sig=" + sig + "&v=" + versionCode + "." + version
				+ "&m=" + URLEncoder.encode(android.os.Build.MODEL) + "&s=" + URLEncoder.encode(android.os.Build.VERSION.SDK) + "&imei=" + imei;
	}
	
	public static String getDepartBookUrl(String serverIp, String sessionToken, String timeStamp) {
		// sessionToken goes into token and timeStamp into sig, both appended unencoded.
		return meServerUrl(serverIp) + "mobile/getDept?token=" + sessionToken + "&sig=" + timeStamp;
	}
	
	public static String getVersionUrl(String serverIp) {
		// Built on meServerUrl2, so it uses ME_WEB_PORT and has no /MeOpen/ segment.
		return meServerUrl2(serverIp) + "mobile/getVersion";
	}
	
	/**获取关注应用的url**/
	public static String getFollowAppUrl(String serviceIp) {
		return meServerUrl(serviceIp) + "app/syncUserApps";
	}
	
	/**获取关注应用的上传数据**/
	public static String getFollowAppData(String token, String sipid, int status) throws JSONException {
		// Wraps one object in an array: token "t", sipid "k", status 1 give token=t&jsonData=
		// followed by an array holding an object with appKey "k" and status 1.
		JSONArray refjsonArr = new JSONArray();
		JSONObject json = new JSONObject();
		json.put("appKey", sipid);
		json.put("status", status);
		refjsonArr.put(json);
		String data = "token=" + token + "&jsonData=" + refjsonArr.toString();
		// The whole string is encoded, separators included, so "=" becomes %3D and "&" becomes %26
		// and the result is one encoded value rather than separate form fields.
		return URLEncoder.encode(data);
	}
	
	public static String pkg="com.dalritra.android.me";
	 
	public static String getUpdateUrl(String serviceIp) {
		if(IS_Liaoning_Name) {
			return meServerUrl(serviceIp) + "appdownload/version";
		} else {
			return meServerUrl2(serviceIp) + "appdownload/version";
		}
		
	}
	
	public final static String APPSTORE_ACT="com.appstore.activity.AppStoreHomeActivity";
	public static String APPSTORE_PKG="com.dalritra.android.me";
	/**
	 * Filled by the static block below; each stays null when its class cannot be loaded, so
	 * callers must check before starting the activity.
	 */
	public static Class<?> activityLauncherClass;
	public static Class<?> activityAddrbookSeletorClass;
	public static Class<?> activntyImClass;
	public static Class<?> activntyServiceImClass;
	public static Class<?> activityGetSubToken;
	public static Class<?> activityScheduleMissionDetail;
	public static Class<?> activityScheduleMeetingDetail;
	public static Class<?> activityMain;
	public static Class<?> activityGroupNewSchedule;
	/**
	 * Overwritten on every Config.getUserPhone call.
	 */
	public static String LastLoginAccount="";
	/**
	 * Starts empty; nothing in this class assigns it, so its value depends on whoever sets it.
	 */
	public static String serverIp="";
	
	public final static String enable_ssl="0";   /** ssl认证开关**/    
	public final static String app_auth="0"; /** 应用仓库认证开关**/
	
	public final static String proxy_use="0";/** 网络代理开关**/
	public final static String proxy_server="";/** 网络代理server**/
	public final static String proxy_port="";/** 网络代理port**/
	public final static String proxy_user="";/** 网络代理读取数据检验**/
	public final static String proxy_password="";/** 网络代理读取数据检验**/
	
	
	/**
	 * File names of the client key store and trust store.
	 */
	public static final String keyStore="client.p12";
	public static final String trustStore="client.bks";

	public static final String keyPass="<KEY_STORE_PASSWORD>";

	
	/**
	 * Both paths name the same directory under external storage and end with a separator, so file
	 * names can be appended directly; they are computed once when the class loads.
	 */
	public static final String SD_CACHE_URL= Environment	.getExternalStorageDirectory()+File.separator+"UltraME"+File.separator;
	public static final String CACHE_URL=Environment	.getExternalStorageDirectory()+File.separator+"UltraME"+File.separator;

	/**
	 * Each lookup has its own try, so a missing class nulls only its own field and the remaining
	 * lookups still run.
	 */
	static
	{
		try
		{
			activityLauncherClass = Class.forName("com.dalritra.android.me.ui.ActivityLaunch");
		}
		catch ( ClassNotFoundException e )
		{
			e.printStackTrace();
		}
		try
		{
			activityAddrbookSeletorClass = Class.forName("com.dalritra.android.me.ui.ActivityAddrbookSeletor");
		}
		catch ( ClassNotFoundException e )
		{
			e.printStackTrace();
		}  
		try
		{
			activntyImClass = Class.forName("com.dalritra.android.me.ui.ActivityIM");
		}
		catch ( ClassNotFoundException e )
		{
			e.printStackTrace();
		}
		try
		{
			activntyServiceImClass = Class.forName("com.dalritra.android.me.ui.ActivityServiceIM");
		}
		catch ( ClassNotFoundException e )
		{
			e.printStackTrace();
		}
		try
		{
			activityGetSubToken = Class.forName("com.dalritra.android.me.ui.ActivityGetSubToken");
		}
		catch ( ClassNotFoundException e )
		{
			e.printStackTrace();
		}
		try
		{
			activityScheduleMissionDetail = Class.forName("com.dalritra.android.me.ui.ActivityScheduleMissionDetail");
		}
		catch ( ClassNotFoundException e )
		{
			e.printStackTrace();
		}
		try
		{
			activityScheduleMeetingDetail = Class.forName("com.dalritra.android.me.ui.ActivityScheduleMeetingDetail");
		}
		catch ( ClassNotFoundException e )
		{
			e.printStackTrace();
		}
		try
		{
			// The field name and the loaded class name differ; activityMain holds ActivityMain2.
			activityMain = Class.forName("com.dalritra.android.me.ui.ActivityMain2");
		}
		catch ( ClassNotFoundException e )
		{
			e.printStackTrace();
		}
		try
		{
			activityGroupNewSchedule = Class.forName("com.dalritra.android.me.ui.ActivityGroupNewSchedule");
		}
		catch ( ClassNotFoundException e )
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Class.forName also runs the target class's static initialization before changeSet is called.
	 */
	public static final void changeSet( final UltraMeApplication app )
	{
		try
		{
			final Class<?> class0 = Class.forName( "com.dalritra.android.me.config.GloabData" );
			// getMethod finds only public methods whose single parameter is exactly
			// UltraMeApplication.
			final Method method = class0.getMethod( "changeSet", UltraMeApplication.class );
			// class0 is passed as the receiver, which is ignored when changeSet is static; an
			// exception thrown inside changeSet arrives wrapped in InvocationTargetException.
			method.invoke( class0, app );
		}
		catch ( final ClassNotFoundException e )
		{
			// Every checked failure below is only printed, so the caller gets no signal that the
			// setting change did not happen.
			e.printStackTrace();
		}
		catch ( final NoSuchMethodException e )
		{
			e.printStackTrace();
		}
		catch ( final IllegalAccessException e )
		{
			e.printStackTrace();
		}
		catch ( final IllegalArgumentException e )
		{
			e.printStackTrace();
		}
		catch ( final InvocationTargetException e )
		{
			e.printStackTrace();
		}
	}

	
}
