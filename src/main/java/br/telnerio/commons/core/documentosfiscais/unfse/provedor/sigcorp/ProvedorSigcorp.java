/*
 * Implements the NFS-e flow for the Sigcorp web service on top of the ABRASF 2.x base class. It
 * builds lot, query and cancellation XML from Rps, Prestador and Servico data, signs it through
 * SignatureNFSe, wraps it in a SOAP envelope and maps the typed replies into RetornoProvedor
 * objects. A send runs enviarRps, then montaXmlEnvioVersao2, the signature and the SOAP call; when
 * the server returns a protocol, consultarEnvioLote polls the lot and calls consultarRps once per
 * RPS to fill each NFSeRetornoLote. Every remote call picks production or homologation URLs from
 * the MunicipiosNfseUnico entry for the prestador's IBGE code, and geraUniSoapCidade and
 * getCabecalhoCidade choose the per-city SOAP client and header. The class declares no fields; the
 * shared state is the transmissor passed to the superclass, whose file storage and SSL socket
 * factory every call uses.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.sigcorp;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.CBSTotalRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSFedRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSMunRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSTotalRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSUfRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSCBSValoresRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSMunTotalRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSTotalRetorno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.IBSUFTotalRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoEnquadramentoFiscal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoImpressao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.ImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.StatusRpsAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.sigcorp.MotivoCancelamentoSigcorp;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcContato;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcDadosConstrucaoCivil;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoTomador;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseEnvio2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.CancelarNfseResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarNfseRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsEnvio2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoEnvio2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.EnviarLoteRpsSincronoResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaMensagemRetornoLote2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosTomador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDeclaracaoPrestacaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoPrestador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcInfDeclaracaoPrestacaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcInfPedidoCancelamento2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcInfRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcListaItensServico;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcListaRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcLoteRps2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcPedidoCancelamento2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcPrestador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcValoresDeclaracaoServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.sigcorp.rtc.IBSCBSSig;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.sigcorp.rtc.TcEndereco2Sigcorp;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamUtil;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.eventos.EventosCommons;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProvedorSigcorp extends ProvedorAbrasf implements Provedor {

    public ProvedorSigcorp(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    @Override
    public Parametro[] getParametro() {
        Parametro[] parametros = super.getParametro();
        // Keeps the parameters declared by ProvedorAbrasf and appends one provider-specific
        // Parametro. Arrays.copyOf preserves the inherited entries in order and leaves a null last
        // slot, which the next line fills, so a base array of 7 entries becomes 8.
        parametros = Arrays.copyOf(parametros, parametros.length + 1);
        parametros[parametros.length - 1] = new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""));
        return parametros;
    }

    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listenerProcessoNfse, Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException {
        String xmlEnvio;
        // Reports progress before any XML is built. The second argument is false here and true in
        // the calls made after the server has answered.
        listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);

        // Fixed to false, so montaXmlEnvioVersao2 builds EnviarLoteRpsEnvio2, the SOAP action gets
        // no extra suffix and the reply is read as EnviarLoteRpsResposta2 in the else branch
        // below.
        boolean envioRpsSincrono = false;

        // The configured environment parameter is compared with a fixed literal. The result
        // selects production or homologation URLs and SOAP actions for this send and for the
        // polling in consultarEnvioLote. Any UnicoMensagemUsuarioException from getString
        // propagates out of enviarRps, unlike the lookups further down that catch it.
        boolean producao = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("");
        String xmlAssinado;

        xmlAssinado = montaXmlEnvioVersao2(parametros, prestador, listaRps, envioRpsSincrono);
        // Two regular-expression replacements run on the unsigned XML, in this order, before
        // signing. replaceAll treats its first argument as a regex, so edits to these patterns
        // must keep metacharacters escaped. Running them after assinarDocumentoDeEnvio would alter
        // content covered by the signature.
        xmlAssinado = xmlAssinado.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        xmlAssinado = xmlAssinado.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        // The signer receives the same envioRpsSincrono flag that chose the envelope type in
        // montaXmlEnvioVersao2, so the two must stay in step.
        xmlAssinado = assinatura.assinarDocumentoDeEnvio(xmlAssinado, envioRpsSincrono);

        xmlEnvio = xmlAssinado;
        // Removes everything before the marker plus two more characters and keeps the rest as the
        // payload. If the marker is absent, indexOf returns -1 and substring(1) removes only the
        // first character. This trimmed text, not xmlAssinado, is what gets saved, wrapped and
        // sent.
        xmlEnvio = xmlEnvio.substring(xmlEnvio.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 2);


        // Grava o arquivo
        EventosCommons.getInstance().executaClipboard(xmlEnvio);
        // The file name is a fixed prefix, then the current date-time from DataHoraFactory
        // formatted by Util.formataDataHora, then a fixed suffix. Each send therefore gets its own
        // file name unless two sends produce the same formatted timestamp.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(DataHoraFactory.getDataHora(), "")).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), xmlEnvio);

        // Gera o request do envio para o serviço (SOAP)
        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

        // The SOAP action is the environment's base action followed by a fixed operation suffix;
        // the message element name is also fixed. geraUniSoapCidade picks the client subclass from
        // the municipality, so Chapecó and every other city served here get different
        // UniSoapNfseSigcorp implementations.
        UniSoapNfseSigcorp uniSoap = geraUniSoapCidade(municipio, producao ? municipio.getUrlProducao() : municipio.getUrlHomologacao(), (producao ? municipio.getUrlSoapActionProducao() : municipio.getUrlSoapActionHomologacao()) + XorStringDecoderB.decryptWithFixedKey("") + (envioRpsSincrono ? XorStringDecoderB.decryptWithFixedKey("") : ""),
                XorStringDecoderB.decryptWithFixedKey("") + (envioRpsSincrono ? XorStringDecoderB.decryptWithFixedKey("") : ""));
        // getCabecalhoCidade returns a header only for Cabo Frio and null elsewhere. The envelope
        // must be set before consumir is called further down.
        uniSoap.setEnvelope(this.getCabecalhoCidade(municipio, parametros), xmlEnvio);

        // Saves the complete SOAP envelope under a fixed file name, unlike the timestamped payload
        // above. getCabecalhoCidade is evaluated a second time for this copy.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), uniSoap.getEnvelope(this.getCabecalhoCidade(municipio, parametros), xmlEnvio));

        if (envioRpsSincrono) {
            EnviarLoteRpsSincronoResposta2 resposta = uniSoap.consumir(this.getTransmissor().getSslConnectionSocketFactory(), EnviarLoteRpsSincronoResposta2.class);
            listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

            if (resposta != null) {
                StringBuilder mensagemErros = new StringBuilder();
                ListaMensagemRetorno lmr = resposta.getListaMensagemRetorno();

                if ((lmr != null) && (lmr.getMensagemRetorno() != null)) {
                    for (TcMensagemRetorno mensagemRetorno : lmr.getMensagemRetorno()) {
                        if (mensagemErros.length() > 0) {
                            mensagemErros.append("");
                        }
                        mensagemErros.append(mensagemRetorno.getMensagem());
                    }
                }

                ListaMensagemRetornoLote2 lmrl = resposta.getListaMensagemRetornoLote();
                if ((lmrl != null) && (lmrl.getMensagemRetorno() != null)) {
                    for (TcMensagemRetornoLote mensagemRetorno : lmrl.getMensagemRetorno()) {
                        if (mensagemErros.length() > 0) {
                            mensagemErros.append("");
                        }
                        mensagemErros.append(mensagemRetorno.getMensagem());
                    }
                }

                RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor().comMensagem(mensagemErros.toString()).comXmlEnvio(xmlEnvio);

                if ((resposta.getListaNfse() != null) && (resposta.getListaNfse().getCompNfse() != null)) {
                    for (TcCompNfse2 compNfse : resposta.getListaNfse().getCompNfse()) {
                        String numeroRps = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                        String numeroNfse = compNfse.getNfse().getInfNfse().getNumero();
                        String linkNfse = compNfse.getNfse().getInfNfse().getOutrasInformacoes();
                        String codigoVerificacao = compNfse.getNfse().getInfNfse().getCodigoVerificacao();
                        String serieRps = compNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie();
                        String xmlAutorizado = buscarXmlNfse(proxy, assinatura, parametros, prestador, codigoVerificacao, serieRps, null, numeroNfse, numeroRps, null, null);

                        NFSeRetornoLote nfse = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(numeroRps).comNumeroNfse(numeroNfse).comLinkNfse(linkNfse).comCodigoVerificacao(codigoVerificacao).comStatus(!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA).comXmlAutorizado(xmlAutorizado);
                        nfse.comMensagem(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(nfse.getStatus().getDescricao()).toString());
                        retorno.addNfseRetornoLote(nfse);
                    }
                }
                return retorno;
            }
        } else {
            // The reply is read as EnviarLoteRpsResposta2 through the transmissor's SSL socket
            // factory.
            EnviarLoteRpsResposta2 resposta = uniSoap.consumir(this.getTransmissor().getSslConnectionSocketFactory(),
                    EnviarLoteRpsResposta2.class);

            // Progress is reported before the reply is checked, so the listener hears from this
            // step even when resposta is null.
            listenerProcessoNfse.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

            if (resposta != null) {

                // A non-empty protocol means the lot was accepted for processing. The lot is
                // polled and its per-RPS results are returned with the lot number and the sent XML
                // attached. Error lists in the same reply are not read on this path.
                if (!Util.stringNullOrEmpty(resposta.getProtocolo())) {
                    return this.consultarEnvioLote(producao, proxy, assinatura, parametros, prestador, resposta.getProtocolo(), listaRps).comCodigoLote(resposta.getNumeroLote()).comXmlEnvio(xmlEnvio);
                }

                // Without a protocol, messages from ListaMensagemRetorno and then
                // ListaMensagemRetornoLote are joined into one text, with a separator added only
                // once the buffer already holds something.
                StringBuilder mensagemErros = new StringBuilder();

                if ((resposta.getListaMensagemRetorno() != null) && (resposta.getListaMensagemRetorno().getMensagemRetorno() != null)) {
                    for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
                        if (mensagemErros.length() > 0) {
                            mensagemErros.append(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                        mensagemErros.append(mensagemRetorno.getMensagem());
                    }
                }

                ListaMensagemRetornoLote2 lmrl = resposta.getListaMensagemRetornoLote();
                if (lmrl != null) {
                    for (TcMensagemRetornoLote mensagemRetorno : lmrl.getMensagemRetorno()) {
                        if (mensagemErros.length() > 0) {
                            mensagemErros.append("");
                        }
                        mensagemErros.append(mensagemRetorno.getMensagem());
                    }
                }

                // The result is REJEITADA with a fixed lead text. The joined errors follow after a
                // newline only when there is at least one: messages A and B give lead, newline, A,
                // separator, B, while no messages give the lead alone. No xmlEnvio is attached on
                // this path.
                return RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA).comMensagem(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(mensagemErros.length() > 0 ? new StringBuilder().insert(0, "\n").append(mensagemErros.toString()).toString() : "").toString());
            }
        }

        // Reached when the SOAP client yields no response object; the caller then receives null
        // instead of a RetornoProvedor.
        return null;
    }

    /**
     * Polls the lot status for a protocol. If the final situation matches a fixed value, it
     * queries each RPS of listaRps one by one through consultarRps. The producao flag passed in
     * from enviarRps keeps the polling on the same environment as the send, and the lot messages
     * gathered while polling become the message of the returned RetornoProvedor.
     */
    private RetornoProvedor consultarEnvioLote(boolean producao, Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String protocolo, List<Rps> listaRps) throws UnicoMensagemUsuarioException {
        int intervaloConsulta;
        int intervaloTentativas;
        try {
            // The value passed to Util.espera (after multiplying by 1000) and the maximum number
            // of queries come from two parameters. If either lookup or parse fails, both fall back
            // together: a valid interval of 5 with an unparsable attempt count still ends as 3 and
            // 10.
            intervaloConsulta = Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
            intervaloTentativas = Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        } catch (NumberFormatException | UnicoMensagemUsuarioException e) {
            intervaloConsulta = 3;
            intervaloTentativas = 10;
        }

        // The query XML is built once and reused for every attempt; it is neither signed nor saved
        // here.
        String xmlEnvio = this.montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

        UniSoapNfseSigcorp uniSoap = geraUniSoapCidade(municipio, producao ? municipio.getUrlProducao() : municipio.getUrlHomologacao(), (producao ? municipio.getUrlSoapActionProducao() : municipio.getUrlSoapActionHomologacao()) + XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        uniSoap.setEnvelope(this.getCabecalhoCidade(municipio, parametros), xmlEnvio);


        // Starts as an empty response, so the situation check after the loop has an object even
        // when intervaloTentativas is zero or less and no query runs.
        ConsultarLoteRpsResposta2 resposta = new ConsultarLoteRpsResposta2();
        StringBuilder erro = new StringBuilder();

        boolean finalizado = false;
        boolean comRetorno;
        int countConsulta = 0;

        // Stops after the first final reply or after intervaloTentativas queries. With the
        // defaults that is at most 10 queries, each preceded by Util.espera(3000).
        while ((!finalizado) && (countConsulta < intervaloTentativas)) {
            // The wait comes before every query, including the first, so even one attempt is
            // delayed by the full interval.
            Util.espera(intervaloConsulta * 1000);
            resposta = uniSoap.consumir(this.getTransmissor().getSslConnectionSocketFactory(),
                    ConsultarLoteRpsResposta2.class);
            // A reply with no messages counts as final. When messages exist, only the code of the
            // first one decides: if it equals the fixed code, polling continues; any other code
            // ends it.
            comRetorno = ((resposta.getListaMensagemRetorno() != null) && (!Util.listNullOrEmpty(resposta.getListaMensagemRetorno().getMensagemRetorno())));
            if (comRetorno) {
                finalizado = !resposta.getListaMensagemRetorno().getMensagemRetorno().get(0).getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""));
            } else {
                finalizado = true;
            }

            // Lot messages are appended on every attempt, so a message returned in three polls
            // appears three times in the final text.
            ListaMensagemRetornoLote2 lmrl = resposta.getListaMensagemRetornoLote();
            if (lmrl != null) {
                for (TcMensagemRetornoLote mensagemRetornoLote : lmrl.getMensagemRetorno()) {
                    if (erro.length() > 0) {
                        erro.append("");
                    }
                    erro.append(mensagemRetornoLote.getMensagem());
                }
            }
            countConsulta++;
        }

        RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor().comMensagem(erro.toString());

        // The constant sits on the left of equals, so a null situation skips the per-RPS queries
        // and the result carries only the polling messages.
        if (XorStringDecoderB.decryptWithFixedKey("").equals(resposta.getSituacao())) {
            for (Rps rps : listaRps) {
                // Each RPS is queried with its series, model, invoice number and id. consultarRps
                // builds its request from the prestador, the number and the series, and its
                // status, NFS-e number, link, verification code and returned XML are copied into
                // the lot entry.
                RetornoProvedor retornoNfse = this.consultarRps(proxy, assinatura, parametros, prestador, null, rps.getSerie(), rps.getModelo(), null, rps.getNumeroNotaFiscal(), null, rps.getIdNotaFiscal(), null,
                        null);
                NFSeRetornoLote nfse = NFSeRetornoLote.novaNFSeRetorno().comNumeroRps(rps.getNumeroNotaFiscal()).comNumeroNfse(retornoNfse.getNumero()).comLinkNfse(retornoNfse.getlinkNFSe()).comCodigoVerificacao(retornoNfse.getCodigoAutenticidade()).comStatus(retornoNfse.getStatusNfse()).comXmlAutorizado(retornoNfse.getXmlRetorno());
                // The entry message is a fixed lead followed by the status description, for
                // example the lead plus the description of AUTORIZADA when the query found an
                // NFS-e.
                nfse.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nfse.getStatus().getDescricao());
                retorno.addNfseRetornoLote(nfse);
            }
        }

        return retorno;
    }


    /**
     * Cancels one NFS-e: it stores the motive on the Rps, builds and signs the cancellation XML,
     * saves and sends it, then turns the reply into CANCELADA or REJEITADA plus every message
     * collected from it.
     */
    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
        String xmlEnvio;

        boolean producao = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("");

        // The motive is stored first because montaXmlCancelamentoVersao2 reads it back through
        // rps.getMotivoCancelamento(). The caller's Rps is changed as a side effect.
        rps.comMotivoCancelamento(motivo);

        xmlEnvio = this.montaXmlCancelamentoVersao2(rps, prestador);
        xmlEnvio = assinatura.assinarDocumentoDeCancelamento(xmlEnvio);
        // Same trim as in enviarRps: text up to the marker plus two characters is removed, and an
        // absent marker removes just the first character.
        xmlEnvio = xmlEnvio.substring(xmlEnvio.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 2);


        // Grava o arquivo
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(rps.getNumero()).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), xmlEnvio);

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

        UniSoapNfseSigcorp uniSoap = geraUniSoapCidade(municipio, producao ? municipio.getUrlProducao() : municipio.getUrlHomologacao(), (producao ? municipio.getUrlSoapActionProducao() : municipio.getUrlSoapActionHomologacao()) + XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        uniSoap.setEnvelope(this.getCabecalhoCidade(municipio, parametros), xmlEnvio);


        CancelarNfseResposta2 resposta = uniSoap.consumir(this.getTransmissor().getSslConnectionSocketFactory(),
                CancelarNfseResposta2.class);
        StringBuilder mensagemErros = new StringBuilder();
        // Starts as REJEITADA and becomes CANCELADA only when RetCancelamento holds an
        // NfseCancelamento. The messages in the reply never change the status.
        StatusNfse status = StatusNfse.REJEITADA;

        if ((resposta.getRetCancelamento() != null) && (resposta.getRetCancelamento().getNfseCancelamento() != null)) {
            status = StatusNfse.CANCELADA;
            mensagemErros.append(XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Messages come from three places, appended in this order: the top-level
        // ListaMensagemRetorno, the list inside RetCancelamento, then RetCancelamento's single
        // message. Each list entry is code, fixed separator, message, line break and the
        // correction when present; code E1 with message M and no correction adds E1, separator, M
        // and a line break.
        if ((resposta.getListaMensagemRetorno() != null) && (resposta.getListaMensagemRetorno().getMensagemRetorno() != null)) {
            for (TcMensagemRetorno mensagemRetorno : resposta.getListaMensagemRetorno().getMensagemRetorno()) {
                // The fixed text and line break between entries are added only once the buffer
                // holds something, and that includes the success text written for CANCELADA.
                if (mensagemErros.length() > 0) {
                    mensagemErros.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.lineSeparator);
                }
                mensagemErros.append(mensagemRetorno.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(mensagemRetorno.getMensagem()).append(Util.lineSeparator).append(mensagemRetorno.getCorrecao() != null ? mensagemRetorno.getCorrecao() : "");
            }
        }

        if ((resposta.getRetCancelamento() != null) && (resposta.getRetCancelamento().getListaMensagemRetorno() != null) && (resposta.getRetCancelamento().getListaMensagemRetorno().getMensagemRetorno() != null)) {
            for (TcMensagemRetorno mensagemRetorno : resposta.getRetCancelamento().getListaMensagemRetorno().getMensagemRetorno()) {
                if (mensagemErros.length() > 0) {
                    mensagemErros.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.lineSeparator);
                }
                mensagemErros.append(mensagemRetorno.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(mensagemRetorno.getMensagem()).append(Util.lineSeparator).append(mensagemRetorno.getCorrecao() != null ? mensagemRetorno.getCorrecao() : "");
            }
        }

        if ((resposta.getRetCancelamento() != null) && (resposta.getRetCancelamento().getMensagem() != null)) {
            if (mensagemErros.length() > 0) {
                mensagemErros.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.lineSeparator);
            }
            mensagemErros.append(resposta.getRetCancelamento().getMensagem());
        }

        return RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagemErros.toString()).comXmlEnvio(xmlEnvio);
    }

    /**
     * Queries one RPS and reports its status, adding the NFS-e number, link and verification code
     * when the server returns a CompNfse. The request is built from the prestador, numeroRps and
     * serie; the other identifiers in the signature are not part of it.
     */
    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String codigoVerificacao, String serie, String modelo, String numeroNfse, String numeroRps, String idNota, Long idNotaFiscal, String cNFSe, LocalDate dataCompetencia) throws UnicoMensagemUsuarioException {
        String xmlEnvio = null;

        boolean producao = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("");

        // The query XML is saved unsigned under a fixed name. After the SOAP wrapping it is saved
        // again, also under a fixed name.
        xmlEnvio = this.montaXmlConsultaVersao2(prestador, numeroRps, serie);
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), xmlEnvio);

        MunicipiosNfseUnico municipio = getMunicipio(prestador.getCodigoIBGEMunicipio());

        UniSoapNfseSigcorp uniSoap = geraUniSoapCidade(municipio, producao ? municipio.getUrlProducao() : municipio.getUrlHomologacao(), (producao ? municipio.getUrlSoapActionProducao() : municipio.getUrlSoapActionHomologacao()) + XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""));
        uniSoap.setEnvelope(this.getCabecalhoCidade(municipio, parametros), xmlEnvio);

        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), XorStringDecoderB.decryptWithFixedKey(""), uniSoap.getEnvelope(this.getCabecalhoCidade(municipio, parametros), xmlEnvio));

        ConsultarNfseRpsResposta2 resposta = uniSoap.consumir(this.getTransmissor().getSslConnectionSocketFactory(),
                ConsultarNfseRpsResposta2.class);
        StringBuilder mensagemErros = new StringBuilder();
        // Starts as AGUARDANDO_RETORNO, so a reply with neither an NFS-e nor a rejecting message
        // leaves the status waiting.
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;

        // An NFS-e in the reply means AUTORIZADA, or CANCELADA when an NfseCancelamento comes with
        // it. Each case puts its own fixed lead text first in the messages.
        if (resposta.getCompNfse() != null && resposta.getCompNfse().getNfse() != null) {
            if (resposta.getCompNfse().getNfseCancelamento() != null) {
                mensagemErros.append(XorStringDecoderB.decryptWithFixedKey(""));
                status = StatusNfse.CANCELADA;
            } else {
                mensagemErros.append(XorStringDecoderB.decryptWithFixedKey(""));
                status = StatusNfse.AUTORIZADA;
            }
        }

        ListaMensagemRetorno lmr = resposta.getListaMensagemRetorno();
        if (lmr != null) {
            for (TcMensagemRetorno err : lmr.getMensagemRetorno()) {
                // A message whose code starts with a fixed prefix forces REJEITADA and overrides
                // the AUTORIZADA or CANCELADA set above. Other codes only add their text.
                if (err.getCodigo().startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                    status = StatusNfse.REJEITADA;
                }
                if (mensagemErros.length() > 0) {
                    mensagemErros.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                mensagemErros.append(err.getMensagem());
            }
        }

        // The reply is serialized back to XML and returned as xmlRetorno, which consultarEnvioLote
        // copies into each lot entry as the authorised XML. From here on the xmlEnvio variable
        // holds this reply, not the request.
        xmlEnvio = XStreamUtil.toXml(resposta, true, true, ConsultarNfseRpsResposta2.class);
        RetornoProvedor retorno = RetornoProvedor.novoRetornoProvedor().comStatusNfse(status).comMensagem(mensagemErros.toString()).comXmlRetorno(xmlEnvio);

        if (resposta.getCompNfse() != null && resposta.getCompNfse().getNfse() != null) {
            // comNumeroNotaFiscal receives the RPS number and comNumero the NFS-e number. The link
            // comes from getLinkNota, not from OutrasInformacoes.
            String numeroN = resposta.getCompNfse().getNfse().getInfNfse()
                    .getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico()
                    .getRps().getIdentificacaoRps().getNumero();
            String numeroNf = resposta.getCompNfse().getNfse().getInfNfse().getNumero();
            String linkNFSe = resposta.getCompNfse().getNfse().getInfNfse().getLinkNota();
            String codigoAutenticidade = resposta.getCompNfse().getNfse().getInfNfse().getCodigoVerificacao();

            retorno.comNumeroNotaFiscal(numeroN).comNumero(numeroNf).comLinkNFSe(linkNFSe).comCodigoAutenticidade(codigoAutenticidade);
        }

        return retorno;
    }

    @Override
    public List<RetornoProvedor> processarRetornoLote(String xmlBase64) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public RetornoImpressaoRpsNfse imprimirNFSe(Rps rps, Prestador prestador, SignatureNFSe assinatura, Parametros parametros) throws UnicoMensagemUsuarioException {
        // An Rps whose status is NORMAL is printed as an RPS; any other status prints the NFS-e
        // layout.
        return ImpressaoRpsNfse.getInstance().imprimir(rps, prestador, parametros,
                rps.getStatusRps().equals(StatusRps.NORMAL) ? TipoImpressao.RPS : TipoImpressao.NFSE);
    }


    @Override
    public boolean isCodigoMunicipalServicoObrigatorio() {
        return false;
    }

    @Override
    public boolean isInscricaoMunicipalEventualObrigatorio() {
        return false;
    }

    @Override
    public int getTamanhoInformacaoAdicionalServico() {
        return 0;
    }

    @Override
    public Class getClasseEnumMotivoCancelamento() {
        return MotivoCancelamentoSigcorp.class;
    }

    @Override
    public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String serie, String numeroInicio, String numeroFim) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional1() {
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional2() {
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional3() {
        return null;
    }

    @Override
    public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipiosUnicoNfse) {
        return null;
    }

    @Override
    public Class getClasseEnumConfiguracaoAdicional2() {
        return null;
    }

    @Override
    public Class getClasseEnumConfiguracaoAdicional3() {
        return null;
    }

    @Override
    public Class getClasseEnumSituacaoTributariaNFSe() {
        return null;
    }

    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) {
        // Items are grouped by service code when the XML is built, whatever the parameters hold.
        return true;
    }

    @Override
    public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException {
        try {
            // Printing groups items only when the parameter matches a fixed value, ignoring case.
            // A failing lookup is caught and the method returns false.
            return parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase("");
        } catch (UnicoMensagemUsuarioException e) {
            // Sem a configuração, não agrupa
        }
        return false;
    }

    @Override
    protected String getUrlProvedor(Parametros parametros) {
        // Fixed namespace used as xmlns in the lot and cancellation envelopes. parametros is not
        // read, which is why montaXmlCancelamentoVersao2 can pass null.
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    protected String getVersaoLote2(Parametros parametros) {
        // Lot version written by montaXmlEnvioVersao2 into TcLoteRps2.setVersao; it is fixed
        // whatever the parameters hold.
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    protected String getCodigoItemListaServico(Servico servico, Parametros parametros) throws UnicoMensagemUsuarioException {
        String codigoServico = super.getCodigoItemListaServico(servico, parametros);

        String modeloXML = "";
        // A failing parameter lookup is swallowed, and modeloXML keeps its initial value.
        try {
            modeloXML = parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException e) {
            // Sem a configuração, o código segue sem formatação
        }

        // The base-class code is reformatted only when it is non-empty and modeloXML equals the
        // literal it is compared with. It is divided by Util.CEM at scale 2 with HALF_EVEN
        // rounding, then left-padded with zeros to five characters by Util.zeroEsquerda. A
        // non-numeric code makes new BigDecimal throw NumberFormatException.
        if (!Util.stringNullOrEmpty(codigoServico) && modeloXML.equals("")) {
            codigoServico = new BigDecimal(codigoServico).divide(Util.CEM, 2, RoundingMode.HALF_EVEN).toString();
            codigoServico = Util.zeroEsquerda(codigoServico, 5);
        }

        return codigoServico;
    }

    @Override
    public TcPrestador2 getTcPrestador(Prestador prestadorNfse) {
        // Prestador identity for the lot header: CNPJ for a legal entity, otherwise CPF, both as
        // digits only, plus the municipal registration. This override returns a non-null object,
        // which montaXmlEnvioVersao2 places under setPrestador.
        TcCpfCnpj tcCpfCnpj = new TcCpfCnpj();

        if (prestadorNfse.isPessoaJuridica()) {
            tcCpfCnpj.setCnpj(prestadorNfse.getCpfCnpjSomenteNumeros());
        } else {
            tcCpfCnpj.setCpf(prestadorNfse.getCpfCnpjSomenteNumeros());
        }

        TcPrestador2 tcPrestador = new TcPrestador2();
        tcPrestador.setCpfCnpj(tcCpfCnpj);
        tcPrestador.setInscricaoMunicipal(prestadorNfse.getInscricaoMunicipal());

        return tcPrestador;
    }

    private UniSoapNfseSigcorp geraUniSoapCidade(MunicipiosNfseUnico municipio, String urlServico, String soapAction, String msgElement) {
        // Chapecó gets UniSoapNfseSigcorpChapeco; every other municipality, not only Cabo Frio,
        // gets UniSoapNfseSigcorpCaboFrio.
        if (MunicipiosNfseUnico.CHAPECO.equals(municipio)) {
            return new UniSoapNfseSigcorpChapeco(urlServico, soapAction, msgElement);
        } else {
            return new UniSoapNfseSigcorpCaboFrio(urlServico, soapAction, msgElement);
        }
    }

    private String getCabecalhoCidade(MunicipiosNfseUnico municipio, Parametros parametros) throws UnicoMensagemUsuarioException {
        // Only Cabo Frio gets a header, built by getXmlCabecalhoVersao2 with a fixed argument.
        // Other cities get null, which callers hand as-is to setEnvelope and getEnvelope.
        if (MunicipiosNfseUnico.CABO_FRIO.equals(municipio)) {
            return getXmlCabecalhoVersao2(parametros, XorStringDecoderB.decryptWithFixedKey(""));
        }
        return null;
    }

    @Override
    protected String montaXmlCancelamentoVersao2(Rps rps, Prestador prestador) throws UnicoMensagemUsuarioException {

        TcCpfCnpj tcCpfCnpj = new TcCpfCnpj();
        if (prestador.isPessoaJuridica()) {
            tcCpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        } else {
            tcCpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());
        }

        // Identifies the NFS-e to cancel by IBGE municipality, CPF or CNPJ, municipal registration
        // and number.
        TcIdentificacaoNfse2 tcIdentificacaoNfse = new TcIdentificacaoNfse2();
        tcIdentificacaoNfse.setCodigoMunicipio(prestador.getCodigoIBGEMunicipio());
        tcIdentificacaoNfse.setCpfCnpj(tcCpfCnpj);
        tcIdentificacaoNfse.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
        // Uses rps.getNumero() when it is set and falls back to getNumeroNotaFiscal() otherwise;
        // an Rps with an empty numero and invoice number 15 cancels number 15.
        tcIdentificacaoNfse.setNumero(Util.stringNullOrEmpty(rps.getNumero()) ? rps.getNumeroNotaFiscal() : rps.getNumero());

        TcInfPedidoCancelamento2 tcInfPedidoCancelamento = new TcInfPedidoCancelamento2();

        // A motive containing both fixed markers is split. The code is the text before the first
        // marker, and the description runs from one character past the start of the second marker
        // to the next-to-last character, so the last character is dropped. Otherwise the whole
        // motive becomes the code and no description is set. A null motive fails at contains, so
        // cancelarRps needs a non-null motivo.
        if (rps.getMotivoCancelamento().contains(XorStringDecoderB.decryptWithFixedKey("")) && rps.getMotivoCancelamento().contains(XorStringDecoderB.decryptWithFixedKey(""))) {
            tcInfPedidoCancelamento.setCodigoCancelamento(rps.getMotivoCancelamento().substring(0, rps.getMotivoCancelamento().indexOf(XorStringDecoderB.decryptWithFixedKey(""))));
            tcInfPedidoCancelamento.setMotivoCancelamento(rps.getMotivoCancelamento().substring(rps.getMotivoCancelamento().indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 1, rps.getMotivoCancelamento().length() - 1));
        } else {
            tcInfPedidoCancelamento.setCodigoCancelamento(rps.getMotivoCancelamento());
        }

        // The Id is computed from tcIdentificacaoNfse after all its fields are set, so they must
        // be filled first. The access key comes from getChaveAcesso(rps).
        tcInfPedidoCancelamento.setId(this.getIdInfPedidoCancelamento(tcIdentificacaoNfse));
        tcInfPedidoCancelamento.setIdentificacaoNfse(tcIdentificacaoNfse);
        tcInfPedidoCancelamento.setChaveAcesso(getChaveAcesso(rps));

        TcPedidoCancelamento2 tcPedidoCancelamento = new TcPedidoCancelamento2();
        tcPedidoCancelamento.setInfPedidoCancelamento(tcInfPedidoCancelamento);

        CancelarNfseEnvio2 cancelarNfseEnvio = new CancelarNfseEnvio2();
        cancelarNfseEnvio.setXmlns(this.getUrlProvedor(null));
        cancelarNfseEnvio.setPedido(tcPedidoCancelamento);

        // Serialized with the XStreamUtil imported from unfse.util; the lot builder below uses a
        // different XStreamUtil through its full name.
        return XStreamUtil.toXml(cancelarNfseEnvio, true, true, CancelarNfseEnvio2.class);
    }

    /**
     * Hook returning the service's NBS code; this implementation does not read the dadosServico
     * argument. montaXmlEnvioVersao2 calls it twice per RPS and sets cNBS only when the result is
     * non-empty.
     */
    protected String getCNBS(Servico servico, TcDadosServico2 dadosServico){
        return servico.getCodigoNbs();
    }

    @Override
    protected String montaXmlEnvioVersao2(Parametros parametros, Prestador prestador, List<Rps> listaRps, boolean envioRpsSincrono) throws UnicoMensagemUsuarioException {

        // One CPF/CNPJ object is built from the prestador and shared by every RPS's prestador
        // identification in the loop below.
        TcCpfCnpj tcCpfCnpj = new TcCpfCnpj();
        if (prestador.isPessoaJuridica()) {
            tcCpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        } else {
            tcCpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());
        }

        TcDeclaracaoPrestacaoServico2 tcDeclaracaoPrestacaoServico;
        List<TcDeclaracaoPrestacaoServico2> listaDeRps = new ArrayList<>();

        for (Rps rps : listaRps) {
            // Each RPS may carry only one service, since the declaration below reads
            // getServicos().get(0) alone. Two or more services abort the whole lot with a user
            // message, even if earlier RPSs were already built in memory.
            if (rps.getServicos().size() > 1) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            TcIdentificacaoPrestador2 tcIdentificacaoPrestador = new TcIdentificacaoPrestador2();
            tcIdentificacaoPrestador.setCpfCnpj(tcCpfCnpj);
            tcIdentificacaoPrestador.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
            // The password and secret phrase from the parameters are repeated inside every RPS's
            // prestador identification.
            tcIdentificacaoPrestador.setSenha(this.getSenhaPrestador(parametros));
            tcIdentificacaoPrestador.setFraseSecreta(this.getFraseSecretaPrestador(parametros));

            TcCpfCnpj tcCpfCnpjTomador = new TcCpfCnpj();
            if (rps.getTomador().isPessoaJuridica()) {
                tcCpfCnpjTomador.setCnpj(rps.getTomador().getCpfCnpjSomenteNumeros());
            } else {
                tcCpfCnpjTomador.setCpf(rps.getTomador().getCpfCnpjSomenteNumeros());
            }

            TcIdentificacaoTomador tcIdentificacaoTomador = new TcIdentificacaoTomador();
            tcIdentificacaoTomador.setCpfCnpj(tcCpfCnpjTomador);
            if (!Util.stringNullOrEmpty(rps.getTomador().getInscricaoMunicipal())) {
                tcIdentificacaoTomador.setInscricaoMunicipal(rps.getTomador().getInscricaoMunicipal());
            }

            TcContato tcContato = new TcContato();

            // The tomador e-mail is mandatory: a null or empty e-mail aborts the lot with a user
            // message before any later field is read.
            if (Util.stringNullOrEmpty(rps.getTomador().getEmail())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            tcContato.addEmail(rps.getTomador().getEmail());

            if (!Util.stringNullOrEmpty(rps.getTomador().getTelefone())) {
                // The first character of the stored phone is dropped; a stored value of 11
                // characters is sent with 10.
                tcContato.addTelefone(rps.getTomador().getTelefone().substring(1));
            }

            TcDadosTomador2 tcDadosTomador = new TcDadosTomador2();
            this.getEnderecoTomador(tcDadosTomador, rps, tcIdentificacaoTomador);
            tcDadosTomador.setContato(tcContato);

            tcDadosTomador.setRazaoSocial(rps.getTomador().getRazaoSocial());

            TcIdentificacaoRps tcIdentificacaoRps = new TcIdentificacaoRps();
            // The RPS number comes from getNumeroNotaFiscal(rps), and the type is TipoRps.RPS. The
            // lines below add status NORMAL and no substituted RPS.
            tcIdentificacaoRps.setNumero(this.getNumeroNotaFiscal(rps));
            tcIdentificacaoRps.setSerie(rps.getSerie());
            tcIdentificacaoRps.setTipo(TipoRps.RPS.getCodigo());

            TcInfRps2 tcInfRps = new TcInfRps2();
            tcInfRps.setDataEmissao(rps.getDataEmissao());
            tcInfRps.setId(this.getIdInfRps(rps));
            tcInfRps.setIdentificacaoRps(tcIdentificacaoRps);
            tcInfRps.setRpsSubstituido(null);
            tcInfRps.setStatus(StatusRpsAbrasf.NORMAL.getId());

            Servico servico = rps.getServicos().get(0);

            TcValoresDeclaracaoServico2 tcValoresDeclaracaoServico = new TcValoresDeclaracaoServico2();
            // Each amount getter is called twice, once for the null test and once for the value. A
            // null becomes BigDecimal.ZERO, so an absent tax is sent as zero.
            tcValoresDeclaracaoServico.setAliquota(this.getAliquotaISS(parametros, prestador, rps, servico) == null ? BigDecimal.ZERO : this.getAliquotaISS(parametros, prestador, rps, servico));
            tcValoresDeclaracaoServico.setDescontoCondicionado(this.getValorDescontoCondicionado(rps) == null ? BigDecimal.ZERO : this.getValorDescontoCondicionado(rps));
            tcValoresDeclaracaoServico.setDescontoIncondicionado(this.getValorDescontoIncondicionado(rps) == null ? BigDecimal.ZERO : this.getValorDescontoIncondicionado(rps));
            tcValoresDeclaracaoServico.setOutrasRetencoes(this.getValorOutrasRetencoes(rps) == null ? BigDecimal.ZERO : this.getValorOutrasRetencoes(rps));
            tcValoresDeclaracaoServico.setValorCofins(this.getValorCofins(rps) == null ? BigDecimal.ZERO : this.getValorCofins(rps));
            tcValoresDeclaracaoServico.setValorCsll(this.getValorCsll(rps) == null ? BigDecimal.ZERO : this.getValorCsll(rps));
            tcValoresDeclaracaoServico.setValorDeducoes(this.getValorDeducoes(rps, parametros) == null ? BigDecimal.ZERO : this.getValorDeducoes(rps, parametros));
            tcValoresDeclaracaoServico.setValorInss(this.getValorInss(rps) == null ? BigDecimal.ZERO : this.getValorInss(rps));
            tcValoresDeclaracaoServico.setValorIr(this.getValorIr(rps) == null ? BigDecimal.ZERO : this.getValorIr(rps));
            tcValoresDeclaracaoServico.setValorIss(this.getValorIss(parametros, prestador, rps, servico) == null ? BigDecimal.ZERO : this.getValorIss(parametros, prestador, rps, servico));
            tcValoresDeclaracaoServico.setValorPis(this.getValorPis(rps) == null ? BigDecimal.ZERO : this.getValorPis(rps));
            tcValoresDeclaracaoServico.setValorServicos(this.getValorServicos(rps) == null ? BigDecimal.ZERO : this.getValorServicos(rps));

            TcDadosServico2 tcDadosServico = new TcDadosServico2();
            // The service municipality prefers the RPS's place-of-service code and falls back to
            // the prestador's IBGE code when that is empty.
            tcDadosServico.setCodigoMunicipio(!Util.stringNullOrEmpty(rps.getCodigoIBGEMunicipioPrestacaoServico()) ? rps.getCodigoIBGEMunicipioPrestacaoServico() : prestador.getCodigoIBGEMunicipio());
            tcDadosServico.setCodigoPais(rps.getTomador().getCodigoPais());

            if (!Util.stringNullOrEmpty(this.getCodigoTributacaoMunicipio(servico))) {
                tcDadosServico.setCodigoTributacaoMunicipio(this.getCodigoTributacaoMunicipio(servico));
            }

            if (!Util.stringNullOrEmpty(this.getCodigoServicoNacional(servico))) {
                tcDadosServico.setCodigoServicoNacional(this.getCodigoServicoNacional(servico));
            }

            tcDadosServico.setMunicipioPrestacao(this.getCodigoMunicipioLocalPrestacao(prestador, rps));

            if (!Util.stringNullOrEmpty( this.getCNBS(servico, tcDadosServico))) {
                tcDadosServico.setcNBS( this.getCNBS(servico, tcDadosServico));
            }

            tcDadosServico.setDiscriminacao(this.getDiscriminacaoServicos(parametros, rps));

            tcDadosServico.setExigibilidadeISS(this.getExigibilidadeIss(rps, servico));
            tcDadosServico.setIssRetido(this.getIssRetido(servico, rps.getTomador()));
            // The incidence municipality is the prestador's when the service is taxed there.
            // Otherwise it takes the RPS's place-of-service code directly, without the fallback
            // used for the service municipality.
            tcDadosServico.setMunicipioIncidencia(servico.isTributaMunicipioPrestador() ? prestador.getCodigoIBGEMunicipio() : rps.getCodigoIBGEMunicipioPrestacaoServico());
            tcDadosServico.setNumeroProcesso(null);
            tcDadosServico.setResponsavelRetencao(this.getResponsavelRetencao(servico, rps.getTomador()));
            tcDadosServico.setValores(tcValoresDeclaracaoServico);

            // A non-null list from getListaItensServico takes precedence. Only without it are the
            // single item code and the CNAE set, and the CNAE only when it is present and
            // isInformarCNAE allows it.
            TcListaItensServico listaItensServico = this.getListaItensServico(rps);
            if (listaItensServico != null) {
                tcDadosServico.setListaItensServico(listaItensServico);
            } else {
                tcDadosServico.setItemListaServico(this.getCodigoItemListaServico(servico, parametros));
                if (!Util.stringNullOrEmpty(this.getCodigoCnae(servico))) {
                    if (isInformarCNAE(parametros)) {
                        tcDadosServico.setCodigoCnae(this.getCodigoCnae(servico));
                    }
                }
            }

            TcDadosConstrucaoCivil tcDadosConstrucaoCivil = this.getDadosConstrucaoCivil(rps);

            TcInfDeclaracaoPrestacaoServico2 tcInfDeclaracaoPrestacaoServico = new TcInfDeclaracaoPrestacaoServico2();
            tcInfDeclaracaoPrestacaoServico.setCompetencia(this.getDataCompetencia(rps));
            tcInfDeclaracaoPrestacaoServico.setObra(tcDadosConstrucaoCivil);
            tcInfDeclaracaoPrestacaoServico.setId(this.getIdDeclaracaoPrestacaoServico(rps));
            tcInfDeclaracaoPrestacaoServico.setIncentivoFiscal(servico.isIncentivoFiscal() ? "" : "");
            tcInfDeclaracaoPrestacaoServico.setIntermediario(null);
            tcInfDeclaracaoPrestacaoServico.setOptanteSimplesNacional(TipoEnquadramentoFiscal.SIMPLES_NACIONAL.equals(prestador.getTipoEnquadramento()) ? "" : "");

            // The IBS/CBS group is attached per RPS; gerarIbsCbs returns null when the service has
            // no tax classification code.
            IBSCBSSig ibsCbsSig = gerarIbsCbs(rps, servico, prestador);
            tcInfDeclaracaoPrestacaoServico.setIBSCBSSig(ibsCbsSig);

            tcInfDeclaracaoPrestacaoServico.setPrestador(tcIdentificacaoPrestador);
            tcInfDeclaracaoPrestacaoServico.setRegimeEspecialTributacao(prestador.getRegimeEspecialTributacao() != null ? prestador.getRegimeEspecialTributacao().getId() : null);
            tcInfDeclaracaoPrestacaoServico.setRps(tcInfRps);
            tcInfDeclaracaoPrestacaoServico.setServico(tcDadosServico);
            tcInfDeclaracaoPrestacaoServico.setTomador(tcDadosTomador);
            tcInfDeclaracaoPrestacaoServico.setProducao(this.isProducao(parametros));
            tcInfDeclaracaoPrestacaoServico.setInformacoesComplementares(rps.getObservacao());

            tcDeclaracaoPrestacaoServico = new TcDeclaracaoPrestacaoServico2();
            tcDeclaracaoPrestacaoServico.setInfDeclaracaoPrestacaoServico(tcInfDeclaracaoPrestacaoServico);
            listaDeRps.add(tcDeclaracaoPrestacaoServico);
        }

        TcListaRps2 tcListaRps = new TcListaRps2();
        tcListaRps.setRps(listaDeRps);

        // The lot number is the stored last lot plus one: a stored 41 gives NumeroLote "42" and an
        // Id of the fixed prefix followed by 42. A non-numeric value falls back to 0 and gives 1.
        // Only NumberFormatException is caught, so a failing lookup propagates. The stored value
        // is not advanced by this method.
        int ultimoLote;
        try {
            ultimoLote = Integer.parseInt(parametros.getString(XorStringDecoderB.decryptWithFixedKey("")));
        } catch (NumberFormatException e) {
            ultimoLote = 0;
        }

        TcPrestador2 tcPrestador = this.getTcPrestador(prestador);

        TcLoteRps2 tcLoteRps = new TcLoteRps2();
        tcLoteRps.setId(XorStringDecoderB.decryptWithFixedKey("") + (ultimoLote + 1));
        if (tcPrestador == null) {
            tcLoteRps.setCpfCnpj(tcCpfCnpj);
            tcLoteRps.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
        } else {
            tcLoteRps.setPrestador(tcPrestador);
        }
        tcLoteRps.setListaRps(tcListaRps);
        tcLoteRps.setNumeroLote(String.valueOf((ultimoLote + 1)));
        // Counts the input list. It matches the number of declarations built, because any rejected
        // RPS aborts the whole method.
        tcLoteRps.setQuantidadeRps(listaRps.size());
        tcLoteRps.setVersao(this.getVersaoLote2(parametros));

        if (envioRpsSincrono) {
            EnviarLoteRpsSincronoEnvio2 enviarLoteRps = new EnviarLoteRpsSincronoEnvio2();
            enviarLoteRps.setXmlns(this.getUrlProvedor(parametros));
            enviarLoteRps.setLoteRps(tcLoteRps);
            enviarLoteRps.setIdentificacaoRequerente(getIdentificacaoRequerente(prestador, parametros));

            // The fully qualified xstreamconverter.XStreamUtil is needed because the simple name
            // XStreamUtil refers to the unfse.util class imported above.
            return br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toXml(enviarLoteRps, true, true, EnviarLoteRpsSincronoEnvio2.class);
        } else {
            EnviarLoteRpsEnvio2 enviarLoteRps = new EnviarLoteRpsEnvio2();
            enviarLoteRps.setXmlns(this.getUrlProvedor(parametros));
            enviarLoteRps.setLoteRps(tcLoteRps);
            enviarLoteRps.setIdentificacaoRequerente(getIdentificacaoRequerente(prestador, parametros));

            return br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil.toXml(enviarLoteRps, true, true, EnviarLoteRpsEnvio2.class);
        }
    }

    /**
     * Builds the IBS/CBS group only for services with a tax classification code and otherwise
     * returns null. Only the base and the invoice total carry real values: vBC from
     * getBaseCalculoIbsCbs and vTotNF from getValorLiquido. Every rate and tax total is
     * BigDecimal.ZERO at scale 2, which is 0.00.
     */
    private IBSCBSSig gerarIbsCbs(Rps rps, Servico servico, Prestador prestador) {
        IBSCBSSig ibsCbs = null;
        if (!Util.stringNullOrEmpty(servico.getCodigoClassificacaoTributaria())) {
            ibsCbs = new IBSCBSSig();
            // The incidence locality prefers the RPS's place-of-service code and falls back to the
            // prestador's; the locality name is set only when the RPS has one, otherwise null.
            ibsCbs.setcLocalidadeIncid(!Util.stringNullOrEmpty(rps.getCodigoIBGEMunicipioPrestacaoServico()) ? rps.getCodigoIBGEMunicipioPrestacaoServico() : prestador.getCodigoIBGEMunicipio());
            ibsCbs.setxLocalidadeIncid(!Util.stringNullOrEmpty(rps.getNomeMunicipioPrestacaoServico()) ? rps.getNomeMunicipioPrestacaoServico() : null);
            IBSCBSValoresRetorno valoresRetorno = new IBSCBSValoresRetorno();
            valoresRetorno.setvBC(rps.getBaseCalculoIbsCbs());

            IBSCBSUfRetorno ufRetorno = new IBSCBSUfRetorno();
            IBSCBSMunRetorno munRetorno = new IBSCBSMunRetorno();
            IBSCBSFedRetorno fedRetorno = new IBSCBSFedRetorno();

            ufRetorno.setpIBSUF(BigDecimal.ZERO.setScale(2, RoundingMode.HALF_EVEN));
            ufRetorno.setpAliqEfetUF(BigDecimal.ZERO.setScale(2, RoundingMode.HALF_EVEN));

            munRetorno.setpAliqEfetMun(BigDecimal.ZERO.setScale(2, RoundingMode.HALF_EVEN));
            munRetorno.setpIBSMun(BigDecimal.ZERO.setScale(2, RoundingMode.HALF_EVEN));

            fedRetorno.setpAliqEfetCBS(BigDecimal.ZERO.setScale(2, RoundingMode.HALF_EVEN));
            fedRetorno.setpCBS(BigDecimal.ZERO.setScale(2, RoundingMode.HALF_EVEN));

            valoresRetorno.setUf(ufRetorno);
            valoresRetorno.setMun(munRetorno);
            valoresRetorno.setFed(fedRetorno);
            ibsCbs.setValores(valoresRetorno);

            // The totals group nests IBS municipal and state totals under gIBS and the CBS total
            // under gCBS, all zero, beside the invoice total from getValorLiquido.
            IBSCBSTotalRetorno totCIBS = new IBSCBSTotalRetorno();
            totCIBS.setvTotNF(rps.getValorLiquido());

            IBSTotalRetorno igIBS = new IBSTotalRetorno();
            CBSTotalRetorno cbsTotal = new CBSTotalRetorno();

            igIBS.setvIBSTot(BigDecimal.ZERO.setScale(2, RoundingMode.HALF_EVEN));
            IBSMunTotalRetorno ibsMunTotalRetorno = new IBSMunTotalRetorno();
            IBSUFTotalRetorno ibsufTotalRetorno = new IBSUFTotalRetorno();

            ibsMunTotalRetorno.setvIBSMun(BigDecimal.ZERO.setScale(2, RoundingMode.HALF_EVEN));
            ibsufTotalRetorno.setvIBSUF(BigDecimal.ZERO.setScale(2, RoundingMode.HALF_EVEN));

            igIBS.setgIBSMunTot(ibsMunTotalRetorno);
            igIBS.setgIBSUFTot(ibsufTotalRetorno);

            cbsTotal.setvCBS(BigDecimal.ZERO.setScale(2, RoundingMode.HALF_EVEN));

            totCIBS.setgIBS(igIBS);
            totCIBS.setgCBS(cbsTotal);

            ibsCbs.setTotCIBS(totCIBS);

        }
        return ibsCbs;
    }

    /**
     * Monta os dados de construção civil da nota, caso seja obra
     */
    @Override
    public TcDadosConstrucaoCivil getDadosConstrucaoCivil(Rps nota) {

        TcDadosConstrucaoCivil dadosObraConstrucaoCivil = null;

        // Returns null unless the note has a CEI number or a work city code. A note with only a
        // street or CEP for the work gets no construction block.
        if (!Util.stringNullOrEmpty(nota.getNumeroCei())
                || !Util.stringNullOrEmpty(nota.getCodigoCidadeObra())) {
            dadosObraConstrucaoCivil = new TcDadosConstrucaoCivil();

            if (!Util.stringNullOrEmpty(nota.getNumeroCei())) {
                dadosObraConstrucaoCivil.setCodigoObra(nota.getNumeroCei());
            }

            TcEndereco2Sigcorp tcEnderecoSigcorp = new TcEndereco2Sigcorp();

            // Each address field is copied only when non-empty, and the others stay unset.
            if (!Util.stringNullOrEmpty(nota.getNumeroObra())) {
                tcEnderecoSigcorp.setNumero(nota.getNumeroObra());
            }
            if (!Util.stringNullOrEmpty(nota.getBairroObra())) {
                tcEnderecoSigcorp.setBairro(nota.getBairroObra());
            }
            if (!Util.stringNullOrEmpty(nota.getCepObra())) {
                tcEnderecoSigcorp.setCep(nota.getCepObra());
            }
            if (!Util.stringNullOrEmpty(nota.getCodigoCidadeObra())) {
                tcEnderecoSigcorp.setCodigoMunicipio(nota.getCodigoCidadeObra());
            }
            if (!Util.stringNullOrEmpty(nota.getComplementoLocalObra())) {
                tcEnderecoSigcorp.setComplemento(nota.getComplementoLocalObra());
            }
            if (!Util.stringNullOrEmpty(nota.getLogradouroObra())) {
                tcEnderecoSigcorp.setLogradouro(nota.getLogradouroObra());
            }
            if (!Util.stringNullOrEmpty(nota.getUfObra())) {
                tcEnderecoSigcorp.setUf(nota.getUfObra());
            }
            // The address is attached only when a city code exists. A note with a CEI but no city
            // yields a block with codigoObra and no address, and any address fields filled above
            // are discarded.
            if (!Util.stringNullOrEmpty(nota.getCodigoCidadeObra())) {
                dadosObraConstrucaoCivil.setEnderecoObra(tcEnderecoSigcorp);
            }
        }

        return dadosObraConstrucaoCivil;
    }
}
