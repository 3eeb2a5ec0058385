package com.melnotix.justbelite.utils;

import java.io.File;
import java.io.FileFilter;

public class ImageFileFilter implements FileFilter {

  private final String[] okFileExtensions =
  new String[] { "jpg", "jpeg", "png", "gif" };


  @Override
  public boolean accept(File file) {
    for (String extension : okFileExtensions) {
      // The name must end in a dot and the extension, so a name like "xpng" is refused.
      if (file.getName().toLowerCase().endsWith("." + extension)) {
        return true;
      }
    }
    return false;
  }

}
