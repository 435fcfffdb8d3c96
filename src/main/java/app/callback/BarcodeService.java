/*
 * Declares a single Retrofit GET that fetches barcode rules metadata from a path relative to the
 * base URL.
 */
package app.callback;

import com.selveno.domain.models.barcodeRules.BarcodeRules;

import rx.Observable;

import retrofit2.http.GET;

public interface BarcodeService {

    @GET("api/barcode/metadata")
    Observable<BarcodeRules> fetchBarcodeMetadata();
}
