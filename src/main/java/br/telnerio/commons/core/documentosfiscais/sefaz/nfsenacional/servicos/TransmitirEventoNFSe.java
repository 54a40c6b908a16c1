/*
 * Sends an NFS-e event to the municipal provider set on the transmitter and turns that provider's
 * reply into an EventoResponse whose response code carries the outcome. transmitirEvento first
 * builds the XML, then resolves the URL through NFSeUrlNacionalFactory and dispatches by provider.
 * Betha and SIL Tecnologia Smarapd go over SOAP, Abase goes over REST with a token header, and
 * every other provider goes through a generic UniRest post of a gzip/base64 payload. The payload
 * is either the Evento or the PedidoEvento, signed or plain depending on the provider. All
 * configuration, including provider, environment, URLs and token, is read from the transmitter
 * given to the constructor.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.servicos;

import br.telnerio.commons.core.documentosfiscais.common.UniRest;
import br.telnerio.commons.core.documentosfiscais.common.UniRestResponseCode;
import br.telnerio.commons.core.documentosfiscais.common.UniSoap;
import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.NFSeUrlNacionalFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.TransmissorNFSeLocal;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeNacionalProvedor;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeUrls;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.Evento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.PedidoEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.request.EventoRequest;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.DPSResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ErroAlertaResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ErroLoteProvedoresResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.EventoResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.abase.CancelarNfseResponseAbase;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.abase.ErroAbase;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha.MensagemItemBetha;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha.RecepcionarEventoCancelamentoRespostaBetha;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.smarapd.NotaFiscalNacionalResponseSmarapd;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.UniSoapNfseSmarapdNacional;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

import unnamed.XorStringDecoderB;

/**
 * Has no fields of its own; every call reads its settings fresh from getTransmissor(), so one
 * instance follows whatever the transmitter currently holds.
 */
public class TransmitirEventoNFSe  extends ServicoNFSe<TransmissorNFSeLocal> {

    public TransmitirEventoNFSe(TransmissorNFSeLocal getTransmissor) {
        super(getTransmissor);
    }

