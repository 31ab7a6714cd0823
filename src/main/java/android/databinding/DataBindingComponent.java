package android.databinding;

/**
 * Written by the data-binding compiler in an Android build. No layout of this app uses binding
 * adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
