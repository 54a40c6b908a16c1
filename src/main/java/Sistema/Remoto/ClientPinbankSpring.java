/*
 * Performs the Pix QR code operations remotely through the inherited ClientSpring helpers. Each
 * argument is wrapped in its matching request object, and the server's reply is mapped to the
 * response type. Unlike ClientPinbankLocal, this class sets no session on the requests, and a
 * query, like a finish, sends only the id.
 */
package Sistema.Remoto;

import Sistema.Model.UsuarioPdv;
import Sistema.RN.Operacao.ProcessaCfe;

import br.telnerio.commons.core.carteiradigital.pinbank.model.request.ConsultarQrCodeRequest;
import br.telnerio.commons.core.carteiradigital.pinbank.model.request.DevolucaoPixRequest;
import br.telnerio.commons.core.carteiradigital.pinbank.model.request.FinalizarQrCodeRequest;
import br.telnerio.commons.core.carteiradigital.pinbank.model.request.SolicitarQrCodeRequest;
import br.telnerio.commons.core.carteiradigital.pinbank.model.response.ConsultarQrCodeResponse;
import br.telnerio.commons.core.carteiradigital.pinbank.model.response.DevolucaoPixResponse;
import br.telnerio.commons.core.carteiradigital.pinbank.model.response.SolicitarQrCodeResponse;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public class ClientPinbankSpring extends ClientSpring implements ClientPinbank {

    public ClientPinbankSpring() {
        super(ProcessaCfe.decodeXorText(""));
    }

    @Override
    public SolicitarQrCodeResponse solicitarQrCode(double valor) throws UnicoMensagemUsuarioException {
        // The Ex helper lets a UnicoMensagemUsuarioException from the server propagate, matching
        // the interface's declaration.
        return getObjetoEx(UsuarioPdv.decodeString(""), new SolicitarQrCodeRequest(valor), SolicitarQrCodeResponse.class);
    }

    @Override
    public ConsultarQrCodeResponse consultarQrCode(Long id) throws UnicoMensagemUsuarioException {
        return getObjetoEx(ProcessaCfe.decodeXorText(""), new ConsultarQrCodeRequest(id), ConsultarQrCodeResponse.class);
    }

    @Override
    public void finalizarQrCode(Long id) throws UnicoMensagemUsuarioException {
        // Finishing returns nothing, so consumirEx is used and any reply body is ignored.
        consumirEx(UsuarioPdv.decodeString(""), new FinalizarQrCodeRequest(id));
    }

    @Override
    public DevolucaoPixResponse devolucaoPix(double valor, String identificador) throws UnicoMensagemUsuarioException {
        // The amount and identifier are passed into the refund request exactly as the caller gave
        // them.
        return getObjetoEx(ProcessaCfe.decodeXorText(""), new DevolucaoPixRequest(valor, identificador), DevolucaoPixResponse.class);
    }
}
