/*
 * Lays out an InutilizacaoNfce form with eight inputs inside one UnicoForm that is added to the
 * panel: date, series, number, justification, a TipoAmbienteNfe combo, protocol, return status and
 * return message. Each input is built by a private getter on first call and reused afterwards, so
 * initComponents reaches every field through its getter. The order of the addFormComponente calls
 * fixes the order of the fields in the form, with protocol placed ahead of status and message.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class InutilizacaoNfceView extends UnicoFormPanel<InutilizacaoNfce> {

    private UnicoDateField txtData;
    private UnicoTextField txtSerie;
    private UnicoTextField txtNumero;
    private UnicoTextField txtJustificativa;
    private UnicoEnumComboBox<TipoAmbienteNfe> cmbAmbiente;
    private UnicoNumberField txtStatusRetorno;
    private UnicoTextField txtMensagemRetorno;
    private UnicoTextField txtProtocolo;

    public InutilizacaoNfceView() {
        initComponents();
    }

    private void initComponents() {
        // Only the series field is registered with false as the last argument; every other field
        // passes true. The numeric argument differs per field, ranging from 10 to 70.
        UnicoForm formCamposObrigatorios = new UnicoForm("");
        formCamposObrigatorios.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtData(), 15, true);
        formCamposObrigatorios.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtSerie(), 10, false);
        formCamposObrigatorios.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumero(), 20, true);
        formCamposObrigatorios.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtJustificativa(), 70, true);
        formCamposObrigatorios.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbAmbiente(), 30, true);
        formCamposObrigatorios.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtProtocolo(), 30, true);
        formCamposObrigatorios.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtStatusRetorno(), 10, true);
        formCamposObrigatorios.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMensagemRetorno(), 70, true);

        // The whole form goes into the panel as one entry through add.
        add(XorStringDecoderA.decryptWithFixedKey(""), formCamposObrigatorios, true);
    }

    private UnicoDateField getTxtData() {
        if (txtData == null) {
            txtData = new UnicoDateField("");
        }
        return txtData;
    }

    private UnicoTextField getTxtSerie() {
        if (txtSerie == null) {
            txtSerie = new UnicoTextField("");
        }
        return txtSerie;
    }

    private UnicoTextField getTxtNumero() {
        if (txtNumero == null) {
            txtNumero = new UnicoTextField("");
        }
        return txtNumero;
    }

    private UnicoTextField getTxtJustificativa() {
        if (txtJustificativa == null) {
            txtJustificativa = new UnicoTextField("");
        }
        return txtJustificativa;
    }

    private UnicoEnumComboBox<TipoAmbienteNfe> getCmbAmbiente() {
        if (cmbAmbiente == null) {
            // The combo is built from the TipoAmbienteNfe enum class.
            cmbAmbiente = new UnicoEnumComboBox<>(TipoAmbienteNfe.class, "");
        }
        return cmbAmbiente;
    }

    private UnicoNumberField getTxtStatusRetorno() {
        if (txtStatusRetorno == null) {
            // Status is the only input built as a UnicoNumberField; every other input except date
            // and the combo is a UnicoTextField.
            txtStatusRetorno = new UnicoNumberField("");
        }
        return txtStatusRetorno;
    }

    private UnicoTextField getTxtMensagemRetorno() {
        if (txtMensagemRetorno == null) {
            txtMensagemRetorno = new UnicoTextField("");
        }
        return txtMensagemRetorno;
    }

    private UnicoTextField getTxtProtocolo() {
        if (txtProtocolo == null) {
            txtProtocolo = new UnicoTextField("");
        }
        return txtProtocolo;
    }

}
