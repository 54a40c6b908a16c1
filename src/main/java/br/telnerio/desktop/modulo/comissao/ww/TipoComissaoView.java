/*
 * Builds the Swing screen that edits a TipoComissao. It always has a general tab with a
 * description field and a UnicoComissaoComponente. Further tabs are chosen once, at construction,
 * from the integer property 614 of the current filial. Value 0 adds list tabs for
 * TipoComissaoProduto, TipoComissaoHierarquia, TipoComissaoFamilia (only when
 * Funcionalidade.FAMILIA_PRODUTO is active) and TipoComissaoPauta, value 1 adds a
 * TipoComissaoFaixaLucro tab and value 2 a TipoComissaoFaixaDesconto tab. Each list tab follows
 * one pattern: an *Atual field holds the row under edit (null means insert), update* copies the
 * selected row into the editors, confirma* writes the editors back into that row or into a new one
 * appended to the table's data source, and limparCampos* resets editors and *Atual. Each pauta row
 * carries its own produto and hierarquia lists, edited in two nested tables that updatePauta fills
 * from the selected pauta and confirmaPauta stores back into it.
 */
package br.telnerio.desktop.modulo.comissao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissao;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoFaixaDesconto;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoFaixaLucro;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoFamilia;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoHierarquia;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPauta;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPautaHierarquia;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPautaProduto;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoProduto;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.pane.CollapsiblePane;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Typed as a UnicoFormPanel of TipoComissao, while every sub-panel it nests is an untyped
 * UnicoFormPanel<?> used as a container. The fields below are grouped per list tab: the row under
 * edit, its entry form, table, button bar, the three list buttons, the entry editor and the OK
 * button. Each one is created on first use by its public getter and then reused.
 */
public class TipoComissaoView extends UnicoFormPanel<TipoComissao>
{

	public static final long serialVersionUID = 1L;
	/**
	 * Editors of the general tab. getPanelGeral places them, and they are the only editors in this
	 * class that do not belong to a list tab.
	 */
	private UnicoTextField editDescricao;
	private UnicoComissaoComponente editComissao;
	/**
	 * Each list form gets its own UnicoComissaoComponente. Loading a row into one form, for
	 * example through updatePautaProduto, therefore leaves the values typed into every other form
	 * untouched, including the pauta form that surrounds the nested tables.
	 */
	private UnicoComissaoComponente editComissaoProduto;
	private UnicoComissaoComponente editComissaoHierarquia;
	private UnicoComissaoComponente editComissaoFamilia;
	private UnicoComissaoComponente editComissaoPauta;
	private UnicoComissaoComponente editComissaoPautaProduto;
	private UnicoComissaoComponente editComissaoPautaHierarquia;
	/**
	 * Containers for the list tabs. initComponents builds only the ones its property branch needs.
	 * The others stay null until their public getters are called, except the two nested pauta
	 * panels, which are created when formPauta builds its collapsible pane.
	 */
	private UnicoFormPanel<?> panelProdutos;
	private UnicoFormPanel<?> panelHierarquias;
	private UnicoFormPanel<?> panelFamilias;
	private UnicoFormPanel<?> panelPautas;
	private UnicoFormPanel<?> panelFaixasDesconto;
	private UnicoFormPanel<?> panelFaixasLucro;
	private UnicoFormPanel<?> panelPautasProdutos;
	private UnicoFormPanel<?> panelPautasHierarquias;

	/**
	 * Row being edited in the produto form. When it is null, the next confirmaProduto creates and
	 * appends a new TipoComissaoProduto. Otherwise it is the object updateProduto took from the
	 * table, and confirmaProduto changes it in place. limparCamposProduto sets it back to null
	 * after each successful confirm, each delete and each Incluir click.
	 */
	private TipoComissaoProduto produtoAtual = null;
	private UnicoForm formProduto;
	private UnicoTable<TipoComissaoProduto> tableProdutos;
	private UnicoTableBotoesPanel panelEditarProdutos;
	private UnicoButton botaoIncluirProduto;
	private UnicoButton botaoAlterarProduto;
	private UnicoButton botaoExcluirProduto;
	private UnicoPromptTextFieldProduto editProduto;
	private UnicoButton botaoOkProduto;

	private TipoComissaoHierarquia hierarquiaAtual = null;
	private UnicoForm formHierarquia;
	private UnicoTable<TipoComissaoHierarquia> tableHierarquias;
	private UnicoTableBotoesPanel panelEditarHierarquias;
	private UnicoButton botaoIncluirHierarquia;
	private UnicoButton botaoAlterarHierarquia;
	private UnicoButton botaoExcluirHierarquia;
	private UnicoHierarquiaComponente comboHierarquia;
	private UnicoButton botaoOkHierarquia;

	private TipoComissaoFamilia familiaAtual = null;
	private UnicoForm formFamilia;
	private UnicoTable<TipoComissaoFamilia> tableFamilias;
	private UnicoTableBotoesPanel panelEditarFamilias;
	private UnicoButton botaoIncluirFamilia;
	private UnicoButton botaoAlterarFamilia;
	private UnicoButton botaoExcluirFamilia;
	private UnicoHierarquiaComponente comboFamilia;
	private UnicoButton botaoOkFamilia;

	/**
	 * Besides the values of the pauta itself, this row decides what the two nested tables show.
	 * updatePauta gives them this pauta's produto and hierarquia lists, and confirmaPauta stores
	 * the nested tables' data sources back into it before clearing.
	 */
	private TipoComissaoPauta pautaAtual = null;
	/**
	 * A UnicoFormPanel rather than a UnicoForm, because getFormPauta stacks an inner entry form
	 * and the collapsible pane of nested tables inside it. updatePauta and limparCamposPauta also
	 * retitle it.
	 */
	private UnicoFormPanel<?> formPauta;
	private UnicoTable<TipoComissaoPauta> tablePautas;
	private UnicoTableBotoesPanel panelEditarPautas;
	private UnicoButton botaoIncluirPauta;
	private UnicoButton botaoAlterarPauta;
	private UnicoButton botaoExcluirPauta;
	private UnicoComboBoxPautaPreco comboPauta;
	private UnicoButton botaoOkPauta;

	private TipoComissaoPautaProduto pautaProdutoAtual = null;
	private UnicoForm formPautaProduto;
	private UnicoTable<TipoComissaoPautaProduto> tablePautasProdutos;
	private UnicoTableBotoesPanel panelEditarPautasProdutos;
	private UnicoButton botaoIncluirPautaProduto;
	private UnicoButton botaoAlterarPautaProduto;
	private UnicoButton botaoExcluirPautaProduto;
	private UnicoPromptTextFieldProduto editPautaProduto;
	private UnicoButton botaoOkPautaProduto;

	private TipoComissaoPautaHierarquia pautaHierarquiaAtual = null;
	private UnicoForm formPautaHierarquia;
	private UnicoTable<TipoComissaoPautaHierarquia> tablePautasHierarquias;
	private UnicoTableBotoesPanel panelEditarPautasHierarquias;
	private UnicoButton botaoIncluirPautaHierarquia;
	private UnicoButton botaoAlterarPautaHierarquia;
	private UnicoButton botaoExcluirPautaHierarquia;
	private UnicoHierarquiaComponente comboPautaHierarquia;
	private UnicoButton botaoOkPautaHierarquia;
	/**
	 * JIDE CollapsiblePane wrapping the nested pauta produto and hierarquia tabs.
	 * getPaneProdutosHierarquias creates it collapsed, and limparCamposPauta collapses it again
	 * after every pauta confirm, delete or Incluir.
	 */
	private CollapsiblePane paneProdutosHierarquias;

	/**
	 * Row under edit in the faixa desconto form, with the same null-means-insert rule as
	 * produtoAtual. Unlike the produto, hierarquia, familia and pauta forms, its confirm method
	 * runs neither a null check nor a duplicate check before storing.
	 */
	private TipoComissaoFaixaDesconto faixaDescontoAtual = null;
	private UnicoForm formFaixaDesconto;
	private UnicoTable<TipoComissaoFaixaDesconto> tableFaixasDesconto;
	private UnicoTableBotoesPanel panelEditarFaixasDesconto;
	private UnicoButton botaoIncluirFaixaDesconto;
	private UnicoButton botaoAlterarFaixaDesconto;
	private UnicoButton botaoExcluirFaixaDesconto;
	private UnicoNumberField editPercentualFaixaDescontoInicial;
	/**
	 * Backs getEditPercentualFaixaDescontoFinal. The faixa desconto form and its update, confirm
	 * and clear methods all reach this field only through that getter, so it is the final-limit
	 * editor despite its name.
	 */
	private UnicoNumberField editValorFaixaDescontoFinal;
	private UnicoComissaoComponente editComissaoFaixaDesconto;
	private UnicoButton botaoOkFaixaDesconto;

	private TipoComissaoFaixaLucro faixaLucroAtual = null;
	private UnicoForm formFaixaLucro;
	private UnicoTable<TipoComissaoFaixaLucro> tableFaixasLucro;
	private UnicoTableBotoesPanel panelEditarFaixasLucro;
	private UnicoButton botaoIncluirFaixaLucro;
	private UnicoButton botaoAlterarFaixaLucro;
	private UnicoButton botaoExcluirFaixaLucro;
	private UnicoNumberField editPercentualFaixaLucroInicial;
	private UnicoNumberField editPercentualFaixaLucroFinal;
	private UnicoComissaoComponente editComissaoFaixaLucro;
	private UnicoButton botaoOkFaixaLucro;

	/**
	 * Builds every tab inside the constructor. Property 614 and the FAMILIA_PRODUTO feature are
	 * therefore read once per view instance, and a later change to either only shows up in a newly
	 * created TipoComissaoView.
	 */
	public TipoComissaoView() {
		super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		initComponents();
	}

