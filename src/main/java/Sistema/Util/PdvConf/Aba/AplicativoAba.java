/*
 * Builds a form panel whose single child is a tabbed pane of application settings sub-panels. The
 * constructor passes a decoded title to the base class and adds the tab pane at once, so getAbas
 * runs during construction and creates every sub-panel through its lazy getter. A tab is added
 * only when its flag is true. The self-checkout tab depends on the SELFCHECKOUT module being
 * active and the vale presente tab on the VALE_PRESENTE feature; every other tab is always added.
 * Each getter keeps its instance, so callers work with the same panel objects that appear in the
 * tabs.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Util.PdvExceptionHandler;
import Sistema.evlarix.selfservice.controller.SelfServiceController;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.desktop.UnicoTabbedPane;

import java.awt.Component;

public class AplicativoAba extends Aba {

    private AplicativoGeralAba abaGeral;
    private AplicativoMensagemNoRodapeAba abaMensagemNoRodape;
    private AplicativoSangriaSuprimentoAba abaSangriaSuprimento;
    private AplicativoRecebimentoAba abaRecebimento;
    private AplicativoPrePagoAba abaPrePago;
    private AplicativoTicketRefeicaoAba abaTicketRefeicao;
    private AplicativoAparenciaAba abaAparencia;
    private AplicativoPesquisaAba abaPesquisa;
    private AplicativoAvancadoAba abaAvancado;
    private AplicativoVendaAba abaVenda;
    private AplicativoSelfCheckoutAba abaSelfCheckout;
    private AplicativoValePresenteAba abaValePresenteAba;

    private UnicoTabbedPane abas;

    public AplicativoAba() {
        super(PdvExceptionHandler.xorDecodeString(""));
        // Calling getAbas here means the tab pane and all sub-panels already exist once the
        // constructor returns.
        add(SelfServiceController.decryptText(""), getAbas());
    }

    public UnicoTabbedPane getAbas() {
        // The pane is built only on the first call; later calls return the cached pane without
        // adding the tabs again.
        if (abas == null) {
            abas = new UnicoTabbedPane();

            // Tabs appear in the order of these calls. Each getter runs before addAba checks
            // visibility, so a panel is created and cached even when its tab is hidden.
            addAba(PdvExceptionHandler.xorDecodeString(""), getAbaVenda(), true);
            // The module and feature checks run only when the pane is first built. If a module is
            // activated afterwards, its tab is not added, because the pane is never rebuilt.
            addAba(SelfServiceController.decryptText(""), getAbaSelfCheckout(), ModuloManager.getInstance().isAtivo(Modulo.SELFCHECKOUT));
            addAba(PdvExceptionHandler.xorDecodeString(""), getAbaSangriaSuprimento(), true);
            addAba(SelfServiceController.decryptText(""), getAbaRecebimento(), true);
            addAba(PdvExceptionHandler.xorDecodeString(""), getAbaMensagemNoRodape(), true);
            addAba(SelfServiceController.decryptText(""), getAbaPrePago(), true);
            addAba(PdvExceptionHandler.xorDecodeString(""), getAbaValePresenteAba(), FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VALE_PRESENTE));
            addAba(SelfServiceController.decryptText(""), getAbaTicketRefeicao(), true);
            addAba(PdvExceptionHandler.xorDecodeString(""), getAbaAparencia(), true);
            addAba(SelfServiceController.decryptText(""), getAbaPesquisa(), true);
            addAba(PdvExceptionHandler.xorDecodeString(""), getAbaGeral(), true);
            addAba(SelfServiceController.decryptText(""), getAbaAvancado(), true);
        }
        return abas;
    }

    /**
     * Requires abas to be assigned already; getAbas calls this only after it has created the pane.
     */
    private void addAba(String nome, Component componente, boolean visivel) {
        if (visivel) {
            abas.add(nome, componente);
        }
    }

    /**
     * On the first call the getter creates the panel; every later call returns that same instance.
     * The other getters below follow the same pattern.
     */
    public AplicativoMensagemNoRodapeAba getAbaMensagemNoRodape() {
        if (abaMensagemNoRodape == null) {
            abaMensagemNoRodape = new AplicativoMensagemNoRodapeAba();
        }
        return abaMensagemNoRodape;
    }

    public AplicativoGeralAba getAbaGeral() {
        if (abaGeral == null) {
            abaGeral = new AplicativoGeralAba();
        }
        return abaGeral;
    }

    public AplicativoSangriaSuprimentoAba getAbaSangriaSuprimento() {
        if (abaSangriaSuprimento == null) {
            abaSangriaSuprimento = new AplicativoSangriaSuprimentoAba();
        }
        return abaSangriaSuprimento;
    }

    public AplicativoRecebimentoAba getAbaRecebimento() {
        if (abaRecebimento == null) {
            abaRecebimento = new AplicativoRecebimentoAba();
        }
        return abaRecebimento;
    }

    public AplicativoPrePagoAba getAbaPrePago() {
        if (abaPrePago == null) {
            abaPrePago = new AplicativoPrePagoAba();
        }
        return abaPrePago;
    }

    public AplicativoTicketRefeicaoAba getAbaTicketRefeicao() {
        if (abaTicketRefeicao == null) {
            abaTicketRefeicao = new AplicativoTicketRefeicaoAba();
        }
        return abaTicketRefeicao;
    }

    public AplicativoAparenciaAba getAbaAparencia() {
        if (abaAparencia == null) {
            abaAparencia = new AplicativoAparenciaAba();
        }
        return abaAparencia;
    }

    public AplicativoPesquisaAba getAbaPesquisa() {
        if (abaPesquisa == null) {
            abaPesquisa = new AplicativoPesquisaAba();
        }
        return abaPesquisa;
    }

    public AplicativoAvancadoAba getAbaAvancado() {
        if (abaAvancado == null) {
            abaAvancado = new AplicativoAvancadoAba();
        }
        return abaAvancado;
    }

    public AplicativoVendaAba getAbaVenda() {
        if (abaVenda == null) {
            abaVenda = new AplicativoVendaAba();
        }
        return abaVenda;
    }

    public AplicativoSelfCheckoutAba getAbaSelfCheckout() {
        if (abaSelfCheckout == null) {
            abaSelfCheckout = new AplicativoSelfCheckoutAba();
        }
        return abaSelfCheckout;
    }

    /**
     * Returns a usable panel even when VALE_PRESENTE is inactive; in that case the panel is simply
     * not added as a tab.
     */
    public AplicativoValePresenteAba getAbaValePresenteAba() {
        if (abaValePresenteAba == null) {
            abaValePresenteAba = new AplicativoValePresenteAba();
        }
        return abaValePresenteAba;
    }
}
