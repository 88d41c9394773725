// Stands in for the app's server (the school's web/mobile API and the video host's DRM session endpoint), for tests and local runs.
package br.com.solvavo.damasiomobile.servidor

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import kotlin.math.ceil

/** Todos os caminhos de EndPointsHelper numa porta; o estado vive em memória, lido de dados.json a cada iniciar(). */
class ServidorSubstituto(private val arquivoDados: File = File("stubs/server/dados.json")) {

    private class Recusa(val status: Int) : Exception()

    private class Pedido(val corpo: JsonObject, val consulta: Map<String, String>, val ids: List<String>, val autorizacao: String)

    private class Usuario(val dados: JsonObject) {
        val id = dados["UsuarioId"].asInt
        val cpf: String = dados["Cpf"].asString
        var senha: String = dados["Senha"].asString
        var erros = 0
        var bloqueadoAte = 0L
        var tokenPush: String? = null
        val termos = dados["TermosAceitos"].asJsonArray.map { it.asInt }.toMutableSet()
        val notificacoes = dados["Notificacoes"].asJsonArray.map { it.asInt }.toMutableSet()
    }

    private val gson = Gson()
    private val formato = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
    private var servidor: HttpServer? = null
    private var d = JsonObject()
    private var usuarios = listOf<Usuario>()
    private var turmas = mapOf<String, JsonObject>()
    private var ambientes = mapOf<String, JsonObject>()
    private var disciplinas = mapOf<String, JsonObject>()
    private var professores = mapOf<String, JsonObject>()
    private var aulas = mapOf<String, JsonObject>()              // regulares e complementares, por AulaId
    private val percentuais = mutableMapOf<Pair<Int, String>, Int>()
    private val tokens = mutableMapOf<String, Int?>()            // token emitido -> usuário da sessão (null antes do login)

    var url = ""
        private set

    private val semToken = setOf("POST api/DamasioMais/GetToken", "POST api/DamasioMais/GetTokenEfetivo",
        "GET api/Usuario/EnviarEmailMobile/{}", "GET v1/security/session").map { it.lowercase() }

    private val rotas = mapOf<String, (Pedido) -> JsonElement>(
        "POST api/DamasioMais/GetToken" to { p -> if (basicValido(p)) novoToken(null) else throw Recusa(401) },
        "POST api/DamasioMais/GetTokenEfetivo" to ::tokenEfetivo,
        "POST api/DamasioMais/DeletarToken" to ::deletarToken,
        "POST api/DamasioMais/Login" to ::login,
        "POST api/DamasioMais/ConsultarTermoUsoController" to ::consultarTermo,
        "POST api/DamasioMais/InserirTermoUsoController" to ::inserirTermo,
        "GET api/Usuario/EnviarEmailMobile/{}" to ::enviarEmail,
        "POST api/Usuario/AlterarSenha" to ::alterarSenha,
        "POST api/DamasioMais/AmbientePorUsuario" to ::ambientesDoUsuario,
        "POST api/DamasioMais/ObterCursosAtivosPorUsuarioAmbiente" to { p -> listaCursos(p) { it["CodigoStatus"].asString != "C" } },
        "POST api/DamasioMais/ObterCursosPorUsuarioAmbiente" to { p -> listaCursos(p) { true } },
        "POST api/DamasioMais/ObterCursoCompletoCursoOnline" to { p -> cursoCompleto(p, true) },
        "POST api/DamasioMais/ObterCursoCompletoAulaOnline" to { p -> cursoCompleto(p, false) },
        "GET api/usuario/ObterDadosVideo/{}" to ::dadosVideo,
        "POST api/DamasioMais/InserirPercentual" to ::inserirPercentual,
        "POST api/DamasioMais/ObterAulasReposicao" to ::aulasReposicao,
        "POST api/DamasioMais/NotasFaltas" to ::notasFaltas,
        "POST api/DamasioMais/CalendarioPorUsuario" to ::calendario,
        // Tipos retirados saem da lista, mas ficam nos vínculos de quem os tinha.
        "GET api/DamasioMais/ObterNotificacoes" to { ok(lista("notificacoes").filter { it["Retirada"] == null }) },
        "GET api/DamasioMais/NotificacoesPorUsuario" to ::notificacoesPorUsuario,
        "POST api/DamasioMais/VincularNotificacao" to ::vincularNotificacao,
        "DELETE api/DamasioMais/Notificacoes/{}/DesvincularUsuario/{}" to ::desvincularNotificacao,
        "GET v1/security/session" to ::sessaoDrm
    ).mapKeys { it.key.lowercase() }

