/*
 * Sends deep-link URIs to a handler. The location query parameter selects a DeepLinkHandler class
 * name from the table that registerHandlers builds, and unknown locations fall back to
 * DeepLinkRouter. The chosen class is created by reflection and given the URI. If there is no URI,
 * the location is missing or empty, or the handler cannot be created, HomePageActivity is opened
 * instead.
 */
package com.selveno.presentation.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.es.CEdev.utils.deeplink.DeepLinkHandler;
import com.es.CEdev.utils.deeplink.DeepLinkRouter;
import com.es.CEdev.utils.deeplink.RegisterRouteHandler;
import com.selveno.presentation.activity.landingpage.HomePageActivity;

import app.push.Logger;

import org.koin.java.KoinJavaComponent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class RouterActivity extends AppCompatActivity {
    private Context context;
    /**
     * Maps location values to fully qualified handler class names; "register" is the only entry.
     */
    private HashMap<String, String> handlerClasses;
    private Logger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        logger = KoinJavaComponent.get(Logger.class);

        // Must run before lookupHandlerClass, which reads handlerClasses.
        registerHandlers();
        Uri uri = this.getIntent().getData();
        if (uri == null) {
            openHomePage();
            return;
        }

        String location = getLocationParam(uri);
        if (location == null || location.isEmpty()) {
            openHomePage();
            return;
        }

        String handlerClass = lookupHandlerClass(location);
        // Example: location=register maps to RegisterRouteHandler, while location=cart has no
        // entry, so the lookup returns "" and DeepLinkRouter is used.
        if (handlerClass == null || handlerClass.isEmpty()) handlerClass = DeepLinkRouter.class.getName();

        DeepLinkHandler handler = createHandler(handlerClass);
        if (handler == null) {
            openHomePage();
            return;
        }

        handler.handleDeepLink(context, uri);
    }

    private String getLocationParam(Uri uri) {
        return uri.getQueryParameter("location");
    }

    // Instantiates the handler class by reflection; returns null if that fails
    private DeepLinkHandler createHandler(String handlerClassName) {
        DeepLinkHandler handler = null;

        try {
            // The handler class needs a public no-argument constructor. Each reflection failure is
            // logged through logCaught and leaves handler null, which onCreate handles by opening
            // the home page.
            Class handlerClass = Class.forName(handlerClassName);
            Constructor constructor = handlerClass.getConstructor();
            handler = (DeepLinkHandler) constructor.newInstance();
        } catch (ClassNotFoundException e) {
            logger.logCaught("RouterActivity", 'e', e.getMessage(), true);
        } catch (NoSuchMethodException e) {
            logger.logCaught("RouterActivity", 'e', e.getMessage(), true);
        } catch (IllegalAccessException e) {
            logger.logCaught("RouterActivity", 'e', e.getMessage(), true);
        } catch (InstantiationException e) {
            logger.logCaught("RouterActivity", 'e', e.getMessage(), true);
        } catch (InvocationTargetException e) {
            logger.logCaught("RouterActivity", 'e', e.getMessage(), true);
        }

        return handler;
    }

    private String lookupHandlerClass(String location) {
        if (handlerClasses.containsKey(location)) {
            return handlerClasses.get(location);
        }

        // An unknown location returns "" rather than null; onCreate treats the two the same way.
        return "";
    }

    private void openHomePage() {
        HomePageActivity.start(context);
    }

    private void registerHandlers() {
        handlerClasses = new HashMap<String, String>();
        handlerClasses.put("register", RegisterRouteHandler.class.getName());
    }
}
