/*
 * Cancels an issued NFC-e through three inputs: series, number, then justification. leitura holds
 * the current step and trataEntradaDados advances it. verificaDocumento loads the inherited
 * operacao field and rejects documents that are missing, already cancelled, not authorized or too
 * old. After the operator confirms in a dialog, cancelarDocumento marks the cancellation in the
 * shared Controle record, asks for the cancellation and clears the mark afterwards. A failure
 * shows a message and restarts at the series step. Otherwise, whether or not the dialog was
 * confirmed, control moves to OutrasFuncoesAcao.
 */
package Sistema.Control;

import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.RN.TrataSaldoEmCaixa;
import Sistema.View.JanelaCancelamentoDocEletronico;
import Sistema.View.Tecladonumerico.TecladoNumerico;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.time.Duration;

import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.pojo.nfce.RetornoCancelamento;

public class CancelaNfceAcao extends CancelaDocumentoEletronicoAcao {
   /**
    * Step codes for leitura. The methods compare leitura with the literals 1, 2 and 3 that these
    * constants name.
    */
   private static final int LEITURA_SERIE = 1;
   private static final int LEITURA_NUMERO = 2;
   private static final int LEITURA_JUSTIFICATIVA = 3;
   private int leitura;
   /**
    * Kept between steps and used again to print the DANFE after a successful cancellation.
    */
   private String serie;
   private String numero;

   @Override
   public void executa() {
      this.executa(TrataSaldoEmCaixa.decodeString(""));
      this.leSerie();
   }

   private void leSerie() {
      this.leitura = 1;
      this.leitura();
   }

   private void leitura() {
      if (this.leitura == 1) {
         // Steps 1 and 2 read numeric input, and step 3 hands over to the inherited
         // leJustificativa.
         this.getPC().getPainelEntradaSaida().leituraNumerica(TecladoNumerico.decodeXorString(""), 3, 0, false, false, false);
      } else if (this.leitura == 2) {
         this.getPC().getPainelEntradaSaida().leituraNumerica(TrataSaldoEmCaixa.decodeString(""), 20, 0, false, false, false);
      } else if (this.leitura == 3) {
         this.leJustificativa();
      }

   }

   @Override
   public void trataEntradaDados(String leitura) {
      if (this.leitura == 1) {
         // An empty entry keeps the same step and asks again with an error.
         if (Util.stringNullOrEmpty(leitura)) {
            this.getPC().getPainelEntradaSaida().retomaLeituraComErro(TecladoNumerico.decodeXorString(""), true);
         } else {
            this.serie = leitura;
            this.leitura = 2;
            this.leitura();
         }
      } else if (this.leitura == 2) {
         if (Util.stringNullOrEmpty(leitura)) {
            this.getPC().getPainelEntradaSaida().retomaLeituraComErro(TrataSaldoEmCaixa.decodeString(""), true);
         } else {
            this.numero = leitura;

            try {
               // The step advances only when verificaDocumento throws nothing. Otherwise entry
               // restarts from the series and the typed number is dropped.
               this.verificaDocumento();
               this.leitura = 3;
               this.leitura();
            } catch (UnicoMensagemUsuarioException e) {
               this.getPC().exibeMensagem(e);
               this.leSerie();
            }
         }
      } else if (this.leitura == 3) {
         // When trataJustificativa returns null, the step stops here without a message and leaves
         // the input to that method.
         this.justificativa = this.trataJustificativa(leitura);
         if (this.justificativa == null) {
            return;
         }

         // Justifications shorter than 15 characters are asked again, while exactly 15 is
         // accepted.
         if (this.justificativa.length() < 15) {
            this.getPC().getPainelEntradaSaida().retomaLeituraComErro(TecladoNumerico.decodeXorString(""), true);
            return;
         }

         this.operacao.setHistorico(this.justificativa);
         JanelaCancelamentoDocEletronico j = new JanelaCancelamentoDocEletronico(this.getPC(), this.operacao);
         // isOk is read as soon as setVisible returns, so the operator's choice in the dialog
         // decides whether cancelarDocumento runs.
         j.setVisible(true);

         try {
            if (j.isOk()) {
               this.cancelarDocumento();
               this.getPC().exibeMensagem(TrataSaldoEmCaixa.decodeString(""), TecladoNumerico.decodeXorString(""));
            }

            // Reached whether or not the dialog was confirmed, as long as cancelarDocumento did
            // not throw.
            this.getPC().executaAcao(new OutrasFuncoesAcao());
         } catch (UnicoMensagemUsuarioException e) {
            this.getPC().exibeMensagem(e);
            this.leSerie();
         }
      }

   }

