/*
 * Builds the parameter window for a receipts-by-period report and turns the chosen filters into
 * one call to RecebimentoPorPeriodoRelatorio.getRelatorio. Each input widget is created lazily by
 * its getter and cached in a field, so getFormPanelParametros, the listeners and executar all work
 * on the same instances. getFormPanelParametros lays the widgets out in two forms. executar
 * validates the settlement period and the fiscal document number, reads every widget, and passes
 * the values on. Listeners tie widgets together: the grouping radio group enables the report-type
 * combo only for the client grouping, and the report-type combo clears and disables three
 * checkboxes when SINTETICO is chosen.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.relatorio.RecebimentoPorPeriodoRelatorio;
import br.telnerio.commons.modulo.financeiro.relatorio.TipoOperacaoRecebimentoPeriodo;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Overrides getFormPanelParametros and executar from JanelaRelatorio2. The Remessa returned by
 * executar is the one built by getRelatorio, with getSaidaRelatorio supplying the output argument.
 */
public class RecebimentoPorPeriodoView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 39004930215653069L;

	/**
	 * Every widget field stays null until its getter first runs. Code here always goes through the
	 * getters, and new code should too, so that it gets the same created and configured instance.
	 */
	private UnicoEscolhaEmpresaFilial comboFilial;
	private UnicoPeriodoComponente editPeriodoBaixa;
	private UnicoPromptTextFieldEntidade editCliente;
	private UnicoPromptTextFieldEntidade editVendedor;
	/**
	 * Its selecionaRadio override drives the enabled state and the value of comboTipoRelatorio.
	 */
	private UnicoButtonGroup agrupamentoRadioGroup;
	private UnicoRadioButton radModeloDocFiscal;
	private UnicoRadioButton radSemAgrupamento;
	private UnicoRadioButton radCliente;
	private UnicoEnumButtonGroup<TipoOperacaoRecebimentoPeriodo> operacoesRadioGroup;
	private UnicoAutoCompletionComboBox comboTipoDocumento;
	private UnicoCheckBox checkImprimirMeios;
	private UnicoTextField txtDocumentoFinanceiro;
	private UnicoTextField txtDocumentoFiscal;
	private UnicoTextField txtModeloDocFiscal;
	private UnicoCheckBox checkAgruparDocumentos;
	private UnicoCheckBox checkNomeUsuarioMovimento;
	/**
	 * A multi-select list of current accounts. executar turns its checked items into the
	 * idsContaCorrente list.
	 */
	private UnicoCheckBoxListComboBox<ContaCorrente> comboContaCorrente;
	private UnicoAutoCompletionComboBox comboUsuario;
	private UnicoEscolhaEmpresaFilial comboFilialBaixa;
	private UnicoComboBox comboTipoAutomatico;
	private UnicoEnumComboBox<TipoRelatorio> comboTipoRelatorio;


	public RecebimentoPorPeriodoView() {
		super(null, XorStringDecoderA.decode(""), true);
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {

		// Raw generic type, returned as UnicoFormPanel<?> to match the overridden signature.
		final UnicoFormPanel unicoFormPanel = new UnicoFormPanel<>();

		// The first form holds the search filters: the branch, the document type and numbers, the
		// client, the salesperson and the operation type.
		final UnicoForm formPesquisa = new UnicoForm(XorStringDecoderA.decode(""));
		formPesquisa.addFormComponente(XorStringDecoderA.decode(""), null, getComboFilial(), 0, true);
		formPesquisa.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoDocumento(), 36, true);
		formPesquisa.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDocumentoFiscal(), 20, false);
		formPesquisa.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtModeloDocFiscal(), 20, true);
		formPesquisa.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDocumentoFinanceiro(), 20, true);
		formPesquisa.addFormComponente(XorStringDecoderA.decode(""), "", getEditCliente(), 18, false);
		// The client picker and its display text are added as two components, one after the other.
		// The same pattern is used for the salesperson below.
		formPesquisa.addFormComponente(XorStringDecoderA.decode(""), null, getEditCliente().getTextDisplay(), 40, true);
		formPesquisa.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditVendedor(), 18, false);
		formPesquisa.addFormComponente(XorStringDecoderA.decode(""), null, getEditVendedor().getTextDisplay(), 40, true);
		formPesquisa.addFormComponente(XorStringDecoderA.decode(""), "", getOperacoesRadioGroup(), 25, true, true);

		// The second form holds the settlement-side filters and the output options, including the
		// grouping radios and the report type that depend on each other.
		final UnicoForm formTipoMovimento = new UnicoForm(XorStringDecoderA.decode(""));
		formTipoMovimento.addFormComponente(XorStringDecoderA.decode(""), null, getComboFilialBaixa(), 0, true);
		formTipoMovimento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboUsuario(), 50, true);
		formTipoMovimento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodoBaixa(), 50, true);
		formTipoMovimento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboContaCorrente(), 50, true);
		formTipoMovimento.addFormComponente(XorStringDecoderA.decode(""), "", getCheckImprimirMeios(), 40, true);
		formTipoMovimento.addFormComponente(XorStringDecoderA.decode(""), "", getCheckAgruparDocumentos(), 40, true);
		formTipoMovimento.addFormComponente(XorStringDecoderA.decode(""), "", getCheckNomeUsuarioMovimento(), 40, true);
		formTipoMovimento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoAutomatico(), 50, true);
		formTipoMovimento.addFormComponente(XorStringDecoderA.decode(""), "", getAgrupamentoRadioGroup(), 25, true, true);
		formTipoMovimento.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoRelatorio(), 50, true);

		// Both forms go into the panel in this order, so the search form comes before the
		// settlement form.
		unicoFormPanel.add(XorStringDecoderA.decode(""), formPesquisa, true);
		unicoFormPanel.add(XorStringDecoderA.decode(""), formTipoMovimento, true);

		return unicoFormPanel;
	}

	/**
	 * Entries are supplied by the UsuarioRN singleton. executar reads the selected entry's id
	 * through getValorLong.
	 */
	public UnicoAutoCompletionComboBox getComboUsuario() {
		if (comboUsuario == null) {
			comboUsuario = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 21);
			comboUsuario.setRegraNegocio(UsuarioRN.getInstance());
		}
		return comboUsuario;
	}

	/**
	 * Holds three fixed entries. executar passes getSelectedIndex as tipoAutomacao, so the
	 * position of each addItem call is what the report receives: the first entry gives 0 and the
	 * third gives 2. Reordering these calls changes the report's input.
	 */
	public UnicoComboBox getComboTipoAutomatico() {
		if (comboTipoAutomatico == null) {
			comboTipoAutomatico = new UnicoComboBox(XorStringDecoderA.decode(""));
			comboTipoAutomatico.addItem(XorStringDecoderA.decode(""));
			comboTipoAutomatico.addItem(XorStringDecoderA.decode(""));
			comboTipoAutomatico.addItem(XorStringDecoderA.decode(""));
		}

		return comboTipoAutomatico;
	}

	public UnicoEnumComboBox<TipoRelatorio> getComboTipoRelatorio() {
		if (comboTipoRelatorio == null) {
			comboTipoRelatorio = new UnicoEnumComboBox<>(TipoRelatorio.class, XorStringDecoderA.decode(""));

			// Only SELECTED events are handled, so a change of selection runs this logic once and
			// not also for the DESELECTED event of the old value.
			comboTipoRelatorio.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent evento) {
					if (evento.getStateChange() == ItemEvent.SELECTED) {
						// With SINTETICO, the three detail checkboxes are unticked and locked.
						// With any other value they are only re-enabled and stay unticked, so the
						// user has to tick them again.
						if (comboTipoRelatorio.getValor().equals(TipoRelatorio.SINTETICO)) {
							getCheckImprimirMeios().setSelected(false);
							getCheckImprimirMeios().setEnabled(false);
							getCheckAgruparDocumentos().setSelected(false);
							getCheckAgruparDocumentos().setEnabled(false);
							getCheckNomeUsuarioMovimento().setSelected(false);
							getCheckNomeUsuarioMovimento().setEnabled(false);
						} else {
							getCheckImprimirMeios().setEnabled(true);
							getCheckAgruparDocumentos().setEnabled(true);
							getCheckNomeUsuarioMovimento().setEnabled(true);
						}
					}
				}
			});
			// Starts disabled. Only selecionaRadio in getAgrupamentoRadioGroup enables it, and
			// only when the client grouping radio is chosen.
			comboTipoRelatorio.setEnabled(false);
		}
		return comboTipoRelatorio;
	}

	/**
	 * Branch chooser for the search filter. Its getFiliais result becomes the filiais argument.
	 */
	public UnicoEscolhaEmpresaFilial getComboFilial() {
		if (comboFilial == null) {
			comboFilial = new UnicoEscolhaEmpresaFilial();
		}
		return comboFilial;
	}
	
	/**
	 * A separate branch chooser for the settlement side. Its getFiliais result is passed as
	 * filiaisBaixa, independent of comboFilial.
	 */
	public UnicoEscolhaEmpresaFilial getComboFilialBaixa() {
		if(comboFilialBaixa == null) {
			comboFilialBaixa = new UnicoEscolhaEmpresaFilial();
		}
		return comboFilialBaixa;
	}

	/**
	 * The period defaults to the current month's start and end dates from DataHoraFactory.
	 * executar validates it before reading the dates.
	 */
	public UnicoPeriodoComponente getEditPeriodoBaixa() {
		if (editPeriodoBaixa == null) {
			editPeriodoBaixa = new UnicoPeriodoComponente();
			editPeriodoBaixa.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodoBaixa.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodoBaixa;
	}

	/**
	 * Restricted to TipoEntidade.CLIENTE. Its getValor entity is passed as the client filter.
	 */
	public UnicoPromptTextFieldEntidade getEditCliente() {
		if (editCliente == null) {
			editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return editCliente;
	}

	/**
	 * Uses TipoEntidade.REPRESENTANTE. Its value is read inline in the getRelatorio call.
	 */
	public UnicoPromptTextFieldEntidade getEditVendedor() {
		if (editVendedor == null) {
			editVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
		}
		return editVendedor;
	}

	public UnicoRadioButton getRadModeloDocFiscal() {
		if (radModeloDocFiscal == null) {
			radModeloDocFiscal = new UnicoRadioButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return radModeloDocFiscal;
	}

	/**
	 * Selected at creation through setSelected, not through selecionaRadio. The report-type combo
	 * therefore keeps the disabled state it was given when it was built.
	 */
	public UnicoRadioButton getRadSemAgrupamento() {
		if (radSemAgrupamento == null) {
			radSemAgrupamento = new UnicoRadioButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			radSemAgrupamento.setSelected(true);
		}
		return radSemAgrupamento;
	}

	public UnicoRadioButton getRadCliente() {
		if (radCliente == null) {
			radCliente = new UnicoRadioButton("", "");
		}
		return radCliente;
	}

	public UnicoButtonGroup getAgrupamentoRadioGroup() {
		if (agrupamentoRadioGroup == null) {
			// Anonymous subclass so every radio choice also updates the report-type combo. The
			// radios are compared by reference, which works because each getter returns its cached
			// instance.
			agrupamentoRadioGroup = new UnicoButtonGroup(XorStringDecoderA.decode("")) {
				@Override
				protected void selecionaRadio(UnicoRadioButton radio) {
					super.selecionaRadio(radio);
					// Any grouping other than client forces ANALITICO before the combo is locked.
					// Leaving the client grouping therefore never leaves SINTETICO selected in a
					// combo the user can no longer change.
					if (radio != getRadCliente()) {
						getComboTipoRelatorio().setValor(TipoRelatorio.ANALITICO);
					}
					getComboTipoRelatorio().setEnabled(radio == getRadCliente());
				}
			};
			agrupamentoRadioGroup.addRadioButton(XorStringDecoderA.decode(""), getRadSemAgrupamento(), 25, false);
			agrupamentoRadioGroup.addRadioButton(XorStringDecoderA.decode(""), getRadCliente(), 25, false);
			agrupamentoRadioGroup.addRadioButton(XorStringDecoderA.decode(""), getRadModeloDocFiscal(), 25, false);
		}
		return agrupamentoRadioGroup;
	}

	/**
	 * TODAS is set as the default and applied at once, so getValor has a value even if the user
	 * never touches the group.
	 */
	public UnicoEnumButtonGroup<TipoOperacaoRecebimentoPeriodo> getOperacoesRadioGroup() {
		if (operacoesRadioGroup == null) {
			operacoesRadioGroup = new UnicoEnumButtonGroup<>(XorStringDecoderA.decode(""),
					TipoOperacaoRecebimentoPeriodo.class);
			operacoesRadioGroup.setValorDefault(TipoOperacaoRecebimentoPeriodo.TODAS);
			operacoesRadioGroup.aplicaValorDefault();
		}
		return operacoesRadioGroup;
	}

	public UnicoAutoCompletionComboBox getComboTipoDocumento() {
		if (comboTipoDocumento == null) {
			// Anonymous subclass that silently rejects any item whose text starts with the given
			// prefix, so the previous selection stays. A null item still reaches the superclass.
			comboTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null) {
				@Override
				public void setSelectedItem(Object item) {
					if (item != null && item.toString().startsWith(XorStringDecoderA.decode(""))) {
						return;
					}
					super.setSelectedItem(item);
				}
			};
			comboTipoDocumento.setRenderer(new ItemRender());
			// The loader builds the list in display order: a null-id entry, six fixed entries with
			// negative ids (-15 is listed before -14), a second null-id entry, then the receivable
			// document types. executar reads the selected id through getValorLong, so a negative
			// id reaches the report as tipoDocumento.
			comboTipoDocumento.setCarregarComboboxListener(() -> {
				UnicoComboboxControler controler = new UnicoComboboxControler();
				controler.add(new ItemComboBox(null, XorStringDecoderA.decode("")));
				controler.add(new ItemComboBox(-1L, XorStringDecoderA.decode("")));
				controler.add(new ItemComboBox(-2L, XorStringDecoderA.decode("")));
				controler.add(new ItemComboBox(-3L, XorStringDecoderA.decode("")));
				controler.add(new ItemComboBox(-15L, XorStringDecoderA.decode("")));
				controler.add(new ItemComboBox(-14L, XorStringDecoderA.decode("")));
				controler.add(new ItemComboBox(-16L, XorStringDecoderA.decode("")));
				// Receivable document types are fetched with the current session from Contexto
				// each time the lambda runs. Their values are appended after the fixed entries.
				UnicoComboboxControler comboTipoDocumentoReceber = TipoDocumentoFinanceiroRN.getInstance()
						.getComboTipoDocumentoReceber(Contexto.getInstance().getSessao());
				controler.add(new ItemComboBox(null, XorStringDecoderA.decode("")));
				comboTipoDocumentoReceber.getValores().forEach(controler::add);
				return controler;
			});
		}
		return comboTipoDocumento;
	}

	public UnicoTextField getTxtDocumentoFinanceiro() {
		if (txtDocumentoFinanceiro == null) {
			txtDocumentoFinanceiro = new UnicoTextField(30, XorStringDecoderA.decode(""));
		}
		return txtDocumentoFinanceiro;
	}

	public UnicoTextField getTxtDocumentoFiscal() {
		if (txtDocumentoFiscal == null) {
			txtDocumentoFiscal = new UnicoTextField(11, XorStringDecoderA.decode(""));
			// The validator is inserted at index 0 and delegates to validaDocumentoFiscal, so the
			// field and executar apply the same rule.
			txtDocumentoFiscal.insereValidador(0, (campo, texto) -> {
				validaDocumentoFiscal(texto);
			});
		}
		return txtDocumentoFiscal;
	}
	
	/**
	 * Null or empty input passes. Any other text must satisfy Util.verificaCodigoNota, or a
	 * UnicoMensagemUsuarioException is thrown for the user. executar calls this again, so a value
	 * that never went through the field's validator is still checked.
	 */
	private void validaDocumentoFiscal(String documento) throws UnicoMensagemUsuarioException {
		if (!Util.stringNullOrEmpty(documento)) {
			if (!Util.verificaCodigoNota(documento)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}
	}

	public UnicoTextField getTxtModeloDocFiscal() {
		if (txtModeloDocFiscal == null) {
			txtModeloDocFiscal = new UnicoTextField(20, XorStringDecoderA.decode(""));
			txtModeloDocFiscal.setComportamentoDigitacao(2);
		}
		return txtModeloDocFiscal;
	}

	public UnicoCheckBox getCheckImprimirMeios() {
		if (checkImprimirMeios == null) {
			checkImprimirMeios = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return checkImprimirMeios;
	}

	public UnicoCheckBox getCheckAgruparDocumentos() {
		if (checkAgruparDocumentos == null) {
			checkAgruparDocumentos = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return checkAgruparDocumentos;
	}

	public UnicoCheckBox getCheckNomeUsuarioMovimento() {
		if (checkNomeUsuarioMovimento == null) {
			checkNomeUsuarioMovimento = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return checkNomeUsuarioMovimento;
	}

	public UnicoCheckBoxListComboBox<ContaCorrente> getComboContaCorrente() {
		if (comboContaCorrente == null) {
			// Entries come from the ContaCorrenteRN singleton. executar expects each selected
			// object to be an ItemComboBox whose id is a Long.
			comboContaCorrente = new UnicoCheckBoxListComboBox<>(XorStringDecoderA.decode(""), 405);
			comboContaCorrente.setRegraNegocio(ContaCorrenteRN.getInstance());
		}
		return comboContaCorrente;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Both validations run before any value is read. If either throws, getRelatorio is never
		// called.
		getEditPeriodoBaixa().validaCampos();
		validaDocumentoFiscal(getTxtDocumentoFiscal().getValorString());
		
		LocalDate dataInicial = getEditPeriodoBaixa().getDataInicial();
		LocalDate dataFinal = getEditPeriodoBaixa().getDataFinal();
		Entidade cliente = getEditCliente().getValor();
		Long tipoDocumento = getComboTipoDocumento().getValorLong();
		String docFinanceiro = getTxtDocumentoFinanceiro().getValorString();
		String documentoFiscal = getTxtDocumentoFiscal().getValorString();
		String documentoFiscalModelo = getTxtModeloDocFiscal().getValorString();
		List filiais = getComboFilial().getFiliais();
		List filiaisBaixa = getComboFilialBaixa().getFiliais();
		// The position of the selected automatic-type entry, as described on
		// getComboTipoAutomatico.
		int tipoAutomacao = getComboTipoAutomatico().getSelectedIndex();
		Long tipoMovimento = getComboUsuario().getValorLong();
		boolean sintetico = TipoRelatorio.ANALITICO.equals(getComboTipoRelatorio().getValor());

		// These flags are read straight from the radios. The grouping text built below is passed
		// as well.
		boolean agrupaCliente = getRadCliente().isSelected();
		boolean agrupaModeloNF = getRadModeloDocFiscal().isSelected();

		// Gerar string com cada agrupamento selecionado
		StringBuilder agrupamentoBuilder = new StringBuilder();
		// Walks the radio group's child components and keeps only the selected UnicoRadioButton
		// instances. The first selected radio adds its text with no separator. With a single
		// selected radio the result is just that radio's label, for example the label of
		// radCliente when the client grouping is chosen.
		for (Component c : getAgrupamentoRadioGroup().getComponents()) {
			if ((c instanceof UnicoRadioButton) && ((UnicoRadioButton) c).isSelected()) {
				if (agrupamentoBuilder.length() == 0) {
					agrupamentoBuilder.append(((UnicoRadioButton) c).getText());
				} else {
					agrupamentoBuilder.append(((UnicoRadioButton) c).getText()).append(XorStringDecoderA.decode(""));
				}
			}
		}

		boolean imprimirMeios = getCheckImprimirMeios().isSelected();
		boolean agrupar = getCheckAgruparDocumentos().isSelected();
		boolean imprimirNomeUsuarioMovimento = getCheckNomeUsuarioMovimento().isSelected();

		// Starts empty and stays empty when nothing is checked or getSelectedObjects returns null.
		// The report then receives an empty list, never null.
		List<Long> idsContaCorrente = new ArrayList<>();
		Object[] selectedObjects = getComboContaCorrente().getSelectedObjects();
		if (selectedObjects != null) {
			for (Object item : selectedObjects) {
				// The casts assume the combo's selected objects are ItemComboBox items with Long
				// ids. Any other type throws ClassCastException here.
				ItemComboBox itemComboBox = (ItemComboBox) item;
				idsContaCorrente.add((Long) itemComboBox.getId());
			}
		}

		// Every collected value goes into a single getRelatorio call together with the session and
		// getSaidaRelatorio. The salesperson and the operation type are read inline here, and the
		// returned Remessa is passed back unchanged.
		return new RecebimentoPorPeriodoRelatorio().getRelatorio(Contexto.getInstance().getSessao(),
				getSaidaRelatorio(), dataInicial, dataFinal, cliente, getEditVendedor().getValor(), tipoDocumento,
				documentoFiscalModelo, agrupamentoBuilder.toString(), filiais, filiaisBaixa, agrupaModeloNF, agrupaCliente, agrupar,
				tipoAutomacao, tipoMovimento, sintetico, idsContaCorrente, imprimirNomeUsuarioMovimento, docFinanceiro,
				documentoFiscal, imprimirMeios,
				getOperacoesRadioGroup().getValor());
	}
	
	

}
