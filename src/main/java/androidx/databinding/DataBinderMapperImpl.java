package androidx.databinding;

/**
 * The mapper DataBindingUtil creates: it merges the app's mapper, which in turn brings the
 * mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.prirara.ai.android.DataBinderMapperImpl());
  }
}
