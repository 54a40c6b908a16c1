/*
 * Builds the fiscal tab of the PDV configuration: the parent receives three decoded strings, the
 * general fiscal panel is added as its main content, and the NFC-e and CF-e panels are then
 * attached as sub-tabs through novaAba, in that order.
 */
package evdemex.view.pdvconf.global.fiscal;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.StringDecoder;

/**
 *         Classe deverá conter as informações da aba fiscal do pdv
 */
public class FiscalAbaGlobal extends PdvConfAba {

    public FiscalAbaGlobal() {
        super(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
        super.add(StringDecoder.decode(""), new FiscalGeralPanelGlobal(), true);
        super.novaAba(StringDecoder.decode(""), StringDecoder.decode(""), new FiscalNfcePanelGlobal());
        super.novaAba(StringDecoder.decode(""), StringDecoder.decode(""), new FiscalCfePanelGlobal());
    }

}
