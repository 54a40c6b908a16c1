/*
 * Builds the gourmet settings view by passing thirteen panels to PdvConfAba: the Mesa panel
 * through add and the other twelve through novaAba, in the order written in the constructor. Ten
 * of the panels are held in final fields and exposed through getters, so other code can read or
 * fill their components after construction. The Balcao, Producao and Integracoes panels are
 * created inline, and this class cannot reach them afterwards. All strings passed with the panels
 * come from XorStringDecoderA.decryptWithFixedKey.
 */
package evdemex.view.pdvconf.global.gourmet;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class GourmetAbaGlobal extends PdvConfAba {
	
	/**
	 * Field initialisers run after super returns and before the rest of the constructor body, so
	 * every panel already exists when add and novaAba receive it below.
	 */
	private final GourmetMesaPanelGlobal panelMesa = new GourmetMesaPanelGlobal();
	private final GourmetContaPanelGlobal panelConta = new GourmetContaPanelGlobal();
	private final GourmetDeliveryPanelGlobal panelDelivery = new GourmetDeliveryPanelGlobal();
	private final GourmetImpressaoPanelGlobal panelImpressao = new GourmetImpressaoPanelGlobal();
	private final GourmetTaxaPanelGlobal panelTaxa = new GourmetTaxaPanelGlobal();
	private final GourmetPermissaoPanelGlobal panelPermissao = new GourmetPermissaoPanelGlobal();
	private final GourmetMTPanelGlobal panelMT = new GourmetMTPanelGlobal();
	private final GourmetInterfacePanelGlobal panelInterface = new GourmetInterfacePanelGlobal();
	private final GourmetPautaPanelGlobal panelPauta = new GourmetPautaPanelGlobal();
	private final GourmetOutrosPanelGlobal panelOutros = new GourmetOutrosPanelGlobal();
	
	public GourmetAbaGlobal() {
		super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		
		// The Mesa panel is the only one passed through add, with true as its third argument;
		// every later panel goes through novaAba with two decoded strings.
		add(XorStringDecoderA.decryptWithFixedKey(""), panelMesa, true);
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelConta);
		// This GourmetBalcaoPanelGlobal is kept only by the superclass, since no field holds it,
		// so callers cannot get its combo box through this class; the Producao and Integracoes
		// panels below are handled the same way.
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new GourmetBalcaoPanelGlobal());
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelDelivery);
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelImpressao);
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new GourmetProducaoPanelGlobal());
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelTaxa);
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelPermissao);
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelMT);
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelInterface);
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new GourmetIntegracoesPanelGlobal());
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelPauta);
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelOutros);
	}

	/**
	 * Each getter returns the same instance that the constructor handed to the superclass, so
	 * changes made through it act on the registered panel.
	 */
	public GourmetMesaPanelGlobal getPanelMesa() {
		return panelMesa;
	}
	
	public GourmetContaPanelGlobal getPanelConta() {
		return panelConta;
	}
	
	public GourmetDeliveryPanelGlobal getPanelDelivery() {
		return panelDelivery;
	}
	
	public GourmetImpressaoPanelGlobal getPanelImpressao() {
		return panelImpressao;
	}
	
	public GourmetTaxaPanelGlobal getPanelTaxa() {
		return panelTaxa;
	}
	
	public GourmetPermissaoPanelGlobal getPanelPermissao() {
		return panelPermissao;
	}
	
	public GourmetMTPanelGlobal getPanelMT() {
		return panelMT;
	}
	
	public GourmetInterfacePanelGlobal getPanelInterface() {
		return panelInterface;
	}
	
	public GourmetPautaPanelGlobal getPanelPauta() {
		return panelPauta;
	}
	
	public GourmetOutrosPanelGlobal getPanelOutros() {
		return panelOutros;
	}
	
}
