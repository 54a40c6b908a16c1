/*
 * Records offline receipts of receivable documents by walking the operator through fixed input
 * steps: customer (typed or read from a magnetic card), document code, document value, due date, a
 * four-character check digit and payment amount. The status field holds the current step.
 * setaEntradaDados sets up the prompt for a step, and trataEntradaDados validates the text typed
 * for that step, then either advances or re-prompts with an error. An accepted payment is appended
 * by lancaRecebimento to the controller's temporary document list, and the running count and
 * subtotal on the detail panel are updated. Menu function 3 subtotalizes the offline operation and
 * hands over to FinalizaAcao, while ESC returns to standby.
 */
package Sistema.Control;

import Sistema.Model.CartaoProprio;
import Sistema.Model.ParametroCalculoEncargoFinanceiroOffline;
import Sistema.Model.PromocaoCondicional;
import Sistema.RN.CartaoFidelidadeHelper;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.View.PainelRecebimentoDetalhe;

import bemajava.BemaInteger;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.financeiro.regranegocio.FeriadoRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.SwingWorker;

import evdemex.pojo.Cliente;
import evdemex.pojo.DocumentoReceber;
import evdemex.pojo.EncargoFinanceiroPdv;
import evdemex.pojo.ParametroCalculoEncargoFinanceiro;

public class RecebimentoOfflineDocumentoAcao implements Acao
{
  /**
   * Steps in prompting order; the values must stay consecutive because the DEL key moves back one
   * step by subtracting 1 from status.
   */
  public static final int ESPERANDO_CLIENTE = 0;
  public static final int ESPERANDO_DOCUMENTO = 1;
  public static final int ESPERANDO_VALOR_DOCUMENTO = 2;
  public static final int ESPERANDO_VENCIMENTO = 3;
  public static final int ESPERANDO_DIGITO_VERIFICADOR = 4;
  public static final int ESPERANDO_VALOR_PAGAMENTO = 5;
  /**
   * Fetched from the global controller at construction, while setaPdvControl works on its
   * parameter; both must be the same controller, or the list the panel shows differs from the one
   * lancaRecebimento fills.
   */
  private final PdvControl pdvControl = PdvControl.getPdvControl();
  private final OperacaoContexto operacaoContexto;
  private final Filial filial;
  private int status;
  private String codigoCliente;
  private String codigoDocumento;
  private LocalDate dataVencimento;
  private BigDecimal valorDocumento;
  private PainelRecebimentoDetalhe painelRecebimentoDetalhe;
  /**
   * Count and sum of accepted payments, reset in executa and increased in lancaRecebimento; the
   * subtotal must be reset before the first receipt is added.
   */
  private int itens;
  private BigDecimal subtotal;
  private ParametroCalculoEncargoFinanceiro parametroCalculoEncargoFinanceiro;
  private Set<LocalDate> feriados;
  private EncargoFinanceiroPdv encargoFinanceiro;
  private BigDecimal valorPagamento;
  /**
   * Upper bound for the payment, computed when the payment step is entered: document value plus
   * fine and interest minus discount.
   */
  private BigDecimal valorAtualizado;
  /**
   * Payments below the updated value must reach at least this amount; it is read from
   * configuration in setaPdvControl.
   */
  private BigDecimal valorMinimoRecebimentoParcial;
  /**
   * When set, option 5 is offered after each receipt so another customer's documents can be added
   * to the same operation.
   */
  private boolean aceitaDiversosClientes;

  public RecebimentoOfflineDocumentoAcao()
  {
    operacaoContexto = pdvControl.getOperacaoContexto();
    filial = pdvControl.getSessao().getFilial();
  }

  @Override
  public void setaPdvControl(PdvControl controle)
  {
    parametroCalculoEncargoFinanceiro = ParametroCalculoEncargoFinanceiroOffline.getParametroCalculoEncargoFinanceiro();
    // The loaded parameters are overridden with a fixed 10 percent early-payment discount and a
    // one-day window before EncargoFinanceiroPdv uses them.
    parametroCalculoEncargoFinanceiro.setPercentualDescontoAntecipacao(BigDecimal.TEN);
    parametroCalculoEncargoFinanceiro.setDiasDescontoAntecipado(1);

    FeriadoRN feriadoRN = FeriadoRN.getInstance();
    // Holidays of the current branch are passed to the charge calculation when the payment step is
    // entered.
    feriados = feriadoRN.buscarPorFilial(filial.getId());

    valorMinimoRecebimentoParcial = Util.string2BigDecimal(controle.getConfiguracao().getString(BemaInteger.IIiIiiiIIIII("")));

    // A new list is created on every call, and the panel is built on that same instance so that
    // later additions show up when the panel refreshes.
    controle.setListaTemporariaDocumentosReceber(new ArrayList<>());
    painelRecebimentoDetalhe = new PainelRecebimentoDetalhe(controle.getListaTemporariaDocumentosReceber());

    controle.setaAreaDisplay(painelRecebimentoDetalhe);
  }

