package app.ui.form;

/** View ids, by the names the code reads them by. */
public final class ViewIds {
  public static final int addressInput = com.es.CEdev.R.id.addressInput;
  public static final int agreeCheckBox = com.es.CEdev.R.id.agreeCheckBox;
  public static final int buttonRow = com.es.CEdev.R.id.buttonRow;
  public static final int cancelButton = com.es.CEdev.R.id.cancelButton;
  public static final int codeInput = com.es.CEdev.R.id.codeInput;
  public static final int contentLayout = com.es.CEdev.R.id.contentLayout;
  public static final int countLabel = com.es.CEdev.R.id.countLabel;
  public static final int emailInput = com.es.CEdev.R.id.emailInput;
  public static final int errorLabel = com.es.CEdev.R.id.errorLabel;
  public static final int footerLabel = com.es.CEdev.R.id.footerLabel;
  public static final int guideline = com.es.CEdev.R.id.guideline;
  public static final int hintLabel = com.es.CEdev.R.id.hintLabel;
  public static final int nameInput = com.es.CEdev.R.id.nameInput;
  public static final int noteInput = com.es.CEdev.R.id.noteInput;
  public static final int optionGroup = com.es.CEdev.R.id.optionGroup;
  public static final int phoneInput = com.es.CEdev.R.id.phoneInput;
  public static final int rememberCheckBox = com.es.CEdev.R.id.rememberCheckBox;
  public static final int saveButton = com.es.CEdev.R.id.saveButton;
  public static final int subtitleLabel = com.es.CEdev.R.id.subtitleLabel;
  public static final int titleLabel = com.es.CEdev.R.id.titleLabel;
}
