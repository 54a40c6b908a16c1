/*
 * Business rules for PDV payments: filling in a missing card administrator or checking account,
 * querying payments by group or NSU, and summing earlier write-offs of a return credit. getDao is
 * narrowed to PagamentoDAO so the PDV-specific queries are reachable. Updates go through the
 * inherited alterar with the caller's session. Only atualizarPagamentoSemAdm manages a
 * transaction, and only when none is already open.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.regranegocio.PagamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.PagamentoDAO;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

public class PagamentoRN extends PagamentoCommonRN {

    public PagamentoRN() {
        super(new PagamentoDAO());
    }

    /**
     * Grava os pagamentos cuja administradora de cartão foi informada na pendência.
     */
    public void atualizarPagamentoSemAdm(List<Pagamento> pagamentos, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Records whether the caller already owns a transaction, so this method commits only a
        // transaction it opened itself. An outer transaction stays under the caller's control.
        boolean transacaoJaIniciada = ConnectionSql.isTransacaoIniciada();
        if (!transacaoJaIniciada) {
            ConnectionSql.inicioTransacao();
        }
        for (Pagamento pagamento : pagamentos) {
            // a pendência informa a administradora pelo nome da rede
            pagamento.setAdmCartao(AdministradoraCartaoRN.getInstance().getAdministradoraCartao(pagamento.getRede(), pagamento.getNomeRede(),
                    pagamento.getCodigoBandeira(), pagamento.getNomeBandeira()));
            // A payment whose administrator cannot be resolved is not saved, and the loop moves on
            // to the rest.
            if (pagamento.getAdmCartao() != null) {
                alterar(pagamento, sessao);
            }
        }
        if (!transacaoJaIniciada) {
            // Commits only the transaction opened at the start of this method.
            ConnectionSql.commit();
        }
    }

    /**
     * Associa a conta corrente aos pagamentos da operação que estão sem conta.
     */
    public void atualizarPagamentosSemContaCorrente(Sessao sessao, Long idContaCorrente, Long idOperacao) throws UnicoMensagemUsuarioException {
        for (Pagamento pagamento : getDao().buscarListaPorOperacao(idOperacao)) {
            // A null or zero account both count as having no account. Payments already linked keep
            // their account.
            if (Util.longNullOuZero(pagamento.getIdContaCorrente())) {
                pagamento.setIdContaCorrente(idContaCorrente);
                alterar(pagamento, sessao);
            }
        }
    }

    public List<Pagamento> buscarPorGrupo(Long idOperacao, Integer grupoFinalizador) {
        return getDao().buscarPorGrupo(idOperacao, grupoFinalizador);
    }

    public String buscarSmartPosTransactionIdPorNsu(String nsu) {
        // A null or empty NSU returns null without querying.
        if (Util.stringNullOrEmpty(nsu)) {
            return null;
        }
        return getDao().buscarSmartPosTransactionIdPorNsu(nsu);
    }

    public List<Pagamento> getPagamentosRedeEmBranco(List<Pagamento> pagamentos) {
        // A payment counts as blank only when both the network code and the network name are
        // empty. A new list is returned and the input list is left as it was.
        return pagamentos.stream().filter(p -> Util.stringNullOrEmpty(p.getRede()) && Util.stringNullOrEmpty(p.getNomeRede())).collect(Collectors.toList());
    }

    /**
     * Total já baixado da devolução com o finalizador em outras operações (não canceladas) da filial.
     */
    public BigDecimal getTotalBaixaDevolucao(String filial, Long codigoDevolucao, int codigoFinalizador, Long idOperacaoDesconsiderar) {
        BigDecimal total = BigDecimal.ZERO;
        // The return code is passed to the DAO as text, and the operation to leave out is handed
        // along unchanged.
        for (Pagamento pagamento : getDao().buscarBaixasDocumento(String.valueOf(codigoDevolucao), codigoFinalizador, idOperacaoDesconsiderar)) {
            // Each payment's operation is loaded one at a time. A payment without an operation id
            // gets null and is skipped below.
            Operacao operacao = pagamento.getIdOperacao() == null ? null : OperacaoRN.getInstance().buscarPorId(pagamento.getIdOperacao());
            // Skips payments whose operation is missing or cancelled, and, when a branch is given,
            // payments of another branch. A null filial accepts every branch. Example: payments of
            // 30 and 20, where the 20 belongs to a cancelled operation, total 30.
            if (operacao == null || operacao.isCancelado() || (filial != null && !filial.equals(operacao.getFilial()))) {
                continue;
            }
            // A null value adds nothing to the total.
            if (pagamento.getValorTotal() != null) {
                total = total.add(pagamento.getValorTotal());
            }
        }
        return total;
    }

    @Override
    public PagamentoDAO getDao() {
        return (PagamentoDAO) super.getDao();
    }

    public static PagamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PagamentoRN.class);
    }
}
