/*
 * Signs a DPS (or, for providers flagged to generate the NFSe tag, an NFSe) and sends it to the
 * transmission endpoint of the provider configured on the transmitter, returning a DPSResponse.
 * autorizar signs, optionally validates, copies the XML to the clipboard, saves it in web mode and
 * resolves the URL. It then dispatches to one of three flows: a Betha SOAP call, an Abase REST
 * post followed by polling, or a SIL Tecnologia/Smarapd SOAP call followed by polling through
 * ConsultarNFSe. Any other provider gets a generic REST post of the gzip-Base64 payload. Every
 * branch reads its configuration from the same transmitter via getTransmissor().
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
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.DPS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.request.DPSRequest;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.DPSResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.abase.ConsultarNfseDpsResponseAbase;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.abase.ErroAbase;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.abase.RecepcionarDpsResponseAbase;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha.MensagemItemBetha;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.betha.RecepcionarDpsRespostaBetha;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.smarapd.NotaFiscalNacionalResponseSmarapd;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.UniSoapNfseSmarapdNacional;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;

import unnamed.XorStringDecoderB;

/**
 * Authorization service bound to a TransmissorNFSeLocal, which supplies provider, environment,
 * URLs, token, storage and log directory to every step below.
 */
public class AutorizacaoNFSe extends ServicoNFSe<TransmissorNFSeLocal> {

    public AutorizacaoNFSe(TransmissorNFSeLocal transmissor) {
        super(transmissor);
    }