    /**
     * Transmite um evento de NFSe ao provedor configurado.
     *
     * @return EventoResponse deve avaliar o campo ResponseCode para
     * saber o estado da transmissao.
     */
    public EventoResponse transmitirEvento(PedidoEvento request, Evento evento, String urlComplement) throws UnicoMensagemUsuarioException {
        // Both are assigned on every path below before use: xml by the provider chain, url by the
        // factory.
        String xml, url;
        // Betha receives the Evento serialized without a signature.
        if (getTransmissor().getProvedor().in(NFSeNacionalProvedor.BETHA)) {
            xml = XStreamUtil.toXml(evento, true, Evento.class);

        } else {

            if (getTransmissor().getProvedor().in(NFSeNacionalProvedor.ABASE)) {
                // Abase receives the PedidoEvento serialized without a signature.
                xml = XStreamUtil.toXml(request, true, PedidoEvento.class);
            } else {
                if (getTransmissor().getProvedor().in(NFSeNacionalProvedor.CITTA,
                                                      NFSeNacionalProvedor.SIL_TECNOLOGIA_SMARAPD)) {
                    // CITTA and Smarapd sign the Evento; every remaining provider falls to the
                    // next branch and signs the PedidoEvento instead.
                    xml = assinar(Evento.class, evento);
                } else {
                    xml = assinar(PedidoEvento.class, request);
                }
            }
        }

        if (NFSeNacionalProvedor.CIDADE360_ISS_DIGITAL.equals(getTransmissor().getProvedor())) {
            // Runs after signing, so the removal applies to the final signed XML; replaceAll
            // treats the decoded constant as a regular expression and removes every match.
            xml = xml.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
        }

        // The factory gets the explicit production and homologation URLs along with the
        // environment, municipality and token, so the chosen address depends on all of these
        // transmitter values.
        url = NFSeUrlNacionalFactory.getUrl(NFSeUrls.TRANSMITIR_EVENTO, getTransmissor().getProvedor(),
                                            getTransmissor().getAmbiente(),
                                            getTransmissor().getMunicipioUrl(),
                                            getTransmissor().getToken(),
                                            getTransmissor().getUrlProducao(),
                                            getTransmissor().getUrlHomologacao());

        EventoResponse response;

        // Each of these three branches returns at once; only the generic REST path below reaches
        // the final return.
        if (NFSeNacionalProvedor.BETHA.equals(getTransmissor().getProvedor())) {
            response = transmitirEventoBetha(url, xml);
            return response;
        } else if (NFSeNacionalProvedor.SIL_TECNOLOGIA_SMARAPD.equals(getTransmissor().getProvedor())) {
            response = transmitirEventoSilTecnologiaSmarapd(url, xml);
            return response;
        } else if (NFSeNacionalProvedor.ABASE.equals(getTransmissor().getProvedor())) {
            response = transmitirEventoAbase(url, xml, getTransmissor().getToken());
            return response;
        } else {
            // String.replace swaps every literal occurrence of a decoded placeholder in the URL
            // for urlComplement, so a URL without the placeholder is used unchanged.
            UniRest rest = new UniRest(EventoResponse.class, url.replace(XorStringDecoderB.decryptWithFixedKey(""), urlComplement), this.getTransmissor());
            // Registers a message for each HTTP status this path expects; 200 is added only for
            // the providers checked below.
            rest.addResponseCode(201, XorStringDecoderB.decryptWithFixedKey(""));
            rest.addResponseCode(400, XorStringDecoderB.decryptWithFixedKey(""));
            rest.addResponseCode(401, XorStringDecoderB.decryptWithFixedKey(""));

            // Default timeout for the generic path; CITTA and CIDADE360 raise it to 30 further
            // down.
            rest.setTimeOut(5);

            if (getTransmissor().getProvedor().in(NFSeNacionalProvedor.CIDADE360_ISS_DIGITAL,
                                                  NFSeNacionalProvedor.CITTA, NFSeNacionalProvedor.INFISC,
                                                  NFSeNacionalProvedor.TIPLAN)) {
                // The 200 message is a decoded prefix followed by the provider's description, so
                // it names the provider that answered.
                rest.addResponseCode(200, (XorStringDecoderB.decryptWithFixedKey("")) + getTransmissor().getProvedor().getDescricao());
            }

            if (getTransmissor().getProvedor().in(NFSeNacionalProvedor.CITTA,
                                                  NFSeNacionalProvedor.CIDADE360_ISS_DIGITAL)) {
                rest.setTimeOut(30);
                // These two providers expect the gzip/base64 XML inside a one-element list, while
                // the other providers send the single string at the else branch.
                response = (EventoResponse) rest.post(new EventoRequest(Collections.singletonList(gerarGZipB64(xml))));
                response.setXmlAssinado(xml);

                // Overrides the code UniRest set: an authorized event becomes 201; otherwise the
                // first error of the first lote becomes 400 as code, a decoded separator and
                // description. If neither applies, the original code is kept.
                if (response.isEventoAutorizado()) {
                    response.setResponseCode(new UniRestResponseCode(201, XorStringDecoderB.decryptWithFixedKey("")));
                } else if (!Util.listNullOrEmpty(response.getLote()) && !Util.listNullOrEmpty(response.getLote().get(0).getErros())) {
                    ErroLoteProvedoresResponse erro = response.getLote().get(0).getErros().get(0);
                    response.setResponseCode(new UniRestResponseCode(400, erro.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + erro.getDescricao()));
                }
            } else {
                response = (EventoResponse) rest.post(new EventoRequest(gerarGZipB64(xml)));
            }

        }
        return response;
    }

