/*
 * Business rules for card-receipt reconciliation records, built on ConciliacaoRecebimentoDAO and
 * on other rule classes taken from the pool. Each record is matched either to a financial document
 * (FinanceiroDado, through idFinanceiro) or to a bank-account entry (ContaCorrenteLancamento,
 * through idContaCorrenteLancamento). conciliarRecebimentos reverses earlier fee postings, posts
 * the new rate and fee, moves the due date, recomputes the status with
 * getStatusConciliacaoRecebimento and saves the record. Code that saves documents or account
 * entries calls the verificaAtualiza methods to link, refresh or drop the matching record, and
 * records already marked paid lead to baixarDocumentoPorPagamento. Checks between imported and
 * system values go through isValoresIguais with a tolerance, and the class also imports acquirer
 * entities from a delimited file and bulk-removes records by date range.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.conciliacaorecebimento.IntegracaoConciliacaoRecebimento;
import br.telnerio.commons.core.documentosfiscais.util.Contribuinte;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.JsonWrapped;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ConciliacaoRecebimento;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.OperadoraConciflex;
import br.telnerio.commons.domain.pojo.financeiro.PagamentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.conciflex.enums.TipoBuscaInformacaoRecebimento;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.StatusConciliacaoGrid;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.StatusConciliacaoRecebimento;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.StatusFinanceiroConciliacao;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.TipoDocumentoConciliacao;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.TipoLancamentoRecebimento;
import br.telnerio.commons.modulo.financeiro.dao.ConciliacaoRecebimentoDAO;

import com.google.common.collect.Lists;

import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Most callers reach this class through getInstance; inside it, getInstance() and this are used
 * interchangeably for alterar and for status calculation.
 */
@SuppressWarnings("unchecked")
public class ConciliacaoRecebimentoRN extends AbstractRegraNegocio<ConciliacaoRecebimento, ConciliacaoRecebimentoDAO> {

  /**
   * Each instance owns its own ConciliacaoRecebimentoDAO, reached later through getDao().
   */
  public ConciliacaoRecebimentoRN() {
    super(new ConciliacaoRecebimentoDAO());
  }

  /**
   * Returns the instance kept by PoolRegraNegocio for this class, so repeated calls share one
   * object and its DAO.
   */
  public static ConciliacaoRecebimentoRN getInstance() {
    return PoolRegraNegocio.getInstance().getRegraNegocio(ConciliacaoRecebimentoRN.class);
  }

  /**
   * Pure delegation; the date returned depends only on the DAO query for this configuration.
   */
  public LocalDate buscarMenorDataParaBuscarRecebimentos(ConfiguracaoConciliadoraRecebimento config) {
    return getDao().buscarMenorDataParaBuscarRecebimentos(config);
  }

  /**
   * Returns a single record for the document as the DAO selects it;
   * verificaRemoveDocumentoDaConciliacao relies on this lookup.
   */
  public ConciliacaoRecebimento buscarPorIdFinanceiro(Long idFinanceiro) {
    return getDao().buscarPorIdFinanceiro(idFinanceiro);
  }

  /**
   * Splits the ids into chunks of 500 and queries each chunk, concatenating results in chunk
   * order; e.g. 1,201 ids cause three queries of 500, 500 and 201. A null or empty list returns an
   * empty list without touching the database, and duplicate ids are passed through unchanged.
   */
  public List<ConciliacaoRecebimento> buscarListaPorIdsFinanceiro(List<Long> listaIds) {
    List<ConciliacaoRecebimento> retorno = new ArrayList<>();
    if(!Util.listNullOrEmpty(listaIds)) {
      List<List<Long>> listaSublistas = Lists.partition(listaIds, 500);
      for (List<Long> sublista : listaSublistas) {
        retorno.addAll(getDao().buscarListaPorIdsFinanceiro(sublista));
      }
    }
    return retorno;
  }

  public ConciliacaoRecebimento buscarPorIdContaCorrenteLancamento(Long idContaCorrenteLancamento) {
    return getDao().buscarPorIdContaCorrenteLancamento(idContaCorrenteLancamento);
  }

  /**
   * Same 500-id chunking as buscarListaPorIdsFinanceiro, keyed by bank-account entry id.
   */
  public List<ConciliacaoRecebimento> buscarListaPorIdsContaCorrenteLancamento(List<Long> listaIds) {
    List<ConciliacaoRecebimento> retorno = new ArrayList<>();
    if(!Util.listNullOrEmpty(listaIds)) {
      List<List<Long>> listaSublistas = Lists.partition(listaIds, 500);
      for (List<Long> sublista : listaSublistas) {
        retorno.addAll(getDao().buscarListaPorIdsContaCorrenteLancamento(sublista));
      }
    }
    return retorno;
  }

  public ConciliacaoRecebimento buscarPorIdRecebimentoConciliadora(Long idRecebimentoConciliadora) {
    return getDao().buscarPorIdRecebimentoConciliadora(idRecebimentoConciliadora);
  }

  /**
   * Same 500-id chunking, keyed by the conciliator's own receipt id.
   */
  public List<ConciliacaoRecebimento> buscarListaPorIdsRecebimentoConciliadora(List<Long> listaIdsRecebimentoConciliadora) {
    List<ConciliacaoRecebimento> retorno = new ArrayList<>();
    if(!Util.listNullOrEmpty(listaIdsRecebimentoConciliadora)) {
      List<List<Long>> listaSublistas = Lists.partition(listaIdsRecebimentoConciliadora, 500);
      for (List<Long> sublista : listaSublistas) {
        retorno.addAll(getDao().buscarListaPorIdsRecebimentoConciliadora(sublista));
      }
    }
    return retorno;
  }

  /**
   * Null status, filial list or entry type are handed to the DAO unchanged; removerRegistros calls
   * the same query with null status and type.
   */
  public List<ConciliacaoRecebimento> getDadosGridConciliacaoRecebimento(LocalDate dataInicial, LocalDate dataFinal, StatusConciliacaoRecebimento statusRecebimento, List<Long> idsFilial, TipoLancamentoRecebimento tipoLancamento) {
    return getDao().buscarRegistrosPorData(dataInicial, dataFinal, statusRecebimento, idsFilial, tipoLancamento);
  }

  public LocalDate buscarDataInicialParaBuscarPagamentos(ConfiguracaoConciliadoraRecebimento config) {
    return getDao().buscarDataInicialParaBuscarPagamentos(config);
  }