	public void initComponents() {
		// The general tab is added before the property is read, so it is present whatever value
		// the property holds.
		add(XorStringDecoderA.decryptWithFixedKey(""), getPanelGeral(), true);	
		// The integer property 614 of the filial in Contexto picks the layout. Values 0, 1 and 2
		// each add their own tabs, and any other value leaves the general tab as the only one.
		int tipoComissaoParametrizado = PropriedadeRN.getInstance().getPropriedadeInt(
				Contexto.getInstance().getFilial(), 614);
		if (tipoComissaoParametrizado == 0)
		{
			// Value 0: the produto, hierarquia, optional familia and pauta lists. Each is preceded
			// by its own addNovaTab call and then added as a panel. The faixa tables are not built
			// in this branch.
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), "");
			add(XorStringDecoderA.decryptWithFixedKey(""), getPanelProdutos(), true);	
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getPanelHierarquias(), true);
			// The familia tab depends on the license feature as well as on the property. With
			// value 0 and the feature off, three list tabs follow the general tab and
			// getPanelFamilias is not called here.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
				addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				add(XorStringDecoderA.decryptWithFixedKey(""), getPanelFamilias(), true);
			}
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getPanelPautas(), true);			
		}
		else if (tipoComissaoParametrizado == 1)
		{
			// Value 1 adds only the faixa lucro list. The produto, hierarquia, familia, pauta and
			// faixa desconto tables are not added in this branch.
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getPanelFaixasLucro(), true);
		}
		else if (tipoComissaoParametrizado == 2)
		{
			// Value 2 adds only the faixa desconto list, built by getPanelFaixasDesconto with its
			// own form, table and buttons.
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getPanelFaixasDesconto(), true);
		}
	}

	/**
	 * Not cached, unlike the public getters. Each call builds a new UnicoForm around the same
	 * lazily created description and commission editors, and initComponents is its only caller.
	 */
	private UnicoForm getPanelGeral() {
		UnicoForm panel = new UnicoForm();
		
		panel.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), getEditDescricao(), 50, true);
		panel.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissao(), 50, true);
		
		return panel;
	}

	/**
	 * Lazy getter. Like every public getter in this class, it creates the component on its first
	 * call and returns that same instance afterwards, so forms, listeners and confirm methods all
	 * work on one object.
	 */
	public UnicoTextField getEditDescricao() {
		if (editDescricao == null)
		{
			editDescricao = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editDescricao;
	}

	/**
	 * The false argument is passed to every UnicoComissaoComponente in this class: this general
	 * one and the eight per-form ones.
	 */
	public UnicoComissaoComponente getEditComissao() {
		if (editComissao == null)
		{
			editComissao = new UnicoComissaoComponente(false);
		}
		return editComissao;
	}

	/**
	 * Produto tab. The entry form is added first and the table with its buttons second. Every list
	 * panel in this class uses this form-then-table order.
	 */
	public UnicoFormPanel<?> getPanelProdutos()
	{
		if (panelProdutos == null)
		{
			panelProdutos = new UnicoFormPanel<>();
			panelProdutos.setTitulo("");
			
			panelProdutos.add(XorStringDecoderA.decryptWithFixedKey(""), getFormProduto(), true);
			panelProdutos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelEditarProdutos(), false);
		}
		return panelProdutos;
	}

	public UnicoFormPanel<?> getPanelHierarquias() {
		if (panelHierarquias == null)
		{
			panelHierarquias = new UnicoFormPanel<>();
			panelHierarquias.setTitulo("");
			
			panelHierarquias.add(XorStringDecoderA.decryptWithFixedKey(""), getFormHierarquia(), true);
			panelHierarquias.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelEditarHierarquias(), false);
		}
		return panelHierarquias;
	}

	public UnicoFormPanel<?> getPanelFamilias() {
		if (panelFamilias == null)
		{
			panelFamilias = new UnicoFormPanel<>();
			panelFamilias.setTitulo("");
			
			panelFamilias.add(XorStringDecoderA.decryptWithFixedKey(""), getFormFamilia(), true);
			panelFamilias.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelEditarFamilias(), false);
		}
		return panelFamilias;
	}

	/**
	 * Pauta tab. Unlike the produto, hierarquia and familia panels, no setTitulo call is made
	 * here; the title shown while editing a pauta is set on formPauta instead.
	 */
	public UnicoFormPanel<?> getPanelPautas() {
		if (panelPautas == null)
		{
			panelPautas = new UnicoFormPanel<>();
			panelPautas.add(XorStringDecoderA.decryptWithFixedKey(""), getFormPauta(), true);
			panelPautas.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelEditarPautas(), false);
		}
		return panelPautas;
	}

	/**
	 * Nested panel for the produtos of the pauta in the form. Within this class it is reached only
	 * through getPaneProdutosHierarquias, inside formPauta.
	 */
	public UnicoFormPanel<?> getPanelPautasProdutos() {
		if (panelPautasProdutos == null)
		{
			panelPautasProdutos = new UnicoFormPanel<>();
			panelPautasProdutos.add(XorStringDecoderA.decryptWithFixedKey(""), getFormPautaProduto(), true);
			panelPautasProdutos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelEditarPautasProdutos(), false);
		}
		return panelPautasProdutos;
	}

	public UnicoFormPanel<?> getPanelPautasHierarquias() {
		if (panelPautasHierarquias == null)
		{
			panelPautasHierarquias = new UnicoFormPanel<>();
			panelPautasHierarquias.add(XorStringDecoderA.decryptWithFixedKey(""), getFormPautaHierarquia(), true);
			panelPautasHierarquias.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelEditarPautasHierarquias(), false);
		}
		return panelPautasHierarquias;
	}

	/**
	 * Binds the produto table to its button bar and adds the Incluir, Alterar and Excluir buttons
	 * in that order. Building the bar therefore also creates the table and the three buttons with
	 * their listeners.
	 */
	public UnicoTableBotoesPanel getPanelEditarProdutos()
	{
		if (panelEditarProdutos == null)
		{
			panelEditarProdutos = new UnicoTableBotoesPanel();
			panelEditarProdutos.setTable(getTableProdutos());
			panelEditarProdutos.addBotao(getBotaoIncluirProduto());
			panelEditarProdutos.addBotao(getBotaoAlterarProduto());
			panelEditarProdutos.addBotao(getBotaoExcluirProduto());
		}
		return panelEditarProdutos;
	}

	public UnicoTableBotoesPanel getPanelEditarHierarquias()
	{
		if (panelEditarHierarquias == null)
		{
			panelEditarHierarquias = new UnicoTableBotoesPanel();
			panelEditarHierarquias.setTable(getTableHierarquias());
			panelEditarHierarquias.addBotao(getBotaoIncluirHierarquia());
			panelEditarHierarquias.addBotao(getBotaoAlterarHierarquia());
			panelEditarHierarquias.addBotao(getBotaoExcluirHierarquia());
		}
		return panelEditarHierarquias;
	}

	public UnicoTableBotoesPanel getPanelEditarFamilias()
	{
		if (panelEditarFamilias == null)
		{
			panelEditarFamilias = new UnicoTableBotoesPanel();
			panelEditarFamilias.setTable(getTableFamilias());
			panelEditarFamilias.addBotao(getBotaoIncluirFamilia());
			panelEditarFamilias.addBotao(getBotaoAlterarFamilia());
			panelEditarFamilias.addBotao(getBotaoExcluirFamilia());
		}
		return panelEditarFamilias;
	}

	public UnicoTableBotoesPanel getPanelEditarPautas()
	{
		if (panelEditarPautas == null)
		{
			panelEditarPautas = new UnicoTableBotoesPanel();
			panelEditarPautas.setTable(getTablePautas());
			panelEditarPautas.addBotao(getBotaoIncluirPauta());
			panelEditarPautas.addBotao(getBotaoAlterarPauta());
			panelEditarPautas.addBotao(getBotaoExcluirPauta());			
		}
		return panelEditarPautas;
	}

	/**
	 * Same bar for the nested pauta produto table. Its buttons act only on tablePautasProdutos and
	 * its own form, never on tableProdutos or produtoAtual.
	 */
	public UnicoTableBotoesPanel getPanelEditarPautasProdutos()
	{
		if (panelEditarPautasProdutos == null)
		{
			panelEditarPautasProdutos = new UnicoTableBotoesPanel();
			panelEditarPautasProdutos.setTable(getTablePautasProdutos());
			panelEditarPautasProdutos.addBotao(getBotaoIncluirPautaProduto());
			panelEditarPautasProdutos.addBotao(getBotaoAlterarPautaProduto());
			panelEditarPautasProdutos.addBotao(getBotaoExcluirPautaProduto());			
		}
		return panelEditarPautasProdutos;
	}

	public UnicoTableBotoesPanel getPanelEditarPautasHierarquias()
	{
		if (panelEditarPautasHierarquias == null)
		{
			panelEditarPautasHierarquias = new UnicoTableBotoesPanel();
			panelEditarPautasHierarquias.setTable(getTablePautasHierarquias());
			panelEditarPautasHierarquias.addBotao(getBotaoIncluirPautaHierarquia());
			panelEditarPautasHierarquias.addBotao(getBotaoAlterarPautaHierarquia());
			panelEditarPautasHierarquias.addBotao(getBotaoExcluirPautaHierarquia());			
		}
		return panelEditarPautasHierarquias;
	}

	public UnicoTableBotoesPanel getPanelEditarFaixasDesconto()
	{
		if (panelEditarFaixasDesconto == null)
		{
			panelEditarFaixasDesconto = new UnicoTableBotoesPanel();
			panelEditarFaixasDesconto.setTable(getTableFaixasDesconto());
			panelEditarFaixasDesconto.addBotao(getBotaoIncluirFaixaDesconto());
			panelEditarFaixasDesconto.addBotao(getBotaoAlterarFaixaDesconto());
			panelEditarFaixasDesconto.addBotao(getBotaoExcluirFaixaDesconto());
		}
		return panelEditarFaixasDesconto;
	}

	public UnicoTableBotoesPanel getPanelEditarFaixasLucro()
	{
		if (panelEditarFaixasLucro == null)
		{
			panelEditarFaixasLucro = new UnicoTableBotoesPanel();
			panelEditarFaixasLucro.setTable(getTableFaixasLucro());
			panelEditarFaixasLucro.addBotao(getBotaoIncluirFaixaLucro());
			panelEditarFaixasLucro.addBotao(getBotaoAlterarFaixaLucro());
			panelEditarFaixasLucro.addBotao(getBotaoExcluirFaixaLucro());
		}
		return panelEditarFaixasLucro;
	}

	/**
	 * Produto list table. A double click runs updateProduto, the same action as the Alterar
	 * button. Sorting is enabled, and every update and delete reads the chosen row through
	 * getObjetoSelecionadoSortable rather than through an index into the data source.
	 */
	public UnicoTable<TipoComissaoProduto> getTableProdutos()
	{
		if (tableProdutos == null)
		{
			tableProdutos = new UnicoTable<>(getColunasTableProdutos());
			tableProdutos.setPreferredScrollableViewportSize(new Dimension(800, 372));
			tableProdutos.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent evento)
				{
					// Swing reports a double click as a second mouseClicked event with count 2, so
					// the first click only selects the row. A triple click arrives with count 3
					// and reloads the same row again.
					if (evento.getClickCount() >= 2)
					{
						updateProduto();
					}
				}
			});
			tableProdutos.setSortable(true);
		}
		return tableProdutos;
	}

	public UnicoTable<TipoComissaoHierarquia> getTableHierarquias()
	{
		if (tableHierarquias == null)
		{
			tableHierarquias = new UnicoTable<>(getColunasTableHierarquias());
			tableHierarquias.setPreferredScrollableViewportSize(new Dimension(800, 372));
			tableHierarquias.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent evento)
				{
					if (evento.getClickCount() >= 2)
					{
						updateHierarquia();
					}
				}
			});
			tableHierarquias.setSortable(true);
		}
		return tableHierarquias;
	}

	public UnicoTable<TipoComissaoFamilia> getTableFamilias()
	{
		if (tableFamilias == null)
		{
			tableFamilias = new UnicoTable<>(getColunasTableFamilias());
			tableFamilias.setPreferredScrollableViewportSize(new Dimension(800, 372));
			tableFamilias.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent evento)
				{
					if (evento.getClickCount() >= 2)
					{
						updateFamilia();
					}
				}
			});
			tableFamilias.setSortable(true);
		}
		return tableFamilias;
	}

	public UnicoTable<TipoComissaoPauta> getTablePautas()
	{
		if (tablePautas == null)
		{
			tablePautas = new UnicoTable<>(getColunasTablePautas());
			// The pauta table is 120 pixels high, against 372 for the other top-level lists. The
			// two nested tables below it use 100.
			tablePautas.setPreferredScrollableViewportSize(new Dimension(800, 120));
			tablePautas.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent evento)
				{
					if (evento.getClickCount() >= 2)
					{
						updatePauta();
					}
				}
			});
			tablePautas.setSortable(true);
		}
		return tablePautas;
	}

	public UnicoTable<TipoComissaoPautaProduto> getTablePautasProdutos()
	{
		if (tablePautasProdutos == null)
		{
			// Reuses the produto column layout. TipoComissaoPautaProduto rows are filled through
			// the same idProduto, codigoProduto, nomeProduto and four commission setters as
			// TipoComissaoProduto, as confirmaPautaProduto shows.
			tablePautasProdutos = new UnicoTable<>(getColunasTableProdutos());
			tablePautasProdutos.setPreferredScrollableViewportSize(new Dimension(800, 100));
			tablePautasProdutos.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent evento)
				{
					if (evento.getClickCount() >= 2)
					{
						updatePautaProduto();
					}
				}
			});
			tablePautasProdutos.setSortable(true);
		}
		return tablePautasProdutos;
	}

	public UnicoTable<TipoComissaoPautaHierarquia> getTablePautasHierarquias()
	{
		if (tablePautasHierarquias == null)
		{
			// Reuses the hierarquia column layout for TipoComissaoPautaHierarquia rows, which
			// confirmaPautaHierarquia fills through the same hierarquia and commission setters.
			tablePautasHierarquias = new UnicoTable<>(getColunasTableHierarquias());
			tablePautasHierarquias.setPreferredScrollableViewportSize(new Dimension(800, 100));
			tablePautasHierarquias.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent evento)
				{
					if (evento.getClickCount() >= 2)
					{
						updatePautaHierarquia();
					}
				}
			});
			tablePautasHierarquias.setSortable(true);
		}
		return tablePautasHierarquias;
	}

	/**
	 * Six columns: two plain ones, then four drawn by a BigDecimalCellRenderer created with
	 * argument 2. Each call builds new column objects and a new renderer per column, so the
	 * produto and nested pauta produto tables share none of them.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableProdutos() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(6);

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 70));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 370));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, new BigDecimalCellRenderer(2)));

		return colunas;
	}

	/**
	 * Same six-column shape for hierarquia rows, with widths 80 and 150 for the plain columns and
	 * 100 for each numeric one.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableHierarquias() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(6);

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2)));

		return colunas;
	}

	/**
	 * The familia columns match the hierarquia layout width for width, with a renderer of their
	 * own per numeric column.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableFamilias() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(6);

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2)));

		return colunas;
	}

	/**
	 * The pauta columns also match the hierarquia layout. A new list is returned on every call, so
	 * tablePautas shares no column objects with the other tables.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTablePautas() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(6);

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new BigDecimalCellRenderer(2)));

		return colunas;
	}

	/**
	 * Loads the selected TipoComissaoProduto into the produto form. With no selection
	 * getSelectedRow returns -1 and nothing changes. produtoAtual keeps the very object held in
	 * the table's list, so confirmaProduto later updates it in place and only has to refresh the
	 * table.
	 */
	private void updateProduto()
	{
		if (getTableProdutos().getSelectedRow() > -1)
		{
			produtoAtual = getTableProdutos().getObjetoSelecionadoSortable();

			// The prompt field is set from the stored idProduto alone. confirmaProduto reads a
			// Produto back from the field and copies its codigo and nome again.
			getEditProduto().setValor(produtoAtual.getIdProduto());
			getEditComissaoProduto().getEditComissao().setValor(produtoAtual.getComissao());
			getEditComissaoProduto().getEditComissaoAVista().setValor(produtoAtual.getComissaoAVista());
			getEditComissaoProduto().getEditComissaoAPrazo().setValor(produtoAtual.getComissaoAPrazo());
			getEditComissaoProduto().getEditComissaoQuitacao().setValor(produtoAtual.getComissaoQuitacao());
			// configuraCampos runs only after all four commission values are set, so it sees the
			// complete values of the loaded row.
			getEditComissaoProduto().configuraCampos();

			getEditProduto().requestFocus();
		}
	}

	/**
	 * Same loading flow for hierarquia rows. The combo is set from the stored idHierarquia, and
	 * focus moves through UtilDesktop.setFocoNoComponente instead of requestFocus.
	 */
	private void updateHierarquia()
	{
		if (getTableHierarquias().getSelectedRow() > -1)
		{
			hierarquiaAtual = getTableHierarquias().getObjetoSelecionadoSortable();

			getComboHierarquia().setValor(hierarquiaAtual.getIdHierarquia());
			getEditComissaoHierarquia().getEditComissao().setValor(hierarquiaAtual.getComissao());
			getEditComissaoHierarquia().getEditComissaoAVista().setValor(hierarquiaAtual.getComissaoAVista());
			getEditComissaoHierarquia().getEditComissaoAPrazo().setValor(hierarquiaAtual.getComissaoAPrazo());
			getEditComissaoHierarquia().getEditComissaoQuitacao().setValor(hierarquiaAtual.getComissaoQuitacao());
			getEditComissaoHierarquia().configuraCampos();

			UtilDesktop.setFocoNoComponente(getComboHierarquia());
		}
	}

	/**
	 * Same flow for familia rows, keyed by idFamilia. The loaded object stays in familiaAtual
	 * until a confirm, delete or Incluir clears it.
	 */
	private void updateFamilia()
	{
		if (getTableFamilias().getSelectedRow() > -1)
		{
			familiaAtual = getTableFamilias().getObjetoSelecionadoSortable();

			getComboFamilia().setValor(familiaAtual.getIdFamilia());
			getEditComissaoFamilia().getEditComissao().setValor(familiaAtual.getComissao());
			getEditComissaoFamilia().getEditComissaoAVista().setValor(familiaAtual.getComissaoAVista());
			getEditComissaoFamilia().getEditComissaoAPrazo().setValor(familiaAtual.getComissaoAPrazo());
			getEditComissaoFamilia().getEditComissaoQuitacao().setValor(familiaAtual.getComissaoQuitacao());
			getEditComissaoFamilia().configuraCampos();

			UtilDesktop.setFocoNoComponente(getComboFamilia());
		}
	}

	/**
	 * Loads the selected TipoComissaoPauta. Besides filling the combo and commission values, it
	 * retitles formPauta and switches both nested tables to the lists held by this pauta, so their
	 * produto and hierarquia rows can be edited.
	 */
	private void updatePauta()
	{
		if (getTablePautas().getSelectedRow() > -1)
		{
			pautaAtual = getTablePautas().getObjetoSelecionadoSortable();

			getFormPauta().setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			getComboPauta().setValor(pautaAtual.getPauta());
			getEditComissaoPauta().getEditComissao().setValor(pautaAtual.getComissao());
			getEditComissaoPauta().getEditComissaoAVista().setValor(pautaAtual.getComissaoAVista());
			getEditComissaoPauta().getEditComissaoAPrazo().setValor(pautaAtual.getComissaoAPrazo());
			getEditComissaoPauta().getEditComissaoQuitacao().setValor(pautaAtual.getComissaoQuitacao());
			getEditComissaoPauta().configuraCampos();
			// The nested tables are given the selected pauta's produto and hierarquia lists. From
			// here until limparCamposPauta, their Incluir, Alterar, Excluir and OK actions work on
			// the data sources these tables now hold.
			getTablePautasProdutos().setFonteDados(pautaAtual.getProdutos());
			getTablePautasHierarquias().setFonteDados(pautaAtual.getHierarquias());
			// Both nested tables fire a data change after the switch, so their views redraw from
			// the new lists instead of the rows shown before.
			getTablePautasProdutos().fireTableDataChanged();
			getTablePautasHierarquias().fireTableDataChanged();

			UtilDesktop.setFocoNoComponente(getComboPauta());
		}
	}

	/**
	 * Loads the selected row of the nested produto table into its own form. pautaAtual and the
	 * pauta form are left as they are, so a pauta under edit keeps its typed values meanwhile.
	 */
	private void updatePautaProduto()
	{
		if (getTablePautasProdutos().getSelectedRow() > -1)
		{
			pautaProdutoAtual = getTablePautasProdutos().getObjetoSelecionadoSortable();

			getEditPautaProduto().setValor(pautaProdutoAtual.getIdProduto());
			getEditComissaoPautaProduto().getEditComissao().setValor(pautaProdutoAtual.getComissao());
			getEditComissaoPautaProduto().getEditComissaoAVista().setValor(pautaProdutoAtual.getComissaoAVista());
			getEditComissaoPautaProduto().getEditComissaoAPrazo().setValor(pautaProdutoAtual.getComissaoAPrazo());
			getEditComissaoPautaProduto().getEditComissaoQuitacao().setValor(pautaProdutoAtual.getComissaoQuitacao());
			getEditComissaoPautaProduto().configuraCampos();

			UtilDesktop.setFocoNoComponente(getEditPautaProduto());
		}
	}

	/**
	 * Nested counterpart of updateHierarquia. It reads only tablePautasHierarquias and fills the
	 * nested hierarquia form.
	 */
	private void updatePautaHierarquia()
	{
		if (getTablePautasHierarquias().getSelectedRow() > -1)
		{
			pautaHierarquiaAtual = getTablePautasHierarquias().getObjetoSelecionadoSortable();

			getComboPautaHierarquia().setValor(pautaHierarquiaAtual.getIdHierarquia());
			getEditComissaoPautaHierarquia().getEditComissao().setValor(pautaHierarquiaAtual.getComissao());
			getEditComissaoPautaHierarquia().getEditComissaoAVista().setValor(pautaHierarquiaAtual.getComissaoAVista());
			getEditComissaoPautaHierarquia().getEditComissaoAPrazo().setValor(pautaHierarquiaAtual.getComissaoAPrazo());
			getEditComissaoPautaHierarquia().getEditComissaoQuitacao().setValor(pautaHierarquiaAtual.getComissaoQuitacao());
			getEditComissaoPautaHierarquia().configuraCampos();

			UtilDesktop.setFocoNoComponente(getComboPautaHierarquia());
		}
	}

	/**
	 * Loads a faixa desconto row. The initial and final percentual limits go into the number
	 * fields before the four commission values, and focus goes to the initial limit.
	 */
	private void updateFaixaDesconto()
	{
		if (getTableFaixasDesconto().getSelectedRow() > -1)
		{
			faixaDescontoAtual = getTableFaixasDesconto().getObjetoSelecionadoSortable();

			getEditPercentualFaixaDescontoInicial().setValor(faixaDescontoAtual.getPercentualInicial());
			getEditPercentualFaixaDescontoFinal().setValor(faixaDescontoAtual.getPercentualFinal());
			getEditComissaoFaixaDesconto().getEditComissao().setValor(faixaDescontoAtual.getComissao());
			getEditComissaoFaixaDesconto().getEditComissaoAVista().setValor(faixaDescontoAtual.getComissaoAVista());
			getEditComissaoFaixaDesconto().getEditComissaoAPrazo().setValor(faixaDescontoAtual.getComissaoAPrazo());
			getEditComissaoFaixaDesconto().getEditComissaoQuitacao().setValor(faixaDescontoAtual.getComissaoQuitacao());

			getEditComissaoFaixaDesconto().configuraCampos();
			getEditPercentualFaixaDescontoInicial().requestFocus();
		}
	}

	/**
	 * Faixa lucro counterpart of updateFaixaDesconto, reading tableFaixasLucro and filling the
	 * lucro fields.
	 */
	private void updateFaixaLucro()
	{
		if (getTableFaixasLucro().getSelectedRow() > -1)
		{
			faixaLucroAtual = getTableFaixasLucro().getObjetoSelecionadoSortable();
			
			getEditPercentualFaixaLucroInicial().setValor(faixaLucroAtual.getPercentualInicial());
			getEditPercentualFaixaLucroFinal().setValor(faixaLucroAtual.getPercentualFinal());
			getEditComissaoFaixaLucro().getEditComissao().setValor(faixaLucroAtual.getComissao());
			getEditComissaoFaixaLucro().getEditComissaoAVista().setValor(faixaLucroAtual.getComissaoAVista());
			getEditComissaoFaixaLucro().getEditComissaoAPrazo().setValor(faixaLucroAtual.getComissaoAPrazo());
			getEditComissaoFaixaLucro().getEditComissaoQuitacao().setValor(faixaLucroAtual.getComissaoQuitacao());

			getEditComissaoFaixaLucro().configuraCampos();
			getEditPercentualFaixaLucroInicial().requestFocus();
		}
	}

	/**
	 * Produto entry form: the prompt field (width 25), its getTextDisplay companion in a separate
	 * 50-wide cell with a null second argument, the commission component, and the OK button.
	 */
	public UnicoForm getFormProduto()
	{
		if (formProduto == null)
		{
			formProduto = new UnicoForm();
			formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 25, false, false);
			formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditProduto().getTextDisplay(), 50, false, true);
			formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoProduto(), 50, false, false);
			formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkProduto(), 10, false);
		}
		return formProduto;
	}

	/**
	 * Hierarquia form: combo and commission component at width 50 each, then the OK button. The
	 * combo row passes true as its last argument and the commission row false.
	 */
	public UnicoForm getFormHierarquia()
	{
		if (formHierarquia == null)
		{
			formHierarquia = new UnicoForm();
			formHierarquia.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboHierarquia(), 50, false, false, true);
			formHierarquia.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoHierarquia(), 50, false, false, false);
			formHierarquia.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkHierarquia(), 10, false);
		}
		return formHierarquia;
	}

	public UnicoForm getFormFamilia()
	{
		if (formFamilia == null)
		{
			formFamilia = new UnicoForm();
			formFamilia.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboFamilia(), 50, false, false, true);
			formFamilia.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoFamilia(), 50, false, false, false);
			formFamilia.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkFamilia(), 10, false);
		}
		return formFamilia;
	}

	/**
	 * Builds the pauta editor in two layers. An inner UnicoForm holds the combo, commission
	 * component and OK button. Below it the collapsible pane holds the nested tabs. Both are added
	 * to this UnicoFormPanel, whose title updatePauta and limparCamposPauta later change.
	 */
	public UnicoFormPanel<?> getFormPauta()
	{
		if (formPauta == null)
		{
			formPauta = new UnicoFormPanel<>();
			formPauta.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
			UnicoForm form = new UnicoForm();
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPauta(), 50, false, false, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoPauta(), 50, false, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkPauta(), 10, true);
			formPauta.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
			formPauta.add(XorStringDecoderA.decryptWithFixedKey(""), getPaneProdutosHierarquias(), true);
		}
		return formPauta;
	}

	/**
	 * Builds the nested tabs first (produto panel, a new tab, hierarquia panel) inside a
	 * UnicoFormPanel. It then wraps them in a JIDE CollapsiblePane that is emphasized and starts
	 * collapsed.
	 */
	public CollapsiblePane getPaneProdutosHierarquias()
	{
		if (paneProdutosHierarquias == null)
		{
			UnicoFormPanel panel = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			panel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelPautasProdutos(), true);
			panel.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			panel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelPautasHierarquias(), true);

			paneProdutosHierarquias = new CollapsiblePane();
			paneProdutosHierarquias.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
			paneProdutosHierarquias.setEmphasized(true);
			// setCollapsed declares PropertyVetoException. This getter declares no checked
			// exception, so the veto is wrapped in UnicoException, which must therefore be
			// unchecked. It propagates to whichever caller first builds the pane.
			try {
				paneProdutosHierarquias.setCollapsed(true);
			} catch (PropertyVetoException e) {
				throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
			}
			paneProdutosHierarquias.add(panel);
		}
		return paneProdutosHierarquias;
	}

	/**
	 * Mirror of getFormProduto for the nested pauta produto list, with its own prompt field,
	 * commission component and OK button.
	 */
	public UnicoForm getFormPautaProduto()
	{
		if (formPautaProduto == null)
		{
			formPautaProduto = new UnicoForm();
			formPautaProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPautaProduto(), 25, false, false);
			formPautaProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditPautaProduto().getTextDisplay(), 50, false, true);
			formPautaProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoPautaProduto(), 50, false, false);
			formPautaProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkPautaProduto(), 10, false);
		}
		return formPautaProduto;
	}

	/**
	 * Mirror of getFormHierarquia for the nested pauta hierarquia list, built on
	 * comboPautaHierarquia and editComissaoPautaHierarquia.
	 */
	public UnicoForm getFormPautaHierarquia()
	{
		if (formPautaHierarquia == null)
		{
			formPautaHierarquia = new UnicoForm();
			formPautaHierarquia.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPautaHierarquia(), 50, false, false, true);
			formPautaHierarquia.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoPautaHierarquia(), 50, false, false, false);
			formPautaHierarquia.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkPautaHierarquia(), 10, false);
		}
		return formPautaHierarquia;
	}

	/**
	 * Incluir adds no row itself. It only clears the form and sets produtoAtual to null, so the
	 * next OK inserts instead of editing. Every Incluir button in this class works this way
	 * through its limparCampos method.
	 */
	public UnicoButton getBotaoIncluirProduto() {
		if (botaoIncluirProduto == null) {
			botaoIncluirProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluirProduto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			botaoIncluirProduto.addActionListener(evento -> limparCamposProduto());
		}
		return botaoIncluirProduto;
	}

	public UnicoButton getBotaoIncluirHierarquia() {
		if (botaoIncluirHierarquia == null) {
			botaoIncluirHierarquia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluirHierarquia.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoIncluirHierarquia.addActionListener(evento -> limparCamposHierarquia());
		}
		return botaoIncluirHierarquia;
	}

	public UnicoButton getBotaoIncluirFamilia() {
		if (botaoIncluirFamilia == null) {
			botaoIncluirFamilia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluirFamilia.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoIncluirFamilia.addActionListener(evento -> limparCamposFamilia());
		}
		return botaoIncluirFamilia;
	}

	/**
	 * For pautas, the clear also empties the nested tables and collapses their pane, so a new
	 * pauta starts with empty nested lists in the view.
	 */
	public UnicoButton getBotaoIncluirPauta() {
		if (botaoIncluirPauta == null) {
			botaoIncluirPauta = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluirPauta.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoIncluirPauta.addActionListener(evento -> limparCamposPauta());
		}
		return botaoIncluirPauta;
	}

	public UnicoButton getBotaoIncluirPautaProduto() {
		if (botaoIncluirPautaProduto == null) {
			botaoIncluirPautaProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluirPautaProduto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoIncluirPautaProduto.addActionListener(evento -> limparCamposPautaProduto());
		}
		return botaoIncluirPautaProduto;
	}

	public UnicoButton getBotaoIncluirPautaHierarquia() {
		if (botaoIncluirPautaHierarquia == null) {
			botaoIncluirPautaHierarquia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluirPautaHierarquia.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoIncluirPautaHierarquia.addActionListener(evento -> limparCamposPautaHierarquia());
		}
		return botaoIncluirPautaHierarquia;
	}

	public UnicoButton getBotaoIncluirFaixaDesconto() {
		if (botaoIncluirFaixaDesconto == null) {
			botaoIncluirFaixaDesconto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluirFaixaDesconto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoIncluirFaixaDesconto.addActionListener(evento -> limparCamposFaixaDesconto());
		}
		return botaoIncluirFaixaDesconto;
	}
	
	public UnicoButton getBotaoIncluirFaixaLucro() {
		if (botaoIncluirFaixaLucro == null) {
			botaoIncluirFaixaLucro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.INCLUIR);
			botaoIncluirFaixaLucro.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoIncluirFaixaLucro.addActionListener(evento -> limparCamposFaixaLucro());
		}
		return botaoIncluirFaixaLucro;
	}	

	/**
	 * Alterar and double click both call updateProduto. With no selected row the button does
	 * nothing.
	 */
	public UnicoButton getBotaoAlterarProduto() {
		if (botaoAlterarProduto == null) {
			botaoAlterarProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterarProduto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			botaoAlterarProduto.addActionListener(evento -> updateProduto());
		}
		return botaoAlterarProduto;
	}

	public UnicoButton getBotaoAlterarHierarquia() {
		if (botaoAlterarHierarquia == null) {
			botaoAlterarHierarquia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterarHierarquia.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoAlterarHierarquia.addActionListener(evento -> updateHierarquia());
		}
		return botaoAlterarHierarquia;
	}

	public UnicoButton getBotaoAlterarFamilia() {
		if (botaoAlterarFamilia == null) {
			botaoAlterarFamilia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterarFamilia.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoAlterarFamilia.addActionListener(evento -> updateFamilia());
		}
		return botaoAlterarFamilia;
	}

	public UnicoButton getBotaoAlterarPauta() {
		if (botaoAlterarPauta == null) {
			botaoAlterarPauta = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterarPauta.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoAlterarPauta.addActionListener(evento -> updatePauta());
		}
		return botaoAlterarPauta;
	}

	public UnicoButton getBotaoAlterarPautaProduto() {
		if (botaoAlterarPautaProduto == null) {
			botaoAlterarPautaProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterarPautaProduto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoAlterarPautaProduto.addActionListener(evento -> updatePautaProduto());
		}
		return botaoAlterarPautaProduto;
	}

	public UnicoButton getBotaoAlterarPautaHierarquia() {
		if (botaoAlterarPautaHierarquia == null) {
			botaoAlterarPautaHierarquia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterarPautaHierarquia.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoAlterarPautaHierarquia.addActionListener(evento -> updatePautaHierarquia());
		}
		return botaoAlterarPautaHierarquia;
	}

	public UnicoButton getBotaoAlterarFaixaDesconto() {
		if (botaoAlterarFaixaDesconto == null) {
			botaoAlterarFaixaDesconto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterarFaixaDesconto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoAlterarFaixaDesconto.addActionListener(evento -> updateFaixaDesconto());
		}
		return botaoAlterarFaixaDesconto;
	}

	public UnicoButton getBotaoAlterarFaixaLucro() {
		if (botaoAlterarFaixaLucro == null) {
			botaoAlterarFaixaLucro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.ALTERAR);
			botaoAlterarFaixaLucro.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoAlterarFaixaLucro.addActionListener(evento -> updateFaixaLucro());
		}
		return botaoAlterarFaixaLucro;
	}
	
	public UnicoButton getBotaoExcluirProduto() {
		if (botaoExcluirProduto == null) {
			botaoExcluirProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirProduto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));

			// Acts only when a row is selected. It removes the selected object from the model's
			// list with List.remove(Object), which drops the first element equal to it, then
			// refreshes the table and clears the form. The clear also resets produtoAtual, so a
			// row loaded earlier for editing is not confirmed back after removal.
			botaoExcluirProduto.addActionListener(evento -> {
				if (getTableProdutos().getSelectedRow() > -1)
				{
					getTableProdutos().getModelo().getFonteDados().remove(getTableProdutos().getObjetoSelecionadoSortable());
					getTableProdutos().getModelo().fireTableDataChanged();
					limparCamposProduto();
				}
			});
		}
		return botaoExcluirProduto;
	}

	public UnicoButton getBotaoExcluirHierarquia() {
		if (botaoExcluirHierarquia == null) {
			botaoExcluirHierarquia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirHierarquia.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoExcluirHierarquia.addActionListener(evento -> {
				if (getTableHierarquias().getSelectedRow() > -1)
				{
					getTableHierarquias().getModelo().getFonteDados().remove(getTableHierarquias().getObjetoSelecionadoSortable());
					getTableHierarquias().getModelo().fireTableDataChanged();
					limparCamposHierarquia();
				}
			});
		}
		return botaoExcluirHierarquia;
	}

	public UnicoButton getBotaoExcluirFamilia() {
		if (botaoExcluirFamilia == null) {
			botaoExcluirFamilia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirFamilia.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoExcluirFamilia.addActionListener(evento -> {
				if (getTableFamilias().getSelectedRow() > -1)
				{
					getTableFamilias().getModelo().getFonteDados().remove(getTableFamilias().getObjetoSelecionadoSortable());
					getTableFamilias().getModelo().fireTableDataChanged();
					limparCamposFamilia();
				}
			});
		}
		return botaoExcluirFamilia;
	}

	public UnicoButton getBotaoExcluirPauta() {
		if (botaoExcluirPauta == null) {
			botaoExcluirPauta = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirPauta.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			// Deleting a pauta removes the TipoComissaoPauta together with the produto and
			// hierarquia lists it holds. limparCamposPauta then empties the nested tables and
			// collapses their pane.
			botaoExcluirPauta.addActionListener(evento -> {
				if (getTablePautas().getSelectedRow() > -1)
				{
					getTablePautas().getModelo().getFonteDados().remove(getTablePautas().getObjetoSelecionadoSortable());
					getTablePautas().getModelo().fireTableDataChanged();
					limparCamposPauta();
				}
			});
		}
		return botaoExcluirPauta;
	}

	public UnicoButton getBotaoExcluirPautaProduto() {
		if (botaoExcluirPautaProduto == null) {
			botaoExcluirPautaProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirPautaProduto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			// Removes from the nested table's data source only, so tableProdutos and the top-level
			// produto rows are unaffected.
			botaoExcluirPautaProduto.addActionListener(evento -> {
				if (getTablePautasProdutos().getSelectedRow() > -1)
				{
					getTablePautasProdutos().getModelo().getFonteDados().remove(getTablePautasProdutos().getObjetoSelecionadoSortable());
					getTablePautasProdutos().getModelo().fireTableDataChanged();
					limparCamposPautaProduto();
				}
			});
		}
		return botaoExcluirPautaProduto;
	}

	public UnicoButton getBotaoExcluirPautaHierarquia() {
		if (botaoExcluirPautaHierarquia == null) {
			botaoExcluirPautaHierarquia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirPautaHierarquia.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoExcluirPautaHierarquia.addActionListener(evento -> {
				if (getTablePautasHierarquias().getSelectedRow() > -1)
				{
					getTablePautasHierarquias().getModelo().getFonteDados().remove(getTablePautasHierarquias().getObjetoSelecionadoSortable());
					getTablePautasHierarquias().getModelo().fireTableDataChanged();
					limparCamposPautaHierarquia();
				}
			});
		}
		return botaoExcluirPautaHierarquia;
	}

	public UnicoButton getBotaoExcluirFaixaDesconto() {
		if (botaoExcluirFaixaDesconto == null) {
			botaoExcluirFaixaDesconto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirFaixaDesconto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoExcluirFaixaDesconto.addActionListener(evento -> {
				if (getTableFaixasDesconto().getSelectedRow() > -1)
				{
					getTableFaixasDesconto().getModelo().getFonteDados().remove(getTableFaixasDesconto().getObjetoSelecionadoSortable());
					getTableFaixasDesconto().getModelo().fireTableDataChanged();
					limparCamposFaixaDesconto();
				}
			});
		}
		return botaoExcluirFaixaDesconto;
	}

	public UnicoButton getBotaoExcluirFaixaLucro() {
		if (botaoExcluirFaixaLucro == null) {
			botaoExcluirFaixaLucro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.EXCLUIR);
			botaoExcluirFaixaLucro.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			
			botaoExcluirFaixaLucro.addActionListener(evento -> {
				if (getTableFaixasLucro().getSelectedRow() > -1)
				{
					getTableFaixasLucro().getModelo().getFonteDados().remove(getTableFaixasLucro().getObjetoSelecionadoSortable());
					getTableFaixasLucro().getModelo().fireTableDataChanged();
					limparCamposFaixaLucro();
				}
			});
		}
		return botaoExcluirFaixaLucro;
	}

	/**
	 * Prompt field for the top-level produto form, separate from editPautaProduto so each form
	 * keeps its own selection.
	 */
	public UnicoPromptTextFieldProduto getEditProduto()
	{
		if (editProduto == null)
		{
			editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, true);
			// Validation on save is switched off for this field. confirmaProduto raises its own
			// user message when getValor returns null.
			editProduto.setValidaComponenteAoGravar(false);
		}
		return editProduto;
	}

	public UnicoHierarquiaComponente getComboHierarquia()
	{
		if (comboHierarquia == null)
		{
			// Configured with exactly the same arguments as comboPautaHierarquia, so the top-level
			// and nested hierarquia combos are set up alike.
			comboHierarquia = new UnicoHierarquiaComponente("", 9, HierarquiaGrupoProdutoRN.getInstance());
		}
		return comboHierarquia;
	}

	public UnicoHierarquiaComponente getComboFamilia()
	{
		if (comboFamilia == null)
		{
			// Same component type as the hierarquia combos but built on FamiliaProdutoRN.
			// confirmaFamilia resolves the chosen id through the same service.
			comboFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), 1336, FamiliaProdutoRN.getInstance());
		}
		return comboFamilia;
	}

	public UnicoComboBoxPautaPreco getComboPauta()
	{
		if (comboPauta == null)
		{
			comboPauta = new UnicoComboBoxPautaPreco();
			// Starts with no selected item, and limparCamposPauta returns it to that state after
			// each pauta confirm, delete or Incluir.
			comboPauta.setSelectedItem(null);
		}
		return comboPauta;
	}

	public UnicoPromptTextFieldProduto getEditPautaProduto()
	{
		if (editPautaProduto == null)
		{
			editPautaProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, true);
			editPautaProduto.setValidaComponenteAoGravar(false);
		}
		return editPautaProduto;
	}

	public UnicoHierarquiaComponente getComboPautaHierarquia()
	{
		if (comboPautaHierarquia == null)
		{
			comboPautaHierarquia = new UnicoHierarquiaComponente("", 9, HierarquiaGrupoProdutoRN.getInstance());
		}
		return comboPautaHierarquia;
	}

	public UnicoComissaoComponente getEditComissaoProduto()
	{
		if (editComissaoProduto == null)
		{
			editComissaoProduto = new UnicoComissaoComponente(false);
		}
		return editComissaoProduto;
	}

	public UnicoComissaoComponente getEditComissaoHierarquia()
	{
		if (editComissaoHierarquia == null)
		{
			editComissaoHierarquia = new UnicoComissaoComponente(false);
		}
		return editComissaoHierarquia;
	}

	public UnicoComissaoComponente getEditComissaoFamilia()
	{
		if (editComissaoFamilia == null)
		{
			editComissaoFamilia = new UnicoComissaoComponente(false);
		}
		return editComissaoFamilia;
	}

	public UnicoComissaoComponente getEditComissaoPauta()
	{
		if (editComissaoPauta == null)
		{
			editComissaoPauta = new UnicoComissaoComponente(false);
		}
		return editComissaoPauta;
	}

	public UnicoComissaoComponente getEditComissaoPautaProduto()
	{
		if (editComissaoPautaProduto == null)
		{
			editComissaoPautaProduto = new UnicoComissaoComponente(false);
		}
		return editComissaoPautaProduto;
	}

	public UnicoComissaoComponente getEditComissaoPautaHierarquia()
	{
		if (editComissaoPautaHierarquia == null)
		{
			editComissaoPautaHierarquia = new UnicoComissaoComponente(false);
		}
		return editComissaoPautaHierarquia;
	}

	/**
	 * Resets the produto form: produtoAtual becomes null, the prompt is set to id 0L rather than
	 * null, the commission component is emptied, and focus returns to the prompt. It runs after
	 * every successful confirmaProduto, every delete and every Incluir click.
	 */
	private void limparCamposProduto()
	{
		produtoAtual = null;

		getEditProduto().setValor(0L);
		getEditComissaoProduto().limparCampos();

		UtilDesktop.setFocoNoComponente(getEditProduto());
	}

	/**
	 * aplicaValorDefault is used instead of a fixed id, so the combo returns to whatever default
	 * the component itself defines.
	 */
	private void limparCamposHierarquia()
	{
		hierarquiaAtual = null;

		getComboHierarquia().aplicaValorDefault();
		getEditComissaoHierarquia().limparCampos();

		UtilDesktop.setFocoNoComponente(getComboHierarquia());
	}

	private void limparCamposFamilia()
	{
		familiaAtual = null;

		getComboFamilia().aplicaValorDefault();
		getEditComissaoFamilia().limparCampos();

		UtilDesktop.setFocoNoComponente(getComboFamilia());
	}

	/**
	 * Resets the pauta form and detaches the nested tables. After this, the nested produto and
	 * hierarquia tables no longer show the lists of the pauta that was loaded or confirmed.
	 */
	private void limparCamposPauta()
	{
		pautaAtual = null;

		getComboPauta().setSelectedItem(null);
		// The nested data sources are set to null and then refreshed, so the views drop the
		// previous pauta's rows before the form is reused.
		getTablePautasProdutos().setFonteDados(null);
		getTablePautasHierarquias().setFonteDados(null);
		getTablePautasProdutos().fireTableDataChanged();
		getTablePautasHierarquias().fireTableDataChanged();
		getEditComissaoPauta().limparCampos();
		getFormPauta().setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		// Collapses the nested pane again, wrapping the veto exception the same way
		// getPaneProdutosHierarquias does.
		try {
			getPaneProdutosHierarquias().setCollapsed(true);
		} catch (PropertyVetoException e) {
			throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
		}

		UtilDesktop.setFocoNoComponente(getComboPauta());
	}

	private void limparCamposPautaProduto()
	{
		pautaProdutoAtual = null;
		getEditPautaProduto().setValor(0L);
		getEditComissaoPautaProduto().limparCampos();

		UtilDesktop.setFocoNoComponente(getEditPautaProduto());
	}

	private void limparCamposPautaHierarquia()
	{
		pautaHierarquiaAtual = null;

		getComboPautaHierarquia().aplicaValorDefault();
		getEditComissaoPautaHierarquia().limparCampos();

		UtilDesktop.setFocoNoComponente(getComboPautaHierarquia());
	}

	/**
	 * Both limits go back to BigDecimal.ZERO. confirmaFaixaDesconto has no checks, so an OK right
	 * after this clear stores 0 for both limits.
	 */
	private void limparCamposFaixaDesconto()
	{
		faixaDescontoAtual = null;

		getEditPercentualFaixaDescontoInicial().setValor(BigDecimal.ZERO);
		getEditPercentualFaixaDescontoFinal().setValor(BigDecimal.ZERO);
		getEditComissaoFaixaDesconto().limparCampos();
		
		UtilDesktop.setFocoNoComponente(getEditPercentualFaixaDescontoInicial());
	}

	private void limparCamposFaixaLucro()
	{
		faixaLucroAtual = null;
		
		getEditPercentualFaixaLucroInicial().setValor(BigDecimal.ZERO);
		getEditPercentualFaixaLucroFinal().setValor(BigDecimal.ZERO);
		getEditComissaoFaixaLucro().limparCampos();
		
		UtilDesktop.setFocoNoComponente(getEditPercentualFaixaLucroInicial());
	}	
	/**
	 * Every OK button follows this error path. A UnicoMensagemUsuarioException from the confirm
	 * method is shown through UnicoTratamentoExcecao.tratarErro. The clear call comes only at the
	 * end of a successful confirm, so after a message the form still holds the user's input for
	 * correction. Other exceptions are not caught here.
	 */
	public UnicoButton getBotaoOkProduto() {
		if (botaoOkProduto == null) {
			botaoOkProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.GRAVAR);

			botaoOkProduto.addActionListener(evento -> {
				try {
					confirmaProduto();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return botaoOkProduto;
	}

	public UnicoButton getBotaoOkHierarquia() {
		if (botaoOkHierarquia == null) {
			botaoOkHierarquia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.GRAVAR);

			botaoOkHierarquia.addActionListener(evento -> {
				try {
					confirmaHierarquia();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return botaoOkHierarquia;
	}

	public UnicoButton getBotaoOkFamilia() {
		if (botaoOkFamilia == null) {
			botaoOkFamilia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.GRAVAR);

			botaoOkFamilia.addActionListener(evento -> {
				try {
					confirmaFamilia();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return botaoOkFamilia;
	}

	public UnicoButton getBotaoOkPauta() {
		if (botaoOkPauta == null) {
			botaoOkPauta = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.GRAVAR);

			botaoOkPauta.addActionListener(evento -> {
				try {
					confirmaPauta();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return botaoOkPauta;
	}

	public UnicoButton getBotaoOkPautaProduto() {
		if (botaoOkPautaProduto == null) {
			botaoOkPautaProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.GRAVAR);

			botaoOkPautaProduto.addActionListener(evento -> {
				try {
					confirmaPautaProduto();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return botaoOkPautaProduto;
	}

	public UnicoButton getBotaoOkPautaHierarquia() {
		if (botaoOkPautaHierarquia == null) {
			botaoOkPautaHierarquia = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.GRAVAR);

			botaoOkPautaHierarquia.addActionListener(evento -> {
				try {
					confirmaPautaHierarquia();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return botaoOkPautaHierarquia;
	}

	/**
	 * Validates the chosen Produto, then inserts or updates a TipoComissaoProduto from the form
	 * and clears it.
	 */
	private void confirmaProduto() throws UnicoMensagemUsuarioException {
		Produto val = getEditProduto().getValor();
		
		// A null Produto raises a user message before any row or field changes.
		if (val == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		// isEdicao records whether produtoAtual existed on entry. produtoAtual receives a new
		// object just below, after which it could no longer tell an insert from an edit.
		boolean isEdicao = true;
		if (produtoAtual == null)
		{
			isEdicao = false;
			// The duplicate check runs only on inserts, with allowance 0, so one existing match is
			// enough. Example: if the compared property holds 5 and 7 in the two rows and the
			// Produto has id 7, count reaches 1 on the second row, the message is thrown and
			// nothing is added.
			if (isRegistroDuplicado(getTableProdutos().getFonteDados(), val.getId(), XorStringDecoderA.decryptWithFixedKey(""), 0))
			{
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}

			produtoAtual = new TipoComissaoProduto();
		}
		
		produtoAtual.setIdProduto(val.getId());
		produtoAtual.setCodigoProduto(val.getCodigo());
		produtoAtual.setNomeProduto(val.getNome());
		produtoAtual.setComissao(getEditComissaoProduto().getEditComissao().getValor());
		produtoAtual.setComissaoAVista(getEditComissaoProduto().getEditComissaoAVista().getValor());
		produtoAtual.setComissaoAPrazo(getEditComissaoProduto().getEditComissaoAPrazo().getValor());
		produtoAtual.setComissaoQuitacao(getEditComissaoProduto().getEditComissaoQuitacao().getValor());

		// Only a new object is appended; an edited one is already in the list because
		// updateProduto took it from there. The refresh below runs in both cases.
		if (!isEdicao) {
			getTableProdutos().getModelo().getFonteDados().add(produtoAtual);
		}
		getTableProdutos().getModelo().fireTableDataChanged();

		limparCamposProduto();
	}

	/**
	 * Resolves the combo id through HierarquiaGrupoProdutoRN.buscarPorId. Both a null id and an id
	 * with no record stop with a user message, and the found record's id, codigo and nome are
	 * copied into the row.
	 */
	private void confirmaHierarquia() throws UnicoMensagemUsuarioException {
		Long codigo = getComboHierarquia().getValor();

		if (codigo == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		HierarquiaGrupoProduto val = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(codigo);

		if (val == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		boolean isEdicao = true;
		if (hierarquiaAtual == null)
		{
			isEdicao = false;
			if (isRegistroDuplicado(getTableHierarquias().getFonteDados(), val.getId(), XorStringDecoderA.decryptWithFixedKey(""), 0))
			{
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}

			hierarquiaAtual = new TipoComissaoHierarquia();
		}

		hierarquiaAtual.setIdHierarquia(val.getId());
		hierarquiaAtual.setCodigoHierarquia(val.getCodigo());
		hierarquiaAtual.setNomeHierarquia(val.getNome());
		hierarquiaAtual.setComissao(getEditComissaoHierarquia().getEditComissao().getValor());
		hierarquiaAtual.setComissaoAVista(getEditComissaoHierarquia().getEditComissaoAVista().getValor());
		hierarquiaAtual.setComissaoAPrazo(getEditComissaoHierarquia().getEditComissaoAPrazo().getValor());
		hierarquiaAtual.setComissaoQuitacao(getEditComissaoHierarquia().getEditComissaoQuitacao().getValor());

		if (!isEdicao) {
			getTableHierarquias().getModelo().getFonteDados().add(hierarquiaAtual);
		}
		getTableHierarquias().getModelo().fireTableDataChanged();

		limparCamposHierarquia();
	}

	/**
	 * Same flow as confirmaHierarquia, with ids resolved through FamiliaProdutoRN and stored into
	 * TipoComissaoFamilia rows.
	 */
	private void confirmaFamilia() throws UnicoMensagemUsuarioException {
		Long codigo = getComboFamilia().getValor();

		if (codigo == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		FamiliaProduto val = FamiliaProdutoRN.getInstance().buscarPorId(codigo);

		if (val == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		boolean isEdicao = true;
		if (familiaAtual == null)
		{
			isEdicao = false;
			if (isRegistroDuplicado(getTableFamilias().getFonteDados(), val.getId(), XorStringDecoderA.decryptWithFixedKey(""), 0))
			{
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}

			familiaAtual = new TipoComissaoFamilia();
		}

		familiaAtual.setIdFamilia(val.getId());
		familiaAtual.setCodigoFamilia(val.getCodigo());
		familiaAtual.setNomeFamilia(val.getNome());
		familiaAtual.setComissao(getEditComissaoFamilia().getEditComissao().getValor());
		familiaAtual.setComissaoAVista(getEditComissaoFamilia().getEditComissaoAVista().getValor());
		familiaAtual.setComissaoAPrazo(getEditComissaoFamilia().getEditComissaoAPrazo().getValor());
		familiaAtual.setComissaoQuitacao(getEditComissaoFamilia().getEditComissaoQuitacao().getValor());

		if (!isEdicao) {
			getTableFamilias().getModelo().getFonteDados().add(familiaAtual);
		}
		getTableFamilias().getModelo().fireTableDataChanged();

		limparCamposFamilia();
	}

	/**
	 * Stores a pauta with its values and nested lists. No record is looked up: the combo id itself
	 * is stored and compared.
	 */
	private void confirmaPauta() throws UnicoMensagemUsuarioException {
		Long codigo = getComboPauta().getValor();

		// Null and negative ids are rejected. For example -1 fails, while 0 passes this check.
		if ((codigo == null) || (codigo < 0)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		boolean isEdicao = true;
		if (pautaAtual == null)
		{
			isEdicao = false;
			// The duplicate check compares the raw combo id with the existing pauta rows, only
			// when inserting.
			if (isRegistroDuplicado(getTablePautas().getFonteDados(), codigo, XorStringDecoderA.decryptWithFixedKey(""), 0))
			{
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}

			pautaAtual = new TipoComissaoPauta();
		}

		pautaAtual.setPauta(codigo);
		// The description comes from PautaPrecoRN when PAUTA_PRECO_CADASTRO is active, otherwise
		// from PautaPreco using the current session from Contexto.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			pautaAtual.setDescricaoPauta(PautaPrecoRN.getInstance().getDescricaoPauta(codigo));
		} else {
			pautaAtual.setDescricaoPauta(PautaPreco.getInstance().getDescricaoPautaPreco(Contexto.getInstance().getSessao(), codigo));
		}
		pautaAtual.setComissao(getEditComissaoPauta().getEditComissao().getValor());
		pautaAtual.setComissaoAVista(getEditComissaoPauta().getEditComissaoAVista().getValor());
		pautaAtual.setComissaoAPrazo(getEditComissaoPauta().getEditComissaoAPrazo().getValor());
		pautaAtual.setComissaoQuitacao(getEditComissaoPauta().getEditComissaoQuitacao().getValor());
		// Stores the nested tables' current data sources into the pauta. For an edit, these are
		// the lists loaded by updatePauta; for a new pauta, whatever the nested tables hold since
		// the last clear.
		pautaAtual.setProdutos(getTablePautasProdutos().getFonteDados());
		pautaAtual.setHierarquias(getTablePautasHierarquias().getFonteDados());

		if (!isEdicao) {
			getTablePautas().getModelo().getFonteDados().add(pautaAtual);
		}
		getTablePautas().getModelo().fireTableDataChanged();

		// The clear afterwards detaches those lists from the nested tables and collapses their
		// pane, ready for the next pauta.
		limparCamposPauta();
	}

	/**
	 * Same flow as confirmaProduto against the nested table, so duplicates are checked only within
	 * the rows that table holds.
	 */
	private void confirmaPautaProduto() throws UnicoMensagemUsuarioException {
		Produto val = getEditPautaProduto().getValor();
		
		if (val == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		boolean isEdicao = true;
		if (pautaProdutoAtual == null)
		{
			isEdicao = false;
			if (isRegistroDuplicado(getTablePautasProdutos().getFonteDados(), val.getId(), XorStringDecoderA.decryptWithFixedKey(""), 0))
			{
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}

			pautaProdutoAtual = new TipoComissaoPautaProduto();
		}
		
		pautaProdutoAtual.setIdProduto(val.getId());
		pautaProdutoAtual.setCodigoProduto(val.getCodigo());
		pautaProdutoAtual.setNomeProduto(val.getNome());
		pautaProdutoAtual.setComissao(getEditComissaoPautaProduto().getEditComissao().getValor());
		pautaProdutoAtual.setComissaoAVista(getEditComissaoPautaProduto().getEditComissaoAVista().getValor());
		pautaProdutoAtual.setComissaoAPrazo(getEditComissaoPautaProduto().getEditComissaoAPrazo().getValor());
		pautaProdutoAtual.setComissaoQuitacao(getEditComissaoPautaProduto().getEditComissaoQuitacao().getValor());

		if (!isEdicao) {
			getTablePautasProdutos().getModelo().getFonteDados().add(pautaProdutoAtual);
		}
		getTablePautasProdutos().getModelo().fireTableDataChanged();

		limparCamposPautaProduto();
	}

	/**
	 * Same flow as confirmaHierarquia against the nested hierarquia table and
	 * pautaHierarquiaAtual.
	 */
	private void confirmaPautaHierarquia() throws UnicoMensagemUsuarioException {
		Long codigo = getComboPautaHierarquia().getValor();

		if (codigo == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}

		HierarquiaGrupoProduto val = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(codigo);

		if (val == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		boolean isEdicao = true;
		if (pautaHierarquiaAtual == null)
		{
			isEdicao = false;
			if (isRegistroDuplicado(getTablePautasHierarquias().getFonteDados(), val.getId(), XorStringDecoderA.decryptWithFixedKey(""), 0))
			{
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			}

			pautaHierarquiaAtual = new TipoComissaoPautaHierarquia();
		}

		pautaHierarquiaAtual.setIdHierarquia(val.getId());
		pautaHierarquiaAtual.setCodigoHierarquia(val.getCodigo());
		pautaHierarquiaAtual.setNomeHierarquia(val.getNome());
		pautaHierarquiaAtual.setComissao(getEditComissaoPautaHierarquia().getEditComissao().getValor());
		pautaHierarquiaAtual.setComissaoAVista(getEditComissaoPautaHierarquia().getEditComissaoAVista().getValor());
		pautaHierarquiaAtual.setComissaoAPrazo(getEditComissaoPautaHierarquia().getEditComissaoAPrazo().getValor());
		pautaHierarquiaAtual.setComissaoQuitacao(getEditComissaoPautaHierarquia().getEditComissaoQuitacao().getValor());

		if (!isEdicao) {
			getTablePautasHierarquias().getModelo().getFonteDados().add(pautaHierarquiaAtual);
		}
		getTablePautasHierarquias().getModelo().fireTableDataChanged();

		limparCamposPautaHierarquia();
	}

	/**
	 * Copies the two limits and four commission values into faixaDescontoAtual, or into a new row,
	 * without validation. It then appends (inserts only), refreshes and clears, like the other
	 * confirm methods.
	 */
	private void confirmaFaixaDesconto() throws UnicoMensagemUsuarioException {
		boolean isEdicao = true;
		if (faixaDescontoAtual == null)
		{
			isEdicao = false;
			
			faixaDescontoAtual = new TipoComissaoFaixaDesconto();
		}

		faixaDescontoAtual.setPercentualInicial(getEditPercentualFaixaDescontoInicial().getValor());
		faixaDescontoAtual.setPercentualFinal(getEditPercentualFaixaDescontoFinal().getValor());
		faixaDescontoAtual.setComissao(getEditComissaoFaixaDesconto().getEditComissao().getValor());
		faixaDescontoAtual.setComissaoAVista(getEditComissaoFaixaDesconto().getEditComissaoAVista().getValor());
		faixaDescontoAtual.setComissaoAPrazo(getEditComissaoFaixaDesconto().getEditComissaoAPrazo().getValor());
		faixaDescontoAtual.setComissaoQuitacao(getEditComissaoFaixaDesconto().getEditComissaoQuitacao().getValor());

		if (!isEdicao) {
			getTableFaixasDesconto().getModelo().getFonteDados().add(faixaDescontoAtual);
		}
		getTableFaixasDesconto().getModelo().fireTableDataChanged();

		limparCamposFaixaDesconto();
	}	

	/**
	 * Faixa lucro counterpart of confirmaFaixaDesconto, also without checks, using the lucro
	 * fields, table and current row.
	 */
	private void confirmaFaixaLucro() throws UnicoMensagemUsuarioException 
	{
		boolean isEdicao = true;
		if (faixaLucroAtual == null)
		{
			isEdicao = false;
			
			faixaLucroAtual = new TipoComissaoFaixaLucro();
		}

		faixaLucroAtual.setPercentualInicial(getEditPercentualFaixaLucroInicial().getValor());
		faixaLucroAtual.setPercentualFinal(getEditPercentualFaixaLucroFinal().getValor());
		faixaLucroAtual.setComissao(getEditComissaoFaixaLucro().getEditComissao().getValor());
		faixaLucroAtual.setComissaoAVista(getEditComissaoFaixaLucro().getEditComissaoAVista().getValor());
		faixaLucroAtual.setComissaoAPrazo(getEditComissaoFaixaLucro().getEditComissaoAPrazo().getValor());
		faixaLucroAtual.setComissaoQuitacao(getEditComissaoFaixaLucro().getEditComissaoQuitacao().getValor());

		if (!isEdicao) {
			getTableFaixasLucro().getModelo().getFonteDados().add(faixaLucroAtual);
		}
		getTableFaixasLucro().getModelo().fireTableDataChanged();

		limparCamposFaixaLucro();
	}

	/**
	 * Counts elements of lista whose property campo equals value, and reports true once the count
	 * exceeds qtdeDuplicadaPermitida. The allowance only works for 0 and 1.
	 */
	private boolean isRegistroDuplicado(List<? extends AbstractPojo> lista, Object value, String campo, int qtdeDuplicadaPermitida)
	{
		// i is only a flag, set to 1 when the loop breaks on an exceeded allowance; count keeps
		// the running number of matches.
		int count = 0;
		int i = 0;
		
		Iterator<? extends AbstractPojo> it = lista.iterator();
		
		while (it.hasNext())
		{
			AbstractPojo oPojo = it.next();
			
			// BeanUtil.get reads the property named by campo from each pojo, and the match uses
			// that value's equals. So types matter: a Long and an Integer holding the same number
			// do not match.
			Object vamorAtual = BeanUtil.get(oPojo, campo);
			
			if (vamorAtual.equals(value))
			{
				count++;
			}
			// Stops as soon as the allowance is exceeded. With 0, the first match returns true.
			// With 1, searching 3 in values 3, 5, 3 reaches count 2 at the third element and
			// returns true, while 3, 5 returns false. Any other allowance never returns true.
			// Every caller here passes 0.
			if (((qtdeDuplicadaPermitida == 0) && (count > 0)) || ((qtdeDuplicadaPermitida == 1) && (count > 1)))
			{
				i = 1;
				break;
			}
		}
		return i == 1;
	}

	/**
	 * Faixa desconto tab, shown only when property 614 is 2, with the usual form-then-table order.
	 */
	public UnicoFormPanel<?> getPanelFaixasDesconto() {
		if (panelFaixasDesconto == null) {
			panelFaixasDesconto = new UnicoFormPanel<>();
			panelFaixasDesconto.setTitulo("");

			panelFaixasDesconto.add(XorStringDecoderA.decryptWithFixedKey(""), getFormFaixaDesconto(), true);
			panelFaixasDesconto.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelEditarFaixasDesconto(), false);
		}
		return panelFaixasDesconto;
	}

	public UnicoFormPanel<?> getPanelFaixasLucro() {
		if (panelFaixasLucro == null) {
			panelFaixasLucro = new UnicoFormPanel<>();
			panelFaixasLucro.setTitulo("");

			panelFaixasLucro.add(XorStringDecoderA.decryptWithFixedKey(""), getFormFaixaLucro(), true);
			panelFaixasLucro.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelEditarFaixasLucro(), false);
		}
		return panelFaixasLucro;
	}

	/**
	 * Both limit fields are 15 wide. The final-limit row passes true as its last argument and the
	 * other rows false, and the OK button is added with true.
	 */
	public UnicoForm getFormFaixaDesconto() {
		if (formFaixaDesconto == null)
		{
			formFaixaDesconto = new UnicoForm();
			formFaixaDesconto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualFaixaDescontoInicial(), 15, false, false, false);
			formFaixaDesconto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualFaixaDescontoFinal(), 15, false, false, true);
			formFaixaDesconto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoFaixaDesconto(), 50, false, false, false);
			formFaixaDesconto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkFaixaDesconto(), 10, true);
		}
		return formFaixaDesconto;
	}

	public UnicoForm getFormFaixaLucro() {
		if (formFaixaLucro == null)
		{
			formFaixaLucro = new UnicoForm();
			formFaixaLucro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualFaixaLucroInicial(), 15, false, false, false);
			formFaixaLucro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualFaixaLucroFinal(), 15, false, false, true);
			formFaixaLucro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissaoFaixaLucro(), 50, false, false, false);
			formFaixaLucro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkFaixaLucro(), 10, true);
		}
		return formFaixaLucro;
	}		
	
	/**
	 * Number field for the initial discount limit, created on first use. The update, confirm and
	 * clear methods all reach it through this getter.
	 */
	public UnicoNumberField getEditPercentualFaixaDescontoInicial() {
		if (editPercentualFaixaDescontoInicial == null)
		{
			editPercentualFaixaDescontoInicial = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editPercentualFaixaDescontoInicial;
	}

	/**
	 * Named for the percentual final but backed by the field editValorFaixaDescontoFinal. It is
	 * created once, like the other getters.
	 */
	public UnicoNumberField getEditPercentualFaixaDescontoFinal() {
		if (editValorFaixaDescontoFinal == null)
		{
			editValorFaixaDescontoFinal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editValorFaixaDescontoFinal;
	}
	
	public UnicoNumberField getEditPercentualFaixaLucroInicial() {
		if (editPercentualFaixaLucroInicial == null)
		{
			editPercentualFaixaLucroInicial = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editPercentualFaixaLucroInicial;
	}

	public UnicoNumberField getEditPercentualFaixaLucroFinal() {
		if (editPercentualFaixaLucroFinal == null)
		{
			editPercentualFaixaLucroFinal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editPercentualFaixaLucroFinal;
	}
	
	public UnicoComissaoComponente getEditComissaoFaixaDesconto() {
		if (editComissaoFaixaDesconto == null)
		{
			editComissaoFaixaDesconto = new UnicoComissaoComponente(false);
		}
		return editComissaoFaixaDesconto;
	}	
	
	public UnicoComissaoComponente getEditComissaoFaixaLucro() {
		if (editComissaoFaixaLucro == null)
		{
			editComissaoFaixaLucro = new UnicoComissaoComponente(false);
		}
		return editComissaoFaixaLucro;
	}	
	
	/**
	 * Faixa OK buttons use the same error path as the other OK buttons, although their confirm
	 * methods contain no throw of their own.
	 */
	public UnicoButton getBotaoOkFaixaDesconto() {
		if (botaoOkFaixaDesconto == null) {
			botaoOkFaixaDesconto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.GRAVAR);

			botaoOkFaixaDesconto.addActionListener(evento -> {
				try {
					confirmaFaixaDesconto();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return botaoOkFaixaDesconto;
	}

	public UnicoButton getBotaoOkFaixaLucro() {
		if (botaoOkFaixaLucro == null) {
			botaoOkFaixaLucro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.GRAVAR);

			botaoOkFaixaLucro.addActionListener(evento -> {
				try {
					confirmaFaixaLucro();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			});
		}
		return botaoOkFaixaLucro;
	}

	/**
	 * Faixa desconto table, built on the faixa column layout that the faixa lucro table also uses.
	 * A double click runs updateFaixaDesconto, and sorting is enabled.
	 */
	public UnicoTable<TipoComissaoFaixaDesconto> getTableFaixasDesconto()
	{
		if (tableFaixasDesconto == null)
		{
			tableFaixasDesconto = new UnicoTable<>(getColunasTableFaixasValor());
			tableFaixasDesconto.setPreferredScrollableViewportSize(new Dimension(800, 372));
			tableFaixasDesconto.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent evento) {
					if (evento.getClickCount() >= 2) {
						updateFaixaDesconto();						
					}
				}
			});
			tableFaixasDesconto.setSortable(true);
		}
		return tableFaixasDesconto;
	}

	/**
	 * Faixa lucro table, with the same layout, size and double-click handling as the faixa
	 * desconto table, calling updateFaixaLucro.
	 */
	public UnicoTable<TipoComissaoFaixaLucro> getTableFaixasLucro()
	{
		if (tableFaixasLucro == null)
		{
			tableFaixasLucro = new UnicoTable<>(getColunasTableFaixasValor());
			tableFaixasLucro.setPreferredScrollableViewportSize(new Dimension(800, 372));
			tableFaixasLucro.addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent evento) {
					if (evento.getClickCount() >= 2) {
						updateFaixaLucro();						
					}
				}
			});
			tableFaixasLucro.setSortable(true);
		}
		return tableFaixasLucro;
	}
	
	/**
	 * Unlike the other column builders, all six columns here are numeric and share one
	 * BigDecimalCellRenderer instance. The widths are 100, 100 and four times 90, and each call
	 * still returns a new list.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableFaixasValor() {
		BigDecimalCellRenderer decimalCellRenderer = new BigDecimalCellRenderer(2);
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(6);

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, decimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, decimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, decimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, decimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, decimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, decimalCellRenderer));

		return colunas;
	}	
}
