/*
 * The player's phases, kept as playerAction in PlayerState, which starts out STOPPED.
 */
package com.welleto.presentation.common.states

enum class AudioPlayerState {
    PLAYING,
    PAUSED,
    STOPPED,
    LOADING,
}
