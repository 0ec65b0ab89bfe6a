/*
 * Holds the API host, long-connection host and environment name, with equality and hash based only
 * on version.
 */
package com.baidu.exp.cam.core.support;

public class DomainConfig {

    public long version;
    public String host;
    public String lcsHost;
    public String env;

    public DomainConfig(){}

    public DomainConfig(String env, String host, String lcsHost) {
        this.host = host;
        this.lcsHost = lcsHost;
        this.env = env;
    }

    @Override
    public boolean equals(Object domain) {
        // host, lcsHost and env are ignored here. Two configs built by the three-argument
        // constructor both keep version 0, so they compare equal whatever their hosts.
        if (this == domain) {
            return true;
        }
        if (domain == null || getClass() != domain.getClass()) {
            return false;
        }

        DomainConfig that = (DomainConfig) domain;

        if (version != that.version) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return (int) (version ^ (version >>> 32));
    }
}