    fun iniciar(porta: Int = 0): Int {
        carregar()
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", porta), 0)
        s.createContext("/") { atender(it) }
        s.start()
        servidor = s
        url = "http://127.0.0.1:${s.address.port}/"
        return s.address.port
    }

    fun parar() {
        servidor?.stop(0)
        servidor = null
    }

    @Synchronized
    fun tokenPush(cpf: String): String? = usuarioPorCpf(cpf)?.tokenPush

    @Synchronized
    fun notificacoesDoUsuario(usuarioId: Int): List<Int> = usuarioPorId("$usuarioId")?.notificacoes?.sorted() ?: emptyList()

    @Synchronized
    private fun carregar() {
        d = JsonParser.parseString(arquivoDados.readText()).asJsonObject
        usuarios = lista("usuarios").map(::Usuario)
        turmas = lista("turmas").associateBy { it.texto("TurmaId") }
        ambientes = lista("ambientes").associateBy { it.texto("AmbienteId") }
        disciplinas = lista("disciplinas").associateBy { it.texto("DisciplinaId") }
        professores = lista("professores").associateBy { it.texto("ProfessorId") }
        aulas = (lista("aulas") + lista("complementares")).associateBy { it.texto("AulaId") }
        percentuais.clear()
        lista("percentuais").forEach { percentuais[it["UsuarioId"].asInt to it.texto("AulaId")] = it["Percentual"].asInt }
        tokens.clear()
    }

