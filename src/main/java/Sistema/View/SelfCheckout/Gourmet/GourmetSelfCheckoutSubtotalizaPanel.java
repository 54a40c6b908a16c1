/*
 * Shows the subtotal screen of a touch self-checkout: a title banner, a scrolling table of account
 * items with their optional add-ons beneath each, and a row of read-only fields for take-away,
 * consumer document and total. Every component is created lazily by its getter, so the constructor
 * builds the whole tree through initComponents on first access. Callers fill the table through
 * getModelo().setItens and the fields through setValorTotal, setDocumentoConsumidor and
 * setParaViagem. Taps on the minus and plus columns become quantity changes of one unit, which are
 * passed to the listener, since the panel never edits items itself.
 */
package Sistema.View.SelfCheckout.Gourmet;

import Sistema.Componentes.Label;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.TextInput;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Control.Selfcheckout.Gourmet.CacheImagem;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.CateriraDigital.ParametrosCarteiraDigital;
import Sistema.RN.ConsultaOptinDotz;
import Sistema.RN.ValeEstacionamento;
import Sistema.Util.FontePdv;
import Sistema.View.TransparentPanel;
import Sistema.evlarix.ButtonRenderer;
import Sistema.evlarix.EvlarixWordWrapCellRenderer;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.BackgroundPanel;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.PrecoCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemOpcional;

import evdemex.AparenciaEvdeMex;
import evdemex.TemaPdv;

public class GourmetSelfCheckoutSubtotalizaPanel extends RoundedPanel {

    /**
     * Column indexes shared by the model, the renderers and the touch handler; they must stay in
     * the same order as the colunas headers in ModeloItensSubtotal, with the two button columns
     * last.
     */
    private static final int DESCRICAO = 0;
    private static final int PRECO_UNITARIO = 1;
    private static final int QUANTIDADE = 2;
    private static final int DESCONTO = 3;
    private static final int VALOR_TOTAL = 4;
    private static final int QTD_MENOS = 5;
    private static final int QTD_MAIS = 6;

    /**
     * Theme is read once per panel, so colours set here do not follow a later theme change.
     */
    private TemaPdv tema = AparenciaEvdeMex.getTema();

    private GourmetSelfCheckoutSubtotalizaPanelListener listener;
    /**
     * Supplies every font size and the table row height used below, so all sizes on this screen
     * scale together.
     */
    private MetricasGourmetSelfCheckout metricas = new MetricasGourmetSelfCheckout();

    private Scroll scroll;
    private TouchTable tabela;
    private ModeloItensSubtotal modelo;

    private Label lblTotal;
    private Label lblDocumentoConsumidor;

    private Label lblParaViagem;

    private NumericInput txtTotal;
    private TextInput txtDocumentoConsumidor;
    private TextInput txtParaViagem;

    private EvlarixLabel labelTitulo;
    private BackgroundPanel panelImagemTitulo;

    /**
     * The listener is not null-checked; the touch handler built in initComponents reads this field
     * on every tap.
     */
    public GourmetSelfCheckoutSubtotalizaPanel(GourmetSelfCheckoutSubtotalizaPanelListener listener) {
        this.listener = listener;

        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // A two-row, three-column grid fills row by row, so the first three adds are the labels
        // and the next three the inputs, each placed under its own label: take-away, document,
        // total.
        RoundedPanel panelTotais = new RoundedPanel();
        panelTotais.setComBorda(false);
        panelTotais.setLayout(new GridLayout(2, 3, 20, 0));
        panelTotais.add(getLblParaViagem());
        panelTotais.add(getLblDocumentoConsumidor());
        panelTotais.add(getLblTotal());
        panelTotais.add(getTxtParaViagem());
        panelTotais.add(getTxtDocumentoConsumidor());
        panelTotais.add(getTxtTotal());

        // Banner, table and totals go into three BorderLayout regions, whose constraint strings
        // come from the helper calls.
        add(getPanelImagemTitulo(), ConsultaOptinDotz.IIiIiiiIIIII(""));
        add(getScroll(), ValeEstacionamento.IIiIiiiIIIII(""));
        add(panelTotais, ConsultaOptinDotz.IIiIiiiIIIII(""));
    }

