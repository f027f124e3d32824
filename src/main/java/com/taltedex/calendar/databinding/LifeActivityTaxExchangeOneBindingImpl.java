/*
 * Generated data-binding class that connects a TaxExchangeData model and one View.OnClickListener
 * to a three-row exchange layout with a numeric keypad. Setters and observable callbacks only set
 * bits in mDirtyFlags and request a rebind. executeBindings later snapshots and clears those bits
 * and pushes only the affected values into the views. The data object is observed as local field
 * 0, so each of its nine property notifications maps to its own bit and refreshes one TextView.
 * The constructor must finish mapping views before invalidateAll schedules the first full bind.
 */
package com.taltedex.calendar.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.taltedex.calendar.R;
import com.taltedex.calendar.lifeServices.TaxExchangeData;

public class LifeActivityTaxExchangeOneBindingImpl extends LifeActivityTaxExchangeOneBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views listed here carry no binding expression but still need a slot. Their indices 28 to
        // 33 sit after the tagged views 0 to 27 in the 34-entry bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.national_flag_one, 28);
        sViewsWithIds.put(R.id.cursor_1, 29);
        sViewsWithIds.put(R.id.national_flag_two, 30);
        sViewsWithIds.put(R.id.cursor_2, 31);
        sViewsWithIds.put(R.id.national_flag_three, 32);
        sViewsWithIds.put(R.id.cursor_3, 33);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public LifeActivityTaxExchangeOneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree once and fills a 34-slot array. It places tagged
        // views by their tag number and the views above by sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private LifeActivityTaxExchangeOneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the argument order of the superclass constructor, so reordering them
        // here assigns views to the wrong fields. The 1 is the number of observed local fields,
        // matching the single registration slot that setData uses.
        super(bindingComponent, root, 1
            , (ImageView) bindings[29]
            , (ImageView) bindings[31]
            , (ImageView) bindings[33]
            , (TextView) bindings[5]
            , (TextView) bindings[9]
            , (TextView) bindings[13]
            , (ImageView) bindings[1]
            , (RelativeLayout) bindings[2]
            , (RelativeLayout) bindings[6]
            , (RelativeLayout) bindings[10]
            , (ImageView) bindings[28]
            , (ImageView) bindings[32]
            , (ImageView) bindings[30]
            , (TextView) bindings[24]
            , (TextView) bindings[25]
            , (TextView) bindings[21]
            , (TextView) bindings[22]
            , (TextView) bindings[23]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[20]
            , (TextView) bindings[14]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (TextView) bindings[27]
            , (TextView) bindings[26]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            );
        // Clearing the tags the layout used to locate views during mapping leaves them free for
        // application use.
        this.amountOne.setTag(null);
        this.amountTwo.setTag(null);
        this.amountThree.setTag(null);
        this.backImage.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.layoutOne.setTag(null);
        this.layoutTwo.setTag(null);
        this.layoutThree.setTag(null);
        this.keyZero.setTag(null);
        this.keyDoubleZero.setTag(null);
        this.keyOne.setTag(null);
        this.keyTwo.setTag(null);
        this.keyThree.setTag(null);
        this.keyFour.setTag(null);
        this.keyFive.setTag(null);
        this.keySix.setTag(null);
        this.keySeven.setTag(null);
        this.keyEight.setTag(null);
        this.keyNine.setTag(null);
        this.keyClear.setTag(null);
        this.keyDelete.setTag(null);
        this.keyDot.setTag(null);
        this.nameOne.setTag(null);
        this.unitOne.setTag(null);
        this.nameTwo.setTag(null);
        this.unitTwo.setTag(null);
        this.nameThree.setTag(null);
        this.unitThree.setTag(null);
        // setRootTag links this binding to the root view. invalidateAll then queues the first full
        // bind, so the views show data only after that pending bind runs.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough because bit 0x800 appears in every mask
                // tested in executeBindings. For example, 0x800 & 0x809 is nonzero, so unitOne and
                // every other view is rebound.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one left by a callback that arrived after
            // the last executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 2 and 1 match the ids that setData and setListener pass to notifyPropertyChanged. A
        // value of the wrong type throws ClassCastException from the cast. An unknown id returns
        // false, which tells the caller this layout has no such variable.
        if (2 == variableId) {
            setData((TaxExchangeData) variable);
        }
        else if (1 == variableId) {
            setListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable TaxExchangeData Data) {
        // updateRegistration moves observation to the new object as local field 0, so later
        // property changes on it arrive in onFieldChange; passing null drops the observation.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            // Bit 0x1 is part of every data mask, so a new object refreshes all nine texts. A null
            // object leaves every string null, which clears the texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x2 appears only in the 0x802 mask, so changing the listener rebinds click
            // handlers without calling any data getter.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is ever registered, by setData, so any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeData((TaxExchangeData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(TaxExchangeData Data, int fieldId) {
        // Field id 0 means the whole object changed and sets the same bit as setData. Each other
        // id sets one property bit: id 3 sets 0x10, which with 0x800 and 0x1 forms the 0x811 mask
        // that refreshes amountOne. Returning true asks for a rebind, while an unknown id returns
        // false and requests none.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 10) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags under the same lock means a change that arrives during
        // binding sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TaxExchangeData data = mData;
        View.OnClickListener listener = mListener;
        String dataAmountOne = null;
        String dataAmountTwo = null;
        String dataAmountThree = null;
        String dataNameOne = null;
        String dataUnitOne = null;
        String dataNameTwo = null;
        String dataUnitTwo = null;
        String dataNameThree = null;
        String dataUnitThree = null;

        // 0xffd is every bit except the listener bit 0x2, so a listener-only change skips all
        // getters. Each getter runs only when its own mask matches and data is non-null.
        if ((dirtyFlags & 0xffdL) != 0) {
            if ((dirtyFlags & 0x809L) != 0 && data != null) {
                dataUnitOne = data.getUnitOne();
            }
            if ((dirtyFlags & 0x805L) != 0 && data != null) {
                dataNameOne = data.getNameOne();
            }
            if ((dirtyFlags & 0x841L) != 0 && data != null) {
                dataUnitTwo = data.getUnitTwo();
            }
            if ((dirtyFlags & 0x821L) != 0 && data != null) {
                dataNameTwo = data.getNameTwo();
            }
            if ((dirtyFlags & 0x901L) != 0 && data != null) {
                dataNameThree = data.getNameThree();
            }
            if ((dirtyFlags & 0xa01L) != 0 && data != null) {
                dataUnitThree = data.getUnitThree();
            }
            if ((dirtyFlags & 0x881L) != 0 && data != null) {
                dataAmountTwo = data.getAmountTwo();
            }
            if ((dirtyFlags & 0x811L) != 0 && data != null) {
                dataAmountOne = data.getAmountOne();
            }
            if ((dirtyFlags & 0xc01L) != 0 && data != null) {
                dataAmountThree = data.getAmountThree();
            }
        }
        // All 21 clickable views share one listener, so the listener has to tell them apart by the
        // View it receives.
        if ((dirtyFlags & 0x802L) != 0) {
            this.amountOne.setOnClickListener(listener);
            this.amountTwo.setOnClickListener(listener);
            this.amountThree.setOnClickListener(listener);
            this.backImage.setOnClickListener(listener);
            this.layoutOne.setOnClickListener(listener);
            this.layoutTwo.setOnClickListener(listener);
            this.layoutThree.setOnClickListener(listener);
            this.keyZero.setOnClickListener(listener);
            this.keyDoubleZero.setOnClickListener(listener);
            this.keyOne.setOnClickListener(listener);
            this.keyTwo.setOnClickListener(listener);
            this.keyThree.setOnClickListener(listener);
            this.keyFour.setOnClickListener(listener);
            this.keyFive.setOnClickListener(listener);
            this.keySix.setOnClickListener(listener);
            this.keySeven.setOnClickListener(listener);
            this.keyEight.setOnClickListener(listener);
            this.keyNine.setOnClickListener(listener);
            this.keyClear.setOnClickListener(listener);
            this.keyDelete.setOnClickListener(listener);
            this.keyDot.setOnClickListener(listener);
        }
        // TextViewBindingAdapter.setText skips the write when the text is unchanged, so a full
        // rebind with equal values leaves the views as they are.
        if ((dirtyFlags & 0x811L) != 0) {
            TextViewBindingAdapter.setText(this.amountOne, dataAmountOne);
        }
        if ((dirtyFlags & 0x881L) != 0) {
            TextViewBindingAdapter.setText(this.amountTwo, dataAmountTwo);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            TextViewBindingAdapter.setText(this.amountThree, dataAmountThree);
        }
        if ((dirtyFlags & 0x805L) != 0) {
            TextViewBindingAdapter.setText(this.nameOne, dataNameOne);
        }
        if ((dirtyFlags & 0x809L) != 0) {
            TextViewBindingAdapter.setText(this.unitOne, dataUnitOne);
        }
        if ((dirtyFlags & 0x821L) != 0) {
            TextViewBindingAdapter.setText(this.nameTwo, dataNameTwo);
        }
        if ((dirtyFlags & 0x841L) != 0) {
            TextViewBindingAdapter.setText(this.unitTwo, dataUnitTwo);
        }
        if ((dirtyFlags & 0x901L) != 0) {
            TextViewBindingAdapter.setText(this.nameThree, dataNameThree);
        }
        if ((dirtyFlags & 0xa01L) != 0) {
            TextViewBindingAdapter.setText(this.unitThree, dataUnitThree);
        }
    }
    // dirty flag: bit 0 data, bit 1 listener, bits 2-10 data properties, bit 11 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
