/*
 * Runs the payment step of a point-of-sale operation. On execution it resets the screens and
 * applies recovered subtotals, service and account charges and finalizer promotions. It then maps
 * menu keys to the payment methods (finalizers) allowed for the operation type, licence, client
 * and earlier payments. A key press goes through trataRequisicaoFuncao, which checks licences,
 * supervisor logins and usage limits, then either starts a subtotal surcharge, discount or
 * financing action or stores the finalizer in the shared payment buffer. getProximaAcaoFinalizacao
 * reads that buffer and returns the action for the first missing field; once none is missing it
 * records a DetalhePagamento, resets the buffer and returns either the end-of-operation action or
 * a new FinalizaAcao. Every step reads and changes the same OperacaoContexto and its totalizers.
 */
package Sistema.Control;

import Sistema.Control.CarteiraDigital.MenuPagamentoCarteiraDigitalAcao;
import Sistema.Control.Selfcheckout.Gourmet.Acao.GourmetSelfCheckoutSubtotalizaAcao;
import Sistema.Control.Selfcheckout.Gourmet.Acao.GourmetSelfCheckoutVendaAcao;
import Sistema.Control.Selfcheckout.Gourmet.GourmetSelfCheckoutCarrinho;
import Sistema.Control.Selfcheckout.SelfCheckoutFinalizaAcao;
import Sistema.Model.BufferPagamento;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.FinalizadorTabelaFinanciamento;
import Sistema.Model.Financiamento;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.CarteiraDigitalDisplayQRCode;
import Sistema.RN.ComprovantePagamentoGenerico;
import Sistema.RN.EscreveConsumidor;
import Sistema.RN.LicencaEvdeMex;
import Sistema.RN.LoginUtil;
import Sistema.RN.Mercafacil.CancelaTransacaoMercafacil;
import Sistema.RN.Model.NovoParamComprovanteCredito;
import Sistema.RN.Operacao.ItemUtil;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.RN.Promocoes.TotalizaPromocaoFinalizador;
import Sistema.RN.TrocoRepique;
import Sistema.Tef.Elgin.ElginTefColeta;
import Sistema.View.InfoDAVView;
import Sistema.View.JanelaPromocoes;
import Sistema.View.TipoLinhaPagamento;
import Sistema.evlarix.PagamentoParcialHelper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoImpressaoCrediario;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoRetaguarda;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoTroco;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.PagamentoParcial;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.pdv.comprovantes.ComprovanteCredito;
import evdemex.pdv.comprovantes.ComprovanteCreditoParam;
import evdemex.pojo.Cliente;

public class FinalizaAcao implements Acao {

  /**
   * Upper limit of TEF card payments per operation. setaPdvControl reads it from configuration,
   * with 5 as the default. Until then it is 0, so no TEF finalizer passes the count + 1 <= limit
   * check in carregaFinalizadoresDisponiveis.
   */
  private int NUMERO_MAXIMO_CARTOES_TEF;
  /**
   * These codes match the values getTipoFinanciamento returns (0 to 3), although that method and
   * its callers compare against literals.
   */
  public static final int SEM_FINANCIAMENTO = 0;
  public static final int FINANCIAMENTO_ENTRADA_INCOMPLETA = 1;
  public static final int FINANCIAMENTO_ENTRADA_COMPLETA = 2;
  public static final int FINANCIAMENTO_AVISTA = 3;
  public static final int TEF = 3;
  protected final PdvControl pdvControl;
  private final OperacaoContexto operacaoContexto;
  private final TotalizadoresOperacao totalizadores;
  private final Operacao operacao;
  /**
   * Menu key to finalizer for this screen. carregaFinalizadoresDisponiveis fills it with real
   * finalizers, and the habilitar* methods add synthetic ones whose tipoFinalizador is 1, 2 or 3.
   * trataRequisicaoFuncao refuses any key that is not a key here.
   */
  private final HashMap<Integer, FinalizadorPdv> finalizadoresOperacao;
  /**
   * When greater than zero, executa behaves as if this key had been pressed as soon as the menu is
   * built.
   */
  private int finalizadorDefault;
  /**
   * Merchandise-exchange finalizer captured while the menu is built. It never gets a menu key;
   * only lancaFinalizadorTroca uses it.
   */
  private FinalizadorPdv finalizadorTroca;
  /**
   * Key for the tip surcharge, read in executa. Zero leaves the feature off, and
   * trataRequisicaoFuncao requires it to be positive.
   */
  private int teclaAcrescimoRepique;

  /**
   * Captures the context, totalizers and operation current at construction, so each instance works
   * only on the operation that existed when it was created.
   */
  public FinalizaAcao() {
    pdvControl = PdvControl.getPdvControl();
    operacaoContexto = pdvControl.getOperacaoContexto();
    totalizadores = operacaoContexto.getTotalizadores();
    operacao = operacaoContexto.getOperacao();
    finalizadoresOperacao = new HashMap();
  }

  /**
   * Only takes effect when called before executa, which reads the value once.
   */
  public void setFinalizadorDefault(int finalizadorDefault) {
    this.finalizadorDefault = finalizadorDefault;
  }

  @Override
  public void setaPdvControl(PdvControl pdvEcf) {
    // The passed PdvControl is used only for configuration; every other collaborator comes from
    // the PdvControl singleton captured in the constructor.
    NUMERO_MAXIMO_CARTOES_TEF = pdvEcf.getConfiguracao().getInt(MensagemCupomNaoFiscal.unscramble(""), 5);
  }

  @Override
  public void executa() throws UnicoMensagemUsuarioException {
    // Self-checkout terminals replace this whole screen with SelfCheckoutFinalizaAcao. The return
    // keeps the standard menu from being built underneath it.
    if (pdvControl.isSelfCheckout()) {
      if (pdvControl.isGourmetSelfCheckout()) {
        // The gourmet variant wraps the cart's sale action inside a subtotal action, and the
        // self-checkout finalizer runs that wrapper.
        GourmetSelfCheckoutCarrinho carrinho = operacaoContexto.getCarrinhoGourmetSelfCheckout();
        GourmetSelfCheckoutVendaAcao gourmetSelfCheckoutVendaAcao = new GourmetSelfCheckoutVendaAcao(carrinho);
        GourmetSelfCheckoutSubtotalizaAcao acao = new GourmetSelfCheckoutSubtotalizaAcao(carrinho, gourmetSelfCheckoutVendaAcao);
        pdvControl.executaAcao(new SelfCheckoutFinalizaAcao(true, acao));
      } else {
        pdvControl.executaAcao(new SelfCheckoutFinalizaAcao(true));
      }
      return;
    }

    pdvControl.getLog().escreve("", this.getClass().getSimpleName());
    pdvControl.getPdv().setModoEvlarix(false);
    pdvControl.getPdv().restauraPainelAreaDisplay();
    pdvControl.mostraPainelProdutoVendido(false);
    // The pending payment buffer is cleared before the menu is rebuilt, so a payment abandoned
    // halfway leaves nothing behind.
    SubtotalizarOperacao.getInstance().limparBufferPagamento();
    pdvControl.getPainelMenu().iniciaMenu();
    pdvControl.setaAreaAuxiliar1Default();
    // Any DAV loaded in the context replaces the default content of the first auxiliary area.
    if (operacaoContexto.getDav() != null) {
      pdvControl.setaAreaAuxiliar1(new InfoDAVView(operacaoContexto.getDav()));
    }

    (new EscreveConsumidor()).escrever();
    // The tip key is offered only when the operation is tied to a customer account hash and a key
    // is configured.
    teclaAcrescimoRepique = pdvControl.getConfiguracao().getInt(ElginTefColeta.decodeColetaText(""), 0);
    if (operacao.getHashContaCliente() != null && teclaAcrescimoRepique > 0) {
      pdvControl.getPainelMenu().habilitaOpcao(teclaAcrescimoRepique, MensagemCupomNaoFiscal.unscramble(""));
    }

    // Shows the balance still due, or the down payment under financing, formatted from the
    // totalizers.
    pdvControl.getPainelEntradaSaida().habilitaMensagem(ElginTefColeta.decodeColetaText(""), MensagemCupomNaoFiscal.unscramble("") + Util.formataNumero(totalizadores.getValorSaldoOuEntrada(), ElginTefColeta.decodeColetaText(""), 0));
    pdvControl.getPainelEntradaSaida().desabilitaPainelInterno();

    // Order matters. Recovered subtotals and service or account charges must be in the totals
    // before the menu is built, because the discount and surcharge keys are enabled only while
    // those totals are zero. The promotion is adjusted before finalizers are filtered.
    this.recuperaSubTotais();
    this.adicionaTaxaServico();
    this.ajustarPromocaoFinalizador();
    this.carregaFinalizadoresDisponiveis();
    // A preset finalizer is fired directly. Otherwise key 36 opens the quota promotions, but only
    // when a quota promotion value exists.
    if (finalizadorDefault > 0) {
      trataRequisicaoFuncao(finalizadorDefault);
    } else if (totalizadores.getValorPromocaoQuota().compareTo(BigDecimal.ZERO) > 0) {
      pdvControl.getPainelMenu().habilitaOpcao(36, MensagemCupomNaoFiscal.unscramble(""));
    }

    // These two run after the menu is loaded. lancaFinalizadorTroca needs finalizadorTroca, which
    // carregaFinalizadoresDisponiveis sets, and either step can move straight on to the next
    // payment action.
    this.lancaFinalizadorTroca();
    this.lancaPagamentosParciais();
  }

