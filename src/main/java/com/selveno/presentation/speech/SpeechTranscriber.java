/*
 * Turns live microphone audio into a stream of transcript strings using the Watson Speech to Text
 * websocket API, exposed as an RxJava Observable. Each subscription to recognize builds an
 * IAM-authenticated client, opens a microphone stream and adapts the recognizer callbacks to the
 * emitter: a transcription emits the first alternative of the first result, a disconnection
 * completes, and an error is logged and forwarded. stopRecording closes the stored stream and the
 * helper's input from outside; disposing a subscription closes only the stream that subscription
 * opened.
 */
package com.selveno.presentation.speech;

import android.app.Activity;
import android.util.Log;

import com.es.CEdev.utils.DialogUtils;
import com.ibm.watson.developer_cloud.android.library.audio.MicrophoneHelper;
import com.ibm.watson.developer_cloud.android.library.audio.MicrophoneInputStream;
import com.ibm.watson.speech_to_text.v1.SpeechToText;
import com.ibm.watson.speech_to_text.v1.model.RecognizeOptions;
import com.ibm.watson.speech_to_text.v1.model.SpeechRecognitionResults;
import com.ibm.watson.speech_to_text.v1.websocket.BaseRecognizeCallback;

import com.stockapp.main.R;
import app.push.Logger;

import com.ibm.cloud.sdk.core.security.IamAuthenticator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

import org.koin.java.KoinJavaComponent;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class SpeechTranscriber {

    /**
     * Replaced on each subscription to recognize.
     */
    private SpeechToText speechToText;

    private MicrophoneInputStream audioStream;

    private MicrophoneHelper microphoneHelper ;

    private Activity activity;
    private static final String logTag = "com.selveno.presentation.g.a";

    public SpeechTranscriber(Activity activity){
        this.activity = activity;
        microphoneHelper = new MicrophoneHelper(activity);
    }
    /**
     * Reads audioStream, so it must be called after the stream is assigned; interimResults means
     * partial transcripts arrive too, so one utterance can produce several onNext values as it is
     * refined.
     */
    private RecognizeOptions buildRecognizeOptions(){
        return new RecognizeOptions.Builder()
                .interimResults(true)
                .acousticCustomizationId(activity.getResources().getString(R.string.acoustic_customization_id))
                .audio(audioStream)
                .contentType(audioStream.getContentType())
                .model("en-US_BroadbandModel")
                .smartFormatting(true)
                .customizationId(activity.getResources().getString(R.string.customization_id))
                .build();
    }

    public Observable<String> recognize(){
       // Each subscription builds a new client and opens a new microphone stream, closing and
       // replacing audioStream. stopRecording closes only the latest one.
       return Observable.create(new ObservableOnSubscribe<String>() {
           @Override
           public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
               // The credential and both customization ids are read from string resources.
               IamAuthenticator authenticator = new IamAuthenticator(activity.getResources().getString(R.string.speech_to_text_credential));
               speechToText = new SpeechToText(authenticator);
               try {
                   // Any earlier stream is closed and cleared first so a failure in
                   // getInputStream leaves no earlier stream in place.
                   if (audioStream != null) {
                       try {
                           audioStream.close();
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
                   audioStream = null;
                   final MicrophoneInputStream stream = microphoneHelper.getInputStream(true);
                   audioStream = stream;
                   // Closes the captured stream, not the field, so disposing an older subscription
                   // leaves a newer stream open.
                   emitter.setCancellable(new Cancellable() {
                       @Override
                       public void cancel() {
                           try {
                               stream.close();
                           } catch (Exception e) {
                               e.printStackTrace();
                           }
                       }
                   });
                   speechToText.recognizeUsingWebSocket(buildRecognizeOptions(), new BaseRecognizeCallback() {
                       @Override
                       public void onDisconnected() {
                           emitter.onComplete();
                           Log.e(logTag,"onDisconnected");
                       }

                       @Override
                       public void onError(Exception e) {
                           Log.e(logTag,e.toString());
                           // SocketTimeoutException is an IOException, so it skips this report but
                           // is reported below and also shows the timeout dialog; other
                           // IOExceptions reach logcat only.
                           if (!(e instanceof IOException)) {
                               KoinJavaComponent.get(Logger.class).logCaught(logTag, 'e', "baseRecognizeCallback/onError " + e.toString(), true);
                           }
                           // socket timeout
                           if(e instanceof SocketTimeoutException){
                               KoinJavaComponent.get(Logger.class).logCaught(logTag, 'e', "baseRecognizeCallback/onError " + e.toString(), true);
                               activity.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       DialogUtils.showMessageWithButton(activity, R.string.speech_timeout_message, R.string.speech_timeout_button);
                                   }
                               });
                           }
                           // Every error is forwarded after logging, ending the Observable.
                           emitter.onError(e);
                       }

                       @Override
                       public void onTranscription(SpeechRecognitionResults speechRecognitionResults) {
                           // Results that are null or empty emit nothing.
                           if(speechRecognitionResults.getResults()!=null && !speechRecognitionResults.getResults().isEmpty()) {
                               String text = speechRecognitionResults.getResults().get(0).getAlternatives().get(0).getTranscript();
                               emitter.onNext(text);
                               Log.e(logTag, text);
                           }

                       }
                   });
               }catch (Exception mse){
                   // Any failure during setup, including opening the microphone, becomes an error
                   // on the emitter.
                   mse.printStackTrace();
                   emitter.onError(mse);
                   KoinJavaComponent.get(Logger.class).logCaught(logTag, 'e', "baseRecognizeCallback/onError " + mse.toString(), true);
               }
           }
        });
    }

    public void stopRecording(){

        // Both closes share one try, so an exception from the first skips the second; audioStream
        // is null until recognize has been subscribed.
        try {
            audioStream.close();
            microphoneHelper.closeInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
