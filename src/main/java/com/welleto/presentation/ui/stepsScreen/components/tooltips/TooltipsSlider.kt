/*
 * Shows tooltip resources in a horizontal pager, where each page holds an image or video plus an
 * optional linkified description. TooltipsSlider collects the view model's tooltip state, gets an
 * ExoPlayer for each page from createAndGet, and passes the page index to TooltipSliderContent,
 * which looks up the item by that index. A video page gets shouldPlay true only when its index
 * equals tooltipDataIndex from that state; pagerState.currentPage is not read here. Orientation
 * chooses between a column (portrait) and a row that hold the same content.
 */
package com.welleto.presentation.ui.stepsScreen.components.tooltips

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.exoplayer.ExoPlayer
import coil.compose.AsyncImage
import com.welleto.data.network.models.enums.ResourceType
import com.welleto.data.network.models.structures.TooltipResourceItem
import com.welleto.presentation.common.components.LoadingIndicator
import com.welleto.presentation.common.viewmodels.TooltipViewModel
import com.welleto.presentation.theme.AppTheme
import com.welleto.presentation.ui.stepsScreen.components.steps.PagerVideoPlayer
import com.welleto.presentation.util.isPortrait
import com.welleto.presentation.util.linkify

@Composable
fun TooltipsSlider(
    pagerState: PagerState,
    resourceList: List<TooltipResourceItem>,
    shape: Shape = RoundedCornerShape(4.dp),
    model: TooltipViewModel = hiltViewModel(),
) {


    // Collecting as state makes every page recompose when tooltipDataIndex changes, so each page's
    // play flag is recomputed.
    val tooltipState = model.tooltipState.collectAsState()
    val isPortrait = isPortrait()

    // The page count comes from pagerState, and both the key lambda and the content index
    // resourceList by page number, so that count must not exceed resourceList.size.
    HorizontalPager(
        state = pagerState,
        key = { loopingCount: Int -> resourceList.indexOf(resourceList[loopingCount]) }
    ) { loopedPage ->


        val player = model.createAndGet(loopedPage)

        // The transparent container shows only the content, and fillMaxHeight(1f) stretches the
        // card to the page height.
        Card(
            modifier = Modifier.fillMaxHeight(1f),
            shape = shape,
            colors = CardDefaults.cardColors(containerColor = Color.Transparent)
        ) {
            // isPortrait is read once per composition of TooltipsSlider, and every page uses that
            // value.
            if (isPortrait) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The flag is true for just one page, for example with tooltipDataIndex 2,
                    // page 2 gets true and pages 0, 1 and 3 get false.
                    TooltipSliderContent(
                        resourceList,
                        player,
                        loopedPage == tooltipState.value.tooltipDataIndex,
                        loopedPage
                    )
                }
            } else {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    TooltipSliderContent(
                        resourceList,
                        player,
                        loopedPage == tooltipState.value.tooltipDataIndex,
                        loopedPage
                    )
                }
            }

        }

    }
}


@Composable
private fun TooltipSliderContent(
    list: List<TooltipResourceItem>,
    player: ExoPlayer,
    isCurrentItem: Boolean,
    loopedPage: Int
) {
    // Starts false, turns true in onLoading, and goes back to false on success or error, so the
    // indicator shows only while Coil reports a load in progress.
    val isLoading = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Resource types other than image and the two video types draw no media, and the description
    // below still renders.
    when (list[loopedPage].resourceType) {
        ResourceType.image -> {
            // The Box stacks the loading indicator over the image, and align(Center) overrides the
            // TopStart default for the indicator.
            Box(contentAlignment = Alignment.TopStart) {
                // The image is fixed at 236 by 171 dp, and Crop fills that box, trimming whatever
                // does not fit the aspect ratio.
                AsyncImage(
                    list[loopedPage].url,
                    null,
                    modifier = Modifier
                        .height(171.dp)
                        .width(236.dp),
                    onLoading = {
                        isLoading.value = true
                    },
                    onSuccess = {
                        isLoading.value = false
                    },
                    onError = {
                        isLoading.value = false
                    },
                    contentScale = ContentScale.Crop
                )
                if (isLoading.value) {
                    LoadingIndicator(modifier = Modifier.align(Alignment.Center))
                }
            }

        }


        // Both video types are handled the same way here. Playback starts only when shouldPlay is
        // true.
        ResourceType.automaticVideo -> {
            PagerVideoPlayer(
                videoUrl = list[loopedPage].url,
                exoPlayer = player,
                shouldPlay = isCurrentItem,
                modifier = Modifier
                    .background(
                        Color.Black,
                        RectangleShape
                    )
                    .clip(RoundedCornerShape(4.dp)),
            )
        }

        ResourceType.video -> {
            PagerVideoPlayer(
                videoUrl = list[loopedPage].url,
                shouldPlay = isCurrentItem,
                modifier = Modifier
                    .background(
                        Color.Black,
                        RectangleShape
                    )
                    .clip(RoundedCornerShape(4.dp)),
                exoPlayer = player,
            )
        }

        else -> {}
    }
    // A null description renders nothing, and a long one scrolls vertically on its own, placed
    // after the media in the column or row chosen above.
    list[loopedPage].tipDescription?.let {
        Text(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            text = it.linkify(context),
            color = AppTheme.colors.color_image_overlay_secondary_100,
            style = AppTheme.typography.regular
        )

    }

}
