/*
 * Keeps records of amounts taken off a representative's commission on a financial entry, each tied
 * to a financial event and possibly to a return invoice. incluirValorParaAbaterDaComissao creates
 * one record per call. Deletion by return invoice or by event loads the records and passes them to
 * processaExclusaoRegistros. That method adds each amount back to the matching commission fields
 * of the financial data and saves it. Unless told to skip commissions, it then deletes and
 * recalculates that entry's commissions from its postings sorted by id, and can cascade to other
 * records of the same event and return invoice.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DevolucaoComissaoFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.DevolucaoComissaoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DevolucaoComissaoFinanceiroCommonRN extends AbstractRegraNegocio<DevolucaoComissaoFinanceiro, DevolucaoComissaoFinanceiroCommonDAO> {

    /**
     * Builds its own DAO; the other constructor uses the DAO it is given.
     */
    public DevolucaoComissaoFinanceiroCommonRN() {
        super(new DevolucaoComissaoFinanceiroCommonDAO());
    }

    public DevolucaoComissaoFinanceiroCommonRN(DevolucaoComissaoFinanceiroCommonDAO dao) {
        super(dao);
    }

    /**
     * Returns the instance held by PoolRegraNegocio instead of creating a new one.
     */
    public static DevolucaoComissaoFinanceiroCommonRN getInstance() {
        DevolucaoComissaoFinanceiroCommonRN rn = PoolRegraNegocio.getInstance()
                .getRegraNegocio(DevolucaoComissaoFinanceiroCommonRN.class);
        return rn;
    }

    /**
     * Delegates to the DAO query, filtering by representative, title and return invoice.
     */
    public BigDecimal buscarValorComissaoSubstituidoPorDocumento(Long idRepresentante, Long idTitulo,
            Long idNotaFiscalDevolucao) {
        return getDao().buscarValorComissaoSubstituidoPorDocumento(idRepresentante, idTitulo, idNotaFiscalDevolucao);
    }

    public List<DevolucaoComissaoFinanceiro> buscarPorIdEventoFinanceiro(Long idEventoFinanceiro) {
        return getDao().buscarPorIdEventoFinanceiro(idEventoFinanceiro);
    }

    /**
     * Builds a record from the arguments and persists it through the inherited incluir; no return
     * invoice id is set here.
     */
    public void incluirValorParaAbaterDaComissao(final Sessao sessao, Long idRepresentante, Long idFinanceiro,
            Long idEventoFinanceiro, BigDecimal valor) throws UnicoMensagemUsuarioException {
        DevolucaoComissaoFinanceiro devolucaoComissaoFinanceiro = new DevolucaoComissaoFinanceiro();
        devolucaoComissaoFinanceiro.setIdEventoFinanceiro(idEventoFinanceiro);
        devolucaoComissaoFinanceiro.setIdfinanceiro(idFinanceiro);
        devolucaoComissaoFinanceiro.setIdRepresentante(idRepresentante);
        devolucaoComissaoFinanceiro.setValor(valor);
        incluir(devolucaoComissaoFinanceiro, sessao);
    }

    /**
     * Loads every record linked to the given return invoice and deletes them with the same flags.
     */
    public void excluirPorIdNotaFiscalDevolucao(final Sessao sessao, Long idNotaFiscalDevolucao,
            boolean ignorarComissao, boolean excluirEvento, Long idVendedorIgnorar)
            throws UnicoMensagemUsuarioException {
        List<DevolucaoComissaoFinanceiro> devolucoesComissao = getDao().buscarPorIdNotaFiscalDevolucao(idNotaFiscalDevolucao);
        processaExclusaoRegistros(sessao, devolucoesComissao, ignorarComissao, excluirEvento, idVendedorIgnorar);
    }

    /**
     * For each record, restores the commission amount on its financial data, optionally rebuilds
     * the commissions, optionally cascades to the event and invoice, then deletes the record
     * itself.
     */
    public void processaExclusaoRegistros(final Sessao sessao, List<DevolucaoComissaoFinanceiro> devolucoesComissao,
            boolean ignorarComissao, boolean excluirEvento, Long idVendedorIgnorar) throws UnicoMensagemUsuarioException {
        // One cache per call, shared by the recalculation and reversal calls made while handling
        // this list; nested deletions create their own.
        CacheLocal cache = new CacheLocal();
        // A null list does nothing; an empty one deletes nothing.
        if (devolucoesComissao != null) {
            for (DevolucaoComissaoFinanceiro devolucaoComissao : devolucoesComissao) {
                // If no financial data is found, only the record itself is deleted, at the end of
                // the loop.
                FinanceiroDado financeiroDado = FinanceiroDadoCommonRN.getInstance().buscarPorId(devolucaoComissao.getIdfinanceiro());
                if (financeiroDado != null) {
                    financeiroDado.setVerificaFinanceiroCliente(false);
                    // A record with a null or zero representative, or one equal to the first
                    // representative, goes back to the first set of fields. For example, a saldo
                    // of 50 with a record value of 10 becomes 60, and the original commission
                    // rises by 10 too.
                    if (Util.longNullOuZero(devolucaoComissao.getIdRepresentante())
                            || devolucaoComissao.getIdRepresentante().equals(financeiroDado.getIdRepresentante())) {
                        financeiroDado
                                .setValorOriginalComissao(financeiroDado.getValorOriginalComissao().add(
                                        devolucaoComissao.getValor()));
                        financeiroDado.setSaldoComissao(financeiroDado.getSaldoComissao().add(devolucaoComissao.getValor()));

                    } else if (devolucaoComissao.getIdRepresentante().equals(financeiroDado.getIdRepresentante2())) {
                        financeiroDado.setValorOriginalComissao2(financeiroDado.getValorOriginalComissao2().add(
                                devolucaoComissao.getValor()));
                        financeiroDado.setSaldoComissao2(financeiroDado.getSaldoComissao2().add(devolucaoComissao.getValor()));
                    }
                    // Saved before the commissions are deleted and recalculated, so the
                    // recalculation works on the restored amounts.
                    FinanceiroDadoCommonRN.getInstance().alterar(financeiroDado, sessao);
                    if (!ignorarComissao) {
                        List<FinanceiroLancamento> lancamentos = FinanceiroLancamentoCommonRN.getInstance()
                                .buscarLancamentosPorIdFinanceiroComComissaoGerada(financeiroDado.getId());
                        if (!Util.listNullOrEmpty(lancamentos)) {
                            // ordena os lancamentos pelo id antes do recalculo
                            Collections.sort(lancamentos, new Comparator<FinanceiroLancamento>() {

                                // Sorts ascending by id; each posting must have a non-null id.
                                @Override
                                public int compare(FinanceiroLancamento o1, FinanceiroLancamento o2) {
                                    return o1.getId().compareTo(o2.getId());
                                }
                            });
                            // exclui todas as comissoes anteriores
                            ComissaoVendedorCommonRN.getInstance().excluirComissoesPorIdFinanceiro(
                                    sessao, financeiroDado.getId(), idVendedorIgnorar);
                            // recalcula as comissoes removidas
                            ComissaoVendedorCommonRN.getInstance().recalculaComissoesBaixas(sessao,
                                    lancamentos, idVendedorIgnorar, cache);
                        }
                        // exclui os registros do evento financeiro, caso existam
                        if (excluirEvento
                                && !Util.listNullOrEmpty(buscarPorIdEventoFinanceiro(financeiroDado.getEvento()))) {
                            // Deletes the records of the same event with the cascade flag on and
                            // no vendor to ignore.
                            excluirPorIdEventoFinanceiro(sessao, financeiroDado.getEvento(), ignorarComissao, true);
                            // Runs only when the current record carries a nonzero return invoice
                            // id.
                            if (!Util.longNullOuZero(devolucaoComissao.getIdNotaFiscalDevolucao())) {
                                excluirPorIdNotaFiscalDevolucao(sessao,
                                        devolucaoComissao.getIdNotaFiscalDevolucao(), ignorarComissao, true, idVendedorIgnorar);
                                // Reloads the return invoice and asks the commission rules to
                                // generate its return reversal again, using this call's cache.
                                NotaFiscal notaFiscalDevolucao = NotaFiscalCommonRN.getInstance().buscarPorId(devolucaoComissao.getIdNotaFiscalDevolucao());
                                ComissaoVendedorCommonRN.getInstance().verificaGeraEstornoDevolucaoComissao(sessao, notaFiscalDevolucao, true, null, cache, false);
                            }
                        }
                    }
                }
                // Deleted whether or not its financial data was found.
                excluir(devolucaoComissao, sessao);
            }
        }
    }

    /**
     * Same deletion flow keyed by event; passes null as the vendor to ignore.
     */
    public void excluirPorIdEventoFinanceiro(final Sessao sessao, final Long idEventoFinanceiro, boolean ignorarComissao,
            boolean excluirEvento) throws UnicoMensagemUsuarioException {
        List<DevolucaoComissaoFinanceiro> devolucoesComissao = getDao().buscarPorIdEventoFinanceiro(idEventoFinanceiro);
        processaExclusaoRegistros(sessao, devolucoesComissao, ignorarComissao, excluirEvento, null);
    }
}