  /**
   * Keeps the finalizer promotion consistent with the payments launched. If a promotion value
   * exists but some payment uses a finalizer outside the promotion, the value is zeroed, its
   * display line is reversed and the promotion list is cleared. If payments exist and all use
   * promotion finalizers, the promotion is totalized again from the first payment's finalizer.
   */
  private void ajustarPromocaoFinalizador() {
    BigDecimal valorPromocaoFinalizador;
    // An empty payment list also counts as "has a non-promotion finalizer", so a promotion value
    // present with no payments is removed here.
    if ((valorPromocaoFinalizador = totalizadores.getValorPromocaoFinalizador()).compareTo(BigDecimal.ZERO) > 0 && this.temFinalizadorSemPromoca()) {
      totalizadores.setValorPromocaoFinalizador(BigDecimal.ZERO);
      pdvControl.getPainelPagamento().cancelarUltimaLinha(TipoLinhaPagamento.PROMOCAO_FINALIZADOR, valorPromocaoFinalizador);
      operacaoContexto.getPromocoesFinalizador().clear();
    } else if (!operacaoContexto.getDetalhePagamentos().isEmpty() && !this.temFinalizadorSemPromoca()) {
      (new TotalizaPromocaoFinalizador()).totalizar(((DetalhePagamento)operacaoContexto.getDetalhePagamentos().get(0)).getFinalizador());
    }

  }

  /**
   * Returns true when no payments exist or when any payment's finalizer code is not among the
   * promotion finalizers. It returns false only when payments exist and every one of them uses a
   * promotion finalizer. Example: codes [10, 20] against promotion set {10} leave the loop at 20
   * and return true.
   */
  private boolean temFinalizadorSemPromoca() {
    boolean temFinalizador = operacaoContexto.getDetalhePagamentos().isEmpty();
    Iterator iterator = operacaoContexto.getDetalhePagamentos().iterator();

    DetalhePagamento detalhePagamento;
    do {
      if (!iterator.hasNext()) {
        return temFinalizador;
      }

      detalhePagamento = (DetalhePagamento)iterator.next();
    } while(operacaoContexto.getFinalizadoresPromocao().contains(detalhePagamento.getFinalizador().getCodigo()));

    return true;
  }

  /**
   * Moves the partial payments held in the buffer into the operation's payment list. Cancelled
   * entries are skipped, and the index counts only converted entries, so [ok, cancelled, ok]
   * becomes indexes 0 and 1.
   */
  private void lancaPagamentosParciais() throws UnicoMensagemUsuarioException {
    List<PagamentoParcial> pagamentos = operacaoContexto.getBufferPagamentoParcial().getPagamentos();
    if (!Util.listNullOrEmpty(pagamentos)) {
      int i = 0;
      Iterator iterator = pagamentos.iterator();

      while(iterator.hasNext()) {
        PagamentoParcial pagamentoParcial = (PagamentoParcial)iterator.next();
        if (!pagamentoParcial.isCancelado()) {
          DetalhePagamento detalhePagamento = PagamentoParcialHelper.converterParaDetalhePagamento(i, pagamentoParcial);
          ++i;
          SubtotalizarOperacao.getInstance().adicionaPagamento(detalhePagamento);
        }
      }

      // The buffer is nulled after conversion, so the next FinalizaAcao built for this operation
      // does not add the same payments again.
      operacaoContexto.getBufferPagamentoParcial().setPagamentos((List)null);
      BigDecimal saldo = totalizadores.getValorSaldo();
      // If the converted payments already cover the total, the operation ends without waiting for
      // a key.
      if (saldo.compareTo(BigDecimal.ZERO) <= 0) {
        pdvControl.executaAcao(new FimOperacaoAcao());
      }
    }
  }

  /**
   * When the operation carries an exchange, its net value is launched automatically with the
   * exchange finalizer. If no exchange finalizer passed the filters for this operation, a
   * user-facing exception is thrown.
   */
  private void lancaFinalizadorTroca() throws UnicoMensagemUsuarioException {
    if (operacaoContexto.getTrocaPdv() != null) {
      if (this.finalizadorTroca == null) {
        throw new UnicoMensagemUsuarioException(ElginTefColeta.decodeColetaText(""), MensagemCupomNaoFiscal.unscramble(""));
      } else {
        // Checked by document type so the exchange is launched only once. Each payment ends with a
        // new FinalizaAcao whose executa comes back here.
        boolean existeFinalizadorTroca = operacaoContexto.getDetalhePagamentos().stream().filter((detalhe) -> {
          return detalhe.getFinalizador().getTipoDocumento() == TipoDocumentoFinalizador.TROCA_MERCADORIA.getId();
        }).findFirst().isPresent();
        if (!existeFinalizadorTroca) {
          BigDecimal saldoOperacao = totalizadores.getValorSaldo();
          BigDecimal valorTroca;
          // The exchange can pay at most the current balance. Example: exchange 80, balance 50
          // launches 50, and the excess of 30 goes to a credit-voucher receipt when that
          // configuration equals 1.
          if ((valorTroca = operacaoContexto.getTrocaPdv().getValorLiquido()).compareTo(saldoOperacao) > 0) {
            BigDecimal valorExcedente = valorTroca.subtract(saldoOperacao);
            valorTroca = saldoOperacao;
            if (pdvControl.getConfiguracao().getInt(ElginTefColeta.decodeColetaText("")) == 1) {
              List<String> comprovante = this.getComprovanteContraValeTroca(valorExcedente);
              operacaoContexto.getBufferPagamento().setComprovante(comprovante);
            }
          }

          operacaoContexto.getBufferPagamento().setFinalizador(this.finalizadorTroca);
          operacaoContexto.getBufferPagamento().setValor(valorTroca);
          // Continues through the normal flow with the finalizer and value already in the buffer,
          // so getProximaAcaoFinalizacao skips asking for them.
          pdvControl.executaAcao(getProximaAcaoFinalizacao(operacaoContexto));
        }
      }
    }
  }

  /**
   * Handles a menu key. Special keys come first, then the payment count limit and whether the key
   * maps to a finalizer. Licence, loyalty, login and quantity checks follow, and the finalizer's
   * tipoFinalizador decides what runs.
   */
  @Override
  public void trataRequisicaoFuncao(int tecla) {
    if (tecla == teclaAcrescimoRepique && teclaAcrescimoRepique > 0) {
      pdvControl.executaAcao(new AcrescimoRepiqueAcao());
    } else if (tecla == 36) {
      new JanelaPromocoes(operacaoContexto.getPromocoesQuota());
    } else if (operacaoContexto.getDetalhePagamentos().size() == pdvControl.getImpressoraFiscal().getNumeroMaximoPagamentos()) {
      pdvControl.getPainelEntradaSaida().habilitaMensagemErro(MensagemCupomNaoFiscal.unscramble(""));
    } else if (!finalizadoresOperacao.containsKey(tecla)) {
      pdvControl.getPainelEntradaSaida().habilitaMensagemErro(ElginTefColeta.decodeColetaText(""));
    } else {
      FinalizadorPdv finalizador = finalizadoresOperacao.get(tecla);
      // Licence checks for dedicated or dial-up TEF are skipped in demonstration mode and when TEF
      // runs through an integrated POS.
      if (finalizador.isTef() && !LicencaEvdeMex.getInstance().isPdvDemonstracao() && !pdvControl.isTefPosIntegrado()) {
        if (pdvControl.isTefDedicado() && !LicencaEvdeMex.getInstance().isTefDedicado()) {
          pdvControl.exibeMensagem(MensagemCupomNaoFiscal.unscramble(""), ElginTefColeta.decodeColetaText(""));
          return;
        }

        if (pdvControl.isTefDiscado() && !LicencaEvdeMex.getInstance().isTefDiscado()) {
          pdvControl.exibeMensagem(MensagemCupomNaoFiscal.unscramble(""), ElginTefColeta.decodeColetaText(""));
          return;
        }
      }

      // Document type 19 needs the loyalty-card feature to be active. A finalizer of that type may
      // also be used only once per operation, so a second payment with the same code is refused.
      if (finalizador.getTipoDocumento() == 19) {
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)) {
          pdvControl.exibeMensagem(MensagemCupomNaoFiscal.unscramble(""), ElginTefColeta.decodeColetaText(""));
          return;
        }

        Iterator iterator = operacaoContexto.getDetalhePagamentos().iterator();

        DetalhePagamento pagamento;
        while(iterator.hasNext()) {
          pagamento = (DetalhePagamento)iterator.next();
          if (pagamento.getFinalizador().getCodigo() == finalizador.getCodigo()) {
            pdvControl.exibeMensagem(MensagemCupomNaoFiscal.unscramble(""), ElginTefColeta.decodeColetaText(""));
            return;
          }
        }
      }

      boolean liberado = true;
      UsuarioPdv usuario = null;
      // Verification type 1 requires a login before the finalizer can be used. Cancelling the
      // login blocks it.
      if (finalizador.getTipoVerificacao() == 1) {
        usuario = LoginUtil.executaLogin(1, MensagemCupomNaoFiscal.unscramble(""));
        if (usuario == null) {
          liberado = false;
        }
      }

