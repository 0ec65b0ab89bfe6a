/*
 * Copies the optional integer "type" parameter from a ParamSource into
 * AgreementActivity.agreementType.
 */
package com.baidu.exp.cam.activity;

import com.baidu.iknow.yap.core.ExtraInjector;
import com.baidu.iknow.yap.core.ParamSource;

import java.util.LinkedHashMap;
import java.util.Map;

public class AgreementActivityExtraInjector implements ExtraInjector<AgreementActivity> {
    @Override
    public Map<String, Object> inject(AgreementActivity target, ParamSource source) {
        // Nothing here adds an entry, so the returned map is always empty.
        LinkedHashMap<String,Object> errors = new LinkedHashMap<String, Object>();

        Integer type = source.get(Integer.class, "type");
        // A missing or null parameter leaves the field's default in place.
        if (type != null) {
            target.agreementType = type;
        }

        return errors;
    }
}
