/*
 * Builds the form for importing operations from a file: a file path with a chooser button,
 * encoding and PDV fields, an ISS combo, three option checkboxes, and a three-way grouping choice
 * that switches between a period filter and a COO number field. Each component is created on the
 * first call to its getter and reused afterwards, so initComponentes, resetaCampos and the
 * radio-group callback all act on the same instances. Picking the period radio enables the filter
 * and fills its empty dates from the loaded file's period. Picking COO enables the number field.
 * resetaCampos puts every field back to its starting choice.
 */
package evdemex.view.importacao;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.modulo.notafiscal.ww.ImportarXmlNfeView;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.StringDecoder;

public class ImportacaoAtoCotepeOperacoesView extends ImportacaoAtoCotepeView {
	
	private UnicoComboBox comboDescontoSubTotalIncideIss;
	private ImportarXmlNfeView panelCritica;
	private UnicoCheckBox chkAssociarPorReferencia;
	private UnicoCheckBox chkGerarCodigoProdutoNaoCadastrado;
	private UnicoCheckBox chkAtualizarCupomDivergente;
	private UnicoPeriodoComponente filtroPeriodo;
	private UnicoNumberField coo;
	private UnicoButtonGroup buttonGroupAgrupamento;
	private UnicoRadioButton radNenhum;
	private UnicoRadioButton radPeriodo;
	private UnicoRadioButton radCoo;

