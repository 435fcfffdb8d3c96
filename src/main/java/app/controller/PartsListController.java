/*
 * Fetches a parts list or a supersedes history for a part number through a Koin-supplied
 * ProductService on an IO thread, then hands each result or error to the Android main thread by
 * pushing it into public Rx subjects that screens subscribe to. Parts-list errors are sorted by
 * HTTP status into separate subjects, so a caller can react differently to a 422 body, an
 * authorization failure, a not-found or any other failure. resetSubjects replaces every subject,
 * so subscribers must resubscribe after a reset.
 */
package app.controller;

import android.content.Context;

import app.api.response.SessionViewModel;
import app.callback.ProductService;
import app.push.Logger;
import com.es.CEdev.R;

import com.es.CEdev.utils.HttpErrorUtils;
import com.es.CEdev.utils.RetrofitInterceptor;
import com.selveno.domain.models.partsList.Parts;
import com.selveno.domain.models.partsList.error.PartsListErrorBody;
import com.selveno.domain.models.supersedes.Supersedes;

import rx.Subscriber;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

public class PartsListController {

    /**
     * BehaviorSubjects replay their latest value to a new subscriber, so a screen that subscribes
     * after a request has finished still receives the result or error.
     */
    public BehaviorSubject<Object> partsSubject;
    public BehaviorSubject<Object> partsErrorSubject;
    public BehaviorSubject<Object> partsNetworkErrorSubject;
    public BehaviorSubject<Object> partsHttpErrorSubject;
    /**
     * These two PublishSubjects deliver only to current subscribers and are not emitted to
     * anywhere in this class; it only creates and resets them.
     */
    public PublishSubject<Object> loadCompleteSubject;
    public PublishSubject<Object> retrySubject;
    public BehaviorSubject<Object> supersedesSubject;
    public BehaviorSubject<Object> supersedesErrorSubject;
    public BehaviorSubject<Object> supersedesFailureSubject;

    private Context context;
    public Logger logger;
    public RetrofitInterceptor session;

    public PartsListController(Context context) {
        this.context = context;
        session = new RetrofitInterceptor(context);
        supersedesSubject = BehaviorSubject.create();
        supersedesErrorSubject = BehaviorSubject.create();
        supersedesFailureSubject = BehaviorSubject.create();
        partsSubject = BehaviorSubject.create();
        partsErrorSubject = BehaviorSubject.create();
        loadCompleteSubject = PublishSubject.create();
        retrySubject = PublishSubject.create();
        partsHttpErrorSubject = BehaviorSubject.create();
        partsNetworkErrorSubject = BehaviorSubject.create();

        // The logger is resolved once, at construction, so Koin must already be started with a
        // Logger definition before this controller is built, or get throws.
        logger = org.koin.java.KoinJavaComponent.get(Logger.class);
    }

    /**
     * Extract a List of part from a PartsListError
     * @param body The body containing all the error extra data
     * @return The list of strings part numbers
     */
    public List<String> extractPartNumbers(PartsListErrorBody body) {
        List<String> partNumbers = new ArrayList<>();
        // Only the first entry of errors is read, so a body with an empty errors list throws
        // IndexOutOfBoundsException. Example: errors[0].meta with models "A1" and "B2" gives ["A1",
        // "B2"]. An empty meta list gives an empty list.
        for (int i=0; i<body.errors.get(0).meta.size(); i++) {
            partNumbers.add(body.errors.get(0).meta.get(i).modelNum);
        }
        return partNumbers;
    }

