/*
 * Delivers a load-started payload from a React Native web view to JavaScript as topLoadingStart,
 * tagged with the originating view.
 */
package com.reactnativecommunity.webview.events

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class LoadingStartEvent( viewTag: Int, private val eventData: WritableMap) :
  Event<LoadingStartEvent>(viewTag) {
  override fun getEventName(): String {
    return "topLoadingStart"
  }

  /**
   * Coalescing is off, so every start is delivered and the zero key goes unused.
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
