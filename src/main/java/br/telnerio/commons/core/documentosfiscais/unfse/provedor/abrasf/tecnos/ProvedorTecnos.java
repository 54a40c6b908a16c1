/*
 * Turns a service provider and its RPS list into a signed lot XML and posts it as a SOAP request
 * through UniSoapNfseTecnos. When the reply carries a protocol, it waits and queries that lot,
 * fetching the XML of each returned NFS-e. Cancellation and single-RPS queries follow the same
 * pattern. The steps are: build an object tree, serialize it with XStreamUtil, store the request
 * through the transmitter's file storage, wrap it with the header from getXmlCabecalho, send it,
 * store the reply, then parse it back into typed objects. The endpoint is chosen per call from the
 * municipality found by the provider's IBGE code and a configuration parameter.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos;

import br.telnerio.commons.core.documentosfiscais.unfse.Fatura;
import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoEnquadramentoFiscal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ProvedorAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.ExigibilidadeIss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.StatusRpsAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.CancelarNfseRespostaTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.ConsultarLoteRpsEnvioTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.ConsultarNfseRpsEnvioTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.ConsultarNfseRpsRespostaTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.EnviarLoteRpsSincronoEnvioTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.EnviarLoteRpsSincronoRespostaTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.TcDadosConstrucaoCivilTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.TcDadosServicoTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.TcDeclaracaoPrestacaoServicoTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.TcDeclaracaoPrestacaoServicoTecnosPai;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.TcInfDeclaracaoPrestacaoServicoTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.TcInfRps2Tecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.TcListaRpsTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.TcLoteRpsTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.TcPrestadorTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.TcServicoTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.TcValoresDeclaracaoServicoTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream.UniSoapNfseTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.Cabecalho;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcContato;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoTomador;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ConsultarLoteRpsResposta2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaMensagemAlertaRetorno2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosTomador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcEndereco2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

/**
 * Overrides hooks of ProvedorAbrasf to supply this service's XML layouts, endpoints and reply
 * handling. getMunicipio, getDiretorioXML, buscarXmlNfse, getCodigoCnae and
 * montaXmlCancelamentoVersao2 come from the superclass chain.
 */
public class ProvedorTecnos extends ProvedorAbrasf
{
    /**
     * The transmitter handed to the superclass is what getTransmissor() returns later, and its
     * file storage receives every request and reply XML written by this class.
     */
    public ProvedorTecnos(TransmissorNfseLocal transmissor)
    {
        super(transmissor);
    }

