/*
 * A form panel whose fields keep their own font and size when added, because applyDensity does
 * nothing.
 */
package Sistema.Componentes;

import java.awt.Component;

public class FormPanelSimples extends FormPanel {

    public FormPanelSimples(String titulo) {
        super(titulo, Densidade.ALTA);
    }

    public FormPanelSimples(Densidade density) {
        super("", density);
    }

    @Override
    protected void applyDensity(Component component) {
        // do nothing
    }
}
