/*
 * Builds the desktop form for a fixed-asset item (Bem): a general panel plus a depreciation tab
 * and a PIS/COFINS tab, each panel and field created lazily by its getter and then reused. Two
 * checkboxes on the general panel turn their tab on or off and change how that tab's fields behave
 * and validate. Which tab index each checkbox controls, and which extra fields appear, depend on
 * isModoImplantacao(). The PIS/COFINS method combo and installment-indicator combo both go through
 * atualizaNumeroParcelas to decide whether the installment count can be edited, and picking a
 * species copies its depreciation rate into the percentage field.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.domain.pojo.ativoimobilizado.Bem;
import br.telnerio.commons.domain.pojo.ativoimobilizado.EspecieAtivo;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IdentificacaoBemPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorNumeroParcelas;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorOrigemBem;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.IndicadorUtilizacaoBem;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.MetodoApropriacaoPisCofinsAtivo;
import br.telnerio.commons.domain.regranegocio.EspecieAtivoCommonRN;
import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.GrupoAtivoRN;
import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.LocalizacaoAtivoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Form view for Bem that adds two tabs beyond what AbstractAtivoImobilizadoView provides.
 */
public class BemView extends AbstractAtivoImobilizadoView<Bem> {

	private UnicoTextField txtChapa;

	private UnicoAutoCompletionComboBox comboGrupo;

	private UnicoTextField txtFuncao;

	private UnicoAutoCompletionComboBox comboLocalizacao;

	/**
	 * Asset value, shown on the general panel.
	 */
	private UnicoNumberField editValorBem;

	private UnicoFormPanel panelGeral;

	private UnicoCheckBox checkCalcularDepreciacao;

	private UnicoCheckBox checkCalcularPisCofins;

	private UnicoFormPanel formPanelDepreciacao;

	/**
	 * Depreciation percentage, filled from the chosen species and editable on the depreciation
	 * tab.
	 */
	private UnicoNumberField editPercentualDepreciacao;

	/**
	 * Remaining depreciation installments; placed on the form only in implantation mode, but the
	 * depreciation checkbox still drives its state.
	 */
	private UnicoNumberField editParcelasRestantesDepreciacao;

	/**
	 * Depreciation balance; like the remaining-installments field, it is laid out only in
	 * implantation mode.
	 */
	private UnicoNumberField editSaldoDepreciacao;

	private UnicoFormPanel formPanelPisCofins;

	private UnicoEnumComboBox<MetodoApropriacaoPisCofinsAtivo> comboMetodoApropriacaoPisCofins;

	private UnicoEnumComboBox<IdentificacaoBemPisCofins> comboIdentificacaoPisCofins;

	private UnicoEnumComboBox<IndicadorOrigemBem> comboOrigemBemPisCofins;

	private UnicoEnumComboBox<IndicadorUtilizacaoBem> comboUtilizacaoBemPisCofins;

	private UnicoEnumComboBox<IndicadorNumeroParcelas> comboIndicadorParcelasPisCofins;

	/**
	 * Installment count, enabled only through atualizaNumeroParcelas.
	 */
	private UnicoNumberField editNumeroParcelas;

	private UnicoEnumComboBox<CstPisCofins> comboCstPisCofins;

	private UnicoNumberField editAliquotaPis;

	private UnicoNumberField editAliquotaCofins;

	/**
	 * Starts the depreciation and PIS/COFINS tabs disabled; the checkbox listeners later re-enable
	 * them using the same per-mode indices, so these numbers and the listeners' numbers must stay
	 * in step.
	 */
	public BemView() {
		super();

		// Outside implantation mode the two tabs sit at 3 and 4; in implantation mode they sit one
		// position earlier, at 2 and 3.
		if (!isModoImplantacao()) {
			getTabbedPane().setEnabledAt(3, false);
			getTabbedPane().setEnabledAt(4, false);
		} else {
			getTabbedPane().setEnabledAt(2, false);
			getTabbedPane().setEnabledAt(3, false);
		}

	}

	@Override
	protected void atualizarInformacoesAposTrocaEspecie(Long idEspecie) {
		EspecieAtivo especie = EspecieAtivoCommonRN.getInstance().buscarPorId(idEspecie);

		// An unknown id gives null, which leaves the current percentage untouched.
		if (especie != null) {
			getEditPercentualDepreciacao().setValor(especie.getDepreciacao());
		}
	}

	/**
	 * Group selector, mandatory, with GrupoAtivoRN as its business-rule source.
	 */
	private UnicoAutoCompletionComboBox getComboGrupo() {
		if (comboGrupo == null) {
			comboGrupo = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboGrupo.setObrigatorio(true);
			comboGrupo.setRegraNegocio(GrupoAtivoRN.getInstance());
		}

		return comboGrupo;
	}

