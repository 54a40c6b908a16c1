/*
 * A column chart of values keyed by an Integer at index 0, with a BigDecimal value at index 1.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing.grafico;

import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing.grafico.GraficoColuna;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class VendasColuna extends GraficoColuna
{
    public VendasColuna(String titulo)
    {
        super(titulo, XorStringDecoderA.encryptWithFixedKey(""));
    }

    @Override
    public void setDados(Object[][] dados)
    {
        // Clearing first means each call shows only the given rows, and a null array leaves the
        // chart empty.
        dataset.clear();

        if (dados != null)
        {
            for (Object[] valores : dados)
            {
                // Unboxing throws NullPointerException if the key is null. The int is boxed again
                // as the series key, so rows (7, 100) and (8, 150) become two series, 7 and 8, in
                // one category.
                int ano = (Integer) valores[0];
                BigDecimal valor = (BigDecimal) valores[1];

                dataset.addValue(valor, ano, XorStringDecoderA.encryptWithFixedKey(""));
            }
        }
    }
}
