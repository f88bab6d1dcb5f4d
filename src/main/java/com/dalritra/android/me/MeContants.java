/*
 * Holds app-wide constants and mutable static switches, builds server URLs from a host string, and
 * resolves UI and service classes by name once, when the class is first initialized. In the static
 * block each Class.forName call has its own try, so a missing class leaves only its own field null
 * and the other lookups still run. meServerUrl, meServerUrl2 and meServerUrl3 produce base
 * addresses, and the endpoint builders append paths and query strings to the first two. changeSet
 * reaches a configuration class through reflection, and getIMEI reads the device id from the
 * telephony service.
 */
package com.dalritra.android.me;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.dalritra.android.me.core.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class carries no instance state and values changed at run time
 * are seen by all callers.
 */
public class MeContants
{ 
	
	/**
	 *  增值APP，登录Intent广播
	 */
	public static final String ACTION_ACTIVITY_LOGIN = "com.dalritra.me.ActivityLogin";
	
	/**
	 * 这些常量暂时先在这里定义，目前主要用于服务类的数据交换
	 */
	public static final String AUDIO = "AUDIO";//音频
	public static final String IMAGE = "IMAGE";//图片
	public static final String TEXT = "TEXT";//文本
	public static final String VIDEO = "VIDEO";//视频
	
    /**
	 * 全系统共享
	 */
	public static final String FLAG_KEY = "com.dalritra.melite";
	
	public static final String KEY_VOICE_NOTICE = "voice_notice";
	public static final String KEY_SHAKE_NOTICE = "shake_notice";
	public static final String KEY_SLIENCE_NOTICE = "slience_notice";
	
	public static final String KEY_PUSHMSG_NOTICE = "pushmsg_notice";
	
	public static final String ME_APP_ACTION = "com.dalritra.android.me.APP";
	public static final String SCHEDULE_ACTION = "com.dalritra.android.me.SCHEDULECHANGEBROADCAST";
	
	/**
	 * These switches are plain static fields rather than final ones, so other code can overwrite
	 * them at startup; the values given here are only the defaults until that happens.
	 */
	public static boolean	exportUpdate					= false;					// 是否直接加载版本更新数据返回
	public static boolean	exportUpdate_dialog				= false;					// 版本更新 给用户选项
	public static boolean	isRongCloud						= false;					// 是否集团版本
	public static boolean	is4A							= false;					// 是否存在4A
	public static boolean	SHOW_COPYRIGHT					= false;					// 是否开屏的时候显示版本信息
	public static int		DEF_MODE						= 0;						// 默认的模式，各地服务器区别
	public static boolean	MODE_CHANGEABLE					= false;					// 用户是否可以改变模式
	/**
	 * 是否需要点击首页icon进行认证
	 */
	public static boolean	NEED_LOGIN_PASM					= true;

	/**
	 * 是否需要在日程中添加新建功能
	 */
	public static boolean	NEED_CREATE_SCHEDULE			= true;
	/**
	 * 是否需要通讯录
	 */
	public static boolean	NEED_Depart_Book_permission		= false;
	/**
	 * 是否河南的Logo
	 */
	public static boolean	IS_HeNan_logo					= false;
	public static boolean	IS_Unicom_wo					= false;
	/**
	 * 是否辽宁合并后的
	 */
	public static boolean	IS_Liaoning_Name				= false;
	/**
	 * 是否联通产品
	 */
	public static boolean	IS_Unicom_logo					= false;
	/**
	 * 是否启动电话簿
	 */
	public static boolean	Logined_With_AddressBook		= false;
	/**
	 * 是否允许下载所有服务器APP
	 */
	public static boolean	Enable_download_allAPP			= true;
	
	public static boolean MESSAGE_IDX = true; //决定是否处理message_idx  default true
	
	public static boolean WEBURL_NO_TOKEN = false;//添加该标志以后，所有用来打开H5的webview都将不包含token
	
