@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "UNCHECKED_CAST")

package androidx.navigation.compose

import android.content.Context

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController

import coil.disk.`DiskLruCache$$ExternalSyntheticLambda0`
import coil.size.Dimension

import com.google.android.gms.maps.model.LatLng
import com.welleto.data.network.models.response.AugmentedRealitySettingsDto
import com.welleto.data.network.models.response.UserProjectDto
import com.welleto.data.network.models.response.UserQuestionDto
import com.welleto.presentation.common.components.onAaqDialogLaunch
import com.welleto.presentation.common.components.onDefaultTextFieldAction
import com.welleto.presentation.common.components.onGuideCardClick
import com.welleto.presentation.common.viewmodels.AAQViewModel
import com.welleto.presentation.ui.endGuideScreen.components.onFailureContentAction
import com.welleto.presentation.ui.galleryScreen.GalleryScreenViewModel
import com.welleto.presentation.ui.galleryScreen.components.onGalleryCardClick
import com.welleto.presentation.ui.galleryScreen.components.expanded.onExpandedDescriptionAction
import com.welleto.presentation.ui.homeScreen.onHomeScreenAction
import com.welleto.presentation.ui.homeScreen.HomeScreenViewModel
import com.welleto.presentation.ui.inspirationScreen.onInspirationScreenAction
import com.welleto.presentation.ui.inspirationScreen.InspirationScreenViewModel
import com.welleto.presentation.ui.inspirationScreen.components.onCollectionToggle
import com.welleto.presentation.ui.introductionStepScreen.components.onIntroDescriptionClick
import com.welleto.presentation.ui.introductionStepScreen.components.onIntroHeaderClick
import com.welleto.presentation.ui.mapsScreen.componens.onMapsLocationClick
import com.welleto.presentation.ui.messagesScreen.components.onMessageMenuItemClick
import com.welleto.presentation.ui.profileScreen.onProfileScreenAction
import com.welleto.presentation.ui.profileScreen.ProfileScreenViewModel
import com.welleto.presentation.ui.splashScreen.onSplashScreenAction
import com.welleto.presentation.ui.splashScreen.SplashViewModel
import com.welleto.presentation.ui.stepsScreen.onStepsScreenAction
import com.welleto.presentation.ui.stepsScreen.StepsScreenViewModel
import com.welleto.presentation.ui.stepsScreen.components.steps.onPagerVideoPlayerAction

import java.io.IOException

import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.`KTypeImpl$$Lambda$1`

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.`SealedClassSerializer$$ExternalSyntheticLambda1`
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.`PolymorphicKind$OPEN`
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.`StructureKind$MAP`
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.internal.namingStrategy

import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream
import okhttp3.internal.http2.Settings
import okhttp3.internal.platform.Platform

// Shared no-argument action; the class id selects which body runs on the two captured values.
class `DialogHostKt$$ExternalSyntheticLambda0` : Function0<Any?> {
    /**
     * Fixed at construction and picks the branch that invoke runs. Any id without its own branch,
     * 26 included, falls through to the else branch.
     */
    @JvmField
    val `$r8$classId`: Int

    /**
     * Both captured values are untyped. Each branch casts them, so a value of the wrong type for
     * the id throws ClassCastException only when invoked.
     */
    @JvmField
    val `f$0`: Any?

    @JvmField
    val `f$1`: Any?

    constructor(classId: Int, first: Any?, second: Any?) {
        `$r8$classId` = classId
        `f$0` = first
        `f$1` = second
    }

    // The flag is accepted but not stored.
    constructor(
        navControllerNavigatorState: NavController.NavControllerNavigatorState,
        navBackStackEntry: NavBackStackEntry,
        z: Boolean
    ) {
        // This constructor always selects branch 1.
        `$r8$classId` = 1
        `f$0` = navControllerNavigatorState
        `f$1` = navBackStackEntry
    }