    /**
     * Public so the owning screen can change the title text after creation.
     */
    public JLabel getLabelTitulo() {
        if (labelTitulo == null) {
            labelTitulo = new EvlarixLabel(ValeEstacionamento.IIiIiiiIIIII(""),
                    EvlarixLabel.Estilo.NEGRITO, metricas.getTamanhoFonteH1());
        }

        return labelTitulo;
    }

    private BackgroundPanel getPanelImagemTitulo() {
        if (panelImagemTitulo == null) {

            // Translucent frame painted over the banner so the title stays readable against the
            // image.
            TransparentPanel panelTemp = new TransparentPanel(0.85f, new BorderLayout(), 20);
            panelTemp.setOpaque(false);
            panelTemp.setBackground(tema.getCorMolduraFundo());
            panelTemp.add(getLabelTitulo(), ConsultaOptinDotz.IIiIiiiIIIII(""));

            // The banner comes from the shared image cache; BackgroundPanel paints it behind the
            // frame, and the 15-pixel empty border leaves the image visible around it.
            BufferedImage banner = CacheImagem.
                    getInstance().get("");

            panelImagemTitulo = new BackgroundPanel(banner, 1.0F);
            panelImagemTitulo.setLayout(new BorderLayout());
            panelImagemTitulo.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
            panelImagemTitulo.add(panelTemp, ValeEstacionamento.IIiIiiiIIIII(""));
        }

        return panelImagemTitulo;
    }

    public void setValorTotal(BigDecimal valor) {
        // Always shows two decimal places; the field is not focusable, so this method is the only
        // way its value changes.
        getTxtTotal().setText(Util.formataNumero(valor, ConsultaOptinDotz.IIiIiiiIIIII(""), 2));
    }

    private Label getLblTotal() {
        if (lblTotal == null) {
            lblTotal = new Label(ValeEstacionamento.IIiIiiiIIIII(""));
            lblTotal.setFont(FontePdv.derivar(Font.BOLD, metricas.getTamanhoFonteH3()));
        }

        return lblTotal;
    }

    private Label getLblDocumentoConsumidor() {
        if (lblDocumentoConsumidor == null) {
            lblDocumentoConsumidor = new Label(ConsultaOptinDotz.IIiIiiiIIIII(""));
            lblDocumentoConsumidor.setFont(FontePdv.derivar(Font.BOLD, metricas.getTamanhoFonteH3()));
        }

        return lblDocumentoConsumidor;
    }

    private Label getLblParaViagem() {
        if (lblParaViagem == null) {
            lblParaViagem = new Label("");
            lblParaViagem.setFont(FontePdv.derivar(Font.BOLD, metricas.getTamanhoFonteH3()));
        }

        return lblParaViagem;
    }

    private NumericInput getTxtTotal() {
        if (txtTotal == null) {
            txtTotal = new NumericInput("", 1);
            txtTotal.setFont(FontePdv.derivar(Font.BOLD, metricas.getTamanhoFonteH3()));
            txtTotal.setFocusable(false);
            txtTotal.setPreferredSize(new Dimension(0, 40));
            // Alignment 4 is SwingConstants.RIGHT, which lines the total up with the money
            // columns.
            txtTotal.setHorizontalAlignment(4);
        }

        return txtTotal;
    }

    public Scroll getScroll() {
        if (scroll == null) {
            // The scroll wraps the table built by getTabela, so creating it also creates the table
            // and the model.
            scroll = new TouchScroll<>(getTabela());
        }

        return scroll;
    }

    public ModeloItensSubtotal getModelo() {
        if (modelo == null) {
            modelo = new ModeloItensSubtotal();
        }

        return modelo;
    }

