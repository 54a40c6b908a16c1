/*
 * Adds to the common report rules a helper that runs a select and flattens its rows into the
 * option text of a combo parameter. Rows are read in the order the select returns them.
 */
package br.telnerio.commons.modulo.geradorrelatorio.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RelatorioCommonRN;
import br.telnerio.commons.core.sql.SqlNativo;
import unnamed.XorStringDecoderB;

public class RelatorioRN extends RelatorioCommonRN {

    public static RelatorioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RelatorioRN.class);
    }


    /**
     * Opcoes de um parametro combo do relatorio configurado cujo valor padrao e um select: cada linha vira "valor" +
     * separador + "descricao" (colunas 1 e 2), e as linhas vem unidas pelo separador de opcoes.
     */
    public String getValorComboPorSelect(String select) {
        StringBuilder opcoes = new StringBuilder();
        SqlNativo sql = new SqlNativo(select);
        try {
            sql.executaQuery();
            while (sql.next()) {
                // The option separator goes only between rows, so no rows give an empty string and
                // one row gives no option separator. Rows (1, A) and (2, B) give 1 s A o 2 s B,
                // with s the value separator and o the option separator.
                if (opcoes.length() > 0) {
                    opcoes.append(XorStringDecoderB.decode(""));
                }
                opcoes.append(sql.getString(1)).append(XorStringDecoderB.decode("")).append(sql.getString(2));
            }
        } finally {
            // Closing in finally releases the query even when executaQuery or a read throws, and
            // the exception still reaches the caller.
            sql.close();
        }
        return opcoes.toString();
    }
}
