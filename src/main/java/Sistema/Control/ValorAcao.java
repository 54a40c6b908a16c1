/*
 * Runs the amount-entry step of a point-of-sale payment for the finalizer held in the shared
 * payment buffer. executa builds the menu (payment-machine switch, currency options) and sends
 * incompatible finalizers back to FinalizaAcao. It then totals promotions and discounts, and
 * either launches the remaining balance at once or opens a numeric prompt. The key and input
 * handlers convert foreign-currency entries and pass the amount to lancaValor. lancaValor checks
 * limits, change rules, supervisor approval and credit. Only when every check passes does it write
 * value, currency and repique change into the buffer and move to the next finalization action.
 */
package Sistema.Control;

import Sistema.Componentes.InformacoesCliente;
import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.MercadoPago.AlteraMaquininhaAcao;
import Sistema.Model.BufferPagamento;
import Sistema.Model.CMC7;
import Sistema.Model.CondicaoPagamentoPdv;
import Sistema.Model.FinalizadorPdv;
import Sistema.RN.ComprovanteContraVale;
import Sistema.RN.GeraDanfeMei;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.DescontoAcrescimoFinalizador;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.OperacaoUtil;
import Sistema.RN.Operacao.PagamentoUtil;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.RN.Promocoes.TotalizaPromocaoFinalizador;
import Sistema.RN.SaldoDia;
import Sistema.RN.ValidaLimiteCredito;
import Sistema.Tef.MercadoPago.MercadoPagoTef;
import Sistema.Tef.TefDiscado;
import Sistema.View.TipoLinhaPagamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CotacaoMoeda;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoFatorConversao;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.modulo.vendas.regranegocio.CotacaoMoedaRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import evdemex.pojo.Cliente;

