/*
 * Builds a form panel of check boxes and numeric fields split into three sections, which the
 * constructor adds in a fixed order. Each section builder places components it gets from lazy
 * getters. The form therefore shows the same instance that outside code later reads or sets
 * through the matching public getter. Every component is created on the first call to its getter
 * and kept in its field, and no other code here assigns those fields. Because the constructor
 * builds all three sections, every getter has already run once by the time construction returns.
 */
package evdemex.view.pdvconf.local.tef;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

/**
 * The panel is typed on AbstractPojo, but nothing here binds a component to a pojo property;
 * values are reached only through the getters.
 */
public class TefTransacoesPanelLocal  extends UnicoFormPanel<AbstractPojo>{

	/**
	 * Sits alone in the first section, apart from the per-type switches in the payment section.
	 */
	private UnicoCheckBox chkUsarConfiguracoesGlobal;
	
	private UnicoCheckBox chkDebito;
	private UnicoCheckBox chkDebitoPreDatado;
	private UnicoCheckBox chkDebitoParcelado;
	private UnicoCheckBox chkCredito;
	
	/**
	 * The administered-installment check box and its two numeric limits are laid out together in
	 * the payment section.
	 */
	private UnicoCheckBox chkCreditoParcAdm;
	private UnicoNumberField txtMaxParcAdm;
	private UnicoNumberField txtMinParcAdm;
	
	/**
	 * Mirrors the administered-installment trio with its own check box and minimum and maximum
	 * fields.
	 */
	private UnicoCheckBox chkCreditoParcLojista;
	private UnicoNumberField txtMaxParcLojista;
	private UnicoNumberField txtMinParcLojista;
	
	private UnicoCheckBox chkPix;
	private UnicoCheckBox chkVoucher;
	private UnicoCheckBox chkCarteiraDigital;
	
	private UnicoCheckBox chkAdministrativo;
	private UnicoCheckBox chkEstorno;
	private UnicoCheckBox chkReimpressao;
	
	
	/**
	 * The order of the three add calls sets the order of the sections: general first, then
	 * payments, then administrative.
	 */
	public TefTransacoesPanelLocal() {
		
		// Building the section here also triggers the getter, so the check box exists once
		// construction ends.
		add(XorStringDecoderA.decryptWithFixedKey(""),getFormGeral(),true);
		add(XorStringDecoderA.decryptWithFixedKey(""),getFormPagamentos(),true);
		add(XorStringDecoderA.decryptWithFixedKey(""),getFormAdministrativo(),true);
	}

	
	/**
	 * Creates a new form on every call, but the check box inside is the single cached instance.
	 */
	private UnicoForm getFormGeral(){
		
		UnicoForm form = new UnicoForm();
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkUsarConfiguracoesGlobal(), 50, true);
		