    private TouchTable getTabela() {
        if (tabela == null) {
            tabela = new TouchTable(getModelo());
            tabela.setFont(FontePdv.derivar(Font.BOLD, metricas.getTamanhoFonteGrid()));
            tabela.setFocusable(false);
            tabela.setOpaque(false);
            tabela.setRowHeight(metricas.getTamanhoBotaoTabela());
            // Row height equals the button size from metricas, so each plus or minus button fills
            // a full row.
            tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            tabela.getTableHeader()
                    .setDefaultRenderer(new DefaultTableCellRenderer() {

                        private Dimension tamanhoHeader = new Dimension(0, metricas.getTamanhoBotaoTabela());
                        private Font font = FontePdv.derivar(Font.BOLD, metricas.getTamanhoFonteCabecalhoGrid());

                        @Override
                        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
                            Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

                            // The description header is left-aligned and every numeric or button
                            // header right-aligned, to match the cell renderers below.
                            if (col == DESCRICAO) {
                                this.setHorizontalAlignment(JLabel.LEFT);
                            } else {
                                this.setHorizontalAlignment(JLabel.RIGHT);
                            }

                            // Forcing the preferred size here gives the header the same height as
                            // a table row.
                            this.setPreferredSize(tamanhoHeader);
                            setFont(font);

                            return component;
                        }

                    });

            // A word-wrapping renderer keeps long product names with their combined options
            // readable instead of cut off; it copies the table font and colour because it does not
            // inherit them.
            EvlarixWordWrapCellRenderer descricaoRenderer = new EvlarixWordWrapCellRenderer();
            descricaoRenderer.setFont(tabela.getFont());
            descricaoRenderer.setForeground(tabela.getForeground());
            descricaoRenderer.setOpaque(false);

            tabela.getColumnModel().getColumn(DESCRICAO).setCellRenderer(descricaoRenderer);
            // Price, discount and total share one renderer, which leaves zero values blank.
            tabela.getColumnModel().getColumn(PRECO_UNITARIO).setCellRenderer(new SelfCheckoutPrecoCellRenderer());
            tabela.getColumnModel().getColumn(QUANTIDADE).setCellRenderer(new SelfCheckoutQuantidadeCellRenderer());
            tabela.getColumnModel().getColumn(DESCONTO).setCellRenderer(new SelfCheckoutPrecoCellRenderer());
            tabela.getColumnModel().getColumn(VALOR_TOTAL).setCellRenderer(new SelfCheckoutPrecoCellRenderer());

            tabela.getColumnModel().getColumn(QTD_MAIS).setCellRenderer(new ItemButtonRenderer());
            tabela.getColumnModel().getColumn(QTD_MENOS).setCellRenderer(new ItemButtonRenderer());

            // Capping the button column widths at the row height keeps each button as wide as it
            // is tall, while description gets most of the spare width.
            tabela.getColumnModel().getColumn(QTD_MAIS).setMaxWidth(metricas.getTamanhoBotaoTabela());
            tabela.getColumnModel().getColumn(QTD_MENOS).setMaxWidth(metricas.getTamanhoBotaoTabela());

            tabela.getColumnModel().getColumn(DESCRICAO).setPreferredWidth(350);

            tabela.setCellSelectionEnabled(false);

            // The tapped row indexes straight into the model list, so row kinds must match the
            // order built by setItens. An item row asks for an item change and an optional row for
            // an optional change; other row kinds and other columns are ignored. Example: a tap on
            // column 5 of an item row sends addQuantidadeItem(item, -1).
            tabela.setTouchListener(new TouchTable.TouchTableListener() {

                @Override
                public void touch(int row, int col) {
                    Object item = getModelo().getDados().get(row);

                    if (item instanceof ContaClienteItem) {
                        ContaClienteItem i = (ContaClienteItem) item;

                        if (col == QTD_MENOS) {
                            listener.addQuantidadeItem(i, BigDecimal.ONE.negate());
                        } else if (col == QTD_MAIS) {
                            listener.addQuantidadeItem(i, BigDecimal.ONE);
                        }
                    } else if (item instanceof ContaClienteItemOpcional) {
                        ContaClienteItemOpcional oc = (ContaClienteItemOpcional) item;

                        if (col == QTD_MENOS) {
                            listener.addQuantidadeOpcional(oc, BigDecimal.ONE.negate());
                        } else if (col == QTD_MAIS) {
                            listener.addQuantidadeOpcional(oc, BigDecimal.ONE);
                        }
                    }
                }

            });

        }

