package com.selveno.presentation;

import com.es.CEdev.R;

/** Layout resources, by the names the code reads them by. */
public final class LayoutIds {
  public static final int activity_product_filters = R.layout.activity_product_filters;
  public static final int claimTab = R.layout.claim_tab;
  public static final int dialogSubmitResponse = R.layout.dialog_submit_response;
  public static final int fragmentClaimsTab = R.layout.fragment_claims_tab;
  public static final int fragment_claims_setting = R.layout.fragment_claims_setting;
  public static final int product_filter_type = R.layout.product_filter_type;
  public static final int submitResponseRow = R.layout.submit_response_row;
  public static final int tutorialSave = R.layout.tutorial_save;
  public static final int tutorialSubmit = R.layout.tutorial_submit;
  public static final int tutorialTabs = R.layout.tutorial_tabs;
  public static final int tutorialTransfer = R.layout.tutorial_transfer;
}
