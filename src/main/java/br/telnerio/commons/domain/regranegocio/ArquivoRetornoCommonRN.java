/*
 * Saves a bank collection return file and uses its collection occurrences to settle financial
 * documents. incluir picks the document types for payment and write-off postings, saves the file
 * header, and links each occurrence to any matching financial transaction, generating a financial
 * record when the occurrence has none. It then saves the occurrences and calls
 * baixarFinanceiroDadoNovo. That method decides for each occurrence whether to liquidate, write
 * off or only update the document, builds one financial event per settled document, and records
 * each event in its own transaction. excluir removes the occurrences before the file, and
 * buscaArquivosRetornoAPI fetches return files from an online bank integration and pre-processes
 * their occurrences.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.bancoonline.BancoDisponivelIntegracaoAPI;
import br.telnerio.commons.core.bancoonline.IntegracaoBancoOnline;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.uboleto.enums.AcaoRetornoCobrancaEscritural;
import br.telnerio.commons.core.uboleto.enums.OcorrenciaAcaoCobrancaEscritural;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ArquivoRetornoCommonDAO;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.cobrancaescritural.ExcecaoProcessamentoRetorno;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.LocalUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ParametroCobranca;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoEmissaoDistribuicaoBoleto;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.domain.regranegocio.financeiro.cobranca.ProcessarArquivoRetornoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ParametroCobrancaRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business rule for ArquivoRetorno records; persistence goes through ArquivoRetornoCommonDAO by
 * way of AbstractRegraNegocio.
 */
public class ArquivoRetornoCommonRN extends AbstractRegraNegocio<ArquivoRetorno, ArquivoRetornoCommonDAO> {

  /**
   * Builds its own DAO; the other constructor lets the caller supply one.
   */
  public ArquivoRetornoCommonRN() {
    super(new ArquivoRetornoCommonDAO());
  }

  public ArquivoRetornoCommonRN(ArquivoRetornoCommonDAO dao) {
    super(dao);
  }


  /**
   * Saves the return file and its occurrences, then settles the matching documents. The payment
   * document type comes from filial property 608 when that property holds a nonzero id that
   * resolves; otherwise it is the type with a checking-account action. If neither exists, the call
   * fails before anything is saved. The write-off type is looked up by BAIXA action for
   * receivables and may be null, which matters only for occurrences that must be written off.
   */
  @Override
  public Long incluir(ArquivoRetorno arquivoRetorno, Sessao sessao) throws UnicoMensagemUsuarioException {

    Long idTipoDocumento;
    TipoDocumentoFinanceiro tipoDocumento = null;

    // The property is read and assigned inside the condition; a null or zero id skips the lookup,
    // so the fallback below applies.
    if (!Util.longNullOuZero(
        idTipoDocumento = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 608))) {
      tipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(idTipoDocumento);
    }

    if (tipoDocumento == null) {
      tipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().getTipoDocumentoComAcaoContaCorrente();
    }

    if (tipoDocumento == null) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    TipoDocumentoFinanceiro tipoDocumentoCron = TipoDocumentoFinanceiroCommonRN.getInstance()
        .getTipoDocumentoPorAcaoLocalUso(TipoAcaoFinanceiro.BAIXA, LocalUsoTipoDocumentoFinanceiro.RECEBER);
    // Read once per file for the return's checking account and passed to every document update in
    // the loop below.
    boolean usaFinanceiroCliente = ParametroCobrancaRN.getInstance().isParametroTrue(arquivoRetorno.getIdContaCorrente(), XorStringDecoderB.decode(""));
    // The header is saved first so its generated id can be stamped on each occurrence.
    Long idArquivoRetorno = super.incluir(arquivoRetorno, sessao);

