/*
 * Builds the TEF tab and attaches one sub-controller to each of its three sub-panels. The general
 * settings controller gets both models, the transactions controller only the global model, and the
 * POS controller only the local one.
 */
package evdemex.view.pdvconf.local.controle.tef;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.tef.TefAbaLocal;

public class TefControleLocal extends PanelControle<TefAbaLocal> {

    public TefControleLocal(PdvConfLocalModel modelLocal, PdvConfGlobalModel modelGlobal) {
        super(new TefAbaLocal());
        addSub(new TefGeralControleLocal(modelLocal, modelGlobal, panel.getPanelGeral()));
        addSub(new TefTransacoesControleLocal(modelGlobal, panel.getPanelTransacoes()));
        addSub(new POSIntegradoControleLocal(modelLocal, panel.getPanelPOSInt()));
    }
}
