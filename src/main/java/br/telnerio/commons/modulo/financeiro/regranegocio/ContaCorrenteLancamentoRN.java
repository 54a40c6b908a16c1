/*
 * Keeps current-account entries and the records tied to them in step when an entry is written, and
 * matches bank statement lines against stored entries for bank reconciliation. gravar chooses
 * insert, update or delete by mode code, and the incluir, alterar and excluir overrides add
 * cost-centre splits, receipt-reconciliation checks, reconciliation identifiers and the linked
 * transfer counterpart around the base persistence. Statement lines come from the online bank
 * integration or from OFX transactions and become ConciliacaoBancariaMovimento objects;
 * verificaSeJaFoiConciliado attaches matching entries and a status to each, and
 * conciliarLancamentosPorProcessamento later persists the user's decisions. A list of already
 * claimed entry ids is shared across every line of one run so that no entry is matched to two
 * lines. The remaining methods cover checks before reversing entries, user message lines, receipt
 * printing and thin DAO queries.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.bancoonline.IntegracaoBancoOnline;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.ContaCorrenteLancamentoWidget;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.IdentificadorConciliacao;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ConciliacaoBancariaMovimento;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ConciliacaoBancariaStatus;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteLancamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetorno;
import br.telnerio.commons.modulo.financeiro.bancoonline.BancoOnlineRetornoTransacao;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRateioRN;
import br.telnerio.commons.modulo.financeiro.dao.ContaCorrenteLancamentoDAO;

import com.google.common.collect.Lists;
import com.lowagie.text.Font;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.ofx4j.domain.data.common.Transaction;
import net.sf.ofx4j.domain.data.common.TransactionType;

import unnamed.XorStringDecoderB;

/**
 * Rule object backed by a ContaCorrenteLancamentoDAO. Callers obtain the pooled instance through
 * getInstance, and several methods here also go through that pooled instance rather than through
 * this.
 */
public class ContaCorrenteLancamentoRN extends ContaCorrenteLancamentoCommonRN {
    public ContaCorrenteLancamentoRN() {
        // The DAO passed to the superclass here is what getDao later casts back, so it must stay a
        // ContaCorrenteLancamentoDAO.
        super(new ContaCorrenteLancamentoDAO());
    }

    /**
     * Modes 0 and 7 insert, mode 1 updates and mode 2 deletes. Insert returns the new id, while
     * update and delete return the id already on the entry. Reconciliation identifiers are written
     * alongside, from the entry's identificadoresConciliacao list.
     */
    @Override
    public Long gravar(int modo, ContaCorrenteLancamento contaCorrenteLancamento, Sessao sessao) throws UnicoMensagemUsuarioException {
        switch (modo) {
            case 0:
            case 7:
                Long id = incluir(contaCorrenteLancamento, sessao);
                // The id is set on the entry before the identifiers and the advance are written,
                // because both steps use the entry as saved and need its key.
                contaCorrenteLancamento.setId(id);
                IdentificadorConciliacaoRN.getInstance().incluirIndentificadores(sessao, id, contaCorrenteLancamento.getIdentificadoresConciliacao());
                incluirAdiantamento(contaCorrenteLancamento, sessao);
                return id;
            case 1:
                Long idlanc = contaCorrenteLancamento.getId();
                // On update the identifiers are deleted first and written again after alterar, so
                // the stored set ends up equal to the entry's current list rather than growing
                // with each save.
                IdentificadorConciliacaoRN.getInstance().excluirPorIdContaCorrenteLancamento(sessao, idlanc);
                // The advance documents are updated before the entry itself; both steps read the
                // same in-memory entry.
                alterarAdiantamento(contaCorrenteLancamento, sessao);
                alterar(contaCorrenteLancamento, sessao);
                IdentificadorConciliacaoRN.getInstance().incluirIndentificadores(sessao, idlanc, contaCorrenteLancamento.getIdentificadoresConciliacao());
                return idlanc;
            case 2:
                Long longId = contaCorrenteLancamento.getId();
                // excluir also removes the identifiers by entry id, so calling excluir directly,
                // without gravar, still clears them.
                IdentificadorConciliacaoRN.getInstance().excluirPorIdContaCorrenteLancamento(sessao, longId);
                excluir(contaCorrenteLancamento, sessao);
                return longId;
        }
        // Any mode other than 0, 1, 2 or 7 writes nothing and returns null.
        return null;
    }

