/*
 * Builds a Pedido of type PEDIDO_FATURAMENTO on top of the generic GeradorAbstractDav. The base
 * class creates the document and its item generators through the suppliers returned here, and
 * calls ratearDescontoSubtotalParaOsItens to spread a percentage discount over the items.
 * getAbstractDav finishes the document in a fixed order: it spreads freight and other expenses
 * over the items, attaches the item list, recomputes each item total and then the order subtotals.
 * setDadosFinanceiroDetalhado and adicionarDocumentoFinanceiro write payment data onto the
 * document held in the inherited abstractDav field.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;
import br.telnerio.commons.domain.regranegocio.PedidoItemCommonRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import unnamed.XorStringDecoderB;

public class GeradorPedido extends GeradorAbstractDav<Pedido, PedidoItem, GeradorPedidoItem> {
   /**
    * Kept here because the discount apportionment below passes the session to PedidoItemRN.
    */
   private Sessao sessao;

   /**
    * Convenience constructor that fixes the sale type to TipoVenda.DIRETA and delegates to the
    * full constructor.
    */
   public GeradorPedido(Long idEmpresa, Long idFilial, Long idSolicitante, Long idCliente, Long idTabela, Long idItem, LocalDate dataEntrega, BigDecimal valor, BigDecimal quantidade, StatusDAV statusDAV, BigDecimal percentualDesconto, Sessao sessao, String observacao, BigDecimal outrasDespesase) {
      this(idEmpresa, idFilial, idSolicitante, idCliente, idTabela, idItem, dataEntrega, valor, quantidade, statusDAV, percentualDesconto, sessao, observacao, outrasDespesase, TipoVenda.DIRETA);
   }

   public GeradorPedido(Long idEmpresa, Long idFilial, Long idSolicitante, Long idCliente, Long idTabela, Long idItem, LocalDate dataEntrega, BigDecimal valor, BigDecimal quantidade, StatusDAV statusDAV, BigDecimal percentualDesconto, Sessao sessao, String observacao, BigDecimal outrasDespesase, TipoVenda tipoVenda) {
      super(idEmpresa, idFilial, idSolicitante, idCliente, idTabela, idItem, dataEntrega, valor, quantidade, statusDAV, percentualDesconto, sessao, observacao, outrasDespesase, tipoVenda);
      this.sessao = sessao;
   }

   /**
    * Returned as a constructor reference, so each get() on the supplier yields a new, empty
    * Pedido.
    */
   @Override
   protected Supplier<Pedido> getNovaAbstractDav() {
      return Pedido::new;
   }

   /**
    * Each get() on this supplier yields a new GeradorPedidoItem, which creates PedidoItem
    * instances.
    */
   @Override
   protected Supplier<GeradorPedidoItem> getNovoGeradorItem() {
      return GeradorPedidoItem::new;
   }

   /**
    * Delegates the whole apportionment to PedidoItemRN with the stored session; the last argument
    * is always passed as null from here.
    */
   @Override
   protected void ratearDescontoSubtotalParaOsItens(BigDecimal percentualDesconto, List<PedidoItem> listaItens) throws UnicoMensagemUsuarioException {
      PedidoItemRN.getInstance().ratearDescontoSubTotal(sessao, listaItens, percentualDesconto, null);
   }

   /**
    * Tags the generated document as a billing order, as opposed to the VENDA_NFCE type used by the
    * sibling generator.
    */
   @Override
   protected TipoDocumentoDAV getTipoDocumentoDAV() {
      return TipoDocumentoDAV.PEDIDO_FATURAMENTO;
   }

   @Override
   public Pedido getAbstractDav() throws UnicoMensagemUsuarioException {
      // The base class assembles the document first; everything after this line adjusts values
      // that depend on the complete item list.
      Pedido pedido = (Pedido) super.getAbstractDav();
      // Freight is only apportioned when it is non-null and nonzero, so a valorFrete of null or
      // 0.00 leaves the items untouched.
      if (!Util.bigDecimalNullOrZero(pedido.getValorFrete())) {
         PedidoItemRN.getInstance().calculaRateioValor(getListaItens(), XorStringDecoderB.decryptWithFixedKey(""), pedido.getValorFrete());
      }

      // Runs after the freight step, so when both values are set the items receive a share of
      // each.
      if (!Util.bigDecimalNullOrZero(pedido.getOutrasDespesas())) {
         PedidoItemRN.getInstance().calculaRateioValor(getListaItens(), XorStringDecoderB.decryptWithFixedKey(""), pedido.getOutrasDespesas());
      }

      // Fetched again after the apportionment calls, which worked on the same item list.
      List<PedidoItem> listaItens = getListaItens();
      pedido.setItens(listaItens);
      Iterator iterator = listaItens.iterator();

      while(iterator.hasNext()) {
         PedidoItem pedidoItem = (PedidoItem)iterator.next();
         // Item totals are recomputed after both apportionments, so they work on the item values
         // those steps may have changed.
         PedidoItemCommonRN.getInstance().calculaTotalItem(pedidoItem);
      }

      // The order subtotals are recalculated last because they are derived from the item totals
      // computed just above.
      PedidoRN.getInstance().recalculaValoresSubtotal(pedido, listaItens);
      return pedido;
   }

   /**
    * Copies the payment breakdown (cash, installment, cheque, POS, pix, digital wallet and other
    * installment totals) and the single-cheque details onto the document without validating or
    * summing them.
    */
   public void setDadosFinanceiroDetalhado(BigDecimal aVista, BigDecimal aPrazo, BigDecimal dinheiro, BigDecimal cheque, BigDecimal devolucao, BigDecimal outros, BigDecimal posAVista, BigDecimal posAPrazo, BigDecimal iva, String nr, LocalDate dtv, Long idbanco, String agencia, String cta, String cpf, String cliente, BigDecimal pix, BigDecimal carteiraDigital, BigDecimal outrosParcelamentos) {
      Pedido pedido = (Pedido)this.abstractDav;
      pedido.setAVista(aVista);
      pedido.setAPrazo(aPrazo);
      pedido.setDinheiro(dinheiro);
      pedido.setCheque(cheque);
      pedido.setDevolucao(devolucao);
      pedido.setOutros(outros);
      pedido.setPosAVista(posAVista);
      pedido.setPosAPrazo(posAPrazo);
      pedido.setOutrosParcelamentos(outrosParcelamentos);
      pedido.setPix(pix);
      pedido.setCarteiraDigital(carteiraDigital);
      pedido.setNumeroCheque(nr);
      pedido.setVencimentoCheque(dtv);
      pedido.setIdBancoCheque(idbanco);
      pedido.setAgenciaBancoCheque(agencia);
      pedido.setNumeroContaCorrenteBancoCheque(cta);
      pedido.setCpfCnpjEmitenteCheque(cpf);
      pedido.setNomeEmitenteCheque(cliente);
   }

   /**
    * Each call appends one new financial document to the order's list, so calling it twice with
    * the same data yields two entries.
    */
   public void adicionarDocumentoFinanceiro(LocalDate dataVencimentoDocumentoFinanceiro, BigDecimal valor, String numeroBanco, Long idBanco, String agencia, String conta, String numeroCheque, String cpfCnpjBancoCheque, String nomeEmitenteCheque, Long idAdministradoraPOS, Long idBandeiraPOS, String autorizacaoPOS, Integer parcelasPOS, TipoPOS tipoPOS, TipoPagamentoPOS tipoPagamentoPOS, String nomeAdministradoraPOS, String nomeBandeiraPOS) {
      PedidoDocumentoFinanceiro pedidoDocumentoFinanceiro = new PedidoDocumentoFinanceiro();
      pedidoDocumentoFinanceiro.setVencimento(dataVencimentoDocumentoFinanceiro);
      pedidoDocumentoFinanceiro.setValor(valor);
      pedidoDocumentoFinanceiro.setCodigoBanco(numeroBanco);
      pedidoDocumentoFinanceiro.setIdBanco(idBanco);
      pedidoDocumentoFinanceiro.setAgencia(agencia);
      pedidoDocumentoFinanceiro.setNumeroContaCorrente(conta);
      pedidoDocumentoFinanceiro.setNumeroCheque(numeroCheque);
      pedidoDocumentoFinanceiro.setCpfCnpjEmitente(cpfCnpjBancoCheque);
      pedidoDocumentoFinanceiro.setNomeEmitente(nomeEmitenteCheque);
      pedidoDocumentoFinanceiro.setIdAdministradoraPOS(idAdministradoraPOS);
      pedidoDocumentoFinanceiro.setIdBandeiraPOS(idBandeiraPOS);
      pedidoDocumentoFinanceiro.setAutorizacaoPOS(autorizacaoPOS);
      pedidoDocumentoFinanceiro.setParcelasPOS(parcelasPOS);
      pedidoDocumentoFinanceiro.setTipoPOS(tipoPOS);
      pedidoDocumentoFinanceiro.setTipoPagamentoPOS(tipoPagamentoPOS);
      pedidoDocumentoFinanceiro.setNomeAdministradoraPOS(nomeAdministradoraPOS);
      pedidoDocumentoFinanceiro.setNomeBandeiraPOS(nomeBandeiraPOS);
      ((Pedido)this.abstractDav).getDocumentosFinanceiros().add(pedidoDocumentoFinanceiro);
   }
}
