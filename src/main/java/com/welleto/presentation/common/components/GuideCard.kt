/*
 * Draws a tappable guide card whose size comes from the screen width. The card shows a cover image
 * loaded by Coil and can add three overlays: a cart button that navigates to a web browser route,
 * a favorite toggle for project items, and a title along the bottom edge. Two remembered state
 * holders connect the parts. The image callbacks set a loading flag that the title overlay reads,
 * and the favorite button flips its own selection flag before it reports the change.
 */
package com.welleto.presentation.common.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ElevatedCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.welleto.R
import com.welleto.data.network.models.enums.MainMenuItemDisplayType
import com.welleto.data.network.models.enums.MainMenuItemType
import com.welleto.data.network.models.enums.TitleTextAlignType
import com.welleto.presentation.navigation.LocalNavController
import com.welleto.presentation.navigation.NavItem
import com.welleto.presentation.theme.AppTheme

@Composable
fun GuideCard(
    title: String?,
    imageUrl: String?,
    onClick: () -> Unit,
    onToggleFavorite: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    displayType: MainMenuItemDisplayType = MainMenuItemDisplayType.short,
    itemType: MainMenuItemType = MainMenuItemType.project,
    titleAlign: TitleTextAlignType = TitleTextAlignType.left,
    isFavorite: Boolean = false,
    isFavoriteEnabled: Boolean = true,
    onSecondaryClick: () -> Unit = {},
    webUrl: String? = null,
) {
    // The nav controller comes from a composition local, and only the cart button uses it.
    val navController = LocalNavController.current
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    // Spacing is subtracted once for each side. For short cards, the small gap between two cards
    // is removed and the rest is halved. For example, with margins of 16dp and a gap of 8dp, a
    // 360dp screen gives 328dp, and a short card gets (328 - 8) / 2 = 160dp.
    var width = screenWidth - (AppTheme.spacing.extraRegular * 2)
    if (displayType == MainMenuItemDisplayType.short) {
        width = (width - AppTheme.spacing.small) / 2
    }
    // Short cards are square, and every other display type is twice as wide as it is tall. In the
    // example above, a full-width card of 328dp would be 164dp high.
    val height = if (displayType == MainMenuItemDisplayType.short) width else width / 2

    val isThumbnailLoading = remember { mutableStateOf(false) }
    // The initial value is taken from isFavorite only on the first composition because remember
    // has no key. A later change to the parameter does not reset this flag, so once the card
    // exists it keeps its own selection.
    val isFavoriteSelected = remember { mutableStateOf(isFavorite) }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        ElevatedCard(
            onClick = onClick,
            modifier = Modifier.size(width = width, height = height),
            shape = RoundedCornerShape(8.dp),
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // The loading flag becomes true when loading starts and false on either success or
                // error. This lets the title overlay show a loading look only while the cover is
                // still loading.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = "guide cover image",
                    modifier = Modifier.matchParentSize(),
                    placeholder = ColorPainter(color = AppTheme.colors.color_system_secondary_100),
                    onLoading = remember {
                        { isThumbnailLoading.value = true }
                    },
                    onSuccess = remember {
                        { isThumbnailLoading.value = false }
                    },
                    onError = remember {
                        { isThumbnailLoading.value = false }
                    },
                    contentScale = ContentScale.Crop,
                )

                // The cart button is shown only when webUrl is neither null nor empty. Its click
                // lambda is remembered with navController and webUrl as keys, so it is rebuilt
                // whenever either one changes.
                if (!webUrl.isNullOrEmpty()) {
                    ImageOverlayButton(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(start = 4.dp, top = 4.dp),
                        onClick = remember(navController, webUrl) {
                            { navController.navigate(NavItem.WebBrowser(webUrl)) }
                        },
                        icon = ImageVector.vectorResource(R.drawable.shopping_cart),
                        iconColor = AppTheme.colors.color_image_overlay_secondary_100,
                        overlayColor = AppTheme.colors.color_guide_thumbnail_overlay_primary,
                    )
                }

                // Only project items get a favorite button, so items of any other type show none.
                if (itemType == MainMenuItemType.project) {
                    val favoriteVector = if (isFavoriteSelected.value) {
                        ImageVector.vectorResource(R.drawable.favorite_filled)
                    } else {
                        ImageVector.vectorResource(R.drawable.favorite_border)
                    }

                    // The click lambda is keyed on the enabled flag and both callbacks. The
                    // selection state object itself is remembered and stays the same across
                    // recompositions, so it needs no key.
                    ImageOverlayButton(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(top = 4.dp, end = 4.dp),
                        onClick = remember(isFavoriteEnabled, onSecondaryClick, onToggleFavorite) {
                            {
                                // When toggling is disabled, the button delegates to the secondary action instead
                                if (!isFavoriteEnabled) {
                                    onSecondaryClick()
                                } else {
                                    // The local flag is flipped first so the callback gets the new
                                    // value. If the flag was false, it becomes true and
                                    // onToggleFavorite(true) is called.
                                    isFavoriteSelected.value = !isFavoriteSelected.value
                                    onToggleFavorite(isFavoriteSelected.value)
                                }
                            }
                        },
                        icon = favoriteVector,
                        iconColor = AppTheme.colors.color_fav_accent,
                        overlayColor = AppTheme.colors.color_guide_thumbnail_overlay_primary,
                    )
                }

                // The title overlay appears only for a non-empty title. It reads the loading flag
                // on each recomposition and is aligned to the bottom center of the card.
                if (!title.isNullOrEmpty()) {
                    CardTitleOverlay(
                        title = title,
                        isLoading = isThumbnailLoading.value,
                        titleAlign = titleAlign,
                        modifier = Modifier.align(Alignment.BottomCenter)
                    )
                }
            }
        }
    }
}
