/*
 * Delivers an HTTP error payload from a React Native web view to JavaScript as topHttpError,
 * tagged with the originating view.
 */
package com.reactnativecommunity.webview.events

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class HttpErrorEvent( viewTag: Int, private val eventData: WritableMap) :
  Event<HttpErrorEvent>(viewTag) {
  override fun getEventName(): String {
    return "topHttpError"
  }

  /**
   * Coalescing is off, so every error is delivered and the zero key goes unused.
   */
  override fun canCoalesce(): Boolean {
    return false
  }

  override fun getCoalescingKey(): Short {
    return 0
  }

  override fun dispatch(rctEventEmitter: RCTEventEmitter) {
    rctEventEmitter.receiveEvent(viewTag, getEventName(), eventData)
  }

  companion object
}
