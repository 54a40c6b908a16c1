/*
 * A report-parameter window for commissions per seller, built on JanelaRelatorio2. Each filter
 * widget is created lazily by its getter and kept in a field, so the form built in
 * getFormPanelParametros and the values read in executar come from the same instances. For a
 * non-administrator, the constructor may preset and lock the seller from stored user preferences.
 * executar checks the seller rule, turns the widget states into arguments and hands them to
 * ComissoesPorVendedorRelatorio, which produces the returned Remessa.
 */
package br.telnerio.desktop.modulo.comissao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.comissao.relatorio.ComissoesPorVendedorRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.XorStringDecoderA;

public class ComissoesPorVendedorView extends JanelaRelatorio2 {
	
	private UnicoButtonGroup buttonGroupLayout;
	private UnicoButtonGroup buttonGroupCalculo;
	private UnicoCheckBox checkDescontaTaxa;
	private UnicoEnumComboBox<TipoRegistroProduto> tipoProduto;
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoPromptTextFieldEntidade txtVendedor;
	private UnicoRadioButton radDetalhado;
	private UnicoRadioButton radResumido;
	private UnicoRadioButton radCalculoValorTotal;
	private UnicoRadioButton radCalculoValorBruto;
	private UnicoCheckBox checkDeduzirOutrosValores;	
	/**
	 * Captured once when the window is constructed; both the constructor and executar decide their
	 * rules from this user's administrator and supervisor flags.
	 */
	private Usuario usuario = Contexto.getInstance().getUsuario();
	
	
	public ComissoesPorVendedorView() {
		super(null, XorStringDecoderA.decode(""), true);
		
		// Administrators skip the preference lookup, so their seller field stays empty and
		// editable.
		if (!usuario.isAdministrador()) {
			PreferenciaUsuario preference = null;
			try {
				preference = PreferenciaUsuarioRN.getInstance().buscarPorIdUsuario(Contexto.getInstance().getSessao(), usuario.getId());
			} catch (UnicoMensagemUsuarioException e) {
				// After the error is handled, preference stays null, so the seller is simply not
				// preset and the window still opens.
				UnicoTratamentoExcecao.tratarErro(e);
			}
			
			// Preenche os campos de filtro com as preferências
			if (preference != null && !Util.longNullOuZero(preference.getIdVendedorDav())) {
				getTxtVendedor().setValor(EntidadeRN.getInstance().buscarPorId(preference.getIdVendedorDav()));
				// Disabling the field keeps the user on the preset seller; because getTxtVendedor
				// caches the instance, the form and executar both see this same value and state.
				getTxtVendedor().setEnabled(false);
			}
		} 
	}
	
