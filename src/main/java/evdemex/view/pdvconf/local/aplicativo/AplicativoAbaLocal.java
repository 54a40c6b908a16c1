/*
 * Builds a tab for local application settings from four sub-panels: one is placed directly with
 * add, and three are opened as further tabs with novaAba. The panels are final fields created once
 * with the object. Their getters hand out those same instances, so code that loads or saves these
 * settings works on the components shown on screen.
 */
package evdemex.view.pdvconf.local.aplicativo;

import br.telnerio.commons.core.licenca.Modulo;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.XorStringDecoderA;

public class AplicativoAbaLocal extends PdvConfAba {
	
	private final AplicativoIniciarWindowsAbaLocal panelIniciarWindows = new AplicativoIniciarWindowsAbaLocal();

	private final AplicativoAtendimentoPanelLocal panelAtendimento = new AplicativoAtendimentoPanelLocal();
	private final AplicativoSangriaSuprimentoPanelLocal panelSangriaSuprimento = new AplicativoSangriaSuprimentoPanelLocal();
	private final AplicativoRecebimentoPanelLocal panelRecebimento = new AplicativoRecebimentoPanelLocal();
	
	public AplicativoAbaLocal() {
		// Field initializers run after this super call returns and before the add and novaAba
		// calls, so every panel passed below already exists.
		super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), panelIniciarWindows, true);
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelSangriaSuprimento);
		// Only this tab passes Modulo.SELFCHECKOUT to novaAba; the other two use the overload
		// without a module.
		novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelAtendimento, Modulo.SELFCHECKOUT);
	    novaAba(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), panelRecebimento);
	    
	}
	
	public AplicativoAtendimentoPanelLocal getPanelAtendimento() {
		return panelAtendimento;
	}

	public AplicativoIniciarWindowsAbaLocal getPanelIniciarWindows() {
		return panelIniciarWindows;
	}
	
	public AplicativoSangriaSuprimentoPanelLocal getPanelSangriaSuprimento () {
		return panelSangriaSuprimento;		
	}
	
	public AplicativoRecebimentoPanelLocal getPanelRecebimento () {
		return panelRecebimento;
	}
	
}