    /**
     * Request Parts via Parts api
     * @param partNumber The part number to find
     */
    public void requestPartList(String partNumber) {
        // A null or empty part number never reaches the network; the localized error string is
        // pushed synchronously on the calling thread instead.
        if(partNumber == null || partNumber.equals("")) {
            partsErrorSubject.onNext(context.getResources().getString(R.string.partsRequestError));

        }else {
            // The service and session view model are looked up again on every call, and the
            // returned Subscription is not kept, so this class cannot cancel a running request.
            org.koin.java.KoinJavaComponent.get(ProductService.class)
                    .fetchPartsList(partNumber, org.koin.java.KoinJavaComponent.get(SessionViewModel.class).formatStatus(true))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Parts>() {
                        /**
                         * When there is a successful http request returning the parts object
                         * @param parts The parts object from the response
                         */
                        @Override
                        public void onNext(Parts parts) {
                            // Each successful response replaces the replayed value of
                            // partsSubject, so late subscribers see only the most recent parts
                            // object.
                            partsSubject.onNext(parts);
                            logger.logTagged("PartsListController", 'v', "onSuccess/requestPartList");
                        }

                        @Override
                        public void onCompleted() {
                            logger.logTagged("PartsListController", 'v', "onComplete/requestPartList");
                        }

                        /**
                         * Routes the error to the matching subject and logs it unless it is a 422
                         * @param e The error of the request
                         */
                        @Override
                        public void onError(Throwable e) {
                            // The 422 check runs first because it is the only branch that casts to
                            // HttpException and parses the error body; that body goes to
                            // partsHttpErrorSubject rather than a plain message string.
                            if(HttpErrorUtils.isUnprocessableEntity(e)) {
                                partsHttpErrorSubject.onNext(HttpErrorUtils.parsePartsListError((HttpException)e));
                            } else if(HttpErrorUtils.isUnauthorizedOrForbidden(e)) {
                                // For authorization failures subscribers receive the raw exception
                                // message, not a localized resource string.
                                partsNetworkErrorSubject.onNext(e.getMessage());
                            } else if(HttpErrorUtils.isNotFound(e)) {
                                partsErrorSubject.onNext(context.getResources().getString(R.string.partNotFoundError));
                            } else {
                                partsErrorSubject.onNext(context.getResources().getString(R.string.partsRequestError));
                            }

                            // Only a 422 HttpException skips logging, since it is already
                            // delivered as a parsed body. Example: a 404 HttpException or a
                            // non-HTTP IOException both fail this test's second half or first half
                            // and are logged.
                            if (!(e instanceof HttpException) || ((HttpException)e).code()!=422)
                                logger.logCaught("PartsListController", 'e', e.getMessage(), true);
                        }
                    }
            );
        }
    }

    /**
     * Request the supersedes history to an external API
     * @param partNumber The part number to find
     */
    public void requestSupersedesHistory(String partNumber) {
        org.koin.java.KoinJavaComponent.get(ProductService.class)
                .fetchSupersedesHistory(partNumber, org.koin.java.KoinJavaComponent.get(SessionViewModel.class).formatStatus(true))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Supersedes>() {
                    @Override
                    public void onNext(Supersedes supersedes) {
                        supersedesSubject.onNext(supersedes);
                        logger.logTagged("PartsListController", 'v', "onSuccess/requestSupersedesHistory");
                    }

                    @Override
                    public void onCompleted() {
                        logger.logTagged("PartsListController", 'v', "onComplete/requestSupersedesHistory");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the parts request, there is no 422 or not-found branch here, so
                        // every failure other than authorization becomes the same localized
                        // supersedes error, and every failure is logged.
                        if(HttpErrorUtils.isUnauthorizedOrForbidden(e)) {
                            supersedesFailureSubject.onNext(e.getMessage());
                        } else {
                            supersedesErrorSubject.onNext(context.getResources().getString(R.string.supersedesRequestError));
                        }
                        logger.logCaught("PartsListController", 'e', e.getMessage(), true);
                    }
                });
    }

    /**
     * Recreate all subjects
     */
    public void resetSubjects() {
        // Fresh subjects drop any cached value, so new subscribers start empty. Old subscribers
        // keep the old subjects and stop receiving anything, while callbacks of requests still in
        // flight read the fields when they fire and emit into the new subjects.
        supersedesSubject = BehaviorSubject.create();
        supersedesErrorSubject = BehaviorSubject.create();
        supersedesFailureSubject = BehaviorSubject.create();
        partsSubject = BehaviorSubject.create();
        partsErrorSubject = BehaviorSubject.create();
        loadCompleteSubject = PublishSubject.create();
        retrySubject = PublishSubject.create();
        partsHttpErrorSubject = BehaviorSubject.create();
        partsNetworkErrorSubject = BehaviorSubject.create();
    }
}
