/*
 * Dialog for editing one extra field's description, type and mask, with a read-only hint for the
 * chosen type. Each type change goes through the combo's item listener, which enables or disables
 * the mask field, clears it when disabled and refreshes the hint. The constructor runs the same
 * step once after loading its arguments. Row, size and required controls are laid out only when
 * isConfiguradorExtra is true, which it is not in this class. gravarObjeto checks the input, and
 * getDescricaoCampo, getTipoCampoExtra and getMascaraCampo read the edited values back.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoExtra;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaConfigurarCampoExtra extends UnicoDialog {

	public static final long serialVersionUID = 6735766921655772548L;

	private UnicoTextField txtDescricao;
	
	private UnicoEnumComboBox<TipoCampoExtra> comboTipoCampoExtra;
	
	private UnicoTextField txtMascara;
	
	private UnicoTextField txtDica;
	
	private UnicoComboBox comboLinha;
	
	private UnicoCheckBox chkObrigatorio;
	
	private UnicoNumberField txtTamanho;

	public JanelaConfigurarCampoExtra(String descricaoCampo, TipoCampoExtra tipoCampo, String mascaraCampo) {
		super(XorStringDecoderA.decode(""));

		this.getTxtDescricao().setValor(descricaoCampo);
		this.getComboTipoCampoExtra().setValor(tipoCampo);
		this.getTxtMascara().setValor(mascaraCampo);
		
		// Runs after all three values are set, so a mask passed together with, say, DATA is
		// cleared at once. The hint also matches the initial type even if setting the combo raised
		// no item event.
		this.configuraCampoMascaraPorTipoCampo();
	}

	private UnicoEnumComboBox<TipoCampoExtra> getComboTipoCampoExtra() {
		if ( this.comboTipoCampoExtra == null ) {
			this.comboTipoCampoExtra = new UnicoEnumComboBox<TipoCampoExtra>(TipoCampoExtra.class, XorStringDecoderA.decode(""));
			// Runs on each selection change so the mask state and hint follow the chosen type.
			this.comboTipoCampoExtra.addItemListener((e)-> {
				configuraCampoMascaraPorTipoCampo();
			});
		}
		return this.comboTipoCampoExtra;
	}

	private void configuraCampoMascaraPorTipoCampo() {
		TipoCampoExtra tipoCampoExtra = (TipoCampoExtra) getComboTipoCampoExtra().getValor();
		
		// The mask is editable for every type except INTEIRO, CHECBOX, DATA and DATA_HORA; a null
		// type leaves it enabled, since all four equals checks are false.
		this.getTxtMascara().setEnabled(! 
			( TipoCampoExtra.INTEIRO.equals(tipoCampoExtra) || TipoCampoExtra.CHECBOX.equals(tipoCampoExtra) || TipoCampoExtra.DATA.equals(tipoCampoExtra) || TipoCampoExtra.DATA_HORA.equals(tipoCampoExtra) )
		);
		
		// Clearing the disabled field keeps getMascaraCampo from returning a mask left over for a
		// type that does not take one.
		if ( !this.getTxtMascara().isEnabled() ) {
			this.getTxtMascara().setValor(null);
		}
		
		this.getTxtDica().setValor(getDica(tipoCampoExtra));
	}

	private String getDica(TipoCampoExtra tipoCampo) {
		if ( tipoCampo != null ){
			// COMBO and MULTIPLA_SELECAO share one hint.
			if ( tipoCampo.equals(TipoCampoExtra.COMBO) || tipoCampo.equals(TipoCampoExtra.MULTIPLA_SELECAO) )
				return XorStringDecoderA.decode("");
			else if ( tipoCampo.equals(TipoCampoExtra.MASCARA) )
				return XorStringDecoderA.decode("");
			else if ( tipoCampo.equals(TipoCampoExtra.NUMERO) )
				return XorStringDecoderA.decode("");
			else if ( tipoCampo.equals(TipoCampoExtra.TEXTO) )
				return XorStringDecoderA.decode("");
		}
		// A null type, or any type not tested above such as DATA, gets an empty hint.
		return "";
	}

	public String getDescricaoCampo() {
		return this.getTxtDescricao().getValorString();
	}
	
	public String getMascaraCampo() {
		return this.getTxtMascara().getValorString();
	}
	
	public TipoCampoExtra getTipoCampoExtra() {
		return (TipoCampoExtra) this.getComboTipoCampoExtra().getValor();
	}

	private UnicoTextField getTxtMascara() {
		if ( this.txtMascara == null ) {
			this.txtMascara = new UnicoTextField(50000, XorStringDecoderA.decode(""));
		}
		return this.txtMascara;
	}

	public UnicoTextField getTxtDescricao() {
		if ( this.txtDescricao == null ) {
			this.txtDescricao = new UnicoTextField(20, XorStringDecoderA.decode(""));
			this.txtDescricao.setObrigatorio(true);
		}
		return this.txtDescricao;
	}
	
	private UnicoTextField getTxtDica() {
		if ( this.txtDica == null ) {
			this.txtDica = new UnicoTextField(2056, XorStringDecoderA.decode(""));
			// Display only: the user cannot edit it, and focus traversal skips it.
			this.txtDica.setEditable(false);
			this.txtDica.setFocusable(false);
		}
		return this.txtDica;
	}
	
	public UnicoCheckBox getChkObrigatorio() {
		if ( this.chkObrigatorio == null ) {
			this.chkObrigatorio = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return this.chkObrigatorio;
	}
	
	public UnicoComboBox getComboLinha() {
		if ( this.comboLinha == null ) {
			this.comboLinha = new UnicoComboBox(XorStringDecoderA.decode(""));
		}
		return this.comboLinha;
	}
	
	public UnicoNumberField getTxtTamanho() {
		if ( this.txtTamanho == null ) {
			this.txtTamanho = new UnicoNumberField("",XorStringDecoderA.decode(""));
			this.txtTamanho.setRetornarNullSeBranco(true);
		}
		return this.txtTamanho;
	}

	/**
	 * Appends the 1-based row numbers 1 to totalLinhas to the combo, after any items already
	 * there; setLinha(3, 5), for example, adds 1, 2, 3, 4 and 5.
	 */
	public void setLinha(int linhaAtual, int totalLinhas) {
		for (int contador = 1; contador <= totalLinhas; ++contador) {
			getComboLinha().addItem(contador);
		}

		// Converts the 1-based row to a 0-based index: row 3 selects index 2, which holds the item
		// 3.
		getComboLinha().setSelectedIndex(linhaAtual-1);
	}
	
	protected JPanel criarContentPanel() {
		UnicoForm formBusca = new UnicoForm("");
		
		formBusca.addFormComponente("", XorStringDecoderA.decode(""), this.getTxtDescricao(), 30, true);
		formBusca.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboTipoCampoExtra(), 30, true);
		formBusca.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtMascara(), 60, true);
		formBusca.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtDica(), 70, true);
		
		// False in this class, so only a subclass that returns true gets the row, size and
		// required controls.
		if ( this.isConfiguradorExtra() ) {
			formBusca.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getComboLinha(), 8, false);
			formBusca.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtTamanho(), 8, false);
			
			formBusca.addFormComponente(XorStringDecoderA.decode(""), "", this.getChkObrigatorio(), 30, true);
		}

		return formBusca;
	}

	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		this.getTxtDescricao().validar();
		
		// MASCARA is the only type whose mask is required; an empty or null mask is rejected, and
		// focus moves to the mask field.
		if ( TipoCampoExtra.MASCARA.equals(this.getComboTipoCampoExtra().getValor()) && Util.stringNullOrEmpty(this.getTxtMascara().getValorString()) ) {
			UtilDesktop.setFocoNoComponente(this.getTxtMascara());
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		
		// Description validity is checked after the mask rule, so when both fail the mask error is
		// the one shown.
		if ( ! this.getTxtDescricao().isValido() ) {
			UtilDesktop.setFocoNoComponente(this.getTxtDescricao());
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}

	public boolean isConfiguradorExtra() {
		return false;
	}

}
