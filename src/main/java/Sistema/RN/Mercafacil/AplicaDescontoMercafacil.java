/*
 * Fetches, for a sale where the real-time loyalty integration is licensed, the discounts the
 * loyalty service grants the current operation, and writes them into the shared operation context.
 * aplicar hands aplicarInBackGround to a background runner. That method builds the request, clears
 * earlier integration discounts and records a pending promotion cancel. It then calls requisicao,
 * retrying while the service is unavailable and the operator agrees. requisicao stores the
 * subtotal discount, then spreads each item discount over the matching sale lines through
 * ratearDesconto. It drops the pending cancel when no item promotion resulted.
 */
package Sistema.RN.Mercafacil;

import Sistema.Componentes.InformacoesCliente;
import Sistema.Control.PdvControl;
import Sistema.Model.PendenciaNfceCE;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.View.DoInBackGround;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaomercafacil.ClientMercafacil;
import br.telnerio.commons.core.integracaomercafacil.ClientMercafacilFactory;
import br.telnerio.commons.core.integracaomercafacil.GeraItemDescontoMercafacil;
import br.telnerio.commons.core.integracaomercafacil.model.ItemCouponMercaFacil;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionApplyRequest;
import br.telnerio.commons.core.integracaomercafacil.model.response.TransactionApplyResponse;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.EndPointMercafacil;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioMercafacilRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class AplicaDescontoMercafacil {

  private final PdvControl pc = PdvControl.getPdvControl();
  /**
   * Captured when the object is built, so an instance always works on the operation that was
   * current at construction, even if the context later moves on.
   */
  private final Operacao operacao = pc.getOperacaoContexto().getOperacao();
  private final OperacaoContexto contexto = pc.getOperacaoContexto();
  /**
   * Assigned in aplicarInBackGround before any request; ratearDesconto reads its item list and
   * gross totals, so it must not run before that assignment.
   */
  private GeraItemDescontoMercafacil geraItemDesconto;

  /**
   * For non-sale operations, or without the licensed feature, nothing is sent and the context is
   * left untouched.
   */
  public void aplicar() {
    if (operacao.getTipo().isVenda() && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_MERCAFACIL_TEMPO_REAL)) {
      new DoInBackGround(InformacoesCliente.decryptString(""))
          .executar(this::aplicarInBackGround);
    }
  }

  /**
   * Any UnicoMensagemUsuarioException from the request goes out of this method to the caller. Only
   * the unavailable-service exception is retried.
   */
  public void aplicarInBackGround() throws UnicoMensagemUsuarioException {
    ClientMercafacil clientMercafacil = ClientMercafacilFactory.get(pc.getSessao().getFilial());
    geraItemDesconto = new GeraItemDescontoMercafacil(operacao);
    TransactionApplyRequest transactionApplyRequest = geraItemDesconto.gerar();

    pc.getLog().escreve("INFO    ", PendenciaNfceCE.xorDecodeString(""), transactionApplyRequest.getClientId());
    pc.getLog().escreve("INFO    ", InformacoesCliente.decryptString(""), transactionApplyRequest.getTransactionId());
    pc.getLog().escreve("INFO    ", PendenciaNfceCE.xorDecodeString(""), operacao.isClubeMercafacil());

    // Resets happen before the request so a repeated apply cannot keep old values. When the
    // response has no positive item discount, these reset values are what remain.
    contexto.getTotalizadores().setValorDescontoIntegracao(BigDecimal.ZERO);
    contexto.setPromocaoIntegracao(null);

    // Recorded before contacting the service, so a cancel stays pending if the request fails or
    // the operator gives up retrying; requisicao removes it only after a completed response with
    // no promotion.
    EnvioMercafacilRN.getInstance().addPendencia(pc.getSessao(), operacao.getId(), EndPointMercafacil.CANCELAR_PROMOCAO);

    // Repete a requisicao enquanto o servico estiver indisponivel e o operador confirmar
    while (true) {
      try {
        requisicao(transactionApplyRequest, clientMercafacil);
        break;
      } catch (UnicoServicoIndisponivelException e) {
        pc.getLog().escreveErro("SYSERR  ", e);
        // Declining ends the loop with the discounts cleared and the pending cancel still
        // recorded.
        if ( pc.confirma(InformacoesCliente.decryptString(""), "", PendenciaNfceCE.xorDecodeString(""))) {
          continue;
        }
        break;
      }
    }
  }

  private void requisicao(TransactionApplyRequest transactionApplyRequest, ClientMercafacil clientMercafacil) throws UnicoMensagemUsuarioException {
    TransactionApplyResponse transactionApplyResponse = clientMercafacil.transactionApply(transactionApplyRequest);

    pc.getLog().escreve("INFO    ", InformacoesCliente.decryptString(""), transactionApplyResponse.getRequestId());
    pc.getLog().escreve("INFO    ", PendenciaNfceCE.xorDecodeString(""), transactionApplyResponse.isLoyalty());

    // Subtotal first, then items; the check below relies on aplicarDescontosItens having set or
    // skipped the context promotion.
    aplicarDescontoSubtotal(transactionApplyResponse);
    aplicarDescontosItens(transactionApplyResponse);

    if (!contexto.temPromocaoIntegracao()) {
      EnvioMercafacilRN.getInstance().removerCancelaPromocao(pc.getSessao(), operacao.getId());
    }
  }

  private void aplicarDescontoSubtotal(TransactionApplyResponse transactionApplyResponse) {
    // The loyalty flag is copied on every response, while the subtotal discount below is set only
    // when both the absolute block and its value are present, otherwise the previous subtotal
    // value is kept.
    operacao.setClubeMercafacil(transactionApplyResponse.isLoyalty());

    if ((transactionApplyResponse.getAbsolute() != null) && (transactionApplyResponse.getAbsolute().getDiscountValue() != null)) {
      contexto.getTotalizadores().setValorDescontoSubtotalIntegracao(transactionApplyResponse.getAbsolute().getDiscountValue());
      operacao.setPromocaoMercafacil(transactionApplyResponse.getAbsolute().getSale());
    }
  }

  private void aplicarDescontosItens(TransactionApplyResponse transactionApplyResponse) {
    // Only strictly positive item discounts are spread and summed; zero or negative ones are
    // skipped. Example: discounts 1.50 and 0.00 give a total of 1.50 with lines only for the first
    // item.
    BigDecimal totalDescontos = BigDecimal.ZERO;
    List<ItemDescontoAplicada> itensAplicados = new ArrayList<>();

    for (ItemCouponMercaFacil item : transactionApplyResponse.getItems()) {
      if (item.getDiscountValue().compareTo(BigDecimal.ZERO) > 0) {
        ratearDesconto(item, itensAplicados);
        totalDescontos = totalDescontos.add(item.getDiscountValue());
      }
    }

    // With no positive discount, no promotion is stored and the context keeps the reset values.
    if (totalDescontos.compareTo(BigDecimal.ZERO) <= 0) {
      return;
    }

    DescontoAplicado descontoAplicado = new DescontoAplicado(itensAplicados);

    descontoAplicado.setDescricao(InformacoesCliente.decryptString(""));
    descontoAplicado.setTipo(PendenciaNfceCE.xorDecodeString(""));
    descontoAplicado.setDescontos(totalDescontos);

    contexto.setPromocaoIntegracao(descontoAplicado);
    contexto.getTotalizadores().setValorDescontoIntegracao(totalDescontos);
  }

  /**
   * Splits one coupon item's discount across every sale line whose product equals the coupon SKU.
   * Each line's share is its gross total divided by the coupon's total before discount (10
   * decimals, half-even). That share times the discount is then rounded to cents.
   */
  private void ratearDesconto(ItemCouponMercaFacil item, List<ItemDescontoAplicada> itensAplicados) {
    ItemDescontoAplicada itemDestino = null;
    BigDecimal verificaTotalRateio = BigDecimal.ZERO;

    for (Item i : geraItemDesconto.getItens()) {
      if (!i.getProduto().equals(item.getSku())) {
        continue;
      }

      // A zero total before discount makes BigDecimal.divide throw ArithmeticException. Example:
      // discount 1.00 over three lines of 10.00 each against a total of 30.00 gives shares of
      // 0.3333333333 and 0.33 per line.
      BigDecimal rateio = geraItemDesconto.getTotalBruto(i).divide(item.getTotalValueWithoutDiscount(), 10, RoundingMode.HALF_EVEN);
      BigDecimal vlrUnitItem = item.getDiscountValue().multiply(rateio).setScale(2, RoundingMode.HALF_EVEN);

      verificaTotalRateio = verificaTotalRateio.add(vlrUnitItem);

      ItemDescontoAplicada itemDescontoAplicado = new ItemDescontoAplicada();
      itemDescontoAplicado.setId(i.getId());
      itemDescontoAplicado.setSinonimo(i.getSinonimo());
      itemDescontoAplicado.setNomeProduto(i.getNomeProduto());
      itemDescontoAplicado.setQuantidadePromocao(i.getQuantidade());
      itemDescontoAplicado.setDescontoItem(vlrUnitItem);
      itemDescontoAplicado.setPauta(i.getPauta());
      itemDescontoAplicado.setPromocaoMercafacil(item.getSale());
      itemDescontoAplicado.setDescontoPromocao(BigDecimal.ZERO);
      itemDescontoAplicado.setDescontoPromocaoAbatido(BigDecimal.ZERO);
      itemDescontoAplicado.setPrecoUnitario(i.getPrecoUnitario());
      itemDescontoAplicado.setTipoDesconto(TipoDescontoPdv.PROMOCAO_MERCAFACIL);

      itensAplicados.add(itemDescontoAplicado);

      // A diferenca de arredondamento vai para o item de maior preco unitario
      if ((itemDestino == null) || i.getPrecoUnitario().compareTo(itemDestino.getPrecoUnitario()) > 0) {
        itemDestino = itemDescontoAplicado;
      }
    }

    // Continuing the example, 1.00 minus 0.99 leaves 0.01 for the chosen line. The difference can
    // also be negative when rounding overshoots. With no matching line nothing is added and the
    // remainder is dropped.
    BigDecimal diferencaRateio = item.getDiscountValue().subtract(verificaTotalRateio);
    if ((itemDestino != null) && diferencaRateio.compareTo(BigDecimal.ZERO) != 0) {
      BigDecimal descontoItem = itemDestino.getDescontoItem();
      itemDestino.setDescontoItem(descontoItem.add(diferencaRateio));
    }
  }
}
