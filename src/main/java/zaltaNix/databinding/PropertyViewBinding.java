/*
 * Wraps the views of the property_view layout in one holder object with a typed field for each
 * child view. The inflate methods create the layout from XML and pass its root to bind. Bind looks
 * up each child by its id and fills the fields through the private constructor, so every instance
 * has all seven views set. A missing child makes bind throw instead of returning a partial holder.
 */
package zaltaNix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import zaltaNix.R;

public final class PropertyViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView ProID;

  @NonNull
  public final TextView anualvalue;

  @NonNull
  public final TextView customNo;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView imgRemove;

  @NonNull
  public final TextView owner;

  @NonNull
  public final TextView propertyNo;

  /**
   * Private, so bind is the only way to build an instance, and only after all of its lookups
   * succeed.
   */
  private PropertyViewBinding(@NonNull RelativeLayout rootView, @NonNull TextView ProID,
      @NonNull TextView anualvalue, @NonNull TextView customNo, @NonNull TextView description,
      @NonNull ImageView imgRemove, @NonNull TextView owner, @NonNull TextView propertyNo) {
    this.rootView = rootView;
    this.ProID = ProID;
    this.anualvalue = anualvalue;
    this.customNo = customNo;
    this.description = description;
    this.imgRemove = imgRemove;
    this.owner = owner;
    this.propertyNo = propertyNo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PropertyViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the returned root has no parent view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PropertyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view by hand afterwards, because
    // inflating with true would return the parent instead of the layout root.
    View root = inflater.inflate(R.layout.property_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PropertyViewBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The only way out of this block is a break, since the success path returns inside it, so the
    // code after it runs only when a lookup fails.
    missingId: {
      id = R.id.ProID;
      TextView ProID = ViewBindings.findChildViewById(rootView, id);
      if (ProID == null) {
        break missingId;
      }

      id = R.id.anualvalue;
      TextView anualvalue = ViewBindings.findChildViewById(rootView, id);
      if (anualvalue == null) {
        break missingId;
      }

      id = R.id.customNo;
      TextView customNo = ViewBindings.findChildViewById(rootView, id);
      if (customNo == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.imgRemove;
      ImageView imgRemove = ViewBindings.findChildViewById(rootView, id);
      if (imgRemove == null) {
        break missingId;
      }

      id = R.id.owner;
      TextView owner = ViewBindings.findChildViewById(rootView, id);
      if (owner == null) {
        break missingId;
      }

      id = R.id.propertyNo;
      TextView propertyNo = ViewBindings.findChildViewById(rootView, id);
      if (propertyNo == null) {
        break missingId;
      }

      // The cast expects the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new PropertyViewBinding((RelativeLayout) rootView, ProID, anualvalue, customNo,
          description, imgRemove, owner, propertyNo);
    }
    // Turns the numeric id into its package:type/name resource name so the error message shows
    // which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
