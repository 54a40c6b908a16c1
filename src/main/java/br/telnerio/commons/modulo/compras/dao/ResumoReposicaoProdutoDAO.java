/*
 * Builds a filtered, ordered query over product replenishment summaries. Each argument that is
 * given adds one equality or CONTIDO_EM condition, and the inherited buscarLista runs the query.
 */
package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.ResumoReposicaoProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.vendas.ResumoReposicaoProduto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ResumoReposicaoProdutoDAO extends ResumoReposicaoProdutoCommonDAO {

    /** Resumos de reposicao do produto (e variacao, quando informada) em cada uma das filiais informadas. */
    public List<ResumoReposicaoProduto> buscaDados(Long[] idsFiliais, Long idProduto, Integer variacao) {
        List<Condicao> condicoes = new ArrayList<>();
        // An empty or null branch array adds no condition at all, so branches are not restricted,
        // rather than matching none.
        if (idsFiliais != null && idsFiliais.length > 0) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) idsFiliais));
        }
        if (idProduto != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        }
        // Only null skips the variation filter. A variacao of 0 still filters on equality with 0.
        if (variacao != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, variacao));
        }
        // Conditions are passed in the order they were added. With every argument null, the array
        // handed over is empty.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0]));
    }
}
