/*
 * Bundles seven untyped captured values and a classId. When invoked with a Composer and an Int, it
 * casts them to the parameter types of either resourcesContent or uploadFileDialogContent. Each
 * slot holds a different type depending on the target; first, for example, is a ResourceDto for
 * one and a String for the other. The values given at construction must therefore match the
 * classId.
 */
package com.welleto.presentation.ui.stepsScreen.layout

import android.content.Context

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State

import com.welleto.data.network.models.response.LessonStepDto
import com.welleto.data.network.models.response.ResourceDto
import com.welleto.presentation.common.components.uploadFileDialogContent
import com.welleto.presentation.ui.stepsScreen.StepsScreenViewModel

import java.io.Serializable

class StepLayoutSyntheticLambda4(
    val first: Serializable,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
    val seventh: Any?,
    val classId: Int
) : Function2<Any?, Any?, Any?> {

    // classId 0 renders step resources, any other value the upload file dialog content.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Only 0 selects resourcesContent and every other value goes to the dialog. A slot of the
        // wrong type throws a ClassCastException at its cast, not at construction.
        return when (classId) {
            // The generic casts to List<*>, State<*> and Function0<Unit> check only the raw type
            // at runtime, not the element or result types.
            0 -> resourcesContent(
                first as ResourceDto,
                second as List<*>,
                third as StepsScreenViewModel,
                fourth as LessonStepDto,
                fifth as State<*>,
                sixth as State<*>,
                seventh as State<*>,
                p1 as Composer,
                p2 as Int
            )
            else -> uploadFileDialogContent(
                first as String,
                second as Function0<Unit>,
                third as Function0<Unit>,
                fourth as Context,
                fifth as Function0<Unit>,
                sixth as Function0<Unit>,
                seventh as Function0<Unit>,
                p1 as Composer,
                p2 as Int
            )
        }
    }
}
