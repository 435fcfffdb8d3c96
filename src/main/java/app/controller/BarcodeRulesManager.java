package app.controller;

import android.content.Context;

import com.es.CEdev.utils.BarcodeValidator;
import com.es.CEdev.utils.HttpErrorUtils;
import com.es.CEdev.utils.SettingsStore;
import com.selveno.domain.models.barcodeRules.BarcodeRules;

import app.callback.BarcodeService;
import app.push.Logger;

import i.a.f.a_2;

import j.g_2;
import j.j_2;
import j.r.b_2;

import java.util.Locale;

import okhttp3.Interceptor;

/**
 * Keeps the current barcode rules and reports fetch outcomes through three subjects.
 */
public class BarcodeRulesManager {

    private Context context;
    public Logger logger;

    private SettingsStore rulesStorage;

    public b_2 successSubject;
    public b_2 errorSubject;
    public b_2 unauthorizedSubject;

    public Interceptor interceptor;
    public g_2 subscribeScheduler;
    public g_2 observeScheduler;
    public BarcodeRules rules;

    public BarcodeRulesManager(Context context, g_2 subscribeScheduler, g_2 observeScheduler) {
        this.context = context;
        this.rulesStorage = a_2.a(SettingsStore.class);
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        successSubject = b_2.P();
        errorSubject = b_2.P();
        unauthorizedSubject = b_2.P();
        logger = a_2.a(Logger.class);
        interceptor = a_2.a(Interceptor.class);
    }

    public String formatBarcode(String barcode) {
        // DMI barcodes are not run through the rules
        if (barcode.toUpperCase(Locale.ROOT).contains("DMI")) {
            return "dmi";
        }

        // If formatting throws, the input is returned unchanged; rules stays null until loadRules
        // or a successful fetch sets it.
        try {
            barcode = BarcodeValidator.formatBarcode(this.rules, barcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return barcode;
    }

    public void clearStoredRules() {
        rulesStorage.clearBarcodeRules(context);
    }

    /**
     * Each response or error is reported to exactly one of successSubject, errorSubject or
     * unauthorizedSubject.
     */
    public void fetchRules() {
        a_2.a(BarcodeService.class).fetchBarcodeMetadata()
                .J(subscribeScheduler)
                .y(observeScheduler)
                .E(new j_2<BarcodeRules>() {
            @Override
            public void onNext(BarcodeRules body) {
                BarcodeRules rulesResponse = body;

                // A response missing rules or formats leaves both the stored and the in-memory
                // rules untouched.
                if (rulesResponse.data.rules == null || rulesResponse.data.formats == null) {
                    BarcodeRulesManager.this.errorSubject.onNext("Empty data coming from server.");
                    BarcodeRulesManager.this.logger.logCaught("FAILURE_BARCODE_RULES_RESPONSE", 'e', "Empty data coming from server." , true);
                } else {

                    // Subscribers to successSubject are notified before the response is stored and
                    // before this.rules changes.
                    clearStoredRules();
                    BarcodeRulesManager.this.successSubject.onNext(rulesResponse);
                    rulesStorage.setBarcodeRules(context, rulesResponse);
                    BarcodeRulesManager.this.rules = rulesResponse;

                    BarcodeRulesManager.this.logger.logTagged("SUCCESS_BARCODE_RULES_RESPONSE", 'v', "onNext successful");
                }
            }

            @Override
            public void onCompleted() {
                BarcodeRulesManager.this.logger.logTagged("BARCODE_RULES_RESPONSE", 'v', "onComplete");
            }

            @Override
            public void onError(Throwable e) {
                // Unauthorized or forbidden failures are kept apart from other errors.
                if (HttpErrorUtils.isUnauthorizedOrForbidden(e)) {
                    BarcodeRulesManager.this.unauthorizedSubject.onNext(e.getMessage());
                    BarcodeRulesManager.this.logger.logCaught("FAILURE_UNAUTHORIZED_BARCODE_RULES_RESPONSE", 'e', e.getMessage(), true);
                } else {
                    BarcodeRulesManager.this.errorSubject.onNext(e.getMessage());
                    BarcodeRulesManager.this.logger.logCaught("FAILURE_BARCODE_RULES_RESPONSE", 'e', e.getMessage(), true);
                }
            }
        });
    }

    // Uses the stored rules if present, otherwise fetches them from the server
    public void loadRules() {
        if (rulesStorage.getBarcodeRules(context) == null) {
            // The fetch is asynchronous, so rules may still be null when this method returns.
            fetchRules();
        } else {
            rules = rulesStorage.getBarcodeRules(context);
        }
    }
}