    /**
     * Builds a new array of nine Parametro entries on each call, each made only from literal
     * arguments, so callers may modify the result freely.
     */
    @Override
    public Parametro[] getParametro()
    {
        Parametro[] parametros = new Parametro[9];
        parametros[0] = new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey(""));
        parametros[1] = new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey(""));
        parametros[2] = new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey(""));
        parametros[3] = new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey(""));
        parametros[4] = new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey(""));
        parametros[5] = new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey(""));
        parametros[6] = new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey(""));
        parametros[7] = new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey(""));
        parametros[8] = new Parametro(decryptWithFixedKey(""), "", decryptWithFixedKey(""));
        return parametros;
    }

    /**
     * Falls back to the service's item-list code when the superclass gives a null or empty
     * municipal taxation code. The superclass is called twice: once for the test and once for the
     * value.
     */
    @Override
    protected String getCodigoTributacaoMunicipio(Servico servico)
    {
        return (Util.stringNullOrEmpty(super.getCodigoTributacaoMunicipio((servico))) ? servico.getCodigoItemListaServico() : super.getCodigoTributacaoMunicipio(servico));
    }

    /**
     * Sends the lot synchronously. Only a reply that carries a protocol leads on to
     * consultarEnvioLote, whose result is returned with the lot number and signed XML attached.
     * Otherwise the result is REJEITADA, with the service messages joined into one text.
     */
    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException
    {
        listener.mandarMensagem(decryptWithFixedKey(""), false);
        // The wait defaults to 3 and also falls back to 3 when the parameter is missing or is not
        // an integer.
        Integer totalMinutosESegundos = 3;
        try
        {
            // getString may throw UnicoMensagemUsuarioException for a missing key, and
            // Integer.valueOf throws NumberFormatException for text such as "abc". Both are caught
            // below, so a bad setting never stops the send.
            totalMinutosESegundos = Integer.valueOf(parametros.getString(decryptWithFixedKey("")));
        }
        catch (NumberFormatException | UnicoMensagemUsuarioException e1)
        {
            totalMinutosESegundos = 3;
        }
        // The configured count is multiplied by 1000 before Util.espera, so the default 3 passes
        // 3000.
        Util.espera(totalMinutosESegundos * 1000);

        // The lot number is read and incremented inside montaXmlEnvioVersao2, so the XML and the
        // lot id it contains are fixed at this point.
        String xmlEnvio = montaXmlEnvioVersao2(parametros, prestador, listaRps, true);

        // Signing happens before trimming. The text kept begins two characters after the first
        // occurrence of the searched marker, so anything before that point is not sent or stored.
        String xmlEnvioAssinado = signature.assinarDocumentoDeEnvio(xmlEnvio, true);
        int i = xmlEnvioAssinado.indexOf(decryptWithFixedKey(""));
        xmlEnvioAssinado = xmlEnvioAssinado.substring(i + 2);

        String nomeArquivo = decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + decryptWithFixedKey("");

        // The signed request is written before the SOAP call, so it is kept on disk even when
        // consumirEx throws.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), nomeArquivo, xmlEnvioAssinado);

        String codigoIbge = prestador.getCodigoIBGEMunicipio();
        MunicipiosNfseUnico municipio = getMunicipio(codigoIbge);
        // Uses the municipality's production URL when the parameter equals the compared literal,
        // and the homologation URL for any other value.
        String urlServicoNfse = parametros.getString(decryptWithFixedKey("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
        String endereco = urlServicoNfse + decryptWithFixedKey("");
        String namespace = decryptWithFixedKey("");
        String operacao = decryptWithFixedKey("");

        UniSoapNfseTecnos uniSoap = new UniSoapNfseTecnos(endereco, namespace, operacao);
        // The header built by getXmlCabecalho and the signed body go into one envelope. Both
        // declare the namespace returned by getUrlProvedor.
        uniSoap.setEnvelope(getXmlCabecalho(parametros), xmlEnvioAssinado);

        String xmlRetorno = uniSoap.consumirEx(null, decryptWithFixedKey(""));

        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), decryptWithFixedKey(""), xmlRetorno);

        // The parse result is checked for null below, so a reply that does not map to the response
        // type still ends as a rejection rather than a crash here.
        EnviarLoteRpsSincronoRespostaTecnos anyType = (EnviarLoteRpsSincronoRespostaTecnos) XStreamUtil.toObject(xmlRetorno, EnviarLoteRpsSincronoRespostaTecnos.class);
        listener.mandarMensagem(decryptWithFixedKey(""), true);

        ListaMensagemRetorno listaMensagemRetorno = anyType != null ? anyType.getListaMensagemRetorno() : null;

        StringBuilder msgErro = new StringBuilder();
        String protocolo = null;
        if (listaMensagemRetorno != null)
        {
            // Each entry adds code, a separator and the message, then a line break and the
            // suggested correction. For example, code E10 gives "E10", separator, message,
            // newline, correction.
            for (TcMensagemRetorno msgRetorno : listaMensagemRetorno.getMensagemRetorno())
            {
                if (msgErro.length() > 0) msgErro.append("");
                msgErro.append(msgRetorno.getCodigo()).append(decryptWithFixedKey("")).append(msgRetorno.getMensagem());
                msgErro.append(Util.lineSeparator).append(msgRetorno.getCorrecao());
            }
        }

        listener.mandarMensagem(decryptWithFixedKey(""), true);

        // The protocol is only non-null when anyType is non-null, so the getNumeroLote call on the
        // return path runs against a parsed reply.
        if (anyType != null && anyType.getProtocolo() != null)
        {
            protocolo = anyType.getProtocolo().toString();
        }

        // The lot query performs a second wait and a second SOAP round trip. Its result gets the
        // lot number echoed by the service, not the locally computed one.
        if (!Util.stringNullOrEmpty(protocolo))
            return consultarEnvioLote(proxy, signature, parametros, prestador, protocolo).comCodigoLote(anyType.getNumeroLote().toString()).comXmlEnvio(xmlEnvioAssinado);

        // Reached when no protocol came back. Error messages gathered above are appended after a
        // fixed prefix and a line break.
        return RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(StatusNfse.REJEITADA)
                .comMensagem(decryptWithFixedKey("") + Util.newLine() + msgErro.toString());
    }

    /**
     * Builds and signs a cancellation for one RPS and sends it. The result is CANCELADA only when
     * the reply holds a confirmation, and REJEITADA otherwise.
     */
    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException
    {
        // The reason is stored on the rps before the rps is handed to montaXmlCancelamentoVersao2.
        rps.comMotivoCancelamento(motivo);
        String xmlEnvio = montaXmlCancelamentoVersao2(rps, prestador);
        // One literal is replaced by another in the XML text before signing, because editing it
        // after signing would alter signed content.
        String xmlEnvioAssinado = signature.assinarDocumentoDeCancelamento(xmlEnvio.replace(decryptWithFixedKey(""), decryptWithFixedKey("")));

        String nomeArquivo = decryptWithFixedKey("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "") + decryptWithFixedKey("");

        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), nomeArquivo, xmlEnvioAssinado);

        String codigoIbge = prestador.getCodigoIBGEMunicipio();
        MunicipiosNfseUnico municipio = getMunicipio(codigoIbge);
        String urlServicoNfse = parametros.getString(decryptWithFixedKey("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
        String endereco = urlServicoNfse + decryptWithFixedKey("");
        String namespace = decryptWithFixedKey("");
        String operacao = decryptWithFixedKey("");

        UniSoapNfseTecnos uniSoap = new UniSoapNfseTecnos(endereco, namespace, operacao);
        uniSoap.setEnvelope(getXmlCabecalho(parametros), xmlEnvioAssinado);

        String xmlRetorno = uniSoap.consumirEx(null, decryptWithFixedKey(""));
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), decryptWithFixedKey(""), xmlRetorno);

        CancelarNfseRespostaTecnos anyType = (CancelarNfseRespostaTecnos) XStreamUtil.toObject(xmlRetorno, CancelarNfseRespostaTecnos.class);

        // Stays REJEITADA unless every level from the response down to the confirmation element is
        // present. A reply with messages but no confirmation counts as a failure.
        StatusNfse status = StatusNfse.REJEITADA;
        if (anyType != null && anyType.getRetornoCancelamento() != null
                && anyType.getRetornoCancelamento().getNfseCancelamento() != null
                && anyType.getRetornoCancelamento().getNfseCancelamento().getConfirmacao() != null)
        {
            status = StatusNfse.CANCELADA;
        }

        StringBuilder msgErro = new StringBuilder();
        // Null when the reply did not parse or has no message list. The loop is then skipped and
        // the message text is empty.
        List<TcMensagemRetorno> listaMensagemRetorno = anyType != null && anyType.getMensagemRetorno() != null ?
                anyType.getMensagemRetorno().getMensagemRetorno() : null;

        if (listaMensagemRetorno != null)
        {
            for (TcMensagemRetorno msgRetorno : listaMensagemRetorno)
            {
                if (msgErro.length() > 0) msgErro.append(decryptWithFixedKey(""));
                msgErro.append(msgRetorno.getMensagem());
            }
        }
        // Both the signed request and the raw reply travel with the result, whatever the status.
        return RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status)
                .comMensagem(msgErro.toString())
                .comXmlEnvio(xmlEnvioAssinado)
                .comXmlRetorno(xmlRetorno);
    }

    /**
     * Queries one RPS by number and series. Of the many parameters, only prestador, parametros,
     * serie and numeroNfse shape the request. The reply then sets the status and, when an NFS-e
     * exists, its number, link and verification code.
     */
    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, String tipoDocumento, String serie, String linkNfse, String codigoAutenticidade, String numeroNfse, String numeroRPS, Long idLote, String motivoCancelamento, LocalDate dataAutenticidade) throws UnicoMensagemUsuarioException {
        // The numeroNfse argument fills the RPS identification number of the query, and the series
        // comes from serie.
        String xmlEnvio = montaXmlConsultaVersao2(parametros, prestador, numeroNfse, serie);

        // The query is stored and sent unsigned. Unlike enviarRps and cancelarRps, no signature
        // call happens here.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), decryptWithFixedKey(""), xmlEnvio);

        String codigoIbge = prestador.getCodigoIBGEMunicipio();
        MunicipiosNfseUnico municipio = getMunicipio(codigoIbge);
        String urlServicoNfse = parametros.getString(decryptWithFixedKey("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();
        String endereco = urlServicoNfse + decryptWithFixedKey("");
        String namespace = decryptWithFixedKey("");
        String operacao = decryptWithFixedKey("");

        UniSoapNfseTecnos uniSoap = new UniSoapNfseTecnos(endereco, namespace, operacao);
        uniSoap.setEnvelope(getXmlCabecalho(parametros), xmlEnvio);

        String xmlRetorno = uniSoap.consumirEx(null, decryptWithFixedKey(""));

        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), decryptWithFixedKey(""), xmlRetorno);

        // A reply without the expected marker is read as a bare message list and turned into an
        // exception carrying each message and correction. The method then never returns a result.
        if (!xmlRetorno.contains(decryptWithFixedKey("")))
        {
            ListaMensagemRetorno anyType = (ListaMensagemRetorno) XStreamUtil.toObject(xmlRetorno, ListaMensagemRetorno.class);
            StringBuilder erro = new StringBuilder();
            for (TcMensagemRetorno mensagemRetorno : anyType.getMensagemRetorno())
            {
                if (erro.length() > 0) erro.append(decryptWithFixedKey(""));
                erro.append(mensagemRetorno.getMensagem());
                erro.append(decryptWithFixedKey(""));
                erro.append(mensagemRetorno.getCorrecao());
            }
            throw new UnicoMensagemUsuarioException(decryptWithFixedKey(""), erro.toString());
        }
        ConsultarNfseRpsRespostaTecnos anyType = (ConsultarNfseRpsRespostaTecnos) XStreamUtil.toObject(xmlRetorno, ConsultarNfseRpsRespostaTecnos.class);

        StringBuilder msgErro = new StringBuilder();
        // Remains AGUARDANDO_RETORNO only when the reply has no NFS-e list element at all.
        StatusNfse status = StatusNfse.AGUARDANDO_RETORNO;

        if (anyType.getListaNfse() != null)
        {
            // Retorno sem nfse: o rps é considerado rejeitado
            if (Util.listNullOrEmpty(anyType.getListaNfse().getCompNfse()))
            {
                status = StatusNfse.REJEITADA;
                msgErro.append(decryptWithFixedKey(""));
            }
            else if (anyType.getListaNfse().getCompNfse().get(0).getNfseCancelamento() != null)
            {
                // Only the first NFS-e in the list is checked for cancellation. The later branch
                // marks the RPS as authorized.
                status = StatusNfse.CANCELADA;
                msgErro.append(decryptWithFixedKey(""));
            }
            // Status normal autorizado
            else
            {
                status = StatusNfse.AUTORIZADA;
                msgErro.append(decryptWithFixedKey(""));
            }
        }

        ListaMensagemAlertaRetorno2 listaMensagemRetorno;
        // Alert messages are appended to the status text. Any alert whose code starts with the
        // checked prefix overrides the status chosen above with REJEITADA, even for an authorized
        // or cancelled note.
        if ((listaMensagemRetorno = anyType.getListaNfse().getListaMensagemAlertaRetorno()) != null)
        {
            for (TcMensagemRetorno msgRetorno : listaMensagemRetorno.getMensagemRetorno())
            {
                if (msgRetorno.getCodigo().startsWith(decryptWithFixedKey("")))
                    status = StatusNfse.REJEITADA;
                if (msgErro.length() > 0) msgErro.append(decryptWithFixedKey(""));
                msgErro.append(msgRetorno.getMensagem());
            }
        }
        RetornoProvedor retProv = RetornoProvedor.novoRetornoProvedor()
                .comStatusNfse(status)
                .comMensagem(msgErro.toString())
                .comXmlRetorno(xmlRetorno);
        // Data is copied only from the first NFS-e. The local parameters linkNfse, numeroNfse and
        // codigoAutenticidade are reused as scratch variables and do not reach the caller.
        if (anyType.getListaNfse() != null && !Util.listNullOrEmpty(anyType.getListaNfse().getCompNfse()))
        {
            // The RPS number returned by the service is reported as comNumeroNotaFiscal, while the
            // NFS-e number goes to comNumero.
            linkNfse = anyType.getListaNfse().getCompNfse().get(0).getNfse().getInfNfse().getLinkNota();
            String numRps = anyType.getListaNfse().getCompNfse().get(0).getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
            numeroNfse = anyType.getListaNfse().getCompNfse().get(0).getNfse().getInfNfse().getNumero();
            codigoAutenticidade = anyType.getListaNfse().getCompNfse().get(0).getNfse().getInfNfse().getCodigoVerificacao();

            retProv.comNumeroNotaFiscal(numRps)
                    .comNumero(numeroNfse)
                    .comLinkNFSe(linkNfse)
                    .comCodigoAutenticidade(codigoAutenticidade);
        }
        return retProv;
    }

    /**
     * Builds the unsigned XML for querying one RPS. It holds the RPS identification of type RPS
     * and the provider's CPF or CNPJ, upper-cased corporate name and municipal registration, under
     * the namespace from getUrlProvedor.
     */
    protected String montaXmlConsultaVersao2(Parametros parametros, Prestador prestador, String numeroRPS, String serie) throws UnicoMensagemUsuarioException
    {
        TcIdentificacaoRps identificacaoRps = new TcIdentificacaoRps();
        identificacaoRps.setNumero(numeroRPS);
        identificacaoRps.setSerie(serie);
        identificacaoRps.setTipo(TipoRps.RPS.getCodigo());

        TcCpfCnpj cpfCnpj = new TcCpfCnpj();
        // Digits-only document goes into the CNPJ slot for legal entities and into the CPF slot
        // otherwise, so exactly one of the two is filled.
        if (prestador.isPessoaJuridica())
            cpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        else
            cpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());

        TcPrestadorTecnos prestadorEnvio = new TcPrestadorTecnos();
        prestadorEnvio.setCpfCnpj(cpfCnpj);
        prestadorEnvio.setRazaoSocial(prestador.getRazaoSocial().toUpperCase());
        prestadorEnvio.setInscricaoMunicipal(prestador.getInscricaoMunicipal());

        ConsultarNfseRpsEnvioTecnos consultarNfseRpsEnvio = new ConsultarNfseRpsEnvioTecnos();
        consultarNfseRpsEnvio.setXmlns(getUrlProvedor(parametros));
        consultarNfseRpsEnvio.setIdentificacaoRps(identificacaoRps);
        consultarNfseRpsEnvio.setPrestador(prestadorEnvio);
        return XStreamUtil.toXml(consultarNfseRpsEnvio, false, true, ConsultarNfseRpsEnvioTecnos.class);
    }

    /**
     * Serializes the SOAP header sent with every call. Its namespace comes from getUrlProvedor and
     * its two version fields are literals.
     */
    private String getXmlCabecalho(Parametros parametros)
    {
        Cabecalho cabecalho = new Cabecalho();
        cabecalho.setXmlns(getUrlProvedor(parametros));
        cabecalho.setXmlnsXsd("");
        cabecalho.setXmlnsXsi("");
        cabecalho.setVersao(decryptWithFixedKey(""));
        cabecalho.setVersaoDados(decryptWithFixedKey(""));
        return XStreamUtil.toXml(cabecalho, true, true, Cabecalho.class);
    }

    /**
     * Returns one fixed namespace and ignores parametros. Every XML body and the header therefore
     * declare the same namespace.
     */
    @Override
    protected String getUrlProvedor(Parametros parametros)
    {
        return decryptWithFixedKey("");
    }

    /**
     * Builds the lot XML from the provider and all RPS. Each RPS becomes one declaration with its
     * own service list, and the lot carries the number read from the parameters plus one.
     */
    @Override
    protected String montaXmlEnvioVersao2(Parametros parametros, Prestador prestador, List<Rps> listaRps, boolean assinar) throws UnicoMensagemUsuarioException
    {
        // Counts RPS from 1 in list order and is handed to getIdNfse for each declaration.
        int i = 0;

        TcCpfCnpj cpfCnpj = new TcCpfCnpj();
        if (prestador.isPessoaJuridica())
            cpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        else
            cpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());

        // Número do lote anterior lido dos parâmetros; o envio usa o seguinte
        Integer numeroLote = null;
        try
        {
            // Only a non-numeric value is caught. A missing parameter throws
            // UnicoMensagemUsuarioException out of the method. A stored 41 yields lot 42 below,
            // and a non-numeric value yields lot 1.
            numeroLote = Integer.parseInt(parametros.getString(decryptWithFixedKey("")));
        }
        catch (NumberFormatException e)
        {
            numeroLote = 0;
        }

        List<TcDeclaracaoPrestacaoServicoTecnosPai> listaTcDeclaracaoPrestacaoServicoTecnosPai = new ArrayList<TcDeclaracaoPrestacaoServicoTecnosPai>();
        for (Rps rps : listaRps)
        {
            i++;
            // A new provider element is built for every RPS, but all of them share the single
            // cpfCnpj object created above.
            TcPrestadorTecnos prestadorEnvio = new TcPrestadorTecnos();
            prestadorEnvio.setCpfCnpj(cpfCnpj);
            prestadorEnvio.setRazaoSocial(prestador.getRazaoSocial().toUpperCase());
            prestadorEnvio.setInscricaoMunicipal(prestador.getInscricaoMunicipal());

            TcCpfCnpj cpfCnpjTomador = new TcCpfCnpj();
            if (rps.getTomador().isPessoaJuridica())
                cpfCnpjTomador.setCnpj(rps.getTomador().getCpfCnpjSomenteNumeros());
            else
                cpfCnpjTomador.setCpf(rps.getTomador().getCpfCnpjSomenteNumeros());

            TcIdentificacaoTomador identTomador = new TcIdentificacaoTomador();
            identTomador.setCpfCnpj(cpfCnpjTomador);
            // Missing municipal or state registrations are replaced with a literal instead of
            // being left null, so the element is still written.
            if (!Util.stringNullOrEmpty(rps.getTomador().getInscricaoMunicipal()))
                identTomador.setInscricaoMunicipal(rps.getTomador().getInscricaoMunicipal());
            else
                identTomador.setInscricaoMunicipal("");
            if (!Util.stringNullOrEmpty(rps.getTomador().getInscricaoEstadual()))
                identTomador.setInscricaoEstadual(rps.getTomador().getInscricaoEstadual());
            else
                identTomador.setInscricaoEstadual("");

            TcContato contato = new TcContato();
            // The e-mail is added even when null or empty. The phone is added only when present,
            // with its first character removed.
            contato.addEmail(rps.getTomador().getEmail());
            if (!Util.stringNullOrEmpty(rps.getTomador().getTelefone()))
                contato.addTelefone(rps.getTomador().getTelefone().substring(1));

            TcEndereco2 endereco = new TcEndereco2();
            endereco.setBairro(rps.getTomador().getBairro());
            endereco.setCep(rps.getTomador().getCep());
            endereco.setCodigoMunicipio(rps.getTomador().getCodigoIBGEMunicipio());
            endereco.setCodigoPais(rps.getTomador().getCodigoPais());
            endereco.setComplemento(rps.getTomador().getComplemento());
            endereco.setEndereco(rps.getTomador().getLogradouro());
            endereco.setNumero(rps.getTomador().getNumero());
            endereco.setUf(rps.getTomador().getUf());

            TcDadosTomador2 dadosTomador = new TcDadosTomador2();
            dadosTomador.setIdentificacaoTomador(identTomador);
            dadosTomador.setContato(contato);
            dadosTomador.setEndereco(endereco);
            dadosTomador.setRazaoSocial(rps.getTomador().getRazaoSocial());

            TcIdentificacaoRps identRps = new TcIdentificacaoRps();
            identRps.setNumero(rps.getNumeroNotaFiscal());
            identRps.setSerie(rps.getSerie());
            identRps.setTipo(TipoRps.RPS.getCodigo());

            // Both issue date and competence come from getDataHoraEmissao, and the fact-generating
            // date set later uses it as well.
            TcInfRps2Tecnos infRps = new TcInfRps2Tecnos();
            infRps.setDataEmissao(rps.getDataHoraEmissao());
            infRps.setIdentificacaoRps(identRps);

            // A substituted-RPS element with literal fields is attached to every RPS, whether or
            // not it replaces another.
            TcIdentificacaoRps rpsSubstituido = new TcIdentificacaoRps();
            rpsSubstituido.setNumero("");
            rpsSubstituido.setSerie("");
            rpsSubstituido.setTipo("");
            infRps.setRpsSubstituido(rpsSubstituido);

            infRps.setStatus(StatusRpsAbrasf.NORMAL.getId());

            // Holds the flag of the last service processed, not a combination. Services flagged
            // true then false leave false.
            boolean temIncentivo = false;
            List<TcDadosServicoTecnos> listaDadosServico = new ArrayList<TcDadosServicoTecnos>();
            /*Verifica se já foi enviado a observação e a forma de pagamento*/
            boolean observacaoJaEnviada = false;
            boolean formaPagamentoEnviada = false;
            for (Servico servico : rps.getServicos())
            {
                temIncentivo = servico.isIncentivoFiscal();

                TcValoresDeclaracaoServicoTecnos tcValoresDeclaracaoServico = new TcValoresDeclaracaoServicoTecnos();
                // The gross value serves as both the calculation base and the service value, and
                // IRRF indemnity is always zero.
                tcValoresDeclaracaoServico.setBaseCalculoCRS(servico.getValorBruto());
                tcValoresDeclaracaoServico.setIrrfIndenizacao(BigDecimal.ZERO);
                tcValoresDeclaracaoServico.setValorServicos(servico.getValorBruto());
                // The same discount value fills both deductions and unconditional discount.
                tcValoresDeclaracaoServico.setValorDeducoes(servico.getValorDesconto());

                tcValoresDeclaracaoServico.setValorPis(servico.getValorRetencaoPIS());
                tcValoresDeclaracaoServico.setValorCofins(servico.getValorRetencaoCOFINS());
                tcValoresDeclaracaoServico.setValorInss(servico.getValorRetencaoINSS());
                tcValoresDeclaracaoServico.setValorIr(servico.getValorRetencaoIR());

                tcValoresDeclaracaoServico.setValorCsll(servico.getValorRetencaoCSLL());
                tcValoresDeclaracaoServico.setOutrasRetencoes(servico.getValorOutrasRetencoes());
                tcValoresDeclaracaoServico.setValorIss(servico.getValorIss());
                tcValoresDeclaracaoServico.setAliquota(servico.getAliquotaISS());
                tcValoresDeclaracaoServico.setDescontoIncondicionado(servico.getValorDesconto());
                tcValoresDeclaracaoServico.setDescontoCondicionado(servico.getValorDescontoCondicionado());
                tcValoresDeclaracaoServico.setIbsMunicipal(servico.getAliquotaIbsMun());
                tcValoresDeclaracaoServico.setValorIbsMunicipal(servico.getValorIbsMun());
                tcValoresDeclaracaoServico.setIbsEstadual(servico.getAliquotaIbsUf());
                tcValoresDeclaracaoServico.setValorIbsEstadual(servico.getValorIbsUf());
                tcValoresDeclaracaoServico.setCbs(servico.getAliquotaCbs());
                tcValoresDeclaracaoServico.setValorCbs(servico.getValorCbs());

                TcDadosServicoTecnos tcDadosServico = new TcDadosServicoTecnos();
                // getCodigoCnae and getCodigoTributacaoMunicipio are each called twice. An empty
                // result leaves the element unset.
                if (!Util.stringNullOrEmpty(getCodigoCnae(servico)))
                    tcDadosServico.setCodigoCnae(getCodigoCnae(servico));
                // The place where the service was provided falls back to the provider's city when
                // the RPS has none.
                tcDadosServico.setCodigoMunicipio(!Util.stringNullOrEmpty(rps.getCodigoIBGEMunicipioPrestacaoServico()) ? rps.getCodigoIBGEMunicipioPrestacaoServico() : prestador.getCodigoIBGEMunicipio());
                tcDadosServico.setCodigoPais(rps.getTomador().getCodigoPais());
                if (!Util.stringNullOrEmpty(getCodigoTributacaoMunicipio(servico)))
                    tcDadosServico.setCodigoTributacaoMunicipio(getCodigoTributacaoMunicipio(servico));
                String discriminacao = servico.getDescricao().replaceAll("", " ");
                // The RPS observation is appended only once, to the first service's description,
                // when the parameter allows it. Line breaks are turned into spaces so it stays on
                // one line.
                if (!observacaoJaEnviada && isEnviarObservacao(parametros) && !Util.stringNullOrEmpty(rps.getObservacao()))
                {
                    discriminacao = discriminacao + decryptWithFixedKey("") + rps.getObservacao().replaceAll("\r\n", " ").replaceAll("\n", " ");
                    observacaoJaEnviada = true;
                }
                // The installment list is appended once, to the first service's description, when
                // the parameter allows it and the RPS has invoices.
                if (!formaPagamentoEnviada && isEnviarFormaPagamento(parametros) && !Util.listNullOrEmpty(rps.getFaturas()))
                {
                    StringBuilder parcelas = new StringBuilder();
                    parcelas.append(decryptWithFixedKey(""));
                    for (Fatura fatura : rps.getFaturas())
                    {
                        // Each invoice adds its sequence, number, value formatted by
                        // Util.formataNumero and due date formatted by Util.formataDataHora, with
                        // separators between them.
                        parcelas.append(" ").append(fatura.getSequencia()).append("").append(fatura.getNumero()).append(decryptWithFixedKey("")).append(Util.formataNumero(fatura.getValor(), "")).append(decryptWithFixedKey("")).append(Util.formataDataHora(fatura.getDataVencimento(), decryptWithFixedKey(""))).append("");
                    }
                    discriminacao = discriminacao + parcelas.toString();
                    formaPagamentoEnviada = true;
                }
                tcDadosServico.setDiscriminacao(discriminacao);
                if (servico.getExigibilidadeIss() != null)
                    tcDadosServico.setExigibilidadeISS(servico.getExigibilidadeIss().getId());
                // The NBS code is sent only when it has at least 9 characters, and is then
                // reshaped by Util.formatarString with a mask. Shorter codes are omitted.
                if ((!Util.stringNullOrEmpty(servico.getCodigoNbs())) && (servico.getCodigoNbs().length() >= 9))
                    tcDadosServico.setCodigoNBS(Util.formatarString(servico.getCodigoNbs(), decryptWithFixedKey("")));
                tcDadosServico.setCodigoServicoNacional(servico.getCodigoServicoNacional());
                tcDadosServico.setIssRetido(servico.isIssRetido() ? "" : "");
                // Goes through the override in this class, which turns the item code into a
                // decimal such as 14.01.
                tcDadosServico.setItemListaServico(getCodigoItemListaServico(servico, parametros));
                // The incidence city is the provider's city when the service is taxed there, and
                // otherwise the RPS's place of service, which may be null.
                tcDadosServico.setMunicipioIncidencia(servico.isTributaMunicipioPrestador() ? prestador.getCodigoIBGEMunicipio() : rps.getCodigoIBGEMunicipioPrestacaoServico());
                // The process number is the lot id for the incremented lot number with its first
                // five characters removed. Every service in the lot therefore gets the same value.
                tcDadosServico.setNumeroProcesso(getIdLote(numeroLote + 1, prestador.getCpfCnpjSomenteNumeros()).substring(5));
                tcDadosServico.setResponsavelRetencao(servico.isIssRetido() ? "" : "");
                tcDadosServico.setValores(tcValoresDeclaracaoServico);

                listaDadosServico.add(tcDadosServico);
            }

            TcServicoTecnos tcServico = new TcServicoTecnos();
            tcServico.setTcDadosServico(listaDadosServico);

            TcInfDeclaracaoPrestacaoServicoTecnos infDeclaracaoPrestacaoServico = new TcInfDeclaracaoPrestacaoServicoTecnos();
            infDeclaracaoPrestacaoServico.setCompetencia(rps.getDataHoraEmissao());
            infDeclaracaoPrestacaoServico.setConstrucaoCivil(getDadosConstrucaoCivilTecnos(rps));
            // The declaration id joins the provider's document with the RPS number, as built by
            // getIdNfse.
            infDeclaracaoPrestacaoServico.setId(getIdNfse(i, prestador.getCpfCnpjSomenteNumeros(), rps.getNumeroNotaFiscal()));
            infDeclaracaoPrestacaoServico.setIdCidade(prestador.getCodigoIBGEMunicipio());
            // The incentive flag and the Simples Nacional flag below each choose between two
            // literals from a boolean.
            infDeclaracaoPrestacaoServico.setIncentivoFiscal(temIncentivo ? "" : "");

            infDeclaracaoPrestacaoServico.setIntermediario(null);
            // The nature of operation comes from the RPS's additional configuration 2, whose
            // choices are defined by the ExigibilidadeIss enum returned by
            // getClasseEnumConfiguracaoAdicional2.
            infDeclaracaoPrestacaoServico.setNaturezaOperacao(rps.getConfiguracaoAdicional2());
            infDeclaracaoPrestacaoServico.setNumeroParcelas(0);
            infDeclaracaoPrestacaoServico.setOptanteSimplesNacional(TipoEnquadramentoFiscal.SIMPLES_NACIONAL.equals(prestador.getTipoEnquadramento()) ? "" : "");
            infDeclaracaoPrestacaoServico.setPrestador(prestadorEnvio);
            infDeclaracaoPrestacaoServico.setRegimeEspecialTributacao(prestador.getRegimeEspecialTributacao() != null ? prestador.getRegimeEspecialTributacao().getId() : "");
            infDeclaracaoPrestacaoServico.setRps(infRps);

            infDeclaracaoPrestacaoServico.setServico(tcServico);
            infDeclaracaoPrestacaoServico.setTomador(dadosTomador);

            // Federal, municipal and state approximate tax burdens are copied from the RPS as
            // percentage and value pairs.
            infDeclaracaoPrestacaoServico.setDataFatoGerador(rps.getDataHoraEmissao());
            infDeclaracaoPrestacaoServico.setPercentualCargaTributaria(rps.getPercentualAproximadoTributosFederal());
            infDeclaracaoPrestacaoServico.setValorCargaTributaria(rps.getValorAproximadoTributosFederal());
            infDeclaracaoPrestacaoServico.setPercentualCargaTributariaMunicipal(rps.getPercentualAproximadoTributosMunicipal());
            infDeclaracaoPrestacaoServico.setValorCargaTributariaMunicipal(rps.getValorAproximadoTributosMunicipal());
            infDeclaracaoPrestacaoServico.setPercentualCargaTributariaEstadual(rps.getPercentualAproximadoTributosEstadual());
            infDeclaracaoPrestacaoServico.setValorCargaTributariaEstadual(rps.getValorAproximadoTributosEstadual());

            infDeclaracaoPrestacaoServico.setOutrasInformacoes("");
            infDeclaracaoPrestacaoServico.setSiglaUF("");
            infDeclaracaoPrestacaoServico.setNomeDependentesIRRF("");
            infDeclaracaoPrestacaoServico.setServicoByNomeIRRF("");
            infDeclaracaoPrestacaoServico.setDeclaraTrocaEnquadramento(0);
            infDeclaracaoPrestacaoServico.setEnquadContribuinte("");

            TcDeclaracaoPrestacaoServicoTecnos tcDeclaracaoPrestacaoServico = new TcDeclaracaoPrestacaoServicoTecnos();
            tcDeclaracaoPrestacaoServico.setInfDeclaracaoPrestacaoServico(infDeclaracaoPrestacaoServico);

            TcDeclaracaoPrestacaoServicoTecnosPai tcDeclaracaoPrestacaoServicoPai = new TcDeclaracaoPrestacaoServicoTecnosPai();
            tcDeclaracaoPrestacaoServicoPai.setTcDeclaracaoPrestacaoServico(tcDeclaracaoPrestacaoServico);

            listaTcDeclaracaoPrestacaoServicoTecnosPai.add(tcDeclaracaoPrestacaoServicoPai);
        }

        // The XML nesting is lot, then list, then a parent wrapper, then a declaration per RPS, in
        // the input order.
        TcListaRpsTecnos listaRpsTecnos = new TcListaRpsTecnos();
        listaRpsTecnos.setRps(listaTcDeclaracaoPrestacaoServicoTecnosPai);

        TcLoteRpsTecnos loteRps = new TcLoteRpsTecnos();
        // The lot id and the lot number both use numeroLote + 1, so they always describe the same
        // lot.
        loteRps.setId(getIdLote(numeroLote + 1, prestador.getCpfCnpjSomenteNumeros()));
        loteRps.setCpfCnpj(cpfCnpj);
        loteRps.setInscricaoMunicipal(prestador.getInscricaoMunicipal());
        loteRps.setListaRps(listaRpsTecnos);
        loteRps.setNumeroLote(String.valueOf(numeroLote + 1));
        // The declared count is the input list size, which matches the number of declarations
        // built above.
        loteRps.setQuantidadeRps(listaRps.size());
        loteRps.setVersao(decryptWithFixedKey(""));

        EnviarLoteRpsSincronoEnvioTecnos enviarLoteRpsSincronoEnvio = new EnviarLoteRpsSincronoEnvioTecnos();
        enviarLoteRpsSincronoEnvio.setXmlns(getUrlProvedor(parametros));
        enviarLoteRpsSincronoEnvio.setLoteRps(loteRps);

        // Serialized with the first flag true, unlike the two query builders that pass false.
        return XStreamUtil.toXml(enviarLoteRpsSincronoEnvio, true, true, EnviarLoteRpsSincronoEnvioTecnos.class);
    }

    /**
     * True only when the parameter matches the compared literal, ignoring case. A missing
     * parameter means false rather than an error.
     */
    private boolean isEnviarFormaPagamento(Parametros parametros)
    {
        try
        {
            return parametros.getString(decryptWithFixedKey("")).equalsIgnoreCase("");
        }
        catch (UnicoMensagemUsuarioException e)
        {
            return false;
        }
    }

    /**
     * Same rule as isEnviarFormaPagamento, for its own parameter: a case-insensitive literal
     * match, and false when the parameter is missing.
     */
    private boolean isEnviarObservacao(Parametros parametros)
    {
        try
        {
            return parametros.getString(decryptWithFixedKey("")).equalsIgnoreCase("");
        }
        catch (UnicoMensagemUsuarioException e)
        {
            return false;
        }
    }

    /**
     * Joins a leading literal, the current year from DataHoraFactory, the given document and the
     * lot number processed by Util.zeroEsquerda with 16.
     */
    protected String getIdLote(Integer Lote, String outro) throws UnicoMensagemUsuarioException
    {
        return "" +
                DataHoraFactory.getData().getYear() +
                outro +
                Util.zeroEsquerda(Lote.toString(), 16);
    }

    /**
     * Joins a leading literal, the document and the RPS number processed by Util.zeroEsquerda with
     * 16.
     */
    protected String getIdNfse(int idRps, String outro, String numeroRps) throws UnicoMensagemUsuarioException
    {
        return "" +
                outro +
                Util.zeroEsquerda(numeroRps, 16);
    }

    /**
     * Keeps only digits and divides by 100. "14.01" becomes 1401 and then "14.01", "107" becomes
     * "1.07", and "14.00" becomes 1400 and then "14", because BigDecimal drops the trailing zeros
     * here. Empty or null codes return null.
     */
    @Override
    protected String getCodigoItemListaServico(Servico servico, Parametros parametros)
    {
        String valor = Util.apenasNumeros(servico.getCodigoItemListaServico());
        if (Util.stringNullOrEmpty(valor))
        {
            return null;
        }
        else
        {
            // Division by 100 always terminates, so BigDecimal.divide cannot throw for a non-exact
            // quotient here.
            BigDecimal valorDecimal = new BigDecimal(valor);
            return valorDecimal.divide(new BigDecimal(100)).toString();
        }
    }

    /**
     * Consulta o status do processamento de um lote enviado, pelo protocolo recebido
     */
    private RetornoProvedor consultarEnvioLote(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException
    {
        // Waits with the same parameter and default of 3 as enviarRps before querying, so one send
        // waits twice in total.
        Integer totalMinutosESegundos = 3;
        try
        {
            totalMinutosESegundos = Integer.valueOf(parametros.getString(decryptWithFixedKey("")));
        }
        catch (NumberFormatException | UnicoMensagemUsuarioException e1)
        {
            totalMinutosESegundos = 3;
        }
        Util.espera(totalMinutosESegundos * 1000);
        // The lot query is built from the protocol and provider, stored and sent unsigned.
        String xmlEnvio = montaXmlConsultaLoteVersao2(parametros, prestador, protocolo);
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), decryptWithFixedKey(""), xmlEnvio);

        String codigoIbge = prestador.getCodigoIBGEMunicipio();
        MunicipiosNfseUnico municipio = getMunicipio(codigoIbge);
        String urlServicoNfse = parametros.getString(decryptWithFixedKey("")).equals("") ? municipio.getUrlProducao() : municipio.getUrlHomologacao();

        String endereco = urlServicoNfse + decryptWithFixedKey("");
        String namespace = decryptWithFixedKey("");
        String operacao = decryptWithFixedKey("");

        UniSoapNfseTecnos uniSoap = new UniSoapNfseTecnos(endereco, namespace, operacao);
        uniSoap.setEnvelope(getXmlCabecalho(parametros), xmlEnvio);

        String xmlRetorno = uniSoap.consumirEx(null, decryptWithFixedKey(""));

        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), decryptWithFixedKey(""), xmlRetorno);

        // Unlike enviarRps, the parse result is used directly, with no null check.
        ConsultarLoteRpsResposta2 anyType = (ConsultarLoteRpsResposta2) XStreamUtil.toObject(xmlRetorno, ConsultarLoteRpsResposta2.class);

        ListaMensagemRetorno listaMensagemRetorno;
        StringBuilder msgErro = new StringBuilder();

        // Messages are joined with a literal separator. Only the message text is kept, without
        // code or correction.
        if ((listaMensagemRetorno = anyType.getListaMensagemRetorno()) != null)
        {
            for (TcMensagemRetorno msgRetorno : listaMensagemRetorno.getMensagemRetorno())
            {
                if (msgErro.length() > 0) msgErro.append("");
                msgErro.append(msgRetorno.getMensagem());
            }
        }
        // No overall status is set here. The status of each NFS-e lives in its own
        // NFSeRetornoLote.
        RetornoProvedor retProv = RetornoProvedor.novoRetornoProvedor()
            .comMensagem(msgErro.toString())
            .comXmlRetorno(xmlRetorno);

        if (anyType.getListaNfse() != null)
        {
            // Each NFS-e in the reply costs one more call through buscarXmlNfse to fetch its
            // authorized XML, using the verification code, series, NFS-e number, RPS number and
            // protocol.
            for (TcCompNfse2 tcCompNfse : anyType.getListaNfse().getCompNfse())
            {
                String numeroRps = tcCompNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getNumero();
                String numeroNfse = tcCompNfse.getNfse().getInfNfse().getNumero();
                String linkNfse = tcCompNfse.getNfse().getInfNfse().getLinkNota();
                String codigoVerificacao = tcCompNfse.getNfse().getInfNfse().getCodigoVerificacao();

                String xmlAutorizado = buscarXmlNfse(proxy, signature, parametros, prestador, codigoVerificacao, tcCompNfse.getNfse().getInfNfse().getDeclaracaoPrestacaoServico().getInfDeclaracaoPrestacaoServico().getRps().getIdentificacaoRps().getSerie(), null, numeroNfse, numeroRps, null, protocolo);

                NFSeRetornoLote nFSeRetornoLote = NFSeRetornoLote.novaNFSeRetorno()
                    .comNumeroRps(numeroRps)
                    .comNumeroNfse(numeroNfse)
                    .comLinkNfse(linkNfse)
                    .comCodigoVerificacao(codigoVerificacao)
                    .comStatus(!Util.stringNullOrEmpty(codigoVerificacao)? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA)
                    .comXmlAutorizado(xmlAutorizado);
                // The per-note message is a fixed prefix followed by the description of the status
                // just chosen.
                nFSeRetornoLote.comMensagem(decryptWithFixedKey("") + nFSeRetornoLote.getStatus().getDescricao());
                retProv.addNfseRetornoLote(nFSeRetornoLote);
            }
        }

        return retProv;
    }

    /**
     * Builds the unsigned lot query: the provider's CPF or CNPJ, upper-cased name and municipal
     * registration, plus the protocol from the send reply.
     */
    @Override
    protected String montaXmlConsultaLoteVersao2(Parametros parametros, Prestador prestador, String protocolo) throws UnicoMensagemUsuarioException
    {
        TcCpfCnpj cpfCnpj = new TcCpfCnpj();
        if (prestador.isPessoaJuridica())
            cpfCnpj.setCnpj(prestador.getCpfCnpjSomenteNumeros());
        else
            cpfCnpj.setCpf(prestador.getCpfCnpjSomenteNumeros());

        TcPrestadorTecnos prestadorEnvio = new TcPrestadorTecnos();
        prestadorEnvio.setCpfCnpj(cpfCnpj);
        prestadorEnvio.setRazaoSocial(prestador.getRazaoSocial().toUpperCase());
        prestadorEnvio.setInscricaoMunicipal(prestador.getInscricaoMunicipal());

        ConsultarLoteRpsEnvioTecnos consultarLoteRpsEnvio = new ConsultarLoteRpsEnvioTecnos();
        consultarLoteRpsEnvio.setXmlns(getUrlProvedor(parametros));
        consultarLoteRpsEnvio.setPrestador(prestadorEnvio);
        consultarLoteRpsEnvio.setProtocolo(protocolo);

        return XStreamUtil.toXml(consultarLoteRpsEnvio, false, true, ConsultarLoteRpsEnvioTecnos.class);
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros parametros) throws UnicoMensagemUsuarioException
    {
        try
        {
            // True only when the parameter is non-empty and its upper-cased value starts with the
            // compared literal. A missing parameter gives false instead of an exception.
            String valor = parametros.getString(decryptWithFixedKey(""));
            return !Util.stringNullOrEmpty(valor) && valor.toUpperCase().startsWith("");
        }
        catch (UnicoMensagemUsuarioException e)
        {
            return false;
        }
    }

    /**
     * Returns null, so no construction block is sent, unless the RPS has a CEI number, an ART
     * number or a city code for the work. In that case each optional field is copied only when
     * non-empty.
     */
    public TcDadosConstrucaoCivilTecnos getDadosConstrucaoCivilTecnos(Rps rps){
        TcDadosConstrucaoCivilTecnos tcDadosConstrucaoCivil = null;
        if((!Util.stringNullOrEmpty(rps.getNumeroCei())) || (!Util.stringNullOrEmpty(rps.getNumeroArt())) || (!Util.stringNullOrEmpty(rps.getCodigoCidadeObra()))) {
            tcDadosConstrucaoCivil = new TcDadosConstrucaoCivilTecnos();
            // The construction site is always set to one fixed literal, and reformaCivil to
            // another.
            tcDadosConstrucaoCivil.setLocalConstrucao(decryptWithFixedKey(""));
            if(!Util.stringNullOrEmpty(rps.getNumeroCei())){
                tcDadosConstrucaoCivil.setCodigoObra((rps.getNumeroCei())); //numero do cei
            }
            if(!Util.stringNullOrEmpty(rps.getNumeroArt())){
                tcDadosConstrucaoCivil.setArt((rps.getNumeroArt())); //numero da ART
            }
            tcDadosConstrucaoCivil.setReformaCivil(""); //default em branco
            if(!Util.stringNullOrEmpty(rps.getNumeroMatricula())){
                tcDadosConstrucaoCivil.setCib(Util.stringNullOrEmpty(rps.getNumeroMatricula()) ? "" : rps.getNumeroMatricula()); //matricula
            }
            if(!Util.stringNullOrEmpty(rps.getNumeroObra())){
                tcDadosConstrucaoCivil.setNumeroObra((rps.getNumeroObra())); //numeroObra
            }
            if(!Util.stringNullOrEmpty(rps.getBairroObra())){
                tcDadosConstrucaoCivil.setBairroObra((rps.getBairroObra())); //bairroObra
            }
            if(!Util.stringNullOrEmpty(rps.getCepObra())){
                tcDadosConstrucaoCivil.setCepObra(rps.getCepObra()); //cepObra
            }
            if(!Util.stringNullOrEmpty(rps.getCodigoCidadeObra())){
                tcDadosConstrucaoCivil.setCidadeObra(rps.getCodigoCidadeObra()); //cidadeObra
            }
            if(!Util.stringNullOrEmpty(rps.getComplementoLocalObra())){
                tcDadosConstrucaoCivil.setComplementoObra(rps.getComplementoLocalObra()); //complementoObra
            }
            if(!Util.stringNullOrEmpty(rps.getLogradouroObra())){
                tcDadosConstrucaoCivil.setEnderecoObra(rps.getLogradouroObra()); //enderecoObra
            }
            if(!Util.stringNullOrEmpty(rps.getUfObra())){
                tcDadosConstrucaoCivil.setEstadoObra(rps.getUfObra()); //estadoObra
            }
        }
        return tcDadosConstrucaoCivil;
    }

    /**
     * Supplies the label for additional configuration 2, which montaXmlEnvioVersao2 sends as the
     * nature of operation.
     */
    @Override
    public String getNomeConfiguracaoAdicional2()
    {
        return decryptWithFixedKey("");
    }

    /**
     * The values allowed for additional configuration 2 are the constants of ExigibilidadeIss.
     */
    @Override
    public Class getClasseEnumConfiguracaoAdicional2()
    {
        return ExigibilidadeIss.class;
    }
}
