/*
 * Acts as one callback object for Firebase components, Play services tasks and Flutter message
 * channels, and the kind fixed at construction picks which branch each callback runs. The Firebase
 * create path hands out shared executors. createStore and createWrapper pick a key cipher, then a
 * storage cipher built around it. onMessage answers Flutter requests about Message and Certificate
 * objects, and reply inspects the results of pigeon_newInstance calls. Kind is the only state and
 * nothing changes it, so an instance always takes the same branch.
 */
package app.bridge

import io.flutter.plugin.common.BasicMessageChannel

import android.content.Context
import android.os.Message
import android.util.Log

import com.google.firebase.concurrent.ExecutorsRegistrar

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.concurrent.UiExecutor
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.android.gms.tasks.OnFailureListener
import androidx.arch.core.util.Function

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import java.security.cert.CertificateException
import java.util.concurrent.ScheduledExecutorService

import v.O_2
import v.Q_2

class ChannelHandler(
    @JvmField val kind: Int
) : Deferred.DeferredHandler<Any?>, ComponentFactory<Any?>, OnFailureListener, Function<Any?, Any?>,
    BasicMessageChannel.MessageHandler<Any?>, BasicMessageChannel.Reply<Any?> {

    /**
     * Accepts a source argument but keeps only kind.
     */
    constructor(source: Any?, kind: Int) : this(kind)

    private fun acceptSettings(b: Provider<Any?>?) {}
    /**
     * Only logs under the FirebaseCrashlytics tag and does not rethrow, so a failed settings fetch
     * stops at this log line.
     */
    override fun onFailure(e: Exception) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", e)
    }

    override fun handle(b: Provider<Any?>) {
        when (kind) {
            4 -> {
                return
            }
            else -> {
                b.get()!!
                throw ClassCastException()
            }
        }
    }

    /**
     * Kind 14 answers true and kind 15 answers null. Kind 17 answers whether the list holds a true
     * element, so [false, true] gives true and [false] gives false, and a param that is not a List
     * throws ClassCastException. Every other kind answers false.
     */
    override fun apply(param: Any?): Any? {
        return when (kind) {
            14 -> true
            15 -> null
            17 -> (param as List<*>).contains(true)
            19 -> {
                O_2.g
                false
            }
            else -> {
                Q_2.h
                false
            }
        }
    }

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableKeyException::class,
        CertificateException::class
    )
    /**
     * Kind 9 builds KeyCipher directly, and every other kind builds OaepKeyCipher. The declared exceptions
     * let key store and certificate failures reach the caller.
     */
    fun createStore(context: Context): KeyCipher {
        when (kind) {
            9 -> return KeyCipher(context)
            else -> return OaepKeyCipher(context)
        }
    }

    /**
     * Kind 11 wraps the given key cipher in StorageCipher and any other kind wraps it in
     * GcmStorageCipher. The KeyCipher from createStore must therefore exist before this call.
     */
    @Throws(Exception::class)
    fun createWrapper(context: Context, c: KeyCipher): StorageCipher {
        when (kind) {
            11 -> return StorageCipher(context, c)
            else -> return GcmStorageCipher(context, c)
        }
    }

    override fun create(container: ComponentContainer): Any? {
        when (kind) {
            // Each of these kinds returns a different shared executor cast to
            // ScheduledExecutorService; the cast throws ClassCastException if the held value has
            // another type.
            5 -> return ExecutorsRegistrar.a.get() as ScheduledExecutorService
            6 -> return ExecutorsRegistrar.c.get() as ScheduledExecutorService
            7 -> return ExecutorsRegistrar.b.get() as ScheduledExecutorService
            else -> {
                ExecutorsRegistrar.a
                // Any kind other than 5, 6 or 7 returns the UiExecutor singleton instead of a
                // scheduled executor.
                return UiExecutor.INSTANCE
            }
        }
    }

    /**
     * Kinds 24, 26 and 28 check replies on the AndroidMessage, Certificate and ClientCertRequest
     * channels, and any other kind checks the ConsoleMessage channel; all four branches follow the
     * same steps. A reply that is not a List counts as a failed connection and builds a
     * channel-error PigeonError.
     */
    override fun reply(arg: Any?) {
        when (kind) {
            24 -> {
                if (arg !is List<*>) {
                    PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance'.", "")
                    return
                }
                val list = arg
                // A list of one element or none counts as success. A longer list is read as code,
                // message and nullable details, so ["e", "bad", null] builds PigeonError("e",
                // "bad", null).
                if (list.size > 1) {
                    val code = list[0] as String
                    val str = list[1] as String
                    val obj = list[2] as String?
                    Result.failure<Any?>(PigeonError(code, str, obj))
                }
                return
            }
            26 -> {
                if (arg !is List<*>) {
                    PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.", "")
                    return
                }
                val list26 = arg
                if (list26.size > 1) {
                    val code = list26[0] as String
                    val str = list26[1] as String
                    val obj = list26[2] as String?
                    Result.failure<Any?>(PigeonError(code, str, obj))
                }
                return
            }
            28 -> {
                if (arg !is List<*>) {
                    PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance'.", "")
                    return
                }
                val list28 = arg
                if (list28.size > 1) {
                    val code = list28[0] as String
                    val str = list28[1] as String
                    val obj = list28[2] as String?
                    Result.failure<Any?>(PigeonError(code, str, obj))
                }
                return
            }
            else -> {
                if (arg !is List<*>) {
                    PigeonError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance'.", "")
                    return
                }
                val list0 = arg
                if (list0.size > 1) {
                    val code = list0[0] as String
                    val str = list0[1] as String
                    val obj = list0[2] as String?
                    Result.failure<Any?>(PigeonError(code, str, obj))
                }
                return
            }
        }
    }

    /**
     * Replies with a one-element list holding the result. Any Throwable is turned into an error
     * list by PigeonUtils.wrapError, so the reply is always sent.
     */
    override fun onMessage(arg: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            25 -> {
                // Kind 25 takes the Message from the first slot and sends it to its target
                // Handler; a clean send replies [null].
                val message = (arg as List<Any?>)[0] as Message
                val result: List<Any?> = try {
                    message.sendToTarget()
                    listOf(null)
                } catch (e: Throwable) {
                    PigeonUtils.wrapError(e)
                }
                reply.reply(result)
                return
            }
            else -> {
                // Any other kind replies with the certificate's encoded bytes inside a one-element
                // list.
                val certificate = (arg as List<Any?>)[0] as Certificate
                val next: List<Any?> = try {
                    val encoded = try {
                        // The checked CertificateEncodingException is rethrown as
                        // RuntimeException, so the outer catch passes it to PigeonUtils.wrapError
                        // like any other failure.
                        certificate.getEncoded()
                    } catch (e: CertificateEncodingException) {
                        throw RuntimeException(e)
                    }
                    listOf(encoded)
                } catch (e: Throwable) {
                    PigeonUtils.wrapError(e)
                }
                reply.reply(next)
                return
            }
        }
    }
}
