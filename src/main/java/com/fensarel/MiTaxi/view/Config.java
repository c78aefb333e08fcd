/*
 * Public static tags that name the app's screens and fragments; UIManager uses triptag both as the
 * fragment tag and as the back stack entry name.
 */
package com.fensarel.MiTaxi.view;

public class Config {

	/**
	 * The fields are not final, so any code can reassign them at runtime and change the tag that
	 * every later lookup uses.
	 */
	public static String hometag = "Home";
	public static String waitingTag = "waiting";
	public static String routeTag = "route";
	public static String completeTag = "complete";
	/**
	 * confirmedTag ("confirm") and confirmtag ("Confirmscreen") are separate tags and cannot be
	 * swapped.
	 */
	public static String confirmedTag = "confirm";
	public static String Menutag = "Menu";
	public static String profiletag = "Profile";
	public static String logintag="Login";
	public static String registertag="Register";
	public static String confirmtag="Confirmscreen";
	public static String secondRequesttag="SecondRequestScreen";
	public static String edittag="Edit";
	public static String scheduletag="Schedule";
	public static String helptag="Help";
	public static String triptag="trip";
	public static String resetpasswordtag="repassword";
	public static String historytag="History";
	public static String historycontenttag="TripHistoryDetailsFragment";
}
