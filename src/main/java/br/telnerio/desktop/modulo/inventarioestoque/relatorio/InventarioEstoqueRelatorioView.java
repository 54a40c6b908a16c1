/*
 * Builds the parameter window for the stock inventory report and, when run, checks the inputs and
 * passes them to InventarioEstoqueRelatorio, which produces the report. Each input component is
 * created on first use by its getter and then reused, so the constructor, the form builder and
 * executar all read the same instances. The print model combo drives the rest of the form:
 * SIMPLIFICADOS enables the output options and the per-taxation total checkbox, and any other
 * model disables them. Before generating, executar stops if no branch is chosen or, for certain
 * cost calculation choices, if average cost records for the inventory month are still pending.
 */
package br.telnerio.desktop.modulo.inventarioestoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModeloImpressaoInventario;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioMensalRN;
import br.telnerio.commons.modulo.inventarioestoque.relatorio.InventarioEstoqueRelatorio;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class InventarioEstoqueRelatorioView extends JanelaRelatorio2 {

	/**
	 * Each component field below stays null until its getter first runs; code should go through
	 * the getter, never the field.
	 */
	private UnicoDateField editDataInventario;
	private UnicoNumberField editNumeroPaginaInicial;
	private UnicoTextField editLivro;
	private UnicoEnumComboBox<ModeloImpressaoInventario> comboModelo;
	private UnicoEnumComboBox<TipoCalculoCusto> comboCalculoCusto;
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoCheckBox checkTotalPorTributacao;
	private UnicoEnumCheckBoxListComboBox<TipoProduto> checkListTipoProduto;

    /**
     * Optional product list filter; executar turns an empty value into a null list id.
     */
    private UnicoPromptTextFieldListaProdutos ediListaProdutos;

	public InventarioEstoqueRelatorioView() {
		// The model combo gets POR_PRODUTO before its listener is attached, so no event fires for
		// that first selection; this call applies the matching output state by hand.
		super(null, XorStringDecoderA.decode(""), true);
		habilitarDesabilitarSaidas((ModeloImpressaoInventario) getComboModelo().getSelectedItem());
	}

	private UnicoDateField getEditDataInventario() {
		if (editDataInventario == null) {
			editDataInventario = new UnicoDateField(XorStringDecoderA.decode(""));
			editDataInventario.setObrigatorio(true);
			// Defaults to the current date and is required, so a normal run has a date. executar
			// still falls back to today if the value is null.
			editDataInventario.setValor(DataHoraFactory.getData());
		}
		return editDataInventario;
	}

	private UnicoNumberField getEditNumeroPaginaInicial() {
		if (editNumeroPaginaInicial == null) {
			editNumeroPaginaInicial = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// Starts at 1. Being required lets executar call intValue on the value without a null
			// check.
			editNumeroPaginaInicial.setValor(1);
			editNumeroPaginaInicial.setObrigatorio(true);
		}
		return editNumeroPaginaInicial;
	}

    private UnicoPromptTextFieldListaProdutos getEdiListaProdutos() {
        if (ediListaProdutos == null) {
            ediListaProdutos = new UnicoPromptTextFieldListaProdutos();
        }
        return ediListaProdutos;
    }
	
	private UnicoEnumComboBox<TipoCalculoCusto> getComboCalculoCusto() {
		if (comboCalculoCusto == null) {
			comboCalculoCusto = new UnicoEnumComboBox<>(TipoCalculoCusto.class, "");
		}
		return comboCalculoCusto;
	}

	public UnicoEnumComboBox<ModeloImpressaoInventario> getComboModelo() {
		if (comboModelo == null) {
			comboModelo = new UnicoEnumComboBox<ModeloImpressaoInventario>(ModeloImpressaoInventario.class,
					XorStringDecoderA.decode(""));
			comboModelo.setSelectedItem(ModeloImpressaoInventario.POR_PRODUTO);
			// The listener reads the combo's current selection rather than the event, so every
			// event leaves the form matching whatever model is now selected.
			comboModelo.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					habilitarDesabilitarSaidas((ModeloImpressaoInventario) comboModelo.getSelectedItem());
					// The per-taxation total is only offered for SIMPLIFICADOS. Switching away
					// disables the checkbox but leaves its checked state, which executar still
					// reads.
					getCheckTotalPorTributacao().setEnabled(ModeloImpressaoInventario.SIMPLIFICADOS.equals(comboModelo.getSelectedItem()));
				}
			});
		}
		return comboModelo;
	}

	private void habilitarDesabilitarSaidas(ModeloImpressaoInventario modelo) {
		// Example: POR_PRODUTO gives habilita false, so all five flags passed to habilitaSaidas
		// are false. SIMPLIFICADOS makes all five true.
		boolean habilita = modelo.equals(ModeloImpressaoInventario.SIMPLIFICADOS);
		habilitaSaidas(habilita, habilita, habilita, habilita, habilita);
	}

	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial(true, true, false);
		}
		return cbxFilial;
	}

	private UnicoTextField getEditLivro() {
		if (editLivro == null) {
			editLivro = new UnicoTextField(10, "");
		}
		return editLivro;
	}

	public UnicoCheckBox getCheckTotalPorTributacao() {
		if (checkTotalPorTributacao == null) {
			checkTotalPorTributacao = new UnicoCheckBox(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			// Starts disabled, which matches the initial POR_PRODUTO model.
			checkTotalPorTributacao.setEnabled(false);
		}
		return checkTotalPorTributacao;
	}

	public UnicoEnumCheckBoxListComboBox<TipoProduto> getCheckListTipoProduto() {
		if (checkListTipoProduto == null) {
			checkListTipoProduto = new UnicoEnumCheckBoxListComboBox<TipoProduto>(TipoProduto.class,
					XorStringDecoderA.decode(""));
			// The initial selection comes from the current branch's configuration when the
			// component is first built. It is not reloaded later.
			checkListTipoProduto.setValor(getListaTiposProduto());
		}
		return checkListTipoProduto;
	}

	/**
	 * Builds a fresh list on each call by reading twelve boolean properties of the context branch
	 * in a fixed order. Each true property adds one product type, so the list can be empty and has
	 * no duplicates.
	 */
	private List<TipoProduto> getListaTiposProduto() {
		List<TipoProduto> listaTipos = new ArrayList<>();

		Filial filial = Contexto.getInstance().getFilial();

		// Property ids 282 to 293 each switch on exactly one TipoProduto in the order shown.
		// Reordering the checks reorders the preselected types.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 282)) {
			listaTipos.add(TipoProduto.MERCADORIA_PARA_REVENDA);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 283)) {
			listaTipos.add(TipoProduto.MATERIA_PRIMA);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 284)) {
			listaTipos.add(TipoProduto.EMBALAGEM);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 285)) {
			listaTipos.add(TipoProduto.PRODUTO_EM_PROCESSO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 286)) {
			listaTipos.add(TipoProduto.PRODUTO_ACABADO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 287)) {
			listaTipos.add(TipoProduto.SUBPRODUTOS);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 288)) {
			listaTipos.add(TipoProduto.PRODUTO_INTERMEDIARIO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 289)) {
			listaTipos.add(TipoProduto.MATERIAL_USO_CONSUMO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 290)) {
			listaTipos.add(TipoProduto.ATIVO_IMOBILIZADO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 291)) {
			listaTipos.add(TipoProduto.SERVICOS);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 292)) {
			listaTipos.add(TipoProduto.OUTROS_INSUMOS);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 293)) {
			listaTipos.add(TipoProduto.OUTROS);
		}

		return listaTipos;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Uses the getFiliais(true) overload to reject a run with no branch selected before any
		// cost check or report work.
		if (Util.listNullOrEmpty(getCbxFilial().getFiliais(true))) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		// The pending-cost check only applies when GESTAO_CUSTO_PRECO is inactive and the cost
		// combo index is 1 or 3. Other indexes skip straight to the report.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
				&& (getComboCalculoCusto().getSelectedIndex() == 1 || getComboCalculoCusto().getSelectedIndex() == 3)) {
			// Example: an inventory date in March yields exercicio as that year's four digits and
			// the MesFiscal whose id is 3.
			LocalDate data = getEditDataInventario().getLocalDate() == null ? DataHoraFactory.getData() : getEditDataInventario().getLocalDate();
			String exercicio = String.valueOf(data.getYear());
			MesFiscal mesFiscal = EnumUtils.getPorId(MesFiscal.class, data.getMonthValue());
			// Monthly average cost is checked per company, using the context branch's company id.
			// Daily average cost is checked for the branch selected in the combo.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTO_MEDIO_MENSAL)) {
				if (CustoMedioMensalRN.getInstance().isExisteRegistrosPendentesDeCalculo(Contexto.getInstance().getFilial().getIdEmpresa(), exercicio, mesFiscal)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			} else if (CustoMedioDiarioRN.getInstance().isExisteRegistrosPendentesDeCalculo(getCbxFilial().getComboFilial().getValorLong(), exercicio, mesFiscal)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}

		}

		// The checked product types are passed through unchanged; this method does not reject an
		// empty selection.
		List<TipoProduto> tipos = getCheckListTipoProduto().getValor();
        // No chosen product list becomes a null id for the report.
        Long idListaProdutos = getEdiListaProdutos().getValor() != null ? getEdiListaProdutos().getValor().getId() : null;
		// Sends the model and cost choices as combo indexes, not enum values, so reordering either
		// enum changes what the report receives. The book number comes from the text field through
		// Util.string2int.
		return new InventarioEstoqueRelatorio().getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(),
				getCbxFilial().getFiliais(), getEditDataInventario().getLocalDate(), getComboModelo().getSelectedIndex(), getComboCalculoCusto().getSelectedIndex(),
				Util.string2int(getEditLivro().getValorString()), getEditNumeroPaginaInicial().getValor().intValue(), null, true, getCheckTotalPorTributacao().isSelected(), tipos, idListaProdutos);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		// Builds a new panel on every call but fills it with the cached components, so values
		// entered earlier are kept.
		UnicoFormPanel formPanel = new UnicoFormPanel<>();
		UnicoForm form;
		form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataInventario(), 15, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCheckListTipoProduto(), 50, true);
        // The product list field and its display text are only placed on the form when
        // FAMILIA_PRODUTO is active. Otherwise the list stays empty and executar sends a null id.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEdiListaProdutos(), 19, false, false);
            form.addFormComponente(XorStringDecoderA.decode(""), null, getEdiListaProdutos().getTextDisplay(), 30, false, true);
        }
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCalculoCusto(), 30, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditLivro(), 8, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroPaginaInicial(), 8, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboModelo(), 30, false, true);
		// Added after the model combo, whose listener controls whether this checkbox is enabled.
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckTotalPorTributacao(), 80, false, true);
		formPanel.add(XorStringDecoderA.decode(""), form, true);
		return formPanel;
	}

}
