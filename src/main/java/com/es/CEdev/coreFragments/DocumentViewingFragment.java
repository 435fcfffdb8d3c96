/*
 * Displays a PDF in a PlugPDF ReaderView with an overlaid control bar, opening either raw bytes
 * held in settings or the document at documentUri, depending on loadingFromStream. onCreateView
 * builds the reader and control views, restores the source fields from saved state and starts the
 * open. readerListener then attaches the views on success, or asks for a password and reopens from
 * the same source. The share button writes the current document into the app's external files
 * directory and offers it through a chooser using a FileProvider URI. onDestroy deletes that file,
 * clears the reader and writes a storage setting back to true.
 */
package com.es.CEdev.coreFragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.epapyrus.plugpdf.PasswordDialog;
import com.epapyrus.plugpdf.R;
import com.epapyrus.plugpdf.SimpleReaderControlView;
import com.epapyrus.plugpdf.core.CoordConverter;
import com.epapyrus.plugpdf.core.annotation.tool.AnnotToolTransform;
import com.epapyrus.plugpdf.core.viewer.BasePlugPDFDisplay.PageDisplayMode;
import com.epapyrus.plugpdf.core.viewer.DocumentState;
import com.epapyrus.plugpdf.core.viewer.ReaderListener;
import com.epapyrus.plugpdf.core.viewer.ReaderView;
import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.AppUtils;
import com.es.CEdev.utils.SettingsStore;
import com.es.CEdev.utils.analytics.Analytics;

import app.res.ids.ResourceIds;
import app.push.Logger;

import org.koin.java.KoinJavaComponent;
import java.io.File;

