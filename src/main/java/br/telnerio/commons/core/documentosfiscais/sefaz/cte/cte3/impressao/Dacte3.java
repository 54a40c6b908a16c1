/*
 * Builds the PDF of a CT-e auxiliary print (DACTE) from a CT-e distribution object using
 * JasperReports. geraDacte stores the document in the cte field, which every private getter reads.
 * It then fills two maps: report parameters (flags, the system name and compiled subreports) and a
 * single data row of fields and sub-lists. Helper methods each add one area of the print: ICMS,
 * service components, general data, instalments, cargo, issuer, parties, referenced documents and
 * observations. When the document carries a QR code, a PNG image and a consultation text are added
 * and a QR-aware main template is chosen. imprimir fills that template from resources and exports
 * it to PDF bytes.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3.impressao;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeDistribuicaoInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXMLNormal;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ComponenteCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosComplementaresCTeInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosDuplicata;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DestinatarioCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DetalhamentoCteAnulacao;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DetalhamentoCteComplementado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DocumentoTransporteAnteriorEletronico;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DocumentoTransporteAnteriorPapel;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EmissorDocumentoAnterior;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EmitenteCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EnderecoEmitenteCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EntidadeCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ExpedidorCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.IcmsCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.IdentificacaoCTeInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ImpostoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoCTeGlobalizado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoCTeNormalSubstituto;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoCargaCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoModalRodoviario;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoNFCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoNFeCTeInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoOutrosDocumentosCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoQuantidadeCargaCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ObservacaoContribuinteCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RecebedorCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RemetenteCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.ValorPrestacaoServicoCTeInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.CTeXMLSimplificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.EmitenteCTeSimplificado;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.BarCodeUtil;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoUnidadeMedida;
import br.telnerio.commons.tools.recursos.RecursoExternoManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import recursos.documentosfiscais.RecursosDocumentosFiscais;

import unnamed.XorStringDecoderB;

public class Dacte3 {

    public static final String DOCUMENTO_CTE = "";
    public static final String DOCUMENTO_NFE = "";

    /**
     * Document being printed; each geraDacte call replaces it, and all getters and helpers read
     * it, so helpers only work after geraDacte has assigned it.
     */
    private CTeDistribuicaoInterface cte;

    /**
     * Reads the whole stream as a string, turns it into an object with XStreamUtil.toObjectCte and
     * casts it to CTeDistribuicaoInterface, then delegates to the object overload; a result of
     * another type fails the cast with ClassCastException.
     */
    public byte[] geraDacte(final InputStream template, final InputStream logo, final boolean exibirLogotipo,
        final StatusConhecimento statusConhecimento) throws UnicoMensagemUsuarioException {
        return this.geraDacte(
            (CTeDistribuicaoInterface) XStreamUtil.toObjectCte(Util.inputStream2String(template)), logo, exibirLogotipo,
            statusConhecimento);
    }

    /**
     * Assigns the cte field before anything else, because every helper below reads the document
     * through it. Fills the parameter map and the one-row data map, then renders;
     * statusConhecimento must be non-null because equals is called on it.
     */
    public byte[] geraDacte(final CTeDistribuicaoInterface cteDistribuicao, final InputStream logo,
        final boolean exibirLogotipo, final StatusConhecimento statusConhecimento)
        throws UnicoMensagemUsuarioException {

        this.cte = cteDistribuicao;
        final HashMap<String, Object> parametros = new HashMap<>();
        final HashMap<String, Object> dados = new HashMap<>();

        // When the logo is disabled the parameter is put with a null value rather than left out,
        // so the template always finds the key.
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""),
            (exibirLogotipo) ? XorStringDecoderB.decryptWithFixedKey("") : null);
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoSistema.getNomeSistema());
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""),
            statusConhecimento.equals(StatusConhecimento.CANCELADA));

        // Also registers the referenced-documents subreport in the parameter map, as
        // adicionarComponente and adicionarDuplicatas do for theirs.
        this.adicionarDocumentosOriginarios(parametros, dados);

        this.adicionarIcms(dados);
        this.adicionarComponente(dados, parametros);
        this.adicionarDadosGerais(dados, logo);
        this.adicionarDuplicatas(dados, parametros);
        this.adicionarCarga(dados);
        this.adicionarEmitente(dados);
        this.adicionarObservacaoEmissor(dados);
        // The same field layout is filled once for each party role: the key string passed here is
        // appended to every field key, so each role gets its own set of template fields, and a
        // null party adds no keys.
        this.adicionarEntidade(dados, XorStringDecoderB.decryptWithFixedKey(""), this.getDestinatarioCTe());
        this.adicionarEntidade(dados, XorStringDecoderB.decryptWithFixedKey(""), this.getRemetenteCTe());
        this.adicionarEntidade(dados, XorStringDecoderB.decryptWithFixedKey(""), this.getExpedidorCTe());
        this.adicionarEntidade(dados, XorStringDecoderB.decryptWithFixedKey(""), this.getRecebedorCTe());
        // The payer is read straight from the CT-e XML, unlike the other roles, which go through
        // private getters.
        this.adicionarEntidade(dados, XorStringDecoderB.decryptWithFixedKey(""), this.getCte().getCteXML().getTomador());

        // Gera o código QrCode
        String urlQRCode = (cteDistribuicao.getCteXML().getInformacaoSuplementarCTe() != null)
            ? cteDistribuicao.getCteXML().getInformacaoSuplementarCTe().getQrCode()
            : null;
        // This flag decides both whether the QR image and consultation text are added here and
        // which main template imprimir loads.
        final boolean hasUrlQRCode = !Util.stringNullOrEmpty(urlQRCode);
        if (hasUrlQRCode) {
            try {
                // The image is generated from the QR content stored in the XML, before urlQRCode
                // is reassigned below, so the picture encodes that original value.
                final BufferedImage qrCode = BarCodeUtil.getQrCode(urlQRCode, 150);
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The image is encoded into memory and wrapped in a ByteArrayInputStream, which
                // the report then reads as the image field.
                ImageIO.write(qrCode, XorStringDecoderB.decryptWithFixedKey(""), baos);

                InputStream is = new ByteArrayInputStream(baos.toByteArray());

                dados.put(XorStringDecoderB.decryptWithFixedKey(""), is);
            }
            catch (final IOException e) {
                // A failure to encode the image becomes a user-facing exception, so no PDF is
                // produced without the QR code once one was expected.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""), e);
            }

            // Looks up the public consultation address for the issuer's state and environment,
            // falling back to a fixed text from XorStringDecoderB when the lookup yields null or
            // empty.
            String urlConsultaPublica = this.getUrlConsultaPublica();
            if (Util.stringNullOrEmpty(urlConsultaPublica)) {
                urlConsultaPublica = XorStringDecoderB.decryptWithFixedKey("");
            }
            final String linkConsultaQrCode = XorStringDecoderB.decryptWithFixedKey("");
            // urlQRCode now holds a fixed prefix followed by the consultation address; only this
            // text, not the encoded QR content, goes into the data field below.
            urlQRCode = new StringBuilder().insert(0, linkConsultaQrCode).append(urlConsultaPublica).toString();

            dados.put(XorStringDecoderB.decryptWithFixedKey(""), urlQRCode);
        }

        // JRMapCollectionDataSource treats each map as one record, so the whole DACTE is filled
        // from this single row.
        final ArrayList<Map<String, ?>> listaDados = new ArrayList<>();
        listaDados.add(dados);

        return this.imprimir(parametros, listaDados, hasUrlQRCode);
    }

    /**
     * Resolves the link through RecursoExternoManager for the CTE3 service, keyed by the issuer
     * address state and the environment in the identification; both must be non-null.
     */
    private String getUrlConsultaPublica() {
        final String uf = this.getEnderecoEmitente().getUf();
        final TipoAmbiente tipoAmbiente = this.getIdentificacao().getTipoAmbiente();

        final RecursoExternoManager instanceWsApp = RecursoExternoManager.getInstance();

        return instanceWsApp.buscarLink(TipoServicoWebService.CTE3, tipoAmbiente, uf,
            XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Fills the ICMS block from the first non-null ICMS group, checked in the order 00, 20, 45,
     * 60, 90, other state, Simples Nacional. Values a group lacks stay null and the CST stays
     * empty when no group is set. For example, an ICMS60 document fills base and rate from the
     * retained-ST values and the retained-ST amount, while the plain value and the reduction
     * percentage stay null. getIcms() must not return null.
     */
    private void adicionarIcms(final HashMap<String, Object> dados) {
        final IcmsCTe tributacao = this.getImpostoCTe().getIcms();

        String strCst = "";
        BigDecimal bigBase = null;
        BigDecimal bigAliq = null;
        BigDecimal bigValor = null;
        BigDecimal bigPercBC = null;
        BigDecimal bigSTRetido = null;

        if (tributacao.getIcms00() != null) {
            strCst = tributacao.getIcms00().getCst().toString();
            bigBase = tributacao.getIcms00().getBase();
            bigAliq = tributacao.getIcms00().getAliquota();
            bigValor = tributacao.getIcms00().getValor();
        }
        else if (tributacao.getIcms20() != null) {
            strCst = tributacao.getIcms20().getCst().toString();
            bigBase = tributacao.getIcms20().getBase();
            bigAliq = tributacao.getIcms20().getAliquota();
            bigValor = tributacao.getIcms20().getValor();
            bigPercBC = tributacao.getIcms20().getPercentualReducaoBase();
        }
        else if (tributacao.getIcms45() != null) {
            // Group 45 carries only a CST, so base, rate and value are written as null.
            strCst = tributacao.getIcms45().getCst().toString();
        }
        else if (tributacao.getIcms60() != null) {
            strCst = tributacao.getIcms60().getCst().toString();
            bigBase = tributacao.getIcms60().getBaseSTRetido();
            bigAliq = tributacao.getIcms60().getAliquotaSTRetido();
            bigSTRetido = tributacao.getIcms60().getValorSTRetido();
        }
        else if (tributacao.getIcms90() != null) {
            strCst = tributacao.getIcms90().getCst().toString();
            bigBase = tributacao.getIcms90().getBase();
            bigAliq = tributacao.getIcms90().getAliquota();
            bigValor = tributacao.getIcms90().getValor();
            bigPercBC = tributacao.getIcms90().getPercentualReducaoBase();
        }
        else if (tributacao.getIcmsOutraUF() != null) {
            // The other-state and Simples Nacional groups get a fixed CST text from
            // XorStringDecoderB instead of reading one from the group.
            strCst = XorStringDecoderB.decryptWithFixedKey("");
            bigBase = tributacao.getIcmsOutraUF().getBase();
            bigAliq = tributacao.getIcmsOutraUF().getAliquota();
            bigValor = tributacao.getIcmsOutraUF().getValor();
            bigPercBC = tributacao.getIcmsOutraUF().getPercentualReducaoBase();
        }
        else if (tributacao.getIcmsSN() != null) {
            strCst = XorStringDecoderB.decryptWithFixedKey("");
        }

        // All six keys are always put, even with null values, so the template never lacks a field
        // for an ICMS group that is absent.
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), strCst);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), bigBase);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), bigAliq);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), bigValor);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), bigPercBC);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), bigSTRetido);
    }

    /**
     * Adds identification, route, totals, observations and protocol fields. Fields tied to
     * optional XML parts are skipped or given empty text when those parts are null. getModal,
     * getTipoCte, getTipoServico, getTipoAmbiente and getFormaEmissao must be non-null, because
     * their values are dereferenced or have equals called on them.
     */
    private void adicionarDadosGerais(final HashMap<String, Object> dados, final InputStream logo) {
        final InformacaoCargaCTe icmsCarga = this.getCte().getCteXML().getInformacaoCarga();
        final String chaveAcesso = this.getCte().getCteXML().getChaveAcesso();
        final InformacaoModalRodoviario informacaoRodoviario = this.getCte().getCteXML()
            .getInformacaoModalRodoviario();
        Boolean cteGlobalizado = Boolean.FALSE;
        String observacaoGlobalizado = "";

        // Only the value 1 marks a globalized CT-e; null or any other value keeps the flag false
        // and the observation empty, and a missing globalized block also leaves it empty.
        Integer globalizado = this.getIdentificacao().getGlobalizado();
        if (globalizado != null && globalizado == 1) {
            cteGlobalizado = true;
            final InformacaoCTeGlobalizado globalizados = this.getCte().getCteXML().getInformacaoGlobalizado();
            observacaoGlobalizado = globalizados != null ? globalizados.getObservacao() : "";
        }

        dados.put(XorStringDecoderB.decryptWithFixedKey(""), cteGlobalizado);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), observacaoGlobalizado);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), Boolean.FALSE);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), logo);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), this.getIdentificacao().getModelo());
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), this.getIdentificacao().getSerie());
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), this.getIdentificacao().getNumeroConhecimento());
        // The access key is stored twice: once run through Util.formatarString for display, and
        // once raw, for uses such as a barcode field.
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), Util.formatarString(chaveAcesso, ""));
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), chaveAcesso);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), this.getIdentificacao().getModal().getDescricao());
        dados.put(
            XorStringDecoderB.decryptWithFixedKey(""),
            this.getIdentificacao()
                .getModal()
                .getId()
                .equals(""));
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), this.getIdentificacao().getTipoCte().getDescricao());
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), this.getIdentificacao().getTipoServico().getDescricao());
        dados.put(
            XorStringDecoderB.decryptWithFixedKey(""),
            this.getIdentificacao().getTipoAmbiente().equals(TipoAmbiente.HOMOLOGACAO));
        dados.put(
            XorStringDecoderB.decryptWithFixedKey(""),
            Util.localDateTime2String(this.getIdentificacao().getDataHoraEmissao(),
                XorStringDecoderB.decryptWithFixedKey("")));
        dados.put(XorStringDecoderB.decryptWithFixedKey(""),
            (informacaoRodoviario != null) ? informacaoRodoviario.getRegistroNacionalTransportador() : "");
        dados.put(XorStringDecoderB.decryptWithFixedKey(""),
            new StringBuilder().insert(0, this.getIdentificacao().getCodigoCfop())
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(this.getIdentificacao().getNaturezaOperacao())
                .toString());

        // Start location is the municipality plus a separator and then the state; with no
        // municipality only the state is shown. The end location below follows the same rule.
        dados.put(XorStringDecoderB.decryptWithFixedKey(""),
            ((this.getIdentificacao().getDescricaoMunicipioInicio() != null)
                ? (new StringBuilder()
                    .insert(0, this.getIdentificacao().getDescricaoMunicipioInicio())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .toString())
                : "")
                + this.getIdentificacao().getUfInicio());
        dados.put(XorStringDecoderB.decryptWithFixedKey(""),
            ((this.getIdentificacao().getDescricaoMunicipioFim() != null)
                ? (new StringBuilder()
                    .insert(0, this.getIdentificacao().getDescricaoMunicipioFim())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .toString())
                : "")
                + this.getIdentificacao().getUfFim());
        dados.put(
            XorStringDecoderB.decryptWithFixedKey(""),
            this.getIdentificacao()
                .getTipoCte()
                .equals(TipoCte.COMPLEMENTO_VALORES));
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), (icmsCarga != null) ? icmsCarga.getProdutoPredominante()
            : "");
        dados.put(
            XorStringDecoderB.decryptWithFixedKey(""),
            this.getIdentificacao()
                .getFormaEmissao()
                .equals(""));

        dados.put(XorStringDecoderB.decryptWithFixedKey(""), this.getValorPrestacao().getValorReceber());
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), this.getValorPrestacao().getValorTotalPrestacaoServico());

        // Dados Complementares
        final DadosComplementaresCTeInterface dadosComplementares = this.getDadosComplementares();
        // Without complementary data the general-observations key is never put, unlike the ICMS
        // keys, which are always present.
        if (dadosComplementares != null) {
            dados.put(XorStringDecoderB.decryptWithFixedKey(""), dadosComplementares.getObservacoesGerais());
        }
        final DestinatarioCTe destinatarioCTe = this.getDestinatarioCTe();
        if (destinatarioCTe != null) {
            dados.put(XorStringDecoderB.decryptWithFixedKey(""), destinatarioCTe.getInscricaoSuframa());
        }

        // The protocol line is added only for an authorized document with a protocol. Its
        // date-time string is parsed with one pattern and reformatted with another, then joined to
        // the protocol number by a space, giving "number date".
        if (this.getCte().getProtocolo() != null) {
            final String dataHoraProtocoloStr = this.getCte().getProtocolo().getInformacaoProtocolo().getDataHora();
            final LocalDateTime dataHoraProtocolo = DataHoraFactory.string2LocalDateTime(dataHoraProtocoloStr,
                XorStringDecoderB.decryptWithFixedKey(""));

            dados.put(
                XorStringDecoderB.decryptWithFixedKey(""),
                new StringBuilder()
                    .insert(0, this.getCte().getProtocolo().getInformacaoProtocolo().getNumeroProtocolo())
                    .append(" ")
                    .append(Util.localDateTime2String(dataHoraProtocolo,
                        XorStringDecoderB.decryptWithFixedKey("")))
                    .toString());
        }
    }

    /**
     * Spreads the service components over seven lists for the template's column layout. The first
     * 15 components go round-robin into lists 01 to 03, five each at most; the rest go round-robin
     * into lists 04 to 07. With 17 components, 1 goes to 01, 2 to 02, 3 to 03, 4 to 01 again and
     * so on to 15 in 03; then 16 goes to 04 and 17 to 05.
     */
    @SuppressWarnings("unchecked")
    private void adicionarComponente(final HashMap<String, Object> dados, final HashMap<String, Object> dadosJasper) {
        final List<ComponenteCTe> componentes = this.getCte().getCteXML().getComponentes();

        final List<HashMap<String, Object>> componentes01 = new ArrayList<>();
        final List<HashMap<String, Object>> componentes02 = new ArrayList<>();
        final List<HashMap<String, Object>> componentes03 = new ArrayList<>();
        final List<HashMap<String, Object>> componentes04 = new ArrayList<>();
        final List<HashMap<String, Object>> componentes05 = new ArrayList<>();
        final List<HashMap<String, Object>> componentes06 = new ArrayList<>();
        final List<HashMap<String, Object>> componentes07 = new ArrayList<>();

        if (!Util.listNullOrEmpty(componentes)) {
            int contador = 1;
            // contador1 and contador2 run independently, so the second round-robin always starts
            // at list 04 with the sixteenth component, whatever list the fifteenth landed in.
            int contador1 = 1;
            int contador2 = 1;
            for (final ComponenteCTe componenteCTe : componentes) {
                final HashMap<String, Object> map = new HashMap<>();
                map.put(XorStringDecoderB.decryptWithFixedKey(""), componenteCTe.getNome());
                map.put("", componenteCTe.getValor());

                if (contador <= 15) {
                    if (contador1 == 1) {
                        componentes01.add(map);
                    }
                    else if (contador1 == 2) {
                        componentes02.add(map);
                    }
                    else if (contador1 == 3) {
                        componentes03.add(map);
                    }
                    contador1 = (contador1 == 3) ? 1 : contador1 + 1;
                }
                else {
                    if (contador2 == 1) {
                        componentes04.add(map);
                    }
                    else if (contador2 == 2) {
                        componentes05.add(map);
                    }
                    else if (contador2 == 3) {
                        componentes06.add(map);
                    }
                    else if (contador2 == 4) {
                        componentes07.add(map);
                    }
                    contador2 = (contador2 == 4) ? 1 : contador2 + 1;
                }
                contador++;
            }
        }

        // Dados
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), componentes01);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), componentes02);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), componentes03);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), componentes04);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), componentes05);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), componentes06);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), componentes07);

        // SubReports
        dadosJasper.put(XorStringDecoderB.decryptWithFixedKey(""),
            this.getJasper(XorStringDecoderB.decryptWithFixedKey("")));

    }

    /**
     * Adds cargo value, characteristics and summed quantities, only when the cargo block exists.
     * Quantities are summed by unit. KG and TON entries are sorted into gross, calculation-basis
     * or measured weight; M3, litres and units each have their own total. Totals that end at zero
     * are not put, so those template fields stay absent. getQuantidades() must not return null.
     */
    private void adicionarCarga(final HashMap<String, Object> dados) {
        final InformacaoCargaCTe icmsCarga = this.getCte().getCteXML().getInformacaoCarga();

        if (icmsCarga != null) {
            dados.put(XorStringDecoderB.decryptWithFixedKey(""), icmsCarga.getOutrasCaracteristicas());
            dados.put(XorStringDecoderB.decryptWithFixedKey(""), icmsCarga.getValorCarga());

            final BigDecimal mil = new BigDecimal(1000);
            BigDecimal pesoBruto = BigDecimal.ZERO;
            BigDecimal pesoBC = BigDecimal.ZERO;
            BigDecimal pesoVolumetrico = BigDecimal.ZERO;
            BigDecimal cubagem = BigDecimal.ZERO;
            BigDecimal qtdeUNIDADE = BigDecimal.ZERO;
            BigDecimal qtdeLITROS = BigDecimal.ZERO;

            for (final InformacaoQuantidadeCargaCTe quantidade : icmsCarga.getQuantidades()) {
                BigDecimal temp = quantidade.getQuantidadeCarga();
                // Tonnes are multiplied by 1000 so all weights add up in kilograms; for instance 2
                // TON plus 500 KG, both gross weight, gives 2500.
                if (quantidade.getUnidadeMedida().equals(TipoUnidadeMedida.TON)) {
                    temp = temp.multiply(mil);

                }

                switch (quantidade.getUnidadeMedida()) {
                    case KG:
                    case TON:
                        // Each weight entry counts toward one total only, checked gross first,
                        // then calculation basis, then measured. The simplified flag is passed on
                        // because the weight type is judged differently for the simplified layout.
                        if (quantidade.isPesoBruto(this.cte.isSimplificado())) {
                            pesoBruto = pesoBruto.add(temp);
                        }
                        else if (quantidade.isPesoBaseCalculo(this.cte.isSimplificado())) {
                            pesoBC = pesoBC.add(temp);
                        }
                        else if (quantidade.isPesoAferido(this.cte.isSimplificado())) {
                            pesoVolumetrico = pesoVolumetrico.add(temp);
                        }
                        break;
                    case M3:
                        cubagem = cubagem.add(temp);
                        break;
                    case LITROS:
                        qtdeLITROS = qtdeLITROS.add(temp);
                        break;
                    case UNIDADE:
                        qtdeUNIDADE = qtdeUNIDADE.add(temp);
                        break;
                    default:
                        break;
                }
            }

            // Preenche o primeiro campo de Quantidade
            String qtdUnin = XorStringDecoderB.decryptWithFixedKey("");
            // Chooses the label for the first quantity field: one text when both units and litres
            // are non-zero, another when only litres are, and the initial default otherwise.
            if (!Util.bigDecimalNullOrZero(qtdeUNIDADE) && !Util.bigDecimalNullOrZero(qtdeLITROS)) {
                qtdUnin = XorStringDecoderB.decryptWithFixedKey("");
            }
            else if (!Util.bigDecimalNullOrZero(qtdeLITROS)) {
                qtdUnin = XorStringDecoderB.decryptWithFixedKey("");
            }
            dados.put(XorStringDecoderB.decryptWithFixedKey(""), qtdUnin);

            // Preenche o segundo campo de Quantidades (KG).
            if (!Util.bigDecimalNullOrZero(pesoBruto)) {
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), pesoBruto);
            }
            if (!Util.bigDecimalNullOrZero(pesoBC)) {
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), pesoBC);
            }
            if (!Util.bigDecimalNullOrZero(pesoVolumetrico)) {
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), pesoVolumetrico);
            }

            // Preenche o terceiro campo de Quantidades (M3).
            if (!Util.bigDecimalNullOrZero(cubagem)) {
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), cubagem);
            }
            // Preenche o quarto campo de Quantidades (LITROS/UNIDADE).
            if (!Util.bigDecimalNullOrZero(qtdeUNIDADE) || !Util.bigDecimalNullOrZero(qtdeLITROS)) {
                dados.put(XorStringDecoderB.decryptWithFixedKey(""), qtdeUNIDADE.add(qtdeLITROS));
            }
        }
    }

    /**
     * Groups instalments into at most four lists of two, each under the XorStringDecoderB prefix
     * plus the group number, so at most eight instalments are printed. Tracing ten instalments: 1
     * creates group 1, 2 joins it, 3 finds it full and opens group 2, and so on until 9 finds
     * group 4 full. The group number would become 5, so the loop stops and instalments 9 and 10
     * are dropped.
     */
    @SuppressWarnings("unchecked")
    private void adicionarDuplicatas(final HashMap<String, Object> dados, final HashMap<String, Object> dadosJasper) {
        final List<DadosDuplicata> duplicatas = this.getCte().getCteXML().getDuplicatas();
        if (!Util.listNullOrEmpty(duplicatas)) {
            final Map<String, List> parcelasMap = new HashMap<>();
            final int tamanhoPorGrupo = 2;
            final int maximoGrupos = 4;
            int grupo = 1;
            final String prefixoParcelas = XorStringDecoderB.decryptWithFixedKey("");
            for (int i = 1; i <= duplicatas.size(); i++) {
                final DadosDuplicata duplicata = (DadosDuplicata) duplicatas.get(i - 1);
                // The first time through, no list exists for group 1, so one is created; later
                // passes only move to a new group when the current one already holds two entries.
                List parcelas = parcelasMap.get(prefixoParcelas + grupo);

                if (parcelas == null) {
                    parcelas = new ArrayList();
                    parcelasMap.put(new StringBuilder().insert(0, prefixoParcelas)
                        .append(grupo)
                        .toString(), parcelas);
                }
                else {
                    if (parcelas.size() >= tamanhoPorGrupo) {
                        grupo++;
                        if (grupo > maximoGrupos) {
                            break; // Não há mais grupos disponíveis
                        }

                        // computeIfAbsent registers the new group's list in the map at the moment
                        // the group number moves on.
                        parcelas = parcelasMap.computeIfAbsent(new StringBuilder().insert(0, prefixoParcelas)
                            .append(grupo)
                            .toString(), chave -> new ArrayList());
                    }
                }

                final HashMap<String, Object> parcela = new HashMap<>();
                parcela.put(XorStringDecoderB.decryptWithFixedKey(""), duplicata.getNumero());
                parcela.put(XorStringDecoderB.decryptWithFixedKey(""),
                    Util.formataDataHora(duplicata.getVencimento(),
                        XorStringDecoderB.decryptWithFixedKey("")));
                parcela.put("", duplicata.getValor());
                parcelas.add(parcela);
            }

            // Only groups that received an instalment get a key; with three instalments only
            // groups 1 and 2 appear in the data row.
            dados.putAll(parcelasMap);
        }
        // SubReports
        dadosJasper.put(XorStringDecoderB.decryptWithFixedKey(""),
            this.getJasper(XorStringDecoderB.decryptWithFixedKey("")));
    }

    /**
     * Writes one party's name, phone, state registration, address and tax number under keys ending
     * with the grupo suffix; a null party adds nothing, and a non-null party must have a non-null
     * address.
     */
    private void adicionarEntidade(final HashMap<String, Object> dados, final String grupo,
        final EntidadeCTe destinatarioCTe) {
        if (destinatarioCTe != null) {
            dados.put(XorStringDecoderB.decryptWithFixedKey("") + grupo, destinatarioCTe.getRazaoSocial());
            dados.put(XorStringDecoderB.decryptWithFixedKey("") + grupo, this.formataFone(destinatarioCTe.getFone()));
            dados.put(XorStringDecoderB.decryptWithFixedKey("") + grupo,
                destinatarioCTe.getInscricaoEstadual());
            dados.put(XorStringDecoderB.decryptWithFixedKey("") + grupo,
                destinatarioCTe.getEndereco().getEndereco());
            dados.put(XorStringDecoderB.decryptWithFixedKey("") + grupo,
                destinatarioCTe.getEndereco().getNumero());

            String strEndComplementoBairroDestinatario;
            final String strEndComplementoDestinatario = (destinatarioCTe.getEndereco().getComplemento() != null)
                ? destinatarioCTe.getEndereco().getComplemento()
                : "";
            final String strEndBairroDestinatario = destinatarioCTe.getEndereco().getBairro();

            // The separator is added only when both complement and district are present. For
            // example, complement "Sala 2" and district "Centro" give the complement, the
            // separator and then the district, while an empty complement gives just "Centro".
            if (!Util.stringNullOrEmpty(strEndComplementoDestinatario)
                && !Util.stringNullOrEmpty(strEndBairroDestinatario)) {

                strEndComplementoBairroDestinatario = new StringBuilder().insert(0, strEndComplementoDestinatario)
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .toString();
            }
            else {
                strEndComplementoBairroDestinatario = strEndComplementoDestinatario;
            }

            strEndComplementoBairroDestinatario = new StringBuilder().insert(0, strEndComplementoBairroDestinatario)
                .append(strEndBairroDestinatario)
                .toString();

            dados.put(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                .append(grupo)
                .toString(), strEndComplementoBairroDestinatario);
            dados.put(XorStringDecoderB.decryptWithFixedKey("") + grupo,
                destinatarioCTe.getEndereco().getNomeCidade());
            dados.put(XorStringDecoderB.decryptWithFixedKey("") + grupo, destinatarioCTe.getEndereco().getUf());
            dados.put(XorStringDecoderB.decryptWithFixedKey("") + grupo,
                destinatarioCTe.getEndereco().getNomePais());
            dados.put(
                XorStringDecoderB.decryptWithFixedKey("") + grupo,
                Util.formatarStringComVerificacao(destinatarioCTe.getEndereco().getCep(),
                    ""));

            // The CNPJ is shown when present; otherwise the CPF is formatted in its place under
            // the same key.
            if (!Util.stringNullOrEmpty(destinatarioCTe.getCnpj())) {
                dados.put(
                    XorStringDecoderB.decryptWithFixedKey("") + grupo,
                    Util.formatarStringComVerificacao(destinatarioCTe.getCnpj(), ""));
            }
            else {
                dados.put(
                    XorStringDecoderB.decryptWithFixedKey("") + grupo,
                    Util.formatarStringComVerificacao(destinatarioCTe.getCpf(), ""));
            }
        }
    }

    /**
     * Reads the issuer from the normal or the simplified layout and writes its name, tax number,
     * registration, phone and address. Anything that is not CTeXMLNormal is cast to
     * CTeXMLSimplificado, so other XML types fail the cast.
     */
    private void adicionarEmitente(final HashMap<String, Object> dados) {

        String strRazao;
        String strEnd;
        String strNro;
        String strCompl;
        String strBairro;
        String strCid;
        String strUF;
        String strCNPJ;
        String strIE;
        String strFone;
        final EnderecoEmitenteCTe enderecoEmitenteCte;

        if (this.getCte().getCteXML() instanceof CTeXMLNormal) {
            final EmitenteCTe emitenteCTe = ((CTeXMLNormal) this.getCte().getCteXML()).getInformacaoCTe()
                .getEmitenteCTe();
            enderecoEmitenteCte = emitenteCTe.getEndereco();

            strRazao = emitenteCTe.getNome();
            strCNPJ = Util.formatarString(emitenteCTe.getCnpj(), "");
            strIE = emitenteCTe.getInscricaoEstadual();
            // The phone is trimmed before formataFone counts its length, so stray spaces do not
            // push a 10-digit number into the 9-digit mask; a null phone becomes empty text.
            strFone = (emitenteCTe.getEndereco().getTelefone() != null)
                ? formataFone(emitenteCTe.getEndereco().getTelefone().trim())
                : "";
        }
        else {
            final EmitenteCTeSimplificado emitenteCTeSimplificado = ((CTeXMLSimplificado) this.getCte().getCteXML())
                .getInformacaoCTeSimplificado()
                .getEmitenteCTe();
            enderecoEmitenteCte = emitenteCTeSimplificado.getEndereco();

            strRazao = emitenteCTeSimplificado.getNome();

            // Only the simplified layout falls back to the CPF when the CNPJ is empty; the normal
            // layout always formats the CNPJ.
            if (!Util.stringNullOrEmpty(emitenteCTeSimplificado.getCnpj())) {
                strCNPJ = Util.formatarString(emitenteCTeSimplificado.getCnpj(), "");
            }
            else {
                strCNPJ = Util.formatarString(emitenteCTeSimplificado.getCpf(), "");
            }

            strIE = emitenteCTeSimplificado.getInscricaoEstadual();
            strFone = (emitenteCTeSimplificado.getEndereco().getTelefone() != null)
                ? formataFone(emitenteCTeSimplificado.getEndereco()
                    .getTelefone()
                    .trim())
                : "";
        }

        strEnd = enderecoEmitenteCte.getEndereco();
        strNro = enderecoEmitenteCte.getNumero();
        strCompl = (enderecoEmitenteCte.getComplemento() != null) ? enderecoEmitenteCte.getComplemento() : "";

        strBairro = enderecoEmitenteCte.getBairro();
        strCid = enderecoEmitenteCte.getNomeCidade();
        strUF = enderecoEmitenteCte.getUf();

        dados.put(XorStringDecoderB.decryptWithFixedKey(""), strRazao);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), strCNPJ);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), strIE);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), strFone);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), strEnd);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), strNro);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), strCompl);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), strBairro);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), strCid);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), strUF);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""),
            Util.formatarString(enderecoEmitenteCte.getCep(), ""));
    }

    /**
     * Collects every referenced document into one ordered list, splits it into four display lists
     * and registers their subreport. The order of addition decides which column and half each
     * entry lands in, because dividirDocumentosEmListas splits by position.
     */
    private void adicionarDocumentosOriginarios(final HashMap<String, Object> parametros,
        final HashMap<String, Object> dados) {
        final List<HashMap<String, Object>> documentosOriginarios = new ArrayList<>();
        // The simplified layout is walked twice: first each earlier document's own access key,
        // then the NF-e keys under those documents. So all earlier-document keys come before any
        // NF-e key.
        if (this.getCte().isSimplificado()) {
            ((CTeXMLSimplificado) this.getCte().getCteXML()).getInformacaoCTeSimplificado()
                .getDetalhes()
                .stream()
                .flatMap(det -> det.getDocumentosAnteriores().stream())
                .forEach(
                    doc -> documentosOriginarios.add(this.criarMapaDocumento("", doc.getChaveAcesso(), "", "")));
            ((CTeXMLSimplificado) this.getCte().getCteXML()).getInformacaoCTeSimplificado()
                .getDetalhes()
                .stream()
                .flatMap(det -> det.getDocumentosAnteriores().stream())
                .flatMap(docAnt -> docAnt.getChaveNFes().stream())
                .forEach(
                    chNF -> documentosOriginarios.add(this.criarMapaDocumento("", chNF.getChaveNFe(), "", "")));

        }
        else {
            // In the normal layout, notes and other transported documents are added first, then
            // earlier transport documents, each only when its block is present.
            final InformacaoCTeNormalSubstituto cteNormalSubstituto = (this.getCte().getCteXML()
                .getInformacaoNormalSubstituto() != null)
                    ? this.getCte().getCteXML().getInformacaoNormalSubstituto()
                    : null;
            if (cteNormalSubstituto != null) {
                if (cteNormalSubstituto.getInformacaoDocumentoTransportado() != null) {
                    this.adicionarNotas(cteNormalSubstituto.getInformacaoDocumentoTransportado().getNotas(),
                        documentosOriginarios);
                    this.adicionarOutrosDocumentos(cteNormalSubstituto.getInformacaoDocumentoTransportado()
                        .getOutrosDocumentos(), documentosOriginarios);
                }

                if (cteNormalSubstituto.getDocumentoAnterior() != null) {
                    this.adicionarDocumentosAnteriores(cteNormalSubstituto.getDocumentoAnterior().getEmissores(),
                        documentosOriginarios);
                }
            }
        }
        // NF-e keys and the complemented or annulled CT-e key are added for both layouts, after
        // the layout-specific entries.
        this.adicionarNFe(this.getCte().getCteXML().getNFesTransportadas(), documentosOriginarios);
        this.adicionarCteComplementarOuAnulacao(documentosOriginarios);
        this.dividirDocumentosEmListas(dados, documentosOriginarios);

        parametros.put(XorStringDecoderB.decryptWithFixedKey(""),
            this.getJasper(XorStringDecoderB.decryptWithFixedKey("")));

    }

    /**
     * Paper notes have no access key, so their number and series come from the note itself; a null
     * number becomes empty text.
     */
    private void adicionarNotas(final List<InformacaoNFCTe> notas,
        final List<HashMap<String, Object>> documentosOriginarios) {
        if (!Util.listNullOrEmpty(notas)) {
            notas.stream()
                .map(
                    (t) -> {
                        final String tpDoc = this.obterTipoDocumentoNota(t);

                        String nro = "";

                        if (t.getNumero() != null) {
                            nro = t.getNumero();
                        }

                        return this.criarMapaDocumento(tpDoc, "", nro, t.getSerie());
                    })
                .forEach(documentosOriginarios::add);
        }
    }

    /**
     * Each other document shows its type description and number with no series; getTipoDocumento()
     * must not return null.
     */
    private void adicionarOutrosDocumentos(final List<InformacaoOutrosDocumentosCTe> outrosDocumentos,
        final List<HashMap<String, Object>> documentosOriginarios) {
        if (!Util.listNullOrEmpty(outrosDocumentos)) {
            outrosDocumentos.stream()
                .map(
                    (t) -> this.criarMapaDocumento(t.getTipoDocumento()
                        .getDescricao(), "", t.getNumeroDocumento(), ""))
                .forEach(documentosOriginarios::add);
        }
    }

    /**
     * Only the key is passed, and criarMapaDocumento takes the number and series from it.
     */
    private void adicionarNFe(final List<InformacaoNFeCTeInterface> nfes,
        final List<HashMap<String, Object>> documentosOriginarios) {
        if (!Util.listNullOrEmpty(nfes)) {
            nfes.stream()
                .map(
                    (nfe) -> this.criarMapaDocumento("", nfe.getChave(), "", ""))
                .forEach(documentosOriginarios::add);
        }
    }

    /**
     * The emissores list must be non-null, as it is streamed without a check. For each
     * identification of each issuer, electronic documents are added before paper ones.
     */
    private void adicionarDocumentosAnteriores(final List<EmissorDocumentoAnterior> emissores,
        final List<HashMap<String, Object>> documentosOriginarios) {
        emissores.stream()
            .flatMap(
                it -> it.getIdentificacoes()
                    .stream())
            .forEach((it) -> {
                this.adicionarDocumentosEletronicos(it.getDocumentosEletronicos(), documentosOriginarios);
                this.adicionarDocumentosPapel(it.getDocumentosPapel(), documentosOriginarios);
            });
    }

    private void adicionarDocumentosEletronicos(final List<DocumentoTransporteAnteriorEletronico> documentosEletronicos,
        final List<HashMap<String, Object>> documentosOriginarios) {
        if (!Util.listNullOrEmpty(documentosEletronicos)) {
            documentosEletronicos.stream()
                .map(
                    (docEletronico) -> this
                        .criarMapaDocumento("", docEletronico.getChaveCte(), "", ""))
                .forEach(documentosOriginarios::add);
        }
    }

    /**
     * The paper document type is optional, giving an empty type text when null, and a null number
     * becomes empty text.
     */
    private void adicionarDocumentosPapel(final List<DocumentoTransporteAnteriorPapel> documentosPapel,
        final List<HashMap<String, Object>> documentosOriginarios) {
        if (!Util.listNullOrEmpty(documentosPapel)) {
            documentosPapel.stream()
                .map(
                    (docPapel) -> {
                        final String tpDoc = (docPapel.getTipoDocumento() != null)
                            ? docPapel.getTipoDocumento().getDescricao()
                            : "";

                        String nro = "";

                        if (docPapel.getNumero() != null) {
                            nro = docPapel.getNumero();
                        }

                        return this.criarMapaDocumento(tpDoc, "", nro, docPapel.getSerie());
                    })
                .forEach(documentosOriginarios::add);
        }
    }

    /**
     * Only the normal layout has these details; a document can list both the complemented and the
     * annulled CT-e, in that order.
     */
    private void adicionarCteComplementarOuAnulacao(final List<HashMap<String, Object>> documentosOriginarios) {
        if (this.getCte().getCteXML() instanceof CTeXMLNormal) {
            final InformacaoCTe informacaoCTe = ((CTeXMLNormal) this.getCte().getCteXML()).getInformacaoCTe();

            final DetalhamentoCteComplementado detalhamentoCteComplementado = informacaoCTe
                .getDetalhamentoCteComplementado();
            if (detalhamentoCteComplementado != null) {
                final HashMap<String, Object> dadosMap = this
                    .criarMapaDocumento("", detalhamentoCteComplementado.getChaveCteComplementado(),
                        "", "");
                documentosOriginarios.add(dadosMap);
            }

            final DetalhamentoCteAnulacao detalhamentoCteAnulacao = informacaoCTe.getDetalhamentoCteAnulacao();
            if (detalhamentoCteAnulacao != null) {
                final HashMap<String, Object> dadosMap = this.criarMapaDocumento("",
                    detalhamentoCteAnulacao.getChaveCte(), "", "");
                documentosOriginarios.add(dadosMap);
            }
        }
    }

    /**
     * Maps the note model to a display type. The constant is the receiver of equals, so a null
     * model simply matches nothing and yields empty text.
     */
    private String obterTipoDocumentoNota(final InformacaoNFCTe nota) {
        if (XorStringDecoderB.decryptWithFixedKey("").equals(nota.getModelo())) {
            return XorStringDecoderB.decryptWithFixedKey("");
        }
        if (("").equals(nota.getModelo())) {
            return XorStringDecoderB.decryptWithFixedKey("");
        }
        return "";
    }

    /**
     * Splits documents by position for the two-column, two-half layout. Indices 0 to 17 go to the
     * first-half lists and the rest to the second half, with even indices in the Par lists and odd
     * ones in the Impar lists. With 20 documents, each first-half list gets 9, index 18 goes to
     * segundaMetadePar and index 19 to segundaMetadeImpar. All four lists are put even when empty.
     */
    private void dividirDocumentosEmListas(final HashMap<String, Object> dados,
        final List<HashMap<String, Object>> documentosOriginarios) {

        final List<HashMap<String, Object>> primeiraMetadePar = new ArrayList<>();
        final List<HashMap<String, Object>> primeiraMetadeImpar = new ArrayList<>();
        final List<HashMap<String, Object>> segundaMetadePar = new ArrayList<>();
        final List<HashMap<String, Object>> segundaMetadeImpar = new ArrayList<>();

        int i = 0;
        for (final HashMap<String, Object> documento : documentosOriginarios) {
            if (i < 18) {
                if (i % 2 == 0) {
                    primeiraMetadePar.add(documento);
                }
                else {
                    primeiraMetadeImpar.add(documento);
                }
            }
            else {
                if (i % 2 == 0) {
                    segundaMetadePar.add(documento);
                }
                else {
                    segundaMetadeImpar.add(documento);
                }
            }
            i++;
        }

        dados.put(XorStringDecoderB.decryptWithFixedKey(""), primeiraMetadePar);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), primeiraMetadeImpar);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), segundaMetadePar);
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), segundaMetadeImpar);
    }

    private HashMap<String, Object> criarMapaDocumento(final String tpDoc, final String chaveAcesso,
        String nro, String serie) {

        // Número e série são extraídos da chave de acesso quando ela existe.
        if (!Util.stringNullOrEmpty(chaveAcesso)) {
            // In the 44-digit access key layout, indices 22 to 24 hold the 3-digit series and 25
            // to 33 the 9-digit number; these override any values passed in. A non-empty key
            // shorter than 34 characters throws StringIndexOutOfBoundsException.
            nro = chaveAcesso.substring(25, 34);
            serie = chaveAcesso.substring(22, 25);
        }
        final HashMap<String, Object> dadosMap = new HashMap<>();
        dadosMap.put(XorStringDecoderB.decryptWithFixedKey(""), tpDoc);
        dadosMap.put(XorStringDecoderB.decryptWithFixedKey(""), chaveAcesso);
        // The displayed number is the number text followed by the series text, and each part is
        // left out when null or empty.
        dadosMap.put(XorStringDecoderB.decryptWithFixedKey(""),
            ((Util.stringNullOrEmpty(nro)) ? "" : nro)
                + ((Util.stringNullOrEmpty(serie))
                ? ""
                : (new StringBuilder().insert(0, "")
                    .append(serie)
                    .toString())));
        return dadosMap;
    }

    /**
     * Joins each contributor observation as field name, separator and text, using a delimiter from
     * XorStringDecoderB. The key is always put, with empty text when there is no complementary
     * data or no observations.
     */
    private void adicionarObservacaoEmissor(final HashMap<String, Object> dados) {
        final DadosComplementaresCTeInterface dadosComplementares = this.getDadosComplementares();

        String infoEmissor = "";
        if (dadosComplementares != null
            && !Util.listNullOrEmpty(dadosComplementares.getListaObservacoesContribuinte())) {
            final List<ObservacaoContribuinteCTe> obs = dadosComplementares.getListaObservacoesContribuinte();
            infoEmissor = obs.stream()
                .map((t) -> new StringBuilder().insert(0, t.getCampo())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(t.getTexto())
                    .toString())
                .collect(Collectors.joining(XorStringDecoderB.decryptWithFixedKey("")));
        }
        // Preenche o campo observação do contribuinte.
        dados.put(XorStringDecoderB.decryptWithFixedKey(""), infoEmissor);
    }

    // Getters
    private CTeDistribuicaoInterface getCte() {
        return this.cte;
    }

    /**
     * These getters only navigate from the stored document into its XML. They read cte, so they
     * depend on geraDacte having assigned it, and each returns whatever the XML object holds.
     */
    private ValorPrestacaoServicoCTeInterface getValorPrestacao() {
        return this.getCte().getCteXML().getValorPrestacao();
    }

    private EnderecoEmitenteCTe getEnderecoEmitente() {
        return this.getCte().getCteXML().getEnderecoEmitente();
    }

    private DadosComplementaresCTeInterface getDadosComplementares() {
        return this.getCte().getCteXML().getDadosComplementares();
    }

    private DestinatarioCTe getDestinatarioCTe() {
        return this.getCte().getCteXML().getDestinatarioCTe();
    }

    private RemetenteCTe getRemetenteCTe() {
        return this.getCte().getCteXML().getRemetenteCTe();
    }

    private RecebedorCTe getRecebedorCTe() {
        return this.getCte().getCteXML().getRecebedorCTe();
    }

    private ExpedidorCTe getExpedidorCTe() {
        return this.getCte().getCteXML().getExpedidorCTe();
    }

    private ImpostoCTe getImpostoCTe() {
        return this.getCte().getCteXML().getImpostoCte();
    }

    private IdentificacaoCTeInterface getIdentificacao() {
        return this.getCte().getCteXML().getIdentificacao();
    }

    // Métodos auxiliares
    public String formataFone(final String fone) {
        if (!Util.stringNullOrEmpty(fone)) {
            if (fone.length() <= 10) {
                return Util.formatarString(Util.zeroEsquerda(fone, 11), TipoMascara.TELEFONE.getId());
            }
            return Util.formatarString(fone, TipoMascara.TELEFONE_9_DIGITOS.getId());
        }
        return "";
    }

    /**
     * Loads a compiled subreport from the resources, using a fixed path prefix plus the given
     * name. getJasper declares no checked exception, so JRException is wrapped in UnicoException,
     * which must therefore be unchecked, and it escapes the generating call.
     */
    private JasperReport getJasper(final String jasper) {
        try {
            return (JasperReport) JRLoader.loadObject(RecursosDocumentosFiscais.get(new StringBuilder().insert(0,
                XorStringDecoderB.decryptWithFixedKey(""))
                .append(jasper)
                .toString()));
        }
        catch (final JRException e) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

    /**
     * Builds the main template path from a prefix, a name chosen by hasUrlQRCode, and a suffix. It
     * fills that template with the parameters and the one-row data source and exports the result
     * to PDF bytes. Any JasperReports failure becomes a user-facing exception.
     */
    private byte[] imprimir(final HashMap<String, Object> parametros, final ArrayList<Map<String, ?>> listaDados,
        final boolean hasUrlQRCode) throws UnicoMensagemUsuarioException {
        try {
            final JRMapCollectionDataSource beanColldataSource = new JRMapCollectionDataSource(listaDados);
            // Preenche o relatório.
            return JasperExportManager.exportReportToPdf(JasperFillManager.fillReport(RecursosDocumentosFiscais.get(new StringBuilder().insert(0,
                XorStringDecoderB.decryptWithFixedKey(""))
                .append(hasUrlQRCode
                    ? XorStringDecoderB.decryptWithFixedKey("")
                    : XorStringDecoderB.decryptWithFixedKey(""))
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .toString()), parametros, beanColldataSource));

        }
        catch (final JRException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""), e);
        }
    }

}
