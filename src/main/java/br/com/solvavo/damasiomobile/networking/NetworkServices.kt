/*
 * Wraps the endpoint interface so that callers pass plain values instead of building requests.
 * Each public method packs its arguments into a JsonObject body or into path and query values,
 * picks one of the four Retrofit instances through its perform helper, and returns an unexecuted
 * Call for the caller to execute or enqueue. The helper chosen decides the host, whether the
 * stored token is attached, and whether a 401 raises the auth signal. Every Retrofit instance is
 * built once in init, so one NetworkServices object can serve many requests.
 */
package br.com.solvavo.damasiomobile.networking

import br.com.solvavo.damasiomobile.models.Ambientes
import br.com.solvavo.damasiomobile.models.Calendario
import br.com.solvavo.damasiomobile.models.CursoDisciplina
import br.com.solvavo.damasiomobile.models.NetworkResponse
import br.com.solvavo.damasiomobile.models.NetworkResponseNotification
import br.com.solvavo.damasiomobile.models.NotasFaltas
import br.com.solvavo.damasiomobile.models.Notificacao
import br.com.solvavo.damasiomobile.models.ResponseAlterarSenha
import br.com.solvavo.damasiomobile.models.ResponseCursosDisciplinas
import br.com.solvavo.damasiomobile.models.ResponseCursosResposicao
import br.com.solvavo.damasiomobile.models.ResponseDadosVideo
import br.com.solvavo.damasiomobile.models.ResponseEnviarEmailSenha
import br.com.solvavo.damasiomobile.models.TermoUso

import com.google.gson.GsonBuilder
import com.google.gson.JsonNull
import com.google.gson.JsonObject

import java.util.concurrent.TimeUnit

import okhttp3.Credentials
import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Four Retrofit instances share two OkHttp clients and one Gson. The main web host and the mobile
 * API use the token-adding client; the token endpoints and the video host use the plain one. The
 * system properties damasio.url.web, damasio.url.api and damasio.url.samba replace the base URLs.
 */
class NetworkServices {

    private val retrofit: Retrofit
    private val retrofitDamasioMais: Retrofit
    private val retrofitToken: Retrofit
    private val retrofitSamba: Retrofit

    /**
     * Both clients wait up to 60 seconds to connect and 60 seconds between reads, and a slower
     * server fails the call with a timeout.
     */
    init {
        // The refresh calls go through this client because it has no token interceptor. That lets
        // them send their own Basic Authorization header as the only one, since the interceptor's
        // addHeader would add a second Authorization value.
        val okClientWithoutToken = OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build()

        val accessToken = AccessTokenAdapter()

        // The same adapter is registered twice: as interceptor it adds the header to each request,
        // and as authenticator it reacts to 401 replies.
        val okClient = OkHttpClient.Builder()
                .addInterceptor(accessToken)
                .authenticator(accessToken)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build()

        // Dates in JSON bodies are read and written in this pattern; the pattern carries no zone,
        // so the text is taken in the device's default time zone.
        val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create()

        // Retrofit rejects a base URL that does not end with a slash, so an override through the
        // system property must keep the trailing slash.
        retrofit = Retrofit.Builder()
                .baseUrl(System.getProperty("damasio.url.web", "https://web-main.example/"))
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

        retrofitDamasioMais = Retrofit.Builder()
                .baseUrl(System.getProperty("damasio.url.api", "https://mobile-api.example/"))
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

        // Same host as retrofitDamasioMais, but requests go out without the stored token.
        retrofitToken = Retrofit.Builder()
                .baseUrl(System.getProperty("damasio.url.api", "https://mobile-api.example/"))
                .client(okClientWithoutToken)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

        retrofitSamba = Retrofit.Builder()
                .baseUrl(System.getProperty("damasio.url.samba", "https://api.sambavideos.sambatech.com/"))
                .client(okClientWithoutToken)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
    }

    /**
     * Each call creates a new proxy; proxies from one Retrofit share its client and Gson
     * converter.
     */
    private fun performRequest(): EndPointsHelper = retrofit.create(EndPointsHelper::class.java)

    private fun performRequestDamasioMais(): EndPointsHelper = retrofitDamasioMais.create(EndPointsHelper::class.java)

    private fun performRequestToken(): EndPointsHelper = retrofitToken.create(EndPointsHelper::class.java)

    private fun performRequestSamba(): EndPointsHelper = retrofitSamba.create(EndPointsHelper::class.java)

    /**
     * cpf, senha and token go in the JSON body under those exact keys.
     */
    fun login(cpf: String,
              senha: String,
              token: String): Call<NetworkResponse<Any>> {

        val loginParameters = JsonObject()

        loginParameters.addProperty("cpf", cpf)
        loginParameters.addProperty("senha", senha)
        loginParameters.addProperty("token", token)

        return performRequestDamasioMais().login(loginParameters)
    }

