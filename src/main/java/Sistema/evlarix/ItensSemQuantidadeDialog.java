/*
 * Shows a table of account items with an editable quantity column and, on confirm, writes the
 * entered quantities back into those same item objects. Typed values live in a parallel array
 * indexed like the item list, so nothing touches the items until confirm. Cancel, or closing the
 * window, only hides the dialog and leaves the items unchanged. The caller passes the list and
 * reads the items after the dialog is hidden.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.Dialog;
import Sistema.Control.PdvControl;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

import evlarix.pojo.ContaClienteItem;

/**
 * Itens da conta sem quantidade (lançados por peso ou por valor e não completados): o operador informa a quantidade
 * de cada um; confirmar grava nos itens as quantidades maiores que zero e recalcula o total de cada item.
 */
public class ItensSemQuantidadeDialog extends Dialog {

    private static final long serialVersionUID = 1L;
    private static final PdvControl PC = PdvControl.getPdvControl();

    private final List<ContaClienteItem> itens;
    /**
     * Holds one entry per item, at the same index as itens; an entry stays null until the operator
     * types a value for that row.
     */
    private final BigDecimal[] quantidades;
    private final JTable tabela;

    public ItensSemQuantidadeDialog(List<ContaClienteItem> itens) {
        super(PC.getFrame(), BlocoOpcionalModel.decodificar(""), true, false);
        this.itens = itens;
        this.quantidades = new BigDecimal[itens.size()];

        tabela = new JTable(new Modelo());
        tabela.setFont(FontePdv.NEGRITO_16);
        tabela.setRowHeight(32);

        BotaoEvlarix btnConfirmar = new BotaoEvlarix(BlocoOpcionalModel.decodificar(""));
        btnConfirmar.setPreferredSize(new Dimension(100, 40));
        btnConfirmar.addActionListener(evento -> confirmar());
        BotaoEvlarix btnCancelar = new BotaoEvlarix(BlocoOpcionalModel.decodificar(""));
        btnCancelar.setPreferredSize(new Dimension(100, 40));
        btnCancelar.addActionListener(evento -> setVisible(false));

        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        botoes.setOpaque(false);
        botoes.add(btnConfirmar);
        botoes.add(btnCancelar);

        JPanel principal = new JPanel(new BorderLayout(5, 5));
        principal.setOpaque(false);
        principal.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        principal.add(new JScrollPane(tabela), BorderLayout.CENTER);
        principal.add(botoes, BorderLayout.SOUTH);
        add(principal);

        setSize(new Dimension(600, 400));
        setLocationRelativeTo(PC.getFrame());
        // Closing the window only hides it, exactly like cancel, so no quantity is applied.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    }

    private void confirmar() {
        // Commits a value still being typed; without this, a quantity entered without leaving the
        // cell would not reach quantidades before the loop reads it.
        if (tabela.isEditing()) {
            tabela.getCellEditor().stopCellEditing();
        }
        for (int i = 0; i < itens.size(); i++) {
            BigDecimal quantidade = quantidades[i];
            // Blank, zero and negative entries are skipped, so those items keep their previous
            // quantity and total.
            if (quantidade != null && quantidade.compareTo(BigDecimal.ZERO) > 0) {
                ContaClienteItem item = itens.get(i);
                item.setQuantidade(quantidade);
                // The total is recomputed after the quantity is set, because the rule reads the
                // item's new quantity; for example, 0.750 of a product at 20.00 per unit becomes
                // 15.00 if the rule multiplies them.
                item.setValorTotal(evlarix.regranegocio.ContaClienteRN.getInstance().getValorTotalItem(item));
            }
        }
        setVisible(false);
    }

    /**
     * Table model over the dialog's own itens and quantidades: column 0 shows code and name
     * read-only, and column 1 is the editable quantity.
     */
    private class Modelo extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            return itens.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int coluna) {
            return BlocoOpcionalModel.decodificar("");
        }

        @Override
        public Class<?> getColumnClass(int coluna) {
            // Declaring BigDecimal makes JTable use its Number editor, which builds a BigDecimal
            // from the typed text and refuses text that does not parse.
            return coluna == 1 ? BigDecimal.class : String.class;
        }

        @Override
        public boolean isCellEditable(int linha, int coluna) {
            return coluna == 1;
        }

        @Override
        public Object getValueAt(int linha, int coluna) {
            ContaClienteItem item = itens.get(linha);
            if (coluna == 0) {
                // Display only; the text is rebuilt on every paint from the item's current code
                // and name.
                return item.getCodigoProduto() + BlocoOpcionalModel.decodificar("") + item.getNomeProduto();
            }
            return quantidades[linha];
        }

        @Override
        public void setValueAt(Object valor, int linha, int coluna) {
            if (coluna != 1) {
                return;
            }
            // The number editor delivers a BigDecimal; any other non-empty value is parsed from
            // its text as a fallback.
            if (valor instanceof BigDecimal) {
                quantidades[linha] = (BigDecimal) valor;
            } else if (valor != null && !Util.stringNullOrEmpty(valor.toString())) {
                quantidades[linha] = Util.string2BigDecimal(valor.toString());
            } else {
                // An empty or null value clears the row, so confirm skips it.
                quantidades[linha] = null;
            }
        }
    }
}
