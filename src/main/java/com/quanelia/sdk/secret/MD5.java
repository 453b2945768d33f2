/*
 * Hashes a string to MD5 by handing it to EncryptUtils.md5.
 */
package com.quanelia.sdk.secret;

import com.hn669.sdk.utils.EncryptUtils;

public final class MD5 {

    private MD5() {
    }

    public static String encrypt(String value) {
        return EncryptUtils.md5(value);
    }
}
