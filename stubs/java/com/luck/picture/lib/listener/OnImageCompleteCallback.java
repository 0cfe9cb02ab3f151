/* Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served by the registry); see PictureSelectionModel. */
package com.luck.picture.lib.listener;

/** Told when a long image has loaded; this stand-in has no long-image view that needs it. */
public interface OnImageCompleteCallback {
}