  /**
   * Returns one value about whichever side is present, the document winning when both are given.
   * The result is a BigDecimal for every type except VENCIMENTO, which yields a LocalDate or null.
   */
  public Object buscarInfoDocumentoOuLancamento(FinanceiroDado documento, ContaCorrenteLancamento contaCorrenteLancamento, TipoBuscaInformacaoRecebimento tipoBuscaInformacao, BigDecimal valorDesconto){
    Object retorno = null;
    switch (tipoBuscaInformacao){
      // Rate: the document's summed per-entry rates, or the bank entry's own rate or derived rate.
      case PERCENTUAL:
        if (documento != null) {
          retorno = ConciliacaoRecebimentoRN.getInstance().buscarTaxaPorDocumento(documento);
        } else if(contaCorrenteLancamento != null){
          retorno = buscarTaxaPorContaCorrenteLancamento(contaCorrenteLancamento);
        }
        break;
      // For a document, the write-off date once settled and the due date otherwise; for a bank
      // entry, its timestamp from getDatahora.
      case VENCIMENTO:
        if(documento != null){
          retorno = buscaDataBaixaVencimentoDocumento(documento);
        }else if(contaCorrenteLancamento != null){
          retorno = contaCorrenteLancamento.getDatahora();
        }
        break;
      case VALOR_BRUTO:
        if(documento != null) {retorno = documento.getValor();}
        else if(contaCorrenteLancamento != null) {retorno = contaCorrenteLancamento.getValor();}
        break;
      // For a document the net value is its remaining balance (saldo); a bank entry has a single
      // amount, so gross and net both return getValor.
      case VALOR_LIQUIDO:
        if(documento != null){retorno = documento.getSaldo();}
        else if(contaCorrenteLancamento != null) {retorno = contaCorrenteLancamento.getValor();}
        break;
      // Document: total of the discount field across its card-fee discount entries. Without a
      // document, a missing or zero valorDesconto gives zero; otherwise Util.valorDesconto is
      // applied to the entry value with valorDesconto and 2.
      case VALOR_PERCENTUAL:
        if (documento != null){
          retorno = BigDecimal.ZERO;
          for(FinanceiroLancamento lancamento : FinanceiroLancamentoRN.getInstance().buscarLancamentoDescontoTaxaCartao(documento.getId())) {
            retorno = ((BigDecimal) retorno).add(lancamento.getDesconto());
          }
        }
        else
          retorno =  Util.bigDecimalNullOrZero(valorDesconto) ? BigDecimal.ZERO : Util.valorDesconto(contaCorrenteLancamento.getValor(), valorDesconto, 2);
      default:
    }
    // A null result becomes zero so numeric callers never receive null; VENCIMENTO is excluded so
    // a missing date stays null.
    if(retorno == null && tipoBuscaInformacao != TipoBuscaInformacaoRecebimento.VENCIMENTO) {retorno = BigDecimal.ZERO;}
    return retorno;
  }

  /**
   * QUITADO and BAIXADO documents report getBaixa, any other status reports getVencimento. A null
   * status falls to the due date because equals is called on the status constants, not on the
   * document status.
   */
  public LocalDate buscaDataBaixaVencimentoDocumento(FinanceiroDado documento){
    LocalDate retorno;

    if(StatusDocumentoFinanceiro.QUITADO.getId().equals(documento.getStatus()) || StatusDocumentoFinanceiro.BAIXADO.getId().equals(documento.getStatus())){
      retorno = documento.getBaixa();
    }else{
      retorno = documento.getVencimento();
    }

    return retorno;
  }

  /**
   * Adds one percentage per card-fee discount entry of the document: the entry's stored
   * transaction rate when non-zero, otherwise the discount expressed with Util.percentual against
   * the document value. Entries with neither, or a document of zero value, add nothing; no entries
   * gives zero.
   */
  public BigDecimal buscarTaxaPorDocumento(FinanceiroDado documento) {
    BigDecimal taxa = BigDecimal.ZERO;
    List<FinanceiroLancamento> lancamentos = FinanceiroLancamentoRN.getInstance().buscarLancamentoDescontoTaxaCartao(documento.getId());

    for (FinanceiroLancamento lancamento : lancamentos) {
      if (!Util.bigDecimalNullOrZero(lancamento.getPercentualTaxaTransacao())) {
        taxa = taxa.add(lancamento.getPercentualTaxaTransacao());
      } else if (!Util.bigDecimalNullOrZero(documento.getValor())) {
        taxa = taxa.add(Util.percentual(lancamento.getDesconto(), documento.getValor()));
      }
    }
    return taxa;
  }

  /**
   * A rate stored on the entry itself is returned at once. Otherwise, for a non-zero entry value,
   * the fee entries tied to the same account and event are read and Util.percentual of each fee
   * amount against this entry's value is accumulated. A fee entry carrying its own rate replaces
   * the running total instead of adding to it. A null entry, or zero value with no rate, gives
   * zero.
   */
  public BigDecimal buscarTaxaPorContaCorrenteLancamento(ContaCorrenteLancamento contaLancamento){
    BigDecimal taxa = BigDecimal.ZERO;

    if(contaLancamento != null){
      if(!Util.bigDecimalNullOrZero(contaLancamento.getPercentualTaxaTransacao())){
        return contaLancamento.getPercentualTaxaTransacao();
      }else if(!Util.bigDecimalNullOrZero(contaLancamento.getValor())){
        List<ContaCorrenteLancamento> lancamentos = ContaCorrenteLancamentoRN.getInstance().buscarLancamentoDescontoTaxa(contaLancamento.getIdcontacorrente(), contaLancamento.getEvento());
        for(ContaCorrenteLancamento lancamento : lancamentos){
          if(!Util.bigDecimalNullOrZero(lancamento.getPercentualTaxaTransacao())){
            taxa = lancamento.getPercentualTaxaTransacao();
          }else if(!Util.bigDecimalNullOrZero(lancamento.getValor())){
            // Fee entries may be stored as negative amounts; taking abs keeps the percentage
            // positive either way.
            if(lancamento.getValor().compareTo(BigDecimal.ZERO) < 0){
              taxa = taxa.add(Util.percentual(lancamento.getValor().abs(), contaLancamento.getValor()));
            }else{
              taxa = taxa.add(Util.percentual(lancamento.getValor(), contaLancamento.getValor()));
            }
          }
        }
      }
    }
    return taxa;
  }

