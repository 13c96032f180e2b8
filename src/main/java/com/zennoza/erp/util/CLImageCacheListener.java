package com.zennoza.erp.util;

import android.graphics.Bitmap;

/**
 * No-op defaults, so a subclass overrides only the callbacks it needs.
 */
public class CLImageCacheListener {
  /**
   * Called when there was any failure
   * @param clImage
   */
  public void onFailure(CLImageInfo clImage){
    
  };

  /**
   * Called when the image cache process is sucessful
   * @param clImage
   */
  public void onSuccess(CLImageInfo clImage,Bitmap clBitmap){
    
  };
}
