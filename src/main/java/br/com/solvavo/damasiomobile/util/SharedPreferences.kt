/*
 * Wraps one private SharedPreferences file with typed save and read helpers. Objects are stored as
 * JSON strings through Gson, via the New Relic GsonInstrumentation wrapper, and read back with a
 * target Class. Plain strings, ints and booleans are stored directly.
 */
package br.com.solvavo.damasiomobile.util

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.newrelic.agent.android.instrumentation.GsonInstrumentation

@Suppress("CanBeParameter")
class SharedPreferences(val context: Context) {

    private val PREFS_NAME = "DamasioPreferences"
    val sharedPref: android.content.SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val gson: Gson = GsonBuilder().create()

    /**
     * Writing an object to a key that held an int or boolean replaces it with a string, so a later
     * getValueInt on that key throws ClassCastException. Each write ends in commit, so it is
     * synchronous and finished when the call returns.
     */
    fun <T> saveObject(key: String, y:T) {
        val dataSaved: android.content.SharedPreferences.Editor =
            sharedPref.edit().putString(key, GsonInstrumentation.toJson(gson, y))
        dataSaved.commit()
    }

    /**
     * Returns null when the key is absent; otherwise parses the stored JSON into c, so c must
     * match the type saveObject wrote.
     */
    fun <T> getValueObject(key: String, c:Class<T>): T? {

        sharedPref.edit()
        val result = sharedPref.getString(key, null)
        result ?: return null

        return GsonInstrumentation.fromJson(gson, result, c)
    }


    fun save(key: String, text: String) {
        val dataSaved = sharedPref.edit()
        dataSaved.putString(key, text)
        dataSaved.commit()
    }

    fun save(key: String, value: Int) {
        val databSaved = sharedPref.edit()
        databSaved.putInt(key, value)
        databSaved.commit()
    }

    fun save(key: String, status: Boolean) {
        val databSaved = sharedPref.edit()
        databSaved.putBoolean(key, status)
        databSaved.commit()
    }

    fun getValueString(key: String): String? {
        return sharedPref.getString(key, null)
    }

    /**
     * A missing key reads as 0, so a stored 0 and an absent key look the same.
     */
    fun getValueInt(key: String): Int {
        return sharedPref.getInt(key, 0)
    }

    fun getValueBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPref.getBoolean(key, defaultValue)
    }

    /**
     * Removes every key in the file, including ones written by code outside this class.
     */
    fun clearSharedPreference() {
        val clearDatas = sharedPref.edit()
        clearDatas.clear()
        clearDatas.commit()
    }

    fun removeValue(key: String) {
        val valueRemoved = sharedPref.edit()
        valueRemoved.remove(key)
        valueRemoved.commit()
    }
}
