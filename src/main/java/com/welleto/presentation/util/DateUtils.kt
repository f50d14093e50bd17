package com.welleto.presentation.util

import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * Formats a backend ISO-8601 date-time in the device's time zone. A value without an offset
 * (e.g. "2026-05-01T10:15:30") is taken as UTC. Text that does not parse is returned unchanged.
 */
fun getDateTimeByLocal(dateTime: String, formatter: DateTimeFormatter): String {
    val utc = try {
        OffsetDateTime.parse(dateTime)
    } catch (_: DateTimeParseException) {
        try {
            LocalDateTime.parse(dateTime).atOffset(ZoneOffset.UTC)
        } catch (_: DateTimeParseException) {
            return dateTime
        }
    }
    return utc.atZoneSameInstant(ZoneId.systemDefault()).format(formatter)
}
