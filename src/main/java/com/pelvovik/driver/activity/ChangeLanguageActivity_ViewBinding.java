/*
 * Wires ChangeLanguageActivity's annotated fields and click handlers to the views of its layout,
 * and undoes that wiring in unbind. The constructor finds each required view in source and assigns
 * the activity fields. It also attaches debouncing listeners that forward clicks to clickHindi,
 * clickEnglish and clickConfirm. The clickable views are kept in fields so that unbind can detach
 * their listeners.
 */
package com.pelvovik.driver.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvovik.driver.R;
import com.pelvovik.driver.ui.TittleLayout;

public class ChangeLanguageActivity_ViewBinding implements Unbinder {
  private ChangeLanguageActivity target;

  private View hindiView;

  private View englishView;

  private View confirmView;

  @UiThread
  public ChangeLanguageActivity_ViewBinding(final ChangeLanguageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing or
    // has another type, so a layout mismatch fails at bind time.
    target.ivHindi = Utils.findRequiredViewAsType(source, R.id.iv_hindi, "field 'ivHindi'", ImageView.class);
    target.ivEnglish = Utils.findRequiredViewAsType(source, R.id.iv_english, "field 'ivEnglish'", ImageView.class);
    target.tittleLayout = Utils.findRequiredViewAsType(source, R.id.tittleLayout, "field 'tittleLayout'", TittleLayout.class);
    // The ll_hindi view is both the lineHindi field and the clickHindi target, so it is looked up
    // once, then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.ll_hindi, "field 'lineHindi' and method 'clickHindi'");
    target.lineHindi = Utils.castView(view, R.id.ll_hindi, "field 'lineHindi'", LinearLayout.class);
    hindiView = view;
    // DebouncingOnClickListener ignores further clicks until the next frame, so a fast double tap
    // calls clickHindi once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHindi(v);
      }
    });
    // The English row and the confirm button have no fields in the activity; they are held here
    // only so their listeners can be cleared.
    view = Utils.findRequiredView(source, R.id.ll_english, "method 'clickEnglish'");
    englishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEnglish(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'clickConfirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickConfirm(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeLanguageActivity target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHindi = null;
    target.ivEnglish = null;
    target.tittleLayout = null;
    target.lineHindi = null;

    // Clearing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the activity reachable.
    hindiView.setOnClickListener(null);
    hindiView = null;
    englishView.setOnClickListener(null);
    englishView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
