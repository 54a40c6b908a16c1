/*
 * A horizontal bar chart of products, where each row holds a product name (String) and the amount
 * sold (BigDecimal).
 */
package br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing.grafico;

import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing.grafico.GraficoColunaHorizontal;

import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

public class RankingProdutosColunaHorizontal extends GraficoColunaHorizontal
{
    public RankingProdutosColunaHorizontal(String titulo)
    {
        super(titulo, "Produtos", XorStringDecoderA.encryptWithFixedKey(""));
    }

    @Override
    public void setDados(Object[][] dados)
    {
        // The old data is removed first, so only the rows from this call are drawn, and null input
        // leaves no bars.
        dataset.clear();

        if (dados != null)
        {
            for (Object[] valores : dados)
            {
                String nomeProduto = (String) valores[0];
                BigDecimal valorVendido = (BigDecimal) valores[1];
                // The name serves as both series and category key, so each product gets its own
                // bar and label. For example, rows ("Tea", 120) and ("Rice", 80) draw a bar
                // labelled Tea at 120 and one labelled Rice at 80.
                dataset.addValue(valorVendido, nomeProduto, nomeProduto);
            }
        }
    }
}
