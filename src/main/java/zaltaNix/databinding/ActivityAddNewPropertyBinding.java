/*
 * Holds typed references to the views of the activity_add_new_property layout, so callers reach
 * them through fields instead of repeated lookups. Callers get an instance from inflate, which
 * inflates the layout and passes the tree to bind, or they call bind directly on a tree they
 * already have. bind looks up each required child by id in a fixed order and wraps the included
 * header in its own ActivityHeaderBinding. Only after all of that does it call the private
 * constructor, so every public field of a built instance is non-null. If any id is missing, no
 * instance is created and a NullPointerException names the first absent id.
 */
package zaltaNix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import zaltaNix.R;

/**
 * The class is final and its constructor private, so the static inflate and bind methods are the
 * only way to create an instance.
 */
@SuppressWarnings("unused")
public final class ActivityAddNewPropertyBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed through getRoot; bind casts the view it receives to
   * ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView CusNo;

  @NonNull
  public final EditText EditTxtCustomNo;

  /**
   * This is not a raw view but a nested binding built by ActivityHeaderBinding.bind over the
   * included header's root, so the header's child views are reached through this field.
   */
  @NonNull
  public final ActivityHeaderBinding IncludeRateHeader;

  @NonNull
  public final LinearLayout LinearCustomNo;

  @NonNull
  public final Spinner SpinBranch;

  @NonNull
  public final Spinner SpinDivision;

  @NonNull
  public final Button btnAddProp;

  @NonNull
  public final Button btnByCNo;

  @NonNull
  public final Button btnConfirmAndAdd;

  @NonNull
  public final Button btnStreet;

  @NonNull
  public final TextView lblAValue;

  @NonNull
  public final TextView lblAnuValue;

  @NonNull
  public final TextView lblBtnSubOffice;

  @NonNull
  public final TextView lblDivision;

  @NonNull
  public final TextView lblError;

  @NonNull
  public final TextView lblErrorRateNewPropList;

  @NonNull
  public final TextView lblOwner;

  @NonNull
  public final TextView lblOwnerName;

  @NonNull
  public final TextView lblProDes;

  @NonNull
  public final TextView lblProNo;

  @NonNull
  public final TextView lblPropDescription;

  @NonNull
  public final TextView lblStreetName;

  @NonNull
  public final TextView lblTopAnnualValue;

  @NonNull
  public final TextView lblTopOwnerName;

  @NonNull
  public final TextView lblTopProDescription;

  @NonNull
  public final TextView lblValueAnuValue;

  @NonNull
  public final TextView lblValueOwnerName;

  @NonNull
  public final TextView lblValueProDescription;

  @NonNull
  public final Button search;

  @NonNull
  public final Spinner spinByCustomNoBranch;

  @NonNull
  public final Spinner spinPropNo;

  @NonNull
  public final Spinner spinStreetName;

  @NonNull
  public final TextView txtMsg;

  /**
   * Only bind calls this, after every lookup has succeeded; the arguments follow the same order as
   * the lookups in bind, and they are stored without further checks.
   */
  private ActivityAddNewPropertyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView CusNo,
      @NonNull EditText EditTxtCustomNo, @NonNull ActivityHeaderBinding IncludeRateHeader,
      @NonNull LinearLayout LinearCustomNo, @NonNull Spinner SpinBranch,
      @NonNull Spinner SpinDivision, @NonNull Button btnAddProp, @NonNull Button btnByCNo,
      @NonNull Button btnConfirmAndAdd, @NonNull Button btnStreet, @NonNull TextView lblAValue,
      @NonNull TextView lblAnuValue, @NonNull TextView lblBtnSubOffice,
      @NonNull TextView lblDivision, @NonNull TextView lblError,
      @NonNull TextView lblErrorRateNewPropList, @NonNull TextView lblOwner,
      @NonNull TextView lblOwnerName, @NonNull TextView lblProDes, @NonNull TextView lblProNo,
      @NonNull TextView lblPropDescription, @NonNull TextView lblStreetName,
      @NonNull TextView lblTopAnnualValue, @NonNull TextView lblTopOwnerName,
      @NonNull TextView lblTopProDescription, @NonNull TextView lblValueAnuValue,
      @NonNull TextView lblValueOwnerName, @NonNull TextView lblValueProDescription,
      @NonNull Button search, @NonNull Spinner spinByCustomNoBranch, @NonNull Spinner spinPropNo,
      @NonNull Spinner spinStreetName, @NonNull TextView txtMsg) {
    this.rootView = rootView;
    this.CusNo = CusNo;
    this.EditTxtCustomNo = EditTxtCustomNo;
    this.IncludeRateHeader = IncludeRateHeader;
    this.LinearCustomNo = LinearCustomNo;
    this.SpinBranch = SpinBranch;
    this.SpinDivision = SpinDivision;
    this.btnAddProp = btnAddProp;
    this.btnByCNo = btnByCNo;
    this.btnConfirmAndAdd = btnConfirmAndAdd;
    this.btnStreet = btnStreet;
    this.lblAValue = lblAValue;
    this.lblAnuValue = lblAnuValue;
    this.lblBtnSubOffice = lblBtnSubOffice;
    this.lblDivision = lblDivision;
    this.lblError = lblError;
    this.lblErrorRateNewPropList = lblErrorRateNewPropList;
    this.lblOwner = lblOwner;
    this.lblOwnerName = lblOwnerName;
    this.lblProDes = lblProDes;
    this.lblProNo = lblProNo;
    this.lblPropDescription = lblPropDescription;
    this.lblStreetName = lblStreetName;
    this.lblTopAnnualValue = lblTopAnnualValue;
    this.lblTopOwnerName = lblTopOwnerName;
    this.lblTopProDescription = lblTopProDescription;
    this.lblValueAnuValue = lblValueAnuValue;
    this.lblValueOwnerName = lblValueOwnerName;
    this.lblValueProDescription = lblValueProDescription;
    this.search = search;
    this.spinByCustomNoBranch = spinByCustomNoBranch;
    this.spinPropNo = spinPropNo;
    this.spinStreetName = spinStreetName;
    this.txtMsg = txtMsg;
  }

  /**
   * Returns the same view that was passed to bind, which is the tree a caller shows or adds to a
   * hierarchy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the tree is not attached, and the root's layout attributes are not
   * resolved against any parent.
   */
  @NonNull
  @SuppressWarnings("unused")
  public static ActivityAddNewPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ActivityAddNewPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true, so parent only
    // supplies layout params here. Attaching is done separately below, so bind always gets the
    // layout's own root and not the parent that attaching would return.
    View root = inflater.inflate(R.layout.activity_add_new_property, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree that already contains this layout's views; it only searches the
   * descendants of rootView by id and never inflates anything.
   */
  @NonNull
  @SuppressWarnings("unused")
  public static ActivityAddNewPropertyBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    // Each failed lookup breaks out of this labeled block to the shared error path after it.
    // Reaching the return inside the block means all 33 lookups and the header binding succeeded.
    missingId: {
      // id is reassigned before each lookup, so after a break it still holds the id that failed.
      // For example, if lblOwner is absent, id equals R.id.lblOwner and the message names that
      // resource.
      id = R.id.CusNo;
      // The found view is cast to the declared local type, so a view of another class under this
      // id would fail with a ClassCastException instead of the missing-view message.
      TextView CusNo = ViewBindings.findChildViewById(rootView, id);
      if (CusNo == null) {
        break missingId;
      }

      id = R.id.EditTxtCustomNo;
      EditText EditTxtCustomNo = ViewBindings.findChildViewById(rootView, id);
      if (EditTxtCustomNo == null) {
        break missingId;
      }

      id = R.id.IncludeRateHeader;
      // The include is looked up as a plain View because only its root is needed here; its typed
      // children come from the nested binding built next.
      View IncludeRateHeader = ViewBindings.findChildViewById(rootView, id);
      if (IncludeRateHeader == null) {
        break missingId;
      }
      // Any failure inside ActivityHeaderBinding.bind surfaces at this point, before any later id
      // of this layout is checked.
      ActivityHeaderBinding binding_IncludeRateHeader = ActivityHeaderBinding.bind(IncludeRateHeader);

      id = R.id.LinearCustomNo;
      LinearLayout LinearCustomNo = ViewBindings.findChildViewById(rootView, id);
      if (LinearCustomNo == null) {
        break missingId;
      }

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

      id = R.id.btnByCNo;
      Button btnByCNo = ViewBindings.findChildViewById(rootView, id);
      if (btnByCNo == null) {
        break missingId;
      }

      id = R.id.btnConfirmAndAdd;
      Button btnConfirmAndAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmAndAdd == null) {
        break missingId;
      }

      id = R.id.btnStreet;
      Button btnStreet = ViewBindings.findChildViewById(rootView, id);
      if (btnStreet == null) {
        break missingId;
      }

      id = R.id.lblAValue;
      TextView lblAValue = ViewBindings.findChildViewById(rootView, id);
      if (lblAValue == null) {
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

      id = R.id.lblError;
      TextView lblError = ViewBindings.findChildViewById(rootView, id);
      if (lblError == null) {
        break missingId;
      }

      id = R.id.lblErrorRateNewPropList;
      TextView lblErrorRateNewPropList = ViewBindings.findChildViewById(rootView, id);
      if (lblErrorRateNewPropList == null) {
        break missingId;
      }

      id = R.id.lblOwner;
      TextView lblOwner = ViewBindings.findChildViewById(rootView, id);
      if (lblOwner == null) {
        break missingId;
      }

      id = R.id.lblOwnerName;
      TextView lblOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (lblOwnerName == null) {
        break missingId;
      }

      id = R.id.lblProDes;
      TextView lblProDes = ViewBindings.findChildViewById(rootView, id);
      if (lblProDes == null) {
        break missingId;
      }

      id = R.id.lblProNo;
      TextView lblProNo = ViewBindings.findChildViewById(rootView, id);
      if (lblProNo == null) {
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

      id = R.id.lblTopAnnualValue;
      TextView lblTopAnnualValue = ViewBindings.findChildViewById(rootView, id);
      if (lblTopAnnualValue == null) {
        break missingId;
      }

      id = R.id.lblTopOwnerName;
      TextView lblTopOwnerName = ViewBindings.findChildViewById(rootView, id);
      if (lblTopOwnerName == null) {
        break missingId;
      }

      id = R.id.lblTopProDescription;
      TextView lblTopProDescription = ViewBindings.findChildViewById(rootView, id);
      if (lblTopProDescription == null) {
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

      id = R.id.search;
      Button search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.spinByCustomNoBranch;
      Spinner spinByCustomNoBranch = ViewBindings.findChildViewById(rootView, id);
      if (spinByCustomNoBranch == null) {
        break missingId;
      }

      id = R.id.spinPropNo;
      Spinner spinPropNo = ViewBindings.findChildViewById(rootView, id);
      if (spinPropNo == null) {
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

      // The cast requires the layout's root to be a ConstraintLayout; a root of another type would
      // throw here even though all child lookups passed.
      return new ActivityAddNewPropertyBinding((ConstraintLayout) rootView, CusNo,
          EditTxtCustomNo, binding_IncludeRateHeader, LinearCustomNo, SpinBranch, SpinDivision,
          btnAddProp, btnByCNo, btnConfirmAndAdd, btnStreet, lblAValue, lblAnuValue,
          lblBtnSubOffice, lblDivision, lblError, lblErrorRateNewPropList, lblOwner, lblOwnerName,
          lblProDes, lblProNo, lblPropDescription, lblStreetName, lblTopAnnualValue,
          lblTopOwnerName, lblTopProDescription, lblValueAnuValue, lblValueOwnerName,
          lblValueProDescription, search, spinByCustomNoBranch, spinPropNo, spinStreetName, txtMsg);
    }
    // getResourceName turns the numeric id into its full resource name for the message; this runs
    // only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // bind ends by throwing rather than returning null, which keeps its @NonNull contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