    fun obterNotificacoes(): Call<NetworkResponse<List<Notificacao>>> = performRequestDamasioMais().obterNotificacoes()

    fun obterNotificacoesUsuario(idUsuario: Int): Call<NetworkResponse<List<Notificacao>>> = performRequestDamasioMais().obterNotificacoesUsuario(idUsuario)

    /**
     * Keys are sent with this exact capitalization.
     */
    fun vincularNotificacao(codNotificacao: Int, codUsuario: Int): Call<NetworkResponseNotification<JsonObject>> {
        val vincularNotificacaoParameters = JsonObject()

        vincularNotificacaoParameters.addProperty("CodNotificacao", codNotificacao)
        vincularNotificacaoParameters.addProperty("CodUsuario", codUsuario)

        return performRequestDamasioMais().vincularNotificacao(vincularNotificacaoParameters)
    }

    /**
     * The two ids become path segments rather than a body.
     */
    fun desvincularNotificacao(codNotificacao: Int, codUsuario: Int): Call<NetworkResponse<JsonNull>> = performRequestDamasioMais().desvincularNotificacao(codNotificacao, codUsuario)

    /**
     * Sent to the main web host, not the mobile API.
     */
    fun enviarEmailSenha(cpfUsuario: String): Call<ResponseEnviarEmailSenha> = performRequest().enviarEmailSenha(cpfUsuario)

    /**
     * The three password strings go in the body under English key names while the user id rides in
     * the query string, all sent to the main web host.
     */
    fun alterarSenha(senhaAtual: String, novaSenha: String, confirmacaoSenha: String, idUsuario: Int): Call<ResponseAlterarSenha> {
        val alterarParameters = JsonObject()

        alterarParameters.addProperty("CurrentPassword", senhaAtual)
        alterarParameters.addProperty("NewPassword", novaSenha)
        alterarParameters.addProperty("ConfirmNewPassword", confirmacaoSenha)

        return performRequest().alterarSenha(alterarParameters, idUsuario)
    }

    /**
     * The user's CPF and password go in the body of this and most later requests, alongside the
     * token header that okClient adds.
     */
    fun obterAmbientePorUsuario(cpf: String, senha: String): Call<NetworkResponse<List<Ambientes>>> {
        val obterAmbientesParameters = JsonObject()

        obterAmbientesParameters.addProperty("cpf", cpf)
        obterAmbientesParameters.addProperty("senha", senha)

        return performRequestDamasioMais().obterAmbientePorUsuario(obterAmbientesParameters)

    }

    fun obterCursosAtivosPorUsuarioAmbiente(cpf: String, senha: String, ambienteId: String): Call<NetworkResponse<List<CursoDisciplina>>> {
        val parameters = JsonObject()

        parameters.addProperty("cpf", cpf)
        parameters.addProperty("senha", senha)
        parameters.addProperty("AmbienteId", ambienteId)

        return performRequestDamasioMais().obterCursosAtivosPorUsuarioAmbiente(parameters)
    }

    /**
     * Differs from obterCursoCompletoAulaOnline only in the endpoint path; the four body fields
     * are identical.
     */
    fun obterCursoCompletoCursoOnline(cpf: String, senha: String, ambienteId: String, empresaId: String): Call<ResponseCursosDisciplinas> {
        val parameters = JsonObject()

        parameters.addProperty("cpf", cpf)
        parameters.addProperty("senha", senha)
        parameters.addProperty("AmbienteId", ambienteId)
        parameters.addProperty("EmpresaId", empresaId)

        return performRequestDamasioMais().obterCursoCompletoCursoOnline(parameters)

    }

    fun obterCursoCompletoAulaOnline(cpf: String, senha: String, ambienteId: String, empresaId: String): Call<ResponseCursosDisciplinas> {
        val parameters = JsonObject()

        parameters.addProperty("cpf", cpf)
        parameters.addProperty("senha", senha)
        parameters.addProperty("AmbienteId", ambienteId)
        parameters.addProperty("EmpresaId", empresaId)

        return performRequestDamasioMais().obterCursoCompletoAulaOnline(parameters)

    }

    /**
     * Only the lesson id is sent, in the path, to the main web host.
     */
    fun obterDadosVideo(idAula: Long): Call<ResponseDadosVideo> {
        return performRequest().obterDadosVideo(idAula)
    }

    fun consultarTermoUsoController(cpf: String, senha: String): Call<NetworkResponse<List<TermoUso>>> {
        val parameters = JsonObject()

        parameters.addProperty("cpf", cpf)
        parameters.addProperty("senha", senha)
        // The termoUso value is fixed here and sent as a JSON string.
        parameters.addProperty("termoUso", "5")

        return performRequestDamasioMais().consultarTermoUsoController(parameters)
    }

