/*
 * Keeps barcode formatting rules available and applies them to scanned barcodes. The rules come
 * either from persisted settings through loadRules or from a network fetch. A fetched set is
 * written both to storage and to the rules field, and formatBarcode reads that field. Each fetch
 * outcome is pushed to one of three PublishSubjects on observeScheduler: success carries the rules
 * object, while error and unauthorized carry a message string. Since rules starts out null,
 * callers should run loadRules or fetchRules before formatting.
 */
package app.controller;

import android.content.Context;

import com.es.CEdev.utils.BarcodeValidator;
import com.es.CEdev.utils.HttpErrorUtils;
import com.es.CEdev.utils.SettingsStore;
import com.selveno.domain.models.barcodeRules.BarcodeRules;

import app.callback.BarcodeService;
import app.push.Logger;

import org.koin.java.KoinJavaComponent;

import rx.Scheduler;
import rx.Subscriber;
import rx.subjects.PublishSubject;

import java.util.Locale;

import okhttp3.Interceptor;

public class BarcodeRulesManager {

    private Context context;
    public Logger logger;

    private SettingsStore rulesStorage;

    public PublishSubject successSubject;
    public PublishSubject errorSubject;
    public PublishSubject unauthorizedSubject;

    public Interceptor interceptor;
    public Scheduler subscribeScheduler;
    public Scheduler observeScheduler;
    /**
     * Null until loadRules finds stored rules or fetchRules receives a complete response;
     * formatBarcode hands it to BarcodeValidator as-is.
     */
    public BarcodeRules rules;

    public BarcodeRulesManager(Context context, Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.context = context;
        this.rulesStorage = KoinJavaComponent.get(SettingsStore.class);
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        successSubject = PublishSubject.create();
        errorSubject = PublishSubject.create();
        unauthorizedSubject = PublishSubject.create();
        logger = KoinJavaComponent.get(Logger.class);
        interceptor = KoinJavaComponent.get(Interceptor.class);
    }

    /**
     * The barcode must be non-null, because it is upper-cased before any other check. The "DMI"
     * test is case-insensitive, so "abcdmi12" also returns "dmi".
     */
    public String formatBarcode(String barcode) {
        // DMI barcodes are not run through the rules
        if (barcode.toUpperCase(Locale.ROOT).contains("DMI")) {
            return "dmi";
        }

        // Any exception from the validator is printed and swallowed, and the unmodified input
        // barcode is returned instead.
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

    public void fetchRules() {
        // The service is resolved from Koin on each call, so every call starts a new request and
        // subscription.
        KoinJavaComponent.get(BarcodeService.class).fetchBarcodeMetadata()
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new Subscriber<BarcodeRules>() {
            @Override
            public void onNext(BarcodeRules body) {
                BarcodeRules rulesResponse = body;

                // A response missing either rules or formats is reported as an error and leaves
                // both the stored and the in-memory rules untouched.
                if (rulesResponse.data.rules == null || rulesResponse.data.formats == null) {
                    BarcodeRulesManager.this.errorSubject.onNext("Empty data coming from server.");
                    BarcodeRulesManager.this.logger.logCaught("FAILURE_BARCODE_RULES_RESPONSE", 'e', "Empty data coming from server." , true);
                } else {

                    // The old stored rules are cleared before the new set is saved. successSubject
                    // subscribers are notified before the save and before the rules field is
                    // assigned.
                    clearStoredRules();
                    BarcodeRulesManager.this.successSubject.onNext(rulesResponse);
                    rulesStorage.saveBarcodeRules(context, rulesResponse);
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
                // Unauthorized or forbidden failures go to unauthorizedSubject and all others to
                // errorSubject. Both carry the throwable's message, which can be null.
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
            fetchRules();
        } else {
            rules = rulesStorage.getBarcodeRules(context);
        }
    }
}