  /**
   * Lança o percentual de taxa no âmbito financeiro por documento
   * ou por conta corrente se necessário e altera o status da conciliação do recebimento.
   *
   **/
  public void conciliarRecebimentos(Sessao sessao, ConciliacaoRecebimento conciliacaoRecebimento, Map<Long, FinanceiroDado> documentos, Map<Long, ContaCorrenteLancamento> contasCorrenteLancamentos, HierarquiaPlanoContas planoContaDestino) throws UnicoMensagemUsuarioException {
    // Tolerance for every isValoresIguais call in this method, parsed from fixed text on each
    // call.
    BigDecimal semiColon = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    // titulo: a rate is present and differs from the rate already posted
    // (getTaxaPercentualAjustada) by more than the tolerance; conta: the same test for the flat
    // fee. After a successful run the adjusted fields equal the current values, so calling again
    // with unchanged data posts nothing new.
    boolean titulo = !Util.bigDecimalNullOrZero(conciliacaoRecebimento.getTaxaPercentual()) && !isValoresIguais(conciliacaoRecebimento.getTaxaPercentual(), conciliacaoRecebimento.getTaxaPercentualAjustada(), semiColon);
    boolean conta = !Util.bigDecimalNullOrZero(conciliacaoRecebimento.getTarifaTransacao()) && !isValoresIguais(conciliacaoRecebimento.getTarifaTransacao(), conciliacaoRecebimento.getTarifaTransacaoAjustada(), semiColon);
    FinanceiroDado documento = null;
    ContaCorrenteLancamento contaCorrenteLancamento = null;

    // The document comes only from the caller's map; an id absent from the map leaves documento
    // null and every document branch below is skipped.
    if (!Util.longNullOuZero(conciliacaoRecebimento.getIdFinanceiro())) {
      documento = documentos.get(conciliacaoRecebimento.getIdFinanceiro());
    }

    // Reverse first, then post: earlier fee postings are undone before new ones are created, so a
    // changed rate does not stack on the old one.
    if (titulo || conta) {
      try {
        if(!Util.longNullOuZero(conciliacaoRecebimento.getIdFinanceiro())) {
          // Open documents only; settled (QUITADO or BAIXADO) documents keep their existing fee
          // postings.
          if(documento != null && !documento.getStatus().equalsIgnoreCase(StatusDocumentoFinanceiro.QUITADO.getId()) && !documento.getStatus().equalsIgnoreCase(StatusDocumentoFinanceiro.BAIXADO.getId())){
            estornaTaxaLancadaDocumento(sessao, conciliacaoRecebimento.getIdFinanceiro());
          }
        }else{
          // The bank entry is resolved only when there is no document id, so in the document case
          // later account-side calls receive null and do nothing.
          if(!Util.longNullOuZero(conciliacaoRecebimento.getIdContaCorrenteLancamento())){
            contaCorrenteLancamento = contasCorrenteLancamentos.get(conciliacaoRecebimento.getIdContaCorrenteLancamento());
            if(contaCorrenteLancamento != null){
              estornaTaxaLancadaContaCorrente(sessao, contaCorrenteLancamento);
            }
          }
        }

        // Se existir nova taxa, cria o lançamento
        if (!Util.bigDecimalNullOrZero(conciliacaoRecebimento.getTaxaPercentual())) {
          // The rate is posted on the open document when there is one; otherwise it falls back to
          // the bank entry.
          if (documento != null && !documento.getStatus().equalsIgnoreCase(StatusDocumentoFinanceiro.QUITADO.getId()) && !documento.getStatus().equalsIgnoreCase(StatusDocumentoFinanceiro.BAIXADO.getId())) {
            // por documento
            criaLancamentoTaxaParaDocumento(sessao, documento, conciliacaoRecebimento.getTaxaPercentual(), conciliacaoRecebimento.getValorTaxa(), conciliacaoRecebimento.getEmissao(), XorStringDecoderB.decryptWithFixedKey(""), planoContaDestino);
          }else{
            // por conta corrente
            if (!Util.longNullOuZero(conciliacaoRecebimento.getIdContaCorrenteLancamento())) {
              // contaCorrenteLancamento is null here when a document id is set but the document is
              // settled or missing from the map; criaLancamentoTaxaParaContaCorrente then returns
              // without posting.
              criaLancamentoTaxaParaContaCorrente(sessao, contaCorrenteLancamento, conciliacaoRecebimento.getTaxaPercentual(), conciliacaoRecebimento.getValorTaxa(), false);
            }
          }

          // Records what has now been posted, which the titulo test compares against on the next
          // run; the net value with advance fee is copied from the plain net value.
          conciliacaoRecebimento.setTaxaPercentualAjustada(conciliacaoRecebimento.getTaxaPercentual());
          conciliacaoRecebimento.setValorTaxaAjustada(conciliacaoRecebimento.getValorTaxa());
          conciliacaoRecebimento.setValorLiquidoComTaxaAntecipacao(conciliacaoRecebimento.getValorLiquido());
        }

        // Lança tarifa
        if (!Util.bigDecimalNullOrZero(conciliacaoRecebimento.getTarifaTransacao())) {
          // The flat fee is turned into a percentage of the gross value with Util.percentual for
          // the posting. Unlike the rate branch, the choice is made on the id alone;
          // criaLancamentoTaxaParaDocumento itself skips null or settled documents.
          if(!Util.longNullOuZero(conciliacaoRecebimento.getIdFinanceiro())){
            // por documento
            criaLancamentoTaxaParaDocumento(sessao, documento, Util.percentual(conciliacaoRecebimento.getTarifaTransacao(), conciliacaoRecebimento.getValorBruto()), conciliacaoRecebimento.getTarifaTransacao(), conciliacaoRecebimento.getEmissao(), XorStringDecoderB.decryptWithFixedKey(""), planoContaDestino);
          }else{
            // por conta corrente
            if (!Util.longNullOuZero(conciliacaoRecebimento.getIdContaCorrenteLancamento())) {
              criaLancamentoTaxaParaContaCorrente(sessao, contaCorrenteLancamento, Util.percentual(conciliacaoRecebimento.getTarifaTransacao(), conciliacaoRecebimento.getValorBruto()), conciliacaoRecebimento.getTarifaTransacao(), false);
            }
          }

          // Marks the fee as posted so the conta test is false on the next run.
          conciliacaoRecebimento.setTarifaTransacaoAjustada(conciliacaoRecebimento.getTarifaTransacao());
        }

      } catch (UnicoMensagemUsuarioException e) {
        // A user-facing failure in any posting step is not rethrown: its message without error
        // code is stored in criticaSistema after a fixed prefix, and the due-date update, status
        // check and save below still run. Postings completed before the failure are not undone
        // here.
        conciliacaoRecebimento.setCriticaSistema(XorStringDecoderB.decryptWithFixedKey("") + e.getMensagemSemCodigoDeErro());
      }
    }

    // Always mirrors the imported net value, whether or not anything was posted.
    conciliacaoRecebimento.setValorLiquidoAjustado(conciliacaoRecebimento.getValorLiquido());

    // Altera a data de previsão do documento ou do lançamento
    if (conciliacaoRecebimento.getDataPrevisao() != null && (conciliacaoRecebimento.getVencimentoAjustado() == null || conciliacaoRecebimento.getDataPrevisao().compareTo(conciliacaoRecebimento.getVencimentoAjustado()) != 0)) {
      if(!Util.longNullOuZero(conciliacaoRecebimento.getIdFinanceiro())) {
        // Single-column update on the document row by id, the column named by fixed text; the Sql
        // is closed right after executing.
        UUpdate upd = new UUpdate(XorStringDecoderB.decryptWithFixedKey(""), FinanceiroDado.class, conciliacaoRecebimento.getIdFinanceiro(), new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), conciliacaoRecebimento.getDataPrevisao()));
        Sql sql = new Sql(upd);
        sql.executaUpdate();
        sql.close();
      }else{
        if (!Util.longNullOuZero(conciliacaoRecebimento.getIdContaCorrenteLancamento())) {
          // Same single-column update, on the bank entry row, when there is no document id.
          UUpdate upd = new UUpdate(XorStringDecoderB.decryptWithFixedKey(""), ContaCorrenteLancamento.class, conciliacaoRecebimento.getIdContaCorrenteLancamento(), new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), conciliacaoRecebimento.getDataPrevisao()));
          Sql sql = new Sql(upd);
          sql.executaUpdate();
          sql.close();
        }
      }
      // Remembers the applied date so the next run skips an unchanged forecast.
      conciliacaoRecebimento.setVencimentoAjustado(conciliacaoRecebimento.getDataPrevisao());
    }

    // Status is recomputed only after postings and date changes, then the record is saved with its
    // adjusted values, status and critique.
    validaConciliacao(conciliacaoRecebimento, documento);

    getInstance().alterar(conciliacaoRecebimento, sessao);
  }

  /**
   * Records awaiting cancellation keep their status. With a document id and a document object,
   * status comes from the document's status; otherwise, with a bank entry id, the account-side
   * rules apply. A conciliated result, with or without divergences, clears any earlier critique; a
   * record with neither link keeps its status.
   */
  private void validaConciliacao(ConciliacaoRecebimento conciliacaoRecebimento, FinanceiroDado documento){
    if(!StatusConciliacaoRecebimento.CANCELAMENTO_PENDENTE.equals(conciliacaoRecebimento.getStatusConciliacaoRecebimento())){
      if(!Util.longNullOuZero(conciliacaoRecebimento.getIdFinanceiro()) && documento != null) {
        conciliacaoRecebimento.setStatusConciliacaoRecebimento(getInstance().getStatusConciliacaoRecebimento(conciliacaoRecebimento, documento.getStatus(), false));
        if(conciliacaoRecebimento.getStatusConciliacaoRecebimento().in(StatusConciliacaoRecebimento.CONCILIADO, StatusConciliacaoRecebimento.CONCILIADO_COM_DIVERGENCIAS))
          conciliacaoRecebimento.setCriticaSistema("");
      }else {
        if(!Util.longNullOuZero(conciliacaoRecebimento.getIdContaCorrenteLancamento())){
          conciliacaoRecebimento.setStatusConciliacaoRecebimento(getStatusConciliacaoRecebimento(conciliacaoRecebimento, null, true));
          if(conciliacaoRecebimento.getStatusConciliacaoRecebimento().in(StatusConciliacaoRecebimento.CONCILIADO, StatusConciliacaoRecebimento.CONCILIADO_COM_DIVERGENCIAS))
            conciliacaoRecebimento.setCriticaSistema("");
        }
      }
    }
  }

  /**
   * Writes off an open document with a payment into the account identified by bank code, branch
   * and account. Both maps are caller-owned caches: documents falls back to a database lookup, and
   * contas, keyed by the three strings together, receives each account looked up. Non-open or
   * unknown documents, and a null or zero id, are left alone without error.
   */
  public void baixarDocumentoPorPagamento(Sessao sessao, Long idFinanceiro, String codigoBanco, String agencia, String conta, LocalDate dataBaixa, Long idFormaPagto, Long idConciliacao, Map<String, ContaCorrente> contas, Map<Long, FinanceiroDado> documentos) throws UnicoMensagemUsuarioException {
    if (!Util.longNullOuZero(idFinanceiro)) {
      FinanceiroDado documento = documentos.get(idFinanceiro);
      if(documento == null){
        documento = FinanceiroDadoRN.getInstance().buscarPorId(idFinanceiro);
      }

      if (documento != null && StatusDocumentoFinanceiro.ABERTO.getId().equals(documento.getStatus())) {
        String keyBanco = codigoBanco + "" + agencia + "" + conta;
        ContaCorrente contaCorrente = contas.get(keyBanco);

        // On a cache miss the bank is found by its code padded to three with Util.zeroEsquerda,
        // then the account by bank id, branch and account; nothing is looked up without a bank
        // code, or without branch and account.
        if(contaCorrente == null && !Util.stringNullOrEmpty(codigoBanco)){
          Banco banco = BancoRN.getInstance().getDao().buscarPorCodigo(Util.zeroEsquerda(codigoBanco, 3));
          if (banco != null && !Util.stringNullOrEmpty(agencia) && !Util.stringNullOrEmpty(conta)) {
            contaCorrente = ContaCorrenteRN.getInstance().buscaContaCorrentePorBancoAgenciaConta(banco.getId(), agencia, conta);
            contas.put(keyBanco, contaCorrente);
          }
        }

        // Without a payment type, falls back to the document type whose action is CONTA_CORRENTE,
        // when one exists.
        if(Util.longNullOuZero(idFormaPagto)){
          TipoDocumentoFinanceiro tipoDoc = TipoDocumentoFinanceiroRN.getInstance().getTipoDocumentoPorAcao(TipoAcaoFinanceiro.CONTA_CORRENTE);

          if (tipoDoc != null) {
            idFormaPagto = tipoDoc.getId();
          }
        }

        // Pays the document's whole remaining balance (saldo) in one payment to the found account,
        // dated dataBaixa and tied to idConciliacao.
        if (contaCorrente != null && !Util.longNullOuZero(idFormaPagto)) {
          PagamentoFinanceiro pagamento = new PagamentoFinanceiro();
          pagamento.setNovoDocumento(false);
          pagamento.setValor(documento.getSaldo());
          pagamento.setIdDestino(contaCorrente.getId());
          pagamento.setIdFormaPagamento(idFormaPagto);
          pagamento.setAgencia(agencia);
          pagamento.setConta(conta);

          FinanceiroDadoRN.getInstance().baixarDocumentosFinanceiroPorConciliacaoRecebimento(sessao, Collections.singletonList(documento), Collections.singletonList(pagamento), dataBaixa, documento.getIdCodigoContabil(), documento.getIdEntidade(), idConciliacao);
        } else {
          // A missing account or payment type becomes a user exception; the text names account,
          // branch and bank when the account was not found, and adds a note when no payment type
          // was available.
          StringBuilder sb = new StringBuilder();
          sb.append(XorStringDecoderB.decryptWithFixedKey(""));

          if (contaCorrente == null) {
            sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(conta).append(XorStringDecoderB.decryptWithFixedKey("")).append(agencia).append(XorStringDecoderB.decryptWithFixedKey("")).append(codigoBanco).append(XorStringDecoderB.decryptWithFixedKey(""));
          }

          if (Util.longNullOuZero(idFormaPagto))
            sb.append(XorStringDecoderB.decryptWithFixedKey(""));

          throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), sb.toString());
        }
      }
    }
  }

  /**
   * Posts a card-fee discount on an open document: builds an event for it, stamps each destination
   * with the fee value and rate, refreshes its balance and hands the event to
   * FinanceiroDadoCommonRN with the target chart of accounts. Null or settled documents, and
   * documents without an entity (no event built), are skipped silently.
   */
  public void criaLancamentoTaxaParaDocumento(Sessao sessao, FinanceiroDado documento, BigDecimal percentualTaxa, BigDecimal valor, LocalDate emissao, String historico, HierarquiaPlanoContas planoContaDestino) throws UnicoMensagemUsuarioException {
    if(documento != null && !documento.getStatus().equalsIgnoreCase(StatusDocumentoFinanceiro.QUITADO.getId()) && !documento.getStatus().equalsIgnoreCase(StatusDocumentoFinanceiro.BAIXADO.getId())){
      EventoFinanceiro evento = geraEventoLancamentoTaxaPorDocumento(sessao, documento, emissao, valor, historico);

      if (evento != null && !Util.listNullOrEmpty(evento.getListaDestinos())) {
        for (FinanceiroDado fin : evento.getListaDestinos()) {
          fin.setTaxaCartao(valor);
          fin.setPercentualTaxaTransacao(percentualTaxa);
          // A document that already has entries takes its current balance from the value read by
          // buscarValorPorID; one without entries starts from its full value.
          if (FinanceiroLancamentoRN.getInstance().isPossuiLancamentos(fin.getId())) {
            fin.setSaldo((BigDecimal) FinanceiroDadoRN.getInstance().buscarValorPorID(fin.getId(), XorStringDecoderB.decryptWithFixedKey("")));
          } else {
            fin.setSaldo(fin.getValor());
          }
        }

        FinanceiroDadoCommonRN.getInstance().criarEventoDescontoTaxaCartao(sessao, evento, planoContaDestino);
      }
    }
  }

  /**
   * Reverses every card-fee discount already posted on the document by reversing the write-off of
   * each entry's event, one event per entry; with no entries nothing happens.
   */
  private void estornaTaxaLancadaDocumento(Sessao sessao, Long idFinanceiroDado) throws UnicoMensagemUsuarioException {
    List<FinanceiroLancamento> lancamentosTaxa = FinanceiroLancamentoRN.getInstance().buscarLancamentoDescontoTaxaCartao(idFinanceiroDado);

    for (FinanceiroLancamento lancamento : lancamentosTaxa) {
      EventoFinanceiro eventoFin = EventoFinanceiroRN.getInstance().buscarPorId(lancamento.getEvento());
      EventoFinanceiroRN.getInstance().estornaBaixa(eventoFin, sessao);
    }
  }

  /**
   * Builds the event object for a receivable card-fee discount on the document's entity, with -31
   * among its arguments, status NORMAL and the session user; the emission date defaults to today.
   * Returns null when the document has no entity, which the caller treats as nothing to post.
   */
  private EventoFinanceiro geraEventoLancamentoTaxaPorDocumento(Sessao sessao, FinanceiroDado documento, LocalDate emissao, BigDecimal valor, String historico) {
    EventoFinanceiro evento = null;
    if(!Util.longNullOuZero(documento.getIdEntidade())) {
      LocalDate dataEmissao = emissao != null ? emissao : DataHoraFactory.getData();
      evento = new EventoFinanceiro(DataHoraFactory.getDataHora(), dataEmissao, historico, Integer.valueOf(-31), valor, documento.getIdEntidade(), StatusEvento.NORMAL.getId(), null, sessao.getIdUsuario(), TipoFinanceiro.RECEBER.getId(), TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId());
      evento.addListaDestinos(documento);
    }

    return evento;
  }

  /**
   * Posts the fee on the bank entry through ContaCorrenteLancamentoRN with a history made of fixed
   * text, a part chosen by liberacao and the entry's own history. Does nothing for a null entry;
   * both calls in this class pass liberacao false.
   */
  public void criaLancamentoTaxaParaContaCorrente(Sessao sessao, ContaCorrenteLancamento contaCorrenteLancamento, BigDecimal percentualTaxa, BigDecimal valor, boolean liberacao) throws UnicoMensagemUsuarioException {
    if(contaCorrenteLancamento != null){
      String historico = XorStringDecoderB.decryptWithFixedKey("") + (liberacao ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey("") + contaCorrenteLancamento.getHistorico();
      ContaCorrenteLancamentoRN.getInstance().criaLancamentoTaxaParaConciliacaoRecebimento(sessao, contaCorrenteLancamento, valor, percentualTaxa, historico);
    }
  }

  /**
   * Handles each fee entry linked to the same account and event as this entry by calling
   * criaEstornoGerandoLancamentoContrarioAoAtual in the session user's name.
   */
  private void estornaTaxaLancadaContaCorrente(Sessao sessao, ContaCorrenteLancamento contaCorrenteLancamento) throws UnicoMensagemUsuarioException {
    List<ContaCorrenteLancamento> lancamentos = ContaCorrenteLancamentoRN.getInstance().buscarLancamentoDescontoTaxa(contaCorrenteLancamento.getIdcontacorrente(), contaCorrenteLancamento.getEvento());
    for (ContaCorrenteLancamento lancamento : lancamentos) {
      ContaCorrenteLancamentoRN.getInstance().criaEstornoGerandoLancamentoContrarioAoAtual(sessao, lancamento, sessao.getIdUsuario());
    }
  }

  /**
   * Compares imported with system values: gross, net, fee, rate and fee amount within the
   * tolerance, plus the forecast date when present. All matching: bank entries and settled
   * documents are CONCILIADO, open documents PAGAMENTO_PENDENTE. Any mismatch: bank entries and
   * settled documents are CONCILIADO_COM_DIVERGENCIAS, others ADVERTENCIA. A null amount on either
   * side counts as a mismatch.
   */
  public StatusConciliacaoRecebimento getStatusConciliacaoRecebimento(ConciliacaoRecebimento conciliacao, String status, boolean isContaCorrente) {
    // Same tolerance parsing as in conciliarRecebimentos.
    BigDecimal semiColon = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

    if (isValoresIguais(conciliacao.getValorBrutoSistema(), conciliacao.getValorBruto(), semiColon)
        && isValoresIguais(conciliacao.getValorLiquidoSistema(), conciliacao.getValorLiquido(), semiColon)
        && (conciliacao.getDataPrevisao() == null || conciliacao.getDataPrevisao().equals(conciliacao.getVencimentoSistema()))
        && isValoresIguais(conciliacao.getTarifaTransacaoSistema(), conciliacao.getTarifaTransacao(), semiColon)
        && isValoresIguais(conciliacao.getTaxaPercentualSistema(), conciliacao.getTaxaPercentual(), semiColon)
        && isValoresIguais(conciliacao.getValorTaxaSistema(), conciliacao.getValorTaxa(), semiColon)
      ) {
      if(isContaCorrente){
        return StatusConciliacaoRecebimento.CONCILIADO;
      } else {
        if (!Util.stringNullOrEmpty(status) && (status.equals(StatusDocumentoFinanceiro.QUITADO.getId()) || status.equals(StatusDocumentoFinanceiro.BAIXADO.getId()))) {
          return StatusConciliacaoRecebimento.CONCILIADO;
        } else {
          return StatusConciliacaoRecebimento.PAGAMENTO_PENDENTE;
        }
      }
    } else {
      // Precedence groups this as isContaCorrente OR (status present AND settled), matching the
      // equal-values branch above.
      if (isContaCorrente || !Util.stringNullOrEmpty(status) && (status.equals(StatusDocumentoFinanceiro.QUITADO.getId()) || status.equals(StatusDocumentoFinanceiro.BAIXADO.getId()))) {
        return StatusConciliacaoRecebimento.CONCILIADO_COM_DIVERGENCIAS;
      } else {
        return StatusConciliacaoRecebimento.ADVERTENCIA;
      }
    }
  }

  /**
   * For a document with origin -31 the record survives but is detached: link, filial, type and
   * document number cleared, every system value zeroed and status set to ADVERTENCIA. Any other
   * origin deletes the record; no record means nothing happens.
   */
  public void verificaRemoveDocumentoDaConciliacao(Sessao sessao, FinanceiroDado documento) throws UnicoMensagemUsuarioException {
    ConciliacaoRecebimento conciliacao = buscarPorIdFinanceiro(documento.getId());
    if (conciliacao != null) {
      if(documento.getOrigem() == -31){
        conciliacao.setIdFilial(null);
        conciliacao.setTipoDocumentoConciliacao(null);
        conciliacao.setIdFinanceiro(null);
        conciliacao.setDocumento(null);
        conciliacao.setVencimentoSistema(null);
        conciliacao.setValorLiquidoSistema(BigDecimal.ZERO);
        conciliacao.setValorBrutoSistema(BigDecimal.ZERO);
        conciliacao.setValorTaxaSistema(BigDecimal.ZERO);
        conciliacao.setTarifaTransacaoSistema(BigDecimal.ZERO);
        conciliacao.setValorTaxaAntecipacaoSistema(BigDecimal.ZERO);
        conciliacao.setTaxaPercentualSistema(BigDecimal.ZERO);

        conciliacao.setStatusConciliacaoRecebimento(StatusConciliacaoRecebimento.ADVERTENCIA);
        alterar(conciliacao, sessao);
      }else{
        excluir(conciliacao, sessao);
      }
    }
  }

  /**
   * Imports acquirers from a delimited file: blank lines are dropped and the first remaining line
   * is skipped as a header. Each record with a CNPJ is matched to an entity by the cleaned CNPJ;
   * existing ones are flagged, linked to the operator found by code and saved together at the end,
   * while unknown ones are created at once from the record data.
   */
  public void executaImportacaoRecursoExterno(Sessao sessao, InputStream inputStream) throws UnicoMensagemUsuarioException {
    List<OperadoraConciflex> operadoras = OperadoraConciflexRN.getInstance().buscarLista();
    List<Entidade> entidades = new ArrayList<>();
    OperadoraConciflex operadoraConciflex;
    List<String> arquivo = Util.inputStream2List(inputStream);

    List<String> arquivoCortado = arquivo.stream()
      .filter(str -> {
        if (!Util.stringNullOrEmpty(str)) {
          return true;
        }
        return false;
      })
      .skip(1)
      .collect(Collectors.toList());

    for (String str : arquivoCortado) {
      String[] registro = str.split("");
      Contribuinte contribuinte = getContribuinte(registro);
      // Field 18 holds the operator code; it is parsed as an integer only when the operator list
      // is non-empty, where a non-numeric value throws NumberFormatException. A code with no
      // matching operator leaves the entity's operator link unchanged.
      String codigoOperadora = registro[18].trim();
      if (!Util.stringNullOrEmpty(contribuinte.getCNPJ())) {
        operadoraConciflex = null;
        if (!Util.listNullOrEmpty(operadoras)) {
          operadoraConciflex = operadoras.stream()
              .filter(operadora -> operadora.getCodigo().equals(Integer.parseInt(codigoOperadora)))
              .findFirst()
              .orElse(null);
        }
        String cnpj = contribuinte.getCNPJ().replace("", "").replace(XorStringDecoderB.decryptWithFixedKey(""), "").replace("", "");
        Entidade entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cnpj);
        if (entidade != null) {
          // Both flags are set to 1 on every matched entity, overwriting whatever they held.
          entidade.setAdquirente(1);
          entidade.setCliente(1);

          if (operadoraConciflex != null) {
            entidade.setIdOperadoraConciliacao(operadoraConciflex.getId());
          }

          entidades.add(entidade);
        } else {
          // New entities are created one by one here, outside the batch saved below, and may be
          // passed a null operator.
          EntidadeRN.getInstance().criaAdquirenteParaCartaoEBandeiras(sessao, cnpj, operadoraConciflex, contribuinte);
        }
      }
    }
    // One batch save of the existing entities collected above, with flag 1; an empty list is still
    // passed.
    EntidadeRN.getInstance().gravarLista(1, entidades, sessao);
  }

  /**
   * Maps positional fields 0 to 17 to the taxpayer, trimming each; the caller also reads field 18,
   * so a record needs at least 19 fields or an ArrayIndexOutOfBoundsException is thrown. The
   * inactive flag is true only when field 14 equals a fixed text.
   */
  private static Contribuinte getContribuinte(String[] registro){
    Contribuinte contribuinte = new Contribuinte();
    contribuinte.setCNPJ(registro[0].trim());
    contribuinte.setCPF(registro[1].trim());
    contribuinte.setRazaoSocial(registro[2].trim());
    contribuinte.setFantasia(registro[3].trim());
    contribuinte.setEndereco(registro[4].trim());
    contribuinte.setNumero(registro[5].trim());
    contribuinte.setComplemento(registro[6].trim());
    contribuinte.setBairro(registro[7].trim());
    contribuinte.setCodigoMunicipio(registro[8].trim());
    contribuinte.setMunicipio(registro[9].trim());
    contribuinte.setUF(registro[10].trim());
    contribuinte.setCEP(registro[11].trim());
    contribuinte.setIE(registro[12].trim());
    contribuinte.setDataFundacao(registro[13].trim());
    contribuinte.setInativo(registro[14].trim().equals(XorStringDecoderB.decryptWithFixedKey("")));
    contribuinte.setRegimeTributario(registro[15].trim());
    contribuinte.setTelefone(registro[16].trim());
    contribuinte.setEmail(registro[17].trim());
    return contribuinte;
  }

  /**
   * Credit-card receipt maps to CARTAO_CREDITO, debit-card receipt to CARTAO_DEBITO and every
   * other action to VOUCHER; a null action throws.
   */
  public TipoDocumentoConciliacao getTipoDocumentoConciliacao(TipoAcaoFinanceiro acao) {
    if (acao.equals(TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO)) {
      return TipoDocumentoConciliacao.CARTAO_CREDITO;
    } else if (acao.equals(TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO)) {
      return TipoDocumentoConciliacao.CARTAO_DEBITO;
    }
    return TipoDocumentoConciliacao.VOUCHER;
  }

  /**
   * A positive idOrigem on the document is taken as the reconciliation id. The record gets the
   * document's type, number, id and filial; when it is marked paid but no payment JSON was
   * received, the fee is posted if still unconciliated and the document is written off right away.
   * The record is then saved, and any stored sale or payment JSON is reprocessed by
   * IntegracaoConciliacaoRecebimento.
   */
  public void verificaAtualizaConciliacaoAoGravarDocumento(Sessao sessao, FinanceiroDado documento) throws UnicoMensagemUsuarioException {
    // Atualiza os dados de sistema da conciliação a partir do documento gravado.
    ConciliacaoRecebimento conciliacao = null;
    JsonWrapped jsonRecebimento = null;
    JsonWrapped jsonPagamento = null;

    if (!Util.longNullOuZeroOuNegativo(documento.getIdOrigem())) {
      conciliacao = ConciliacaoRecebimentoRN.getInstance().buscarPorId(documento.getIdOrigem());
      if (conciliacao != null) {
        jsonRecebimento = conciliacao.getJsonRecebimento();
        jsonPagamento = conciliacao.getJsonPagamento();
        conciliacao.setTipoDocumentoConciliacao(getTipoDocumentoConciliacao(documento.getTipoDocumento().getAcao()));
        conciliacao.setDocumento(documento.getDocumento());
        conciliacao.setValorLiquidoAjustado(conciliacao.getValorLiquido());
        conciliacao.setIdFinanceiro(documento.getId());
        conciliacao.setIdFilial(documento.getIdFilial());

        // Only paid records without a payment payload take this path; records with a payload skip
        // it here.
        if(jsonPagamento == null && StatusFinanceiroConciliacao.PAGO.equals(conciliacao.getStatusFinanceiroConciliacao())) {
          ConfiguracaoConciliadoraRecebimento config = ConfiguracaoConciliadoraRecebimentoRN.getInstance().buscarConfiguracao(sessao);

          String conta = conciliacao.getConta();

          // Keeps the part of the account before the first '-', e.g. 12345-6 becomes 12345.
          if(conta != null && conta.contains("")) {
            conta = conta.substring(0, conta.indexOf('-'));
          }

          // All three bank fields are needed to find the account; otherwise the critique lists
          // document number, bank, branch and account.
          if (!Util.stringNullOrEmpty(conta) && !Util.stringNullOrEmpty(conciliacao.getCodigoBanco()) && !Util.stringNullOrEmpty(conciliacao.getAgencia())) {
            try {
              // Cria o lançamento da taxa quando a conciliação ainda não está conciliada
              if (!conciliacao.getStatusConciliacaoRecebimento().in(StatusConciliacaoRecebimento.CONCILIADO, StatusConciliacaoRecebimento.CONCILIADO_COM_DIVERGENCIAS) && !Util.bigDecimalNullOrZero(conciliacao.getTaxaPercentual())) {
                // Uses the forecast date as emission and the card-fee chart of accounts from
                // FinanceiroDadoRN; skipped when already conciliated so the fee is not posted
                // twice.
                criaLancamentoTaxaParaDocumento(sessao, documento, conciliacao.getTaxaPercentual(), conciliacao.getValorTaxa(), conciliacao.getDataPrevisao(), XorStringDecoderB.decryptWithFixedKey(""), FinanceiroDadoRN.getInstance().getPlanoContasDescontoTaxaCartao(sessao));
                conciliacao.setTaxaPercentualAjustada(conciliacao.getTaxaPercentual());
                conciliacao.setValorTaxaAjustada(conciliacao.getValorTaxa());
              }

              // Empty maps are passed, so the document and account are read from the database here
              // rather than from any cache.
              ConciliacaoRecebimentoRN.getInstance().baixarDocumentoPorPagamento(sessao, documento.getId(), conciliacao.getCodigoBanco(), conciliacao.getAgencia(), conta, conciliacao.getDataPagamento(), config.getIdTipoDocumentoBaixa(), conciliacao.getId(), new HashMap<>(), new HashMap<>());

              // Status is computed from the status held by the documento object this method
              // received.
              conciliacao.setStatusConciliacaoRecebimento(getInstance().getStatusConciliacaoRecebimento(conciliacao, documento.getStatus(), false));
              if(conciliacao.getStatusConciliacaoRecebimento().in(StatusConciliacaoRecebimento.CONCILIADO, StatusConciliacaoRecebimento.CONCILIADO_COM_DIVERGENCIAS))
                conciliacao.setCriticaSistema("");

            } catch (UnicoMensagemUsuarioException e) {
              // Failures in posting or write-off become the critique after a fixed prefix; the
              // record is still saved below.
              conciliacao.setCriticaSistema(XorStringDecoderB.decryptWithFixedKey("") + e.getMensagemSemCodigoDeErro());
            }
          }else {
            conciliacao.setCriticaSistema(new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(documento.getDocumento()).append(XorStringDecoderB.decryptWithFixedKey("")).append(conciliacao.getCodigoBanco()).append(XorStringDecoderB.decryptWithFixedKey("")).append(conciliacao.getAgencia()).append(XorStringDecoderB.decryptWithFixedKey("")).append(conta).toString());
          }
        }
        // Saved whether or not the paid branch ran.
        getInstance().alterar(conciliacao, sessao);
      }
    }
    // Reprocessa os dados de venda e pagamento da conciliação
    if (jsonRecebimento != null || jsonPagamento != null) {
      // jsonRecebimento and jsonPagamento were captured before the save above; both stay null when
      // no record was found, so no reprocessing happens then.
      IntegracaoConciliacaoRecebimento integracao = new IntegracaoConciliacaoRecebimento(sessao);
      integracao.processarJsonVendaPagamento(sessao, jsonRecebimento, jsonPagamento, null);
    }
  }

  /**
   * tipo selects the action. tipo 0 or 1 links the record to the entry, copies the imported net,
   * gross and forecast into the system fields, marks it DEBITO_OPERACIONAL and CONCILIADO, and
   * saves; tipo 2 deletes it. Without a reconciliation id on the entry only tipo 2 acts, deleting
   * any record linked by entry id. Other tipo values change nothing.
   */
  public void verificaAtualizaConciliacaoAoGravarLancamento(Sessao sessao, ContaCorrenteLancamento lancamento, int tipo) throws UnicoMensagemUsuarioException {
    // Atualiza os dados de sistema da conciliação a partir do lançamento gravado.
    ConciliacaoRecebimento conciliacao = null;
    if (!Util.longNullOuZero(lancamento.getIdConciliacaoRecebimento())) {
      conciliacao = ConciliacaoRecebimentoRN.getInstance().buscarPorId(lancamento.getIdConciliacaoRecebimento());
      if (conciliacao != null) {
        if(tipo == 0 || tipo == 1){
          conciliacao.setTipoDocumentoConciliacao(TipoDocumentoConciliacao.DEBITO_OPERACIONAL);
          conciliacao.setValorLiquidoSistema(conciliacao.getValorLiquido());
          conciliacao.setValorBrutoSistema(conciliacao.getValorBruto());
          conciliacao.setVencimentoSistema(conciliacao.getDataPrevisao());
          conciliacao.setIdContaCorrente(lancamento.getIdcontacorrente());
          conciliacao.setIdContaCorrenteLancamento(lancamento.getId());
          conciliacao.setIdFilial(lancamento.getIdFilial());

          conciliacao.setStatusConciliacaoRecebimento(StatusConciliacaoRecebimento.CONCILIADO);
          alterar(conciliacao, sessao);
        }else if(tipo == 2){
          excluir(conciliacao, sessao);
        }
      }
    }else{
      if(tipo == 2){
        conciliacao = buscarPorIdContaCorrenteLancamento(lancamento.getId());
        if(conciliacao != null)
          excluir(conciliacao, sessao);
      }
    }
  }

  /**
   * Each record is marked DESCONSIDERADO and saved on its own; the critique holds a fixed prefix
   * and the session user's name.
   */
  public void marcarConciliacaoComoDesconsiderado(Sessao sessao, List<ConciliacaoRecebimento> conciliacoes) throws UnicoMensagemUsuarioException {
    for (ConciliacaoRecebimento conciliacao : conciliacoes) {
      conciliacao.setStatusConciliacaoRecebimento(StatusConciliacaoRecebimento.DESCONSIDERADO);
      conciliacao.setCriticaSistema(XorStringDecoderB.decryptWithFixedKey("") + sessao.getUsuario().getNome());
      alterar(conciliacao, sessao);
    }
  }

  /**
   * Delegates to the DAO the removal of records sharing a conciliator id inside the date range.
   */
  public void excluirRegistrosDuplicados(LocalDate dataInicial, LocalDate dataFinal){
    getDao().excluirRegistrosComIdConciliadoraDuplicados(dataInicial, dataFinal);
  }

  /**
   * Priority is NAO_CONCILIADO over PAGAMENTO_PENDENTE over CONCILIADO, read from each status's
   * grid value; e.g. grid values CONCILIADO and PAGAMENTO_PENDENTE give PAGAMENTO_PENDENTE, and
   * adding one NAO_CONCILIADO gives NAO_CONCILIADO. An empty list gives CONCILIADO.
   */
  public StatusConciliacaoGrid buscarStatusGrid(List<StatusConciliacaoRecebimento> statusRecebimento) {
    StatusConciliacaoGrid statusGrid = StatusConciliacaoGrid.CONCILIADO;
    // Se houver ao menos um registro 'Não conciliado', toda linha receberá este status
    if (statusRecebimento.stream().anyMatch(status -> status.getStatusGrid().equals(StatusConciliacaoGrid.NAO_CONCILIADO)))
      statusGrid = StatusConciliacaoGrid.NAO_CONCILIADO;
    else // Se houver ao menos um registro 'Pagamento pendente', toda linha receberá este status
    if (statusRecebimento.stream().anyMatch(status -> (status.getStatusGrid().equals(StatusConciliacaoGrid.PAGAMENTO_PENDENTE))))
      statusGrid = StatusConciliacaoGrid.PAGAMENTO_PENDENTE;

    return statusGrid;
  }

  /**
   * True when both values are present and equal by compareTo, so scale is ignored (1.0 equals
   * 1.00), or differ by at most semiColon in absolute value; e.g. with a tolerance of 0.01, 10.00
   * and 10.01 match while 10.00 and 10.02 do not. Either value null gives false, even when both
   * are null.
   */
  public boolean isValoresIguais(BigDecimal valor1, BigDecimal valor2, BigDecimal semiColon) {
    boolean retorno = false;
    if (valor1 != null && valor2 != null) {
      retorno = valor1.compareTo(valor2) == 0;
    }

    if (!retorno && valor1 != null && valor2 != null) {
      retorno = valor1.subtract(valor2).abs().compareTo(semiColon) <= 0;
    }

    return retorno;
  }

  /**
   * Removes the session filial's records in the date range, of every status and type. It first
   * runs a native statement over the linked document ids, then one over the linked bank entry ids,
   * each embedding a millisecond value from DataHoraFactory, and finally one over the record ids
   * themselves. Ids go into single statements, without the 500-id chunking of the lookup methods.
   */
  public void removerRegistros(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal) {
    List<ConciliacaoRecebimento> listaConciliacoes = ((ConciliacaoRecebimentoDAO) getDao()).buscarRegistrosPorData(dataInicial, dataFinal, null, Collections.singletonList(sessao.getIdFilial()), null);
    if (!Util.listNullOrEmpty(listaConciliacoes)) {
      List<Long> listaIds = listaConciliacoes.stream()
        .map(ConciliacaoRecebimento::getId)
        .collect(Collectors.toList());
      List<Long> listaIdsFinanceiroDados = listaConciliacoes.stream()
        .filter(r -> !Util.longNullOuZero(r.getIdFinanceiro()))
        .map(ConciliacaoRecebimento::getIdFinanceiro)
        .collect(Collectors.toList());
      List<Long> listaIdsContaCorrenteLancamentos = listaConciliacoes.stream()
        .filter(r -> !Util.longNullOuZero(r.getIdContaCorrenteLancamento()))
        .map(ConciliacaoRecebimento::getIdContaCorrenteLancamento)
        .collect(Collectors.toList());

      // Skipped when no record points to a document; null or zero ids were filtered out above.
      if (!Util.listNullOrEmpty(listaIdsFinanceiroDados)) {
        SqlNativo sqlNativo = null;
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        sb.append(DataHoraFactory.getValorMillisParaSqlNativo());
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        sb.append(Util.list2String(listaIdsFinanceiroDados, XorStringDecoderB.decryptWithFixedKey("")));
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        sqlNativo = new SqlNativo(sb.toString());
        sqlNativo.executaUpdate(true);
        sqlNativo.close();
      }

      if (!Util.listNullOrEmpty(listaIdsContaCorrenteLancamentos)) {
        SqlNativo sqlNativo = null;
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        sb.append(DataHoraFactory.getValorMillisParaSqlNativo());
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        sb.append(Util.list2String(listaIdsContaCorrenteLancamentos, XorStringDecoderB.decryptWithFixedKey("")));
        sb.append(XorStringDecoderB.decryptWithFixedKey(""));
        sqlNativo = new SqlNativo(sb.toString());
        sqlNativo.executaUpdate(true);
        sqlNativo.close();
      }

      // Runs last, after the linked document and bank entry rows have been handled.
      SqlNativo sqlNativo = null;
      StringBuilder sb = new StringBuilder();
      sb.append(XorStringDecoderB.decryptWithFixedKey(""));
      sb.append(Util.list2String(listaIds, XorStringDecoderB.decryptWithFixedKey("")));
      sb.append(XorStringDecoderB.decryptWithFixedKey(""));
      sqlNativo = new SqlNativo(sb.toString());
      sqlNativo.executaUpdate(true);
      sqlNativo.close();
    }
  }
}
