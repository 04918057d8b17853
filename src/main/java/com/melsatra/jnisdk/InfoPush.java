/*
 * Carries one push registration (user ID, push OS code, language code, token) plus named integer
 * codes for push operations, Android push providers and languages.
 */
package com.melsatra.jnisdk;

public class InfoPush 
{
	/**
	 * The operation codes 0 to 3 overlap the provider codes below; for example, KEEP and
	 * ANDROID_BAIDU are both 2. What a value means depends on which set the receiving field uses.
	 */
	public static final int PUSH_TYPE_DEL   = 0;    ///< 删除
	public static final int PUSH_TYPE_FORCE_ADD = 1;  ///<先删除，再添加(一模一样的Token只会添加一次)
	public static final int PUSH_TYPE_KEEP = 2;     ///<保持不变
	public static final int PUSH_TYPE_TRY_ADD = 3 ;  ///<如果没有Token添加，如果有Token不做任何操作
	
	public static final int PUSH_TYPE_ANDROID_BAIDU = 2;
	public static final int PUSH_TYPE_ANDROID_GT = 4;
	public static final int PUSH_TYPE_ANDROID_JIGUANG = 7;
	public static final int PUSH_TYPE_ANDROID_XIAOMI = 8;
	public static final int PUSH_TYPE_ANDROID_HUAWEI = 9;
	public static final int PUSH_TYPE_ANDROID_MEIZU  = 10;  //<MEIZU
	public static final int PUSH_TYPE_ANDROID_GOOGLE = 13;  //<GOOGLE
	public static final int PUSH_TYPE_ANDROID_VIVO = 14;  //<VIVO
	public static final int PUSH_TYPE_ANDROID_OPPO = 15;  //<OPPO
	public static final int PUSH_TYPE_ANDROID_ALI = 16;  //<ALI
	
	public static final int LANGUAGETYPE_SIMPLIFIEDCHINESE  = 0;//简体中文
    public static final int LANGUAGETYPE_TRADITIONALCHINESE = 1;//繁体中文
    public static final int LANGUAGETYPE_ENGLISH            = 2;//英文
	
	public int dwUserID;
	public int pushOS;
	public int language;
	public String token;
	
	/**
	 * Leaves the ints at 0 and token null.
	 */
	public InfoPush()
	{
		
	}
	
	public InfoPush(int userID,int pushOS,int language ,String token) 
	{
		this.dwUserID = userID;
		this.pushOS = pushOS;
		this.language = language;
		this.token = token;
	}
	
	/**
	 * Prints only pushOS and the full token; user ID and language are left out.
	 */
	public String toString()
	{
		String pushformat = "("
				+ "pushOS:" + pushOS
				+ ",token:" + token
				+ ")";
		
		return pushformat;
 	}
}
