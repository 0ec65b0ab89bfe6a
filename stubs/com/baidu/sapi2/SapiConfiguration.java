// Stand-in for the account SDK's SapiConfiguration: stores the builder's values.
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.BindType;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SapiConfiguration {
    public List<FastLoginFeature> fastLoginFeatureList;
    public Context context;
    public String skin, tpl, appId, appSignKey;
    public Domain environment;
    public BindType socialBindType;
    public LoginShareStrategy loginShareStrategy;
    public boolean debug;

    public static class Builder {
        private final SapiConfiguration c = new SapiConfiguration();

        public Builder(Context context) {
            c.context = context;
            c.fastLoginFeatureList = new ArrayList<>();
        }

        public Builder skin(String skin) { c.skin = skin; return this; }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            c.tpl = tpl; c.appId = appId; c.appSignKey = appSignKey;
            return this;
        }

        public Builder setRuntimeEnvironment(Domain domain) { c.environment = domain; return this; }

        public Builder fastLoginSupport(FastLoginFeature... features) {
            c.fastLoginFeatureList = new ArrayList<>(Arrays.asList(features));
            return this;
        }

        public Builder setSocialBindType(BindType type) { c.socialBindType = type; return this; }

        public Builder initialShareStrategy(LoginShareStrategy strategy) { c.loginShareStrategy = strategy; return this; }

        public Builder debug(boolean debug) { c.debug = debug; return this; }

        public SapiConfiguration build() { return c; }
    }
}
