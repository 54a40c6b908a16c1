/*
 * Connects the product register to an external fiscal-data service and back. Single-product
 * queries by EAN or client code, and the whole-store query, build parameter strings, send them
 * through the inherited consumirWS or consumirWSZip calls, and turn the XML reply into
 * RetornoIntegracaoFiscalProduto objects. Every reply passes through carregarTributacoesFGF, which
 * first throws any error reply as a user message and then maps the tax data with XStream;
 * populaRetornoProduto then translates each segment into the system's CST, CSOSN, PIS/COFINS, CEST
 * and benefit values. Export runs the other way, writing the selected products into an XLS sheet
 * through the inherited workbook fields and row/column helpers. The counters contador and
 * totalProdutos are kept between calls and feed the progress reports.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.FGF;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoOrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.integracao.StatusRetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.integracao.IntegracaoFiscalConsultaProdutoCadastro;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscalProduto;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.integracaofiscal.AbstractIntegracaoFiscal;
import br.telnerio.commons.modulo.integracao.integracaofiscal.FGF.xstream.ExcecaoFGF;
import br.telnerio.commons.modulo.integracao.integracaofiscal.FGF.xstream.SegmentoFGF;
import br.telnerio.commons.modulo.integracao.integracaofiscal.FGF.xstream.TributacoesFGF;
import br.telnerio.commons.modulo.integracao.integracaofiscal.Integrador;
import br.telnerio.commons.modulo.integracao.regranegocio.RetornoIntegracaoFiscalProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.slf4j.Logger;

import unnamed.XorStringDecoderB;

/**
 * Of the Integrador operations, EAN and client-code queries, registering a missing item, the
 * whole-store query, file import and XLS export do work here; the description queries,
 * updated-products query and JSON export return null, and setProduto and efetuaConsultaMultipla do
 * nothing.
 */
public class IntegracaoFiscalFGF extends AbstractIntegracaoFiscal implements Integrador {

    /**
     * Holds the number of segments in the last whole-store reply or imported file. It is set only
     * in stringToRetornoIntegracaoGeral and used as the total in populaRetornoProduto's progress
     * text, so a single-product query reports against whatever value was left there, which is 0
     * before any whole query.
     */
    private int totalProdutos;
    /**
     * Holds the 1-based position of the item being reported. It grows by one on every
     * populaRetornoProduto call and on every exported row, and it is reset to 1 only before the
     * export loop, so across consultations it keeps counting from where it stopped.
     */
    private int contador = 1;

    /**
     * Registers the progress listener with the base class before any query or export can report
     * through atualizaProgresso.
     */
    public IntegracaoFiscalFGF(ListenerProgresso listenerProgresso) {
        super();
        super.setProgresso(listenerProgresso);
    }

    /**
     * These flags tell callers which operations are backed: multiple queries and updated-products
     * queries are off, matching the empty efetuaConsultaMultipla and the null
     * consultarProdutosAtualizados below.
     */
    @Override
    public boolean isPossuiConsultaMultipla() {
        return false;
    }

    @Override
    public boolean isPossuiExportacaoXls() {
        return true;
    }

    @Override
    public boolean isPossuiConsultaTodosProdutos() {
        return true;
    }

    @Override
    public boolean isPossuiConsultaProdutosAtualizados() {
        return false;
    }

    @Override
    public boolean isPossuiExportacaoXmlProdutosInexistentes() {
        return true;
    }

    /**
     * Returns no result, so callers get nothing for a description search with this integrator.
     */
    @Override
    public IntegracaoFiscalConsultaProdutoCadastro consultarViaDescricao(Sessao sessao, String login, String descricao) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public RetornoIntegracaoFiscalProduto consultarViaEan(Sessao sessao, String login, String senha, String ean,
                                                          String loja, String cnpj, String regimeTributario) throws UnicoMensagemUsuarioException {
        // The ean argument is replaced by the full request string: fixed text pieces placed before
        // login, password and EAN. loja, cnpj and regimeTributario are accepted but not sent.
        ean = new StringBuilder()
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(login)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(senha)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(ean)
                .toString();
        // The reply is parsed and only its first segment is used; null comes back when the reply
        // has no segment.
        return efetuarConsulta(sessao, ean);
    }

