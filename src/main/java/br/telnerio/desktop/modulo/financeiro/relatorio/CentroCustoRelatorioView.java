/*
 * Collects the filters for a cost-center report and hands them to CentroCustoRelatorio. Every
 * widget is a field created on first use by its getter, so the layout built in
 * getFormPanelParametros and the values read in executar refer to the same instances as long as
 * both go through the getters. Item listeners on the account combo, the cost-center combo and the
 * in-lines box call habilitaDesabilitaCheckDetalhes, which keeps the detailed box usable only
 * while the selection allows it. executar reads the current state of each widget and passes it
 * positionally to getRelatorio, returning the Remessa it produces.
 */
package br.telnerio.desktop.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRN;
import br.telnerio.commons.modulo.financeiro.relatorio.CentroCustoRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTreeCombobox;
import br.telnerio.desktop.modulo.financeiro.componentes.UnicoHierarquiaPlanoContasComboBox;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.XorStringDecoderA;

public class CentroCustoRelatorioView extends JanelaRelatorio2 {

	private UnicoEscolhaEmpresaFilial cbxFilial;

	private UnicoHierarquiaPlanoContasComboBox comboPlanoContas;

	private UnicoCheckBox checkDetalhado;

	private UnicoPeriodoComponente editPeriodoEmissao;

	private UnicoPeriodoComponente editPeriodoVencimento;

	private UnicoPeriodoComponente editPeriodoPagamento;

	private UnicoPeriodoComponente editPeriodoEntrada;

	private UnicoCheckBox checkMostrarSubstituidos;

	private UnicoTreeCombobox comboCentroCusto;

	private UnicoCheckBox checkMostrarEmLinhas;

	private UnicoCheckBox checkMostrarCentroSemMovimentacao;

	public CentroCustoRelatorioView() {
		super(null, XorStringDecoderA
				.decryptWithFixedKey(""), true);
		this.setComponenteDefault(cbxFilial);
	}

