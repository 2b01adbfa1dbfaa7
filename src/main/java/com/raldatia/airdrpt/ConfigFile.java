/*
 * Holds constants for the whole application: the application's authentication user name and
 * password, the folders where reports are stored, and the address crash reports are sent to.
 */
package com.raldatia.airdrpt;

import java.io.File;

public class ConfigFile
{
	//************************************ Config file for the application *************************************
	//************************************************************************************************************
	//************************************************************************************************************

	//****************************************** Identification ***************************************
	
	public static final String APP_AUTH_USR_NAME = "APP_AUTH_USER_NAME_PLACEHOLDER";
	public static final String APP_AUTH_USR_PWD = "APP_AUTH_PASSWORD_PLACEHOLDER";
	
	//****************************************** Files Management *************************************
	public static final String REPORTS_ROOT_FOLDER = "reports";
	/**
	 * Relative path built with the platform separator; on Android, with its "/" separator, it
	 * gives "reports/new_report".
	 */
	public static final String NEW_REPORT_PATH = REPORTS_ROOT_FOLDER + File.separator + "new_report";
	
	//***************************************** Crash Report Management *******************************
	
	public static final String crash_report_send_to_email = "crash.reports@mail.example";
}
