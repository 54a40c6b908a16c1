/*
 * Builds the parameter screen for a service sales report over a date period and turns the chosen
 * filters into a call to VendasServicoPeriodoRelatorio. getFormPanelParametros lays out the
 * components. Each component comes from a lazy getter that creates it once and then returns the
 * same instance, so the form and executar read the same widgets. executar collects the period,
 * branches, service, city, client, seller, six grouping flags and the hierarchy value, and returns
 * the report's Remessa. Extra controls appear only when the GRUPO_SERVICO feature or the TELNERIO
 * module is active, and listeners on the grouping group and the print-all checkbox keep those
 * extra checkboxes consistent.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.servico.regranegocio.HierarquiaGrupoServicoRN;
import br.telnerio.commons.modulo.vendas.relatorio.VendasServicoPeriodoRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.XorStringDecoderA;

public class VendasServicoPeriodoView extends JanelaRelatorio2  {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoAutoCompletionComboBox comboservico;
	private UnicoEscolhaEmpresaFilial cbxFilial;

	private UnicoPromptTextFieldProduto promptTextFieldServico;

	private UnicoRadioButton radioSemAgrupamento;
	private UnicoRadioButton radioCliente;
	private UnicoRadioButton radioCidadeCliente;
	private UnicoRadioButton radioVendedor;
	private UnicoRadioButton radioCondicaoPagamento;

	private UnicoButtonGroup groupAgrupamentos;

	private UnicoRadioButton radioGrupoServicos;

	private UnicoPromptTextFieldEntidade txtCliente;

	private UnicoPromptTextFieldEntidade txtVendedor;

	private UnicoAutoCompletionComboBox comboEstado;

	private UnicoAutoCompletionComboBox comboCidade;
	
	/**
	 * Checked by default in its getter; while it is checked the category picker stays disabled.
	 */
	private UnicoCheckBox chkImprimirTodos;
	private UnicoCheckBox chkAgruparOutrosModulos;
	private UnicoExtraComponente categoria;
	
	private UnicoHierarquiaComponente cbxHierarquia;
	
	public VendasServicoPeriodoView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true); //$NON-NLS-1$
	}

	/**
	 * Each getter creates its component if it does not exist yet, so this works even for
	 * components the form never showed. For example, with GRUPO_SERVICO inactive, getCbxHierarquia
	 * still builds the hierarchy component and its current value is passed. The boolean arguments
	 * go in this order: none, seller, client, payment condition, client city, service group. Only
	 * the city is sent for location, since the state combo only narrows the city list.
	 */
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		return new VendasServicoPeriodoRelatorio().getRelatorio(getSaidaRelatorio(),
				getEditPeriodo().getDataInicial(),
				getEditPeriodo().getDataFinal(),
				getCbxFilial().getFiliais(),
				getPromptServico().getValor(),
				getComboCidade().getValorLong(),
				getTxtCliente().getValor(),
				getTxtVendedor().getValor(),
				getRadioSemAgrupamento().isSelected(),				
				getRadioVendedor().isSelected(),
				getRadioCliente().isSelected(),
				getRadioCondicaoPagamento().isSelected(),
				getRadioCidadeCliente().isSelected(),
				getRadioGrupoServicos().isSelected(),			
				getCbxHierarquia().getValor());
	}

	/**
	 * A new form is built on each call, but the lazy getters mean the same widgets are reused.
	 * Each prompt field is followed by its getTextDisplay component, so the two sit side by side
	 * in the layout.
	 */
	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		UnicoFormPanel panel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm();

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, false, true);  //$NON-NLS-1$
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, false, true);  //$NON-NLS-1$ //$NON-NLS-2$
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getPromptServico(), 20, false, false);  //$NON-NLS-1$ //$NON-NLS-2$
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getPromptServico().getTextDisplay(), 50, false, true);  //$NON-NLS-1$

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEstado(), 20, false, false);  //$NON-NLS-1$ //$NON-NLS-2$
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCidade(), 46, false, true);  //$NON-NLS-1$ //$NON-NLS-2$

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCliente(), 20, false, false);  //$NON-NLS-1$ //$NON-NLS-2$
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtCliente().getTextDisplay(), 50, false, true);  //$NON-NLS-1$
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtVendedor(), 20, false, false);  //$NON-NLS-1$ //$NON-NLS-2$
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtVendedor().getTextDisplay(), 50, false, true);  //$NON-NLS-1$
		
		// The hierarchy filter is shown only when the service-group feature is active. The same
		// check in getGroupAgrupamento hides the matching grouping radio, so the filter and the
		// radio appear together or not at all.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRUPO_SERVICO)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxHierarquia(), 71, false, true);
		}

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getGroupAgrupamento(), 50, false, true);		          //$NON-NLS-1$

		// These are module-specific options. getFormItl returns a new form each time, but it wraps
		// the same checkbox and category components.
		if (isTelnerio()) {
			form.addFormComponente("", "", getFormItl(), 50, false, true);  //$NON-NLS-1$
		}

		panel.add(form);
		return panel;
	}
	
	/**
	 * Combo backed by ProdutoRN, created on first access and reused afterwards.
	 */
	public UnicoAutoCompletionComboBox getComboServicos() {
		if (comboservico == null) {
			comboservico = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 7); //$NON-NLS-1$
			comboservico.setRegraNegocio(ProdutoRN.getInstance());
		}
		return comboservico;
	}

	/**
	 * The range starts with the month start and month end values that DataHoraFactory supplies.
	 */
	public UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	public UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return cbxFilial;
	}

	/**
	 * The prompt is restricted to products registered as SERVICO, so only services can be chosen
	 * as the filter.
	 */
	public UnicoPromptTextFieldProduto getPromptServico() {
		if (promptTextFieldServico == null) {
			promptTextFieldServico = new UnicoPromptTextFieldProduto(TipoRegistroProduto.SERVICO);
		}
		return promptTextFieldServico;
	}


	public UnicoRadioButton getRadioCliente() {
		if (radioCliente == null) {
			radioCliente = new UnicoRadioButton(""); //$NON-NLS-1$
			radioCliente.setText(""); //$NON-NLS-1$
		}
		return radioCliente;
	}
	
	public UnicoRadioButton getRadioGrupoServicos() {
		if (radioGrupoServicos == null) {
			radioGrupoServicos = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			radioGrupoServicos.setText(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
		}
		return radioGrupoServicos;
	}

	/**
	 * Selected on creation, which makes no grouping the default. That default, together with
	 * print-all being checked, matches the other-modules checkbox starting enabled.
	 */
	public UnicoRadioButton getRadioSemAgrupamento() {
		if (radioSemAgrupamento == null) {
			radioSemAgrupamento = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			radioSemAgrupamento.setSelected(true);
			radioSemAgrupamento.setText(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
		}
		return radioSemAgrupamento;
	}

	public UnicoRadioButton getRadioCidadeCliente() {
		if (radioCidadeCliente == null) {
			radioCidadeCliente = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			radioCidadeCliente.setText(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
		}
		return radioCidadeCliente;
	}

	public UnicoRadioButton getRadioVendedor() {
		if (radioVendedor == null) {
			radioVendedor = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			radioVendedor.setText(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
		}
		return radioVendedor;
	}


	public UnicoRadioButton getRadioCondicaoPagamento() {
		if (radioCondicaoPagamento == null) {
			radioCondicaoPagamento = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			radioCondicaoPagamento.setText(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
		}
		return radioCondicaoPagamento;
	}

	/**
	 * The group is built once. Its radios are the choices whose isSelected values executar
	 * forwards, and the last radio is added only when GRUPO_SERVICO is active.
	 */
	public UnicoButtonGroup getGroupAgrupamento() {

		if (groupAgrupamentos == null) {
			groupAgrupamentos = new UnicoButtonGroup(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
			groupAgrupamentos.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadioSemAgrupamento(), 30, false); //$NON-NLS-1$
			groupAgrupamentos.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadioVendedor(), 30, true); //$NON-NLS-1$
			groupAgrupamentos.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadioCliente(), 30, false); //$NON-NLS-1$
			groupAgrupamentos.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadioCondicaoPagamento(), 30, true); //$NON-NLS-1$
			groupAgrupamentos.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadioCidadeCliente(), 30, false); //$NON-NLS-1$
			// Same feature check as the hierarchy field in getFormPanelParametros.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRUPO_SERVICO)) {
				groupAgrupamentos.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadioGrupoServicos(), 30, true); //$NON-NLS-1$
			}
		}
			
		// When the rule fails, the box is also unchecked, so a value chosen earlier cannot carry
		// over after switching to another grouping.
		if (isTelnerio()) {
			// Agrupar outros módulos só fica disponível sem agrupamento e com todas as categorias
			 groupAgrupamentos.addChangeListener(  evento -> {
				 if (getRadioSemAgrupamento().isSelected() && getItlCheckImprimirTodasCategorias().isSelected()) {
					getChkAgruparOutrosModulos().setEnabled(true);
				} else {
					getChkAgruparOutrosModulos().setSelected(false);
					getChkAgruparOutrosModulos().setEnabled(false);
				}
			});
			
		}

			return groupAgrupamentos;
	}

	public UnicoPromptTextFieldEntidade getTxtCliente() {
		if (txtCliente == null) {
			txtCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return txtCliente;
	}

	/**
	 * The seller filter looks up entities of type REPRESENTANTE rather than a separate seller
	 * type.
	 */
	public UnicoPromptTextFieldEntidade getTxtVendedor() {
		if (txtVendedor == null) {
			txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
		}
		return txtVendedor;
	}

	/**
	 * The state combo drives the city combo. Both a call to setValor and losing focus in the
	 * editor trigger a city reload, so the city list follows the state whether it was set in code
	 * or typed by the user.
	 */
	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			comboEstado = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 16) { //$NON-NLS-1$
				public static final long serialVersionUID = -8443195576156538895L;

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					getComboCidade().atualizaDados();
				}
			};
			comboEstado.setRegraNegocio(EstadoRN.getInstance());
			// Starts with no state selected, so the city list is not narrowed until a state is
			// chosen.
			comboEstado.setSelectedIndex(-1);
			comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					getComboCidade().atualizaDados();
				}
			});
		}
		return comboEstado;
	}

	public UnicoAutoCompletionComboBox getComboCidade() {
		if (comboCidade == null) {
			comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 15); //$NON-NLS-1$
			// The city list is loaded on demand from CidadeRN. It uses the state value read at
			// load time, not one captured when the listener is created.
			comboCidade.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					return CidadeRN.getInstance().getComboPorEstado(getComboEstado().getValorLong());
				}
			});
		}
		return comboCidade;
	}

	/**
	 * The module check is run again on every call; the result is not cached.
	 */
	public boolean isTelnerio() {
		return ModuloManager.getInstance().isAtivo(Modulo.TELNERIO);
	}

	/**
	 * Called only when the TELNERIO module is active. It groups the print-all checkbox, the
	 * other-modules checkbox and the category picker.
	 */
	public UnicoForm getFormItl() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getItlCheckImprimirTodasCategorias(), 50, false, true);            //$NON-NLS-1$ //$NON-NLS-2$
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkAgruparOutrosModulos(), 50, false, true); //$NON-NLS-1$
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getItlCategoria(), 50, false, true);                          //$NON-NLS-1$ //$NON-NLS-2$
		return form;
	}
	
	/**
	 * This listener enforces the grouping listener's rule from the checkbox side. Checking
	 * print-all disables the category picker, and it enables the other-modules box only when no
	 * grouping is selected. Unchecking re-enables the category picker and clears and disables the
	 * other-modules box.
	 */
	public UnicoCheckBox getItlCheckImprimirTodasCategorias() {
		if (chkImprimirTodos == null) {
			chkImprimirTodos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), ""); //$NON-NLS-1$ //$NON-NLS-2$
			chkImprimirTodos.addActionListener(evento -> {
				if (getItlCheckImprimirTodasCategorias().isSelected()) {
					getItlCategoria().setEnabled(false);
					if (getRadioSemAgrupamento().isSelected()) {
						getChkAgruparOutrosModulos().setEnabled(true);
					}
				} else {
					getItlCategoria().setEnabled(true);
					getChkAgruparOutrosModulos().setSelected(false);
					getChkAgruparOutrosModulos().setEnabled(false);
				}
			});
			// The default is print all, which matches the category picker starting disabled in
			// getItlCategoria.
			chkImprimirTodos.setSelected(true);
		}
		return chkImprimirTodos;
	}

	
	/**
	 * Starts unchecked and enabled, matching the default of no grouping plus print all. After
	 * creation, its checked and enabled state is changed only by the grouping listener and the
	 * print-all listener.
	 */
	public UnicoCheckBox getChkAgruparOutrosModulos() {
		if (chkAgruparOutrosModulos == null) {
			chkAgruparOutrosModulos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$ //$NON-NLS-2$
			chkAgruparOutrosModulos.setSelected(false);
			chkAgruparOutrosModulos.setEnabled(true);
		}
		return chkAgruparOutrosModulos;
	}

	/**
	 * Disabled at creation because print-all starts checked. Unchecking print-all is what enables
	 * it.
	 */
	public UnicoExtraComponente getItlCategoria() {
		if (categoria == null) {
			categoria = new UnicoExtraComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), false, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			categoria.setEnabled(false);
		}
		return categoria;
	}
	
	/**
	 * Hierarchy of service groups from HierarquiaGrupoServicoRN. The last-level-only restriction
	 * is turned off, so selection is not limited to the deepest level.
	 */
	public UnicoHierarquiaComponente getCbxHierarquia() {
		if (cbxHierarquia == null) {
			cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null, HierarquiaGrupoServicoRN.getInstance()); //$NON-NLS-1$
			cbxHierarquia.setSelecionaApenasUltimoNivel(false);
		}
		return cbxHierarquia;
	}
}
