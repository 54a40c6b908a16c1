/*
 * Builds a tab of check printer settings holding a single form. The form contains three radio
 * buttons registered in one button group, a combo box with nine fixed entries, and a text field
 * checked by SerialVerifier. The constructor adds the form through the inherited add method, and
 * getForm calls each widget getter, so every widget exists after construction. Each getter caches
 * its component in a field and returns that instance on later calls.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Componentes.SerialVerifier;
import Sistema.RN.InicializaImpressoraNaoFiscal;
import Sistema.RN.Operacao.VendeItem;

import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.DefaultComboBoxModel;

public class ImpressoraChequesAba extends Aba {

    private UnicoForm form;
    private UnicoRadioButton rdChequeNenhum;
    private UnicoRadioButton rdChequeEcf;
    private UnicoRadioButton rdChequePertoCheck;
    private UnicoComboBox cmbPortaSerialCheque;
    private UnicoTextField textConfigSerialCheque;

    public ImpressoraChequesAba() {
        super(InicializaImpressoraNaoFiscal.decodeXorString(""));
        add(VendeItem.unscrambleText(""), getForm(), true);
    }

    public UnicoForm getForm() {
        if (form == null) {
            form = new UnicoForm();
            // The group is created inside the null check, so it is built only once, together with
            // the form. The three radios are registered in it before the group itself is added to
            // the form as one component at width 60.
            final UnicoButtonGroup styleGroup = new UnicoButtonGroup();
            styleGroup.addRadioButton(InicializaImpressoraNaoFiscal.decodeXorString(""), getRdChequeNenhum(), 20, false, false);
            styleGroup.addRadioButton(VendeItem.unscrambleText(""), getRdChequeEcf(), 30, false, false);
            styleGroup.addRadioButton(InicializaImpressoraNaoFiscal.decodeXorString(""), getRdChequePertoCheck(), 20, false, false);
            // This call uses an overload with a single boolean, while the two calls below pass
            // two.
            form.addFormComponente(VendeItem.unscrambleText(""), InicializaImpressoraNaoFiscal.decodeXorString(""), styleGroup, 60, true);
            form.addFormComponente(VendeItem.unscrambleText(""), InicializaImpressoraNaoFiscal.decodeXorString(""), getCmbPortaSerialCheque(), 15, false, true);
            form.addFormComponente(VendeItem.unscrambleText(""), InicializaImpressoraNaoFiscal.decodeXorString(""), getTextConfigSerialCheque(), 60, false, false);
        }
        return form;
    }

    public UnicoRadioButton getRdChequeNenhum() {
        if (rdChequeNenhum == null) {
            // Each radio is created with an empty string and then given its visible label through
            // setText; the other two radios follow the same steps.
            rdChequeNenhum = new UnicoRadioButton("");
            rdChequeNenhum.setText(VendeItem.unscrambleText(""));
        }
        return rdChequeNenhum;
    }

    public UnicoRadioButton getRdChequeEcf() {
        if (rdChequeEcf == null) {
            rdChequeEcf = new UnicoRadioButton("");
            rdChequeEcf.setText(InicializaImpressoraNaoFiscal.decodeXorString(""));
        }
        return rdChequeEcf;
    }

    public UnicoRadioButton getRdChequePertoCheck() {
        if (rdChequePertoCheck == null) {
            rdChequePertoCheck = new UnicoRadioButton("");
            rdChequePertoCheck.setText(VendeItem.unscrambleText(""));
        }
        return rdChequePertoCheck;
    }

    public UnicoComboBox getCmbPortaSerialCheque() {
        if (cmbPortaSerialCheque == null) {
            cmbPortaSerialCheque = new UnicoComboBox("");
            // The model is replaced by a DefaultComboBoxModel over nine decoded entries, which
            // makes the first entry the initial selection. Any code that reads or sets the port by
            // index relies on this order.
            cmbPortaSerialCheque.setModel(new DefaultComboBoxModel<>(new String[]{InicializaImpressoraNaoFiscal.decodeXorString(""), VendeItem.unscrambleText(""), InicializaImpressoraNaoFiscal.decodeXorString(""), VendeItem.unscrambleText(""), InicializaImpressoraNaoFiscal.decodeXorString(""), VendeItem.unscrambleText(""), InicializaImpressoraNaoFiscal.decodeXorString(""), VendeItem.unscrambleText(""), InicializaImpressoraNaoFiscal.decodeXorString("")}));
        }
        return cmbPortaSerialCheque;
    }

    public UnicoTextField getTextConfigSerialCheque() {
        if (textConfigSerialCheque == null) {
            textConfigSerialCheque = new UnicoTextField("");
            // The limit of 40 and the SerialVerifier are set only when the field is first created,
            // so later calls return the field with both already in place.
            textConfigSerialCheque.setTamanhoMaximo(40);
            textConfigSerialCheque.setInputVerifier(new SerialVerifier());
        }
        return textConfigSerialCheque;
    }

}