    /**
     * Wraps the XML in a decoded prefix and suffix and sends it by SOAP. A reply whose status
     * matches a decoded constant, compared case-insensitively, leads to a protocol query; a reply
     * carrying messages becomes a 400 with one error per message. Protocol errors, or a lote not
     * yet processed, also become 400. Whatever path ends with no errors, including a reply that
     * parses to null, is reported as 201.
     */
    private EventoResponse transmitirEventoBetha(String url, String xml) throws UnicoMensagemUsuarioException {

        EventoResponse response = new EventoResponse();

        // The three replacements are chained, so each one works on the output of the previous;
        // changing their order can change the text that is sent.
        xml = XorStringDecoderB.decryptWithFixedKey("")
                .concat(xml.replace(XorStringDecoderB.decryptWithFixedKey(""), "")
                        .replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
                        .replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")))
                .concat(XorStringDecoderB.decryptWithFixedKey(""));

        UniSoap soap = new UniSoapNfse(url, XorStringDecoderB.decryptWithFixedKey(""));
        soap.setEnvelope(null, xml);
        String xmlResposta = soap.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
        // Used only as the 400 message when the reply carries messages; the protocol-error branch
        // builds its own.
        StringBuilder msg = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));

        DPSResponse protocoloResponse = null;
        RecepcionarEventoCancelamentoRespostaBetha respEvento = XStreamUtil.toObject(xmlResposta, RecepcionarEventoCancelamentoRespostaBetha.class);
        if (respEvento != null && respEvento.getStatus() != null && XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(respEvento.getStatus())){
            // Looks the returned protocol up again with the same transmitter, the provider's
            // CPF/CNPJ and the IBGE code, so success depends on the lote result and not only on
            // the reply status.
            ConsultarProtocolo consultarProtocolo = new ConsultarProtocolo(this.getTransmissor());
            protocoloResponse = consultarProtocolo.verificaProtocoloBetha(this.getTransmissor().getCpfCnpjPrestador(), this.getTransmissor().getCodigoIbge() ,respEvento.getProtocolo(), XorStringDecoderB.decryptWithFixedKey(""));
        }else if(respEvento != null && respEvento.getListaMensagens() != null && !Util.listNullOrEmpty(respEvento.getListaMensagens().getMensagens())){
            response = new EventoResponse();
            response.setResponseCode(new UniRestResponseCode(400, msg.toString()));
            List<ErroAlertaResponse> itens = new ArrayList<>();
            for (MensagemItemBetha msgTemp : respEvento.getListaMensagens().getMensagens()) {
                ErroAlertaResponse err = new ErroAlertaResponse();
                err.setCodigo(msgTemp.getCodigo());
                err.setMensagem(msgTemp.getTexto());
                itens.add(err);
            }
            response.setErro(itens);

        }

        // Protocol errors are checked before the processed flag, so a lote that has errors reports
        // those errors and not the generic unprocessed message.
        if (protocoloResponse != null && !Util.listNullOrEmpty(protocoloResponse.getErros())) {
            msg = new StringBuilder(XorStringDecoderB.decryptWithFixedKey(""));
            response = new EventoResponse();
            response.setResponseCode(new UniRestResponseCode(400, msg.toString()));
            response.setErro(protocoloResponse.getErros());

        } else if (protocoloResponse != null && !protocoloResponse.isLoteProcessado()) {
            response = new EventoResponse();
            List<ErroAlertaResponse> erros = new ArrayList<>();
            // The single empty entry keeps the error list non-empty, so the 201 check below does
            // not overwrite this 400.
            erros.add(new ErroAlertaResponse());
            response.setErro(erros);
            response.setResponseCode(new UniRestResponseCode(400, XorStringDecoderB.decryptWithFixedKey("")));
        }

        // 201 is set only when no errors were collected on any path.
        if (Util.listNullOrEmpty(response.getErro())) {
            response.setResponseCode(new UniRestResponseCode(201, XorStringDecoderB.decryptWithFixedKey("")));
        }