	@Override
	protected void initComponentes() {
		UnicoForm panelImportacao = new UnicoForm("");
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getTextArquivoTDM(), 75, false); //$NON-NLS-1$
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""), null, this.getBotaoEscolheTDM(), 15, true);
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), //$NON-NLS-1$
				this.getComboEncode(), 15, false);
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getTextPdv(), 10, false); //$NON-NLS-1$
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""),
				StringDecoder.decryptWithFixedKey(""), this.getComboDescontoSubTotalIncideIss(), 18, true);
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getChkAssociarPorReferencia(), 30,
				false); //$NON-NLS-1$
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getChkGerarCodigoProdutoNaoCadastrado(), 30, true); //$NON-NLS-1$
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getChkAtualizarCupomDivergente(), //$NON-NLS-1$
				30, true);
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""), "", this.getButtonGroupAgrupamento(), 100, true); //$NON-NLS-1$
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getFiltroPeriodo(), 50, false);
		panelImportacao.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getCoo(), 10, true);
		// All fields go into panelImportacao before it is added, and packAllForms runs only after
		// every add call, so it lays out the complete set of forms.
		this.add(StringDecoder.decryptWithFixedKey(""), panelImportacao, true);
		this.add(StringDecoder.decryptWithFixedKey(""), this.getInfoArquivo(), true); //$NON-NLS-1$
		this.add(StringDecoder.decryptWithFixedKey(""), this.getPanelArquivos(), true); //$NON-NLS-1$
		this.packAllForms();
	}
	
	/**
	 * Built on the first call and returned unchanged on every later call.
	 */
	protected ImportarXmlNfeView getPanelCritica() {
		if (this.panelCritica == null) {
			this.panelCritica = new ImportarXmlNfeView();
		}
		return this.panelCritica;
	}
	
	/**
	 * Holds three fixed items; resetaCampos picks index 0, so the first item is the default
	 * choice.
	 */
	protected UnicoComboBox getComboDescontoSubTotalIncideIss() {
		if (this.comboDescontoSubTotalIncideIss == null) {
			this.comboDescontoSubTotalIncideIss = new UnicoComboBox(""); //$NON-NLS-1$
			this.comboDescontoSubTotalIncideIss.addItem(StringDecoder.decryptWithFixedKey(""));
			this.comboDescontoSubTotalIncideIss
					.addItem(StringDecoder.decryptWithFixedKey(""));
			this.comboDescontoSubTotalIncideIss.addItem(StringDecoder.decryptWithFixedKey(""));
		}
		return this.comboDescontoSubTotalIncideIss;
	}
	
	public UnicoCheckBox getChkAssociarPorReferencia() {
		if (this.chkAssociarPorReferencia == null) {
			this.chkAssociarPorReferencia = new UnicoCheckBox("", //$NON-NLS-1$
					StringDecoder.decryptWithFixedKey(""));
		}

		return this.chkAssociarPorReferencia;
	}

	public UnicoCheckBox getChkGerarCodigoProdutoNaoCadastrado() {
		if (this.chkGerarCodigoProdutoNaoCadastrado == null) {
			this.chkGerarCodigoProdutoNaoCadastrado = new UnicoCheckBox("", //$NON-NLS-1$
					StringDecoder.decryptWithFixedKey(""));
		}

		return this.chkGerarCodigoProdutoNaoCadastrado;
	}

	public UnicoCheckBox getChkAtualizarCupomDivergente() {
		if (this.chkAtualizarCupomDivergente == null) {
			this.chkAtualizarCupomDivergente = new UnicoCheckBox("", StringDecoder.decryptWithFixedKey("")); //$NON-NLS-1$
			// The listener acts only when the box has just become checked; unchecking it asks for
			// nothing.
			this.chkAtualizarCupomDivergente.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent itemEvent) {
					// The question dialog returns 0 for the first button. Any other answer,
					// including closing the dialog, unticks the box again, so it stays checked
					// only after an explicit confirmation.
					if (chkAtualizarCupomDivergente.isSelected()) {
						String mensagem = StringDecoder.decryptWithFixedKey(""); //$NON-NLS-1$
						// mantém a marcação somente se o usuário confirmar
						if (MensagemSistema.showMensagemPerguntaYESNO(mensagem,
								StringDecoder.decryptWithFixedKey("")) == 0) { //$NON-NLS-1$
							chkAtualizarCupomDivergente.setSelected(true);
						} else {
							chkAtualizarCupomDivergente.setSelected(false);
						}
					}
				}
			});
		}

		return this.chkAtualizarCupomDivergente;
	}

	public UnicoPeriodoComponente getFiltroPeriodo() {
		if (this.filtroPeriodo == null) {
			this.filtroPeriodo = new UnicoPeriodoComponente();
			// Starts disabled because radNenhum starts selected; only selecionaRadio turns it on,
			// when the period radio is chosen.
			this.filtroPeriodo.setEnabled(false);
		}

		return this.filtroPeriodo;
	}

	public UnicoNumberField getCoo() {
		if (this.coo == null) {
			this.coo = new UnicoNumberField("", ""); //$NON-NLS-1$
			// Default value is 0 and the field stays disabled until the COO radio is chosen.
			// resetaCampos later clears it with setValor(null), not back to 0.
			this.coo.setValorDefault(0);
			this.coo.setEnabled(false);
		}

		return this.coo;
	}
	
	private UnicoRadioButton getRadNenhum() {
		if (this.radNenhum == null){
			this.radNenhum = new UnicoRadioButton(""); //$NON-NLS-1$
			this.radNenhum.setText(""); //$NON-NLS-1$
			// Selected at creation so the group's starting state agrees with the disabled period
			// filter and COO field.
			this.radNenhum.setSelected(true);
		}
		return this.radNenhum;
	}
	
	private UnicoRadioButton getRadPeriodo() {
		if (this.radPeriodo == null){
			this.radPeriodo = new UnicoRadioButton(""); //$NON-NLS-1$
			this.radPeriodo.setText(StringDecoder.decryptWithFixedKey("")); //$NON-NLS-1$
		}
		return this.radPeriodo;
	}
	
	private UnicoRadioButton getRadCoo() {
		if (this.radCoo == null){
			this.radCoo = new UnicoRadioButton(""); //$NON-NLS-1$
			this.radCoo.setText(StringDecoder.decryptWithFixedKey("")); //$NON-NLS-1$
		}
		return this.radCoo;
	}
	
	public UnicoButtonGroup getButtonGroupAgrupamento() {
		if (this.buttonGroupAgrupamento == null){
			this.buttonGroupAgrupamento = new UnicoButtonGroup(StringDecoder.decryptWithFixedKey("")) {  //$NON-NLS-1$
				@Override
				protected void selecionaRadio(UnicoRadioButton radioButton) {
					// True only when the period radio is chosen, a file path has been typed, and
					// getPeriodoArquivo holds both dates. If any one of these is missing, the
					// filter dates are cleared below.
					boolean podePreencherPeriodo = radioButton == getRadPeriodo()
							&& !Util.stringNullOrEmpty(getTextArquivoTDM().getValorString())
							&& getPeriodoArquivo().getDataInicial() != null
							&& getPeriodoArquivo().getDataFinal() != null;
					getFiltroPeriodo().setEnabled(radioButton == getRadPeriodo());
					// When the flag is true, a date the user already typed is kept and only an
					// empty one is taken from the file. Example: the file period runs from A to B,
					// and the filter has start C and no end. The filter becomes C to B. Choosing
					// another radio makes the flag false, so both dates are set to null.
					getFiltroPeriodo().setDataInicial(podePreencherPeriodo
							? getFiltroPeriodo().getDataInicial() == null ? getPeriodoArquivo().getDataInicial()
									: getFiltroPeriodo().getDataInicial()
							: null);
					getFiltroPeriodo().setDataFinal(podePreencherPeriodo
							? getFiltroPeriodo().getDataFinal() == null ? getPeriodoArquivo().getDataFinal()
									: getFiltroPeriodo().getDataFinal()
							: null);
					
					// Enabling depends only on the chosen radio, so switching from COO to another
					// choice disables the field but leaves any number typed in it.
					getCoo().setEnabled(radioButton == getRadCoo());
				}
			};
			// The radios are added in display order, and the group callback above handles each
			// selection.
			this.buttonGroupAgrupamento.addRadioButton(StringDecoder.decryptWithFixedKey(""), getRadNenhum(), 15, false); //$NON-NLS-1$
			this.buttonGroupAgrupamento.addRadioButton(StringDecoder.decryptWithFixedKey(""), getRadPeriodo(), 15, false); //$NON-NLS-1$
			this.buttonGroupAgrupamento.addRadioButton(StringDecoder.decryptWithFixedKey(""), getRadCoo(), 15, false); //$NON-NLS-1$
		}
		return this.buttonGroupAgrupamento;
	}
	
	/**
	 * Clears values and sets the radios directly. It does not itself disable the period filter or
	 * the COO field; it only empties them with limparFormComponents and setValor(null).
	 */
	@Override
	protected void resetaCampos() {
		this.getTextArquivoTDM().setText(""); //$NON-NLS-1$
		this.getComboEncode().setSelectedIndex(0);
		this.getTextPdv().setText(""); //$NON-NLS-1$
		this.getComboDescontoSubTotalIncideIss().setSelectedIndex(0);
		this.getChkAssociarPorReferencia().setSelected(false);
		this.getChkGerarCodigoProdutoNaoCadastrado().setSelected(false);
		this.getChkAtualizarCupomDivergente().setSelected(false);
		this.getRadNenhum().setSelected(true);
		this.getRadPeriodo().setSelected(false);
		this.getRadCoo().setSelected(false);
		this.getFiltroPeriodo().limparFormComponents();
		this.getCoo().setValor(null);
	}
}
