/*
 * Shows four card-reader and key settings of the global model as plain text and stores them back
 * encoded. Each value passes through Encryption.decrypt64 on its way into a text field and through
 * Encryption.encrypt64 on its way out. A load followed by a save therefore round-trips every field
 * through that pair.
 */
package evdemex.view.pdvconf.global.controle;

import evdemex.Genexus.Encryption;
import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.LeitorSenhaAbaGlobal;

import unnamed.XorStringDecoderA;

public class LeitorSenhaControleGlobal extends PanelControle<LeitorSenhaAbaGlobal> {

    private final PdvConfGlobalModel model;

    public LeitorSenhaControleGlobal(PdvConfGlobalModel model) {
        super(new LeitorSenhaAbaGlobal());
        this.model = model;
    }

    @Override
    protected void inicializarPropriedades() {
        // Keys come from XorStringDecoderA, and each field's load key here must match the key used
        // for the same field in gravarPropriedades, or values would move between fields.
        panel.getTxtCartaoMkse().setText(Encryption.decrypt64(model.getString(XorStringDecoderA.decodificarStringA(""))));
        panel.getTxtChaveMkse().setText(Encryption.decrypt64(model.getString(XorStringDecoderA.decodificarStringA(""))));
        panel.getTxtBinTuiccs().setText(Encryption.decrypt64(model.getString(XorStringDecoderA.decodificarStringA(""))));
        panel.getTxtTuiccs().setText(Encryption.decrypt64(model.getString(XorStringDecoderA.decodificarStringA(""))));
    }

    @Override
    public void gravarPropriedades() {
        model.setProp(XorStringDecoderA.decodificarStringA(""), Encryption.encrypt64(panel.getTxtCartaoMkse().getText()));
        model.setProp(XorStringDecoderA.decodificarStringA(""), Encryption.encrypt64(panel.getTxtChaveMkse().getText()));
        model.setProp(XorStringDecoderA.decodificarStringA(""), Encryption.encrypt64(panel.getTxtBinTuiccs().getText()));
        model.setProp(XorStringDecoderA.decodificarStringA(""), Encryption.encrypt64(panel.getTxtTuiccs().getText()));
    }
}