      if (liberado) {
        boolean deveVerificarSenha = false;
        // Only these operation types have per-finalizer password flags. Any other type needs no
        // extra password.
        switch(operacao.getTipo()) {
        case VENDA:
        case VENDA_ENTREGA_FUTURA:
        case VENDA_ENTREGA_FUTURA_LISTA_PRESENTES:
        case VENDA_GARANTIA_ESTENDIDA:
          deveVerificarSenha = finalizador.isPrecisaSenhaVenda();
          break;
        case RECEBIMENTO:
          deveVerificarSenha = finalizador.isPrecisaSenhaRecebimento();
          break;
        case DOACAO:
          deveVerificarSenha = finalizador.isPrecisaSenhaDoacao();
        }

        if (deveVerificarSenha) {
          usuario = LoginUtil.executaLogin(1, ElginTefColeta.decodeColetaText(""));
          if (usuario == null) {
            liberado = false;
          }
        }
      }

      if (liberado) {
        // Records who released the payment method, both for the operation and for the customer
        // account. usuario stays null when no login was required.
        GravaSupervisorControlePdv.gravar(usuario, operacao.getId(), (Long)null, finalizador.getId(), TipoLiberacaoSupervisorPdv.LIBERAR_MEIO_PAGAMENTO, false);
        GravaSupervisorControlePdv.gravarGourmet(usuario, operacao.getHashContaCliente(), finalizador.getId(), TipoLiberacaoSupervisorPdv.LIBERAR_MEIO_PAGAMENTO);
      }

      int quantidadeMaxima;
      // The quantity limit counts the finalizer's earlier uses in this operation. Example: maximum
      // 2 with 2 already launched gives 3 > 2, which needs a supervisor login. A refusal resumes
      // input with an error.
      if (liberado && (quantidadeMaxima = finalizador.getQuantidadeMaxima()) > 0 && totalizadores.getQuantidadeFinalizadorLancado(finalizador) + 1 > quantidadeMaxima) {
        usuario = LoginUtil.executaLogin(1, MensagemCupomNaoFiscal.unscramble(""));
        if (usuario == null) {
          pdvControl.getPainelEntradaSaida().retomaLeituraComErro(ElginTefColeta.decodeColetaText(""), true);
          liberado = false;
        }
      }

