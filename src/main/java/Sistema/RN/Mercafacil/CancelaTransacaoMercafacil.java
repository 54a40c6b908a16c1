/*
 * Asks the loyalty service to drop the promotion applied to the current operation, identified by
 * its UUID, on a background thread. This only happens when the context holds an integration
 * promotion and the feature is licensed. It records a pending CANCELAR_PROMOCAO send, the endpoint
 * AplicaDescontoMercafacil also registers, and marks it done only on an ok response whose body
 * reports success.
 */
package Sistema.RN.Mercafacil;

import Sistema.Control.PdvControl;
import Sistema.RN.RateioOperacao;
import Sistema.View.DoInBackGround;
import Sistema.WS.PedidoAutorizacaoEcf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.integracaomercafacil.ClientMercafacil;
import br.telnerio.commons.core.integracaomercafacil.ClientMercafacilFactory;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionCancelRequest;
import br.telnerio.commons.core.integracaomercafacil.model.response.GenericMercaFacilResponse;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.EndPointMercafacil;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioMercafacilRN;

public class CancelaTransacaoMercafacil {

  private final PdvControl pdvControl = PdvControl.getPdvControl();
  /**
   * Read once at construction, so the UUID sent is that of the operation current when the object
   * was built.
   */
  private final Operacao operacao = pdvControl.getOperacaoContexto().getOperacao();
  private final EndPointMercafacil endPoint = EndPointMercafacil.CANCELAR_PROMOCAO;

  public void cancelar() {
    // Without an integration promotion there is nothing to cancel, so no pending send is recorded.
    if (!pdvControl.getOperacaoContexto().temPromocaoIntegracao()) {
      return;
    }

    if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_MERCAFACIL_TEMPO_REAL)) {
      return;
    }

    new DoInBackGround(PedidoAutorizacaoEcf.decodeXorString(""))
        .executar(this::cancelarInBackground);
  }

  /**
   * UnicoMensagemUsuarioException is logged and not rethrown, so a failed cancel leaves the
   * pending send for later handling.
   */
  public void cancelarInBackground() {
    try {
      pdvControl.getLog().escreve("INFO    ", RateioOperacao.decodeString(""), operacao.getUuid());
      pdvControl.getLog().escreve("INFO    ", PedidoAutorizacaoEcf.decodeXorString(""), operacao.isClubeMercafacil());

      EnvioMercafacilRN.getInstance().addPendencia(pdvControl.getSessao(), operacao.getId(), endPoint);

      cancelarCoupon();
    } catch (UnicoMensagemUsuarioException e) {
      pdvControl.getLog().escreveErro("INFO    ", e);
    }
  }

  private void cancelarCoupon() throws UnicoMensagemUsuarioException {
    ClientMercafacil clientMercafacil = ClientMercafacilFactory.get(pdvControl.getSessao().getFilial());
    HttpClientResponse response = clientMercafacil.transactionCancel(new TransactionCancelRequest(operacao.getUuid()));

    // A non-ok response or an unsuccessful body returns early and leaves the send pending.
    if (!response.isOk()) {
      return;
    }

    GenericMercaFacilResponse genericMercaFacilResponse = clientMercafacil.toObject(response.getEntity(), GenericMercaFacilResponse.class);
    pdvControl.getLog().escreve("INFO    ", RateioOperacao.decodeString(""), genericMercaFacilResponse.isSuccess());
    pdvControl.getLog().escreve("INFO    ", PedidoAutorizacaoEcf.decodeXorString(""), genericMercaFacilResponse.getRequestId());

    if (!genericMercaFacilResponse.isSuccess()) {
      return;
    }

    EnvioMercafacilRN.getInstance().concluirEnvio(pdvControl.getSessao(), operacao.getId(), endPoint, genericMercaFacilResponse.getRequestId());
  }
}
