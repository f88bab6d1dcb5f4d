/*
 * Requests a sub-token from the CA server for an app key and boot token, and holds listeners for
 * boot-token results and for a CA timeout. getSubTokenCode checks the boot token, fetches the URL
 * over HTTP, passes the reply through Des3.decode and parseSubTokenBean, and turns the state code
 * into either the sub-token string or a thrown exception. The timeout listener is used only when
 * the state is 1.
 */
package com.dalritra.android.ca2;

import com.dalritra.android.Closeable;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager implements Closeable {
	
	public final static String NATIVE_SUBTOKEN_APP_KEY = "ULTRAME";
	private UltraMeApplication mApp;
	private CaBootTokenListener onCaBootTokenListener;
	private CaBootTokenAfterTimeListener onCaBootTokenAfterTimeListener;

	public TokenManager(UltraMeApplication app){
		this.mApp = app;

	}

	/**
	 * Returns at once, because the work runs on a new thread for each call and each call gets its
	 * own runnable.
	 */
	public void getBootTokenFromCAOnOtherThread(final String ca_name,final String ca_password){
		new Thread(new RunnableGetBootTokenFromCA(ca_name,ca_password)).start();
	}

	private class RunnableGetBootTokenFromCA implements Runnable{

		private String ca_name;
		private String ca_password;
		private String IMEI;
		private String checkNumber;

		public RunnableGetBootTokenFromCA(String ca_name,String ca_password) {
			super();
			this.ca_name = ca_name;
			this.ca_password = ca_password;
		}

		@Override
		public void run() {

		}
	}



	public void setOnCaBootTokenListener(CaBootTokenListener listener){
		this.onCaBootTokenListener = listener;
	}

	public interface CaBootTokenListener{
		void onCaBootTokenSuccess(TokenBean tokenBean);
		
		void onCaBootTokenFail(String error);
	}

	/**
	 * 根据appKey和BootTOKEN请求服务器拿到SUBTOKEN,失败时抛出异常
	 * 同步方法，在UI线程请用线程包裹起来，因为这个千万不能在主现程内请求！
	 */
	public String getSubTokenCode(String appKey,String bootToken) throws Exception{

		// Rejects null, empty and whitespace-only tokens, and any token with leading or trailing
		// whitespace. For example, " abc" has length 4 but a trimmed length of 3, so it throws.
		if (bootToken == null || "".equals(bootToken.trim()) || bootToken.length() > bootToken.trim().length()) {

			throw new Exception("参数非法");

		}
		// Both values go into the query string exactly as they were passed.
		String url = com.dalritra.android.me.Contants.SERVER_13 + "/OpenCA/getSubToken?appKey="+appKey+"&bootToken=" + bootToken;

		String s = HttpUtil.getMsg(url);

		s = Des3.decode(s);

		// parseSubTokenBean returns null on malformed JSON, a non-numeric state or a missing
		// subToken key. Failure replies that omit subToken therefore surface as "invalid response"
		// rather than as the server message.
		SubTokenBean tokenBean = parseSubTokenBean(s);

		if (tokenBean == null) {
			throw new Exception("invalid response");
		}

		// State 0 is success. State 1 notifies the timeout listener, if one is set, and then
		// throws with the server message. Any other state throws with that message, which is empty
		// when the reply has no message, because optString is used.
		if (tokenBean.getStateCode() == 0) {
			return tokenBean.getSubTokenCode();
		}else if (tokenBean.getStateCode() == 1){

			if (onCaBootTokenAfterTimeListener!=null) {

				//CA超时
				onCaBootTokenAfterTimeListener.onCaBootTokenAfterTime();

				throw new Exception(tokenBean.getErrorMessage());

			}else {

				throw new Exception(tokenBean.getErrorMessage());
			}

		}else {
			throw new Exception(tokenBean.getErrorMessage());
		}

	}

	private TokenBean parseTokenBean(String result){
		TokenBean tokenBean = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			tokenBean = new TokenBean();
			tokenBean.setStateCode(Integer.parseInt(jsonObject.getString("state")));
			tokenBean.setCAUserName(jsonObject.getString("account"));
			tokenBean.setMobile(jsonObject.getString("mobile"));

			// The first and last characters are stripped, so "[ab]" becomes "ab". Values shorter
			// than two characters become empty.
			String r = jsonObject.getString("password");

			if (r.length() < 2) {
				tokenBean.setPassword("");
			}else {
				tokenBean.setPassword(r.substring(1, r.length()-1));
			}

			tokenBean.setTokenCode(jsonObject.getString("tokenCode"));

		} catch (NumberFormatException e) {
			e.printStackTrace();

			tokenBean = null;

		} catch (JSONException e) {
			e.printStackTrace();

			tokenBean = null;

		}
		
		return tokenBean;
	}
	
	private SubTokenBean parseSubTokenBean(String result){
		SubTokenBean subTokenBean = null;
		
		try {
			JSONObject jsonObject = new JSONObject(result);
			subTokenBean = new SubTokenBean();
			subTokenBean.setStateCode(Integer.parseInt(jsonObject.getString("state")));
			subTokenBean.setErrorMessage(jsonObject.optString("message"));
			subTokenBean.setSubTokenCode(jsonObject.getString("subToken"));
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
			
			subTokenBean = null;
			
		} catch (JSONException e) {
			e.printStackTrace();
			
			subTokenBean = null;
			
		}
		
		return subTokenBean;
	}

	@Override
	public void close() {
	}

	public CaBootTokenAfterTimeListener getOnCaBootTokenAfterTimeListener() {
		return onCaBootTokenAfterTimeListener;
	}

	public void setOnCaBootTokenAfterTimeListener(
			CaBootTokenAfterTimeListener onCaBootTokenAfterTimeListener) {
		this.onCaBootTokenAfterTimeListener = onCaBootTokenAfterTimeListener;
	}

	public interface CaBootTokenAfterTimeListener{

		public void onCaBootTokenAfterTime();
		
	}

}
