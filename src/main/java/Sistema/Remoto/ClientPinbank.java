/*
 * Declares the Pix QR code calls (request, query, finish and refund) that both the in-process
 * implementation and the remote one provide, each able to raise UnicoMensagemUsuarioException.
 */
package Sistema.Remoto;

import br.telnerio.commons.core.carteiradigital.pinbank.model.response.ConsultarQrCodeResponse;
import br.telnerio.commons.core.carteiradigital.pinbank.model.response.DevolucaoPixResponse;
import br.telnerio.commons.core.carteiradigital.pinbank.model.response.SolicitarQrCodeResponse;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

public interface ClientPinbank {

    SolicitarQrCodeResponse solicitarQrCode(double valor) throws UnicoMensagemUsuarioException;

    ConsultarQrCodeResponse consultarQrCode(Long id) throws UnicoMensagemUsuarioException;

    void finalizarQrCode(Long id) throws UnicoMensagemUsuarioException;

    DevolucaoPixResponse devolucaoPix(double valor, String identificador) throws UnicoMensagemUsuarioException;
}
