/*
 * Starts an administrative TEF transaction after checking that a TEF is configured and that the
 * user is authorised, returning to standby when either check fails. Authorisation is a password
 * window on self-checkout, and on a regular PDV a LoginUtil login unless a configuration integer
 * is 0.
 */
package Sistema.Control;

import Sistema.Monitor.PdvTarefa;
import Sistema.RN.LoginUtil;
import Sistema.Tef.Elgin.ElginTefColeta;
import Sistema.Tef.SemTef;
import Sistema.View.PainelStandBy;
import Sistema.View.SelfCheckout.JanelaPwdSelfCheckout;

import java.math.BigDecimal;

public class TefAdministrativaAcao extends AbstractAcao {

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());

        // SemTef means no TEF integration is active, so a message is shown before returning to
        // standby.
        if (getPC().getTef() instanceof SemTef) {
            getPC().exibeMensagem(ElginTefColeta.decodeColetaText(""), PdvTarefa.decodeString(""));
            getPC().executaAcao(new StandbyAcao());
        } else if (!isAutenticado()) {
            getPC().executaAcao(new StandbyAcao());
        } else {
            if (getPC().isSelfCheckout()) {
                // esconde o painel auxiliar e mostra o painel de entrada
                getPC().getPdv().esconderPainelAuxiliar();
                // The entry panel is shown and rebound as the PDV's entry/exit area so the TEF
                // prompts that follow appear there.
                getPC().getPdv().mostrarPainelEntrada();
                getPC().getPdv().setaAreaEntradaSaida(getPC().getPainelEntradaSaida());
            }
            getPC().limpaVisor();
            getPC().getPainelEntradaSaida().habilitaMensagem("");
            getPC().getPainelMenu().iniciaMenu();
            getPC().setaAreaDisplay(new PainelStandBy(ElginTefColeta.decodeColetaText("")));
            // The transaction starts with a zero amount and a configured string as its last
            // argument.
            getPC().getTef().inicializaTransacao(1, -1, BigDecimal.ZERO, getPC().getConfiguracao().getString(PdvTarefa.decodeString("")));
        }
    }

    private boolean isAutenticado() {
        if (getPC().isSelfCheckout()) {
            return autenticacaoSelfCheckout();
        }
        return autenticacaoPdv();
    }

    private boolean autenticacaoSelfCheckout() {
        JanelaPwdSelfCheckout janelaSenha = new JanelaPwdSelfCheckout(ElginTefColeta.decodeColetaText(""));
        janelaSenha.setVisible(true);
        // The result is read from the window once setVisible returns.
        return janelaSenha.isSenhaOk();
    }

    private boolean autenticacaoPdv() {
        if (getPC().getConfiguracao().getInt(PdvTarefa.decodeString("")) == 0) {
            return true;
        }
        // A null login result means authorisation failed.
        return LoginUtil.executaLogin(1, ElginTefColeta.decodeColetaText("")) != null;
    }

}
