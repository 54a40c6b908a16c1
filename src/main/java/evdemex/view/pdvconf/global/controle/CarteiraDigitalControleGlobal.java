/*
 * Wraps a new CarteiraDigitalAbaGlobal in PanelControle and adds no loading, saving or licence
 * logic of its own.
 */
package evdemex.view.pdvconf.global.controle;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.CarteiraDigitalAbaGlobal;

public class CarteiraDigitalControleGlobal extends PanelControle<CarteiraDigitalAbaGlobal> {

    public CarteiraDigitalControleGlobal() {
        super(new CarteiraDigitalAbaGlobal());
    }

}
