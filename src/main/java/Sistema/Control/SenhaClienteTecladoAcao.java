/*
 * Keyboard variant of the customer password step. executa logs the step, clears the message area,
 * restarts the menu, enables ESC and then calls the inherited solicitaSenha with false. lerSenha
 * decides whether a password is required, and then either cancels or opens a masked 25-character
 * prompt.
 */
package Sistema.Control;

import Sistema.RN.LicencaEvdeMex;
import Sistema.RN.RegistroExtratoFechamentoPdv;
import Sistema.Util.PdvExceptionHandler;

import br.telnerio.commons.core.util.Util;

import evdemex.pojo.Cliente;

public class SenhaClienteTecladoAcao extends SenhaClienteAcao {

    public SenhaClienteTecladoAcao(Cliente cliente) {
        super(cliente);
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(RegistroExtratoFechamentoPdv.unscrambleString(""));

        solicitaSenha(false);
    }

    @Override
    public void lerSenha() {
        boolean senha;
        // A password is required when cfConfig asks for one, or when the configured integer is 0
        // and the license is Plus. A null cfConfig falls through to the second test.
        if ((cfConfig != null && cfConfig.isUsarSenha()) || (getPC().getConfiguracao().getInt(PdvExceptionHandler.xorDecodeString("")) == 0 && LicencaEvdeMex.getInstance().isPlus())) {
            senha = true;
        } else {
            senha = false;
        }

        // If a password is required but the customer has none registered, a message is shown and
        // the step is cancelled instead of prompting.
        if (senha && Util.stringNullOrEmpty(cliente.getSenhaCartaoFidelidade())) {
            getPC().exibeMensagem(RegistroExtratoFechamentoPdv.unscrambleString(""), PdvExceptionHandler.xorDecodeString(""));
            cancela();
        } else {
            getPC().getPainelEntradaSaida().leituraAlfanumerica(RegistroExtratoFechamentoPdv.unscrambleString(""), 25);
            getPC().getPainelEntradaSaida().habilitaSenha(true);
        }
    }

}
