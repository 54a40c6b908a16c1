/*
 * Confirms with the loyalty service the promotion applied to the current operation, running on the
 * calling thread rather than in the background. It does nothing unless the feature is licensed and
 * the context holds an integration promotion. In one persisted transaction the pending promotion
 * cancel is swapped for a pending confirm, so the two records change together. The confirm is sent
 * by operation UUID and marked done when the body reports success. The info panel message set at
 * the start is cleared in the finally block on every path.
 */
package Sistema.RN.Mercafacil;

import Sistema.Control.PdvControl;
import Sistema.Model.KitComponente;
import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.httpclient.HttpClientResponse;
import br.telnerio.commons.core.integracaomercafacil.ClientMercafacil;
import br.telnerio.commons.core.integracaomercafacil.ClientMercafacilFactory;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionConfirmRequest;
import br.telnerio.commons.core.integracaomercafacil.model.response.GenericMercaFacilResponse;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.EndPointMercafacil;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioMercafacilRN;

public class ConfirmaTransacaoMercafacil {

  private final PdvControl pdvControl = PdvControl.getPdvControl();
  private final Operacao operacao = pdvControl.getOperacaoContexto().getOperacao();

  private static final EndPointMercafacil endPoint = EndPointMercafacil.CONFIRMAR_PROMOCAO;

  public void confirmar() throws UnicoMensagemUsuarioException {
    if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_MERCAFACIL_TEMPO_REAL)) {
      return;
    }

    if (!pdvControl.getOperacaoContexto().temPromocaoIntegracao()) {
      return;
    }

    try {
      ClientMercafacil clientMercafacil = ClientMercafacilFactory.get(pdvControl.getSessao().getFilial());
      pdvControl.getPainelInfo().setaMensagem(LeitorSenhaFactory.decodeString(""));
      pdvControl.getLog().escreve("INFO    ", KitComponente.unscrambleText(""), operacao.getUuid());
      pdvControl.getLog().escreve("INFO    ", LeitorSenhaFactory.decodeString(""), operacao.isClubeMercafacil());

      // Both changes are persisted together: after this the operation no longer carries a pending
      // cancel, only a pending confirm.
      UnicoTransacao.persistir(() -> {
        EnvioMercafacilRN.getInstance().removerCancelaPromocao(pdvControl.getSessao(), operacao.getId());
        EnvioMercafacilRN.getInstance().addPendencia(pdvControl.getSessao(), operacao.getId(), endPoint);
      });

      HttpClientResponse response = clientMercafacil.transactionConfirm(new TransactionConfirmRequest(operacao.getUuid()));
      // Unlike the cancel classes, the HTTP status is not checked; the entity is parsed whatever
      // the status.
      GenericMercaFacilResponse genericMercaFacilResponse = clientMercafacil.toObject(response.getEntity(), GenericMercaFacilResponse.class);

      pdvControl.getLog().escreve("INFO    ", KitComponente.unscrambleText(""), genericMercaFacilResponse.isSuccess());
      pdvControl.getLog().escreve("INFO    ", LeitorSenhaFactory.decodeString(""), genericMercaFacilResponse.getRequestId());

      if (genericMercaFacilResponse.isSuccess()) {
        EnvioMercafacilRN.getInstance().concluirEnvio(pdvControl.getSessao(), operacao.getId(), endPoint, genericMercaFacilResponse.getRequestId());
      }
    } catch (UnicoMensagemUsuarioException e) {
      // Logged and swallowed, so the confirm stays pending.
      pdvControl.getLog().escreveErro("INFO    ", e);
    } finally {
      pdvControl.getPainelInfo().setaMensagemSemLog("");
    }
  }
}
