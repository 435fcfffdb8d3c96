package com.es.CEdev.coreFragments.componentFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.es.CEdev.R;
import com.es.CEdev.framework.BillboardBaseFragment;
import com.es.CEdev.utils.DeepLinkLauncher;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.ViewClickActions;
import com.es.CEdev.utils.imagecard.ImageCardPresenter;
import com.es.CEdev.utils.imagecard.ImageCardView;

import app.push.Logger;

import java.util.HashMap;

/**
 * One page of a landing page's banner carousel: the banner's image ("-1" shows the placeholder)
 * and, when it has a uri, a tap that opens it. Everything comes from the arguments
 * BannerPagerAdapter sets.
 */
public class BillboardFragment extends BillboardBaseFragment implements ImageCardView {

    private String imageUrl = "";
    private String uri = "";
    private int height;
    private int aspectWidth;
    private int aspectHeight;
    private int width;
    private boolean browserTargeted;
    private HashMap<String, Integer> dimensions;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_billboard;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        Bundle arguments = getArguments();
        ViewClickActions.setupWithBundle(getActivity(), arguments, new ImageCardPresenter(this),
                this, arguments != null ? arguments.getInt("aspectWidth") : 0,
                arguments != null ? arguments.getInt("aspectHeight") : 0,
                arguments != null ? arguments.getInt("height") : 0);

        imageLoader = new ImageLoader(getActivity());
        ImageView imageView = ImageCardPresenter.loadCardImage(getActivity(), imageLoader, rootView, null,
                imageUrl == null || imageUrl.isEmpty() ? "-1" : imageUrl);
        // A banner with its own height keeps it; otherwise the image fills the carousel, which the
        // page sizes by the banner's aspect ratio.
        if (height > 0) {
            imageView.getLayoutParams().height = dimensions.get("height");
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUri();
            }
        });
        return rootView;
    }

    /**
     * Browser-targeted banners open outside the app; web links open in the app's web view; other
     * links (LaunchGM…, the store) go through the deep-link launcher. No uri: the tap does nothing.
     */
    private void openUri() {
        if (uri == null || uri.isEmpty() || getActivity() == null) {
            return;
        }
        if (browserTargeted) {
            DeepLinkLauncher.openExternalUrl(getActivity(), uri);
        } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
            DeepLinkLauncher.openBannerWebView(getActivity(), uri);
        } else {
            DeepLinkLauncher.handleDeepLink(getActivity(), uri, BillboardFragment.class.getSimpleName());
        }
    }

    @Override
    public void setImage(String url) {
        this.imageUrl = url;
    }

    @Override
    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public void setHeight(int pixels) {
        this.height = pixels;
    }

    @Override
    public void setAspectWidth(int aspectWidth) {
        this.aspectWidth = aspectWidth;
    }

    @Override
    public void setAspectHeight(int aspectHeight) {
        this.aspectHeight = aspectHeight;
    }

    @Override
    public void setBrowserTargeted(boolean isBrowserTargeted) {
        this.browserTargeted = isBrowserTargeted;
    }

    @Override
    public void setDimensions(HashMap<String, Integer> dimensions) {
        this.dimensions = dimensions;
    }

    @Override
    public void setActionTarget(Logger actionTarget) {
        setLogger(actionTarget);
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }
}
