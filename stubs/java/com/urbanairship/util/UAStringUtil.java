// Stand-in for Airship's UAStringUtil (not served): the Base64 decode helper.
package com.urbanairship.util;

import android.util.Base64;

import androidx.annotation.NonNull;

public abstract class UAStringUtil {

    /** Decodes a Base64 (default alphabet) string to its bytes. */
    @NonNull
    public static byte[] base64Decode(@NonNull String encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }
}
