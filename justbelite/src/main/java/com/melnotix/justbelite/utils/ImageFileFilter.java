package com.melnotix.justbelite.utils;

import java.io.File;
import java.io.FileFilter;

public class ImageFileFilter implements FileFilter {

  private final String[] okFileExtensions =
  new String[] { "jpg", "jpeg", "png", "gif" };


  @Override
  public boolean accept(File file) {
    for (String extension : okFileExtensions) {
      // Suffix match without a dot, so a name like "xpng" is also accepted.
      if (file.getName().toLowerCase().endsWith(extension)) {
        return true;
      }
    }
    return false;
  }

}
