/*
 * Gives typed access to the views of the activity_add_new_boutique layout, so callers need no
 * findViewById lookups. A caller obtains an instance through inflate, which creates the layout, or
 * through bind, which wraps an already inflated root. bind looks up each required child by id and
 * builds the nested header binding. It then passes everything to the private constructor and
 * stores the references in final fields. If any view is missing, bind throws before any instance
 * exists, so every field of a returned binding is non-null.
 */
package zaltaNix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import zaltaNix.R;

public final class ActivityAddNewBoutiqueBinding implements ViewBinding {
  /**
   * Cast from the view given to bind, so that view must be a ConstraintLayout or bind fails with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a binding for the included header layout rather than a plain View; it is built with
   * ActivityHeaderBinding.bind on the view found by this id.
   */
  @NonNull
  public final ActivityHeaderBinding IncludeRateHeader;

  @NonNull
  public final Spinner SpinBranch;

  @NonNull
  public final Spinner SpinDivision;

  @NonNull
  public final Button btnAddProp;

  @NonNull
  public final TextView lblAnuValue;

  @NonNull
  public final TextView lblBtnSubOffice;

  @NonNull
  public final TextView lblDivision;

  @NonNull
  public final TextView lblErrorRateNewPropList;

  @NonNull
  public final TextView lblOwnerName;

  @NonNull
  public final TextView lblPropDescription;

  @NonNull
  public final TextView lblStreetName;

  @NonNull
  public final TextView lblValueAnuValue;

  @NonNull
  public final TextView lblValueOwnerName;

  @NonNull
  public final TextView lblValueProDescription;

  @NonNull
  public final Spinner spinStreetName;

  @NonNull
  public final TextView txtMsg;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after every
   * lookup has succeeded.
   */
  private ActivityAddNewBoutiqueBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActivityHeaderBinding IncludeRateHeader, @NonNull Spinner SpinBranch,
      @NonNull Spinner SpinDivision, @NonNull Button btnAddProp, @NonNull TextView lblAnuValue,
      @NonNull TextView lblBtnSubOffice, @NonNull TextView lblDivision,
      @NonNull TextView lblErrorRateNewPropList, @NonNull TextView lblOwnerName,
      @NonNull TextView lblPropDescription, @NonNull TextView lblStreetName,
      @NonNull TextView lblValueAnuValue, @NonNull TextView lblValueOwnerName,
      @NonNull TextView lblValueProDescription, @NonNull Spinner spinStreetName,
      @NonNull TextView txtMsg) {
    this.rootView = rootView;
    this.IncludeRateHeader = IncludeRateHeader;
    this.SpinBranch = SpinBranch;
    this.SpinDivision = SpinDivision;
    this.btnAddProp = btnAddProp;
    this.lblAnuValue = lblAnuValue;
    this.lblBtnSubOffice = lblBtnSubOffice;
    this.lblDivision = lblDivision;
    this.lblErrorRateNewPropList = lblErrorRateNewPropList;
    this.lblOwnerName = lblOwnerName;
    this.lblPropDescription = lblPropDescription;
    this.lblStreetName = lblStreetName;
    this.lblValueAnuValue = lblValueAnuValue;
    this.lblValueOwnerName = lblValueOwnerName;
    this.lblValueProDescription = lblValueProDescription;
    this.spinStreetName = spinStreetName;
    this.txtMsg = txtMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddNewBoutiqueBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is created without a parent's layout parameters
    // and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddNewBoutiqueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and then adds the root itself, so bind receives
    // the layout root even when it is attached; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_add_new_boutique, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddNewBoutiqueBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step sets id before its lookup, so on break id names the first missing view; the return
    // at the end of the block is reached only when all lookups succeed.
    missingId: {
      id = R.id.IncludeRateHeader;
      // findChildViewById searches the descendants of rootView, and views after this one are not
      // looked up if the header is absent.
      View IncludeRateHeader = ViewBindings.findChildViewById(rootView, id);
      if (IncludeRateHeader == null) {
        break missingId;
      }
      // The header's own bind may throw in the same way if the header layout lacks one of its
      // required views.
      ActivityHeaderBinding binding_IncludeRateHeader = ActivityHeaderBinding.bind(IncludeRateHeader);

      id = R.id.SpinBranch;
      Spinner SpinBranch = ViewBindings.findChildViewById(rootView, id);
      if (SpinBranch == null) {
        break missingId;
      }

      id = R.id.SpinDivision;
      Spinner SpinDivision = ViewBindings.findChildViewById(rootView, id);
      if (SpinDivision == null) {
        break missingId;
      }

      id = R.id.btnAddProp;
      Button btnAddProp = ViewBindings.findChildViewById(rootView, id);
      if (btnAddProp == null) {
        break missingId;
      }

      id = R.id.lblAnuValue;
      TextView lblAnuValue = ViewBindings.findChildViewById(rootView, id);
      if (lblAnuValue == null) {
        break missingId;
      }

      id = R.id.lblBtnSubOffice;
      TextView lblBtnSubOffice = ViewBindings.findChildViewById(rootView, id);
      if (lblBtnSubOffice == null) {
        break missingId;
      }

      id = R.id.lblDivision;
      TextView lblDivision = ViewBindings.findChildViewById(rootView, id);
      if (lblDivision == null) {
        break missingId;
      }

      id = R.id.lblErrorRateNewPropList;
      TextView lblErrorRateNewPropList = ViewBindings.findChildViewById(rootView, id);
      if (lblErrorRateNewPropList == null) {
        break missingId;
      }

      id = R.id.lblOwnerName;
      TextView lblOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (lblOwnerName == null) {
        break missingId;
      }

      id = R.id.lblPropDescription;
      TextView lblPropDescription = ViewBindings.findChildViewById(rootView, id);
      if (lblPropDescription == null) {
        break missingId;
      }

      id = R.id.lblStreetName;
      TextView lblStreetName = ViewBindings.findChildViewById(rootView, id);
      if (lblStreetName == null) {
        break missingId;
      }

      id = R.id.lblValueAnuValue;
      TextView lblValueAnuValue = ViewBindings.findChildViewById(rootView, id);
      if (lblValueAnuValue == null) {
        break missingId;
      }

      id = R.id.lblValueOwnerName;
      TextView lblValueOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (lblValueOwnerName == null) {
        break missingId;
      }

      id = R.id.lblValueProDescription;
      TextView lblValueProDescription = ViewBindings.findChildViewById(rootView, id);
      if (lblValueProDescription == null) {
        break missingId;
      }

      id = R.id.spinStreetName;
      Spinner spinStreetName = ViewBindings.findChildViewById(rootView, id);
      if (spinStreetName == null) {
        break missingId;
      }

      id = R.id.txtMsg;
      TextView txtMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtMsg == null) {
        break missingId;
      }

      return new ActivityAddNewBoutiqueBinding((ConstraintLayout) rootView, binding_IncludeRateHeader,
          SpinBranch, SpinDivision, btnAddProp, lblAnuValue, lblBtnSubOffice, lblDivision,
          lblErrorRateNewPropList, lblOwnerName, lblPropDescription, lblStreetName,
          lblValueAnuValue, lblValueOwnerName, lblValueProDescription, spinStreetName, txtMsg);
    }
    // getResourceName turns the id into its full resource name; for example, if spinStreetName is
    // absent, id still holds R.id.spinStreetName, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
