/*
 * Builds the application tab and attaches four sub-controllers, each bound to one panel taken from
 * that tab. Only the service and receiving controllers get the configuration model; the other two
 * work without it.
 */
package evdemex.view.pdvconf.local.controle.aplicativo;

import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.aplicativo.AplicativoAbaLocal;

public class AplicativoControleLocal extends PanelControle<AplicativoAbaLocal> {

    public AplicativoControleLocal(PdvConfLocalModel model) {
        super(new AplicativoAbaLocal());
        addSub(new AplicativoAtendimentoControleLocal(model, panel.getPanelAtendimento()));
        addSub(new AplicativoSangriaSuprimentoControleLocal(panel.getPanelSangriaSuprimento()));
        addSub(new AplicativoRecebimentoControleLocal(model, panel.getPanelRecebimento()));
        addSub(new AplicativoIniciarComWindowsControleLocal(panel.getPanelIniciarWindows()));
    }

}
