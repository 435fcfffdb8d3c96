package app.controller;

import android.content.Context;

import com.es.CEdev.utils.PreferencesStore;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selveno.domain.models.claims.Claim;
import com.selveno.domain.models.claims.ClaimBodyPostModel;
import com.selveno.domain.models.claims.ClaimModelData;
import com.selveno.domain.models.claims.ClaimsModelData;
import com.selveno.domain.models.claims.SubmitClaimResult;
import com.selveno.domain.models.claims.WarrantyDefectCode;
import com.selveno.domain.models.userInfo.UserSession;

import app.api.response.ErrorDetail;
import app.api.response.IdBody;
import app.api.response.IdResponse;
import app.api.response.TransferEmailResponse;
import app.auth.model2.LoginRequest;
import app.callback.WarrantyClaimService;
import app.config2.AppConfig;
import app.push.Logger;
import app.store.claim.ClaimDao;

import org.koin.java.KoinJavaComponent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Keeps the warranty claim forms in step with the claim service and with the drafts stored on the
 * device. Every request answers on one of the subjects below, on the main thread; the screens
 * subscribe to the subject before they start the request.
 */
public class ClaimSyncManager {
    private static final String TAG = "ClaimSyncManager";

    private final Context context;
    private final Logger logger;
    private Claim activeClaim;

    /** Claim-service login: the new token (String), or the error. */
    public PublishSubject<Object> loginSuccess = PublishSubject.create();
    public PublishSubject<Object> loginFailure = PublishSubject.create();

    /** First save of a claim: the id the claim service gave it, or an error message. */
    public PublishSubject<String> claimCreated = PublishSubject.create();
    public PublishSubject<Object> claimCreateError = PublishSubject.create();

    /** Save of a claim the service already has: the claim as stored there, or an error message. */
    public PublishSubject<Object> claimUpdated = PublishSubject.create();
    public PublishSubject<Object> claimUpdateError = PublishSubject.create();

    /** Submit for review: the result, the service's errors, or that the account may not submit. */
    public PublishSubject<SubmitClaimResult> submitResult = PublishSubject.create();
    public PublishSubject<ErrorResponse> submitError = PublishSubject.create();
    public PublishSubject<Object> submitUnavailable = PublishSubject.create();

    /** Transfer code e-mail of a saved claim (TransferEmail), or an error message. */
    public PublishSubject<Object> transferEmailLoaded = PublishSubject.create();
    public PublishSubject<Object> transferEmailError = PublishSubject.create();

    /** Defect codes of a part, or the signal that none could be loaded. */
    public PublishSubject<Object> defectCodesSubject = PublishSubject.create();
    public PublishSubject<Object> causalSubject = PublishSubject.create();

    /** Claim imported by transfer code (ClaimModelData), or the error message. */
    public PublishSubject<Object> claimResults = PublishSubject.create();
    public PublishSubject<Object> errorMessages = PublishSubject.create();

    /** The user's claims at the claim service (ClaimsModelData); remoteClaims keeps the last list. */
    public PublishSubject<Object> claimsLoaded = PublishSubject.create();
    public PublishSubject<Object> claimsFailed = PublishSubject.create();
    public BehaviorSubject<Object> remoteClaims = BehaviorSubject.create();

    public ClaimSyncManager(Context context) {
        this.context = context;
        this.logger = KoinJavaComponent.get(Logger.class);
    }

    private WarrantyClaimService service() {
        return KoinJavaComponent.get(WarrantyClaimService.class);
    }

    private PreferencesStore preferences() {
        return KoinJavaComponent.get(PreferencesStore.class);
    }

    private ClaimDao claimDao() {
        return KoinJavaComponent.get(ContractorAssistController.class).database.scanListDao();
    }

