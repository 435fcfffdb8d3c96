/*
 * Top-level phone helpers, callable from Java as PhoneUtils, that format a number for display,
 * strip its separators and build a dial intent. Both text helpers return the input unchanged if
 * the platform call throws.
 */
@file:JvmName("PhoneUtils")

package com.es.CEdev.utils

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.telephony.PhoneNumberUtils
import java.util.Locale

fun formatPhoneNumber(phone:String): String {
    var tempString_ = phone
    try{
        // Lollipop and later format by the default locale's country.
        tempString_ = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PhoneNumberUtils.formatNumber(phone, Locale.getDefault().country)
        }else{
            PhoneNumberUtils.formatNumber(phone)
        }
    }catch (e:java.lang.Exception){

    }
    return tempString_
}
fun createDialIntent(phoneNumber:String):Intent{
    return Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
}

fun stripPhoneSeparators(phone: String): String {
    return try {
        PhoneNumberUtils.stripSeparators(phone)
    } catch (e: Exception) {
        phone
    }
}
