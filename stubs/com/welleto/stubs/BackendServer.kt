// Stand-in for the Welleto backend, which can't be had: a small working HTTP server on 127.0.0.1
// (JDK com.sun.net.httpserver) that answers every endpoint of WelletoApi from the data file it ships
// (stubs/backend-data.json) and the state its calls change (BackendState.kt). "{base}" in the data
// file becomes the server's own base URL. GET media/<name> serves the images in stubs/media/; the
// data file's .mp4 URLs are left unserved, as Robolectric decodes no video.
package com.welleto.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.welleto.data.network.models.request.GetFlowSettingsRequest
import com.welleto.data.network.models.request.GetLessonDefinitionRequest
import com.welleto.data.network.models.request.GetMainMenuRequest
import com.welleto.data.network.models.request.LessonStatisticsRequest
import com.welleto.data.network.models.request.LoginRequest
import com.welleto.data.network.models.request.SearchRequest
import com.welleto.data.network.models.request.SendQuestionRequest
import com.welleto.data.network.models.request.SetLessonFavoriteStateRequest
import com.welleto.data.network.models.request.TextToSpeechRequest
import com.welleto.data.network.models.response.ErrorResponse
import com.welleto.data.network.models.response.GetFavoriteLessonsResponse
import com.welleto.data.network.models.response.LessonDefinitionResponse
import com.welleto.data.network.models.response.MainMenuResponse
import com.welleto.data.network.models.response.SearchCountResponse
import com.welleto.data.network.models.response.SearchResponse
import com.welleto.data.network.models.response.SetLessonFavoriteStateResponse
import com.welleto.data.network.models.response.UserQuestionsResponse
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

// Every key is sent, null or default, as the app's DTOs without defaults need them all.
internal val backendJson = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}

object BackendServer {
    private var server: HttpServer? = null
    private lateinit var media: File

    /** The current data and state; read access for tests (favourites, questions, statistics, flow settings calls). */
    lateinit var state: BackendState
        private set

    /** Starts on the port (0 = any free one) with fresh state from the data file; returns the base URL. */
    fun start(dataFile: File = File("stubs/backend-data.json"), port: Int = 0): String {
        stop()
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        val base = "http://127.0.0.1:${http.address.port}/"
        media = File(dataFile.absoluteFile.parentFile, "media")
        state = BackendState(backendJson.decodeFromString(dataFile.readText().replace("{base}", base)))
        http.createContext("/") { exchange ->
            try {
                reply(exchange)
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        return base
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun reply(exchange: HttpExchange) {
        var type = "application/json"
        val (status, bytes) = try {
            val path = exchange.requestURI.path.trim('/')
            if (exchange.requestMethod == "GET" && path.startsWith("media/")) {
                val file = media.listFiles()?.find { it.name == path.removePrefix("media/") }
                    ?: throw BackendException(404)
                type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
                200 to file.readBytes()
            } else {
                if (exchange.requestMethod != "POST") throw BackendException(405)
                val body = exchange.requestBody.readBytes().decodeToString()
                val user = state.user(exchange.requestHeaders.getFirst("Authorization"))
                val answer = answer(path, body, user)
                if (answer is ByteArray) type = "audio/wav"
                200 to (answer as? ByteArray ?: answer.toString().toByteArray())
            }
        } catch (e: BackendException) {
            e.status to ByteArray(0)
        } catch (e: SerializationException) {
            400 to ByteArray(0)
        } catch (e: IllegalArgumentException) {
            400 to ByteArray(0)
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    /** The answer of one call: JSON text, or a WAV file's bytes. */
    private fun answer(path: String, body: String, user: String?): Any = with(state) {
        when (path) {
            "courses/mainMenu" -> {
                val request = read<GetMainMenuRequest>(body)
                out(MainMenuResponse(data.menus[request.parentId ?: "root"] ?: throw BackendException(404)))
            }
            "courses/lessons" -> out(GetFavoriteLessonsResponse(items))
            "courses/lessonDefinition" ->
                out(LessonDefinitionResponse(0, lesson(read<GetLessonDefinitionRequest>(body).lessonDefinitionId)))
            "courses/collection" -> out(SearchResponse(lessons(data.collection)))
            "inspiration/collection" -> out(SearchResponse(lessons(data.collectionMix)))
            "inspiration/collectionCount" -> out(SearchCountResponse(lessons(data.collectionMix).size))
            "inspiration/search" -> {
                val query = read<SearchRequest>(body).query.trim()
                out(SearchResponse(items.filter { it.name?.contains(query, ignoreCase = true) == true }))
            }
            "courses/favorites" -> out(GetFavoriteLessonsResponse(favoriteLessons(user)))
            "courses/setFavorite" -> {
                val request = read<SetLessonFavoriteStateRequest>(body)
                setFavorite(user, request.lessonDefinitionId, request.isFavorite)
                out(SetLessonFavoriteStateResponse(0, request.lessonDefinitionId, request.isFavorite))
            }
            "application/flowSettings" -> out(flowSettings(read<GetFlowSettingsRequest>(body)))
            "application/config" -> out(data.appConfig)
            "application/textToSpeech" -> speech(read<TextToSpeechRequest>(body).text)
            "auth/login" -> out(login(read<LoginRequest>(body)))
            "questions/list" -> out(UserQuestionsResponse(questions(signedIn(user))))
            "questions/send" -> {
                val sent = sendQuestion(signedIn(user), read<SendQuestionRequest>(body))
                out(ErrorResponse(if (sent) 0 else 1))
            }
            "courses/lessonStatistics" -> {
                addStatistics(signedIn(user), read<LessonStatisticsRequest>(body))
                out(ErrorResponse(0))
            }
            else -> throw BackendException(404)
        }
    }

    private fun signedIn(user: String?) = user ?: throw BackendException(401)

    private inline fun <reified T> read(body: String): T = backendJson.decodeFromString(body)

    private inline fun <reified T> out(value: T): String = backendJson.encodeToString(value)

    /** A WAV file (16-bit PCM, mono, 8 kHz): a 440 Hz tone of 80 ms per character, at least one second. */
    private fun speech(text: String): ByteArray {
        // Only the length of the text counts, and its words are never read, so every answer is the
        // same 440 Hz tone, unlike a real text-to-speech service, which returns the text spoken
        // aloud. For example, 10 characters give 800 ms, which is raised to the 1000 ms floor:
        // that makes 8000 samples and a 16,044-byte file (a 44-byte header plus 2 bytes per
        // sample).
        val rate = 8000
        val samples = rate * maxOf(1000, text.length * 80) / 1000
        val wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
        wav.putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        wav.put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) wav.putShort((sin(2 * PI * 440 * i / rate) * 8000).toInt().toShort())
        return wav.array()
    }
}
