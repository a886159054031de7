// Small working replacement for the data-binding runtime (androidx.databinding), which is not
// served here: the members the app and its generated binding classes call.
package androidx.databinding;

/** The app's merged mapper, which the build normally generates: the app module's own mapper. */
class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.sylelix.speed.DataBinderMapperImpl());
    }
}
