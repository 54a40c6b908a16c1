/*
 * Ties the digital wallet tab panel to the PanelControle lifecycle without handling any settings
 * of its own.
 */
package evdemex.view.pdvconf.local.controle;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.CarteiraDigitalAbaLocal;

public class CarteiraDigitalControleLocal extends PanelControle<CarteiraDigitalAbaLocal> {

    public CarteiraDigitalControleLocal() {
        super(new CarteiraDigitalAbaLocal());
    }
}
