/*
 * Manages the cache's documents directory, which both methods create when it is missing. One
 * method deletes the files in it; the other copies a file into it under the same name and returns
 * the copy's path.
 */
package com.raldatia.airdrpt.helper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class PhotoCacheHelper {

	public static void clearAllPhotosFromCache(Context context){
		
		File cacheFolderRoot = new File(context.getCacheDir() + File.separator + "documents");
		if(!cacheFolderRoot.exists())
			cacheFolderRoot.mkdir();
		    
		// Only entries directly inside documents are deleted; File.delete removes a subdirectory
		// only when it is empty.
		if(cacheFolderRoot != null && cacheFolderRoot.list() != null && cacheFolderRoot.list().length > 0){
			for (File file : cacheFolderRoot.listFiles()) {
				file.delete();
			}
		} else
		return;
	}
	
	public static String addFileToCache(Context context, String originalFilePath){
        // Make sure the documents cache directory exists.
		File cacheFolderRoot = new File(context.getCacheDir() + File.separator + "documents");
        if(!cacheFolderRoot.exists())
        	cacheFolderRoot.mkdir();
        
        // Only the last path segment is kept, so source files with the same name map to the same
        // cache path.
        String fileName = new File(originalFilePath).getName();
        
        File cacheFile = new File(context.getCacheDir() + File.separator + "documents" + File.separator + fileName);
        
       
        try {
        	FileUtils.copyFile(new File(originalFilePath), cacheFile);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(PhotoCacheHelper.class.getSimpleName(), "Error adding file to cache : "+ e.getMessage());
		}
        
		// The cache path is returned whether or not the copy succeeded; a failure is only logged.
		return cacheFile.getAbsolutePath();
	}
}
