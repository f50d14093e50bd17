/*
 * Its single value, aaq, lets AAQDialog's when be exhaustive with one branch.
 */
package com.welleto.presentation.common.states

enum class DialogType {
    aaq,
}
