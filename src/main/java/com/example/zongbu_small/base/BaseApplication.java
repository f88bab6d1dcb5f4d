/*
 * Application subclass that starts the app and also holds process-wide shared state. onCreate
 * starts two background requests that fill the special-type list and maps and the notice list. It
 * then creates the app folder and its files, stores the application context, and sets up sharing,
 * image loading, push and IM. Last, it draws a random 18-digit key. Most other members are public
 * static fields that screens read and write directly, so their values last as long as the process.
 * The two loaders replace or change static collections from their callbacks, so readers see those
 * collections empty until the responses arrive.
 */
package com.example.zongbu_small.base;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.SparseArray;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.dalritra.android.AndroidUltraApplication;
import com.dalritra.android.UltraApplocationWapper;
import com.dalritra.android.me.UltraMeApplication;

import com.example.zongbu_small.bean.ViewPagerNoticeListBean;
import com.example.zongbu_small.bean.ZhuanTibean;
import com.example.zongbu_small.utils.AppInitializer;
import com.example.zongbu_small.utils.StorageUtils;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.rong.imkit.RongIM;
import io.rong.push.RongPushClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends UltraApplocationWapper {
	// 服务器地址设置: -Dzongbu.server.1 / .10 / .15, -Dzongbu.reports, -Dzongbu.api
	public static final String SERVER_1 = System.getProperty("zongbu.server.1", "http://203.0.113.1");
	public static final String SERVER_10 = System.getProperty("zongbu.server.10", "http://203.0.113.10");
	public static final String SERVER_15 = System.getProperty("zongbu.server.15", "http://203.0.113.15");
	public static final String REPORTS = System.getProperty("zongbu.reports", "http://reports.example");
	public static final String API = System.getProperty("zongbu.api", "https://api.example:8080");
	private static Context appContext;
	
	/**
	 * MultiDex.install must run here, right after super, so that classes in secondary dex files
	 * can load before onCreate or any code that touches them.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	
	}
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");//讯飞语音接入
		
		//加载专题数据
		loadSpecialTypes();
		// Both loaders return at once and finish later on their own threads, so the static lists
		// they fill are still empty while the rest of onCreate runs.
		loadNotices();
		
		// 创建一个文件夹  
        File mediaStorageDir = new File(appDirPath);  
        // mkdir creates only the last directory of the path, not any missing parents.
        if (!mediaStorageDir.exists()) {  
            mediaStorageDir.mkdir();  
        }  
        // If either init call throws IOException, the error is printed and startup continues, so
        // the app can run without some folders or files.
        try {
			StorageUtils.initFolders(appDirPath, getApplicationContext());
			StorageUtils.initFiles(appDirPath, getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}  
        
        
        // This must be set before initImageLoader, which builds its configuration from this static
        // field.
        appContext = getApplicationContext();
        
        //初始化ShareSDK
        ShareSDK.initSDK(this);
        
        // 初始化图片加载
		initImageLoader(getApplicationContext());
	     // 注册小米推送
        RongPushClient.registerMiPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        // 注册HUAWEI推送。
        RongPushClient.registerHWPush(this);
        
        RongIM.setServerInfo("nav.im.service.example:80","im.service.example:8050");
  
        RongIM.init(this);
		
        // The key is drawn once per process start, so randomKey differs on each launch; see
        // randomDigits.
        randomKey = randomDigits(18);
       
        // 在Application中初始化
        AppInitializer.getInstance().init(getApplicationContext());
        ((UltraMeApplication) getApp()).init();
	}

	/**
	 * Supplies an UltraMeApplication that wraps this instance; the cast at the end of onCreate
	 * depends on this return type.
	 */
	@Override
	public AndroidUltraApplication createAndroidUltraApplication() {
		return new UltraMeApplication(this);
	}
	
	public static int maxRetry = 3;
	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getAppContext() {
	        return appContext;
	}
	
	private List<Activity> activityList = new ArrayList<>();
	public static String systemIsResolved;
	public static String typeId1 = "0";
	public static String typeId2 = "0";
	public static String filterProvinceId = "0";
	
	public static boolean unLock = false;
	public static int customLevel;
	public static String  typeName1;
	public static String  typeName2;
	public static String  typeName3;
	
	public static int demandStatus = 2;
	public static String filterId = "0";
	
	public static String filterCityId = "0";
	/**
	 * These start empty rather than null, so callers can iterate over them before anything is
	 * loaded.
	 */
	public static List<String> favoriteIds = new ArrayList<>();
	public static String[] filterValues = new String[0];
	
	public static String userMidHeaderImage;
	public static String appChannel;
	public static String appVersionName;
	public static boolean isDb;
	public static String sessionToken;
	public static String level3Id;
	public static String sysType3;
	public static String level2Id;
	public static String level1Id;
	public static String circleIds;
	public static String sysType2;
	public static String circleIsResolved;
	public static String userDepartment;
	public static String userNick;
	public static String userEmail;
	public static String userPhoneNum; 
	public static String schoolName;
	public static String userExperience;
	public static String fullOrgName;
	public static String userPositionName;
	/**
	 * The logged-in user's first system type, the saved password, and the province and city ids
	 * that the publish screen loads for the user.
	 */
	public static String sysType1;
	public static String userPassword;
	public static String provinceId;
	public static String cityId;
	/**
	 * Last state of some screens: the major level of the publish screen, the value an evaluation
	 * leaves, the team list mode, the attention refresh toggle, and the pending list URL and type.
	 */
	public static int levelType;
	public static int retryCount;
	public static boolean isUploading;
	public static boolean debugMode;
	public static String waitListUrl;
	public static int waitListType;
	
	public static int demandId;
	public static int pendingCount;
	public static int userLevel;
	public static int selectedPosition;
	public static int currentTab = 0;
	public static boolean hasNewMessage = false;
	public static boolean hasNewDemand = false;
	public static boolean hasNewAnswer = false;
	public static boolean hasNewNotice = false;
	
	public static String imToken; 
	public static List<String> pendingNames = new ArrayList<>();
	
	/**
	 * 专题名称列表
	 */
	public static List<String> topicNames = new ArrayList<>();
	public static List<String> categoryNames = new ArrayList<>();
	
	public static List<String> tagNames = new ArrayList<>();
	/**
	 * 专题名称与systemType1、id的对应
	 */
	public static HashMap<String,String> specialTypeMap = new HashMap<>();
	/**
	 * Both maps are keyed by special name, so a repeated name keeps only the last type and id,
	 * while topicNames lists that name twice.
	 */
	public static HashMap<String,String> specialIdMap = new HashMap<>();
	
	/**
	 * 公告列表
	 */
	public static  List<ViewPagerNoticeListBean> noticeList = new ArrayList<>();
	public static  ArrayList<String> bannerImagePaths = new ArrayList<>();
	private ArrayList<String> specialNames = new ArrayList<>();
	/**
	 * Rebuilt on each loadNotices call and handed to noticeList only after a full successful
	 * parse.
	 */
	private ArrayList<ViewPagerNoticeListBean> noticeBeans;
	
	/**
	 * 应用在SD卡上的目录
	 */
	public static String appDirPath = Environment.getExternalStorageDirectory().getPath().toString()+"/zongbu4";
	public static String userType;
	
	public static int loadCount = 0;
	public static int attentionTab = 0;
	public static boolean enableCache = true;
	
	public static String extraText;
	public static String userId;
	public static String userName;
	public static String shareUrl;
	public static String pendingDemandType;
	public static String reportTitle;
	
    public static boolean ygLogin = false;
    
    public static boolean allowScreenshot = true;
    public static boolean offlineMode = false;
    
    public static boolean enablePush = false;
    public static boolean showSplash = true;
    public static boolean refreshNeeded = false;
    
    public static SparseArray<List<File>> localFiles = new SparseArray<>();
    public static SparseArray<List<File>> selectedFiles = new SparseArray<>();
    // 文档扩展名
    public static List<String> documentExtensions = Arrays.asList(new String[]{"doc", "docx", "xls", "xlsx", "ppt", "pptx", "rar",
            "zip", "txt", "pdf"});
    // 文档类型
    public static List<String> documentTypes = Arrays.asList(new String[]{"WORD", "EXCEL", "PPT", "RAR_ZIP", "TXT", "PDF"});
   
	/**
	 * Builds a string of length decimal digits, each drawn on its own from 0 to 9, so leading
	 * zeros stay: a length of 3 can give "042". A length of 0 or less returns an empty string, and
	 * each call makes a new Random.
	 */
	public static String randomDigits(int length) {
		StringBuffer sb = new StringBuffer();
		Random ran = new Random();
		for (int i = 0; i < length; i++) {
			sb.append(ran.nextInt(10));
		}
		return sb.toString();
	}
	/**
	 * 随机生成的18位数字串
	 */
	public static String randomKey; 
	private void initImageLoader(Context context) {
		// Three loader threads run at thread priority 3, below the normal 5. Cache file names are
		// MD5 hashes of the URI. The disk cache holds 50 × 1024 × 1024 = 52,428,800 bytes. LIFO
		// order loads the most recently requested image first.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(appContext);
		config.threadPoolSize(3);
		config.threadPriority(3);
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024);	//50MB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);//先进后出
		config.writeDebugLogs();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}
	
	/**
	 * 从网络获取专题列表
	 */
	private void loadSpecialTypes() {
		// The request runs on a new thread, and its callback fills specialNames, topicNames and
		// both maps.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				 HttpUtils httpClient = new HttpUtils();
				 // This POST sends no body parameters; the URL ends in '?' with an empty query.
				 httpClient.send(HttpMethod.POST, SERVER_15 + "/helpyourself/wapSysTypeSpecialController/getAllSystypeSpecial.do?", new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "获取专题列表失败，请稍后重试", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							String json = response.result;
							// Parsing into a JSONObject first makes malformed text throw
							// JSONException, which is caught and printed below. The object is then
							// turned back into text for Gson.
							JSONObject jsonObject = new JSONObject(json);
							ZhuanTibean bean = new Gson().fromJson(jsonObject.toString(), ZhuanTibean.class);
							// Only code 200 is used; any other code leaves the list and maps
							// unchanged.
							if (200 == bean.getCode()) {
								List<ZhuanTibean.DataEntity> data = bean.getData();
								for (ZhuanTibean.DataEntity dataEntity : data) {
									// The entry with this exact name is left out of the list and
									// both maps.
									if (!"线上线下一体化".equals(dataEntity.getSpecialName())) {
										specialNames.add(dataEntity.getSpecialName());
										// topicNames becomes the same list object as
										// specialNames, so later additions show through both.
										topicNames = specialNames;
										specialTypeMap.put(dataEntity.getSpecialName(), dataEntity.getSystemType1());
										specialIdMap.put(dataEntity.getSpecialName(), dataEntity.getId());
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();;
	}

	/**
	 * 获取公告列表
	 */
	private void loadNotices() {
		// A new list on each call keeps a later call from appending to notices that are already
		// shown. noticeList keeps the old list until the new response succeeds.
		noticeBeans = new ArrayList<>();
		
		final RequestParams requestParams = new RequestParams();
		// Asks for page 1 with three items per page.
		requestParams.addBodyParameter("sysType", "0");
		requestParams.addBodyParameter("flag", "1");
		requestParams.addBodyParameter("pageNum", "1");
		requestParams.addBodyParameter("pageSize", "3");
		
		Thread thread = new Thread(){
			public void run() {
				HttpUtils httpClient = new HttpUtils();
				httpClient.send(HttpMethod.POST,
						SERVER_15 + "/helpyourself/AnnouncementListController/AnnouncementList.do", requestParams,new RequestCallBack<String>() {
									// A failed request is ignored, so noticeList stays as it was,
									// which is empty at startup.
									@Override
									public void onFailure(HttpException error, String msg) {
									}
									@Override
									public void onSuccess(ResponseInfo<String> response) {
										String json = response.result;
										try {
											JSONObject jsonObject = new JSONObject(json);	
											// optInt returns 0 when "code" is absent, so such a
											// response is treated like any code other than 200 and
											// changes nothing.
											if (jsonObject.optInt("code") == 200) {
												// getJSONArray throws JSONException when "data" is
												// missing or is not an array, and the catch below
												// then skips the update.
												JSONArray jsonArray = jsonObject.getJSONArray("data");
												for (int i = 0; i < jsonArray.length(); i++) {
													JSONObject noticeObject = jsonArray.getJSONObject(i);
													ViewPagerNoticeListBean noticeBean = new Gson().fromJson(noticeObject.toString(), ViewPagerNoticeListBean.class);
													noticeBeans.add(noticeBean);	 	
												}
												// The swap happens only after every element has
												// parsed; a JSONException inside the loop leaves the
												// previous list in place.
												noticeList = noticeBeans;
												
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
			};
		};
		thread.start();

	}
}
