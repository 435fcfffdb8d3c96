package com.selveno.presentation;

/** Layout resources, by the names the code reads them by. */
public final class LayoutIds {
  public static final int activity_product_filters = com.es.CEdev.R.layout.activity_product_filters;
  public static final int claimTab = com.es.CEdev.R.layout.claim_tab;
  public static final int dialogSubmitResponse = com.es.CEdev.R.layout.dialog_submit_response;
  public static final int fragmentClaimsTab = com.es.CEdev.R.layout.fragment_claims_tab;
  public static final int fragment_claims_setting = com.es.CEdev.R.layout.fragment_claims_setting;
  public static final int product_filter_type = com.es.CEdev.R.layout.product_filter_type;
  public static final int submitResponseRow = com.es.CEdev.R.layout.submit_response_row;
  public static final int tutorialSave = com.es.CEdev.R.layout.tutorial_save;
  public static final int tutorialSubmit = com.es.CEdev.R.layout.tutorial_submit;
  public static final int tutorialTabs = com.es.CEdev.R.layout.tutorial_tabs;
  public static final int tutorialTransfer = com.es.CEdev.R.layout.tutorial_transfer;
}
