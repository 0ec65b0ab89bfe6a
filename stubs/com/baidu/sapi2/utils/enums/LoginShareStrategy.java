// Stand-in for the account SDK enum.
package com.baidu.sapi2.utils.enums;

public enum LoginShareStrategy { SILENT }