  @Override
  public void executa()
  {
    pdvControl.getLog().escreve("", PromocaoCondicional.IIiIiiiIIIII(""));

    pdvControl.getPainelMenu().iniciaMenu();
    pdvControl.getPainelMenu().habilitaESC(BemaInteger.IIiIiiiIIIII(""));
    pdvControl.getPainelMenu().habilitaDEL(PromocaoCondicional.IIiIiiiIIIII(""));
    // A configuration value of exactly 1 enables several customers; any other value disables it.
    aceitaDiversosClientes = pdvControl.getConfiguracao().getInt(BemaInteger.IIiIiiiIIIII("")) == 1;

    // The prompt is set up before the counters are reset; in the customer step this may already
    // start the background card reader.
    setaEntradaDados(ESPERANDO_CLIENTE);
    itens = 0;
    subtotal = BigDecimal.ZERO;
  }

  /**
   * Builds the receipt only from fields gathered in earlier steps. The subtotal grows by the
   * amount paid, not by the document value: a 100.00 document paid in full as 102.33 after charges
   * adds 102.33.
   */
  private void lancaRecebimento()
  {
    DocumentoReceber documentoReceber = new DocumentoReceber();

    documentoReceber.setCodigoCliente(codigoCliente);
    documentoReceber.setDocumento(codigoDocumento);
    documentoReceber.setValor(valorDocumento);
    documentoReceber.setDataVencimento(dataVencimento);
    documentoReceber.setFilial(filial.getCodigo());
    documentoReceber.setEncargos(encargoFinanceiro);
    documentoReceber.setValorPago(valorPagamento);
    documentoReceber.setSelecionado(true);
    pdvControl.getListaTemporariaDocumentosReceber().add(documentoReceber);

    itens++;
    subtotal = subtotal.add(documentoReceber.getValorPago());
    painelRecebimentoDetalhe.refresh(itens, subtotal);

    // The menu is rebuilt so the operator chooses what follows: option 1 for another document of
    // the same customer, 3 to finish, and 5 for a new customer only when allowed.
    pdvControl.getPainelMenu().iniciaMenu();
    pdvControl.getPainelMenu().habilitaESC(PromocaoCondicional.IIiIiiiIIIII(""));
    pdvControl.getPainelEntradaSaida().habilitaMensagem(BemaInteger.IIiIiiiIIIII(""));
    pdvControl.getPainelMenu().habilitaOpcao(1, PromocaoCondicional.IIiIiiiIIIII(""));
    pdvControl.getPainelMenu().habilitaOpcao(3, BemaInteger.IIiIiiiIIIII(""));

    if (aceitaDiversosClientes)
    {
      pdvControl.getPainelMenu().habilitaOpcao(5, PromocaoCondicional.IIiIiiiIIIII(""));
    }
  }

