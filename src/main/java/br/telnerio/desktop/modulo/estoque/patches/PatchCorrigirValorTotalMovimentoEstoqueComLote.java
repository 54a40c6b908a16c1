/*
 * Recalculates a stored value on stock-movement rows that have lot data. A grouped query sums lot
 * figures per movement, optionally limited to the product ids loaded for patches. For each row,
 * the movement's own total and quantity give a unit value, which is multiplied by the lot quantity
 * and written back to that MovimentoEstoque row. The query cursor stays open while each per-row
 * update runs, and it is closed only after the loop ends.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import unnamed.XorStringDecoderA;

public class PatchCorrigirValorTotalMovimentoEstoqueComLote extends AbstractPatch {

    /**
     * Holds the single instance, created on the first getInstance call and reused afterwards.
     */
    private static PatchCorrigirValorTotalMovimentoEstoqueComLote instance;

    public static PatchCorrigirValorTotalMovimentoEstoqueComLote getInstance() {
        if (instance == null) {
            instance = new PatchCorrigirValorTotalMovimentoEstoqueComLote();
        }
        return instance;
    }

    @Override
    public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException {
        List<Long> idProdutos = Util.carregaListaIdProdutosParaPatch();

        USelect us = new USelect(XorStringDecoderA.decode(""));

        us.add(new ColunaSQL(""));
        us.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        us.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        us.add(new ColunaSQL("", XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        // This is the only aggregated column, and the Agrupamento entries below list the remaining
        // selected columns so the per-movement sum can be grouped.
        us.add(new ColunaSQL(Funcao.SUM, (new Formula(XorStringDecoderA.decode(""))).mais(XorStringDecoderA.decode("")), XorStringDecoderA.decode("")));

        // select dos joins...
        us.add(new Referencia(XorStringDecoderA.decode("")));
        us.add(new Referencia(XorStringDecoderA.decode("")));
        us.add(new Referencia(XorStringDecoderA.decode("")));
        us.add(new Referencia(XorStringDecoderA.decode("")));
        us.add(new Referencia(XorStringDecoderA.decode("")));

        us.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, 2));
        us.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, 0));
        us.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, 0));

        // When the product list is null or empty, no product filter is added and every matching
        // movement is processed.
        if (!Util.listNullOrEmpty(idProdutos)) {
            us.add(new Referencia(XorStringDecoderA.decode("")));
            // The list is converted to an array because the IN-style condition takes its values as
            // an array.
            us.add(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, idProdutos.toArray(new Long[idProdutos.size()])));
        }

        us.add(new Agrupamento(""));
        us.add(new Agrupamento(XorStringDecoderA.decode("")));
        us.add(new Agrupamento(XorStringDecoderA.decode("")));
        us.add(new Agrupamento(XorStringDecoderA.decode("")));

        us.add(new Ordem(""));

        Sql sql = new Sql(us);

        sql.executaQuery();
        BigDecimal valorTotal;
        BigDecimal quantidade;
        BigDecimal valorLoteTotal;
        BigDecimal quantidadeLote;
        BigDecimal valorUnitario;
        BigDecimal valorTotalLote;
        while (sql.next()) {
            UUpdate uu;
            Sql sqlUpdate;
            Long idMovmentoEstoque = sql.getLong("");
            valorTotal = sql.getBigDecimal(XorStringDecoderA.decode(""));
            quantidade = sql.getBigDecimal(XorStringDecoderA.decode(""));
            valorLoteTotal = sql.getBigDecimal(XorStringDecoderA.decode(""));
            quantidadeLote = sql.getBigDecimal(XorStringDecoderA.decode(""));
            // compareTo ignores scale, so a total of 5.00 and a quantity of 5 count as equal and
            // the row is left unchanged.
            if (valorTotal.compareTo(quantidade) == 0) {
                continue;
            }

            // The value is rewritten only when the lot pair is also numerically equal; otherwise
            // the row is not touched.
            if (valorLoteTotal.compareTo(quantidadeLote) == 0) {
                // For example, a total of 50 over a quantity of 4 gives 12.5000000000, because the
                // division keeps 10 decimal places with HALF_EVEN rounding.
                valorUnitario = valorTotal.divide(quantidade, 10, RoundingMode.HALF_EVEN);
                // Continuing the example, a lot quantity of 2 gives 25.0000000000, since the
                // product's scale is 10 plus the lot quantity's scale.
                valorTotalLote = valorUnitario.multiply(quantidadeLote);
                uu = new UUpdate(XorStringDecoderA.decode(""), MovimentoEstoque.class, idMovmentoEstoque, new ColunaUPD(XorStringDecoderA.decode(""), valorTotalLote));
                sqlUpdate = new Sql(uu);
                sqlUpdate.executaUpdate();
                // Each update gets its own Sql object, which is closed before the next row is
                // read.
                sqlUpdate.close();
            }

        }
        sql.close();
    }

}
