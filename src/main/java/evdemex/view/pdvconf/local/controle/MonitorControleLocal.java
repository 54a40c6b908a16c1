/*
 * Offers the consumer-display monitor as a combo built from the screens currently reported by the
 * graphics environment. Entry 0 is a fixed first item, and entry i holds a label followed by i for
 * each screen device. Load selects the entry whose text matches the label plus the stored number,
 * and save stores the selected index, so index and number line up. With two screens the list has
 * three entries, and picking the second screen stores 2.
 */
package evdemex.view.pdvconf.local.controle;

import java.awt.GraphicsEnvironment;

import javax.swing.DefaultComboBoxModel;

import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.MonitorAbaLocal;

import unnamed.XorStringDecoderA;

public class MonitorControleLocal extends PanelControle<MonitorAbaLocal> {

    private final PdvConfLocalModel model;

    public MonitorControleLocal(PdvConfLocalModel model) {
        super(new MonitorAbaLocal());
        this.model = model;
    }

    @Override
    protected void inicializarComponentes() {
        panel.getCmbNumeroMonitorConsumidor().setModel(new DefaultComboBoxModel<>(this.getMonitores()));
    }

    @Override
    protected void inicializarPropriedades() {
        int numeroMonitorConsumidor = model.getInt(XorStringDecoderA.decode(""));

        // The item is found by its text, so the stored number only takes effect if the same screen
        // count still yields that entry.
        panel.getCmbNumeroMonitorConsumidor().setSelectedItem(XorStringDecoderA.decode("") + numeroMonitorConsumidor);
    }

    @Override
    public void gravarPropriedades() {
        // The index, not the label, is stored; with no selection this writes -1.
        model.setProp(XorStringDecoderA.decode(""), panel.getCmbNumeroMonitorConsumidor().getSelectedIndex());
    }

    /// Método ///

    private String[] getMonitores() {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // One slot more than the screen count, because slot 0 is the fixed first entry and screens
        // are numbered from 1.
        String[] monitores = new String[env.getScreenDevices().length + 1];

        monitores[0] = XorStringDecoderA.decode("");

        for(int i = 1; i < monitores.length; i++) {
            monitores[i] = XorStringDecoderA.decode("") + i;
        }

        return monitores;
    }

}
