/*
 * Decides access to the configurator entirely by SenhaMagicaDialog.isSenhaOK(), and the private
 * constructor leaves only the static check.
 */
package Sistema.Util.PdvConf;

import br.telnerio.desktop.util.SenhaMagicaDialog;

/**
 * Senha de acesso ao configurador do PDV ({@link PdvConf}). Pede a senha de suporte e só libera a
 * configuração quando ela confere com as senhas aceitas pelas telas restritas do sistema
 * ({@link SenhaMagicaDialog}); qualquer outra senha, ou o cancelamento, mantém o acesso fechado.
 */
public class PdvConfSenhaView {

    private PdvConfSenhaView() {
    }

    public static boolean isSenhaOk() {
        return SenhaMagicaDialog.isSenhaOK();
    }
}
