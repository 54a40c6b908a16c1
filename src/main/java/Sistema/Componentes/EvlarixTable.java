/*
 * Table on a UnicoTableModelTwo with the theme font and a row height of 30. prepareRenderer
 * repaints every unselected cell with the theme background and darkens odd rows, unless the screen
 * turned that off. getScroll and getPanelWithScroll create the scroll pane and its transparent
 * holder once. Later calls return the same instances, so the table sits in a single scroll pane.
 */
package Sistema.Componentes;

import Sistema.Util.FontePdv;

import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableTwo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

import evdemex.AparenciaEvdeMex;

/**
 * Tabela das telas do Evlarix: fonte e cores do tema do PDV, linhas alternadas (o renderizador mestre, que
 * pode ser desligado quando a tela pinta as próprias células) e a rolagem do Evlarix.
 */
public class EvlarixTable<T> extends UnicoTableTwo<T> {

    private static final long serialVersionUID = 1L;

    private boolean desligarMasterCellRenderer;
    private EvlarixScroll scroll;
    private JPanel panelWithScroll;

    public EvlarixTable(UnicoTableModelTwo<T> modelo) {
        super(modelo);
        setFont(FontePdv.NEGRITO_14);
        setHeaderFont(FontePdv.NEGRITO_14);
        setRowHeight(30);
        setForeground(AparenciaEvdeMex.getTema().getCorTabelaFrente());
        // The table fills the viewport height, so the area below the last row is painted as part
        // of the table.
        setFillsViewportHeight(true);
    }

    // Linha selecionada, na ordem do modelo; null sem seleção
    public T getObjetoSelecionado() {
        int linha = getSelectedRow();
        return linha < 0 ? null : get(linha);
    }

    public void setDesligarMasterCellRenderer(boolean desligarMasterCellRenderer) {
        this.desligarMasterCellRenderer = desligarMasterCellRenderer;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {
        Component componente = super.prepareRenderer(renderer, linha, coluna);
        // Selected rows keep the colours set by super, so the selection stays visible.
        if (!desligarMasterCellRenderer && !isRowSelected(linha)) {
            Color fundo = AparenciaEvdeMex.getTema().getCorTabelaFundo();
            // Rows 1, 3, 5 and so on get a darker shade. With a null theme background there is no
            // darkening and the background is set to null.
            if (fundo != null && linha % 2 == 1) {
                fundo = fundo.darker();
            }
            componente.setBackground(fundo);
            componente.setForeground(getForeground());
            // Made opaque so that the background just set is actually painted.
            if (componente instanceof JComponent) {
                ((JComponent) componente).setOpaque(true);
            }
        }
        return componente;
    }

    public EvlarixScroll getScroll() {
        if (scroll == null) {
            // Created lazily with this table as its view; later calls return the same pane.
            scroll = new EvlarixScroll(this);
        }
        return scroll;
    }

    @Override
    public JPanel getPanelWithScroll() {
        if (panelWithScroll == null) {
            panelWithScroll = new JPanel(new BorderLayout());
            panelWithScroll.setOpaque(false);
            // The holder panel is transparent, so only the scroll pane's own painting shows.
            panelWithScroll.add(getScroll(), BorderLayout.CENTER);
        }
        return panelWithScroll;
    }
}
