/*
 * DAO for compras quotations. It combines query-builder selects and conditions with native SQL for
 * the next free code, the check for a generated order, and per-product supplier responses. Every
 * method is independent and holds no state between calls.
 */
package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ProdutoFornecedor;
import java.util.List;
import unnamed.XorStringDecoderB;

public class CotacaoCompraDAO extends AbstractDAO<CotacaoCompra> {

    /**
     * Returns the select unexecuted, with three columns and an ordering flagged true, so callers
     * can add filters before running it.
     */
    public USelect getSelectCotacaoCombo() {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode(""), true));
        return select;
    }

    public Long buscarProximoCodigoDisponivel() {
        Object maior = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""));
        // With no existing maximum the next code is 1; otherwise it is the maximum plus one, so a
        // maximum of 41 yields 42. Two callers running at once can get the same value.
        return maior == null ? 1L : ((Number) maior).longValue() + 1;
    }

    public List<CotacaoCompra> buscaCotacoesPorIds(Long[] ids) {
        // The ids array is cast to Object[] so it spreads into the IN condition as separate values
        // rather than one array element.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) ids));
    }

    public boolean isCotacaoPublicada(Long idCotacao, Long idFilial) {
        // The three equality conditions, on the quotation, the branch and the SIM flag, must all
        // match for the count to be above zero.
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCotacao), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue())) > 0;
    }

    public boolean isPedidoCompraGerado(Long idCotacao) {
        // Any returned value, even zero, counts as an order having been generated; only a null
        // result means none.
        return SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), idCotacao) != null;
    }

    /** Fornecedores que responderam à cotação com preço para o produto na filial. */
    public List<ProdutoFornecedor> buscarListaFornecedorCotacaoPorProduto(Long idProduto, Filial filial, Long idCotacao) {
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        // Parameter positions 1 to 3 must line up with the native query's placeholders in this
        // order: quotation, product, branch. A null filial fails with a NullPointerException at
        // getId.
        sql.setLong(1, idCotacao);
        sql.setLong(2, idProduto);
        sql.setLong(3, filial.getId());
        return sql.executaQueryToObject(ProdutoFornecedor::new);
    }
}
