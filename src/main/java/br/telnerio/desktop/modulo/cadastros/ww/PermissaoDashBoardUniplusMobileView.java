/*
 * Turns the category-grouped widget map into one form per category, with one checkbox per widget.
 * Each checkbox is named by the widget code and starts in its stored state, so the save action can
 * match checkboxes back to widgets by name.
 */
package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.domain.pojo.dashboard.PermissaoDashBoard;
import br.telnerio.commons.domain.pojo.enuns.WidgetWebUniplusMobile;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class PermissaoDashBoardUniplusMobileView extends UnicoFormPanel<PermissaoDashBoard> {

    public PermissaoDashBoardUniplusMobileView(TreeMap<String, Map<WidgetWebUniplusMobile, Boolean>> map) {

        map.forEach((categoria, widgetWebUniplusMobilesMap) -> {
            final UnicoForm form = new UnicoForm(categoria);

            int index = 1;
            for (Entry<WidgetWebUniplusMobile, Boolean> entry : widgetWebUniplusMobilesMap.entrySet()) {
                String label = entry.getKey().getDescricaoWidget();

                String nomeComponente = entry.getKey().getCodigoWidget();

                // index counts from 1, so the 5th, 10th, 15th checkbox end a row, giving rows of
                // five.
                boolean quebraLinha = index % 5 == 0;

                UnicoCheckBox checkBox = getCheckBoxPermissao(label, entry.getValue());
                index++;
                form.addFormComponente(nomeComponente, null, checkBox, 30, false, quebraLinha);
            }

            // index is still 1 when the category had no widgets, so empty categories add no form.
            if (index > 1) {
                add(decryptWithFixedKey("") + categoria, form, true);
            }
        });
        // Runs once, after every category form has been added.
        packAllForms();
    }

    /**
     * The label is passed as both constructor arguments.
     */
    private UnicoCheckBox getCheckBoxPermissao(String label, boolean selected) {
        UnicoCheckBox checkBox = new UnicoCheckBox(label, label);
        checkBox.setSelected(selected);
        return checkBox;
    }
}
