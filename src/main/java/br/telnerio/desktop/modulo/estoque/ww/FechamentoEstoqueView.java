/*
 * Swing form panel that edits a stock closing: a header form for the closing's code, date,
 * optional filial, user and date-time, and below it an items panel listing the closing's products.
 * Callers hand in the full product list with setListaProdutos and then call atualizaTableProdutos.
 * That method sends the list through FechamentoEstoqueProdutoRN, using the ticked product types
 * and the cost-calculation type, shows the result in the table, recomputes the total and rebinds
 * the quick filter. The enterprise licence and the variation, stock-location and
 * cost/price-management features decide which fields and columns exist.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.estoque.FechamentoEstoque;
import br.telnerio.commons.domain.pojo.estoque.FechamentoEstoqueProduto;
import br.telnerio.commons.domain.regranegocio.FechamentoEstoqueProdutoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.QuickTableFilterField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.table.TableCellRenderer;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class FechamentoEstoqueView extends UnicoFormPanel<FechamentoEstoque>
{
	public static final long serialVersionUID = 1L;
	/**
	 * Unfiltered source list kept between refreshes, since the table only holds the filtered,
	 * recalculated copy; it must be set before atualizaTableProdutos runs.
	 */
	private List<FechamentoEstoqueProduto> listaProdutos;
	private UnicoTextField txtCodigo;
	private UnicoDateField editDataFechamento;
	private UnicoPanel panelItens;
	private UnicoTable<FechamentoEstoqueProduto> tableProdutos;
	private QuickTableFilterField txtFiltro;
	private UnicoAutoCompletionComboBox comboFilial;
	private UnicoAutoCompletionComboBox comboUsuario;
	private UnicoDateTimeField editDataHoraFechamento;
	private UnicoEnumComboBox<TipoCalculoCusto> comboTipoCalculoCusto;
	private UnicoEnumCheckBoxListComboBox<TipoProduto> checkListTipoProduto;
	private UnicoNumberField editValorTotal;
	
	
	public FechamentoEstoqueView()
	{
		super();
		setLayout(new BorderLayout());
		initComponents();
	}

	private void initComponents() 
	{
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(decryptWithFixedKey(""), "", getTxtCodigo(), 16, true);
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditDataFechamento(), 15, true);
		// The filial combo is only placed on the form under an enterprise licence, though
		// getComboFilial can still build it elsewhere.
		if (LicencaManager.getInstance().isEnterprise())
			form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboFilial(), 50, true);
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboUsuario(), 50, true);
		form.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getEditDataHoraFechamento(), 25, true);
		add(form, decryptWithFixedKey(""));
		add(getPanelItens(), decryptWithFixedKey(""));
	}
	
	@Override
	public void populaView(FechamentoEstoque bean)
			throws UnicoMensagemUsuarioException {
		// Mode 0 hides the code, items, user and closing date-time, leaving only the inputs needed
		// to start a closing.
		getTxtCodigo().setVisible(getTransacao().getModo() != 0);
		getPanelItens().setVisible(getTransacao().getModo() != 0);
		getComboUsuario().setVisible(getTransacao().getModo() != 0);
		getEditDataHoraFechamento().setVisible(getTransacao().getModo() != 0);
		// Repacking before super.populaView lets the forms lay out for the new visibility before
		// the bean's values are loaded into them.
		repackAllForms();
		super.populaView(bean);
	}

	/**
	 * Built once and cached. getTxtFiltro runs before getTableProdutos here, but the filter field
	 * builds the table itself, so the order is safe either way.
	 */
	public UnicoPanel getPanelItens() 
	{
		if (panelItens == null)
		{
			UnicoPanel panelFiltro = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
			panelFiltro.add(new UnicoLabel(decryptWithFixedKey("")));
			panelFiltro.add(getTxtFiltro());
			
			UnicoTableBotoesPanel panelBtn = new UnicoTableBotoesPanel();
			panelBtn.setTable(getTableProdutos());
			
			UnicoForm formTipoProduto = new UnicoForm();
			formTipoProduto.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getCheckListTipoProduto(), 50, false, true);
			// With cost/price management active, the cost-type combo is left off the panel, yet
			// atualizaTableProdutos still reads its default selection.
			if (!isGestaoCustoPreco())
				formTipoProduto.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), getComboTipoCalculoCusto(), 30, false, true);
			
			UnicoFormPanel panelConteudo = new UnicoFormPanel<>();
			panelConteudo.add(decryptWithFixedKey(""), formTipoProduto, true);
			panelConteudo.add(decryptWithFixedKey(""), panelFiltro, true);
			
			panelItens = new UnicoPanel(new BorderLayout());
			panelItens.setTitulo("");
			panelItens.add(panelConteudo, decryptWithFixedKey(""));
			panelItens.add(panelBtn, decryptWithFixedKey(""));
			// The total row appears only without cost/price management, matching the two extra
			// value columns that getColunasProdutos adds in that case.
			if (!isGestaoCustoPreco())
			{
				UnicoLabel labelTotal = new UnicoLabel(decryptWithFixedKey(""));
				labelTotal.setFont(new Font(labelTotal.getFont().getName(), Font.BOLD, 11));
				
				UnicoPanel panelTotal = new UnicoPanel(new BorderLayout());
				panelTotal.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
				panelTotal.add(labelTotal);
				panelTotal.add(getEditValorTotal(), decryptWithFixedKey(""));
				
				panelItens.add(panelTotal, decryptWithFixedKey(""));
			}
		}
		return panelItens;
	}

	public UnicoTextField getTxtCodigo() 
	{
		if (txtCodigo == null)
		{
			txtCodigo = new UnicoTextField(20, "");
			txtCodigo.setEnabled(false);
		}
		return txtCodigo;
	}
	
	public UnicoDateField getEditDataFechamento() 
	{
		if (editDataFechamento == null)
		{
			editDataFechamento = new UnicoDateField(decryptWithFixedKey(""));
			editDataFechamento.setObrigatorio(true);
		}
		return editDataFechamento;
	}

	@SuppressWarnings("serial")
	public UnicoTable<FechamentoEstoqueProduto> getTableProdutos() 
	{
		if (tableProdutos == null)
		{
			// The anonymous subclass colours whole rows from the bound FechamentoEstoqueProduto
			// rather than from single cell values.
			tableProdutos = new UnicoTable<FechamentoEstoqueProduto>(getColunasProdutos())
			{
				@Override
				public Component prepareRenderer(
						TableCellRenderer celulaRenderer,
						int linha, int coluna) {
					Component componente = super.prepareRenderer(celulaRenderer, linha, coluna);
					
					// Selected rows keep the table's selection colours; only unselected rows are
					// recoloured.
					if (!isRowSelected(linha))
					{
						FechamentoEstoqueProduto fp = getObjeto(linha);
						
						// Rows whose hash check fails are painted yellow. The explicit white on
						// the other branch is needed because Swing reuses one renderer component
						// across cells, so a yellow background would otherwise spill into later
						// rows.
						if (fp != null && !fp.isHashValido())
						{
							componente.setBackground(UnicoPaletaCor.YELLOW.getCor());
						}
						else
						{
							componente.setBackground(Color.WHITE);
						}
						
						componente.setForeground(Color.BLACK);
					}
					
					return componente;
				}
			};
			
			// The field was assigned just above, so this inner getTableProdutos call returns the
			// new table instead of recursing.
			AutoFilterTableHeader header = new AutoFilterTableHeader(getTableProdutos());
            header.setAutoFilterEnabled(true);
            header.setShowFilterIcon(true);
            header.setShowSortArrow(true);
            tableProdutos.setTableHeader(header);	
			configuraTableProdutos();
		}
		return tableProdutos;
	}
	
	/**
	 * Sizes columns by position, so the checks and their order must stay in step with
	 * getColunasProdutos. It runs again after each refresh because replacing a JTable's model
	 * normally recreates its columns and drops their widths.
	 */
	public void configuraTableProdutos() 
	{
		// Example: with variations and stock location both active, the second column's minimum is
		// 600 - 150 - 150 = 300.
		int c = 0, larguraCombo = 600;
		
		if (VariacaoRN.getInstance().isSistemaControlaVariacao())
			larguraCombo -= 150;					
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
			larguraCombo -= 150;
		
		getTableProdutos().getColumnModel().getColumn(c).setMinWidth(140);
		getTableProdutos().getColumnModel().getColumn(c).setMaxWidth(140);
		c++;
		getTableProdutos().getColumnModel().getColumn(c).setMinWidth(larguraCombo);
		c++;
		if (VariacaoRN.getInstance().isSistemaControlaVariacao())
		{
			getTableProdutos().getColumnModel().getColumn(c).setMinWidth(150);
			getTableProdutos().getColumnModel().getColumn(c).setMaxWidth(150);
			c++;
		}
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
		{
			getTableProdutos().getColumnModel().getColumn(c).setMinWidth(150);
			getTableProdutos().getColumnModel().getColumn(c).setMaxWidth(150);
			c++;
		}
		// The two widths set here go to the next two positions after the optional columns, that
		// is, the always-present value column and the first of the two extra ones.
		if (!isGestaoCustoPreco())
		{
			getTableProdutos().getColumnModel().getColumn(c).setMinWidth(120);
			getTableProdutos().getColumnModel().getColumn(c).setMaxWidth(120);
			c++;
			getTableProdutos().getColumnModel().getColumn(c).setMinWidth(130);
			getTableProdutos().getColumnModel().getColumn(c).setMaxWidth(130);
			c++;
		}		
		
		getTableProdutos().setPreferredScrollableViewportSize(new Dimension(1024, 200));
	}
	
	/**
	 * Column order: two fixed text columns, optional variation and location text columns, one
	 * always-present BigDecimal column, then two more BigDecimal columns only without cost/price
	 * management. One BigDecimalCellRenderer is shared by every numeric column.
	 */
	private List<UnicoTableModelTwoColuna> getColunasProdutos() 
	{
		BigDecimalCellRenderer renderer = new BigDecimalCellRenderer();
		List<UnicoTableModelTwoColuna> listAux = new ArrayList<UnicoTableModelTwoColuna>();
		
		listAux.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), "", 90, null, null, String.class));
		listAux.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), 300, null, null, String.class));
		
		if (VariacaoRN.getInstance().isSistemaControlaVariacao())
			listAux.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), 100, null, null, String.class));
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE))
			listAux.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), 100, null, null, String.class));
		
		listAux.add(new UnicoTableModelTwoColuna("", decryptWithFixedKey(""), 90, renderer, null, BigDecimal.class));
		if (!isGestaoCustoPreco())
		{
			listAux.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), 90, renderer, null, BigDecimal.class));
			listAux.add(new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), 90, renderer, null, BigDecimal.class));
		}
		
		return listAux;
	}

	private boolean isGestaoCustoPreco() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
	}

	public QuickTableFilterField getTxtFiltro() 
	{
		if (txtFiltro == null)
		{
			// Bound to the table's model as it exists at creation; atualizaTableProdutos rebinds
			// it after each data change.
			txtFiltro = new QuickTableFilterField(getTableProdutos().getModel());
			txtFiltro.setWildcardEnabled(true);
			txtFiltro.setObjectConverterManagerEnabled(true);
			txtFiltro.setPreferredSize(new Dimension(475, 20));
		}
		return txtFiltro;
	}
	
	public UnicoAutoCompletionComboBox getComboUsuario() 
	{
		if (comboUsuario == null)
		{
			comboUsuario = new UnicoAutoCompletionComboBox(decryptWithFixedKey(""), null);
			comboUsuario.setRegraNegocio(UsuarioRN.getInstance());
		}
		return comboUsuario;
	}

	public UnicoAutoCompletionComboBox getComboFilial() 
	{
		if (comboFilial == null)
		{
			comboFilial = new UnicoAutoCompletionComboBox(decryptWithFixedKey(""), null);
			comboFilial.setObrigatorio(true);
			// The loader fills the combo on demand with the company's filiais, passing the filial
			// id of the current session.
			comboFilial.setCarregarComboboxListener(() -> FilialRN.getInstance().getComboEmpresaFilial(null, Contexto.getInstance().getSessao().getIdFilial()));
		}
		return comboFilial;
	}
	
	public UnicoDateTimeField getEditDataHoraFechamento() 
	{
		if (editDataHoraFechamento == null)
		{
			editDataHoraFechamento = new UnicoDateTimeField(decryptWithFixedKey(""));
		}
		return editDataHoraFechamento;
	}
	
	public UnicoEnumCheckBoxListComboBox<TipoProduto> getCheckListTipoProduto() 
	{
		if (checkListTipoProduto == null)
		{
			checkListTipoProduto = new UnicoEnumCheckBoxListComboBox<TipoProduto>(TipoProduto.class, decryptWithFixedKey(""));
			// Initial ticks come from the filial's properties through getListaTiposProduto.
			checkListTipoProduto.setValor(getListaTiposProduto());
			checkListTipoProduto.addItemListener(evento -> 
			{
				// Only SELECTED events refresh the table, so deselection events don't start a
				// recalculation.
				if (evento.getStateChange() == ItemEvent.SELECTED)
					atualizaTableProdutos();
			});
		}
		return checkListTipoProduto;
	}
	
	public UnicoEnumComboBox<TipoCalculoCusto> getComboTipoCalculoCusto()
	{
		if (comboTipoCalculoCusto == null)
		{
			comboTipoCalculoCusto = new UnicoEnumComboBox<TipoCalculoCusto>(TipoCalculoCusto.class, decryptWithFixedKey(""));
			// This default is what atualizaTableProdutos reads until the user picks another type,
			// including when the combo isn't shown.
			comboTipoCalculoCusto.setValorDefault(TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA);
			comboTipoCalculoCusto.addItemListener(evento -> 
			{
				// Reacts to every item event, deselection and selection alike.
				atualizaTableProdutos();
			});
		}
		return comboTipoCalculoCusto;
	}
	
	public UnicoNumberField getEditValorTotal()
	{
		if (editValorTotal == null)
		{
			// Two decimals and disabled, so the total is shown read-only; atualizaTotal fills it
			// even when the total row is hidden.
			editValorTotal = new UnicoNumberField("", decryptWithFixedKey(""));
			editValorTotal.setCasasDecimais(2);
			editValorTotal.setEnabled(false);
			editValorTotal.setPreferredSize(new Dimension(150, 20));
		}
		return editValorTotal;
	}
	
	/**
	 * Sums getTotalEscolhido only over rows whose variação is null or zero, so variation rows
	 * don't add to the total. Example: rows with totals 10.00 (no variação), 4.00 (variação 5) and
	 * 2.50 (variação 0) give 12.50. A null or empty data source leaves the total at zero.
	 */
	public void atualizaTotal()
	{
		BigDecimal total = BigDecimal.ZERO;
		List<FechamentoEstoqueProduto> fonteDados = getTableProdutos().getFonteDados();
		if (!Util.listNullOrEmpty(fonteDados))
			total = fonteDados.stream()
				.filter(fe -> Util.intNullOuZero(fe.getVariacao()))	
				.map(FechamentoEstoqueProduto::getTotalEscolhido)
				.reduce(BigDecimal.ZERO, BigDecimal::add);
		
		getEditValorTotal().setValor(total);
	}
	
	public void setListaProdutos(List<FechamentoEstoqueProduto> lista)
	{
		listaProdutos = lista;
	}

	/**
	 * The steps must run in this order: load the filtered data, notify the table, total it, then
	 * point the quick filter at the fresh model. Only after that is the table switched to the
	 * filter's display model, and the column widths are reapplied last because setModel rebuilt
	 * the columns.
	 */
	public void atualizaTableProdutos() 
	{
		List<TipoProduto> tiposProdutos = getCheckListTipoProduto().getValor();
		// The cost type is read from the combo's current selection and the product types from the
		// checklist, and the result replaces the table's whole data source.
		getTableProdutos().setFonteDados(FechamentoEstoqueProdutoRN.getInstance().filtrarRecalcularProdutos(listaProdutos, (TipoCalculoCusto) getComboTipoCalculoCusto().getSelectedItem(), tiposProdutos));
		getTableProdutos().fireTableDataChanged();
		atualizaTotal();
		getTxtFiltro().setTable(getTableProdutos());
		getTxtFiltro().setTableModel(getTableProdutos().getModel());
		getTableProdutos().setModel(getTxtFiltro().getDisplayTableModel());
		configuraTableProdutos();
	}
	
	/**
	 * Each numeric property of the current filial that reads true adds one product type, in this
	 * fixed sequence. Example: if only 282 and 286 are true, the list is MERCADORIA_PARA_REVENDA
	 * then PRODUTO_ACABADO. If none are true the list is empty, and the checklist starts with
	 * nothing ticked.
	 */
	public List<TipoProduto> getListaTiposProduto()
	{
		List<TipoProduto> listaTipoProduto = new ArrayList<TipoProduto>();
		Filial filial = Contexto.getInstance().getFilial();
		PropriedadeRN pRN = PropriedadeRN.getInstance();
		
		if (pRN.getPropriedadeBoolean(filial, 282))
			listaTipoProduto.add(TipoProduto.MERCADORIA_PARA_REVENDA);
		
		if (pRN.getPropriedadeBoolean(filial, 283))
			listaTipoProduto.add(TipoProduto.MATERIA_PRIMA);
		
		if (pRN.getPropriedadeBoolean(filial, 284))
			listaTipoProduto.add(TipoProduto.EMBALAGEM);
		
		if (pRN.getPropriedadeBoolean(filial, 285))
			listaTipoProduto.add(TipoProduto.PRODUTO_EM_PROCESSO);
		
		if (pRN.getPropriedadeBoolean(filial, 286))
			listaTipoProduto.add(TipoProduto.PRODUTO_ACABADO);
		
		if (pRN.getPropriedadeBoolean(filial, 287))
			listaTipoProduto.add(TipoProduto.SUBPRODUTOS);
		
		if (pRN.getPropriedadeBoolean(filial, 288))
			listaTipoProduto.add(TipoProduto.PRODUTO_INTERMEDIARIO);
		
		if (pRN.getPropriedadeBoolean(filial, 289))
			listaTipoProduto.add(TipoProduto.MATERIAL_USO_CONSUMO);
		
		if (pRN.getPropriedadeBoolean(filial, 290))
			listaTipoProduto.add(TipoProduto.ATIVO_IMOBILIZADO);
		
		if (pRN.getPropriedadeBoolean(filial, 291))
			listaTipoProduto.add(TipoProduto.SERVICOS);
		
		if (pRN.getPropriedadeBoolean(filial, 292))
			listaTipoProduto.add(TipoProduto.OUTROS_INSUMOS);
		
		if (pRN.getPropriedadeBoolean(filial, 293))
			listaTipoProduto.add(TipoProduto.OUTROS);
		
		return listaTipoProduto;
	}
}
