@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.navigation.compose

import androidx.compose.runtime.DisposableEffectScope
import androidx.navigation.NavBackStackEntry

class `DialogHostKt$$ExternalSyntheticLambda2`(
    entry: NavBackStackEntry,
    list: List<*>,
    z: Boolean
) : Function1<DisposableEffectScope, Any?> {
    @JvmField
    val `f$0`: NavBackStackEntry = entry

    /**
     * The constructor takes the list before the flag, but the fields store the flag first. The
     * observer receives the list and then the flag.
     */
    @JvmField
    val `f$1`: Boolean = z

    @JvmField
    val `f$2`: List<*> = list

    // Observes the entry's lifecycle and removes the observer again on dispose.
    override fun invoke(scope: DisposableEffectScope): Any? {
        val entry = `f$0`
        val observer = `DialogHostKt$$ExternalSyntheticLambda4`(entry, `f$2`, `f$1`)
        entry.impl.lifecycle.addObserver(observer)
        return `NavHostKt$NavHost$lambda$69$lambda$68$$inlined$onDispose$1`(13, entry, observer)
    }
}