	public UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null)
			cbxFilial = new UnicoEscolhaEmpresaFilial();
		return cbxFilial;
	}

	public UnicoPromptTextFieldEntidade getTxtVendedor() {
		if (txtVendedor == null) {
			txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
		}
		return txtVendedor;
	}
	
	public UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			// The period defaults to the current month, from its first day to its last.
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}
	
	public UnicoCheckBox getCheckDeduzirOutrosValores() {
		if(checkDeduzirOutrosValores == null) {
			checkDeduzirOutrosValores = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return checkDeduzirOutrosValores;
	}
	
	public UnicoRadioButton getRadDetalhado() {
		if (radDetalhado == null) {
			radDetalhado = new UnicoRadioButton(XorStringDecoderA.decode(""));
			radDetalhado.setText(XorStringDecoderA.decode(""));
		}
		return radDetalhado;
	}
	
	public UnicoRadioButton getRadResumido() {
		if (radResumido == null) {
			radResumido = new UnicoRadioButton(XorStringDecoderA.decode(""));
			// Of the two layout options, only the summary one starts selected.
			radResumido.setSelected(true);
			radResumido.setText(XorStringDecoderA.decode(""));
		}
		return radResumido;
	}
	
	public UnicoCheckBox getCheckDescontaTaxa() {
		if (checkDescontaTaxa == null) {
			checkDescontaTaxa = new UnicoCheckBox(XorStringDecoderA.decode(""));
			checkDescontaTaxa.setText(XorStringDecoderA.decode(""));
		}
		return checkDescontaTaxa;
	}		
	
	public UnicoRadioButton getRadCalculoValorBruto() {
		if (radCalculoValorBruto == null) {
			radCalculoValorBruto = new UnicoRadioButton("");
			radCalculoValorBruto.setText(XorStringDecoderA.decode(""));
		}
		return radCalculoValorBruto;
	}
	
	public UnicoRadioButton getRadCalculoValorTotal() {
		if (radCalculoValorTotal == null) {
			radCalculoValorTotal = new UnicoRadioButton("");
			radCalculoValorTotal.setText(XorStringDecoderA.decode(""));
			// The selection is set before the listener is attached, so this initial state does not
			// fire it; the deduction checkbox keeps whatever enabled state it was created with
			// until the user changes the calculation option.
			radCalculoValorTotal.setSelected(true);
			radCalculoValorTotal.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// The deduction checkbox can be used only while total-value calculation is
					// selected; choosing gross value disables it.
					ComissoesPorVendedorView.this.getCheckDeduzirOutrosValores().setEnabled(radCalculoValorTotal.isSelected());	
				}
			});
		}
		return radCalculoValorTotal;
	}
	
	
	private UnicoButtonGroup getButtonGroupCalculo() {
		if (buttonGroupCalculo == null) {
			buttonGroupCalculo = new UnicoButtonGroup();
			buttonGroupCalculo.addRadioButton(XorStringDecoderA.decode(""), getRadCalculoValorTotal(), 20, false);
			buttonGroupCalculo.addRadioButton(XorStringDecoderA.decode(""), getRadCalculoValorBruto(), 20, false);
		}
		return buttonGroupCalculo;
	}
	
	private UnicoButtonGroup getButtonGroupLayout() {
		if (buttonGroupLayout == null) {
			buttonGroupLayout = new UnicoButtonGroup() {
				@Override
				protected void selecionaRadio(UnicoRadioButton radio) {
					// The base selection runs first, and then a detailed layout forces landscape
					// on the superclass's print-output panel. Choosing summary does not switch the
					// orientation back.
					super.selecionaRadio(radio);
					if (radio == getRadDetalhado())
						getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
				}
			};
			buttonGroupLayout.addRadioButton(XorStringDecoderA.decode(""), getRadResumido(), 20, false);
			buttonGroupLayout.addRadioButton(XorStringDecoderA.decode(""), getRadDetalhado(), 20, false);
		}
		return buttonGroupLayout;
	}
	
	/** Retorna o combobox com filtros de Tipo de Produto do relatório.
	 */
	private UnicoEnumComboBox<TipoRegistroProduto> getComboTipoProduto() {
		if (tipoProduto == null) {
			tipoProduto = new UnicoEnumComboBox<TipoRegistroProduto>(TipoRegistroProduto.class, XorStringDecoderA.decode(""));
			// An extra entry is put ahead of the enum values at index 0 and selected, so the combo
			// starts with no product type chosen.
			tipoProduto.insertItemAt(XorStringDecoderA.decode(""), 0);
			tipoProduto.setSelectedIndex(0);
		}
		return tipoProduto;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		TipoRegistroProduto produto = null;

		// Index 0 is the inserted entry, so produto stays null and no product type is passed to
		// the report. Any other index is cast from getValor to the enum.
		if (getComboTipoProduto().getSelectedIndex() != 0)
			produto = (TipoRegistroProduto) getComboTipoProduto().getValor();
		
		if (!usuario.isAdministrador()) {
			// A non-administrator whose supervisor value is not 1 must have a seller chosen, or a
			// user message exception stops the report before it runs. Administrators and
			// supervisors may leave the seller empty.
			if (!usuario.getSupervisor().equals(1) && getTxtVendedor().getValor() == null) {				
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}

		// The report object is created on each execution, and every option is read at this moment
		// from the cached widgets, along with the superclass's chosen output.
		ComissoesPorVendedorRelatorio dav = new ComissoesPorVendedorRelatorio();
		return dav.getRelatorio(Contexto.getInstance().getSessao(),
				getEditPeriodo().getDataInicial(), 
				getEditPeriodo().getDataFinal(), 
				getTxtVendedor().getValor(),
				getCbxFilial().getFiliais(),
				getCheckDescontaTaxa().isSelected(), 
				getRadDetalhado().isSelected(),
				getRadCalculoValorTotal().isSelected(),
				getCheckDeduzirOutrosValores().isSelected(),
				getSaidaRelatorio(),
				produto);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		// A new panel and form are built on every call, but they hold the same cached components
		// each time.
		UnicoFormPanel panel = new UnicoFormPanel();
		
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVendedor(), 20, false, false);
		// The seller prompt field and its text display are added as two separate form components,
		// the display right after the field that fills it.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtVendedor().getTextDisplay(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoProduto(), 17, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getButtonGroupCalculo(), 40, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getButtonGroupLayout(), 40, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckDescontaTaxa(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckDeduzirOutrosValores(), 50, false, true);
		
		// The single form is the only content of the returned panel.
		panel.add(XorStringDecoderA.decode(""), form, true);
		return panel;
	}

}
