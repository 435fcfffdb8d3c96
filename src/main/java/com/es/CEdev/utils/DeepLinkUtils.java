/*
 * Builds a registration deep link that carries the stored user id as a referral code, and
 * recognises launch URIs by a marker substring.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.es.CEdev.R;
import app.controller.ContractorAssistController;
import org.koin.java.KoinJavaComponent;

public class DeepLinkUtils
{

    public static String buildRegistrationLink(final @NonNull Context context)
    {
        String referralCode = String
                .valueOf(KoinJavaComponent.get(ContractorAssistController.class).getStoredUserId());
        return String.format(
                "https://%1$s/deeplink?location=register&referral_code=%2$s",
        context.getString(R.string.deep_link_host),
                referralCode);
    }

    public static boolean isLaunchGmUri(final Uri uri)
    {
        // Matches anywhere in the full URI text and is case-sensitive. A null URI gives false.
        return uri != null && uri.toString().contains("LaunchGM");

    }

}
