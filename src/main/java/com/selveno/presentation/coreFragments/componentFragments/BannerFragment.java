/*
 * Displays one product's image and short description in a banner layout, taking the product from
 * the public banner field. onCreateView inflates the layout, looks up the views and creates an
 * image loader, then calls bindBanner to fill them. The product is written to the saved-state
 * bundle as JSON under the key "product", and a recreated view parses it back from that key before
 * binding.
 */
package com.selveno.presentation.coreFragments.componentFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.es.CEdev.framework.BaseFragment;
import com.es.CEdev.utils.FormatUtils;
import com.es.CEdev.utils.ImageLoader;
import com.es.CEdev.utils.RobotoFonts;
import com.google.gson.Gson;

import com.es.CEdev.R;
import app.res.ids.ResourceIds;
import app.product.model.ProductDetailResponse;

/**
 * Shows the product image and title from banner. The banner must be set before the view is first
 * created, because bindBanner reads it without a null check; a recreated view reads it back.
 */
public class BannerFragment extends BaseFragment {
	/**
	 * Kept so the inflated layout outlives onCreateView; the other view fields are found inside
	 * it.
	 */
	private View rootView;
	RelativeLayout bannerLayout;
	ImageView bannerImage;
	TextView titleText;
	public ProductDetailResponse banner;
	
	public ImageLoader imageLoader;
	
	@Override
	protected int getLayoutId() {
		return ResourceIds.product_banner;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same "product" key that onCreateView reads, so a recreated fragment can rebuild
		// banner after the field was lost.
		outState.putString("product", FormatUtils.toJson(banner));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(getLayoutId(), container, false);
		
		bannerLayout = rootView.findViewById(R.id.bannerLayoutId);
		bannerImage = rootView.findViewById(R.id.bannerImageId);
		titleText = rootView.findViewById(R.id.titleTextId);
		// The font is set before bindBanner writes the text, so the title never shows in the
		// default typeface.
		titleText.setTypeface(RobotoFonts.loadRobotoBoldAlt(getActivity()));
		
		// A new loader is made on every view creation and is used by bindBanner for the remote
		// image.
		imageLoader = new ImageLoader(getActivity());
		
		// A recreated fragment reads back the banner that onSaveInstanceState kept.
		if (savedInstanceState != null) {
			banner = new Gson().fromJson(savedInstanceState.getString("product"), ProductDetailResponse.class);
		}
		
		bindBanner();
		
		return rootView;
	}
	
	private void bindBanner() {
		// Only a URL that URLUtil accepts is loaded, so a relative path or malformed value shows
		// the bundled placeholder instead of a failed load.
		if (URLUtil.isValidUrl(banner.getProductDetail().getImageUrl())) {
			imageLoader.loadUrl(getActivity(), banner.getProductDetail().getImageUrl(), bannerImage);
		} else {
			bannerImage.setImageResource(R.drawable.placeholder);
		}
		
		titleText.setText(banner.getProductDetail().getShortDescription());
	}
}
