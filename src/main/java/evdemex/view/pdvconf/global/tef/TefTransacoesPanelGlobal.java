/*
 * Builds a settings panel holding one form of check boxes for payment options, two of which are
 * paired with a minimum and a maximum number field. The constructor asks getFormPagamentos for
 * that form, and that method calls every component getter in a fixed order, so all thirteen
 * components exist once construction returns. Each getter creates its component on first call and
 * caches it in a field, so the form and any outside caller that reads or sets an option work on
 * the same instance.
 */
package evdemex.view.pdvconf.global.tef;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import unnamed.XorStringDecoderA;

public class TefTransacoesPanelGlobal extends UnicoFormPanel<AbstractPojo> {

    /**
     * Every component field starts null and is filled only by its own getter, so code that needs a
     * component should go through the getter rather than read the field.
     */
    private UnicoCheckBox chkDebito;
    private UnicoCheckBox chkDebitoPreDatado;
    private UnicoCheckBox chkDebitoParcelado;
    private UnicoCheckBox chkCredito;
    private UnicoCheckBox chkCreditoParcAdm;
    private UnicoNumberField txtMaxParcAdm;
    private UnicoNumberField txtMinParcAdm;
    private UnicoCheckBox chkCreditoParcLojista;
    private UnicoNumberField txtMaxParcLojista;
    private UnicoNumberField txtMinParcLojista;
    private UnicoCheckBox chkPix;
    private UnicoCheckBox chkVoucher;
    private UnicoCheckBox chkCarteiraDigital;

    public TefTransacoesPanelGlobal() {
        super();
        
        // The panel receives exactly one form. If getFormPagamentos stopped calling a getter, that
        // component would only be created when some other caller first asked for it.
        add(XorStringDecoderA.decode(""), getFormPagamentos());
    }

    private UnicoForm getFormPagamentos() {

    	UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

        // The order of these calls is the order in which components are added to the form. The
        // last argument is true on each standalone check box, and false on the first two calls of
        // each three-call group, which ends with a true call on the maximum field.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkDebito(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkDebitoPreDatado(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkDebitoParcelado(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkCredito(), 60, true);
        // This check box and the two number fields after it use widths 50, 10 and 10 instead of
        // 60. The minimum field is added before the maximum even though the fields are declared
        // the other way round, so only this call order decides the layout.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkCreditoParcAdm(), 50, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMinParcAdm(), 10, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMaxParcAdm(), 10, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkCreditoParcLojista(), 50, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMinParcLojista(), 10, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMaxParcLojista(), 10, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkPix(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkVoucher(), 60, true);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getChkCarteiraDigital(), 60, true);
        
        return form;
        
    }

	/**
	 * The null check builds the check box once, from two decoded strings, and returns that same
	 * object on every later call. All the check box getters below follow this pattern.
	 */
	public UnicoCheckBox getChkDebito() {
		if (chkDebito == null) {
			chkDebito = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkDebito;
	}
	
	public UnicoCheckBox getChkDebitoPreDatado() {
		if (chkDebitoPreDatado == null) {
			chkDebitoPreDatado = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkDebitoPreDatado;
	}
	
	public UnicoCheckBox getChkDebitoParcelado() {
		if (chkDebitoParcelado == null) {
			chkDebitoParcelado = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkDebitoParcelado;
	}
	
	public UnicoCheckBox getChkCredito() {
		if (chkCredito == null) {
			chkCredito = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkCredito;
	}
	
	public UnicoCheckBox getChkCreditoParcAdm() {
		if (chkCreditoParcAdm == null) {
			chkCreditoParcAdm = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkCreditoParcAdm;
	}

	public UnicoNumberField getTxtMinParcAdm() {
		if (txtMinParcAdm == null) {
			// Number fields take an empty literal as their first argument and a decoded string as
			// their second, while the check boxes decode both arguments.
			txtMinParcAdm = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtMinParcAdm;
	}

	public UnicoNumberField getTxtMaxParcAdm() {
		if (txtMaxParcAdm == null) {
			txtMaxParcAdm = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtMaxParcAdm;
	}

	public UnicoCheckBox getChkCreditoParcLojista() {
		if (chkCreditoParcLojista == null) {
			chkCreditoParcLojista = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkCreditoParcLojista;
	}

	public UnicoNumberField getTxtMinParcLojista() {
		if (txtMinParcLojista == null) {
			txtMinParcLojista = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtMinParcLojista;
	}

	public UnicoNumberField getTxtMaxParcLojista() {
		if (txtMaxParcLojista == null) {
			txtMaxParcLojista = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtMaxParcLojista;
	}
	
	/**
	 * These getters are public, so code outside the panel reads each option's state from the same
	 * cached instance the form displays.
	 */
	public UnicoCheckBox getChkPix() {
		if (chkPix == null) {
			chkPix = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkPix;
	}
	
	public UnicoCheckBox getChkVoucher() {
		if (chkVoucher == null) {
			chkVoucher = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkVoucher;
	}
	
	public UnicoCheckBox getChkCarteiraDigital() {
		if (chkCarteiraDigital == null) {
			chkCarteiraDigital = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkCarteiraDigital;
	}
	
}
