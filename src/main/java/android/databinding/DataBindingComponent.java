package android.databinding;

/**
 * The data-binding compiler generates this per app; the app's layouts declare no binding adapters
 * that need a component, so it has no members.
 */
public interface DataBindingComponent {
}
