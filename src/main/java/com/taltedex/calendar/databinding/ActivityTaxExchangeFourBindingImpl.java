/*
 * Binds a currency exchange layout to one TaxExchangeData object and one click listener. Three
 * amount texts, three code texts and three name texts come from the data. One listener is attached
 * to the back button, the three rows, the three amount texts and every keypad key. Setters and
 * property callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits under the lock and updates only the views whose bits are set. Bit
 * 0x800, set by invalidateAll, is in every mask, so a full invalidation refreshes everything.
 */
package com.taltedex.calendar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltedex.calendar.BR;
import com.taltedex.calendar.R;

public class ActivityTaxExchangeFourBindingImpl extends ActivityTaxExchangeFourBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no bound expression are given array slots 28 to 34 so the
        // constructor can hand them to the superclass. There are no included layouts.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 28);
        sViewsWithIds.put(R.id.national_flag_one, 29);
        sViewsWithIds.put(R.id.cursor_1, 30);
        sViewsWithIds.put(R.id.national_flag_two, 31);
        sViewsWithIds.put(R.id.cursor_2, 32);
        sViewsWithIds.put(R.id.national_flag_three, 33);
        sViewsWithIds.put(R.id.cursor_3, 34);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityTaxExchangeFourBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 35 is the bindings array size. Slot 0 holds the ConstraintLayout kept as mboundView0,
        // slots 1 to 27 hold the bound views, and slots 28 to 34 hold the id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private ActivityTaxExchangeFourBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots; only slot 0, used by setTaxData, exists. Each
        // cast picks a view by slot number, so the order must match the superclass constructor's
        // parameters.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[28]
            );
        // Clears the tag each bound view carried when it was located, leaving tags free for other
        // use.
        this.amountText1.setTag(null);
        this.amountText2.setTag(null);
        this.amountText3.setTag(null);
        this.ivBack.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.layoutOne.setTag(null);
        this.layoutTwo.setTag(null);
        this.layoutThree.setTag(null);
        this.keyZero.setTag(null);
        this.keyDot.setTag(null);
        this.keyOne.setTag(null);
        this.keyTwo.setTag(null);
        this.keyThree.setTag(null);
        this.keyFour.setTag(null);
        this.keyFive.setTag(null);
        this.keySix.setTag(null);
        this.keySeven.setTag(null);
        this.keyEight.setTag(null);
        this.keyNine.setTag(null);
        this.keyDelete.setTag(null);
        this.keyClear.setTag(null);
        this.keyOk.setTag(null);
        this.tvResIDTwo.setTag(null);
        this.tvResIDOne.setTag(null);
        this.tvUnResIDTwo.setTag(null);
        this.tvResIDThree.setTag(null);
        this.tvUnResIDThree.setTag(null);
        this.tvUnResIDOne.setTag(null);
        setRootTag(root);
        // Runs last, once every field is assigned, so the first pass with bit 0x800 fills every
        // view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. The field starts as all ones, but the constructor's
                // call overwrites that before any pass. Every later read and write of mDirtyFlags
                // happens under synchronized(this).
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x800 from construction, means executeBindings still has work
            // to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown variable id changes nothing and returns false, so the caller knows this
        // layout has no such variable.
        boolean variableSet = true;
        if (BR.taxData == variableId) {
            setTaxData((com.taltedex.calendar.lifeServices.TaxExchangeData) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTaxData(@Nullable com.taltedex.calendar.lifeServices.TaxExchangeData TaxData) {
        // Registers the new data at observable slot 0, so its property changes come back through
        // onFieldChange with localFieldId 0. Any listener on the previous object is dropped, and
        // null only unregisters.
        updateRegistration(0, TaxData);
        this.mTaxData = TaxData;
        synchronized(this) {
            // Bit 0x1 is in every text mask, so replacing the data refreshes all nine texts but
            // leaves the click wiring alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.taxData);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x2 appears only in mask 0x802, so a new listener rewires clicks without
            // touching any text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered; any other slot returns false, meaning no rebind is
        // needed.
        switch (localFieldId) {
            case 0 :
                return onChangeTaxData((com.taltedex.calendar.lifeServices.TaxExchangeData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTaxData(com.taltedex.calendar.lifeServices.TaxExchangeData TaxData, int fieldId) {
        // A whole-object change sets 0x1 and refreshes every text. Each named property sets its
        // own bit: a change to amount2 sets 0x80, which only mask 0x881 contains, so only
        // amountText2 is updated.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.code1) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.name1) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.amount1) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.code2) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.name2) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.amount2) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.code3) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.name3) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.amount3) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // A property this layout does not display is ignored and returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives while views are being
        // updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.taltedex.calendar.lifeServices.TaxExchangeData TaxData = mTaxData;
        // Each local is named for the text view it feeds, not for its getter: resIDOne holds
        // getName1() for tvResIDOne, and unResIDOne holds getName3() for tvUnResIDOne.
        java.lang.String currencyArabia = null;
        java.lang.String currencyChinese = null;
        java.lang.String resIDTwo = null;
        java.lang.String resIDThree = null;
        java.lang.String unResIDTwo = null;
        java.lang.String unResIDThree = null;
        java.lang.String currency = null;
        java.lang.String resIDOne = null;
        android.view.View.OnClickListener ClickListener = mClickListener;
        java.lang.String unResIDOne = null;

        // 0xffd is every bit except 0x2, so a change to the listener alone skips reading the data.
        if ((dirtyFlags & 0xffdL) != 0) {


                // When TaxData is null, every value stays null and each matching text is set to
                // null.
                if ((dirtyFlags & 0x881L) != 0 && TaxData != null) {
                    // read TaxData.currencyArabia
                    currencyArabia = TaxData.getAmount2();
                }
                if ((dirtyFlags & 0x811L) != 0 && TaxData != null) {
                    // read TaxData.currencyChinese
                    currencyChinese = TaxData.getAmount1();
                }
                if ((dirtyFlags & 0x805L) != 0 && TaxData != null) {
                    // read TaxData.resIDTwo
                    resIDTwo = TaxData.getCode1();
                }
                if ((dirtyFlags & 0x841L) != 0 && TaxData != null) {
                    // read TaxData.resIDThree
                    resIDThree = TaxData.getName2();
                }
                if ((dirtyFlags & 0x821L) != 0 && TaxData != null) {
                    // read TaxData.unResIDTwo
                    unResIDTwo = TaxData.getCode2();
                }
                if ((dirtyFlags & 0x901L) != 0 && TaxData != null) {
                    // read TaxData.unResIDThree
                    unResIDThree = TaxData.getCode3();
                }
                if ((dirtyFlags & 0xc01L) != 0 && TaxData != null) {
                    // read TaxData.currency
                    currency = TaxData.getAmount3();
                }
                if ((dirtyFlags & 0x809L) != 0 && TaxData != null) {
                    // read TaxData.resIDOne
                    resIDOne = TaxData.getName1();
                }
                if ((dirtyFlags & 0xa01L) != 0 && TaxData != null) {
                    // read TaxData.unResIDOne
                    unResIDOne = TaxData.getName3();
                }
        }
        // Runs on the first bind and whenever the listener changes. All clickable views share the
        // one listener, which must tell them apart by the view it receives.
        if ((dirtyFlags & 0x802L) != 0) {

            this.amountText1.setOnClickListener(ClickListener);
            this.amountText2.setOnClickListener(ClickListener);
            this.amountText3.setOnClickListener(ClickListener);
            this.ivBack.setOnClickListener(ClickListener);
            this.layoutOne.setOnClickListener(ClickListener);
            this.layoutTwo.setOnClickListener(ClickListener);
            this.layoutThree.setOnClickListener(ClickListener);
            this.keyZero.setOnClickListener(ClickListener);
            this.keyDot.setOnClickListener(ClickListener);
            this.keyOne.setOnClickListener(ClickListener);
            this.keyTwo.setOnClickListener(ClickListener);
            this.keyThree.setOnClickListener(ClickListener);
            this.keyFour.setOnClickListener(ClickListener);
            this.keyFive.setOnClickListener(ClickListener);
            this.keySix.setOnClickListener(ClickListener);
            this.keySeven.setOnClickListener(ClickListener);
            this.keyEight.setOnClickListener(ClickListener);
            this.keyNine.setOnClickListener(ClickListener);
            this.keyDelete.setOnClickListener(ClickListener);
            this.keyClear.setOnClickListener(ClickListener);
            this.keyOk.setOnClickListener(ClickListener);
        }
        // A text is set only when its own bit, 0x1 or 0x800 is present. For example, a data swap
        // (0x1) passes all nine masks.
        if ((dirtyFlags & 0x811L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountText1, currencyChinese);
        }
        if ((dirtyFlags & 0x881L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountText2, currencyArabia);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountText3, currency);
        }
        if ((dirtyFlags & 0x805L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvResIDTwo, resIDTwo);
        }
        if ((dirtyFlags & 0x809L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvResIDOne, resIDOne);
        }
        if ((dirtyFlags & 0x821L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUnResIDTwo, unResIDTwo);
        }
        if ((dirtyFlags & 0x841L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvResIDThree, resIDThree);
        }
        if ((dirtyFlags & 0x901L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUnResIDThree, unResIDThree);
        }
        if ((dirtyFlags & 0xa01L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUnResIDOne, unResIDOne);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: taxData
        0x2L: clickListener
        0x4L: taxData.resIDTwo
        0x8L: taxData.resIDOne
        0x10L: taxData.currencyChinese
        0x20L: taxData.unResIDTwo
        0x40L: taxData.resIDThree
        0x80L: taxData.currencyArabia
        0x100L: taxData.unResIDThree
        0x200L: taxData.unResIDOne
        0x400L: taxData.currency
        0x800L: invalidate all
    flag mapping end*/
}
