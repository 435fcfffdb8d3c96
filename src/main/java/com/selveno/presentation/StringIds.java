package com.selveno.presentation;

import com.es.CEdev.R;

/** String resources, by the names the code reads them by. */
public final class StringIds {
  public static final int accountMessageLink = R.string.accountMessageLink;
  public static final int accountMessageLinkColor = R.string.accountMessageLinkColor;
  public static final int accountMessagePrefix = R.string.accountMessagePrefix;
  public static final int accountMessageSuffix = R.string.accountMessageSuffix;
  public static final int allow_access = R.string.allow_access;
  public static final int cd_active_filter = R.string.cd_active_filter;
  public static final int cd_filter_type_expandable = R.string.cd_filter_type_expandable;
  public static final int cd_filter_type_view = R.string.cd_filter_type_view;
  public static final int claimNumberLabel = R.string.claimNumberLabel;
  public static final int credentials_saved = R.string.credentials_saved;
  public static final int guest_prompt_link = R.string.guest_prompt_link;
  public static final int guest_prompt_prefix = R.string.guest_prompt_prefix;
  public static final int guest_prompt_suffix = R.string.guest_prompt_suffix;
  public static final int link_color = R.string.link_color;
  public static final int login = R.string.login;
  public static final int login_failed = R.string.login_failed;
  public static final int logout = R.string.logout;
  public static final int messagePlaceholder = R.string.messagePlaceholder;
  public static final int ok = R.string.ok;
  public static final int product_filters_title = R.string.product_filters_title;
  public static final int referenceNumberLabel = R.string.referenceNumberLabel;
  public static final int remember_credentials = R.string.remember_credentials;
  public static final int saveFailed = R.string.saveFailed;
  public static final int serialRequiredToSave = R.string.serialRequiredToSave;
  public static final int serialRequiredToTransfer = R.string.serialRequiredToTransfer;
  public static final int serviceBenchDialogMessage = R.string.serviceBenchDialogMessage;
  public static final int serviceBenchDialogNegative = R.string.serviceBenchDialogNegative;
  public static final int serviceBenchDialogPositive = R.string.serviceBenchDialogPositive;
  public static final int serviceBenchDialogTitle = R.string.serviceBenchDialogTitle;
  public static final int submitUnavailable = R.string.submitUnavailable;
  public static final int tabCustomer = R.string.tabCustomer;
  public static final int tabCustomerDescription = R.string.tabCustomerDescription;
  public static final int tabGeneral = R.string.tabGeneral;
  public static final int tabGeneralDescription = R.string.tabGeneralDescription;
  public static final int tabParts = R.string.tabParts;
  public static final int tabRepair = R.string.tabRepair;
  public static final int tabRepairDescription = R.string.tabRepairDescription;
  public static final int validationErrorsLabel = R.string.validationErrorsLabel;
}
