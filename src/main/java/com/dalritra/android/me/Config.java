/*
 * Reads and writes app settings and the signed-in user's profile through Android
 * SharedPreferences. Nearly every accessor opens the private file named "setup" on each call, so
 * nothing is cached and each read sees the latest commit. Getters take a caller-supplied default
 * that is returned when the key is absent. Setters write one key and commit synchronously. Key
 * names come from Contants, so a value round-trips only while the getter and setter use the same
 * key. A second file, named by NAME_STRING, supplies the prefix used to build avatar URLs.
 * getUserPhone also copies its result into the shared static Contants.LastLoginAccount.
 */
package com.dalritra.android.me;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class Config 
{
	/**
	 * Name of a second preferences file, separate from "setup"; it is opened only through
	 * getGeneralPreferences.
	 */
	private static final String NAME_STRING = "chinaMobile_lite";
    /**
     * The single context used for every preferences lookup; no values are held in fields, so other
     * writers to the same file are seen on the next call.
     */
    private Context mContext;

    public Config( final Context context )
    {
        mContext = context;
    }

 
	/**
	 * Returns the saved mode, or Contants.DEF_MODE when none was ever saved; that field is not
	 * final, so the fallback can change at runtime.
	 */
	public int getMode()
    {
        return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
        		.getInt( "mode", Contants.DEF_MODE );
    }

    public void setMode( final int mode )
    {
        // commit() writes to disk synchronously and blocks the calling thread until it finishes;
        // its boolean result is discarded, as in every setter below.
        final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putInt( "mode", mode );
        editor.commit();
    }
    
    /**
     * Reads "first_init", the same string as Contants.PREFERENCE_FIRST_INIT, which setFristInit
     * writes; def is returned until that first write.
     */
    public boolean isFirstInit( final boolean def )
    {
    	return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getBoolean( "first_init", def );
    }
    
    /**
     * Pairs with setInitVersion, whose key Contants.PREFERENCE_INIT_VERSION equals "init_version".
     */
    public int getInitVersion( final int def )
    {
    	return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getInt( "init_version", def );
    }
    
    public boolean isRing( final boolean def )
    {
    	// Contants.PREFERENCE_NAME equals "setup", so this reads the same file that setRing
    	// writes.
    	return mContext.getSharedPreferences(Contants.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(Contants.PREFERENCE_RING, def);
    }
    
    public boolean isShake( final boolean def )
    {
    	return mContext.getSharedPreferences(Contants.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(Contants.PREFERENCE_SHAKE, def);
    }
    
    public void setRing( final boolean val )
    {
    	// Stored under Contants.PREFERENCE_RING in "setup", the key and file that isRing reads
    	// back.
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putBoolean( Contants.PREFERENCE_RING, val );
        editor.commit();
    }
    
    public void setShake( final boolean val )
    {
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putBoolean( Contants.PREFERENCE_SHAKE, val );
        editor.commit();
    }
    
    public void setFristInit(final boolean val)
    {
    	// Write counterpart of isFirstInit; both end up on the key "first_init".
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putBoolean( Contants.PREFERENCE_FIRST_INIT, val );
        editor.commit();
    }
    
    public void setInitVersion( final int val )
    {
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putInt( Contants.PREFERENCE_INIT_VERSION, val );
        editor.commit();
    }
    
    
    public String getUserSipId( final String def )
    {
    	// Like the other profile getters, returns def only when the key is missing; a stored empty
    	// string is returned as is.
    	return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getString( Contants.PREFERENCE_U_SIPID, def );
    }
    
    public void setUserSipId( final String sip )
    {
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putString( Contants.PREFERENCE_U_SIPID, sip );
        editor.commit();
    }
    
    public String getUserName( final String def )
    {
    	return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getString( Contants.PREFERENCE_U_NAME, def );
    }
    
    public void setUserName( final String name )
    {
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putString( Contants.PREFERENCE_U_NAME, name );
        editor.commit();
    }
    
    public String getCABootToken()
    {
    	// Takes no default: returns null when no boot token has been saved.
    	return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getString( Contants.PREFERENCE_U_CA_BOOTTOKEN, null );
    }
    
    public void setCABootToken( final String bootToken )
    {
    	// SharedPreferences treats putString with null as a removal, so passing null makes
    	// getCABootToken return null again.
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putString( Contants.PREFERENCE_U_CA_BOOTTOKEN, bootToken );
        editor.commit();
    }
    
    public String getUserDepart( final String def )
    {
    	return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getString( Contants.PREFERENCE_U_DEPART, def );
    }
    
    public void setUserDepart( final String depart )
    {
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putString( Contants.PREFERENCE_U_DEPART, depart );
        editor.commit();
    }
    
    public String getUserMood( final String def )
    {
    	return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getString( Contants.PREFERENCE_U_MOOD, def );
    }
    
    public void setUserMood( final String mood )
    {
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putString( Contants.PREFERENCE_U_MOOD, mood );
        editor.commit();
    }
    
    public String getUserPhone( final String def )
    {
    	// Each call overwrites the static Contants.LastLoginAccount with the result, including def
    	// when no phone is stored, so a default passed here becomes visible to every reader of
    	// that field.
    	Contants.LastLoginAccount = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getString( Contants.PREFERENCE_U_PHONE, def );
    	return Contants.LastLoginAccount;
    }
    
    public void setUserPhone( final String phone )
    {
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putString( Contants.PREFERENCE_U_PHONE, phone );
        editor.commit();
    }
    
    public String getUserPassWordMD5( final String def )
    {
    	// Returns whatever string setUserPassWordMD5 stored; no hashing happens in this class, so
    	// the caller supplies the digest.
    	return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getString( Contants.PREFERENCE_U_PASSWORD_MD5, def );
    }
    
    public void setUserPassWordMD5( final String md5PassWord )
    {
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putString( Contants.PREFERENCE_U_PASSWORD_MD5, md5PassWord );
        editor.commit();
    }
    
    
    public String getUserOfficeTel( final String def )
    {
    	return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getString( Contants.PREFERENCE_U_OFFICE_TEL, def );
    }
    
    public void setUserOfficeTel( final String officeTel )
    {
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putString( Contants.PREFERENCE_U_OFFICE_TEL, officeTel );
        editor.commit();
    }
    
    public String getUserEmail( final String def )
    {
    	return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getString( Contants.PREFERENCE_U_EMAIL, def );
    }
    
    public void setUserEmail( final String email )
    {
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putString( Contants.PREFERENCE_U_EMAIL, email );
        editor.commit();
    }
    
    public String getUserWorkSpace( final String def )
    {
    	return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getString( Contants.PREFERENCE_U_WORKSPACE, def );
    }
    
    public void setUserWorkSpace( final String workSpace )
    {
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putString( Contants.PREFERENCE_U_WORKSPACE, workSpace );
        editor.commit();
    }
    
    public String getMeetingRoomMD5()
    {
    	// Defaults to the empty string rather than null, so callers can compare the stored digest
    	// without a null check.
    	return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getString( Contants.PREFERENCE_MEETINGROOM_MD5, "" );
    }
    
    public void setMeetingRoomMD5( final String meetingRoomMd5)
    {
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putString(Contants.PREFERENCE_MEETINGROOM_MD5, meetingRoomMd5);
        editor.commit();
    }
    
    public String getMeetingRoomDefaultAreaPid()
    {
    	// Also defaults to "", meaning no default area has been chosen yet.
    	return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getString( Contants.PREFERENCE_MEETINGROOM_DEFAULT_AREA, "" );
    }
    
    public void setMeetingRoomDefaultAreaPid( final String pId )
    {
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putString( Contants.PREFERENCE_MEETINGROOM_DEFAULT_AREA, pId );
        editor.commit();
    }
    
    public String getMeServerIp()
    {
    	// Falls back to Contants.meServerIp, which was taken from a system property or its
    	// built-in default when Contants loaded.
    	return mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE )
    			.getString( Contants.PREFERENCE_ME_SERVER_IP, Contants.meServerIp );
    }
    
    public void setMeServerIp( final String ip )
    {
    	// Only the saved value changes; Contants.meServerIp is left as it was.
    	final Editor editor = mContext.getSharedPreferences( "setup", Context.MODE_PRIVATE ).edit();
        editor.putString( Contants.PREFERENCE_ME_SERVER_IP, ip );
        editor.commit();
    }
    
    public String getLargeHeaderUrl(String user) {
		// A null or empty user yields null, so no URL is built for an unknown user.
		if(TextUtils.isEmpty(user)) {
			return null;
		}
		// Concatenates prefix, user and a fixed suffix: prefix "img/" and user "u1" give
		// "img/u1_head_160.jpg".
		return TextUtils.isEmpty(user) ? null : getHeaderPrefix() + user +"_head_160.jpg";
	
	}
    
    public String getHeaderPrefix() {
		// Reads "headerPrefix" from the general file, not from "setup"; returns null when that key
		// is absent.
		return getGeneralPreferences().getString("headerPrefix", null);
	}
    
    public SharedPreferences getGeneralPreferences() {
		// Gives other code direct access to the general file, which is where "headerPrefix" must
		// be written for getHeaderPrefix to find it.
		return mContext.getSharedPreferences(NAME_STRING, Context.MODE_PRIVATE);
	}
}