	/**
	 * Location selector, mandatory, with LocalizacaoAtivoRN as its business-rule source.
	 */
	private UnicoAutoCompletionComboBox getComboLocalizacao() {
		if (comboLocalizacao == null) {
			comboLocalizacao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboLocalizacao.setObrigatorio(true);
			comboLocalizacao.setRegraNegocio(LocalizacaoAtivoRN.getInstance());
		}

		return comboLocalizacao;
	}

	/**
	 * Function text, mandatory; the plate number field below is optional.
	 */
	private UnicoTextField getTxtFuncao() {
		if (txtFuncao == null) {
			txtFuncao = new UnicoTextField(XorStringDecoderA.decode(""));
			txtFuncao.setObrigatorio(true);
		}

		return txtFuncao;
	}

	private UnicoTextField getTxtChapa() {
		if (txtChapa == null) {
			txtChapa = new UnicoTextField(XorStringDecoderA.decode(""));
		}

		return txtChapa;
	}

	public UnicoCheckBox getCheckCalcularDepreciacao() {
		if (checkCalcularDepreciacao == null) {
			checkCalcularDepreciacao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// The listener is added only once because the checkbox is created only once; calling
			// the getter again returns the same instance without adding a second listener.
			checkCalcularDepreciacao.addItemListener(e -> {
				boolean selected = checkCalcularDepreciacao.isSelected();
				// Depreciation tab index: 3 outside implantation mode, 2 inside it, matching the
				// constructor.
				getTabbedPane().setEnabledAt(!isModoImplantacao() ? 3 : 2, selected);

				// Both branches keep the balance and remaining-installments fields mandatory; only
				// the behaviour code changes, 1 when selected and 0 when cleared.
				if (selected) {
					getEditSaldoDepreciacao().setComportamentoAtual(1);
					getEditSaldoDepreciacao().setObrigatorio(true);
					getEditParcelasRestantesDepreciacao().setComportamentoAtual(1);
					getEditParcelasRestantesDepreciacao().setObrigatorio(true);
				} else {
					getEditSaldoDepreciacao().setComportamentoAtual(0);
					getEditSaldoDepreciacao().setObrigatorio(true);
					getEditParcelasRestantesDepreciacao().setComportamentoAtual(0);
					getEditParcelasRestantesDepreciacao().setObrigatorio(true);
					// Clearing the validation mark stops errors raised while the tab was active
					// from staying visible on fields the user can no longer reach.
					getEditParcelasRestantesDepreciacao().marcarValido();
					getEditSaldoDepreciacao().marcarValido();
				}
			});
		}

		return checkCalcularDepreciacao;
	}

	public UnicoCheckBox getCheckCalcularPisCofins() {
		if (checkCalcularPisCofins == null) {
			checkCalcularPisCofins = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkCalcularPisCofins.addItemListener(e -> {
				// PIS/COFINS tab index: 4 outside implantation mode, 3 inside it, always one after
				// the depreciation tab because initComponents adds the tabs in that order.
				boolean selected = checkCalcularPisCofins.isSelected();
				getTabbedPane().setEnabledAt(!isModoImplantacao() ? 4 : 3, selected);

				// Every PIS/COFINS field becomes mandatory exactly while the box is selected,
				// including the origin combo, which appears on the form only in implantation mode.
				getComboMetodoApropriacaoPisCofins().setObrigatorio(selected);
				getComboIndicadorParcelasPisCofins().setObrigatorio(selected);
				getEditNumeroParcelas().setObrigatorio(selected);
				getComboIdentificacaoPisCofins().setObrigatorio(selected);
				getComboUtilizacaoBemPisCofins().setObrigatorio(selected);
				getComboCstPisCofins().setObrigatorio(selected);
				getComboOrigemBemPisCofins().setObrigatorio(selected);
				getEditAliquotaPis().setObrigatorio(selected);
				getEditAliquotaCofins().setObrigatorio(selected);

				if (selected) {
					getEditAliquotaPis().setComportamentoAtual(1);
					getEditAliquotaCofins().setComportamentoAtual(1);
					getEditNumeroParcelas().setComportamentoAtual(1);
				} else {
					// Unchecking marks each field valid so leftover error marks disappear along
					// with the mandatory flag.
					getComboMetodoApropriacaoPisCofins().marcarValido();
					getComboIndicadorParcelasPisCofins().marcarValido();
					getEditNumeroParcelas().marcarValido();
					getComboIdentificacaoPisCofins().marcarValido();
					getComboUtilizacaoBemPisCofins().marcarValido();
					getComboCstPisCofins().marcarValido();
					getComboOrigemBemPisCofins().marcarValido();
					getEditAliquotaPis().marcarValido();
					getEditAliquotaCofins().marcarValido();

					// The behaviour code goes back to 0 for the three numeric fields, mirroring
					// the 1 set when selected.
					getEditAliquotaPis().setComportamentoAtual(0);
					getEditAliquotaCofins().setComportamentoAtual(0);
					getEditNumeroParcelas().setComportamentoAtual(0);
				}
			});
		}

		return checkCalcularPisCofins;
	}