        return response;
    }


    /**
     * Posts raw XML through an anonymous UniRest subclass that adds the token as a request header,
     * then maps the parsed reply onto an EventoResponse.
     */
    private EventoResponse transmitirEventoAbase(String url, String xml, String token) throws UnicoMensagemUsuarioException {
        EventoResponse response = new EventoResponse();
        // Copied into a final local so the anonymous subclass below can capture it.
        final String tokenHeader = token;

        UniRest rest = new UniRest(url, this.getTransmissor()) {
            @Override
            public void addOtherHeaders(HttpUriRequest post) {
                post.addHeader((XorStringDecoderB.decryptWithFixedKey("")), tokenHeader);
            }
        };

        // Messages are registered for six statuses; the code finally returned is decided from the
        // parsed body, not from these.
        rest.addResponseCode(200, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(201, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(400, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(401, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(403, XorStringDecoderB.decryptWithFixedKey(""));
        rest.addResponseCode(500, XorStringDecoderB.decryptWithFixedKey(""));

        // A decoded substring is removed from the XML before posting.
        String xmlResposta = rest.postXml(xml.replace(XorStringDecoderB.decryptWithFixedKey(""), ""));
        CancelarNfseResponseAbase respCancelar = XStreamUtil.toObject(xmlResposta, CancelarNfseResponseAbase.class);
        // Starts at 201 and switches to 400 only when the error list is non-empty. If the reply
        // parses to null, the result stays 201 with the default message.
        int httpCode = 201;
        String msgHttp = XorStringDecoderB.decryptWithFixedKey("");
        if (respCancelar != null) {
            if (respCancelar.getErros() != null && !Util.listNullOrEmpty(respCancelar.getErros().getListaErros())) {
                httpCode = 400;
                msgHttp = XorStringDecoderB.decryptWithFixedKey("");
                List<ErroAlertaResponse> erros = new ArrayList<>();
                for (ErroAbase erroAbase : respCancelar.getErros().getListaErros()) {
                    ErroAlertaResponse erro = new ErroAlertaResponse();
                    erro.setCodigo(erroAbase.getCodigo());
                    erro.setMensagem(erroAbase.getDescricao());
                    erros.add(erro);
                }
                response.setErro(erros);
            }
            // The returned event is re-serialized even when errors were also reported, so a caller
            // can get both eventoXml and a 400.
            if (respCancelar.getEvento() != null) {
                response.setEventoXml(XStreamUtil.toXml(respCancelar.getEvento(), true, Evento.class));
            }
        }
        response.setResponseCode(new UniRestResponseCode(httpCode, msgHttp));
        return response;
    }

    /**
     * Sends the XML by SOAP and reports 201, or 400 with the provider's own message when
     * mensagemErro is filled. If the reply parses to null, no response code is set at all.
     */
    private EventoResponse transmitirEventoSilTecnologiaSmarapd(String url, String xml) throws UnicoMensagemUsuarioException {
        EventoResponse response = new EventoResponse();
        // The empty second argument and the decoded third argument are passed straight to the
        // Smarapd SOAP client.
        UniSoapNfseSmarapdNacional soap = new UniSoapNfseSmarapdNacional(url, "",
                                                                         XorStringDecoderB.decryptWithFixedKey(""));
        soap.setEnvelope(null, xml);
        String xmlResponse = soap.consumirEx(null, XorStringDecoderB.decryptWithFixedKey(""));
        NotaFiscalNacionalResponseSmarapd smarapd = XStreamUtil.toObject(xmlResponse, NotaFiscalNacionalResponseSmarapd.class);
        if (smarapd != null) {
            int httpCode = 201;
            String msgHttp = XorStringDecoderB.decryptWithFixedKey("");
            if (!Util.stringNullOrEmpty(smarapd.getMensagemErro())) {
                httpCode = 400;
                msgHttp = smarapd.getMensagemErro();
            }
            response.setResponseCode(new UniRestResponseCode(httpCode, msgHttp));
        }

        return response;
    }

}
