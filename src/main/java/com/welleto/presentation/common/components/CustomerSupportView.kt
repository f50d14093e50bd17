/*
 * Shows a contact-us flow driven by the state of CustomerSupportViewModel. The entry composable
 * asks the view model for its active channels once, then renders either a bottom sheet of channel
 * tiles or the AAQ dialog, depending on currentView. The sheet lays the channels out in rows of
 * two or three, sized from the column's measured width. Tapping the platform tile switches the
 * view model to AAQ; any other tile tries its app link, then its web link, then shows an error
 * toast.
 */
package com.welleto.presentation.common.components

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import androidx.hilt.navigation.compose.hiltViewModel
import com.welleto.R
import com.welleto.data.network.models.enums.EContactChannelType
import com.welleto.presentation.common.states.CustomerSupportView
import com.welleto.presentation.common.states.DialogType
import com.welleto.presentation.common.viewmodels.CustomerSupportViewModel
import com.welleto.presentation.navigation.NavItem
import com.welleto.presentation.theme.AppTheme
import com.welleto.presentation.util.isPortrait
import com.welleto.presentation.util.isTablet

/**
 * Contact-us entry point. dialogType, title, subtitle, count and onFinish only reach the AAQ
 * dialog, never the sheet.
 * lessonDefinitionId, lessonVersionId and activeStep (the lesson a question is asked from) are
 * sent with the question.
 */
@Composable
fun CustomerSupportView(
    onDismiss: () -> Unit,
    dialogType: DialogType,
    onFinish: () -> Unit = {},
    srcScreen: NavItem? = null,
    title: String? = null,
    subtitle: String? = null,
    count: Int? = null,
    lessonDefinitionId: String? = null,
    lessonVersionId: String? = null,
    activeStep: Int? = null,
    viewModel: CustomerSupportViewModel = hiltViewModel(),
){
    // Collecting as state recomposes this function on each emission, so a change of currentView
    // swaps the sheet and the dialog in place.
    val uiState by viewModel.customerSupportState.collectAsState()
    // The Unit key runs the fetch once per entry into composition, so recompositions do not
    // refetch and a later change of srcScreen is not fetched again.
    LaunchedEffect(Unit){
        viewModel.getActiveChannels(srcScreen)
    }

    when(uiState.currentView){
        // The sheet gets the same view model instance this function observes, so its tiles and
        // this when read one state.
        CustomerSupportView.CS_SHEET -> CustomerSupportSheet(
            onDismiss = {
                onDismiss()
                viewModel.resetModel()
            },
            model = viewModel
        )
        // Only this branch uses the lesson ids, the step and onFinish; the sheet path drops them.
        CustomerSupportView.AAQ -> AAQDialog(
            onDismiss = {
                onDismiss()
                viewModel.resetModel()
            },
            type = dialogType,
            title = title,
            subtitle = subtitle,
            callCount = count,
            lessonDefinitionId = lessonDefinitionId,
            lessonVersionId = lessonVersionId,
            activeStep = activeStep,
            onFinish = onFinish
        )
        // Until getActiveChannels has published, nothing shows.
        null -> {}
    }
}

/**
 * Bottom sheet holding the header and a scrollable grid of channel tiles built from
 * activeContactChannels.
 */
@Composable
private fun CustomerSupportSheet(
    onDismiss: () -> Unit,
    model: CustomerSupportViewModel = hiltViewModel()
){
    val uiState by model.customerSupportState.collectAsState()
    val context = LocalContext.current
    // Density converts the measured pixel width into dp for the row arithmetic.
    val localDensity = LocalDensity.current
    // Measured width of the column, used to size the items of each row
    var columnWidthDp by remember {
        // The first pass sizes items from this 0 value; the write in onGloballyPositioned then
        // triggers a recomposition with the real width.
        mutableStateOf(0.dp)
    }
    BottomSheet(
        onDismissRequest = onDismiss,
        values = {
            CustomerSupportHeader(onClose = onDismiss)

            Column(
                modifier = Modifier.fillMaxWidth()
                    .onGloballyPositioned {
                        // Measured before verticalScroll, so the width is the column's laid-out
                        // width; it is stored in dp for the item width sums.
                        columnWidthDp = with(localDensity) { it.size.width.toDp() }
                    }
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.regular),
                horizontalAlignment = Alignment.CenterHorizontally,
            ){

                // Phones in portrait get two tiles per row; tablets and landscape get three.
                val itemsPerRow = if(isPortrait() && !isTablet()) 2 else 3
                // A null channel list renders no rows. chunked leaves a shorter last row when the
                // count does not divide evenly, for example five channels at two per row give rows
                // of 2, 2 and 1.
                uiState.activeContactChannels?.chunked(itemsPerRow)?.forEach { rowItems ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(AppTheme.spacing.regular),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        val rowCount = rowItems.size
                        // Both branches divide the width minus the gaps by the row's item count,
                        // so a short last row stretches its tiles across the full width. With a
                        // 360dp column and a 16dp gap, two tiles get (360 - 16) / 2 = 172dp each,
                        // and a lone tile gets 360dp.
                        val itemWidth = if (rowCount == itemsPerRow) {
                            (columnWidthDp.value - (itemsPerRow - 1) *AppTheme.spacing.regular.value) / itemsPerRow
                        } else {
                            (columnWidthDp.value - (rowCount - 1) * AppTheme.spacing.regular.value) / rowCount
                        }

                        rowItems.forEach {
                            // Each tile gets the computed width explicitly, which overrides
                            // SupportItem's default of 165dp.
                            SupportItem(
                                context = context,
                                appUrl = it.appUrl,
                                webUrl = it.webUrl,
                                type = it.type,
                                modifier = Modifier,
                                width = itemWidth.dp
                            )
                        }
                    }
                }

            }
        }
    )
}