    @Override
    public RetornoIntegracaoFiscalProduto consultarViaIdDescricao(Sessao sessao, String login, String idDescricao) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public RetornoIntegracaoFiscalProduto consultarViaCodigoProdutoCliente(Sessao sessao, String login, String senha, String codigoProdutoCliente,
                                                                           boolean converterNcmExcecao, String cnpj, String regimeTributario, String ncm) throws UnicoMensagemUsuarioException {
        // The request has the same layout as the EAN query, with the client code in the last
        // position; converterNcmExcecao, cnpj, regimeTributario and ncm are not sent.
        codigoProdutoCliente = new StringBuilder()
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(login)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(senha)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(codigoProdutoCliente)
                .toString();
        return efetuarConsulta(sessao, codigoProdutoCliente);
    }

    /**
     * Sends a product the service does not know, together with its XML, and reports success only
     * by looking for a fixed marker in the reply text.
     */
    @Override
    public RetornoIntegracaoFiscalProduto efetuarCadastroItemInexistente(Sessao sessao, String login, String senha, String loja, String ncm,
                                                                         String xml, String cnpj, String regimeTributario) throws UnicoMensagemUsuarioException {
        try {
            // The XML is URL-encoded so it can travel inside the parameter string as a single
            // value.
            xml = URLEncoder.encode(xml, "");
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is turned into a user-facing exception instead of escaping as a
            // checked exception.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        // The order is fixed as login, senha, loja, ncm, xml, cnpj, regimeTributario, and each
        // value is preceded by its own fixed text piece; reordering the appends changes what the
        // service receives.
        String parametros = new StringBuilder()
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(login)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(senha)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(loja)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(ncm)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(xml)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(cnpj)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(regimeTributario)
                .toString();

        String retorno = consumirWS(parametros);
        RetornoIntegracaoFiscalProduto integracaoFiscalProduto = new RetornoIntegracaoFiscalProduto();
        // produtoCadastrado is always set to true; only produtoCadastradoSucesso depends on the
        // reply.
        integracaoFiscalProduto.setProdutoCadastrado(true);
        // The reply is lowercased before the check, so the marker is matched regardless of the
        // case the service uses.
        integracaoFiscalProduto.setProdutoCadastradoSucesso(retorno.toLowerCase().contains(XorStringDecoderB.decryptWithFixedKey("")));
        return integracaoFiscalProduto;
    }

    /**
     * Shared by both single-product queries: one service call, then a parse that keeps only the
     * first segment.
     */
    public RetornoIntegracaoFiscalProduto efetuarConsulta(Sessao sessao, String parametro) throws UnicoMensagemUsuarioException {
        String retorno = consumirWS(parametro);
        return stringToRetornoIntegracao(sessao, retorno);
    }

    @Override
    public RetornoIntegracaoFiscal consultarTodosProdutos(Sessao sessao, String loja, String tabelaPreco) throws UnicoMensagemUsuarioException {
        // The whole-store query uses the zip variant of the service call and wraps loja between
        // two fixed pieces; tabelaPreco is not sent.
        String retorno = consumirWSZip(new StringBuilder()
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(loja)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .toString());
        return stringToRetornoIntegracaoGeral(sessao, retorno);
    }

    /**
     * Returns no result, consistent with isPossuiConsultaProdutosAtualizados being false.
     */
    @Override
    public RetornoIntegracaoFiscal consultarProdutosAtualizados(Sessao sessao, String loja, String tabelaPreco, LocalDate datahora, String ipt, String cst, String ipi, Logger logger) throws UnicoMensagemUsuarioException {
        return null;
    }

    private RetornoIntegracaoFiscalProduto stringToRetornoIntegracao(Sessao sessao, String retornoFgf) throws UnicoMensagemUsuarioException {
        return stringToRetornoIntegracaoProduto(sessao, retornoFgf);
    }

    /**
     * Returns null when the parse yields nothing, when the segment list is absent, or when it is
     * empty, because the loop body never runs in those cases.
     */
    private RetornoIntegracaoFiscalProduto stringToRetornoIntegracaoProduto(Sessao sessao, String retornoFgf) throws UnicoMensagemUsuarioException {
        TributacoesFGF tributacoesFGF = carregarTributacoesFGF(retornoFgf);
        if (tributacoesFGF != null && tributacoesFGF.getListaSegmentos() != null) {
            // The Simples Nacional flag is read once per reply and passed down; it decides whether
            // benefit ids are looked up for the segment.
            boolean simplesNacional = FilialRN.getInstance().isPossuiFilialSimplesNacional();
            // Apenas o primeiro segmento é considerado
            for (SegmentoFGF segmentoFGF : tributacoesFGF.getListaSegmentos()) {
                RetornoIntegracaoFiscalProduto integracaoFiscalProduto = populaRetornoProduto(sessao, segmentoFGF, simplesNacional);
                return integracaoFiscalProduto;
            }
        }
        return null;
    }

    /**
     * Builds the aggregate result used by the whole-store query and by file import. Parse errors
     * surface as exceptions from carregarTributacoesFGF before this object exists. Status ERRO is
     * set only when the segment list is absent; an empty list gives a result with no products and
     * the status left untouched.
     */
    private RetornoIntegracaoFiscal stringToRetornoIntegracaoGeral(Sessao sessao, String retornoFgf) throws UnicoMensagemUsuarioException {
        TributacoesFGF tributacoesFGF = carregarTributacoesFGF(retornoFgf);
        RetornoIntegracaoFiscal retornoIntegracaoFiscal = new RetornoIntegracaoFiscal();
        // The raw reply is stored as UTF-8 bytes before the segment check, so even an ERRO result
        // still carries the content that was received.
        retornoIntegracaoFiscal.setArquivo(retornoFgf.getBytes(StandardCharsets.UTF_8));
        retornoIntegracaoFiscal.setDataHora(DataHoraFactory.getDataHora());
        retornoIntegracaoFiscal.setIdFilial(sessao.getIdFilial());
        retornoIntegracaoFiscal.setIdUsuario(sessao.getIdUsuario());
        retornoIntegracaoFiscal.setTipoIntegracaoFiscal(TipoIntegracaoFiscal.FGF);
        retornoIntegracaoFiscal.setConsultaGeral(true);
        if (tributacoesFGF != null && tributacoesFGF.getListaSegmentos() != null) {
            boolean simplesNacional = FilialRN.getInstance().isPossuiFilialSimplesNacional();
            // Set before the loop so each progress message shows a total, e.g. item 5 of 120 when
            // the reply holds 120 segments.
            totalProdutos = tributacoesFGF.getListaSegmentos().size();
            for (SegmentoFGF segmentoFGF : tributacoesFGF.getListaSegmentos()) {
                RetornoIntegracaoFiscalProduto integracaoFiscalProduto = populaRetornoProduto(sessao, segmentoFGF, simplesNacional);
                retornoIntegracaoFiscal.addProduto(integracaoFiscalProduto);
            }
        } else {
            retornoIntegracaoFiscal.setStatus(StatusRetornoIntegracaoFiscal.ERRO);
        }
        return retornoIntegracaoFiscal;
    }

    /**
     * Reads the reply in two passes. If it contains a fixed marker, it is first mapped as an
     * ExcecaoFGF and, when that yields an object, the service's error text is thrown as a user
     * message. Otherwise, or if that mapping gives null, a second XStream maps the whole reply as
     * TributacoesFGF.
     */
    private TributacoesFGF carregarTributacoesFGF(String retornoFgf) throws UnicoMensagemUsuarioException {
        atualizaProgresso(XorStringDecoderB.decryptWithFixedKey(""));
        if (retornoFgf.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
            // Each XStream instance gets the same setup: security defaults plus the model package,
            // annotations of the root type, ignoring of unknown elements so extra tags in the
            // reply do not fail the mapping, and NO_REFERENCES so no reference attributes are
            // resolved.
            XStream xstream = new XStream(new StaxDriver());
            configurarPermissoes(xstream);
            xstream.processAnnotations(ExcecaoFGF.class);
            xstream.ignoreUnknownElements();
            xstream.setMode(XStream.NO_REFERENCES);
            ExcecaoFGF excecaoFGF = (ExcecaoFGF) xstream.fromXML(retornoFgf);
            if (excecaoFGF != null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(excecaoFGF.getErro()).toString());
            }
        }
        XStream xstream = new XStream(new StaxDriver());
        configurarPermissoes(xstream);
        xstream.processAnnotations(TributacoesFGF.class);
        xstream.ignoreUnknownElements();
        xstream.setMode(XStream.NO_REFERENCES);
        atualizaProgresso(XorStringDecoderB.decryptWithFixedKey(""));
        try {
            return (TributacoesFGF) xstream.fromXML(retornoFgf);
        } catch (Throwable ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder()
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(ex.getMessage())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(retornoFgf)
                    .toString());
        }
    }

    /**
     * Starts from XStream's default security and then allows every type in the package of
     * TributacoesFGF and its subpackages, since the ".**" wildcard also covers nested packages;
     * model classes moved outside that package would be rejected during deserialization.
     */
    private static void configurarPermissoes(XStream xstream) {
        XStream.setupDefaultSecurity(xstream);
        xstream.allowTypesByWildcard(new String[]{TributacoesFGF.class.getPackage().getName() + ".**"});
    }

    /**
     * Maps one service segment onto the system's tax fields. The local product is searched by the
     * client's internal code when the segment has one, otherwise by EAN; when neither matches,
     * idProduto stays null and the result still carries the service's data.
     */
    private RetornoIntegracaoFiscalProduto populaRetornoProduto(Sessao sessao, SegmentoFGF segmentoFGF, boolean simplesNacional) throws UnicoMensagemUsuarioException {
        // Without a client-product block the code is empty, which forces the EAN lookup, and the
        // name falls back to the service's own product description.
        String codigoProdutoIntegrador = segmentoFGF.getProdutoCliente() != null ? segmentoFGF.getProdutoCliente().getCodigoInterno() : "";
        String ean = segmentoFGF.getProduto().getCodigoEan();
        String nomeProdutoIntegrador = segmentoFGF.getProdutoCliente() != null ? segmentoFGF.getProdutoCliente().getDescricaoProdutoCliente() : segmentoFGF.getProduto().getDescricaoProduto();
        Produto produto = null;
        if (!Util.stringNullOrEmpty(codigoProdutoIntegrador)) {
            produto = ProdutoRN.getInstance().buscarPorCodigo(codigoProdutoIntegrador);
        } else {
            produto = ProdutoRN.getInstance().buscarPorEan(ean);
        }
        // When no local product is found, a fixed text takes the place of the code in the progress
        // message.
        String codigoProduto = produto != null ? produto.getCodigo() : XorStringDecoderB.decryptWithFixedKey("");
        // The message embeds the counter and total, and the same two numbers are also passed
        // separately for the numeric progress display.
        atualizaProgresso(new StringBuilder()
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(codigoProduto)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .append(contador)
                .append("")
                .append(totalProdutos)
                .append(XorStringDecoderB.decryptWithFixedKey(""))
                .toString(), contador, totalProdutos);
        contador++;
        // The segment is serialized back to XML and later stored as tagXmlProduto, keeping the
        // service's data alongside the mapped fields.
        String xml = XStreamUtil.toXml(segmentoFGF, true, new Class[]{SegmentoFGF.class});
        // The PAF tax class uses the outgoing CST and reduced base; the NFC-e/SAT and NF-e CSTs
        // are both resolved from the same outgoing CST for the session's filial.
        TributacaoProduto tributacaoPaf = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarTributacaoPafIntegracaoFiscal(sessao.getFilial(), segmentoFGF.getSaida().getIcmsCstSaida(), segmentoFGF.getSaida().getBaseReduzida());
        CstICMS cstICMSSat = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarTributacaoNfceSat(sessao.getFilial(), segmentoFGF.getSaida().getIcmsCstSaida());
        CstICMS cstICMSNfe = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarTributacaoNFe(sessao.getFilial(), segmentoFGF.getSaida().getIcmsCstSaida());
        MotivoDesoneracaoIcms motivoDesoneracao = null;
        String motivoDesoneracaoTexto = segmentoFGF.getSaida().getMotDesICMSout();
        if (!Util.stringNullOrEmpty(motivoDesoneracaoTexto)) {
            // The motive text is parsed as an integer id, so non-numeric text raises
            // NumberFormatException; empty or null text leaves the motive null.
            motivoDesoneracao = EnumUtils.getPorId(MotivoDesoneracaoIcms.class, Integer.parseInt(motivoDesoneracaoTexto));
        }
        // Sem CSOSN informado, usa o CST de saída
        String csosnOut = segmentoFGF.getSaida().getIcmsCsosnSaida();
        if (Util.stringNullOrEmpty(csosnOut)) {
            csosnOut = segmentoFGF.getSaida().getIcmsCstSaida();
        }
        // The CSOSN lookup always receives a code, because an empty CSOSN has already been
        // replaced by the CST.
        CstSNICMS cstSNICMS = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarTributacaoNfceSatSimplesNacional(csosnOut);
        CstPisCofins cstPisCofins = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarCstPisCofinsSaida(segmentoFGF.getFederal().getPiscofinsCstSaida());
        CstPisCofins cstPisCofinsEntrada = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarCstPisCofinsEntrada(segmentoFGF.getFederal().getPiscofinsCstEntrada());
        RetornoIntegracaoFiscalProduto integracaoFiscalProduto = new RetornoIntegracaoFiscalProduto();
        integracaoFiscalProduto.setAliquotaCofins(segmentoFGF.getFederal().getCofinsSaida());
        integracaoFiscalProduto.setAliquotaCofinsEntrada(segmentoFGF.getFederal().getCofinsEntrada());
        // For a Simples Nacional filial where PAF-ECF rules do not apply, FCP, base reduction and
        // internal ICMS rate are zeroed; in every other case they are copied from the segment.
        if (TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(sessao.getFilial().getTipoEnquadramento()) && !FilialCommonRN.getInstance().aplicaRegrasDoPafEcf(sessao)) {
            integracaoFiscalProduto.setAliquotaFcpPafNfce(BigDecimal.ZERO);
            integracaoFiscalProduto.setReducaoBasePafNfce(BigDecimal.ZERO);
            integracaoFiscalProduto.setAliquotaIcmsInterna(BigDecimal.ZERO);
        } else {
            integracaoFiscalProduto.setAliquotaFcpPafNfce(segmentoFGF.getSaida().getFcpSaida());
            integracaoFiscalProduto.setReducaoBasePafNfce(segmentoFGF.getSaida().getBaseReduzida());
            integracaoFiscalProduto.setAliquotaIcmsInterna(segmentoFGF.getSaida().getIcmsSaidaCheia());
        }
        // NF-e rates are filled only for filiais outside Simples Nacional; for Simples filiais
        // these fields are not set at all.
        if (!TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(sessao.getFilial().getTipoEnquadramento())) {
            integracaoFiscalProduto.setAliquotaFcpNfe(segmentoFGF.getSaida().getFcpSaida());
            integracaoFiscalProduto.setAliquotaNfe(segmentoFGF.getSaida().getIcmsSaidaCheia());
            integracaoFiscalProduto.setReducaoBaseNfe(segmentoFGF.getSaida().getBaseReduzida());
        }
        integracaoFiscalProduto.setCodigoCfopSaida(Util.apenasNumeros(segmentoFGF.getSaida().getCfopOut()));
        integracaoFiscalProduto.setAliquotaPis(segmentoFGF.getFederal().getPisSaida());
        integracaoFiscalProduto.setAliquotaPisEntrada(segmentoFGF.getFederal().getPisEntrada());
        integracaoFiscalProduto.setCsosnNfce(cstSNICMS);
        integracaoFiscalProduto.setCstIcmsNfce(cstICMSSat);
        integracaoFiscalProduto.setCstIcmsNfe(cstICMSNfe);
        integracaoFiscalProduto.setCstPisCofins(cstPisCofins);
        integracaoFiscalProduto.setCstPisEntrada(cstPisCofinsEntrada);
        // The CEST code from the segment is turned into a local id through the session-aware
        // lookup.
        integracaoFiscalProduto.setIdCest(RetornoIntegracaoFiscalProdutoRN.getInstance().buscarCestIntegracaoFiscal(sessao, segmentoFGF.getSaida().getCest()));
        integracaoFiscalProduto.setIdProduto(produto != null ? produto.getId() : null);
        // The revenue-without-contribution id depends on the PIS/COFINS CST already resolved above
        // and on the segment's nature-of-revenue code, so cstPisCofins must be computed first.
        integracaoFiscalProduto.setIdReceitaSemContribuicao(RetornoIntegracaoFiscalProdutoRN.getInstance().buscarReceitaSemContribuicaoAlertaFiscal(cstPisCofins, segmentoFGF.getFederal().getPiscofinsNatRec()));
        // The benefit id is looked up only when no filial is Simples Nacional, and the same id is
        // used for both NFC-e and NF-e.
        if (!simplesNacional) {
            Long idBeneficioFiscal = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarIdBeneficioFiscal(segmentoFGF.getSaida().getcBenefout(), sessao);
            integracaoFiscalProduto.setIdBeneficioFiscalNfce(idBeneficioFiscal);
            integracaoFiscalProduto.setIdBeneficioFiscalNfe(idBeneficioFiscal);
        }
        integracaoFiscalProduto.setNcm(segmentoFGF.getDetalhes().getNcm());
        integracaoFiscalProduto.setNcmExcecao(segmentoFGF.getDetalhes().getNcm_ex());
        integracaoFiscalProduto.setOrigem(segmentoFGF.getDetalhes().getTipoProduto());
        // This flag is true when the segment's FCP is neither null nor zero, and it is set
        // whatever the filial's regime, even when the NF-e FCP rate itself was left unset.
        integracaoFiscalProduto.setPossuiFcpNfe(!Util.bigDecimalNullOrZero(segmentoFGF.getSaida().getFcpSaida()));
        integracaoFiscalProduto.setTagXmlProduto(xml.getBytes(StandardCharsets.UTF_8));
        integracaoFiscalProduto.setTributacaoEspecialNfceSat(cstICMSSat);
        integracaoFiscalProduto.setTributacaoPaf(tributacaoPaf);
        integracaoFiscalProduto.setCodigoProdutoIntegrador(codigoProdutoIntegrador);
        integracaoFiscalProduto.setEanProdutoIntegrador(ean);
        integracaoFiscalProduto.setNomeProdutoIntegrador(nomeProdutoIntegrador);
        // The same motive, or null, is applied to both NF-e and NFC-e.
        integracaoFiscalProduto.setMotivoDesoneracaoIcmsNfe(motivoDesoneracao);
        integracaoFiscalProduto.setMotivoDesoneracaoIcmsNfce(motivoDesoneracao);
        return integracaoFiscalProduto;
    }

    /**
     * Writes the selected products to a new XLS workbook: a header row and then one row per
     * product. The header and each data row both hold 26 cells, so a column added to one must be
     * added to the other to keep them aligned. The CST arguments and the audit logger are not
     * used.
     */
    @Override
    public ArquivoRemessaIntegracao geraRemessaProdutos(Sessao sessao, List<Long> idsProduto, String cstpis, String cstcofins, String piscofinscstcompra, String cstpiscofinsvenda, Logger auditoria) throws UnicoMensagemUsuarioException {
        // Resets the inherited workbook, sheet and cursor fields that the row and column helpers
        // write through, so each export starts on an empty sheet.
        wb = new HSSFWorkbook();
        sheet = wb.createSheet();
        linha = 0;
        coluna = 0;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Products are fetched before anything is written, so an empty selection throws a user
        // message before the sheet has any content.
        List<Produto> produtos = getProdutosParaExportar(sessao, idsProduto);
        inicioLinha();
        // Cabeçalho da planilha
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        escreveColuna(XorStringDecoderB.decryptWithFixedKey(""));
        fimLinha();
        // Reset so the export's progress reads from 1 of N regardless of earlier queries.
        contador = 1;
        for (Produto produto : produtos) {
            atualizaProgresso(new StringBuilder()
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(produto.getCodigo())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(contador)
                    .append("")
                    .append(produtos.size())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .toString(), contador, produtos.size());
            contador++;
            String ncm = "";
            String cest = "";
            // A missing NCM or CEST leaves an empty cell rather than failing the row.
            Ncm produtoNcm = NcmRN.getInstance().buscarPorId(produto.getIdNcm());
            if (produtoNcm != null) {
                ncm = produtoNcm.getCodigo();
            }
            Cest produtoCest = CestRN.getInstance().buscarPorId(produto.getIdCest());
            if (produtoCest != null) {
                cest = produtoCest.getCodigo();
            }
            inicioLinha();
            escreveColuna(produto.getCodigo());
            escreveColuna(produto.getEan());
            escreveCelula(produto.getNome());
            escreveCelula("");
            // When cost and price management is not active, the product's stored average cost is
            // written; when it is active, the current average cost for the session's filial is
            // taken from CustoProdutoRN.
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                escreveCelula(produto.getCustoMedio() != null ? produto.getCustoMedio().toString() : "");
            } else {
                escreveCelula(CustoProdutoRN.getInstance().buscarValorCustoMedioAtualProduto(produto.getId(), sessao.getIdFilial()).toString());
            }
            escreveCelula(produto.getPreco() != null ? produto.getPreco().toString() : "");
            escreveCelula(ncm);
            escreveCelula(produto.getAliquotaPis() != null ? produto.getAliquotaPis().toString() : "");
            escreveCelula(produto.getAliquotaCofins() != null ? produto.getAliquotaCofins().toString() : "");
            escreveCelula(produto.getCstPis() != null ? produto.getCstPis().getId() : "");
            escreveCelula(produto.getCstCofins() != null ? produto.getCstCofins().getId() : "");
            escreveCelula(produto.getCstPisEntrada() != null ? produto.getCstPisEntrada().getId() : "");
            escreveCelula(produto.getCstCofinsEntrada() != null ? produto.getCstCofinsEntrada().getId() : "");
            // Empty cells hold positions for columns this export does not fill, keeping later
            // values under the right header.
            escreveCelula("");
            escreveCelula(cest);
            escreveCelula("");
            escreveCelula("");
            escreveCelula("");
            escreveCelula("");
            escreveCelula("");
            escreveCelula(produto.getAliquotaFcp() != null ? produto.getAliquotaFcp().toString() : "");
            escreveCelula(produto.getSituacaoTributaria() != null ? produto.getSituacaoTributaria().getId() : "");
            escreveCelula("");
            escreveCelula("");
            // The last two columns write one fixed text or another depending on whether the origin
            // is IMPORTADO and whether the IPPT value is manufactured by the contributor.
            escreveCelula(TipoOrigemProduto.IMPORTADO.equals(produto.getOrigem().getTipoOrigemProduto()) ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
            escreveCelula(IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produto.getIppt()) ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
            fimLinha();
        }
        atualizaProgresso(XorStringDecoderB.decryptWithFixedKey(""));
        // Column widths are adjusted only after all rows exist, so they fit the written content.
        ajustarColunas();
        try {
            wb.write(outputStream);
        } catch (IOException e) {
            // A write failure returns null instead of throwing, so callers must handle a missing
            // file.
            return null;
        }
        ArquivoRemessaIntegracao remessaIntegracao = new ArquivoRemessaIntegracao(outputStream);
        return remessaIntegracao;
    }

    /**
     * Loads export data scoped to the session's filial and to the FGF integration type; a null or
     * empty list is turned into a user-facing exception.
     */
    private List<Produto> getProdutosParaExportar(Sessao sessao, List<Long> idsProduto) throws UnicoMensagemUsuarioException {
        List<Produto> produtos = ProdutoRN.getInstance().buscaDadosProdutoExportacao(sessao.getIdFilial(), null, idsProduto, TipoIntegracaoFiscal.FGF);
        if (Util.listNullOrEmpty(produtos)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return produtos;
    }

    @Override
    public RetornoIntegracaoFiscal importarArquivo(Sessao sessao, byte[] arquivo) throws UnicoMensagemUsuarioException {
        // The file bytes are converted to text and parsed exactly like a whole-store reply, so an
        // imported file must have the same XML shape, and its content becomes the stored arquivo
        // of the result.
        String arquivoBase64 = Util.byteArrayToString(arquivo);
        return stringToRetornoIntegracaoGeral(sessao, arquivoBase64);
    }

    /**
     * Does nothing; this integrator keeps no current product.
     */
    @Override
    public void setProduto(Produto produto) {
    }

    /**
     * Returns no result; JSON export is not backed here.
     */
    @Override
    public RetornoIntegracaoFiscal geraRemessaProdutosJson(Sessao sessao, String caminhoArquivoRemessa,
                                                           String token, String tributacao, String cstIcms, List<Produto> listIdsProdutosExportacao, Logger auditoria) throws UnicoMensagemUsuarioException {
        return null;
    }

    /**
     * Does nothing, consistent with isPossuiConsultaMultipla being false.
     */
    @Override
    public void efetuaConsultaMultipla(Sessao sessao, RetornoIntegracaoFiscal retornoIntegracaoFiscal, List<Produto> listaProduto) throws UnicoMensagemUsuarioException {

    }

    @SneakyThrows
    public void atualizaTipoIntegracaoProduto(List<Long> idsProdutos, TipoIntegracaoFiscal tipoIntegracaoFiscal){
        List<List<Long>> listas = Lists.partition(idsProdutos, 200);
           for (List<Long> lista : listas) {
             // try-with-resources closes each statement before the next batch is built.
             try (final SqlNativo sql = new SqlNativo(new StringBuilder()
                     .append(XorStringDecoderB.decryptWithFixedKey(""))
                     .append(tipoIntegracaoFiscal.getId())
                     .append(XorStringDecoderB.decryptWithFixedKey(""))
                     .append(DataHoraFactory.getCurrentTimeMillisServidor(true))
                     .append(XorStringDecoderB.decryptWithFixedKey(""))
                     .append(Util.list2String(lista, XorStringDecoderB.decryptWithFixedKey("")))
                     .append(XorStringDecoderB.decryptWithFixedKey(""))
                     .toString())) {
                 sql.executaUpdate();
               }
        }
    }

}