	/**
	 * Built once; any change of selection re-evaluates whether the detailed option may be used, so
	 * the detailed box follows the account choice without the user touching it.
	 */
	private UnicoHierarquiaPlanoContasComboBox getComboPlanoContas() {
		if (comboPlanoContas == null) {
			comboPlanoContas = new UnicoHierarquiaPlanoContasComboBox(
					XorStringDecoderA
							.decryptWithFixedKey(""), 14);
			comboPlanoContas.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					habilitaDesabilitaCheckDetalhes();
				}
			});
		}
		return comboPlanoContas;
	}

	private UnicoPeriodoComponente getEditPeriodoEntrada() {
		if (editPeriodoEntrada == null)
			editPeriodoEntrada = new UnicoPeriodoComponente();
		return editPeriodoEntrada;
	}

	public UnicoPeriodoComponente getEditPeriodoVencimento() {
		if (editPeriodoVencimento == null)
			editPeriodoVencimento = new UnicoPeriodoComponente();
		return editPeriodoVencimento;
	}

	public UnicoPeriodoComponente getEditPeriodoPagamento() {
		if (editPeriodoPagamento == null)
			editPeriodoPagamento = new UnicoPeriodoComponente();
		return editPeriodoPagamento;
	}

	public UnicoPeriodoComponente getEditPeriodoEmissao() {
		if (editPeriodoEmissao == null)
			editPeriodoEmissao = new UnicoPeriodoComponente();
		return editPeriodoEmissao;
	}

	/**
	 * Read in executar only through isSelected; its enabled state is driven by
	 * habilitaDesabilitaCheckDetalhes and the in-lines listener, not by anything in this getter.
	 */
	private UnicoCheckBox getCheckDetalhado() {
		if (checkDetalhado == null)
			checkDetalhado = new UnicoCheckBox(XorStringDecoderA
					.decryptWithFixedKey(""), XorStringDecoderA
					.decryptWithFixedKey(""));
		return checkDetalhado;
	}

	public UnicoCheckBox getCheckMostrarSubstituidos() {
		if (checkMostrarSubstituidos == null)
			checkMostrarSubstituidos = new UnicoCheckBox(
					XorStringDecoderA
							.decryptWithFixedKey(""),
					XorStringDecoderA
							.decryptWithFixedKey(""));
		return checkMostrarSubstituidos;
	}

	public UnicoCheckBox getcheckMostrarEmLinhas() {
		if (checkMostrarEmLinhas == null) {
			checkMostrarEmLinhas = new UnicoCheckBox(
					XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			checkMostrarEmLinhas.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// Checking the in-lines box forces the detailed box off and locks it;
					// unchecking it does not simply re-enable it but falls back to the cost-center
					// and account rule, so with no cost center chosen the detailed box stays
					// disabled after in-lines is cleared.
					if (getcheckMostrarEmLinhas().getValorBoolean()) {
						getCheckDetalhado().setSelected(false);
						getCheckDetalhado().setEnabled(false);
					} else {
						habilitaDesabilitaCheckDetalhes();
					}
				}

			});
		}
		return checkMostrarEmLinhas;
	}

	public UnicoCheckBox getCheckMostrarCentroSemMovimentacao() {
		if (checkMostrarCentroSemMovimentacao == null)
			checkMostrarCentroSemMovimentacao = new UnicoCheckBox(
					XorStringDecoderA
							.decryptWithFixedKey(""),
					XorStringDecoderA
							.decryptWithFixedKey(""));
		return checkMostrarCentroSemMovimentacao;
	}

	/**
	 * @return Retorna o campo filial.
	 */
	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null)
			cbxFilial = new UnicoEscolhaEmpresaFilial();
		return cbxFilial;
	}

	/**
	 * @return Retorna o comboCentroCusto.
	 */
	private UnicoTreeCombobox getComboCentroCusto() {
		if (comboCentroCusto == null) {
			// The tree controller is built for the company of the branch in the current Contexto,
			// read only here when the combo is first created; later choices in this window's
			// branch selector do not rebuild it.
			comboCentroCusto = new UnicoTreeCombobox(XorStringDecoderA
					.decryptWithFixedKey(""),
					1339,
					CentroCustoRN.getInstance().getTreeComboBoxController(
							Contexto.getInstance().getFilial().getIdEmpresa()));
			comboCentroCusto.setSelecionaApenasUltimoNivel(false);
			comboCentroCusto.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent arg0) {
					habilitaDesabilitaCheckDetalhes();
				}
			});
		}
		return comboCentroCusto;
	}

	// "Detalhado" só fica habilitado com um centro de custo e exatamente uma conta selecionados
	private void habilitaDesabilitaCheckDetalhes() {
		// The array named centrosCusto holds the account combo's selection. Worked cases: a cost
		// center of null or 0 disables and clears the box whatever the accounts; cost center 12
		// with two accounts selected, or with none (null or an empty array), also disables it;
		// cost center 12 with exactly one account enables it but leaves it unticked. Clearing as
		// well as disabling keeps a tick set under an earlier valid selection from reaching
		// executar once this method runs after a change.
		Long idCentroCusto = getComboCentroCusto().getValorLong();
		Object[] centrosCusto = getComboPlanoContas().getSelectedObjects();
		if (Util.longNullOuZero(idCentroCusto)
				|| (centrosCusto == null || centrosCusto.length != 1)) {
			getCheckDetalhado().setSelected(false);
			getCheckDetalhado().setEnabled(false);
		} else {
			getCheckDetalhado().setEnabled(true);
		}
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		CentroCustoRelatorio relatorio = new CentroCustoRelatorio();
		// The arguments are positional: output, branches, then the start and end of the entry,
		// issue, due and payment periods in that order, the cost-center id, the accounts, and the
		// four flags. Their order must match getRelatorio's parameter list, and since each period
		// comes from the same component class, swapping two period getters would still compile.
		return relatorio.getRelatorio(getSaidaRelatorio(),
				getCbxFilial().getFiliais(), getEditPeriodoEntrada()
						.getDataInicial(), getEditPeriodoEntrada()
						.getDataFinal(), getEditPeriodoEmissao()
						.getDataInicial(), getEditPeriodoEmissao()
						.getDataFinal(), getEditPeriodoVencimento()
						.getDataInicial(), getEditPeriodoVencimento()
						.getDataFinal(), getEditPeriodoPagamento()
						.getDataInicial(), getEditPeriodoPagamento()
						.getDataFinal(), getComboCentroCusto().getValorLong(),
				this.getComboPlanoContas().getContas(), getCheckDetalhado()
						.isSelected(), getCheckMostrarSubstituidos()
						.isSelected(), getcheckMostrarEmLinhas().isSelected(),
				getCheckMostrarCentroSemMovimentacao().isSelected());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see br.telnerio.desktop.sistema.JanelaRelatorio2#getFormPanelParametros()
	 */
	@Override
	public UnicoFormPanel getFormPanelParametros() {
		// Each call creates a fresh panel and form but places the same lazily built widgets in it,
		// so the widgets keep whatever values they already hold.
		UnicoFormPanel formPanel = new UnicoFormPanel();
		UnicoForm form1 = new UnicoForm(XorStringDecoderA
				.decryptWithFixedKey(""));
		form1.addFormComponente(
				XorStringDecoderA.decryptWithFixedKey(""), null,
				getCbxFilial(), 0, true);
		form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
				.decryptWithFixedKey(""),
				getEditPeriodoEntrada(), 50, true);
		form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA
						.decryptWithFixedKey(""),
				getEditPeriodoEmissao(), 50, true);
		form1
				.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA
								.decryptWithFixedKey(""),
						getEditPeriodoVencimento(), 50, true);
		form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA
						.decryptWithFixedKey(""),
				getEditPeriodoPagamento(), 50, true);
		form1
				.addFormComponente(
						XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA
								.decryptWithFixedKey(""),
						getComboPlanoContas(), 45, true);
		form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
				.decryptWithFixedKey(""),
				getComboCentroCusto(), 48, true);
		form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckDetalhado(),
				15, true);
		form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getCheckMostrarSubstituidos(), 50, true);
		form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getcheckMostrarEmLinhas(), 50, true);
		form1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getCheckMostrarCentroSemMovimentacao(), 50, true);
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""),
				form1, true);
		return formPanel;
	}
}