/**
 * Title row of the sheet with a close control on the right.
 */
@Composable
private fun CustomerSupportHeader(onClose: () -> Unit){
    Row(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This 16dp spacer matches the 16dp close icon, so SpaceBetween keeps the title centred.
        Spacer(modifier = Modifier.width(16.dp))

        Text(
            text = stringResource(id = R.string.profile_contact_us),
            style = AppTheme.typography.headingSmall,
            color = AppTheme.colors.color_text_accent_100
        )

        // The click has no indication, so there is no ripple; onClose is the sheet's dismiss,
        // which also resets the view model.
        Icon(
            modifier = Modifier
                .size(16.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    role = Role.Button,
                    onClick = onClose
                ),
            imageVector = ImageVector.vectorResource(id = R.drawable.option_close),
            contentDescription = "close button",
            tint = AppTheme.colors.color_system_primary_100
        )
    }
}

/**
 * One channel tile. Its type picks the icon and label, and a tap either switches to AAQ or opens
 * an external link.
 */
@Composable
private fun SupportItem(
    context: Context,
    appUrl: String?,
    webUrl: String?,
    type: EContactChannelType,
    modifier: Modifier = Modifier,
    width: Dp = 165.dp,
    model: CustomerSupportViewModel = hiltViewModel()
) {
    // The when covers every listed channel type, so a new EContactChannelType constant will not
    // compile until it gets a branch here.
    val (icon, titleId) = when (type) {
        EContactChannelType.platform -> Pair(R.drawable.customer_channels_platform, R.string.customer_channels_platform)
        EContactChannelType.email -> Pair(R.drawable.customer_channels_mail, R.string.customer_channels_mail)
        EContactChannelType.whats_app -> Pair(R.drawable.customer_channels_whatsapp, R.string.customer_channels_whatsapp)
        EContactChannelType.telegram -> Pair(R.drawable.customer_channels_telegram, R.string.customer_channels_telegram)
        EContactChannelType.we_chat -> Pair(R.drawable.customer_channels_wechat, R.string.customer_channels_wechat)
        EContactChannelType.facebook_messenger -> Pair(R.drawable.customer_channels_facebook_messenger, R.string.customer_channels_facebook_messenger)
        EContactChannelType.line -> Pair(R.drawable.customer_channels_line, R.string.customer_channels_line)
        EContactChannelType.viber -> Pair(R.drawable.customer_channels_viber, R.string.customer_channels_viber)
        EContactChannelType.phone -> Pair(R.drawable.customer_channels_phone, R.string.customer_channels_phone)
        EContactChannelType.faq -> Pair(R.drawable.customer_channels_faq, R.string.customer_channels_faq)
    }

    // Remembered so the same interaction source survives recompositions of the tile.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .width(width)
            .wrapContentHeight()
            .clip(RoundedCornerShape(18.dp))
            .border(width = 1.dp, shape = RoundedCornerShape(18.dp), color = AppTheme.colors.color_primary_100)
            .background(color = AppTheme.colors.color_primary_contrast_100)
            .padding(AppTheme.spacing.extraRegular)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button
            ) {
                // A platform tap ignores appUrl and webUrl and only changes currentView, which
                // makes the parent replace the sheet with the AAQ dialog.
                if (type == EContactChannelType.platform) {
                    model.updateCurrentView(CustomerSupportView.AAQ)
                    return@clickable
                }
                var launched = false

                // The app link is tried first; resolveActivity returning null means no activity
                // visible to this app handles the URI, so it is skipped instead of starting an
                // intent that would fail.
                if (appUrl != null) {
                    val appIntent = Intent(Intent.ACTION_VIEW, appUrl.toUri())
                    if (appIntent.resolveActivity(context.packageManager) != null) {
                        launched = true
                        context.startActivity(appIntent)
                    }
                }
                // The web link is the fallback and runs only when no app link was launched.
                if (!launched && webUrl != null) {
                    val webIntent = Intent(Intent.ACTION_VIEW, webUrl.toUri())
                    if (webIntent.resolveActivity(context.packageManager) != null) {
                        launched = true
                        context.startActivity(webIntent)
                    }
                }
                // The toast shows when both links are null or neither resolves to an activity.
                if (!launched) {
                    Toast.makeText(context, R.string.general_error, Toast.LENGTH_SHORT).show()
                }
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // The content is centred inside the tile's padded box, with the icon above the label.
        Column(
            modifier = Modifier.fillMaxSize()
                .padding(vertical = AppTheme.spacing.extraRegular),
            verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.extraRegular, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                modifier = Modifier.size(40.dp),
                imageVector = ImageVector.vectorResource(id = icon),
                contentDescription = null,
                tint = AppTheme.colors.color_primary_100
            )
            // The label stays on one line and is ellipsized, so narrow tiles in three-per-row
            // layouts keep the same height.
            Text(
                text = stringResource(id = titleId),
                color = AppTheme.colors.color_primary_100,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = AppTheme.typography.accentSmall
            )
        }
    }
}
