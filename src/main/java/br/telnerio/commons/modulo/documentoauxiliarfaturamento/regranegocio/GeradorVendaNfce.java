/*
 * Builds a VendaNfce of type VENDA_NFCE on top of the generic GeradorAbstractDav. The base class
 * creates the sale and its item generators through the suppliers returned here, and calls
 * ratearDescontoSubtotalParaOsItens to spread a percentage discount. getAbstractDav finishes the
 * sale: it apportions freight and other expenses over the items, attaches the items, recomputes
 * each item total, turns off financial validation and recomputes the subtotals. The two payment
 * methods write onto the sale held in the inherited abstractDav field.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.VendaNfceDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import unnamed.XorStringDecoderB;

public class GeradorVendaNfce extends GeradorAbstractDav<VendaNfce, VendaNfceItem, GeradorVendaNfceItem> {
   /**
    * Kept here because the discount apportionment passes the session to VendaNfceItemRN.
    */
   private Sessao sessao;

   /**
    * Convenience constructor that fixes the sale type to TipoVenda.DIRETA and delegates to the
    * full constructor.
    */
   public GeradorVendaNfce(Long idEmpresa, Long idFilial, Long idSolicitante, Long idCliente, Long idTabela, Long idItem, LocalDate dataEntrega, BigDecimal valor, BigDecimal quantidade, StatusDAV statusDAV, BigDecimal percentualDesconto, Sessao sessao, String observacao, BigDecimal outrasDespesase) {
      this(idEmpresa, idFilial, idSolicitante, idCliente, idTabela, idItem, dataEntrega, valor, quantidade, statusDAV, percentualDesconto, sessao, observacao, outrasDespesase, TipoVenda.DIRETA);
   }

   public GeradorVendaNfce(Long idEmpresa, Long idFilial, Long idSolicitante, Long idCliente, Long idTabela, Long idItem, LocalDate dataEntrega, BigDecimal valor, BigDecimal quantidade, StatusDAV statusDAV, BigDecimal percentualDesconto, Sessao sessao, String observacao, BigDecimal outrasDespesase, TipoVenda tipoVenda) {
      super(idEmpresa, idFilial, idSolicitante, idCliente, idTabela, idItem, dataEntrega, valor, quantidade, statusDAV, percentualDesconto, sessao, observacao, outrasDespesase, tipoVenda);
      this.sessao = sessao;
   }

   /**
    * Each get() on this supplier yields a new, empty VendaNfce.
    */
   @Override
   protected Supplier<VendaNfce> getNovaAbstractDav() {
      return VendaNfce::new;
   }

   /**
    * Each get() on this supplier yields a new GeradorVendaNfceItem for building the sale's items.
    */
   @Override
   protected Supplier<GeradorVendaNfceItem> getNovoGeradorItem() {
      return GeradorVendaNfceItem::new;
   }

   /**
    * Delegates to VendaNfceItemRN with the stored session; the last argument is always passed as
    * null from here.
    */
   @Override
   protected void ratearDescontoSubtotalParaOsItens(BigDecimal percentualDesconto, List<VendaNfceItem> listaItens) throws UnicoMensagemUsuarioException {
      VendaNfceItemRN.getInstance().ratearDescontoSubTotal(sessao, listaItens, percentualDesconto, null);
   }

   @Override
   protected TipoDocumentoDAV getTipoDocumentoDAV() {
      // Marks the generated document as an NFC-e sale rather than a billing order.
      return TipoDocumentoDAV.VENDA_NFCE;
   }

   @Override
   public VendaNfce getAbstractDav() throws UnicoMensagemUsuarioException {
      // The base class assembles the sale first; the steps below adjust values that depend on the
      // complete item list.
      VendaNfce vendaNfce = (VendaNfce) super.getAbstractDav();
      // Skipped when the freight value is null or zero, for example 0.00.
      if (!Util.bigDecimalNullOrZero(vendaNfce.getValorFrete())) {
         VendaNfceItemRN.getInstance().calculaRateioValor(getListaItens(), XorStringDecoderB.decryptWithFixedKey(""), vendaNfce.getValorFrete());
      }

      // Runs after the freight step, so when both are set each item receives a share of both
      // amounts.
      if (!Util.bigDecimalNullOrZero(vendaNfce.getOutrasDespesas())) {
         VendaNfceItemRN.getInstance().calculaRateioValor(getListaItens(), XorStringDecoderB.decryptWithFixedKey(""), vendaNfce.getOutrasDespesas());
      }

      // Fetched again after the apportionment calls, which worked on the same item list.
      List<VendaNfceItem> listaItens = getListaItens();
      vendaNfce.setItens(listaItens);
      Iterator iterator = listaItens.iterator();

      while(iterator.hasNext()) {
         VendaNfceItem vendaNfceItem = (VendaNfceItem)iterator.next();
         // Unlike the order generator, the item total here is computed by VendaNfceItemRN; it runs
         // after apportionment so it works on the values set there.
         VendaNfceItemRN.getInstance().calculaTotalItem(vendaNfceItem);
      }

      // The validation flag is set to false before the subtotal recalculation, which is the only
      // later step in this method.
      vendaNfce.setValidarFinanceiro(false);
      // Subtotals come last because they are derived from the item totals computed above.
      VendaNfceRN.getInstance().recalculaValoresSubtotal(vendaNfce, listaItens);
      return vendaNfce;
   }

   /**
    * Copies the payment breakdown (cash, installment, cheque, POS, pix and digital wallet totals)
    * and the single-cheque details onto the sale; unlike the order version it takes no amount for
    * other installments.
    */
   public void setDadosFinanceiroDetalhado(BigDecimal aVista, BigDecimal aPrazo, BigDecimal dinheiro, BigDecimal cheque, BigDecimal devolucao, BigDecimal outros, BigDecimal posAVista, BigDecimal posAPrazo, BigDecimal iva, String nr, LocalDate dtv, Long idbanco, String agencia, String cta, String cpf, String cliente, BigDecimal pix, BigDecimal carteiraDigital) {
      VendaNfce vendaNfce = (VendaNfce)this.abstractDav;
      vendaNfce.setAVista(aVista);
      vendaNfce.setAPrazo(aPrazo);
      vendaNfce.setDinheiro(dinheiro);
      vendaNfce.setCheque(cheque);
      vendaNfce.setDevolucao(devolucao);
      vendaNfce.setOutros(outros);
      vendaNfce.setPosAVista(posAVista);
      vendaNfce.setPosAPrazo(posAPrazo);
      vendaNfce.setPix(pix);
      vendaNfce.setCarteiraDigital(carteiraDigital);
      vendaNfce.setNumeroCheque(nr);
      vendaNfce.setVencimentoCheque(dtv);
      vendaNfce.setIdBancoCheque(idbanco);
      vendaNfce.setAgenciaBancoCheque(agencia);
      vendaNfce.setNumeroContaCorrenteBancoCheque(cta);
      vendaNfce.setCpfCnpjEmitenteCheque(cpf);
      vendaNfce.setNomeEmitenteCheque(cliente);
   }

   /**
    * Each call appends one new financial document to the sale's list, with no check for
    * duplicates, so repeated calls add more entries.
    */
   public void adicionarDocumentoFinanceiro(LocalDate dataVencimentoDocumentoFinanceiro, BigDecimal valor, String numeroBanco, Long idBanco, String agencia, String conta, String numeroCheque, String cpfCnpjBancoCheque, String nomeEmitenteCheque, Long idAdministradoraPOS, Long idBandeiraPOS, String autorizacaoPOS, Integer parcelasPOS, TipoPOS tipoPOS, TipoPagamentoPOS tipoPagamentoPOS, String nomeAdministradoraPOS, String nomeBandeiraPOS) {
      VendaNfceDocumentoFinanceiro vendaNfceDocumentoFinanceiro = new VendaNfceDocumentoFinanceiro();
      vendaNfceDocumentoFinanceiro.setVencimento(dataVencimentoDocumentoFinanceiro);
      vendaNfceDocumentoFinanceiro.setValor(valor);
      vendaNfceDocumentoFinanceiro.setCodigoBanco(numeroBanco);
      vendaNfceDocumentoFinanceiro.setIdBanco(idBanco);
      vendaNfceDocumentoFinanceiro.setAgencia(agencia);
      vendaNfceDocumentoFinanceiro.setNumeroContaCorrente(conta);
      vendaNfceDocumentoFinanceiro.setNumeroCheque(numeroCheque);
      vendaNfceDocumentoFinanceiro.setCpfCnpjEmitente(cpfCnpjBancoCheque);
      vendaNfceDocumentoFinanceiro.setNomeEmitente(nomeEmitenteCheque);
      vendaNfceDocumentoFinanceiro.setIdAdministradoraPOS(idAdministradoraPOS);
      vendaNfceDocumentoFinanceiro.setIdBandeiraPOS(idBandeiraPOS);
      vendaNfceDocumentoFinanceiro.setAutorizacaoPOS(autorizacaoPOS);
      vendaNfceDocumentoFinanceiro.setParcelasPOS(parcelasPOS);
      vendaNfceDocumentoFinanceiro.setTipoPOS(tipoPOS);
      vendaNfceDocumentoFinanceiro.setTipoPagamentoPOS(tipoPagamentoPOS);
      vendaNfceDocumentoFinanceiro.setNomeAdministradoraPOS(nomeAdministradoraPOS);
      vendaNfceDocumentoFinanceiro.setNomeBandeiraPOS(nomeBandeiraPOS);
      ((VendaNfce)this.abstractDav).getDocumentosFinanceiros().add(vendaNfceDocumentoFinanceiro);
   }
}
