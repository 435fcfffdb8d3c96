/*
 * Delivers a message payload from a React Native web view to JavaScript as topMessage, tagged with
 * the originating view.
 */
package com.reactnativecommunity.webview.events

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class MessageEvent( viewTag: Int, private val eventData: WritableMap) :
  Event<MessageEvent>(viewTag) {
  override fun getEventName(): String {
    return "topMessage"
  }

  override fun canCoalesce(): Boolean {
    return false
  }

  override fun getCoalescingKey(): Short {
    return 0
  }

  override fun dispatch(rctEventEmitter: RCTEventEmitter) {
    // Passes the literal name, which matches getEventName, so both must change together.
    rctEventEmitter.receiveEvent(viewTag, "topMessage", eventData)
  }

  companion object
}
