package com.raldatia.airdrpt.helper;

import java.util.UUID;

public class ImageUtils {

	/**
	 * A new file name on every call, ending in the given extension such as ".jpg".
	 */
	public static String getUniqueImageFilename(String extension) {
		return "IMG_" + UUID.randomUUID().toString() + extension;
	}
}
