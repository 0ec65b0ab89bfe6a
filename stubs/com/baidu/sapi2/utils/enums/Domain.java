// Stand-in for the account SDK enum (no addresses).
package com.baidu.sapi2.utils.enums;

public enum Domain { DOMAIN_ONLINE, DOMAIN_QA, DOMAIN_RD }
