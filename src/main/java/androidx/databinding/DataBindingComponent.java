package androidx.databinding;

/**
 * Supplies the instances of binding adapters declared as instance methods. The app's adapters
 * (binding/BindingAdapter.kt) are static functions, so it declares none.
 */
public interface DataBindingComponent {
}
