package com.dallania.sdkbridge.util;

/**
 * Stand-in for the config decryption that SdkConfig.readConfigJson calls: it decrypts nothing and
 * hands the text of channel.bytes on as it is.
 */
public class CreptUtil {
    public String getDec(String cipher) {
        return cipher;
    }
}