    /**
     * Autoriza uma dps e gera a nfse
     * @return retorna o response com o xml da nfse gerada em caso de sucesso
     */
    public DPSResponse autorizar(DPS dps, NFSe nfse, boolean validar2XmlSchemaV1005) throws UnicoMensagemUsuarioException {
        // Holds the signed XML that is logged, sent and finally stored on the response; dps is
        // read later for its number and id even when nfse is the object signed, so it must not be
        // null.
        String xml;
        // Providers that generate the NFSe tag sign the NFSe object and skip the schema check; all
        // others sign the DPS.
        if (getTransmissor().getProvedor().isGeraTagNFSe()){
            xml = assinar(NFSe.class, nfse);
        }else {
            xml = assinar(DPS.class, dps);
            if (NFSeNacionalProvedor.CIDADE360_ISS_DIGITAL.equals(getTransmissor().getProvedor())) {
                // Runs after signing on the already signed string, and replaceAll treats its first
                // argument as a regular expression.
                xml = xml.replaceAll(XorStringDecoderB.decode(""), "");
            }
            // Schema validation happens only on the DPS path and only when the caller asks for it.
            if (validar2XmlSchemaV1005)
                validarSchema(XorStringDecoderB.decode(""), xml);
        }

        enviarXml2Clipboard(xml);

        // The formatted timestamp is used only to build the log file name below.
        String timestamp = Util.formataDataHora(DataHoraFactory.getDataHora(), "");

        // Only in web mode is the XML written to file storage, under a name built from the DPS
        // number and the timestamp, so resends of the same number are kept apart by time.
        if (UnicoSistema.isWeb()) {
            getTransmissor().getFileStorage().saveFileXML(
                    getTransmissor().getDiretorioLogXml(),
                    XorStringDecoderB.decode("") + dps.getInfDPS().getnDPS() + XorStringDecoderB.decode("") + timestamp + XorStringDecoderB.decode(""),
                    xml);
        }

        // The transmission URL depends on provider, environment, municipality and token, with the
        // transmitter's own production or homologation URL passed for the factory to use.
        String url = NFSeUrlNacionalFactory.getUrl(
                NFSeUrls.TRANSMISSAO,
                getTransmissor().getProvedor(),
                getTransmissor().getAmbiente(),
                getTransmissor().getMunicipioUrl(),
                getTransmissor().getToken(),
                getTransmissor().getUrlProducao(),
                getTransmissor().getUrlHomologacao());

        // Stays null only if the chosen branch yields null, which is turned into a user exception
        // below.
        DPSResponse response = null;
        if (getTransmissor().getProvedor().in(NFSeNacionalProvedor.BETHA)) {
            response = autorizarBetha(url, xml);

        } else if(getTransmissor().getProvedor().in(NFSeNacionalProvedor.ABASE)) {
            // Abase also receives the DPS id, which it substitutes into the status-query URL, and
            // the token, which it sends as a request header.
            response = autorizarAbase(url, xml, dps.getInfDPS().getId(), getTransmissor().getToken());

        } else if(getTransmissor().getProvedor().in(NFSeNacionalProvedor.SIL_TECNOLOGIA_SMARAPD)) {
            response = autorizarSilTecnologiaSmarapd(url, xml);

        } else {
            // Generic REST client typed to deserialize a DPSResponse; each addResponseCode call
            // registers the message associated with an HTTP status.
            UniRest uniRest = new UniRest<>(DPSResponse.class, url, getTransmissor());
            uniRest.addResponseCode(HttpStatus.SC_CREATED, XorStringDecoderB.decode(""));
            uniRest.addResponseCode(HttpStatus.SC_BAD_REQUEST, XorStringDecoderB.decode(""));
            uniRest.addResponseCode(HttpStatus.SC_FORBIDDEN, XorStringDecoderB.decode(""));
            uniRest.addResponseCode(HttpStatus.SC_INTERNAL_SERVER_ERROR, XorStringDecoderB.decode(""));
            uniRest.setTimeOut(30);

            // These four providers answer success with 200, so 200 is registered too, with the
            // provider description appended to its message.
            if (getTransmissor().getProvedor().in(NFSeNacionalProvedor.CITTA,
                    NFSeNacionalProvedor.INFISC,
                    NFSeNacionalProvedor.CIDADE360_ISS_DIGITAL,
                    NFSeNacionalProvedor.TIPLAN)) {
                uniRest.addResponseCode(HttpStatus.SC_OK, XorStringDecoderB.decode("") + getTransmissor().getProvedor().getDescricao());
            }

            // CITTA and CIDADE360 take the payload as a one-element list and may answer with HTML,
            // so parsing is forced even then.
            if (getTransmissor().getProvedor().in(NFSeNacionalProvedor.CITTA, NFSeNacionalProvedor.CIDADE360_ISS_DIGITAL)) {
                uniRest.setForcarResponseQuandoHtml(true);
                response = (DPSResponse) uniRest.post(new DPSRequest(Collections.singletonList(gerarGZipB64(xml))));
                if (response.isAutorizada()) {
                    // An authorized answer is relabelled as 201 so callers see the same success
                    // code as the providers that return 201 directly.
                    response.setResponseCode(new UniRestResponseCode(HttpStatus.SC_CREATED, XorStringDecoderB.decode("")));
                }
            } else {
                // All other generic providers receive the gzip-Base64 XML as a single value rather
                // than a list.
                response = (DPSResponse) uniRest.post(new DPSRequest(gerarGZipB64(xml)));
            }
        }

        if (response == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Every returned response carries the signed XML and the DPS id, overwriting anything a
        // branch set earlier.
        response.setXmlDps(xml);
        response.setChaveDps(dps.getInfDPS().getId());

        return response;
    }

    /**
     * Betha flow: wraps the signed XML in fixed text, sends it as a SOAP envelope and maps the
     * reply's message list onto a synthetic status code. If the reply cannot be parsed, an empty
     * response without a code is returned.
     */
    private DPSResponse autorizarBetha(String url, String xml) throws UnicoMensagemUsuarioException {
        DPSResponse response = new DPSResponse();

        // Two replacements adjust the signed XML before it is framed by a fixed prefix and suffix
        // to form the envelope body.
        xml = XorStringDecoderB.decode("")
                + xml
                  .replace(XorStringDecoderB.decode(""), "")
                  .replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
              + XorStringDecoderB.decode("");

        UniSoap uniSoapNfse = new UniSoapNfse(url, XorStringDecoderB.decode(""));
        uniSoapNfse.setEnvelope(null, xml);
        String responseEnnv = uniSoapNfse.consumirEx(null, XorStringDecoderB.decode(""));

        RecepcionarDpsRespostaBetha dpsRespostaBetha = (RecepcionarDpsRespostaBetha) XStreamUtil.toObject(responseEnnv, RecepcionarDpsRespostaBetha.class);
        if (dpsRespostaBetha != null) {
            // Not the real HTTP status: 201 stands for accepted, and 400 replaces it when the
            // reply lists any message.
            int    httpStatusCode = HttpStatus.SC_CREATED; // 201
            String messagem       = XorStringDecoderB.decode("");
            if (dpsRespostaBetha.getListaMensagens() != null && !Util.listNullOrEmpty(dpsRespostaBetha.getListaMensagens().getMensagens())) {
                httpStatusCode = HttpStatus.SC_BAD_REQUEST; // 400
                StringBuilder mensagens = new StringBuilder();
                // Messages are joined with a separator and a line break, each prefixed by its code
                // when one is present; for example, two items give "code+separator+text",
                // separator, newline, "code+separator+text".
                for (MensagemItemBetha mensagemItem : dpsRespostaBetha.getListaMensagens().getMensagens()) {
                    if (mensagens.length() > 0) {
                        mensagens.append(XorStringDecoderB.decode("")).append(Util.lineSeparator);
                    }
                    if (!Util.stringNullOrEmpty(mensagemItem.getCodigo())) {
                        mensagens.append(mensagemItem.getCodigo()).append(XorStringDecoderB.decode(""));
                    }
                    mensagens.append(mensagemItem.getTexto());
                }

                messagem = mensagens.toString();
            }

            // A protocol is stored and noted in the message even when error messages were also
            // returned.
            if (!Util.stringNullOrEmpty(dpsRespostaBetha.getProtocolo())) {
                messagem += XorStringDecoderB.decode("");
                response.setProtocolo(dpsRespostaBetha.getProtocolo());
            }
            response.setDataHoraProcessamento(dpsRespostaBetha.getDhRecebimento());

            response.setResponseCode(new UniRestResponseCode(httpStatusCode, messagem));
        }

        return response;
    }

    /**
     * Abase flow: posts the XML with the token as a header, then either polls the DPS status until
     * an NFSe or errors appear or reports the rejection found in the first reply. The two response
     * markers checked below select the path; a reply matching neither returns a response with no
     * code.
     */
    private DPSResponse autorizarAbase(String url, String xml, String idDps, String token) throws UnicoMensagemUsuarioException {
        DPSResponse response = new DPSResponse();

        // Anonymous subclass so that every request from this client carries the token header.
        UniRest uniRest = new UniRest(url, getTransmissor()) {
            @Override
            public void addOtherHeaders(HttpUriRequest request) {
                request.addHeader(XorStringDecoderB.decode(""), token);
            }
        };
        uniRest.addResponseCode(HttpStatus.SC_OK, XorStringDecoderB.decode(""));
        uniRest.addResponseCode(HttpStatus.SC_CREATED, XorStringDecoderB.decode(""));
        uniRest.addResponseCode(HttpStatus.SC_BAD_REQUEST, XorStringDecoderB.decode(""));
        uniRest.addResponseCode(HttpStatus.SC_UNAUTHORIZED, XorStringDecoderB.decode(""));
        uniRest.addResponseCode(HttpStatus.SC_FORBIDDEN, XorStringDecoderB.decode(""));
        uniRest.addResponseCode(HttpStatus.SC_INTERNAL_SERVER_ERROR, XorStringDecoderB.decode(""));

        String responseEnnv = uniRest.postXml(xml.replace(XorStringDecoderB.decode(""), ""));

        // Replies containing this marker are parsed as a reception result; the other branch
        // handles the second marker with a regex.
        if (responseEnnv.contains(XorStringDecoderB.decode(""))) {
            RecepcionarDpsResponseAbase recepcao = (RecepcionarDpsResponseAbase) XStreamUtil.toObject(responseEnnv, RecepcionarDpsResponseAbase.class);
            if (recepcao != null) {
                int    httpStatusCode  = HttpStatus.SC_CREATED;
                String mensagem        = XorStringDecoderB.decode("");

                // Polling starts only when reception gave a protocol and no error list.
                if (!Util.stringNullOrEmpty(recepcao.getProtocolo())
                    && (recepcao.getErros() == null || Util.listNullOrEmpty(recepcao.getErros().getListaErros()))) {

                    // The status-query URL contains a placeholder that is replaced by the DPS id.
                    String urlConsulta = NFSeUrlNacionalFactory.getUrl(
                            NFSeUrls.CONSULTAR_PROTOCOLO_TRANSMISSAO,
                            getTransmissor().getProvedor(),
                            getTransmissor().getAmbiente(),
                            getTransmissor().getMunicipioUrl(),
                            getTransmissor().getToken(),
                            getTransmissor().getUrlProducao(),
                            getTransmissor().getUrlHomologacao()).replace(XorStringDecoderB.decode(""), idDps);

                    UniRest uniRest2 = new UniRest(urlConsulta, getTransmissor()) {
                        @Override
                        public void addOtherHeaders(HttpUriRequest request) {
                            request.addHeader(XorStringDecoderB.decode(""), token);
                        }
                    };
                    uniRest2.addResponseCode(HttpStatus.SC_OK, XorStringDecoderB.decode(""));
                    uniRest2.addResponseCode(HttpStatus.SC_CREATED, XorStringDecoderB.decode(""));
                    uniRest2.addResponseCode(HttpStatus.SC_BAD_REQUEST, XorStringDecoderB.decode(""));
                    uniRest2.addResponseCode(HttpStatus.SC_FORBIDDEN, XorStringDecoderB.decode(""));
                    uniRest2.addResponseCode(HttpStatus.SC_INTERNAL_SERVER_ERROR, XorStringDecoderB.decode(""));

                    // Up to 30 queries, each preceded by Util.espera(5000), so at most 30 × 5000 =
                    // 150000 is passed to the wait in total.
                    int tentativa = 0;
                    int limiteTentativas = 30;
                    boolean processou = false;
                    ConsultarNfseDpsResponseAbase nfseDps = null;
                    // aguarda antes de cada consulta até a nfse ou os erros serem retornados
                    while (!processou) {
                        if (tentativa >= limiteTentativas)
                            break;

                        Util.espera(5000);
                        tentativa++;

                        String t = uniRest2.getString();
                        nfseDps = (ConsultarNfseDpsResponseAbase) XStreamUtil.toObject(t, ConsultarNfseDpsResponseAbase.class);

                        // The loop ends as soon as a parsed reply has either a non-empty error
                        // list or an NFSe; otherwise nfseDps keeps the last reply, which may be
                        // null or unfinished when the limit is reached.
                        if (    nfseDps != null
                                && (
                                   (nfseDps.getErros() != null && !Util.listNullOrEmpty(nfseDps.getErros().getListaErros()))
                                   || nfseDps.getNfse() != null)
                            ) {

                            processou = true;
                        }
                    }

                    // The situation text is compared case-insensitively; a match marks the DPS as
                    // rejected whether or not errors were listed.
                    if (    nfseDps != null
                            && nfseDps.getSituacao() != null
                            && nfseDps.getSituacao().toLowerCase().contains(XorStringDecoderB.decode(""))) {

                        httpStatusCode = HttpStatus.SC_BAD_REQUEST;
                        mensagem = XorStringDecoderB.decode("");

                        if (nfseDps.getErros() != null && !Util.listNullOrEmpty(nfseDps.getErros().getListaErros())) {
                            StringBuilder errosRejeicao = new StringBuilder();
                            for (ErroAbase erro : nfseDps.getErros().getListaErros()) {

                                if (errosRejeicao.length() > 0) {
                                    errosRejeicao.append(XorStringDecoderB.decode("")).append(Util.lineSeparator);
                                }
                                errosRejeicao.append(erro.getCodigo()).append(XorStringDecoderB.decode("")).append(erro.getDescricao());
                            }

                            mensagem = errosRejeicao.toString();
                        }

                        response.setResponseCode(new UniRestResponseCode(httpStatusCode, mensagem));
                    } else if (nfseDps != null
                               && nfseDps.getNfse() != null) {
                        response.setChaveAcesso(nfseDps.getChaveAcesso());
                        response.setXmlDps(xml);

                        String xmlNfse = XStreamUtil.toXml(nfseDps.getNfse(), true, NFSe.class);
                        response.setXmlNfse(xmlNfse);
                    }
                } else if (recepcao.getErros() != null && !Util.listNullOrEmpty(recepcao.getErros().getListaErros())) {
                    httpStatusCode  = HttpStatus.SC_BAD_REQUEST; // 400
                    StringBuilder errosRejeicao = new StringBuilder();
                    for (ErroAbase erro : recepcao.getErros().getListaErros()) {
                        if (errosRejeicao.length() > 0) {
                            errosRejeicao.append(XorStringDecoderB.decode("")).append(Util.lineSeparator);
                        }
                        errosRejeicao.append(erro.getCodigo()).append(XorStringDecoderB.decode("")).append(erro.getDescricao());
                    }

                    mensagem = errosRejeicao.toString();
                }

                // Applied on every parsed reception reply, so the success path also ends with 201
                // and the default message.
                response.setResponseCode(new UniRestResponseCode(httpStatusCode, mensagem));
            }
        } else if (responseEnnv.contains(XorStringDecoderB.decode(""))) {
            int    httpStatusCode = HttpStatus.SC_BAD_REQUEST; // 400
            String mensagem       = XorStringDecoderB.decode("");

            Pattern p = Pattern.compile(XorStringDecoderB.decode(""));
            Matcher m = p.matcher(responseEnnv);
            if (m.find()) {
                mensagem = m.group(1);
            }
            response.setResponseCode(new UniRestResponseCode(httpStatusCode, mensagem));
        }

        return response;
    }

    /**
     * SIL Tecnologia/Smarapd flow: sends the XML through a provider-specific SOAP client. An error
     * text in the reply becomes a 400; an access key starts polling ConsultarNFSe until the
     * gzip-Base64 NFSe is available.
     */
    private DPSResponse autorizarSilTecnologiaSmarapd(String url, String xml) throws UnicoMensagemUsuarioException {
        DPSResponse response = new DPSResponse();

        UniSoapNfseSmarapdNacional uniSoapNfse = new UniSoapNfseSmarapdNacional(url, "", XorStringDecoderB.decode(""));
        uniSoapNfse.setEnvelope(null, xml);
        String responseEnnv = uniSoapNfse.consumirEx(null, XorStringDecoderB.decode(""));

        NotaFiscalNacionalResponseSmarapd nn = (NotaFiscalNacionalResponseSmarapd) XStreamUtil.toObject(responseEnnv, NotaFiscalNacionalResponseSmarapd.class);
        if (nn != null) {
            int    httpStatusCode  = HttpStatus.SC_CREATED; // 201
            String messagem        = XorStringDecoderB.decode("");

            if (!Util.stringNullOrEmpty(nn.getMensagemErro())) {
                httpStatusCode = HttpStatus.SC_BAD_REQUEST; // 400
                messagem       = nn.getMensagemErro();
            } else if (!Util.stringNullOrEmpty(nn.getChaveAcesso())) {
                ConsultarNFSe consultarNFSe = new ConsultarNFSe(getTransmissor());
                // tentativa starts at 1 and the loop breaks once it exceeds 20, so at most 20
                // queries run, each after Util.espera(7000).
                int tentativa = 1;
                int limiteTentativas = 20;
                boolean processou = false;
                while (!processou) {
                    if (tentativa > limiteTentativas)
                        break;

                    Util.espera(7000);

                    // Each query replaces response entirely, so the value returned is the last
                    // query result, not the object created above.
                    response =  consultarNFSe.consultar(nn.getChaveAcesso());
                    if (response != null && !Util.stringNullOrEmpty(response.getNfseXmlGZipB64())) {
                        processou = true;
                    } else {
                        // não foi possivel encontrar a nfse
                        tentativa++;
                    }
                }
            }

            // The final code is 201 with the default message unless the reply carried an error
            // text; it is set on whatever response the polling left.
            response.setResponseCode(new UniRestResponseCode(httpStatusCode, messagem));
        }

        return response;
    }
}
