// Small working replacement for the data-binding runtime (androidx.databinding), which is not
// served here: the members the app and its generated binding classes call.
package androidx.databinding;

/** The component handed to bindings; the app declares no binding adapters on instances. */
public interface DataBindingComponent {
}
