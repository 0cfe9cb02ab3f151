/* Stand-in for PictureSelector 1.x's com.yalantis.ucrop.entity.LocalMedia (not served by the registry); see com.luck.picture.lib.model.PictureConfig. */
package com.yalantis.ucrop.entity;

/** One picked picture, the same record as the 2.x picker's; the 1.x picker as this app calls it neither crops nor compresses. */
public class LocalMedia extends com.luck.picture.lib.entity.LocalMedia {
}
