/*
 * Queries the product-company link table: every link of one product, the single link of a product
 * and company pair, and the ids of products that have no link at all.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.ProdutoEmpresaCommonDAO;
import br.telnerio.commons.domain.pojo.ProdutoEmpresa;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoEmpresaDAO extends ProdutoEmpresaCommonDAO {

    public List<ProdutoEmpresa> buscarListaPorProduto(Long idProduto) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    /**
     * Produtos que ainda não têm nenhuma empresa associada.
     */
    public List<Long> buscarIdsProdutosSemEmpresa() {
        // The subquery selects one column from this DAO's own table. The outer select, over
        // another table, keeps the rows whose column is NOT IN that subquery, and each returned
        // row adds one Long id to the list in result order.
        USelect associados = new USelect(getTabela());
        associados.add(new ColunaSQL(XorStringDecoderB.decode("")));
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new Condicao("", Operador.NAO_CONTIDO_EM, associados));
        List<Long> ids = new ArrayList<>();
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            ids.add(sql.getLong(""));
        }
        sql.close();
        return ids;
    }

    public ProdutoEmpresa buscarPorProdutoEmpresa(Long idProduto, Long idEmpresa) {
        // Both the product and the company condition go to buscarPor, which returns one
        // ProdutoEmpresa rather than a list.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
    }
}
