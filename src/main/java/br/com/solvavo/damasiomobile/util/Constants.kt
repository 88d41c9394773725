/*
 * Groups string constants into nested holder classes: base web-service addresses, keys for stored
 * preferences, an HTTP header name, request parameter names and a screen name. All are
 * compile-time constants in companion objects, so they are read as, for example,
 * Constants.ParametersKeys.CPF without creating any instance.
 */
package br.com.solvavo.damasiomobile.util

@Suppress("CanBeParameter", "MemberVisibilityCanBePrivate")
class Constants {
    companion object {
        const val USERNAME_TOKEN: String = "YOUR_USERNAME"
        const val PASSWORD_TOKEN: String = "YOUR_PASSWORD"
        const val URL_WEBSERVICE:String = "https://portal.example/"
        const val URL_WEBSERVICE_DAMASIO_MAIS: String =
            "http://plus.example/"

		const val URL_SAMBA: String = "http://api.sambavideos.sambatech.com/"
    }

    class PreferencesKeys {
        companion object {
            const val PREFS_TOKEN_SERVICE: String = "token_service_prefs"
            const val PREFS_TOKEN_FIREBASE: String = "token_firebase"
            const val PREFS_USUARIO: String = "user_prefs"
        }
    }

    class HTTPHeaderField {
        companion object {
            /**
             * Unlike its sibling fields this name is lower-case; its value is the standard HTTP
             * Authorization header name.
             */
            const val authentication:String = "Authorization"
        }
    }

    class ParametersKeys {
        companion object {
            /**
             * Each value is the literal parameter name, so editing a value changes what gets sent
             * wherever the constant is used, not just the Kotlin name.
             */
            const val ALTERAR_SENHA_SENHA_ATUAL: String = "CurrentPassword"
            const val ALTERAR_SENHA_NOVA_SENHA: String = "NewPassword"
            const val ALTERAR_SENHA_CONFIRMACAO_SENHA: String = "ConfirmNewPassword"
            const val ALTERAR_SENHA_ID_USUARIO: String = "usuarioId"
            const val NOTIFICACAO_CODIGO_USUARIO: String = "CodUsuario"
            const val NOTIFICACAO_CODIGO: String = "CodNotificacao"
            const val CPF: String = "cpf"
            const val SENHA: String = "senha"
            const val LOGIN_TOKEN: String = "token"
        }
    }

    class ScreenNames{
        companion object {
            const val AULAS:String = "AULAS"
        }
    }

}
