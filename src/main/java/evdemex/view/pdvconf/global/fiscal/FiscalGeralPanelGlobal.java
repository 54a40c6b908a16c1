/*
 * Form panel of general fiscal options: six checkboxes and one combo box, each stored in a field.
 * The constructor calls getFormGeral, which pulls every control through its getter and adds it to
 * a single form. The getters create a control only while its field is still null, so the instance
 * placed in the form is the same one returned to outside code that loads or saves the settings.
 * Because the form is built in the constructor, every field is filled by the time construction
 * ends.
 */
package evdemex.view.pdvconf.global.fiscal;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.StringDecoder;

public class FiscalGeralPanelGlobal extends UnicoFormPanel {
	
	private UnicoCheckBox chkAutorizarNfceOurSatLocal;
	private UnicoCheckBox chkUsarIpComoNumeroPdv;
	private UnicoCheckBox chkEnviarComprovantePorEmail;
	private UnicoCheckBox chkNaoValidarPrazoCancelamentoVenda;
	private UnicoComboBox cmbComprovanteCliente;
	private UnicoCheckBox chkImprimirValorLiquido;
	private UnicoCheckBox chkImprimirComprovanteCancelamentoVenda;
	
	public FiscalGeralPanelGlobal() {
		super.add(StringDecoder.decode(""), getFormGeral(), true);
	}
	
	
	/**
	 * The order of these calls sets the order of the controls in the form, and it differs from the
	 * field declarations: the net-value checkbox comes fourth, ahead of the cancellation-deadline
	 * checkbox.
	 */
	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(StringDecoder.decode(""), null, getChkAutorizarNfceOurSatLocal(), 45, true);
		form.addFormComponente(StringDecoder.decode(""), null, getChkUsarIpComoNumeroPdv(), 45, true);
		form.addFormComponente(StringDecoder.decode(""), null, getChkEnviarComprovantePorEmail(), 45, true);
		form.addFormComponente(StringDecoder.decode(""), null, getChkImprimirValorLiquido(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), null, getChkNaoValidarPrazoCancelamentoVenda(), 45, true);
		form.addFormComponente(StringDecoder.decode(""), null, getChkImprimirComprovanteCancelamentoVenda(), 50, true);
		// The combo box is added last. It is the only control here given a second decoded label
		// argument instead of null.
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCmbComprovanteCliente(), 35, true);
		return form;
	}


	/**
	 * Each getter follows the same pattern. The first call creates the control and caches it, and
	 * later calls return that same object.
	 */
	public UnicoCheckBox getChkAutorizarNfceOurSatLocal() {
		if (chkAutorizarNfceOurSatLocal == null) {
			chkAutorizarNfceOurSatLocal = new UnicoCheckBox(StringDecoder.decode(""), "");
		}
		return chkAutorizarNfceOurSatLocal;
	}
	
	public UnicoCheckBox getChkUsarIpComoNumeroPdv() {
        if (chkUsarIpComoNumeroPdv == null) {
            chkUsarIpComoNumeroPdv = new UnicoCheckBox(StringDecoder.decode(""), "");
        }
        return chkUsarIpComoNumeroPdv;
    }
	
	public UnicoCheckBox getChkEnviarComprovantePorEmail() {
        if (chkEnviarComprovantePorEmail == null) {
            chkEnviarComprovantePorEmail = new UnicoCheckBox(StringDecoder.decode(""), "");
        }
        return chkEnviarComprovantePorEmail;
    }
	
	public UnicoCheckBox getChkNaoValidarPrazoCancelamentoVenda() {
        if (chkNaoValidarPrazoCancelamentoVenda == null) {
            chkNaoValidarPrazoCancelamentoVenda = new UnicoCheckBox(StringDecoder.decode(""), "");
        }
        return chkNaoValidarPrazoCancelamentoVenda;
    }
	
	public UnicoComboBox getCmbComprovanteCliente() {
        if (cmbComprovanteCliente == null) {
            // The two items are added inside the null guard, so they are added only on creation.
            // Calling the getter again, as the form and outside code both do, never duplicates
            // them, and the list stays at exactly two entries.
            cmbComprovanteCliente = new UnicoComboBox(StringDecoder.decode(""));
            cmbComprovanteCliente.addItem(StringDecoder.decode(""));
            cmbComprovanteCliente.addItem(StringDecoder.decode(""));
        }
        return cmbComprovanteCliente;
    }

    public UnicoCheckBox getChkImprimirValorLiquido() {
        if (chkImprimirValorLiquido == null) {
            chkImprimirValorLiquido = new UnicoCheckBox(StringDecoder.decode(""), "");
        }
        return chkImprimirValorLiquido;
    }
    
    public UnicoCheckBox getChkImprimirComprovanteCancelamentoVenda() {
        if (chkImprimirComprovanteCancelamentoVenda == null) {
            chkImprimirComprovanteCancelamentoVenda = new UnicoCheckBox(StringDecoder.decode(""), "");
        }
        return chkImprimirComprovanteCancelamentoVenda;
    }
	
}
