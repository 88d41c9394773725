/*
 * Declares the HTTP endpoints as a Retrofit interface whose relative paths resolve against
 * whichever base URL the creating Retrofit instance carries, so the same method set serves every
 * host. Most calls take a JsonObject body built by NetworkServices, and each returns an unexecuted
 * Call whose body Gson decodes into the declared model type. Path, query and header values come
 * from annotated parameters, and Retrofit URL-encodes the path and query ones.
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

import com.google.gson.JsonNull
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EndPointsHelper {

    @POST("api/DamasioMais/Login")
    fun login(@Body loginParameters: JsonObject): Call<NetworkResponse<Any>>

    @GET("api/DamasioMais/ObterNotificacoes")
    fun obterNotificacoes(): Call<NetworkResponse<List<Notificacao>>>

    /**
     * The query parameter is appended after the trailing slash, giving a URL such as
     * NotificacoesPorUsuario/?usuarioId=42.
     */
    @GET("api/DamasioMais/NotificacoesPorUsuario/")
    fun obterNotificacoesUsuario(@Query("usuarioId") idUsuario: Int): Call<NetworkResponse<List<Notificacao>>>

    @POST("api/DamasioMais/VincularNotificacao")
    fun vincularNotificacao(@Body vincularNotificacaoParameters: JsonObject): Call<NetworkResponseNotification<JsonObject>>

    /**
     * Both ids are substituted into the path, e.g. ids 7 and 42 give
     * Notificacoes/7/DesvincularUsuario/42, and the reply is typed with a JSON null payload.
     */
    @DELETE("api/DamasioMais/Notificacoes/{idNotificacao}/DesvincularUsuario/{idUsuario}")
    fun desvincularNotificacao(@Path("idNotificacao") idNotificacao: Int,
                               @Path("idUsuario") idUsuario: Int): Call<NetworkResponse<JsonNull>>

    /**
     * The CPF is placed in the path, so Retrofit percent-encodes any characters outside the
     * allowed path set.
     */
    @GET("api/Usuario/EnviarEmailMobile/{cpfUsuario}")
    fun enviarEmailSenha(@Path("cpfUsuario") cpfUsuario: String): Call<ResponseEnviarEmailSenha>

    /**
     * The password fields travel in the body while the user id goes in the query string.
     */
    @POST("api/Usuario/AlterarSenha")
    fun alterarSenha(@Body alterarSenhaParameters: JsonObject,
                     @Query("usuarioId") idUsuario: Int): Call<ResponseAlterarSenha>

    @POST("api/DamasioMais/AmbientePorUsuario")
    fun obterAmbientePorUsuario(@Body obterCursosParameters: JsonObject): Call<NetworkResponse<List<Ambientes>>>

    @POST("api/DamasioMais/ObterCursosAtivosPorUsuarioAmbiente")
    fun obterCursosAtivosPorUsuarioAmbiente(@Body obterCursosParameters: JsonObject): Call<NetworkResponse<List<CursoDisciplina>>>

    @POST("api/DamasioMais/ObterCursoCompletoCursoOnline")
    fun obterCursoCompletoCursoOnline(@Body obterCursosParameters: JsonObject): Call<ResponseCursosDisciplinas>

    @POST("api/DamasioMais/ObterCursoCompletoAulaOnline")
    fun obterCursoCompletoAulaOnline(@Body obterCursosParameters: JsonObject): Call<ResponseCursosDisciplinas>

    @GET("api/usuario/ObterDadosVideo/{idAula}")
    fun obterDadosVideo(@Path("idAula") idAula: Long): Call<ResponseDadosVideo>

    @POST("api/DamasioMais/ConsultarTermoUsoController")
    fun consultarTermoUsoController(@Body consultarParameters: JsonObject): Call<NetworkResponse<List<TermoUso>>>

    @POST("api/DamasioMais/InserirTermoUsoController")
    fun inserirTermoUsoController(@Body inserirParameters: JsonObject): Call<NetworkResponse<String>>

    /**
     * The Kotlin name differs from the path segment InserirPercentual; only the path reaches the
     * server.
     */
    @POST("api/DamasioMais/InserirPercentual")
    fun inserirPercentualVideo(@Body inserirParameters: JsonObject): Call<NetworkResponse<String>>

    @POST("api/DamasioMais/ObterAulasReposicao")
    fun obterAulasReposicao(@Body obterCursosParameters: JsonObject): Call<ResponseCursosResposicao>

    @POST("api/DamasioMais/ObterCursosPorUsuarioAmbiente")
    fun obterCursosPorUsuarioAmbiente(@Body obterCursosParameters: JsonObject): Call<NetworkResponse<List<CursoDisciplina>>>

    @POST("api/DamasioMais/NotasFaltas")
    fun obterNotasFaltas(@Body obterCursosParameters: JsonObject): Call<NetworkResponse<List<NotasFaltas>>>

    @POST("api/DamasioMais/CalendarioPorUsuario")
    fun calendarioPorUsuario(@Body obterCalendarioParameters: JsonObject): Call<NetworkResponse<List<Calendario>>>

    /**
     * The Authorization header is set per call from the argument, and the reply body is decoded by
     * Gson as a plain String.
     */
    @POST("api/DamasioMais/GetToken")
    fun refreshToken(@Header("Authorization") token: String): Call<String>

    /**
     * Same header handling as refreshToken, with the JSON body sent alongside it.
     */
    @POST("api/DamasioMais/GetTokenEfetivo")
    fun refreshTokenEfetivo(@Header("Authorization") token: String,
                            @Body obterParameters: JsonObject): Call<String>

    @POST("api/DamasioMais/DeletarToken")
    fun deletarToken(@Body obterParameters: JsonObject): Call<NetworkResponse<String>>

    /**
     * All four values travel in the query string, including the access token; expires is a number
     * of seconds supplied by the caller.
     */
    @GET("v1/security/session")
    fun drmToken(@Query("pid") pid: String,
                 @Query("access_token") access_token: String,
                 @Query("user") user: String,
                 @Query("expires") expires: Long): Call<JsonObject>

}
