/*
 * Split button that toggles multiple selection on a ProdutoWW's table. The constructor adds one
 * menu item whose action calls habilitarDesabilitarMultiplaSelecao. Each call flips the flag and
 * relabels the menu item found by name in the clicked item's container. It also enables or
 * disables the container's other components, turns the grid controller's checkbox column on or
 * off, and rebuilds the table panel with the same columns.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import unnamed.XorStringDecoderA;

class UnicoSplitButtonMultiplaSelecao extends UnicoSplitButton {

    /**
     * Starts false, so the first toggle enables multiple selection.
     */
    private boolean multiplaSelecaoHabilitada;

    private final ProdutoWW produtoWW;

    public UnicoSplitButtonMultiplaSelecao(ProdutoWW produtoWW) {
        super(XorStringDecoderA.decode(""));

        this.produtoWW = produtoWW;
        setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.SELECIONAR));
        setToolTipText(XorStringDecoderA.decode(""));

        UnicoMenuItem menuItemHabilitarDesabilitar = new UnicoMenuItem(XorStringDecoderA.decode(""));
        menuItemHabilitarDesabilitar.setToolTipText(XorStringDecoderA.decode(""));
        menuItemHabilitarDesabilitar.setName(XorStringDecoderA.decode(""));
        menuItemHabilitarDesabilitar.setNomeAcao(XorStringDecoderA.decode(""));
        menuItemHabilitarDesabilitar.addActionListener(this::habilitarDesabilitarMultiplaSelecao);
        add(menuItemHabilitarDesabilitar);
    }

    /**
     * Checks only the container's direct children, matching the name exactly, and returns null
     * when none matches.
     */
    private UnicoMenuItem buscarMenuItem(String nome, Container container) {
        for (Component component : container.getComponents()) {
            if (component.getName().equals(nome)) {
                return (UnicoMenuItem) component;
            }
        }
        return null;
    }

    public void habilitarDesabilitarMultiplaSelecao(ActionEvent actionEvent) {

        // The parent of the clicked item is the container that holds the menu items.
        Container contianer = ((Component) actionEvent.getSource()).getParent();

        multiplaSelecaoHabilitada = !multiplaSelecaoHabilitada;

        UnicoMenuItem menuItem;
        if ((menuItem = buscarMenuItem(XorStringDecoderA.decode(""), contianer)) != null) {
            menuItem.setText(multiplaSelecaoHabilitada ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
            menuItem.setToolTipText(multiplaSelecaoHabilitada ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));

            // The other components are enabled only while multiple selection is on; the toggle
            // item itself is skipped by name.
            for (Component component : contianer.getComponents()) {
                if (!menuItem.getName().equalsIgnoreCase(component.getName())) {
                    component.setEnabled(multiplaSelecaoHabilitada);
                }
            }
        }
        // The checkbox setting is applied before the reconfiguration, so the rebuilt table adds or
        // drops the checkbox column.
        produtoWW.getTablePanel().getGridControler().setUsarCheckbox(multiplaSelecaoHabilitada);
        produtoWW.getTablePanel().reconfigurarTablePanel(produtoWW.getTablePanel().getGridControler().getColunas(), null, false);
    }
}