    fun inserirTermoUsoController(cpf: String, senha: String): Call<NetworkResponse<String>> {
        val parameters = JsonObject()

        parameters.addProperty("cpf", cpf)
        parameters.addProperty("senha", senha)
        // Here the same key is sent as a JSON number.
        parameters.addProperty("termoUso", 5)

        return performRequestDamasioMais().inserirTermoUsoController(parameters)
    }

    /**
     * aulaId and percentual are passed through as strings with no conversion or range check.
     */
    fun inserirPercentualVideo(cpf: String, senha: String, aulaId: String, percentual: String): Call<NetworkResponse<String>> {
        val parameters = JsonObject()

        parameters.addProperty("cpf", cpf)
        parameters.addProperty("senha", senha)
        parameters.addProperty("AulaId", aulaId)
        parameters.addProperty("Percentual", percentual)

        return performRequestDamasioMais().inserirPercentualVideo(parameters)
    }

    fun obterAulasReposicao(cpf: String, senha: String, ambienteId: String, empresaId: String): Call<ResponseCursosResposicao> {
        val parameters = JsonObject()

        parameters.addProperty("cpf", cpf)
        parameters.addProperty("senha", senha)
        parameters.addProperty("AmbienteId", ambienteId)
        parameters.addProperty("EmpresaId", empresaId)


        return performRequestDamasioMais().obterAulasReposicao(parameters)
    }

    fun obterCursosPorUsuarioAmbiente(cpf: String, senha: String, ambienteId: String): Call<NetworkResponse<List<CursoDisciplina>>> {
        val parameters = JsonObject()

        parameters.addProperty("cpf", cpf)
        parameters.addProperty("senha", senha)
        parameters.addProperty("AmbienteId", ambienteId)


        return performRequestDamasioMais().obterCursosPorUsuarioAmbiente(parameters)
    }

    /**
     * Keys here are lowercase, unlike AmbienteId in the other course calls.
     */
    fun obterNotasFaltas(cpf: String, senha: String, curso: String, turma: String, disciplina: String): Call<NetworkResponse<List<NotasFaltas>>> {
        val parameters = JsonObject()

        parameters.addProperty("cpf", cpf)
        parameters.addProperty("senha", senha)
        parameters.addProperty("curso", curso)
        parameters.addProperty("turma", turma)
        parameters.addProperty("disciplina", disciplina)


        return performRequestDamasioMais().obterNotasFaltas(parameters)
    }

    /**
     * periodoDe and periodoAte are forwarded exactly as the caller formatted them.
     */
    fun calendarioPorUsuario(cpf: String, senha: String, ambienteId: String, periodoDe: String, periodoAte: String): Call<NetworkResponse<List<Calendario>>> {
        val parameters = JsonObject()

        parameters.addProperty("cpf", cpf)
        parameters.addProperty("senha", senha)
        parameters.addProperty("AmbienteId", ambienteId)
        parameters.addProperty("periodoDe", periodoDe)
        parameters.addProperty("periodoAte", periodoAte)

        return performRequestDamasioMais().calendarioPorUsuario(parameters)
    }

    /**
     * Credentials.basic builds the value "Basic " followed by the Base64 of user:password. It is
     * sent through the tokenless client, so it is the only Authorization header.
     */
    fun refreshToken(): Call<String> {
        val basic = Credentials.basic("YOUR_TOKEN_USER", "YOUR_TOKEN_PASSWORD")

        return performRequestToken().refreshToken(basic)
    }

    /**
     * limparToken is sent as a JSON boolean under the lowercase key limpartoken.
     */
    fun refreshTokenEfetivo(cpf: String, senha: String, limparToken: Boolean): Call<String> {

        val parameters = JsonObject()
        parameters.addProperty("cpf", cpf)
        parameters.addProperty("senha", senha)
        parameters.addProperty("limpartoken", limparToken)

        val basic = Credentials.basic("YOUR_TOKEN_USER", "YOUR_TOKEN_PASSWORD")

        return performRequestToken().refreshTokenEfetivo(basic, parameters)
    }

    /**
     * Unlike the two refresh calls, this one goes through okClient, so the stored token is
     * attached.
     */
    fun deletarToken(idUsuario: Int): Call<NetworkResponse<String>> {
        val parameters = JsonObject()

        parameters.addProperty("usuarioId", idUsuario)

        return performRequestDamasioMais().deletarToken(parameters)

    }

    // Session expiry in seconds (30 days)
    fun drmToken(pid: String, accessToken: String, user: String): Call<JsonObject> = performRequestSamba().drmToken(pid, accessToken, user, 2592000L)
}
