package com.selveno.presentation;

/** String resources, by the names the code reads them by. */
public final class StringIds {
  public static final int accountMessageLink = com.es.CEdev.R.string.accountMessageLink;
  public static final int accountMessageLinkColor = com.es.CEdev.R.string.accountMessageLinkColor;
  public static final int accountMessagePrefix = com.es.CEdev.R.string.accountMessagePrefix;
  public static final int accountMessageSuffix = com.es.CEdev.R.string.accountMessageSuffix;
  public static final int allow_access = com.es.CEdev.R.string.allow_access;
  public static final int cd_active_filter = com.es.CEdev.R.string.cd_active_filter;
  public static final int cd_filter_type_expandable = com.es.CEdev.R.string.cd_filter_type_expandable;
  public static final int cd_filter_type_view = com.es.CEdev.R.string.cd_filter_type_view;
  public static final int claimNumberLabel = com.es.CEdev.R.string.claimNumberLabel;
  public static final int credentials_saved = com.es.CEdev.R.string.credentials_saved;
  public static final int guest_prompt_link = com.es.CEdev.R.string.guest_prompt_link;
  public static final int guest_prompt_prefix = com.es.CEdev.R.string.guest_prompt_prefix;
  public static final int guest_prompt_suffix = com.es.CEdev.R.string.guest_prompt_suffix;
  public static final int link_color = com.es.CEdev.R.string.link_color;
  public static final int login = com.es.CEdev.R.string.login;
  public static final int login_failed = com.es.CEdev.R.string.login_failed;
  public static final int logout = com.es.CEdev.R.string.logout;
  public static final int messagePlaceholder = com.es.CEdev.R.string.messagePlaceholder;
  public static final int ok = com.es.CEdev.R.string.ok;
  public static final int product_filters_title = com.es.CEdev.R.string.product_filters_title;
  public static final int referenceNumberLabel = com.es.CEdev.R.string.referenceNumberLabel;
  public static final int remember_credentials = com.es.CEdev.R.string.remember_credentials;
  public static final int saveFailed = com.es.CEdev.R.string.saveFailed;
  public static final int serialRequiredToSave = com.es.CEdev.R.string.serialRequiredToSave;
  public static final int serialRequiredToTransfer = com.es.CEdev.R.string.serialRequiredToTransfer;
  public static final int serviceBenchDialogMessage = com.es.CEdev.R.string.serviceBenchDialogMessage;
  public static final int serviceBenchDialogNegative = com.es.CEdev.R.string.serviceBenchDialogNegative;
  public static final int serviceBenchDialogPositive = com.es.CEdev.R.string.serviceBenchDialogPositive;
  public static final int serviceBenchDialogTitle = com.es.CEdev.R.string.serviceBenchDialogTitle;
  public static final int submitUnavailable = com.es.CEdev.R.string.submitUnavailable;
  public static final int tabCustomer = com.es.CEdev.R.string.tabCustomer;
  public static final int tabCustomerDescription = com.es.CEdev.R.string.tabCustomerDescription;
  public static final int tabGeneral = com.es.CEdev.R.string.tabGeneral;
  public static final int tabGeneralDescription = com.es.CEdev.R.string.tabGeneralDescription;
  public static final int tabParts = com.es.CEdev.R.string.tabParts;
  public static final int tabRepair = com.es.CEdev.R.string.tabRepair;
  public static final int tabRepairDescription = com.es.CEdev.R.string.tabRepairDescription;
  public static final int validationErrorsLabel = com.es.CEdev.R.string.validationErrorsLabel;
}
