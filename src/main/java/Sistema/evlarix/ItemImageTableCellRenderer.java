/*
 * Renders a table cell as a centred product image with no text. The cell value is expected to be
 * an account item, and its product id is looked up in the image cache. Any other value, or an item
 * without a product id, leaves the cell with no icon.
 */
package Sistema.evlarix;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import evlarix.pojo.ContaClienteItem;

// Coluna da imagem do produto de um item da conta (imagem do cache de imagens do restaurante)
public class ItemImageTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public ItemImageTableCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Passes null as the value, so the superclass applies only selection, focus and colours
        // and never uses the item's toString text.
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        label.setText("");
        ImageIcon imagem = null;
        if (value instanceof ContaClienteItem && ((ContaClienteItem) value).getIdProduto() != null) {
            imagem = CacheImagemEvlarix.carregarImagemPorIdProduto(((ContaClienteItem) value).getIdProduto(), null, null);
        }
        // Set every time, even to null, because one label is reused for every cell; without it a
        // cell with no product would show the previous cell's image.
        label.setIcon(imagem);
        return label;
    }
}
