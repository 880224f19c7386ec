/*
 * Abstract AndroidAgent subclass that gives empty default hooks for privacy consent, server entry
 * and role creation, so a subclass overrides only the ones it needs.
 */
package com.dallania.sdkbridge.report;

import com.dallania.sdkbridge.AndroidAgent;

public abstract class BaseSpecialAgent extends AndroidAgent {

    //隐私保护政策同意回调
    public void callPrivacyAgree() {
    }

    //进入服务器回调
    public void callEnterServer(String zoneId, String zoneName, String rolelevel, String roleId) {}

    public void callCreateRole(String zoneId, String zoneName, String rolelevel, String roleName) {}
}