		return form;
		
	}
	
	/**
	 * Unlike the general form, this one and the administrative form pass a decoded string to the
	 * UnicoForm constructor.
	 */
	private UnicoForm getFormPagamentos(){
		
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 	null,  getChkDebito(), 				60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 	null,  getChkDebitoPreDatado(), 	60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 	null,  getChkDebitoParcelado(), 	60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 	null,  getChkCredito(), 			60, true);
		
		
		// Each of the two installment groups passes false for its check box and its minimum field
		// and true for its maximum field. The single-item rows all pass true, so keep this pattern
		// when adding to a group.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 	null, 							getChkCreditoParcAdm(), 50, false);
		// These numeric fields take a second decoded string where the check box rows pass null.
		// Here the minimum field is added before the maximum, which reverses the order of the
		// field declarations.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 	getTxtMinParcAdm(), 10, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 	getTxtMaxParcAdm(), 10, true);
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 	null, 							getChkCreditoParcLojista(), 	50, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 	getTxtMinParcLojista(), 		10, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 	getTxtMaxParcLojista(), 		10, true);
		
		
		// Instant-payment, voucher and digital-wallet switches close the section, each on a row
		// that passes true.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 			null,  getChkPix(), 			60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 	null,  getChkVoucher(), 		60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 	null,  getChkCarteiraDigital(), 60, true);
		
		
		return form;
		
	}

	/**
	 * Holds the three switches for non-sale operations. The builder is called last, so this
	 * section comes after payments.
	 */
	private UnicoForm getFormAdministrativo(){
		
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkAdministrativo(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 	  						 null, getChkEstorno(),	60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), 	null, getChkReimpressao(), 60, true);
		
		return form;
		
	}
	
	/**
	 * Lazy getter: it creates the check box once from two decoded strings and returns that same
	 * object on later calls. The form and any caller therefore share state.
	 */
	public UnicoCheckBox getChkUsarConfiguracoesGlobal() {
		if (chkUsarConfiguracoesGlobal == null){
			chkUsarConfiguracoesGlobal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkUsarConfiguracoesGlobal;
	}
	
	
	public UnicoCheckBox getChkDebito() {
		if (chkDebito == null){
			chkDebito = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkDebito;
	}


	public UnicoCheckBox getChkDebitoPreDatado() {
		if (chkDebitoPreDatado == null){
			chkDebitoPreDatado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkDebitoPreDatado;
	}


	public UnicoCheckBox getChkDebitoParcelado() {
		if (chkDebitoParcelado == null){
			chkDebitoParcelado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkDebitoParcelado;
	}


	public UnicoCheckBox getChkCredito() {
		if (chkCredito == null){
			chkCredito = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkCredito;
	}


	public UnicoCheckBox getChkCreditoParcAdm() {
		if (chkCreditoParcAdm == null){
			chkCreditoParcAdm = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkCreditoParcAdm;
	}


	/**
	 * Same lazy pattern for a numeric field. The first constructor argument is a literal rather
	 * than a decoded string.
	 */
	public UnicoNumberField getTxtMinParcAdm() {
		if (txtMinParcAdm == null){
			txtMinParcAdm = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtMinParcAdm;
	}


	public UnicoNumberField getTxtMaxParcAdm() {
		if (txtMaxParcAdm == null){
			txtMaxParcAdm = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtMaxParcAdm;
	}


	/**
	 * Created once and then cached, like the other getters, so a change made through this
	 * reference shows in the placed form.
	 */
	public UnicoCheckBox getChkCreditoParcLojista() {
		if (chkCreditoParcLojista == null){
			chkCreditoParcLojista = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkCreditoParcLojista;
	}


	/**
	 * The returned instance is the one placed beside the lojista check box in the payment form.
	 */
	public UnicoNumberField getTxtMinParcLojista() {
		if (txtMinParcLojista == null){
			txtMinParcLojista = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtMinParcLojista;
	}


	public UnicoNumberField getTxtMaxParcLojista() {
		if (txtMaxParcLojista == null){
			txtMaxParcLojista = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtMaxParcLojista;
	}


	/**
	 * The first call comes from the payment-form builder during construction; later calls return
	 * that same box.
	 */
	public UnicoCheckBox getChkPix() {
		if (chkPix == null){
			chkPix = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkPix;
	}

	public UnicoCheckBox getChkVoucher() {
		if (chkVoucher == null){
			chkVoucher = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkVoucher;
	}


	public UnicoCheckBox getChkCarteiraDigital() {
		if (chkCarteiraDigital == null){
			chkCarteiraDigital = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkCarteiraDigital;
	}


	/**
	 * Shared with the administrative form, which places it first in that section.
	 */
	public UnicoCheckBox getChkAdministrativo() {
		if (chkAdministrativo == null){
			chkAdministrativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkAdministrativo;
	}


	public UnicoCheckBox getChkEstorno() {
		if (chkEstorno == null){
			chkEstorno = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkEstorno;
	}


	/**
	 * The last of the lazy getters. Like the others, it never replaces an instance once one is
	 * created.
	 */
	public UnicoCheckBox getChkReimpressao() {
		if (chkReimpressao == null){
			chkReimpressao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkReimpressao;
	}
	
	
	
}
