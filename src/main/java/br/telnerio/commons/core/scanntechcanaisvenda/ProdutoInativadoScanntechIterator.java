/*
 * Iterates over product ids selected with a DIFERENTE-from-0 test on one column, optionally
 * limited to those at or above alteradosDesde, in a fixed order. Each id is loaded through
 * ProdutoRN.buscarPorId. The select matches ProdutoScanntechIterator's except that it uses
 * DIFERENTE where that one uses IGUAL.
 */
package br.telnerio.commons.core.scanntechcanaisvenda;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import unnamed.XorStringDecoderB;

/**
 * Produtos inativados desde a última sincronização, a retirar dos canais de venda.
 */
public class ProdutoInativadoScanntechIterator extends AbstractScanntechIterator<Produto> {

    /**
     * Null means no lower bound, so every product passing the first condition is returned.
     */
    private final Long alteradosDesde;

    public ProdutoInativadoScanntechIterator(Long alteradosDesde) {
        this.alteradosDesde = alteradosDesde;
    }

    @Override
    protected USelect getSelect() {
        USelect select = new USelect(ProdutoRN.getInstance().getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 0));
        // MAIOR_IGUAL_QUE includes the boundary: with alteradosDesde 1000, a row at exactly 1000
        // is included.
        if (alteradosDesde != null) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, alteradosDesde));
        }
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    @Override
    protected Produto buscar(Long id) {
        return ProdutoRN.getInstance().buscarPorId(id);
    }
}
