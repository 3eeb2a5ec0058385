package com.melnotix.justbe.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose names end with a common image extension.
 */
public class ImageFileFilter implements FileFilter {

	private final String[] okFileExtensions = new String[] { "jpg", "jpeg",
			"png", "gif" };

	@Override
	public boolean accept(File file) {
		for (String extension : okFileExtensions) {
			// The name must end in a dot and the extension, so "notajpg" is refused; case is ignored.
			if (file.getName().toLowerCase().endsWith("." + extension)) {
				return true;
			}
		}
		return false;
	}

}
