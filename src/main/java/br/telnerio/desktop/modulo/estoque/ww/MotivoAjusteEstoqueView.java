/*
 * Form for a stock adjustment reason, bound to MotivoAjusteEstoque. initComponents builds every
 * field through lazy getters and lays them out in one form, with the code field as both sequencer
 * and default component. The cost-centre check box drives the chart-of-accounts component through
 * habilitaDesabilitaPlanoContas. When checked, the component is enabled and required; when
 * unchecked, it is disabled, no longer required and cleared.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.domain.pojo.MotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.MovimentacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.OperacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.ValorizacaoMotivoAjusteEstoque;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;

import unnamed.XorStringDecoderA;

/**
 * Cadastro do motivo de ajuste de estoque: movimentação, operação, valorização
 * e se exige centro de custo (então o plano de contas é pedido).
 */
public class MotivoAjusteEstoqueView extends UnicoFormPanel<MotivoAjusteEstoque> {

	public static final long serialVersionUID = 1L;

	private UnicoNumberField txtCodigo;
	private UnicoTextField txtDescricao;
	private UnicoEnumComboBox<MovimentacaoMotivoAjusteEstoque> comboMovimentacao;
	private UnicoEnumComboBox<OperacaoMotivoAjusteEstoque> comboOperacao;
	private UnicoEnumComboBox<ValorizacaoMotivoAjusteEstoque> comboValorizacao;
	private UnicoCheckBox chkControlePerda;
	private UnicoCheckBox chkGerarK280;
	private UnicoCheckBox chkBaseCalculoCustoMedio;
	private UnicoCheckBox chkCentroCustoObrigatorio;
	private UnicoPlanoContasComponente comboPlanoContas;

	public MotivoAjusteEstoqueView() {
		initComponents();
	}

	private void initComponents() {
		// The code field is registered as the sequencer component and also receives default focus.
		setComponenteSequenciador(getTxtCodigo());
		setComponentDefault(getTxtCodigo());

		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigo(), 12, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricao(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMovimentacao(), 25, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacao(), 25, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboValorizacao(), 25, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkControlePerda(), 25, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkGerarK280(), 25, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkBaseCalculoCustoMedio(), 25, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkCentroCustoObrigatorio(), 25, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPlanoContas(), 50, true);
		add(XorStringDecoderA.decode(""), form, true);
	}

	public UnicoNumberField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoNumberField(XorStringDecoderA.decode(""));
			// Code, description and movement are the only fields made required here; the chart of
			// accounts becomes required only through the cost-centre check box.
			txtCodigo.setObrigatorio(true);
		}
		return txtCodigo;
	}

	public UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	public UnicoEnumComboBox<MovimentacaoMotivoAjusteEstoque> getComboMovimentacao() {
		if (comboMovimentacao == null) {
			comboMovimentacao = new UnicoEnumComboBox<MovimentacaoMotivoAjusteEstoque>(MovimentacaoMotivoAjusteEstoque.class, XorStringDecoderA.decode(""));
			comboMovimentacao.setObrigatorio(true);
		}
		return comboMovimentacao;
	}

	public UnicoEnumComboBox<OperacaoMotivoAjusteEstoque> getComboOperacao() {
		if (comboOperacao == null) {
			// Operation and valorization combos are left optional.
			comboOperacao = new UnicoEnumComboBox<OperacaoMotivoAjusteEstoque>(OperacaoMotivoAjusteEstoque.class, XorStringDecoderA.decode(""));
		}
		return comboOperacao;
	}

	public UnicoEnumComboBox<ValorizacaoMotivoAjusteEstoque> getComboValorizacao() {
		if (comboValorizacao == null) {
			comboValorizacao = new UnicoEnumComboBox<ValorizacaoMotivoAjusteEstoque>(ValorizacaoMotivoAjusteEstoque.class, XorStringDecoderA.decode(""));
		}
		return comboValorizacao;
	}

	public UnicoCheckBox getChkControlePerda() {
		if (chkControlePerda == null) {
			chkControlePerda = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkControlePerda;
	}

	public UnicoCheckBox getChkGerarK280() {
		if (chkGerarK280 == null) {
			chkGerarK280 = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkGerarK280;
	}

	public UnicoCheckBox getChkBaseCalculoCustoMedio() {
		if (chkBaseCalculoCustoMedio == null) {
			chkBaseCalculoCustoMedio = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkBaseCalculoCustoMedio;
	}

	public UnicoCheckBox getChkCentroCustoObrigatorio() {
		if (chkCentroCustoObrigatorio == null) {
			chkCentroCustoObrigatorio = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Every item change re-applies the rule to the chart-of-accounts field; the listener
			// is attached once because the box is created once.
			chkCentroCustoObrigatorio.addItemListener(evento -> habilitaDesabilitaPlanoContas(chkCentroCustoObrigatorio.isSelected()));
		}
		return chkCentroCustoObrigatorio;
	}

	public UnicoPlanoContasComponente getComboPlanoContas() {
		if (comboPlanoContas == null) {
			comboPlanoContas = new UnicoPlanoContasComponente();
		}
		return comboPlanoContas;
	}

	/**
	 * O plano de contas só é pedido quando o motivo exige centro de custo; sem
	 * essa exigência o campo fica vazio e bloqueado.
	 */
	public void habilitaDesabilitaPlanoContas(boolean habilitar) {
		// Enabled state and requirement always move together, e.g. false leaves a disabled,
		// optional field.
		getComboPlanoContas().setEnabled(habilitar);
		getComboPlanoContas().setObrigatorio(habilitar);
		if (!habilitar) {
			// The cast selects the Long overload of setValor, so a null id is what gets passed
			// when the value is cleared.
			getComboPlanoContas().setValor((Long) null);
		}
	}
}
