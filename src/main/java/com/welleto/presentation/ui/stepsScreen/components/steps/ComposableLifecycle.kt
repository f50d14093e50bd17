/*
 * Forwards every lifecycle event of the given owner to onEvent, for as long as the caller stays in
 * the composition.
 */
package com.welleto.presentation.ui.stepsScreen.components.steps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner

/** Calls onEvent for every lifecycle event of the owner while this is in the composition. */
@Composable
fun ComposableLifecycle(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit,
) {
    // The observer is added once per owner, yet it still calls the newest lambda, so recomposing
    // with a new onEvent does not re-register it.
    val currentOnEvent = rememberUpdatedState(onEvent)
    // A new owner disposes the old effect, which removes the observer from the old lifecycle
    // before one is added to the new one.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { owner, event -> currentOnEvent.value(owner, event) }
        // Once added, the observer is sent the events that bring it up to the lifecycle's current
        // state, so onEvent sees those as well.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
