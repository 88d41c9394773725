/*
 * Adds the stored access token to each request sent through its client and, on an HTTP 401,
 * signals the main screen through its observable without retrying. One instance serves as both
 * interceptor and authenticator.
 */
package br.com.solvavo.damasiomobile.networking

import br.com.solvavo.damasiomobile.AppP360Application
import br.com.solvavo.damasiomobile.util.SharedPreferences
import br.com.solvavo.damasiomobile.views.MainActivity

import java.io.IOException

import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class AccessTokenAdapter: Interceptor, Authenticator {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val sharedPreferences = SharedPreferences(AppP360Application.getAppContext())

        // With no stored token the header is still added, with an empty value.
        val accessToken: String = sharedPreferences.getValueString("token_service_prefs")
                ?: ""

        val requestBuilder = chain.request()
                .newBuilder()
                .addHeader("Authorization", accessToken)

        return chain.proceed(requestBuilder.build())
    }

    override fun authenticate(route: Route?, response: Response?): Request? {
        if(response != null){
            if(response.code() == 401){
                MainActivity.authObservable.onNext(true)
            }
        }

        // Null makes OkHttp stop and hand the 401 response back to the caller.
        return null
    }
}
