/*
 * Binds an IdiomActivity's views to its fields and wires two clicks, then undoes all of it in
 * unbind. The two-argument constructor looks up each required view by id under the source view,
 * casts it to the widget type, and assigns it to the matching target field. It also keeps the back
 * image and query button views, whose click listeners both forward to target.onViewClicked, so
 * unbind can detach them. The one-argument constructor uses the activity window's decor view as
 * the source. unbind works once: it drops the target link, nulls every assigned field and removes
 * both listeners, and a second call throws IllegalStateException.
 */
package com.taltedex.calendar.lifeServices;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltedex.calendar.R;

public class IdiomActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind; a null here means the bindings were
   * already released.
   */
  private IdiomActivity target;

  /**
   * Kept only so unbind can remove the click listener from the query button.
   */
  private View btnQueryWordView;

  /**
   * Kept only so unbind can remove the click listener from the back image.
   */
  private View imgBackView;

  @UiThread
  public IdiomActivity_ViewBinding(IdiomActivity target) {
    // Looks views up in the window's decor view, so the activity's content view must already be
    // set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdiomActivity_ViewBinding(final IdiomActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field in its description string, if the id is absent
    // under source or the view has another type, so binding stops at the first missing view.
    target.etWord = Utils.findRequiredViewAsType(source, R.id.et_word, "field 'etWord'", EditText.class);
    target.tvFirstWordRadical = Utils.findRequiredViewAsType(source, R.id.tv_first_word_radical, "field 'tvFirstWordRadical'", TextView.class);
    target.tvFirstWord = Utils.findRequiredViewAsType(source, R.id.tv_first_word, "field 'tvFirstWord'", TextView.class);
    target.tvIdiomSpell = Utils.findRequiredViewAsType(source, R.id.tv_idiom_spell, "field 'tvIdiomSpell'", TextView.class);
    target.tvIdiomExplain = Utils.findRequiredViewAsType(source, R.id.tv_idiom_explain, "field 'tvIdiomExplain'", TextView.class);
    target.tvIdiomProvenance = Utils.findRequiredViewAsType(source, R.id.tv_idiom_provenance, "field 'tvIdiomProvenance'", TextView.class);
    target.tvIdiomExample = Utils.findRequiredViewAsType(source, R.id.tv_idiom_example, "field 'tvIdiomExample'", TextView.class);
    target.tvIdiomGrammar = Utils.findRequiredViewAsType(source, R.id.tv_idiom_grammar, "field 'tvIdiomGrammar'", TextView.class);
    target.tvWordExplain = Utils.findRequiredViewAsType(source, R.id.tv_word_explain, "field 'tvWordExplain'", TextView.class);
    target.tvWordQuote = Utils.findRequiredViewAsType(source, R.id.tv_word_quote, "field 'tvWordQuote'", TextView.class);
    target.tvSynonym = Utils.findRequiredViewAsType(source, R.id.tv_synonym, "field 'tvSynonym'", TextView.class);
    target.tvAntonym = Utils.findRequiredViewAsType(source, R.id.tv_antonym, "field 'tvAntonym'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.linearImgNull = Utils.findRequiredViewAsType(source, R.id.linear_img_null, "field 'linearImgNull'", LinearLayout.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
    target.tv6 = Utils.findRequiredViewAsType(source, R.id.tv6, "field 'tv6'", TextView.class);
    target.tv7 = Utils.findRequiredViewAsType(source, R.id.tv7, "field 'tv7'", TextView.class);
    target.tv8 = Utils.findRequiredViewAsType(source, R.id.tv8, "field 'tv8'", TextView.class);
    target.tv9 = Utils.findRequiredViewAsType(source, R.id.tv9, "field 'tv9'", TextView.class);
    target.tv10 = Utils.findRequiredViewAsType(source, R.id.tv10, "field 'tv10'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // This view is not stored on the target; the description names only the click method it
    // serves.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    // The debouncing listener suppresses rapid repeat taps, and the clicked view is passed to
    // onViewClicked, which both buttons share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_query_word, "method 'onViewClicked'");
    btnQueryWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IdiomActivity target = this.target;
    // Guards against a second unbind, which would otherwise find the target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind call trips the guard above.
    this.target = null;

    // Nulling the view fields lets the views be collected even if the activity object itself is
    // still referenced.
    target.etWord = null;
    target.tvFirstWordRadical = null;
    target.tvFirstWord = null;
    target.tvIdiomSpell = null;
    target.tvIdiomExplain = null;
    target.tvIdiomProvenance = null;
    target.tvIdiomExample = null;
    target.tvIdiomGrammar = null;
    target.tvWordExplain = null;
    target.tvWordQuote = null;
    target.tvSynonym = null;
    target.tvAntonym = null;
    target.scrollView = null;
    target.linearImgNull = null;
    target.tv = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv5 = null;
    target.tv6 = null;
    target.tv7 = null;
    target.tv8 = null;
    target.tv9 = null;
    target.tv10 = null;
    target.tvTitle = null;

    // The anonymous listeners hold the target, so removing them breaks the view-to-activity
    // reference as well.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    btnQueryWordView.setOnClickListener(null);
    btnQueryWordView = null;
  }
}
