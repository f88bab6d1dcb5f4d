/*
 * Holds chat sessions in a concurrent map keyed by SIP id and tells watchers on the UI thread when
 * that set or its contents change. Incoming private messages arrive through the two
 * onPageEnsureOpenOfPrivate methods. These hand service-account senders to the app-session or
 * calendar managers, and otherwise find or create a session, update its last message and persist
 * it through MeDbReq. Sessions can also be loaded in bulk from chat history on a background
 * thread. Change notifications are coalesced: each call cancels the pending one and reschedules it
 * 200 ms later.
 */
package com.dalritra.android.me.im;

import app.chat.ChatHistory;

import com.dalritra.android.Closeable;
import com.dalritra.android.me.MeDbReq;
import com.dalritra.android.me.UltraMeApplication;
import com.dalritra.android.util.StringUtils;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager implements Closeable {
	private UltraMeApplication mApp;
	/**
	 * Message kinds returned by getMsgType; only the unknown value is checked, to skip messages.
	 */
	private static final int MSG_UNKONW = 0;
	private static final int MSG_SINGLE = 1;
	private static final int MSG_MULTI = 2;
	private static final int MSG_GROUP = 3;
	/**
	 * Its lock is also taken explicitly around check-then-add, removal and the notify loop.
	 */
	private Vector<SessionWatcher> sessionWatchers=new Vector<SessionWatcher>();
	/**
	 * Keyed by SIP id, or by bcc_list on the older parameter path.
	 */
	private Map<String, Session> sessionList = new ConcurrentHashMap<String, Session>(); // session
	
	private boolean isSessionLoadFromHistory=false;
	
	public SessionManager (UltraMeApplication app){
		mApp=app;
	}
	
	/**
	 * Debounces: removing the pending Runnable before posting it again means five calls within 100
	 * ms give one onSessionChange round, 200 ms after the last call.
	 */
	public void notifySessionChange() {
		mApp.removeOnUiThread(notifySessionChangeRunnable);
		mApp.runOnUiThreadDelay(notifySessionChangeRunnable, 200);		
	}

	public void addSessionWatcher(SessionWatcher sessionWatcher){
		synchronized (sessionWatchers) {
		if(!sessionWatchers.contains(sessionWatcher)){
			sessionWatchers.add(sessionWatcher);
		 }
		}
	}
	
	public void removeSessionWatcher(SessionWatcher sessionWatcher){
		synchronized (sessionWatchers) {
		 if(sessionWatchers.contains(sessionWatcher)){
			 sessionWatchers.remove(sessionWatcher);
		 }
		}
	}
	
	/**
	 * Index 2 is the message id, 3 the sender and 4 the nickname. An id of "CALL::" only reads
	 * fields. Otherwise the message is dropped when its id has no recognised prefix or bcc_list is
	 * blank. The two service names go to their managers, and any other bcc_list gets its session
	 * looked up or created and then registered.
	 */
	private void onPageEnsureOpenOfPrivate(Object[] params) {
		for(int i=0;i<params.length;i++){
		}
		String msg_id = (String) params[2];
		String sender = (String) params[3];
		String sender_nick_name = (String) params[4];
		if (msg_id.equals("CALL::")) {
			String receiver_nick_name = (String) params[5];
			String receive_encoded_str = (String) params[7];
		} else {
			String receiver = (String) params[5];
			String cc_list = (String) params[6];
			String session_id = (String) params[7];
			String bcc_list = (String) params[9];
         
			if (getMsgType(msg_id) == MSG_UNKONW || StringUtils.isBlank(bcc_list) ) {			
				
			}else{
				// service accounts are handed to their own managers
				if(!StringUtils.isBlank(bcc_list) && bcc_list.equals("@dalritra")){
					mApp.getAppSessionManager().onAppServiceMessageReceive(params);
					
				}else if(!StringUtils.isBlank(bcc_list) && bcc_list.equals("@ultrapoweroa")){
					mApp.getCalendarManager().onAppServiceMessageReceive(params);
				
				}else{
				
					Session session;
					// createNewEmpSession also returns an existing session, so both branches yield
					// the mapped one when present.
					if (hasSession(bcc_list))
						session = sessionList.get(bcc_list);
					else
						session = createNewEmpSession(bcc_list);
					addSession(session);	
				 
				}
			}
		}
	}
		
	/**
	 * recvMsg holds the sender at 0, the receive time at 1, the message type at 4 and the text at
	 * 5. Service senders are diverted only when isApp is true. A known sender's session is updated
	 * in place and its row updated; an unknown sender gets a new EmpSession saved as a new row.
	 */
	public void onPageEnsureOpenOfPrivate2(String[] recvMsg,boolean isApp) {
		String sender=recvMsg[0];
		if (!StringUtils.isBlank(sender) ) {	
			if(isApp){
			
				if(!StringUtils.isBlank(sender) &&  sender.equals("dalritra")){
					// The app-session manager gets a six-slot array shaped like the older params,
					// with the sender at index 3, the text at index 5 and nulls elsewhere.
					mApp.getAppSessionManager().onAppServiceMessageReceive(new Object[] { null, null, null, sender, null, recvMsg[5] });
					return;
				}
				if(!StringUtils.isBlank(sender) &&  sender.equals("sip:ultrapoweroa")){
					mApp.getCalendarManager().onAppServiceMessageReceive(recvMsg);
					return;
				}
			}
			Session session;
			if (hasSession(sender)) {
				session=sessionList.get(sender);
				session.setLastReceiveTime(recvMsg[1]);
				session.setMsgType(recvMsg[4]);
				session.setLastMsg(recvMsg[5]);
			
				MeDbReq.getInstence(mApp.getContext()).updateCommonSession(session);
			}else{
				session = new EmpSession(null);
				session.setSipId(recvMsg[0]);
				session.setLastReceiveTime(recvMsg[1]);
				session.setMsgType(recvMsg[4]);
				session.setLastMsg(recvMsg[5]);
				
				MeDbReq.getInstence(mApp.getContext()).saveCommonSession(session);
				
			}				
			// This only schedules the notification, so addSession below normally completes before
			// watchers run 200 ms later.
			notifySessionChange();
			addSession(session);
		}
		
	}
	
	public void addGroupMemberMessage(String group_sip_id, String member_sip_id) {

	}

	public void addGroupMemberQuitMessage(String group_sip_id,
			String member_sip_id) {

	}

	/**
	 * reRegistObserver runs even for a session already stored; put happens only for an absent id,
	 * so an existing entry is never replaced by another instance.
	 */
	public void addSession(Session session){
		session.reRegistObserver();
		
		if(!hasSession(session.getSipId()))
		     sessionList.put(session.getSipId(), session);
	}
	
	/**
	 * Does not add to the map; callers pass the result to addSession to keep it.
	 */
	public Session createNewEmpSession(String sipId){
		Session result;
		//如果有Session则取得，没有才建立新的
		if(sessionList.containsKey(sipId)){
			result=sessionList.get(sipId);
		}else{
			result=new EmpSession(this,sipId,null,null,null);
		}
		return result;
	}

	
	/**
	 * Runs off the UI thread: clears the map, lets ChatHistory fill it, sets the loaded flag and
	 * schedules one change notification.
	 */
	public void loadSessionFromHistoryDb(){
		getApp().runOnOtherThread(new Runnable() {
			
			@Override
			public void run() {
				cleanAllSession();
				
				ChatHistory.loadSessions(sessionList, SessionManager.this);
				
				setSessionLoadFromHistory(true);
				notifySessionChange();
			}
		});
	}
	
	/**
	 * With mustOldSession true, an unknown id returns null; with false, a new session is created
	 * and added. The final lookup returns whichever instance ended up in the map.
	 */
	public Session getSessionBySipId(String sipId,boolean mustOldSession) {
		Session result=	sessionList.get(sipId);
		if(result==null && !mustOldSession){
			result=createNewEmpSession(sipId);
			addSession(result);
		}
		
		return sessionList.get(sipId);
	}

	/**
	 * For "CUIAnchorMainWnd:CEDIM:abc" the loop stops at index 22, the prefix is
	 * "CUIAnchorMainWnd:CEDIM" and the result is MSG_SINGLE. A string with fewer than two colons
	 * leaves index equal to len and returns MSG_UNKONW.
	 */
	private int getMsgType(String jid_list) {
		int len = jid_list.length();
		int index = 0;
		int colon_count = 0;
		for (; index < len; index++) {
			if (jid_list.charAt(index) == ':') {
				colon_count++;
			}
			// Checked after counting, so the loop stops on the second colon itself and the prefix
			// excludes it.
			if (colon_count == 2) {
				break;
			}
		}

		if (index < len) {
			String prefix_jid = jid_list.substring(0, index);
			String jid = jid_list.substring(index);
			if (prefix_jid.equals("CUIAnchorMainWnd:CEDIM")) {
				return MSG_SINGLE;
			} else if (prefix_jid.equals("CUIAnchorMainWnd:CEDIM_MUL")) {
				return MSG_MULTI;
			} else if (prefix_jid.startsWith("CWorkGroupMessage:")) {
				return MSG_GROUP;
			}
		}
		return MSG_UNKONW;
	}

	public Map<String, Session> getSessionList() {
		return sessionList;
	}

	public boolean hasSession(String sipId) {
		return sessionList.containsKey(sipId);
	}

	public void removeSession(String sipId) {
		       
		// Calls remove() on the session taken out of the map, then schedules a notification.
		sessionList.remove(sipId).remove();
		notifySessionChange();
	}

	public UltraMeApplication getApp() {
		return mApp;
	}

	public void cleanAllSession() {
		// ConcurrentHashMap allows removing keys while iterating its key set; the many
		// notifications this schedules collapse into one.
		for(String sip:sessionList.keySet()){
			removeSession(sip);
		}
		setSessionLoadFromHistory(false);
		
		notifySessionChange();
	}

	/**
	 * Caps the database's unread total, so 1500 becomes 999; smaller counts pass through
	 * unchanged.
	 */
	public int getAllUnReadMessageCount() {
		int result=MeDbReq.getInstence(getApp().getContext()).getSessionUnReadCount();
		if(result>999) result=999;
		return result;
	}
	
	public interface SessionWatcher{
		public void onSessionChange();
	}
	

	
	private Runnable notifySessionChangeRunnable=new Runnable() {
		
		@Override
		public void run() {
			synchronized (sessionWatchers) {
				// The size is read once, and the held Vector lock blocks add and remove while the
				// loop runs.
				for(int i=0,count=sessionWatchers.size();i<count;i++){				
					sessionWatchers.get(i).onSessionChange();
				}
				
			}
		}
	};



	@Override
	public void close() {	
		// Watchers are dropped first, so the notification that cleanAllSession schedules reaches
		// none unless watchers are added before it runs.
		sessionWatchers.removeAllElements();
		cleanAllSession();
	}

	public void cleanWatcher() {
		sessionWatchers.clear();
	}

	
	public boolean isSessionLoadFromHistory() {
		return isSessionLoadFromHistory;
	}


	public void setSessionLoadFromHistory(boolean isSessionLoadFromHistory) {
		this.isSessionLoadFromHistory = isSessionLoadFromHistory;
	}


	public void checkAndAddLastHistory(String sessionPeerId, String messageId,
			String receiveTime) {
		
		MeDbReq.getInstence(getApp().getContext()).checkAndAddLastHistory(sessionPeerId,messageId,receiveTime);
	}

}