  private void setaEntradaDados(final int novoStatus)
  {
    // Status is assigned first so that the next text entered is interpreted for the new step.
    status = novoStatus;
    switch (novoStatus)
    {
      case ESPERANDO_CLIENTE:
        pdvControl.getPainelEntradaSaida().leituraAlfanumerica(BemaInteger.IIiIiiiIIIII(""), 18);
        // With this configuration value equal to 1, a card read runs in the background while the
        // operator can still type; typing cancels it in trataEntradaDados.
        if(pdvControl.getConfiguracao().getInt(PromocaoCondicional.IIiIiiiIIIII("")) == 1 )
        {
          TarefaLeCartaoMagnetico tarefaLeCartaoMagnetico = new TarefaLeCartaoMagnetico();
          tarefaLeCartaoMagnetico.execute();
        }
        break;
      case ESPERANDO_DOCUMENTO:
        pdvControl.getPainelEntradaSaida().leituraAlfanumerica(BemaInteger.IIiIiiiIIIII(""), 30);
        break;
      case ESPERANDO_VALOR_DOCUMENTO:
        pdvControl.getPainelEntradaSaida().leituraNumerica(PromocaoCondicional.IIiIiiiIIIII(""), 12, 2, true, false);
        break;
      case ESPERANDO_VENCIMENTO:
        pdvControl.getPainelEntradaSaida().leituraData(BemaInteger.IIiIiiiIIIII(""));
        break;
      case ESPERANDO_DIGITO_VERIFICADOR:
        pdvControl.getPainelEntradaSaida().leituraAlfanumerica(PromocaoCondicional.IIiIiiiIIIII(""), 4);
        break;
      case ESPERANDO_VALOR_PAGAMENTO:
        
        // Charges come from the document value, due date, the parameters set in setaPdvControl and
        // the branch holidays; the discount is then zeroed, so the updated value can only add fine
        // and interest.
        encargoFinanceiro = EncargoFinanceiroPdv.getEncargoFinanceiro(valorDocumento, dataVencimento, parametroCalculoEncargoFinanceiro, BigDecimal.ZERO, null, feriados);
        encargoFinanceiro.setDesconto(BigDecimal.ZERO);

        // Without charges the updated value is the document's value
        valorAtualizado = valorDocumento;
        String titulo = BemaInteger.IIiIiiiIIIII("");
        // Only when the charge total differs from the document value is the updated value
        // recalculated and the prompt replaced by a breakdown. For example, value 100.00, fine
        // 2.00, interest 0.33 and discount 0 give 102.33.
        if (encargoFinanceiro.getTotal().compareTo(valorDocumento) != 0)
        {
          valorAtualizado = valorDocumento.add(encargoFinanceiro.getMulta()).add(encargoFinanceiro.getJuros()).subtract(encargoFinanceiro.getDesconto());

          // The prompt lists the document value, fine, interest, discount and updated value in
          // that order, each formatted and preceded by its label.
          titulo = new StringBuilder().
          append(PromocaoCondicional.IIiIiiiIIIII("")).
          append(Util.formataNumero(valorDocumento, BemaInteger.IIiIiiiIIIII(""), 0)).
          append(PromocaoCondicional.IIiIiiiIIIII("")).
          append(Util.formataNumero(encargoFinanceiro.getMulta(), BemaInteger.IIiIiiiIIIII(""), 0)).
          append(PromocaoCondicional.IIiIiiiIIIII("")).
          append(Util.formataNumero(encargoFinanceiro.getJuros(), BemaInteger.IIiIiiiIIIII(""), 0)).
          append(PromocaoCondicional.IIiIiiiIIIII("")).
          append(Util.formataNumero(encargoFinanceiro.getDesconto(), BemaInteger.IIiIiiiIIIII(""), 0)).
          append(PromocaoCondicional.IIiIiiiIIIII("")).
          append(Util.formataNumero(valorAtualizado, BemaInteger.IIiIiiiIIIII(""), 0)).
          append(PromocaoCondicional.IIiIiiiIIIII("")).toString();
        }

        pdvControl.getPainelEntradaSaida().leituraNumerica(titulo, 12, 2, true, false);
        break;
      default:
        break;
    }
  }

  @Override
  public void trataRequisicaoFuncao(final int funcao)
  {
    // Option 1 keeps the current customer and asks for the next document; option 5 starts again
    // from the customer step.
    if (funcao == 1)
    {
      setaEntradaDados(ESPERANDO_DOCUMENTO);
    }
    if (funcao == 3)
    {
      // The customer passed on carries only the code, and the operation is marked offline before
      // subtotalizing and moving on to the finishing action.
      Cliente cliente = new Cliente();
      cliente.setCodigo(codigoCliente);
      operacaoContexto.getOperacao().setEmOffLine(true);
      SubtotalizarOperacao.getInstance().subtotalizaRecebimento(cliente, BigDecimal.ZERO);
      pdvControl.executaAcao(new FinalizaAcao());
    }
    if (funcao == 5)
    {
      setaEntradaDados(ESPERANDO_CLIENTE);
    }
  }

