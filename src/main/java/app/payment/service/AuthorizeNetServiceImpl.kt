/*
 * Creates Authorize.Net customer profiles and fetches hosted payment page tokens by sending XML
 * requests through Retrofit and returning RxJava Singles. The constructor defaults chain into each
 * other: a logging interceptor goes into an OkHttp client, the client goes into a Retrofit
 * instance with a lenient Simple XML converter and an RxJava 3 call adapter, and that instance
 * creates the PaymentApi proxy. Replacing an earlier parameter therefore changes what the later
 * defaults are built from. Each public method builds a request, sends it, turns the response into
 * one string or an error inside flatMap, and logs the outcome through the logger.
 */
package app.payment.service

import android.content.Context
import androidx.core.content.ContextCompat
import app.payment.R
import app.payments.mapper.HostedPaymentRequestFactory as GetHostedPaymentPageRequestMapper
import app.payment.model.MerchantCredentials
import app.payment.model.PaymentSummary
import app.payment.source.AuthorizeNetService
import app.payment.service.PaymentApi as AuthorizeNetApiInterface
import app.push.Logger as CustomLoggingHandler
import com.elvevo.data.remote.xom.CustomerProfile
import com.elvevo.data.remote.xom.MerchantAuthentication
import com.elvevo.data.remote.xom.request.CreateCustomerProfileRequest
import io.reactivex.rxjava3.core.Single
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

class AuthorizeNetServiceImpl(
    private val context: Context,
    private val logger: CustomLoggingHandler,
    private val interceptor: Interceptor = HttpLoggingInterceptor().apply {
        /**
         * BASIC logs only request and response lines, not headers or XML bodies.
         */
        level = HttpLoggingInterceptor.Level.BASIC
    },
    private val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .build(),
    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(context.getString(R.string.authorize_net_api_base_url))
        .client(client)
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .addConverterFactory(
            SimpleXmlConverterFactory.createNonStrict(
                Persister(AnnotationStrategy())
            )
        )
        .build(),
    private val service: AuthorizeNetApiInterface = retrofit.create(AuthorizeNetApiInterface::class.java)
) : AuthorizeNetService {

    // Emits either a newly created profile id or, when the gateway reports a duplicate, the id of
    // the profile that already exists, so a repeated call for the same user still yields a usable
    // id.
    override fun createCustomerProfile(merchantCredentials: MerchantCredentials,
                                       userId: String,
                                       userEmail: String,
                                       isUserAuthenticated: Boolean): Single<String> {
        return service.createCustomerProfile(
            CreateCustomerProfileRequest(
                MerchantAuthentication(
                    name = merchantCredentials.username,
                    transactionKey = merchantCredentials.transactionKey
                ),
                CustomerProfile(
                    merchantCustomerId = buildTruncatedUserKey(
                        userId,
                        userEmail,
                        isUserAuthenticated
                    ),
                    email = userEmail
                )
            )
        ).flatMap { response ->
            val errorCode = response.body()?.messages?.message?.code
            val errorMessage = response.body()?.messages?.message?.text
            val customerProfileId = response.body()?.customerProfileId
            // A duplicate-record error carries the existing profile id in its text
            var customerProfileIdFromErrorMessage = errorMessage?.replace(
                "A duplicate record with ID ",
                ""
            )
            // For example, "A duplicate record with ID 123 already exists." becomes "123 already
            // exists." after the first replace and "123" after this one.
            customerProfileIdFromErrorMessage = customerProfileIdFromErrorMessage?.replace(
                " already exists.",
                ""
            )
            customerProfileIdFromErrorMessage = customerProfileIdFromErrorMessage?.trim()

            when {
                // The else branch needs all four to hold: a successful response, the duplicate
                // code, a non-empty message and a non-blank extracted id. Every other case falls
                // back to the profile id in the body.
                !response.isSuccessful || errorCode != SERVICE_ERROR_DUPLICATE_RECORD
                        || errorMessage.isNullOrEmpty()
                        || customerProfileIdFromErrorMessage.isNullOrBlank() -> if (
                    !response.isSuccessful || customerProfileId.isNullOrEmpty()
                ) {
                    // On an unsuccessful response Retrofit's body() is null, so the message ends
                    // in "null" rather than the gateway's messages.
                    Single.error(Throwable("There was an error in the response. ${response.body()?.messages}"))
                } else {
                    Single.just(customerProfileId.toString())
                }
                else -> Single.just(customerProfileIdFromErrorMessage)
            }
        }.doOnSuccess {
            // The 'e' call below passes an extra true flag, but this success call does not.
            logger.sendLogToHandler(TAG, 'v', "onSuccess/createCustomerProfile")
        }.doOnError {
            logger.sendLogToHandler(TAG, 'e', it.message, true)
        }
    }

    // Emits the hosted payment page token. Null customer and user fields are passed straight to
    // the request factory.
    override fun getPaymentPage(merchantCredentials: MerchantCredentials,
                               paymentSummary: PaymentSummary,
                               showLineItems: Boolean,
                               customerProfileId: String?,
                               userEmail: String?,
                               userFirstName: String?,
                               userLastName: String?,
                               hexadecimalBuColor: String?): Single<String> {
        // first() throws NoSuchElementException when there are no orders, so an empty summary
        // fails when this method is called, not through the returned Single.
        val orderDescription = buildOrderDescription(context, paymentSummary.orders.first())
        val country = context.getString(R.string.authorize_net_service_transaction_request_bill_to_country_default)
        val merchantLoginId = merchantCredentials.username
        val merchantTransactionKey = merchantCredentials.transactionKey
        val transactionType = context.getString(R.string.authorize_net_service_get_hosted_form_transaction_type)

        val requestFactory = GetHostedPaymentPageRequestMapper()

        // The mask drops the alpha byte, and %06X pads to six uppercase hex digits. For example,
        // 0xFF00A1B2 becomes "#00A1B2".
        val color = hexadecimalBuColor
            ?: String.format(
                "#%06X",
                0xFFFFFF and ContextCompat.getColor(
                    context,
                    R.color.contractor_color_primary_dark
                )
            )
        return service.getHostedPaymentPage(
            requestFactory.createHostedPaymentPageRequest(
                paymentSummary,
                showLineItems,
                customerProfileId,
                userEmail,
                userFirstName,
                userLastName,
                color,
                country,
                merchantLoginId,
                merchantTransactionKey,
                orderDescription,
                transactionType
            )
        ).flatMap { response ->
            when {
                // A successful response with a missing or empty token is treated as a failure,
                // just like an HTTP error.
                !response.isSuccessful || response.body()?.token.isNullOrEmpty() ->
                    Single.error(Throwable("The token returned was null"))
                else -> Single.just(response.body()?.token!!)
            }
        }.doOnSuccess {
            logger.sendLogToHandler(TAG, 'v', "onSuccess/getHostedPaymentPageToken")
        }.doOnError {
            logger.sendLogToHandler(TAG, 'e', it.message, true)
        }
    }

    companion object {
        private val TAG = AuthorizeNetServiceImpl::class.java.simpleName
        /**
         * Compared with the first message code in the response to detect the duplicate-profile
         * case.
         */
        private const val SERVICE_ERROR_DUPLICATE_RECORD = "E00039"
    }
}
