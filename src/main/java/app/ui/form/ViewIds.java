package app.ui.form;

import com.es.CEdev.R;

/** View ids, by the names the code reads them by. */
public final class ViewIds {
  public static final int addressInput = R.id.addressInput;
  public static final int agreeCheckBox = R.id.agreeCheckBox;
  public static final int buttonRow = R.id.buttonRow;
  public static final int cancelButton = R.id.cancelButton;
  public static final int codeInput = R.id.codeInput;
  public static final int contentLayout = R.id.contentLayout;
  public static final int countLabel = R.id.countLabel;
  public static final int emailInput = R.id.emailInput;
  public static final int errorLabel = R.id.errorLabel;
  public static final int footerLabel = R.id.footerLabel;
  public static final int guideline = R.id.guideline;
  public static final int hintLabel = R.id.hintLabel;
  public static final int nameInput = R.id.nameInput;
  public static final int noteInput = R.id.noteInput;
  public static final int optionGroup = R.id.optionGroup;
  public static final int phoneInput = R.id.phoneInput;
  public static final int rememberCheckBox = R.id.rememberCheckBox;
  public static final int saveButton = R.id.saveButton;
  public static final int subtitleLabel = R.id.subtitleLabel;
  public static final int titleLabel = R.id.titleLabel;
}
