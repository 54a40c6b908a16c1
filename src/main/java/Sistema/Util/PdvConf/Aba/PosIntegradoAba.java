/*
 * Builds the settings tab for integrated POS payments as a form holding two sub-forms: one with
 * checkboxes for accepted payment kinds plus minimum and maximum installment fields, and one with
 * a print option and a preferred-device combo. Each control is created lazily by its public getter
 * and cached in a field, so the layout methods and outside callers share the same instances.
 * Change listeners chain enabling: the credit checkbox drives both installment checkboxes, and
 * each installment checkbox drives its own pair of number fields.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Componentes.ByteToImageIcon;
import Sistema.RN.Operacao.IncluiFreteOutrasDespesas;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;

public class PosIntegradoAba extends UnicoForm{

    /**
     * Each control field stays null until its getter first runs, so code should read them through
     * the getters, which create the instance once and return it on later calls.
     */
    private UnicoCheckBox chkDebito;
    private UnicoCheckBox chkCredito;
    private UnicoCheckBox chkCreditoParcAdm;
    private UnicoNumberField textMaxParcAdm;
    private UnicoNumberField textMinParcAdm;
    private UnicoCheckBox chkCreditoParcLojista;
    private UnicoNumberField textMaxParcLojista;
    private UnicoNumberField textMinParcLojista;
    private UnicoCheckBox chkPix;
    private UnicoCheckBox chkVoucher;
    private UnicoCheckBox chkCarteiraDigital;
    private UnicoCheckBox chkImprimirEquipamento;

	private UnicoComboBox cbxPosIntegradoPreferencial;

    /**
     * Adding both sub-forms here calls every getter, so all thirteen control fields are non-null
     * once the constructor returns, and later getter calls just return the cached instances.
     */
    public PosIntegradoAba() {

        addFormComponente(ByteToImageIcon.decodeXor(""), getFormFormas(), true);
        addFormComponente(IncluiFreteOutrasDespesas.decodeText(""), getFormOutras(), true);
    }

    /**
     * Lays out the payment-kind section in a fixed order: debit, credit, the ParcAdm checkbox with
     * its minimum and maximum fields, the ParcLojista checkbox with its pair, then Pix, voucher
     * and digital wallet.
     */
    private UnicoForm getFormFormas(){

        UnicoForm uForm = new UnicoForm(ByteToImageIcon.decodeXor(""));

        uForm.addFormComponente(IncluiFreteOutrasDespesas.decodeText(""), null, getChkDebito(), 60, true);
		uForm.addFormComponente(ByteToImageIcon.decodeXor(""), null, getChkCredito(), 60, true);
		uForm.addFormComponente(IncluiFreteOutrasDespesas.decodeText(""), null, getChkCreditoParcAdm(), 50, false);
		// Within each installment group the minimum field is added before the maximum; the
		// listeners reach these fields through their getters, not by position, so reordering rows
		// here changes only the display.
		uForm.addFormComponente(ByteToImageIcon.decodeXor(""), IncluiFreteOutrasDespesas.decodeText(""), getTextMinParcAdm(), 10, false);
		uForm.addFormComponente(ByteToImageIcon.decodeXor(""), IncluiFreteOutrasDespesas.decodeText(""), getTextMaxParcAdm(), 10, true);
		uForm.addFormComponente(ByteToImageIcon.decodeXor(""), null, getChkCreditoParcLojista(), 50, false);
		uForm.addFormComponente(IncluiFreteOutrasDespesas.decodeText(""), ByteToImageIcon.decodeXor(""), getTextMinParcLojista(), 10, false);
		uForm.addFormComponente(IncluiFreteOutrasDespesas.decodeText(""), ByteToImageIcon.decodeXor(""), getTextMaxParcLojista(), 10, true);
        uForm.addFormComponente(IncluiFreteOutrasDespesas.decodeText(""), null, getChkPix(), 60, true);
		uForm.addFormComponente(ByteToImageIcon.decodeXor(""), null, getChkVoucher(), 60, true);
        uForm.addFormComponente(IncluiFreteOutrasDespesas.decodeText(""), null, getChkCarteiraDigital(), 60, true);	

        return uForm;
    }

    /**
     * Second section with the print-on-device checkbox and the preferred-device combo; it calls
     * the same cached getters, so it adds the existing instances rather than new ones.
     */
    private UnicoForm getFormOutras(){
        
        UnicoForm uForm = new UnicoForm(ByteToImageIcon.decodeXor(""));

        uForm.addFormComponente(IncluiFreteOutrasDespesas.decodeText(""), null, getChkImprimirEquipamento(), 75, true);
		// This is the only row here added through the six-argument overload of addFormComponente,
		// with an extra true flag whose effect is defined by UnicoForm.
		uForm.addFormComponente(ByteToImageIcon.decodeXor(""), IncluiFreteOutrasDespesas.decodeText(""), getCbxPosIntegradoPreferencial(), 60, false, true);

        return uForm;
    }

    /**
     * The first call builds the checkbox and sets its text, and each later call returns that
     * cached object; the other getters follow the same pattern.
     */
    public UnicoCheckBox getChkImprimirEquipamento() {

        if (chkImprimirEquipamento == null) {

            chkImprimirEquipamento = new UnicoCheckBox(ByteToImageIcon.decodeXor(""));
			chkImprimirEquipamento.setText(IncluiFreteOutrasDespesas.decodeText(""));
        }

        return chkImprimirEquipamento;
    }

    public UnicoCheckBox getChkDebito() {

        if (chkDebito == null) {

            chkDebito = new UnicoCheckBox(ByteToImageIcon.decodeXor(""));
			chkDebito.setText(IncluiFreteOutrasDespesas.decodeText(""));
        }

        return chkDebito;
    }

    public UnicoCheckBox getChkCredito() {

        if (chkCredito == null) {

            chkCredito = new UnicoCheckBox(ByteToImageIcon.decodeXor(""));
			chkCredito.setText(IncluiFreteOutrasDespesas.decodeText(""));
            // On each change event the listener copies chkCredito's current selection to the
            // enabled state of both installment checkboxes. Because it runs only on change, those
            // checkboxes keep their initial enabled state until credit is first toggled, and
            // disabling them does not clear their selection.
            chkCredito.addChangeListener(evt -> {
                getChkCreditoParcAdm().setEnabled(chkCredito.isSelected());
                getChkCreditoParcLojista().setEnabled(chkCredito.isSelected());
            });
        }

        return chkCredito;
    }

    public UnicoCheckBox getChkCreditoParcAdm() {

        if (chkCreditoParcAdm == null) {

            chkCreditoParcAdm = new UnicoCheckBox(ByteToImageIcon.decodeXor(""));
			chkCreditoParcAdm.setText(IncluiFreteOutrasDespesas.decodeText(""));
            // Same mirroring one level down: both ParcAdm number fields are enabled exactly when
            // chkCreditoParcAdm is selected, decided only from this checkbox's own selection.
            chkCreditoParcAdm.addChangeListener(evt -> {
                getTextMinParcAdm().setEnabled(chkCreditoParcAdm.isSelected());
                getTextMaxParcAdm().setEnabled(chkCreditoParcAdm.isSelected());
            });
        }

        return chkCreditoParcAdm;
    }

    /**
     * No listener is attached here; the enabled state of this field is changed only by
     * chkCreditoParcAdm's listener.
     */
    public UnicoNumberField getTextMinParcAdm() {

        if (textMinParcAdm == null) {

            textMinParcAdm = new UnicoNumberField(ByteToImageIcon.decodeXor(""), IncluiFreteOutrasDespesas.decodeText(""));
        }

        return textMinParcAdm;
    }

    public UnicoNumberField getTextMaxParcAdm() {

        if (textMaxParcAdm == null) {

            textMaxParcAdm = new UnicoNumberField(ByteToImageIcon.decodeXor(""), IncluiFreteOutrasDespesas.decodeText(""));
        }

        return textMaxParcAdm;
    }

    public UnicoCheckBox getChkCreditoParcLojista() {

        if (chkCreditoParcLojista == null) {

            chkCreditoParcLojista = new UnicoCheckBox(ByteToImageIcon.decodeXor(""));
			chkCreditoParcLojista.setText(IncluiFreteOutrasDespesas.decodeText(""));
            // Mirrors the ParcAdm wiring for the ParcLojista pair, enabling the minimum and
            // maximum fields exactly when this checkbox is selected.
            chkCreditoParcLojista.addChangeListener(evt -> {
                getTextMinParcLojista().setEnabled(chkCreditoParcLojista.isSelected());
                getTextMaxParcLojista().setEnabled(chkCreditoParcLojista.isSelected());
            });
        }

        return chkCreditoParcLojista;
    }

    public UnicoNumberField getTextMinParcLojista() {

        if (textMinParcLojista == null) {

            textMinParcLojista = new UnicoNumberField(ByteToImageIcon.decodeXor(""), IncluiFreteOutrasDespesas.decodeText(""));
        }

        return textMinParcLojista;
    }

    public UnicoNumberField getTextMaxParcLojista() {

        if (textMaxParcLojista == null) {

            textMaxParcLojista = new UnicoNumberField(ByteToImageIcon.decodeXor(""), IncluiFreteOutrasDespesas.decodeText(""));
        }

        return textMaxParcLojista;
    }

    /**
     * The Pix, voucher and digital-wallet checkboxes have no listeners and change no other
     * control.
     */
    public UnicoCheckBox getChkPix() {

        if (chkPix == null) {

            chkPix = new UnicoCheckBox(ByteToImageIcon.decodeXor(""));
			chkPix.setText(IncluiFreteOutrasDespesas.decodeText(""));
        }

        return chkPix;
    }

    public UnicoCheckBox getChkVoucher() {

        if (chkVoucher == null) {

            chkVoucher = new UnicoCheckBox(ByteToImageIcon.decodeXor(""));
			chkVoucher.setText(IncluiFreteOutrasDespesas.decodeText(""));
        }

        return chkVoucher;
    }

    public UnicoCheckBox getChkCarteiraDigital() {

        if (chkCarteiraDigital == null) {

            chkCarteiraDigital = new UnicoCheckBox(ByteToImageIcon.decodeXor(""));
			chkCarteiraDigital.setText(IncluiFreteOutrasDespesas.decodeText(""));
        }

        return chkCarteiraDigital;
    }

    /**
     * No items are added to this combo anywhere in this class, so its choices must be supplied by
     * the code that uses the getter.
     */
    public UnicoComboBox getCbxPosIntegradoPreferencial() {

        if (cbxPosIntegradoPreferencial == null) {

            cbxPosIntegradoPreferencial = new UnicoComboBox("");
        }

        return cbxPosIntegradoPreferencial;
    }
}
