/*
 * Maps this module's one data-bound layout, activity_mechanical, to its binding class. A
 * SparseIntArray turns the layout resource id into a local index, and getDataBinder checks the
 * root view's tag before building the binding. Bindings from other modules are reached through the
 * two mappers returned by collectDependencies.
 */
package org.calbetec.metronome;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.metronome.ui.ActivityMechanicalBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for a missing key, so the lookups below treat only values above 0
   * as known layouts.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(org.calbetec.metronome.R.layout.activity_mechanical, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new org.calbetec.common.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched, so the method throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag names the layout and its root's index. Any other tag for this layout is
          // rejected, and the received value is included in the message.
          if ("layout/activity_mechanical_0".equals(tag)) {
            return new ActivityMechanicalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mechanical is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null. For a known layout this variant checks only the first
    // view's tag and still returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Tag of a bound layout's root to its layout id; 0 for any other tag.
    return "layout/activity_mechanical_0".equals(tag) ? org.calbetec.metronome.R.layout.activity_mechanical : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
