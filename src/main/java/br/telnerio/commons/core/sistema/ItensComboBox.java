/*
 * A list of selection items whose element type is fixed as the raw ItemComboBox, with an empty
 * constructor and a copying one.
 */
package br.telnerio.commons.core.sistema;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Lista dos itens de uma caixa de seleção. Tipo próprio (sem parâmetro de tipo) para que os itens continuem
 * {@link ItemComboBox} mesmo quando o controle é usado sem o seu parâmetro de tipo.
 */
public class ItensComboBox extends ArrayList<ItemComboBox> {

    private static final long serialVersionUID = 1L;

    public ItensComboBox() {
    }

    /**
     * The elements are copied into the new list, so later changes to the source collection are not
     * seen.
     */
    public ItensComboBox(Collection<? extends ItemComboBox> itens) {
        super(itens);
    }
}
