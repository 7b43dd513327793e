/*
 * Collects small stateless helpers, exposed to Java through @JvmStatic, that mostly wrap one
 * library call or one string build. They cover map-of-list insertion, preference writes, toasts,
 * Glide placeholders, protobuf length and tag writes, parcel reads, cursor lookups and many
 * StringBuilder concatenations. None keeps state in the object. Each result depends only on its
 * arguments and the builders, maps or streams passed in, and, for formatNow, on the current time.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.applozic.mobicomkit.api.conversation.MessageClientService
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.protobuf.CodedOutputStream

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap

import kotlin.jvm.functions.Function1

import model.UpdateStepsGuideModel

object GeneralHelpers {
    @JvmStatic
    fun <K, V> listInLinkedMapOfList(map: LinkedHashMap<K, ArrayList<V>>, item: K): ArrayList<V> {
        val list = arrayListOf<V>()
        map[item] = list
        return list
    }

    @JvmStatic
    fun <K, V> listInMapOfList(map: MutableMap<K, ArrayList<V>>, item: K): ArrayList<V> {
        val list = arrayListOf<V>()
        map[item] = list
        return list
    }


    @JvmStatic
    inline fun configureStepGuide(
        context: Context,
        detailId: Int,
        currentModel: UpdateStepsGuideModel,
        imageRes: Int,
        stepCount: Int
    ): UpdateStepsGuideModel {
        currentModel.stepDetail = context.getString(detailId)

        return UpdateStepsGuideModel().apply {
            imageResource = imageRes
            this.stepCount = stepCount
        }
    }

    @JvmStatic
    inline fun showToast(context: Context, detailId: Int, context1: Context, toastLength: Int) {
        Toast.makeText(context1, context.getString(detailId), toastLength).show()
    }

    @JvmStatic
    inline fun saveIntPreference(pref: SharedPreferences, key: String, value: Int) {
        // commit writes before returning; its Boolean result is not passed back to the caller.
        pref.edit().putInt(key, value).commit()
    }

    @JvmStatic
    inline fun saveBooleanPreference(pref: SharedPreferences, key: String, value: Boolean) {
        pref.edit().putBoolean(key, value).commit()
    }

    @JvmStatic
    inline fun setBackgroundFromResource(view: View, colour: String, layoutId: Int, view1: View) {
        view1.background = ContextCompat.getDrawable(view.context, layoutId)
    }

    @JvmStatic
    inline fun writeLengthAndTag(
        writer: CodedOutputStream, startIndex: Int, fieldNumber: Int, wireType:
        Int
    ) {
        // Writes the byte count since startIndex as a varint before the tag; for 12 bytes written
        // after startIndex, 12 is written first.
        writer.writeUInt32NoTag(writer.totalBytesWritten - startIndex)
        writer.writeTag(fieldNumber, wireType)
    }

    @JvmStatic
    inline fun placeholderOptions(resource: Int): BaseRequestOptions<*> {
        return RequestOptions().placeholder(resource)
    }

    @JvmStatic
    inline fun appendSubstringAndCopy(
        str: String,
        startIndex: Int,
        sb: StringBuilder,
        buffer: StringBuffer
    ) {
        sb.append(str.substring(startIndex, str.length));
        val copy = sb.toString();
        buffer.append(copy);
    }

    @JvmStatic
    inline fun concatFragment(message: String, to: Fragment) {
        message + to
    }

    @JvmStatic
    inline fun deleteCharAtOffset(sb: StringBuffer, offset: Int) {
        sb.deleteCharAt(sb.length + offset)
    }

    @JvmStatic
    inline fun appendWithSeparator(
        builder: StringBuilder,
        inName: String,
        separator: Char,
        inDescriptor: String
    ) {
        builder.append(inName).append(separator).append(inDescriptor)
    }

    @JvmStatic
    inline fun appendFourStrings(
        builder: StringBuilder,
        type1: String,
        name: String,
        descriptor: String,
        type2: String
    ) {
        builder.append(type1).append(name).append(descriptor).append(type2);
    }

    @JvmStatic
    inline fun equalsResourceString(context: Context, resId: Int, value: String): Boolean {
        return value == context.resources.getString(resId)
    }

    @JvmStatic
    inline fun readBinderWrapper(source: Parcel): IObjectWrapper? {
        val wrapper = IObjectWrapper.Stub.asInterface(source.readStrongBinder())
        source.recycle()
        return wrapper
    }

    @JvmStatic
    inline fun putAndGetColumnIndex(map: HashMap<String, Int?>, columnName: String, value: Int?, cursor: Cursor, column2: String): Int {
        map[columnName] = value
        return cursor.getColumnIndex(column2)
    }

    @JvmStatic
    inline fun invokeAtCharIndex(data: CharSequence, startIdx: Int, it: Function1<Char, Any?>): Any? {
        return it(data[startIdx + 0])
    }

    @JvmStatic
    inline fun appendIntegerRadix(result: Int, radix: Int, v: StringBuilder): String {
        v.append(Integer.toString(result, radix))
        return v.toString();
    }

    @JvmStatic
    inline fun concatStringAndInt(sb: Int, keyValueString: String, keyValue: Int): String {
        return StringBuilder(sb).append(keyValueString).append(keyValue).toString()
    }

    @JvmStatic
    inline fun interpolate(x2: Float, x1: Float, step: Float, y1: Float): Float {
        return (x2 - x1) * step + y1
    }

    @JvmStatic
    inline fun scaleAndOffset(x1: Int, denominator: Int, numerator: Int, x2: Int): Int {
        return (x1 * denominator) / numerator + x2
    }

    @JvmStatic
    inline fun concatMixedPair(capacity: Int, line: String, lineNr: Int, text: String): String {
        return StringBuilder(capacity).append(line).append(lineNr).append(text).toString()
    }

    @JvmStatic
    inline fun concatMixedTriple(capacity: Int, line: String, lineNr: Int, text: String, prt: Int): String {
        return StringBuilder(capacity).append(line).append(lineNr).append(text).append(prt).toString()
    }

    @JvmStatic
    inline fun concatThreeStrings(capacity: Int, prefix: String, name: String, suffix: String): String {
        return StringBuilder(capacity).append(prefix).append(name).append(suffix).toString()
    }

    // Trims like java.lang.String.trim(): every char up to and including a space
    @JvmStatic
    inline fun trimmedText(et: AppCompatEditText): String {
        // text!! throws if the field has no text object.
        return et.text!!.toString().trim { it <= ' ' }
    }

    @JvmStatic
    inline fun appendExceptionLabel(sb: RecyclerView, sb1: StringBuilder): String {
        // The label RecyclerView puts in its exception messages: the view, its adapter, layout
        // manager and context.
        sb1.append(" ").append(sb.toString()).append(", adapter:").append(sb.adapter)
            .append(", layout:").append(sb.layoutManager).append(", context:").append(sb.context)

        // The returned string includes whatever sb1 held before the label.
        return sb1.toString()
    }

    @JvmStatic
    inline fun appendBaseUrl(client: MessageClientService, urlBuilder: StringBuilder, urlString: String): String {
        urlBuilder.append(client.getBaseUrl())
        urlBuilder.append(urlString)
        return urlBuilder.toString()
    }

    @JvmStatic
    inline fun concatStringInt(a: String, b: Int): String {
        return a + b
    }

    @JvmStatic
    inline fun concat(a: String, b: Int): String {
        return concatStringInt(a, b)
    }

    @JvmStatic
    inline fun concatStringIntString(s: String, i: Int, s2: String): String {
        return s + i + s2
    }

    @JvmStatic
    inline fun concatStringLong(s: String, i: Long): String {
        return s + i
    }

    @JvmStatic
    inline fun concatFragmentString(s: String, f: Fragment, s2: String): String {
        return s + f + s2
    }

    // A null string counts as "null", as with String.valueOf
    @JvmStatic
    inline fun stringLengthPlus(modifier: String?, s: Int): Int {
        // e.g. null with s 2 gives 4 + 2 = 6.
        return modifier.toString().length + s
    }

    @JvmStatic
    inline fun concatStrings(s: String, s2: String): String {
        return s + s2
    }

    @JvmStatic
    inline fun concatThreeStringsPlain(prefix: String, name: String, suffix: String): String {
        return prefix + name + suffix
    }

    @JvmStatic
    inline fun appendIntAndChar(builder: StringBuilder, boundaryHash: Int, closingDelimiter: Char): String {
        builder.append(boundaryHash)
        builder.append(closingDelimiter)
        return builder.toString()
    }

    @JvmStatic
    inline fun appendIntAndString(builder: StringBuilder, boundaryHash: Int, openingDelimiter: String): String {
        builder.append(boundaryHash)
        builder.append(openingDelimiter)
        return builder.toString()
    }

    @JvmStatic
    inline fun appendTwoStrings(builder: StringBuilder, action: String, mime: String): String {
        builder.append(action)
        builder.append(mime)
        return builder.toString()
    }

    @JvmStatic
    inline fun formatNow(dateFormat: SimpleDateFormat): String {
        return dateFormat.format(Date())
    }

    @JvmStatic
    inline fun newBuilderFourStrings(sb: Int, state: String, area: String, locality: String, zip: String): StringBuilder {
        return StringBuilder(sb).append(state).append(area).append(locality).append(zip)
    }

    @JvmStatic
    inline fun newBuilderWithString(value: String): StringBuilder {
        return StringBuilder().append(value)
    }

    @JvmStatic
    inline fun newBuilderStringIntString(s: String, i: Int, s2: String): StringBuilder {
        return StringBuilder().append(s).append(i).append(s2)
    }

    @JvmStatic
    inline fun newBuilderFiveParts(s1: String, i1: Int, s2: String, i2: Int, s3: String): StringBuilder {
        return StringBuilder().append(s1).append(i1).append(s2).append(i2).append(s3)
    }

    @JvmStatic
    inline fun inflateView(parent: ViewGroup, layout: Int, viewHolder: ViewGroup, data: Boolean): View {
        return LayoutInflater.from(parent.context).inflate(layout, viewHolder, data)
    }

    @JvmStatic
    inline fun newBuilderTwoStrings(path: String, accept: String): StringBuilder {
        return StringBuilder().append(path).append(accept)
    }

    @JvmStatic
    inline fun newBuilderThreeStrings(capacity: String, room: String, name: String): StringBuilder {
        return StringBuilder().append(capacity).append(room).append(name)
    }
}
