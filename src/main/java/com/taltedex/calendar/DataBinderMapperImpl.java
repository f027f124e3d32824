/*
 * Maps this app's one data-bound layout to its binding class and answers the reverse lookups the
 * binding runtime needs. A layout id is first turned into a small local constant through a table.
 * Only a known layout whose root has the matching tag produces a binding; any other id gives null
 * so other mappers can be tried. Tag strings map back to layout ids, and property ids map to names
 * that match the BR constants.
 */
package com.taltedex.calendar;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.taltedex.calendar.databinding.ActivityTaxExchangeFourBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYTAXEXCHANGEFOUR = 1;

  /**
   * Keys are resource layout ids and values are local constants. SparseIntArray.get returns 0 for
   * an unknown key, which is why the local constants start at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.taltedex.calendar.R.layout.activity_tax_exchange_four, LAYOUT_ACTIVITYTAXEXCHANGEFOUR);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYTAXEXCHANGEFOUR: {
          // The tag names the layout variant. A known layout whose tag differs is an error, not a
          // miss.
          if ("layout/activity_tax_exchange_four_0".equals(tag)) {
            return new ActivityTaxExchangeFourBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tax_exchange_four is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No multi-root layouts are registered, so for a known id with a tag this overload ends in
    // null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same "no layout" value the first lookup uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is returned as a dependency, so its layouts are searched too.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(12);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "clickListener");
      sKeys.put(2, "taxData");
      sKeys.put(3, "amount1");
      sKeys.put(4, "amount2");
      sKeys.put(5, "amount3");
      sKeys.put(6, "code1");
      sKeys.put(7, "name1");
      sKeys.put(8, "code2");
      sKeys.put(9, "name2");
      sKeys.put(10, "code3");
      sKeys.put(11, "name3");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_tax_exchange_four_0", com.taltedex.calendar.R.layout.activity_tax_exchange_four);
    }
  }
}
