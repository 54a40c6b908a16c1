/*
 * Performs the Pix QR code operations in-process by passing them to the ClientPinbankManager
 * singleton. The calls that carry a session take it from the PdvControl captured at construction.
 * Querying needs only the id, while requesting and refunding put the session on their request
 * objects, and finishing passes it as a separate argument.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.carteiradigital.pinbank.ClientPinbankManager;
import br.telnerio.commons.core.carteiradigital.pinbank.model.request.DevolucaoPixRequest;
import br.telnerio.commons.core.carteiradigital.pinbank.model.request.SolicitarQrCodeRequest;
import br.telnerio.commons.core.carteiradigital.pinbank.model.response.ConsultarQrCodeResponse;
import br.telnerio.commons.core.carteiradigital.pinbank.model.response.DevolucaoPixResponse;
import br.telnerio.commons.core.carteiradigital.pinbank.model.response.SolicitarQrCodeResponse;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public class ClientPinbankLocal implements ClientPinbank {

    /**
     * Obtained once in the constructor, but getSessao is called again on each operation, so the
     * session in use at call time is what is sent.
     */
    private PdvControl pc;

    public ClientPinbankLocal() {
        this.pc = PdvControl.getPdvControl();
    }

    @Override
    public SolicitarQrCodeResponse solicitarQrCode(double valor) throws UnicoMensagemUsuarioException {
        SolicitarQrCodeRequest request = new SolicitarQrCodeRequest(valor);
        // The session is attached before the request is handed to the manager.
        request.setSessao(pc.getSessao());

        return ClientPinbankManager.getInstance().solicitarQrCode(request);
    }

    @Override
    public ConsultarQrCodeResponse consultarQrCode(Long id) throws UnicoMensagemUsuarioException {
        // Only the id is sent; no session accompanies a query.
        return ClientPinbankManager.getInstance().consultarQrCode(id);
    }

    @Override
    public void finalizarQrCode(Long id) throws UnicoMensagemUsuarioException {
        // The finish call has no request object, so the session is passed to the manager directly
        // alongside the id.
        ClientPinbankManager.getInstance().finalizarQrCode(id, pc.getSessao());
    }

    @Override
    public DevolucaoPixResponse devolucaoPix(double valor, String identificador) throws UnicoMensagemUsuarioException {
        DevolucaoPixRequest request = new DevolucaoPixRequest(valor, identificador);
        request.setSessao(pc.getSessao());

        return ClientPinbankManager.getInstance().devolucaoPix(request);
    }
}