      if (liberado) {
        // Types 1, 2 and 3 are the synthetic entries added by the habilitar* methods: surcharge
        // (rounding or subtotal surcharge, chosen by configuration), discount and financing. Any
        // other type is a real payment and is stored in the buffer to start the collection chain.
        if (finalizador.getTipoFinalizador() == 1) {
          boolean arredondamentoDecimais;
          if ((arredondamentoDecimais = pdvControl.getConfiguracao().getInt(MensagemCupomNaoFiscal.unscramble("")) == 1)) {
            pdvControl.executaAcao(new ArredondamentoAcao());
          } else {
            AcrescimoSubtotalAcao acrescimoSubtotalAcao = new AcrescimoSubtotalAcao(this);
            pdvControl.executaAcao(acrescimoSubtotalAcao);
          }
        } else if (finalizador.getTipoFinalizador() == 2) {
          this.descontoSubtotal();
        } else if (finalizador.getTipoFinalizador() == 3) {
          pdvControl.executaAcao(new FinanciamentoAcao());
        } else {
          operacaoContexto.getBufferPagamento().setFinalizador(finalizador);
          pdvControl.executaAcao(getProximaAcaoFinalizacao(operacaoContexto));
        }
      }

    }
  }

  @Override
  public void trataEntradaDados(String codigoDigitado) {
  }

  /**
   * Rebuilds the menu from every terminal finalizer. Each one must be enabled for the operation
   * type, not blocked by partial payment and valid for NF-e. It then passes the feature, TEF,
   * prepaid, financing, financing-table, card-BIN promotion and client restrictions in turn.
   */
  private void carregaFinalizadoresDisponiveis() {
    pdvControl.getPainelMenu().habilitaESC(ElginTefColeta.decodeColetaText(""));
    boolean promocao = false;
    boolean tabelaFinanciamento = false;
    int tipoFinanciamento = this.getTipoFinanciamento();
    BigDecimal descontoPromocaoBinCartao = totalizadores.getDescontoPromocaoBinCartao();

    for (FinalizadorPdv finalizador : pdvControl.getFinalizadores()) {
      boolean habilitar = this.isFinalizadorHabilitado(finalizador) && !this.isFinalizadorBloqueado(finalizador);
      habilitar = habilitar && this.isEmitirNfceEFinalizadorValido(finalizador);
      if (habilitar && finalizador.getTipoDocumento() == TipoDocumentoFinalizador.VALE_PRESENTE.getId()) {
        habilitar = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VALE_PRESENTE);
      }

      if (habilitar && finalizador.isTef()) {
        // TEF is allowed while one more card stays within the limit and no TEF cheque has been
        // launched. Example: limit 5 with 4 TEF payments gives 5 <= 5, so it is allowed; 5 TEF
        // payments refuse it.
        habilitar = totalizadores.getNumeroPagamentosTef() + 1 <= NUMERO_MAXIMO_CARTOES_TEF && totalizadores.getNumeroPagamentosChequeTef() == 0;
      }

      // The finalizer whose code is configured here is allowed only before any TEF or TEF-cheque
      // payment.
      if (habilitar && finalizador.getCodigo() == pdvControl.getConfiguracao().getInt(MensagemCupomNaoFiscal.unscramble(""))) {
        habilitar = totalizadores.getNumeroPagamentosTef() == 0 && totalizadores.getNumeroPagamentosChequeTef() == 0;
      }

      // Document type 13, the one handled by PrePagoFinalizacaoAcao, is allowed only when no
      // advance payment exists yet.
      if (habilitar && finalizador.getTipoDocumento() == 13) {
        habilitar = totalizadores.getNumeroPagamentosAdiantamento() == 0;
      }

      // Financing overrides the value computed so far. Types 1 (down payment incomplete) and 3
      // (cash) allow only entry finalizers, and type 2 allows only installment finalizers. A
      // forced finalizer code, when positive, narrows the choice to that code.
      if (tipoFinanciamento != 1 && tipoFinanciamento != 3) {
        if (tipoFinanciamento == 2) {
          habilitar = finalizador.isPrazo() && (operacaoContexto.getFinalizadorForcadoParcelado() <= 0 || finalizador.getCodigo() == operacaoContexto.getFinalizadorForcadoParcelado());
        }
      } else {
        habilitar = finalizador.isEntrada() && (operacaoContexto.getFinalizadorForcadoAvista() <= 0 || finalizador.getCodigo() == operacaoContexto.getFinalizadorForcadoAvista());
      }

      // With financing tables enabled, once any table lists finalizers, a finalizer named in no
      // table is disabled. tabelaFinanciamento stays true for the rest of the loop. Financings are
      // fetched again for each finalizer.
      if (pdvControl.getConfiguracao().getInt(ElginTefColeta.decodeColetaText("")) == 1) {
        boolean existeFinalizadorAssociadoTabela = false;
        List<Financiamento> financiamentos = Financiamento.getFinanciamentos(pdvControl);
        if (financiamentos != null) {
          for (Financiamento financiamento : financiamentos) {
            List<FinalizadorTabelaFinanciamento> listaFinalizadorTabelaFinanciamento = financiamento.getListaFinalizadorTabelaFinanciamento();
            if (listaFinalizadorTabelaFinanciamento != null && !listaFinalizadorTabelaFinanciamento.isEmpty()) {
              tabelaFinanciamento = true;
              for (FinalizadorTabelaFinanciamento f : listaFinalizadorTabelaFinanciamento) {
                if (f.getFinalizador() == finalizador.getCodigo()) {
                  existeFinalizadorAssociadoTabela = true;
                }
              }
            }
          }
        }

        if (tabelaFinanciamento) {
          if (existeFinalizadorAssociadoTabela) {
            if (finalizador.isPrazo()) {
              // An installment finalizer tied to a table sets promocao, which keeps the financing
              // key available despite the tables.
              promocao = true;
            }
          } else {
            habilitar = false;
          }
        }
      }

      // An active card-BIN promotion discount restricts payment to TEF or cash.
      if (habilitar && descontoPromocaoBinCartao.compareTo(BigDecimal.ZERO) > 0) {
        habilitar = finalizador.isTef() || finalizador.isDinheiro();
      }

      if (habilitar) {
        Cliente cliente;
        // Outside receivables, a client identified with its own finalizer list can pay only with
        // finalizers on that list.
        if (operacao.getTipo() != TipoOperacao.RECEBIMENTO && (cliente = operacaoContexto.getClienteIdentificado()) != null && !Util.collectionNullOrEmpty(cliente.getFinalizadores())) {
          habilitar = cliente.temFinalizador(finalizador.getCodigo());
        }

        // The exchange finalizer is captured, not shown, and only if it passed every filter.
        // lancaFinalizadorTroca throws when it is missing.
        if (finalizador.getTipoDocumento() == TipoDocumentoFinalizador.TROCA_MERCADORIA.getId()) {
          this.finalizadorTroca = finalizador;
        } else if (habilitar) {
          pdvControl.getPainelMenu().habilitaOpcao(finalizador.getTecla(operacao.getTipo()), finalizador.getAbreviacao());
          finalizadoresOperacao.put(finalizador.getTecla(operacao.getTipo()), finalizador);
        }
      }
    }

    // The synthetic keys are added after the real finalizers, so a synthetic key overwrites any
    // real finalizer mapped to the same key.
    this.habilitarDescontoSubtotal();
    this.habilitarAcrescimoSubtotal(tipoFinanciamento);
    this.habilitarFinanciamento(!tabelaFinanciamento || promocao);
    // DEL is offered when there is something to undo (a payment, a subtotal surcharge or a
    // subtotal discount) and the operation is not tied to a customer account.
    if (!(operacaoContexto.getDetalhePagamentos().isEmpty() && totalizadores.getTotalAcrescimosSubtotal().compareTo(BigDecimal.ZERO) <= 0 && totalizadores.getTotalDescontosSubtotal().compareTo(BigDecimal.ZERO) <= 0 || operacao.getHashContaCliente() != null)) {
      pdvControl.getPainelMenu().habilitaDEL(MensagemCupomNaoFiscal.unscramble(""));
    }
  }

  /**
   * Adds a synthetic financing finalizer (type 3) on the configured key. This happens only for
   * sale types, only when no financing exists yet, and never in partial payment. The caller passes
   * false when financing tables exist without an associated installment finalizer.
   */
  protected void habilitarFinanciamento(boolean habilitar) {
    if (!this.isPagamentoParcial()) {
      if (habilitar && pdvControl.getConfiguracao().getInt(ElginTefColeta.decodeColetaText("")) == 1) {
        TipoOperacao tipo;
        if ((tipo = operacao.getTipo()) == TipoOperacao.VENDA || tipo == TipoOperacao.VENDA_COM_ENTREGA || tipo == TipoOperacao.VENDA_ENTREGA_FUTURA || tipo == TipoOperacao.VENDA_ENTREGA_FUTURA_LISTA_PRESENTES || tipo == TipoOperacao.VENDA_GARANTIA_ESTENDIDA) {
          if (operacaoContexto.getFinanciamentos() == null) {
            int teclaFinanciar = pdvControl.getConfiguracao().getInt(MensagemCupomNaoFiscal.unscramble(""));
            pdvControl.getPainelMenu().habilitaOpcao(teclaFinanciar, ElginTefColeta.decodeColetaText(""));
            FinalizadorPdv financiadoraPdv = new FinalizadorPdv();
            financiadoraPdv.setAbreviacao(MensagemCupomNaoFiscal.unscramble(""));
            financiadoraPdv.setTipoFinalizador(3);
            financiadoraPdv.setValorMaximo(BigDecimal.ONE);
            finalizadoresOperacao.put(teclaFinanciar, financiadoraPdv);
          }
        }
      }
    }
  }

  /**
   * Adds a synthetic surcharge finalizer (type 1). The parameter is replaced by the configured
   * key, and a key of zero or less disables it. It also needs: no customer account, a sale, manual
   * sale or receivables operation, no subtotal surcharge or discount yet, and either no payments
   * or an exchange as the last payment.
   */
  protected void habilitarAcrescimoSubtotal(int tipoFinanciamento) {
    if (!this.isPagamentoParcial()) {
      if ((tipoFinanciamento = pdvControl.getConfiguracao().getInt(ElginTefColeta.decodeColetaText(""))) > 0 && operacao.getHashContaCliente() == null && operacao.getTipo().in(new TipoOperacao[]{TipoOperacao.VENDA, TipoOperacao.VENDA_MANUAL, TipoOperacao.RECEBIMENTO}) && totalizadores.getTotalAcrescimosSubtotal().compareTo(BigDecimal.ZERO) == 0 && totalizadores.getTotalDescontosSubtotal().compareTo(BigDecimal.ZERO) == 0 && this.isPagamentoNaoInicializadoOuUltimoPagamentoTrocaMercadoria()) {
        // Only the menu label depends on this configuration. trataRequisicaoFuncao reads the same
        // kind of flag to choose between rounding and a plain surcharge.
        if (pdvControl.getConfiguracao().getInt(MensagemCupomNaoFiscal.unscramble("")) == 1) {
          pdvControl.getPainelMenu().habilitaOpcao(tipoFinanciamento, ElginTefColeta.decodeColetaText(""));
        } else {
          pdvControl.getPainelMenu().habilitaOpcao(tipoFinanciamento, MensagemCupomNaoFiscal.unscramble(""));
        }

        FinalizadorPdv financiadoraPdv = new FinalizadorPdv();
        financiadoraPdv.setAbreviacao(ElginTefColeta.decodeColetaText(""));
        financiadoraPdv.setTipoFinalizador(1);
        financiadoraPdv.setValorMaximo(BigDecimal.ONE);
        finalizadoresOperacao.put(tipoFinanciamento, financiadoraPdv);
      }

    }
  }

  /**
   * Adds a synthetic discount finalizer (type 2) under rules like the surcharge's. Receivables
   * also need a positive configuration value, and no financing may exist.
   */
  protected void habilitarDescontoSubtotal() {
    if (!this.isPagamentoParcial()) {
      int teclaDescontoSubtotal;
      if ((teclaDescontoSubtotal = pdvControl.getConfiguracao().getInt(MensagemCupomNaoFiscal.unscramble(""))) > 0 && operacao.getHashContaCliente() == null && (operacao.getTipo() == TipoOperacao.VENDA || operacao.getTipo() == TipoOperacao.VENDA_MANUAL || operacao.getTipo() == TipoOperacao.RECEBIMENTO && pdvControl.getConfiguracao().getInt(ElginTefColeta.decodeColetaText("")) > 0) && totalizadores.getTotalDescontosSubtotal().compareTo(BigDecimal.ZERO) == 0 && totalizadores.getTotalAcrescimosSubtotal().compareTo(BigDecimal.ZERO) == 0 && this.isPagamentoNaoInicializadoOuUltimoPagamentoTrocaMercadoria() && operacaoContexto.getFinanciamentos() == null) {
        pdvControl.getPainelMenu().habilitaOpcao(teclaDescontoSubtotal, MensagemCupomNaoFiscal.unscramble(""));
        FinalizadorPdv financiadoraPdv = new FinalizadorPdv();
        financiadoraPdv.setAbreviacao(ElginTefColeta.decodeColetaText(""));
        financiadoraPdv.setTipoFinalizador(2);
        financiadoraPdv.setValorMaximo(BigDecimal.ONE);
        finalizadoresOperacao.put(teclaDescontoSubtotal, financiadoraPdv);
      }

    }
  }

  /**
   * True for an empty or null payment list. Otherwise true only when the last payment is a
   * merchandise exchange, so an automatic exchange payment still allows subtotal adjustments.
   */
  private boolean isPagamentoNaoInicializadoOuUltimoPagamentoTrocaMercadoria() {
    if (Util.collectionNullOrEmpty(operacaoContexto.getDetalhePagamentos())) {
      return true;
    } else {
      return this.isUltimoPagamentoTrocaMercadoria();
    }
  }

  private boolean isUltimoPagamentoTrocaMercadoria() {
    return this.isUltimoPagamentoDoTipo(TipoDocumentoFinalizador.TROCA_MERCADORIA);
  }

  private boolean isUltimoPagamentoSemDocumento() {
    return this.isUltimoPagamentoDoTipo(TipoDocumentoFinalizador.SEM_DOCUMENTO);
  }

  /**
   * Compares only the last payment's document type id. It returns false when there are no
   * payments.
   */
  private boolean isUltimoPagamentoDoTipo(TipoDocumentoFinalizador tipoDocumento) {
    if (!Util.collectionNullOrEmpty(operacaoContexto.getDetalhePagamentos())) {
      int ultimoPagamento = operacaoContexto.getDetalhePagamentos().size() - 1;
      return ((DetalhePagamento)operacaoContexto.getDetalhePagamentos().get(ultimoPagamento)).getFinalizador().getTipoDocumento() == tipoDocumento.getId();
    } else {
      return false;
    }
  }

  /**
   * Works as a state machine over the payment buffer. The checks are ordered and each returns the
   * action for the first field still missing, so calling again with that field set moves on to the
   * next check. When nothing is missing it builds and records the payment.
   */
  public static Acao getProximaAcaoFinalizacao(OperacaoContexto operacaoContexto) {
    (new EscreveConsumidor()).escrever();
    PdvControl pdvControl = PdvControl.getPdvControl();
    BufferPagamento bufferPagamento = operacaoContexto.getBufferPagamento();
    TotalizadoresOperacao totalizadores = operacaoContexto.getTotalizadores();
    FinalizadorPdv finalizador = bufferPagamento.getFinalizador();
    Filial filial = pdvControl.getSessao().getFilial();
    // Runs first because later steps, such as the crediário password and receipt, read the payment
    // client.
    if (precisaDoCliente(operacaoContexto, finalizador)) {
      return new ClienteAcao(false, null, true);
    } else if (finalizador.getTipoDocumento() == 19 && bufferPagamento.getValor() == null) {
      return new AbatimentoPontoAcao();
    } else if (isInformarMotivoPagamentoPOS(operacaoContexto)) {
      return new MotivoUsoPOSAcao();
    } else if (finalizador.getTipoRetaguarda() == TipoRetaguarda.GERAR_CONTAS_RECEBER.getId() && !finalizador.isTefEPos() && !finalizador.isCarteiraDigital() && bufferPagamento.isValidarFinanceiroCliente()) {
      return new ValidacaoFinanceiroClienteAcao();
    } else if (finalizador.getTipoParcela() == 2 && bufferPagamento.getCondicaoPagamento() == null) {
      return new CondicaoPagamentoAcao();
    } else if (finalizador.getTipoParcela() == 1 && bufferPagamento.getNumeroParcelas() == null) {
      return new ParcelasAcao();
    } else {
      // Installment type 3 defaults to a single installment when no financing exists.
      if (finalizador.getTipoParcela() == 3 && bufferPagamento.getNumeroParcelas() == null) {
        if (operacaoContexto.getFinanciamentos() == null) {
          bufferPagamento.setNumeroParcelas(1);
        }
      }

      // A POS finalizer without card data first asks for the card administrator.
      if (finalizador.isPos() && bufferPagamento.getComprovanteTef() == null) {
        return new AdministradoraCartaoAcao(finalizador.getTipoDocumento());
      } else if (!finalizador.isPos() || bufferPagamento.getComprovanteTef() == null || !Util.stringNullOrEmpty(bufferPagamento.getComprovanteTef().getNomeBandeira()) || Util.stringNullOrEmpty(bufferPagamento.getComprovanteTef().getNomerede()) || Util.listNullOrEmpty(bufferPagamento.getComprovanteTef().getAdministradoraCartao().getBandeiras())) {
        if (finalizador.isCarteiraDigital() && bufferPagamento.getCarteiraDigital() == null) {
          return new CarteiraDigitalAcao();
        } else if (finalizador.isPix() && bufferPagamento.getIdContaCorrente() == null) {
          return new ContaCorrenteAcao();
        } else if (finalizador.getTipoDocumento() == TipoDocumentoFinalizador.CONTRA_VALE.getId() && bufferPagamento.getDocumento() == null) {
          return new ContraValeAcao();
        } else if (finalizador.getTipoDocumento() == TipoDocumentoFinalizador.VALE_PRESENTE.getId() && bufferPagamento.getDocumento() == null) {
          return new ValePresentePagamentoAcao();
        } else if (finalizador.getTipoRetaguarda() == 2 && bufferPagamento.getDocumento() == null) {
          return new DocumentoPagarAcao(PdvControl.getPdvControl().isModoOnline());
        } else if (finalizador.getTipoDocumento() == 13 && bufferPagamento.getValor() == null) {
          return new PrePagoFinalizacaoAcao(finalizador);
        } else if (bufferPagamento.getValor() == null) {
          return new ValorAcao();
        } else {
          Cliente cliente = operacaoContexto.getClientePagamento();
          if (finalizador.getTipoDocumento() == 5) {
            // Document type 5 payments may need client approval. Biometrics is requested when the
            // client has biometrics registered, none was approved yet and branch property 942 is
            // on.
            if (!Util.collectionNullOrEmpty(cliente.getBiometrias()) && !bufferPagamento.isAprovadoPorBiometria() && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 942)) {
              return new BiometriaClienteAcao();
            }

            // A password is requested unless the payment was already approved by password or
            // biometrics. It is required when the client demands it or when the licence does not
            // allow crediário without a password.
            if (!bufferPagamento.isAprovadoPorSenha() && !bufferPagamento.isAprovadoPorBiometria() && (cliente.isSolicitarSenha() || !isPermitirVendaCrediarioSemSenha())) {
              return SenhaClienteAcao.getAcao(cliente);
            }
          }

          // The change to launch as a tip is cleared before it is launched, so a repeated call
          // does not launch it twice.
          if (!Util.bigDecimalNullOrZero(bufferPagamento.getTrocoLancarComoAcrescimoRepique())) {
            BigDecimal valorTroco = bufferPagamento.getTrocoLancarComoAcrescimoRepique();
            bufferPagamento.setTrocoLancarComoAcrescimoRepique(null);
            TrocoRepique.lancarTrocoComoAcrescimoRepique(operacaoContexto, valorTroco);
          }

          if (finalizador.isData() && bufferPagamento.getData() == null) {
            return new DataVencimentoAcao();
          } else if (finalizador.isCpf() && bufferPagamento.getCpf() == null) {
            return new CpfAcao(0);
          } else if (operacaoContexto.getClienteIdentificado().isOffLine() && !finalizador.isTefEPos() && finalizador.getTipoRetaguarda() == 1 && Util.stringNullOrEmpty(operacaoContexto.getCliente().getCpfCnpj())) {
            return new CpfAcao(2);
          } else if (finalizador.isTef() && finalizador.isPosIntegrado() && bufferPagamento.getComprovanteTef() == null) {
            return new POSIntegradoAcao();
          } else if (finalizador.isTef() && bufferPagamento.getComprovanteTef() == null) {
            return new TefPagamentoAcao(0);
          } else if (finalizador.isResgateDotz() && bufferPagamento.getDocumento() == null) {
            return new ResgateDotzAcao();
          } else if (finalizador.getTipoDocumento() == TipoDocumentoFinalizador.CARTEIRA_DIGITAL_PIX_INTEGRACAO.getId() && bufferPagamento.getDocumento() == null) {
            return new MenuPagamentoCarteiraDigitalAcao(false);
          } else if (finalizador.getTipoDocumento() == TipoDocumentoFinalizador.VALE_COMPRAS_INTEGRACAO.getId() && !bufferPagamento.isPossuiSaldoValeCompra()) {
            return new ValeCompraIntegracao();
          } else if (isSolicitaDocumento(finalizador) && bufferPagamento.getDocumento() == null) {
            return new DocumentoAcao();
          } else {
            // Document type 18 takes its value from the price of a product whose code is
            // configured. A missing product or zero price shows a message, clears the document and
            // re-runs the chain from the top.
            if (finalizador.getTipoDocumento() == 18 && bufferPagamento.getDocumento() != null) {
              String codigo = pdvControl.getConfiguracao().getString(MensagemCupomNaoFiscal.unscramble(""));
              Produto produto;
              if ((produto = ProdutoRN.getInstance().buscarPorCodigo(codigo)) == null) {
                pdvControl.exibeMensagem(MensagemCupomNaoFiscal.unscramble(""), ElginTefColeta.decodeColetaText("") + codigo + MensagemCupomNaoFiscal.unscramble(""));
                bufferPagamento.setDocumento((String)null);
                return getProximaAcaoFinalizacao(operacaoContexto);
              }

              BigDecimal valor;
              if (Util.bigDecimalNullOrZero(valor = ProdutoRN.getInstance().buscaPrecoProduto(pdvControl.getSessao(), produto))) {
                pdvControl.exibeMensagem(ElginTefColeta.decodeColetaText(""), MensagemCupomNaoFiscal.unscramble("") + codigo + ElginTefColeta.decodeColetaText(""));
                bufferPagamento.setDocumento((String)null);
                return getProximaAcaoFinalizacao(operacaoContexto);
              }

              operacaoContexto.getBufferPagamento().setValor(valor);
            }

            if (finalizador.isCarteiraDigital() || finalizador.isPix()) {
              (new CarteiraDigitalDisplayQRCode()).displaySemIntegracao();
            }

            BigDecimal valor = bufferPagamento.getValor();
            // A discount returned by TEF lowers this payment and adds to the subtotal discounts.
            // Example: value 100 with discount 5 records 95 and adds 5 to the discounts.
            if (bufferPagamento.getComprovanteTef() != null) {
              BigDecimal desconto = bufferPagamento.getComprovanteTef().getDesconto();
              totalizadores.setValorDescontosSubtotal(totalizadores.getValorDescontosSubtotal().add(desconto));
              valor = valor.subtract(desconto);
              if (desconto.compareTo(BigDecimal.ZERO) > 0) {
                pdvControl.getPainelPagamento().escreveItem(ElginTefColeta.decodeColetaText(""), desconto, false);
              }
            }

            BigDecimal troco = BigDecimal.ZERO;
            // Only finalizers flagged isValor can give change. Example: balance 30 and 50 entered
            // records 30 with change 20. Other finalizers keep the full amount entered.
            if (finalizador.isValor()) {
              BigDecimal saldo = totalizadores.getValorSaldoOuEntrada();
              if (valor.compareTo(saldo) > 0) {
                troco = valor.subtract(saldo);
                valor = saldo;
              }
            }

            boolean perguntarImprimirComprovante = pdvControl.getConfiguracao().getInt(MensagemCupomNaoFiscal.unscramble("")) == 1;
            boolean isPosCarteiraDigital = finalizador.isCarteiraDigital() || finalizador.isPix();
            // With the receipt question configured, wallet or Pix payments without a document go
            // to the receipt prompt first.
            if (perguntarImprimirComprovante && isPosCarteiraDigital && bufferPagamento.getDocumento() == null) {
              return new ComprovantePixCarteiraDigitalAcao();
            } else {
              Long codigoClientePadrao = PropriedadeRN.getInstance().getPropriedadeLong(filial, 882);
              // Change given as a credit voucher while the default client is identified needs a
              // real client. Branch property 882 must hold a client code for this to apply.
              if (finalizador.getTroco() == TipoTroco.CONTRA_VALE.getId() && !Util.bigDecimalNullOrZero(troco) && !Util.longNullOuZero(codigoClientePadrao) && operacaoContexto.isClienteIdentificadoDefault()) {
                return new ClienteAcao(false, null, true);
              } else {
                LocalDate dataFinanceiro;
                // Without a due date collected, the financial date is today.
                if ((dataFinanceiro = bufferPagamento.getData()) == null) {
                  dataFinanceiro = DataHoraFactory.getData();
                }

                Pagamento pagamento = new Pagamento();
                pagamento.setDataVencimento(dataFinanceiro);
                pagamento.setTroco(troco);
                pagamento.setDocumento(bufferPagamento.getDocumento());
                pagamento.setDocumentoContraVale(bufferPagamento.getDocumentoContraVale());
                pagamento.setValorTotal(valor);
                pagamento.setMotivoLiberacao(bufferPagamento.getMotivoLiberacao());
                pagamento.setUsuarioLiberacao(bufferPagamento.getUsuarioLiberacao());
                pagamento.setCpfCnpj(bufferPagamento.getCpf());
                pagamento.setBanco(bufferPagamento.getBanco());
                pagamento.setAgencia(bufferPagamento.getAgencia());
                pagamento.setContaCorrente(bufferPagamento.getConta());
                pagamento.setEmitente(bufferPagamento.getEmitente());
                // The loyalty points are copied and then reset to 0 below, so the next payment
                // starts without them.
                pagamento.setCartaoFidelidadePontos(new BigDecimal(bufferPagamento.getPontosConsumidosCartaoFidelidade()));
                pagamento.setCarteiraDigital(bufferPagamento.getCarteiraDigital());
                pagamento.setIntegradorCarteiraDigital(bufferPagamento.getIntegradorCarteiraDigital());
                pagamento.setProvedorPix(bufferPagamento.getProvedorPix());
                pagamento.setAprovadoPorSenha(bufferPagamento.isAprovadoPorSenha());
                pagamento.setIdContaCorrente(bufferPagamento.getIdContaCorrente());
                pagamento.setDotzResgatados(bufferPagamento.getDotzResgatados());
                pagamento.setCliente(bufferPagamento.getCodigoCliente());
                pagamento.setIdCondicaoPagamento(bufferPagamento.getIdCondicaoPagamento());
                pagamento.setDesconto(bufferPagamento.getDesconto());
                pagamento.setAcrescimo(bufferPagamento.getAcrescimo());
                pagamento.setMotivoPagamentoPOS(bufferPagamento.getMotivoPagamentoPOS());
                DetalhePagamento detalhePagamento = new DetalhePagamento();
                detalhePagamento.setPagamento(pagamento);
                detalhePagamento.setFinalizador(finalizador);
                detalhePagamento.setParcelas(bufferPagamento.getParcelas());
                detalhePagamento.setComprovanteTef(bufferPagamento.getComprovanteTef());
                detalhePagamento.setComprovante(bufferPagamento.getComprovante());
                detalhePagamento.setMoeda(bufferPagamento.getMoeda());
                detalhePagamento.setValorCondicaoPagamento(bufferPagamento.getValorCondicaoPagamento());
                detalhePagamento.setTxId(bufferPagamento.getTxtId());
                detalhePagamento.setEnd2End(bufferPagamento.getEnd2End());
                detalhePagamento.setCarteiraDigitalSemConfirmacao(bufferPagamento.getCarteiraDigitalSemConfirmacao());
                bufferPagamento.setPontosConsumidosCartaoFidelidade(0);
                if (finalizador.getTipoDocumento() == TipoDocumentoFinalizador.CREDIARIO.getId()) {
                  Cliente clienteCrediario = operacaoContexto.getClientePagamento();
                  detalhePagamento.setCliente(clienteCrediario);
                  // The credit receipt is omitted only when the branch state matches both
                  // configured texts without regard to case.
                  boolean omitirImpressaoComprovanteCredito = pdvControl.getSessao().getFilial().getEstado().equalsIgnoreCase(ElginTefColeta.decodeColetaText("")) && pdvControl.getSessao().getFilial().getEstado().equalsIgnoreCase(MensagemCupomNaoFiscal.unscramble(""));
                  if (finalizador.getTipoImpressao() == TipoImpressaoCrediario.IMPRIMIR_MODELO_DUPLICATA.getId() && !omitirImpressaoComprovanteCredito) {
                    detalhePagamento.setGerarComprovanteDuplicata(true);
                  } else {
                    String nomeVendedor = getNomeVendedor(operacaoContexto);
                    String condicaoPagamento = bufferPagamento.getDescricaoCondicaoPagamento();
                    // The printed remaining limit is the available limit minus receivables already
                    // in the operation minus this payment. Example: 1000 - 300 - 200 = 500.
                    BigDecimal limiteCredito = operacaoContexto.getCliente().getLimiteCreditoDisponivel().subtract(totalizadores.getValorContasReceber(clienteCrediario)).subtract(bufferPagamento.getValor());
                    ComprovanteCreditoParam param = new NovoParamComprovanteCredito().getIt();
                    param.setOperacao(operacaoContexto.getOperacao());
                    param.setParcelas(bufferPagamento.getParcelas());
                    param.setCliente(clienteCrediario);
                    param.setFinalizador(finalizador.getCodigo());
                    param.setLimiteCredito(limiteCredito);
                    param.setNomeVendedor(nomeVendedor);
                    param.setCondicaoPagamento(condicaoPagamento);
                    param.setAprovadoPorSenha(bufferPagamento.isAprovadoPorSenha());
                    param.setImprimirCabecalhoEmpresa(true);
                    detalhePagamento.setNomeVendedor(nomeVendedor);
                    detalhePagamento.setCondicaoPagamento(condicaoPagamento);
                    List<String> comprovante = (new ComprovanteCredito(param)).getComprovante();
                    detalhePagamento.setComprovante(comprovante);
                    // The receipt has been built in both cases. This flag only tells later steps,
                    // from configuration, whether it is printed as a credit receipt.
                    detalhePagamento.setComprovanteCredito(pdvControl.getConfiguracao().getInt(ElginTefColeta.decodeColetaText("")) == 1);
                  }
                }

                // On an ECF terminal a non-empty generic receipt replaces any receipt set above.
                // An empty one leaves the earlier receipt in place.
                if (pdvControl.isPdvEcf()) {
                  List<String> comprovante = (new ComprovantePagamentoGenerico()).getComprovante(finalizador, valor);
                  if (!comprovante.isEmpty()) {
                    detalhePagamento.setComprovante(comprovante);
                  }
                }

                // After the payment is added, the buffer is replaced so no field carries over to
                // the next payment.
                SubtotalizarOperacao.getInstance().adicionaPagamento(detalhePagamento);
                operacaoContexto.setBufferPagamento(new BufferPagamento());
                BigDecimal saldo;
                // A balance of zero or less ends the operation, through the partial-payment ending
                // when applicable. Otherwise a new FinalizaAcao shows the menu again for the
                // remainder.
                if ((saldo = totalizadores.getValorSaldo()).compareTo(BigDecimal.ZERO) <= 0) {
                  return (Acao)(isPagamentoParcial(operacaoContexto.getOperacao()) ? new PagamentoParcialFimAcao() : new FimOperacaoAcao());
                } else {
                  return new FinalizaAcao();
                }
              }
            }
          }
        }
      } else {
        return new BandeiraAdmCartaoAcao();
      }
    }
  }

  /**
   * Defaults to allowing crediário without a password. Only a Plus licence reads the
   * configuration, and there a value of 1 allows it.
   */
  private static boolean isPermitirVendaCrediarioSemSenha() {
    boolean isPermitirVendaCrediarioSemSenha = true;
    if (LicencaEvdeMex.getInstance().isPlus()) {
      isPermitirVendaCrediarioSemSenha = PdvControl.getPdvControl().getConfiguracao().getInt(MensagemCupomNaoFiscal.unscramble("")) == 1;
    }

    return isPermitirVendaCrediarioSemSenha;
  }

  /**
   * Asks for the reason a card payment (document type 3 or 4) went through POS. This applies when
   * the branch state matches or the configuration requires it, the operation has no delivery and
   * no reason was given yet.
   */
  private static boolean isInformarMotivoPagamentoPOS(OperacaoContexto operacaoContexto) {
    Filial filial = operacaoContexto.getPc().getSessao().getFilial();
    BufferPagamento bufferPagamento = operacaoContexto.getBufferPagamento();
    FinalizadorPdv finalizador = bufferPagamento.getFinalizador();
    boolean isTipoDocumentoCartao = finalizador.getTipoDocumento() == 3 || finalizador.getTipoDocumento() == 4;
    boolean estadoConfere = filial.getEstado().equals(ElginTefColeta.decodeColetaText(""));
    boolean informarMotivoPagamentoPOS = operacaoContexto.getPc().getConfiguracao().getInt(MensagemCupomNaoFiscal.unscramble("")) == 1;
    boolean isVendaComEntrega = operacaoContexto.getOperacao().possuiEntrega();
    if ((estadoConfere || informarMotivoPagamentoPOS) && !isVendaComEntrega && isTipoDocumentoCartao && bufferPagamento.getMotivoPagamentoPOS() == null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the current seller's name, or an empty string when no seller is set or none is found.
   */
  private static String getNomeVendedor(OperacaoContexto operacaoContexto) {
    String codigoVendedor = "";
    if (!Util.stringNullOrEmpty(operacaoContexto.getVendedorAtual())) {
      Entidade vendedor = EntidadeRN.getInstance().buscarPorCodigo(operacaoContexto.getVendedorAtual());
      if (vendedor != null) {
        codigoVendedor = vendedor.getNome();
      }
    }

    return codigoVendedor;
  }

  /**
   * A crediário needs a client chosen in the buffer when the default client is identified or
   * another crediário is already launched. Other finalizers need one only when flagged isCliente
   * and the default client is identified.
   */
  private static boolean precisaDoCliente(OperacaoContexto operacaoContexto, FinalizadorPdv finalizador) {
    if (finalizador.isCrediario()) {
      DetalhePagamento crediarioLancado = (DetalhePagamento)operacaoContexto.getDetalhePagamentos().stream().filter((detalhePagamento) -> {
        return detalhePagamento.getFinalizador().isCrediario();
      }).findFirst().orElse(null);
      return operacaoContexto.getBufferPagamento().getCliente() == null && (crediarioLancado != null || operacaoContexto.isClienteIdentificadoDefault());
    } else {
      return finalizador.isCliente() && operacaoContexto.isClienteIdentificadoDefault();
    }
  }

  private static boolean isPagamentoParcial(Operacao operacao) {
    return operacao.getTipo() == TipoOperacao.PAGAMENTO_PARCIAL;
  }

  private boolean isPagamentoParcial() {
    return isPagamentoParcial(operacaoContexto.getOperacao());
  }

  /**
   * In partial payment only Pix, POS and cash finalizers stay usable.
   */
  private boolean isFinalizadorBloqueado(FinalizadorPdv finalizadorPdv) {
    if (this.isPagamentoParcial()) {
      return !finalizadorPdv.isPix() && !finalizadorPdv.isPos() && !finalizadorPdv.isDinheiro();
    } else {
      return false;
    }
  }

  /**
   * DEL undoes one thing at a time in this order: the last payment, then the subtotal surcharge,
   * then the subtotal discount, then a service fee (not on customer accounts). The menu is rebuilt
   * after each undo. Key 27 cancels any pending Mercafacil transaction and returns to item
   * capture.
   */
  @Override
  public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
    if (tecla == pdvControl.getTeclaDelete()) {
      if (!operacaoContexto.getDetalhePagamentos().isEmpty()) {
        this.cancelaUltimoFinalizadorLancado();
      } else if (totalizadores.getValorAcrescimoSubTotal().compareTo(BigDecimal.ZERO) != 0) {
        pdvControl.getPainelMenu().iniciaMenu();
        SubtotalizarOperacao.getInstance().cancelaValorArredondamento();
        this.carregaFinalizadoresDisponiveis();
      } else if (totalizadores.getValorDescontosSubtotal().compareTo(BigDecimal.ZERO) != 0) {
        pdvControl.getPainelMenu().iniciaMenu();
        SubtotalizarOperacao.getInstance().cancelaValorDescontoSubtotal();
        this.carregaFinalizadoresDisponiveis();
      } else if (TaxaServico.possuiTaxaServicoLancada() && operacao.getHashContaCliente() == null) {
        pdvControl.getPainelMenu().iniciaMenu();
        cancelaValorTaxaServico();
        this.carregaFinalizadoresDisponiveis();
      }
    } else if (tecla == 27) {
      (new CancelaTransacaoMercafacil()).cancelar();
      pdvControl.retomaPainelCaptura();
    }

  }

  private void cancelaUltimoFinalizadorLancado() {
    // A payment with no document type can always be removed. Otherwise removal is refused while
    // any TEF or integrated-wallet payment exists, or when the last payment is an exchange.
    if (!this.isUltimoPagamentoSemDocumento() && (this.isTefOuCarteiraDigitalLancado() || this.isUltimoPagamentoTrocaMercadoria())) {
      pdvControl.exibeMensagem(ElginTefColeta.decodeColetaText(""), MensagemCupomNaoFiscal.unscramble(""));
    } else {
      pdvControl.getPainelMenu().iniciaMenu();
      SubtotalizarOperacao.getInstance().cancelaUltimoPagamento();
      this.carregaFinalizadoresDisponiveis();
      // The promotion is re-checked after the menu rebuild because the remaining payments may now
      // all be promotion finalizers, or there may be none.
      this.ajustarPromocaoFinalizador();
    }

  }

  /**
   * Restores a subtotal discount and rounding kept from an earlier attempt, once per sale. Both
   * require the recovered gross total to equal the current total. Example: recovered 100 against a
   * current 110 after items changed restores nothing.
   */
  private void recuperaSubTotais() {
    if (operacao.getTipo() == TipoOperacao.VENDA && !operacaoContexto.isSubTotaisRecuperados()) {
      if (operacaoContexto.getDescontoSubTotalRecuperado().compareTo(BigDecimal.ZERO) > 0 && operacaoContexto.getValorBrutoRecuperado().compareTo(totalizadores.getValorTotalVenda()) == 0) {
        operacaoContexto.setSubTotaisRecuperados(true);
        totalizadores.setValorDescontosSubtotal(operacaoContexto.getDescontoSubTotalRecuperado());
        pdvControl.getPainelPagamento().escreveItem(ElginTefColeta.decodeColetaText(""), operacaoContexto.getDescontoSubTotalRecuperado(), false);
      }

      if (operacaoContexto.getArredondamentoRecuperado().compareTo(BigDecimal.ZERO) > 0 && operacaoContexto.getValorBrutoRecuperado().compareTo(totalizadores.getValorTotalVenda()) == 0) {
        operacaoContexto.setSubTotaisRecuperados(true);
        totalizadores.setValorAcrescimoSubTotal(operacaoContexto.getArredondamentoRecuperado());
        pdvControl.getPainelPagamento().escreveItem(MensagemCupomNaoFiscal.unscramble(""), operacaoContexto.getArredondamentoRecuperado(), true);
      }

    }
  }

  /**
   * True when any payment came from integrated wallet Pix or carries a TEF receipt. Both cases
   * block removing the last payment.
   */
  private boolean isTefOuCarteiraDigitalLancado() {
    if (operacaoContexto.getDetalhePagamentos() != null) {
      Iterator iterator = operacaoContexto.getDetalhePagamentos().iterator();
      while (iterator.hasNext()) {
        DetalhePagamento pagamento = (DetalhePagamento)iterator.next();
        if (pagamento.getFinalizador().getTipoDocumento() == TipoDocumentoFinalizador.CARTEIRA_DIGITAL_PIX_INTEGRACAO.getId() || pagamento.getComprovanteTef() != null) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * True when any non-cancelled item of the saved operation has a promotion. An operation without
   * an id has no stored items and yields false.
   */
  private boolean temPromocao() {
    if (operacao.getId() == null) {
      return false;
    } else {
      boolean temPromocao = false;
      Iterator iterator = ItemUtil.getInstance().getItensOperacao(operacao.getId(), false).iterator();
      while (iterator.hasNext()) {
        DetalheItem detalheItem = (DetalheItem)iterator.next();
        if (!detalheItem.getItem().isCancelado() && !Util.stringNullOrEmpty(detalheItem.getItem().getPromocao())) {
          return true;
        }
      }
      return temPromocao;
    }
  }

  private void descontoSubtotal() {
    UsuarioPdv usuario;
    // A subtotal discount is allowed when branch property 398 is on or no item has a promotion. A
    // user without discount permission, outside isUnico mode, is routed through supervisor
    // authorization.
    if (PropriedadeRN.getInstance().getPropriedadeBoolean(pdvControl.getSessao().getFilial(), 398) || !this.temPromocao()) {
      if ((usuario = pdvControl.getUsuario()).podeConcederDesconto() || pdvControl.isUnico()) {
        pdvControl.executaAcao(new DescontoSubtotalAcao(this, usuario));
      } else {
        pdvControl.executaAcao(new AutorizaDescontoAcao(new DescontoSubtotalAcao(this, (UsuarioPdv)null), this));
      }

    } else {
      pdvControl.exibeMensagem(ElginTefColeta.decodeColetaText(""), MensagemCupomNaoFiscal.unscramble(""));
    }
  }

  /**
   * POS finalizers ask for a document only when configured to request the authorization. Other
   * finalizers ask for CMC7, cheque, crediário and meal-ticket types.
   */
  private static boolean isSolicitaDocumento(FinalizadorPdv finalizador) {
    if (finalizador.isPos()) {
      return finalizador.isInformarAutorizacaoPOS();
    } else {
      int tipoDocumento;
      return (tipoDocumento = finalizador.getTipoDocumento()) == TipoDocumentoFinalizador.CMC7.getId() || tipoDocumento == TipoDocumentoFinalizador.CHEQUE.getId() || tipoDocumento == TipoDocumentoFinalizador.CREDIARIO.getId() || tipoDocumento == TipoDocumentoFinalizador.TICKET_REFEICAO.getId();
    }
  }

  /**
   * Builds the receipt for the exchange value above the balance. It identifies the original sale
   * by SAT or NFC-e series and number, or by COO for non-NFC-e, then adds terminal, date and the
   * excess value.
   */
  private List<String> getComprovanteContraValeTroca(BigDecimal valorTroco) {
    List<String> comprovante = new ArrayList();
    comprovante.add("");
    comprovante.add(ElginTefColeta.decodeColetaText(""));
    comprovante.add(MensagemCupomNaoFiscal.unscramble(""));
    comprovante.add(ElginTefColeta.decodeColetaText(""));
    comprovante.add("");
    Operacao operacaoTroca = operacaoContexto.getOperacaoTroca();
    if (operacaoTroca.isNfce()) {
      if (!Util.stringNullOrEmpty(operacaoTroca.getSatSerie())) {
        comprovante.add(MensagemCupomNaoFiscal.unscramble("") + operacaoTroca.getSatSerie());
      } else {
        comprovante.add(ElginTefColeta.decodeColetaText("") + operacaoTroca.getSerieNfce());
      }

      comprovante.add(MensagemCupomNaoFiscal.unscramble("") + operacaoTroca.getNumeroNfce());
    } else {
      comprovante.add(ElginTefColeta.decodeColetaText("") + operacaoTroca.getCoo());
    }

    comprovante.add(MensagemCupomNaoFiscal.unscramble("") + operacaoTroca.getPdv());
    comprovante.add(ElginTefColeta.decodeColetaText("") + Util.formataDataHora(operacaoTroca.getData(), ""));
    comprovante.add("");
    comprovante.add(MensagemCupomNaoFiscal.unscramble("") + Util.formataNumero(valorTroco, ElginTefColeta.decodeColetaText(""), 15));
    comprovante.add(MensagemCupomNaoFiscal.unscramble(""));
    return comprovante;
  }

  /**
   * Zeroes any service fee and writes a reversing line. It is static so other actions can cancel
   * the fee.
   */
  public static void cancelaValorTaxaServico() {
    PdvControl pdvControl = PdvControl.getPdvControl();
    OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
    if (operacaoContexto.getTotalizadores().getValorAcrescimoTaxaServico().compareTo(BigDecimal.ZERO) != 0) {
      BigDecimal valorCancelar = operacaoContexto.getTotalizadores().getValorAcrescimoTaxaServico();
      operacaoContexto.getTotalizadores().setValorAcrescimoTaxaServico(BigDecimal.ZERO);
      pdvControl.getPainelPagamento().escreveItem(ElginTefColeta.decodeColetaText(""), valorCancelar, false);
    }

  }

  /**
   * Adds the service fee only if none is launched yet. For customer accounts it then adds the
   * account surcharge and discount from the ContaCliente found by hash.
   */
  private void adicionaTaxaServico() {
    if (!TaxaServico.possuiTaxaServicoLancada()) {
      this.adicionaAcrescimoServico(TaxaServico.getValorTaxaServicoOperacaoContexto());
    }

    if (operacao.getHashContaCliente() != null) {
      ContaCliente contaClienteSemConversao = ContaClienteRN.getInstance().buscarPorHash(operacao.getHashContaCliente());
      ContaCliente contaCliente = contaClienteSemConversao;
      this.adicionaAcrescimoConta(contaClienteSemConversao);
      this.adicionaDescontoConta(contaCliente);
    }

  }

  /**
   * Applies only to sales with a positive fee and no fee already in the totals, so repeated
   * executa calls never add it twice.
   */
  private void adicionaAcrescimoServico(BigDecimal valorTaxaServico) {
    if (operacao.getTipo() == TipoOperacao.VENDA && valorTaxaServico.compareTo(BigDecimal.ZERO) > 0 && totalizadores.getValorAcrescimoTaxaServico().compareTo(BigDecimal.ZERO) == 0) {
      pdvControl.getLog().escreve("", MensagemCupomNaoFiscal.unscramble(""));
      totalizadores.setValorAcrescimoTaxaServico(valorTaxaServico);
      pdvControl.getPainelPagamento().escreveItem(ElginTefColeta.decodeColetaText(""), valorTaxaServico, true);
    }

  }

  /**
   * The account discount is the sum of the plain discount and the price-list discount. Like the
   * surcharge, it is set only while none is recorded.
   */
  private void adicionaDescontoConta(ContaCliente contaCliente) {
    BigDecimal valorDescontoConta;
    if ((valorDescontoConta = contaCliente.getDesconto().add(contaCliente.getDescontoPautaPrecos())).compareTo(BigDecimal.ZERO) > 0 && totalizadores.getValorDescontoConta().compareTo(BigDecimal.ZERO) == 0) {
      pdvControl.getLog().escreve("", MensagemCupomNaoFiscal.unscramble(""));
      totalizadores.setValorDescontoConta(valorDescontoConta);
      pdvControl.getPainelPagamento().escreveItem(ElginTefColeta.decodeColetaText(""), valorDescontoConta, false);
    }

  }

  /**
   * The account surcharge is the plain surcharge plus the price-list surcharge, for example 5 + 2
   * = 7. It is applied once and then recorded in the totals.
   */
  private void adicionaAcrescimoConta(ContaCliente contaCliente) {
    BigDecimal valorAcrescimoConta;
    if ((valorAcrescimoConta = contaCliente.getValorAcrescimo().add(contaCliente.getAcrescimoPautaPrecos())).compareTo(BigDecimal.ZERO) > 0 && totalizadores.getValorAcrescimoConta().compareTo(BigDecimal.ZERO) == 0) {
      pdvControl.getLog().escreve("", MensagemCupomNaoFiscal.unscramble(""));
      totalizadores.setValorAcrescimoConta(valorAcrescimoConta);
      pdvControl.getPainelPagamento().escreveItem(ElginTefColeta.decodeColetaText(""), valorAcrescimoConta, true);
    }

  }

  /**
   * Maps the operation type to the finalizer flag that enables it. Receivables with a negotiated
   * value use the negotiation flag, and manual sales accept any non-TEF finalizer. Types not
   * listed enable nothing.
   */
  private boolean isFinalizadorHabilitado(FinalizadorPdv finalizador) {
    boolean isFinalizadorHabilitado = false;
    switch(operacao.getTipo()) {
    case VENDA:
    case VENDA_ENTREGA_FUTURA:
    case VENDA_ENTREGA_FUTURA_LISTA_PRESENTES:
    case VENDA_COM_ENTREGA:
    case PAGAMENTO_PARCIAL:
      isFinalizadorHabilitado = finalizador.isVenda();
      break;
    case VENDA_GARANTIA_ESTENDIDA:
      isFinalizadorHabilitado = finalizador.isGarantiaEstendida();
      break;
    case RECEBIMENTO:
      if (operacaoContexto.getClienteIdentificado().getValorNegociacao().compareTo(BigDecimal.ZERO) > 0) {
        isFinalizadorHabilitado = finalizador.isRecebimentoNegociacao();
      } else {
        isFinalizadorHabilitado = finalizador.isRecebimento();
      }
      break;
    case DOACAO:
      isFinalizadorHabilitado = finalizador.isDoacao();
      break;
    case RECARGA_CELULAR:
      isFinalizadorHabilitado = finalizador.isRecargaCelular();
      break;
    case VALE_GAS:
      isFinalizadorHabilitado = finalizador.isValeGas();
      break;
    case VENDA_MANUAL:
      isFinalizadorHabilitado = !finalizador.isTef();
      break;
    case RESGATE_CARTAO_FIDELIDADE:
      isFinalizadorHabilitado = finalizador.isCartaoFidelidade();
      break;
    case VALE_PRESENTE:
      isFinalizadorHabilitado = finalizador.isValePresente();
      break;
    case PRE_PAGO:
      isFinalizadorHabilitado = finalizador.isPrePago();
      break;
    case TICKET_REFEICAO:
      isFinalizadorHabilitado = finalizador.isTicketRefeicao();
    }

    return isFinalizadorHabilitado;
  }

  /**
   * Returns 0 when financing is disabled by configuration. Otherwise it returns 3 with no
   * financing yet or a forced cash finalizer, 1 while the down payment launched is below the
   * required value, and 2 once it is reached. Example: required 200 with 150 launched returns 1.
   */
  private int getTipoFinanciamento() {
    int tipoFinanciamento = 0;
    BigDecimal valorEntradaLancado = totalizadores.getValorEntradaLancado();
    if (pdvControl.getConfiguracao().getInt(MensagemCupomNaoFiscal.unscramble("")) == 1) {
      if (operacaoContexto.getFinanciamentos() != null) {
        if (valorEntradaLancado.compareTo(totalizadores.getValorEntradaFinanciamento(true)) < 0) {
          tipoFinanciamento = 1;
        } else {
          tipoFinanciamento = 2;
        }
      } else {
        tipoFinanciamento = 3;
      }

      if (operacaoContexto.getFinalizadorForcadoAvista() > 0) {
        tipoFinanciamento = 3;
      }
    }

    return tipoFinanciamento;
  }

  private boolean isEmitirNfceEFinalizadorValido(FinalizadorPdv finalizador) {
    // Applies only when an NF-e is emitted. A finalizer then passes if its document type permits
    // redoing or its name matches the configured text without regard to case.
    return !operacaoContexto.isEmitirNfe() ? true : EnumUtils.getPorId(TipoDocumentoFinalizador.class, Integer.valueOf(finalizador.getTipoDocumento())).isPermiteRefazer() || finalizador.getNome().equalsIgnoreCase(ElginTefColeta.decodeColetaText(""));
  }

}
