/*
 * Shows a sortable table of point-of-sale products so the operator can pick one, and hands the
 * chosen product to the controller object passed to the constructor. The caller fills the table
 * with exibeLista, moves the selection with moveParaCima and moveParaBaixo, and reads the choice
 * with getProdutoAtual or getProdutoPeloCodigo. A double click passes the product to seleciona on
 * that controller. Every selection change rebuilds the note label under the table through
 * mostraObservacao, which may also fetch a stock balance. Column widths come from a MapConfig and
 * are saved back when a column's width property changes, and some columns are hidden depending on
 * the operation and the configuration.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.SaldoEstoqueCellRenderer;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.PdvControl;
import Sistema.Model.ControleSelecaoProduto;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.PromocaoCondicional;
import Sistema.RN.EstoqueUtil;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Sql.ConexaoEvdeMex;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.MapConfig;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.config.PdvGridProdChave;
import br.telnerio.commons.domain.pojo.enuns.EnumFormaBloqueioEstoque;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import evdemex.AparenciaEvdeMex;
import evdemex.dto.pdv.SaldoEstoqueRequest;

public class PainelSelecaoProduto<T extends ControleSelecaoProduto> extends RoundedPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared PDV state read throughout: configuration flags, session, user, cloud connection and
	 * the current operation.
	 */
	private final PdvControl pdvControl = PdvControl.getPdvControl();
	private final OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();

	/**
	 * Backing data for the table model; stays null until exibeLista is first called, and
	 * getRowCount then reports 0.
	 */
	private List<ProdutoPdv> listaProdutos;
	/**
	 * Product last used by mostraObservacao or by Modelo.getValueAt; getRequest reads it, so it
	 * must be set by mostraObservacao just before the request is built.
	 */
	private ProdutoPdv produto;

	/**
	 * Selected row as a view index (after sorting), or -1 when nothing is selected; getProduto
	 * converts it to a model index.
	 */
	private int linhaAtual;
	/**
	 * Must match the number of entries in Modelo.columnNames, the width array and the getValueAt
	 * switch, which all use indexes 0 to 10.
	 */
	private int numeroColunas = 11;

	/**
	 * Receiver of double-click selections; it may be null, and then double clicks do nothing.
	 */
	private T clazz;

	public PainelSelecaoProduto(T clazz) {
		this.clazz = clazz;

		linhaAtual = -1;

		initComponents();

		// Colours are applied after initComponents because initComponents creates the labels and
		// sets a fixed colour on labelMensagem that this call replaces.
		labelMensagem.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());
		lblObservacao.setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());
		lblPesquisa.setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());

		jTabela.getColumnModel().getColumn(3).setCellRenderer(new BigDecimalCellRenderer());
		jTabela.getColumnModel().getColumn(10).setCellRenderer(new SaldoEstoqueCellRenderer());

		// Loads the saved width for each of the eleven columns; the order of the keys in lar below
		// gives the column index each width goes to.
		MapConfig mapConfig = new MapConfig();
		mapConfig.carregar(PdvGridProdChave.TAM_CODIGO, 
			    PdvGridProdChave.TAM_DESCRICAO, 
			    PdvGridProdChave.TAM_UNIDADE, 
			    PdvGridProdChave.TAM_PRECO, 
			    PdvGridProdChave.TAM_TRIBUTACAO,
			    PdvGridProdChave.TAM_IAT,
			    PdvGridProdChave.TAM_IPPT,
			    PdvGridProdChave.TAM_NCM,
				PdvGridProdChave.TAM_CEST,
				PdvGridProdChave.TAM_PONTO_RESGATE,
				PdvGridProdChave.TAM_ESTOQUE);

		int[] lar = new int[numeroColunas];
		lar[0] = mapConfig.<Integer>getValor(PdvGridProdChave.TAM_CODIGO).intValue();
		lar[1] = mapConfig.<Integer>getValor(PdvGridProdChave.TAM_DESCRICAO).intValue();
		lar[2] = mapConfig.<Integer>getValor(PdvGridProdChave.TAM_UNIDADE).intValue();
		lar[3] = mapConfig.<Integer>getValor(PdvGridProdChave.TAM_PRECO).intValue();
		lar[4] = mapConfig.<Integer>getValor(PdvGridProdChave.TAM_TRIBUTACAO).intValue();
		lar[5] = mapConfig.<Integer>getValor(PdvGridProdChave.TAM_IAT).intValue();
		lar[6] = mapConfig.<Integer>getValor(PdvGridProdChave.TAM_IPPT).intValue();
		lar[7] = mapConfig.<Integer>getValor(PdvGridProdChave.TAM_NCM).intValue();
		lar[8] = mapConfig.<Integer>getValor(PdvGridProdChave.TAM_CEST).intValue();
		lar[9] = mapConfig.<Integer>getValor(PdvGridProdChave.TAM_PONTO_RESGATE).intValue();
		lar[10] = mapConfig.<Integer>getValor(PdvGridProdChave.TAM_ESTOQUE).intValue();
		
		// One listener is shared by all columns, so a width change on any column saves the widths
		// of all eleven together.
		PropertyChangeListener pcl = getPropertieChanged(mapConfig);

		for (int i = 0; i < numeroColunas; i++) {
			jTabela.getColumnModel().getColumn(i).setPreferredWidth(lar[i]);
			jTabela.getColumnModel().getColumn(i).addPropertyChangeListener(pcl);
		}

		// The loyalty points column stays visible only during a RESGATE_CARTAO_FIDELIDADE
		// operation; with no operation context it is left visible.
		if(pdvControl.getOperacaoContexto() != null && pdvControl.getOperacaoContexto().getOperacao().getTipo() != TipoOperacao.RESGATE_CARTAO_FIDELIDADE) {
			escondeColunaTable(9);
		}

		// With the flag off, or when connected to the cloud, the stock column is hidden; in the
		// cloud case mostraObservacao shows the balance of the selected row in the note label
		// instead.
		boolean exibeSaldoEstoque = pdvControl.getConfiguracao().getInt(ConexaoEvdeMex.unmaskAlternatingXor("")) == 1;
			
		if(!exibeSaldoEstoque || pdvControl.isConectadoCloud()) {
			escondeColunaTable(10);
		}

		// Replaces the bold 18 font set in initComponents with the size chosen in the
		// configuration.
		setaFonteTabela(pdvControl, jTabela);

		jTabela.addMouseListener(new MeuMouseAdapter());

		jTabela.getSelectionModel().addListSelectionListener((ListSelectionEvent evento) -> {
			// Skips the intermediate events of a drag so the note, and any stock lookup, runs once
			// per final selection.
			if (evento.getValueIsAdjusting()) {
				return;
			}

			linhaAtual = jTabela.getSelectedRow();
			mostraObservacao();
		});

		// Text written to the shared input/output panel is mirrored into lblPesquisa.
		pdvControl.getPainelEntradaSaida().setEscreveSaidaListener(texto -> lblPesquisa.setText(texto));
	}

	private PropertyChangeListener getPropertieChanged(MapConfig mapConfig) {
		// Ignores every property except the one named by the decoded key, then reads all current
		// widths and saves them with the session through mapConfig.gravar.
		return (e) -> {
					if (!e.getPropertyName().equals(ConexaoEvdeMex.unmaskAlternatingXor("")))
						return;
					mapConfig.setValor(PdvGridProdChave.TAM_CODIGO			, getTamanhoColuna(0));
					mapConfig.setValor(PdvGridProdChave.TAM_DESCRICAO		, getTamanhoColuna(1));
					mapConfig.setValor(PdvGridProdChave.TAM_UNIDADE			, getTamanhoColuna(2));
					mapConfig.setValor(PdvGridProdChave.TAM_PRECO			, getTamanhoColuna(3));
					mapConfig.setValor(PdvGridProdChave.TAM_TRIBUTACAO		, getTamanhoColuna(4));
					mapConfig.setValor(PdvGridProdChave.TAM_IAT				, getTamanhoColuna(5));
					mapConfig.setValor(PdvGridProdChave.TAM_IPPT			, getTamanhoColuna(6));
					mapConfig.setValor(PdvGridProdChave.TAM_NCM				, getTamanhoColuna(7));
					mapConfig.setValor(PdvGridProdChave.TAM_CEST			, getTamanhoColuna(8));
					mapConfig.setValor(PdvGridProdChave.TAM_PONTO_RESGATE	, getTamanhoColuna(9));
					mapConfig.setValor(PdvGridProdChave.TAM_ESTOQUE			, getTamanhoColuna(10));
					mapConfig.gravar(pdvControl.getSessao());
				};
	}

	/**
	 * Returns 0 for an index at or beyond the table's column count instead of failing.
	 */
	private int getTamanhoColuna(int coluna) {
		if (coluna < jTabela.getColumnCount()) {
			return jTabela.getColumnModel().getColumn(coluna).getPreferredWidth();
		}
		return 0;
	}

	private class MeuMouseAdapter extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent evento) {
			// Only double clicks select; prod is null when no row is selected, and it is still
			// passed to seleciona.
			if (evento.getClickCount() == 2) {
				linhaAtual = jTabela.getSelectedRow();

				ProdutoPdv prod = getProdutoAtual();

				if (clazz != null) {
					clazz.seleciona(prod);
				}
			}
		}
	}

	public void moveParaCima() {
		// Stops at row 0, so a call on the first row or with no selection (-1) does nothing.
		if (linhaAtual > 0) {
			linhaAtual--;
			jTabela.setRowSelectionInterval(linhaAtual, linhaAtual);
			jTabela.scrollRectToVisible(jTabela.getCellRect(linhaAtual, 0, false));
			mostraObservacao();
		}
	}

	public void moveParaBaixo() {
		// Stops at the last row; with 5 rows and linhaAtual at 4 nothing changes, and an empty
		// table also leaves the selection alone.
		if (linhaAtual < jTabela.getRowCount() - 1) {
			linhaAtual++;
			jTabela.setRowSelectionInterval(linhaAtual, linhaAtual);
			jTabela.scrollRectToVisible(jTabela.getCellRect(linhaAtual, 0, false));
			mostraObservacao();
		}
	}

	/**
	 * Replaces the data, redraws the table and selects the first row of the sorted view, or sets
	 * -1 when the list is null or empty.
	 */
	public void exibeLista(List<ProdutoPdv> lista) {
		this.listaProdutos = lista;

		((AbstractTableModel) jTabela.getModel()).fireTableDataChanged();

		if (!Util.collectionNullOrEmpty(lista)) {
			linhaAtual = 0;
			jTabela.setRowSelectionInterval(linhaAtual, linhaAtual);
			jTabela.scrollRectToVisible(jTabela.getCellRect(linhaAtual, 0, false));
			mostraObservacao();
		} else {
			linhaAtual = -1;
		}
	}

	private void mostraObservacao() {
		StringBuilder sb = new StringBuilder(128);

		// The bounds check leaves the label empty when nothing is selected.
		if (linhaAtual >= 0 && linhaAtual < listaProdutos.size()) {
			produto = getProduto(linhaAtual);
			sb.append(EnvioCouponMercafacil.unscramble("")).append(produto.getCodigo())
					.append(ConexaoEvdeMex.unmaskAlternatingXor("")).append(produto.getNomePdv());

			Entidade fabricante;

			// The manufacturer is added only when its id is neither null nor zero and the lookup
			// finds an entity.
			if (!Util.longNullOuZero(produto.getIdFabricante())
					&& (fabricante = EntidadeRN.getInstance().buscarPorId(produto.getIdFabricante())) != null) {
				sb.append(EnvioCouponMercafacil.unscramble("")).append(fabricante.getCodigo()).append(ConexaoEvdeMex.unmaskAlternatingXor("")).append(fabricante.getNome());
			}
			
			boolean exibeSaldoEstoque = pdvControl.getConfiguracao().getInt(EnvioCouponMercafacil.unscramble("")) == 1;
			// The balance is fetched only when the flag is 1 and the terminal is connected to the
			// cloud, which is the case where the stock column is hidden.
			boolean recuperaSaldoEstoque = exibeSaldoEstoque && pdvControl.isConectadoCloud();

			if(recuperaSaldoEstoque) {
				// The lookup runs on the calling thread, so the wait cursor is shown while it
				// blocks and is restored afterwards.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				EnumFormaBloqueioEstoque formaBloqueioEstoque = (EnumFormaBloqueioEstoque) EnumUtils.getPorId(EnumFormaBloqueioEstoque.class, pdvControl.getConfiguracao().getInt(ConexaoEvdeMex.unmaskAlternatingXor("")));
				BigDecimal saldo = EstoqueUtil.getInstance().getSaldo(formaBloqueioEstoque, getRequest());
				// Stored on the product so column 10 and its renderer can read the fetched
				// balance.
				produto.setSaldoTemporario(saldo);
				sb.append(EnvioCouponMercafacil.unscramble("")).append(saldo);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		lblObservacao.setText(sb.toString());
	}

	private SaldoEstoqueRequest getRequest() {
		SaldoEstoqueRequest filtro = new SaldoEstoqueRequest();
		filtro.setCodigoProduto(produto.getCodigo());

		// When the configuration value is 0 the query is limited to the session's branch and the
		// user's stock location; otherwise it filters by product code alone.
		if(pdvControl.getConfiguracao().getInt(ConexaoEvdeMex.unmaskAlternatingXor("")) == 0) {
			filtro.setIdFilial(pdvControl.getSessao().getIdFilial());
			filtro.setIdLocalEstoque(pdvControl.getUsuario().getIdLocalEstoque());
		}

		return filtro;
	} 
	
	public ProdutoPdv getProdutoAtual() {
		// Returns null when nothing is selected; otherwise maps the view row to the product
		// through the sorter.
		if (linhaAtual >= 0) {
			return getProduto(linhaAtual);
		}
		return null;
	}

	/**
	 * The maximum is set before the preferred width because Swing clamps the preferred width
	 * between the minimum and the maximum; setting the minimum to 0 as well keeps the column from
	 * being widened again.
	 */
	private void escondeColunaTable(int coluna) {
		jTabela.getColumnModel().getColumn(coluna).setMaxWidth(0);
		jTabela.getColumnModel().getColumn(coluna).setMinWidth(0);
		jTabela.getColumnModel().getColumn(coluna).setPreferredWidth(0);
	}

	/**
	 * Reads rows straight from listaProdutos, so exibeLista must fire fireTableDataChanged after
	 * replacing the list.
	 */
	private class Modelo extends AbstractTableModel {
		private String[] columnNames;

		public Modelo() {
			columnNames = new String[numeroColunas];
			columnNames[0] = CancelaOperacaoAcao.decodeString( "");
			columnNames[1] = PromocaoCondicional.xorDecodeString("");
			columnNames[2] = CancelaOperacaoAcao.decodeString( "");
			// The price column header is the price list name of the current operation, or empty
			// when there is no operation context.
			columnNames[3] = operacaoContexto == null ? "" : operacaoContexto.getNomePautaPrecos();
			columnNames[4] = PromocaoCondicional.xorDecodeString("");
			columnNames[5] = CancelaOperacaoAcao.decodeString( "");
			columnNames[6] = PromocaoCondicional.xorDecodeString("");
			columnNames[7] = CancelaOperacaoAcao.decodeString( "");
			columnNames[8] = PromocaoCondicional.xorDecodeString("");
			columnNames[9] = CancelaOperacaoAcao.decodeString( "");
			columnNames[10] = PromocaoCondicional.xorDecodeString("");
		}

		@Override
		public int getRowCount() {
			return listaProdutos == null ? 0 : listaProdutos.size();
		}

		@Override
		public int getColumnCount() {
			return numeroColunas;
		}

		@Override
		public String getColumnName(int coluna) {
			return columnNames[coluna];
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Guards against a row index beyond the current list, which returns an empty cell
			// instead of throwing.
			if (row >= listaProdutos.size()) {
				return "";
			}

			produto = listaProdutos.get(row);

			switch (column) {
				case 0:
					return produto.getCodigoVendavel(pdvControl);
				case 1:
					return produto.getNome();
				case 2:
					return getUnidadeProduto(produto);
				case 3:
					// Truncates the price to the product's number of decimals; with 2 decimals,
					// 10.459 is shown as 10.45.
					return produto.getPrecoComDesconto().setScale(produto.getCasasDecimaisPreco(), RoundingMode.DOWN); // arredondamento		
				case 4:
					return CancelaOperacaoAcao.decodeString("") + produto.getTributacao().getTributacaoIcms();
				case 5:
					// A product flagged isTruncar shows an empty cell here; all other products
					// show the fixed decoded label.
					if (produto.isTruncar()) {
						return "";
					}

					return PromocaoCondicional.xorDecodeString("");
				case 6:
					return produto.getIppt();
				case 7:
					return produto.getNcm();
				case 8:
					return produto.getCest();
				case 9:
					return produto.getCartaoFidelidadePontos();
				case 10:
					return produto.getSaldoTemporario();
				default:
					return null;
			}
		}

		/**
		 * A unit set in the configuration overrides each product's own unit; otherwise the product
		 * unit is used, and null becomes an empty string.
		 */
		private String getUnidadeProduto(ProdutoPdv pdv) {
			String unidade = pdvControl.getConfiguracao().getString(CancelaOperacaoAcao.decodeString(""));

			if (!Util.stringNullOrEmpty(unidade)) {
				return unidade;
			}

			unidade = pdv.getUnidade();
			if (unidade == null) {
				unidade = "";
			}

			return unidade;
		}
	}

	private void initComponents() {
		Modelo modelo = new Modelo();
	
		jScrollPane1 = new Scroll();
		jTabela = new Tabela(modelo);
		lblObservacao = new JLabel();
		lblPesquisa = new JLabel();
		labelMensagem = new JLabel();

		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		jScrollPane1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		jScrollPane1.setViewportBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		jScrollPane1.setOpaque(false);

		jTabela.setFont(FontePdv.NEGRITO_18); // NOI18N
		// The table never takes keyboard focus, so keyboard navigation has to come through
		// moveParaCima and moveParaBaixo.
		jTabela.setFocusable(false);
		jTabela.setOpaque(false);
		jTabela.setRowHeight(30);

		TableRowSorter<TableModel> sorter = new TableRowSorter<>(modelo);
		// Columns 10 and 3 get natural-order comparators so their values are compared as values.
		// The model's default column class is Object, and without these comparators the sorter
		// would compare their text.
		sorter.setComparator(10, Comparator.naturalOrder());
		sorter.setComparator(3, Comparator.naturalOrder());
		jTabela.setRowSorter(sorter);
		jTabela.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		jScrollPane1.setViewportView(jTabela);

		lblObservacao.setFont(FontePdv.NEGRITO_14);
		lblObservacao.setText(EnvioCouponMercafacil.unscramble("")); // NOI18N

		lblPesquisa.setFont(FontePdv.NEGRITO_18); // NOI18N
		lblPesquisa.setText(ConexaoEvdeMex.unmaskAlternatingXor("")); // NOI18N

		labelMensagem.setFont(FontePdv.NEGRITO_36);
		labelMensagem.setForeground(new java.awt.Color(102, 102, 255));
		labelMensagem.setText(EnvioCouponMercafacil.unscramble("")); // NOI18N
		labelMensagem.setName(ConexaoEvdeMex.unmaskAlternatingXor("")); // NOI18N

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
										.addComponent(lblObservacao, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
										.addComponent(lblPesquisa, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
										.addGroup(layout.createSequentialGroup()
												.addComponent(labelMensagem, javax.swing.GroupLayout.PREFERRED_SIZE, 488, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addGap(0, 0, Short.MAX_VALUE)))
								.addContainerGap()));
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(labelMensagem)
								.addGap(18, 18, 18)
								.addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(lblPesquisa)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(lblObservacao)
								.addGap(7, 7, 7)));
	}

	private JScrollPane jScrollPane1;
	private JTable jTabela;
	private JLabel labelMensagem;
	private JLabel lblObservacao;
	private JLabel lblPesquisa;

	/**
	 * Maps the configured font type to a size: 1 gives 16, 2 gives 18, 3 gives 24, and any other
	 * value keeps 12; for example, type 2 gives a bold font of size 18.
	 */
	public static void setaFonteTabela(PdvControl pdvControl, JTable jTabela) {
		int tipoLetra = pdvControl.getConfiguracao().getInt(EnvioCouponMercafacil.unscramble("")); // NOI18N
		int tamanhoFonteTabela = 12;

		if (tipoLetra == 1) {
			tamanhoFonteTabela = 16; // média
		} else if (tipoLetra == 2) {
			tamanhoFonteTabela = 18; // grande
		} else if (tipoLetra == 3) {
			tamanhoFonteTabela = 24; // max
		}

		jTabela.setFont(FontePdv.derivar(Font.BOLD, tamanhoFonteTabela));
	}
	
	/**
	 * Searches the rows in view order, first by product code and then by barcode, so a match on
	 * code always wins over a barcode match; returns null when neither matches.
	 */
	public ProdutoPdv getProdutoPeloCodigo(String codigo) {
		for (int i = 0; i < jTabela.getRowCount(); i++) {
			if (getProduto(i).getCodigo().equals(codigo)) {
				return getProduto(i);
			}
		}
		
		for (int i = 0; i < jTabela.getRowCount(); i++) {
			if (getProduto(i).getCodigoBarras().equals(codigo)) {
				return getProduto(i);
			}
		}
		
		return null;
	}

	/**
	 * Converts a view index to a model index through the sorter; after sorting by price, view row
	 * 0 may be model row 3.
	 */
	private ProdutoPdv getProduto(int linha) {
		linha = jTabela.getRowSorter().convertRowIndexToModel(linha);
		return listaProdutos.get(linha);
	}
	
	public JLabel getLabelMensagem() {
		return labelMensagem;
	}

	public JLabel getLblPesquisa() {
		return lblPesquisa;
	}

	/**
	 * Leaves only code, description, unit and price visible, and gives those four columns fixed
	 * widths.
	 */
	public void configurarSelfCheckout(){
		// tributação
		escondeColunaTable(4);
		// IAT
		escondeColunaTable(5);
		// IPPT
		escondeColunaTable(6);
		// ncm
		escondeColunaTable(7);
		// cest
		escondeColunaTable(8);
		// fidelidade
		escondeColunaTable(9);
		// Estoque
		escondeColunaTable(10);

		jTabela.getColumnModel().getColumn(0).setPreferredWidth(190);
		jTabela.getColumnModel().getColumn(1).setPreferredWidth(700);
		jTabela.getColumnModel().getColumn(2).setPreferredWidth(40);
		jTabela.getColumnModel().getColumn(3).setPreferredWidth(150);
		
	}
}
