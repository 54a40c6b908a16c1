/*
 * Builds the terminal's Swing panel. A one-row strip of group tiles sits on top, and a center area
 * uses a card layout to switch between the product tiles and two optional lists placed side by
 * side. The terminal fills groups, products and optionals through the exposed models and attaches
 * listeners to the exposed lists. exibirItens docks the account items panel on the east edge, and
 * exibirOpcionais switches the center card.
 */
package Sistema.evlarix;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import Sistema.Componentes.EvlarixList;

/**
 * Tela do terminal de lançamento: os grupos de produtos no alto e, abaixo, os produtos do grupo escolhido (ou os
 * sabores para combinar); no lugar dos produtos, as listas de opcionais (com / sem) quando o item recebe opcionais.
 */
class TerminalContaClienteView extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Card names under which the two center views are registered; exibirOpcionais shows one of
     * them by these names.
     */
    private static final String CARD_PRODUTOS = String.valueOf(0);
    private static final String CARD_OPCIONAIS = String.valueOf(1);

    /**
     * Models owned by the view; callers change the tiles through these, and the lists redraw from
     * them.
     */
    private final DefaultListModel<BlocoSimples> gruposModel = new DefaultListModel<>();
    private final DefaultListModel<BlocoSimples> produtosModel = new DefaultListModel<>();
    private final JList<BlocoSimples> grupoList;
    private final JList<BlocoSimples> prodList;
    private final EvlarixOpcionalList comList = new EvlarixOpcionalList();
    private final EvlarixOpcionalList semList = new EvlarixOpcionalList();
    /**
     * The center panel uses this layout, so cards.show on painelCentral picks the visible card;
     * the products card, added first, is the one shown at start.
     */
    private final CardLayout cards = new CardLayout();
    private final JPanel painelCentral = new JPanel(cards);

    TerminalContaClienteView() {
        super(new BorderLayout(0, 8));
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        grupoList = criarLista(gruposModel);
        // Both lists wrap tiles horizontally, but the group list asks for a single visible row so
        // the strip on top stays one tile high.
        grupoList.setVisibleRowCount(1);
        prodList = criarLista(produtosModel);

        JScrollPane scrollGrupos = new JScrollPane(grupoList);
        // The scroll pane and its viewport are made transparent as well, otherwise they would
        // paint a background over the non-opaque panel.
        scrollGrupos.setOpaque(false);
        scrollGrupos.getViewport().setOpaque(false);
        add(scrollGrupos, BorderLayout.NORTH);

        JScrollPane scrollProdutos = new JScrollPane(prodList);
        scrollProdutos.setOpaque(false);
        scrollProdutos.getViewport().setOpaque(false);

        // One row and two columns with an 8-pixel gap: the com list on the left and the sem list
        // on the right, sharing the width equally.
        JPanel painelOpcionais = new JPanel(new GridLayout(1, 2, 8, 0));
        painelOpcionais.setOpaque(false);
        painelOpcionais.add(new JScrollPane(comList));
        painelOpcionais.add(new JScrollPane(semList));

        painelCentral.setOpaque(false);
        painelCentral.add(scrollProdutos, CARD_PRODUTOS);
        painelCentral.add(painelOpcionais, CARD_OPCIONAIS);
        add(painelCentral, BorderLayout.CENTER);
    }

    private static JList<BlocoSimples> criarLista(DefaultListModel<BlocoSimples> model) {
        EvlarixList<BlocoSimples> lista = new EvlarixList<>();
        lista.setModel(model);
        lista.setCellRenderer(new ImageListCellRenderer());
        lista.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // With horizontal wrap, a visible row count of -1 lets the tiles fill the available width
        // and wrap into as many rows as needed.
        lista.setVisibleRowCount(-1);
        // Single selection means a selection listener sees at most one tile at a time.
        lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        return lista;
    }

    JList<BlocoSimples> getGrupoList() {
        return grupoList;
    }

    JList<BlocoSimples> getProdList() {
        return prodList;
    }

    DefaultListModel<BlocoSimples> getGruposModel() {
        return gruposModel;
    }

    DefaultListModel<BlocoSimples> getProdutosModel() {
        return produtosModel;
    }

    EvlarixOpcionalList.OpcionalListModel getComListModel() {
        return comList.getModel();
    }

    EvlarixOpcionalList.OpcionalListModel getSemListModel() {
        return semList.getModel();
    }

    // os itens da conta ficam à direita dos grupos e produtos
    void exibirItens(java.awt.Component painelItens) {
        // The parent check makes repeated calls harmless: a panel already inside this view is
        // neither resized nor added again.
        if (painelItens.getParent() != this) {
            // The width is raised to at least 380 pixels and the height keeps the panel's own
            // preferred value; for example, a preferred width of 300 becomes 380, while 450 stays
            // 450.
            painelItens.setPreferredSize(new java.awt.Dimension(Math.max(painelItens.getPreferredSize().width, 380), painelItens.getPreferredSize().height));
            add(painelItens, BorderLayout.EAST);
            // The panel may be added after the view is on screen, so revalidate is needed for the
            // BorderLayout to lay out the new east component.
            revalidate();
        }
    }

    void exibirOpcionais(boolean exibir) {
        // Passing true shows the optional lists in place of the products, and passing false brings
        // the products back.
        cards.show(painelCentral, exibir ? CARD_OPCIONAIS : CARD_PRODUTOS);
    }
}
