package androidx.databinding;

/**
 * The mapper DataBindingUtil starts from. It adds the app's layouts, and through them the
 * library mappers their collectDependencies() names.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.welvavo.chessfimee.DataBinderMapperImpl());
  }
}
