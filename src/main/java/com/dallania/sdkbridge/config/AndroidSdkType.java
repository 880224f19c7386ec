/*
 * Lists SDK agent kinds, matched by constant name against channel config entries.
 */
package com.dallania.sdkbridge.config;

public enum AndroidSdkType {
    None,
    IOS,
    TapTap,
    KuaiShouAccount,
    KuaiShouPay;
}
