/*
 * Builds a reprint menu whose second entry appears only when the VALE_PRESENTE feature is active
 * in the license manager, then dispatches the choice. Option 1 starts
 * ReimprimeComprovanteCreditoAcao with BuscaCupomAcao, and option 2 starts a gift-voucher
 * operation lookup. Any other input redraws the menu. ESC goes to OutrasFuncoesAcao, and the
 * action declares REIMPRIMIR_DOCUMENTO as its supervisor release type.
 */
package Sistema.Control;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

import java.awt.event.KeyEvent;

public class ReimprimeComprovanteEcfAcao extends AbstractAcao {

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());

        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(MonitorArquivosPaf.decodeText(""));
        getPC().setaAreaDisplay(new PainelStandBy(LancarProdutoResult.decodeXorString("")));

        this.menu();
    }

    private void menu() {
        StringBuilder buffer = new StringBuilder();
        addMenu(buffer, MonitorArquivosPaf.decodeText(""), true);
        addMenu(buffer, LancarProdutoResult.decodeXorString(""),
                FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VALE_PRESENTE));

        getPC().getPainelEntradaSaida().leituraOpcaoMenu(MonitorArquivosPaf.decodeText(""), buffer.toString());
    }

    /**
     * Appends the item followed by a separator only when validacao is true, so a disabled entry
     * adds nothing to the text.
     */
    private void addMenu(StringBuilder menu, String item, boolean validacao) {
        if (validacao) {
            menu.append(item).append(LancarProdutoResult.decodeXorString(""));
        }
    }

    @Override
    public void trataEntradaDados(String entrada) {
        int defaultMenu = Util.string2int(entrada);
        if (defaultMenu == 1) {
            getPC().executaAcao(new ReimprimeComprovanteCreditoAcao(BuscaCupomAcao.class));
        } else if (defaultMenu == 2) {
            // A new ReimprimeComprovanteEcfAcao, not this instance, is handed over as the action
            // for the lookup to return to.
            getPC().executaAcao(new BuscaOperacaoValePresenteAcao(new ReimprimeComprovanteEcfAcao()));
        } else {
            this.menu();
        }
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.REIMPRIMIR_DOCUMENTO;
    }

    @Override
    public void trataRequisicaoControle(int operacao) {
        if (operacao == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new OutrasFuncoesAcao());
        }
    }

}
