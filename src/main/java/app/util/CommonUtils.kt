/*
 * Gathers small helpers used across the app, plus a byte padding scheme for Padder. The companion
 * object holds fixed attribute id arrays and static functions for colors, view lookup, theme
 * values, float packing, little-endian ints, reading text and starting coroutines. The instance
 * methods pad and unpad form a pair. pad fills the tail of a block with a byte whose low bit
 * differs from the last data byte. unpad then finds that tail by counting the run of equal
 * trailing bytes, so the two must keep the same rule.
 */
package app.util

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.v_2
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import color.ColorBlending
import compat.SuppressionSupport
import crypto.Padder
import java.io.Reader
import java.io.StringWriter
import java.security.SecureRandom
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.g_2
import layout.LayoutAlignment
import layout.LayoutAlignments
import model.Settings
import model.Store
import reader.SettingsReader
import settings.SettingsProvider
import store.StoreProvider
import theme.ThemeAttributes
import values.TextValue

/**
 * Has no fields, so every instance pads and unpads in exactly the same way.
 */
class CommonUtils : Padder {
    companion object {
        @JvmField
        val themeAttrs = intArrayOf(
            2130903571,
            2130903937,
        )

        /**
         * Entries from android.R.attr sit beside raw numeric ids, and the raw ids are kept exactly
         * as written.
         */
        @JvmField
        val gravityAttrs = intArrayOf(
            android.R.attr.layout_gravity,
            2130903584,
            2130903585,
            2130903586,
            2130903635,
            2130903645,
            2130903646,
        )

        @JvmField
        val colorAttrs = intArrayOf(
            android.R.attr.color,
            android.R.attr.alpha,
            2130903089,
        )

        @JvmField
        val progressAttrs = intArrayOf(
            2130903473,
            2130903474,
            2130903475,
            2130903476,
            2130903477,
            2130903478,
            2130903479,
        )

        @JvmField
        val fontAttrs = intArrayOf(
            android.R.attr.font,
            android.R.attr.fontWeight,
            android.R.attr.fontStyle,
            android.R.attr.ttcIndex,
            android.R.attr.fontVariationSettings,
            2130903471,
            2130903480,
            2130903481,
            2130903482,
            2130904102,
        )

        @JvmField
        val gradientAttrs = intArrayOf(
            android.R.attr.startColor,
            android.R.attr.endColor,
            android.R.attr.type,
            android.R.attr.centerX,
            android.R.attr.centerY,
            android.R.attr.gradientRadius,
            android.R.attr.tileMode,
            android.R.attr.centerColor,
            android.R.attr.startX,
            android.R.attr.startY,
            android.R.attr.endX,
            android.R.attr.endY,
        )

        @JvmField
        val colorStopAttrs = intArrayOf(
            android.R.attr.color,
            android.R.attr.offset,
        )

        @JvmField
        val viewAttrs = intArrayOf(
            android.R.attr.name,
            android.R.attr.id,
            android.R.attr.tag,
        )

        @JvmField
        val tagAttrs = intArrayOf(
            android.R.attr.name,
            android.R.attr.tag,
        )

        @JvmField
        val sizeAttrs = intArrayOf(
            2130903956,
        )

        // 0.01f is the visibility threshold of the animation
        @JvmStatic
        fun createFloatSpring(initialValue: Float): Animatable<Float, AnimationVector1D> {
            // Float.VectorConverter maps the float to the single component of an
            // AnimationVector1D, which is why the return type names that vector.
            return Animatable(initialValue, Float.VectorConverter, 0.01f)
        }

        @JvmStatic
        fun getDensityScale(context: Context): LayoutAlignment {
            val dm = context.resources.displayMetrics
            val baseDpi = dm.density
            val fontScale = context.resources.configuration.fontScale
            // Density comes from the display metrics and fontScale from the current configuration,
            // and both are read fresh on each call.
            return LayoutAlignments.of(baseDpi, fontScale)
        }

        @JvmStatic
        fun createSrgbImage(
            width: Int,
            height: Int
        ): v_2 {
            // Width and height pass through unchanged, while the third, fourth and fifth arguments
            // are fixed here.
            return androidx.compose.ui.graphics.d_2.a(width, height, 0, true, ColorSpaces.a.s())
        }

        // Bits 32-63: float f1, Bits 0-31: float f2
        @JvmStatic
        fun packFloats(f1: Float, f2: Float): Long {
            // The mask is needed because toLong sign-extends. For example, -1f has bits
            // 0xBF800000, and without the mask the upper 32 bits holding f1 would all be
            // overwritten with ones.
            return (f1.toBits().toLong() shl 32) or (f2.toBits().toLong() and 0xFFFFFFFFL)
        }

        @JvmStatic
        fun addSuppressedException(
            receiver: Throwable,
            exception: Throwable
        ) {
            // A throwable cannot suppress itself (Throwable.addSuppressed rejects that with
            // IllegalArgumentException), so the same instance is skipped.
            if (receiver !== exception) {
                SuppressionSupport.implementation.addSuppressed(receiver, exception)
            }
        }

        @JvmStatic
        fun multiplyAlpha(color: Int, alpha: Int): Int {
            val colorAlpha = Color.alpha(color)
            // Scales the existing alpha by alpha/255 using integer division. For example, a
            // colorAlpha of 128 with an alpha of 128 gives 16384 / 255 = 64.
            val newAlpha = colorAlpha * alpha / 0xFF
            return ColorBlending.withAlpha(color, newAlpha)
        }

        // Searches each direct child's subtree, not the view itself
        @JvmStatic
        fun findDescendantView(view: View?, targetResId: Int): View? {
            // A plain View has no children to search. Children are tried in index order, and the
            // first match wins.
            if (view !is ViewGroup) {
                return null
            }

            for (index in 0 until view.childCount) {
                val res = view.getChildAt(index).findViewById<View>(targetResId)

                if(res != null) {
                    return res
                }
            }

            return null
        }

        @JvmStatic
        fun resolveThemeInt(context: Context, attrRes: Int, defaultValue: Int): Int {
            val typedValue = ThemeAttributes.resolve(context, attrRes)

            // Falls back to defaultValue only when resolve returns null. Otherwise the raw data
            // field is returned as is.
            return typedValue?.data ?: defaultValue
        }

        @JvmStatic
        fun resolveStyleableInt(view: View, attrRes: Int): Int {
            val appContext = view.context
            // canonicalName is null for anonymous and local classes, and in that case null is
            // passed on unchanged.
            val styleName = view::class.java.canonicalName

            return ThemeAttributes.resolveInt(
                appContext,
                attrRes,
                styleName
            )
        }

        @JvmStatic
        fun blendColorAlpha(colorA: Int, colorB: Int, value: Float): Int {
            val alpha = Color.alpha(colorB)
            // Only colorB's alpha is scaled, then rounded. For example, value 0.5 with an alpha of
            // 255 gives round(127.5) = 128, and the re-alphaed colorB is then combined with
            // colorA.
            val updateAlpha = Math.round(value.times(alpha))
            val origin = ColorBlending.withAlpha(colorB, updateAlpha)

            return ColorBlending.composite(origin, colorA)
        }

        @JvmStatic
        fun getSharedSettings(): Settings {
            return SettingsProvider.shared()
        }

        @JvmStatic
        fun getDefaultStore(): Store {
            return StoreProvider.defaultStore()
        }

        // Holds a single element as is and switches to an ArrayList once a second one is added
        @JvmStatic
        fun appendToList(list: Any?, element: Any?): Any? {
            // Callers must store the returned value, since it may be a new object. Example: null +
            // a returns a; a + b returns [a, b]; [a, b] + c adds into that same list and returns
            // it.
            if(list == null) {
                return element
            }

            // Any ArrayList passed in counts as the accumulated list, so if the first element was
            // itself an ArrayList, the next element is added into it.
            if (list is ArrayList<*>) {
                @Suppress("UNCHECKED_CAST")
                (list as ArrayList<Any?>).add(element)
            } else {
                val newList = ArrayList<Any?>(4)
                newList.add(list)
                newList.add(element)
                return newList
            }

            return list
        }

        @JvmStatic
        fun readFully(reader: Reader): String {
            val buffer = StringWriter()
            val array = CharArray(DEFAULT_BUFFER_SIZE)
            // read returns -1 at end of input, which ends the loop. A read of 0 chars writes
            // nothing and simply loops again.
            var size = reader.read(array)

            while (size >= 0) {
                buffer.write(array, 0, size)
                size = reader.read(array)
            }

            return buffer.toString()
        }

        @JvmStatic
        fun startCoroutineSafely(coroutine: Continuation<Unit>, completion: Continuation<Unit>) {
            try {
                val c = coroutine.intercepted()
                // The intercepted continuation and SettingsReader.INSTANCE are handed to g_2.b
                // together.
                g_2.b(c, SettingsReader.INSTANCE, null)
            } catch (e: Throwable) {
                // The completion is failed first and the exception is then rethrown, so both the
                // awaiting continuation and the direct caller see the error.
                completion.resumeWith(Result.failure(e))
                throw e
            }
        }

        @JvmStatic
        fun invokeSafely(
            coroutine: suspend (Any?) -> Any?,
            arg: Any?,
            completion: Continuation<Any?>
        ) {
            try {
                // Builds a new coroutine from the suspend lambda with arg as its parameter and
                // completion as where its result goes, then intercepts it before handing it on.
                val c = coroutine.createCoroutineUnintercepted(arg, completion).intercepted()
                g_2.b(c, SettingsReader.INSTANCE, null)
            } catch (e: Throwable) {
                @Suppress("UNCHECKED_CAST")
                (completion as kotlinx.coroutines.a_2<Any?>).resumeWith(Result.failure(e))
                throw e
            }
        }

        @JvmStatic
        fun writeIntLE(value: Int, buffer: ByteArray, index: Int) {
            // Writes the lowest byte first, so index through index + 3 must lie inside buffer. For
            // example, 0x12345678 is stored as 78 56 34 12.
            buffer[index] = value.toByte()
            buffer[index + 1] = (value ushr 8).toByte()
            buffer[index + 2] = (value ushr 16).toByte()
            buffer[index + 3] = (value ushr 24).toByte()
        }

        /**
         * Reverses writeIntLE. Each byte is masked with 0xFF before shifting because toInt
         * sign-extends: byte 0x80 would otherwise become -128 and set every higher bit.
         */
        @JvmStatic
        fun readIntLE(buffer: ByteArray, index: Int): Int =
            (buffer[index].toInt() and 0xFF) or
                    (buffer[index + 1].toInt() and 0xFF shl 8) or
                    (buffer[index + 2].toInt() and 0xFF shl 16) or
                    (buffer[index + 3].toInt() and 0xFF shl 24)

        @JvmStatic
        fun clamp(n: Int, min: Int, max: Int): Int {
            // The lower bound is checked first. For example, clamp(15, 0, 10) returns 10 and
            // clamp(-3, 0, 10) returns 0.
            if (n < min) return min

            if (n > max) return max

            return n
        }

        /**
         * The text must be a plain decimal int, because toInt throws NumberFormatException on
         * anything else, including out-of-range numbers.
         */
        @JvmStatic
        fun parseIntValue(value: TextValue): Int =
            value.text().toInt()

        @JvmStatic
        fun getLifecycleScope(view: LifecycleOwner): LifecycleCoroutineScope {
            // The returned scope is tied to the owner's lifecycle and is cancelled when that
            // lifecycle is destroyed.
            return view.lifecycle.coroutineScope
        }
    }

