/*
 * Adds the app package's mapper once, at construction; the merged mapper then looks up bindings
 * through it.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name: it joins the app's mapper, which brings in the
 * mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new org.calbetec.metronome.DataBinderMapperImpl());
  }
}