        return tabela;
    }

    public TextInput getTxtDocumentoConsumidor() {
        if (txtDocumentoConsumidor == null) {
            // Not editable by the customer; its text is set only through setDocumentoConsumidor.
            txtDocumentoConsumidor = new TextInput(18);
            txtDocumentoConsumidor.setFont(FontePdv.derivar(Font.BOLD, metricas.getTamanhoFonteH3()));
            txtDocumentoConsumidor.setPreferredSize(new Dimension(0, 40));
            txtDocumentoConsumidor.setEditable(false);
        }

        return txtDocumentoConsumidor;
    }

    public TextInput getTxtParaViagem() {
        if (txtParaViagem == null) {
            txtParaViagem = new TextInput(255);
            txtParaViagem.setFont(FontePdv.derivar(Font.BOLD, metricas.getTamanhoFonteH3()));
            txtParaViagem.setPreferredSize(new Dimension(0, 40));
            txtParaViagem.setEditable(false);
        }

        return txtParaViagem;
    }

    public void setDocumentoConsumidor(String value) {
        // Null or empty input shows the fixed text from the helper instead of a formatted value.
        if (Util.stringNullOrEmpty(value)) {
            getTxtDocumentoConsumidor().setText(ValeEstacionamento.IIiIiiiIIIII(""));
            return;
        }

        // The mask is picked by length: a value of up to 11 characters uses the first pattern, and
        // any longer one, say 14 characters, uses the second.
        getTxtDocumentoConsumidor().setText(
                Util.formatarString(value, value.length() <= 11
                        ? ConsultaOptinDotz.IIiIiiiIIIII("")
                        : ValeEstacionamento.IIiIiiiIIIII(""))
        );
    }

    public void setParaViagem(boolean paraViagem) {
        // The text is a fixed prefix followed by one of two suffixes chosen by the flag.
        getTxtParaViagem().setText(ConsultaOptinDotz.IIiIiiiIIIII("")
                + (paraViagem ? ValeEstacionamento.IIiIiiiIIIII("") : ConsultaOptinDotz.IIiIiiiIIIII("")));
    }

    /**
     * Flattens items and their optionals into one row list, so the table shows each optional as
     * its own row right under its parent item.
     */
    public static class ModeloItensSubtotal extends AbstractTableModel {

        /**
         * Seven headers in the order of the column constants; unit price and the two button
         * columns have blank headers.
         */
        private String[] colunas = {
            ParametrosCarteiraDigital.IIiIiiiIIIII(""), "",
            TotalizadorOperacao.IIiIiiiIIIII(""), ParametrosCarteiraDigital.IIiIiiiIIIII(""),
            TotalizadorOperacao.IIiIiiiIIIII(""), "", ""
        };

        /**
         * Returned as the live list: the renderers and the touch handler read rows from it
         * directly by index.
         */
        private List<Object> dados = new ArrayList<>();

        public List<Object> getDados() {
            return dados;
        }

        /**
         * Each item is followed by its "sem" optionals and then its "com" optionals. Example: item
         * A with one optional and item B with none give the rows A, A's optional, B. The list is
         * cleared first, so each call replaces all rows.
         */
        public void setItens(List<ContaClienteItem> itens) {
            dados.clear();

            for (ContaClienteItem i : itens) {
                dados.add(i);
                dados.addAll(i.getOpcionaisTipoSem());
                dados.addAll(i.getOpcionaisTipoCom());
            }

            fireTableDataChanged();

        }

        @Override
        public int getRowCount() {
            return dados.size();
        }

        @Override
        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public String getColumnName(int index) {
            return colunas[index];
        }

        /**
         * Button columns and any row that is neither an item nor an optional yield null, so those
         * cells show only what their renderers draw.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object o = dados.get(rowIndex);

            if (o instanceof ContaClienteItem) {
                ContaClienteItem item = (ContaClienteItem) o;

                if (columnIndex == DESCRICAO) {
                    return Util.joinSemVazios(ParametrosCarteiraDigital.IIiIiiiIIIII(""), item.getNomeProduto(), item.getCombinadosOpcionaisStr());
                } else if (columnIndex == PRECO_UNITARIO) {
                    return item.getPrecoUnitario();
                } else if (columnIndex == QUANTIDADE) {
                    return item.getQuantidade();
                } else if (columnIndex == DESCONTO) {
                    return item.getDescontoPromocao();
                } else if (columnIndex == VALOR_TOTAL) {
                    return item.getValorLiquido();
                }
            } else if (o instanceof ContaClienteItemOpcional) {
                ContaClienteItemOpcional item = (ContaClienteItemOpcional) o;

                if (columnIndex == DESCRICAO) {
                    // Optional descriptions are built from a prefix, the with/without description,
                    // a separator and the optional's name, so they read as sub-lines of the item
                    // above.
                    return TotalizadorOperacao.IIiIiiiIIIII("") + item.getComSem().getDescricao()
                            + ParametrosCarteiraDigital.IIiIiiiIIIII("") + item.getNome();
                } else if (columnIndex == PRECO_UNITARIO) {
                    return item.getValor();
                } else if (columnIndex == QUANTIDADE) {
                    return item.getQuantidade();
                } else if (columnIndex == DESCONTO) {
                    // Optionals carry no discount, so this column shows blank for them through the
                    // zero-hiding renderer.
                    return BigDecimal.ZERO;
                } else if (columnIndex == VALOR_TOTAL) {
                    return item.getValorTotal();
                }
            }

            return null;
        }

    }

    /**
     * Draws the minus or plus button in every row; the row's kind sets the button's colour and
     * visibility, and the column picks the icon.
     */
    private class ItemButtonRenderer extends ButtonRenderer {

        public ItemButtonRenderer() {
            super("");
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Reads the row object from the model rather than from value, because getValueAt
            // returns null for the button columns.
            Object object = getModelo().getDados().get(row);

            if (object instanceof ContaClienteItemOpcional) {
                // Optional rows get a brighter button so they stand apart from their parent item's
                // buttons.
                botao.setBackground(tema.getCorBotaoFundo().brighter());
                botao.setVisible(true);
            } else if (object instanceof ContaClienteItem) {
                botao.setBackground(tema.getCorBotaoFundo());
                botao.setVisible(true);
            } else if (object instanceof ContaClienteItemCombinacao) {
                // Combination rows show no buttons, which agrees with the touch handler ignoring
                // them.
                botao.setVisible(false);
            }

            if (column == QTD_MENOS) {
                botao.setIcon(IconeGourmetSelfCheckout.MENOS.getIcon());
            } else if (column == QTD_MAIS) {
                botao.setIcon(IconeGourmetSelfCheckout.MAIS.getIcon());
            }

            return component;
        }

    }

    /**
     * Leaves any zero or null money value blank instead of showing a zero amount; all other values
     * use the normal price formatting.
     */
    private class SelfCheckoutPrecoCellRenderer extends PrecoCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            if (value instanceof BigDecimal
                    && Util.bigDecimalNullOrZero((BigDecimal) value)) {

                setValue("");
                return this;
            }

            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    /**
     * Hides zero or null quantities the same way, while other quantities keep the standard number
     * formatting.
     */
    private class SelfCheckoutQuantidadeCellRenderer extends BigDecimalCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            if (value instanceof BigDecimal
                    && Util.bigDecimalNullOrZero((BigDecimal) value)) {

                setValue("");
                return this;
            }

            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

}
