/*
 * Form panel that shows an operation's details in non-focusable fields and collects a required
 * text in a multi-row area. initComponents lays out the fields in one UnicoForm and adds it as the
 * panel's content; each field comes from a getter that creates it on first use. setOperacao then
 * copies the operation's PDV, COO, CCF, start time, net value, type description and customer name
 * into those fields. The text area is the only component not made non-focusable and the only one
 * with a public getter, so callers can read what was typed.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class ConfirmaCancelamentoOperacaoView extends UnicoFormPanel {

	public static final long serialVersionUID = -8226530843913072668L;

	private UnicoNumberField textPdv;
	private UnicoNumberField textCoo;
	private UnicoNumberField textCcf;
	private UnicoTextField textTipoOperacao;
	private UnicoTextField textCliente;
	private UnicoTextField textDataHoraEmissao;
	private UnicoNumberField textValorLiquido;
	private UnicoTextArea textHistorico;
		
	public ConfirmaCancelamentoOperacaoView() {
		initComponents();
	}

	/**
	 * All fields are placed through their getters, so they exist before setOperacao is called.
	 */
	protected void initComponents() {
		UnicoForm forma;
		
		forma = new UnicoForm();
		forma.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextPdv(), 15, false, false);
		forma.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextCoo(), 15, false, false);
		forma.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextCcf(), 15, false, true);
		forma.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextDataHoraEmissao(), 20, false, false);
		forma.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextValorLiquido(), 15, false, false);
		forma.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextTipoOperacao(), 15, false, true);
		forma.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTextCliente(), 60, false, true);
		forma.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextHistorico(), 70, 3, false, true);

		setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), forma, true);
	}

	public void setOperacao(Operacao operacao) {
		// The PDV, COO and CCF values are wrapped in new BigDecimal instances before being handed
		// to the number fields; the net value is passed without conversion.
		this.getTextPdv().setValor(new BigDecimal(operacao.getPdv()));
		this.getTextCoo().setValor(new BigDecimal(operacao.getCoo()));
		this.getTextCcf().setValor(new BigDecimal(operacao.getCcfgnf()));
		// The start time is turned into text with Util.formataDataHora before it is displayed.
		this.getTextDataHoraEmissao().setValor(Util.formataDataHora(operacao.getHoraInicial(), XorStringDecoderA.decryptWithFixedKey("")));
		this.getTextValorLiquido().setValor(operacao.getValorLiquido());
		// Without a type, the field is left untouched rather than cleared.
		if (operacao.getTipo() != null) {
			this.getTextTipoOperacao().setText(operacao.getTipo().getDescricao());
		}
		// The customer code is resolved to an entity on every call. If no entity is found, the
		// customer field keeps its current text.
		Entidade c = EntidadeRN.getInstance().buscarPorCodigo(operacao.getCliente());
		if(c != null) {
			this.getTextCliente().setText(c.getNome());
		}
	}
	
	/**
	 * Each field getter creates its field once and makes it non-focusable, so the user cannot tab
	 * into these display-only values.
	 */
	private UnicoNumberField getTextPdv() {
		if(textPdv == null) {
			textPdv = new UnicoNumberField("", "");
			textPdv.setFocusable(false);
		}
		return textPdv;
	}
	
	private UnicoNumberField getTextCoo() {
		if(textCoo == null) {
			textCoo = new UnicoNumberField("", "");
			textCoo.setFocusable(false);
		}
		return textCoo;
	}
	
	private UnicoNumberField getTextCcf() {
		if(textCcf == null) {
			textCcf = new UnicoNumberField("", "");
			textCcf.setFocusable(false);
		}
		return textCcf;
	}
	
	private UnicoTextField getTextDataHoraEmissao() {
		if(textDataHoraEmissao == null) {
			textDataHoraEmissao = new UnicoTextField(30, "");
			textDataHoraEmissao.setFocusable(false);
		}
		return textDataHoraEmissao;
	}
	
	private UnicoNumberField getTextValorLiquido() {
		if(textValorLiquido == null) {
			textValorLiquido = new UnicoNumberField("", "");
			textValorLiquido.setComportamentoAtual(0);
			textValorLiquido.setFocusable(false);
		}
		return textValorLiquido;
	}
	
	private UnicoTextField getTextCliente() {
		if(textCliente == null) {
			textCliente = new UnicoTextField(100, "");
			textCliente.setFocusable(false);
		}
		return textCliente;
	}
	private UnicoTextField getTextTipoOperacao() {
		if(textTipoOperacao == null) {
			textTipoOperacao= new UnicoTextField(100, "");
			textTipoOperacao.setFocusable(false);
		}
		return textTipoOperacao;
	}
	
	/**
	 * Unlike the other fields, this one is public, focusable and marked as required.
	 */
	public UnicoTextArea getTextHistorico() {
		if (this.textHistorico == null) {
			this.textHistorico = new UnicoTextArea("", 3, 60);
			this.textHistorico.setObrigatorio(true);
		}
		return this.textHistorico;
	}
}
