/*
 * Builds the certificate and printing form placed in the first tab of FiscalAbaLocal. It holds a
 * certificate picker whose entries come from CertificadoRN, a type combo limited to two
 * TipoCertificadoNfe values, path, password and alias fields, a browse button, a validation
 * checkbox and a three-option layout combo. Each component is lazily created and cached, and the
 * constructor builds the form, so all fields exist after construction. Values are read and written
 * through the getters.
 */
package evdemex.view.pdvconf.local.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoCertificadoNfe;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class FiscalNfcePanelLocal extends UnicoFormPanel {

	private UnicoAutoCompletionComboBox cmbCertificadoA1;
	private UnicoEnumComboBox<TipoCertificadoNfe> cmbTipoCertificado;
	private UnicoTextField txtCaminho;
	private UnicoTextField txtAlias;
	private UnicoPasswordField txtSenha;
	private UnicoButton btnCertificado;
	private UnicoCheckBox chkValidarNumero;
	private UnicoComboBox cmbLayoutDanfe;

	public FiscalNfcePanelLocal() {
		add(XorStringDecoderA.decode(""), getFormGeral(), true);
	}
	
	/**
	 * Each call wraps the same cached components in a new form, so it should run only once, as the
	 * constructor does. A second form would take the components away from the first.
	 */
	public UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm("");
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbCertificadoA1(), 60, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbTipoCertificado(), 25, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCaminho(), 80, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnCertificado(), 17, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtSenha(), 25, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAlias(), 80, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), null, getChkValidarNumero(), 20, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCmbLayoutDanfe(), 30, true);

		return form;
	}
	
	/**
	 * The listener is a callback, so CertificadoRN is queried only when the combo asks for its
	 * items, not when the combo is created here.
	 */
	public UnicoAutoCompletionComboBox getCmbCertificadoA1() {
		if(cmbCertificadoA1 == null) {
			cmbCertificadoA1 = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			this.cmbCertificadoA1.setCarregarComboboxListener(()-> CertificadoRN.getInstance().getComboPreferencias());
		}
		return cmbCertificadoA1;
	}
	
	/**
	 * removeAllItems clears whatever the enum combo was filled with, and then only A3 and MSCAPI
	 * are added back. Other TipoCertificadoNfe values cannot be chosen here, and A3 becomes item 0
	 * and the first entry shown.
	 */
	public UnicoEnumComboBox<TipoCertificadoNfe> getCmbTipoCertificado(){
		if(cmbTipoCertificado == null) {
			cmbTipoCertificado = new UnicoEnumComboBox<>(TipoCertificadoNfe.class, XorStringDecoderA.decode(""));
			cmbTipoCertificado.removeAllItems();
			cmbTipoCertificado.addItem(TipoCertificadoNfe.A3);
			cmbTipoCertificado.addItem(TipoCertificadoNfe.MSCAPI);
		}
		return cmbTipoCertificado;
	}
	
	public UnicoTextField getTxtCaminho() {
		if(txtCaminho == null) {
			txtCaminho = new UnicoTextField(512, XorStringDecoderA.decode(""));
		}
		return txtCaminho;
	}
	
	/**
	 * Disabled at creation, so the user cannot type in this field. Its content can only be set
	 * from code through this getter.
	 */
	public UnicoTextField getTxtAlias() {
		if(txtAlias == null) {
			txtAlias = new UnicoTextField(512, XorStringDecoderA.decode(""));
			txtAlias.setEnabled(false);
		}
		return txtAlias;
	}

	public UnicoPasswordField getTxtSenha() {
		if(txtSenha == null) {
			txtSenha = new UnicoPasswordField(56, XorStringDecoderA.decode(""));
		}
		return txtSenha;
	}

	public UnicoButton getBtnCertificado() {
		if(this.btnCertificado == null) {
			this.btnCertificado = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
		}
		return btnCertificado;
	}
	
	public UnicoCheckBox getChkValidarNumero() {
		if(this.chkValidarNumero == null) {
			this.chkValidarNumero = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return this.chkValidarNumero;
	}
	
	/**
	 * Three decoded entries in a fixed order. Positions 0 to 2 follow this insertion order, which
	 * any code that uses the selected index depends on.
	 */
	public UnicoComboBox getCmbLayoutDanfe() {
		if(this.cmbLayoutDanfe == null) {
			this.cmbLayoutDanfe = new UnicoComboBox("");
			this.cmbLayoutDanfe.addItem(XorStringDecoderA.decode(""));
			this.cmbLayoutDanfe.addItem(XorStringDecoderA.decode(""));
			this.cmbLayoutDanfe.addItem(XorStringDecoderA.decode(""));
		}
		return this.cmbLayoutDanfe;
	}

}