public class ValorAcao 
extends AbstractAcao{
  /**
   * The context, totals, buffer and finalizer are read once, when the action is constructed, so
   * every method here works on the finalizer the buffer held at that moment.
   */
  private final OperacaoContexto contexto = getPC().getOperacaoContexto();
  private final TotalizadoresOperacao totalizador = contexto.getTotalizadores();
  private final BufferPagamento bufferPagamento = contexto.getBufferPagamento();
  private final FinalizadorPdv finalizador = bufferPagamento.getFinalizador();
  /**
   * When true, an entry of exactly zero pays the remaining balance (see trataEntradaDados), and
   * the prompt text also shows the balance.
   */
  private boolean finalizadorValorZeroAssumeSaldo;
  /**
   * MOEDA_DEFAULT means local currency with no conversion; any other value is the currency code of
   * an entry in cotacoesMoeda.
   */
  private int numeroMoedaSelecionada;
  private static final int MOEDA_DEFAULT = 6;
  private static final String NOME_MOEDA_DEFAULT = "";
  /**
   * Menu key for switching payment machines; trataRequisicaoFuncao tests it before any currency
   * code.
   */
  private static final int ALTERAR_MAQUININHA = 7;
  /**
   * Stays empty unless the configuration flag in the constructor equals 1; an empty list means no
   * currency options and no conversion.
   */
  private List<CotacaoMoeda> cotacoesMoeda = Collections.emptyList();
  /**
   * daf is computed against the balance in executa and recalculated in lancaValor with the amount
   * actually launched.
   */
  private DescontoAcrescimoFinalizador daf = new DescontoAcrescimoFinalizador();
  private TotalizaPromocaoFinalizador tpf = new TotalizaPromocaoFinalizador();
  
  public ValorAcao() {
    // Only a configuration value of 1 enables zero-means-balance; any other value, including
    // missing, leaves it off.
    finalizadorValorZeroAssumeSaldo = 1 == getPC().getConfiguracao().getInt(GeraDanfeMei.decodeXorString(""));
    if (1 == getPC().getConfiguracao().getInt(CMC7.decodeString(""))) {
      cotacoesMoeda = CotacaoMoedaRN.getInstance().getUltimasCotacoes(getPC().getSessao());
    }
    // Starts in local currency, so trataEntradaDados converts nothing unless a currency key was
    // pressed first.
    numeroMoedaSelecionada = MOEDA_DEFAULT;
    return;
  }

  @Override
  public void executa() {
    getPC().getLog().escreve("", getClass().getSimpleName());
    getPC().getPainelMenu().iniciaMenu();
    getPC().getPainelMenu().habilitaESC(GeraDanfeMei.decodeXorString(""));
    getPC().getPainelMenu().habilitaDEL(CMC7.decodeString(""));
    // The last argument is true only for a TEF finalizer with a payment machine configured and a
    // MercadoPagoTef as the active TEF.
    getPC().getPainelMenu().habilitaOpcao(ALTERAR_MAQUININHA, 
        GeraDanfeMei.decodeXorString(""), 
        TipoBotaoPdv.POSITIVO, 
        finalizador.isTef() 
          && getPC().getMaquininhaPagamento() != null 
          && getPC().getTef() instanceof MercadoPagoTef
      );
    habilitarMoedas();
    // Runs before totalizing, so a rejected finalizer leaves promotion and discount totals
    // untouched.
    if (temIncompatibilidadeComIncentivoFiscal()) {
      getPC().executaAcao(new FinalizaAcao());
      return;
    }
    // Promotions and the finalizer discount/surcharge must be applied before the balance is read,
    // both for the direct launch and for the prompt text.
    tpf.totalizar(finalizador);
    daf.calcular(totalizador.getValorSaldo());
    // Finalizers that take no typed value, and document type 18, skip the prompt and pay the whole
    // remaining balance.
    if (!finalizador.isValor() || finalizador.getTipoDocumento() == 18) {
      lancaValor(totalizador.getValorSaldo());
      return;
    }
    final String s = montarTextoFinalizador(null);
    // Numeric read of up to 12 digits with 2 decimals; the typed text comes back through
    // trataEntradaDados.
    getPC().getPainelEntradaSaida().leituraNumerica(s, 12, 2, true, false);
    return;
  }
  
  /**
   * Joins the highlighted finalizer name, the TEF network name when a TEF receipt exists, and the
   * currency text; the currency rate is formatted with the quote's own decimal places. When
   * zero-means-balance is on, the formatted balance is appended.
   */
  private String montarTextoFinalizador(final CotacaoMoeda cotacaoMoeda) {
    final String nomeFinalizador = destacar(finalizador.getNome());
    String nomeRede = "";
    String cotacaoMoedaTexto = "";
    if (bufferPagamento.getComprovanteTef() != null) {
      nomeRede = destacar(bufferPagamento.getComprovanteTef().getNomerede());
    }
    if (cotacaoMoeda != null) {
      final int casas = cotacaoMoeda.getCasasDecimaisValor();
      cotacaoMoedaTexto = new StringBuilder().insert(0, cotacaoMoeda.getDescricaoMoeda()).append(CMC7.decodeString("")).append(Util.formataNumero(cotacaoMoeda.getValor(), Util.getMascaraPreco(casas))).append(GeraDanfeMei.decodeXorString("")).toString();
    } else if (!cotacoesMoeda.isEmpty()) {
      cotacaoMoedaTexto = "";
    }
    String textoFinalizador = Util.joinSemVazios(CMC7.decodeString(""), GeraDanfeMei.decodeXorString(""), nomeFinalizador, nomeRede, cotacaoMoedaTexto);
    if (finalizadorValorZeroAssumeSaldo) {
      textoFinalizador = new StringBuilder().insert(0, textoFinalizador).append(CMC7.decodeString("")).append(Util.formataNumero(totalizador.getValorSaldo(), GeraDanfeMei.decodeXorString(""), 0)).append(CMC7.decodeString("")).toString();
    }
    return textoFinalizador;
  }

  private static String destacar(final String s) {
    return new StringBuilder().insert(0, "").append(s).append("").toString();
  }
  
  /**
   * Digital-wallet finalizers get no currency options. Each quote is offered under its currency
   * code, and the local option (key 6) is added only when at least one quote exists, so the user
   * can switch back.
   */
  private void habilitarMoedas() {
    if (!finalizador.isCarteiraDigital()) {
      for (CotacaoMoeda cotacaoMoeda : cotacoesMoeda) {
        getPC().getPainelMenu().habilitaOpcao(cotacaoMoeda.getMoeda(), cotacaoMoeda.getDescricaoMoeda());
      }
      if (!cotacoesMoeda.isEmpty()) {
        getPC().getPainelMenu().habilitaOpcao(MOEDA_DEFAULT, NOME_MOEDA_DEFAULT);
      }
    }
  }
  
  /**
   * Any key other than the machine switch is taken as a currency code and reopens the prompt with
   * that currency's text and balance display.
   */
  @Override
  public void trataRequisicaoFuncao(final int tecla) {
    if (tecla == ALTERAR_MAQUININHA) {
      getPC().executaAcao(new AlteraMaquininhaAcao());
      return;
    }
    // Stored before reading so trataEntradaDados converts with the same currency.
    numeroMoedaSelecionada = tecla;
    String textoFinalizador;
    int casas = 2;
    if (tecla == MOEDA_DEFAULT) {
      textoFinalizador = montarTextoFinalizador(null);
      getPC().getPainelPagamento().escreveSaldo(null);
    } else {
      final CotacaoMoeda cotacaoMoeda = getCotacaoPorMoeda(tecla);
      casas = cotacaoMoeda.getCasasDecimaisValor();
      textoFinalizador = montarTextoFinalizador(cotacaoMoeda);
      // The input field never takes more than 2 decimals. A quote with 4 decimals still shows its
      // rate with 4, but the field accepts only 2.
      if (casas > 2) casas = 2;
      getPC().getPainelPagamento().escreveSaldo(cotacaoMoeda);
    }
    getPC().getPainelEntradaSaida().leituraNumerica(textoFinalizador, 12, casas, true, false);
    return;
  }

  @Override
  public void trataEntradaDados(final String entrada) {
    // The text is parsed with 2 decimals, matching the field opened in executa and
    // trataRequisicaoFuncao.
    BigDecimal valorLancar = Util.string2BigDecimal(entrada, 2);
    if (numeroMoedaSelecionada != MOEDA_DEFAULT) {
      final CotacaoMoeda cotacaoMoeda = getCotacaoPorMoeda(numeroMoedaSelecionada);
      // The type passed to converteMoeda is the opposite of the quote's: DIVISAO becomes
      // MUTIPLICACAO, and anything else becomes DIVISAO.
      TipoFatorConversao fatorConversao = TipoFatorConversao.DIVISAO;
      if (TipoFatorConversao.DIVISAO.equals(cotacaoMoeda.getTipoFatorConversao())) {
        fatorConversao = TipoFatorConversao.MUTIPLICACAO;
      }
      valorLancar = OperacaoUtil.getInstance().converteMoeda(totalizador.getValorSaldo(), valorLancar, cotacaoMoeda.getValor(), fatorConversao);
    }
    // Positive amounts are launched as typed. Zero launches getValorSaldoOuEntrada only when the
    // flag is on. Negative amounts, or zero with the flag off, fall out of the block to the error
    // prompt.
    lancaValoLogica: {
      if (valorLancar.compareTo(BigDecimal.ZERO) > 0) {
        lancaValor(valorLancar);
        return;
      }
      if (!finalizadorValorZeroAssumeSaldo || valorLancar.compareTo(BigDecimal.ZERO) != 0) break lancaValoLogica;
      lancaValor(totalizador.getValorSaldoOuEntrada());
      return;
    }
    getPC().getPainelEntradaSaida().retomaLeituraComErro(GeraDanfeMei.decodeXorString(""), true);
    return;
  }

  /**
   * Rejects non-positive values, then runs the remaining checks in order; each failure returns to
   * the prompt with an error and leaves the buffer unchanged.
   */
  private void lancaValor(final BigDecimal valor) {
    if (valor.compareTo(BigDecimal.ZERO) <= 0) {
      getPC().getPainelEntradaSaida().retomaLeituraComErro(CMC7.decodeString(""), true);
      return;
    }
    // Blocks paying the whole balance when a card-BIN promotion discount exists and no TEF
    // finalizer is involved, current or already recorded.
    if (precisaLancarValorTef(valor)) {
      getPC().getPainelEntradaSaida().retomaLeituraComErro(GeraDanfeMei.decodeXorString(""), true);
      return;
    }
    BigDecimal valorMaximoFinalizador = finalizador.getValorMaximo();
    // The maximum applies only when positive, and counts what this finalizer already received.
    // Example: maximum 500, 300 already paid, 250 typed gives 550 > 500, so a supervisor login is
    // needed; a failed login aborts.
    if ((valorMaximoFinalizador.compareTo(BigDecimal.ZERO) > 0) && valor.add(totalizador.getValorFinalizadorLancado(finalizador)).compareTo(valorMaximoFinalizador) > 0) {
      if (LoginUtil.executaLogin(1, CMC7.decodeString("")) == null) {
        getPC().getPainelEntradaSaida().retomaLeituraComErro(GeraDanfeMei.decodeXorString(""), true);
        return;
      }
    }
    BigDecimal valorLancar = valor;
    BigDecimal trocoLancarComoRepique = null;
    final BigDecimal valorSaldo = totalizador.getValorSaldo();
    // Change is only computed for value-type finalizers. Example: balance 80, typed 100 gives
    // change 20.
    if (finalizador.isValor()) {
      if (valor.compareTo(valorSaldo) > 0) {
        BigDecimal troco = valor.subtract(valorSaldo);
        if (isTrocoInvalidoSefaz(troco)) {
          getPC().getPainelEntradaSaida().retomaLeituraComErro(CMC7.decodeString(""), true);
          return;
        }
        // Change mode 0 gives no change; the excess is only accepted as a repique surcharge if
        // deveLancarTrocoComoRepique approves it.
        if (finalizador.getTroco() == 0) {
          if (!deveLancarTrocoComoRepique(troco)) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(GeraDanfeMei.decodeXorString(""), true);
            return;
          }
          trocoLancarComoRepique = troco;
        } else if (finalizador.getTroco() == 1) {
          if(contexto.isEmitirNfe()) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(CMC7.decodeString(""), true);
            return;
          }
          if (getPC().getTef() instanceof TefDiscado && valor.compareTo(totalizador.getValorSubTotal()) >= 0 && totalizador.getNumeroPagamentosTef() > 0) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(GeraDanfeMei.decodeXorString(""), true);
            return;
          }
          if (finalizador.getTipoDocumento() == 8 && !temTrocoEmCaixa(troco)) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(CMC7.decodeString(""), true);
            return;
          }
        }
        // Reached for every change mode; the voucher is only built inside addComprovanteContraVale
        // for mode 2 on an ECF PDV.
        addComprovanteContraVale(troco);
      }
    }
    // Adds the payment-condition difference: 100 with a 1.05 condition adds 5.00, so 105.00 is
    // launched.
    valorLancar = valorLancar.add(lancarValorCondicaoPagamento(valor));
    // Uses the balance captured before the condition adjustment.
    daf.recalcular(valorLancar, valorSaldo);
    if (!isLimiteCreditoOk(valorLancar)) {
      Cliente clientePagamento = contexto.getClientePagamento();
      // One specific available-limit value routes to the offline credit action; any other failure
      // goes to LimiteExtrapoladoAcao with zero.
      if (clientePagamento.getLimiteCreditoDisponivel().compareTo(new BigDecimal(GeraDanfeMei.decodeXorString(""))) == 0) {
        getPC().executaAcao(new LimiteCreditoOffLineAcao());
        return;
      }
      getPC().executaAcao(new LimiteExtrapoladoAcao(BigDecimal.ZERO));
      return;
    }
    // The buffer is written only after every check passes; the next action is chosen from the
    // context.
    bufferPagamento.setValor(valorLancar);
    bufferPagamento.setMoeda(numeroMoedaSelecionada);
    bufferPagamento.setTrocoLancarComoAcrescimoRepique(trocoLancarComoRepique);
    getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
    return;
  }

  /**
   * Applies only to NFC-e and only from the fixed date onward; change above 300000.00 is then
   * rejected.
   */
  private boolean isTrocoInvalidoSefaz(BigDecimal troco) {
    if (!getPC().isNfce()) {
        return false;
    }
    LocalDate dataAtual = DataHoraFactory.getData();
    final LocalDate trintaDeSetembroDeDoisMiMovimentoAnt = DataHoraFactory.of(2024, 10, 1);
    boolean dataEstaValida = dataAtual.isEqual(trintaDeSetembroDeDoisMiMovimentoAnt) || dataAtual.isAfter(trintaDeSetembroDeDoisMiMovimentoAnt);
    if (!dataEstaValida) {
        return false;
    }
    if (troco.compareTo(BigDecimal.valueOf(300000.00)) > 0) {
        return true;
    }

    return false;
  }

  /**
   * getFator returning zero means no condition, so nothing is added. Otherwise the difference is
   * valor times factor, rounded HALF_DOWN to 2 places, minus valor. A 0.1 condition becomes 0.9,
   * so 100 gives -10.00, shown as a discount line. A 1.05 condition gives +5.00, shown as a
   * surcharge. A factor of 1 still stores a zero difference.
   */
  private BigDecimal lancarValorCondicaoPagamento(final BigDecimal valorPagamento) {
    BigDecimal valor = valorPagamento;
    final BigDecimal fator = getFator(bufferPagamento.getCondicaoPagamento());
    if (fator.compareTo(BigDecimal.ZERO) == 0) {
      return BigDecimal.ZERO;
    }
    valor = valor.multiply(fator).setScale(2, RoundingMode.HALF_DOWN).subtract(valor);
    // The totalizer keeps the running sum across payments; the buffer holds this payment's share.
    final BigDecimal novoValor = totalizador.getValorCondicaoPagamento().add(valor);
    bufferPagamento.setValorCondicaoPagamento(valor);
    totalizador.setValorCondicaoPagamento(novoValor);
    if (valor.compareTo(BigDecimal.ZERO) < 0) {
      getPC().getPainelPagamento().escreveItem(CMC7.decodeString(""), valor.abs(), false, TipoLinhaPagamento.COND_PGTO);
    } else if (valor.compareTo(BigDecimal.ZERO) > 0) {
      getPC().getPainelPagamento().escreveItem(GeraDanfeMei.decodeXorString(""), valor, true, TipoLinhaPagamento.COND_PGTO);
    }
    return valor;
  }
  
  /**
   * Only on an ECF PDV with change mode 2: a new document number and the operation date go into a
   * voucher for the identified client, and its lines and number are stored in the buffer.
   */
  private void addComprovanteContraVale(BigDecimal valor) {
    if(getPC().isPdvEcf() && finalizador.getTroco() == 2) {
      final String numeroDocumento = PagamentoUtil.getInstance().geraNumeroDocumentoPagamento();
      final Operacao operacao = contexto.getOperacao();
      final LocalDate dataMovimento = operacao.getData();
      ComprovanteContraVale comprovanteImpressao = new ComprovanteContraVale(contexto.getClienteIdentificado(), operacao,numeroDocumento, valor, dataMovimento );
      List<String> comprovanteContraVale = comprovanteImpressao.getComprovante(false);
      bufferPagamento.setComprovante(comprovanteContraVale);
      bufferPagamento.setDocumentoContraVale(numeroDocumento);
    }
  }
  
  /**
   * If ValidaLimiteCredito passes, true. Otherwise the client's action code decides: 2 blocks, -1
   * or 0 allow, and any other asks the operator. Declining blocks; a configuration value of 0
   * allows; otherwise a supervisor must log in.
   */
  private boolean isLimiteCreditoOk(final BigDecimal valorParaAumentarLimiteCredito) {
    if (new ValidaLimiteCredito().isLimiteCreditoOk(valorParaAumentarLimiteCredito)) {
      return true;
    }
    final Cliente cliente = contexto.getClientePagamento();
    final int acaoLimiteExtrapolado = cliente.getAcaoLimiteExtrapolado();
    if (acaoLimiteExtrapolado == 2) {
      return false;
    }
    if (acaoLimiteExtrapolado == -1 || acaoLimiteExtrapolado == 0) {
      return true;
    }
    final String textoMensagemPedindoSupervisor = PropriedadeRN.getInstance().getPropriedadeString(getPC().getSessao().getFilial(), 839);
    final boolean desejaLiberarOLimiteDeCredito = getPC().confirma(CMC7.decodeString(""), GeraDanfeMei.decodeXorString(""), new StringBuilder().insert(0, textoMensagemPedindoSupervisor).append(CMC7.decodeString("")).toString());
    if (!desejaLiberarOLimiteDeCredito) return false;
    final boolean horarioPermiteLiberarLimiteCredito = getPC().getConfiguracao().getInt(GeraDanfeMei.decodeXorString("")) == 0;
    if (horarioPermiteLiberarLimiteCredito) {
      return true;
    }
    return supervisorLiberouLimiteExtrapolado(cliente, valorParaAumentarLimiteCredito);
  }

  /**
   * Branch property 839 is the login prompt text, shown with the client's details. A successful
   * login records a LIMITE_EXTRAPOLADO release against the operation id.
   */
  private boolean supervisorLiberouLimiteExtrapolado(Cliente cliente, BigDecimal valorParaAumentarLimiteCredito) {
    String informacoes = InformacoesCliente.getInformacoes(cliente, true, true, true, valorParaAumentarLimiteCredito).trim();
    if(LoginUtil.executaLogin(
        1,PropriedadeRN.getInstance().getPropriedadeString(getPC().getSessao().getFilial(), 839), informacoes, 0) != null) {
      GravaSupervisorControlePdv.gravar(getPC().getSupervisor(), contexto.getOperacao().getId(), null, TipoLiberacaoSupervisorPdv.LIMITE_EXTRAPOLADO);
      return true;
    }
    return false;
  }

  /**
   * Every condition must hold: the configuration flag is 1 (default 0), the finalizer is POS, no
   * repique surcharge exists yet, and the change is positive and below the subtotal. The operator
   * must also confirm. Example: subtotal 50 with change 60 is refused.
   */
  private boolean deveLancarTrocoComoRepique(final BigDecimal troco) {
    final boolean pdvIncluiTrocoCliente = 1 == getPC().getConfiguracao().getInt(CMC7.decodeString(""), 0);
    if (!pdvIncluiTrocoCliente) {
      return false;
    }
    if (!finalizador.isPos()) {
      return false;
    }
    final boolean temAcrescimoRepique = !Util.bigDecimalNullOrZero(totalizador.getValorAcrescimoRepique());
    if (temAcrescimoRepique) {
      return false;
    }
    if (troco.compareTo(BigDecimal.ZERO) <= 0) {
      return false;
    }
    if (troco.compareTo(totalizador.getValorSubTotal()) >= 0) {
      return false;
    }
    return getPC().confirma(GeraDanfeMei.decodeXorString(""), CMC7.decodeString(""), new StringBuilder().insert(0, GeraDanfeMei.decodeXorString("")).append(Util.formataNumero(troco, CMC7.decodeString(""), 0)).append(GeraDanfeMei.decodeXorString("")).toString());
  }

  /**
   * Linear search by currency code; returns null when no loaded quote matches.
   */
  private CotacaoMoeda getCotacaoPorMoeda(final int moeda) {
    for (CotacaoMoeda cotacaoMoeda : cotacoesMoeda) {
      if (cotacaoMoeda.getMoeda() == moeda) return cotacaoMoeda;
    }
    return null;
  }
  
  /**
   * Compares the change with the day's cash balance from SaldoDia, where an equal amount passes,
   * and logs change, balance and result.
   */
  private boolean temTrocoEmCaixa(BigDecimal troco) {
    BigDecimal valorCaixa = new SaldoDia().getValor();
    boolean valido = troco.compareTo(valorCaixa) <= 0;
    
    getPC().getLog().escreve("", CMC7.decodeString(""));
    getPC().getLog().escreve("", new StringBuilder().insert(0, GeraDanfeMei.decodeXorString("")).append(troco).toString());
    getPC().getLog().escreve("", new StringBuilder().insert(0, CMC7.decodeString("")).append(valorCaixa).toString());
    getPC().getLog().escreve("", new StringBuilder().insert(0, GeraDanfeMei.decodeXorString("")).append(valido).toString());
    return valido;
  }

  /**
   * The Delete and Escape checks are independent: Delete goes to FinalizaAcao, and Escape resumes
   * the capture panel.
   */
  @Override
  public void trataRequisicaoControle(final int tecla) throws UnicoMensagemUsuarioException{
    if(tecla == getPC().getTeclaDelete()) {
      getPC().executaAcao(new FinalizaAcao());
    }
    if(tecla == KeyEvent.VK_ESCAPE) {
      getPC().retomaPainelCaptura();
    }
  }

  /**
   * Only when a fiscal incentive is positive, this rejects a finalizer discount, a finalizer
   * surcharge, or a condition factor other than 0 or exactly 1, showing a message for each.
   */
  private boolean temIncompatibilidadeComIncentivoFiscal() {
    if (totalizador.getIncentivoFiscal().compareTo(BigDecimal.ZERO) > 0) {
      if (finalizador.getPercentualDesconto().compareTo(BigDecimal.ZERO) > 0) {
        getPC().exibeMensagem(CMC7.decodeString(""), GeraDanfeMei.decodeXorString(""));
        return true;
      }
      if (finalizador.getPercentualAcrescimo().compareTo(BigDecimal.ZERO) > 0) {
        getPC().exibeMensagem(CMC7.decodeString(""), GeraDanfeMei.decodeXorString(""));
        return true;
      }
      BigDecimal fator = getFator(bufferPagamento.getCondicaoPagamento());
      if (fator.compareTo(BigDecimal.ZERO) > 0 && fator.compareTo(BigDecimal.ONE) < 0) {
        getPC().exibeMensagem(CMC7.decodeString(""), GeraDanfeMei.decodeXorString(""));
        return true;
      }
      if (fator.compareTo(BigDecimal.ONE) > 0) {
        getPC().exibeMensagem(CMC7.decodeString(""), GeraDanfeMei.decodeXorString(""));
        return true;
      }
    }
    return false;
  }

  /**
   * A factor is used only when the buffer holds a PDV condition and the context has no DAV
   * condition. Values strictly between 0 and 1 become 1 minus the value (0.1 gives 0.9); others
   * pass through unchanged.
   */
  private BigDecimal getFator(final CondicaoPagamentoPdv condicaoPagamentoPdv) {
    if (condicaoPagamentoPdv != null && contexto.getCondicaoPagamentoDav() == null) {
      BigDecimal fator = condicaoPagamentoPdv.getFator();
      return ((fator.compareTo(BigDecimal.ZERO) > 0 && fator.compareTo(BigDecimal.ONE) < 0) ? BigDecimal.ONE.subtract(fator) : fator);
    }
    return BigDecimal.ZERO;
  }
  
  private boolean precisaLancarValorTef(final BigDecimal novoPagamentoInformadoUsuario) {
    // Checks every payment already recorded in the context, not just the current finalizer.
    final boolean existeFinalizadorTef = contexto.getDetalhePagamentos().stream().anyMatch(pagamento -> pagamento.getFinalizador().isTef());
    final boolean finalizadorAtualIncompativel = !finalizador.isTef() && !existeFinalizadorTef;
    return(
        finalizadorAtualIncompativel 
          && totalizador.getDescontoPromocaoBinCartao().compareTo(BigDecimal.ZERO) > 0 
            && novoPagamentoInformadoUsuario.compareTo(totalizador.getValorSaldo()) >= 0
    );
  }
  
}
