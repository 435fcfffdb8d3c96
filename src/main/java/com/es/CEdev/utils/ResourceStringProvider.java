/*
 * Supplies API settings from string resources: base URL, API key, user agent, locale, token and
 * client id. It also joins URL, path and query parts through format resources. Each build method
 * uses a single-argument format when its first part is blank, so that part is dropped from the
 * result.
 */
package com.es.CEdev.utils;

import android.content.Context;

import com.es.CEdev.R;
import app.api.ApiEndpoints;

public class ResourceStringProvider implements ApiEndpoints
{
    private Context context;

    public ResourceStringProvider(Context context)
    {
        this.context = context;
    }

    @Override
    public String getBaseUrl()
    {
        return context.getString(R.string.base_url);
    }

    @Override
    public String getApiKey()
    {
        return context.getString(R.string.api_key);
    }

    @Override
    public String getUserAgent()
    {
        return context.getString(R.string.user_agent);
    }

    @Override
    public String getLocale()
    {
        return context.getString(R.string.locale);
    }

    @Override
    public String buildUrl(String base_url, String path)
    {
        // Blank means empty after trim, so "  " uses url_format_single with only the path.
        // base_url must not be null, and a non-blank value is passed to url_format untrimmed.
        if (base_url.trim().isEmpty())
        {
            return context.getString(R.string.url_format_single, path);
        }
        else
        {
            return context.getString(R.string.url_format, base_url, path);
        }
    }

    @Override
    public String getToken()
    {
        return context.getString(R.string.token);
    }

    @Override
    public String buildPath(String path1, String path2)
    {
        // Makes the same blank check as buildUrl, choosing between the path formats.
        if (path1.trim().isEmpty())
        {
            return context.getString(R.string.path_format_single, path2);
        }
        else
        {
            return context.getString(R.string.path_format, path1, path2);
        }
    }

    @Override
    public String getClientId()
    {
        return context.getString(R.string.client_id);
    }

    @Override
    public String buildQuery(String query1, String query2)
    {
        // Makes the same blank check for queries. query1 must not be null.
        if (query1.trim().isEmpty())
        {
            return context.getString(R.string.query_format_single, query2);
        }
        else
        {
            return context.getString(R.string.query_format, query1, query2);
        }
    }
}
