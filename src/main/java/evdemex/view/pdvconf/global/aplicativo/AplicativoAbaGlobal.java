/*
 * Builds a container of configuration sub-panels. The constructor first adds the Venda panel
 * through add, then registers eleven more panels through novaAba in a fixed order. Three of those
 * calls pass an extra constant from the licenca package: one Modulo and two Funcionalidade. Seven
 * panels are kept in final fields and returned by getters, so other code can read or fill their
 * controls. The other five panels are created inline, and this class keeps no reference to them.
 */
package evdemex.view.pdvconf.global.aplicativo;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.Modulo;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class AplicativoAbaGlobal extends PdvConfAba {

    /**
     * Field initializers run after super(...) returns and before the rest of the constructor body,
     * so these panels already exist when the constructor passes them to add and novaAba.
     */
    private final AplicativoVendaPanelGlobal panelVenda = new AplicativoVendaPanelGlobal();
    private final AplicativoSangriaSuprimentoPanelGlobal panelSangriaSuprimento = new AplicativoSangriaSuprimentoPanelGlobal();
    private final AplicativoRecebimentoPanelGlobal panelRecebimento = new AplicativoRecebimentoPanelGlobal();
    private final AplicativoMensagemPanelGlobal panelMensagem = new AplicativoMensagemPanelGlobal();
    private final AplicativoValePresentePanelGlobal panelValePresente = new AplicativoValePresentePanelGlobal();

    private final AplicativoGeralPanelGlobal panelGeral = new AplicativoGeralPanelGlobal();
    private final AplicativoIdentificacaoPanelGlobal panelIdentificacao = new AplicativoIdentificacaoPanelGlobal();

    public AplicativoAbaGlobal() {
        super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        // The Venda panel is the only one registered through add instead of novaAba, and it is
        // registered before all the others.
        add(XorStringDecoderA.decryptWithFixedKey(""), panelVenda, true);

        // Only this call passes a Modulo constant. The ValePresente and TicketRefeicao calls pass
        // Funcionalidade constants, and the other eight novaAba calls pass none.
        novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new AplicativoAtendimentoPanelGlobal(), Modulo.SELFCHECKOUT);		
        novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelSangriaSuprimento);
        novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelRecebimento);
        novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelMensagem);
        novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelValePresente, Funcionalidade.VALE_PRESENTE);
        novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new AplicativoTicketRefeicaoPanelGlobal(), Funcionalidade.TICKET_REFEICAO);
        novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new AplicativoPequisaPanelGlobal());		

        novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelGeral);
        novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelIdentificacao);
        // Panels created inline, like this one, have no field or getter, so their controls can't
        // be reached through this class once construction ends.
        novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new AplicativoSupervisorPanelGlobal());

        novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new AplicativoAvancadoPanelGlobal());		
    }

    /**
     * Each getter returns the same instance that was passed to add or novaAba, so anything read or
     * set through it acts on the registered panel.
     */
    public AplicativoVendaPanelGlobal getPanelVenda() {
        return panelVenda;
    }

    public AplicativoSangriaSuprimentoPanelGlobal getPanelSangriaSuprimento() {
        return panelSangriaSuprimento;
    }

    public AplicativoRecebimentoPanelGlobal getPanelRecebimento() {
        return panelRecebimento;
    }

    public AplicativoMensagemPanelGlobal getPanelMensagem() {
        return panelMensagem;
    }

    public AplicativoValePresentePanelGlobal getPanelValePresente() {
        return panelValePresente;
    }

    public AplicativoIdentificacaoPanelGlobal getPanelIdentificacao() {
        return panelIdentificacao;
    }

    public AplicativoGeralPanelGlobal getPanelGeral() {
        return panelGeral;
    }

}
