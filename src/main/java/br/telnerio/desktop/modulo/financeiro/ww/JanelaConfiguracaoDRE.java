/*
 * Dialog for editing the DRE settings of the current context. Each control is built lazily by its
 * getter and preloaded from PropriedadeRN with the filial's stored value. criarContentPanel lays
 * the controls out once, and gravarObjeto writes each one back through the session under the same
 * numeric key its getter reads. Two item listeners link the controls: the mode combo rebuilds the
 * cost options and enables the returns checkbox, and the cost combo enables or clears the tax
 * checkbox. The product-type multi-select maps to twelve boolean properties, read by
 * getListaTiposProduto and written by gravarObjeto in the same order.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.modulo.financeiro.enums.ModoCalculoCustoDRE;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaConfiguracaoDRE extends UnicoDialog {

	/**
	 * The listener in getComboModoCalculoCustoDRE replaces its options, and its own listener
	 * drives checkProcessarImpostosPeloFinanceiro.
	 */
	private UnicoEnumComboBox<TipoCalculoCusto> comboCalculoCusto;
	private UnicoEnumComboBox<ModoCalculoCustoDRE> comboModoCalculoCustoDRE;
	private UnicoEnumCheckBoxListComboBox<TipoProduto> checkListTipoProduto;
	private UnicoCheckBox checkConsiderarProdutosInativos;
	private UnicoCheckBox checkConsiderarNotasSaidaNaoVenda;
	private UnicoCheckBox checkAbaterDevolucoesCalculoCmvApuracaoVendas;
	private UnicoCheckBox checkProcessarImpostosPeloFinanceiro;
	private UnicoCheckBox checkComparativoMes;

	public JanelaConfiguracaoDRE() {
		super(XorStringDecoderA.decode(""));
	
		
		// Clicking the window's close control has no default effect, and the dialog is shown as
		// soon as it is constructed, so callers do not call setVisible themselves.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		// Fields are added in display order. getComboModoCalculoCustoDRE runs before
		// getComboCalculoCusto, and its listener reads the comboCalculoCusto field directly, so
		// both combos exist before the user can change the mode.
		UnicoForm form = new UnicoForm();		
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCheckListTipoProduto(), 50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckConsiderarProdutosInativos(), 30, false, true);
		// When DRE_CONFIGURAVEL is active the tax checkbox is not shown. gravarObjeto still saves
		// its state under key 875, so the loaded value is written back unless the cost listener
		// cleared it.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DRE_CONFIGURAVEL)) {
			form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckProcessarImpostosPeloFinanceiro(), 50, false, true);			
		}
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckConsiderarNotasSaidaNaoVenda(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckComparativoMes(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModoCalculoCustoDRE(), 40, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCalculoCusto(), 30, false, true);		
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckAbaterDevolucoesCalculoCmvApuracaoVendas() , 50, false, true);
		
		UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decode(""), form, true);
		return panel;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// The getters read settings per filial, but they are written here through the session.
		// Each key matches the one its getter reads.
		Sessao sessao = Contexto.getInstance().getSessao();
		PropriedadeRN.getInstance().setPropriedade(sessao, 807, getCheckConsiderarProdutosInativos().isSelected());
		// A combo with no selection stores null instead of an id. The getters read key 805 back
		// with getPropriedadeString and key 804 with getPropriedadeInt.
		PropriedadeRN.getInstance().setPropriedade(sessao, 805, (getComboCalculoCusto().getValor() != null ? getComboCalculoCusto().getValor().getId() : null));
		PropriedadeRN.getInstance().setPropriedade(sessao, 804, (getComboModoCalculoCustoDRE().getValor() != null ? getComboModoCalculoCustoDRE().getValor().getId() : null));
		PropriedadeRN.getInstance().setPropriedade(sessao, 874, getCheckConsiderarNotasSaidaNaoVenda().isSelected());
		PropriedadeRN.getInstance().setPropriedade(sessao, 875, getCheckProcessarImpostosPeloFinanceiro().isSelected());
		PropriedadeRN.getInstance().setPropriedade(sessao, 873, getCheckAbaterDevolucoesCalculoCmvApuracaoVendas().isSelected());
		PropriedadeRN.getInstance().setPropriedade(sessao, 983, getCheckComparativoMes().isSelected());
		// Each of the twelve product types becomes its own boolean, under keys 282 to 293 in the
		// order getListaTiposProduto reads them. For example, a selection of MATERIA_PRIMA and
		// EMBALAGEM stores true under 283 and 284 and false under the other ten.
		List<TipoProduto> valor = getCheckListTipoProduto().getValor();
		PropriedadeRN.getInstance().setPropriedadeBoolean(sessao, 282, valor.contains(TipoProduto.MERCADORIA_PARA_REVENDA));
		PropriedadeRN.getInstance().setPropriedadeBoolean(sessao, 283, valor.contains(TipoProduto.MATERIA_PRIMA));
		PropriedadeRN.getInstance().setPropriedadeBoolean(sessao, 284, valor.contains(TipoProduto.EMBALAGEM));
		PropriedadeRN.getInstance().setPropriedadeBoolean(sessao, 285, valor.contains(TipoProduto.PRODUTO_EM_PROCESSO));
		PropriedadeRN.getInstance().setPropriedadeBoolean(sessao, 286, valor.contains(TipoProduto.PRODUTO_ACABADO));
		PropriedadeRN.getInstance().setPropriedadeBoolean(sessao, 287, valor.contains(TipoProduto.SUBPRODUTOS));
		PropriedadeRN.getInstance().setPropriedadeBoolean(sessao, 288, valor.contains(TipoProduto.PRODUTO_INTERMEDIARIO));
		PropriedadeRN.getInstance().setPropriedadeBoolean(sessao, 289, valor.contains(TipoProduto.MATERIAL_USO_CONSUMO));
		PropriedadeRN.getInstance().setPropriedadeBoolean(sessao, 290, valor.contains(TipoProduto.ATIVO_IMOBILIZADO));
		PropriedadeRN.getInstance().setPropriedadeBoolean(sessao, 291, valor.contains(TipoProduto.SERVICOS));
		PropriedadeRN.getInstance().setPropriedadeBoolean(sessao, 292, valor.contains(TipoProduto.OUTROS_INSUMOS));
		PropriedadeRN.getInstance().setPropriedadeBoolean(sessao, 293, valor.contains(TipoProduto.OUTROS));
	}

	private UnicoEnumComboBox<TipoCalculoCusto> getComboCalculoCusto() {
		if (comboCalculoCusto == null) {
			comboCalculoCusto = new UnicoEnumComboBox<TipoCalculoCusto>(TipoCalculoCusto.class, "");
			// The saved value is applied before the listener is added, so loading an
			// acquisition-cost setting does not disable or clear the tax checkbox when the dialog
			// opens.
			comboCalculoCusto.setValor(EnumUtils.getPorId(TipoCalculoCusto.class, PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 805)));

			// Custos de aquisição desabilitam e desmarcam o processamento de impostos pelo financeiro
			comboCalculoCusto.addItemListener(evento -> {
				// Only CUSTO_AQUISICAO_ATUAL and CUSTO_AQUISICAO_DATA disable the checkbox. Any
				// other value, or no selection at all, makes equals return false and leaves it
				// enabled.
				boolean enabled = !TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL.equals(getComboCalculoCusto().getValor()) && !TipoCalculoCusto.CUSTO_AQUISICAO_DATA.equals(getComboCalculoCusto().getValor());
				getCheckProcessarImpostosPeloFinanceiro().setEnabled(enabled);
				// Unchecking the disabled box means gravarObjeto cannot save true under key 875
				// while an acquisition cost is chosen.
				if (getCheckProcessarImpostosPeloFinanceiro().isSelected() && !enabled) {
					getCheckProcessarImpostosPeloFinanceiro().setSelected(false);
				}
			});
		}
		return comboCalculoCusto;
	}

	public UnicoEnumComboBox<ModoCalculoCustoDRE> getComboModoCalculoCustoDRE() {
		if (comboModoCalculoCustoDRE == null) {
			comboModoCalculoCustoDRE = new UnicoEnumComboBox<ModoCalculoCustoDRE>(ModoCalculoCustoDRE.class, "");
			// The saved mode is set before the listener exists, so opening the dialog keeps the
			// saved cost option instead of resetting it to the first entry.
			comboModoCalculoCustoDRE.setValor(EnumUtils.getPorId(ModoCalculoCustoDRE.class, PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 804)));

			comboModoCalculoCustoDRE.addItemListener(evento -> {
				// The cost list is rebuilt on every mode change. Without GESTAO_CUSTO_PRECO and in
				// DRE_GERENCIAL mode, only the two current-cost options remain; otherwise all six
				// dated, current and acquisition options are offered.
				comboCalculoCusto.removeAllItems();
				if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && ModoCalculoCustoDRE.DRE_GERENCIAL.equals(comboModoCalculoCustoDRE.getValor())) {

					comboCalculoCusto.insertItemAt(TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL, 0);
					comboCalculoCusto.insertItemAt(TipoCalculoCusto.CUSTO_MEDIO_ATUAL, 1);

				} else {

					comboCalculoCusto.insertItemAt(TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA, 0);
					comboCalculoCusto.insertItemAt(TipoCalculoCusto.CUSTO_MEDIO_DATA, 1);
					comboCalculoCusto.insertItemAt(TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL, 2);
					comboCalculoCusto.insertItemAt(TipoCalculoCusto.CUSTO_MEDIO_ATUAL, 3);
					comboCalculoCusto.insertItemAt(TipoCalculoCusto.CUSTO_AQUISICAO_DATA, 4);
					comboCalculoCusto.insertItemAt(TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL, 5);
				}
				// The first entry is selected after each rebuild, which discards the previous cost
				// choice. For example, switching to DRE_GERENCIAL without GESTAO_CUSTO_PRECO
				// selects CUSTO_ULTIMA_COMPRA_ATUAL.
				comboCalculoCusto.setSelectedIndex(0);

				// The returns checkbox is enabled only in DRE_GERENCIAL mode. Disabling it does
				// not uncheck it, so gravarObjeto still saves its current state under key 873.
				getCheckAbaterDevolucoesCalculoCmvApuracaoVendas().setEnabled(ModoCalculoCustoDRE.DRE_GERENCIAL.equals(comboModoCalculoCustoDRE.getValor()));
			});
		}
		return comboModoCalculoCustoDRE;
	}

	public UnicoCheckBox getCheckConsiderarProdutosInativos() {
		// Each checkbox getter follows one pattern: create the box once, then preselect it from
		// the filial's boolean property under the key gravarObjeto writes, here 807.
		if (checkConsiderarProdutosInativos == null) {
			checkConsiderarProdutosInativos = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			checkConsiderarProdutosInativos.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 807));
		}
		return checkConsiderarProdutosInativos;
	}

	public UnicoCheckBox getCheckConsiderarNotasSaidaNaoVenda() {
		if (checkConsiderarNotasSaidaNaoVenda == null) {
			checkConsiderarNotasSaidaNaoVenda = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Read from key 874, the same key gravarObjeto writes for this box.
			checkConsiderarNotasSaidaNaoVenda.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 874));
		}
		return checkConsiderarNotasSaidaNaoVenda;
	}

	public UnicoCheckBox getCheckAbaterDevolucoesCalculoCmvApuracaoVendas() {
		if (checkAbaterDevolucoesCalculoCmvApuracaoVendas == null) {
			checkAbaterDevolucoesCalculoCmvApuracaoVendas = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Read from key 873. This box can be disabled by the mode listener but keeps the value
			// loaded here.
			checkAbaterDevolucoesCalculoCmvApuracaoVendas.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 873));
		}
		return checkAbaterDevolucoesCalculoCmvApuracaoVendas;
	}

	public UnicoCheckBox getCheckProcessarImpostosPeloFinanceiro() {
		if (checkProcessarImpostosPeloFinanceiro == null) {
			checkProcessarImpostosPeloFinanceiro = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			// Read from key 875. The cost combo's listener may later disable and uncheck this box.
			checkProcessarImpostosPeloFinanceiro.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 875));
		}
		return checkProcessarImpostosPeloFinanceiro;
	}

	public UnicoCheckBox getCheckComparativoMes() {
		if (checkComparativoMes == null) {
			checkComparativoMes = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Read from key 983, the key gravarObjeto writes for the monthly comparison box.
			checkComparativoMes.setSelected(PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 983));
		}
		return checkComparativoMes;
	}

	
	public UnicoEnumCheckBoxListComboBox<TipoProduto> getCheckListTipoProduto() {
		if (checkListTipoProduto == null) {
			// Built with the full TipoProduto enum. The initial checked set comes from the stored
			// booleans, not from the enum.
			checkListTipoProduto = new UnicoEnumCheckBoxListComboBox<>(TipoProduto.class, XorStringDecoderA.decode(""));
			// Preselects the types whose stored boolean is true, so reopening the dialog shows
			// what gravarObjeto last saved.
			checkListTipoProduto.setValor(getListaTiposProduto());
		}
		return checkListTipoProduto;
	}

	private List<TipoProduto> getListaTiposProduto() {
		// Tests keys 282 to 293 one at a time and appends the matching type for each true value,
		// so the result keeps this fixed order. If no key is true, the list is empty.
		List<TipoProduto> result = new ArrayList<TipoProduto>();
		Filial filial = Contexto.getInstance().getFilial();

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 282)) {
			result.add(TipoProduto.MERCADORIA_PARA_REVENDA);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 283)) {
			result.add(TipoProduto.MATERIA_PRIMA);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 284)) {
			result.add(TipoProduto.EMBALAGEM);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 285)) {
			result.add(TipoProduto.PRODUTO_EM_PROCESSO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 286)) {
			result.add(TipoProduto.PRODUTO_ACABADO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 287)) {
			result.add(TipoProduto.SUBPRODUTOS);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 288)) {
			result.add(TipoProduto.PRODUTO_INTERMEDIARIO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 289)) {
			result.add(TipoProduto.MATERIAL_USO_CONSUMO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 290)) {
			result.add(TipoProduto.ATIVO_IMOBILIZADO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 291)) {
			result.add(TipoProduto.SERVICOS);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 292)) {
			result.add(TipoProduto.OUTROS_INSUMOS);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 293)) {
			result.add(TipoProduto.OUTROS);
		}
		// The list is newly built on each call, so the combo's value does not share it with
		// anything else here.
		return result;
	}
}