	public UnicoNumberField getEditPercentualDepreciacao() {
		if (editPercentualDepreciacao == null) {
			editPercentualDepreciacao = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}

		return editPercentualDepreciacao;
	}

	public UnicoNumberField getEditValorBem() {
		if (editValorBem == null) {
			editValorBem = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}

		return editValorBem;
	}

	public UnicoNumberField getEditParcelasRestantesDepreciacao() {
		if (editParcelasRestantesDepreciacao == null) {
			editParcelasRestantesDepreciacao = new UnicoNumberField(XorStringDecoderA.decode(""));
		}

		return editParcelasRestantesDepreciacao;
	}

	public UnicoNumberField getEditSaldoDepreciacao() {
		if (editSaldoDepreciacao == null) {
			editSaldoDepreciacao = new UnicoNumberField(XorStringDecoderA.decode(""));
		}

		return editSaldoDepreciacao;
	}

	public UnicoFormPanel getFormPanelDepreciacao() {
		if (formPanelDepreciacao == null) {
			formPanelDepreciacao = new UnicoFormPanel();

			UnicoForm form = new UnicoForm();
			// The percentage field is always on the form; balance and remaining installments are
			// added only in implantation mode.
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPercentualDepreciacao(), 15, true);

			if (isModoImplantacao()) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditSaldoDepreciacao(), 15, true);
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditParcelasRestantesDepreciacao(), 10, true);
			}

			formPanelDepreciacao.add(XorStringDecoderA.decode(""), form, false);
		}

		return formPanelDepreciacao;
	}

	@Override
	protected void initComponents() {
		// The parent's tabs are created first; the two tabs added here follow them, depreciation
		// first and PIS/COFINS second, which gives the indices the constructor and checkbox
		// listeners use.
		super.initComponents();

		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getFormPanelDepreciacao(), true);

		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		add(XorStringDecoderA.decode(""), getFormPanelPisCofins(), true);

	}

	@Override
	protected UnicoFormPanel getFormGeral() {
		// Builds the general panel once and reuses it on later calls.
		if (panelGeral == null) {
			UnicoForm form = new UnicoForm();

			form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 10, true);
			form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 66, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboGrupo(), 30, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEspecie(), 30, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalizacao(), 30, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtChapa(), 35, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroSerie(), 35, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtFuncao(), 35, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorBem(), 15, true);
			// The entry date is laid out only in implantation mode.
			if (isModoImplantacao()) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataEntrada(), 14, isModoImplantacao(), true);
			}
			// The three calculation checkboxes come last; selecting the depreciation or PIS/COFINS
			// box enables its tab through the listeners above.
			form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCalcularCiap(), 35, false, true);
			form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCalcularDepreciacao(), 35, false, true);
			form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckCalcularPisCofins(), 35, false, true);

			panelGeral = new UnicoFormPanel();
			panelGeral.add(XorStringDecoderA.decode(""), form, true);
		}

		return panelGeral;
	}

	public UnicoFormPanel getFormPanelPisCofins() {
		if (formPanelPisCofins == null) {
			formPanelPisCofins = new UnicoFormPanel();

			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMetodoApropriacaoPisCofins(), 25, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIndicadorParcelasPisCofins(), 35, false);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroParcelas(), 10, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboIdentificacaoPisCofins(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboUtilizacaoBemPisCofins(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCstPisCofins(), 50, true);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaPis(), 10, false);
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditAliquotaCofins(), 10, true);
			// Asset origin is shown only in implantation mode, although the PIS/COFINS checkbox
			// sets its mandatory flag in both modes.
			if (isModoImplantacao()) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOrigemBemPisCofins(), 35, true);
			}

			formPanelPisCofins.add(XorStringDecoderA.decode(""), form, false);
		}

		return formPanelPisCofins;
	}

	public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofins() {
		if (comboCstPisCofins == null) {
			comboCstPisCofins = new UnicoEnumComboBox<>(CstPisCofins.class, XorStringDecoderA.decode(""));

			// keeps only the taxed, non-output CSTs
			for (CstPisCofins cst : CstPisCofins.values()) {
				// A missing output flag counts as not output.
				boolean saida = cst.getSaida() != null && cst.getSaida();
				// A missing taxed flag counts as taxed, so a code with no flags set is kept. For
				// example, saida=false with tributado=null is kept, while saida=true, or
				// tributado=false, is removed.
				boolean tribuatado = cst.getTributado() == null || cst.getTributado();

				if (!saida && tribuatado) {
					continue;
				}

				// Each unwanted value is removed from the combo after construction, which means
				// the combo starts out holding every enum value.
				comboCstPisCofins.removeItem(cst);
			}
		}

		return comboCstPisCofins;
	}

	public UnicoEnumComboBox<IdentificacaoBemPisCofins> getComboIdentificacaoPisCofins() {
		if (comboIdentificacaoPisCofins == null) {
			comboIdentificacaoPisCofins = new UnicoEnumComboBox<>(IdentificacaoBemPisCofins.class, XorStringDecoderA.decode(""));
		}

		return comboIdentificacaoPisCofins;
	}

	public UnicoEnumComboBox<IndicadorNumeroParcelas> getComboIndicadorParcelasPisCofins() {
		if (comboIndicadorParcelasPisCofins == null) {
			comboIndicadorParcelasPisCofins = new UnicoEnumComboBox<>(IndicadorNumeroParcelas.class, XorStringDecoderA.decode(""));
			// A change of indicator re-evaluates the installment field, passing whether the
			// current method is CUSTO_AQUISICAO; atualizaNumeroParcelas checks editability itself.
			comboIndicadorParcelasPisCofins.addItemListener(e ->
					atualizaNumeroParcelas(MetodoApropriacaoPisCofinsAtivo.CUSTO_AQUISICAO.equals(getComboMetodoApropriacaoPisCofins().getValor())));
		}

		return comboIndicadorParcelasPisCofins;
	}

	public UnicoEnumComboBox<MetodoApropriacaoPisCofinsAtivo> getComboMetodoApropriacaoPisCofins() {
		if (comboMetodoApropriacaoPisCofins == null) {
			comboMetodoApropriacaoPisCofins = new UnicoEnumComboBox<>(MetodoApropriacaoPisCofinsAtivo.class, XorStringDecoderA.decode(""));
			comboMetodoApropriacaoPisCofins.addItemListener(e -> {
				// The indicator combo is usable only when the transaction is editable and the
				// method is CUSTO_AQUISICAO; any other method or a read-only transaction disables
				// it.
				boolean habilita = getTransacao().isTranscaoEditavel() && MetodoApropriacaoPisCofinsAtivo.CUSTO_AQUISICAO.equals(comboMetodoApropriacaoPisCofins.getValor());
				getComboIndicadorParcelasPisCofins().setEnabled(habilita);

				// The same result feeds the installment field, so switching the method away from
				// CUSTO_AQUISICAO also disables the installment count.
				atualizaNumeroParcelas(habilita);
			});
		}

		return comboMetodoApropriacaoPisCofins;
	}

	/**
	 * Enables the installment count only when all three hold: the transaction is editable, the
	 * indicator is allowed, and the indicator is OUTROS. For example, method CUSTO_AQUISICAO with
	 * indicator OUTROS enables it, while the same method with any other indicator disables it.
	 */
	private void atualizaNumeroParcelas(boolean habilitaIndicadorParcelas) {
		boolean habilitaQuantidadeParcelas = getTransacao().isTranscaoEditavel() &&
				habilitaIndicadorParcelas &&
				IndicadorNumeroParcelas.OUTROS.equals(getComboIndicadorParcelasPisCofins().getValor());

		getEditNumeroParcelas().setEnabled(habilitaQuantidadeParcelas);
	}

	public UnicoEnumComboBox<IndicadorOrigemBem> getComboOrigemBemPisCofins() {
		if (comboOrigemBemPisCofins == null) {
			comboOrigemBemPisCofins = new UnicoEnumComboBox<>(IndicadorOrigemBem.class, XorStringDecoderA.decode(""));
		}

		return comboOrigemBemPisCofins;
	}

	public UnicoEnumComboBox<IndicadorUtilizacaoBem> getComboUtilizacaoBemPisCofins() {
		if (comboUtilizacaoBemPisCofins == null) {
			comboUtilizacaoBemPisCofins = new UnicoEnumComboBox<>(IndicadorUtilizacaoBem.class, XorStringDecoderA.decode(""));
		}

		return comboUtilizacaoBemPisCofins;
	}

	public UnicoNumberField getEditNumeroParcelas() {
		if (editNumeroParcelas == null) {
			// Installment count, editable only under the conditions in atualizaNumeroParcelas and
			// mandatory while PIS/COFINS is checked.
			editNumeroParcelas = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}

		return editNumeroParcelas;
	}

	public UnicoNumberField getEditAliquotaPis() {
		if (editAliquotaPis == null) {
			editAliquotaPis = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}

		return editAliquotaPis;
	}

	public UnicoNumberField getEditAliquotaCofins() {
		if (editAliquotaCofins == null) {
			editAliquotaCofins = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}

		return editAliquotaCofins;
	}

}
