/*
 * Dialog in which the user picks a user from an autocomplete combo backed by UsuarioRN and types a
 * value. On OK the chosen value and user id are copied into plain fields before the superclass
 * closes the dialog, so the caller reads them through the getters afterwards. Until OK is pressed
 * both fields stay null.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;

import java.awt.Dimension;
import java.math.BigDecimal;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class LancamentoTransferenciaDialog extends UnicoDialog {

	private UnicoAutoCompletionComboBox comboUsuario;
	private UnicoNumberField txtValor;

	private BigDecimal valor;
	private Long idUsuario;

	public LancamentoTransferenciaDialog() {
		super(
				XorStringDecoderA.decryptWithFixedKey("")
				);
		
		// The preferred size is set before pack so that pack sizes the dialog to 300 by 120.
		setPreferredSize(new Dimension(300, 120));
		
		pack();
	}

	@Override
	protected JPanel criarContentPanel() {
		
		UnicoFormPanel painel = new UnicoFormPanel();

		UnicoForm form = new UnicoForm();

		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey("")
				, 
				XorStringDecoderA.decryptWithFixedKey("")
				, getComboUsuario(), 30, false,  true);
		
		form.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey("")
				, 
				XorStringDecoderA.decryptWithFixedKey("")
				, getTxtValor(), 20, false, true);
		
		painel.add(
				XorStringDecoderA.decryptWithFixedKey("")
				, form, true);

		return painel;
		
	}

	/**
	 * Public so callers can preset or read the combo; it is required, and its options come from
	 * UsuarioRN.
	 */
	public UnicoAutoCompletionComboBox getComboUsuario() {
		if (comboUsuario == null) {
			comboUsuario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboUsuario.setObrigatorio(true);
			comboUsuario.setRegraNegocio(UsuarioRN.getInstance());
		}
		return comboUsuario;
	}

	/**
	 * Created with 15 and 2 and marked required; the value is read as a BigDecimal in acaoOk.
	 */
	public UnicoNumberField getTxtValor() {
		if (txtValor == null) {
			txtValor = new UnicoNumberField(15, 2, 
					XorStringDecoderA.decryptWithFixedKey("")
					);
			txtValor.setObrigatorio(true);
		}
		return txtValor;
	}

	/**
	 * Values are copied before super.acaoOk, so they are already set even if the superclass throws
	 * and keeps the dialog open.
	 */
	@Override
	protected void acaoOk() throws UnicoMensagemUsuarioException {
		setValor(getTxtValor().getValor());
		setIdUsuario(getComboUsuario().getValorLong());
		super.acaoOk();
	}

	/**
	 * Null unless acaoOk has run.
	 */
	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public Long getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Long idUsuario) {
		this.idUsuario = idUsuario;
	}


}
