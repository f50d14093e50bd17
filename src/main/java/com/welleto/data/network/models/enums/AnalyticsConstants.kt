/*
 * Names the analytics events the app logs. Each constant's value is the event name string and
 * equals the constant's own name, so renaming a constant keeps the sent name only if its value
 * string stays the same.
 */
package com.welleto.data.network.models.enums

enum class AnalyticsConstants(val value: String) {
    collection_show_guides_click("collection_show_guides_click"),
    inspiration_result_guide_click("inspiration_result_guide_click"),
    lesson_opened("lesson_opened"),
    lesson_completed("lesson_completed"),
    lesson_last_step("lesson_last_step"),
    expand_step_image("expand_step_image"),
    lesson_overview_arrow_previous("lesson_overview_arrow_previous"),
    lesson_arrow_previous("lesson_arrow_previous"),
    open_lesson_overview("open_lesson_overview"),
    close_lesson_overview("close_lesson_overview"),
    lesson_overview_arrow_next("lesson_overview_arrow_next"),
    lesson_arrow_next("lesson_arrow_next"),
    lesson_aaq_click("lesson_aaq_click"),
}
