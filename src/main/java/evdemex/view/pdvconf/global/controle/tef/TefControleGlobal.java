/*
 * Builds the TEF tab and registers one child controller per sub-panel. Only the general and
 * correspondent-banking controllers receive the shared model.
 */
package evdemex.view.pdvconf.global.controle.tef;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.tef.TefAbaGlobal;

public class TefControleGlobal extends PanelControle<TefAbaGlobal>{


	public TefControleGlobal(PdvConfGlobalModel model) {
		super(new TefAbaGlobal());
		addSub(new TefGeralControleGlobal(model, panel.getPanelGeral()));
		addSub(new TefTransacoesControleGlobal(panel.getPanelTransacoes()));
		addSub(new POSIntegradoControleGlobal(panel.getPanelPOSInt()));
		addSub(new CorrespondenteBancarioControleGlobal(model, panel.getPanelCB()));
	}

}
