/*
 * Form panel with one combo choosing which DAV list to show: index 0 for open DAVs, index 1 for
 * DAVs not associated with a DF-e.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;

import java.awt.Dimension;

public class ControleDavView extends FormPanel {

    private ComboBox cmbFiltro;

    public ControleDavView() {
        super("Controle dos DAV", Densidade.BAIXA);
        initComponents();
    }

    private void initComponents() {
        addComponent(getCmbFiltro(), "Tipo");
    }

    public ComboBox getCmbFiltro() {
        if (cmbFiltro == null) {
            cmbFiltro = new ComboBox();
            cmbFiltro.addItem("DAV em aberto");
            cmbFiltro.addItem("DAV não associados a um DF-e");
            // Widens the combo to 450 pixels while keeping its natural height, so the longer label
            // fits.
            cmbFiltro.setPreferredSize(new Dimension(450, cmbFiltro.getPreferredSize().height));
        }
        return cmbFiltro;
    }
}
