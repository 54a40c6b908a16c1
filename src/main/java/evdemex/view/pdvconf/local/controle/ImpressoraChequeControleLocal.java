/*
 * Loads and saves the check printer settings: the serial port, the printer type chosen with three
 * radio buttons, and the serial parameters shown as one summary text. The type is stored as 0, 1
 * or 2; it is mapped to the radios on load and mapped back by getTipoImpressora on save.
 */
package evdemex.view.pdvconf.local.controle;

import evdemex.pdvconf.Serial;
import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.local.ImpressoraChequeAbaLocal;

import unnamed.XorStringDecoderA;

public class ImpressoraChequeControleLocal extends PanelControle<ImpressoraChequeAbaLocal> {

    private final PdvConfLocalModel model;

    public ImpressoraChequeControleLocal(PdvConfLocalModel modelo) {
        super(new ImpressoraChequeAbaLocal());
        model = modelo;
    }

    @Override
    protected void inicializarPropriedades() {
        Serial serial = new Serial(model.getString(XorStringDecoderA.decryptWithFixedKey("")),
                model.getString(XorStringDecoderA.decryptWithFixedKey("")),
                model.getString(XorStringDecoderA.decryptWithFixedKey("")),
                model.getString(XorStringDecoderA.decryptWithFixedKey("")));

        panel.getCmbPortaSerial().setSelectedItem(model.getString(XorStringDecoderA.decryptWithFixedKey("")));
        // A stored type outside 0 to 2 selects none of the three radios here, and a later save
        // then writes 0.
        panel.getRdChequeNenhum().setSelected(model.getInt(XorStringDecoderA.decryptWithFixedKey("")) == 0);
        panel.getRdChequeEcf().setSelected(model.getInt(XorStringDecoderA.decryptWithFixedKey("")) == 1);
        panel.getRdPertoCheck().setSelected(model.getInt(XorStringDecoderA.decryptWithFixedKey("")) == 2);
        panel.getTxtConfigSerial().setText(serial.getConfiguracaoResumida());
    }

    @Override
    public void gravarPropriedades() {
        // Parsing the summary text splits it back into the four serial fields that are stored
        // separately.
        Serial serial = new Serial(panel.getTxtConfigSerial().getText());
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""),
                (String)panel.getCmbPortaSerial().getSelectedItem());
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), getTipoImpressora());
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), serial.getVelocidade());
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), serial.getParidade());
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), serial.getPalavra());
        model.setProp(XorStringDecoderA.decryptWithFixedKey(""), serial.getStopbits());
    }

    /**
     * The ECF radio is checked before the Perto radio, so 1 wins if both were selected, and
     * nothing selected gives 0.
     */
    private int getTipoImpressora() {
        if (panel.getRdChequeEcf().isSelected()) return 1;
        if (panel.getRdPertoCheck().isSelected()) return 2;
        return 0;
    }
}
