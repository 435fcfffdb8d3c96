/*
 * Gives typed, non-null access to the views of the form_layout resource. inflate builds the view
 * tree without attaching it, adds it to the parent when asked, and passes the root to bind. bind
 * looks up twenty required children by id and constructs the binding only when every one is
 * present; otherwise it throws, naming the first missing id. The root must be a NestedScrollView,
 * which getRoot returns, and the children are exposed as public final fields set once in the
 * private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.es.CEdev.customViews.InputText;

import com.es.CEdev.R;

/**
 * Instances come only from bind, because the constructor is private, so every field of a binding a
 * caller receives is non-null.
 */
public final class FormLayoutBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which meets the ViewBinding contract with the
   * concrete NestedScrollView type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final TextView subtitleLabel;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final InputText nameInput;

  @NonNull
  public final InputText emailInput;

  @NonNull
  public final TextView hintLabel;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final InputText phoneInput;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final TextView errorLabel;

  @NonNull
  public final InputText addressInput;

  /**
   * A ConstraintLayout Group holds no children of its own; it lists referenced ids, and changing
   * its visibility applies to those referenced views.
   */
  @NonNull
  public final Group optionGroup;

  @NonNull
  public final CheckBox rememberCheckBox;

  @NonNull
  public final CheckBox agreeCheckBox;

  @NonNull
  public final TextView footerLabel;

  @NonNull
  public final InputText noteInput;

  @NonNull
  public final TextView countLabel;

  @NonNull
  public final InputText codeInput;

  private FormLayoutBinding(@NonNull NestedScrollView rootView, @NonNull TextView titleLabel,
      @NonNull TextView subtitleLabel, @NonNull Button saveButton, @NonNull InputText nameInput,
      @NonNull InputText emailInput, @NonNull TextView hintLabel, @NonNull Button cancelButton,
      @NonNull ConstraintLayout contentLayout, @NonNull Guideline guideline,
      @NonNull InputText phoneInput, @NonNull LinearLayout buttonRow, @NonNull TextView errorLabel,
      @NonNull InputText addressInput, @NonNull Group optionGroup,
      @NonNull CheckBox rememberCheckBox, @NonNull CheckBox agreeCheckBox,
      @NonNull TextView footerLabel, @NonNull InputText noteInput, @NonNull TextView countLabel,
      @NonNull InputText codeInput) {
    this.rootView = rootView;
    this.titleLabel = titleLabel;
    this.subtitleLabel = subtitleLabel;
    this.saveButton = saveButton;
    this.nameInput = nameInput;
    this.emailInput = emailInput;
    this.hintLabel = hintLabel;
    this.cancelButton = cancelButton;
    this.contentLayout = contentLayout;
    this.guideline = guideline;
    this.phoneInput = phoneInput;
    this.buttonRow = buttonRow;
    this.errorLabel = errorLabel;
    this.addressInput = addressInput;
    this.optionGroup = optionGroup;
    this.rememberCheckBox = rememberCheckBox;
    this.agreeCheckBox = agreeCheckBox;
    this.footerLabel = footerLabel;
    this.noteInput = noteInput;
    this.countLabel = countLabel;
    this.codeInput = codeInput;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the form's own root rather than the parent, while
    // the parent still supplies layout parameters. Inflating with true would hand bind the parent
    // instead, and the NestedScrollView cast would fail.
    View root = inflater.inflate(R.layout.form_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is dereferenced here;
      // with false, a null parent is accepted.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the block so that its last value survives the break and can be reported
    // below.
    int id;
    // Each failed lookup breaks out of this labeled block straight to the error path, with id
    // still holding the view that was not found. Reaching the end of the block returns instead, so
    // the throw runs only on a miss.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss. If the layout lacked both
      // phoneInput and errorLabel, only phoneInput would be reported, and errorLabel would surface
      // once phoneInput was restored.
      id = R.id.titleLabel;
      // findViewById searches rootView and its descendants. A view of the wrong class with a
      // matching id passes the null check and fails on this assignment with a ClassCastException.
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.subtitleLabel;
      TextView subtitleLabel = rootView.findViewById(id);
      if (subtitleLabel == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.nameInput;
      InputText nameInput = rootView.findViewById(id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.emailInput;
      InputText emailInput = rootView.findViewById(id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.hintLabel;
      TextView hintLabel = rootView.findViewById(id);
      if (hintLabel == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.phoneInput;
      InputText phoneInput = rootView.findViewById(id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.buttonRow;
      LinearLayout buttonRow = rootView.findViewById(id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.errorLabel;
      TextView errorLabel = rootView.findViewById(id);
      if (errorLabel == null) {
        break missingId;
      }

      id = R.id.addressInput;
      InputText addressInput = rootView.findViewById(id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.optionGroup;
      Group optionGroup = rootView.findViewById(id);
      if (optionGroup == null) {
        break missingId;
      }

      id = R.id.rememberCheckBox;
      CheckBox rememberCheckBox = rootView.findViewById(id);
      if (rememberCheckBox == null) {
        break missingId;
      }

      id = R.id.agreeCheckBox;
      CheckBox agreeCheckBox = rootView.findViewById(id);
      if (agreeCheckBox == null) {
        break missingId;
      }

      id = R.id.footerLabel;
      TextView footerLabel = rootView.findViewById(id);
      if (footerLabel == null) {
        break missingId;
      }

      id = R.id.noteInput;
      InputText noteInput = rootView.findViewById(id);
      if (noteInput == null) {
        break missingId;
      }

      id = R.id.countLabel;
      TextView countLabel = rootView.findViewById(id);
      if (countLabel == null) {
        break missingId;
      }

      id = R.id.codeInput;
      InputText codeInput = rootView.findViewById(id);
      if (codeInput == null) {
        break missingId;
      }

      // The cast assumes the root is a NestedScrollView; handing bind any other view throws
      // ClassCastException here, even when all twenty children were found.
      return new FormLayoutBinding((NestedScrollView) rootView, titleLabel, subtitleLabel,
          saveButton, nameInput, emailInput, hintLabel, cancelButton, contentLayout, guideline,
          phoneInput, buttonRow, errorLabel, addressInput, optionGroup, rememberCheckBox,
          agreeCheckBox, footerLabel, noteInput, countLabel, codeInput);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
