package com.welleto.presentation.common.viewmodels

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import com.welleto.data.network.models.request.TextToSpeechRequest
import com.welleto.data.pref.DataStoreManager
import com.welleto.data.repository.ApplicationRepository
import com.welleto.presentation.common.states.AudioPlayerEvent
import com.welleto.presentation.common.states.AudioPlayerState
import com.welleto.presentation.common.states.PlayerState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Voice-over shared by the steps and tooltip view models: the text's audio comes from the
 * backend's text-to-speech service as a WAV file, which is written to the cache and played.
 * Action and position are kept here and advanced by a ticker, so they do not depend on player
 * callbacks (where no audio device exists the player is skipped and the state still runs).
 */
class VoiceOverPlayer(
    private val context: Context,
    private val applicationRepository: ApplicationRepository,
    private val dataStoreManager: DataStoreManager,
    private val scope: CoroutineScope,
) {
    private val _state = MutableStateFlow(PlayerState())
    val state = _state.asStateFlow()

    private var player: MediaPlayer? = null
    private var audioFile: File? = null
    private var loadJob: Job? = null
    private var ticker: Job? = null

    /** Start loads [text] (the Start event's text chosen by the caller); the others act on the loaded audio. */
    fun onAction(event: AudioPlayerEvent, text: String?) {
        when (event) {
            is AudioPlayerEvent.Start -> start(text.orEmpty())
            AudioPlayerEvent.Pause -> pause()
            AudioPlayerEvent.Play -> play()
            is AudioPlayerEvent.Seek -> seek(event.value)
        }
    }

    fun pause() {
        if (_state.value.playerAction != AudioPlayerState.PLAYING) return
        ticker?.cancel()
        runCatching { player?.pause() }
        _state.update { it.copy(playerAction = AudioPlayerState.PAUSED) }
    }

    fun play() {
        if (_state.value.playerAction != AudioPlayerState.PAUSED) return
        runCatching { player?.start() }
        _state.update { it.copy(playerAction = AudioPlayerState.PLAYING) }
        startTicker()
    }

    fun seek(positionMs: Long) {
        val position = positionMs.coerceIn(0L, _state.value.totalDuration)
        runCatching { player?.seekTo(position.toInt()) }
        _state.update { it.copy(currentPosition = position) }
    }

    /** Stops the audio and frees the player and its file; the state goes back to STOPPED. */
    fun release() {
        loadJob?.cancel()
        ticker?.cancel()
        runCatching { player?.release() }
        player = null
        audioFile?.delete()
        audioFile = null
        _state.value = PlayerState()
    }

    private fun start(text: String) {
        release()
        if (text.isBlank()) return
        _state.value = PlayerState(playerAction = AudioPlayerState.LOADING)
        loadJob = scope.launch {
            try {
                val language = dataStoreManager.settings.first().lang
                val response = applicationRepository.textToSpeech(TextToSpeechRequest(text, language))
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    Log.w(TAG, "Text to speech failed: ${response.message()}")
                    _state.value = PlayerState()
                    return@launch
                }
                val (file, duration) = withContext(Dispatchers.IO) {
                    val bytes = body.bytes()
                    val file = File.createTempFile("voice_over", ".wav", context.cacheDir)
                    file.writeBytes(bytes)
                    file to wavDurationMs(bytes)
                }
                audioFile = file
                player = createPlayer(file)
                _state.value = PlayerState(AudioPlayerState.PLAYING, 0L, duration)
                startTicker()
            } catch (e: Exception) {
                // A newer start or release cancelled this load; it already set the state.
                if (e is CancellationException) throw e
                Log.e(TAG, "Voice-over failed", e)
                if (_state.value.playerAction == AudioPlayerState.LOADING) _state.value = PlayerState()
            }
        }
    }

    private fun createPlayer(file: File): MediaPlayer? {
        val mediaPlayer = MediaPlayer()
        return try {
            mediaPlayer.setDataSource(file.path)
            mediaPlayer.prepare()
            mediaPlayer.start()
            mediaPlayer
        } catch (e: Exception) {
            Log.w(TAG, "No audio output for the voice-over", e)
            mediaPlayer.release()
            null
        }
    }

    private fun startTicker() {
        ticker?.cancel()
        ticker = scope.launch {
            while (_state.value.playerAction == AudioPlayerState.PLAYING) {
                delay(TICK_MS)
                val next = _state.value.currentPosition + TICK_MS
                if (next >= _state.value.totalDuration) {
                    runCatching { player?.stop() }
                    _state.update { it.copy(playerAction = AudioPlayerState.STOPPED, currentPosition = 0L) }
                } else {
                    _state.update { it.copy(currentPosition = next) }
                }
            }
        }
    }

    companion object {
        private const val TAG = "VoiceOverPlayer"
        private const val TICK_MS = 100L

        /** Length of a RIFF/WAV file in ms: the data chunk's bytes divided by the fmt chunk's byte rate. */
        fun wavDurationMs(bytes: ByteArray): Long {
            val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
            var byteRate = 0L
            var dataSize = 0L
            var pos = 12
            while (pos + 8 <= bytes.size) {
                val id = String(bytes, pos, 4, Charsets.US_ASCII)
                val size = buffer.getInt(pos + 4).toLong() and 0xFFFFFFFFL
                if (id == "fmt " && pos + 20 <= bytes.size) byteRate = buffer.getInt(pos + 16).toLong() and 0xFFFFFFFFL
                if (id == "data") {
                    dataSize = minOf(size, (bytes.size - pos - 8).toLong())
                    break
                }
                pos += 8 + size.toInt() + (size.toInt() and 1)
            }
            return if (byteRate > 0) dataSize * 1000 / byteRate else 0L
        }
    }
}
