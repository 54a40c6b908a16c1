/*
 * Shows one product in the gourmet self-checkout, with its image, title and description at the top
 * and a touch table below listing its available optional add-ons, each with a minus button, a plus
 * button and a quantity. Components are created lazily by their getters, and the constructor's
 * call to initComponents builds the whole tree. setOpcionais hands over the list that both the
 * table model and the touch listener read. Each touch changes the quantity directly on the
 * OpcionalDisponivel object in that list, so the caller reads the customer's choices back from the
 * same objects it passed in.
 */
package Sistema.View.SelfCheckout.Gourmet;

import Sistema.Componentes.ByteToImageIcon;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Control.MotivoCancelamentoHelper;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.OpcionalDisponivel;
import Sistema.RN.CresceVendas.CancelaCompraCresceVendas;
import Sistema.Remoto.Cargabase.ClientCargaBaseFactory;
import Sistema.Util.FontePdv;
import Sistema.View.TransparentPanel;
import Sistema.evlarix.ButtonRenderer;

import br.telnerio.desktop.BackgroundPanel;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.PrecoCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import evdemex.AparenciaEvdeMex;
import evdemex.TemaPdv;

public class GourmetSelfCheckoutOpcionalPanel extends RoundedPanel {

	/**
	 * Column indexes shared by the table model, the renderers and the touch listener. They must
	 * stay aligned with the five entries of ModeloIncluir.colunas (indexes 0 to 4).
	 */
	private static final int INCLUIR_DESCRICAO = 0;
	private static final int INCLUIR_PRECO_UNITARIO = 1;
	private static final int INCLUIR_QUANTIDADE = 2;
	private static final int INCLUIR_QTD_MENOS = 3;
	private static final int INCLUIR_QTD_MAIS = 4;

	/**
	 * Supplies every font size and the button size used below. Row height, header height and the
	 * maximum width of the plus and minus columns all use getTamanhoBotaoTabela, so each button
	 * cell is at most as wide as a row is tall.
	 */
	private MetricasGourmetSelfCheckout metricas = new MetricasGourmetSelfCheckout();
	private TemaPdv tema = AparenciaEvdeMex.getTema();
	
	private EvlarixLabel labelTitulo;
	private EvlarixLabel labelDescricaoProduto;
	private TouchTable tabelaIncluir;
	private BackgroundPanel panelImagemProduto;
	private Scroll scrollIncluir;
	private ModeloIncluir modeloIncluir;
	
	/**
	 * Stays null until setOpcionais is called. While it is null the model reports zero rows, so no
	 * touch can reach the listener that indexes into it.
	 */
	private List<OpcionalDisponivel> opcionais;

	public GourmetSelfCheckoutOpcionalPanel() {
		super(true);
		initComponents();
	}


	/**
	 * Calling the two getters here is what builds the image area and the table, including their
	 * child components.
	 */
	private void initComponents() {
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(getPanelImagemProduto(), ClientCargaBaseFactory.unscramble(""));
		add(getScrollIncluir(), MotivoCancelamentoHelper.decodeXorText(""));
	}

	
	public void setDescricaoProduto (String descricao) {
		getLabelDescricaoProduto().setText(ClientCargaBaseFactory.unscramble("")+descricao+MotivoCancelamentoHelper.decodeXorText(""));
	}

	public void setImagemProduto(BufferedImage imagem) {
		getPanelImagemProduto().setImagem(imagem);
		getPanelImagemProduto().repaint();
	}
	
	/**
	 * The list is kept as passed, not copied. fireTableDataChanged makes the table re-query its
	 * row count and every cell, so a list of a different size is shown correctly.
	 */
	public void setOpcionais (List<OpcionalDisponivel> lista) {
		this.opcionais = lista;
		getModeloIncluir().fireTableDataChanged();
	}
	


