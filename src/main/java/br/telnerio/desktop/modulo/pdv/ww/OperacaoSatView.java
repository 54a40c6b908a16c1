/*
 * Adds a tab to the inherited electronic-document form with six fields in one form: a SAT series
 * text field owned here and five components supplied by the parent class (document number, access
 * key, status combo, environment combo and authorization time). Each field is placed with a
 * decoded label pair, a size argument and a true flag.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class OperacaoSatView extends OperacaoDocumentoEletronicoView {
    private UnicoTextField textSerieSat;

    @Override
    public void adcionaOutrosCampos() {
        final UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextSerieSat(), 30, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextNumeroDocumento(), 15, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextChaveAcesso(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatusNfce(), 30, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoAmbiente(), 30, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTextTempoAutorizacao(), 15, true);
        // The tab is registered only after all six fields are in the form.
        getTabs().add(XorStringDecoderA.decode(""), form, true);
    }

    /**
     * Builds the field on the first call and returns that same instance on later calls, so the
     * form always holds one series field.
     */
    private UnicoTextField getTextSerieSat() {
        if (textSerieSat == null) {
            textSerieSat = new UnicoTextField(50, XorStringDecoderA.decode(""));
        }
        return textSerieSat;
    }

}
