/*
 * Immutable flag that doRequest reads to allow or deny the WebSocket path.
 */
package com.baidu.decode;

public class SwitchConfig {
    private boolean enabled;
    public SwitchConfig(boolean enabled) {
        this.enabled = enabled;
    }
    public boolean isEnabled() {
        return enabled;
    }
}
