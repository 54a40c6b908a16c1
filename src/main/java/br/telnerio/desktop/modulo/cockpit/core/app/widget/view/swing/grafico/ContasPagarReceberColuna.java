/*
 * A column chart that rebuilds its dataset from rows of a String label and a BigDecimal amount,
 * one series per label, all under a single category.
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing.grafico;

import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing.grafico.GraficoColuna;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class ContasPagarReceberColuna extends GraficoColuna
{
    public ContasPagarReceberColuna(String titulo)
    {
        super(titulo, XorStringDecoderA.encryptWithFixedKey(""));
    }

    @Override
    public void setDados(Object[][] dados)
    {
        // Clearing first makes each call replace the earlier data, and a null array leaves the
        // chart empty.
        dataset.clear();

        if (dados != null)
        {
            for (Object[] valores : dados)
            {
                // For example, rows ("A", 10) and ("B", 5) give two series, A at 10 and B at 5,
                // side by side in the same category.
                dataset.addValue((BigDecimal) valores[1], (String) valores[0], XorStringDecoderA.encryptWithFixedKey(""));
            }
        }
    }
}
