/*
 * A discount or surcharge screen built as a dense form: a scrollable table of sale items sits
 * above a legend label and a nested form of price, percentage, amount, net value, reason and scope
 * fields, added in that order by the constructor. Each widget is created lazily by its getter on
 * first call and cached in a field, so later calls return the same instance. The constructor's
 * calls to the getters build the whole tree, and outside code reaches the same widgets through the
 * public getters. ItemVenda holds one table row, and getItensVenda exposes the rows held by the
 * table model.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.FormattedTextDisplay;
import Sistema.Componentes.Label;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Model.KitComponente;
import Sistema.Util.FontePdv;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public class DescontoAcrescimoView extends FormPanel {

    private Label legenda;

    /**
     * Column definitions handed to PdvTableModel, one row per column: two text entries, the cell
     * class, and a size. The sizes 15, 50, 15, 10 and 10 add up to 100, and the model is set to
     * percentage column adjustment in getTableModel. The three BigDecimal columns are drawn by the
     * renderer registered in getTable.
     */
    private Object[][] colunas = {
            {KitComponente.unscrambleText(""), LinhaPagamento.decryptString(""), String.class, 15},
            {KitComponente.unscrambleText(""), LinhaPagamento.decryptString(""), String.class, 50},
            {KitComponente.unscrambleText(""), LinhaPagamento.decryptString(""), BigDecimal.class, 15},
            {KitComponente.unscrambleText(""), LinhaPagamento.decryptString(""), BigDecimal.class, 10},
            {KitComponente.unscrambleText(""), LinhaPagamento.decryptString(""), BigDecimal.class, 10}
    };

    private FormPanel formPanel;
    private ComboBox cmbFuncao;
    private ComboBox cmbMotivoDesconto;
    private ComboBox cmbTodosProdutos;
    private JScrollPane scrollTable;
    private Tabela table;
    private PdvTableModel<ItemVenda> tableModel;
    private NumericInput txtPercentual;
    private NumericInput txtValorDescontoAcrescimo;
    private FormattedTextDisplay txtValorItem;
    private NumericInput txtValorLiquido;
    private NumericInput txtPrecoMinimo;

    /**
     * Components are added top to bottom in call order, so reordering these three lines changes
     * the layout; each getter builds its part on first use.
     */
    public DescontoAcrescimoView() {
        super(Densidade.ALTA);

        addComponent(getScrollTable(), "", true);
        addComponent(getLegenda(), "", true);
        addComponent(getFormPanel(), "", true);
    }

    /**
     * Pairs each field with a caption in the order shown, so moving a line moves that field in the
     * form. The minimum-price field is already hidden by its own getter, but the caption created
     * for it by addComponent is separate, so it is hidden here after being added. Only the first
     * call builds the panel.
     */
    private FormPanel getFormPanel() {
        if (formPanel == null) {
            formPanel = new FormPanel(Densidade.ALTA);
            formPanel.addComponent(getTxtValorItem(), KitComponente.unscrambleText(""));
            formPanel.addComponent(getCmbFuncao(), LinhaPagamento.decryptString(""));

            formPanel.addComponent(getTxtPercentual(), KitComponente.unscrambleText(""));
            formPanel.addComponent(getTxtValorDescontoAcrescimo(), LinhaPagamento.decryptString(""));

            formPanel.addComponent(getTxtValorLiquido(), KitComponente.unscrambleText(""));
            formPanel.addComponent(getCmbMotivoDesconto(), LinhaPagamento.decryptString(""), true);

            formPanel.addComponent(getCmbTodosProdutos(), KitComponente.unscrambleText(""), true);
            formPanel.addComponent(getTxtPrecoMinimo(), LinhaPagamento.decryptString(""));
            formPanel.setComBorda(false);

            formPanel.getLabel(getTxtPrecoMinimo()).setVisible(false);
        }
        return formPanel;
    }

    public ComboBox getCmbFuncao() {
        if (cmbFuncao == null) {
            cmbFuncao = new ComboBox();
            // Fixes the width at 200 while keeping the height the combo box computes itself, so
            // the row height matches the other inputs.
            cmbFuncao.setPreferredSize(new Dimension(200, cmbFuncao.getPreferredSize().height));
            // The model has exactly two entries, one for each of the two operations this screen
            // offers.
            cmbFuncao.setModel(new DefaultComboBoxModel<String>(new String[]{KitComponente.unscrambleText(""), LinhaPagamento.decryptString("")}));
        }
        return cmbFuncao;
    }

    public Label getLegenda() {
        if (legenda == null) {
            legenda = new Label(KitComponente.unscrambleText(""));
        }

        return legenda;
    }

    /**
     * Starts disabled with no model set, so it shows no entries until other code fills and enables
     * it.
     */
    public ComboBox getCmbMotivoDesconto() {
        if (cmbMotivoDesconto == null) {
            cmbMotivoDesconto = new ComboBox();
            cmbMotivoDesconto.setEnabled(false);
        }
        return cmbMotivoDesconto;
    }

    public ComboBox getCmbTodosProdutos() {
        if (cmbTodosProdutos == null) {
            cmbTodosProdutos = new ComboBox();
            // Two scope options, disabled at creation; nothing in this class enables it.
            cmbTodosProdutos.setModel(new DefaultComboBoxModel<String>(new String[]{LinhaPagamento.decryptString(""), KitComponente.unscrambleText("")}));
            cmbTodosProdutos.setEnabled(false);
        }
        return cmbTodosProdutos;
    }

    private JScrollPane getScrollTable() {
        if (scrollTable == null) {
            scrollTable = new Scroll();
            scrollTable.setViewportView(getTable());
            // A width of 0 leaves the width to the layout, while 200 sets the table area's
            // preferred height.
            scrollTable.setPreferredSize(new Dimension(0, 200));
        }

        return scrollTable;
    }

    /**
     * The percentage, amount and net value inputs are all created disabled; this view only builds
     * them and never turns them on.
     */
    public NumericInput getTxtPercentual() {
        if (txtPercentual == null) {
            txtPercentual = new NumericInput("", 0);
            txtPercentual.setEnabled(false);
        }
        return txtPercentual;
    }

    public NumericInput getTxtValorDescontoAcrescimo() {
        if (txtValorDescontoAcrescimo == null) {
            txtValorDescontoAcrescimo = new NumericInput("", 0);
            txtValorDescontoAcrescimo.setEnabled(false);
        }
        return txtValorDescontoAcrescimo;
    }

    /**
     * A display rather than an input: right-aligned like the numbers, and not focusable, so
     * tabbing skips it.
     */
    public FormattedTextDisplay getTxtValorItem() {
        if (txtValorItem == null) {
            txtValorItem = new FormattedTextDisplay();
            txtValorItem.setHorizontalAlignment(SwingConstants.RIGHT);
            txtValorItem.setFocusable(false);
        }
        return txtValorItem;
    }

    public NumericInput getTxtValorLiquido() {
        if (txtValorLiquido == null) {
            txtValorLiquido = new NumericInput("", 0);
            txtValorLiquido.setEnabled(false);
        }
        return txtValorLiquido;
    }

    /**
     * Kept invisible and unfocusable, so its value can be read through this getter without showing
     * up on screen or in the tab order.
     */
    public NumericInput getTxtPrecoMinimo() {
        if (txtPrecoMinimo == null) {
            txtPrecoMinimo = new NumericInput("", 0);
            txtPrecoMinimo.setFocusable(false);
            txtPrecoMinimo.setVisible(false);
        }
        return txtPrecoMinimo;
    }

    /**
     * Builds the model through getTableModel before anything else, which is why the later line can
     * read the tableModel field directly; calling ajustarTamanhoColunas before the model exists
     * would throw a NullPointerException. Single selection means at most one item is chosen at a
     * time.
     */
    public Tabela getTable() {
        if (table == null) {
            table = new Tabela(getTableModel());
            table.setRowHeight(30);
            table.setRowMargin(5);
            table.setFont(FontePdv.NORMAL_14);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table.requestFocus();
            table.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer(true, 2));

            tableModel.ajustarTamanhoColunas(table);
        }
        return table;
    }

    /**
     * The model is built from the colunas array, so that field has to be set before the first
     * call; field initialisers run before the constructor, which makes this true.
     */
    public PdvTableModel<ItemVenda> getTableModel() {
        if (tableModel == null) {
            tableModel = new PdvTableModel<>(colunas);
            tableModel.setAjusteColunaPercentual(true);
        }
        return tableModel;
    }

    /**
     * Goes through getTableModel, so it also works before the table is created, and returns
     * whatever list the model holds.
     */
    public List<ItemVenda> getItensVenda() {
        return getTableModel().getLista();
    }

    /**
     * One table row: the product's identity, a promotion flag, the gross price and the discount
     * and surcharge amounts, plus a document number. Fields stay null (or false) until their
     * setters are called, and none of the setters check their input.
     */
    public static class ItemVenda {

        private Long id;
        private String produto;
        private String nome;
        private boolean estaEmPromocao;
        private BigDecimal precoBruto;
        private BigDecimal valorDesconto;
        private BigDecimal valorAcrescimo;
        private String numeroDav;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getProduto() {
            return produto;
        }

        public void setProduto(String produto) {
            this.produto = produto;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public boolean isEstaEmPromocao() {
            return estaEmPromocao;
        }

        public void setEstaEmPromocao(boolean estaEmPromocao) {
            this.estaEmPromocao = estaEmPromocao;
        }

        public BigDecimal getPrecoBruto() {
            return precoBruto;
        }

        public void setPrecoBruto(BigDecimal precoBruto) {
            this.precoBruto = precoBruto;
        }

        public BigDecimal getValorDesconto() {
            return valorDesconto;
        }

        public void setValorDesconto(BigDecimal valorDesconto) {
            this.valorDesconto = valorDesconto;
        }

        public BigDecimal getValorAcrescimo() {
            return valorAcrescimo;
        }

        public void setValorAcrescimo(BigDecimal valorAcrescimo) {
            this.valorAcrescimo = valorAcrescimo;
        }

        public String getNumeroDav() {
            return numeroDav;
        }

        public void setNumeroDav(String numeroDav) {
            this.numeroDav = numeroDav;
        }
    }

}
