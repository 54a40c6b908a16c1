/*
 * Implements an NFS-e provider that turns RPS records into XML requests, signs them, sends them
 * over SOAP to the municipality's production URL and maps the XML answers back into
 * RetornoProvedor results. Sending, cancelling and querying follow the same order: build the
 * request from XStream objects, sign the whole document, store a copy through the transmitter's
 * file storage, resolve the municipality by IBGE code, call the service, then parse the response.
 * Per-RPS and per-cancellation fields are also signed as plain strings, with the key held by
 * NfseDocumentSignatureNotaBlu, before the document signature is applied. After a successful send,
 * enviarRps queries each returned note through buscarXmlNfse and consultarRps to attach its XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.paulista;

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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.enums.OpcaoSimplesNacional;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.enums.TipoRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.enums.TipoTributacao;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.signature.NfseDocumentSignatureNotaBlu;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.Cabecalho;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.PedidoCancelamentoNFe;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.PedidoConsultaNFe;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.PedidoEnvioLoteRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.RetornoCancelamentoNFe;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.RetornoConsulta;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.RetornoEnvioLoteRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.TpAlerta;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.TpCPFCNPJ;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.TpChaveNFe;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.TpChaveNFeRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.TpChaveRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.TpEndereco;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.TpErro;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.TpNFe;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream.TpRPS;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.util.Base64;

import unnamed.XorStringDecoderB;

/**
 * The suppressed FindBugs check covers the default-charset String.getBytes() call in assinaString,
 * so the bytes signed there depend on the platform encoding. The transmitter from the base class
 * supplies the file storage and the SSL socket factory used by every SOAP call.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING",justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class ProvedorPaulista extends ServicoBaseNFSE implements Provedor {

    /**
     * The transmitter is handed to ServicoBaseNFSE; getTransmissor() reads it back in enviarRps,
     * cancelarRps and consultarRps, so it must be non-null before any of those run.
     */
    public ProvedorPaulista(TransmissorNfseLocal transmissor) {
        super(transmissor);

    }

    /**
     * Returns null instead of an array, so callers get no natureza de operação choices from this
     * provider.
     */
    @Override
    public NaturezaOperacao[] getNaturezaOperacao() {
        return null;
    }

    @Override
    public String getNomeConfiguracaoAdicional1() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public String getNomeConfiguracaoAdicional2() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    @Override
    public String getNomeConfiguracaoAdicional3() {
        return null;
    }


    /**
     * The municipality argument is ignored: every municipality gets TipoTributacao, and the value
     * chosen from it reaches each RPS through getConfiguracaoAdicional1() in both the XML and the
     * signed string.
     */
    @Override
    public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipio) {
        return TipoTributacao.class;
    }

    @Override
    public Class getClasseEnumConfiguracaoAdicional2() {
        return OpcaoSimplesNacional.class;
    }
    /**
     * Retorna classe que sera utilizada na configuracao adicional 3
     */
    @Override
    public Class getClasseEnumConfiguracaoAdicional3() {
        return null;
    }

    @Override
    public Class getClasseEnumSituacaoTributariaNFSe() {
        return null;
    }

    /**
     * Declares exactly two parameters, each built from fixed strings and an empty middle argument;
     * a new array is built on every call.
     */
    @Override
    public Parametro[] getParametro() {
        return new Parametro[]{
	        new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey("")),
	        new Parametro(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""))
        };
    }

    /**
     * Sends the whole list as one lot. On rejection it returns REJEITADA with the server's alerts
     * and errors and no lot code; on success it returns one NFSeRetornoLote per key returned, the
     * lot number and the signed request XML.
     */
    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listener, Proxy proxy, SignatureNFSe assinatura, Parametros configuracao, Prestador prestador, List<Rps> listaRps) throws UnicoMensagemUsuarioException {
        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), false);
        // Each RPS is string-signed inside montaXmlEnvio, so those signatures already sit in
        // xmlEnvio when the document signature is applied to it on the next step.
        String xmlEnvio = montaXmlEnvio(assinatura, prestador, listaRps);

        // The document signature must come last; any change made to xmlEnvio after this point
        // would no longer match the signature sent.
        xmlEnvio = assinatura.assinarDocumento(xmlEnvio, XorStringDecoderB.decryptWithFixedKey(""));

        // A copy of the signed request is written under getDiretorioXML before the municipality
        // check, so the file exists even when the lookup below throws. The name combines a fixed
        // prefix, the current date-time and a fixed suffix.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(configuracao), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).
                append(Util.formataDataHora(DataHoraFactory.getDataHora(), "")).
                append(XorStringDecoderB.decryptWithFixedKey("")).toString(), xmlEnvio);

        // The prestador's IBGE code selects the municipality that supplies both the SOAP URL and
        // the site prefix used for links; an unknown code aborts with a user message.
        MunicipiosNfseUnico municipio = MunicipiosNfseUnico.getPorCodigoIBGE(prestador.getCodigoIBGEMunicipio());
        if (municipio == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }
        // Always uses the production URL of the municipality; the same pattern repeats in
        // cancelarRps and consultarRps.
        UniSoapNfsePaulista soap = new UniSoapNfsePaulista(municipio.getUrlProducao(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        soap.setEnvelope(xmlEnvio);
        // The call runs through the transmitter's SSL socket factory; the proxy argument of this
        // method is not passed to it.
        String retorno = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");

        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);

        // The raw response is deserialized by XStream and cast; a null header is treated the same
        // way as a header that reports failure.
        RetornoEnvioLoteRPS retornoLote = (RetornoEnvioLoteRPS) XStreamUtil.toObject(retorno, RetornoEnvioLoteRPS.class);
        // verifica se houve sucesso ou não
        if (retornoLote.getCabecalho() == null || !retornoLote.getCabecalho().isSucesso()) {
            // Caso tenha ocorrido alguma falha, captura as mensagens
            StringBuilder sbErros = new StringBuilder();
            // Alerts are appended before errors, each as its code, a fixed separator text and its
            // description, so an alert always precedes any error in the message.
            if (!Util.listNullOrEmpty(retornoLote.getAlerta())) {
                for (TpAlerta tpAlerta: retornoLote.getAlerta()) {
                    if (sbErros.length() > 0) {
                        sbErros.append("");
                    }
                    sbErros.append(tpAlerta.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(tpAlerta.getDescricao());
                }
            }

            // Errors follow the alerts in the same code-separator-description form; with neither
            // list present the rejection message holds only its fixed prefix.
            if (!Util.listNullOrEmpty(retornoLote.getErro())) {
                for (TpErro tpErro: retornoLote.getErro()) {
                    if (sbErros.length() > 0) {
                        sbErros.append("");
                    }
                    sbErros.append(tpErro.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(tpErro.getDescricao());
                }
            }
            // Retorna com status de REJEITADA
            return RetornoProvedor.novoRetornoProvedor().comStatusNfse(StatusNfse.REJEITADA).comMensagem(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(sbErros).toString());
        }

        // se chegou aqui é porque foi enviado com sucesso, chama a consulta de cada NFS-e
        // para buscar o XML completo de cada uma, e guarda o numeroLote para retornar
        // para ser usado na consulta posterior
        listener.mandarMensagem(XorStringDecoderB.decryptWithFixedKey(""), true);
        // On the success path the header must carry lot information; a missing lot number would
        // fail later at numeroLote.toString().
        Long numeroLote = retornoLote.getCabecalho().getInformacoesLote().getNumeroLote();
        RetornoProvedor retProvedor = RetornoProvedor.novoRetornoProvedor();
        // Each key pairs the RPS number with the number and verification code assigned to the note
        // by the server.
        for (TpChaveNFeRPS chave: retornoLote.getChaveNFeRPS()) {
            String numeroRPS = chave.getChaveRPS().getNumeroRPS();
            String numeroNFSe = chave.getChaveNFe().getNumeroNFe();
            String codigoVerificacao = chave.getChaveNFe().getCodigoVerificacao();
            // The public link is the municipality's site prefix followed by fixed texts
            // interleaved with the prestador's inscription, the note number and the verification
            // code.
            String link = new StringBuilder().insert(0, municipio.getSitePrefeitura()).append(XorStringDecoderB.decryptWithFixedKey("")).append(chave.getChaveNFe().getInscricaoPrestador()).append(XorStringDecoderB.decryptWithFixedKey("")).append(numeroNFSe).append(XorStringDecoderB.decryptWithFixedKey("")).append(codigoVerificacao).toString();
            // Makes one extra signed SOAP query per returned key, so a lot of N notes costs N+1
            // round trips; only the RPS series and number reach the query.
            String xmlAutorizado = buscarXmlNfse(proxy, assinatura, configuracao, prestador, codigoVerificacao, chave.getChaveRPS().getSerieRPS(), null, numeroNFSe, numeroRPS, null);

            // A note counts as AUTORIZADA only when the server sent a non-empty verification code;
            // otherwise it is REJEITADA even inside a successful lot.
            NFSeRetornoLote nfs = NFSeRetornoLote.novaNFSeRetorno()
                    .comNumeroRps(numeroRPS)
                    .comNumeroNfse(numeroNFSe)
                    .comLinkNfse(link)
                    .comCodigoVerificacao(codigoVerificacao)
                    .comStatus((!Util.stringNullOrEmpty(codigoVerificacao) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA))
                    .comXmlAutorizado(xmlAutorizado);
            // The message is a fixed prefix plus the description of the status chosen just above.
            nfs.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nfs.getStatus().getDescricao());

            retProvedor.addNfseRetornoLote(nfs);
        }
        // The lot number is returned as text together with the signed request so a later query can
        // use it.
        return retProvedor.comCodigoLote(numeroLote.toString()).comXmlEnvio(xmlEnvio);
    }

    /**
     * Returns only the raw response XML of consultarRps. Of the RPS fields passed on, only
     * serieRPS and numeroRPS end up in the query that consultarRps builds.
     */
    public String buscarXmlNfse(Proxy proxy, SignatureNFSe assinatura, Parametros configuracao, Prestador prestador, String codigoVerificacao, String serieRPS, String numeroRPSSubstituido, String numeroNota, String numeroRPS, String serieRPSSubstituido) throws UnicoMensagemUsuarioException {
        RetornoProvedor retorno = consultarRps(proxy, assinatura, configuracao, prestador, codigoVerificacao, serieRPS, numeroRPSSubstituido, numeroNota, numeroRPS, serieRPSSubstituido, null, null, null);
        return retorno.getXmlRetorno();
    }

    /**
     * Monta um XML para enviar o lote de RPS para envio
     */
    private String montaXmlEnvio(SignatureNFSe assinatura, Prestador prestador, List<Rps> listaRPS) throws UnicoMensagemUsuarioException {
        // The remitter is identified by CNPJ for a legal entity and by CPF otherwise; the same
        // rule is repeated in the query and cancellation builders.
        TpCPFCNPJ tpCPFCNPJ = new TpCPFCNPJ();
        if (prestador.isPessoaJuridica()) {
            tpCPFCNPJ.setCNPJ(prestador.getCpfCnpjSomenteNumeros());
        } else {
            tpCPFCNPJ.setCPF(prestador.getCpfCnpjSomenteNumeros());
        }

        // dtInicio and dtFim stay null for an empty list; each RPS moves them outward, so emission
        // dates D+2, D and D+1 give a start of D and an end of D+2.
        LocalDate dtInicio = null;
        LocalDate dtFim = null;
        // Running totals for the lot header; they start at zero and each RPS adds the total and
        // discount of its first service.
        BigDecimal valorTotal = BigDecimal.ZERO;
        BigDecimal valorDeducoes = BigDecimal.ZERO;

        // pega a lista de RPS e vai montando os dados apropriados no formato que a prefeitura exige
        List<TpRPS> listaTpRPS = new ArrayList<>();
        for (Rps rps: listaRPS) {
            if (dtInicio == null || rps.getDataEmissao().compareTo(dtInicio) < 0) {
                dtInicio = rps.getDataEmissao();
            }
            if (dtFim == null || rps.getDataEmissao().compareTo(dtFim) > 0) {
                dtFim = rps.getDataEmissao();
            }

            TpChaveRPS chaveRPS = new TpChaveRPS();
            chaveRPS.setInscricaoPrestador(prestador.getInscricaoMunicipal());
            // Parsing through Long drops leading zeros, so "000123" is sent as "123"; a
            // non-numeric invoice number throws NumberFormatException here.
            chaveRPS.setNumeroRPS(Long.valueOf(rps.getNumeroNotaFiscal()).toString());
            chaveRPS.setSerieRPS(rps.getSerie());

            TpCPFCNPJ tomadorCPFCNPJ = new TpCPFCNPJ();
            if (rps.getTomador().isPessoaJuridica()) {
                tomadorCPFCNPJ.setCNPJ(rps.getTomador().getCpfCnpjSomenteNumeros());
            } else {
                tomadorCPFCNPJ.setCPF(rps.getTomador().getCpfCnpjSomenteNumeros());
            }

            // usa apenas o primeiro item da lista de serviços
            Servico servicoRps = rps.getServicos().get(0);

            // The tomador address copies the fields one to one; Cidade receives the IBGE
            // municipality code, not a city name.
            TpEndereco enderecoTomador = new TpEndereco();
            enderecoTomador.setBairro(rps.getTomador().getBairro());
            enderecoTomador.setCEP(rps.getTomador().getCep());
            enderecoTomador.setCidade(rps.getTomador().getCodigoIBGEMunicipio());
            enderecoTomador.setComplementoEndereco(rps.getTomador().getComplemento());
            enderecoTomador.setLogradouro(rps.getTomador().getLogradouro());
            enderecoTomador.setNumeroEndereco(rps.getTomador().getNumero());
            enderecoTomador.setTipoLogradouro(rps.getTomador().getTipoLogradouro());
            enderecoTomador.setUF(rps.getTomador().getUf());

            TpRPS tpRps = new TpRPS();
            // The per-RPS signature is computed from the same RPS, the first service and the
            // prestador, so the fields signed in getAssinatura must agree with the values written
            // into tpRps below.
            tpRps.setAssinatura(getAssinatura(assinatura, prestador, rps));
            tpRps.setChaveRPS(chaveRPS);
            tpRps.setTipoRPS(TipoRPS.RPS.getId());
            tpRps.setDataEmissao(rps.getDataEmissao());
            // The status sent is the first character of the description of StatusRps.NORMAL, the
            // same character getAssinatura signs.
            tpRps.setStatusRPS(StatusRps.NORMAL.getDescricao().substring(0, 1));

            // The first additional configuration, typed by TipoTributacao through
            // getClasseEnumConfiguracaoAdicional1, becomes the RPS tributação value.
            tpRps.setTributacaoRPS(rps.getConfiguracaoAdicional1());
            // The service value sent is the first service's net value, while the header total
            // added further down uses its total value.
            tpRps.setValorServicos(servicoRps.getValorLiquido());
            tpRps.setValorDeducoes(servicoRps.getValorDesconto());
            tpRps.setCodigoServico(Util.zeroEsquerda(servicoRps.getCodigoItemListaServico(), 4));
            // The quotient has scale 4 with half-even rounding, so a result of 0.02125 is sent as
            // 0.0212 and one of 0.02135 as 0.0214.
            tpRps.setAliquotaServicos(servicoRps.getAliquotaISS().divide(Util.CEM, 4, RoundingMode.HALF_EVEN));
            // ISS is flagged as retained when the first service's retained ISS value is neither
            // null nor zero.
            tpRps.setISSRetido(!Util.bigDecimalNullOrZero(servicoRps.getValorIssRetido()));
            tpRps.setCPFCNPJTomador(tomadorCPFCNPJ);
            tpRps.setRazaoSocialTomador(rps.getTomador().getRazaoSocial());
            tpRps.setEnderecoTomador(enderecoTomador);

            if (!Util.stringNullOrEmpty(rps.getNumeroMatricula())) {
                tpRps.setMatriculaObra(rps.getNumeroMatricula());
            }
            if (!Util.stringNullOrEmpty(rps.getNumeroCei())) {
                tpRps.setCodigoCEI(rps.getNumeroCei());
            }
            if (!Util.stringNullOrEmpty(rps.getTomador().getEmail())) {
                tpRps.setEmailTomador(rps.getTomador().getEmail());
            }

            // The discrimination is the service description followed, when an observation exists,
            // by that observation with every match of Util.newLine() replaced; replaceAll treats
            // that value as a regular expression.
            tpRps.setDiscriminacao(new StringBuilder().insert(0, servicoRps.getDescricao()).append(!Util.stringNullOrEmpty(rps.getObservacao()) ? new StringBuilder().insert(0, "").append(rps.getObservacao().replaceAll(Util.newLine(), "")).toString() : "").toString());

            // The tomador's municipal inscription is sent only when it is filled and the tomador
            // shares the prestador's IBGE municipality code.
            if (!Util.stringNullOrEmpty(rps.getTomador().getInscricaoMunicipal()) && rps.getTomador().getCodigoIBGEMunicipio().equals(prestador.getCodigoIBGEMunicipio())) {
                tpRps.setInscricaoMunicipalTomadorCMCBlumenau(rps.getTomador().getInscricaoMunicipal());
            }
            if (!Util.stringNullOrEmpty(rps.getTomador().getInscricaoEstadual())) {
                tpRps.setInscricaoEstadualTomador(rps.getTomador().getInscricaoEstadual());
            }
            // Each federal retention is written only when it is non-null and non-zero, so a zero
            // retention leaves its element out instead of sending zero.
            if (!Util.bigDecimalNullOrZero(servicoRps.getValorRetencaoCOFINS())) {
                tpRps.setValorCOFINS(servicoRps.getValorRetencaoCOFINS());
            }
            if (!Util.bigDecimalNullOrZero(servicoRps.getValorRetencaoCSLL())) {
                tpRps.setValorCSLL(servicoRps.getValorRetencaoCSLL());
            }
            if (!Util.bigDecimalNullOrZero(servicoRps.getValorRetencaoINSS())) {
                tpRps.setValorINSS(servicoRps.getValorRetencaoINSS());
            }
            if (!Util.bigDecimalNullOrZero(servicoRps.getValorRetencaoIR())) {
                tpRps.setValorIR(servicoRps.getValorRetencaoIR());
            }
            if (!Util.bigDecimalNullOrZero(servicoRps.getValorRetencaoPIS())) {
                tpRps.setValorPIS(servicoRps.getValorRetencaoPIS());
            }

            // Both sums require non-null values; BigDecimal.add throws on a null argument. Two RPS
            // with totals 100.00 and 50.50 give a header total of 150.50.
            valorTotal = valorTotal.add(servicoRps.getValorTotal());
            valorDeducoes = valorDeducoes.add(servicoRps.getValorDesconto());

            listaTpRPS.add(tpRps);
        }

        // The header carries the remitter, the date range and the count of RPS for the whole lot.
        Cabecalho cabecalho = new Cabecalho();
        cabecalho.setVersao("");
        cabecalho.setXmlns("");
        cabecalho.setCPFCNPJRemetente(tpCPFCNPJ);
        // The lot is sent with transacao false, whereas the cancellation request sets it to true.
        cabecalho.setTransacao(false);
        cabecalho.setDtInicio(dtInicio);
        cabecalho.setDtFim(dtFim);
        // The count is taken from the input list, which matches listaTpRPS because each input RPS
        // adds exactly one entry.
        cabecalho.setQtdRPS(listaRPS.size());

        // Totals are left unset when they sum to zero, so an all-zero lot sends no total elements.
        if (!Util.bigDecimalNullOrZero(valorTotal)) {
            cabecalho.setValorTotalServicos(valorTotal);
        }
        if (!Util.bigDecimalNullOrZero(valorDeducoes)) {
            cabecalho.setValorTotalDeducoes(valorDeducoes);
        }

        PedidoEnvioLoteRPS pedidoEnvioLoteRPS = new PedidoEnvioLoteRPS(XorStringDecoderB.decryptWithFixedKey(""));
        pedidoEnvioLoteRPS.setCabecalho(cabecalho);
        pedidoEnvioLoteRPS.setRPS(listaTpRPS);

        // Unlike the query request, this serialization passes true as the second flag.
        return XStreamUtil.toXml(pedidoEnvioLoteRPS, true, true, PedidoEnvioLoteRPS.class);
    }

    /**
     * Builds a query keyed only by the RPS, with the prestador's inscription, series and number;
     * the header carries nothing besides the remitter.
     */
    private String montaXmlConsultaNota(Prestador prestador, String serieRPS, String numeroRPS) {
        TpCPFCNPJ tpCPFCNPJ = new TpCPFCNPJ();
        if (prestador.isPessoaJuridica()) {
            tpCPFCNPJ.setCNPJ(prestador.getCpfCnpjSomenteNumeros());
        } else {
            tpCPFCNPJ.setCPF(prestador.getCpfCnpjSomenteNumeros());
        }
        Cabecalho cabecalho = new Cabecalho();
        cabecalho.setCPFCNPJRemetente(tpCPFCNPJ);

        List<TpChaveNFeRPS> listaNfe = new ArrayList<>();
        TpChaveRPS chaveRPS = new TpChaveRPS();
        chaveRPS.setInscricaoPrestador(prestador.getInscricaoMunicipal());
        chaveRPS.setNumeroRPS(numeroRPS);
        chaveRPS.setSerieRPS(serieRPS);

        // Only the RPS key is filled; the note key stays unset, so the server must locate the note
        // by RPS.
        TpChaveNFeRPS chaveNFeRPS = new TpChaveNFeRPS();
        chaveNFeRPS.setChaveRPS(chaveRPS);

        listaNfe.add(chaveNFeRPS);

        PedidoConsultaNFe pedidoConsultaNFe = new PedidoConsultaNFe(XorStringDecoderB.decryptWithFixedKey(""));
        pedidoConsultaNFe.setCabecalho(cabecalho);
        pedidoConsultaNFe.setDetalhe(listaNfe);

        //não valida o xml
        return XStreamUtil.toXml(pedidoConsultaNFe, false, true, PedidoConsultaNFe.class);
    }

    /**
     * Builds a cancellation request for a single note identified by the prestador's inscription
     * and the note number, with its own string signature inside the key.
     */
    private String montaXmlCancelamento(SignatureNFSe assinatura, Prestador prestador, Rps nfse) throws UnicoMensagemUsuarioException {
        TpCPFCNPJ tpCPFCNPJ = new TpCPFCNPJ();
        if (prestador.isPessoaJuridica()) {
            tpCPFCNPJ.setCNPJ(prestador.getCpfCnpjSomenteNumeros());
        } else {
            tpCPFCNPJ.setCPF(prestador.getCpfCnpjSomenteNumeros());
        }
        Cabecalho cabecalho = new Cabecalho();
        cabecalho.setCPFCNPJRemetente(tpCPFCNPJ);
        // Cancellation runs with transacao true and sets the namespace on both the header and the
        // key.
        cabecalho.setTransacao(true);
        cabecalho.setXmlns("");

        TpChaveNFe chaveNFe = new TpChaveNFe();
        chaveNFe.setNumeroNFe(nfse.getNumero());
        chaveNFe.setInscricaoPrestador(prestador.getInscricaoMunicipal());

        TpChaveNFeRPS chaveNFeRPS = new TpChaveNFeRPS();
        chaveNFeRPS.setChaveNFe(chaveNFe);
        // The cancellation signature covers only the inscription and the note number, so those two
        // values must match the ones placed in chaveNFe above.
        chaveNFeRPS.setAssinaturaCancelamento(getAssinaturaCancelamento(assinatura, prestador, nfse));
        chaveNFeRPS.setXmlns("");

        List<TpChaveNFeRPS> listaNFeRPSCancelar = new ArrayList<>();
        listaNFeRPSCancelar.add(chaveNFeRPS);

        PedidoCancelamentoNFe pedidoCancelamentoNFe = new PedidoCancelamentoNFe(XorStringDecoderB.decryptWithFixedKey(""));
        pedidoCancelamentoNFe.setCabecalho(cabecalho);
        pedidoCancelamentoNFe.setDetalhe(listaNFeRPSCancelar);

        return XStreamUtil.toXml(pedidoCancelamentoNFe, true, true, PedidoCancelamentoNFe.class);
    }

    /**
     * Builds the fixed-layout text signed for one RPS and returns its Base64 signature. Only the
     * first service of the RPS is used, so a service list with no entries fails on get(0).
     */
    private String getAssinatura(SignatureNFSe assinatura, Prestador prestador, Rps rpsEmissao) throws UnicoMensagemUsuarioException {
        // usa apenas o primeiro item da lista de serviços
        Servico servicoRps = rpsEmissao.getServicos().get(0);

        StringBuilder sb = new StringBuilder();
        // Fields are concatenated in a fixed order with widths 8, 5, 12, then 15, 15, 5 and 14
        // further down; altering any order or width changes the signed text of every RPS.
        sb.append(Util.zeroEsquerda(prestador.getInscricaoMunicipal(), 8));
        sb.append(Util.espacosDireita(rpsEmissao.getSerie(), 5));
        sb.append(Util.zeroEsquerda(rpsEmissao.getNumeroNotaFiscal(), 12));
        sb.append(Util.formataDataHora(rpsEmissao.getDataEmissao(), XorStringDecoderB.decryptWithFixedKey("")));
        // The tributação value is appended as is, matching what montaXmlEnvio writes to
        // TributacaoRPS.
        sb.append(rpsEmissao.getConfiguracaoAdicional1());
        sb.append(StatusRps.NORMAL.getDescricao().charAt(0));
        sb.append(Util.bigDecimalNullOrZero(rpsEmissao.getValorISSRetido()) ? "" : "");
        // Every occurrence of a fixed substring is replaced in the decimal text of the total
        // before padding to width 15; the discount on the next line gets the same treatment.
        sb.append(Util.zeroEsquerda(servicoRps.getValorTotal().toString().replace(XorStringDecoderB.decryptWithFixedKey(""), ""), 15));
        sb.append(Util.zeroEsquerda(servicoRps.getValorDesconto().toString().replace(XorStringDecoderB.decryptWithFixedKey(""), ""), 15));
        sb.append(Util.zeroEsquerda(servicoRps.getCodigoItemListaServico(), 5));
        sb.append(rpsEmissao.getTomador().isPessoaJuridica() ? "" : "");
        // The tomador's CPF or CNPJ digits are padded to width 14 no matter which kind of document
        // it is.
        sb.append(Util.zeroEsquerda(rpsEmissao.getTomador().getCpfCnpjSomenteNumeros(), 14));

        return assinaString(assinatura, sb.toString());
    }
    /**
     * The cancellation text is the inscription at width 8 followed by the note number at width 12,
     * signed with the same key as the RPS strings.
     */
    private String getAssinaturaCancelamento(SignatureNFSe assinatura, Prestador prestador, Rps nfse) throws UnicoMensagemUsuarioException {
        StringBuilder sb = new StringBuilder();
        sb.append(Util.zeroEsquerda(prestador.getInscricaoMunicipal(), 8));
        sb.append(Util.zeroEsquerda(nfse.getNumero(), 12));

        return assinaString(assinatura, sb.toString());
    }
    /**
     * Signs the text with java.security.Signature and returns the signature as Base64; any signing
     * failure is rethrown as a user message that carries the stack trace.
     */
    private String assinaString(SignatureNFSe assinatura, String stringAssinar) throws UnicoMensagemUsuarioException {
        try {
            Signature dsa = Signature.getInstance(XorStringDecoderB.decryptWithFixedKey(""));
            // The signature object must be an NfseDocumentSignatureNotaBlu; any other
            // SignatureNFSe implementation fails here with a ClassCastException, which the catch
            // below does not handle.
            dsa.initSign(((NfseDocumentSignatureNotaBlu)assinatura).getKey());

            dsa.update(stringAssinar.getBytes(), 0, stringAssinar.length());

            byte[] realSig = dsa.sign();

            return Base64.encodeBase64String(realSig);
        } catch (SignatureException | NoSuchAlgorithmException | InvalidKeyException e) {
            // Only SignatureException, NoSuchAlgorithmException and InvalidKeyException are
            // wrapped; runtime exceptions propagate unchanged.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Util.getStackTrace(e)).toString());
        }
    }

    /**
     * Cancels one note and reports CANCELADA only when the response header signals success;
     * otherwise it reports REJEITADA with an empty message. The motivoCancelamento argument does
     * not reach the request.
     */
    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinatura, Parametros configuracao, Prestador prestador, Rps RpsEmissao, String motivoCancelamento) throws UnicoMensagemUsuarioException {
        String xmlEnvio = montaXmlCancelamento(assinatura, prestador, RpsEmissao);
        xmlEnvio = assinatura.assinarDocumento(xmlEnvio, XorStringDecoderB.decryptWithFixedKey(""));

        // The stored file name embeds the note number between fixed texts, so a second
        // cancellation attempt for the same note overwrites the earlier file.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(configuracao), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(RpsEmissao.getNumero()).append(XorStringDecoderB.decryptWithFixedKey("")).toString(), xmlEnvio);

        MunicipiosNfseUnico municipio = MunicipiosNfseUnico.getPorCodigoIBGE(prestador.getCodigoIBGEMunicipio());
        if (municipio == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }

        UniSoapNfsePaulista soap = new UniSoapNfsePaulista(municipio.getUrlProducao(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        soap.setEnvelope(xmlEnvio);
        String retorno = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
        RetornoCancelamentoNFe retornoCancelamento = (RetornoCancelamentoNFe) XStreamUtil.toObject(retorno, RetornoCancelamentoNFe.class);
        StringBuilder msg = new StringBuilder();

        // ajusta o status com base no retorno
        StatusNfse statusRetorno = StatusNfse.REJEITADA;
        // A missing header counts as failure, the same rule enviarRps applies.
        if (retornoCancelamento.getCabecalho() != null && retornoCancelamento.getCabecalho().isSucesso()) {
            statusRetorno = StatusNfse.CANCELADA;
            msg.append(XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Both the signed request and the raw response are returned so the caller can keep them.
        return RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusRetorno).comMensagem(msg.toString()).comXmlEnvio(xmlEnvio).comXmlRetorno(retorno);
    }

    /**
     * Queries one RPS by series and number and maps the answer to a status plus one
     * NFSeRetornoLote per returned note; the other key, lot, protocol and date arguments do not
     * reach the request.
     */
    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinatura, Parametros configuracao, Prestador prestador, String numeroNota, String serieRPS, String numeroRPSSubstituido, String numeroRPSSubstituto, String numeroRPS, String serieRPSSubstituido, Long numeroLoteNFSe, String protocolo, LocalDate dataAutorizacao) throws UnicoMensagemUsuarioException {
        String xmlEnvio = montaXmlConsultaNota(prestador, serieRPS, numeroRPS);
        xmlEnvio = assinatura.assinarDocumento(xmlEnvio, XorStringDecoderB.decryptWithFixedKey(""));

        // Every query is stored under the same fixed file name, so each new query overwrites the
        // copy of the previous one.
        getTransmissor().getFileStorage().saveFileXML(getDiretorioXML(configuracao), XorStringDecoderB.decryptWithFixedKey(""), xmlEnvio);

        MunicipiosNfseUnico municipio = MunicipiosNfseUnico.getPorCodigoIBGE(prestador.getCodigoIBGEMunicipio());
        if (municipio == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));
        }

        UniSoapNfsePaulista soap = new UniSoapNfsePaulista(municipio.getUrlProducao(), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        soap.setEnvelope(xmlEnvio);
        String retorno = soap.consumirEx(getTransmissor().getSslConnectionSocketFactory(), "");
        RetornoConsulta retornoConsulta = (RetornoConsulta) XStreamUtil.toObject(retorno, RetornoConsulta.class);
        List<TpNFe> listaNfe = retornoConsulta.getNFe();
        StringBuilder msg = new StringBuilder();

        // ajusta o status com base no retorno
        StatusNfse statusRetorno = StatusNfse.AGUARDANDO_RETORNO;
        // With no alerts and no errors, an empty note list leaves AGUARDANDO_RETORNO, and
        // otherwise only the first note decides: a cancellation date gives CANCELADA, and its
        // absence gives AUTORIZADA.
        if (Util.listNullOrEmpty(retornoConsulta.getAlerta()) && Util.listNullOrEmpty(retornoConsulta.getErro())) {
            if (!Util.listNullOrEmpty(listaNfe)) {
                if (listaNfe.get(0).getDataCancelamento() != null) {
                    statusRetorno = StatusNfse.CANCELADA;
                } else {
                    statusRetorno = StatusNfse.AUTORIZADA;
                }
            }
        } else {
            // Any alert or error makes the overall status REJEITADA, and the message lists alerts
            // before errors in the same form enviarRps uses.
            statusRetorno = StatusNfse.REJEITADA;
            if (!Util.listNullOrEmpty(retornoConsulta.getAlerta())) {
                for (TpAlerta tpAlerta: retornoConsulta.getAlerta()) {
                    if (msg.length() > 0) {
                        msg.append("");
                    }
                    msg.append(tpAlerta.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(tpAlerta.getDescricao());
                }
            }

            if (!Util.listNullOrEmpty(retornoConsulta.getErro())) {
                for (TpErro tpErro: retornoConsulta.getErro()) {
                    if (msg.length() > 0) {
                        msg.append("");
                    }
                    msg.append(tpErro.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(tpErro.getDescricao());
                }
            }
        }

        // The overall status is set before the per-note loop, so a rejected query can still carry
        // note entries if the response held notes.
        RetornoProvedor retProvedor = RetornoProvedor.novoRetornoProvedor().comStatusNfse(statusRetorno).comMensagem(msg.toString()).comXmlRetorno(retorno);

        // A null note list adds no entries; each note present adds one whose authorized XML is the
        // whole response, not only that note.
        if (listaNfe != null) {
            for (TpNFe nfe : listaNfe) {
                String numeroRPSNfe = nfe.getChaveRPS().getNumeroRPS();
                // The parameters numeroNota and serieRPS are reused here to hold the returned note
                // number and verification code, and those values then feed the link, the code and
                // the per-note status.
                numeroNota = nfe.getChaveNFe().getNumeroNFe();
                serieRPS = nfe.getChaveNFe().getCodigoVerificacao();
                String link = new StringBuilder().insert(0, municipio.getSitePrefeitura()).append(XorStringDecoderB.decryptWithFixedKey("")).append(nfe.getChaveNFe().getInscricaoPrestador()).append(XorStringDecoderB.decryptWithFixedKey("")).append(numeroNota).append(XorStringDecoderB.decryptWithFixedKey("")).append(serieRPS).toString();

                NFSeRetornoLote nfs = NFSeRetornoLote.novaNFSeRetorno()
                        .comNumeroRps(numeroRPSNfe)
                        .comNumeroNfse(numeroNota)
                        .comLinkNfse(link)
                        .comCodigoVerificacao(serieRPS)
                        .comStatus((!Util.stringNullOrEmpty(serieRPS) ? StatusNfse.AUTORIZADA : StatusNfse.REJEITADA))
                        .comXmlAutorizado(retorno);
                nfs.comMensagem(XorStringDecoderB.decryptWithFixedKey("") + nfs.getStatus().getDescricao());

                retProvedor.addNfseRetornoLote(nfs);
            }
        }

        return retProvedor;
    }

    /**
     * Returns null rather than a list, so callers must handle a missing result.
     */
    @Override
    public List<RetornoProvedor> processarRetornoLote(String caminhoArquivo) throws UnicoMensagemUsuarioException {
        return null;
    }

	@Override
	public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> listaNota) throws UnicoMensagemUsuarioException {
		return null;
	}

    /**
     * Prints the RPS layout while the RPS status is NORMAL and the NFS-e layout for any other
     * status; a null status would fail at equals.
     */
    @Override
    public RetornoImpressaoRpsNfse imprimirNFSe(Rps notaFiscalServico, Prestador prestador, SignatureNFSe assinatura, Parametros configuracao) throws UnicoMensagemUsuarioException {
        return ImpressaoRpsNfse.getInstance().imprimir(notaFiscalServico, prestador, configuracao, notaFiscalServico.getStatusRps().equals(StatusRps.NORMAL) ? TipoImpressao.RPS : TipoImpressao.NFSE);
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
        return null;
    }

    @Override
    public RetornoProvedor inutilizarNumeracao(Proxy proxy, SignatureNFSe assinatura, Parametros configuracao, Prestador prestador, String serieRPS, String numeroInicial, String numeroFinal) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * Always true, whatever the configuration holds.
     */
    @Override
    public boolean isAgruparItensPorCodigoServico(Parametros configuracao) {
        return true;
    }

    /**
     * A missing configuration key is swallowed and yields false; a found value is compared to a
     * fixed literal, ignoring case.
     */
    @Override
    public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros configuracao) throws UnicoMensagemUsuarioException {
        try {
            return configuracao.getString(XorStringDecoderB.decryptWithFixedKey("")).equalsIgnoreCase("");
        } catch (UnicoMensagemUsuarioException ignored) {}

        return false;
    }

	/**
	 * Enables the construction-work data that montaXmlEnvio sends as MatriculaObra and CodigoCEI
	 * when filled.
	 */
	@Override
	public boolean isUtilizaDadosDaObra() {
		return true;
	}

    /**
     * Resolves the directory where requests are stored; the result always ends with
     * Util.fileSeparator.
     */
    public String getDiretorioXML(Parametros configuracao) throws UnicoMensagemUsuarioException {
        String dir = "";

        // A missing key is swallowed, so the next step falls back to a fixed default directory.
        try {
            dir = configuracao.getString(XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ignored) {}

        // Both a null and an empty configured value fall back to the default.
        if (Util.stringNullOrEmpty(dir)) {
            dir = XorStringDecoderB.decryptWithFixedKey("");
        }
        return new StringBuilder().insert(0, dir).append(Util.fileSeparator).toString();
    }
}