	public static boolean Is_Need_Send_SMS = false; //决定是否用于短信验证  default false
	public static boolean Is_Need_CheckNum = false; //决定是否用于短信验证码验证  default false
	
	public static boolean TOTAL_PERSON_SINGLE_AddressBook = false;//决定单个通讯录是否显示总人数 default false
					
	public static final int empLimitCount = 100;// 区分局部加载通讯录 和全量加载通讯录
	/**
	 * Starts null and is never set in this class, so any reader must handle the unset case.
	 */
	public static String noticeUrl = null;
	
	/**
	 * 增值APP拉取公告、任务、会议的间隔时间，单位毫秒，默认10分钟
	 */
	public static int MESSAGE_DELAYTIME = 10 * 60 * 1000;
	
	/**
	 * 通知栏Icon
	 */
	public static int notifyIconRes = R.drawable.icon;
	
	/**
	 * These Class fields are filled only by the static block below; when a lookup fails the field
	 * stays null, so code that builds an Intent from one of them must check for null first.
	 */
	public static Class<?> activityLauncherClass;//快捷应用界面
	
	public static Class<?> activityAddrbookSeletorClass;//通讯录界面
	
	public static Class<?> activntyImClass;//IM界面1
	
	public static Class<?> activntyServiceImClass;//服务账号界面
	
	public static Class<?> activityGetSubToken;
	
	public static Class<?> RongService;
	
	public static Class<?> activityScheduleMissionDetail;
	
	public static Class<?> activityScheduleMeetingDetail;
	
	public static Class<?> activityMain;
	
	public static Class<?> activityGroupNewSchedule;
	
	// 应用商店包名
	public static String APPSTORE_PKG = "com.dalritra.android.me.chinamobile";

	/**
	 * Starts as an empty string, not null.
	 */
	public static String LastLoginAccount = "";
	
	public static int httpServerPort = 38096;
	
	/**
	 * meServerUrl3 reads this mutable port each time it is called, so a change takes effect on the
	 * next URL it builds.
	 */
	public static int caServerPort = 38097;
    
	/**
	 * APP_SIP and APP_SIP2 hold the same word, one with a leading '@'; RICHENG_SIP2 holds
	 * RICHENG_SIP's word behind a 'sip:' prefix instead of '@'.
	 */
	public final static String APP_SIP = "@dalritra";
	public final static String APP_SIP2 = "dalritra";
	public final static String RICHENG_SIP = "@ultrapoweroa";
	public final static String RICHENG_SIP2 = "sip:ultrapoweroa";
	public static String serverIp = "";
	/**
	 * Begins with ':' so it can be appended straight after a bare host string, giving host, port
	 * and path in one piece.
	 */
	public static final String MeHeadAddress = ":38092/pasm/userHead/";

