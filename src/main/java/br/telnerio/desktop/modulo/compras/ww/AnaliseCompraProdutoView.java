/*
 * Drives one step of a purchase analysis: a table of per-supplier product summaries feeds a detail
 * table of per-branch summaries for the chosen row, where quantities can be edited and rows
 * checked, and the checked rows are then collected into the tables held by the
 * AnaliseCompraResumoView passed in. Picking a supplier row loads its branch rows through
 * ResumoReposicaoProdutoRN. Editing one branch quantity recomputes the supplier row's total.
 * Collecting first fills in supplier unit conversion data, then adds, replaces or merges a record
 * in the summary view and resets this panel. The isConsideraSaldoFilial flag decides whether the
 * apportioned (rateio) quantities or the plain effective quantities are read, edited and shown.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProduto;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProdutoEmpresa;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoFornecedorRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ResumoReposicaoProdutoEmpresaRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ResumoReposicaoProdutoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class AnaliseCompraProdutoView extends UnicoFormPanel {

	/**
	 * Summary view that receives collected records; coletar adds to, replaces or merges into its
	 * supplier table and clears its product table.
	 */
	private AnaliseCompraResumoView analiseCompraResumoView;
	
	private UnicoTable<ResumoReposicaoProdutoEmpresa> tabelaFiltroEmpresa;
	private UnicoTable<ResumoReposicaoProduto> tabelaFiltroProduto;
	
	private UnicoButton btnAnaliseFilial;
	private UnicoButton btnAnaliseEmpresa;
	
	private UnicoButton btnQtdSugeridaFiltro;
	private UnicoButton btnColetarDados;

	private UnicoCheckboxTableHeader chkTableHeader;
	private UnicoButton btnOkFiltroProduto;
	private UnicoNumberField txtQuantidadeFiltroProduto;
	
	/**
	 * Serves two purposes: the supplier row whose branch rows are loaded, which stops the same row
	 * from being reloaded, and the row whose total alterarQtdSugerida recomputes. Setting it to
	 * null forces the next selection event to reload.
	 */
	private ResumoReposicaoProdutoEmpresa resumoEmpresaSelecionado;
	/**
	 * Branch row captured by carregaDadoAlteracao; it may be null, and then the OK button does
	 * nothing.
	 */
	private ResumoReposicaoProduto resumoProdutoSelecionado;
	/**
	 * When true, the rateio getters and setters are used in place of the plain quantity ones. The
	 * columns chosen in getColunasTabelaProduto follow the same switch.
	 */
	private boolean isConsideraSaldoFilial;
	/**
	 * Branch ids passed to ResumoReposicaoProdutoRN.buscaDados when a supplier row's detail is
	 * loaded.
	 */
	private Long[] idsFiliais;
	
	/**
	 * Called after a successful collection so the surrounding view can refresh its icon.
	 */
	private AnaliseCompraView.ListenerIcon listenerIcon;
	
	public AnaliseCompraProdutoView(AnaliseCompraResumoView resumoView, AnaliseCompraView.ListenerIcon listenerIcon) {
		this.analiseCompraResumoView = resumoView;
		this.listenerIcon = listenerIcon;
		montaComponentesAnalise();
	}
	
	/**
	 * Lays out, top to bottom, the supplier table with its detail button, then a quantity field
	 * with OK button above the branch table with its two buttons, then a right-aligned collect
	 * button. Each component comes from a lazy getter, so later calls to the same getter return
	 * the instance placed here.
	 */
	private void montaComponentesAnalise() {
		setTitulo("");
		
		UnicoTableBotoesPanel panelTabela = new UnicoTableBotoesPanel();
		panelTabela.setPreferredSize(new Dimension(1228, 200));
		panelTabela.setTitulo(XorStringDecoderA.decode(""));
		panelTabela.setLarguraPadraoBotao(70);
		panelTabela.addBotao(getBtnAnaliseEmpresa());
		panelTabela.setTable(getTabelaFiltroEmpresa(),22,30);
		add(XorStringDecoderA.decode(""),panelTabela,Boolean.TRUE);
		
		UnicoFormPanel panelProduto = new UnicoFormPanel<>();
		panelProduto.setTitulo(XorStringDecoderA.decode(""));
		UnicoForm unicoForm = new UnicoForm(XorStringDecoderA.decode(""));
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtQuantidadeFiltroProduto(), 15, Boolean.FALSE);
		unicoForm.addFormComponente(XorStringDecoderA.decode(""), getBtnOkFiltroProduto(), 10, Boolean.TRUE);
		panelProduto.add(XorStringDecoderA.decode(""),unicoForm,Boolean.TRUE);
		
		UnicoTableBotoesPanel panelTabela2 = new UnicoTableBotoesPanel();
		panelTabela2.setPreferredSize(new Dimension(1228, 140));
		panelTabela2.setLarguraPadraoBotao(70);
		panelTabela2.setTable(getTabelaFiltroProduto(), 22, 30);
		panelTabela2.addBotao(getBtnAnaliseFilial());
		panelTabela2.addBotao(getBtnAlterarQtdSugeridaFiltro());
		panelProduto.add(XorStringDecoderA.decode(""),panelTabela2, Boolean.TRUE);
		
		add(XorStringDecoderA.decode(""),panelProduto, Boolean.TRUE);
		
		JPanel panelBtnSel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelBtnSel.add(getBtnColetarDados());
		panelBtnSel.setPreferredSize(new Dimension(0, 30));
		add(XorStringDecoderA.decode(""),panelBtnSel, Boolean.TRUE);
	}
	
	/**
	 * Lazily built button that loads the selected branch row's quantity into the edit field.
	 * Double clicks on the branch table also reach carregaDadoAlteracao through doClick on this
	 * same instance, which is why the source check there passes.
	 */
	private UnicoButton getBtnAlterarQtdSugeridaFiltro() {
		if (btnQtdSugeridaFiltro == null) {
			btnQtdSugeridaFiltro = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			btnQtdSugeridaFiltro.addActionListener(evento -> carregaDadoAlteracao(evento));
		}
		return btnQtdSugeridaFiltro;
	}
	
	/**
	 * The collect action is the only place where UnicoMensagemUsuarioException from coletar is
	 * caught; it is handed to UnicoTratamentoExcecao.tratarErro so the panel keeps its state.
	 */
	private UnicoButton getBtnColetarDados() {
		if (btnColetarDados == null) {
			btnColetarDados = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.SELECIONAR);
			btnColetarDados.addActionListener(evento -> {
				try { coletar(); } catch (UnicoMensagemUsuarioException e) { UnicoTratamentoExcecao.tratarErro(e); }
			});
		}
		return btnColetarDados;
	}
	
	/**
	 * Opens the detailed analysis for the selected supplier row, reloaded through
	 * getResumoExibicao, together with the whole current branch list. With no row selected nothing
	 * happens.
	 */
	private UnicoButton getBtnAnaliseEmpresa() {
		if (btnAnaliseEmpresa == null) {
			btnAnaliseEmpresa = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
			btnAnaliseEmpresa.addActionListener(evento -> {
				ResumoReposicaoProdutoEmpresa resumoEmpresa = getTabelaFiltroEmpresa().getObjetoSelecionado();
				if (resumoEmpresa != null) {
					new JanelaAnaliseCompraDetalhada(getResumoExibicao(resumoEmpresa), getTabelaFiltroProduto().getFonteDados());
				}
			});
		}
		return btnAnaliseEmpresa;
	}
	
	/**
	 * Opens the detailed analysis for one branch row; both a supplier row and a branch row must be
	 * selected, otherwise the click is ignored.
	 */
	private UnicoButton getBtnAnaliseFilial() {
		if (btnAnaliseFilial == null) {
			btnAnaliseFilial = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
			btnAnaliseFilial.addActionListener(evento -> {
				ResumoReposicaoProdutoEmpresa resumoEmpresa = getTabelaFiltroEmpresa().getObjetoSelecionado();
				ResumoReposicaoProduto resumoFilial = getTabelaFiltroProduto().getObjetoSelecionado();
				if (resumoEmpresa != null && resumoFilial != null) {
					new JanelaAnaliseCompraDetalhada(resumoEmpresa, resumoFilial);
				}
			});
		}
		return btnAnaliseFilial;
	}
	
	/**
	 * Builds the 13-column supplier table once, with sorting and column reordering turned off.
	 * configuraTableFiltroEmpresa relies on the fixed index order for its widths.
	 */
	protected UnicoTable<ResumoReposicaoProdutoEmpresa> getTabelaFiltroEmpresa() {
		if (tabelaFiltroEmpresa == null) {
			tabelaFiltroEmpresa = new UnicoTable<ResumoReposicaoProdutoEmpresa>(getColunasFiltroEmpresa());
			tabelaFiltroEmpresa.setSortable(Boolean.FALSE);
			tabelaFiltroEmpresa.getTableHeader().setReorderingAllowed(Boolean.FALSE);
			// The field is already assigned at this point, so the getTabelaFiltroEmpresa calls
			// inside configuraTableFiltroEmpresa return this instance and do not recurse.
			configuraTableFiltroEmpresa();
			// Both selection changes and clicks trigger the detail load. The id check in
			// carregaDetalheRegistroSelecionadoFiltro keeps a repeated event for the same row from
			// querying again.
			tabelaFiltroEmpresa.getSelectionModel().addListSelectionListener(e -> carregaDetalheRegistroSelecionadoFiltro());
			tabelaFiltroEmpresa.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					carregaDetalheRegistroSelecionadoFiltro();
				}
			});
		}
		return tabelaFiltroEmpresa;
	}
	
	/**
	 * Builds the branch table with the check-box column first, so it has 11 columns (1 + 8 + 2),
	 * matching the indices 0 to 10 sized in configuraTabelaFiltroProduto.
	 */
	protected UnicoTable<ResumoReposicaoProduto> getTabelaFiltroProduto() {
		if (tabelaFiltroProduto == null) {
			tabelaFiltroProduto = new UnicoTable<ResumoReposicaoProduto>(getColunasTabelaProduto(Boolean.TRUE));
			tabelaFiltroProduto.getTableHeader().setReorderingAllowed(Boolean.FALSE);
			tabelaFiltroProduto.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					// A double click acts like pressing the quantity edit button, using the row
					// the click selected.
					if (evt.getClickCount() >= 2) getBtnAlterarQtdSugeridaFiltro().doClick();
				}
			});
			// Runs after the field is set, so getChkTableHeader and the getters used for
			// configuration see this table and do not build a second one.
			configuraTabelaFiltroProduto();
		}
		return tabelaFiltroProduto;
	}
	
	/**
	 * Header renderer bound to the branch table; setSelecao(false) on it is how coletar and
	 * reconfiguraTabela uncheck the header after the rows change.
	 */
	private UnicoCheckboxTableHeader getChkTableHeader() {
		if (chkTableHeader == null) {
			chkTableHeader = new UnicoCheckboxTableHeader(getTabelaFiltroProduto());
		}
		return chkTableHeader;
	}
	
	private UnicoNumberField getTxtQuantidadeFiltroProduto() {
		if (txtQuantidadeFiltroProduto == null) {
			txtQuantidadeFiltroProduto = new UnicoNumberField("",XorStringDecoderA.decode(""));
			txtQuantidadeFiltroProduto.setComportamentoAtual(1);
		}
		return txtQuantidadeFiltroProduto;
	}
	
	/**
	 * Confirms the typed quantity into the captured branch row through alterarQtdSugerida.
	 */
	public UnicoButton getBtnOkFiltroProduto() {
		if (btnOkFiltroProduto == null) {
			btnOkFiltroProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
			btnOkFiltroProduto.addActionListener(evento -> alterarQtdSugerida());
		}
		return btnOkFiltroProduto;
	}
	
	/**
	 * Column order here fixes the indices used by configuraTableFiltroEmpresa (0 to 12). Adding or
	 * moving a column means changing the widths there as well.
	 */
	private List<UnicoTableModelTwoColuna> getColunasFiltroEmpresa() {
		return Arrays.asList(
			new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
			new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
			new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
			new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
			new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new PrecoCellRenderer(0, XorStringDecoderA.decode(""), Boolean.TRUE)),
			new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new PrecoCellRenderer(0, XorStringDecoderA.decode(""), Boolean.TRUE)),
			new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new PrecoCellRenderer(0, XorStringDecoderA.decode(""), Boolean.TRUE)),
			new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(0)),
			new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new LocalDateCellRenderer("")),
			new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new LocalDateCellRenderer("")),
			new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new PrecoCellRenderer(0, XorStringDecoderA.decode(""), Boolean.TRUE)),
			new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new PrecoCellRenderer(0, XorStringDecoderA.decode(""), Boolean.TRUE)),
			new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new PrecoCellRenderer(0, XorStringDecoderA.decode(""), Boolean.TRUE))
		);
	}
	
	/**
	 * Returns 8 fixed columns, preceded by a boolean check-box column when exibeSelecao is true,
	 * plus two trailing columns. When exibeSelecao is false, the result has 10 columns.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTabelaProduto(boolean exibeSelecao) {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		if (exibeSelecao) colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),"", new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), new PrecoCellRenderer(0, XorStringDecoderA.decode(""), Boolean.TRUE)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), new PrecoCellRenderer(0, XorStringDecoderA.decode(""), Boolean.TRUE)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), new PrecoCellRenderer(0, XorStringDecoderA.decode(""), Boolean.TRUE)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), new BigDecimalCellRenderer(0)));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), new LocalDateCellRenderer("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), new LocalDateCellRenderer("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), new PrecoCellRenderer(0, XorStringDecoderA.decode(""), Boolean.TRUE)));
		// Both branches add two columns, so the count and the width indices stay the same. Only
		// the bindings of the last two columns change with the flag, and the rateio pair is used
		// only when the check-box column is shown.
		if (isConsideraSaldoFilial && exibeSelecao) {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), new PrecoCellRenderer(0, XorStringDecoderA.decode(""), Boolean.TRUE)));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), new PrecoCellRenderer(0, XorStringDecoderA.decode(""), Boolean.TRUE)));
		} else {
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), new PrecoCellRenderer(0, XorStringDecoderA.decode(""), Boolean.TRUE)));
			colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""), new PrecoCellRenderer(0, XorStringDecoderA.decode(""), Boolean.TRUE)));
		}
		
		return colunas;
	}
	
	/**
	 * Column 0 gets the check-box header and a fixed 30 px width. The remaining widths are fixed
	 * by setting min and max to the same value, which assumes the 11-column layout built with
	 * exibeSelecao true.
	 */
	private void configuraTabelaFiltroProduto() {
		getTabelaFiltroProduto().getColumnModel().getColumn(0).setHeaderRenderer(getChkTableHeader());
		getTabelaFiltroProduto().getColumnModel().getColumn(0).setIdentifier("");
		getTabelaFiltroProduto().getColumnModel().getColumn(0).setMinWidth(30);
		getTabelaFiltroProduto().getColumnModel().getColumn(0).setMaxWidth(30);

		getTabelaFiltroProduto().getColumnModel().getColumn(1).setMinWidth(150);
		getTabelaFiltroProduto().getColumnModel().getColumn(1).setMaxWidth(150);
		
		getTabelaFiltroProduto().getColumnModel().getColumn(2).setMinWidth(80);
		getTabelaFiltroProduto().getColumnModel().getColumn(2).setMaxWidth(80);
		getTabelaFiltroProduto().getColumnModel().getColumn(3).setMinWidth(80);
		getTabelaFiltroProduto().getColumnModel().getColumn(3).setMaxWidth(80);
		getTabelaFiltroProduto().getColumnModel().getColumn(4).setMinWidth(90);
		getTabelaFiltroProduto().getColumnModel().getColumn(4).setMaxWidth(90);
		getTabelaFiltroProduto().getColumnModel().getColumn(5).setMinWidth(110);
		getTabelaFiltroProduto().getColumnModel().getColumn(5).setMaxWidth(110);
		getTabelaFiltroProduto().getColumnModel().getColumn(6).setMinWidth(120);
		getTabelaFiltroProduto().getColumnModel().getColumn(6).setMaxWidth(120);
		getTabelaFiltroProduto().getColumnModel().getColumn(7).setMinWidth(120);
		getTabelaFiltroProduto().getColumnModel().getColumn(7).setMaxWidth(120);
		
		getTabelaFiltroProduto().getColumnModel().getColumn(8).setMinWidth(100);
		getTabelaFiltroProduto().getColumnModel().getColumn(8).setMaxWidth(100);
		getTabelaFiltroProduto().getColumnModel().getColumn(9).setMinWidth(130);
		getTabelaFiltroProduto().getColumnModel().getColumn(9).setMaxWidth(130);
		getTabelaFiltroProduto().getColumnModel().getColumn(10).setMinWidth(130);
		getTabelaFiltroProduto().getColumnModel().getColumn(10).setMaxWidth(130);
	}
	
	/**
	 * Pins all 13 supplier columns to fixed widths (min equals max) in the order of
	 * getColunasFiltroEmpresa.
	 */
	private void configuraTableFiltroEmpresa() {
		getTabelaFiltroEmpresa().getColumnModel().getColumn(0).setMinWidth(80);
		getTabelaFiltroEmpresa().getColumnModel().getColumn(0).setMaxWidth(80);

		getTabelaFiltroEmpresa().getColumnModel().getColumn(1).setMinWidth(150);
		getTabelaFiltroEmpresa().getColumnModel().getColumn(1).setMaxWidth(150);

		getTabelaFiltroEmpresa().getColumnModel().getColumn(2).setMinWidth(30);
		getTabelaFiltroEmpresa().getColumnModel().getColumn(2).setMaxWidth(30);
		
		getTabelaFiltroEmpresa().getColumnModel().getColumn(3).setMinWidth(70);
		getTabelaFiltroEmpresa().getColumnModel().getColumn(3).setMaxWidth(70);
		
		getTabelaFiltroEmpresa().getColumnModel().getColumn(4).setMinWidth(80);
		getTabelaFiltroEmpresa().getColumnModel().getColumn(4).setMaxWidth(80);
		
		getTabelaFiltroEmpresa().getColumnModel().getColumn(5).setMinWidth(80);
		getTabelaFiltroEmpresa().getColumnModel().getColumn(5).setMaxWidth(80);
		
		getTabelaFiltroEmpresa().getColumnModel().getColumn(6).setMinWidth(90);
		getTabelaFiltroEmpresa().getColumnModel().getColumn(6).setMaxWidth(90);
		
		getTabelaFiltroEmpresa().getColumnModel().getColumn(7).setMinWidth(100);
		getTabelaFiltroEmpresa().getColumnModel().getColumn(7).setMaxWidth(100);
		
		getTabelaFiltroEmpresa().getColumnModel().getColumn(8).setMinWidth(100);
		getTabelaFiltroEmpresa().getColumnModel().getColumn(8).setMaxWidth(100);
		
		getTabelaFiltroEmpresa().getColumnModel().getColumn(9).setMinWidth(100);
		getTabelaFiltroEmpresa().getColumnModel().getColumn(9).setMaxWidth(100);
		
		getTabelaFiltroEmpresa().getColumnModel().getColumn(10).setMinWidth(80);
		getTabelaFiltroEmpresa().getColumnModel().getColumn(10).setMaxWidth(80);
		
		getTabelaFiltroEmpresa().getColumnModel().getColumn(11).setMinWidth(95);
		getTabelaFiltroEmpresa().getColumnModel().getColumn(11).setMaxWidth(95);
		
		getTabelaFiltroEmpresa().getColumnModel().getColumn(12).setMinWidth(50);
		getTabelaFiltroEmpresa().getColumnModel().getColumn(12).setMaxWidth(50);
	}
	
	/**
	 * Loads the supplier record again by id through ResumoReposicaoProdutoEmpresaRN, then copies
	 * decimal places, product code and name, and both unit fields from the table row onto it. The
	 * detail window therefore gets the loaded record with the table row's display values.
	 */
	private ResumoReposicaoProdutoEmpresa getResumoExibicao(ResumoReposicaoProdutoEmpresa resumoEmpresa) {
		ResumoReposicaoProdutoEmpresa resumoFor = ResumoReposicaoProdutoEmpresaRN.getInstance().buscarPorId(resumoEmpresa.getId());
		resumoFor.setCasasDecimais(resumoEmpresa.getCasasDecimais());
		resumoFor.setCodigoProduto(resumoEmpresa.getCodigoProduto());
		resumoFor.setProduto(resumoEmpresa.getProduto());
		resumoFor.setUnidadeMedida(resumoEmpresa.getUnidadeMedida());
		resumoFor.setUnidadeMedidaFor(resumoEmpresa.getUnidadeMedidaFor());
		return resumoFor;
	}
	
	/**
	 * Loads branch rows only when a supplier row is selected and differs by id from the one loaded
	 * last. For example, clicking row A twice queries once; clicking A, then B, then A queries
	 * three times.
	 */
	protected void carregaDetalheRegistroSelecionadoFiltro() {
		ResumoReposicaoProdutoEmpresa resumoEmpresa = getTabelaFiltroEmpresa().getObjetoSelecionado();
		if (resumoEmpresa != null && (resumoEmpresaSelecionado == null || !resumoEmpresaSelecionado.getId().equals(resumoEmpresa.getId()))) {
			resumoEmpresaSelecionado = resumoEmpresa;
			// The current idsFiliais filter is used, so changing it has no effect on rows already
			// shown until a reload is forced.
			List<ResumoReposicaoProduto> resumos = ResumoReposicaoProdutoRN.getInstance().buscaDados(idsFiliais, resumoEmpresa.getIdProduto(), resumoEmpresa.getVariacao());
			
			// Each branch row takes the supplier row's quantity and cost decimal places, so the
			// renderers and the edit field format every row the same way.
			resumos.forEach(r -> {
				r.setCasasDecimais(resumoEmpresa.getCasasDecimais());
				r.setCasasDecimaisCusto(resumoEmpresa.getCasasDecimaisCusto());
			});
			
			getTabelaFiltroProduto().setFonteDados(resumos);
			getTabelaFiltroProduto().fireTableDataChanged();
		}
	}
	
	/**
	 * Captures the selected supplier and branch rows for a later alterarQtdSugerida, even when the
	 * branch row is null. The field is filled only when the event comes from the edit button and a
	 * branch row exists.
	 */
	private void carregaDadoAlteracao(ActionEvent evt) {
		ResumoReposicaoProdutoEmpresa resumoEmpresa = getTabelaFiltroEmpresa().getObjetoSelecionado();
		ResumoReposicaoProduto resumoProduto = getTabelaFiltroProduto().getObjetoSelecionado();
		if (resumoEmpresa != null) {
			resumoEmpresaSelecionado = resumoEmpresa;
			resumoProdutoSelecionado = resumoProduto;
			if (evt.getSource().equals(getBtnAlterarQtdSugeridaFiltro()) && resumoProduto != null) {
				// Reads the rateio quantity or the plain effective quantity depending on the flag,
				// the same one alterarQtdSugerida will write back.
				BigDecimal qtd = isConsideraSaldoFilial ? resumoProduto.getRateioQuantidadeEfetivada() : resumoProduto.getQuantidadeEfetivada();
				getTxtQuantidadeFiltroProduto().setValor(qtd);					
				getTxtQuantidadeFiltroProduto().setCasasDecimais(resumoProduto.getCasasDecimais());
				UtilDesktop.setFocoNoComponente(getTxtQuantidadeFiltroProduto());
			}
		}
	}
	
	/**
	 * Writes the typed value into the captured branch row, then sets the supplier row's effective
	 * quantity to the sum over all branch rows. For example, branch values 10, 5 and 0 give a
	 * supplier total of 15. An invalid field keeps focus and changes nothing.
	 */
	private void alterarQtdSugerida() {
		if (resumoEmpresaSelecionado != null && resumoProdutoSelecionado != null) {
			if (!getTxtQuantidadeFiltroProduto().isValido()) {
				getTxtQuantidadeFiltroProduto().requestFocus();
				return;
			}
			
			if (isConsideraSaldoFilial) {
				resumoProdutoSelecionado.setRateioQuantidadeEfetivada(getTxtQuantidadeFiltroProduto().getValor());
			} else {
				resumoProdutoSelecionado.setQuantidadeEfetivada(getTxtQuantidadeFiltroProduto().getValor());
			}
			
			// Refreshes the branch table before the total is computed; the total below reads the
			// same list the table shows.
			getTabelaFiltroProduto().fireTableDataChanged();
			
			// The sum covers every branch row, checked or not, and uses the same getter family as
			// the edit.
			BigDecimal qtdSugEmpresa = getTabelaFiltroProduto().getFonteDados().stream().map(r -> {
				return isConsideraSaldoFilial ? r.getRateioQuantidadeEfetivada() : r.getQuantidadeEfetivada();
			}).reduce(BigDecimal.ZERO, BigDecimal::add);

			resumoEmpresaSelecionado.setQuantidadeEfetivada(qtdSugEmpresa);
			// The row index is saved before the refresh and restored after it, so the selection
			// stays on the edited supplier row.
			int linha = getTabelaFiltroEmpresa().getSelectedRow();
			getTabelaFiltroEmpresa().fireTableDataChanged();
			getTabelaFiltroEmpresa().setRowSelectionInterval(linha, linha);
			// The field is reset to zero once the quantity is applied.
			getTxtQuantidadeFiltroProduto().setValor(BigDecimal.ZERO);
		}
		
	}
		
	/**
	 * Collects the checked branch rows of the selected supplier row into the summary view, then
	 * resets this panel. Each failed check shows a warning and returns before any summary table or
	 * local state changes.
	 */
	private void coletar() throws UnicoMensagemUsuarioException {
		ResumoReposicaoProdutoEmpresa resumoFor = getTabelaFiltroEmpresa().getObjetoSelecionado();
		
		if (resumoFor != null) {
			// Runs before the checks below, so the conversion data it writes onto the selected row
			// is also present on the clone made later.
			buscaDadosFornecedor(resumoFor);
			// Collectors.toList builds a new list. Clearing the table's source list at the end
			// does not empty the list handed to the summary records.
			List<ResumoReposicaoProduto> resumos = getTabelaFiltroProduto().getFonteDados().stream().filter(r -> r.isSelecionado()).collect(Collectors.toList());
			if (Util.listNullOrEmpty(resumos)) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			}
			// compareTo ignores scale, so 0.00 counts as zero here. A single checked row at zero
			// blocks the whole collection.
			Optional<ResumoReposicaoProduto> qtdZerada = resumos.stream().filter(r -> {
				if (isConsideraSaldoFilial) {
					if (r.getRateioQuantidadeEfetivada().compareTo(BigDecimal.ZERO) == 0) return true;
				} else {
					if (r.getQuantidadeEfetivada().compareTo(BigDecimal.ZERO) == 0) return true;
				}
				return false;
			}).findFirst();
			
			if (qtdZerada.isPresent()) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			}
			
			// In rateio mode the rateio values are copied into the plain fields of the checked
			// rows, so every sum below can read getQuantidadeEfetivada in either mode.
			if (isConsideraSaldoFilial) {
				resumos.forEach(r -> {
					r.setQuantidadeEfetivada(r.getRateioQuantidadeEfetivada());
					r.setQuantidadeSugerida(r.getRateioQuantidadeSugerida());
				});
			}
			
			// A supplier record is matched by id against the summary view's supplier table; at
			// most the first match is used.
			Optional<ResumoReposicaoProdutoEmpresa> resumoForExistente = analiseCompraResumoView.getTabelaResumoEmpresa().getFonteDados().stream().filter(e -> e.getId().equals(resumoFor.getId())).findFirst();
			if (resumoForExistente.isPresent()) {
				ResumoReposicaoProdutoEmpresa forExistente = resumoForExistente.get();
				int opc = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 2, new String[] {XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("") });
				// 0 substitui o registro existente, 1 soma as quantidades nele; qualquer outra escolha cancela
				if (opc != 0 && opc != 1) return;
				// Replace: the old record is removed and a clone of the selected row is added,
				// with its total equal to the sum of the checked rows and those rows as its
				// product list.
				if (opc == 0) {
					analiseCompraResumoView.getTabelaResumoEmpresa().remover(forExistente);
					ResumoReposicaoProdutoEmpresa resumoNovo = (ResumoReposicaoProdutoEmpresa) resumoFor.clonar();
					resumoNovo.setQuantidadeEfetivada(resumos.stream().map(r -> r.getQuantidadeEfetivada()).reduce(BigDecimal.ZERO, BigDecimal::add));
					resumoNovo.setResumosProdutos(resumos);
					analiseCompraResumoView.getTabelaResumoEmpresa().adicionar(resumoNovo);
				} else {
					// Merge: the existing record's own product list is updated in place. A branch
					// row with a known id adds its quantity (4 existing + 6 new = 10), and an
					// unknown id is appended.
					List<ResumoReposicaoProduto> produtosRegistrados = forExistente.getResumosProdutos();
					
					resumos.forEach(prodNovo -> {
						Optional<ResumoReposicaoProduto> prodExistente = produtosRegistrados.stream().filter(r -> r.getId().equals(prodNovo.getId())).findFirst();
						if (prodExistente.isPresent()) {
							ResumoReposicaoProduto pex = prodExistente.get();
							pex.setQuantidadeEfetivada(pex.getQuantidadeEfetivada().add(prodNovo.getQuantidadeEfetivada()));
						} else {
							produtosRegistrados.add(prodNovo);
						}
					});
					
					// The merged total is computed again over the whole product list, not just the
					// new rows.
					BigDecimal qtdEfetivada = produtosRegistrados.stream().map(r -> r.getQuantidadeEfetivada()).reduce(BigDecimal.ZERO, BigDecimal::add);
					forExistente.setQuantidadeEfetivada(qtdEfetivada);
					analiseCompraResumoView.getTabelaResumoEmpresa().adicionarOuAtualizar(forExistente);
				}
			} else {
				// First collection for this supplier: same construction as the replace path, with
				// no removal.
				ResumoReposicaoProdutoEmpresa resumoNovo = (ResumoReposicaoProdutoEmpresa) resumoFor.clonar();
				resumoNovo.setQuantidadeEfetivada(resumos.stream().map(r -> r.getQuantidadeEfetivada()).reduce(BigDecimal.ZERO, BigDecimal::add));
				resumoNovo.setResumosProdutos(resumos);
				analiseCompraResumoView.getTabelaResumoEmpresa().adicionar(resumoNovo);
			}
			analiseCompraResumoView.getTabelaResumoEmpresa().fireTableDataChanged();
		} else {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}
		
		// Clearing the captured supplier row lets the next selection, even of the same row, load
		// its branch rows again.
		resumoEmpresaSelecionado = null;
		analiseCompraResumoView.getTabelaResumoProduto().setFonteDados(null);
		analiseCompraResumoView.getTabelaResumoProduto().fireTableDataChanged();
		
		// Empties the branch table's list in place, which leaves the collected rows held by the
		// summary records untouched.
		getTabelaFiltroProduto().getFonteDados().clear();
		getChkTableHeader().setSelecao(false);
		
		getTabelaFiltroProduto().fireTableDataChanged();
		getTabelaFiltroEmpresa().fireTableDataChanged();
		listenerIcon.setIcon();
	}

	/**
	 * Fills the supplier unit, conversion factor, supplier quantity and supplier price on the
	 * selected row. With a product-supplier link whose unit differs from the row's unit, the
	 * factor is applied. With the same unit, only the factor is set to one. Otherwise
	 * carregaInformacoesDefaultResumo copies the row's own values.
	 */
	private void buscaDadosFornecedor(ResumoReposicaoProdutoEmpresa resumoFor) throws UnicoMensagemUsuarioException {
		ProdutoFornecedor produtoFor = ProdutoFornecedorRN.getInstance().buscarPor(resumoFor.getIdProduto(), resumoFor.getIdFornecedor());
		// Util.longNullOuZero treats a null or zero unit id as absent, which leads to the default
		// values.
		if (produtoFor != null && !Util.longNullOuZero(produtoFor.getIdUnidadeMedida())) {
			Unidademedida unidade = UnidademedidaRN.getInstance().buscarPorId(produtoFor.getIdUnidadeMedida());
			if (unidade != null && !resumoFor.getIdUnidadeMedida().equals(unidade.getId())) {
				resumoFor.setUnidadeMedidaFor(unidade.getCodigo());
				resumoFor.setIdUnidadeMedidaFor(unidade.getId());
				resumoFor.setFatorConversao(produtoFor.getFatorConversao());
				// Quantity is divided by the factor at 6 decimals, then rounded to 2, both
				// half-even. For example, 25 with factor 12 gives 2.083333 and then 2.08.
				resumoFor.setQuantidadeFornecedor(resumoFor.getQuantidadeEfetivada().divide(resumoFor.getFatorConversao(), 6 ,BigDecimal.ROUND_HALF_EVEN).setScale(2, BigDecimal.ROUND_HALF_EVEN));
				// Price is multiplied by the factor and scaled to the cost decimal places. For
				// example, 1.50 × 12 gives 18.00 with 2 cost decimals.
				resumoFor.setPrecoCompraFornecedor(resumoFor.getPrecoCompra().multiply(resumoFor.getFatorConversao()).setScale(resumoFor.getCasasDecimaisCusto().intValue(), BigDecimal.ROUND_HALF_EVEN));
			} else if (unidade != null) {
				resumoFor.setFatorConversao(BigDecimal.ONE);
			} else {
				carregaInformacoesDefaultResumo(resumoFor);
			}
		} else {
			carregaInformacoesDefaultResumo(resumoFor);
		}
	}
	
	/**
	 * Supplier unit and id mirror the row's own unit, with factor one. Quantity is rounded to the
	 * quantity decimals and price to the cost decimals, half-even.
	 */
	private void carregaInformacoesDefaultResumo(ResumoReposicaoProdutoEmpresa resumoFor) {
		resumoFor.setUnidadeMedidaFor(resumoFor.getUnidadeMedida());
		resumoFor.setIdUnidadeMedidaFor(resumoFor.getIdUnidadeMedida());
		resumoFor.setFatorConversao(BigDecimal.ONE);
		resumoFor.setQuantidadeFornecedor(resumoFor.getQuantidadeEfetivada().setScale(resumoFor.getCasasDecimais().intValue(), BigDecimal.ROUND_HALF_EVEN));
		resumoFor.setPrecoCompraFornecedor(resumoFor.getPrecoCompra().setScale(resumoFor.getCasasDecimaisCusto().intValue(), BigDecimal.ROUND_HALF_EVEN));
	}
	
	/**
	 * The flag must be set before reconfiguraTabela so the rebuilt columns use it.
	 * reconfiguraTabela clears the captured supplier row, which lets the following load requery
	 * the selected row under the new mode.
	 */
	public void setConsideraSaldoFilial(boolean isConsideraSaldoFilial) {
		this.isConsideraSaldoFilial = isConsideraSaldoFilial;
		reconfiguraTabela();
		carregaDetalheRegistroSelecionadoFiltro();
	}
	
	/**
	 * A copy of the array is stored, so later changes by the caller do not alter the filter; null
	 * stays null.
	 */
	public void setIdsFiliais(Long[] ids) {
		this.idsFiliais = ids != null ? ids.clone() : null;
	}
	
	/**
	 * Setting null here lets the next selection event reload the branch rows even for the same
	 * supplier.
	 */
	public void setResumoEmpresaSelecionado(ResumoReposicaoProdutoEmpresa resumoEmpresaSelecionado) {
		this.resumoEmpresaSelecionado = resumoEmpresaSelecionado;
	}
	
	/**
	 * Rebuilds the branch columns for the current flag, reapplies widths and the check-box header,
	 * unchecks the header and clears the captured supplier row so the detail can be reloaded.
	 */
	public void reconfiguraTabela() {
		getTabelaFiltroProduto().reconfigurarTable(getColunasTabelaProduto(Boolean.TRUE));
		configuraTabelaFiltroProduto();
		getTabelaFiltroProduto().fireTableDataChanged();
		getChkTableHeader().setSelecao(false);
		resumoEmpresaSelecionado = null;
	}

}
