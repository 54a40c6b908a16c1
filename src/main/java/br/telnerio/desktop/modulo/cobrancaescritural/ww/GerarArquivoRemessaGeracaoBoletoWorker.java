/*
 * Runs geraUboleto of a GerarArquivoRemessa off the event thread and reports the outcome when it
 * finishes. doInBackground catches only UnicoMensagemUsuarioException: it stores the exception in
 * the owner's exception field and returns false. done then reads that field on the event thread to
 * show the error, log it and refresh the owner's document list. On success, a notice appears only
 * for email notification or when the WhatsApp configuration reports isWhatsGW.
 */
package br.telnerio.desktop.modulo.cobrancaescritural.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoSaidaBoleto;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoWhatsAppRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

class GerarArquivoRemessaGeracaoBoletoWorker extends SwingWorker<Boolean, Void> {

  final TipoSaidaBoleto   tipoSaidaBoleto;
  final TipoNotificacao   tipoNotificacao;
  final Sessao            sessao;
  final JanelaProgresso   janelaProgresso;
  final GerarArquivoRemessa gerarArquivoRemessa;

  GerarArquivoRemessaGeracaoBoletoWorker(GerarArquivoRemessa pGerarArquivoRemessa, TipoSaidaBoleto pTipoSaidaBoleto, TipoNotificacao pTipoNotificacao, Sessao pSessao, JanelaProgresso pJanelaProgresso) {
    super();
    gerarArquivoRemessa         = pGerarArquivoRemessa;
    tipoSaidaBoleto  = pTipoSaidaBoleto;
    tipoNotificacao  = pTipoNotificacao;
    sessao           = pSessao;
    janelaProgresso  = pJanelaProgresso;
  }

  @Override
  public Boolean doInBackground(){
    boolean sucesso;
    try {
      // Any exception other than UnicoMensagemUsuarioException escapes here and reaches done
      // through get, as an ExecutionException.
      gerarArquivoRemessa.geraUboleto(true, false, tipoSaidaBoleto);
      sucesso = true;
    } catch (UnicoMensagemUsuarioException e) {
      // The exception is shared with done through the owner. It is written before doInBackground
      // returns, and get in done waits for that result, so done sees the value.
      gerarArquivoRemessa.exception = e;
      sucesso = false;
    }
    return sucesso;
  }

  @Override
  public void done() {
    try {
      // get does not block here, because done runs only after doInBackground has finished.
      boolean sucesso = get();
      if (sucesso) {
        gerarArquivoRemessa.setCursor(Cursor.getDefaultCursor());
        if ((tipoNotificacao.equals(TipoNotificacao.EMAIL)) || (ConfiguracaoWhatsAppRN.getInstance().isWhatsGW(sessao))) {
          MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), tipoNotificacao.getDescricao() + XorStringDecoderA.decode(""));
        }
      } else {
        gerarArquivoRemessa.setCursor(Cursor.getDefaultCursor());
        if (gerarArquivoRemessa.exception != null) {
          MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + gerarArquivoRemessa.exception.getMessage());
          UnicoTratamentoExcecao.logar(gerarArquivoRemessa.exception);
        } else {
          MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        try {
          // The document list is refreshed only on failure. An error during that refresh goes to
          // tratarErro and does not leave done.
          gerarArquivoRemessa.view.atualizarListaDocumentos();
        } catch (UnicoMensagemUsuarioException e) {
          UnicoTratamentoExcecao.tratarErro(e);
        }
      }
    } catch (ExecutionException | InterruptedException e) {
      // An exception that escaped doInBackground is only logged. No message is shown, and the
      // cursor is left as it was.
      UnicoTratamentoExcecao.logar(e);
    }
    // This call sits outside the try, so the progress window is hidden on every path.
    janelaProgresso.setVisible(false);
  }

}
