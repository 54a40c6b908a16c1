/*
 * Runs a consumer callback and retries it for as long as it fails with a service-unavailable error
 * and the operator agrees to try again. Each failure is logged, and the confirmation shows the
 * caller's message joined with the error text.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Control.ReimprimeComprovanteAcao;
import Sistema.Model.KitComponente;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoConsumerInterface;

public class ConsomeEndPoint {

    private PdvControl pdvControl = PdvControl.getPdvControl();
    /**
     * Prefix for the retry prompt, supplied once per instance.
     */
    private String mensagemErro;

    public ConsomeEndPoint(String mensagemErro) {
        this.mensagemErro = mensagemErro;
    }

    /**
     * Returns normally both on success and when the operator declines to retry, so callers cannot
     * tell the two apart. Exceptions other than service-unavailable pass straight through.
     */
    public void consumir(UnicoConsumerInterface consumerInterface) throws UnicoMensagemUsuarioException {
        boolean naoConsumidoComSucesso = true;
        while (naoConsumidoComSucesso) {
            try {
                consumerInterface.consumir();
                naoConsumidoComSucesso = false;
            } catch (UnicoServicoIndisponivelException e) {
                pdvControl.getLog().escreveErro("", e);
                // The operator's answer decides whether the loop runs the consumer again.
                naoConsumidoComSucesso = pdvControl.confirma(KitComponente.decodeString(""), "", mensagemErro + ReimprimeComprovanteAcao.decodeText("")+ e.getMensagemSemCodigo() + KitComponente.decodeString(""));
            }
        }
    }

}
