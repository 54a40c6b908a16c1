/*
 * Shows one bold check box per list item, labelled with its toString, in a two-column grid, and
 * writes each box's state back through the BiConsumer when selecionarObjetos is called. The boxes
 * are kept in a HashMap, so the callback runs in hash order and items that are equal share one map
 * entry.
 */
package Sistema.Componentes;

import Sistema.Util.FontePdv;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class PanelCheckBox<E extends AbstractPojo> extends RoundedPanel {
    
    private List<E> lista;
    private Map<E, CheckBox> mapBoxes = new HashMap<>();

    private BiConsumer<E, Boolean> funcaoSet;

    public PanelCheckBox(List<E> lista, BiConsumer<E, Boolean> funcaoSet) {
        super(true);
        this.lista = lista;
        this.funcaoSet = funcaoSet;

        initComponents();


    }

    private void initComponents() {
        // GridLayout ignores the column count when rows is non-zero: 5 items give 3 rows of 2
        // columns, and 4 items also give 3 rows, leaving the last row empty.
        setLayout(new GridLayout((lista.size() / 2) + 1, 2, 5, 5));
        for (E objTemp : lista) {
            CheckBox box = new CheckBox(objTemp.toString());
            box.setFont(FontePdv.NEGRITO_18);
            add(box);
            mapBoxes.put(objTemp, box);
        }
    }
    
    public void selecionarObjetos() {
        for (Map.Entry<E, CheckBox> entry : mapBoxes.entrySet()) {
            funcaoSet.accept(entry.getKey(), entry.getValue().isSelected());
        }
    }
}
