/*
 * Panel that lists the items of one or more customer tab accounts in a table and shows their
 * combined total. addConta keeps the account in the contas list, drops its cancelled items, rounds
 * each remaining item, appends the items as table rows and recomputes the total; zerar empties
 * both the list and the rows. The list and the table's data source stay in step only through these
 * two methods, so changes made elsewhere to the list returned by getContas do not reach the rows.
 * The total comes from each account's own valorTotal, not from summing the rows.
 */
package Sistema.View.SelfCheckout;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.Label;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.RN.LogaDadosFechamento;
import Sistema.Util.FontePdv;

import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTableTwo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;

import evdemex.AparenciaEvdeMex;

public class SelfCheckoutVendaComandaView extends RoundedPanel{
    /**
     * Accounts added so far, in insertion order; they feed the total and the isContaLancada
     * lookup.
     */
    private List<ContaCliente> contas;
    private UnicoTableTwo<ContaClienteItem> table;
    private NumericInput txtTotal;
    private Label lblTotal;

    public SelfCheckoutVendaComandaView(){
        contas = new ArrayList<>();
        initComponents();
    }

    private void initComponents() {
        super.setLayout(new BorderLayout(5,5));
        super.add(getPanelSuperior(), VerificaSuprimentoInicial.decodeText(""));
        super.add(new Scroll(getTable()), LogaDadosFechamento.decryptString(""));
        super.add(getPanelTotal(), VerificaSuprimentoInicial.decodeText(""));
    }

    private UnicoTableTwo<ContaClienteItem> getTable() {
        if (this.table == null) {
            // Columns come from getColunas; the table's data source holds the ContaClienteItem
            // rows that addConta appends.
            this.table = new UnicoTableTwo<>(getColunas());
            this.table.setRowHeight(35);
            this.table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            this.table.setFocusable(false);
            this.table.setShowHorizontalLines(false);
            this.table.setShowVerticalLines(false);
            this.table.setBackground(AparenciaEvdeMex.getTema().getCorTabelaFundo());
            this.table.setForeground(AparenciaEvdeMex.getTema().getCorTabelaFrente());
            this.table.setGridColor(AparenciaEvdeMex.getTema().getCorTabelaFrente());
            this.table.setBorder(BorderFactory.createEmptyBorder());
            this.table.setFont(FontePdv.NEGRITO_26);
        }
        return table;
    }

    private NumericInput getTxtTotal() {
        if (this.txtTotal == null) {
            this.txtTotal = new NumericInput("", 1);
            this.txtTotal.setFont(FontePdv.NEGRITO_28);
            // A read-only display of the total: it is not focusable and its text is right aligned.
            this.txtTotal.setFocusable(false);
            this.txtTotal.setPreferredSize(new Dimension(230,60));
            this.txtTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return txtTotal;
    }

    private Label getLblTotal() {
        if (this.lblTotal == null) {
            this.lblTotal = new Label(LogaDadosFechamento.decryptString(""));
            this.lblTotal.setFont(FontePdv.NEGRITO_22);
        }
        return lblTotal;
    }

    private JPanel getPanelSuperior() {
        Label label = new Label(VerificaSuprimentoInicial.decodeText(""));
        label.setFont(FontePdv.NEGRITO_32);

        JPanel panel = new JPanel(new FlowLayout());
        panel.setOpaque(false);
        panel.add(label, LogaDadosFechamento.decryptString(""));
        return panel;
    }

    private JPanel getPanelTotal() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.setOpaque(false);
        panel.add(getLblTotal());
        panel.add(getTxtTotal());
        return panel;
    }

    /**
     * Seven columns in display order, with widths 80, 150, 354, 120, 120, 80 and 120; the fourth,
     * fifth and seventh columns use BigDecimalCellRenderer.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        return UnicoTableModelTwoColuna.builder().novaColuna(VerificaSuprimentoInicial.decodeText(""))
                .descricao(LogaDadosFechamento.decryptString("")).tamanho(80)
                .novaColuna(VerificaSuprimentoInicial.decodeText(""))
                .descricao(LogaDadosFechamento.decryptString("")).tamanho(150)
                .novaColuna(VerificaSuprimentoInicial.decodeText(""))
                .descricao(LogaDadosFechamento.decryptString("")).tamanho(354)
                .novaColuna(VerificaSuprimentoInicial.decodeText("")).descricao("").tamanho(120).render(new BigDecimalCellRenderer(false))
                .novaColuna(LogaDadosFechamento.decryptString(""))
                .descricao(VerificaSuprimentoInicial.decodeText("")).tamanho(120).render(new BigDecimalCellRenderer(false))
                .novaColuna(LogaDadosFechamento.decryptString(""))
                .descricao(VerificaSuprimentoInicial.decodeText("")).tamanho(80)
                .novaColuna(LogaDadosFechamento.decryptString(""))
                .descricao(VerificaSuprimentoInicial.decodeText("")).tamanho(120).render(new BigDecimalCellRenderer(false))
                .getLista();
    }

    /**
     * The account is changed in place: its item list loses cancelled entries and its items are
     * rescaled, so the caller's instance sees these edits. The account joins contas before any
     * filtering, and no duplicate check is made here; callers can call isContaLancada first.
     */
    public void addConta(ContaCliente contaCliente) {
        contas.add(contaCliente);
        contaCliente.getItens().removeIf(ContaClienteItem::isCancelado);
        contaCliente.getItens().forEach(x -> {
            // HALF_EVEN rounds ties to the even digit: a total of 2.345 becomes 2.34 and 2.355
            // becomes 2.36. Quantity and unit price use each item's own decimal counts, so a
            // quantity of 1.2345 with 3 decimals becomes 1.234.
            x.setValorTotal(x.getValorTotal().setScale(2, RoundingMode.HALF_EVEN));
            x.setQuantidade(x.getQuantidade().setScale(x.getDecimaisQuantidade(), RoundingMode.HALF_EVEN));
            x.setPrecoUnitario(x.getPrecoUnitario().setScale(x.getDecimaisPreco(), RoundingMode.HALF_EVEN));
            getTable().getFonteDados().add(x);
        });
        // Recomputing the total before fireTableDataChanged means the table refreshes all new rows
        // once, not once per item.
        totalizarConta();
        getTable().fireTableDataChanged();
    }

    public boolean isContaLancada (Long numeroConta) {
        // Account numbers are compared with equals, so a Long matches by value rather than by
        // identity.
        return contas.stream().anyMatch(x -> x.getNumeroConta().equals(numeroConta));
    }

    /**
     * Sums getValorTotal over every stored account, starting from zero, so an empty list shows 0;
     * for accounts of 10.50 and 4.25 the field shows 14.75.
     */
    public void totalizarConta() {
        var total = (BigDecimal) contas.stream()
                .map(ContaCliente::getValorTotal)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        getTxtTotal().setValor(total);
    }

    public List<ContaCliente> getContas() {
        // Returns the live list held by the panel, not a copy.
        return contas;
    }

    /**
     * Clears the stored accounts and the table rows, then refreshes the table, so isContaLancada
     * returns false for every number afterwards.
     */
    public void zerar () {
        contas.clear();
        getTable().getFonteDados().clear();
        getTable().fireTableDataChanged();
    }
}
