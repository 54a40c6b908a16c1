/*
 * Implements the NFS-e provider contract for one municipal web service, covering sending RPS
 * batches, cancelling a note and querying one RPS. Each of those operations follows the same path:
 * a private builder fills XStream request objects from Rps, Prestador and Parametros data and
 * serializes them to XML, the XML is saved to the transmitter's file storage, the municipality is
 * resolved from the provider's IBGE code, and a UniSoapNfse call to that municipality's production
 * URL returns a typed result that is mapped into a RetornoProvedor. Printing goes to the shared
 * ImpressaoRpsNfse instance, and several contract methods answer null, false or zero.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco;

import br.telnerio.commons.core.documentosfiscais.common.UniSoapNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametro;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.common.ServicoBaseNFSE;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.NaturezaOperacao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoImpressao;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.ImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.enums.TributacaoGefisco;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream.GefiscoCancelamentoNota;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream.GefiscoCancelarNotaRequest;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream.GefiscoConsultaPorRpsRequest;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream.GefiscoItens;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream.GefiscoLeRPSeGravaNotaRequest;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream.GefiscoLeRPSeGravaNotaResult;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream.GefiscoNota;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream.GefiscoTCancelamentoNota;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream.GefiscoTItens;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream.GefiscoTNota;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream.GefiscoTomador;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamUtil;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Keeps no state of its own; the transmitter passed to the constructor supplies the file storage
 * and the SSL socket factory used by every web service call.
 */
public class ProvedorGefisco extends ServicoBaseNFSE implements Provedor {

    public ProvedorGefisco(TransmissorNfseLocal transmissor) {
        super(transmissor);
    }

    //--------------------------------ENVIAR LOTE-----------------------------------------------------------------------

    @Override
    public NaturezaOperacao[] getNaturezaOperacao() {
        // Returns null, so no operation natures are offered for this provider.
        return null;
    }

