/*
 * Hosts a full-screen barcode scanner. In its default mode it returns the first decoded text to
 * the caller and finishes. In scan-and-stock mode it hands each decoded code, with the stock list
 * context from its launch intent, to ScanAndStockFragmentActivity. onCreate reads the mode and
 * that context from the intent extras, wires the views, and restores the sound, torch,
 * scanner-mode and visual-inspect settings from a PreferencesStore obtained through Koin.
 * Continuous decode results arrive in the BarcodeCallback, which ignores them in manual mode and
 * acts on only one result until onResume clears scanHandled; results coming back from the
 * scan-and-stock screen are shown in a coloured message panel and passed on to this activity's
 * caller.
 */
package com.selveno.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.RobotoFonts;
import com.es.CEdev.utils.PreferencesStore;
import com.es.CEdev.utils.analytics.Analytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.selveno.domain.models.stock.scanAndStockTruck.PendingJob;
import com.selveno.domain.models.stock.stockCardList.StockListItem;
import com.selveno.domain.models.stock.stockCardList.SupplierForConduit;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.model.enums.ScanMode;
import org.koin.java.KoinJavaComponent;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the scanner view's torch listener, so every torch change, whether from the torch
 * button or from the start-up state, comes back through onTorchOn and onTorchOff.
 */
public class ScannerActivity extends Activity implements DecoratedBarcodeView.TorchListener {
    /**
     * Holds this same instance; it is assigned before trackScreen and before any listener is
     * attached, since they pass it as the context.
     */
    private Activity activity;
    private LinearLayout messagePanel;
    private ImageButton backButton;
    private LinearLayout v_modeToggle;
    private TextView v_autoLabel;
    private ImageView v_autoIcon;
    private TextView v_manualLabel;
    private ImageView v_manualIcon;
    private Button v_autoButton;
    private Button v_manualButton;
    private RelativeLayout v_manualPanel;
    private com.journeyapps.barcodescanner.CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private ImageButton torchButton;
    private ImageButton beetleButton;
    /**
     * Mirrors the torch state last reported by the scanner view; its first value comes from the
     * saved flash preference.
     */
    private boolean torchOn;
    private boolean beepEnabled;
    /**
     * True while the manual panel is in use; it is set to the negation of the saved scanner mode,
     * so a stored true means auto.
     */
    private boolean manualMode = false;
    private FloatingActionButton v_manualFab;
    private TextView messageText;
    private com.es.CEdev.utils.PreferencesStore scanStockPreference;
    private String stockListType;
    private PendingJob pendingJob;
    /**
     * Only filled when the launch intent carries scanerModekey, which is also what selects
     * scan-and-stock mode; Bundle.getInt gives 0 when the id key itself is absent.
     */
    private Integer stockListId;
    /**
     * Replaced by the value returned from the scan-and-stock screen in onActivityResult, so the
     * next scan forwards the updated job id.
     */
    private Integer stockListJobId;
    @Nullable
    private ArrayList<SupplierForConduit> stockConduitSupplierBranchInfo;
    private boolean fromManualPick;
    private Typeface typeface;
    private LinearLayout v_autoToggle;
    private LinearLayout v_manualToggle;
    private ScanMode scanMode;
    /**
     * Set on the first accepted result so later frames from continuous decoding are ignored;
     * cleared only in onResume.
     */
    private boolean scanHandled = false;
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Decoding keeps running in manual mode, but every result is dropped here.
            if (manualMode) return;