    private <T> Observable<T> onMainThread(Observable<T> request) {
        return request.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Logs in to the claim service with the user's credentials; the answer carries the token
     * that later submits send.
     */
    public void login(LoginRequest request) {
        onMainThread(service().authenticateWarranty(request)).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logger.logCaught(TAG, 'e', e.getMessage(), true);
                loginFailure.onNext(errorMessage(e));
            }

            @Override
            public void onNext(Object response) {
                logger.logTagged(TAG, 'v', "onSuccess/login");
                loginSuccess.onNext(readToken(response));
            }
        });
    }

    /**
     * The token of an authenticate answer: {"data": {"token": "..."}}.
     */
    private String readToken(Object response) {
        if (response instanceof Map) {
            Object data = ((Map<?, ?>) response).get("data");
            if (data instanceof Map && ((Map<?, ?>) data).get("token") != null) {
                return String.valueOf(((Map<?, ?>) data).get("token"));
            }
        }
        return null;
    }

    public void createClaim(ClaimBodyPostModel body) {
        onMainThread(service().saveClaim(body)).subscribe(new Subscriber<IdResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logger.logCaught(TAG, 'e', e.getMessage(), true);
                claimCreateError.onNext(errorMessage(e));
            }

            @Override
            public void onNext(IdResponse response) {
                claimCreated.onNext(response.idData.id);
            }
        });
    }

    public void updateClaim(ClaimBodyPostModel body) {
        onMainThread(service().updateUserClaim(body, body.claim.claimId)).subscribe(new Subscriber<ClaimModelData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logger.logCaught(TAG, 'e', e.getMessage(), true);
                claimUpdateError.onNext(errorMessage(e));
            }

            @Override
            public void onNext(ClaimModelData response) {
                claimUpdated.onNext(response.claimModel);
            }
        });
    }

    /**
     * Submits with the claim-service token. A 403 means the account may not submit claims; any
     * other failure answers with the service's errors.
     */
    public void submitClaim(String token, ClaimBodyPostModel body) {
        onMainThread(service().submitClaim(token, body)).subscribe(new Subscriber<SubmitClaimResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logger.logCaught(TAG, 'e', e.getMessage(), true);
                if (e instanceof HttpException && ((HttpException) e).code() == 403) {
                    submitUnavailable.onNext(e.getMessage());
                } else {
                    submitError.onNext(errorResponse(e));
                }
            }

            @Override
            public void onNext(SubmitClaimResult result) {
                // A submitted draft is the server's claim now, so its row on the device goes.
                if (body.claim.idPrimaryKey != null) deleteClaim(body.claim);
                submitResult.onNext(result);
            }
        });
    }

    public void requestTransferEmail(String claimId) {
        IdBody body = new IdBody();
        body.id = claimId;
        onMainThread(service().generateTransferCode(body)).subscribe(new Subscriber<TransferEmailResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logger.logCaught(TAG, 'e', e.getMessage(), true);
                transferEmailError.onNext(errorMessage(e));
            }

            @Override
            public void onNext(TransferEmailResponse response) {
                transferEmailLoaded.onNext(response.transferEmail);
            }
        });
    }

    /**
     * Imports a claim another user transferred. The error message keeps the HTTP status, so a
     * code that is not known reads "HTTP 404 ...".
     */
    public void retrieveClaim(String transferCode) {
        onMainThread(service().importClaimByTransferCode(transferCode)).subscribe(new Subscriber<ClaimModelData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                logger.logCaught(TAG, 'e', e.getMessage(), true);
                errorMessages.onNext(String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(ClaimModelData response) {
                claimResults.onNext(response);
            }
        });
    }

    /**
     * The claims the user keeps at the claim service, by the e-mail the user signed in with.
     */
    public void fetchClaims() {
        String email = preferences().getLastEmailUsedToSignIn(context);
        onMainThread(service().fetchUserClaims(Collections.singletonList(getManufacturer()), email))
                .subscribe(new Subscriber<ClaimsModelData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        claimsFailed.onNext(e);
                    }

                    @Override
                    public void onNext(ClaimsModelData response) {
                        remoteClaims.onNext(response);
                        claimsLoaded.onNext(response);
                    }
                });
    }

    /**
     * Loads the defect codes of the causal part. With no codes, or when they cannot be loaded,
     * causalSubject tells the form to offer only the placeholder.
     */
    public void syncPart(String partId) {
        onMainThread(service().fetchDefectCodes(Collections.singletonList(getManufacturer()), Collections.singletonList(partId)))
                .subscribe(new Subscriber<WarrantyDefectCode>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.logCaught(TAG, 'e', e.getMessage(), true);
                        causalSubject.onNext(e);
                    }

                    @Override
                    public void onNext(WarrantyDefectCode response) {
                        defectCodesSubject.onNext(response.data);
                    }
                });
    }

    /**
     * Stores the claim as a draft on the device: a new row the first time, the same row after.
     * Runs on the caller's thread, which must not be the main thread.
     */
    public void saveClaimLocally(Claim claim) {
        if (claim.idPrimaryKey == null) {
            claim.idPrimaryKey = claimDao().insertClaim(claim);
        } else {
            claimDao().updateClaim(claim);
        }
    }

    /**
     * The drafts stored on the device. Runs on the caller's thread, which must not be the main
     * thread.
     */
    public List<Claim> getLocalClaims() {
        return claimDao().getAllClaims();
    }

    public void deleteClaim(final Claim claim) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                claimDao().deleteClaim(claim);
            }
        }).start();
    }

    public void setActiveClaim(Claim claim) {
        this.activeClaim = claim;
    }

    public Claim getActiveClaim() {
        return activeClaim;
    }

    /**
     * A reference for a new claim, from the time it is started: "CA" + yyMMddHHmmss.
     */
    public String newReferenceNumber() {
        return "CA" + new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
    }

    public String getManufacturer() {
        return AppConfig.manufacturer.first;
    }

    /**
     * The claim tools are offered in every market.
     */
    public boolean isEnabled() {
        return true;
    }

    public boolean isSubmitEnabled() {
        return isEnabled();
    }

    /**
     * True once claim-service credentials with a token are stored, so the settings card needs no
     * attention flag.
     */
    public boolean isHidden() {
        UserSession credentials = preferences().getServiceBenchCredentials(context);
        return credentials != null && credentials.billingAddress != null;
    }

    /**
     * Claims can be imported by a signed-in user only.
     */
    public boolean hasClaimAccess() {
        String email = preferences().getLastEmailUsedToSignIn(context);
        return email != null && !email.isEmpty();
    }

    /**
     * The first error of the service's answer, or the failure's own message.
     */
    private String errorMessage(Throwable e) {
        ErrorResponse response = errorResponse(e);
        if (response.errors.size() > 0 && response.errors.get(0).detail != null) {
            return response.errors.get(0).detail;
        }
        return e.getMessage();
    }

    private ErrorResponse errorResponse(Throwable e) {
        ErrorResponse response = null;
        if (e instanceof HttpException && ((HttpException) e).response() != null
                && ((HttpException) e).response().errorBody() != null) {
            try {
                response = new Gson().fromJson(((HttpException) e).response().errorBody().string(), ErrorResponse.class);
            } catch (Exception parseError) {
                logger.logCaught(TAG, 'e', parseError.getMessage(), true);
            }
        }
        if (response == null) {
            response = new ErrorResponse();
        }
        if (response.errors == null) {
            response.errors = new ArrayList<>();
        }
        if (response.errors.isEmpty()) {
            ErrorDetail detail = new ErrorDetail();
            detail.status = e instanceof HttpException ? String.valueOf(((HttpException) e).code()) : "";
            detail.code = "";
            detail.title = "";
            detail.detail = String.valueOf(e.getMessage());
            response.errors.add(detail);
        }
        return response;
    }

    /**
     * Error body of the claim service: {"errors": [{"status", "code", "title", "detail"}]}.
     */
    public static class ErrorResponse {
        @Expose
        @SerializedName("errors")
        public List<ErrorDetail> errors;

        @Override
        public String toString() {
            StringBuilder message = new StringBuilder();
            for (ErrorDetail error : errors) {
                if (message.length() > 0) message.append("<br>");
                message.append(error.detail != null ? error.detail : error.toString());
            }
            return message.toString();
        }
    }
}