    @Synchronized
    private fun atender(troca: HttpExchange) {
        val (status, resposta) = try {
            200 to rotear(troca)
        } catch (e: Recusa) {
            e.status to null
        } catch (e: Exception) {
            e.printStackTrace()
            500 to null
        }
        val bytes = resposta?.toString()?.toByteArray() ?: ByteArray(0)
        troca.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        troca.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) troca.responseBody.use { it.write(bytes) }
        troca.close()
    }

    private fun rotear(troca: HttpExchange): JsonElement {
        val texto = troca.requestBody.readBytes().toString(Charsets.UTF_8)
        // Segmentos com dígitos depois do terceiro são parâmetros ({idAula}, {cpfUsuario}, ...).
        val partes = troca.requestURI.path.trim('/').split('/')
        val parametro = { i: Int, s: String -> i >= 3 && s.any(Char::isDigit) }
        val chave = (troca.requestMethod + " " + partes.mapIndexed { i, s -> if (parametro(i, s)) "{}" else s }.joinToString("/")).lowercase()
        val acao = rotas[chave] ?: throw Recusa(404)
        val autorizacao = troca.requestHeaders.getFirst("Authorization") ?: ""
        if (chave !in semToken && autorizacao !in tokens) throw Recusa(401)
        val corpo = if (texto.isBlank()) JsonObject() else JsonParser.parseString(texto) as? JsonObject ?: JsonObject()
        val consulta = (troca.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=').lowercase() to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        return acao(Pedido(corpo, consulta, partes.filterIndexed(parametro), autorizacao))
    }

    // region Utilitários

    private fun lista(chave: String) = d[chave].asJsonArray.map { it.asJsonObject }

    private fun JsonObject.texto(chave: String): String = get(chave)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    private fun obj(vararg pares: Pair<String, Any?>): JsonObject = gson.toJsonTree(linkedMapOf(*pares)).asJsonObject

    private fun envelope(codigo: Int, sucesso: Boolean, mensagem: String, resposta: Any? = null, adicional: Any? = null) =
        obj("Codigo" to codigo, "Mensagem" to mensagem, "Sucesso" to sucesso, "Resposta" to resposta, "RespostaAdicional" to adicional)

    private fun ok(resposta: Any?, adicional: Any? = null) = envelope(200, true, "", resposta, adicional)

    private fun falha(codigo: Int, mensagem: String) = envelope(codigo, false, mensagem)

    private fun negado() = falha(401, "CPF ou senha inválidos.")

    private fun usuarioPorCpf(cpf: String) = usuarios.firstOrNull { it.cpf == cpf }

    private fun usuarioPorId(id: String?) = usuarios.firstOrNull { "${it.id}" == id }

    private fun autenticar(corpo: JsonObject) = usuarioPorCpf(corpo.texto("cpf"))?.takeIf { it.senha == corpo.texto("senha") }

    /** Matrículas do usuário, opcionalmente só as de um ambiente (e da empresa dele). */
    private fun matriculas(u: Usuario, ambiente: String? = null, empresa: String = "") = lista("matriculas")
        .filter { it["UsuarioId"].asInt == u.id }
        .filter { ambiente == null || turma(it).texto("AmbienteId") == ambiente && empresa in listOf("", ambientes[ambiente]?.texto("EmpresaId")) }

    private fun turma(registro: JsonObject) = turmas.getValue(registro.texto("TurmaId"))

    private fun aulasDa(t: JsonObject, chave: String = "aulas") = lista(chave).filter { it["TurmaId"] == t["TurmaId"] }

    // endregion

    // region Sessão, login e conta

    private fun basicValido(p: Pedido): Boolean {
        val c = d["credenciaisToken"].asJsonObject
        val par = "${c.texto("usuario")}:${c.texto("senha")}".toByteArray(Charsets.ISO_8859_1)
        return p.autorizacao == "Basic " + Base64.getEncoder().encodeToString(par)
    }

    private fun novoToken(usuarioId: Int?): JsonElement {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = usuarioId
        return JsonPrimitive(token)
    }

    private fun tokenEfetivo(p: Pedido): JsonElement {
        if (!basicValido(p)) throw Recusa(401)
        val u = autenticar(p.corpo) ?: throw Recusa(403)
        // 401 diz ao app que há outra sessão aberta; com limpartoken a anterior é encerrada.
        if (u.id in tokens.values && p.corpo.texto("limpartoken") != "true") throw Recusa(401)
        tokens.values.removeAll { it == u.id }
        return novoToken(u.id)
    }

    private fun deletarToken(p: Pedido): JsonElement {
        val u = usuarioPorId(p.corpo.texto("usuarioId")) ?: return falha(404, "Usuário não encontrado.")
        tokens.values.removeAll { it == u.id }
        return ok("Sessão encerrada.")
    }

    private fun login(p: Pedido): JsonElement {
        val u = usuarioPorCpf(p.corpo.texto("cpf")) ?: return falha(404, "CPF não cadastrado.")
        val agora = System.currentTimeMillis()
        if (u.bloqueadoAte <= agora && u.senha != p.corpo.texto("senha")) {
            if (++u.erros < d["tentativasAteBloqueio"].asInt) return negado()
            u.erros = 0
            u.bloqueadoAte = agora + d["minutosBloqueio"].asLong * 60_000
        }
        if (u.bloqueadoAte > agora) {
            val minutos = ceil((u.bloqueadoAte - agora) / 60_000.0).toLong()
            return envelope(409, true, "Usuário bloqueado por excesso de tentativas.", minutos)
        }
        u.erros = 0
        u.tokenPush = p.corpo.texto("token")
        val dd = u.dados
        val seus = matriculas(u).map { ambientes.getValue(turma(it).texto("AmbienteId")) }.distinct()
        val usuario = obj("UsuarioId" to u.id, "TipoUsuarioId" to "3", "UltimoLogin" to LocalDateTime.now().format(formato),
            "Ativo" to true, "Senha" to "", "Nome" to dd["Nome"], "Email" to dd["Email"], "Login" to u.cpf, "Cpf" to u.cpf,
            "AlunoId" to dd["AlunoId"], "ProfessorId" to 0, "UsuarioSiga" to dd["AlunoId"], "UnidadeId" to dd["UnidadeId"],
            "UnidadeNome" to dd["UnidadeNome"], "Inadimplencia" to false, "FuncionarioId" to 0,
            "Ambientes" to seus.joinToString(",") { it.texto("AmbienteId") }, "Empresas" to seus.map { it.texto("EmpresaId") }.distinct(),
            "Foto" to "", "DBNumber" to "1", "PodeCorrigirProva" to false, "UsuarioBanidoDoForum" to false, "Bloqueado" to false,
            "AlterarSenhaNoProximoLogon" to false, "BloqueadoAcessoAdministrativo" to false, "urlFacebook" to "", "urlTwitter" to "",
            "urlInstagram" to "", "urlLinkedin" to "", "NumTentativaErroAcesso" to 0, "CodTermosUso" to (u.termos.maxOrNull() ?: 0),
            "Token" to u.tokenPush, "DatAcessoErro" to "")
        val adicional = obj("DataNascimento" to dd["DataNascimento"], "AlunoId" to dd["Matricula"], "RGDoAluno" to dd["RG"])
        return ok(usuario, adicional)
    }

    private fun consultarTermo(p: Pedido): JsonElement {
        val u = autenticar(p.corpo) ?: return negado()
        val termo = p.corpo.texto("termoUso").toIntOrNull() ?: 0
        if (termo !in u.termos) return envelope(404, true, "Termo de uso ainda não aceito.", emptyList<Any>())
        return ok(listOf(obj("Cod_Termo_usu_aluno" to u.id * 100 + termo, "UsuarioId" to u.id, "cod_termos_uso" to termo)))
    }

    private fun inserirTermo(p: Pedido): JsonElement {
        val u = autenticar(p.corpo) ?: return negado()
        u.termos += p.corpo.texto("termoUso").toIntOrNull() ?: return falha(400, "Termo de uso inválido.")
        return ok("Termo de uso aceito.")
    }

    private fun enviarEmail(p: Pedido): JsonElement {
        val u = usuarioPorCpf(p.ids[0])
            ?: return obj("codigo" to 404, "mensagem" to "CPF não encontrado. Verifique o número informado.", "sucesso" to false)
        val (nome, dominio) = u.dados.texto("Email").split("@", limit = 2)
        val email = nome.take(2) + "*".repeat(maxOf(nome.length - 2, 1)) + "@" + dominio
        return obj("codigo" to 200, "mensagem" to "Enviamos as instruções para o e-mail $email", "sucesso" to true, "resposta" to email)
    }

    private fun alterarSenha(p: Pedido): JsonElement {
        val u = usuarioPorId(p.consulta["usuarioid"]) ?: return obj("sucesso" to false, "mensagemDeErro" to "Usuário não encontrado.")
        val nova = p.corpo.texto("NewPassword")
        val erro = when {
            u.senha != p.corpo.texto("CurrentPassword") -> "A senha atual não confere."
            nova.isBlank() -> "Informe a nova senha."
            nova != p.corpo.texto("ConfirmNewPassword") -> "A confirmação não confere com a nova senha."
            else -> ""
        }
        if (erro.isEmpty()) u.senha = nova
        return obj("sucesso" to erro.isEmpty(), "mensagemDeErro" to erro)
    }

    // endregion

    // region Cursos e aulas

    private fun ambientesDoUsuario(p: Pedido): JsonElement {
        val u = autenticar(p.corpo) ?: return negado()
        val seus = matriculas(u).map { turma(it).texto("AmbienteId") }
        return ok(lista("ambientes").filter { it.texto("AmbienteId") in seus }
            .map { it.deepCopy().apply { addProperty("UsuarioId", u.id) } })
    }

    private fun listaCursos(p: Pedido, filtro: (JsonObject) -> Boolean): JsonElement {
        val u = autenticar(p.corpo) ?: return negado()
        return ok(matriculas(u, p.corpo.texto("AmbienteId")).filter(filtro).map { curso(u, it) })
    }

    private fun cursoCompleto(p: Pedido, online: Boolean): JsonElement {
        val u = autenticar(p.corpo) ?: return negado()
        // Curso em que o aluno está bloqueado fica de fora; o app mostra então "usuário bloqueado".
        val liberadas = matriculas(u, p.corpo.texto("AmbienteId"), p.corpo.texto("EmpresaId"))
            .filter { it["Bloqueado"]?.asBoolean != true }
        val extras = liberadas.flatMap { aulasDa(turma(it), "complementares") }
        val adicionais = extras.mapIndexed { i, a ->
            val t = turma(a)
            obj("AulaId" to a["AulaId"], "Ordem" to i + 1, "DtPublica" to a["DtPublica"], "DtExpira" to a["DtExpira"], "TemaAula" to a["TemaAula"],
                "CursoId" to t["CursoId"], "TurmaId" to t["TurmaId"], "ProfessorId" to a["ProfessorId"], "UnidadeId" to t["UnidadeId"],
                "AlunoId" to u.dados["AlunoId"], "Disciplina" to disciplinas[a.texto("DisciplinaId")])
        }
        val professoresAdicionais = extras.map {
            obj("AulaId" to it["AulaId"], "ProfessorId" to it["ProfessorId"], "Nome" to professores[it.texto("ProfessorId")]?.get("ProfessorNome"))
        }
        val cursos = liberadas.filter { turma(it)["TurmaOnline"].asBoolean == online }.map { curso(u, it) }
        return ok(cursos, adicionais).apply { add("RespostaAdicional2", gson.toJsonTree(professoresAdicionais)) }
    }

    private fun curso(u: Usuario, m: JsonObject): JsonObject {
        val t = turma(m)
        val amb = ambientes.getValue(t.texto("AmbienteId"))
        val empresa = amb["EmpresaId"]
        val fimComExtra = LocalDateTime.parse(m.texto("DataFimAcessoAulas")).plusDays(m["NumDiasAcessoExtra"].asLong).format(formato)
        val regulares = aulasDa(t)
        val cursoTurma = obj("CursoId" to t["CursoId"], "CursoNome" to t["CursoNome"], "GrupoCursoId" to t["IdCarreiraCurso"],
            "EmpresaId" to empresa, "EmpresaPrincipalId" to empresa, "Aulas" to regulares.map { aula(u, it) }, "CursoLabel" to t["CursoNome"])
        val respostaTurma = obj("TurmaId" to t["TurmaId"], "TurmaNome" to t["TurmaNome"], "DataInicio" to t["DataInicio"],
            "DataTermino" to t["DataTermino"], "UnidadeId" to t["UnidadeId"], "Curso" to cursoTurma,
            "Disciplinas" to t["Disciplinas"].asJsonArray.map { disciplinas[it.asString] }, "PermiteReposicao" to t["PermiteReposicao"],
            "EmpresaId" to empresa, "ContabilizaAulaOnline" to t["TurmaOnline"], "TurmaOnline" to t["TurmaOnline"],
            "TurmaTelePresencial" to false, "TemAulaAoVivo" to false)
        return obj("AlunoId" to u.dados["AlunoId"], "idAmbiente" to amb["AmbienteId"], "NomeAluno" to u.dados["Nome"],
            "ContratoId" to m["ContratoId"], "Turma" to respostaTurma, "CodigoStatus" to m["CodigoStatus"], "DataEmissao" to m["DataEmissao"],
            "EmpresaId" to empresa, "NomeEmpresa" to amb["NomeEmpresa"], "EmpresaPrincipalId" to empresa,
            "NumDiasAcessoExtra" to m["NumDiasAcessoExtra"], "IdCarreiraCurso" to t["IdCarreiraCurso"], "CarreiraCurso" to t["CarreiraCurso"],
            "Status" to m["Status"], "DataInicioAcessoAulas" to t["DataInicio"], "DataFimAcessoAulas" to m["DataFimAcessoAulas"],
            "DataFimAcessoAulasComPeriodoExtra" to fimComExtra, "TemAulasComplementares" to aulasDa(t, "complementares").isNotEmpty(),
            "TemAulasRegulares" to regulares.isNotEmpty())
    }

    private fun aula(u: Usuario, a: JsonObject): JsonObject {
        val id = a.texto("AulaId")
        val daTurma = aulasDa(turma(a))
        val ordem = daTurma.indexOf(a) + 1
        val inicio = LocalTime.parse(a.texto("DtAula").substringAfter('T'))
        val fim = inicio.plusHours(2)
        val progresso = percentuais[u.id to id] ?: 0
        val tema = obj("AulaTemaId" to a["AulaId"], "AulaId" to a["AulaId"], "Tema" to a["Tema"], "Ordem" to ordem)
        val visto = obj("AulaTema" to tema, "Ordem" to ordem, "Percentual" to "$progresso%", "Progresso" to progresso,
            "Status" to if (progresso >= 100) 2 else if (progresso > 0) 1 else 0)
        return obj("AulaId" to a["AulaId"], "EmpresaId" to ambientes[turma(a).texto("AmbienteId")]?.get("EmpresaId"),
            "HoraIni" to inicio.hour * 100 + inicio.minute, "HoraFim" to fim.hour * 100 + fim.minute, "Num_Tempos" to 2,
            "HorarioInicio" to "$inicio", "HorarioFinal" to "$fim", "Professor" to professores[a.texto("ProfessorId")],
            "DtAula" to a["DtAula"], "Disciplina" to disciplinas[a.texto("DisciplinaId")], "Ordem" to ordem,
            "VideosPercentual" to visto, "AulaTema" to tema, "QuantidadeRegistros" to daTurma.size, "Visualizacoes" to percentuais.keys.count { it.second == id })
    }

    private fun dadosVideo(p: Pedido): JsonElement {
        val a = aulas[p.ids[0]]
            ?: return obj("codigo" to 404, "mensagem" to "Vídeo não encontrado, favor verificar a aula fornecida", "sucesso" to true)
        val t = turma(a)
        val data = a["DtAula"] ?: a["DtPublica"]
        val tema = a["Tema"] ?: a["TemaAula"]
        val video = obj("identificador" to a["AulaId"], "dataGravacao" to data, "codProfessor" to a["ProfessorId"],
            "codDisciplina" to a["DisciplinaId"], "status" to 1, "codVideoSamba" to a["Video"],
            "tituloSamba" to "Aula ${a.texto("AulaId")} - ${tema.asString}", "legendaHabilitada" to false,
            "projetoSamba" to lista("projetos").first())
        val aulaVideo = obj("aulaID" to a["AulaId"], "dataDaAula" to data, "publicado" to true, "codigoCurso" to t["CursoId"], "aulaTema" to tema)
        return obj("codigo" to 200, "mensagem" to "", "sucesso" to true,
            "resposta" to obj("identificador" to a["AulaId"], "status" to 1, "dataCriacao" to data, "videoInfo" to video, "aula" to aulaVideo))
    }

    private fun sessaoDrm(p: Pedido): JsonElement {
        lista("projetos").firstOrNull { it.texto("sambaId") == p.consulta["pid"] && it.texto("accessToken") == p.consulta["access_token"] }
            ?: throw Recusa(401)
        val expira = System.currentTimeMillis() / 1000 + (p.consulta["expires"]?.toLongOrNull() ?: 0)
        return obj("user" to p.consulta["user"], "expires" to expira, "token" to UUID.randomUUID().toString().replace("-", ""))
    }

    private fun inserirPercentual(p: Pedido): JsonElement {
        val u = autenticar(p.corpo) ?: return negado()
        val id = p.corpo.texto("AulaId").takeIf { it in aulas } ?: return falha(404, "Aula não encontrada.")
        val valor = p.corpo.texto("Percentual").trim().trimEnd('%').toDoubleOrNull()?.toInt()?.coerceIn(0, 100)
            ?: return falha(400, "Percentual inválido.")
        // Fica o maior percentual já visto da aula.
        return ok("${percentuais.merge(u.id to id, valor) { antigo, novo -> maxOf(antigo, novo) }}%")
    }

    private fun aulasReposicao(p: Pedido): JsonElement {
        val u = autenticar(p.corpo) ?: return negado()
        val seus = matriculas(u, p.corpo.texto("AmbienteId"), p.corpo.texto("EmpresaId"))
        val turmasIds = seus.map { it["TurmaId"] }
        val reposicoes = lista("reposicoes").filter { it["UsuarioId"].asInt == u.id }
            .map { it to aulas.getValue(it.texto("AulaId")) }
            .filter { (_, a) -> a["TurmaId"] in turmasIds }
            .map { (r, a) ->
                obj("AulaSelecionada" to aula(u, a), "TurmaId" to a["TurmaId"], "AulaReposta" to r["AulaReposta"], "DataReposicao" to r["DataReposicao"])
            }
        return ok(seus.map { curso(u, it) }, reposicoes)
    }

    // endregion

    // region Notas, calendário e notificações

    private fun notasFaltas(p: Pedido): JsonElement {
        val u = autenticar(p.corpo) ?: return negado()
        val turma = p.corpo.texto("turma")
        val disciplina = p.corpo.texto("disciplina")
        if (turmas[turma]?.texto("CursoId") != p.corpo.texto("curso")) return ok(emptyList<Any>())
        // Disciplina "0" (o "Selecionar a disciplina" do app) traz todas as da turma.
        val notas = lista("notas").filter {
            it["UsuarioId"].asInt == u.id && it.texto("TurmaId") == turma && disciplina in listOf("", "0", it.texto("DisciplinaId"))
        }.map { n ->
            val aprovado = n["Dispensado"].asBoolean ||
                n["Final"].asDouble >= d["mediaAprovacao"].asDouble && n["PorcentFaltas"].asDouble <= d["limiteFaltas"].asDouble
            obj("N1" to n["N1"], "Sub1" to n["Sub1"], "Especial" to n["Especial"], "NotaAvaliativa" to n["NotaAvaliativa"], "Final" to n["Final"],
                "QtdeFaltas" to n["QtdeFaltas"], "PorcentFaltas" to n["PorcentFaltas"], "AtividadesPosAula" to n["AtividadesPosAula"],
                "Dispensado" to n["Dispensado"], "Disciplina" to disciplinas[n.texto("DisciplinaId")]?.get("DisciplinaNome"),
                "AvaliacaoDisciplina" to obj("OrdemAvaliacao" to n["OrdemAvaliacao"]), "Status" to if (aprovado) "Aprovado" else "Reprovado")
        }
        return ok(notas)
    }

    private fun calendario(p: Pedido): JsonElement {
        val u = autenticar(p.corpo) ?: return negado()
        val periodo = p.corpo.texto("periodoDe")..p.corpo.texto("periodoAte")
        // As datas do arquivo contam a partir de mesBaseCalendario: acompanham o mês corrente.
        val meses = ChronoUnit.MONTHS.between(YearMonth.parse(d.texto("mesBaseCalendario")), YearMonth.now())
        val seus = matriculas(u, p.corpo.texto("AmbienteId")).filter { it.texto("CodigoStatus") != "C" }.map { it.texto("TurmaId") }
        return ok(lista("calendario").map { it to LocalDateTime.parse(it.texto("Data")).plusMonths(meses).format(formato) }
            .filter { (c, data) -> c.texto("TurmaId") in seus && data.take(10) in periodo }
            .map { (c, data) -> obj("Id" to c["Id"], "Data" to data, "TipoCalendario" to c["TipoCalendario"], "TipoAtividade" to c["TipoAtividade"]) })
    }

    private fun notificacoesPorUsuario(p: Pedido): JsonElement {
        val u = usuarioPorId(p.consulta["usuarioid"]) ?: return falha(404, "Usuário não encontrado.")
        return ok(lista("notificacoes").filter { it["Codigo"].asInt in u.notificacoes })
    }

    private fun vincularNotificacao(p: Pedido): JsonElement {
        val u = usuarioPorId(p.corpo.texto("CodUsuario")) ?: return falha(404, "Usuário não encontrado.")
        val codigo = lista("notificacoes").map { it["Codigo"].asInt }.firstOrNull { "$it" == p.corpo.texto("CodNotificacao") }
            ?: return falha(404, "Notificação não encontrada.")
        u.notificacoes += codigo
        return ok(obj("CodNotificacao" to codigo, "CodUsuario" to u.id))
    }

    private fun desvincularNotificacao(p: Pedido): JsonElement {
        val u = usuarioPorId(p.ids[1]) ?: return falha(404, "Usuário não encontrado.")
        if (!u.notificacoes.remove(p.ids[0].toIntOrNull() ?: 0)) return falha(404, "Notificação não vinculada ao usuário.")
        return ok(null)
    }

    // endregion
}

fun main(args: Array<String>) {
    val servidor = ServidorSubstituto()
    servidor.iniciar(args.getOrNull(0)?.toInt() ?: 8080)
    println("Servidor substituto em ${servidor.url}")
}