            // Default mode: beep, return the text under text_result with RESULT_OK and close this
            // screen.
            if (scanMode == ScanMode.DEFAULT && !scanHandled) {
                playBeep();
                scanHandled = true;
                Intent intent = new Intent();
                intent.putExtra("text_result", result.getResult().getText());
                setResult(RESULT_OK, intent);
                finish();
            } else if (scanMode == ScanMode.SCAN_AND_STOCK && !scanHandled) {
                playBeep();
                scanHandled = true;
                Intent data = new Intent(activity, ScanAndStockFragmentActivity.class);
                data.putExtra("scanerModekey", result.getResult().getText());
                data.putExtra("currentFragment", "scanConfirmation");
                data.putExtra("stockListTypeKey", stockListType);
                // Rebuilds the common bundle with the supplier list and pending job received at
                // launch, so the next screen sees the same context.
                Bundle bundleForAllScanAndStockFragments = new Bundle();
                bundleForAllScanAndStockFragments.putParcelableArrayList("stockConduitSupplierBranchInfo",
                        stockConduitSupplierBranchInfo);
                bundleForAllScanAndStockFragments.putParcelable("stockListPendingJobKey", pendingJob);
                data.putExtra("commonBundleForAllScanAndStockItems", bundleForAllScanAndStockFragments);
                data.putExtra("stockListIdKey", stockListId);
                data.putExtra("stockListJobIdKey", stockListJobId);
                data.putExtra("fromManualPick", fromManualPick);
                // Request code 4 is the one onActivityResult matches; scanHandled stays true until
                // onResume runs on return.
                activity.startActivityForResult(data, 4);
            }
        }

        @Override
        public void possibleResultPoints(List<com.google.zxing.ResultPoint> list) {
        }
    };

    /**
     * A screen name in the extras takes priority. When the key is present but the name is null or
     * empty, nothing is tracked and the Stock Scan fallback is skipped, because that branch runs
     * only when the key is absent.
     */
    private void trackScreen() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("SCREEN_NAME_FOR_ANALYTICS")) {
            String screenName = getIntent().getExtras().getString("SCREEN_NAME_FOR_ANALYTICS");
            if (screenName != null && !screenName.isEmpty()) {
                Analytics.trackScreen(screenName);
            }
        } else if (scanStockPreference.isScanStockInUse(activity)) {
            Analytics.trackScreen("Stock Scan");
        }
    }

    /**
     * Builds an android.resource URI from the package name and a raw resource id and plays it as a
     * ringtone; nothing plays while beepEnabled is false.
     */
    private void playBeep() {
        if (beepEnabled) {
            Uri notification = Uri.parse("android.resource://" + activity.getPackageName()
                    + "/" + R.raw.b);
            android.media.Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        }
    }

    /**
     * Called from onCreate and from every onResume, so both listeners are reattached each time;
     * isAuto is the saved scanner mode.
     */
    private void setupModeButtons(boolean isAuto) {
        findViewById(R.id.c9).setVisibility(View.VISIBLE);
        v_autoButton = findViewById(R.id.M);
        v_autoButton.setTypeface(RobotoFonts.loadRobotoRegular(activity));
        v_autoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setModeSelected runs while manualMode is still true, so it leaves the panel
                // visible; the next line hides it, and only then is manualMode cleared.
                setModeSelected(true);
                v_manualPanel.setVisibility(View.GONE);
                manualMode = false;
                scanStockPreference.setScannerMode(activity, true);
            }
        });
        v_manualButton = findViewById(R.id.N);
        // This text is replaced with Manual when setModeSelected runs at the end of this method.
        v_manualButton.setText(getResources().getString(R.string.w)
                + " " + getResources().getString(R.string.j0));
        v_manualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the auto case: setModeSelected hides the panel because manualMode is
                // still false, and the next line shows it.
                setModeSelected(false);
                v_manualPanel.setVisibility(View.VISIBLE);
                manualMode = true;
                scanStockPreference.setScannerMode(activity, false);
            }
        });

        setModeSelected(isAuto);
    }

    /**
     * Builds HTML with the second message inside a font tag coloured from a string resource; for
     * example, Added and Undo give Added<font color=...> Undo</font>. Types 0, 1 and 2 choose
     * colour sets, and any other value falls to the default, which matches case 2.
     */
    private void showMessage(String firstMessage, String secondMessage, int type) {
        String msg = firstMessage + "<font color=" + getResources().getString(R.string.e0) + "> "
                + secondMessage + "</font> ";
        AppUtils.setHtmlText(messageText, msg);
        messageText.setTypeface(RobotoFonts.loadRobotoRegular(activity));
        messagePanel.setVisibility(View.VISIBLE);
        ImageView icon = messagePanel.findViewById(R.id.o5);
        icon.setImageResource(R.drawable.j);
        icon.setVisibility(View.VISIBLE);
        ImageButton cancelButton = messagePanel.findViewById(R.id.E4);
        cancelButton.setImageResource(R.drawable.r);
        cancelButton.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                messagePanel.setBackgroundColor(AppUtils.getColorCompat(this, R.color.t));
                messageText.setTextColor(AppUtils.getColorCompat(this, R.color.u));
                icon.setColorFilter(AppUtils.getColorCompat(this,R.color.u));
                cancelButton.setColorFilter(AppUtils.getColorCompat(this, R.color.u));
                break;
            case 1:
                messagePanel.setBackgroundColor(AppUtils.getColorCompat(this, R.color.P));
                messageText.setTextColor(AppUtils.getColorCompat(this, R.color.x));
                icon.setColorFilter(AppUtils.getColorCompat(this, R.color.x));
                cancelButton.setColorFilter(AppUtils.getColorCompat(this, R.color.x));
                break;
            case 2:
                messagePanel.setBackgroundColor(AppUtils.getColorCompat(this, R.color.j));
                messageText.setTextColor(AppUtils.getColorCompat(this, R.color.B));
                icon.setColorFilter(AppUtils.getColorCompat(this, R.color.B));
                cancelButton.setColorFilter(AppUtils.getColorCompat(this, R.color.B));
                break;
            default:
                messagePanel.setBackgroundColor(AppUtils.getColorCompat(this,R.color.j));
                messageText.setTextColor(AppUtils.getColorCompat(this, R.color.B));
                icon.setColorFilter(AppUtils.getColorCompat(this, R.color.B));
                cancelButton.setColorFilter(AppUtils.getColorCompat(this,R.color.B));
                break;
        }

        // Hides the panel and calls resume on both capture and the scanner view, as onResume does.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messagePanel.setVisibility(View.GONE);
                capture.onResume();
                barcodeScannerView.resume();
            }
        });
        // Swallows taps on the panel itself
        messagePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Restyles the visual-inspect toggle pair: the chosen side gets one background, icon and the
     * R.color.O label colour, and the other side gets the alternate set. It changes no preference,
     * so callers save the choice themselves.
     */
    private void updateToggleStyle(boolean isAuto) {
        if (isAuto) {
            v_autoToggle.setBackground(getResources().getDrawable(R.drawable.c0));
            v_autoLabel.setTextColor(getResources().getColor(R.color.O));
            v_autoIcon.setImageDrawable(getResources().getDrawable(R.drawable.y));
            v_manualToggle.setBackground(getResources().getDrawable(R.drawable.f0));
            v_manualLabel.setTextColor(getResources().getColor(R.color.h));
            v_manualIcon.setImageDrawable(getResources().getDrawable(R.drawable.q));
        } else {
            v_autoToggle.setBackground(getResources().getDrawable(R.drawable.d0));
            v_autoLabel.setTextColor(getResources().getColor(R.color.h));
            v_autoIcon.setImageDrawable(getResources().getDrawable(R.drawable.x));
            v_manualToggle.setBackground(getResources().getDrawable(R.drawable.e0));
            v_manualLabel.setTextColor(getResources().getColor(R.color.O));
            v_manualIcon.setImageDrawable(getResources().getDrawable(R.drawable.r));
        }
    }

    /**
     * The selected button gets full alpha and the other 0.54. The panel visibility set from isAuto
     * is then overridden by the check below, so the final state follows manualMode, not the
     * argument.
     */
    private void setModeSelected(boolean isAuto) {
        v_autoButton.setText("Auto");
        v_manualButton.setText("Manual");

        if (isAuto) {
            v_autoButton.setSelected(true);
            v_autoButton.setTextColor(AppUtils.getColorCompat(this, R.color.h));
            v_autoButton.setAlpha(1.0f);

            v_manualButton.setSelected(false);
            v_manualButton.setTextColor(AppUtils.getColorCompat(this,R.color.c));
            v_manualButton.setAlpha(0.54f);

            v_manualPanel.setVisibility(View.GONE);
        } else {
            v_manualButton.setSelected(true);
            v_manualButton.setTextColor(AppUtils.getColorCompat(this, R.color.h));
            v_manualButton.setAlpha(1.0f);

            v_autoButton.setSelected(false);
            v_autoButton.setTextColor(AppUtils.getColorCompat(this, R.color.c));
            v_autoButton.setAlpha(0.54f);

            v_manualPanel.setVisibility(View.VISIBLE);
        }


        // This last check decides the panel's visibility; callers that change mode set manualMode
        // and the panel themselves.
        if (manualMode) {
            v_manualPanel.setVisibility(View.VISIBLE);

        } else {
            v_manualPanel.setVisibility(View.GONE);

        }

    }

    /**
     * Torch callback. torchOn changes only here and in onTorchOn(), so the torch button acts on the state
     * the view reports back.
     */
    @Override
    public void onTorchOff() {
        torchOn = false;
        torchButton.setColorFilter(AppUtils.getColorCompat(this,R.color.z));
        // Saving here keeps the preference in step with every torch change, including the one
        // applied at start-up in onCreate.
        scanStockPreference.setFlashStateForScanner(activity, false);
    }

    @Override
    public void onTorchOn() {
        torchOn = true;
        torchButton.setColorFilter(AppUtils.getColorCompat(this, R.color.h));
        scanStockPreference.setFlashStateForScanner(activity, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the scan-and-stock request are handled, and only while in that mode.
        if (requestCode == 4 && scanMode == ScanMode.SCAN_AND_STOCK) {
            // All three keys must be present; otherwise the result is ignored, and no message or
            // forwarded result is set.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("message")
                    && data.getExtras().containsKey("action") && data.getExtras().containsKey("type")) {
                messagePanel.setVisibility(View.GONE);
                // getInt gives 0 if the returned intent has no job id.
                stockListJobId = data.getExtras().getInt("stockListJobIdKey");
                String firstResponseMsg = (String) data.getExtras().get("message");
                String secondResponseMsg = (String) data.getExtras().get("action");
                // Unboxing cast; the value picks the colour set in showMessage.
                int responseType = (int) data.getExtras().get("type");
                // Stores the returned intent, with result code 4, as what this activity's own
                // caller receives when it later finishes.
                setResult(4, data);
                showMessage(firstResponseMsg, secondResponseMsg, responseType);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.b);

        scanStockPreference = KoinJavaComponent.get(com.es.CEdev.utils.PreferencesStore.class);
        // A stored scanner mode of true means auto, so manualMode is its negation;
        // setupModeButtons later uses the stored value directly.
        manualMode = !scanStockPreference.getScannerMode(this);

        // Stays DEFAULT unless the intent carries scanerModekey, which must then hold a ScanMode.
        scanMode = ScanMode.DEFAULT;
        activity = this;
        trackScreen();
        typeface = RobotoFonts.loadRobotoRegular(activity);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("scanerModekey")) {
            scanMode = (ScanMode) getIntent().getExtras().get("scanerModekey");
            stockListType = getIntent().getExtras().getString("stockListTypeKey");
            Bundle commonbundleForAllScanItemFragments = getIntent().getBundleExtra("commonBundleForAllScanAndStockItems");
            if (commonbundleForAllScanItemFragments != null) {
                pendingJob = commonbundleForAllScanItemFragments.getParcelable("stockListPendingJobKey");
            }
            stockListId = getIntent().getExtras().getInt("stockListIdKey");
            stockListJobId = getIntent().getExtras().getInt("stockListJobIdKey");
            stockConduitSupplierBranchInfo = getIntent().getExtras().getParcelableArrayList("stockConduitSupplierBranchInfo");
            fromManualPick = getIntent().getBooleanExtra("fromManualPick", false);
        }
        v_modeToggle = findViewById(R.id.N8);
        v_autoToggle = findViewById(R.id.O8);
        v_manualToggle = findViewById(R.id.M8);
        v_autoLabel = findViewById(R.id.Qk);
        v_autoIcon = findViewById(R.id.I5);
        v_manualLabel = findViewById(R.id.Pk);
        v_manualIcon = findViewById(R.id.H5);
        // Visual inspect is a separate preference from the auto/manual scanner mode; the toggle is
        // styled from it even when it stays hidden.
        boolean isAuto = KoinJavaComponent.get(com.es.CEdev.utils.PreferencesStore.class).isVisualInspect(activity);
        updateToggleStyle(isAuto);
        // The toggle is shown only in scan-and-stock mode, for list types that StockListItem does
        // not treat as truck lists.
        if (scanMode == ScanMode.SCAN_AND_STOCK && !StockListItem.isTruckListType(stockListType)) {
            v_modeToggle.setVisibility(View.VISIBLE);
            v_autoToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the choice before restyling, because onResume restyles from the saved
                    // value.
                    KoinJavaComponent.get(com.es.CEdev.utils.PreferencesStore.class).setVisualInspect(activity, true);
                    updateToggleStyle(true);
                }
            });
            v_manualToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KoinJavaComponent.get(com.es.CEdev.utils.PreferencesStore.class).setVisualInspect(activity, false);
                    updateToggleStyle(false);
                }
            });
        } else {
            v_modeToggle.setVisibility(View.GONE);
        }

        barcodeScannerView = findViewById(R.id.gn);
        // The listener is attached before the initial torch state is applied below, so its
        // callbacks can reach onTorchOff() and onTorchOn().
        barcodeScannerView.setTorchListener(this);
        // Continuous decoding feeds every result to callback, and all filtering happens there.
        barcodeScannerView.decodeContinuous(callback);
        beepEnabled = scanStockPreference.getSoundStateForScanner(activity);
        // Only read here; the torch itself is switched further down, once torchButton exists.
        torchOn = scanStockPreference.getFlashStateForScanner(activity);
        capture = new com.journeyapps.barcodescanner.CaptureManager(this, barcodeScannerView);
        // Passing savedInstanceState lets CaptureManager restore what it wrote in
        // onSaveInstanceState.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        messagePanel = findViewById(R.id.X8);
        // Stays hidden until a scan-and-stock result arrives in onActivityResult.
        messagePanel.setVisibility(View.GONE);
        messageText = findViewById(R.id.Bh);
        backButton = findViewById(R.id.v4);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        TextView v_top_txt_view = findViewById(R.id.sk);
        v_top_txt_view.setTypeface(typeface);
        String title = "Scanner";
        if (scanMode == ScanMode.SCAN_AND_STOCK)
            title = getResources().getString(R.string.Wb);
        v_top_txt_view.setText(title);
        torchButton = findViewById(R.id.a);
        // Initial colour from the saved flash state; onTorchOn or onTorchOff recolours it right
        // after the torch is applied below.
        torchButton.setColorFilter(AppUtils.getColorCompat(activity, torchOn ? R.color.h : R.color.z));
        torchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the view for the opposite of the last reported state; the view's callback
                // then updates torchOn and the colour.
                if (torchOn) {
                    barcodeScannerView.setTorchOff();
                } else {
                    barcodeScannerView.setTorchOn();
                }
            }
        });
        beetleButton = findViewById(R.id.b);
        beetleButton.setColorFilter(AppUtils.getColorCompat(activity, beepEnabled ? R.color.h : R.color.z));
        beetleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound, unlike the torch, is flipped and saved directly, since no callback
                // reports it.
                beepEnabled = !beepEnabled;
                beetleButton.setColorFilter(AppUtils.getColorCompat(activity, beepEnabled ? R.color.h : R.color.z));
                scanStockPreference.setSoundStateForScanner(activity, beepEnabled);
            }
        });

        // Placed after torchButton is found, since onTorchOff() and onTorchOn() recolour it.
        if (torchOn) {
            barcodeScannerView.setTorchOn();
        } else {
            barcodeScannerView.setTorchOff();
        }
        // Must be found before setupModeButtons runs below, because setModeSelected sets this
        // panel's visibility.
        v_manualPanel = findViewById(R.id.g9);
        v_manualFab = findViewById(R.id.x3);
        v_manualFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to auto mode and saves it, but leaves the Auto/Manual button styling as
                // it is; setupModeButtons restyles from the saved mode on the next onResume.
                manualMode = false;
                v_manualPanel.setVisibility(View.GONE);
                scanStockPreference.setScannerMode(activity, true);
            }
        });
        setupModeButtons(scanStockPreference.getScannerMode(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the CaptureManager after the activity's own teardown.
        capture.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view sees each key first, and super runs only when the view does not consume
        // it.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses capture and the view, and dismisses any message panel so it is gone when the
        // activity returns.
        capture.onPause();
        barcodeScannerView.pause();
        messagePanel.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the scanner-mode and visual-inspect preferences, rebuilds the mode buttons and
        // clears scanHandled, so the next decoded code is accepted again, for example after
        // returning from the scan-and-stock screen.
        capture.onResume();
        barcodeScannerView.resume();
        manualMode = !scanStockPreference.getScannerMode(this);
        setupModeButtons(scanStockPreference.getScannerMode(this));
        updateToggleStyle(KoinJavaComponent.get(com.es.CEdev.utils.PreferencesStore.class).isVisualInspect(activity));
        scanHandled = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets CaptureManager add its own state, which initializeFromIntent reads back in
        // onCreate.
        capture.onSaveInstanceState(outState);
    }
}
