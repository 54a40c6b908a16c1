/*
 * Loads and saves the barcode reader settings: serial port, keyboard or serial mode, and serial
 * parameters. As in the CMC7 tab, four stored values become a Serial summary shown in one text
 * field, and on save that text is parsed back and split into four properties. The mode is loaded
 * as an integer, 0 for keyboard and 1 for serial, and saved from the state of the serial radio.
 */
package evdemex.view.pdvconf.local.controle;

import evdemex.pdvconf.Serial;
import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.LeitorCodigoBarraAbaLocal;

import unnamed.XorStringDecoderA;

public class LeitorCodigoBarraControleLocal extends PanelControle<LeitorCodigoBarraAbaLocal> {
    private final PdvConfLocalModel model;

    public LeitorCodigoBarraControleLocal(PdvConfLocalModel model) {
        super(new LeitorCodigoBarraAbaLocal());

        this.model = model;
    }

    @Override
    protected void inicializarPropriedades() {
        Serial serialConfiguracao = new Serial(
                model.getString(XorStringDecoderA.decode("")),
                model.getString(XorStringDecoderA.decode("")),
                model.getString(XorStringDecoderA.decode("")),
                model.getString(XorStringDecoderA.decode(""))
        );

        panel.getCmbPortaSerial().setSelectedItem(model.getString(XorStringDecoderA.decode("")));
        // Stored values other than 0 or 1 select neither radio.
        panel.getRdTeclado().setSelected(model.getInt(XorStringDecoderA.decode("")) == 0);
        panel.getRdSerial().setSelected(model.getInt(XorStringDecoderA.decode("")) == 1);
        panel.getTxtConfigSerial().setText(serialConfiguracao.getConfiguracaoResumida());
    }

    @Override
    public void gravarPropriedades() {
        // The serial parameters are taken only from the summary text field, so an edited value
        // must still parse through Serial.
        Serial serial = new Serial(panel.getTxtConfigSerial().getText());

        model.setProp(XorStringDecoderA.decode(""), (String) panel.getCmbPortaSerial().getSelectedItem());
        // The mode is written as the serial radio's selected state rather than an index.
        model.setProp(XorStringDecoderA.decode(""), panel.getRdSerial().isSelected());
        model.setProp(XorStringDecoderA.decode(""),serial.getVelocidade());
        model.setProp(XorStringDecoderA.decode(""), serial.getParidade());
        model.setProp(XorStringDecoderA.decode(""), serial.getPalavra());
        model.setProp(XorStringDecoderA.decode(""), serial.getStopbits());
    }

}
