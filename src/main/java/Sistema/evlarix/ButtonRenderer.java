/*
 * Renders a table cell as an icon-only button inside a transparent panel with a 2-pixel margin.
 * The same panel is returned for every cell whatever its value, row or selection, so each cell
 * using it looks identical. As a renderer it is only painted, and clicks are not handled here.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.RN.Operacao.CancelaOperacaoAberta;

import br.telnerio.commons.core.IconesFactory;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ButtonRenderer extends DefaultTableCellRenderer {

    protected JButton botao;
    private JPanel panel;

    public ButtonRenderer(String imagemBotao) {
        // Looks the icon up by name through IconesFactory and hands it to the ImageIcon
        // constructor.
        this(IconesFactory.getImageIcon(imagemBotao));
    }

    public ButtonRenderer(ImageIcon imagemBotao) {
        super();
        // Empty text, no border and no focus painting leave only the icon visible; botao is
        // protected, so subclasses can reach it.
        botao = new BotaoEvlarix("");
        botao.setIcon(imagemBotao);
        botao.setFocusPainted(false);
        botao.setBorder(null);
        panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(botao, 
                CancelaOperacaoAberta.xorDecodeText(""));
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // The inherited label setup is skipped entirely, and the value and state arguments are
        // ignored.
        return panel;
    }
}
