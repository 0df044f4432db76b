/*
 * Wraps the activity_boc_webview layout, whose one required child is the WebView bocView, in a
 * typed binding. inflate builds the view tree and passes it to bind, which looks up bocView by id
 * and either creates the binding or throws a NullPointerException naming the missing id.
 */
package zaltaNix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import zaltaNix.R;

@SuppressWarnings("unused")
public final class ActivityBocWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView bocView;

  /**
   * Only bind calls this, once bocView has been found.
   */
  private ActivityBocWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView bocView) {
    this.rootView = rootView;
    this.bocView = bocView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ActivityBocWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ActivityBocWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params at this step; attaching happens next, and a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_boc_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ActivityBocWebviewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    missingId: {
      id = R.id.bocView;
      WebView bocView = ViewBindings.findChildViewById(rootView, id);
      if (bocView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; getRoot later returns this
      // same object.
      return new ActivityBocWebviewBinding((ConstraintLayout) rootView, bocView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
