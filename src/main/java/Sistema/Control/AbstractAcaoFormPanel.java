/*
 * Action base that owns a form panel; setting the panel also puts it on screen and focuses its
 * first field.
 */
package Sistema.Control;

import Sistema.Componentes.FormPanel;

public abstract class AbstractAcaoFormPanel<E extends FormPanel> extends AbstractAcao {

    private E formPanel;

    public E getFormPanel() {
        return formPanel;
    }

    public void setFormPanel(E formPanel) {
        this.formPanel = formPanel;

        // The panel is shown in the display area before focus is moved, and it must not be null.
        getPC().setaAreaDisplay(formPanel);

        formPanel.insereFocoNoPrimeiroComponente();
    }
}