public class DocumentViewingFragment extends BaseFragment {
    private Bundle savedInstanceState;
    private RelativeLayout contentLayout;
    private SimpleReaderControlView controlView;
    private Logger logger;
    private Context context;
    /**
     * Set by the caller before the view is created, unless saved state restores it. onCreateView
     * uses it to decide which source to open.
     */
    public String documentUri;
    public boolean loadingFromStream;
    private ImageButton shareButton;
    private View rootView;
    private ReaderView readerView;
    private boolean storageReady;
    public byte[] documentData;
    public String documentName;
    private File sharedFile;
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareDocument();
        }
    };

    /**
     * Writes the given value into the first-storage-permission-request setting. onDestroy always
     * passes true.
     */
    private void setDocumentCaching(boolean canCache) {
        SettingsStore prefs = KoinJavaComponent.get(SettingsStore.class);
        prefs.setFirstStoragePermissionRequest(getActivity(), canCache);
    }

    /**
     * Builds the path external-files-dir/documents/InstroList/fileName and creates the directories
     * first. mkdirs simply returns false when they already exist, so repeated shares reuse the
     * same folder.
     */
    private File getShareFile(Context context, String fileName) {

        File directory = context.getExternalFilesDir(null);
        File appDirectory = new File(directory.getAbsolutePath() +"/documents/InstroList");
        appDirectory.mkdirs();

        return new File(appDirectory, fileName);
    }

    /**
     * Returns the text after the last slash. For example, "a/b/manual.pdf" gives "manual.pdf", and
     * "a/b/" gives "b" because split drops trailing empty strings. A string with no slash comes
     * back whole.
     */
    private String getFileName(String documentUri) {
        String[] partialURI = documentUri.split("/");
        return partialURI[partialURI.length-1];
    }

    /**
     * Saves the document to a file and opens a chooser to share it as a PDF
     */
    public void shareDocument() {
        String documentName = getFileName(loadingFromStream ? this.documentName : documentUri);
        // A name rejected by AppUtils.isPdfFileName, such as "manual.txt", is replaced with
        // "document.pdf".
        documentName = withDefaultName(documentName);

        sharedFile = getShareFile(context, documentName);
        // The document is written to disk before the intent is built, so the shared URI points at
        // finished content.
        readerView.saveAsFile(sharedFile.getAbsolutePath());

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // An empty builder installs a VM policy with no checks, which replaces any policy set
        // earlier in the process.
        StrictMode.setVmPolicy(builder.build());

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");

        Uri uri = null;
        try {
            // The authority is the package name plus a fixed suffix, and it has to match a
            // provider declared for the app. If the file lies outside that provider's configured
            // paths, getUriForFile throws and uri stays null.
            uri = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext().getPackageName()
                            + ".com.ibm.watson.developer_cloud.android.provider.provider",
                    sharedFile
            );
        } catch (IllegalArgumentException e) {
            logger.logLevelWithCrash(
                    Logger.ERROR_LEVEL,
                    "shareDocument",
                    "The selected file can't be shared: " + sharedFile.toString() + e.getMessage(),
                    true);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // This grants the receiving app read access to the content URI for the duration of the
        // share.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(shareIntent, ""), 1);
    }

    private ReaderListener readerListener = new ReaderListener() {
        @Override
        public void onLoadFinish(DocumentState.OPEN result) {
            // The reader and control views are added to the layout only here, so the container
            // stays empty until a load succeeds. The converter is then initialised and the first
            // page, index 0, is shown.
            if (result == DocumentState.OPEN.SUCCESS) {
                controlView.init(DocumentViewingFragment.this.getActivity());
                contentLayout.addView(readerView);
                contentLayout.addView(controlView);

                CoordConverter.initCoordConverter(getActivity(), readerView);
                setPage(0);
            } else if (result == DocumentState.OPEN.WRONG_PASSWD) {
                // The password is retried through the same source as the first open, and another
                // wrong password lands back in this branch, prompting again. Any other open result
                // changes nothing.
                new PasswordDialog(getActivity()) {
                    @Override
                    public void onInputtedPassword(String password) {
                        if (loadingFromStream) {
                            readerView.openData(documentData, documentData.length, password);
                        } else {
                            readerView.openUrl(documentUri, password);
                        }
                    }
                }.show();
            }
        }

        @Override
        public void onSingleTapUp(MotionEvent e) {
            // While the transform annotation tool is active, taps are left to the tool and do not
            // toggle the control bar.
            if (readerView.getAnnotToolType() instanceof AnnotToolTransform)
                return;
            controlView.toggleControlTabBar();
        }

        @Override
        public void onChangeDisplayMode(final PageDisplayMode mode, final int visibility) {
            // Each reader display mode is mirrored in the control view's layout, and a mode not
            // listed leaves the control view unchanged.
            if (mode == PageDisplayMode.HORIZONTAL)
                controlView.setHorizontalMode();
            else if (mode == PageDisplayMode.VERTICAL)
                controlView.setVerticalMode();
            else if (mode == PageDisplayMode.CONTINUOS)
                controlView.setContinuosMode();
            else if (mode == PageDisplayMode.BILATERAL_VERTICAL)
                controlView.setBilateralVerticalMode();
            else if (mode == PageDisplayMode.BILATERAL_HORIZONTAL)
                controlView.setBilateralHorizontalMode();
            else if (mode == PageDisplayMode.BILATERAL_REALISTIC)
                controlView.setBilateralRealisticMode();
            else if (mode == PageDisplayMode.THUMBNAIL) {
                controlView.setThumbnailMode();
            }
        }

        @Override
        public void onChangeZoom(double dScale) {

        }

        @Override
        public void onScroll(int scrollX, int scrollY) {

        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public void onDoubleTapUp(MotionEvent e) {

        }

        @Override
        public void onSearchFinish(boolean find) {
            // After a successful search in thumbnail mode, the control view is switched to the
            // horizontal layout.
            if (find && readerView.getPageDisplayMode() == PageDisplayMode.THUMBNAIL) {
                controlView.setHorizontalMode();
            }
        }

        @Override
        public void onGoToPage(int pageIndex, int totalPageNo) {
            // Forwards the reader's page index and page total to the control bar's page number
            // display.
            controlView.updatePageNumber(pageIndex, totalPageNo);
        }

    };

    @Override
    protected int getLayoutResId() {
        return ResourceIds.fragmentDocumentViewing;
    }

    /**
     * This must run after createUILayout, which the control view fields here depend on. It colours
     * the top bar, shows it at 0.7 alpha and hides the thumbnail, edit and end-spacer views.
     */
    private void setupTopBar() {    /* Simple Reader */
        controlView.rlTopBarLayout.setBackgroundColor(AppUtils.getColorCompat(context, R.color.readerTopBarBackground));
        controlView.show();

        controlView.rlTopBarLayout.setAlpha(0.7f);

        controlView.mPageNumberView.setTextColor(AppUtils.getColorCompat(context, R.color.readerPageNumberText));

        controlView.mPageThumbnail.setVisibility(View.GONE);
        controlView.mEditButton.setVisibility(View.GONE);
        controlView.mTopBarSpaceEnd.setVisibility(View.GONE);
    }

    private String withDefaultName(String maybePdfName) {
        if (!AppUtils.isPdfFileName(maybePdfName)) return "document.pdf";
        return maybePdfName;
    }

    public void setPage(int page){
        readerView.goToPage(page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached as context here, and onCreateView and shareDocument both rely on
        // it.
        context = getActivity();
        this.savedInstanceState = savedInstanceState;
        logger = KoinJavaComponent.get(Logger.class);
        logger.logTagged("DocumentViewingFragment", 'd', "DocumentViewingFragment created");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new View(context);
        rootView = inflater.inflate(getLayoutResId(), container, false);

        contentLayout = rootView.findViewById(R.id.documentContainer);

        readerView = new ReaderView(context);
        readerView.setReaderListener(readerListener);

        // The control view is inflated without a parent and is attached to contentLayout only once
        // onLoadFinish reports success.
        controlView = (SimpleReaderControlView) RelativeLayout.inflate(context,
                R.layout.simple_reader_control, null);
        shareButton = controlView.findViewById(R.id.documentShareButton);
        shareButton.setOnClickListener(shareClickListener);

        controlView.createUILayout(readerView);

        setupTopBar();

        // Saved values overwrite whatever the caller set. documentName has no default, so it can
        // come back null.
        if (savedInstanceState != null) {
            documentUri = savedInstanceState.getString("documentURI", "");
            loadingFromStream = savedInstanceState.getBoolean("loadingFromStream", false);
            documentName = savedInstanceState.getString("pdfDocumentName");
        }

        controlView.setEnableHiddenTopBar(true);


        SettingsStore prefs = KoinJavaComponent.get(SettingsStore.class);
        // The bytes are always read from settings, even for a URL open. In the stream case, the
        // password retry in onLoadFinish uses them again.
        documentData = prefs.getPdfDocument();
        if (loadingFromStream) {
            // Success, failure or a wrong password is reported through
            // readerListener.onLoadFinish.
            readerView.openData(documentData, documentData.length, "");
        } else {
            readerView.openUrl(documentUri, "");
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The shared copy is removed only when a share created it and it still exists on disk.
        if (sharedFile != null && sharedFile.exists()) {
            KoinJavaComponent.get(Logger.class).logTagged("DocumentViewingFragment/onActivityResult", 'e', " removing pdf located at: " + sharedFile.getAbsolutePath());
            sharedFile.delete();
        }
        // The reader is cleared only when a document was actually opened.
        if(readerView.getDocument() != null){
            readerView.clear();
        }
        setDocumentCaching(true);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        SettingsStore settings = KoinJavaComponent.get(SettingsStore.class);
        // storageReady is refreshed from a settings flag on every resume.
        storageReady = settings.isFromRheemWarranty(getActivity());
        Analytics.trackScreen("Document Viewed");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreateView. documentData is not saved, because
        // it is read from settings again.
        super.onSaveInstanceState(outState);
        outState.putString("documentURI", documentUri);
        outState.putBoolean("loadingFromStream", loadingFromStream);
        outState.putString("pdfDocumentName", documentName);
    }
}
