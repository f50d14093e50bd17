/*
 * Kinds of contact channel, matched by constant name; an unknown name fails decoding.
 */
package com.welleto.data.network.models.enums

import kotlinx.serialization.Serializable

@Serializable
enum class EContactChannelType {
    platform,
    email,
    whats_app,
    telegram,
    we_chat,
    facebook_messenger,
    line,
    viber,
    phone,
    faq,
}
