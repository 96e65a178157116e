package app.bridge

import M3.K0_2

import android.content.Context
import android.os.Message
import android.util.Log

import com.google.firebase.concurrent.ExecutorsRegistrar

import f4.n_2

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

/**
 * One class serves several roles chosen by kind. Each method gives meaning only to certain kinds
 * and sends every other kind to its else branch.
 */
class ChannelHandler(
    @JvmField val kind: Int
) : S4.a_2, s4.c_2, R3.e_2, q.a_2, f7.c_2, f7.b_2 {

    constructor(source: Any?, kind: Int) : this(kind)

    private fun acceptSettings(b: S4.b_2?) {}
    /**
     * Settings fetch failures are only logged under the Crashlytics tag and go no further.
     */
    override fun Q(e: Exception) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", e)
    }

    /**
     * Only kind 4 returns normally. Every other kind forces b.get(), which throws on null, and
     * then always throws ClassCastException.
     */
    override fun a(b: S4.b_2) {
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

    override fun apply(param: Any?): Any? {
        return when (kind) {
            14 -> true
            15 -> null
            // For kind 17 this is true when any element equals true. A param that is not a List
            // makes the cast throw.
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
     * Kind 9 builds I2.c_2 directly, and every other kind builds t5.b_2. The declared exceptions
     * let key store and certificate failures reach the caller.
     */
    fun createStore(context: Context): I2.c_2 {
        when (kind) {
            9 -> return I2.c_2(context)
            else -> return t5.b_2(context)
        }
    }

    @Throws(Exception::class)
    fun createWrapper(context: Context, c: I2.c_2): r7.f_2 {
        when (kind) {
            11 -> return r7.f_2(context, c)
            else -> return t5.d_2(context, c)
        }
    }

    override fun e(container: n_2): Any? {
        when (kind) {
            // Kinds 5, 6 and 7 map to the registrar's a, c and b in that order, not in field
            // order.
            5 -> return ExecutorsRegistrar.a.get() as ScheduledExecutorService
            6 -> return ExecutorsRegistrar.c.get() as ScheduledExecutorService
            7 -> return ExecutorsRegistrar.b.get() as ScheduledExecutorService
            else -> {
                ExecutorsRegistrar.a
                // Any kind other than 5, 6 or 7 returns the t4.i_2 singleton instead of a
                // scheduled executor.
                return t4.i_2.INSTANCE
            }
        }
    }

    /**
     * Handles the reply to a pigeon_newInstance call. The kind picks which channel name appears in
     * the error.
     */
    override fun h(arg: Any?) {
        when (kind) {
            24 -> {
                // A reply that is not a List means the channel could not be reached.
                if (arg !is List<*>) {
                    p3.n_2.g("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance'.", "")
                    v7.e_2.c
                    return
                }
                val list = arg
                // A reply with more than one element carries an error as code, message and
                // optional details.
                if (list.size > 1) {
                    val code = list[0] as String
                    val str = list[1] as String
                    val obj = list[2] as String?
                    Result.failure<Any?>(v7.a_2(code, str, obj))
                }
                v7.e_2.c
                return
            }
            26 -> {
                if (arg !is List<*>) {
                    p3.n_2.g("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.", "")
                    v7.e_2.c
                    return
                }
                val list26 = arg
                if (list26.size > 1) {
                    val code = list26[0] as String
                    val str = list26[1] as String
                    val obj = list26[2] as String?
                    Result.failure<Any?>(v7.a_2(code, str, obj))
                }
                v7.e_2.c
                return
            }
            28 -> {
                if (arg !is List<*>) {
                    p3.n_2.g("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance'.", "")
                    v7.e_2.c
                    return
                }
                val list28 = arg
                if (list28.size > 1) {
                    val code = list28[0] as String
                    val str = list28[1] as String
                    val obj = list28[2] as String?
                    Result.failure<Any?>(v7.a_2(code, str, obj))
                }
                v7.e_2.c
                return
            }
            else -> {
                if (arg !is List<*>) {
                    p3.n_2.g("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance'.", "")
                    v7.e_2.c
                    return
                }
                val list0 = arg
                if (list0.size > 1) {
                    val code = list0[0] as String
                    val str = list0[1] as String
                    val obj = list0[2] as String?
                    Result.failure<Any?>(v7.a_2(code, str, obj))
                }
                v7.e_2.c
                return
            }
        }
    }

    /**
     * Replies with a one-element list holding the result. Any Throwable is turned into an error
     * list by H3.g_2.t, so the reply is always sent.
     */
    override fun o(arg: Any?, reply: K0_2) {
        when (kind) {
            25 -> {
                // For kind 25 the first argument is a Message, which is delivered to its target
                // handler. Success replies with a null result.
                val message = (arg as List<Any?>)[0] as Message
                val result: List<Any?> = try {
                    message.sendToTarget()
                    listOf(null)
                } catch (e: Throwable) {
                    H3.g_2.t(e)
                }
                reply.h(result)
                return
            }
            else -> {
                val certificate = (arg as List<Any?>)[0] as Certificate
                val next: List<Any?> = try {
                    // An encoding failure is rethrown unchecked so the outer catch reports it like
                    // any other error.
                    val encoded = try {
                        certificate.getEncoded()
                    } catch (e: CertificateEncodingException) {
                        throw RuntimeException(e)
                    }
                    listOf(encoded)
                } catch (e: Throwable) {
                    H3.g_2.t(e)
                }
                reply.h(next)
                return
            }
        }
    }
}
