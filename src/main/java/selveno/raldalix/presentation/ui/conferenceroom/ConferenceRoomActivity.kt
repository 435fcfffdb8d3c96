/*
 * Runs a Jitsi Meet video call for a support case, reports the call's lifecycle events as usage
 * requests, and opens a rating screen when the call ends. onCreate first records the call start.
 * It then reads the case id from the launching URI's "q" parameter and builds conference options
 * that use the case id as the room and AppConfig.pendingDeepLink as the server. It stores these
 * options in the intent before calling initialize() and registering a local broadcast receiver.
 * The receiver stays registered until onDestroy. finish() leaves the call and hands the case id to
 * RateTechnicalSupportActivity.
 */
package selveno.raldalix.presentation.ui.conferenceroom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.controller.AnalyticsController
import app.config2.AppConfig
import com.es.CEdev.utils.analytics.Analytics
import com.es.CEdev.R
import java.net.URL
import org.jitsi.meet.sdk.BroadcastEvent
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions
import org.koin.android.ext.android.inject
import selveno.raldalix.presentation.ui.rating.RateTechnicalSupportActivity

class ConferenceRoomActivity : JitsiMeetActivity() {
    private val conferenceService: AnalyticsController by inject()
    /**
     * Set in onCreate before anything reads it. sendConferenceEvent and finish() both depend on
     * it, and reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var salesforceCaseId: String
    /**
     * Kept so that onDestroy can unregister the same instance. It is null before registration and
     * after destroy.
     */
    private var eventReceiver: BroadcastReceiver? = null

    companion object

     private fun trackVideoCallStart() {
        Analytics.trackScreen("Raldalix Video")
        conferenceService.trackUsageOptional("Raldalix", "Video Call", false)
    }

    /**
     * The event type sent is the text of the matching string resource, not the Jitsi action name.
     */
    private fun sendConferenceEvent(conferenceEventType: String) {
        conferenceService.sendUsageRequest(salesforceCaseId, "Raldalix", conferenceEventType)
    }

    private fun registerEventReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(BroadcastEvent.Type.CONFERENCE_WILL_JOIN.action)
            addAction(BroadcastEvent.Type.CONFERENCE_JOINED.action)
            addAction(BroadcastEvent.Type.PARTICIPANT_LEFT.action)
            addAction(BroadcastEvent.Type.CONFERENCE_TERMINATED.action)
        }

        eventReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    // The filter admits only these four actions. Any other type maps to null, so
                    // nothing is sent.
                    when (BroadcastEvent(it).type) {
                        BroadcastEvent.Type.CONFERENCE_WILL_JOIN -> this@ConferenceRoomActivity.getString(R.string.CONFERENCE_WILL_JOIN)
                        BroadcastEvent.Type.CONFERENCE_JOINED -> this@ConferenceRoomActivity.getString(R.string.CONFERENCE_JOINED)
                        BroadcastEvent.Type.PARTICIPANT_LEFT -> this@ConferenceRoomActivity.getString(R.string.PARTICIPANT_LEFT)
                        BroadcastEvent.Type.CONFERENCE_TERMINATED -> this@ConferenceRoomActivity.getString(R.string.CONFERENCE_TERMINATED)
                        else -> null
                    }?.let { eventText -> sendConferenceEvent(eventText) }

                }
            }
        }.also { LocalBroadcastManager.getInstance(this).registerReceiver(it, intentFilter) }
    }

    /**
     * leave() runs before the activity finishes, so the call ends first. The rating screen is
     * opened with fromVideoConference = true, which changes how its back button behaves.
     */
    override fun finish() {
        leave()
        super.finish()
        startActivity(RateTechnicalSupportActivity.createIntent(applicationContext, salesforceCaseId, true))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        trackVideoCallStart()

        // For example, a URI ending in "?q=500A1" gives the room "500A1". A missing URI or a
        // missing parameter aborts creation.
        salesforceCaseId = intent?.data?.getQueryParameter("q") ?: throw IllegalArgumentException("q not passed")

        val options: JitsiMeetConferenceOptions = JitsiMeetConferenceOptions.Builder()
                .setRoom(salesforceCaseId)
                .setFeatureFlag("pip.enabled", true)
                .setServerURL(URL(AppConfig.pendingDeepLink))
                .setWelcomePageEnabled(false)
                .setAudioOnly(false)
                .setVideoMuted(false)
                .setAudioMuted(false)
                .build()

        // The action and the options extra must be in place before initialize() reads the intent.
        intent?.action = "org.jitsi.meet.CONFERENCE"
        intent?.putExtra("JitsiMeetConferenceOptions", options)

        initialize()
        registerEventReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        eventReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        eventReceiver = null
    }

    /**
     * Returning true stops the base onCreate from initializing on its own. This lets onCreate call
     * initialize() only after the options have been put in the intent.
     */
    override fun extraInitialize(): Boolean = true
}
