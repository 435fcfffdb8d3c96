/*
 * Supplies the onboarding ViewPager with a list of OnboardingPageFragment pages, built once in the
 * constructor. Each page receives its image, its header and description texts, and their
 * accessibility texts through a Bundle of arguments. After construction the adapter only hands
 * back pages from that list by position.
 */
package com.es.CEdev.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.es.CEdev.R;

import com.es.CEdev.coreFragments.componentFragments.OnboardingPageFragment;

import java.util.ArrayList;

public class OnboardingPagerAdapter extends FragmentPagerAdapter {

	private Context context;

	/**
	 * Filled once by addPages in the constructor and read by getCount and getItem, so a position
	 * outside it throws IndexOutOfBoundsException.
	 */
	public ArrayList<OnboardingPageFragment> pages;

	public OnboardingPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;

		this.pages = new ArrayList<OnboardingPageFragment>();

		addPages();
	}

	@Override
	public int getCount() {
		return this.pages.size();
	}

	@Override
	public Fragment getItem(int position) {
		return this.pages.get(position);
	}

	/**
	 * Resolves the string resources to text here with the adapter's context, so the fragment
	 * receives ready strings under "header", "information", "content_desc_text_header" and
	 * "content_desc_text_description". The image is passed as a resource id under "image".
	 */
	private OnboardingPageFragment createPage(@DrawableRes int imageResId, @StringRes int headerResId, @StringRes int descriptionResId, @StringRes int contentDescriptionTextResIdForHeader, @StringRes int contentDescriptionTextResIdForDescription) {
		Bundle arguments = new Bundle();
		arguments.putInt("image", imageResId);
		arguments.putString("header", context.getResources().getString(headerResId));
		arguments.putString("information", context.getResources().getString(descriptionResId));
		arguments.putString("content_desc_text_header", context.getResources().getString(contentDescriptionTextResIdForHeader));
		arguments.putString("content_desc_text_description", context.getResources().getString(contentDescriptionTextResIdForDescription));

		OnboardingPageFragment page = new OnboardingPageFragment();
		page.setArguments(arguments);
		return page;
	}

	private OnboardingPageFragment createFirstPage() {
		return createPage(R.drawable.onboarding_first_image, R.string.onboardingFirstHeader, R.string.onboardingFirstInformation, R.string.onboardingFirstHeaderDescription, R.string.onboardingFirstInformationDescription);
	}

	private OnboardingPageFragment createSecondPage() {
		return createPage(R.drawable.onboarding_second_image, R.string.onboardingSecondHeader, R.string.onboardingSecondInformation, R.string.onboardingSecondHeaderDescription, R.string.onboardingSecondInformationDescription);
	}

	private OnboardingPageFragment createThirdPage() {
		return createPage(R.drawable.onboarding_third_image, R.string.onboardingThirdHeader, R.string.onboardingThirdInformation, R.string.onboardingThirdHeaderDescription, R.string.onboardingThirdInformationDescription);
	}

	private void addPages() {
		this.pages.add(createFirstPage());

		// On API level 23 and above, three pages are added in the order first, third, second, and
		// below 23 the third page is left out. For example, on API 22 getCount returns 2 and
		// position 1 is the second page. On API 23 it returns 3 and position 1 is the third page.
		if(Build.VERSION.SDK_INT >= 23) {
			this.pages.add(createThirdPage());
			this.pages.add(createSecondPage());
		} else {
			this.pages.add(createSecondPage());
		}

	}

}
