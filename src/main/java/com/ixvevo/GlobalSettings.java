/*
 * Static, mutable configuration read elsewhere in the app: server addresses, fallback values and
 * thresholds. Several URLs are built by concatenating fields when the class is initialised.
 * UserFunctions uses appVersion as its version fallback, versionChecker as its update endpoint,
 * and preCode with postCode when building its secret.
 */
package com.ixvevo;

//Global settings class
//You can change settings by changing values of public value in this class
public class GlobalSettings 
{	
	public static String baseURL 		= "http://suggest.example/";				//The base url (root or subdir) for API files
	public static String versionChecker = "http://suggest.example/version.php";	//The location of version file


	public static String packageName	= "com.ixvevo";
	/**
	 * Fallback returned by UserFunctions.getVersion when the installed package's version name
	 * cannot be read or is empty.
	 */
	public static String appVersion		= "2.0.1";
	
	/**
	 * Prepended and appended around the device id and timestamp that createSecret hashes, so the
	 * hash changes if either value changes.
	 */
	public static String preCode 		= "com_";
	public static String postCode		= "_ixvevo";

	public static String noImageLarge = "http://suggest.example/no_image.jpg";
	public static String noImageSmall = "http://suggest.example/no_image.jpg";
	
	public static String domainUrl = "https://service.example";
	public static String apiPath = "/api";
	/**
	 * Computed once when the class is initialised, so assigning a new domainUrl later leaves
	 * apiURL, privacyUrl and aboutUrl pointing at the old domain.
	 */
	public static String apiURL = domainUrl + apiPath;

	public static int placesHistoryLimitPerPage = 30;

	public static String helpShownKey = "help_shown";
	public static int splashScreenDuration = 2000;

	
	/**
	 * Ends with an empty _locale= value, so a locale code must be appended before the URL is
	 * complete.
	 */
	public static String privacyUrl = domainUrl + "/privacy?mobile=android&_locale=";
	public static String aboutUrl = domainUrl + "/about?mobile=android&_locale=";


	// Days and launches after installation before the rating prompt is shown.
	
	public static int daysUntilRatingPrompt = 3;
	public static int launchesUntilRatingPrompt = 3;

	public static int daysForRatingRemind = 2;
	public static int launchesForRatingRemind = 2;


	public static boolean enableApiLog = false;

	public static String apiVersion = "2.0.1";

	public static boolean staticNotification = false;

}
