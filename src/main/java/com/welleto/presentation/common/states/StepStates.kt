/*
 * Small value holders for the step screen: the active step, section position, lock scale, audio
 * progress and tooltip selection.
 */
package com.welleto.presentation.common.states

data class StepsState(
    val activeStep: Int = 0,
    val showDialog: Boolean = false,
    val isImageExpanded: Boolean = false,
    val isPreviewExpanded: Boolean = false,
    val isFreezeEnabled: Boolean = false,
)

/** Position of a step inside its section: sectionNr and sectionCurrStep are 1-based. */
data class StepSectionInfo(
    val sectionName: String?,
    val sectionNr: Int,
    val sectionCurrStep: Int,
    val sectionTotalSteps: Int,
)

data class StepLockInfo(
    val isLocked: Boolean = false,
    val scale: Float = 1f,
)

/**
 * Starts stopped, with both position and duration at 0.
 */
data class PlayerState(
    val playerAction: AudioPlayerState = AudioPlayerState.STOPPED,
    val currentPosition: Long = 0L,
    val totalDuration: Long = 0L,
)

/**
 * tooltipIndex starts at -1, a value no list index can take, while tooltipDataIndex starts at 0.
 */
data class TooltipState(
    val isTooltipOpen: Boolean = false,
    val tooltipIndex: Int = -1,
    val tooltipDataIndex: Int = 0,
    val hideIcons: Boolean = false,
    val showAaqDialog: Boolean = false,
)
