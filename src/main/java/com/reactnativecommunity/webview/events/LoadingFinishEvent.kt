/*
 * Delivers a load-finished payload from a React Native web view to JavaScript as topLoadingFinish,
 * tagged with the originating view.
 */
package com.reactnativecommunity.webview.events

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class LoadingFinishEvent( viewTag: Int, private val eventData: WritableMap) :
  Event<LoadingFinishEvent>(viewTag) {
  override fun getEventName(): String {
    return "topLoadingFinish"
  }

  /**
   * Coalescing is off, so every finish is delivered and the zero key goes unused.
   */
  override fun canCoalesce(): Boolean {
    return false
  }

  override fun getCoalescingKey(): Short {
    return 0
  }

  override fun dispatch(rctEventEmitter: RCTEventEmitter) {
    rctEventEmitter.receiveEvent( viewTag, getEventName(), eventData)
  }

  companion object
}
