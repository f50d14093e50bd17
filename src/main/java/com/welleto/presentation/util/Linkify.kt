package com.welleto.presentation.util

import android.content.Context
import android.util.Patterns
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration

/**
 * The text with every web address made a clickable link (LinkAnnotation.Url opens it through the
 * platform's URI handler). An address without a scheme gets "https://". context is kept for
 * callers and not needed to build the links.
 */
fun String.linkify(@Suppress("UNUSED_PARAMETER") context: Context): AnnotatedString =
    buildAnnotatedString {
        append(this@linkify)
        val linkStyle = TextLinkStyles(style = SpanStyle(textDecoration = TextDecoration.Underline))
        val matcher = Patterns.WEB_URL.matcher(this@linkify)
        while (matcher.find()) {
            val found = matcher.group()
            val url = if (found.contains("://")) found else "https://$found"
            addLink(LinkAnnotation.Url(url, linkStyle), matcher.start(), matcher.end())
        }
    }
