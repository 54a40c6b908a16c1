/*
 * Reprints a gift voucher for a given operation. Depending on a configuration integer, it either
 * offers a menu or goes straight to re-sending the voucher by email through
 * ReenviaValePresenteAcao. From the menu, option 1 regenerates the voucher PDF in a background
 * task and returns to OutrasFuncoesAcao, option 2 re-sends by email, and any other input redraws
 * the menu. ESC also returns to OutrasFuncoesAcao.
 */
package Sistema.Control;

import Sistema.Componentes.InformacoesCliente;
import Sistema.RN.GeraPdfValePresente;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;

import java.awt.event.KeyEvent;

public class ReimprimeValePresenteAcao extends AbstractAcao {
    /**
     * Operation whose voucher is regenerated or re-sent; set once by the constructor.
     */
    private Operacao operacao;

    public ReimprimeValePresenteAcao(Operacao operacao) {
        this.operacao = operacao;
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", this.getClass().getSimpleName());

        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(InformacoesCliente.decryptString(""));

        // The menu is shown only when the setting equals exactly 1; any other value skips it and
        // hands over to the email action.
        if (getPC().getConfiguracao().getInt(CancelaOperacaoAberta.xorDecodeText("")) == 1) {
            this.menu();
        } else {
            this.enviarPorEmail();
        }
    }

    private void menu() {
        StringBuilder menu = new StringBuilder();
        menu.append(InformacoesCliente.decryptString(""));
        menu.append(CancelaOperacaoAberta.xorDecodeText(""));

        getPC().getPainelEntradaSaida().leituraOpcaoMenu(InformacoesCliente.decryptString(""), menu.toString());
    }

    @Override
    public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {
        int defaultMenu = Util.string2int(entrada);
        if (defaultMenu == 1) {
            this.gerarPdf();
        } else if (defaultMenu == 2) {
            this.enviarPorEmail();
        } else {
            this.menu();
        }
    }

    @Override
    public void trataRequisicaoControle(int operacao) throws UnicoMensagemUsuarioException {
        if (operacao == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new OutrasFuncoesAcao());
        }
    }

    private void gerarPdf() {
        // No result is read from the background task, so OutrasFuncoesAcao is requested after
        // executar returns, whatever the outcome of the PDF regeneration.
        new DoInBackGround(CancelaOperacaoAberta.xorDecodeText("")).executar(() -> {
            new GeraPdfValePresente(operacao).regerar();
        });
        getPC().executaAcao(new OutrasFuncoesAcao());
    }

    private void enviarPorEmail() {
        getPC().executaAcao(new ReenviaValePresenteAcao(operacao));
    }
}
