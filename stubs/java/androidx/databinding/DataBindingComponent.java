// Stand-in for androidx.databinding.DataBindingComponent (androidx.databinding:databinding-runtime,
// not served by any registry here). Only what this app's code uses: the type the generated
// bindings and mappers pass along.
package androidx.databinding;

public interface DataBindingComponent {
}
