/*
 * Builds the edit form for a ProducaoMascara: a code field, a description field, a combo of
 * TipoProducaoMascara values, a mask field and a bold, left-aligned label, all in one UnicoForm.
 * The constructor runs initComponente, which makes the first call to each lazy getter. Each getter
 * creates its component once and returns that same instance on every later call. populaView lets
 * the superclass handle the object first and then restyles the label.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.producao.TipoProducaoMascara;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMascara;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Font;

import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class ProducaoMascaraView extends UnicoFormPanel<ProducaoMascara> {

	private UnicoTextField txtCodigo;
	private UnicoTextField txtDescricao;
	private UnicoEnumComboBox<TipoProducaoMascara> comboTipo;
	private UnicoTextField txtMascara;
	private UnicoLabel label;

	public ProducaoMascaraView() {
		super();
		initComponente();
	}

	private void initComponente() {
		// Each getter called here runs for the first time, so this is where every component field
		// is created.
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCodigo(), 16, true);
		form.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getTxtDescricao(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipo(), 25, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMascara(), 50, true);
		// The spacer label is built inline and not kept in a field, so nothing else in the class
		// can reach it.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, new UnicoLabel(""), 0, 0, false, false); //spacer
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getLabel(), 300, 0, false, true);
		add(form);
	}

	/**
	 * Runs the superclass population first, then applies bold font and left alignment again on
	 * every call, so the label keeps its style however often the view is filled.
	 */
	@Override
	public void populaView(ProducaoMascara objeto) throws UnicoMensagemUsuarioException {
		super.populaView(objeto);
		// label.getFont() reads the field directly. It is non-null here because getLabel() on the
		// same line is evaluated first, and initComponente has already created it. Font name and
		// size are kept; only the style changes to bold.
		getLabel().setFont(new Font(label.getFont().getFontName(), Font.BOLD, label.getFont().getSize()));
		getLabel().setHorizontalAlignment(SwingConstants.LEFT);
	}

	/**
	 * txtCodigo is the only field handed to setComponenteSequenciador, and the null check limits
	 * that call to the first creation.
	 */
	private UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			setComponenteSequenciador(txtCodigo);
		}
		return txtCodigo;
	}

	private UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtDescricao;
	}

	private UnicoEnumComboBox<TipoProducaoMascara> getComboTipo() {
		if (comboTipo == null) {
			comboTipo = new UnicoEnumComboBox<TipoProducaoMascara>(TipoProducaoMascara.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboTipo;
	}

	private UnicoLabel getLabel() {
		if (label == null) {
			label = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return label;
	}

	/**
	 * The mask field is the only one in this view flagged with setObrigatorio(true).
	 */
	private UnicoTextField getTxtMascara() {
		if (txtMascara == null) {
			txtMascara = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtMascara.setObrigatorio(true);
		}
		return txtMascara;
	}

}