	private BackgroundPanel getPanelImagemProduto() {
		if (panelImagemProduto == null) {
			// The title and description sit on this inner panel, which uses the theme's frame
			// color as its background and is laid over the product image.
			TransparentPanel panel = new TransparentPanel(0.85f, new BorderLayout(), 20);
			panel.setOpaque(false);
			panel.setBackground(tema.getCorMolduraFundo());
			panel.add(getLabelTitulo(), ClientCargaBaseFactory.unscramble(""));
			panel.add(getLabelDescricaoProduto(), MotivoCancelamentoHelper.decodeXorText(""));
			
			// Created with no image. The picture arrives later through setImagemProduto, which
			// also requests a repaint.
			panelImagemProduto = new BackgroundPanel(null, 1);
			panelImagemProduto.setLayout(new BorderLayout());
			panelImagemProduto.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
			panelImagemProduto.add(panel, ClientCargaBaseFactory.unscramble(""));
		}
		return panelImagemProduto;
	}

	public JLabel getLabelTitulo() {
		if (labelTitulo == null) {
			labelTitulo = new EvlarixLabel(MotivoCancelamentoHelper.decodeXorText(
					""), EvlarixLabel.Estilo.NEGRITO, metricas.getTamanhoFonteH1());
		}
		return labelTitulo;
	}

	
	private EvlarixLabel getLabelDescricaoProduto() {
		if (labelDescricaoProduto == null) {
			labelDescricaoProduto = new EvlarixLabel (EvlarixLabel.Estilo.NEGRITO, metricas.getTamanhoFonteH2());
			labelDescricaoProduto.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}
		return labelDescricaoProduto;
	}

	private Scroll getScrollIncluir() {
		if (scrollIncluir == null) {
			scrollIncluir = new TouchScroll<>(getTabelaIncluir());
		}
		return scrollIncluir;
	}

	private TouchTable getTabelaIncluir() {
		if (tabelaIncluir == null) {
			tabelaIncluir = new TouchTable(getModeloIncluir());
			tabelaIncluir.setFont(FontePdv.derivar(Font.BOLD, metricas.getTamanhoFonteGrid()));
			tabelaIncluir.setFocusable(false);
			tabelaIncluir.setOpaque(false);
			tabelaIncluir.setRowHeight(metricas.getTamanhoBotaoTabela());
			tabelaIncluir.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Header renderer: the description header is left-aligned and every other header is
			// right-aligned, in line with their numeric or button cells. Each header cell gets the
			// button size as its preferred height.
			tabelaIncluir.getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer() {
				
				// Created once per renderer instance and reused for every header cell, so no
				// Dimension or Font is allocated on each paint.
				private Dimension tamanhoHeader = new Dimension(0, metricas.getTamanhoBotaoTabela());
				private Font font = FontePdv.derivar(Font.BOLD, metricas.getTamanhoFonteCabecalhoGrid());
				
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
					JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					if (column == INCLUIR_DESCRICAO) {
	                    lbl.setHorizontalAlignment(SwingConstants.LEFT);
					} else {
	                    lbl.setHorizontalAlignment(SwingConstants.RIGHT);
					}
					lbl.setPreferredSize(tamanhoHeader);
					lbl.setFont(font);
					return lbl;
				}
			});
	
