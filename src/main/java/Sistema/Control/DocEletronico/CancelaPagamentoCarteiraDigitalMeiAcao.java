/*
 * Shows a two-option menu for cancelling a digital wallet payment. Option 1 starts
 * CancelaPagamentoCarteiraDigitalAcao with BuscaCupomAcao as its argument, option 2 starts it with
 * null, and any other number shows a message and waits for ENTER. executa logs the action, resets
 * the menu panel and enables ESC before showing the menu. ESC leads back to
 * AdmCarteiraDigitalAcao.
 */
package Sistema.Control.DocEletronico;

import Sistema.Control.AbstractAcao;
import Sistema.Control.AdmCarteiraDigitalAcao;
import Sistema.Control.BuscaCupomAcao;
import Sistema.Control.CancelaPagamentoCarteiraDigitalAcao;
import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import Sistema.Tef.auttar.ErroAuttar;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;

public class CancelaPagamentoCarteiraDigitalMeiAcao extends AbstractAcao {

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve(Log.ACAO, getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(LoginSelfCheckout.IIiIiiiIIIII(""));
        menu();
    }

    private void menu() {
        // The label of the second option depends on whether the checkout is NFC-e.
        String opcao2 = (getPC().isNfce() ? ErroAuttar.IIiIiiiIIIII("") : LoginSelfCheckout.IIiIiiiIIIII(""));
        getPC().getPainelEntradaSaida().leituraOpcaoMenu(ErroAuttar.IIiIiiiIIIII(""), opcao2);
    }

    @Override
    public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {
        // A null or empty entry just shows the menu again.
        if (Util.stringNullOrEmpty(entrada)) {
            menu();
            return;
        }
        int opcao = Util.string2int(entrada);
        if (opcao == 1) {
            getPC().executaAcao(new CancelaPagamentoCarteiraDigitalAcao(BuscaCupomAcao.class));
            return;
        }
        if (opcao == 2) {
            getPC().executaAcao(new CancelaPagamentoCarteiraDigitalAcao(null));
            return;
        }
        // Reached for any number other than 1 or 2.
        getPC().getPainelEntradaSaida().habilitaMensagem(LoginSelfCheckout.IIiIiiiIIIII(""));
        getPC().getPainelEntradaSaida().esperarENTER();
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if (tecla == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new AdmCarteiraDigitalAcao());
        }
    }

}