	//启动第一个界面，我们认为实现了下面的类名
	static
	{
		// The static block runs once, when the class is first loaded; a ClassNotFoundException
		// here only prints a stack trace and leaves that one field null.
		try
		{
			activityLauncherClass = Class.forName("com.dalritra.android.me.ui.ActivityLaunch");
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		try
		{
			activityAddrbookSeletorClass = Class.forName("com.dalritra.android.me.ui.ActivityAddrbookSeletor");
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		try
		{
			activntyImClass = Class.forName("com.dalritra.android.me.ui.ActivityIM");
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		try
		{
			activntyServiceImClass = Class.forName("com.dalritra.android.me.ui.ActivityServiceIM");
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		try
		{
			activityGetSubToken = Class.forName("com.dalritra.android.me.ui.ActivityGetSubToken");
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		try
		{
			// Unlike the other lookups, this name is outside the ui package.
			RongService = Class.forName("com.small.service.RongService");
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		try
		{
			activityScheduleMissionDetail = Class.forName("com.dalritra.android.me.ui.ActivityScheduleMissionDetail");
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		try
		{
			activityScheduleMeetingDetail = Class.forName("com.dalritra.android.me.ui.ActivityScheduleMeetingDetail");
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		try {
			activityMain = Class.forName("com.dalritra.android.me.ui.ActivityMain2");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			activityGroupNewSchedule = Class.forName("com.dalritra.android.me.ui.ActivityGroupNewSchedule");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Evaluated once during class initialization and ends with a separator, so a file name can be
	 * appended directly.
	 */
	public static final String CACHE_URL=Environment.getExternalStorageDirectory()+File.separator+"UltraME"+File.separator;
	
	/**
	 * 获取地址；
	 * host 服务器地址
	 * @return
	 */
	public final static String meServerUrl(String host)
	{
		return "http://"+host+"/MeOpen/";
	}
	
	public final static String meServerUrl2(String host)
	{
		return "http://"+host+"/";
	}
	
	public final static String meServerUrl3(String host)
	{
		return "http://"+host+":"+caServerPort;
	}
	
	/**
	 * 跟服务器交互地址，第二种
	 * @param host：地址
	 * @return String
	 */
	public final static String meErrorSendUrl(String host)
	{
		return meServerUrl(host)+"pushLog";
	}

	/**
	 * 获取APP应用信息
	 * @param serverIp
	 * @param token
	 * @param sig
	 * @param versionCode
	 * @param version
	 * @param imei 
	 * @return
	 */
	public static String getAppServiceUrl(String serverIp,String token, String sig, int versionCode, String version, String imei){
		// Only the model and SDK values pass through URLEncoder; token, sig and imei are
		// concatenated as given. v joins versionCode and version with a dot, so 12 and "1.0" give
		// v=12.1.0.
		return meServerUrl(serverIp)+ "mobile/getAppInfo?token="+token+"&sig="+sig+"&v="+versionCode+"."+version 
		+"&m="+URLEncoder.encode(Build.MODEL)
		+"&s="+URLEncoder.encode(Build.VERSION.SDK)+"&imei="+imei;
	}
	
	public static String getDepartBookUrl(String serverIp, String token, String sig){
		// Built on the meServerUrl base; token and sig are concatenated without encoding.
		return meServerUrl(serverIp) + "mobile/getDept?" + "token=" + token + "&sig=" + sig;
	}
	
	
	/**
	 * 获取版本
	 * @param serverIp
	 * @return
	 */
	public static String getVersionUrl(String serverIp){
		// Uses the bare host root from meServerUrl2, not the meServerUrl path.
		return meServerUrl2(serverIp)+"mobile/getVersion";
	}
	
	/**
	 * 关注APP
	 * @param serverIp
	 * @return
	 */
	public static String getFollowAppUrl(String serverIp){
		return MeContants.meServerUrl(serverIp)+"app/syncUserApps";
	}
	/**
	 * 关注APP传参
	 * @param token
	 * @param appKey
	 * @param status
	 * @return
	 * @throws JSONException 
	 */
	public static String getFollowAppData(String token, String appKey, int status) throws JSONException{
		// Wraps a single object holding appKey and status in a one-element JSON array, forms
		// "token=...&jsonData=[...]" and then URL-encodes the whole string. Because of that, the
		// '=' and '&' separators are encoded as well, and the result is one encoded string rather
		// than a ready form body. For example, token "t", appKey "k" and status 1 give
		// "token=t&jsonData=[{"appKey":"k","status":1}]" before encoding.
		String ret = null;
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		json.put("appKey", appKey);
		json.put("status", status);
		jsonArray.put(json);
		String jsonData = "token="+token+"&jsonData="+jsonArray.toString();
		ret = URLEncoder.encode(jsonData);
		return ret;
	}
	
	public static String getUpdateUrl(String host) {
		String url = "";
		if (IS_Liaoning_Name) {
			url = MeContants.meServerUrl(host) + "appdownload/version";
		} else {
			url =  MeContants.meServerUrl2(host) + "appdownload/version";
		}
		return url;
	}
	
	
	
	/**
	 * Looks up a method named changeSet that takes the application on a class named by string.
	 * Passing c as the receiver works when that method is static, because invoke ignores the
	 * receiver in that case. Each reflection failure listed below is caught and only printed, so
	 * the call returns normally even if the class or the method is absent.
	 */
	public static final void changeSet(final UltraMeApplication application)
	{
		try
		{
			final Class<?> c = Class.forName("com.dalritra.android.me.config.GloabData");
			final Method m = c.getMethod("changeSet", new Class[] {UltraMeApplication.class});
			m.invoke(c, application);
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}


	
	/**
	 * Built from the same expression as CACHE_URL and evaluated once at class initialization.
	 */
	public static final String SD_CACHE_URL = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "UltraME"
			+ File.separator;

	//初始化参数
	public static final String PREFERENCE_NAME = "setup";
	public static final String PREFERENCE_FIRST_INIT = "first_init";
	public static final String PREFERENCE_INIT_VERSION = "init_version";
	public static final String PREFERENCE_MODE = "mode";
	public static final String PREFERENCE_CA_SERVER_PORT = "ca_server_port";
	public static final String PREFERENCE_AUTH_SERVER_IP = "auth_server_ip";
	public static final String PREFERENCE_ME_SERVER_IP = "me_server_ip";
	public static final String PREFERENCE_ME_SERVER_URL = "me_server_url";
	public static final String PREFERENCE_GD_SERVER_ADDR = "gd_server_addr";
	public static final String PREFERENCE_EUT_VERSION_CODE = "eut_version_code";
	public static final String PREFERENCE_MEETINGROOM_DEFAULT_AREA = "meetingroom_default_area";
	public static final String PREFERENCE_MEETINGROOM_MD5 = "meetingroom_md5";
	public static final String PREFERENCE_SHAKE = "shake";
	public static final String PREFERENCE_RING = "ring";
	
	public static final String ALL_ME_SERVER_IP = "all_me_server_ip";
	

	public static final String keyStore = "client.p12";
	public static final String keyPass = "<KEYSTORE_PASSWORD>";
	public static final String trustStore = "client.bks";
	public static final String proxy_use = "0";
	public static final String proxy_server ="";
	public static final String proxy_port = "";
	public static final String proxy_user = "";
	public static final String proxy_password = "";
	public static final String app_auth = "0";
	public static final String enable_ssl = "0";
	public static final String confTypeOfRunTime = "2";
	public static final String operatingSystemName = "clienttype";
	public static final String operatingSystemValue = "2";
	public static final String languateName = "language";
	public static final String languateValue = "zh";
	public static final int gdServerPort = 8086;
	public static final String sectionTypeOfApp = "gd";
	public static final int confTypeOfApp = 1;
	/**
	 * A fixed string, separate from the int versionCode parameter that getAppServiceUrl takes.
	 */
	public static final String versionCode="2.0.1.1015";
	public static final String contactsContentFragmentAction="com.dalritra.me.ContactsContentFragment";
	public static final String APPSTORE_ACT="com.appstore.activity.AppStoreHomeActivity";
	public static final String limitCount="50";
	
	/**
	 * String forms of the two boolean values; compare them with equals, not ==.
	 */
	public static final String VALUE_OFF = "false";
	public static final String VALUE_ON = "true";
	public static final String MOBILE_LOGIN = "mobile";
	
	/**
	 * A mutable field, separate from serverIp, which starts empty.
	 */
	public static String meServerIp = "10.19.102.7";
   
	public static String pkg = "com.dalritra.android.me.chinamobile";
     
	/**
	 * Casts the telephony system service and returns its device id; the call needs the phone-state
	 * permission and can return null when no id is available.
	 */
	public static String getIMEI(Context context) {
		  TelephonyManager tm = (TelephonyManager) context
		    .getSystemService(Context.TELEPHONY_SERVICE);
		  return tm.getDeviceId(); 
	 }
}
