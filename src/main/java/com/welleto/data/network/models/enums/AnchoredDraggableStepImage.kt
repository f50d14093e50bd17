/*
 * The two anchor states a draggable step image can rest in.
 */
package com.welleto.data.network.models.enums

enum class AnchoredDraggableStepImage {
    DRAGGED_DOWN,
    DRAGGED_UP,
}
