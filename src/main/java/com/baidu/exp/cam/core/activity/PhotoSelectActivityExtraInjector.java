/*
 * Copies option values from a parameter source into PhotoSelectActivity's package-visible fields,
 * one key at a time. A key that yields null leaves its field at the activity's default. The
 * returned map is created empty and nothing here adds to it.
 */
package com.baidu.exp.cam.core.activity;

import com.baidu.iknow.yap.core.ExtraInjector;
import com.baidu.iknow.yap.core.ParamSource;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhotoSelectActivityExtraInjector implements ExtraInjector<PhotoSelectActivity> {
    @Override
    public Map<String, Object> inject(PhotoSelectActivity targetObject, ParamSource ext) {
        Map<String, Object> missingMap = new LinkedHashMap<String, Object>();

        Boolean cropFlag = ext.get(Boolean.class, PhotoSelectActivity.INPUT_KEY_CROP_FLAG);
        if (null != cropFlag) {
            targetObject.cropFlag = cropFlag;
        }

        Integer dialogTitleRes = ext.get(Integer.class, PhotoSelectActivity.INPUT_KEY_TITLE);
        if (null != dialogTitleRes) {
            targetObject.dialogTitleRes = dialogTitleRes;
        }

        Integer type = ext.get(Integer.class, PhotoSelectActivity.PHOTO_SELECT_TYPE);
        if (null != type) {
            targetObject.photoSelectType = type;
        }

        Boolean fromArticle = ext.get(Boolean.class, PhotoSelectActivity.INPUT_KEY_ARTICLE);
        if (null != fromArticle) {
            targetObject.inputFromArticle = fromArticle;
        }

        // Unlike the other keys, this one is a string literal rather than a constant on the
        // activity.
        Integer maxPhotoNum = ext.get(Integer.class, "max_photo_num");
        if (null != maxPhotoNum) {
            targetObject.maxPhotoNum = maxPhotoNum;
        }

        return missingMap;
    }
}
