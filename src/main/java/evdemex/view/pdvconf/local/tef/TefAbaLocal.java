/*
 * Assembles a configuration tab out of three panels: a general panel shown in the tab's own body,
 * and the transactions and POSIntegrado panels each placed in a sub-tab by novaAba. All three
 * panels are created eagerly in the constructor, unlike the lazy widgets inside them. They are
 * exposed through getters so that outside code can load values into their fields and read them
 * back.
 */
package evdemex.view.pdvconf.local.tef;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class TefAbaLocal extends PdvConfAba {
    private TefGeralPanelLocal panelGeral;
    private TefTransacoesPanelLocal panelTransacoes;
    private POSIntegradoPanelLocal panelPOSInt;

    public TefAbaLocal() {
        super(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""));
        panelGeral = new TefGeralPanelLocal();
        panelTransacoes = new TefTransacoesPanelLocal();
        panelPOSInt = new POSIntegradoPanelLocal();
        // The general panel goes into the body before the two sub-tabs are registered.
        add(XorStringDecoderA.decryptWithFixedKey(""), panelGeral, true);
        novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelTransacoes);
        novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelPOSInt);
    }

    public TefGeralPanelLocal getPanelGeral() {
        return panelGeral;
    }

    public TefTransacoesPanelLocal getPanelTransacoes() {
        return panelTransacoes;
    }

    public POSIntegradoPanelLocal getPanelPOSInt() {
        return panelPOSInt;
    }
}
