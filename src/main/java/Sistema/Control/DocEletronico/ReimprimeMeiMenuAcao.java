/*
 * Menu for MEI reprints on an NFC-e or SAT checkout. Option 1 starts ReimprimeMeiAcao, option 2
 * reprints the NFC-e or CF-e document depending on isNfce, and any other number shows a message
 * and waits for ENTER. executa logs the action, clears the message, resets the menu, enables ESC
 * and sets a standby display before the menu is read. ESC goes to OutrasFuncoesAcao.
 */
package Sistema.Control.DocEletronico;

import Sistema.Control.AbstractAcao;
import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.OutrasFuncoesAcao;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimento;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;

public class ReimprimeMeiMenuAcao extends AbstractAcao {

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(CancelaOperacaoAcao.IIiIiiiIIIII(""));
        getPC().setaAreaDisplay(new PainelStandBy(LancaSangriaSuprimento.IIiIiiiIIIII("")));
        menu();
    }

    private void menu() {
        // The label follows isNfce, the same test that picks the option 2 action below.
        String opcao2 = (getPC().isNfce() ? CancelaOperacaoAcao.IIiIiiiIIIII("") : LancaSangriaSuprimento.IIiIiiiIIIII(""));
        getPC().getPainelEntradaSaida().leituraOpcaoMenu(CancelaOperacaoAcao.IIiIiiiIIIII(""), opcao2);
    }

    @Override
    public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {
        // A null or empty entry shows the menu again.
        if (Util.stringNullOrEmpty(entrada)) {
            menu();
            return;
        }
        int opcao = Util.string2int(entrada);
        if (opcao == 1) {
            // This menu is passed as the Acao argument, where getAcao passes OutrasFuncoesAcao in
            // the non-menu case.
            getPC().executaAcao(new ReimprimeMeiAcao(this));
            return;
        }
        if (opcao == 2) {
            if(getPC().isNfce()) {
                getPC().executaAcao(new ReimprimeNfceAcao());
                return;                
            } 
            getPC().executaAcao(new ReimprimeCfeAcao(getPC().getSatExtratoUtil()));
            return;
        }
        // Reached for any number other than 1 or 2.
        getPC().getPainelEntradaSaida().habilitaMensagem(LancaSangriaSuprimento.IIiIiiiIIIII(""));
        getPC().getPainelEntradaSaida().esperarENTER();
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new OutrasFuncoesAcao());
        }
    }

}
