/*
 * Exposes the same CF-e operations as the REST client but sends each one through
 * ClientSpring.getObjetoEx with an operation name, a request object and the expected result class.
 * Query and cancel arguments are first wrapped in ConsultaCfeRequest or CancelaCfeRequest. One
 * constructor passes only a service identifier to the superclass. The other also passes an
 * explicit ConfiguracaoServidorPdv.
 */
package Sistema.Remoto;

import Sistema.Periferico.Monitoramento.CashNextop.LibCashProxy;
import Sistema.Tef.DocumentoCorrespondenteBancario;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.UUID;

import evdemex.dto.doceletronico.CancelaCfeRequest;
import evdemex.dto.doceletronico.ConsultaCfeRequest;
import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.dto.doceletronico.ExtratoCfeRequest;
import evdemex.pojo.sat.ExtratoCfe;
import evdemex.pojo.sat.ExtratoCfeCancelamento;
import evdemex.servidor.sat.RetornoCFE;

public class ClientSatSpring extends ClientSpring implements ClientSat{
    public ClientSatSpring() {
        super(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""));
    }

    /**
     * Used when the target server is given explicitly rather than taken from the superclass's own
     * setup.
     */
    public ClientSatSpring(ConfiguracaoServidorPdv configuracao) {
        super(LibCashProxy.IIiIiiiIIIII(""),configuracao);
    }

    @Override
    public RetornoCFE transmitir(final DocumentoEletronicoRequest request) throws UnicoMensagemUsuarioException{
        return getObjetoEx(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""),request,RetornoCFE.class);
    }

    @Override
    public RetornoCFE consultarCfe(String chave, UUID uid) throws UnicoMensagemUsuarioException {
        return getObjetoEx(LibCashProxy.IIiIiiiIIIII(""),new ConsultaCfeRequest(chave,uid),RetornoCFE.class);
    }

    @Override
    public RetornoCFE consultarCancelamento(String chave, UUID uid) throws UnicoMensagemUsuarioException {
        return getObjetoEx(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""),new ConsultaCfeRequest(chave,uid),RetornoCFE.class);
    }

    @Override
    public RetornoCFE cancelar(String chave, UUID uid, String motivo, String justificativa) throws UnicoMensagemUsuarioException{
        // The four values go to CancelaCfeRequest in the order received.
        return getObjetoEx(LibCashProxy.IIiIiiiIIIII(""),new CancelaCfeRequest(chave,uid,motivo,justificativa),RetornoCFE.class);
    }

    @Override
    public ExtratoCfe getExtratoCfe(ExtratoCfeRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(DocumentoCorrespondenteBancario.IIiIiiiIIIII(""),request,ExtratoCfe.class);
    }

    @Override
    public ExtratoCfeCancelamento getExtratoCancelamento(ExtratoCfeRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(LibCashProxy.IIiIiiiIIIII(""),request,ExtratoCfeCancelamento.class);
    }
}
