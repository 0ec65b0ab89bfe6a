// Stand-in for the account SDK's SapiAccountManager: keeps the configuration; no session exists
// unless a test places one in the private field; it contacts no host and reports no success.
package com.baidu.sapi2;

public class SapiAccountManager {
    public interface SilentShareListener {
        void onSilentShare();
    }

    private static SapiAccountManager instance;
    private static SilentShareListener silentShareListener;
    private final SapiAccountService accountService = new SapiAccountService();
    private SapiConfiguration configuration;
    private SapiAccount session;

    public static synchronized SapiAccountManager getInstance() {
        if (instance == null) {
            instance = new SapiAccountManager();
        }
        return instance;
    }

    public static void registerSilentShareListener(SilentShareListener listener) {
        silentShareListener = listener;
    }

    public void init(SapiConfiguration configuration) {
        this.configuration = configuration;
    }

    public SapiConfiguration getSapiConfiguration() {
        return configuration;
    }

    public SapiAccount getSession() {
        return session;
    }

    public String getSession(String key) {
        return session == null || !"bduss".equals(key) ? null : session.bduss;
    }

    public boolean isLogin() {
        return session != null;
    }

    public void logout() {
        session = null;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }
}
