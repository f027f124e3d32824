/*
 * Base data-binding class whose fields expose the layout's views and which holds two bindable
 * variables, a TaxExchangeData and a View.OnClickListener. A generated subclass passes every view
 * to the constructor and implements both setters. The getters here return whatever is stored in
 * mTaxData and mClickListener.
 */
package com.taltedex.calendar.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.taltedex.calendar.lifeServices.TaxExchangeData;
import java.lang.Object;

public abstract class ActivityTaxExchangeFourBinding extends ViewDataBinding {
  /**
   * editCursor1 to editCursor3 and amountText1 to amountText3 are handed in by the subclass. Like
   * every view field here, they are final and marked non-null, so the constructor sets them once.
   */
  @NonNull
  public final ImageView editCursor1;

  @NonNull
  public final ImageView editCursor2;

  @NonNull
  public final ImageView editCursor3;

  @NonNull
  public final TextView amountText1;

  @NonNull
  public final TextView amountText2;

  @NonNull
  public final TextView amountText3;

  /**
   * ivBack, the three RelativeLayouts and the three nationalFlag ImageViews are likewise fixed at
   * construction.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout layoutOne;

  @NonNull
  public final RelativeLayout layoutTwo;

  @NonNull
  public final RelativeLayout layoutThree;

  @NonNull
  public final ImageView nationalFlagOne;

  @NonNull
  public final ImageView nationalFlagThree;

  @NonNull
  public final ImageView nationalFlagTwo;

  /**
   * The key fields hold one TextView each for the digits zero to nine and for dot, clear, delete
   * and ok.
   */
  @NonNull
  public final TextView keyZero;

  @NonNull
  public final TextView keyOk;

  @NonNull
  public final TextView keyOne;

  @NonNull
  public final TextView keyTwo;

  @NonNull
  public final TextView keyThree;

  @NonNull
  public final TextView keyFour;

  @NonNull
  public final TextView keyFive;

  @NonNull
  public final TextView keySix;

  @NonNull
  public final TextView keySeven;

  @NonNull
  public final TextView keyEight;

  @NonNull
  public final TextView keyNine;

  @NonNull
  public final TextView keyClear;

  @NonNull
  public final TextView keyDelete;

  @NonNull
  public final TextView keyDot;

  /**
   * The tvResID and tvUnResID TextViews and tvTitle complete the view fields.
   */
  @NonNull
  public final TextView tvResIDTwo;

  @NonNull
  public final TextView tvResIDOne;

  @NonNull
  public final TextView tvUnResIDTwo;

  @NonNull
  public final TextView tvResIDThree;

  @NonNull
  public final TextView tvUnResIDThree;

  @NonNull
  public final TextView tvUnResIDOne;

  @NonNull
  public final TextView tvTitle;

  /**
   * Bindable variable read by getTaxData; it is null until something assigns it.
   */
  @Bindable
  protected TaxExchangeData mTaxData;

  /**
   * Bindable listener read by getClickListener; it is likewise null until assigned.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * _bindingComponent, _root and _localFieldCount go to ViewDataBinding, and each view argument is
   * then stored in the field of the same name.
   */
  protected ActivityTaxExchangeFourBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView editCursor1,
      ImageView editCursor2,
      ImageView editCursor3,
      TextView amountText1,
      TextView amountText2,
      TextView amountText3,
      ImageView ivBack,
      RelativeLayout layoutOne,
      RelativeLayout layoutTwo,
      RelativeLayout layoutThree,
      ImageView nationalFlagOne,
      ImageView nationalFlagThree,
      ImageView nationalFlagTwo,
      TextView keyZero,
      TextView keyOk,
      TextView keyOne,
      TextView keyTwo,
      TextView keyThree,
      TextView keyFour,
      TextView keyFive,
      TextView keySix,
      TextView keySeven,
      TextView keyEight,
      TextView keyNine,
      TextView keyClear,
      TextView keyDelete,
      TextView keyDot,
      TextView tvResIDTwo,
      TextView tvResIDOne,
      TextView tvUnResIDTwo,
      TextView tvResIDThree,
      TextView tvUnResIDThree,
      TextView tvUnResIDOne,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editCursor1 = editCursor1;
    this.editCursor2 = editCursor2;
    this.editCursor3 = editCursor3;
    this.amountText1 = amountText1;
    this.amountText2 = amountText2;
    this.amountText3 = amountText3;
    this.ivBack = ivBack;
    this.layoutOne = layoutOne;
    this.layoutTwo = layoutTwo;
    this.layoutThree = layoutThree;
    this.nationalFlagOne = nationalFlagOne;
    this.nationalFlagThree = nationalFlagThree;
    this.nationalFlagTwo = nationalFlagTwo;
    this.keyZero = keyZero;
    this.keyOk = keyOk;
    this.keyOne = keyOne;
    this.keyTwo = keyTwo;
    this.keyThree = keyThree;
    this.keyFour = keyFour;
    this.keyFive = keyFive;
    this.keySix = keySix;
    this.keySeven = keySeven;
    this.keyEight = keyEight;
    this.keyNine = keyNine;
    this.keyClear = keyClear;
    this.keyDelete = keyDelete;
    this.keyDot = keyDot;
    this.tvResIDTwo = tvResIDTwo;
    this.tvResIDOne = tvResIDOne;
    this.tvUnResIDTwo = tvUnResIDTwo;
    this.tvResIDThree = tvResIDThree;
    this.tvUnResIDThree = tvUnResIDThree;
    this.tvUnResIDOne = tvUnResIDOne;
    this.tvTitle = tvTitle;
  }

  /**
   * Implemented by the generated subclass; null is accepted.
   */
  public abstract void setTaxData(@Nullable TaxExchangeData taxData);

  @Nullable
  public TaxExchangeData getTaxData() {
    return mTaxData;
  }

  /**
   * Also implemented by the subclass, and null is accepted here too.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }
}
