/*
 * Builds a multi-line text for one production item and draws it in a wrapping text area, growing
 * that table row to fit. Each call first builds the text, then sizes the area to the column width
 * so the wrapped height is known, and finally adjusts that row's height. The same component
 * instance is returned for every cell, so text, size and colours are set anew on each call.
 */
package Sistema.evlarix;

import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemObs;
import evlarix.pojo.ContaClienteItemOpcional;

/**
 * Item de uma ordem de produção como a cozinha precisa ler: quantidade e produto, os sabores combinados, os opcionais
 * com e sem e as observações, uma informação por linha; a altura da linha acompanha o texto.
 */
public class ItemProducaoRenderer extends JTextArea implements TableCellRenderer {

    private static final long serialVersionUID = 1L;
    private static final String QUEBRA = "\n";

    public ItemProducaoRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setFont(FontePdv.NEGRITO_16);
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setText(value instanceof ContaClienteItem ? montarTexto((ContaClienteItem) value) : (value == null ? "" : value.toString()));
        // The width must be set before the preferred height is read: a JTextArea with line wrap
        // computes its height from its current width, so without this the row height would come
        // from unwrapped lines.
        setSize(table.getColumnModel().getColumn(column).getWidth(), getPreferredSize().height);
        // The row height never drops below the table's default; for example, with rows of 36 and a
        // text needing 60, the row becomes 60.
        int altura = Math.max(getPreferredSize().height, table.getRowHeight());
        // The height changes only when it differs, because setRowHeight relayouts and repaints the
        // table, which renders the cell again and would otherwise repeat without end.
        if (table.getRowHeight(row) != altura) {
            table.setRowHeight(row, altura);
        }
        // Colours are set on both branches because the shared area keeps whatever the previous
        // cell left.
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }
        return this;
    }

    private static String montarTexto(ContaClienteItem item) {
        StringBuilder sb = new StringBuilder();
        // A null quantity is shown as zero instead of failing the format.
        BigDecimal quantidade = item.getQuantidade() == null ? BigDecimal.ZERO : item.getQuantidade();
        // The mask is chosen from the quantity's own number of decimal places, then the prefix
        // text and the product name follow on the first line.
        sb.append(Util.formataNumero(quantidade, Util.getMascaraQuantidade(Util.getCasasDecimais(quantidade)), 0))
                .append(BalcaoCommonAcao.IIiIiiiIIIII("")).append(item.getNomeProduto());
        // Combined flavours, then "with" optionals, then "without" optionals, each on its own line
        // after its prefix; these three lists are iterated without a null check, so the item must
        // supply them.
        for (ContaClienteItemCombinacao combinado : item.getCombinados()) {
            sb.append(QUEBRA).append(BalcaoCommonAcao.IIiIiiiIIIII("")).append(combinado.getNome());
        }
        for (ContaClienteItemOpcional opcional : item.getOpcionaisTipoCom()) {
            sb.append(QUEBRA).append(BalcaoCommonAcao.IIiIiiiIIIII("")).append(opcional.getNome());
        }
        for (ContaClienteItemOpcional opcional : item.getOpcionaisTipoSem()) {
            sb.append(QUEBRA).append(BalcaoCommonAcao.IIiIiiiIIIII("")).append(opcional.getNome());
        }
        // Observations may be null as a whole, and an empty or null observation adds no blank
        // line; observations get no prefix.
        if (item.getObservacoes() != null) {
            for (ContaClienteItemObs obs : item.getObservacoes()) {
                if (!Util.stringNullOrEmpty(obs.getObs())) {
                    sb.append(QUEBRA).append(obs.getObs());
                }
            }
        }
        return sb.toString();
    }
}
