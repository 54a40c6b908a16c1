/*
 * Builds a settings tab with two combo boxes of fixed entries, a button, three number fields and
 * five check boxes, laid out in one form that the constructor adds under a decoded title. Every
 * control except one inline label is created lazily by its getter and cached in a field. As a
 * result, the form and callers of the public getters share the same instances. The constructor
 * calls getFormGeral after super, and that call is what first creates each control. One getter is
 * private, so outside code cannot reach that field through a getter.
 */
package evdemex.view.pdvconf.local;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;

import javax.swing.DefaultComboBoxModel;

import evdemex.view.pdvconf.PdvConfAba;

import unnamed.StringDecoder;

public class TecladoAbaLocal extends PdvConfAba {

    private UnicoComboBox cmbTipoTeclado;
    private UnicoComboBox cmbPortaTeclado;
    private UnicoCheckBox chkTecladoDisplay;
    /**
     * This is the only field whose getter is private, so code outside this class has no getter for
     * it.
     */
    private UnicoNumberField txtTempoDetectarDigitado;
    private UnicoButton btnMapaTeclas;
    private UnicoCheckBox chkTecladoVirtual;
    private UnicoCheckBox chkExibirTecladoNumericoGourmet;
    private UnicoCheckBox chkExibirTecladoNumericoPdv;
    /**
     * The column and line fields are disabled when first created, and nothing in this class
     * enables them.
     */
    private UnicoNumberField txtColunas;
    private UnicoNumberField txtLinhas;
    private UnicoCheckBox chkExibirTecladoVirtualAutomaticamente;

    public TecladoAbaLocal() {
        super(StringDecoder.decode(""));
        add(StringDecoder.decode(""), getFormGeral(), true);
    }

    private UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm();
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCmbTipoTeclado(), 20, false);
        // This row uses the four-argument overload, passing the button without a second decoded
        // text.
        form.addFormComponente(StringDecoder.decode(""), getBtnMapaTeclas(), 25, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCmbPortaTeclado(), 20, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getChkTecladoDisplay(), 20, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtColunas(), 10, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtLinhas(), 10, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtTempoDetectarDigitado(), 15, false);
        // The label is created inline and stored in no field, so no getter can reach it once the
        // form is built.
        form.addFormComponente(StringDecoder.decode(""), new UnicoLabel(StringDecoder.decode("")), true);

        // These four check box rows each pass null as the second text and the same 60, unlike the
        // rows above them.
        form.addFormComponente(StringDecoder.decode(""), null, getChkTecladoVirtual(), 60, true);
        form.addFormComponente(StringDecoder.decode(""), null, getChkExibirTecladoVirtualAutomaticamente(), 60, true);
        form.addFormComponente(StringDecoder.decode(""), null, getChkExibirTecladoNumericoGourmet(), 60, true);
        form.addFormComponente(StringDecoder.decode(""), null, getChkExibirTecladoNumericoPdv(), 60, true);
        return form;
    }

    public UnicoCheckBox getChkTecladoVirtual() {
        if (chkTecladoVirtual == null) {
            chkTecladoVirtual = new UnicoCheckBox(StringDecoder.decode(""), "");
        }
        return chkTecladoVirtual;
    }

    public UnicoComboBox getCmbTipoTeclado() {
        if (cmbTipoTeclado == null) {
            cmbTipoTeclado = new UnicoComboBox("");
            // The six fixed entries are built once, on first access. The first entry is initially
            // selected, because DefaultComboBoxModel picks the first element of a non-empty array.
            cmbTipoTeclado.setModel(new DefaultComboBoxModel<>(new String[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")}));
        }
        return cmbTipoTeclado;
    }
    public UnicoComboBox getCmbPortaTeclado() {
        if (cmbPortaTeclado == null) {
            cmbPortaTeclado = new UnicoComboBox("");
            // The eleven fixed entries are built the same way as in the type combo, with index 0
            // selected at first.
            cmbPortaTeclado.setModel(new DefaultComboBoxModel<>(new String[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")}));
        }
        return cmbPortaTeclado;
    }
    public UnicoCheckBox getChkTecladoDisplay() {
        if (chkTecladoDisplay == null) {
            chkTecladoDisplay = new UnicoCheckBox(StringDecoder.decode(""), "");
        }
        return chkTecladoDisplay;
    }

    /**
     * Because this getter is private, only code in this class, here getFormGeral during
     * construction, can create or fetch this field.
     */
    private UnicoNumberField getTxtTempoDetectarDigitado() {
        if (txtTempoDetectarDigitado == null) {
            txtTempoDetectarDigitado = new UnicoNumberField("", "");
        }
        return txtTempoDetectarDigitado;
    }

    public UnicoButton getBtnMapaTeclas() {
        if (btnMapaTeclas == null) {
            // The button takes its icon from IconesFactory.Botoes.CONFIG. No listener is attached
            // to it anywhere in this class.
            btnMapaTeclas = new UnicoButton(StringDecoder.decode(""), "", IconesFactory.Botoes.CONFIG);
        }
        return btnMapaTeclas;
    }
    public UnicoCheckBox getChkExibirTecladoNumericoGourmet() {
        if (chkExibirTecladoNumericoGourmet == null) {
            chkExibirTecladoNumericoGourmet = new UnicoCheckBox(StringDecoder.decode(""), "");
        }
        return chkExibirTecladoNumericoGourmet;
    }
    public UnicoCheckBox getChkExibirTecladoNumericoPdv() {
        if (chkExibirTecladoNumericoPdv == null) {
            chkExibirTecladoNumericoPdv = new UnicoCheckBox(StringDecoder.decode(""), "");
        }
        return chkExibirTecladoNumericoPdv;
    }
    public UnicoNumberField getTxtColunas() {
        if (txtColunas == null) {
            txtColunas = new UnicoNumberField("", StringDecoder.decode(""));
            // The field is disabled at creation. Since the cached instance is reused, a later
            // setEnabled call on the value returned here changes the field shown in the form.
            txtColunas.setEnabled(false);
        }
        return txtColunas;
    }
    public UnicoNumberField getTxtLinhas() {
        if (txtLinhas == null) {
            txtLinhas = new UnicoNumberField("", StringDecoder.decode(""));
            // Like txtColunas, it starts disabled and stays that way unless code holding this
            // getter's result enables it.
            txtLinhas.setEnabled(false);
        }
        return txtLinhas;
    }
    public UnicoCheckBox getChkExibirTecladoVirtualAutomaticamente() {
        if (chkExibirTecladoVirtualAutomaticamente == null) {
            // Of the four check boxes placed at the bottom of the form, only this one receives a
            // decoded second argument; the other three get an empty literal.
            chkExibirTecladoVirtualAutomaticamente = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return chkExibirTecladoVirtualAutomaticamente;
    }
}
