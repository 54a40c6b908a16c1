/*
 * Gives the promotion-detail search the query for one product packaging. It reports whether the
 * search parameters carry a packaging, and it builds a USelect whose table, columns, references
 * and conditions come from decoded constants, filtered by the packaging id and the product id. It
 * specialises BuscaPromocaoDetalhe through its two overridden hooks; when those hooks run is
 * decided by that class.
 */
package Sistema.RN;

import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.Monitor.PdvTarefa;
import Sistema.RN.Promocoes.BuscaPromocaoDetalhe;
import Sistema.RN.Promocoes.BuscaPromocaoParam;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;

/**
 * Busca a promoção para uma determinada embalagem de produto.
 */
public class BuscaPromocaoProdutoEmbalagem extends BuscaPromocaoDetalhe {

    /**
     * Passes null to the base constructor. What that argument sets up is defined in
     * BuscaPromocaoDetalhe.
     */
    public BuscaPromocaoProdutoEmbalagem() {
        super(null);
    }

    /**
     * Only the packaging counts as the identifier here; the product is not checked, even though
     * getUSelect also reads it.
     */
    @Override
    protected boolean isIdentificadorNaoNulo(BuscaPromocaoParam parametro) {
        if (parametro.getEmbalagem() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The numbered trailing comments follow the order of the add calls, so inserting or reordering
     * an item shifts the position of every later one. The packaging and the product in the
     * parameter must both be non-null, because the two conditions dereference them without checks.
     */
    @Override
    protected USelect getUSelect(BuscaPromocaoParam parametro) {
        USelect select = new USelect(MetricasGourmetSelfCheckout.xorDecodeText(""));
        select.add(new ColunaSQL(PdvTarefa.decodeString(""))); // 0
        select.add(new ColunaSQL(MetricasGourmetSelfCheckout.xorDecodeText(""))); // 1
        select.add(new ColunaSQL(PdvTarefa.decodeString(""))); // 2
        select.add(new ColunaSQL(MetricasGourmetSelfCheckout.xorDecodeText(""))); // 3

        select.add(new Referencia(PdvTarefa.decodeString(""))); // 4
        select.add(new Referencia(MetricasGourmetSelfCheckout.xorDecodeText(""))); // 5

        select.add(new ColunaSQL(PdvTarefa.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText(""), PdvTarefa.decodeString(""))); // 6
        select.add(new ColunaSQL(MetricasGourmetSelfCheckout.xorDecodeText(""), PdvTarefa.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText(""))); // 7
        select.add(new ColunaSQL(PdvTarefa.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText(""), PdvTarefa.decodeString(""))); // 8
        select.add(new ColunaSQL(MetricasGourmetSelfCheckout.xorDecodeText(""), PdvTarefa.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText(""))); // 9

        select.add(new ColunaSQL(PdvTarefa.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText(""), PdvTarefa.decodeString(""))); // 10
        select.add(new ColunaSQL(MetricasGourmetSelfCheckout.xorDecodeText(""), PdvTarefa.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText(""))); // 11

        select.add(new Referencia(PdvTarefa.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText(""), PdvTarefa.decodeString(""))); // 12
        select.add(new Referencia(MetricasGourmetSelfCheckout.xorDecodeText(""), PdvTarefa.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText(""))); // 13
        select.add(new Referencia(PdvTarefa.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText(""), PdvTarefa.decodeString(""))); // 14
        select.add(new Referencia(MetricasGourmetSelfCheckout.xorDecodeText(""), PdvTarefa.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText(""))); // 15
        select.add(new Referencia(PdvTarefa.decodeString(""), MetricasGourmetSelfCheckout.xorDecodeText(""), PdvTarefa.decodeString(""))); // 16

        // Both conditions use Operador.IGUAL, so only rows for exactly this packaging and this
        // product match. The product id is boxed with Long.valueOf before it is handed to
        // Condicao.
        select.add(new Condicao(MetricasGourmetSelfCheckout.xorDecodeText(""), Operador.IGUAL, parametro.getEmbalagem().getId())); // 17
        select.add(new Condicao(PdvTarefa.decodeString(""), Operador.IGUAL, Long.valueOf(parametro.getProduto().getId()))); // 18
        return select;
    }

}
