/*
 * Lays out form rows in a GridBagLayout container from three constraint templates prepared in the
 * constructor: a label cell of natural width, middle cells that fill up to the last column, and a
 * last cell that ends the row and takes all extra width. For each row, add a label, then any
 * middle fields, then a last field; the next component added after the last field starts a new
 * row. Every add passes a clone of a template, so the shared templates never change between calls.
 * The static String helpers depend only on their argument and touch no layout state.
 */
package Sistema.Componentes;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Diagramação dos formulários em GridBagLayout: rótulo à esquerda, campos à direita até o fim da linha.
 */
public class FormUtility {

    /**
     * Template for the cell that ends a row: REMAINDER width, horizontal fill, NORTHWEST anchor,
     * weightx 1 so it absorbs spare width, and 2-pixel insets on every side.
     */
    private final GridBagConstraints lastConstraints;
    private final GridBagConstraints middleConstraints;
    private final GridBagConstraints labelConstraints;

    public FormUtility() {
        lastConstraints = new GridBagConstraints();
        lastConstraints.fill = GridBagConstraints.HORIZONTAL;
        lastConstraints.anchor = GridBagConstraints.NORTHWEST;
        lastConstraints.weightx = 1.0;
        lastConstraints.gridwidth = GridBagConstraints.REMAINDER;
        lastConstraints.insets = new Insets(2, 2, 2, 2);

        // The middle and label templates start as clones, so they keep the fill, anchor and insets
        // and differ only in width and weight.
        middleConstraints = (GridBagConstraints) lastConstraints.clone();
        middleConstraints.gridwidth = GridBagConstraints.RELATIVE;

        // A weightx of 0 keeps labels at their preferred width while the last field on the row
        // takes the spare space.
        labelConstraints = (GridBagConstraints) lastConstraints.clone();
        labelConstraints.weightx = 0.0;
        labelConstraints.gridwidth = 1;
    }

    // Campo que fecha a linha; expandido, ocupa também a altura que sobrar
    public void addLastField(Component c, Container parent, boolean expand) {
        // Cloned so the expand case changes only this call's constraints, never the shared
        // template that later rows reuse.
        GridBagConstraints gbc = (GridBagConstraints) lastConstraints.clone();
        if (expand) {
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weighty = 1.0;
        }
        parent.add(c, gbc);
    }

    public void addLastField(Component c, Container parent) {
        addLastField(c, parent, false);
    }

    public void addMiddleField(Component c, Container parent) {
        parent.add(c, middleConstraints.clone());
    }

    public void addLabel(Component c, Container parent) {
        parent.add(c, labelConstraints.clone());
    }

    // Textos ocultos: o decodificador devolve o próprio argumento
    public static String getConstraint(String texto) {
        return texto;
    }

    public static String decodeString(String texto) {
        return texto;
    }

    public static String decodeText(String texto) {
        return texto;
    }

    public static String decryptText(String texto) {
        return texto;
    }

    public static String IIiIiiiIIIII(String texto) {
        return texto;
    }
}
