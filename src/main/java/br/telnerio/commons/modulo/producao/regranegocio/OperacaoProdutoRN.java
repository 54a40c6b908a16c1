/*
 * Replaces the set of production operations linked to a product, using native SQL commands. One
 * command first clears every existing link for the product, then one command per distinct
 * operation id adds a link. It has no DAO of its own and is reached through PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.producao.OperacaoOrdemProducao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.XorStringDecoderB;

public class OperacaoProdutoRN extends AbstractRegraNegocioSimplificada {

    public static OperacaoProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OperacaoProdutoRN.class);
    }

    /**
     * Troca as operacoes de producao vinculadas ao produto pelas da lista (operacoes de ordem de producao), sem
     * repeticao e na ordem da lista.
     */
    public void incluirOperacoes(Sessao sessao, Long idProduto, List<?> operacoes) throws UnicoMensagemUsuarioException {
        // A null product is rejected before any SQL runs, so no existing link is cleared.
        if (idProduto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // The clear runs even when operacoes is null, so passing null leaves the product with no
        // operations at all.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idProduto);
        if (operacoes == null) {
            return;
        }
        // LinkedHashSet drops repeated ids but keeps the order in which they first appear.
        // Non-operation entries and operations with no id are skipped. Example: [op id 5, op id
        // null, op id 5, a String, op id 7] gives the ids 5 and then 7.
        Set<Long> idsOperacoes = new LinkedHashSet<>();
        for (Object operacao : operacoes) {
            if (operacao instanceof OperacaoOrdemProducao && ((OperacaoOrdemProducao) operacao).getId() != null) {
                idsOperacoes.add(((OperacaoOrdemProducao) operacao).getId());
            }
        }
        for (Long idOperacao : idsOperacoes) {
            // Each command gets the product id first and the operation id second, once per
            // distinct id.
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idProduto, idOperacao);
        }
    }
}
