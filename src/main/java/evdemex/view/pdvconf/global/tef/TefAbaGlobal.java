/*
 * Builds a tabbed configuration page. A general panel is added directly and four more panels
 * become sub-tabs. Four panels are kept in final fields with getters. The POS panel is created
 * inline, so it cannot be reached through this class.
 */
package evdemex.view.pdvconf.global.tef;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class TefAbaGlobal extends PdvConfAba {

	/**
	 * Public so other code can refer to the correspondent tab by the same id passed to novaAba
	 * below.
	 */
	public static final String ID_ABA_CORRESPONDENTE = "";

	private final TefGeralPanelGlobal panelGeral;
	private final TefTransacoesPanelGlobal panelTransacoes;
	private final POSIntegradoPanelGlobal panelPOSInt;
	private final CorrespondenteBancarioPanelGlobal panelCB;
	
	public TefAbaGlobal() {
		super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""));
		// All fields must be assigned before the add and novaAba calls, since getPanelTransacoes
		// is called below and would return null if its field were still unset.
		panelGeral = new TefGeralPanelGlobal();
		panelTransacoes = new TefTransacoesPanelGlobal();
		panelPOSInt = new POSIntegradoPanelGlobal();
		panelCB = new CorrespondenteBancarioPanelGlobal();
		add(XorStringDecoderA.decryptWithFixedKey(""), panelGeral, true);
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getPanelTransacoes());
		// This panel is kept in no field, so no getter returns it and its checkbox is reachable
		// only through the tab.
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new POSPanelGlobal());
		novaAba(ID_ABA_CORRESPONDENTE, XorStringDecoderA.decryptWithFixedKey(""), panelCB);
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelPOSInt);
	}
	
	public TefGeralPanelGlobal getPanelGeral() {
		return panelGeral;
	}

	public TefTransacoesPanelGlobal getPanelTransacoes() {
		return panelTransacoes;
	}

	public POSIntegradoPanelGlobal getPanelPOSInt() {
		return panelPOSInt;
	}
	
	public CorrespondenteBancarioPanelGlobal getPanelCB() {
		return panelCB;
	}

}
