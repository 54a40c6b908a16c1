/*
 * Syncs a note's fiscal-entry observations and their complements with the list the user edited.
 * Stored observations whose id is missing from the list are deleted with their complements. Listed
 * ones with an id are updated, those without are inserted, and each one's complements are
 * rewritten when it carries a list. When cost management is active, product costs are then
 * recalculated; a transaction is opened only if none is active, and only one opened here is
 * committed.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.ObsLancamentoFiscalComplementar;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsLancamentoFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalObsLancamentoFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotaFiscalObsLancamentoFiscalRN extends NotaFiscalObsLancamentoFiscalCommonRN {

    public static NotaFiscalObsLancamentoFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalObsLancamentoFiscalRN.class);
    }

    /**
     * Grava as observações do lançamento fiscal (registros C195) da nota como editadas pelo usuário, com os seus
     * complementos (registros C197): as que saíram da lista são excluídas, as novas incluídas e as demais alteradas,
     * e os complementos de cada uma são regravados.
     */
    public void atualizarObservacoesPorNotaFiscal(Sessao sessao, Long idNotaFiscal, List<NotaFiscalObsLancamentoFiscal> observacoes)
            throws UnicoMensagemUsuarioException {
        boolean iniciarTransacao = !ConnectionSql.isTransacaoIniciada();
        if (iniciarTransacao) {
            ConnectionSql.inicioTransacao();
        }
        // Example: stored ids 10, 11 and 12, with a list holding id 10 and one new entry. 11 and
        // 12 are deleted, 10 is updated and the new one is inserted.
        Set<Long> idsMantidos = new HashSet<>();
        if (observacoes != null) {
            for (NotaFiscalObsLancamentoFiscal observacao : observacoes) {
                if (observacao.getId() != null) {
                    idsMantidos.add(observacao.getId());
                }
            }
        }
        List<NotaFiscalObsLancamentoFiscal> gravadas = buscarPorIdNotaFiscal(idNotaFiscal);
        if (gravadas != null) {
            for (NotaFiscalObsLancamentoFiscal gravada : gravadas) {
                if (!idsMantidos.contains(gravada.getId())) {
                    // Complements are removed before the observation they reference by id.
                    ObsLancamentoFiscalComplementarRN.getInstance().excluirPorIdObsLancamentoFiscal(sessao, gravada.getId());
                    excluir(gravada, sessao);
                }
            }
        }
        // A null list therefore deletes every stored observation and returns before the cost
        // update.
        if (observacoes == null) {
            if (iniciarTransacao) {
                ConnectionSql.commit();
            }
            return;
        }
        for (NotaFiscalObsLancamentoFiscal observacao : observacoes) {
            observacao.setIdNotaFiscal(idNotaFiscal);
            if (observacao.getId() == null) {
                // The id returned by incluir is stored back because the complements below need it.
                observacao.setId(incluir(observacao, sessao));
            } else {
                alterar(observacao, sessao);
            }
            // A null complement list keeps the stored complements, and an empty one deletes them
            // all. Any other list replaces them, with cleared ids.
            if (observacao.getComplementos() != null) {
                ObsLancamentoFiscalComplementarRN.getInstance().excluirPorIdObsLancamentoFiscal(sessao, observacao.getId());
                for (ObsLancamentoFiscalComplementar complemento : observacao.getComplementos()) {
                    complemento.setId(null);
                    complemento.setIdNotaFiscalObsLancFiscal(observacao.getId());
                    ObsLancamentoFiscalComplementarRN.getInstance().incluir(complemento, sessao);
                }
            }
        }
        // com a gestao de custo, os lancamentos do SPED rateados nos itens entram no custo de aquisicao dos produtos da nota
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            CustoProdutoRN.getInstance().atualizarCustoLancamentosSped(sessao, idNotaFiscal);
        }
        if (iniciarTransacao) {
            ConnectionSql.commit();
        }
    }
}
