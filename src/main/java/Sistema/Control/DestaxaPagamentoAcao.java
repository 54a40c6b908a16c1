/*
 * Handles the outcome of a Destaxa transaction by overriding three hooks of DestaxaAcao. Before a
 * new transaction, it confirms any previous transaction still recorded on the DestaxaTef. On
 * failure, it shows the error and finishes. On success, it builds a ComprovanteTef from the result
 * map, stores it as the new previous transaction, fills the sale's BufferPagamento and moves to
 * the next finalization action.
 */
package Sistema.Control;

import Sistema.Model.BufferPagamento;
import Sistema.RN.GravaEventoSistemaPdv;
import Sistema.RN.ValeEstacionamento;
import Sistema.Tef.ComprovanteTef;
import Sistema.Tef.Destaxa.DestaxaClient;
import Sistema.Tef.Destaxa.DestaxaResult;
import Sistema.Tef.Destaxa.DestaxaTef;
import Sistema.Tef.Destaxa.DestaxaTransacao;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;

import java.util.Map;

public class DestaxaPagamentoAcao extends DestaxaAcao {
   /**
    * Initialized during construction through getPC(); a TEF object that is not a DestaxaTef makes
    * this cast throw ClassCastException.
    */
   protected final DestaxaTef tef = (DestaxaTef) getPC().getTef();

   public DestaxaPagamentoAcao(DestaxaClient client, DestaxaTransacao transacao) {
      super(client, transacao);
   }

   @Override
   protected void confirmaTransacaoAnterior() {
      // Runs only when a previous transaction is recorded: it calls finishTransaction(0) on the
      // client and then resets the control state through criarControleTransacao.
      if (tef.getTransacaoAnterior() != null) {
         client.finishTransaction(0);
         tef.criarControleTransacao();
      }
   }

   @Override
   protected void abortarTransacao(final DestaxaResult result) {
      getPC().exibeMensagem(GravaEventoSistemaPdv.decodeString(""), getMensagemErro(result));
      getPC().executaAcao(new FinalizaAcao());
   }

   @Override
   protected void finalizarTransacao(final DestaxaResult result) {
      ComprovanteTef comprovante = getComprovanteTef(result);
      // Recording the date, host NSU and amount here is what lets a later
      // confirmaTransacaoAnterior find this transaction.
      tef.setTransacaoAnterior(DataHoraFactory.getData(), comprovante.getNsuHost(), comprovante.getValor());

      TipoFormaPagamentoTef tipo = transacao.getTipo().getFormaPagamento();

      // The payment due date is computed only when the type has a payment form, using the network,
      // brand, today's date and the installment count.
      if (tipo != null) {
         comprovante.setDataPagamento(AdministradoraCartaoRN.getInstance().prazoVencimento(
               getPC().getSessao(), "", comprovante.getNomerede(), comprovante.getCodigoBandeira(),
               comprovante.getNomeBandeira(), DataHoraFactory.getData(), tipo, comprovante.getNumeroParcelas()));
      }

      BufferPagamento pag = contexto.getBufferPagamento();
      pag.setDocumento(comprovante.getNsuHost());
      pag.setComprovanteTef(comprovante);

      // For payment form id 5, the payment is also tagged with the DESTAXA digital-wallet
      // integrator and the TEF's current-account id.
      if (comprovante.getFormaPagamento() == 5) {
         pag.setIntegradorCarteiraDigital(IntegradorCarteiraDigital.DESTAXA);
         pag.setIdContaCorrente(getPC().getTef().getIdContaCorrente());
         comprovante.setCarteiraDigital(ValeEstacionamento.decodeString(""));
      }

      getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
   }

   /**
    * Each text field is read with getOrDefault "", so missing keys give empty strings instead of
    * null; administrator and brand are upper-cased.
    */
   private ComprovanteTef getComprovanteTef(DestaxaResult result) {
      final Map map = result.getMap();
      final String nsuHost = (String) map.getOrDefault(GravaEventoSistemaPdv.decodeString(""), "");
      final String nsu = (String) map.getOrDefault(ValeEstacionamento.decodeString(""), "");
      final String txId = (String) map.getOrDefault(GravaEventoSistemaPdv.decodeString(""), "");
      final String administradora = ((String) map.getOrDefault(ValeEstacionamento.decodeString(""), "")).toUpperCase();
      final String bandeira = ((String) map.getOrDefault(GravaEventoSistemaPdv.decodeString(""), "")).toUpperCase();
      final String codigoAdminstradora = (String) map.getOrDefault(ValeEstacionamento.decodeString(""), "");
      final String autorizacao = (String) map.getOrDefault(GravaEventoSistemaPdv.decodeString(""), "");
      final String tipoParcelamento = (String) map.getOrDefault(ValeEstacionamento.decodeString(""), "");
      final String parcelamento = (String) map.getOrDefault(GravaEventoSistemaPdv.decodeString(""), "");
      final int parcelas = transacao.getParcelas();
      final int formaPagamento = transacao.getTipo().getFormaPagamento().getId();

      ComprovanteTef comprovante = new ComprovanteTef(0);
      comprovante.setAprovado(true);
      comprovante.setNsuHost(nsuHost);
      comprovante.setNsu(nsu);
      comprovante.setNomerede(administradora);
      comprovante.setValor(transacao.getValor());
      // Types without installments carry parcelas 0 and are recorded as 1 installment.
      comprovante.setNumeroParcelas(parcelas > 0 ? parcelas : 1);
      comprovante.setCodigoBandeira(codigoAdminstradora);
      comprovante.setNomeBandeira(bandeira);
      comprovante.setAutorizacao(autorizacao);
      comprovante.setFormaPagamento(formaPagamento);
      comprovante.setParcelamento(getParcelamento(parcelamento, tipoParcelamento));
      comprovante.setComprovante(result.getViaComprovante(viaEstabelecimento));
      comprovante.setTxId(txId);

      // Read with a plain get, so it may be null; extrairNumeroCartao checks for that.
      final String numCartao = (String) map.get(ValeEstacionamento.decodeString(""));
      extrairNumeroCartao(comprovante, numCartao);

      return comprovante;
   }

   /**
    * Only a 16-character number is used; for example, "1234567890123456" gives BIN "123456" and
    * final digits "3456" from index 12. Any other length leaves both fields unset.
    */
   private void extrairNumeroCartao(final ComprovanteTef comprovante, final String numCartao) {
      if (numCartao != null && numCartao.length() == 16) {
         comprovante.setCodigoBinCartao(numCartao.substring(0, 6));
         comprovante.setUltimosDigitosBin(numCartao.substring(12));
      }
   }

   /**
    * Maps the two text fields to an integer code from 0 to 3, returning 0 when no comparison
    * matches.
    */
   private int getParcelamento(String tipoAdm, String tipoLoja) {
      if (tipoAdm.equals(GravaEventoSistemaPdv.decodeString(""))) {
         if (tipoLoja.equals(ValeEstacionamento.decodeString(""))) {
            return 3;
         } else {
            return 2;
         }
      } else if (tipoAdm.equals(GravaEventoSistemaPdv.decodeString(""))) {
         return 1;
      }

      return 0;
   }
}
