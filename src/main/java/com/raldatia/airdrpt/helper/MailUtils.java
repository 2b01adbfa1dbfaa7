/*
 * Builds a send-multiple intent for the Gmail compose screen with recipients, subject, body and
 * file attachments, and reports whether the device has any Google account. Attachments become
 * content URIs from the app's FileProvider, and the Gmail package is granted access to each URI
 * before it is added.
 */
package com.raldatia.airdrpt.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MailUtils {

public static Intent getEmailIntent(Context con, final String emailTo, final String emailCC, final String subject, final String emailText, final List<String> filePaths ){
    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
    // The explicit component sends the intent only to this activity, so that activity must be
    // installed for the intent to start.
    emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
    emailIntent.setType("text/plain");
    if(emailTo != null)
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ emailTo});
    if(emailCC != null)
        emailIntent.putExtra(Intent.EXTRA_CC, new String[]{emailCC});
    if(subject != null)
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    
    // The body goes in as a one-element string list; a null emailText still adds one null entry.
    ArrayList<String> extra_text = new ArrayList<String>();
    extra_text.add(emailText);
    
    emailIntent.putStringArrayListExtra(android.content.Intent.EXTRA_TEXT, extra_text);
    
    // A null or empty list adds no EXTRA_STREAM.
    if (filePaths != null && filePaths.size() > 0){
    	ArrayList<Uri> uris = new ArrayList<Uri>();
    	for(String file : filePaths ){
		File fileIn = new File(file);
		// getUriForFile needs the authority of the app's declared FileProvider and a file inside
		// the paths that provider shares.
		Uri u = FileProvider.getUriForFile(con, "com.raldatia.airdrpt.provider.fileprovider", fileIn);
		con.grantUriPermission("com.google.android.gm", u, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    uris.add(u);
    	}	
	    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    }
    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    
    return emailIntent;
}


public static boolean isEmailClientConfigured(Context con){
    Boolean accountExist = false;
    // The result is true only when at least one account of type com.google exists.
    Account[] accounts = AccountManager.get(con).getAccountsByType("com.google");
    if (accounts != null && accounts.length > 0 )
    	accountExist = true;
    return accountExist;
}



}
