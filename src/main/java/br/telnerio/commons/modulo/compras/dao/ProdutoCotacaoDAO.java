/*
 * Reads ProdutoCotacao data in two ways. The items of one purchase quotation come through the
 * inherited ordered list query. The ids of open-quotation items for a product and branch come
 * through a native SQL query that returns plain Longs instead of entities.
 */
package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ProdutoCotacaoDAO extends AbstractDAO<ProdutoCotacao> {

    public List<ProdutoCotacao> buscaPorIdCotacaoCompra(Long idCotacaoCompra) {
        // Filters on equality with the quotation id and sorts by the decoded order field. The
        // whole list is built by the inherited buscarLista.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCotacaoCompra));
    }

    /** Itens de cotações ainda abertas da filial para o produto. */
    public List<Long> buscarItensEmAbertoPorProduto(Long idProduto, Long idFilial) {
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        // Parameters are positional and 1-based, so the product id binds the first placeholder and
        // the branch id the second. The SQL text must keep that order.
        sql.setLong(1, idProduto);
        sql.setLong(2, idFilial);
        // Each result row maps to the Long in its first column, so the list holds only ids, in the
        // order the query returns them.
        return sql.executaQuery(linha -> linha.getLong(1));
    }
}
