/*
 * Adapts a municipal NFS-e REST service to the Provedor contract: it maps an Rps into a tree of
 * JSON request objects, sends it through a UniRest transmitter and turns each NfseRetornoModerna
 * answer into a RetornoProvedor. Emission posts only the first RPS and then calls consultarRps, so
 * the caller receives the state, link and XML from a follow-up query rather than from the post.
 * Cancellation posts a smaller request, and queries use GET. Every network call goes through
 * transmite, which builds the URL from parameters, sets timeout and authorization, rejects a null
 * answer, and unpacks, saves and attaches any compressed XML. Many optional provider capabilities
 * return null, false or zero.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna;

import br.telnerio.commons.core.documentosfiscais.common.UniRest;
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
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json.AtividadeModerna;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json.CancelamentoModerna;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json.Contato;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json.DadosNota;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json.Endereco;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json.NfseEnvioModernaRequest;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json.NfseRetornoModerna;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json.PrestadorModerna;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json.RpsModerna;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json.ServicoModerna;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json.TomadorModerna;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json.ValoresModerna;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.SimpleStringDecoderForCachingB;

public class ProvedorPrefeituraModerna extends ServicoBaseNFSE implements Provedor {

    /**
     * Fallback base URLs, used only when getUrlTransmissao cannot read an explicit URL parameter;
     * there, fixed patterns in them are replaced with the provider's municipality and state.
     */
    private static String URL_PRODUCAO = "";
    private static String URL_HOMOLOGACAO =
            "";

    /**
     * Created on first use by getTransmissorRest and then reused for every request made by this
     * instance.
     */
    private ProvedorPrefeituraModernaTransmissorUniRest transmissor;

    public ProvedorPrefeituraModerna(TransmissorNfseLocal transmissorNfseLocal) {
        super(transmissorNfseLocal);
    }

    @Override
    public NaturezaOperacao[] getNaturezaOperacao() {
        // No list is offered here; the operation nature is instead taken from
        // configuracaoAdicional1, whose enum class is NaturezaOperacao.
        return null;
    }

    @Override
    public RetornoProvedor consultarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, String protocolo, String codigoVerificador,
            String chaveNFSe, String numeroLote, String numeroNFSe, String numeroRPS, Long idRpsNfse, String serieRps,
            LocalDate emissaoNfse) throws UnicoMensagemUsuarioException {

        // Of all the arguments, only prestador, parametros and numeroNFSe are used; the note
        // number is appended to a fixed path and sent as a GET because the body is null.
        RetornoProvedor rp = RetornoProvedor.novoRetornoProvedor();

        NfseRetornoModerna rm = transmite(prestador, parametros, SimpleStringDecoderForCachingB.decryptWithFixedKey("")
                + numeroNFSe, null);

        // Default outcome, kept unless the returned situation is 1 or 2.
        StatusNfse status = StatusNfse.REJEITADA;

        StringBuilder mensagem = new StringBuilder();
        // The user message joins the main message, the detail and each detail error, one per line.
        if (rm.getMessage() != null) {
            mensagem.append(rm.getMessage().getMessage()).append(Util.lineSeparator);
            mensagem.append(rm.getMessage().getDetail());
            rm.getMessage().getDetailError().forEach((error) -> {
                mensagem.append(Util.lineSeparator);
                mensagem.append(error);
            });
            // Any error answer other than 404 aborts with an exception, so only a not-found reply
            // continues and is reported as a REJEITADA result.
            if (rm.getResponseCode().getCode() != 404) {
                throw new UnicoMensagemUsuarioException(SimpleStringDecoderForCachingB.decryptWithFixedKey(""), Util.lineSeparator
                        + mensagem);
            }
        }

        // For example, a 404 with a message yields the queried number, REJEITADA and the joined
        // text; a 404 without a message gives an empty message.
        if (rm.getResponseCode().getCode() == 404) {
            rp.comNumero(numeroNFSe).comStatusNfse(status).comMensagem(mensagem.toString());
        }

        // Situation 1 maps to AUTORIZADA and 2 to CANCELADA; any other value keeps REJEITADA, and
        // a null situation would throw NullPointerException at equals.
        if (rm.getDadosNfse() != null) {

            if (rm.getDadosNfse().getSituacaoNfse().equals(1L)) {
                status = StatusNfse.AUTORIZADA;
            } else if (rm.getDadosNfse().getSituacaoNfse().equals(2L)) {
                status = StatusNfse.CANCELADA;
            }

            // Overwrites the number set in the 404 branch with the service's own number; an empty
            // authorized XML is stored as null rather than an empty string.
            rp.comNumero(rm.getDadosNfse().getNumeroNfse().toString())
                    .comLinkNFSe(rm.getDadosNfse().getLinkNfse())
                    .comCodigoAutenticidade(rm.getDadosNfse().getCodigoValidacao())
                    .comStatusNfse(status)
                    .comMensagem(status.getDescricao())
                    .comXmlRetorno(Util.stringNullOrEmpty(rm.getXmlAutorizado()) ? null : rm.getXmlAutorizado());
        }

        return rp;
    }

    @Override
    public RetornoProvedor enviarRps(ListenerProcessoNfse listenerProcessoNfse, Proxy proxy, SignatureNFSe assinatura,
            Parametros parametros, Prestador prestador, List<Rps> rps) throws UnicoMensagemUsuarioException {

        // Only the first element of the list is sent; the rest are ignored, and an empty list
        // throws IndexOutOfBoundsException.
        NfseEnvioModernaRequest request = montaRequestEnvio(parametros, prestador, rps.get(0));
        NfseRetornoModerna rm = transmite(prestador, parametros, SimpleStringDecoderForCachingB.decryptWithFixedKey(""), request);

        // Any message in the answer counts as failure, whatever the HTTP status code.
        if (rm.getMessage() != null) {
            StringBuilder mensagem = new StringBuilder();
            mensagem.append(rm.getMessage().getMessage()).append(Util.lineSeparator);
            mensagem.append(rm.getMessage().getDetail());
            rm.getMessage().getDetailError().forEach((error) -> {
                mensagem.append(Util.lineSeparator);
                mensagem.append(error);
            });
            throw new UnicoMensagemUsuarioException(SimpleStringDecoderForCachingB.decryptWithFixedKey(""), Util.lineSeparator
                    + mensagem);
        }

        // Positionally, the returned number goes into numeroLote and the RPS's numeroNotaFiscal
        // into numeroNFSe; consultarRps reads only numeroNFSe, so the query is made with the RPS
        // note number.
        return this.consultarRps(proxy,
                assinatura,
                parametros,
                prestador,
                null,
                null,
                null,
                rm.getDadosNfse().getNumero().toString(),
                rps.get(0).getNumeroNotaFiscal(),
                null, null, null, null);
    }

    @Override
    public RetornoProvedor cancelarRps(Proxy proxy, SignatureNFSe assinatura, Parametros parametros, Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {

        RetornoProvedor rp = RetornoProvedor.novoRetornoProvedor();

        // The cancellation body carries only the note number, the provider's municipal
        // registration and the reason.
        NfseEnvioModernaRequest json = montaRequestCancelamento(rps, motivo, prestador);

        NfseRetornoModerna retorno = transmite(prestador, parametros, SimpleStringDecoderForCachingB.decryptWithFixedKey(""), json);

        // Same error handling as in emission: any message aborts with an exception.
        if (retorno.getMessage() != null) {
            StringBuilder mensagem = new StringBuilder();
            mensagem.append(retorno.getMessage().getMessage()).append(Util.lineSeparator);
            mensagem.append(retorno.getMessage().getDetail());
            retorno.getMessage().getDetailError().forEach((error) -> {
                mensagem.append(Util.lineSeparator);
                mensagem.append(error);
            });
            throw new UnicoMensagemUsuarioException(SimpleStringDecoderForCachingB.decryptWithFixedKey(""), Util.lineSeparator
                    + mensagem);
        }

        // The status is set to CANCELADA without reading any situation from the answer; number and
        // message come from the response data.
        rp.comNumero(retorno.getDadosNfse().getNumero().toString())
                .comMensagem(retorno.getDadosNfse().getMensagem())
                .comStatusNfse(StatusNfse.CANCELADA);
        return rp;
    }

    private NfseEnvioModernaRequest montaRequestEnvio(Parametros parametros, Prestador prestador,
            Rps rps) throws UnicoMensagemUsuarioException {

        // Builds the taker, the provider, the RPS header, the service lines and the totals, then
        // hangs them all on one DadosNota.
        TomadorModerna tomador = new TomadorModerna();
        // Taker type: when the country differs, ignoring case, from the compared value, one fixed
        // code is used; otherwise one of two codes is chosen by isPessoaJuridica.
        tomador.setTipoPessoa(!rps.getTomador().getPais().equalsIgnoreCase("") ? SimpleStringDecoderForCachingB.decryptWithFixedKey("") : (rps.getTomador().isPessoaJuridica() ? "" : ""));
        tomador.setNrDocumento(rps.getTomador().getCpfCnpjSomenteNumeros());
        tomador.setRazaoSocial(rps.getTomador().getRazaoSocial());

        PrestadorModerna prestador1 = new PrestadorModerna();
        // Long.valueOf throws NumberFormatException for a non-numeric registration, whereas the
        // cancellation request converts the same field with Util.string2long.
        prestador1.setInscricaoMunicipal(Long.valueOf(prestador.getInscricaoMunicipal()));

        Endereco en = new Endereco();
        en.setLogradouro(rps.getTomador().getLogradouro());
        en.setNumero(rps.getTomador().getNumero());
        en.setComplemento(rps.getTomador().getComplemento());
        en.setBairro(rps.getTomador().getBairro());
        en.setMunicipio(Util.string2long(rps.getTomador().getCodigoIBGEMunicipio()));
        en.setCep(Util.string2long(rps.getTomador().getCep()));

        tomador.setEndereco(en);

        Contato contato = new Contato();
        contato.setTelefone(rps.getTomador().getTelefoneComercial());
        contato.setEmail(rps.getTomador().getEmail());
        contato.setInscricaoEstadual(rps.getTomador().getInscricaoEstadual());
        contato.setInscricaoMunicipal(rps.getTomador().getInscricaoMunicipal());

        tomador.setContato(contato);

        RpsModerna rpsModerna = new RpsModerna();

        rpsModerna.setNumero(Util.string2long(rps.getNumeroNotaFiscal()));
        rpsModerna.setSerie(Util.string2long(rps.getSerie()));
        // The RPS type is always sent as 1.
        rpsModerna.setTipo(1L);
        rpsModerna.setDataEmissao(rps.getDataEmissao().toString());

        // Running totals over all service lines; every value starts at zero, so an RPS without
        // services sends zero totals.
        BigDecimal valorServicos = BigDecimal.ZERO,
                valorPIS = BigDecimal.ZERO,
                valorCofins = BigDecimal.ZERO,
                valorINSS = BigDecimal.ZERO,
                valorIR = BigDecimal.ZERO,
                valorCSLL = BigDecimal.ZERO,
                descontoIncondiconado = BigDecimal.ZERO,
                descontoCondicional = BigDecimal.ZERO,
                baseCalculo = BigDecimal.ZERO,
                valorISS = BigDecimal.ZERO,
                aliquota = BigDecimal.ZERO;

        // These codes are overwritten on each iteration, so the last service line decides the
        // activity sent.
        String codigoTributacao = "", codigoCnae = "", codigoItemLista = "";

        List<ServicoModerna> servicosModerna = new ArrayList<>();

        for (Servico servico : rps.getServicos()) {

            ServicoModerna sm = new ServicoModerna();
            sm.setUnidade(servico.getUnidadeMedida());
            sm.setQuantidade(servico.getQuantidade());
            sm.setDescricao(servico.getDescricao());
            // Unit value is gross value divided by quantity at 10 decimals, then rounded to 6 with
            // HALF_EVEN; for example 100 over 3 gives 33.3333333333 and then 33.333333. A zero
            // quantity throws ArithmeticException.
            sm.setValorUnitario(servico.getValorBruto().divide(servico.getQuantidade(), 10, RoundingMode.HALF_EVEN).setScale(6, RoundingMode.HALF_EVEN));

            servicosModerna.add(sm);

            valorServicos = valorServicos.add(servico.getValorBruto());
            valorIR = valorIR.add(servico.getValorRetencaoIR());
            valorINSS = valorINSS.add(servico.getValorRetencaoINSS());
            valorCSLL = valorCSLL.add(servico.getValorRetencaoCSLL());
            valorPIS = valorPIS.add(servico.getValorRetencaoPIS());
            valorCofins = valorCofins.add(servico.getValorRetencaoCOFINS());
            descontoIncondiconado = descontoIncondiconado.add(servico.getValorDescontoIncondicionado());
            descontoCondicional = descontoCondicional.add(servico.getValorDescontoCondicionado());
            baseCalculo = baseCalculo.add(servico.getValorBaseCalculoISS());
            // The rate is not summed: like the codes below, it takes the value of the last line.
            aliquota = servico.getAliquotaISS();
            valorISS = valorISS.add(servico.getValorIss());
            codigoTributacao = servico.getCodigoTributacaoMunicipio();
            codigoCnae = servico.getCodigoCNAE();
            // The LC116 item code passes through Util.tiraZerosDaFrente before being sent.
            codigoItemLista = Util.tiraZerosDaFrente(servico.getCodigoItemListaServico());
        }

        ValoresModerna valoresModerna = new ValoresModerna();
        valoresModerna.setValorServicos(valorServicos);
        // Deductions and other retentions come from RPS-level totals, not from the per-line sums
        // gathered above.
        valoresModerna.setValorDeducoes(rps.getValorDescontoTotal());
        valoresModerna.setValorPis(valorPIS);
        valoresModerna.setValorCofins(valorCofins);
        valoresModerna.setValorInss(valorINSS);
        valoresModerna.setValorIr(valorIR);
        valoresModerna.setValorCsll(valorCSLL);
        valoresModerna.setOutrasRetencoes(rps.getValorOutrasRetencoes());
        valoresModerna.setDescontoIncondicionado(descontoIncondiconado);
        valoresModerna.setDescontoCondicionado(descontoCondicional);
        valoresModerna.setBaseCalculo(baseCalculo);
        valoresModerna.setAliquota(aliquota);
        valoresModerna.setValorIss(valorISS);
        // Credit is always zero, and the note total equals the gross service sum, without
        // subtracting discounts or retentions.
        valoresModerna.setValorCredito(BigDecimal.ZERO);
        valoresModerna.setValorTotalNota(valorServicos);

        DadosNota dn = new DadosNota();
        // The place of service falls back to the provider's IBGE code when the RPS code is null or
        // empty.
        dn.setMunicipioPrestacao(Util.string2long(!Util.stringNullOrEmpty(rps.getCodigoIBGEMunicipioPrestacaoServico())
                ? rps.getCodigoIBGEMunicipioPrestacaoServico() : prestador.getCodigoIBGEMunicipio()));
        // configuracaoAdicional1 holds the operation nature code; its label and enum class are
        // given by the getters further down.
        dn.setNaturezaOperacao(Util.string2long(rps.getConfiguracaoAdicional1()));
        // The ISS-withheld flag is based on the first service line only, and an RPS with no
        // services throws IndexOutOfBoundsException here.
        dn.setIssRetido(Util.bigDecimalNullOrZero(rps.getServicos().get(0).getValorIssRetido()) ? "" : "");
        dn.setObservacoes(rps.getObservacao());

        AtividadeModerna atividadeModerna = new AtividadeModerna();
        atividadeModerna.setCodigo(Util.string2long(codigoTributacao));
        atividadeModerna.setCodigoCnae(codigoCnae);
        atividadeModerna.setCodigoLc116(codigoItemLista);

        dn.setAtividade(atividadeModerna);

        // Attaching dn before filling it is harmless, since the request holds the same object and
        // later setters show through.
        NfseEnvioModernaRequest json = new NfseEnvioModernaRequest();
        json.setDadosNota(dn);

        dn.setPrestador(prestador1);
        dn.setTomador(tomador);
        dn.setRps(rpsModerna);
        dn.setServicos(servicosModerna);
        dn.setValores(valoresModerna);

        return json;
    }

    /**
     * Uses rps.getNumero for the note number, not getNumeroNotaFiscal, which emission sends as the
     * RPS number.
     */
    private NfseEnvioModernaRequest montaRequestCancelamento(Rps rps, String motivo, Prestador prestador) throws UnicoMensagemUsuarioException {

        NfseEnvioModernaRequest json = new NfseEnvioModernaRequest();
        PrestadorModerna prestador1 = new PrestadorModerna();
        prestador1.setInscricaoMunicipal(Util.string2long(prestador.getInscricaoMunicipal()));

        CancelamentoModerna cancelamento = new CancelamentoModerna();
        cancelamento.setMotivo(motivo);
        DadosNota dn = new DadosNota();
        dn.setNumero(Util.string2long(rps.getNumero()));
        dn.setPrestador(prestador1);
        dn.setCancelamento(cancelamento);
        json.setDadosNota(dn);

        return json;
    }

    /**
     * caminho is appended to the base URL; a null json makes the call a GET, and anything else is
     * posted as the body.
     */
    private NfseRetornoModerna transmite(Prestador prestador, Parametros parametros, String caminho, NfseEnvioModernaRequest json) throws UnicoMensagemUsuarioException {

        String url = getUrlTransmissao(prestador, parametros) + caminho;
        UniRest<NfseRetornoModerna> rest = new UniRest(NfseRetornoModerna.class, url, getTransmissorRest());
        // Registers descriptive text for the status codes 200, 201, 400, 404 and 500 on the
        // UniRest instance.
        rest.addResponseCode(200, SimpleStringDecoderForCachingB.decryptWithFixedKey(""));
        rest.addResponseCode(201, SimpleStringDecoderForCachingB.decryptWithFixedKey(""));
        rest.addResponseCode(400, SimpleStringDecoderForCachingB.decryptWithFixedKey(""));
        rest.addResponseCode(404, SimpleStringDecoderForCachingB.decryptWithFixedKey(""));
        rest.addResponseCode(500, SimpleStringDecoderForCachingB.decryptWithFixedKey(""));

        // Timeout and authorization are read from parameters on every call, so changes to them
        // take effect on the next request.
        rest.setTimeOut(getTempoEspera(parametros));
        rest.setAuthorization(getAutorizacao(parametros));
        NfseRetornoModerna retorno = json == null ? rest.get() : rest.post(json);

        // A null answer becomes a user-facing exception, so callers can dereference the result
        // without a null check.
        if (retorno == null) {
            throw new UnicoMensagemUsuarioException(SimpleStringDecoderForCachingB.decryptWithFixedKey(""), Util.lineSeparator
                    + SimpleStringDecoderForCachingB.decryptWithFixedKey(""));
        }

        // Compressed XML is decoded with Util.decodeBase64Zip and saved under getDiretorioXML. The
        // file name is made of a prefix, caminho with one fragment removed, a separator, the
        // current date and time, and a suffix.
        if (retorno.getDadosNfse() != null && retorno.getDadosNfse().getXmlCompactado() != null) {
            String xml = Util.decodeBase64Zip(retorno.getDadosNfse().getXmlCompactado());
            getTransmissor().getFileStorage()
                    .saveFileXML(getDiretorioXML(parametros), SimpleStringDecoderForCachingB.decryptWithFixedKey("")
                            + caminho.replace(SimpleStringDecoderForCachingB.decryptWithFixedKey(""), "")
                            + SimpleStringDecoderForCachingB.decryptWithFixedKey("")
                            + Util.formataDataHora(DataHoraFactory.getDataHora(), "")
                            + SimpleStringDecoderForCachingB.decryptWithFixedKey(""),
                            xml);
            // Stored on the answer so consultarRps can copy it into the RetornoProvedor.
            retorno.setXmlAutorizado(xml);
        }
        return retorno;
    }

    @Override
    public RetornoImpressaoRpsNfse imprimirNFSe(Rps rps, Prestador prestador, SignatureNFSe assinatura, Parametros parametros) throws UnicoMensagemUsuarioException {
        // An RPS with NORMAL status is printed as an RPS, any other status as an NFS-e; a null
        // status throws NullPointerException.
        return ImpressaoRpsNfse.getInstance().imprimir(rps, prestador, parametros, rps.getStatusRps().equals(StatusRps.NORMAL) ? TipoImpressao.RPS : TipoImpressao.NFSE);
    }

    @Override
    public List<RetornoProvedor> processarRetornoLote(String s) throws UnicoMensagemUsuarioException {
        // Batch return processing is not offered by this provider and yields null.
        return null;
    }

    @Override
    public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> linhas) throws UnicoMensagemUsuarioException {
        // AIDF import is not offered and yields null.
        return null;
    }

    @Override
    public Parametro[] getParametro() {
        // Five parameter definitions; the keys read in this class through parametros.getString
        // cover the URL, environment, token, timeout, XML directory and grouping options.
        return new Parametro[]{
            new Parametro(SimpleStringDecoderForCachingB.decryptWithFixedKey(""), "",
                    SimpleStringDecoderForCachingB.decryptWithFixedKey("")),
            new Parametro(SimpleStringDecoderForCachingB.decryptWithFixedKey(""), "",
                    SimpleStringDecoderForCachingB.decryptWithFixedKey("")),
            new Parametro(SimpleStringDecoderForCachingB.decryptWithFixedKey(""), "",
                    SimpleStringDecoderForCachingB.decryptWithFixedKey("")),
            new Parametro(SimpleStringDecoderForCachingB.decryptWithFixedKey(""), "",
                    SimpleStringDecoderForCachingB.decryptWithFixedKey("")),
            new Parametro(SimpleStringDecoderForCachingB.decryptWithFixedKey(""), "",
                    SimpleStringDecoderForCachingB.decryptWithFixedKey(""))
        };
    }

    @Override
    public boolean isCodigoMunicipalServicoObrigatorio() {
        // The municipal service code is required because it is sent as the activity code of every
        // emitted note.
        return true;
    }

    @Override
    public boolean isInscricaoMunicipalEventualObrigatorio() {
        return false;
    }

    @Override
    public int getTamanhoInformacaoAdicionalServico() {
        // Zero: no additional service information is passed through.
        return 0;
    }

    @Override
    public Class getClasseEnumMotivoCancelamento() {
        // No cancellation reason enum exists; cancellation takes the reason only as free text.
        return null;
    }

    @Override
    public RetornoProvedor inutilizarNumeracao(Proxy proxy,
            SignatureNFSe certificado,
            Parametros parametros,
            Prestador prestador,
            String idLote,
            String numeroInicial,
            String numeroFinal) throws UnicoMensagemUsuarioException {

        // Number voiding is not offered and yields null.
        return null;
    }


    @Override
    public String getNomeConfiguracaoAdicional1() {
        // Label for configuracaoAdicional1, the field that montaRequestEnvio sends as the
        // operation nature.
        return SimpleStringDecoderForCachingB.decryptWithFixedKey("");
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

        // If the parameter cannot be read, the exception is swallowed and the initial value is
        // compared instead; a null returned by getString would throw at equals.
        String codigo = "";
        try {
            codigo = parametros.getString(SimpleStringDecoderForCachingB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException e) {
        }

        return codigo.equals("");
    }

    @Override
    public boolean isAgruparItensPorCodigoServicoNaImpressao(Parametros parametros) throws UnicoMensagemUsuarioException {

        // Printing never groups items, whatever the parameters say.
        return false;
    }

    @Override
    public boolean isUtilizaDadosDaObra() {
        return false;
    }

    /**
     * Reads the XML directory parameter, uses a fixed default when it is missing, null or empty,
     * and always appends the platform file separator.
     */
    public String getDiretorioXML(Parametros parametros) throws UnicoMensagemUsuarioException {

        String caminho = null;
        try {
            caminho = parametros.getString(SimpleStringDecoderForCachingB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
        }
        if (Util.stringNullOrEmpty(caminho)) {
            caminho = SimpleStringDecoderForCachingB.decryptWithFixedKey("");
        }
        caminho += Util.fileSeparator;
        return caminho;

    }

    /**
     * Unlike the other readers, this one does not catch the exception, so a missing environment
     * parameter stops the caller; a null value throws at equals.
     */
    protected boolean isProducao(Parametros parametros) throws UnicoMensagemUsuarioException {
        return parametros.getString(SimpleStringDecoderForCachingB.decryptWithFixedKey("")).equals("");
    }

    /**
     * An explicit URL parameter wins. Only when reading it throws is the URL built from the
     * constants, and isProducao inside that fallback can still throw.
     */
    public String getUrlTransmissao(Prestador prestador, Parametros parametros) throws UnicoMensagemUsuarioException {

        String url;

        try {
            url = parametros.getString(SimpleStringDecoderForCachingB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            url = isProducao(parametros) ? URL_PRODUCAO : URL_HOMOLOGACAO;
            // The municipality has its spaces removed and is lowercased before
            // Util.removerAcentos; replaceAll treats the first argument as a regular expression.
            url = url.replaceAll(SimpleStringDecoderForCachingB.decryptWithFixedKey(""), Util.removerAcentos(prestador.getMunicipio().replaceAll(" ", "").toLowerCase()));
            url = url.replaceAll(SimpleStringDecoderForCachingB.decryptWithFixedKey(""), Util.removerAcentos(prestador.getUf().toLowerCase()));
        }
        return url;
    }

    /**
     * In production the authorization comes from a parameter; otherwise a fixed value is used, so
     * homologation needs no token setting.
     */
    public String getAutorizacao(Parametros parametros) throws UnicoMensagemUsuarioException {
        String autorizacao = "";
        if (isProducao(parametros)) {
            autorizacao = parametros.getString(SimpleStringDecoderForCachingB.decryptWithFixedKey(""));
        } else {
            autorizacao = SimpleStringDecoderForCachingB.decryptWithFixedKey("");
        }
        return autorizacao;
    }

    /**
     * Later calls return the same instance.
     */
    public ProvedorPrefeituraModernaTransmissorUniRest getTransmissorRest() {
        if (transmissor == null) {
            transmissor = new ProvedorPrefeituraModernaTransmissorUniRest();
        }
        return transmissor;
    }

    /**
     * Defaults to 5, and the default is kept when the parameter is missing or not an integer; for
     * example "30" gives 30 and "abc" gives 5.
     */
    public Integer getTempoEspera(Parametros parametros) {
        Integer tempoEspera = 5;
        try {
            tempoEspera = Integer.valueOf(parametros.getString(SimpleStringDecoderForCachingB.decryptWithFixedKey("")));
        } catch (NumberFormatException | UnicoMensagemUsuarioException nfe) {
        }
        return tempoEspera;
    }

    @Override
    public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipio) {
        // Every municipality gets the same enum; the argument is not read.
        return NaturezaOperacao.class;
    }

}