    /**
     * Generates an advance only when the ADIANTAMENTO feature is active and the entry names an
     * entity. The work is delegated to the pooled instance.
     */
    public void incluirAdiantamento(ContaCorrenteLancamento contaCorrenteLancamento, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)){
            if (contaCorrenteLancamento.getIdEntidade() != null) {
                ContaCorrenteLancamentoRN.getInstance().gerarAdiantamentoApartirContaCorrente(sessao,contaCorrenteLancamento);
            }
        }
    }

    /**
     * When an entry tied to a financial event is changed, this copies the entry's
     * chart-of-accounts id onto every FinanceiroDado document of that event, so the documents
     * follow the new account. A null or zero event skips the whole step.
     */
    private void alterarAdiantamento(ContaCorrenteLancamento contaCorrenteLancamento, Sessao sessao) throws UnicoMensagemUsuarioException {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)) {
            if (!Util.longNullOuZero(contaCorrenteLancamento.getEvento())) {
                List<FinanceiroDado> listaFinanceiroDado = FinanceiroDadoRN.getInstance().buscarDocumentosPorEvento(contaCorrenteLancamento.getEvento());
                for (FinanceiroDado financeiroDado : listaFinanceiroDado) {
                    financeiroDado.setIdCodigoContabil(contaCorrenteLancamento.getIdplanocontas());
                    FinanceiroDadoRN.getInstance().alterar(financeiroDado, sessao);
                }
            }
        }
    }

    /**
     * Inserts through the base class, then stores the cost-centre splits under the new id. Only
     * after that does it run the receipt-reconciliation check. The codes 0, 1 and 2 given to that
     * check stand for insert, update and delete, as alterar and excluir show.
     */
    @Override
    public Long incluir(ContaCorrenteLancamento contaCorrenteLancamento, Sessao sessao) throws UnicoMensagemUsuarioException {
        Long longId = super.incluir(contaCorrenteLancamento, sessao);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
            CentroCustoRateioRN.getInstance().gravarRateios(sessao, contaCorrenteLancamento.getRateiosCentroCusto(), OrigemRateioCentroCusto.LANCAMENTO, longId);
        }
        ConciliacaoRecebimentoRN.getInstance().verificaAtualizaConciliacaoAoGravarLancamento(sessao, contaCorrenteLancamento, 0);
        return longId;
    }

    /**
     * After the base update and the splits, any linked transfer counterpart is brought in line
     * with this entry. The counterpart is updated with super.alterar rather than this override, so
     * the update does not follow the counterpart's own link. conciliarLancamentosPorProcessamento
     * makes both sides of a transfer point to each other.
     */
    @Override
    public void alterar(ContaCorrenteLancamento contaCorrenteLancamento, Sessao sessao) throws UnicoMensagemUsuarioException {
        super.alterar(contaCorrenteLancamento, sessao);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
            CentroCustoRateioRN.getInstance().gravarRateios(sessao, contaCorrenteLancamento.getRateiosCentroCusto(), OrigemRateioCentroCusto.LANCAMENTO, contaCorrenteLancamento.getId());
        }
        if (!Util.longNullOuZero(contaCorrenteLancamento.getIdLancamentoTransferencia())) {
            ContaCorrenteLancamento cTarnsferencia = buscarPorId(contaCorrenteLancamento.getIdLancamentoTransferencia());
            if (cTarnsferencia != null) {
                cTarnsferencia.setDatahora(contaCorrenteLancamento.getDatahora());
                cTarnsferencia.setHistorico(contaCorrenteLancamento.getHistorico());
                // The counterpart always stores the absolute amount, so a value of -150.00 here is
                // written there as 150.00.
                cTarnsferencia.setValor(contaCorrenteLancamento.getValor().abs());
                cTarnsferencia.setRateiosCentroCusto(contaCorrenteLancamento.getRateiosCentroCusto());
                super.alterar(cTarnsferencia, sessao);
                // The counterpart gets its own audit record, written through the pooled instance.
                getInstance().gravaAuditoriaContaCorrenteLancamento(sessao, cTarnsferencia);
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                    // For the counterpart the old splits are removed before the copied ones are
                    // written, so splits that no longer exist on this entry do not remain there.
                    CentroCustoRateioRN.getInstance().excluirRateios(sessao, OrigemRateioCentroCusto.LANCAMENTO, cTarnsferencia.getId());
                    CentroCustoRateioRN.getInstance().gravarRateios(sessao, cTarnsferencia.getRateiosCentroCusto(), OrigemRateioCentroCusto.LANCAMENTO, cTarnsferencia.getId());
                }
            }
        }
        // The receipt-reconciliation check runs last, after the entry and its counterpart are both
        // saved.
        ConciliacaoRecebimentoRN.getInstance().verificaAtualizaConciliacaoAoGravarLancamento(sessao, contaCorrenteLancamento, 1);
    }

    /**
     * The receipt-reconciliation check runs first, while the entry still exists. Splits and
     * identifiers go next, then the row itself. Deleting the counterpart calls this method
     * recursively; the recursion ends because the counterpart's lookup of its own link is expected
     * to find nothing, since that row is already deleted.
     */
    @Override
    public void excluir(ContaCorrenteLancamento contaCorrenteLancamento, Sessao sessao) throws UnicoMensagemUsuarioException {
        ConciliacaoRecebimentoRN.getInstance().verificaAtualizaConciliacaoAoGravarLancamento(sessao, contaCorrenteLancamento, 2);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
            CentroCustoRateioRN.getInstance().excluirRateios(sessao, OrigemRateioCentroCusto.LANCAMENTO, contaCorrenteLancamento.getId());
        }
        IdentificadorConciliacaoRN.getInstance().excluirPorIdContaCorrenteLancamento(sessao, contaCorrenteLancamento.getId());
        super.excluir(contaCorrenteLancamento, sessao);
        if (!Util.longNullOuZero(contaCorrenteLancamento.getIdLancamentoTransferencia())) {
            ContaCorrenteLancamento cTarnsferencia = buscarPorId(contaCorrenteLancamento.getIdLancamentoTransferencia());
            if (cTarnsferencia != null) {
                excluir(cTarnsferencia, sessao);
            }
        }
    }

    /**
     * Single-day form; the same day serves as both the start and the end of the range.
     */
    public List<ContaCorrenteLancamento> buscarPorDataValorDocumento(Long idContaCorrente, TipoMovimentoContabil tipoMovimento, LocalDate data, BigDecimal valor, String documento) {
        return buscarPorDataValorDocumento(idContaCorrente, tipoMovimento, data, data, valor, documento);
    }

    /**
     * Straight pass-through to the DAO. verificaSeJaFoiConciliado passes a null documento, so it
     * must be accepted as "any document".
     */
    public List<ContaCorrenteLancamento> buscarPorDataValorDocumento(Long idContaCorrente, TipoMovimentoContabil tipoMovimento, LocalDate dti, LocalDate dtv, BigDecimal valor, String documento) {
        return getDao().buscaLancamentoPorDataValorDocumento(idContaCorrente, tipoMovimento, dti, dtv, valor, documento);
    }

    /**
     * Fetches the statement for the period through the online bank integration and turns each
     * transaction into a movement with its matching result filled in. A null return or an empty
     * transaction list yields an empty list. One idsLancamentos list is shared by every line, so
     * an entry claimed by one line is not offered to a later one.
     */
    public List<ConciliacaoBancariaMovimento> buscarExtratoParaConciliacaoOnLine(Sessao sessao, ContaCorrente contaCorrente, LocalDate dti, LocalDate dtv) throws UnicoMensagemUsuarioException {
        List<ConciliacaoBancariaMovimento> movimentos = new ArrayList<>();
        BancoOnlineRetorno bancoOnlineRetorno = new IntegracaoBancoOnline(sessao, contaCorrente).buscarExtratoContaCorrente(dti, dtv);
        if (bancoOnlineRetorno != null && !Util.listNullOrEmpty(bancoOnlineRetorno.getTransacoes())) {
            List<Long> idsLancamentos = new ArrayList<>();
            for (BancoOnlineRetornoTransacao conciliacao : bancoOnlineRetorno.getTransacoes()) {
                Date data = DataHoraFactory.localDate2Date(conciliacao.getData());
                ConciliacaoBancariaMovimento movimento = new ConciliacaoBancariaMovimento();
                movimento.setTipoMovimento(conciliacao.getTipoMovimento());
                // The new-style identifier is built from the full description, the date, the value
                // and the movement type. The id argument is empty because the date is normally
                // present.
                movimento.setIdentificador(getIdentificador(conciliacao.getDescricaoCompleta(), data, conciliacao.getValor(), "", conciliacao.getTipoMovimento()));
                // The bank's own transaction identifier is kept as the fallback key that
                // verificaSeJaFoiConciliado tries when the new identifier has no stored match.
                movimento.setIdentificadorAntigo(conciliacao.getIdentificador());
                movimento.setData(data);
                movimento.setDataWeb(conciliacao.getData());
                movimento.setValor(conciliacao.getValor());
                // Credits fill the incoming column and any other type fills the outgoing column;
                // valor itself is kept as received.
                if (TipoMovimentoContabil.CREDITO.equals(conciliacao.getTipoMovimento())) {
                    movimento.setValorEntrada(conciliacao.getValor());
                    movimento.setValorSaida(BigDecimal.ZERO);
                } else {
                    movimento.setValorEntrada(BigDecimal.ZERO);
                    movimento.setValorSaida(conciliacao.getValor());
                }
                movimento.setSaldo(conciliacao.getSaldo());
                movimento.setDescricao(conciliacao.getDescricaoCompleta());
                verificaSeJaFoiConciliado(contaCorrente, idsLancamentos, movimento);
                movimentos.add(movimento);
            }
        }
        return movimentos;
    }

    /**
     * OFX counterpart of buscarExtratoParaConciliacaoOnLine. The caller supplies both the output
     * list and the list of claimed entry ids, so several files can be processed into one result
     * without one entry being claimed twice.
     */
    public void processarDocumentosConciliacao(List<Transaction> transactions, List<ConciliacaoBancariaMovimento> movimentos, ContaCorrente contaCorrente, List<Long> idsLancamentos) throws UnicoMensagemUsuarioException {
        for (Transaction conciliacao : transactions) {
            ConciliacaoBancariaMovimento movimento = new ConciliacaoBancariaMovimento();
            // DEBIT and CREDIT map directly. Any other transaction type is decided by the sign of
            // the amount: -35.10 becomes DEBITO, 35.10 becomes CREDITO, and zero also becomes
            // DEBITO. A null amount leaves the type unset.
            if (TransactionType.DEBIT.equals(conciliacao.getTransactionType())) {
                movimento.setTipoMovimento(TipoMovimentoContabil.DEBITO);
            } else if (TransactionType.CREDIT.equals(conciliacao.getTransactionType())) {
                movimento.setTipoMovimento(TipoMovimentoContabil.CREDITO);
            } else {
                if (conciliacao.getBigDecimalAmount() != null) {
                    movimento.setTipoMovimento((conciliacao.getBigDecimalAmount().compareTo(BigDecimal.ZERO) > 0) ? TipoMovimentoContabil.CREDITO : TipoMovimentoContabil.DEBITO);
                }
            }
            // Both identifier builders dereference the movement type and the amount, so every
            // transaction reaching this line needs a type and an amount.
            movimento.setIdentificador(getIdentificador(conciliacao.getMemo(), conciliacao.getDatePosted(), conciliacao.getBigDecimalAmount(), conciliacao.getId(), movimento.getTipoMovimento()));
            movimento.setIdentificadorAntigo(getIdentificadorAntigo(conciliacao, movimento.getTipoMovimento()));
            // The posted timestamp is reduced to its UTC calendar day before being stored, so the
            // day does not shift with the server's time zone. dataWeb is then derived from that
            // stored value.
            movimento.setData(DataHoraFactory.localDate2Date(date2LocalDateUTC(conciliacao.getDatePosted())));
            movimento.setDataWeb(DataHoraFactory.date2LocalDate(movimento.getData()));
            if (conciliacao.getBigDecimalAmount() != null) {
                // The stored value is always non-negative; the direction is carried only by the
                // movement type.
                movimento.setValor(conciliacao.getBigDecimalAmount().abs());
            }
            movimento.setDescricao(conciliacao.getMemo());
            verificaSeJaFoiConciliado(contaCorrente, idsLancamentos, movimento);
            movimentos.add(movimento);
        }
    }

    /**
     * Builds the identifier as: the date's millis (or the transaction id when the date is null),
     * then the SHA-256 text of the description (empty when there is none), then the type id, then
     * the absolute value. For example, millis M, hash H, type id T and value -12.50 give
     * M+H+T+"12.50", because BigDecimal.abs keeps the scale.
     */
    private String getIdentificador(String descricao, Date data, BigDecimal valor, String id, TipoMovimentoContabil tipoMovimento) throws UnicoMensagemUsuarioException {
        String hash = descricao != null ? Util.stringToSha256(descricao) : "";
        return ((data != null) ? "" + DataHoraFactory.localDate2Millis(DataHoraFactory.date2LocalDate(data)) : id) + hash + tipoMovimento.getId() + valor.abs();
    }

    /**
     * @deprecated identificador baseado no hashCode do memo da transação
     */
    @Deprecated
    private String getIdentificadorAntigo(Transaction transaction, TipoMovimentoContabil tipoMovimento) {
        // This builder uses String.hashCode of the memo instead of SHA-256. That lets
        // verificaSeJaFoiConciliado still find identifiers stored in this format when the SHA-256
        // form has no match.
        String hash = (transaction.getMemo() != null) ? String.valueOf(transaction.getMemo().hashCode()) : "";
        return ((transaction.getDatePosted() != null) ? "" + DataHoraFactory.localDate2Millis(DataHoraFactory.date2LocalDate(transaction.getDatePosted())) : transaction.getId()) + hash + tipoMovimento.getId() + transaction.getBigDecimalAmount().abs();
    }

    /**
     * Resolves one statement line in three stages. First it looks up stored identifiers, giving
     * CONCILIADO. If none are found it looks for an unclaimed entry with the same account, type,
     * day and value. If that also fails it builds an unsaved template entry marked NAO_LOCALIZADO.
     * The result and its status are written onto the movement.
     */
    private void verificaSeJaFoiConciliado(ContaCorrente contaCorrente, List<Long> idsLancamentos, ConciliacaoBancariaMovimento movimento) {
        List<ContaCorrenteLancamento> lancamentos = new ArrayList<>();
        List<IdentificadorConciliacao> identificadores = IdentificadorConciliacaoRN.getInstance().buscarListaPorIdentificador(contaCorrente.getId(), movimento.getIdentificador());
        // The old-format identifier is searched only when the new one found nothing and an old one
        // exists.
        if (Util.listNullOrEmpty(identificadores) && !Util.stringNullOrEmpty(movimento.getIdentificadorAntigo())) {
            identificadores = IdentificadorConciliacaoRN.getInstance().buscarListaPorIdentificador(contaCorrente.getId(), movimento.getIdentificadorAntigo());
        }
        if (!Util.listNullOrEmpty(identificadores)) {
            for (IdentificadorConciliacao identificador : identificadores) {
                if (!Util.longNullOuZero(identificador.getIdContaCorrenteLancamento())) {
                    // The id is claimed even if the entry can no longer be loaded, so the
                    // candidate search below will not offer it to this or a later line.
                    idsLancamentos.add(identificador.getIdContaCorrenteLancamento());
                    ContaCorrenteLancamento lancamento = ContaCorrenteLancamentoCommonRN.getInstance().buscarPorId(identificador.getIdContaCorrenteLancamento());
                    if (lancamento != null) {
                        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                            lancamento.setRateiosCentroCusto(CentroCustoRateioRN.getInstance().buscaRateios(OrigemRateioCentroCusto.LANCAMENTO, lancamento.getId()));
                        }
                        lancamentos.add(lancamento);
                    }
                }
            }
        }
        // Lines matched through stored identifiers keep this CONCILIADO status; only the candidate
        // search below can change it.
        ConciliacaoBancariaStatus status = ConciliacaoBancariaStatus.CONCILIADO;
        if (Util.listNullOrEmpty(lancamentos)) {
            LocalDate data = DataHoraFactory.date2LocalDate(movimento.getData());
            // The candidate search ignores the document number and matches on account, movement
            // type, date and exact value.
            List<ContaCorrenteLancamento> candidatos = ContaCorrenteLancamentoRN.getInstance().buscarPorDataValorDocumento(contaCorrente.getId(), movimento.getTipoMovimento(), data, movimento.getValor(), null);
            if (Util.listNullOrEmpty(candidatos) && data != null) {
                // nas segundas-feiras também busca os lançamentos do fim de semana
                if (data.getDayOfWeek().equals(DayOfWeek.MONDAY)) {
                    // On a Monday the search widens to run from Saturday through that Monday, so
                    // weekend entries can match a line posted on the next business day.
                    LocalDate dti = DataHoraFactory.of(data).minusDays(2L).toLocalDate();
                    candidatos = ContaCorrenteLancamentoRN.getInstance().buscarPorDataValorDocumento(contaCorrente.getId(), movimento.getTipoMovimento(), dti, data, movimento.getValor(), null);
                }
            }
            if (!Util.listNullOrEmpty(candidatos)) {
                for (ContaCorrenteLancamento lancamento : candidatos) {
                    // A candidate is skipped if this run has already claimed it, or if it already
                    // has any stored reconciliation identifier, since that ties it to another
                    // statement line.
                    if (idsLancamentos.contains(lancamento.getId()) || !Util.listNullOrEmpty(IdentificadorConciliacaoRN.getInstance().buscarListaPorIdContaCorrenteLancamento(lancamento.getId())))
                        continue;
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                        lancamento.setRateiosCentroCusto(CentroCustoRateioRN.getInstance().buscaRateios(OrigemRateioCentroCusto.LANCAMENTO, lancamento.getId()));
                    }
                    idsLancamentos.add(lancamento.getId());
                    // Only the first free candidate is used. If it has no reconciling user, the
                    // line becomes NAO_CONCILIADO, a suggested match waiting for confirmation. If
                    // it already has one, the line is CONCILIADO.
                    status = (Util.longNullOuZero(lancamento.getIdUsuarioConciliacao())) ? ConciliacaoBancariaStatus.NAO_CONCILIADO : ConciliacaoBancariaStatus.CONCILIADO;
                    lancamentos = Collections.singletonList(lancamento);
                    break;
                }
            }
        }
        if (Util.listNullOrEmpty(lancamentos)) {
            // The template entry has no id and is prefilled from the line: account, type, day,
            // value and description. When such a line is later set to CONCILIADO,
            // conciliarLancamentosPorProcessamento inserts it as a new entry.
            movimento.setStatus(ConciliacaoBancariaStatus.NAO_LOCALIZADO);
            ContaCorrenteLancamento lancamento = new ContaCorrenteLancamento();
            lancamento.setIdcontacorrente(contaCorrente.getId());
            lancamento.setTipo(movimento.getTipoMovimento().getId());
            lancamento.setDatahora(DataHoraFactory.date2LocalDate(movimento.getData()));
            lancamento.setValor(movimento.getValor());
            lancamento.setHistorico(movimento.getDescricao());
            lancamentos = Collections.singletonList(lancamento);
        } else {
            movimento.setStatus(status);
        }
        movimento.setLancamentosConciliacao(lancamentos);
    }

    /**
     * Persists the reconciliation decisions for each movement. With alterado set, only movements
     * the user changed are processed. The returned map links a statement identifier to the ids of
     * entries newly inserted for it, and only non-transfer inserts are recorded there.
     * mapeamentoIdentificador gathers identifiers per stored entry across all movements.
     */
    public Map<String, List<Long>> conciliarLancamentosPorProcessamento(Sessao sessao, List<ConciliacaoBancariaMovimento> movimentos, boolean alterado) throws UnicoMensagemUsuarioException {
        Map<Long, List<IdentificadorConciliacao>> mapeamentoIdentificador = new HashMap<>();
        Map<String, List<Long>> mapeamentoResposta = new HashMap<>();
        for (ConciliacaoBancariaMovimento movimento : movimentos) {
            // A fresh list is made for each movement, so each map value holds the ids inserted for
            // that single line.
            List<Long> ids = new ArrayList<>();
            if (alterado && !movimento.isAlterado()) {
                continue;
            }
            List<ContaCorrenteLancamento> lancamentos = movimento.getLancamentosConciliacao();
            if (lancamentos == null) {
                continue;
            }
            for (ContaCorrenteLancamento lancamento : lancamentos) {
                if (ConciliacaoBancariaStatus.CONCILIADO.equals(movimento.getStatus())) {
                    // Reconciling stamps the session user every time but keeps an existing
                    // reconciliation date. Only entries that have no date yet get today's date.
                    lancamento.setIdUsuarioConciliacao(sessao.getIdUsuario());
                    if (lancamento.getDataConciliacao() == null) {
                        lancamento.setDataConciliacao(DataHoraFactory.getData());
                    }
                    if (Util.longNullOuZero(lancamento.getId())) {
                        IdentificadorConciliacao identificadorConciliacao = new IdentificadorConciliacao();
                        identificadorConciliacao.setIdentificador(movimento.getIdentificador());
                        if (lancamento.isTransferencia()) {
                            // A transfer needs both the origin account and the destination
                            // account; otherwise the run stops with a message that includes the
                            // statement identifier.
                            if (Util.longNullOuZero(lancamento.getIdcontacorrente()) || Util.longNullOuZero(lancamento.getIdContaDestino())) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + movimento.getIdentificador() + XorStringDecoderB.decode(""));
                            }
                            ContaCorrente contaOrigem = ContaCorrenteRN.getInstance().buscarPorId(lancamento.getIdcontacorrente());
                            ContaCorrente contaDestino = ContaCorrenteRN.getInstance().buscarPorId(lancamento.getIdContaDestino());
                            String descricao = XorStringDecoderB.decode("") + (contaOrigem.isCaixa() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + contaOrigem.getDescricao() + XorStringDecoderB.decode("") + (contaDestino.isCaixa() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + contaDestino.getDescricao() + XorStringDecoderB.decode("");
                            // The entry is first inserted on the destination account, with its
                            // branch taken from that account when none is set, and the account
                            // descriptions appended to its history. A clone is then stored on the
                            // origin account and carries the statement identifier. The first entry
                            // is then updated with the clone's id, so each side links to the
                            // other.
                            lancamento.setIdcontacorrente(contaDestino.getId());
                            if (Util.longNullOuZero(lancamento.getIdFilial())) {
                                lancamento.setIdFilial(contaDestino.getIdFilial());
                            }
                            if (lancamento.getHistorico() != null) {
                                lancamento.setHistorico(lancamento.getHistorico() + XorStringDecoderB.decode("") + descricao);
                            } else {
                                lancamento.setHistorico(descricao);
                            }
                            // incluir is used rather than gravar, so the destination side gets no
                            // identifier and no advance at this step; the identifier is written
                            // only for the clone, through gravar(0).
                            Long idOriemTransf = incluir(lancamento, sessao);
                            ContaCorrenteLancamento lancamentoCPartida = (ContaCorrenteLancamento) lancamento.clonar();
                            lancamentoCPartida.setIdLancamentoTransferencia(idOriemTransf);
                            lancamentoCPartida.setIdentificadoresConciliacao(Collections.singletonList(identificadorConciliacao));
                            // The clone's branch comes from the entry's outgoing-branch field and
                            // not from the origin account.
                            lancamentoCPartida.setTipo("");
                            lancamentoCPartida.setIdcontacorrente(contaOrigem.getId());
                            lancamentoCPartida.setIdFilial(lancamento.getIdFilialSaida());
                            lancamento.setIdLancamentoTransferencia(gravar(0, lancamentoCPartida, sessao));
                            // Going through gravar(1) stores the link on the destination entry.
                            // Through alterar it also copies the date, history, absolute value and
                            // splits onto the clone.
                            gravar(1, lancamento, sessao);
                        } else {
                            lancamento.setIdentificadoresConciliacao(Collections.singletonList(identificadorConciliacao));
                            ids.add(gravar(0, lancamento, sessao));
                            mapeamentoResposta.put(movimento.getIdentificador(), ids);
                        }
                    } else {
                        IdentificadorConciliacao identificadorConciliacao = new IdentificadorConciliacao();
                        identificadorConciliacao.setIdentificador(movimento.getIdentificador());
                        // On the web the identifiers are collected per entry id across movements.
                        // When several statement lines point to the same stored entry, each
                        // gravar(1) therefore rewrites all identifiers gathered so far, because
                        // mode 1 deletes them and writes the list again. Elsewhere the entry's own
                        // list is appended to, so that list must already exist and accept
                        // additions.
                        if (UnicoSistema.isWeb()) {
                            mapeamentoIdentificador.putIfAbsent(lancamento.getId(), new ArrayList<>());
                            List<IdentificadorConciliacao> identificadores = mapeamentoIdentificador.get(lancamento.getId());
                            identificadores.add(identificadorConciliacao);
                            lancamento.setIdentificadoresConciliacao(identificadores);
                        } else {
                            lancamento.getIdentificadoresConciliacao().add(identificadorConciliacao);
                        }
                        gravar(1, lancamento, sessao);
                    }
                } else if (ConciliacaoBancariaStatus.NAO_CONCILIADO.equals(movimento.getStatus()) || ConciliacaoBancariaStatus.NAO_LOCALIZADO.equals(movimento.getStatus())) {
                    // Undoing a reconciliation touches only stored entries that have a
                    // reconciliation date. Setting the identifiers to null makes gravar(1) delete
                    // the stored ones without writing new ones.
                    if (!Util.longNullOuZero(lancamento.getId()) && lancamento.getDataConciliacao() != null) {
                        lancamento.setIdUsuarioConciliacao(null);
                        lancamento.setDataConciliacao(null);
                        lancamento.setIdentificadoresConciliacao(null);
                        gravar(1, lancamento, sessao);
                    }
                }
            }
        }
        return mapeamentoResposta;
    }

    /**
     * Marks each given entry as reconciled by the session user with the current date, overwriting
     * any earlier date. The splits are reloaded from storage first, so alterar writes back the
     * stored splits rather than whatever the passed object holds. Identifiers are not touched. A
     * null or empty list does nothing.
     */
    public void conciliarLancamentosManualmente(Sessao sessao, List<ContaCorrenteLancamento> lancamentos) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(lancamentos)) {
            return;
        }
        for (ContaCorrenteLancamento lancamento : lancamentos) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                lancamento.setRateiosCentroCusto(CentroCustoRateioRN.getInstance().buscaRateios(OrigemRateioCentroCusto.LANCAMENTO, lancamento.getId()));
            }
            lancamento.setIdUsuarioConciliacao(sessao.getIdUsuario());
            lancamento.setDataConciliacao(DataHoraFactory.getData());
            alterar(lancamento, sessao);
        }
    }

    /**
     * Clears the reconciling user and date on each entry. The identifiers are deleted explicitly,
     * because alterar does not touch them. The splits are reloaded first for the same reason as in
     * conciliarLancamentosManualmente.
     */
    public void desconciliarLancamentos(Sessao sessao, List<ContaCorrenteLancamento> lancamentos) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(lancamentos)) {
            return;
        }
        for (ContaCorrenteLancamento lancamento : lancamentos) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                lancamento.setRateiosCentroCusto(CentroCustoRateioRN.getInstance().buscaRateios(OrigemRateioCentroCusto.LANCAMENTO, lancamento.getId()));
            }
            IdentificadorConciliacaoRN.getInstance().excluirPorIdContaCorrenteLancamento(sessao, lancamento.getId());
            lancamento.setIdUsuarioConciliacao(null);
            lancamento.setDataConciliacao(null);
            alterar(lancamento, sessao);
        }
    }

    /**
     * Returns the instance held by the rule pool; most callers here use this instead of creating
     * new objects.
     */
    public static ContaCorrenteLancamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContaCorrenteLancamentoRN.class);
    }

    @Override
    protected ContaCorrenteLancamentoDAO getDao() {
        return (ContaCorrenteLancamentoDAO) super.getDao();
    }

    /**
     * Inserts an entry dated today on account id -2 that carries the given balance as its value,
     * sign included. The type has one value for a positive balance and another for zero or a
     * negative balance. saldo must not be null, because it is compared with zero first. incluir is
     * used, so no identifiers or advance are created.
     */
    public void criarRegistroParaZerarSaldoCaixa(Sessao sessao, BigDecimal saldo) throws UnicoMensagemUsuarioException {
        String tipoOperacao = "";
        if (saldo.compareTo(BigDecimal.ZERO) > 0) {
            tipoOperacao = "";
        }
        ContaCorrenteLancamento ccl = new ContaCorrenteLancamento();
        ccl.setIdcontacorrente(-2L);
        ccl.setDatahora(DataHoraFactory.getData());
        ccl.setTipo(tipoOperacao);
        ccl.setHistorico(XorStringDecoderB.decode(""));
        ccl.setIdusuario(sessao.getIdUsuario());
        ccl.setValor(saldo);
        incluir(ccl, sessao);
    }

    /**
     * Pass-through to the DAO query for manual entries, with the exclusion list and the
     * reversed/cancelled flags as given.
     */
    public List<ContaCorrenteLancamento> buscarLancamentosManuaisPorPeriodo(Long idcc, List<Long> idsdes, LocalDate dti, LocalDate dtv, boolean estornados, boolean cancelados) {
        return getDao().buscaLancamentosManuaisPorPeriodo(idcc, idsdes, dti, dtv, estornados, cancelados);
    }

    /**
     * Loads and checks each id in list order, skipping null and zero ids. The first failed check
     * throws, so nothing is returned. A null or empty list gives an empty list.
     */
    public List<ContaCorrenteLancamento> getLancamentosPorListaID(List<Long> listaId, boolean validaConciliacao, boolean conferiConciliado) throws UnicoMensagemUsuarioException {
        List<ContaCorrenteLancamento> lancementos = new ArrayList<>();
        if (Util.listNullOrEmpty(listaId)) {
            return lancementos;
        }
        for (Long id : listaId) {
            if (Util.longNullOuZero(id)) {
                continue;
            }
            lancementos.add(validaLancamento(id, validaConciliacao, conferiConciliado));
        }
        return lancementos;
    }

    /**
     * Throws when the entry does not exist. With validaConciliacao set, conferiConciliado=true
     * rejects an entry that is already reconciled, and false rejects one that is not; the message
     * shows the entry's date, history and absolute value. With validaConciliacao false only
     * existence is checked.
     */
    private ContaCorrenteLancamento validaLancamento(final Long id, final boolean validaConciliacao, final boolean conferiConciliado) throws UnicoMensagemUsuarioException {
        final ContaCorrenteLancamento lan = ContaCorrenteLancamentoRN.getInstance().buscarPorId(id);
        if (lan == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (validaConciliacao) {
            if (conferiConciliado) {
                if (!Util.longNullOuZero(lan.getIdUsuarioConciliacao())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.formataDataHora(lan.getDatahora(), "") + XorStringDecoderB.decode("") + lan.getHistorico() + XorStringDecoderB.decode("") + Util.formataNumero(lan.getValor().abs(), "") + XorStringDecoderB.decode(""));
                }
            } else if (Util.longNullOuZero(lan.getIdUsuarioConciliacao())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.formataDataHora(lan.getDatahora(), "") + XorStringDecoderB.decode("") + lan.getHistorico() + XorStringDecoderB.decode("") + Util.formataNumero(lan.getValor().abs(), "") + XorStringDecoderB.decode(""));
            }
        }
        return lan;
    }

    /**
     * Sorts one financial event into one of the given maps, keyed by the event id.
     * erroAoEstornarBaixa gets a reason why the settlement cannot be reversed, comNota gets a text
     * for events that come from an invoice, and sem_Baixa gets events that pass every check. A
     * null or zero id goes into sem_Baixa under key 0. An unknown event id records nothing.
     */
    public void validaLancamento(Long idEventoplanodeconta, HashMap<Long, String> erroAoEstornarBaixa, HashMap<Long, String> sem_Baixa, HashMap<Long, String> comNota, List<ContaCorrenteLancamento> ccLanc) throws UnicoMensagemUsuarioException {
        if (!Util.longNullOuZero(idEventoplanodeconta)) {
            EventoFinanceiro evento = EventoFinanceiroRN.getInstance().buscarPorId(idEventoplanodeconta);
            if (evento != null) {
                String idDoc = null;
                // The origin type decides which source document is searched: 2 means invoice, 1
                // means sales operation, 32 means a financial transaction found by origin id, and
                // any other type means a transaction found by the event's registration id.
                if (evento.getTipoOrigem().intValue() == 2) {
                    NotaFiscal notaFiscal = NotaFiscalCommonRN.getInstance().buscarPorId(evento.getIdOrigem());
                    for (ContaCorrenteLancamento lanc : ccLanc) {
                        // For invoice origins, any entry that already has a reversal entry aborts
                        // the whole check with an exception; the message depends on whether one
                        // entry or several were given. Entries without a reversal are passed over.
                        if (ContaCorrenteLancamentoRN.getInstance().buscarLancamentoDeEstorno(lanc.getId()) == null) {
                            continue;
                        }
                        String msg = "";
                        if (ccLanc.size() > 1) {
                            msg = XorStringDecoderB.decode("");
                        } else {
                            msg = XorStringDecoderB.decode("");
                        }
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), msg);
                    }
                    // If the invoice is missing, the event falls through to the general reversal
                    // checks below with idDoc still null.
                    if (notaFiscal != null) {
                        comNota.put(idEventoplanodeconta, XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode(""));
                        return;
                    }
                } else if (evento.getTipoOrigem().intValue() == 1) {
                    Operacao operacao = OperacaoCommonRN.getInstance().buscarPorId(evento.getIdOrigem());
                    if (operacao != null) {
                        // The sales operation is shown by its NFC-e number when there is one, and
                        // otherwise by COO and PDV joined as text; for example COO 123 with PDV 4
                        // gives "1234".
                        idDoc = XorStringDecoderB.decode("") + (!Util.stringNullOrEmpty(operacao.getNumeroNfce()) ? operacao.getNumeroNfce() : operacao.getCoo() + "" + operacao.getPdv()) + XorStringDecoderB.decode("");
                    }
                } else if (evento.getTipoOrigem().intValue() == 32) {
                    TransacaoFinanceira transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(evento.getIdOrigem());
                    if (transacaoFinanceira != null) {
                        idDoc = XorStringDecoderB.decode("");
                    }
                } else {
                    TransacaoFinanceira transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorIdEventoFinanceiroCadastro(evento.getId());
                    if (transacaoFinanceira != null) {
                        idDoc = XorStringDecoderB.decode("");
                    }
                }
                // Finding any source document ends the check with an error entry; the settlement
                // checks below are not reached.
                if (!Util.stringNullOrEmpty(idDoc)) {
                    erroAoEstornarBaixa.put(idEventoplanodeconta, idDoc);
                    return;
                }
                boolean podeEstornarBaixa = EventoFinanceiroRN.getInstance().podeEstornarBaixa(evento);
                if (podeEstornarBaixa) {
                    // Even when reversal is allowed in general, a settlement-type event with
                    // origin 1 is refused, and so is an event that belongs to a negotiation.
                    if (evento.getOrigem() == 1 && evento.getTipoevento().equals(TipoEventoFinanceiro.BAIXA.getId())) {
                        idDoc = XorStringDecoderB.decode("");
                        erroAoEstornarBaixa.put(idEventoplanodeconta, idDoc);
                        return;
                    }
                    NegociacaoFinanceiro negociacaoFinanceiro = NegociacaoFinanceiroRN.getInstance().buscarNegociacaoPorEventoFinanceiro(idEventoplanodeconta);
                    if (negociacaoFinanceiro != null) {
                        idDoc = XorStringDecoderB.decode("") + negociacaoFinanceiro.getId() + XorStringDecoderB.decode("");
                        erroAoEstornarBaixa.put(idEventoplanodeconta, idDoc);
                        return;
                    }
                } else {
                    idDoc = XorStringDecoderB.decode("");
                    erroAoEstornarBaixa.put(idEventoplanodeconta, idDoc);
                    return;
                }
                // Only events that passed every check above reach sem_Baixa.
                sem_Baixa.put(idEventoplanodeconta, XorStringDecoderB.decode(""));
                return;
            }
        } else {
            sem_Baixa.put(0L, XorStringDecoderB.decode(""));
        }
    }

    /**
     * Appends one formatted line per entry to erro, each with the same extra message. A null or
     * empty list appends nothing.
     */
    public void montaMensagem(String msg, List<ContaCorrenteLancamento> ccLanc, StringBuilder erro) {
        if (!Util.listNullOrEmpty(ccLanc)) {
            for (ContaCorrenteLancamento clan : ccLanc) {
                erro.append(montaLinhaMensagem(clan, msg));
            }
        }
    }

    /**
     * Clears the financial-event link on every entry of every movement. Each movement's entry list
     * must not be null.
     */
    public void removeRelacionamentoEvento(List<ConciliacaoBancariaMovimento> movimentos) {
        for (ConciliacaoBancariaMovimento movimento : movimentos) {
            List<ContaCorrenteLancamento> lancamentos = movimento.getLancamentosConciliacao();
            lancamentos.forEach((lancamento) -> lancamento.setEvento(null));
        }
    }

    /**
     * Builds a header, a line separator and a separator line, then one line per entry of each
     * repeated movement, with no extra message after any line.
     */
    public StringBuilder montaMensagemLancamentosJaInclusos(List<ConciliacaoBancariaMovimento> lancRepetidos) {
        StringBuilder mensagem = new StringBuilder();
        StringBuilder linha = new StringBuilder();
        int contador = 148;
        while (contador > 0) {
            contador--;
            linha.append("");
        }
        mensagem.append(XorStringDecoderB.decode(""));
        mensagem.append(Util.lineSeparator);
        mensagem.append(linha);
        lancRepetidos.forEach((movimento) -> ContaCorrenteLancamentoRN.getInstance().montaMensagem("", movimento.getLancamentosConciliacao(), mensagem));
        return mensagem;
    }

    /**
     * Each line starts on a new line and shows the date, the history and the value. A history of
     * 50 characters or more is cut to its first 50 and a suffix is added, so a 72-character
     * history prints 50 characters plus the suffix. A negative value prints its absolute amount
     * with a different label; for example -80.00 shows as 80.00. History and value must not be
     * null.
     */
    public StringBuilder montaLinhaMensagem(ContaCorrenteLancamento lanc, String errMensagem) {
        StringBuilder erro = new StringBuilder();
        erro.append(Util.lineSeparator);
        erro.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(lanc.getDatahora(), "")).append(XorStringDecoderB.decode("")).append(lanc.getHistorico().length() >= 50 ? lanc.getHistorico().substring(0, 50) + XorStringDecoderB.decode("") : lanc.getHistorico()).append(XorStringDecoderB.decode("")).append(lanc.getValor().compareTo(new BigDecimal(0)) < 0 ? XorStringDecoderB.decode("") + Util.formataNumero(lanc.getValor().abs(), "") : XorStringDecoderB.decode("") + Util.formataNumero(lanc.getValor(), ""));
        if (!Util.stringNullOrEmpty(errMensagem)) {
            erro.append(XorStringDecoderB.decode("")).append(errMensagem);
        }
        return erro;
    }

    /**
     * Handles only documents whose id is in idsDocumentos. For a real document only identified
     * entries are deleted, while under a null or zero key every entry is deleted. After that the
     * document's event is reversed: through its negotiation when one exists, otherwise through a
     * settlement reversal. The continue skips the settlement reversal after a negotiation
     * reversal.
     */
    public void excluirLancamentos(Sessao sessao, Map<Long, List<ContaCorrenteLancamento>> mapIdLancamentos, Set<Long> idsDocumentos) throws UnicoMensagemUsuarioException {
        if (Util.mapNullOrEmpty(mapIdLancamentos)) {
            return;
        }
        for (Map.Entry<Long, List<ContaCorrenteLancamento>> lancamento : mapIdLancamentos.entrySet()) {
            Long idDocumento = lancamento.getKey();
            if (!idsDocumentos.contains(idDocumento)) {
                continue;
            }
            for (ContaCorrenteLancamento contaCorrenteLancamento : lancamento.getValue()) {
                if (!Util.longNullOuZero(idDocumento) && !contaCorrenteLancamento.isIdentificado()) {
                    continue;
                }
                ContaCorrenteLancamentoRN.getInstance().excluir(contaCorrenteLancamento, sessao);
            }
            if (!Util.longNullOuZero(idDocumento)) {
                EventoFinanceiro evento = EventoFinanceiroRN.getInstance().buscarPorId(idDocumento);
                if (evento != null) {
                    NegociacaoFinanceiro negociacaoFinanceiro = NegociacaoFinanceiroRN.getInstance().buscarNegociacaoPorEventoFinanceiro(idDocumento);
                    if (negociacaoFinanceiro != null) {
                        NegociacaoFinanceiroRN.getInstance().estornarNegociacao(sessao, negociacaoFinanceiro.getId());
                        continue;
                    }
                    EventoFinanceiroRN.getInstance().estornaBaixa(evento, sessao);
                }
            }
        }
    }

    /**
     * Pass-through to the DAO for the web widget data.
     */
    public List<ContaCorrenteLancamentoWidget> buscarDadosWidgetWeb(Sessao sessao, boolean isWidget, LocalDate data) {
        return getDao().buscarDadosWidgetWeb(sessao, isWidget, data);
    }

    /**
     * java.sql.Date cannot be converted through toInstant, which throws
     * UnsupportedOperationException, so it is turned into a local date directly. Other Date values
     * are read as a UTC instant. A null date gives null.
     */
    private LocalDate date2LocalDateUTC(Date date) {
        LocalDate res = null;
        if (date != null) {
            if (date instanceof java.sql.Date) {
                res = ((java.sql.Date) date).toLocalDate();
            } else {
                res = DataHoraFactory.ofInstantUTC(date.toInstant()).toLocalDate();
            }
        }
        return res;
    }

    /**
     * Each account name and branch name is fetched only once per distinct id, through the two
     * local maps. A null or empty name is fetched again for every entry that needs it. Values are
     * turned absolute for display.
     */
    public List<ContaCorrenteLancamento> buscaLancamentosSemFilial(Long idcontacorrente, LocalDate dti, LocalDate dtf) {
        List<ContaCorrenteLancamento> lancamentos = getDao().buscaLancamentosSemFilial(idcontacorrente, dti, dtf);
        if (!Util.listNullOrEmpty(lancamentos)) {
            Map<Long, String> nomesContaCorrente = new HashMap<>();
            Map<Long, String> nomesFilial = new HashMap<>();
            lancamentos.forEach((lancamento) -> {
                String nomeContaCorrente = nomesContaCorrente.get(lancamento.getIdcontacorrente());
                if (Util.stringNullOrEmpty(nomeContaCorrente)) {
                    nomeContaCorrente = (String) ContaCorrenteRN.getInstance().buscarValorPorID(lancamento.getIdcontacorrente(), XorStringDecoderB.decode(""));
                    nomesContaCorrente.put(lancamento.getIdcontacorrente(), nomeContaCorrente);
                }
                String nomeFilial = nomesFilial.get(lancamento.getIdFilial());
                if (Util.stringNullOrEmpty(nomeFilial)) {
                    nomeFilial = (String) FilialRN.getInstance().buscarValorPorID(lancamento.getIdFilial(), XorStringDecoderB.decode(""));
                    nomesFilial.put(lancamento.getIdFilial(), nomeFilial);
                }
                lancamento.setNomeContaCorrente(nomeContaCorrente);
                lancamento.setNomeFilial(nomeFilial);
                lancamento.setValor(lancamento.getValor().abs());
            });
        }
        return lancamentos;
    }

    /**
     * Runs one UPDATE per entry, writing the entry's branch id to its row, and closes each
     * statement after it runs. A null or empty list does nothing.
     */
    public void corrigirLancamentosSemFilial(List<ContaCorrenteLancamento> clancamentos) {
        if (!Util.listNullOrEmpty(clancamentos)) {
            for (ContaCorrenteLancamento lancamento : clancamentos) {
                Sql sql = new Sql(new UUpdate(XorStringDecoderB.decode(""), ContaCorrenteLancamento.class, lancamento.getId(), new ColunaUPD(XorStringDecoderB.decode(""), lancamento.getIdFilial())));
                sql.executaUpdate();
                sql.close();
            }
        }
    }

    /**
     * Pass-through to the DAO, limited to the given configuration and event kinds.
     */
    public List<ContaCorrenteLancamento> buscarLancamentosParaConciliacao(ConfiguracaoConciliadoraRecebimento configuracao, List<TipoAcaoFinanceiro> eventos) {
        return getDao().buscarLancamentosParaConciliacao(configuracao, eventos);
    }

    public List<ContaCorrenteLancamento> buscarLancamentoDescontoTaxa(Long id, Long idDescontoTaxa) {
        // The receipt-reconciliation fee query is tried first; the plain discount-fee query runs
        // only when that returns nothing.
        List<ContaCorrenteLancamento> lancamentos = getDao().buscarLancamentoConciliacaoRecebimentoTaxa(id, idDescontoTaxa);
        if (Util.listNullOrEmpty(lancamentos)) {
            lancamentos = getDao().buscarLancamentoDescontoTaxa(id, idDescontoTaxa);
        }
        return lancamentos;
    }

    /**
     * Builds a PDF receipt for one entry, repeated for as many copies as branch property 193 asks
     * for. The entry must exist, because its fields are read without a null check. The report
     * bytes are extracted as "pdf" and copied into a stream sized to their exact length.
     */
    public ByteArrayOutputStream imprimeRecibo(Sessao sessao, Long idLancamento) throws UnicoMensagemUsuarioException {
        ContaCorrenteLancamento lancamento = buscarPorId(idLancamento);
        final int[] cols = {100};
        UViewer uv = new UViewer(true, XorStringDecoderB.decode(""), 1, null, cols);
        String de = "";
        String para = "";
        uv.setZebrado(false);
        uv.inicioRelatorio();
        int qtdImpressao = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 193);
        // A property value of zero or less still prints one copy.
        if (qtdImpressao <= 0) {
            qtdImpressao = 1;
        }
        // Without an entity, both the payer and the receiver stay empty, so only the value line is
        // printed without a payer and the receiver line is blank.
        if (!Util.longNullOuZero(lancamento.getIdEntidade())){
            Object entidade = EntidadeRN.getInstance().buscarValorPorID(lancamento.getIdEntidade(), XorStringDecoderB.decode(""));
            String nomeEntidade = entidade != null ? entidade.toString() : "";
            // When the entry type equals the compared literal the entity is the payer and the
            // branch is the receiver; any other type reverses the two.
            if (lancamento.getTipo().equals("")) {
                de = nomeEntidade;
                para = sessao.getFilial().getRazaoSocialCompleta();
            } else {
                de = sessao.getFilial().getRazaoSocialCompleta();
                para = nomeEntidade;
            }
        }
        for (int i = 0; i < qtdImpressao; i++) {
            uv.inicioLinha();
            uv.escreveColuna("");
            uv.escreveColuna("");
            uv.escreveColuna("");
            uv.setFonte(new Font(Font.NORMAL, 14));
            uv.escreveColuna("");
            uv.escreveColuna("");
            // The issue timestamp is pushed right by 45 spaces within the single full-width
            // column.
            uv.escreveColuna(Util.replicate(" ", 45) + XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getData(), ""));
            uv.escreveColuna("");
            uv.escreveColuna("");
            if (!Util.stringNullOrEmpty(de)) {
                uv.escreveColuna(XorStringDecoderB.decode("") + de);
                uv.escreveColuna("");
                // The receipt always shows the absolute value with two decimals, whatever the sign
                // stored.
                uv.escreveColuna(XorStringDecoderB.decode("") + Util.formataNumero(lancamento.getValor().abs(), "", 2));
            }else{
                uv.escreveColuna(XorStringDecoderB.decode("") + Util.formataNumero(lancamento.getValor().abs(), "", 2));
            }
            uv.escreveColuna("");
            if (!Util.stringNullOrEmpty(lancamento.getDocumento())) {
                uv.escreveColuna(XorStringDecoderB.decode(""));
                uv.setFonte(new Font(Font.NORMAL, 9));
                uv.escreveColuna(XorStringDecoderB.decode("") + lancamento.getDocumento());
            }
            uv.escreveColuna("");
            uv.escreveColuna(XorStringDecoderB.decode("") + Util.formataDataHora(lancamento.getDatahora(), ""));
            uv.escreveColuna("");
            uv.escreveColuna("");
            uv.escreveColuna("");
            uv.escreveColuna("");
            uv.escreveColuna("");
            uv.escreveColuna("");
            uv.escreveColuna("");
            uv.setFonte(new Font(Font.NORMAL, 14));
            uv.escreveColuna(XorStringDecoderB.decode(""));
            uv.escreveColuna(para);
            if (!Util.stringNullOrEmpty(lancamento.getHistorico())) {
                uv.escreveColuna("");
                uv.escreveColuna("");
                uv.escreveColuna("");
                uv.setFonte(new Font(Font.NORMAL, 10));
                uv.escreveColuna(XorStringDecoderB.decode(""));
                uv.escreveColuna(lancamento.getHistorico());
            }
            uv.saltaLinha();
            uv.saltaLinha();
            uv.fimLinha();
        }
        uv.fimRelatorio();
        // fimRelatorio must run before the PDF bytes are extracted.
        byte[] relToByteArray = uv.getRemessa().getMalote().extrai("pdf");
        ByteArrayOutputStream baos = new ByteArrayOutputStream(relToByteArray.length);
        baos.write(relToByteArray, 0, relToByteArray.length);
        return baos;
    }

    /**
     * Collects the receipt data for an entry with no event. The entry's persisted fields are found
     * by reflection, their values are loaded, and twelve branch attributes are then copied under
     * their receipt keys. One monetary attribute is replaced by its absolute value; the cast
     * requires it to be a non-null BigDecimal.
     */
    public Map<String, Object> mapImpressaoReciboSemEvento(Long idLancamento, Long idfilial) {
        String[] campos = Arrays.stream(ContaCorrenteLancamento.class.getDeclaredFields()).filter(ContaCorrenteLancamentoRN::filtrarAtributos).map(Field::getName).toArray(String[]::new);
        Map<String, Object> atributosPadrao = FilialRN.getInstance().buscarValoresPorID(idfilial, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        Map<String, Object> atributos = buscarValoresPorID(idLancamento, campos);
        atributos.put(XorStringDecoderB.decode(""), atributosPadrao.get(XorStringDecoderB.decode("")));
        atributos.put(XorStringDecoderB.decode(""), atributosPadrao.get(XorStringDecoderB.decode("")));
        atributos.put(XorStringDecoderB.decode(""), atributosPadrao.get(XorStringDecoderB.decode("")));
        atributos.put(XorStringDecoderB.decode(""), atributosPadrao.get(XorStringDecoderB.decode("")));
        atributos.put(XorStringDecoderB.decode(""), atributosPadrao.get(XorStringDecoderB.decode("")));
        atributos.put(XorStringDecoderB.decode(""), atributosPadrao.get(XorStringDecoderB.decode("")));
        atributos.put(XorStringDecoderB.decode(""), atributosPadrao.get(XorStringDecoderB.decode("")));
        atributos.put(XorStringDecoderB.decode(""), atributosPadrao.get(XorStringDecoderB.decode("")));
        atributos.put(XorStringDecoderB.decode(""), atributosPadrao.get(XorStringDecoderB.decode("")));
        atributos.put(XorStringDecoderB.decode(""), atributosPadrao.get(XorStringDecoderB.decode("")));
        atributos.put(XorStringDecoderB.decode(""), atributosPadrao.get(XorStringDecoderB.decode("")));
        atributos.put(XorStringDecoderB.decode(""), atributosPadrao.get(XorStringDecoderB.decode("")));
        atributos.put("", ((BigDecimal) atributos.get("")).abs());
        return atributos;
    }

    private static boolean filtrarAtributos(Field anotacao) {
        return !anotacao.isAnnotationPresent(BDTransient.class) && !anotacao.getName().equalsIgnoreCase(XorStringDecoderB.decode("")) ? true : false;
    }

    /**
     * Uses only the first element of controle, as a financial-event id, and returns the account of
     * the first entry found for it. Long.MIN_VALUE means "not found" and is returned for a null or
     * empty array or when the event has no entries.
     */
    public Long getIdCaixa(Long[] controle) {
        if(!Util.arrayNullOrEmpty(controle)){
            List<ContaCorrenteLancamento> list = getInstance().buscarPorIdEventoFinanceiro(controle[0]);
            if(!list.isEmpty()){
                return list.get(0).getIdcontacorrente();
            }
        }
        return Long.MIN_VALUE;
    }

    /**
     * Lancamentos da conta corrente no periodo (datas opcionais), do tipo de movimento informado (null: entradas e saidas),
     * por data, para a conciliacao multipla.
     *
     * @param somenteNaoConciliados deixa de fora os lancamentos ja conciliados
     * @param ignorarEstornos       deixa de fora os lancamentos de estorno
     * @param idsIgnorar            lancamentos que ja estao na conciliacao e nao voltam na lista
     */
    public List<ContaCorrenteLancamento> buscarListPorIdContaCorrentePeriodo(Long idContaCorrente, LocalDate dataInicial,
            LocalDate dataFinal, String tipoMovimento, boolean somenteNaoConciliados, boolean ignorarEstornos,
            List<Long> idsIgnorar) {
        List<Condicao> condicoes = new ArrayList<>();
        // The account condition is always applied; the dates bound the range inclusively, and each
        // bound is added only when given.
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrente));
        if (dataInicial != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (!Util.stringNullOrEmpty(tipoMovimento)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoMovimento));
        }
        if (somenteNaoConciliados) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        }
        // The estorno filter is added as a separate AND group of the form (field IS NULL OR field
        // = 0), so entries with a null reversal marker pass as well as those with zero.
        if (ignorarEstornos) {
            condicoes.add(new Condicao(OperadorLogico.E));
            condicoes.add(new Condicao(Separador.ABRE_PARENTESIS));
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
            condicoes.add(new Condicao(OperadorLogico.OU));
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
            condicoes.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        // The result is copied into a new ArrayList so that removeIf below works even when the DAO
        // returns a list that cannot be changed.
        List<ContaCorrenteLancamento> lancamentos = new ArrayList<>(getDao().buscarLista(
                new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0])));
        if (!Util.listNullOrEmpty(idsIgnorar)) {
            // Entries already in the reconciliation are removed in memory after the query, so the
            // database condition list does not grow with them.
            lancamentos.removeIf(lancamento -> idsIgnorar.contains(lancamento.getId()));
        }
        return lancamentos;
    }

    /**
     * Queries the ids in blocks of at most 500, so 1200 ids take three queries of 500, 500 and
     * 200. Results are concatenated in block order. An empty list runs no query, and a null list
     * is rejected by Lists.partition.
     */
    public List<ContaCorrenteLancamento> buscarListaLancamentosPorIds(List<Long> listaLancamentos) {
        List<ContaCorrenteLancamento> contaCorrenteLancamentos = new ArrayList<>();
        List<List<Long>> partitionLiaLancamentos = Lists.partition(listaLancamentos, 500);
        partitionLiaLancamentos.forEach(listaId -> contaCorrenteLancamentos.addAll(getDao().buscarListaLancamentosPorIds(listaId)));
        return contaCorrenteLancamentos;
    }
}