    List<TransacaoFinanceira> transacoes = new ArrayList<>();
    for (OcorrenciaCobranca ocorrencia : (List<OcorrenciaCobranca>) arquivoRetorno.getOcorrenciasCobranca()) {
      if (!Util.stringNullOrEmpty(ocorrencia.getNossoNumero())) {
        // The value goes through a long and back, so surrounding spaces and leading zeros take no
        // part in the transaction lookup.
        long id = Util.string2long(ocorrencia.getNossoNumero().trim());

        TransacaoFinanceira transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorIdentificador(Long.toString(id));
        if (transacaoFinanceira != null) {
          // Every found transaction is collected, whether or not a record is generated now, so the
          // event recording at the end can update all of them.
          transacoes.add(transacaoFinanceira);

          // Only occurrences not yet tied to a financial record get one generated from the
          // transaction; the occurrence's document data then goes to the first destination of the
          // transaction's registration event.
          if (Util.longNullOuZero(ocorrencia.getIdFinanceiroDado())) {
            FinanceiroDadoRN.getInstance()
                .geraFinanceiroTransacaoFinanceira(sessao, transacaoFinanceira, arquivoRetorno.getIdContaCorrente(), 0, true);
            EventoFinanceiro eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorId(transacaoFinanceira.getIdEventoFinanceiroCadastro());

            // Only the first destination is updated; an event with no destinations is skipped
            // without error.
            eventoFinanceiro.getListaDestinos().stream().findFirst()
                .ifPresent(destino -> ProcessarArquivoRetornoRN.getInstance().atualizaDadosDocumento(destino, ocorrencia, usaFinanceiroCliente));
          }
        }
      }
      // Every occurrence is saved, including those without a nosso numero or a matching
      // transaction.
      ocorrencia.setIdArquivoRetorno(idArquivoRetorno);
      OcorrenciaCobrancaCommonRN.getInstance().incluir(ocorrencia, sessao);
    }
    // Settlement runs only after all occurrences are saved and walks the same occurrence list
    // again.
    baixarFinanceiroDadoNovo(sessao, tipoDocumento, tipoDocumentoCron, arquivoRetorno, transacoes);
    return idArquivoRetorno;
  }

  /**
   * Decides what each occurrence does to its financial document and collects one financial event
   * per settled document, then records the events. Documents that are only updated get their
   * changes saved at once through FinanceiroDadoRN. Events are written afterwards, each inside its
   * own begin and commit. An exception raised while values are computed ends the method before any
   * event is recorded, although updates already saved stay saved.
   */
  private void baixarFinanceiroDadoNovo(Sessao sessao, TipoDocumentoFinanceiro tipoDocumento, TipoDocumentoFinanceiro tipoDocumentoCron,
      ArquivoRetorno arquivoRetorno, List<TransacaoFinanceira> transacoesFinanceiras)
      throws UnicoMensagemUsuarioException {

    String historico = XorStringDecoderB.decode("");
    FinanceiroDado financeiroDado;
    FinanceiroDado lancamento;
    FinanceiroDado lancamentoEvento;

    List<EventoFinanceiro> listaEvento = new ArrayList<>();
    // Each plan-of-accounts id for accrual, discount, interest and fine falls back to a filial
    // property when the return file leaves it null or zero; the same four ids are set on every
    // event built below.
    Long idPlanoContasAcrescimo = arquivoRetorno.getIdPlanoContasAcrescimo();
    if (Util.longNullOuZero(idPlanoContasAcrescimo)) {
      idPlanoContasAcrescimo = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 474);
    }
    Long idPlanoContasDesconto = arquivoRetorno.getIdPlanoContasDesconto();
    if (Util.longNullOuZero(idPlanoContasDesconto)) {
      idPlanoContasDesconto = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 440);
    }
    Long idPlanoContasJuros = arquivoRetorno.getIdPlanoContasJuros();
    if (Util.longNullOuZero(idPlanoContasJuros)) {
      idPlanoContasJuros = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 439);
    }
    Long idPlanoContasMulta = arquivoRetorno.getIdPlanoContasMulta();
    if (Util.longNullOuZero(idPlanoContasMulta)) {
      idPlanoContasMulta = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 438);
    }
    // These stay empty when the checking account or its bank is not found, and the action lookups
    // below then run with them as keys.
    String codigoBanco = "";
    String layoutArquivo = "";
    ContaCorrente contaCorrente = ContaCorrenteCommonRN.getInstance().buscarPorId(arquivoRetorno.getIdContaCorrente());
    List<ParametroCobranca> parametros = new ArrayList<>();
    boolean isPorApi = false;
    boolean isPorArquivo = false;
    if (contaCorrente != null) {
      Banco banco = BancoCommonRN.getInstance().buscarPorId(contaCorrente.getIdbanco());
      if (banco != null) {
        codigoBanco = banco.getCodigo();
        BancoDisponivelIntegracaoAPI bancoDisponivelIntegracaoAPI = EnumUtils.getPorId(BancoDisponivelIntegracaoAPI.class, codigoBanco);
        // True only when the bank code maps to an API integration flagged to handle movements by
        // file.
        isPorArquivo = (bancoDisponivelIntegracaoAPI != null && bancoDisponivelIntegracaoAPI.isTrataMovimentacaoPorArquivo());
      }
      layoutArquivo = (contaCorrente.getLayoutArquivoRetorno().contains(XorStringDecoderB.decode("")) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
      parametros = ParametroCobrancaRN.getInstance().buscarListaPorContaCorrente(contaCorrente.getId());
      // The account counts as API-driven when it has an API key or a temporary token.
      isPorApi = !Util.stringNullOrEmpty(contaCorrente.getChaveAPI()) || !Util.stringNullOrEmpty(contaCorrente.getTokenTemporario());
    }

    for (OcorrenciaCobranca ocorrencia : (List<OcorrenciaCobranca>) arquivoRetorno.getOcorrenciasCobranca()) {
      String codigoOcorrencia = ocorrencia.getCodigoOcorrencia();
      // Only the first two characters of the reasons text are used, and only when the text is
      // longer than two characters; a text of exactly two characters gives an empty reason key.
      String motivoRejeicao = (ocorrencia.getMotivosOcorrencia() != null && ocorrencia.getMotivosOcorrencia().length() > 2 ?
          ocorrencia.getMotivosOcorrencia().substring(0, 2) :
          "");
      boolean devePagar = false;

      AcaoRetornoCobrancaEscritural acao;
      // For API-only accounts, a registered processing exception takes priority over the action
      // reported on the occurrence, and when neither gives an action it defaults to NENHUMA.
      // Otherwise the occurrence's own action comes first, then an exception, then the bank and
      // layout default table.
      if (isPorApi && !isPorArquivo) {
        ExcecaoProcessamentoRetorno excecao = ExcecaoProcessamentoRetornoCommonRN.getInstance()
            .buscarExcecaoPor(codigoBanco, layoutArquivo, codigoOcorrencia, motivoRejeicao);

        if (excecao != null) {
          acao = buscarAcaoPorDescricao(excecao.getAcao());
          // devePagar is set only when the action came from an exception and is LIQUIDAR; it
          // forces payment below even when the occurrence is not flagged as a payment.
          devePagar = acao.equals(AcaoRetornoCobrancaEscritural.LIQUIDAR);
        } else {
          acao = buscarAcaoPorDescricao(ocorrencia.getAcaoProcessamentoRetorno());
        }

        if (acao == null) {
          acao = AcaoRetornoCobrancaEscritural.NENHUMA;
        }
      } else {
        acao = buscarAcaoPorDescricao(ocorrencia.getAcaoProcessamentoRetorno());
        if (acao == null) {
          ExcecaoProcessamentoRetorno excecao = ExcecaoProcessamentoRetornoCommonRN.getInstance()
              .buscarExcecaoPor(codigoBanco, layoutArquivo, codigoOcorrencia, motivoRejeicao);

          if (excecao != null) {
            acao = buscarAcaoPorDescricao(excecao.getAcao());
            devePagar = acao.equals(AcaoRetornoCobrancaEscritural.LIQUIDAR);
          } else {
            acao = OcorrenciaAcaoCobrancaEscritural.getOcorrenciaAcaoCobranca(codigoBanco, layoutArquivo, codigoOcorrencia, motivoRejeicao).getAcao();
          }
        }
      }

      // A document is settled in one of three ways: a write-off (BAIXAR), a payment occurrence
      // with LIQUIDAR, or an exception-driven LIQUIDAR.
      boolean deveBaixar = acao.equals(AcaoRetornoCobrancaEscritural.BAIXAR);
      boolean foiPago = ocorrencia.isPagamento() && acao.equals(AcaoRetornoCobrancaEscritural.LIQUIDAR);

      // Settlement needs a linked financial record; if the record is no longer found, the
      // occurrence is skipped.
      if (ocorrencia.getIdFinanceiroDado() != null && (foiPago || deveBaixar || devePagar)) {
        financeiroDado = FinanceiroDadoCommonRN.getInstance().buscarPorId(ocorrencia.getIdFinanceiroDado());
        if (financeiroDado == null) {
          continue;
        }

        financeiroDado.setVerificaFinanceiroCliente(false);
        // The bank's nosso numero is copied only when the document has none and the account has
        // the bank generate it.
        if (financeiroDado.getNossoNumero().isEmpty() && TipoEmissaoDistribuicaoBoleto.BANCO.equals(contaCorrente.getGeracaoNossoNumero())) {
          financeiroDado.setNossoNumero(ocorrencia.getNossoNumero());
        }


        // Depending on the document's current status, the occurrence is either only marked as
        // already written off, or the document is settled; any other status leaves it untouched
        // and produces no event.
        if (financeiroDado.getStatus().equalsIgnoreCase("") || financeiroDado.getStatus().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
          ocorrencia.setFoiBaixado(true);
        } else if (financeiroDado.getStatus().equalsIgnoreCase("")) {

          BigDecimal juros;
          BigDecimal desconto;

          // For exception-driven payments, missing data is filled in: a zero paid value becomes
          // the document balance, and a missing credit date becomes the occurrence date.
          if (devePagar) {
            foiPago = true;

            if (Util.bigDecimalNullOrZero(ocorrencia.getValorPago())) {
              ocorrencia.setValorPago(financeiroDado.getSaldo());
            }
            if (ocorrencia.getDataCredito() == null) {
              ocorrencia.setDataCredito(ocorrencia.getDataOcorrencia());
            }
          }

          // The discount counts both discount and rebate. If it equals the discount already on the
          // document, it is zeroed so it is not applied twice; for example, a document discount of
          // 5 against an occurrence discount of 3 plus a rebate of 2 posts 0.
          desconto = ocorrencia.getValorDesconto().add(ocorrencia.getValorAbatimento());

          if (!Util.bigDecimalNullOrZero(desconto)) {

            BigDecimal valorDesconto =  FinanceiroDadoCommonRN.getInstance().buscaValorDescontoDocumento(financeiroDado.getId());

            if (valorDesconto.compareTo(desconto) == 0) {
              desconto = BigDecimal.ZERO;
            }
          }

          boolean operaTaxaCobranca = false;
          // The collection fee enters the values below only when the account's matching collection
          // parameter holds one of the accepted values.
          String taxaCobranca = parametros.stream().filter(p -> p.getNome().equals(XorStringDecoderB.decode(""))).map(ParametroCobranca::getValor).findFirst().orElse(null);
          if (!Util.stringNullOrEmpty(taxaCobranca) && (taxaCobranca.equals("") || taxaCobranca.equals(XorStringDecoderB.decode("")))) {
            operaTaxaCobranca = true;
          }

          // Interest includes other additions; when the fee is in use, it is added to both
          // candidate values.
          juros = ocorrencia.getValorJurosPago().add(ocorrencia.getValorOutrosAcrescimos());
          BigDecimal valor = ocorrencia.getValorPago().add((operaTaxaCobranca ? ocorrencia.getValorTaxaCobranca() : BigDecimal.ZERO));
          // valorTotal backs out fine and interest and adds back the discount to recover the
          // principal paid. Without a fee, paid 110 with fine 2, interest 3 and discount 0 gives
          // 105; if the balance is 105, the posted value stays 110.
          BigDecimal valorTotal = ocorrencia.getValorPago().subtract(ocorrencia.getValorMultaPaga()).subtract(juros).add(desconto)
              .add((operaTaxaCobranca ? ocorrencia.getValorTaxaCobranca() : BigDecimal.ZERO));

          // When the principal does not match the balance, the posted value becomes paid plus fine
          // and interest minus discount, and the paid amount plus fee must equal the balance
          // unless this is a write-off. With a balance of 100, paid 100, fine 2 and interest 3,
          // the posting is 105 with no error, while paid 90 fails with the balance breakdown
          // message.
          if (financeiroDado.getSaldo().compareTo(valorTotal) != 0) {
            valor = ocorrencia.getValorPago().add(ocorrencia.getValorMultaPaga()).add(juros).subtract(desconto)
                .add((operaTaxaCobranca ? ocorrencia.getValorTaxaCobranca() : BigDecimal.ZERO));

            BigDecimal valorTotal2 = ocorrencia.getValorPago().add((operaTaxaCobranca ? ocorrencia.getValorTaxaCobranca() : BigDecimal.ZERO));

            if (financeiroDado.getSaldo().compareTo(valorTotal2) != 0 && !deveBaixar) {
              throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), montaMensagemSaldoDocumento(financeiroDado, valorTotal2));
            }
          }

          if (deveBaixar || foiPago) {
            // A zero value settles the whole balance, with interest and discount cleared.
            if (Util.bigDecimalNullOrZero(valor)) {
              valor = financeiroDado.getSaldo();
              juros = BigDecimal.ZERO;
              desconto = BigDecimal.ZERO;
            }
          }
          // A write-off records the value as the amount written off; a payment records it as the
          // amount paid.
          if (deveBaixar) {
            financeiroDado.setValorBaixado(valor);
          } else {
            financeiroDado.setValorPago(valor);
          }

          financeiroDado.setDesconto(desconto);
          financeiroDado.setJuros(juros);
          financeiroDado.setMulta(ocorrencia.getValorMultaPaga());

          // Filial property 757 swaps which occurrence date becomes the payment date and which
          // becomes the second settlement date; the posting below follows the same rule.
          if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 757)) {
            financeiroDado.setPagamento(ocorrencia.getDataCredito());
            financeiroDado.setBaixa2(ocorrencia.getDataOcorrencia());
          } else {
            financeiroDado.setPagamento(ocorrencia.getDataOcorrencia());
            financeiroDado.setBaixa2(ocorrencia.getDataCredito());
          }

          // The settlement date itself is always the current date.
          financeiroDado.setBaixa(DataHoraFactory.getData());
          financeiroDado.setHistorico(historico);
          financeiroDado.setUltimaOcorrenciaBancaria(ocorrencia.getMotivosOcorrencia());

          // A QR code URL is filled in only when the document has none; a partial URL from the
          // bank is completed with the beneficiary name and city through PixRN.
          if (Util.stringNullOrEmpty(financeiroDado.getUrlQrCode()) && !Util.stringNullOrEmpty(ocorrencia.getUrlQrCode())) {
            if (ocorrencia.isUrlQrCodeCompleta()) {
              financeiroDado.setUrlQrCode(ocorrencia.getUrlQrCode());
            } else {
              PixRN pixRN = new PixRN(arquivoRetorno.getNomeBeneficiario(), arquivoRetorno.getCidadeBeneficiario(), ocorrencia.getUrlQrCode());
              financeiroDado.setUrlQrCode(pixRN.montaUrlQrCodeCompleta());
            }
          }
          financeiroDado.setVerificaNumeroDocumento(false);

          // Each event carries exactly one document and one posting against the return's checking
          // account.
          List<FinanceiroDado> listaDocumentos = new ArrayList<>(1);
          List<FinanceiroDado> listaDestinos = new ArrayList<>(1);
          lancamento = new FinanceiroDado();
          lancamento.setValor(valor);
          lancamento.setHistorico(historico + XorStringDecoderB.decode("") + financeiroDado.getDocumento());

          if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 757)) {
            lancamento.setPagamento(ocorrencia.getDataCredito());
            lancamento.setBaixa2(ocorrencia.getDataOcorrencia());
          } else {
            lancamento.setPagamento(ocorrencia.getDataOcorrencia());
            lancamento.setBaixa2(ocorrencia.getDataCredito());
          }

          lancamento.setBaixa(DataHoraFactory.getData());
          lancamento.setTipo(XorStringDecoderB.decode(""));
          lancamento.setIdUsuario(sessao.getUsuario().getId());
          lancamento.setIdContaCorrenteOrigemDestino(arquivoRetorno.getIdContaCorrente());

          // Write-offs use the type found by BAIXA action and fail if there is none; payments use
          // the type chosen in incluir.
          if (deveBaixar) {
            if (tipoDocumentoCron == null) {
              throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            lancamento.setTipoDocumento(tipoDocumentoCron);
          } else {
            lancamento.setTipoDocumento(tipoDocumento);
          }
          lancamento.setIdCodigoContabil(financeiroDado.getIdCodigoContabil());
          listaDestinos.add(lancamento);
          listaDocumentos.add(financeiroDado);

          lancamentoEvento = financeiroDado;
          EventoFinanceiro eventoFinanceiro = new EventoFinanceiro();
          eventoFinanceiro.setListaDocumentos(listaDocumentos);

          eventoFinanceiro.setListaDestinos(listaDestinos);
          eventoFinanceiro.setLancamento(DataHoraFactory.getDataHora());
          // The event is dated with the credit date, while the postings may use the occurrence
          // date depending on property 757.
          eventoFinanceiro.setDataEvento(ocorrencia.getDataCredito());
          eventoFinanceiro.setIdUsuario(sessao.getUsuario().getId());
          eventoFinanceiro.setIdEntidade(lancamentoEvento.getIdEntidade());
          eventoFinanceiro.setTipoOrigem(0);
          eventoFinanceiro.setValor(valor);
          eventoFinanceiro.setStatus("");
          eventoFinanceiro.setTipo(XorStringDecoderB.decode(""));
          eventoFinanceiro.setHistorico(historico + XorStringDecoderB.decode("") + lancamentoEvento.getDocumento());
          eventoFinanceiro.setImpressaoRecido(false);
          eventoFinanceiro.setTipoevento(TipoEventoFinanceiro.BAIXA.getId());
          eventoFinanceiro.setTipoOrigem(0);
          eventoFinanceiro.setLancamentoAutomatico(true);

          eventoFinanceiro.setIdPlanoContasAcrescimo(idPlanoContasAcrescimo);
          eventoFinanceiro.setIdPlanoContasDesconto(idPlanoContasDesconto);
          eventoFinanceiro.setIdPlanoContasJuros(idPlanoContasJuros);
          eventoFinanceiro.setIdPlanoContasMulta(idPlanoContasMulta);

          listaEvento.add(eventoFinanceiro);

        }

      } else if (ocorrencia.getIdFinanceiroDado() != null &&
          !isOutroDocumentoIgualParaLiquidarMesmoRetorno(arquivoRetorno.getOcorrenciasCobranca(), ocorrencia, codigoBanco, layoutArquivo)) {

        // Reached for occurrences that do not settle but have a linked record, and only when no
        // other occurrence in this file with the same document number would settle that document.
        lancamento = FinanceiroDadoCommonRN.getInstance().buscarPorId(ocorrencia.getIdFinanceiroDado());

        if (lancamento != null) {

          // Only documents in one particular status get the last bank occurrence and any missing
          // QR code written; they are saved here, outside the event transactions.
          if (lancamento.getStatus().equalsIgnoreCase("")) {
            lancamento.setVerificaFinanceiroCliente(false);
            lancamento.setVerificaNumeroDocumento(false);
            lancamento.setUltimaOcorrenciaBancaria(ocorrencia.getMotivosOcorrencia());

            if (Util.stringNullOrEmpty(lancamento.getUrlQrCode()) && !Util.stringNullOrEmpty(ocorrencia.getUrlQrCode())) {
              // Here a URL is also taken as it stands when it starts with a given prefix, a test
              // the settling branch does not make.
              if (ocorrencia.getUrlQrCode().startsWith(XorStringDecoderB.decode("")) || ocorrencia.isUrlQrCodeCompleta()) {
                lancamento.setUrlQrCode(ocorrencia.getUrlQrCode());
              } else {
                PixRN pixRN = new PixRN(arquivoRetorno.getNomeBeneficiario(), arquivoRetorno.getCidadeBeneficiario(), ocorrencia.getUrlQrCode());
                lancamento.setUrlQrCode(pixRN.montaUrlQrCodeCompleta());
              }
            }

            FinanceiroDadoRN.getInstance().alterar(lancamento, sessao);
          }
        }
      }
    }

    // Events are recorded in the order built. Each begins and commits its own transaction and,
    // when transactions were collected in incluir, links the whole list to the new event id. A
    // UnicoMensagemUsuarioException rolls back the current event and stops the loop, leaving
    // earlier events committed; other exception types pass through without this rollback.
    for (EventoFinanceiro evento : listaEvento) {
      try {
        UnicoTransacao.beginTransaction();
        Long idEvento = EventoFinanceiroCommonRN.getInstance().grava(evento, false, sessao);

        if (!Util.listNullOrEmpty(transacoesFinanceiras)) {
          TransacaoFinanceiraRN.getInstance().atualizaTransacaoFinanceiraPorLista(idEvento, transacoesFinanceiras, evento.getListaDocumentos(), sessao);
        }
        UnicoTransacao.commit();
      } catch (UnicoMensagemUsuarioException e) {
        UnicoTransacao.rollback();
        throw e;
      }
    }
  }


  /**
   * Builds the text for a balance mismatch. It starts with the document number and original value.
   * When postings exist, it adds sums over all postings of interest, fine, accrual, substitution,
   * written-off amount, refund, original value and discount, each under a nonzero test, and then
   * the current balance. Without postings, only a line break separates the header from the paid
   * amount, which always ends the message.
   */
  private String montaMensagemSaldoDocumento(FinanceiroDado dado, BigDecimal saldoParcial) {

    StringBuilder builder = new StringBuilder()
        .append(XorStringDecoderB.decode("")).append(dado.getDocumento()).append(XorStringDecoderB.decode(""))
        .append(XorStringDecoderB.decode("")).append(XorStringDecoderB.decode("")).append(Util.formataNumero(dado.getValor(), ""));

    List<FinanceiroLancamento> financeiroLancamentos = FinanceiroLancamentoRN.getInstance().buscarPorIdFinanceiro(dado.getId());
    if (!Util.listNullOrEmpty(financeiroLancamentos)) {
      BigDecimal jurosLancamento = financeiroLancamentos.stream().map(FinanceiroLancamento::getJuros).reduce(BigDecimal.ZERO, BigDecimal::add);
      BigDecimal multaLancamento = financeiroLancamentos.stream().map(FinanceiroLancamento::getMulta).reduce(BigDecimal.ZERO, BigDecimal::add);
      BigDecimal acrescimoLancamento = financeiroLancamentos.stream().map(FinanceiroLancamento::getAcrescimo).reduce(BigDecimal.ZERO, BigDecimal::add);
      BigDecimal valorOriginalLancamento = financeiroLancamentos.stream().map(FinanceiroLancamento::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
      BigDecimal valorBaixaLancamento = financeiroLancamentos.stream().map(FinanceiroLancamento::getValorBaixa).reduce(BigDecimal.ZERO, BigDecimal::add);
      BigDecimal valorSubstituicaoLancamento =
          financeiroLancamentos.stream().map(FinanceiroLancamento::getValorSubstituido).reduce(BigDecimal.ZERO, BigDecimal::add);

      BigDecimal valorDevolucao = financeiroLancamentos.stream().map(FinanceiroLancamento::getValorDevolucao).reduce(BigDecimal.ZERO, BigDecimal::add);
      BigDecimal descontoLancamento = financeiroLancamentos.stream().map(FinanceiroLancamento::getDesconto).reduce(BigDecimal.ZERO, BigDecimal::add);

      builder
          .append(!Util.bigDecimalNullOrZero(jurosLancamento) ? new StringBuilder().insert(0, XorStringDecoderB.decode(""))
              .append(Util.formataNumero(jurosLancamento, "")).toString() : "")
          .append(!Util.bigDecimalNullOrZero(multaLancamento) ? new StringBuilder().insert(0, XorStringDecoderB.decode(""))
              .append(Util.formataNumero(multaLancamento, "")).toString() : "")
          .append(!Util.bigDecimalNullOrZero(acrescimoLancamento) ? new StringBuilder().insert(0, XorStringDecoderB.decode(""))
              .append(Util.formataNumero(acrescimoLancamento, "")).toString() : "")
          .append(!Util.bigDecimalNullOrZero(valorSubstituicaoLancamento) ? new StringBuilder().insert(0, XorStringDecoderB.decode(""))
              .append(Util.formataNumero(valorSubstituicaoLancamento, "")).toString() : "")
          .append(!Util.bigDecimalNullOrZero(valorBaixaLancamento) ? new StringBuilder().insert(0, XorStringDecoderB.decode(""))
              .append(Util.formataNumero(valorBaixaLancamento, "")).toString() : "")
          .append(!Util.bigDecimalNullOrZero(valorDevolucao) ? new StringBuilder().insert(0, XorStringDecoderB.decode(""))
              .append(Util.formataNumero(valorDevolucao, "")).toString() : "")
          .append(!Util.bigDecimalNullOrZero(valorOriginalLancamento) ? new StringBuilder().insert(0, XorStringDecoderB.decode(""))
              .append(Util.formataNumero(valorOriginalLancamento, "")).toString() : "")
          .append(!Util.bigDecimalNullOrZero(valorOriginalLancamento) ? new StringBuilder().insert(0, XorStringDecoderB.decode(""))
              .append(Util.formataNumero(descontoLancamento, "")).toString() : "");

      builder.append(XorStringDecoderB.decode("")).append(Util.formataNumero(dado.getSaldo(), "")).append(XorStringDecoderB.decode(""));

    } else {
      builder.append("\n");
    }
    builder.append(XorStringDecoderB.decode("")).append(Util.formataNumero(saldoParcial, "")).append(XorStringDecoderB.decode(""));
    return builder.toString();
  }


  /**
   * Tells whether some other occurrence in the list with the same document number settles the
   * document. It resolves each action in occurrence-first order, then by exception, then by
   * default table, whatever the account's API status. It returns false when no other occurrence
   * shares the number.
   */
  private boolean isOutroDocumentoIgualParaLiquidarMesmoRetorno(List<OcorrenciaCobranca> ocorrencias, OcorrenciaCobranca ocorrencia, String codigoBanco,
      String layoutArquivo) {

    boolean outroDocumentoLiquidar = false;
    List<OcorrenciaCobranca> documentos = ocorrencias.stream()
        .filter(r -> (r.getNumeroDocumento().compareTo(ocorrencia.getNumeroDocumento()) == 0 && !r.getId().equals(ocorrencia.getId())))
        .collect(Collectors.toList());

    // the result reflects the last matching occurrence
    for (OcorrenciaCobranca oco : documentos) {

      String codigoOcorrencia = oco.getCodigoOcorrencia();
      String motivoRejeicao = (oco.getMotivosOcorrencia() != null && oco.getMotivosOcorrencia().length() > 2 ?
          oco.getMotivosOcorrencia().substring(0, 2) :
          "");
      boolean devePagar = false;

      AcaoRetornoCobrancaEscritural acao;

      acao = buscarAcaoPorDescricao(oco.getAcaoProcessamentoRetorno());

      if (acao == null) {
        ExcecaoProcessamentoRetorno excecao = ExcecaoProcessamentoRetornoCommonRN.getInstance()
            .buscarExcecaoPor(codigoBanco, layoutArquivo, codigoOcorrencia, motivoRejeicao);

        if (excecao != null) {
          acao = buscarAcaoPorDescricao(excecao.getAcao());
          devePagar = acao.equals(AcaoRetornoCobrancaEscritural.LIQUIDAR);
        } else {
          acao = OcorrenciaAcaoCobrancaEscritural.getOcorrenciaAcaoCobranca(codigoBanco, layoutArquivo, codigoOcorrencia, motivoRejeicao).getAcao();
        }
      }
      outroDocumentoLiquidar = (acao.equals(AcaoRetornoCobrancaEscritural.BAIXAR) || (oco.isPagamento() && acao.equals(AcaoRetornoCobrancaEscritural.LIQUIDAR)) || devePagar);
    }
    return outroDocumentoLiquidar;
  }

  /**
   * Maps an action description, ignoring case, to LIQUIDAR or BAIXAR; any other non-empty text
   * gives NENHUMA. Null or empty input gives null, which the callers treat as a cue to fall back
   * to exceptions or the default table.
   */
  public AcaoRetornoCobrancaEscritural buscarAcaoPorDescricao(String desc) {
    if (!Util.stringNullOrEmpty(desc)) {
      if (desc.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
        return AcaoRetornoCobrancaEscritural.LIQUIDAR;
      } else if (desc.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
        return AcaoRetornoCobrancaEscritural.BAIXAR;
      } else {
        return AcaoRetornoCobrancaEscritural.NENHUMA;
      }
    }
    return null;
  }


  /**
   * Deletes each occurrence before the file itself; a file whose occurrence list is null is
   * rejected before the transaction check and before any deletion.
   */
  @Override
  public void excluir(ArquivoRetorno arquivoRetorno, Sessao sessao) throws UnicoMensagemUsuarioException {
    if (arquivoRetorno.getOcorrenciasCobranca() == null) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }
    verificaInicioTransacao();

    for (OcorrenciaCobranca ocorrenciaCobranca : (List<OcorrenciaCobranca>) arquivoRetorno.getOcorrenciasCobranca()) {
      OcorrenciaCobrancaCommonRN.getInstance().excluir(ocorrenciaCobranca, sessao);
    }
    super.excluir(arquivoRetorno, sessao);
  }

  /**
   * Fetches movements for the given period through the account's online bank integration. For each
   * returned file, it sets the account id and passes the occurrences to ProcessarArquivoRetornoRN,
   * then returns the list as received.
   */
  public List<ArquivoRetorno> buscaArquivosRetornoAPI(Sessao sessao, ContaCorrente conta, LocalDate dataInicio, LocalDate dataFim)
      throws UnicoMensagemUsuarioException {

    IntegracaoBancoOnline integracaoBancoOnline = new IntegracaoBancoOnline(sessao, conta);
    List<ArquivoRetorno> arquivosRetorno = integracaoBancoOnline.buscarMovimentacoes(sessao, dataInicio, dataFim).getArquivosRetorno();

    if (!Util.listNullOrEmpty(arquivosRetorno)) {

      for (ArquivoRetorno arquivoRetorno : arquivosRetorno) {

        arquivoRetorno.setIdContaCorrente(conta.getId());
        ProcessarArquivoRetornoRN.getInstance().processarOcorrencias(sessao, arquivoRetorno.getOcorrenciasCobranca(), conta);
      }
    }
    return arquivosRetorno;
  }

  /**
   * Returns the instance that PoolRegraNegocio keeps for this class.
   */
  public static ArquivoRetornoCommonRN getInstance() {
    return PoolRegraNegocio.getInstance().getRegraNegocio(ArquivoRetornoCommonRN.class);
  }
}
