/*
 * A pie chart built from rows of a String label and a BigDecimal value.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing.grafico;

import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing.grafico.GraficoPizza;

import java.math.BigDecimal;

public class FluxoCaixaPizza extends GraficoPizza
{
    public FluxoCaixaPizza(String titulo)
    {
        super(titulo);
    }

    @Override
    public void setDados(Object[][] dados)
    {
        // Each call replaces the previous slices, and a null array shows an empty pie.
        dataset.clear();

        if (dados != null)
        {
            for (Object[] valores : dados)
            {
                // A row of another type at index 0 or 1 fails with ClassCastException.
                dataset.setValue((String) valores[0], (BigDecimal) valores[1]);
            }
        }
    }
}
