/*
 * Builds the controller for the global application tab. It creates the tab panel and passes it to
 * the base class. Then it registers one sub-controller for each section of the tab, each bound to
 * that section's panel and most of them also to the shared global configuration model.
 */
package evdemex.view.pdvconf.global.controle.aplicativo;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.aplicativo.AplicativoAbaGlobal;

public class AplicativoControleGlobal extends PanelControle<AplicativoAbaGlobal> {

	public AplicativoControleGlobal(PdvConfGlobalModel model) {
		super(new AplicativoAbaGlobal());

		// Sub paineis
		addSub(new AplicativoVendaControleGlobal(model, panel.getPanelVenda()));
		addSub(new AplicativoSangriaSuprimentoControleGlobal(model, panel.getPanelSangriaSuprimento()));
		addSub(new AplicativoRecebimentoControleGlobal(model, panel.getPanelRecebimento()));
		addSub(new AplicativoMensagemControleGlobal(model, panel.getPanelMensagem()));
		// These two sections are built without the model, unlike the others.
		addSub(new AplicativoValePresenteControleGlobal(panel.getPanelValePresente()));
		addSub(new AplicativoIdentificacaoControleGlobal(panel.getPanelIdentificacao()));
		addSub(new AplicativoGeraControleGlobal(model, panel.getPanelGeral()));
	}

}