    override fun invoke(): Any? {
        // Only branch 25 assigns this. It is declared outside the locks so the snapshot taken
        // inside them can be used after they are released.
        var streams: Array<Http2Stream>? = null
        return when (`$r8$classId`) {
            0 -> {
                (`f$0` as DialogNavigator).popBackStack(`f$1` as NavBackStackEntry, false)
                Unit
            }
            1 -> {
                val state = `f$0` as NavController.NavControllerNavigatorState
                val entry = `f$1` as NavBackStackEntry
                // Holding the lock keeps the filter and the write-back from interleaving with
                // other back stack changes.
                synchronized(state.backStackLock) {
                    // Keep every entry before the given one.
                    val backStack = state._backStack
                    val list = ArrayList<NavBackStackEntry>()
                    // Example: a stack of [A, B, C] popped at B becomes [A]. If the entry is
                    // absent, every item is copied and the stack is unchanged.
                    for (item in backStack.value) {
                        if (item == entry) {
                            break
                        }
                        list.add(item)
                    }
                    // A new list is assigned rather than the old one being mutated, so observers
                    // of the value see a change.
                    backStack.value = list
                }
                Unit
            }
            2 -> onAaqDialogLaunch(`f$0` as AAQViewModel, `f$1` as ManagedActivityResultLauncher<*, *>)
            3 -> onDefaultTextFieldAction(`f$0` as TextFieldValue, `f$1` as MutableState<*>)
            4 -> onGuideCardClick(`f$0` as NavHostController, `f$1` as String)
            5 -> onFailureContentAction(`f$0` as NavHostController, `f$1`)
            6 -> onGalleryCardClick(`f$0` as GalleryScreenViewModel, `f$1` as UserProjectDto)
            7 -> onExpandedDescriptionAction(`f$0` as GalleryScreenViewModel, `f$1` as State<*>)
            8 -> onHomeScreenAction(`f$0` as HomeScreenViewModel, `f$1` as State<*>)
            9 -> onInspirationScreenAction(`f$0` as NavHostController, `f$1` as InspirationScreenViewModel)
            10 -> onCollectionToggle(`f$0` as CoroutineScope, `f$1` as AnchoredDraggableState<*>)
            11 -> onIntroDescriptionClick(`f$0` as NavHostController, `f$1` as AugmentedRealitySettingsDto)
            12 -> onIntroHeaderClick(`f$0` as NavHostController, `f$1` as State<*>)
            13 -> onMapsLocationClick(`f$0` as LatLng, `f$1` as Context)
            14 -> onMessageMenuItemClick(`f$0` as Function1<*, *>, `f$1` as UserQuestionDto)
            15 -> onProfileScreenAction(`f$0` as Context, `f$1` as ProfileScreenViewModel)
            16 -> ProfileScreenViewModel.onEntryAction(`f$0` as ProfileScreenViewModel, `f$1` as Map.Entry<*, *>)
            17 -> onSplashScreenAction(`f$0` as Context, `f$1` as SplashViewModel)
            18 -> onStepsScreenAction(`f$0` as StepsScreenViewModel, `f$1` as State<*>)
            19 -> onPagerVideoPlayerAction(`f$0` as ExoPlayer, `f$1` as MutableFloatState)
            20 -> {
                val serialName = `f$0` as String
                val serializer = `f$1` as SealedClassSerializer<*>
                Dimension.buildSerialDescriptor(
                    serialName,
                    `PolymorphicKind$OPEN`.`INSTANCE$1`,
                    arrayOf<SerialDescriptor>(),
                    `SealedClassSerializer$$ExternalSyntheticLambda1`(serializer, 0)
                )
            }
            21 -> {
                val serializer = `f$0` as EnumSerializer<*>
                val serialName = `f$1` as String
                val values = serializer.values
                val length = values.size
                // There is one element per enum constant, named after the constant in declaration
                // order and never optional.
                val descriptor: PluginGeneratedSerialDescriptor = EnumDescriptor(serialName, length)
                for (value in values) {
                    descriptor.addElement(value.name, false)
                }
                descriptor
            }
            22 -> {
                val serialName = `f$0` as String
                val serializer = `f$1` as ObjectSerializer<*>
                Dimension.buildSerialDescriptor(
                    serialName,
                    `StructureKind$MAP`.`INSTANCE$3`,
                    arrayOf<SerialDescriptor>(),
                    `DiskLruCache$$ExternalSyntheticLambda0`(23, serializer)
                )
            }
            23 -> {
                // Maps every alternative JSON name to its element index, rejecting duplicates.
                val descriptor = `f$0` as SerialDescriptor
                val json = `f$1` as Json.Default
                val map = LinkedHashMap<String, Int>()
                namingStrategy(descriptor, json)
                val elementsCount = descriptor.elementsCount
                for (index in 0 until elementsCount) {
                    val elementAnnotations = descriptor.getElementAnnotations(index)
                    val list = ArrayList<Any>()
                    for (annotation in elementAnnotations) {
                        if (annotation is JsonNames) {
                            list.add(annotation)
                        }
                    }
                    // An element with no JsonNames annotation, or with more than one, adds no
                    // alternative names.
                    val names = list.singleOrNull() as JsonNames?
                    if (names != null) {
                        val alternativeNames = names.names
                        for (name in alternativeNames) {
                            // The kind only changes the wording of the error message.
                            val kindName = if (descriptor.kind == SerialKind.ENUM) {
                                "enum value"
                            } else {
                                "property"
                            }
                            // A name repeated across two elements, or twice within one element,
                            // throws. For example, if elements 0 and 1 both list "a", the message
                            // names both elements.
                            if (map.containsKey(name)) {
                                val message = "The suggested name '" + name + "' for " + kindName + " " +
                                    descriptor.getElementName(index) + " is already one of the names for " +
                                    kindName + " " +
                                    descriptor.getElementName(map.getValue(name)) + " in " + descriptor
                                throw UnknownFieldException(message)
                            }
                            map[name] = index
                        }
                    }
                }
                // When no element has alternative names, an empty map is returned instead of the
                // built one.
                if (map.isEmpty()) emptyMap<String, Int>() else map
            }
            24 -> {
                val connection = `f$0` as Http2Connection
                val stream = `f$1` as Http2Stream
                try {
                    // An IOException from the listener is logged, and the stream is closed with
                    // PROTOCOL_ERROR. Any failure while closing is dropped. Other exceptions
                    // propagate.
                    connection.listener.onStream(stream)
                } catch (e: IOException) {
                    Platform.get().log("Http2Connection.Listener failure for " + connection.connectionName, 4, e)
                    try {
                        stream.close(ErrorCode.PROTOCOL_ERROR, e)
                    } catch (ignored: IOException) {
                    }
                }
                Unit
            }
            25 -> {
                // Merges the received settings into the peer settings and widens open streams accordingly.
                val owner = `f$0` as `KTypeImpl$$Lambda$1`
                val settings = `f$1` as Settings
                val ref = Ref.ObjectRef<Settings>()
                val connection = owner.`arg$1` as Http2Connection
                val windowSizeDelta: Long
                // The writer lock is taken before the connection lock, and both are held while the
                // settings are swapped.
                synchronized(connection.writer) {
                    synchronized(connection) {
                        val peerSettings = connection.peerSettings
                        val newSettings = Settings()
                        // The received settings are merged second, so their values override the
                        // current peer settings.
                        newSettings.merge(peerSettings)
                        newSettings.merge(settings)
                        ref.element = newSettings
                        // Example: an initial window changing from 65535 to 131071 gives a delta
                        // of 65536. A shrink gives a negative delta.
                        windowSizeDelta = newSettings.initialWindowSize.toLong() - peerSettings.initialWindowSize
                        // Open streams are copied only when the window changed. The copy lets them
                        // be adjusted after the connection lock is released.
                        if (windowSizeDelta != 0L && !connection.streams.isEmpty()) {
                            streams = connection.streams.values.toTypedArray()
                        }
                        connection.peerSettings = ref.element
                        // The listener is queued rather than called here, so it never runs under
                        // these locks. It receives the merged settings.
                        connection.settingsListenerQueue.execute(
                            connection.connectionName + " onSettings",
                            block = `DialogHostKt$$ExternalSyntheticLambda0`(26, connection, ref) as () -> Unit
                        )
                    }
                    try {
                        // The ack is written while the writer lock is still held. On IOException
                        // the connection is closed with PROTOCOL_ERROR for both codes.
                        connection.writer.applyAndAckSettings(ref.element)
                    } catch (e: IOException) {
                        val code = ErrorCode.PROTOCOL_ERROR
                        connection.close(code, code, e)
                    }
                }
                val streamsToUpdate = streams
                if (streamsToUpdate != null) {
                    for (stream in streamsToUpdate) {
                        // Each stream is adjusted under its own monitor. Waiters are woken only
                        // when the window grew, since a shrink frees no room.
                        synchronized(stream) {
                            stream.writeBytesMaximum += windowSizeDelta
                            if (windowSizeDelta > 0L) {
                                (stream as Object).notifyAll()
                            }
                        }
                    }
                }
                Unit
            }
            else -> {
                val connection = `f$0` as Http2Connection
                val ref = `f$1` as Ref.ObjectRef<*>
                connection.listener.onSettings(connection, ref.element as Settings)
                Unit
            }
        }
    }
}
