/*
 * Only binds the cash withdrawal and supply panel to the controller base; it adds no reading,
 * saving or listeners of its own.
 */
package evdemex.view.pdvconf.local.controle.aplicativo;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.aplicativo.AplicativoSangriaSuprimentoPanelLocal;

public class AplicativoSangriaSuprimentoControleLocal extends PanelControle<AplicativoSangriaSuprimentoPanelLocal> {
    public AplicativoSangriaSuprimentoControleLocal(AplicativoSangriaSuprimentoPanelLocal panelSangriaSuprimento) {
        super(panelSangriaSuprimento);
    }
}