  /**
   * A duplicate needs both the current customer code and the candidate document code to match, so
   * the same document code under another customer is accepted.
   */
  private boolean isDocumentoLancado(String codigoDocumento)
  {
    for (DocumentoReceber documentoReceber : pdvControl.getListaTemporariaDocumentosReceber())
    {
      if (documentoReceber.getCodigoCliente().equals(codigoCliente) && documentoReceber.getDocumento().equals(codigoDocumento))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Looks for a stored operation of the receipt type for this customer and document, with a flag
   * equal to NAO; any returned row counts as already received.
   */
  private boolean isDocumentoRecebido(String codigoDocumento)
  {
    USelect u = new USelect(BemaInteger.IIiIiiiIIIII(""));
    u.add(new ColunaSQL(PromocaoCondicional.IIiIiiiIIIII("")));
    u.add(new Referencia(BemaInteger.IIiIiiiIIIII("")));
    u.add(new Referencia(PromocaoCondicional.IIiIiiiIIIII("")));
    u.add(new Referencia(BemaInteger.IIiIiiiIIIII(""), PromocaoCondicional.IIiIiiiIIIII(""), BemaInteger.IIiIiiiIIIII("")));
    u.add(new Referencia(PromocaoCondicional.IIiIiiiIIIII(""), BemaInteger.IIiIiiiIIIII(""), PromocaoCondicional.IIiIiiiIIIII("")));
    u.add(new Condicao(BemaInteger.IIiIiiiIIIII(""), Operador.IGUAL, codigoCliente));
    u.add(new Condicao(PromocaoCondicional.IIiIiiiIIIII(""), Operador.IGUAL, codigoDocumento));
    u.add(new Condicao(BemaInteger.IIiIiiiIIIII(""), Operador.IGUAL, TipoOperacao.RECEBIMENTO.getId().intValue()));
    u.add(new Condicao(PromocaoCondicional.IIiIiiiIIIII(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
    Sql sql = new Sql(u);
    sql.executaQuery();
    boolean jaRecebido = sql.next();
    sql.close();

    return jaRecebido;
  }
  
  @Override
  public void trataEntradaDados(final String texto)
  {
    // Despite its name, this holds whatever text was entered for the current step.
    String codigoCartao = texto;

    switch (status)
    {
      case ESPERANDO_CLIENTE:
        // Typed input stops a pending card read, so the background task cannot deliver a second
        // customer code afterwards.
        cancelaLeituraCartaoProprio();
        
        if (codigoCartao.isEmpty())
        {
          pdvControl.getPainelEntradaSaida().retomaLeituraComErro(BemaInteger.IIiIiiiIIIII(""), true);
        }
        else
        {
          // A valid card yields its customer code; otherwise the text itself is taken as the
          // customer code.
          CartaoProprio cartao = new CartaoProprio(codigoCartao);
          if (cartao.isValido())
          {
            codigoCliente = cartao.getCodigoCliente();
          }
          else
          {
            codigoCliente = codigoCartao;
          }

          setaEntradaDados(ESPERANDO_DOCUMENTO);
        }
        break;
      case ESPERANDO_DOCUMENTO:
        if (codigoCartao.isEmpty())
        {
          pdvControl.getPainelEntradaSaida().retomaLeituraComErro(PromocaoCondicional.IIiIiiiIIIII(""), true);
        }
        else if (isDocumentoLancado(codigoCartao))
        {
          pdvControl.getPainelEntradaSaida().retomaLeituraComErro(BemaInteger.IIiIiiiIIIII(""), true);
        }
        else
        {
          boolean autorizado = true;

          // A document already received can be entered again only after the operator confirms it;
          // a non-supervisor must also pass a login at level 1.
          if (isDocumentoRecebido(codigoCartao))
          {
            autorizado = pdvControl.confirma(PromocaoCondicional.IIiIiiiIIIII(""), BemaInteger.IIiIiiiIIIII(""), PromocaoCondicional.IIiIiiiIIIII(""), false);
            if (autorizado && !pdvControl.getUsuario().isSupervisor())
            {
              autorizado = LoginUtil.executaLogin(1, BemaInteger.IIiIiiiIIIII("")) != null;
            }
          }

          if (autorizado)
          {
            codigoDocumento = codigoCartao;
            setaEntradaDados(ESPERANDO_VALOR_DOCUMENTO);
          }
          else
          {
            pdvControl.getPainelEntradaSaida().retomaLeituraComErro(PromocaoCondicional.IIiIiiiIIIII(""), true);
          }
        }
        break;
      case ESPERANDO_VALOR_DOCUMENTO:
        // Zero, negative or unparseable-as-positive amounts re-prompt and keep the same step.
        valorDocumento = Util.string2BigDecimal(codigoCartao, 2);
        if (valorDocumento.compareTo(BigDecimal.ZERO) <= 0)
        {
          pdvControl.getPainelEntradaSaida().retomaLeituraComErro(BemaInteger.IIiIiiiIIIII(""), true);
        }
        else
        {
          setaEntradaDados(ESPERANDO_VENCIMENTO);
        }
        break;
      case ESPERANDO_VENCIMENTO:
        // A null date means the text could not be parsed, so the step is repeated.
        dataVencimento = DataHoraFactory.string2LocalDate(codigoCartao, "");
        if (dataVencimento == null)
        {
          pdvControl.getPainelEntradaSaida().retomaLeituraComErro(PromocaoCondicional.IIiIiiiIIIII(""), true);
        }
        else
        {
          setaEntradaDados(ESPERANDO_DIGITO_VERIFICADOR);
        }
        break;
      case ESPERANDO_DIGITO_VERIFICADOR:
        // The check string joins customer, document, formatted due date and the value in cents,
        // for example 12.34 becoming 1234. Only its digits feed a four-character check, which must
        // equal the entered text exactly.
        String codigoBarras = codigoCliente + codigoDocumento + Util.formataDataHora(dataVencimento, "") + valorDocumento.movePointRight(2).toString();
        String digito = Util.digitoVerificador(Util.apenasNumeros(codigoBarras), 4);
        if (digito == null || !codigoCartao.equals(digito))
        {
          pdvControl.getPainelEntradaSaida().retomaLeituraComErro(BemaInteger.IIiIiiiIIIII(""), true);
        }
        else
        {
          setaEntradaDados(ESPERANDO_VALOR_PAGAMENTO);
        }
        break;
      case ESPERANDO_VALOR_PAGAMENTO:
        valorPagamento = Util.string2BigDecimal(codigoCartao, 2);
        // The payment must be positive and no larger than the updated value. With an updated value
        // of 102.33 and a minimum of 20.00, 10.00 is rejected, 50.00 is accepted as partial,
        // 102.33 settles in full and 110.00 is rejected.
        if (valorPagamento.compareTo(BigDecimal.ZERO) <= 0 || valorPagamento.compareTo(valorAtualizado) > 0)
        {
          pdvControl.getPainelEntradaSaida().retomaLeituraComErro(PromocaoCondicional.IIiIiiiIIIII(""), true);
        }
        else if (valorPagamento.compareTo(valorAtualizado) < 0 && valorPagamento.compareTo(valorMinimoRecebimentoParcial) < 0)
        {
          pdvControl.getPainelEntradaSaida().retomaLeituraComErro(BemaInteger.IIiIiiiIIIII(""), true);
        }
        else
        {
          if (valorPagamento.compareTo(valorAtualizado) < 0)
          {
            encargoFinanceiro.setDesconto(BigDecimal.ZERO);
          }

          lancaRecebimento();
        }
        break;
    }
  }

  @Override
  public void trataRequisicaoControle(final int tecla)
  {
    // ESC leaves this action for standby at any step.
    if (tecla == KeyEvent.VK_ESCAPE)
    {
      pdvControl.executaAcao(new StandbyAcao());
    }

    // DEL works only after the document step, so it steps back at most to the document prompt and
    // never to the customer prompt.
    if (tecla == pdvControl.getTeclaDelete() && status > ESPERANDO_DOCUMENTO)
    {
      setaEntradaDados(status - 1);
    }
  }

  private void cancelaLeituraCartaoProprio()
  {
    // Checks the same configuration value that starts the card read in setaEntradaDados.
    if (pdvControl.getConfiguracao().getInt(PromocaoCondicional.IIiIiiiIIIII("")) == 1)
      pdvControl.getTef().cancelaLeituraCartaoMagnetico();
  }
  
  /**
   * The card read blocks in doInBackground, off the event thread. done runs on the event thread
   * and passes a valid card's customer code to trataEntradaDados as if it had been typed.
   */
  private class TarefaLeCartaoMagnetico extends SwingWorker
  {
    /**
     * Written in the background and read in done; SwingWorker runs done only after doInBackground
     * has finished.
     */
    String trilha2 = null;

    @Override
    protected Object doInBackground()
    {
      if (pdvControl.getTef().leCartaoMagnetico(CartaoFidelidadeHelper.IIiIiiiIIIII("")))
      {
        trilha2 = pdvControl.getTef().getTrilha2();
      }
      return null;
    }

    @Override
    protected void done()
    {
      if (trilha2 != null)
      {
        CartaoProprio cartao = new CartaoProprio(trilha2);
        if (cartao.isValido())
        {
          trataEntradaDados(cartao.getCodigoCliente());
        }
      }
    }
  }
}
