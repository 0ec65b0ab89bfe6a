/*
 * Copies the optional integer "page_index" parameter into MainScrollPageActivity.pageIndex.
 */
package com.baidu.exp.cam.activity;

import com.baidu.iknow.yap.core.ExtraInjector;
import com.baidu.iknow.yap.core.ParamSource;

import java.util.LinkedHashMap;
import java.util.Map;

public class MainScrollPageActivityExtraInjector implements ExtraInjector<MainScrollPageActivity> {
    @Override
    public Map<String, Object> inject(MainScrollPageActivity target, ParamSource source) {
        // No entry is ever added, so callers always get an empty map.
        LinkedHashMap<String,Object> errors = new LinkedHashMap<String, Object>();
        Integer pageIndex = source.get(Integer.class, "page_index");
        // Without the parameter, pageIndex keeps its default of 1.
        if (pageIndex != null) {
            target.pageIndex = pageIndex;
        }

        return errors;
    }
}
