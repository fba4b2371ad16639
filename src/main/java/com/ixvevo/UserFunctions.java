/*
 * Helpers for device identity, app version, update checks and reading and writing the default
 * SharedPreferences. checkVersion sends the installed version, taken from getVersion, to
 * GlobalSettings.versionChecker and compares the reply part by part. createSecret combines
 * getDeviceId with the current time and the GlobalSettings codes. getSourceTitle reads a JSON list
 * stored as the "sources" setting, and the overloaded setSettingValue methods write the values
 * that the getters read back.
 */
package com.ixvevo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.ixvevo.json.JSONParser;
import com.ixvevo.utils.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only prepareForPost, createSecret and checkVersion need an instance; everything else is static
 * and reads or writes the default shared preferences.
 */
public class UserFunctions 
{
    private JSONParser jsonParser;

    public UserFunctions()
    {
    	jsonParser = new JSONParser();
    }

    //URL-encode the string if it contains non-ASCII characters
    public String prepareForPost(String input)
    {
		String output = input;
		// Matches when any character falls outside \x00-\x80; for example "café" becomes
		// "caf%C3%A9", while "cafe" is returned unchanged.
		if (input.matches("[\\S\\s]*[^\\x00-\\x80]+[\\S\\s]*")) {
			try {
				output = URLEncoder.encode(input, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return output;
    }

    
    //*************************************************************
	//return this user accounts
    //*************************************************************	    
    public static String getAccounts(Context ctx)
    {
		Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
	    String accountsFinalString = "";
	    for (Account account : accounts) 
	    {
	    	// Every name gets a leading "|", so two accounts a and b give "|a|b", and no accounts
	    	// give "".
	    	accountsFinalString = accountsFinalString + "|" + account.name;
	    }
	    return accountsFinalString;
    }
    
  //*************************************************************
    //Creating secret code, based on device identifier, current time and application codes
    //************************************************************* 
    public String createSecret(Context ctx)
    {
        // String.valueOf turns a null device id into the text "null", so the hash still has input.
        String devId = String.valueOf(getDeviceId(ctx));
        String currMillis = String.valueOf(System.currentTimeMillis());

        // The millisecond timestamp makes each call produce a different value even on the same
        // device.
        return StringUtils.md5(GlobalSettings.preCode + devId + currMillis + GlobalSettings.postCode);
    }

    public static String getSourceTitle(Context ctx, String name)
    {
    	String title = name;
    	String sources = getSettingValue(ctx, "sources");
    	
    	JSONArray jarr = null;
    	try {
			// A missing setting or invalid JSON leaves jarr null, so the loop is skipped and the
			// name itself is returned.
			jarr = new JSONArray(sources);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
    	
    	for (int i = 0; i < (jarr == null ? 0 : jarr.length()); i++) {
		    try {
		        JSONObject job = jarr.getJSONObject(i);
		        // Entries are scanned to the end, so if several share the same "n" the last one's
		        // "t" wins; an entry lacking either key is skipped.
		        if (job.getString("n").equals(name)) {
		        	title = job.getString("t");
		        }
		    } catch (Exception e) {
				e.printStackTrace();
			}
		}
    	
    	return title;
    }
    
  //*************************************************************
    //Check for current app version, compare it with one provided on server
    //************************************************************* 
    public boolean checkVersion(Context ctx)
    {
		String url = GlobalSettings.versionChecker;
		JSONObject json;
		boolean newVer = false;
		
		JSONParser jp = new JSONParser();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		String version = getVersion(ctx);
		
	    // The installed version is also sent to the server as parameter "v".
	    params.add(new BasicNameValuePair("v", version));

		try
		{
		   json = jp.getJSONFromUrl(url, params);
		   if (json != null)
		   {
			   String[] ver 		= version.split("\\.");
			   String[] newVersion 	= json.getString("v").split("\\.");
	
			   //Compare current app version with one provided by server, part by part, as in 1.1.5
			   for (int i = 0; i < Math.max(ver.length, newVersion.length); i++)
			   {
				   // Parts are compared as integers, with missing parts counted as 0: "1.1" equals
				   // "1.1.0", "1.1.5" against "1.2" differs at index 1 and gives true, and "1.10"
				   // against "1.9" gives false.
				   int mine = (i < ver.length) ? Integer.parseInt(ver[i]) : 0;
				   int theirs = (i < newVersion.length) ? Integer.parseInt(newVersion[i]) : 0;
				   if (mine != theirs)
				   {
					   //yes, new version exists when the first differing part is higher
					   newVer = mine < theirs;
					   break;
				   }
			   }
		   }
		}
		catch(Exception e)
		{
		}
		
		return newVer;
    }	

  //************************************************************
  //Checkbox on/off
  //************************************************************
  public static boolean getSetting(Context ctx, String name)
  {
	 // Defaults to true when the key is unset, unlike getBooleanSettingValue, which defaults to
	 // false for the same store.
	 return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(name, true);
  }	    
  
  //************************************************************
  //Write str Setting value to prefernce file
  //************************************************************
  public static void setSettingValue(Context ctx, String name, String value)
  {
	  SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
	  editor.putString(name, value);
	  // apply updates the in-memory preferences at once and writes to disk in the background, so
	  // an immediate getSettingValue already sees the new value.
	  editor.apply();
  }  

  //************************************************************
  //Write bool Setting value to prefernce file
  //************************************************************
  public static void setSettingValue(Context ctx, String name, boolean value)
  {
	  SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
	  editor.putBoolean(name, value);
	  editor.apply();
  }

  public static void setSettingValue(Context ctx, String name, int value)
  {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
      editor.putInt(name, value);
      editor.apply();
  }
  
  //************************************************************
  //Get Setting Value from preference
  //************************************************************  
  public static String getSettingValue(Context ctx, String key)
  {
	 // Returns "" when the key is unset, which callers such as getSourceTitle must handle.
	 return PreferenceManager.getDefaultSharedPreferences(ctx).getString( key, "");
  }

    public static int getIntSettingValue(Context ctx, String key)
    {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, 0);
    }

    public static boolean getBooleanSettingValue(Context ctx, String key)
    {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean( key, false);
    }

  //************************************************************
  //If google analytics option enabled in application
  //************************************************************
  public static boolean getGASetting(Context ctx)
  {
      // Analytics counts as enabled until "GAEnabled" is explicitly stored as false.
      return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("GAEnabled", true);

  }	
  
  //*************************************************************
  //Return application version
  //*************************************************************	    
  public static String getVersion(Context ctx)
  {
	  String version;
	  
	  try 
	  {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pInfo.versionName;
      } 
	  catch (Exception e) 
	  {
            // Any failure while looking up the package info falls back to the configured version
            // string.
            version = GlobalSettings.appVersion;
      }
	  
	  if (version.length() == 0)
		  version = GlobalSettings.appVersion;	  
		  
	  return version; 
  }
  
  //*************************************************************
  //Return mobile device name (Model)
  //*************************************************************  
  public static String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  // The check is case-sensitive; with manufacturer "maker", model "maker Z1" gives "Maker Z1",
	  // and model "Z1" gives "Maker Z1" by prefixing the manufacturer.
	  if (model.startsWith(manufacturer)) {
	    return capitalize(model);
	  } else {
	    return capitalize(manufacturer) + " " + model;
	  }
  }
  
  //*************************************************************
  //return device unique id
  //*************************************************************
  public static String getDeviceId(Context ctx)
  {
	  // Kept when the telephony lookup throws; if getDeviceId itself returns null, null is
	  // returned.
	  String devId = "098097097073";
	  
	  try 
	  {
	        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	        devId = tm.getDeviceId();
	  } 
	  catch (Exception e) 
	  {
	  }
	  
	  return devId;
  }
  
  //*************************************************************
  //Capitalize first character of string
  //*************************************************************
  public static String capitalize(String s) 
  {
	  if (s == null || s.length() == 0) 
	  {
		  return "";
	  }
	  
	  char first = s.charAt(0);
	  
	  // Only the first character changes; the rest of the string keeps its case, so "pixel"
	  // becomes "Pixel".
	  if (Character.isUpperCase(first)) 
	  {
		  return s;
	  } 
	  else 
	  {
		  return Character.toUpperCase(first) + s.substring(1);
	  }
  }  
}
