/*
 * Sends a GET for one NFS-e to the transmission address resolved from the transmitter, and maps
 * the reply into DPSResponse.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.servicos;

import br.telnerio.commons.core.documentosfiscais.common.UniRest;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.NFSeUrlNacionalFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.TransmissorNFSeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeUrls;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.DPSResponse;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import unnamed.XorStringDecoderB;

/**
 * Query of an NFS-e by its access key in the national API (or the provider's that follows it).
 */
public class ConsultarNFSe extends ServicoNFSe<TransmissorNFSeLocal> {

    public ConsultarNFSe(TransmissorNFSeLocal transmissor) {
        super(transmissor);
    }

    public DPSResponse consultar(String chaveAcesso) throws UnicoMensagemUsuarioException {
        // All transmitter settings go to NFSeUrlNacionalFactory, which picks the address from the
        // provider, environment, municipality, token and the two configured URLs.
        String url = NFSeUrlNacionalFactory.getUrl(NFSeUrls.TRANSMISSAO, getTransmissor().getProvedor(), getTransmissor().getAmbiente(),
                getTransmissor().getMunicipioUrl(), getTransmissor().getToken(), getTransmissor().getUrlProducao(), getTransmissor().getUrlHomologacao());
        // The key is appended unencoded after a decoded fixed string. A null key becomes the text
        // null through string concatenation.
        UniRest<DPSResponse> rest = new UniRest<>(DPSResponse.class, url + XorStringDecoderB.decryptWithFixedKey("") + chaveAcesso, getTransmissor());
        // setTimeOut is called with 30 before get, so the value applies to this request.
        rest.setTimeOut(30);
        return rest.get();
    }
}
