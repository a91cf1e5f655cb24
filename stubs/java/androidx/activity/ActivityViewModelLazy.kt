/*
 * Stand-in for androidx.activity:activity-ktx (not served by the registry here): the `viewModels`
 * property delegate of an activity, the member the app calls. The model is made on first use by
 * the given factory and kept in the activity's ViewModelStore, so it survives configuration changes.
 */
package androidx.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

inline fun <reified VM : ViewModel> ComponentActivity.viewModels(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> = lazy {
    val factory = factoryProducer?.invoke() ?: ViewModelProvider.AndroidViewModelFactory.getInstance(application)
    ViewModelProvider(this, factory).get(VM::class.java)
}
