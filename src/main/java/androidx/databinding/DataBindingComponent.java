package androidx.databinding;

/**
 * The component the data binding compiler would generate. This app's bindings use no instance
 * binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
