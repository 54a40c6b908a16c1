/*
 * Data access for ProdutoClassificacaoTributaria, with lookups of link rows for one product or for
 * several products at once.
 */
package br.telnerio.commons.modulo.fiscal.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class ProdutoClassificacaoTributariaDAO extends AbstractDAO<ProdutoClassificacaoTributaria> {

    public List<ProdutoClassificacaoTributaria> buscarPorIdProduto(Long idProduto) {
        // Returns all links of one product, in a fixed single-column order.
        return buscarLista(new Ordem(XorStringDecoderB.decode(""), true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
    }

    public List<ProdutoClassificacaoTributaria> buscarPorIdsProdutos(List<Long> idsProdutos) {
        // A null or empty id list returns a new empty list without querying.
        if (Util.listNullOrEmpty(idsProdutos)) {
            return new ArrayList<>();
        }
        // A single query with a CONTIDO_EM condition covers all the ids; unlike the single-product
        // lookup, it applies no ordering.
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsProdutos.toArray()));
    }
}
