/*
 * Groups checkboxes and number and text fields into two forms, which the constructor adds in
 * order: a general form with thirteen rows, then a payment form with four checkboxes. Each control
 * is created lazily by its public getter and cached in its field. The constructor's form builders
 * call every getter, so all fields are non-null once construction ends, and other code reads and
 * sets the values through those getters. The only link between controls is a listener that makes
 * the price field's enabled flag follow the product-without-weight supervisor checkbox.
 */
package evdemex.view.pdvconf.global.aplicativo;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class AplicativoAtendimentoPanelGlobal extends UnicoFormPanel {
	
	/**
	 * Each field stays null until its getter first runs. Apart from the listener lambda, which
	 * runs only after its checkbox field is set, the code reads these fields only inside their own
	 * getters.
	 */
	private UnicoCheckBox chkExibirTelaInicial;
	private UnicoCheckBox chkIncluirComanda;
	private UnicoCheckBox chkUtilizarApenasComanda;
	private UnicoCheckBox chkFLV;
	private UnicoCheckBox chkIdentificacao;
	private UnicoCheckBox chkDigitarCodigo;
	private UnicoTextField txtNomeTeclaConsulta;	
	private UnicoNumberField txtTimeout;
	private UnicoNumberField txtPercTolerancia;
	private UnicoCheckBox chkCartaoCredito;
	private UnicoCheckBox chkCartaoDebito;
	private UnicoCheckBox chkCarteiraDigital;
	private UnicoCheckBox chkMultiplicarProduto;
	private UnicoCheckBox chkPix;
	private UnicoCheckBox chkSolicitarSupervisorAutomaticamente;
	private UnicoCheckBox chkSolicitarSupervisorProdutoSemPeso;
	private UnicoNumberField txtSupervisorProdutoSemPesoPreco;
	

	public AplicativoAtendimentoPanelGlobal() {
		super();
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormPagamento(), true);
	}

	/**
	 * Builds a new form on every call but reuses the cached controls; the constructor is its only
	 * caller.
	 */
	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkExibirTelaInicial(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkIdentificacao(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkIncluirComanda(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkUtilizarApenasComanda(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkDigitarCodigo(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkMultiplicarProduto(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSolicitarSupervisorAutomaticamente(), 70, true);
		// Unlike most rows, this one passes false as the last argument. The next row adds the
		// price field that this checkbox's listener enables and disables. The same false value
		// appears for chkFLV, which is likewise followed by a row with a field.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkSolicitarSupervisorProdutoSemPeso(), 50, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtSupervisorProdutoSemPesoPreco(), 15, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkFLV(), 50, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeTeclaConsulta(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPercTolerancia(), 15, true);			 
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTimeout(), 10, true);
		return form;
	}

	/**
	 * Holds the four payment checkboxes, each added with width argument 60 and a trailing true.
	 */
	private UnicoForm getFormPagamento() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkCartaoCredito(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkCartaoDebito(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkPix(), 60, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkCarteiraDigital(), 60, true);
		return form;
	}

	/**
	 * Lazy getter: it creates the checkbox on the first call and returns the cached instance after
	 * that. All the checkbox getters below follow this pattern.
	 */
	public UnicoCheckBox getChkIncluirComanda() {
		if (this.chkIncluirComanda == null) {
			this.chkIncluirComanda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return this.chkIncluirComanda;
	}

	public UnicoCheckBox getChkUtilizarApenasComanda() {
		if (this.chkUtilizarApenasComanda == null) {
			this.chkUtilizarApenasComanda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return this.chkUtilizarApenasComanda;
	}

	public UnicoCheckBox getChkFLV() {
		if (this.chkFLV == null) {
			this.chkFLV = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return this.chkFLV;
	}
	
	public UnicoCheckBox getChkIdentificacao() {
		if (this.chkIdentificacao == null) {
			this.chkIdentificacao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return this.chkIdentificacao;
	}
	
	public UnicoCheckBox getChkDigitarCodigo() {
		if (this.chkDigitarCodigo == null) {
			this.chkDigitarCodigo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return this.chkDigitarCodigo;
	}
	public UnicoCheckBox getChkCartaoCredito() {
		if (this.chkCartaoCredito == null) {
			this.chkCartaoCredito = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return this.chkCartaoCredito;
	}
	
	public UnicoCheckBox getChkCartaoDebito() {
		if (this.chkCartaoDebito == null) {
			this.chkCartaoDebito = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return this.chkCartaoDebito;
	}
	
	public UnicoCheckBox getChkCarteiraDigital() {
		if (this.chkCarteiraDigital == null) {
			this.chkCarteiraDigital = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return this.chkCarteiraDigital;
	}
	
	public UnicoCheckBox getChkMultiplicarProduto() {
		if (this.chkMultiplicarProduto == null) {
			this.chkMultiplicarProduto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return this.chkMultiplicarProduto;
	}
	
	public UnicoCheckBox getChkPix() {
		if (this.chkPix == null) {
			this.chkPix = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return this.chkPix;
	}
	
	public UnicoCheckBox getChkExibirTelaInicial() {
		if (this.chkExibirTelaInicial == null) {
			this.chkExibirTelaInicial = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");			
		}
		return this.chkExibirTelaInicial;
	}

	/**
	 * Uses the same lazy pattern for the panel's only text field. Nothing in this class reads its
	 * content.
	 */
	public UnicoTextField getTxtNomeTeclaConsulta() {
		if (this.txtNomeTeclaConsulta == null) {
			this.txtNomeTeclaConsulta = new UnicoTextField(64, "");
		}
		return this.txtNomeTeclaConsulta;
	}
	
	/**
	 * Unlike the other two number fields, this one gets no setComportamentoAtual call, and its
	 * second constructor argument comes from the decoder instead of a literal.
	 */
	public UnicoNumberField getTxtTimeout() {
		if (this.txtTimeout == null) {
			this.txtTimeout = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.txtTimeout;
	}
	
	public UnicoNumberField getTxtPercTolerancia() {
		if (this.txtPercTolerancia == null) {
			this.txtPercTolerancia = new UnicoNumberField("", "");
			// The same setComportamentoAtual(2) is applied to txtSupervisorProdutoSemPesoPreco
			// below.
			this.txtPercTolerancia.setComportamentoAtual(2);
		}
		return this.txtPercTolerancia;
	}
	
	public UnicoCheckBox getChkSolicitarSupervisorAutomaticamente() {
		if (this.chkSolicitarSupervisorAutomaticamente == null) {
			this.chkSolicitarSupervisorAutomaticamente = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
		}
		return this.chkSolicitarSupervisorAutomaticamente;
	}
	
	public UnicoCheckBox getChkSolicitarSupervisorProdutoSemPeso() {
		if (this.chkSolicitarSupervisorProdutoSemPeso == null) {
			this.chkSolicitarSupervisorProdutoSemPeso = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
			// On each change event, the listener sets the price field's enabled flag to the
			// checkbox's isSelected value: checked enables the field, unchecked disables it. It
			// reaches the field through the getter, so it still works if the field hasn't been
			// built yet. Nothing here sets the flag when the checkbox is created; the flag changes
			// only when a change event fires.
			this.chkSolicitarSupervisorProdutoSemPeso.addChangeListener(e -> {
				getTxtSupervisorProdutoSemPesoPreco().setEnabled(chkSolicitarSupervisorProdutoSemPeso.isSelected());
			});
		}
		return this.chkSolicitarSupervisorProdutoSemPeso;
	}
	
	public UnicoNumberField getTxtSupervisorProdutoSemPesoPreco() {
		if (this.txtSupervisorProdutoSemPesoPreco == null) {
			// This is first created when getFormGeral adds the row just after the supervisor
			// checkbox, or earlier if the listener above fires first.
			this.txtSupervisorProdutoSemPesoPreco = new UnicoNumberField("", "");
			this.txtSupervisorProdutoSemPesoPreco.setComportamentoAtual(2);
		}
		return this.txtSupervisorProdutoSemPesoPreco;
	}
}
