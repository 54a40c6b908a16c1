/*
 * Loads and saves the CMC7 check reader settings: serial port, reader type and four serial
 * parameters. On load the four stored values are combined into a Serial object whose short summary
 * fills one text field. On save that same text is parsed back by Serial and split into speed,
 * parity, word length and stop bits. The reader type is stored as 0 for none, 1 for ECF and 2 for
 * PertoCheck.
 */
package evdemex.view.pdvconf.local.controle;

import evdemex.pdvconf.Serial;
import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.LeitorCMC7AbaLocal;

import unnamed.XorStringDecoderA;

public class LeitorCMC7ControleLocal extends PanelControle<LeitorCMC7AbaLocal> {

    private final PdvConfLocalModel model;

    public LeitorCMC7ControleLocal(PdvConfLocalModel model) {
        super(new LeitorCMC7AbaLocal());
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
        // The same stored type sets all three radios, so at most one becomes selected; a value
        // other than 0, 1 or 2 sets none of them.
        panel.getRdNenhum().setSelected(model.getInt(XorStringDecoderA.decode("")) == 0);
        panel.getRdEcf().setSelected(model.getInt(XorStringDecoderA.decode("")) == 1);
        panel.getRdPertoCheck().setSelected(model.getInt(XorStringDecoderA.decode("")) == 2);
        panel.getTxtConfigSerial().setText(serialConfiguracao.getConfiguracaoResumida());
    }

    @Override
    public void gravarPropriedades() {
        // The summary text is the only source of the serial parameters on save, so whatever is
        // typed there must remain a format the Serial constructor can parse.
        Serial serial = new Serial(panel.getTxtConfigSerial().getText());

        model.setProp(XorStringDecoderA.decode(""), (String) panel.getCmbPortaSerial().getSelectedItem());
        model.setProp(XorStringDecoderA.decode(""), getTipoLeitor());
        model.setProp(XorStringDecoderA.decode(""), serial.getVelocidade());
        model.setProp(XorStringDecoderA.decode(""), serial.getParidade());
        model.setProp(XorStringDecoderA.decode(""), serial.getPalavra());
        model.setProp(XorStringDecoderA.decode(""), serial.getStopbits());
    }

    /// Método ///

    private int getTipoLeitor() {
        // ECF is checked first; if neither ECF nor PertoCheck is selected the type falls back to
        // 0, the same value used for no reader.
        if (panel.getRdEcf().isSelected()) {
             return 1;
        } else if (panel.getRdPertoCheck().isSelected()) {
             return 2;
        } else {
            return 0;
        }
    }

}