			// Column renderers are looked up by model index. This relies on columns not being
			// reordered before this setup runs.
			tabelaIncluir.getColumnModel().getColumn(GourmetSelfCheckoutOpcionalPanel.INCLUIR_PRECO_UNITARIO).setCellRenderer(new PrecoCellRenderer());
			tabelaIncluir.getColumnModel().getColumn(GourmetSelfCheckoutOpcionalPanel.INCLUIR_QUANTIDADE).setCellRenderer(new BigDecimalCellRenderer(0, 0));
			tabelaIncluir.getColumnModel().getColumn(GourmetSelfCheckoutOpcionalPanel.INCLUIR_QTD_MAIS).setCellRenderer(new ButtonRenderer(IconeGourmetSelfCheckout.MAIS.getIcon()));
			tabelaIncluir.getColumnModel().getColumn(GourmetSelfCheckoutOpcionalPanel.INCLUIR_QTD_MENOS).setCellRenderer(new ButtonRenderer(IconeGourmetSelfCheckout.MENOS.getIcon()));
			tabelaIncluir.getColumnModel().getColumn(GourmetSelfCheckoutOpcionalPanel.INCLUIR_QTD_MAIS).setMaxWidth(metricas.getTamanhoBotaoTabela());
			tabelaIncluir.getColumnModel().getColumn(GourmetSelfCheckoutOpcionalPanel.INCLUIR_QTD_MENOS).setMaxWidth(metricas.getTamanhoBotaoTabela());
			tabelaIncluir.getColumnModel().getColumn(GourmetSelfCheckoutOpcionalPanel.INCLUIR_DESCRICAO).setPreferredWidth(400);
			// Cell selection is turned off. Interaction goes only through the touch listener, and
			// quantity highlighting is not based on the selection state.
			tabelaIncluir.setCellSelectionEnabled(false);
			tabelaIncluir.setTouchListener(new TouchTable.TouchTableListener() {
	
				// Example: with a quantity of 2, touching minus stores 1, while at 0 minus leaves
				// it at 0, so the value never goes negative. Plus adds 1 with no upper limit. A
				// touch on any other column writes the same value back. Only the touched row is
				// then refreshed.
				public void touch(int row, int column) {
					OpcionalDisponivel opcional = opcionais.get(row);
					int qtd = opcional.getQuantidade();
					if (column == GourmetSelfCheckoutOpcionalPanel.INCLUIR_QTD_MENOS && qtd > 0) {
						qtd--;
					} else if (column == GourmetSelfCheckoutOpcionalPanel.INCLUIR_QTD_MAIS) {
						qtd++;
					}
					opcional.setQuantidade(qtd);
					getModeloIncluir().fireTableRowsUpdated(row, row);
				}
			});
		}
		return tabelaIncluir;
	}

	private ModeloIncluir getModeloIncluir() {
		if (modeloIncluir == null) {
			modeloIncluir = new ModeloIncluir();
		}
		return modeloIncluir;
	}

	private class ModeloIncluir extends AbstractTableModel {

		/**
		 * Its length sets getColumnCount, and its order must match the INCLUIR_ index constants.
		 */
		private String[] colunas = new String[] { CancelaCompraCresceVendas.decryptString(
				""), "", ByteToImageIcon.decodeXor(""), "", "" };

		public int getRowCount() {
			if (opcionais == null) {
				return 0;
			}
			return opcionais.size();
		}
		
		public int getColumnCount() {
			return colunas.length;
		}
		
		public String getColumnName(int columnIndex){
			return colunas[columnIndex];
		}
		
		/**
		 * For the two button columns this returns null. What they show comes entirely from the
		 * icon their ButtonRenderer draws.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			OpcionalDisponivel opcional = opcionais.get(rowIndex);
			if (columnIndex == GourmetSelfCheckoutOpcionalPanel.INCLUIR_DESCRICAO) {
				return opcional.getNome();
			} else if (columnIndex == GourmetSelfCheckoutOpcionalPanel.INCLUIR_PRECO_UNITARIO) {
				return opcional.getPrecoUnitario();
			} else if (columnIndex == GourmetSelfCheckoutOpcionalPanel.INCLUIR_QUANTIDADE) {
				return opcional.getQuantidade();
			}
			return null;
		}
	}

	/**
	 * Wraps another renderer and colors the cells of each row by that row's quantity. Button cells
	 * are returned from the wrapped renderer without changes.
	 */
	private class MasterCellRenderer implements TableCellRenderer {
		
		private TableCellRenderer originalRenderer;

		private MasterCellRenderer (TableCellRenderer originalRenderer) {
			this.originalRenderer = originalRenderer;
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			JComponent comp = (JComponent)originalRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (comp instanceof JButton) {
				return comp; //Nao faz nada neste caso
			}
			OpcionalDisponivel opcional = opcionais.get(row);
			// Example: a row with quantity 1 is painted opaque in the table's selection colors. A
			// row with quantity 0 becomes non-opaque with the normal foreground, so the background
			// behind the table shows through.
			if (opcional.getQuantidade() > 0) {
				comp.setBackground(table.getSelectionBackground());
				comp.setForeground(table.getSelectionForeground());
				comp.setOpaque(true);
			} else {
				comp.setForeground(table.getForeground());
				comp.setOpaque(false);
			}
			return comp;
		}
	}
}
