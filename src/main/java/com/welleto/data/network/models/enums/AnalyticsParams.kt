/*
 * Parameter keys attached to analytics events; value is the key string.
 */
package com.welleto.data.network.models.enums

enum class AnalyticsParams(val value: String) {
    lesson_definition_id("lesson_definition_id"),
    lesson_name("lesson_name"),
    step("step"),
}