   private void verificaDocumento() throws UnicoMensagemUsuarioException {
      OperacaoNfceRN operacaoNfceRN = OperacaoNfceRN.getInstance();
      this.operacao = operacaoNfceRN.buscarPorNumeroDocumento(this.getFilial().getCodigo(), this.serie, this.numero, this.getFilial().getParametroNfceSat().getTipoAmbienteNfce());
      if (this.operacao == null) {
         throw new UnicoMensagemUsuarioException(TrataSaldoEmCaixa.decodeString(""), TecladoNumerico.decodeXorString(""));
      } else if (this.operacao.getStatusNfce() == StatusNfce.CANCELADA) {
         throw new UnicoMensagemUsuarioException(TrataSaldoEmCaixa.decodeString(""), TecladoNumerico.decodeXorString(""));
      } else {
         // Only in network mode are contingency documents checked with the server. An authorized
         // answer is copied into the operation and saved, so the status check below sees
         // AUTORIZADA.
         if (this.getPC().isModoOperacaoRede() && (this.operacao.getStatusNfce() == StatusNfce.EMITIDA_EM_CONTIGENCIA || this.operacao.getStatusNfce() == StatusNfce.CONTIGENCIA_REJEITADA)) {
            RetornoAutorizacao retorno = this.getPC().getClientNfce().buscarRetornoAutorizacao(operacao.getUuid());
            if (retorno == null) {
               // A missing answer is only logged; the document keeps its contingency status and is
               // refused below.
               this.getPC().getLog().escreve("", (new StringBuilder()).insert(0, TrataSaldoEmCaixa.decodeString("")).append(this.operacao.getNumeroNfce()).append(TecladoNumerico.decodeXorString("")).toString());
            } else if (retorno.getStatusNfce() == StatusNfce.AUTORIZADA) {
               operacaoNfceRN.setRetornoAutorizacao(this.operacao, retorno);
               OperacaoRN operacaoRN = OperacaoRN.getInstance();
               operacaoRN.alterar(this.operacao, this.getPC().getSessao());
            }
         }

         if (this.operacao.getStatusNfce() != StatusNfce.AUTORIZADA) {
            throw new UnicoMensagemUsuarioException(TrataSaldoEmCaixa.decodeString(""), TecladoNumerico.decodeXorString(""));
         } else {
            // A configuration value of 0, the default, turns on the age limit, and any other value
            // skips it.
            int param = this.getPC().getConfiguracao().getInt(TrataSaldoEmCaixa.decodeString(""), 0);
            if (param == 0) {
               // toHours truncates, so 24 hours 59 minutes gives 24 and passes, while 25 hours is
               // refused.
               long horas = Duration.between(this.operacao.getHoraFinal(), DataHoraFactory.getDataHora()).toHours();
               if (horas > 24L) {
                  throw new UnicoMensagemUsuarioException(TecladoNumerico.decodeXorString(""), TrataSaldoEmCaixa.decodeString(""));
               }
            }

         }
      }
   }

   private void cancelarDocumento() throws UnicoMensagemUsuarioException {
      // The mark is written before the request, so the Controle record shows a cancellation in
      // progress for this operation's id.
      this.marcaCancelamento();

      try {
         RetornoCancelamento cancelamento = this.getPC().getNfceUtil().cancelarNfce(this.operacao, this.getPC().getSupervisor().getCodigo(), this.justificativa);
         // A refused cancellation clears the mark and reports the returned status and message.
         if (!cancelamento.isCancelado()) {
            this.desmarcaCancelamento();
            throw new UnicoMensagemUsuarioException(TecladoNumerico.decodeXorString(""), (new StringBuilder()).insert(0, TrataSaldoEmCaixa.decodeString("")).append(cancelamento.getStatusRetorno()).append(TecladoNumerico.decodeXorString("")).append(cancelamento.getMensagemRetorno()).toString());
         }

         // Local records are updated only after the cancellation was accepted.
         CancelaOperacao c = new CancelaOperacao(this.operacao);
         c.cancelarNfce(cancelamento);
         this.desmarcaCancelamento();
         if (this.getPC().isImprimirComprovanteCancelamentoVenda()) {
            this.getPC().getNfceUtil().imprimirDanfe(this.serie, this.numero, false);
         }
      } finally {
         // Clears the mark on every path, including when cancelarNfce or printing throws. The
         // earlier clears write the same value again.
         this.desmarcaCancelamento();
      }

   }

   private void desmarcaCancelamento() throws UnicoMensagemUsuarioException {
      this.gravarStatusCancelamento("");
   }

   private void marcaCancelamento() throws UnicoMensagemUsuarioException {
      // The mark is built from two fixed texts followed by the operation id.
      StringBuilder sql = new StringBuilder(256);
      sql.append(TrataSaldoEmCaixa.decodeString(""));
      sql.append(TecladoNumerico.decodeXorString(""));
      sql.append(this.operacao.getId());
      this.gravarStatusCancelamento(sql.toString());
   }

   private void gravarStatusCancelamento(String status) throws UnicoMensagemUsuarioException {
      // Reads the Controle record, changes only its NFC-e cancellation field and saves it with the
      // current session.
      Controle controle = ControleRN.getInstance().buscar();
      controle.setCancelamentoNfce(status);
      ControleRN.getInstance().alterar(controle, this.getPC().getSessao());
   }

   @Override
   public void trataRequisicaoControle(int controle) {
      if (controle == 27) {
         this.getPC().executaAcao(new OutrasFuncoesAcao());
      }

   }

   @Override
   public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
      // Cancelling needs the CANCELA_OPERACAO supervisor release, and that supervisor's code is
      // later passed to cancelarNfce.
      return TipoLiberacaoSupervisorPdv.CANCELA_OPERACAO;
   }
}
