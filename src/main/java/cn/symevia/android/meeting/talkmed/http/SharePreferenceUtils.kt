/*
 * Reads and writes single values in one private SharedPreferences file, FILE_NAME, using MyApp's
 * Context except in remove and getEditor, which take a Context argument. Writes choose an editor
 * method by the value's runtime type and commit synchronously. Reads choose a getter by the
 * default value's type.
 */
package cn.symevia.android.meeting.talkmed.http

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import cn.symevia.android.meeting.talkmed.MyApp

@Suppress("UNCHECKED_CAST")
class SharePreferenceUtils {
    val FILE_NAME = "data"

    @SuppressLint("CommitPrefEdits")
    fun put(key: String, value: Any) {
        val context = MyApp.getContext()
        val editor = getEditor(context)
        // Types other than the five listed fall to else, so a Double 2.5 is stored as the string
        // "2.5" and must be read back with a String default.
        when (value) {
            is String -> {
                editor.putString(key, value)
            }
            is Int -> {
                editor.putInt(key, value)
            }
            is Boolean -> {
                editor.putBoolean(key, value)
            }
            is Float -> {
                editor.putFloat(key, value)
            }
            is Long -> {
                editor.putLong(key, value)
            }
            else -> {
                editor.putString(key, value.toString())
            }
        }
        // commit writes on the calling thread and blocks until the file is saved.
        editor.commit()
    }

    fun get(key: String, defaultValue: Any): Any? {
        val sharedPreferences = MyApp.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // The default must match the stored type: after put("n", 5), get("n", 0) returns 5, but
        // get("n", "") makes SharedPreferences throw ClassCastException.
        when (defaultValue) {
            is String -> {
                return sharedPreferences?.getString(key, defaultValue)
            }
            is Int -> {
                return sharedPreferences?.getInt(key, defaultValue)
            }
            is Boolean -> {
                return sharedPreferences?.getBoolean(key, defaultValue)
            }
            is Float -> {
                return sharedPreferences?.getFloat(key, defaultValue)
            }
            is Long -> {
                return sharedPreferences?.getLong(key, defaultValue)
            }
        }
        // Reached only for a default of an unsupported type; the key is then never read.
        return null
    }

    @SuppressLint("CommitPrefEdits")
    fun remove(context: Context, key: String) {
        val editor = getEditor(context)
        editor.remove(key)
        editor.commit()
    }

    fun contains(key: String): Boolean {
        val sharedPreferences = MyApp.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        if (sharedPreferences != null) {
            return sharedPreferences.contains(key)
        } else {
            throw NullPointerException()
        }
    }

    @SuppressLint("CommitPrefEdits")
    fun clear() {
        val context = MyApp.getContext()
        val editor = getEditor(context)
        editor.clear()
        editor.commit()
    }

    fun getEditor(context: Context): SharedPreferences.Editor {
        val sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        return sharedPreferences.edit()
    }
}
