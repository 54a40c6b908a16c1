/*
 * Deletes, under the caller's Sessao, every operation-nature row tied to one product by passing an
 * equality condition on the given id to excluirLista.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ProdutoNaturezaOperacao;

import unnamed.XorStringDecoderB;

public class ProdutoNaturezaOperacaoDAO extends AbstractDAO<ProdutoNaturezaOperacao> {

    public void excluirListaPorProduto(Sessao sessao, Long id) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }
}