    /**
     * Sends the whole RPS list in one request and returns one NFSeRetornoLote entry per note the
     * service reports back, not per RPS sent.
     */
    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, List<Rps> rpsList) throws UnicoMensagemUsuarioException {
        // Login and password parameters are read while building, so a missing parameter stops the
        // send before anything is stored or transmitted.
        String XMLEnvio = montaXmlEnvio(parametros, prestador, rpsList);

        // The file name puts the current date and time between two fixed parts, so each send is
        // stored under its own timestamped name.
        String nomeArquivo = XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
                + XorStringDecoderB.decode("");

        // The XML is stored before the municipality lookup, so a copy is kept even when
        // getMunicipio throws for an unknown IBGE code.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), nomeArquivo, XMLEnvio);

        MunicipiosNfseUnico municipiosNfseUnico = getMunicipio(prestador.getCodigoIBGEMunicipio());

        // The boolean passed to the listener is false before the call and true for the messages
        // that follow it.
        listener.mandarMensagem(XorStringDecoderB.decode(""), false);
        UniSoapNfse uniSoapNfse = new UniSoapNfse(municipiosNfseUnico.getUrlProducao(), "");
        uniSoapNfse.setEnvelope(XMLEnvio);
        GefiscoLeRPSeGravaNotaResult gefiscoLeRPSeGravaNotaResult = uniSoapNfse.consumir(getTransmissor().getSslConnectionSocketFactory(), GefiscoLeRPSeGravaNotaResult.class);
        listener.mandarMensagem(XorStringDecoderB.decode(""), true);

        RetornoProvedor retornoProvedor = RetornoProvedor.novoRetornoProvedor();

        // A null or empty note list yields a RetornoProvedor with no entries rather than an error.
        if (!Util.listNullOrEmpty(gefiscoLeRPSeGravaNotaResult.getListaNotas())) {
            for (GefiscoNota nota : gefiscoLeRPSeGravaNotaResult.getListaNotas()) {
                // A note counts as authorized only when its number is positive and its lowercased
                // return text lacks a fixed marker; a zero note number or the marker in the text
                // both give REJEITADA.
                StatusNfse statusNfse = nota.getiNota() > 0 && !nota.getsRetorno().toLowerCase().contains(XorStringDecoderB.decode("")) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA;

                retornoProvedor.addNfseRetornoLote(NFSeRetornoLote.novaNFSeRetorno()
                        .comMensagem(nota.getsRetorno())
                        .comNumeroNfse("" + nota.getiNota())
                        .comNumeroRps("" + nota.getiRecibo())
                        .comStatus(statusNfse)
                        .comCodigoVerificacao(nota.getsCodigoVerificador()));

                // One listener message is sent per returned note, with the receipt number
                // formatted by Util.zeroEsquerda at width 6 followed by the service's return text.
                listener.mandarMensagem(XorStringDecoderB.decode("") + Util.zeroEsquerda(nota.getiRecibo(),6) + XorStringDecoderB.decode("") + nota.getsRetorno(), true);
            }
        }

        return retornoProvedor;
    }

    /**
     * Resolves the folder for stored XML files from a parameter, falling back to a fixed default.
     */
    private String getDiretorioXML(Parametros parametros) {
        String path;

        // A failure to read the parameter is swallowed and treated like an empty value, so the
        // default folder is used instead of aborting.
        try {
            path = parametros.getString(XorStringDecoderB.decode(""));
        } catch (UnicoMensagemUsuarioException e) {
            path = "";
        }

        if (Util.stringNullOrEmpty(path)) {
            path = XorStringDecoderB.decode("");
        }

        // The file separator is always appended, so callers pass only the file name.
        return path.concat(Util.fileSeparator);
    }

    /**
     * Builds the batch request: one GefiscoNota per Rps in list order, all wrapped in a single
     * GefiscoTNota together with the provider's credentials.
     */
    private String montaXmlEnvio(Parametros parametros, Prestador prestador, List<Rps> rpsList) throws UnicoMensagemUsuarioException {
        GefiscoTNota tNota = new GefiscoTNota();

        for (Rps rps : rpsList) {
            // A new tomador object is built for each RPS from its Tomador fields; the type field
            // is set to a fixed literal rather than derived from the Tomador.
            GefiscoTomador tTomador = new GefiscoTomador();
            tTomador.setsCPFTomador(rps.getTomador().getCpfCnpjSomenteNumeros());
            tTomador.setsNomeTomador(rps.getTomador().getRazaoSocial());
            tTomador.setsTipoTomador("");
            tTomador.setsEmailTomador(rps.getTomador().getEmail());
            tTomador.setsEnderecoTomador(rps.getTomador().getLogradouro());
            tTomador.setsCidadeTomador(rps.getTomador().getNomeMunicipio());
            tTomador.setsUfTomador(rps.getTomador().getUf());

            GefiscoTItens tItens = new GefiscoTItens();

            // Item sequence restarts for each RPS, so an RPS with three services sends items
            // numbered 1, 2 and 3.
            int iSequencia = 1;
            for (Servico servico : rps.getServicos()) {
                GefiscoItens itens = new GefiscoItens();
                itens.setiSequencia(iSequencia);
                itens.setsDescricao(servico.getDescricao());
                iSequencia++;
                // Characters matching a fixed pattern are removed from the service list code
                // before it is parsed as an integer.
                itens.setiServico(Util.string2Integer(servico.getCodigoItemListaServico().replaceAll(XorStringDecoderB.decode(""), "")));
                itens.setnAliquota(servico.getAliquotaISS());
                // Both the item service value and the item total take the net value of the
                // service.
                itens.setnValorServico(servico.getValorLiquido());
                itens.setnValorIss(servico.getValorIss());
                itens.setsCNAE(servico.getCodigoCNAE());
                itens.setnValorTotal(servico.getValorLiquido());
                tItens.addItem(itens);
            }

            GefiscoNota nota = new GefiscoNota();
            nota.setsCodigoVerificador("");
            nota.setsRetorno("");
            nota.setsContribuinte(prestador.getCpfCnpjSomenteNumeros());
            // Receipt number and note number are both parsed from getNumeroNotaFiscal, so they
            // always carry the same value.
            nota.setiRecibo(Util.string2Integer(rps.getNumeroNotaFiscal()));
            nota.setdDataRecibo(rps.getDataEmissao());
            nota.setiNota(Util.string2Integer(rps.getNumeroNotaFiscal()));
            nota.setsSerie(rps.getSerie());
            nota.setdDataEmissao(rps.getDataEmissao());
            nota.setsSituacao("");
            // The ST flag is chosen by whether the RPS withheld ISS value is null or zero.
            nota.setsSt(Util.bigDecimalNullOrZero(rps.getValorISSST()) ? "" : "");
            // The taxation code comes from the first additional configuration, whose enum class is
            // TributacaoGefisco.
            nota.setsTributacao(rps.getConfiguracaoAdicional1());
            nota.setnValorTotal(rps.getValorLiquido());
            nota.setnValorIss(rps.getValorISS());
            nota.setnValorBaseCalculo(rps.getValorBaseCalculoISS());
            nota.settTomador(tTomador);
            // The line count equals the number of services, matching the items added above.
            nota.setiLinhas(rps.getServicos().size());
            nota.setnIrAliquota(rps.getAliquotaIR());
            nota.setnIrValor(rps.getValorRetencaoIR());
            nota.setnPisPasep(rps.getValorRetencaoPIS());
            nota.setnCofins(rps.getValorRetencaoCOFINS());
            nota.setnInss(rps.getValorRetencaoINSS());
            nota.setnCsll(rps.getValorRetencaoCSLL());
            nota.settItens(tItens);
            // The observation is split into ten 100-character slices, so at most the first 1000
            // characters are sent.
            nota.setsObservacao1(getObservacaoPorTamanho(rps.getObservacao(), 1));
            nota.setsObservacao2(getObservacaoPorTamanho(rps.getObservacao(), 2));
            nota.setsObservacao3(getObservacaoPorTamanho(rps.getObservacao(), 3));
            nota.setsObservacao4(getObservacaoPorTamanho(rps.getObservacao(), 4));
            nota.setsObservacao5(getObservacaoPorTamanho(rps.getObservacao(), 5));
            nota.setsObservacao6(getObservacaoPorTamanho(rps.getObservacao(), 6));
            nota.setsObservacao7(getObservacaoPorTamanho(rps.getObservacao(), 7));
            nota.setsObservacao8(getObservacaoPorTamanho(rps.getObservacao(), 8));
            nota.setsObservacao9(getObservacaoPorTamanho(rps.getObservacao(), 9));
            nota.setsObservacao10(getObservacaoPorTamanho(rps.getObservacao(), 10));
            tNota.addNota(nota);
        }

        GefiscoLeRPSeGravaNotaRequest gefiscoLeRPSeGravaNotaRequest = new GefiscoLeRPSeGravaNotaRequest();
        // The municipal registration is sent as an integer through Util.string2Integer.
        gefiscoLeRPSeGravaNotaRequest.setiCMC(Util.string2Integer(prestador.getInscricaoMunicipal()));
        // Exceptions from reading these parameters propagate to the caller, unlike in
        // getDiretorioXML.
        gefiscoLeRPSeGravaNotaRequest.setsLogin(parametros.getString(XorStringDecoderB.decode("")));
        gefiscoLeRPSeGravaNotaRequest.setsSenha(parametros.getString(XorStringDecoderB.decode("")));
        gefiscoLeRPSeGravaNotaRequest.settNota(tNota);

        // Serialization uses XStreamUtil with the request class registered, producing the SOAP
        // envelope passed to UniSoapNfse.
        return XStreamUtil.toXml(gefiscoLeRPSeGravaNotaRequest, true, GefiscoLeRPSeGravaNotaRequest.class);
    }

    /**
     * Returns the 100-character slice number partes (1-based) of the observation, or an empty
     * string when that slice starts past the end. For a 250-character text, part 3 covers 200 to
     * 300, which is cut to the last 50 characters, and part 4 starts at 300 and returns empty. The
     * observation must not be null.
     */
    private String getObservacaoPorTamanho(String stringObservacao, int partes) {
        String observacao = "";
        int inicio = (partes - 1) * 100;
        int fim = inicio + 100;

        // When the text ends exactly at a slice start, for example 200 characters and part 3,
        // substring(200) gives an empty string.
        if (inicio <= stringObservacao.length() && fim > stringObservacao.length()) {
            observacao = stringObservacao.substring(inicio);
        } else if (inicio <= stringObservacao.length() && fim <= stringObservacao.length()) {
            observacao = stringObservacao.substring(inicio, fim);
        }

        return observacao;
    }

    //--------------------------------------------CANCELAMENTO----------------------------------------------------------

    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
        // Cancels one note; the status depends only on the text the service returns.
        String XmlCancelamento = montaXmlCancelamento(parametros, prestador, rps, motivo);

        String nomeArquivo = XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
                + XorStringDecoderB.decode("");

        // The cancellation XML is stored before the municipality lookup and the call, as in
        // enviarRps.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), nomeArquivo, XmlCancelamento);

        MunicipiosNfseUnico municipiosNfseUnico = getMunicipio(prestador.getCodigoIBGEMunicipio());

        // All three operations use the municipality's production URL; no other environment is
        // selected here.
        UniSoapNfse uniSoapNfse = new UniSoapNfse(municipiosNfseUnico.getUrlProducao(), "");
        uniSoapNfse.setEnvelope(XmlCancelamento);

        GefiscoCancelamentoNota cancelamentoNota = uniSoapNfse.consumir(getTransmissor().getSslConnectionSocketFactory(), GefiscoCancelamentoNota.class);

        // CANCELADA is reported only when the lowercased return text contains a fixed marker; any
        // other text gives REJEITADA, with the text kept as the message.
        return RetornoProvedor.novoRetornoProvedor()
                .comMensagem(cancelamentoNota.getsRetornoCanc())
                .comStatusNfse(cancelamentoNota.getsRetornoCanc().toLowerCase().contains(XorStringDecoderB.decode("")) ? StatusNfse.CANCELADA : StatusNfse.REJEITADA);
    }

    /**
     * Builds a single cancellation entry wrapped in the request with credentials and municipal
     * registration.
     */
    private String montaXmlCancelamento(Parametros parametros, Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
        GefiscoCancelamentoNota cancelamentoNota = new GefiscoCancelamentoNota();
        cancelamentoNota.setsRetornoCanc("");
        // The cancellation date is the current date from DataHoraFactory, not a date taken from
        // the RPS.
        cancelamentoNota.setdDataCancelamento(DataHoraFactory.getData());
        // The note number comes from rps.getNumero(), whereas sending uses getNumeroNotaFiscal.
        cancelamentoNota.setiNotaCanc(Util.string2Integer(rps.getNumero()));
        cancelamentoNota.setsContribuinteCanc(prestador.getCpfCnpjSomenteNumeros());
        cancelamentoNota.setsMotivoCanc(motivo);
        cancelamentoNota.setsSerieCanc(rps.getSerie());

        GefiscoTCancelamentoNota tCancelamentoNota = new GefiscoTCancelamentoNota();
        tCancelamentoNota.addNota(cancelamentoNota);

        GefiscoCancelarNotaRequest gefiscoCancelarNotaRequest = new GefiscoCancelarNotaRequest();
        gefiscoCancelarNotaRequest.setiCMC(Util.string2Integer(prestador.getInscricaoMunicipal()));
        gefiscoCancelarNotaRequest.setsLogin(parametros.getString(XorStringDecoderB.decode("")));
        gefiscoCancelarNotaRequest.setsSenha(parametros.getString(XorStringDecoderB.decode("")));
        gefiscoCancelarNotaRequest.settCancelamentoNota(tCancelamentoNota);

        return XStreamUtil.toXml(gefiscoCancelarNotaRequest, true, GefiscoCancelarNotaRequest.class);
    }

    //--------------------------------------------CONSULTAR RPS---------------------------------------------------------

    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestador, String paramBuscaChaveNomeFormulario, String paramBuscaChaveCodigoIBGEMunicipio, String paramBuscaChaveCodigoTributMunicipio, String paramBuscaChaveNumeroNfse, String paramBuscaChaveNumeroRPS, String paramBuscaChaveSerie, Long paramBuscaChaveNumeroLote, String paramBuscaChaveProtocoloLote, LocalDate paramBuscaChavePeriodoInicialEmissao) throws UnicoMensagemUsuarioException {
        // Queries one RPS; of the search keys, only the RPS number and the initial emission date
        // are used, and all others are ignored.
        String XmlConsulta = montaXmlConsulta(parametros, prestador, paramBuscaChaveNumeroRPS, paramBuscaChavePeriodoInicialEmissao);

        // The same fixed file name is used for every query, unlike the timestamped names for
        // sending and cancelling.
        String nomeArquivo = XorStringDecoderB.decode("");

        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(parametros), nomeArquivo, XmlConsulta);

        MunicipiosNfseUnico municipiosNfseUnico = getMunicipio(prestador.getCodigoIBGEMunicipio());

        UniSoapNfse uniSoapNfse = new UniSoapNfse(municipiosNfseUnico.getUrlProducao(), "");
        uniSoapNfse.setEnvelope(XmlConsulta);

        GefiscoNota gefiscoNota = uniSoapNfse.consumir(getTransmissor().getSslConnectionSocketFactory(), GefiscoNota.class);

        // REJEITADA is the default; only the two situation codes checked below change it to
        // CANCELADA or AUTORIZADA.
        StatusNfse statusNfse = StatusNfse.REJEITADA;

        if (gefiscoNota.getsSituacao().equals("")) {
            statusNfse = StatusNfse.CANCELADA;
        } else if (gefiscoNota.getsSituacao().equals("")) {
            statusNfse = StatusNfse.AUTORIZADA;
        }

        // Number and verification code are copied whatever the status, so a rejected result still
        // carries them.
        return RetornoProvedor.novoRetornoProvedor()
                .comMensagem(gefiscoNota.getsRetorno())
                .comStatusNfse(statusNfse)
                .comNumero("" + gefiscoNota.getiNota())
                .comCodigoAutenticidade(gefiscoNota.getsCodigoVerificador());
    }

    /**
     * Looks up the municipality by IBGE code and turns a missing entry into a user-facing
     * exception, so callers never receive null.
     */
    private MunicipiosNfseUnico getMunicipio(String codigoIBGEMunicipio) throws UnicoMensagemUsuarioException {
        MunicipiosNfseUnico municipiosNfseUnico = MunicipiosNfseUnico.getPorCodigoIBGE(codigoIBGEMunicipio);

        if (municipiosNfseUnico == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        return municipiosNfseUnico;
    }

    /**
     * Builds the query request from the RPS number, the provider's registration and document,
     * credentials and receipt date.
     */
    private String montaXmlConsulta(Parametros parametros, Prestador prestador, String paramBuscaChaveNumeroRPS, LocalDate paramBuscaChavePeriodoInicialEmissao) throws UnicoMensagemUsuarioException {
        GefiscoConsultaPorRpsRequest consultaPorRpsRequest = new GefiscoConsultaPorRpsRequest();
        consultaPorRpsRequest.setiCMC(Util.string2Integer(prestador.getInscricaoMunicipal()));
        consultaPorRpsRequest.setiRPS(Util.string2Integer(paramBuscaChaveNumeroRPS));
        consultaPorRpsRequest.setsCPFCNPJ(prestador.getCpfCnpjSomenteNumeros());
        consultaPorRpsRequest.setsLogin(parametros.getString(XorStringDecoderB.decode("")));
        consultaPorRpsRequest.setsSenha(parametros.getString(XorStringDecoderB.decode("")));
        // The initial emission date is sent as the receipt date, so it must match the date the RPS
        // was issued.
        consultaPorRpsRequest.setdDataRecibo(paramBuscaChavePeriodoInicialEmissao);

        return XStreamUtil.toXml(consultaPorRpsRequest, true, GefiscoConsultaPorRpsRequest.class);
    }

    /**
     * Returns null; batch return files are not processed by this provider.
     */
    @Override
    public List<RetornoProvedor> processarRetornoLote(String arquivo) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * Returns null; no AIDF import is done for this provider.
     */
    @Override
    public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> lstLinhas) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public RetornoImpressaoRpsNfse imprimirNFSe(Rps rps, Prestador prestadorServico, SignatureNFSe signature, Parametros parametros) throws UnicoMensagemUsuarioException {
        // Prints as RPS while the RPS status is NORMAL and as NFSe for any other status.
        return ImpressaoRpsNfse.getInstance().imprimir(rps, prestadorServico, parametros, rps.getStatusRps().equals(StatusRps.NORMAL) ? TipoImpressao.RPS : TipoImpressao.NFSE);
    }

    @Override
    public Parametro[] getParametro() {
        // Declares the three provider parameters exposed to configuration, including those read by
        // getDiretorioXML and the credential lookups.
        return new Parametro[] {
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
                new Parametro(XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("")),
        };
    }

    @Override
    public boolean isCodigoMunicipalServicoObrigatorio() {
        // No municipal service code is required for this provider.
        return false;
    }

    @Override
    public boolean isInscricaoMunicipalEventualObrigatorio() {
        return false;
    }

    @Override
    public int getTamanhoInformacaoAdicionalServico() {
        // Zero is returned as the size of additional service information.
        return 0;
    }

    @Override
    public Class getClasseEnumMotivoCancelamento() {
        return null;
    }

    @Override
    public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe signature, Parametros parametros, Prestador prestadorServico, String paramInutilizarNumeroNFSeChaveSerie, String paramInutilizarNumeroNFSeChaveNumeroInicial, String paramInutilizarNumeroNFSeChaveNumeroFinal) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional1() {
        // Label for the first additional configuration, which feeds the taxation code sent with
        // each note.
        return XorStringDecoderB.decode("");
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
    public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipiosNfseUnico) {
        // The first additional configuration is chosen from TributacaoGefisco for every
        // municipality, as the argument is not used.
        return TributacaoGefisco.class;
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
        // Items are never grouped by service code, so each Servico becomes its own line in
        // montaXmlEnvio.
        return false;
    }

    @Override
    public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException {
        return false;
    }

    @Override
    public boolean isUtilizaDadosDaObra() {
        // Construction site data is not used by this provider.
        return false;
    }
}
