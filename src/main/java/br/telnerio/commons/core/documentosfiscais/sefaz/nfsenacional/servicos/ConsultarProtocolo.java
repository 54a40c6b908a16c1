/*
 * Asks Betha by SOAP for the status of a protocol and turns the answer into a DPSResponse. It
 * fills a ConsultarStatusDpsEnvioBetha envelope, serializes it with XStreamUtil and sends it to
 * the address resolved for CONSULTAR_PROTOCOLO_TRANSMISSAO. It then maps the protocol, processing
 * status, access key and messages back.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.servicos;

import br.telnerio.commons.core.documentosfiscais.common.UniSoap;
import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.NFSeUrlNacionalFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.TransmissorNFSeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeUrls;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.DPSResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ErroAlertaResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha.ConsultarStatusDpsEnvioBetha;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha.ConsultarStatusDpsRespostaBetha;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha.MensagemItemBetha;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Query of the processing of a protocol at Betha, which answers the issue and the events of the
 * national NFS-e asynchronously.
 */
public class ConsultarProtocolo extends ServicoNFSe<TransmissorNFSeLocal> {

    public ConsultarProtocolo(TransmissorNFSeLocal transmissor) {
        super(transmissor);
    }

    public DPSResponse verificaProtocoloBetha(String cpfCnpjPrestador, String codigoIbge, String protocolo, String tipoIntegracao)
            throws UnicoMensagemUsuarioException {
        ConsultarStatusDpsEnvioBetha envio = new ConsultarStatusDpsEnvioBetha();
        // tpAmb is the environment's numeric id converted to text.
        envio.setTpAmb(String.valueOf(getTransmissor().getAmbiente().getId()));
        // The CPF/CNPJ goes through Util.apenasNumeros before it is put in the envelope.
        envio.setCpfCnpjPrestador(Util.apenasNumeros(cpfCnpjPrestador));
        envio.setCodigoIbge(codigoIbge);
        envio.setProtocolo(protocolo);
        envio.setTipoIntegracao(tipoIntegracao);
        String url = NFSeUrlNacionalFactory.getUrl(NFSeUrls.CONSULTAR_PROTOCOLO_TRANSMISSAO, getTransmissor().getProvedor(), getTransmissor().getAmbiente(),
                getTransmissor().getMunicipioUrl(), getTransmissor().getToken(), getTransmissor().getUrlProducao(), getTransmissor().getUrlHomologacao());
        // UniSoapNfse receives the URL and, as its second argument, a decoded fixed string.
        UniSoap soap = new UniSoapNfse(url, XorStringDecoderB.decryptWithFixedKey(""));
        soap.setXmlEnvio(XStreamUtil.toXml(envio, false, ConsultarStatusDpsEnvioBetha.class));
        // consumir is asked for ConsultarStatusDpsRespostaBetha, and its result is cast to that
        // class.
        ConsultarStatusDpsRespostaBetha resposta = (ConsultarStatusDpsRespostaBetha) soap.consumir(ConsultarStatusDpsRespostaBetha.class);

        DPSResponse response = new DPSResponse();
        // With no answer, the response is empty: no protocol, no key and no errors. isAutorizada
        // and isLoteProcessado are then both false.
        if (resposta == null)
            return response;
        response.setProtocolo(resposta.getProtocolo());
        // The lot counts as processed unless the status equals a decoded fixed string, ignoring
        // case. A null status therefore counts as processed.
        response.setLoteProcessado(!XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(resposta.getStatusProcessamento()));
        if (resposta.getEmissao() != null) {
            response.setChaveAcesso(resposta.getEmissao().getChaveAcesso());
            // The flag is set only when the emission brings a non-empty key.
            // DPSResponse.isAutorizada checks this flag before the errors, so such a key gives
            // true even if messages are mapped below.
            response.setAutorizada(!Util.stringNullOrEmpty(resposta.getEmissao().getChaveAcesso()));
        }
        // Messages are mapped whether or not the note was authorized, so getMensagemUsuario still
        // shows them.
        if (resposta.getListaMensagens() != null && !Util.listNullOrEmpty(resposta.getListaMensagens().getMensagens())) {
            List<ErroAlertaResponse> erros = new ArrayList<>();
            // The loop keeps Betha's order, so the user text lists the messages as they were sent.
            for (MensagemItemBetha mensagem : resposta.getListaMensagens().getMensagens()) {
                ErroAlertaResponse erro = new ErroAlertaResponse();
                erro.setCodigo(mensagem.getCodigo());
                erro.setMensagem(mensagem.getTexto());
                erros.add(erro);
            }
            response.setErros(erros);
        }
        return response;
    }
}