    // Counts the trailing bytes that equal the last byte
    override fun unpad(block: ByteArray): Int {
        // block must be non-empty. Example: [5, 0, 0, 0] stops at index 1 and returns 3. A block
        // whose bytes are all equal returns block.size.
        val lastByte = block[block.size - 1]
        var index = block.size - 1

        while (index > 0) {
            if (block[index - 1] != lastByte) {
                break
            }
            index -= 1
        }

        val paddedSize = block.size - index

        return paddedSize
    }

    // Pads with the complement of the last data bit: 0xFF if it is 0, else 0x00
    override fun pad(block: ByteArray, offset: Int): Int {
        // Example: size 8, offset 5 and block[4] = 0x02 give an even last byte, so indices 5 to 7
        // get 0xFF and 3 is returned. Because the fill byte's low bit differs from the last data
        // byte's, unpad's run stops exactly at offset.
        val paddedSize = block.size - offset
        val code = if (offset > 0) {
            (block[offset - 1].toInt() and 1) == 0
        } else {
            (block[block.size - 1].toInt() and 1) == 0
        }

        val paddedByte = if (code) 0xFF.toByte() else 0.toByte()

        for (index in offset until block.size) {
            block[index] = paddedByte
        }
        return paddedSize
    }

    /**
     * The class has no random state, so the given generator is ignored.
     */
    override fun seed(random: SecureRandom?) {
    }
}
