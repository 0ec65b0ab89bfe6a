// Stand-in for the account SDK's SapiConfiguration: keeps the fast-login features, the one value the app reads back.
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
    public List<FastLoginFeature> fastLoginFeatureList = new ArrayList<>();

    public static class Builder {
        private final SapiConfiguration configuration = new SapiConfiguration();

        public Builder(Context context) {
        }

        public Builder skin(String skin) { return this; }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) { return this; }

        public Builder setRuntimeEnvironment(Domain domain) { return this; }

        public Builder fastLoginSupport(FastLoginFeature... features) {
            configuration.fastLoginFeatureList = new ArrayList<>(Arrays.asList(features));
            return this;
        }

        public Builder setSocialBindType(BindType type) { return this; }

        public Builder initialShareStrategy(LoginShareStrategy strategy) { return this; }

        public Builder debug(boolean debug) { return this; }

        public SapiConfiguration build() { return configuration; }
    }
}
