/*
 * Turns a received NF-e XML, together with the user's per-item decisions in a
 * DocumentoNFeImportadoXML, into an entry-type NotaFiscal with its NotaFiscalItem lines. The
 * constructor drives everything through importarXML: the XML is parsed, the header, supplier,
 * transport and installments are filled, processarCadastros creates or links the records the user
 * chose, and then each XML item goes through a fixed chain of helpers for product, packaging,
 * taxes, product updates, CFOP, lots and kit components. The helpers share state through the
 * instance fields, mainly notaFiscal, nfeXML, listaItens and tipo, so they only make sense while
 * importarXML runs. Many helpers also write to the database as they go, creating or altering
 * products, packagings, NCMs, entities, CFOPs, variations and fiscal operations. getNotaFiscal
 * hands out the finished result.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.AdicaoDeclaracaoImportacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DeclaracaoImportacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DuplicataNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoAdicionalNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoIPIDevolvidoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ItemImportadoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RastreabilidadeProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VeiculoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VeiculoTransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VolumeTransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIINFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIpiNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms02NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms15NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms51NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms53NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms61NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsDesoneradoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsFcpInterno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsSTAnteriorNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsTributadoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn900NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSnNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSnTributado;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCest;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCfop;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLCnpjFabricante;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEan;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanEmbalagem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEanTributavel;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEscala;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLEstadoTransportador;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNcm;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLNumeroSerie;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLOperacaoFiscal;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLOrigem;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProduto;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLProdutoInativo;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLServico;
import br.telnerio.commons.domain.pojo.DetalheImportacaoXMLVariacao;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.EnquadramentoIPI;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.TabelaConversaoCst;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.TipoDocumentoImportacao;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import com.thoughtworks.xstream.core.TreeMarshaller;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * importarXML is private and only the constructor calls it, so each import needs a new instance.
 * The fields below are filled during that call and read by the helpers that follow.
 */
public class GeradorXMLParaNotaFiscal2 extends AbstractRegraNegocioSimplificada {

    /**
     * The user's decisions for this import: each ItemImportadoXML holds typed detail objects
     * (product, CFOP, NCM, packaging and so on) whose action and idAssociado steer the helpers,
     * and the document-level list holds details such as the carrier state and the fiscal
     * operation.
     */
    private DocumentoNFeImportadoXML nFeImportadoXML;
    /**
     * The parsed XML that item data, totals, transport and installments are read from;
     * ratearDesoneracaoInvalida may overwrite per-item exempted ICMS values in it before anything
     * else reads them.
     */
    private NfeXML                   nfeXML;
    /**
     * The result under construction. Header helpers fill it before the item loop, and
     * setDadosImportacao, setNaturezaOperacaoItem and atualizarCfopCabecalho keep writing to it
     * while items are processed.
     */
    private NotaFiscal               notaFiscal;

    /**
     * Carrier state code, read lazily through getEstadoTransportadoraAssociado; setDadosTransporte
     * can also set it when it falls back to the associated state, and once non-null it is never
     * re-read.
     */
    private String        estadoTransportadoraAssociado;
    private Sessao        sessao;
    /**
     * Item lines in note order, kit component lines included right after their parent; its current
     * size numbers each new line, so lines must be appended in the order they are built.
     */
    private List<NotaFiscalItem> listaItens;
    /**
     * Import type. It selects the DI-specific paths (XML rewrite in corrigirXmlExpedidor, fixed
     * state instead of supplier data, PIS/COFINS from the XML) and supplies the
     * isImportacaoExterior, isForcarValorTotal and isImportarChaveAcesso switches.
     */
    private TipoImportacaoXML tipo;

    /**
     * Leaves every field null; getNotaFiscal returns null on an instance built this way, and the
     * helpers cannot run because sessao and nfeXML are unset.
     */
    public GeradorXMLParaNotaFiscal2() {
    }

    /**
     * Runs the whole import right away. tipo and nFeImportadoXML are assigned before importarXML
     * because corrigirXmlExpedidor, setDadosCabecalho and getEstadoTransportadoraAssociado read
     * them from the fields; a failure surfaces as UnicoMensagemUsuarioException from the
     * constructor.
     */
    public GeradorXMLParaNotaFiscal2(Sessao sessao, byte[] conteudoXml, DocumentoNFeImportadoXML nFeImportadoXML, TipoImportacaoXML tipo) throws
        UnicoMensagemUsuarioException {
        this.nFeImportadoXML = nFeImportadoXML;
        this.tipo = tipo;
        importarXML(sessao, conteudoXml, nFeImportadoXML);
    }

    /**
     * Order matters throughout: header and supplier first (later steps read the supplier id, state
     * and emission date from notaFiscal), then record creation, then one pass per XML item, then
     * the header CFOP, which needs every item's CFOP. Any helper may throw
     * UnicoMensagemUsuarioException and abort the import midway, possibly after some database
     * records have already been created or altered.
     */
    private void importarXML(Sessao sessao, byte[] conteudoXml, DocumentoNFeImportadoXML nFeImportadoXML) throws UnicoMensagemUsuarioException {
        // The system cache is cleared both here and at the end, so lookups during the import read
        // current data and nothing loaded during it stays cached afterwards.
        CacheSistema.getInstance().limparCache();

        // Per-import cache for products, natures of operation and IPI frameworks, passed down to
        // the helpers so repeated items do not repeat the same lookups.
        CacheLocal cacheLocal = new CacheLocal();
        this.listaItens = new ArrayList<>();
        this.notaFiscal = new NotaFiscal();
        this.sessao = sessao;
        // Read once; the same flag is read again inside setIcmsItem, so both places see the same
        // filial setting.
        boolean isSimplesNacional = sessao.getFilial().isSimplesNacional();

        try {

            // The XML is parsed as a distribution wrapper (NfeDistribuicao), which also yields a
            // bare NfeXML when that is what the content holds; for DI imports the text is first
            // rewritten by corrigirXmlExpedidor.
            Object object = XStreamUtil.toObject(corrigirXmlExpedidor(Util.byteArrayToString(conteudoXml)), NfeDistribuicao.class);
            if (object instanceof NfeDistribuicao) {
                this.nfeXML = ((NfeDistribuicao) object).getNfeXML();
            } else if (object instanceof NfeXML) {
                this.nfeXML = (NfeXML) object;
            } else {
                // Any other parsed type ends the import with a user message rather than continuing
                // with a null nfeXML.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(
                    ""));
            }
        } catch (CannotResolveClassException e) {
            // XStream raises CannotResolveClassException when an element cannot be mapped to a
            // known class; it is rewrapped as a user message keeping the cause.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(
                ""), e);
        }

        // Has to come before the item loop, because getValorIcmsDesonerado later reads the
        // per-item exempted ICMS values this step may rewrite.
        ratearDesoneracaoInvalida(this.nfeXML);

        // setDadosCabecalho must precede setDuplicatas, which reads the emission date it stores.
        setDadosCabecalho(nFeImportadoXML, this.nfeXML);
        // DI imports get a fixed state code and skip supplier lookup or creation entirely, so
        // notaFiscal.getIdEntidade stays unset for them.
        if (TipoImportacaoXML.XML_55_DI.equals(tipo)) {
            notaFiscal.setEstado(XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            setDadosFornecedor(nFeImportadoXML, this.nfeXML);
        }

        // Transport and installments only touch the header; setDuplicatas runs before
        // processarCadastros, so its most-used CFOP count only sees CFOP details that already
        // carried an id.
        setDadosTransporte(this.nfeXML);
        setDuplicatas(this.nfeXML);

        // Decided once for the whole note from the totals group; the per-item branches at the
        // discount step reuse it.
        boolean isIcmsDesoneradoDescontouTotalNota = verificaIcmsDesoneradoDescontouTotalNota(this.nfeXML.getInformacao().getTotal());

        FinalidadeEmissaoNfe finalidadeEmissao =  this.nfeXML.getInformacao().getIdentificacaoNFE().getFinalidadeEmissao();

        // Creates the products, services, CFOPs and fiscal operations marked for registration and
        // copies their ids into idAssociado; every lookup by idAssociado inside the loop depends
        // on this having run first.
        processarCadastros(nFeImportadoXML.getListaItens());

        for (ItemImportadoXML itemImportadoXML : nFeImportadoXML.getListaItens()) {
            // XML items are matched by their item number; the code goes on to dereference the
            // result without a null check.
            DetalheNFE detalheNfe = getDetalheItemNfe(itemImportadoXML.getId());

            NotaFiscalItem item = new NotaFiscalItem();
            // Numbered from the current list size, which already counts kit component lines
            // appended for earlier parents: a first item with a two-component kit takes 1, its
            // components 2 and 3, and the next XML item 4.
            item.setContador(this.listaItens.size() + 1);

            try {
                // The item's XML detail is serialized back to XML and kept as UTF-8 bytes on the
                // line; a circular reference in the object graph ends the import with a user
                // message.
                String xml = XStreamUtil.toXml(detalheNfe, false, DetalheNFE.class);
                item.setDetalheNfe(xml.getBytes(StandardCharsets.UTF_8));
            } catch (TreeMarshaller.CircularReferenceException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(
                    ""));
            }

            ProdutoNFE produto = detalheNfe.getProduto();
            ProdutoNFE produtoNfe = produto;
            String codigo = produto.getCodigo();
            String ean = Util.apenasNumeros(produto.getEan());
            String descricao = produto.getDescricao();
            String ncm = produto.getNcm();
            String cest = produto.getCest();
            IndicadorEscalaRelevante escalaRelevante = produto.getEscalaRelevante();
            String cnpjFabricante = produto.getCnpjFabricante();
            // The taxable EAN is kept only when it differs from the commercial EAN, otherwise it
            // is empty, and the later update steps ignore empty values, so an identical taxable
            // EAN never changes the product.
            String eanTributavel = produto.getEan().equals(produtoNfe.getEanTrib()) ? "" : produtoNfe.getEanTrib();
            String numeroPedido = produtoNfe.getNumeroPedido();
            String numeroItemPedido = produtoNfe.getNumeroItemPedido();

            BigDecimal qtd = produtoNfe.getQuantidade();
            // A missing discount becomes zero so the arithmetic below and the discount percentage
            // never see null.
            BigDecimal desconto = produtoNfe.getDesconto() == null ? BigDecimal.ZERO : produtoNfe.getDesconto();
            BigDecimal frete = produtoNfe.getValorFrete();
            BigDecimal seguro = produtoNfe.getValorSeguro();
            BigDecimal despesas = produtoNfe.getValorDespesaAcessorios();
            // getValorUnitarioItem may replace the XML unit price with one derived from the gross
            // value, so valorDiferenca below measures what remains after that choice.
            BigDecimal valorUnitario = getValorUnitarioItem(qtd, produtoNfe, desconto);
            BigDecimal valorBruto = produtoNfe.getValorBruto();
            BigDecimal diferencaImportacaoXmlAceita = BigDecimal.ZERO;
            // Difference between the XML gross value and unit price times quantity rounded to
            // cents. Example: gross 10.00, unit 3.333333, quantity 3 gives 9.999999, rounded
            // 10.00, difference 0.00.
            BigDecimal valorDiferenca = valorBruto.subtract(valorUnitario.multiply(qtd).setScale(2, RoundingMode.HALF_EVEN));
            BigDecimal diferencaImportacaoXmlDecimal = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            // The difference is kept only when its absolute value equals the fixed constant
            // exactly (compareTo is 0), not when it is merely smaller; any other difference stays
            // zero and is not carried into the total.
            if (valorDiferenca.abs().compareTo(diferencaImportacaoXmlDecimal) == 0) {
                diferencaImportacaoXmlAceita = valorDiferenca;
            }
            // The sum is rounded to two places before the accepted difference is added, and the
            // total is only assigned further down when the import type does not force it.
            BigDecimal valorTotal = valorBruto.add(item.getIcmsSubstituicao()).add(item.getIpi()).add(item.getValorIcmsMonoRetencao())
                .setScale(2, RoundingMode.HALF_EVEN).add(diferencaImportacaoXmlAceita);

            // A non-empty service list code in the XML's ISS group sends the item down the service
            // path; otherwise it goes down the product path with the origin from the Simples
            // Nacional ICMS group when present, else from the normal ICMS group. On the service
            // path the description is what lands in the error message.
            Produto produtoItem = !Util.stringNullOrEmpty(getCodigoListaServico(itemImportadoXML)) ? getServicoItem(
                descricao, itemImportadoXML, cacheLocal) :
                getProdutoItem(ean, ncm, descricao, itemImportadoXML, cest, detalheNfe.getImposto().getIcms().getIcmsSnNFE() != null ? detalheNfe
                    .getImposto()
                    .getIcms()
                    .getIcmsSnNFE()
                    .getOrigem() : detalheNfe.getImposto().getIcms().getiIcmsNFE().getOrigem(), escalaRelevante, cnpjFabricante,
                    eanTributavel, item, cacheLocal);

            // Fills defaults from the product (unit, packaging factor, NCM, origin, kit type);
            // setEmbalagemItem and setIcmsItem below overwrite some of these, so this call must
            // come first.
            setInformacoesProduto(item, produtoItem, detalheNfe);

            // Services have no purchase packaging, so the unit chosen by the user is only required
            // and applied for products.
            if (TipoRegistroProduto.PRODUTO.equals(produtoItem.getTipo())) {
                setEmbalagemItem(item, itemImportadoXML);
            }

            // ICMS is set first because setIcmsItem also sets the origin and CST the product
            // update relies on; IPI must be set before atualizarProdutoServico, which copies the
            // IPI mode and rate into the product.
            setIcmsItem(detalheNfe, item, valorBruto, frete, seguro, despesas, produtoItem, desconto);
            setIcmsSTAnteriorItem(detalheNfe, item);
            setIpiItem(detalheNfe, item, cacheLocal, valorBruto, frete, seguro, despesas, desconto);
            setPisCofinsItem(detalheNfe, produtoNfe, item, cacheLocal);
            setIssItem(detalheNfe, item);

            // IBS/CBS values are handled by a separate importer working on the same item and XML
            // detail.
            ImportadorIbsCbsXml.getInstance().importar(item, detalheNfe);

            setNumeroSerieItem(produtoItem, itemImportadoXML, item);
            // May raise the product's price-cost decimals, which is why the unit price is rounded
            // only afterwards, with the updated value.
            atualizarProdutoServico(produtoItem, item, produtoNfe, valorUnitario);

            setVeiculoItem(produtoNfe, item);
            // Example: decimals 4 and derived unit price 1.234567 give 1.2346.
            item.setPrecoUnitario(valorUnitario.setScale(produtoItem.getCasasDecimaisPrecoCusto().intValue(), RoundingMode.HALF_EVEN));

            // Promotions never apply to an imported entry line, so both promotion fields are
            // reset.
            item.setDescontoPromocao(BigDecimal.ZERO);
            item.setIdPromocao(null);

            item.setDecimaisPreco(produtoItem.getCasasDecimaisPrecoCusto());
            // When the note's total shows the exempted ICMS was subtracted, a Simples Nacional
            // filial folds the item's exempted value into the discount, while any other filial
            // keeps the XML discount and records that value as incentivized ICMS instead.
            if (isSimplesNacional) {
                item.setDesconto(desconto.add(isIcmsDesoneradoDescontouTotalNota ? getValorIcmsDesonerado(detalheNfe) : BigDecimal.ZERO));
            } else {
                item.setValorIcmsIncentivado(
                    isIcmsDesoneradoDescontouTotalNota ? getValorIcmsDesonerado(detalheNfe) : BigDecimal.ZERO);
                item.setDesconto(desconto);
            }
            item.setTipoValorDesconto(1);

            // Ratio of discount to gross value plus discount, times a fixed factor, rounded to two
            // places; zero when the gross value is not positive, which also keeps the division
            // away from a zero denominator.
            item.setPercentualDesconto(valorBruto.compareTo(BigDecimal.ZERO) > 0 ?
                item.getDesconto()
                    .divide(valorBruto.add(item.getDesconto()), 20, RoundingMode.HALF_EVEN)
                    .multiply(new BigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                    .setScale(2, RoundingMode.HALF_EVEN) :
                BigDecimal.ZERO);

            item.setQuantidade(qtd);
            // With isForcarValorTotal the computed total is not written, leaving whatever the item
            // already holds; setDadosImportacao below can still overwrite it for foreign-import
            // types.
            if (!tipo.isForcarValorTotal()) {
                item.setTotal(valorTotal);
            }
            item.setIdNcm(produtoItem.getIdNcm());
            item.setNumeroPedidoCompra(numeroPedido);
            item.setNumeroItemPedidoCompra(numeroItemPedido);
            item.setValorDiferencaImportacaoXml(diferencaImportacaoXmlAceita);

            // With the purchasing module active, the line is linked to a purchase order item found
            // by supplier, order number and item number from the XML; no match leaves it unlinked.
            if (ModuloManager.getInstance().isAtivo(Modulo.COMPRAS)) {
                PedidoCompraItem pedidoCompraItem = PedidoCompraItemRN.getInstance()
                    .buscaPorCodigoPedidoCompraNumeroItem(sessao, notaFiscal.getIdEntidade(), numeroPedido, numeroItemPedido, true);
                if (pedidoCompraItem != null) {
                    item.setIdPedidoCompraItem(pedidoCompraItem.getId());
                }
            }

            item.setFrete(frete);
            item.setSeguro(seguro);
            item.setOutrasDespesas(despesas);

            // ProdutoRN decides, by import type and XML code, whether the supplier's own code is
            // kept as the reference.
            if (ProdutoRN.getInstance().utilizarCodigoProdutoXML(tipo, codigo)) {
                item.setReferenciaFornecedor(codigo);
            }

            // Runs after the total is set because for foreign-import types it replaces the total
            // with the value from the import screen.
            setDadosImportacao(detalheNfe, item, itemImportadoXML);
            // Sets the item CFOP, which adicionarKitFilhos copies to the components and
            // atualizarCfopCabecalho counts, so it must precede both.
            setNaturezaOperacaoItem(nFeImportadoXML, itemImportadoXML, item, valorBruto, finalidadeEmissao, cacheLocal);
            // The parent is added before its lots and kit components so the components get line
            // numbers right after it.
            this.listaItens.add(item);

            setLotes(produtoNfe, item, cacheLocal);
            adicionarKitFilhos(item, cacheLocal);
        }

        // Done after the loop because it needs every item's CFOP, kit components included.
        atualizarCfopCabecalho(cacheLocal);

        notaFiscal.setNotaFiscalItens(this.listaItens);
        // The raw XML bytes are attached only when the import screen asked for them.
        if (nFeImportadoXML.isGravarXml()) {
            notaFiscal.setArquivoXmlNotaOriginal(conteudoXml);
        }

        CacheSistema.getInstance().limparCache();
    }

    /**
     * Only DI imports are altered: the pattern runs with DOTALL so it can span line breaks, and
     * every match is replaced; any other type, or no match, returns the text unchanged.
     */
    private String corrigirXmlExpedidor(String conteudoXml) {
        if (TipoImportacaoXML.XML_55_DI.equals(tipo)) {
            String regex = XorStringDecoderB.decryptWithFixedKey("");
            Matcher matcher = Pattern.compile(regex, Pattern.DOTALL).matcher(conteudoXml);
            if (matcher.find()) {
                String replace = XorStringDecoderB.decryptWithFixedKey("");
                conteudoXml = matcher.replaceAll(replace);
            }
        }

        return conteudoXml;
    }

    /**
     * Chooses the header CFOP as the one used by most lines. When some of the lines' CFOPs have
     * financial integration, only those compete. Example: lines with CFOPs A, A, B where only B is
     * integrated pick B; if none is integrated, A wins two to one. Skipped entirely when the
     * filial uses fiscal operations.
     */
    private void atualizarCfopCabecalho(CacheLocal cacheLocal) {
        if (usarOperacaoFiscal()) {
            return;
        }

        List<Long> ids = listaItens.stream().map(NotaFiscalItem::getIdCfop).collect(Collectors.toList());

        List<Long> cfopsComIntegracao = NaturezaOperacaoRN.getInstance().buscarIdsComIntegracaoComFinanceiro(ids);
        if (!Util.listNullOrEmpty(cfopsComIntegracao)) {
            ids = ids.stream().filter(cfopsComIntegracao::contains).collect(Collectors.toList());
        }

        Map<Long, Integer> occurrences = new HashMap<>();
        ids.forEach(id -> occurrences.compute(id, (k, v) -> (v == null) ? 1 : v + 1));

        // min with a reversed comparator yields the highest count; ties are settled by HashMap
        // iteration order, not by line order.
        Long idCfp = occurrences.entrySet().stream().min((x, y) -> Util.compararObjetos(y.getValue(), x.getValue())).get().getKey();
        this.notaFiscal.setIdCfop(idCfp);
        // The code comes from the per-import cache, which already holds every nature used by the
        // lines.
        this.notaFiscal.setCodigoCfop(cacheLocal.getNaturezaOperacao(idCfp).getCodigo());
    }

    /**
     * Only for foreign-import types: the line total comes from the import screen, the II group
     * supplies import tax, customs expenses and IOF, and the DI group supplies AFRMM and the first
     * addition's data. Header DI fields are filled once, from the first line that carries a DI,
     * while numeroDI is still empty.
     */
    private void setDadosImportacao(DetalheNFE detalheNFE, NotaFiscalItem notaFiscalItem, ItemImportadoXML itemImportadoXML) {
        if (tipo.isImportacaoExterior()) {
            notaFiscalItem.setTotal(itemImportadoXML.getValorTotal());
            ImpostoIINFE imposto = detalheNFE.getImposto().getIi();
            if (imposto != null) {
                notaFiscalItem.setBaseImpostoImportacao(imposto.getValorBase());
                notaFiscalItem.setDespesasAduaneiras(imposto.getValorDespesasAduaneiras());
                notaFiscalItem.setImpostoImportacao(imposto.getValorII());
                notaFiscalItem.setIof(imposto.getValorIOF());
            }

            DeclaracaoImportacaoNFE declaracaoImportacao;
            if ((declaracaoImportacao = detalheNFE.getProduto().getDeclaracaoImportacaoNFE()) != null) {
                notaFiscalItem.setValorAfrmm(declaracaoImportacao.getValorAFRMM());

                if (!Util.bigDecimalNullOrZero(declaracaoImportacao.getValorAFRMM())) {
                    // Each line's AFRMM is added to the header, so the header ends up with the sum
                    // over all lines that have a non-zero value.
                    notaFiscal.setValorAFRMM(notaFiscal.getValorAFRMM().add(declaracaoImportacao.getValorAFRMM()));
                }

                Iterator<AdicaoDeclaracaoImportacaoNFE> iterator = declaracaoImportacao.getAdicoes().iterator();

                // Only the first addition of the DI is read per line; any further additions are
                // ignored.
                if (iterator.hasNext()) {
                    AdicaoDeclaracaoImportacaoNFE adicaoDeclaracaoImportacao = iterator.next();
                    notaFiscalItem.setNumeroDrawback(adicaoDeclaracaoImportacao.getNumeroDrawback());
                    notaFiscalItem.setNumeroAdicaoImp(adicaoDeclaracaoImportacao.getNumeroAdicao());
                    notaFiscalItem.setNumeroSequencialAdicaoImp(adicaoDeclaracaoImportacao.getSequenciaAdicao());
                    notaFiscalItem.setCodigoFabricanteImp(adicaoDeclaracaoImportacao.getCodigoFabricante());

                    // The header drawback number takes the first non-empty value seen while it is
                    // still empty.
                    if (Util.stringNullOrEmpty(notaFiscal.getNumeroDrawback())) {
                        notaFiscal.setNumeroDrawback(adicaoDeclaracaoImportacao.getNumeroDrawback());
                    }
                }

                if (Util.stringNullOrEmpty(notaFiscal.getNumeroDI())) {
                    notaFiscal.setNumeroDI(declaracaoImportacao.getNumeroDI());
                    notaFiscal.setDataDI(declaracaoImportacao.getDataRegistroDI());
                    notaFiscal.setLocalDesembaraco(declaracaoImportacao.getLocalDesembaraco());
                    notaFiscal.setDataDesembaraco(declaracaoImportacao.getDataDesembaraco());
                    notaFiscal.setCodigoExportador(declaracaoImportacao.getCodigoExportador());
                    notaFiscal.setTipoViaTransporteInternacional(declaracaoImportacao.getViaTransporteInternacional());
                    notaFiscal.setFormaIntermedioImportacao(declaracaoImportacao.getFormaIntermedioImportacao());
                    notaFiscal.setTipoDocumentoImportacao(TipoDocumentoImportacao.DI);

                    Estado estado;
                    // The customs clearance state is linked only when its code is present and
                    // known; otherwise the id stays unset.
                    if (!Util.stringNullOrEmpty(declaracaoImportacao.getEstadoDesembaraco()) &&
                        (estado = EstadoRN.getInstance().buscarPorCodigo(declaracaoImportacao.getEstadoDesembaraco())) != null) {
                        notaFiscal.setIdEstadoDesembaraco(estado.getId());
                    }
                }
            }
        }
    }

    /**
     * Linear search over the XML items by item number; returns null when no item has that number.
     * Called several times per item by different helpers, each time scanning the full list.
     */
    private DetalheNFE getDetalheItemNfe(Long id) {
        DetalheNFE item = null;

        Optional<DetalheNFE> optional = nfeXML.getInformacao().getItens()
            .stream()
            .filter(i -> i.getNumeroItem().equals(id.intValue()))
            .findFirst();

        if (optional.isPresent()) {
            item = optional.get();
        }

        return item;
    }

    /**
     * For a kit parent, appends one component line per kit entry with quantity = entry quantity ×
     * parent quantity at the entry's unit decimals; for example 2.5 per kit × 4 kits at 1 decimal
     * gives 10.0. Components copy the parent's CFOP and pickup/delivery data but get no prices or
     * taxes.
     */
    private void adicionarKitFilhos(NotaFiscalItem itemPai, CacheLocal cacheLocal) {
        if (itemPai.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
            BigDecimal qtdPai = itemPai.getQuantidade();

            for (Kit itemKit : KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, itemPai.getIdProduto())) {
                NotaFiscalItem filho = new NotaFiscalItem();

                // No XML detail is passed, so the component line gets no additional information
                // from the XML, only product defaults.
                setInformacoesProduto(filho, cacheLocal.getProduto(itemKit.getIdproduto()), null);
                BigDecimal qtdFilho = itemKit.getQuantidade().multiply(qtdPai).setScale(itemKit.getCasasDecimaisUN(), RoundingMode.HALF_EVEN);
                filho.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
                filho.setQuantidade(qtdFilho);
                filho.setIdProdutoKit(itemKit.getIdprodutokit());
                filho.setIdCfop(itemPai.getIdCfop());
                filho.setCfop(itemPai.getCfop());
                filho.setContador(this.listaItens.size() + 1);
                filho.setTipoRetiradaEntregaItem(itemPai.getTipoRetiradaEntregaItem());
                filho.setIdFilialRetiradaEntrega(itemPai.getIdFilialRetiradaEntrega());
                filho.setIdLocalEstoqueRetiradaEntrega(itemPai.getIdLocalEstoqueRetiradaEntrega());
                this.listaItens.add(filho);
            }
        }
    }

    /**
     * Resolves the service chosen by the user from the first service detail's idAssociado; a
     * missing detail, a zero id or an id not found in the cache all end in the same user message.
     */
    private Produto getServicoItem(String codigoListaServico, ItemImportadoXML itemImportadoXML, CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {
        Produto produto = null;

        Optional<DetalheImportacaoXMLServico> optional = itemImportadoXML.getListaDetalhes()
            .stream()
            .filter(i -> i instanceof DetalheImportacaoXMLServico)
            .findFirst();

        if (optional.isPresent() && !Util.longNullOuZero(optional.get().getIdAssociado())) {
            produto = cacheLocal.getProduto(optional.get().getIdAssociado());
        }

        if (produto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("") + codigoListaServico + XorStringDecoderB.decryptWithFixedKey(""));
        }

        return produto;
    }

    /**
     * Resolves the product for an XML line. Variations are applied first, using the product
     * already linked by id; then ASSOCIAR runs associarProduto, which may save changes to the
     * linked product, and any other action runs atualizarProduto. With no product detail at all,
     * or no resolved product, the import stops with a user message.
     */
    private Produto getProdutoItem(String codigoBarras, String ncm, String descricao, ItemImportadoXML itemImportadoXML, String cest,
                                   OrigemProduto origem, IndicadorEscalaRelevante escalaRelevante, String cnpjFabricante, String eanTributavel, NotaFiscalItem item,
                                   CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {
        Produto produto = null;

        Optional<DetalheImportacaoXMLProduto> optional = itemImportadoXML.getListaDetalhes()
            .stream()
            .filter(i -> i instanceof DetalheImportacaoXMLProduto)
            .findFirst();

        if (optional.isPresent()) {
            DetalheImportacaoXMLProduto produtoItem = optional.get();

            if (!Util.longNullOuZero(produtoItem.getIdAssociado())) {
                produto = cacheLocal.getProduto(produtoItem.getIdAssociado());
            }

            setVariacoesItem(produto, itemImportadoXML, item);

            if (produtoItem.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ASSOCIAR)) {
                produto = associarProduto(sessao, itemImportadoXML, produtoItem, codigoBarras, ncm, cest, escalaRelevante, cnpjFabricante,
                        eanTributavel, cacheLocal);
            } else {
                atualizarProduto(sessao, itemImportadoXML, produto, ncm, codigoBarras, cest, origem, escalaRelevante, cnpjFabricante, eanTributavel);

            }
        }

        if (produto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                                    XorStringDecoderB.decryptWithFixedKey("") + descricao + XorStringDecoderB.decryptWithFixedKey(""));
        }

        return produto;
    }

    /**
     * Applies to an existing product the field updates the user marked ATUALIZAR for this line:
     * NCM, CEST, scale and manufacturer CNPJ, taxable EAN, origin and EAN. Packaging and the
     * multiple-barcode check save on their own; the product itself is saved once at the end, and
     * only if a field changed.
     */
    protected void atualizarProduto(Sessao sessao, ItemImportadoXML itemXml, Produto produto, String ncm, String ean, String cest,
                                    OrigemProduto origem, IndicadorEscalaRelevante escalaRelevante, String cnpjFabricante, String eanTributavel) throws
        UnicoMensagemUsuarioException {
        boolean alterado = false;
        Optional<DetalheImportacaoXMLNcm> ncmOptional;
        // Only the first NCM detail is read; an NCM code not yet registered is created as a
        // product NCM before being linked.
        if (!Util.stringNullOrEmpty(ncm) &&
            (ncmOptional = itemXml.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLNcm).findFirst()).isPresent()) {
            DetalheImportacaoXMLNcm detalheImportacaoXMLNcm = ncmOptional.get();
            boolean correspondeNcm = detalheImportacaoXMLNcm.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR);

            if (correspondeNcm) {
                Ncm ncmPojo = NcmRN.getInstance().buscarNcm(ncm, "");
                if (ncmPojo == null) {
                    ncmPojo = new Ncm();
                    ncmPojo.setCodigo(ncm);
                    ncmPojo.setTipo(TipoRegistroNcm.PRODUTO);
                    ncmPojo.setId(NcmRN.getInstance().incluir(ncmPojo, sessao));
                }

                produto.setIdNcm(ncmPojo.getId());
                alterado = true;
            }
        }

        Optional<DetalheImportacaoXMLCest> cestOptional;
        if (!Util.stringNullOrEmpty(cest) &&
            (cestOptional = itemXml.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLCest).findFirst()).isPresent()) {
            DetalheImportacaoXMLCest detalheImportacaoXMLCest = cestOptional.get();
            boolean correspondeCest = detalheImportacaoXMLCest.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR);

            if (correspondeCest) {
                alterado = true;
                // CestRN looks the code up and registers it when absent, so the id is always taken
                // from its result.
                produto.setIdCest(CestRN.getInstance().buscarPorCodigoECadastra(sessao, cest).getId());
            }
        }

        // The scale and manufacturer checks are skipped only when the XML marks scale as not
        // relevant and gives no manufacturer CNPJ; any other combination goes through both checks.
        boolean dispensarVerificacaoEscalaFabricante = IndicadorEscalaRelevante.NAO_RELEVANTE.equals(escalaRelevante) && Util.stringNullOrEmpty(
            cnpjFabricante);
        if (!dispensarVerificacaoEscalaFabricante) {
            Optional<DetalheImportacaoXMLEscala> escalaOptional;
            if (escalaRelevante != null &&
                (escalaOptional = itemXml.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLEscala).findFirst()).isPresent()) {
                DetalheImportacaoXMLEscala detalheImportacaoXMLEscala = escalaOptional.get();
                boolean correspondeEscala = detalheImportacaoXMLEscala.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR);

                if (correspondeEscala) {
                    alterado = true;
                    produto.setEscalaRelevante(escalaRelevante);
                }
            }

            Optional<DetalheImportacaoXMLCnpjFabricante> cnpjFabricanteOptional;
            if (!Util.stringNullOrEmpty(cnpjFabricante) && (cnpjFabricanteOptional = itemXml.getListaDetalhes()
                .stream()
                .filter(i -> i instanceof DetalheImportacaoXMLCnpjFabricante)
                .findFirst()).isPresent()) {
                DetalheImportacaoXMLCnpjFabricante detalheImportacaoXMLCnpjFabricante = cnpjFabricanteOptional.get();
                boolean correspondeCnpjFabricante = detalheImportacaoXMLCnpjFabricante.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR);

                if (correspondeCnpjFabricante) {
                    alterado = true;
                    produto.setCnpjFabricante(cnpjFabricante);
                }
            }
        }

        // Vincula EAN Tributável existente ao produto
        Optional<DetalheImportacaoXMLEanTributavel> eanTributavelOptional;
        if (!Util.stringNullOrEmpty(eanTributavel) &&
            (eanTributavelOptional = itemXml.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLEanTributavel).findFirst()).isPresent()) {
            DetalheImportacaoXMLEanTributavel detalheEanTributavel = eanTributavelOptional.get();
            boolean correspondeEanTributavel = detalheEanTributavel.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR);

            if (correspondeEanTributavel) {
                alterado = true;
                produto.setEanTributavel(eanTributavel);
            }
        }

        Optional<DetalheImportacaoXMLOrigem> origemProdutoOptional;
        if (origem != null &&
            (origemProdutoOptional = itemXml.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLOrigem).findFirst()).isPresent()) {
            DetalheImportacaoXMLOrigem origemProdutoItem = origemProdutoOptional.get();
            boolean incluirAlterarOrigem = origemProdutoItem.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR);

            if (incluirAlterarOrigem) {
                produto.setOrigem(origem);
                alterado = true;
            }
        }

        Optional<DetalheImportacaoXMLEanEmbalagem> detalheImportacaoXMLEanEmbalagemOptional;
        // Packaging is created or updated whenever the user chose to use a packaging, independent
        // of any ATUALIZAR action.
        if ((detalheImportacaoXMLEanEmbalagemOptional = itemXml.getListaDetalhes()
            .stream()
            .filter(i -> i instanceof DetalheImportacaoXMLEanEmbalagem)
            .findFirst()).isPresent()) {
            DetalheImportacaoXMLEanEmbalagem detalheEanEmbalagem = detalheImportacaoXMLEanEmbalagemOptional.get();
            if (detalheEanEmbalagem.isUtilizaEmbalagem()) {
                incluirAlterarEmbalagem(sessao, ean, produto, detalheEanEmbalagem);
            }
        }

        Optional<DetalheImportacaoXMLEan> eanOptional;
        if ((eanOptional = itemXml.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLEan).findFirst()).isPresent()) {
            DetalheImportacaoXMLEan detalhaAcaoOptional = eanOptional.get();
            // Any EAN detail sets the flag so saving the product does not rebuild its EAN list,
            // whether or not the main EAN itself is replaced.
            produto.setNaoAtualizarListaEan(true);
            if (detalhaAcaoOptional.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR)) {
                produto.setEan(ean);
                alterado = true;
            }
            // With multiple barcodes enabled, ProdutoEanRN checks the EAN against the product and
            // the single variation picked for the line.
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)){
                ProdutoEanRN.getInstance().verificaProdutoEan(sessao, produto, ean, getVariacaoItem(itemXml));
            }
        }

        Optional<DetalheImportacaoXMLProdutoInativo> inativoOptional;
        // The mere presence of an inactive-product detail reactivates the product; the chosen
        // action is not checked here.
        if ((inativoOptional = itemXml.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLProdutoInativo).findFirst()).isPresent()) {
            produto.setInativo(false);
            alterado = true;
        }

        if (alterado) {
            ProdutoRN.getInstance().alterar(produto, sessao);
        }
    }

    /**
     * Returns the variation key only when the user's new variation string maps to exactly one
     * entry; an empty string, no variation detail or several entries all give 0.
     */
    private int getVariacaoItem(ItemImportadoXML itemXml) {
        int variacao = 0;

        Optional<DetalheImportacaoXMLVariacao> variacoesItem;
        if ((variacoesItem = itemXml.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLVariacao).findFirst()).isPresent()) {
            DetalheImportacaoXMLVariacao detalheImportacaoXMLVariacao = variacoesItem.get();
            if (!Util.stringNullOrEmpty(detalheImportacaoXMLVariacao.getVariacaoNova())) {
                Map<Integer, Integer> map = VariacaoRN.getInstance().stringToMap(detalheImportacaoXMLVariacao.getVariacaoNova());
                if (map.size() == 1) {
                    for (Map.Entry<Integer, Integer> integerIntegerEntry : map.entrySet()) {
                        variacao = integerIntegerEntry.getKey();
                    }
                }
            }
        }

        return variacao;
    }

    /**
     * Counterpart of atualizarProduto for ASSOCIAR: the product comes from idAssociado in the
     * cache, the same per-field ATUALIZAR rules apply, the origin is taken from the XML's ICMS
     * group, and reactivation needs the ATIVAR action. Returns the product whether or not it was
     * saved.
     */
    protected Produto associarProduto(Sessao sessao, ItemImportadoXML itemImportadoXML, DetalheImportacaoXMLProduto produtoItem,
                                      String codigoBarras, String ncm, String cest, IndicadorEscalaRelevante escalaRelevante, String cnpjFabricante, String eanTributavel,
                                      CacheLocal cacheLocal)
        throws UnicoMensagemUsuarioException {

        DetalheNFE det = getDetalheItemNfe(itemImportadoXML.getId());
        Produto produto = cacheLocal.getProduto(produtoItem.getIdAssociado());

        Optional<DetalheImportacaoXMLEanEmbalagem> detalheImportacaoXMLEanEmbalagemOptional;
        // Packaging is handled before the field updates and saved through EmbalagemRN on its own,
        // outside the alterado flag.
        if ((detalheImportacaoXMLEanEmbalagemOptional = itemImportadoXML.getListaDetalhes()
            .stream()
            .filter(i -> i instanceof DetalheImportacaoXMLEanEmbalagem)
            .findFirst()).isPresent()) {
            DetalheImportacaoXMLEanEmbalagem detalheEanEmbalagem = detalheImportacaoXMLEanEmbalagemOptional.get();
            if (detalheEanEmbalagem.isUtilizaEmbalagem()) {
                incluirAlterarEmbalagem(sessao, codigoBarras, produto, detalheEanEmbalagem);
            }
        }

        boolean alterado = false;
        Optional<DetalheImportacaoXMLEan> eanOptional;
        if ((eanOptional = itemImportadoXML.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLEan).findFirst()).isPresent()) {
            DetalheImportacaoXMLEan detalhaAcaoOptional = eanOptional.get();

            // Vincula EAN existente ao produto
            produto.setNaoAtualizarListaEan(true);
            if (detalhaAcaoOptional.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR)) {
                produto.setEan(codigoBarras);
                alterado = true;
            }
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)){
                ProdutoEanRN.getInstance().verificaProdutoEan(sessao, produto, codigoBarras, getVariacaoItem(itemImportadoXML));
            }
        }

        Optional<DetalheImportacaoXMLNcm> ncmOptional;
        if (!Util.stringNullOrEmpty(ncm) &&
            (ncmOptional = itemImportadoXML.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLNcm).findFirst()).isPresent()) {
            DetalheImportacaoXMLNcm detalheImportacaoXMLNcm = ncmOptional.get();
            boolean correspondeNcm = detalheImportacaoXMLNcm.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR);

            if (correspondeNcm) {
                Ncm ncmPojo = NcmRN.getInstance().buscarNcm(ncm, "");
                if (ncmPojo == null) {
                    ncmPojo = new Ncm();
                    ncmPojo.setCodigo(ncm);
                    ncmPojo.setTipo(TipoRegistroNcm.PRODUTO);
                    ncmPojo.setId(NcmRN.getInstance().incluir(ncmPojo, sessao));
                }

                produto.setIdNcm(ncmPojo.getId());
                alterado = true;
            }
        }

        Optional<DetalheImportacaoXMLCest> cestOptional;
        if (!Util.stringNullOrEmpty(cest) &&
            (cestOptional = itemImportadoXML.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLCest).findFirst()).isPresent()) {
            DetalheImportacaoXMLCest detalheImportacaoXMLCest = cestOptional.get();
            boolean correspondeCest = detalheImportacaoXMLCest.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR);

            if (correspondeCest) {
                alterado = true;
                produto.setIdCest(CestRN.getInstance().buscarPorCodigoECadastra(sessao, cest).getId());
            }
        }

        boolean dispensarVerificacaoEscalaFabricante = IndicadorEscalaRelevante.NAO_RELEVANTE.equals(escalaRelevante) && Util.stringNullOrEmpty(cnpjFabricante);
        if (!dispensarVerificacaoEscalaFabricante) {

            Optional<DetalheImportacaoXMLEscala> escalaOptional;
            if (escalaRelevante != null &&
                (escalaOptional = itemImportadoXML.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLEscala).findFirst()).isPresent()) {
                DetalheImportacaoXMLEscala detalheImportacaoXMLEscala = escalaOptional.get();
                boolean correspondeEscala = detalheImportacaoXMLEscala.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR);

                if (correspondeEscala) {
                    alterado = true;
                    produto.setEscalaRelevante(escalaRelevante);
                }
            }

            Optional<DetalheImportacaoXMLCnpjFabricante> cnpjFabricanteOptional;
            if (!Util.stringNullOrEmpty(cnpjFabricante) && (cnpjFabricanteOptional = itemImportadoXML.getListaDetalhes()
                .stream()
                .filter(i -> i instanceof DetalheImportacaoXMLCnpjFabricante)
                .findFirst()).isPresent()) {
                DetalheImportacaoXMLCnpjFabricante detalheImportacaoXMLCnpjFabricante = cnpjFabricanteOptional.get();
                boolean correspondeCnpjFabricante = detalheImportacaoXMLCnpjFabricante.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR);

                if (correspondeCnpjFabricante) {
                    alterado = true;
                    produto.setCnpjFabricante(cnpjFabricante);
                }
            }
        }

        Optional<DetalheImportacaoXMLEanTributavel> eanTributavelOptional;
        if (!Util.stringNullOrEmpty(eanTributavel) &&
            (eanTributavelOptional = itemImportadoXML.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLEanTributavel).findFirst()).isPresent()) {
            DetalheImportacaoXMLEanTributavel detalheEanTributavel = eanTributavelOptional.get();
            boolean correspondeEanTributavel = detalheEanTributavel.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR);

            if (correspondeEanTributavel) {
                alterado = true;
                produto.setEanTributavel(eanTributavel);
            }
        }

        // Origin from the Simples Nacional ICMS group when present, else from the normal group,
        // matching the choice made in importarXML.
        OrigemProduto origemProduto = det.getImposto().getIcms().getIcmsSnNFE() != null ?det.getImposto().getIcms().getIcmsSnNFE().getOrigem() : det.getImposto().getIcms().getiIcmsNFE().getOrigem();
        Optional<DetalheImportacaoXMLOrigem> origemProdutoOptional;
        if (origemProduto != null &&
            (origemProdutoOptional = itemImportadoXML.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLOrigem).findFirst()).isPresent()) {
            DetalheImportacaoXMLOrigem detalheOrigemProduto = origemProdutoOptional.get();
            boolean incluirAlterarOrigem = detalheOrigemProduto.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATUALIZAR);

            if (incluirAlterarOrigem) {
                alterado = true;
                produto.setOrigem(origemProduto);
            }
        }

        Optional<DetalheImportacaoXMLProdutoInativo> inativoOptional;
        if ((inativoOptional = itemImportadoXML.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLProdutoInativo).findFirst()).isPresent()) {
            DetalheImportacaoXMLProdutoInativo detalheInativo = inativoOptional.get();
            boolean incluirAlterarInativo = detalheInativo.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ATIVAR);

            if (incluirAlterarInativo) {
                produto.setInativo(false);
                alterado = true;
            }
        }

        if (alterado) {
            ProdutoRN.getInstance().alterar(produto, sessao);
        }

        return produto;
    }

    /**
     * Looks up a purchase packaging by product, chosen unit and conversion factor. An existing one
     * only gets the EAN as barcode when that was requested; otherwise a new packaging is created
     * with the factor, unit and the detail's packaging type, the EAN applied only when requested.
     */
    private void incluirAlterarEmbalagem(Sessao sessao, String ean, Produto produto, DetalheImportacaoXMLEanEmbalagem detalheEanEmbalagem)
        throws UnicoMensagemUsuarioException {

        Embalagem pojoEmbalagem = EmbalagemRN.getInstance()
            .buscarPorIdProdutoIdUnidadeTipo(produto.getId(), detalheEanEmbalagem.getUnidadeMedidaEscolhida().getId(), TipoEmbalagem.COMPRA,
                detalheEanEmbalagem.getFatorConversao());

        if (pojoEmbalagem != null) {
            if (detalheEanEmbalagem.isAtualizarEanEmbalagem()) {
                pojoEmbalagem.setCodigoBarras(ean);
                EmbalagemRN.getInstance().alterar(pojoEmbalagem, sessao);
            }
        } else {
            pojoEmbalagem = new Embalagem();
            pojoEmbalagem.setIdProduto(produto.getId());
            pojoEmbalagem.setCodigoProduto(produto.getCodigo());
            if (detalheEanEmbalagem.isAtualizarEanEmbalagem()) {
                pojoEmbalagem.setCodigoBarras(ean);
            }

            pojoEmbalagem.setFatorConversao(detalheEanEmbalagem.getFatorConversao());
            pojoEmbalagem.setIdUnidadeMedida(detalheEanEmbalagem.getUnidadeMedidaEscolhida().getId());
            pojoEmbalagem.setTipoEmbalagem(detalheEanEmbalagem.getTipoEmbalagem());
            EmbalagemRN.getInstance().incluir(pojoEmbalagem, sessao);
        }

    }

    /**
     * Sets the line's unit from the user's chosen unit; the conversion factor is 1 unless the user
     * chose to use a packaging. A chosen unit is required, otherwise the XML unit appears in the
     * user message. The packaging id is linked only when a matching purchase packaging exists.
     */
    private void setEmbalagemItem(NotaFiscalItem item, ItemImportadoXML itemXml) throws UnicoMensagemUsuarioException {
        Optional<DetalheImportacaoXMLEanEmbalagem> detalheImportacaoXMLEanEmbalagemOptional;
        DetalheNFE detalheNfe = getDetalheItemNfe(itemXml.getId());
        Unidademedida unidadeMedidaEscolhida = null;
        BigDecimal fatorConversao = BigDecimal.ONE;
        if ((detalheImportacaoXMLEanEmbalagemOptional = itemXml.getListaDetalhes()
            .stream()
            .filter(i -> i instanceof DetalheImportacaoXMLEanEmbalagem)
            .findFirst()).isPresent()) {
            DetalheImportacaoXMLEanEmbalagem detalheEanEmbalagem = detalheImportacaoXMLEanEmbalagemOptional.get();
            unidadeMedidaEscolhida = detalheEanEmbalagem.getUnidadeMedidaEscolhida();

            if (detalheEanEmbalagem.isUtilizaEmbalagem()) {
                fatorConversao = detalheEanEmbalagem.getFatorConversao();
            }
        }

        if (unidadeMedidaEscolhida == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("") + itemXml.getUnidadeMedidaProduto() + XorStringDecoderB.decryptWithFixedKey(""));
        }

        Embalagem embalagem = EmbalagemRN.getInstance()
            .buscarPorIdProdutoIdUnidadeTipo(item.getIdProduto(), unidadeMedidaEscolhida.getId(), TipoEmbalagem.COMPRA, fatorConversao);

        item.setEmbalagem(fatorConversao);
        if (embalagem != null) {
            item.setIdEmbalagem(embalagem.getId());
        }
        item.setIdUnidadeMedida(unidadeMedidaEscolhida.getId());
        item.setUnidade(unidadeMedidaEscolhida.getCodigo());
        // The XML unit is kept upper-cased next to the chosen unit, so both remain on the line.
        item.setUnidadeMedidaXml(detalheNfe.getProduto().getUnidadeMedida().toUpperCase());
    }

    /**
     * Serial numbers are attached only for products that control them and only when a serial
     * detail exists; an empty list in that detail stops the import with a message naming the
     * product.
     */
    private void setNumeroSerieItem(Produto produtoBanco, ItemImportadoXML itemImportadoXML, NotaFiscalItem item) throws
        UnicoMensagemUsuarioException {
        Optional<DetalheImportacaoXMLNumeroSerie> numeroSerieOptional;
        if (produtoBanco.isNumeroSerie() &&
            (numeroSerieOptional = itemImportadoXML.getListaDetalhes()
                .stream()
                .filter(i -> i instanceof DetalheImportacaoXMLNumeroSerie)
                .findFirst()).isPresent()) {
            DetalheImportacaoXMLNumeroSerie detalheImportacaoXMLNumeroSerie = numeroSerieOptional.get();

            List<String> numeroSerieList = detalheImportacaoXMLNumeroSerie.getNumerosSerieNovo();
            if (Util.listNullOrEmpty(numeroSerieList)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(
                    ""), XorStringDecoderB.decryptWithFixedKey(
                    "") + produtoBanco.getNome() + XorStringDecoderB.decryptWithFixedKey(
                    ""));
            }

            item.setListaNumeroSeries(numeroSerieList);
        }
    }

    /**
     * For a variation detail marked as not found in the register with variations supplied, a new
     * variation choice is required; the variations are written to the product only when it has
     * none yet, with the first argument 0 passed to gravarLista. In every case with a variation
     * detail the line gets the map parsed from the chosen variation string.
     */
    private void setVariacoesItem(Produto produtoBanco, ItemImportadoXML itemImportadoXML, NotaFiscalItem item) throws
        UnicoMensagemUsuarioException {
        Optional<DetalheImportacaoXMLVariacao> variacoesOptional;
        if ((variacoesOptional = itemImportadoXML.getListaDetalhes()
            .stream()
            .filter(i -> i instanceof DetalheImportacaoXMLVariacao)
            .findFirst()).isPresent()) {
            DetalheImportacaoXMLVariacao detalheImportacaoXMLVariacao = variacoesOptional.get();

            if (detalheImportacaoXMLVariacao.getTipo().equals(TipoDetalheImportacaoXML.CADASTRO_NAO_ENCONTRADO) &&
                !Util.listNullOrEmpty(detalheImportacaoXMLVariacao.getVariacoes())) {

                if (Util.stringNullOrEmpty(detalheImportacaoXMLVariacao.getVariacaoNova())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(
                        ""), XorStringDecoderB.decryptWithFixedKey(
                        "") + produtoBanco.getNome() + XorStringDecoderB.decryptWithFixedKey(
                        ""));
                }

                if (!VariacaoRN.getInstance().isVariacao(produtoBanco.getId())) {
                    List<Variacao> variacoes = detalheImportacaoXMLVariacao.getVariacoes();
                    for (Variacao variacao : variacoes) {
                        variacao.setIdProduto(produtoBanco.getId());
                    }
                    VariacaoRN.getInstance().gravarLista(0, variacoes, sessao);
                }
            }

            item.setVariacoes(VariacaoRN.getInstance().stringToMap(detalheImportacaoXMLVariacao.getVariacaoNova()));
        }
    }

    /**
     * Two modes. Without fiscal operations the CFOP comes from the line's CFOP detail, which must
     * resolve to a nature, and the XML CFOP mapping is stored for later imports. With fiscal
     * operations the header operation is taken once from the document-level detail and each line's
     * CFOP is looked up from it; no match leaves the line's CFOP unset.
     */
    private void setNaturezaOperacaoItem(DocumentoNFeImportadoXML nFeImportadoXML, ItemImportadoXML itemImportadoXML, NotaFiscalItem item, BigDecimal valorBruto, FinalidadeEmissaoNfe finalidadeEmissao, CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {
        NaturezaOperacao naturezaOperacao;
        if (!usarOperacaoFiscal()) {
            naturezaOperacao = null;

            Optional<DetalheImportacaoXMLCfop> cfopOptional;
            if ((cfopOptional = itemImportadoXML.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLCfop).findFirst()).isPresent()) {
                DetalheImportacaoXMLCfop detalheImportacaoXMLCfop = cfopOptional.get();
                if (!Util.longNullOuZero(detalheImportacaoXMLCfop.getIdAssociado())) {
                    naturezaOperacao = cacheLocal.getNaturezaOperacao(detalheImportacaoXMLCfop.getIdAssociado());
                }
                if (naturezaOperacao == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + detalheImportacaoXMLCfop.getCfopNova().getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));
                }

                // Except for complementary or adjustment notes, a line is excluded from the note
                // total when its gross value is zero or the import screen says it does not compose
                // the total.
                if (!finalidadeEmissao.equals(FinalidadeEmissaoNfe.COMPLEMENTAR) && !finalidadeEmissao.equals(FinalidadeEmissaoNfe.AJUSTE)) {
                    item.setNaoConsiderarValorTotalNota(!(valorBruto.compareTo(BigDecimal.ZERO) != 0 && itemImportadoXML.isCompoeTotalNota()));
                }

                item.setIdCfop(naturezaOperacao.getId());
                item.setCfop(naturezaOperacao.getCodigo());

                NaturezaOperacaoCfopXmlRN.getInstance().atualizarCfop(sessao, detalheImportacaoXMLCfop.getConteudoArquivo(), naturezaOperacao.getId());
            }
        } else {


            Optional<DetalheImportacaoXMLOperacaoFiscal> operacaoFiscalOptional;
            // The document-level operation is copied only while the header has none, so only the
            // first line pays for this lookup.
            if (Util.longNullOuZero(notaFiscal.getIdOperacaoFiscal()) &&
                (operacaoFiscalOptional = nFeImportadoXML.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLOperacaoFiscal).findFirst()).isPresent()) {
                DetalheImportacaoXMLOperacaoFiscal detalheImportacaoXMLOperacaoFiscal = operacaoFiscalOptional.get();
                notaFiscal.setIdOperacaoFiscal(detalheImportacaoXMLOperacaoFiscal.getIdAssociado());
            }

            naturezaOperacao = NaturezaOperacaoRN.getInstance()
                    .buscarCfopsPorOperacaoFiscal(item.getIdProduto(), notaFiscal.getIdOperacaoFiscal(), notaFiscal.getTipoContribuinte(), notaFiscal.getEstado(), notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA), true, sessao.getFilial(), notaFiscal.getIdEntidade(), 11);
          if (naturezaOperacao != null) {
              item.setIdCfop(naturezaOperacao.getId());
              item.setCfop(naturezaOperacao.getCodigo());
          }
        }
    }

    /**
     * Read from the filial's properties on every call, so it follows the current setting.
     */
    private boolean usarOperacaoFiscal() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 747);
    }

    /**
     * Reads the IPI groups into the line. A taxed group without a rate means per-unit IPI, so the
     * base becomes the quantity and the rate the value per unit. When that gives no IPI but the
     * returned-taxes group has a value, the base is the item's taxable value and the rate is
     * derived from base and value. Without an IPI value only mode and value type are reset.
     */
    private void setIpiItem(DetalheNFE detalheNfe, NotaFiscalItem item, CacheLocal cacheLocal, BigDecimal valorBruto, BigDecimal frete, BigDecimal seguro, BigDecimal despesas, BigDecimal desconto) {
        BigDecimal baseIpi = BigDecimal.ZERO;
        BigDecimal valIpi = BigDecimal.ZERO;
        BigDecimal aliquotaIpi = BigDecimal.ZERO;
        ImpostoIpiNFE ipi = detalheNfe.getImposto().getIpi();
        InformacaoIPIDevolvidoNFE ipiDevolvido = detalheNfe.getTributosDevolvidos() != null ? detalheNfe.getTributosDevolvidos().getInformacaoIPIDevolvidoNFE() : null;
        ModoCalculoIPI modoCalculoIPI = null;
        int tipoValorIPI = 0;
        CstIPI cstIpi = null;

        if (ipi != null) {
            if (ipi.getDetalheIpiTributado() != null) {
                baseIpi = ipi.getDetalheIpiTributado().getValorBase();
                valIpi = ipi.getDetalheIpiTributado().getValor();
                aliquotaIpi = ipi.getDetalheIpiTributado().getPercentual();

                modoCalculoIPI = ModoCalculoIPI.ALIQUOTA;
                if (aliquotaIpi == null) {
                    modoCalculoIPI = ModoCalculoIPI.UNIDADE;
                    tipoValorIPI = 1;
                    baseIpi = ipi.getDetalheIpiTributado().getQuantidadeUnidade();
                    aliquotaIpi = ipi.getDetalheIpiTributado().getValorUnidade();
                }
                // Util.verificaSePercentualMaiorQue1000 is applied to every rate and reduction
                // read from the XML in this class.
                aliquotaIpi = Util.verificaSePercentualMaiorQue1000(aliquotaIpi);
                cstIpi = ipi.getDetalheIpiTributado().getCstIpi();
            } else {
                // A group without the taxed part is taken as the non-taxed part, so only its CST
                // is read.
                cstIpi = ipi.getDetalheIpiNaoTributado().getCstIpi();
            }

            EnquadramentoIPI enquadramentoIPI;
            if (!Util.stringNullOrEmpty(ipi.getCodigoEnquadramento())) {
                // An enquadramento code unknown to the cache leaves the line without an
                // enquadramento id.
                if ((enquadramentoIPI = cacheLocal.getEnquadramentoIPI(ipi.getCodigoEnquadramento())) != null) {
                    item.setIdEnquadramentoIPI(enquadramentoIPI.getId());
                }
            }
        }

        if (ipiDevolvido != null) {
            // Returned IPI is used only when the regular groups produced no value; a value from
            // the main group always wins.
            if (Util.bigDecimalNullOrZero(valIpi) && !Util.bigDecimalNullOrZero(ipiDevolvido.getValorIpiDevolvido())) {
                baseIpi = getValorTributavelItem(valorBruto, frete, seguro, despesas, desconto);
                valIpi = ipiDevolvido.getValorIpiDevolvido();
                aliquotaIpi = Util.percentualComArredondamento(baseIpi, valIpi);
                modoCalculoIPI = ModoCalculoIPI.ALIQUOTA;
            }
        }

        item.setSituacaoTributariaIPI(cstIpi);
        if (!Util.bigDecimalNullOrZero(valIpi)) {
            item.setBaseIpi(baseIpi);
            item.setIpi(valIpi);
            item.setPercentualIpi(aliquotaIpi);
            item.setModoCalculoIPI(modoCalculoIPI);
            item.setTipoValorIPI(tipoValorIPI);
        } else {
            item.setModoCalculoIPI(ModoCalculoIPI.ALIQUOTA);
            item.setTipoValorIPI(0);
        }

    }

    /**
     * CSTs always come from the XML groups. For DI imports base, rate and value also come from the
     * XML; for other types the base is the gross value and the rate is the product's entry rate,
     * multiplied directly with HALF_DOWN rounding to cents, for example 200.00 × 0.0165 = 3.30. A
     * product not in the cache gives rate zero.
     */
    private void setPisCofinsItem(DetalheNFE detalheNfe, ProdutoNFE produtoNfe, NotaFiscalItem item, CacheLocal cacheLocal) {
        String cstPis = "";
        if (detalheNfe.getImposto().getPis() != null) {
            cstPis = detalheNfe.getImposto().getPis().getImpostoPisNFE().getCstPis().getId();
        }
        String cstCofins = "";
        if (detalheNfe.getImposto().getCofins() != null) {
            cstCofins = detalheNfe.getImposto().getCofins().getImpostocoCofinsNFE().getCstCofins().getId();
        }

        BigDecimal basePis = BigDecimal.ZERO;
        BigDecimal aliquotaPis = BigDecimal.ZERO;
        BigDecimal valorPis = BigDecimal.ZERO;

        BigDecimal baseConfis = BigDecimal.ZERO;
        BigDecimal aliquotaCofins = BigDecimal.ZERO;
        BigDecimal valorCofins = BigDecimal.ZERO;

        if (TipoImportacaoXML.XML_55_DI.equals(tipo)) {
            if (detalheNfe.getImposto().getPis() != null && detalheNfe.getImposto().getPis().getImpostoPisNFE() != null) {
                basePis = detalheNfe.getImposto().getPis().getImpostoPisNFE().getValorBase();
                aliquotaPis = detalheNfe.getImposto().getPis().getImpostoPisNFE().getAliquota();
                valorPis = detalheNfe.getImposto().getPis().getImpostoPisNFE().getValor();
            }

            if (detalheNfe.getImposto().getCofins() != null && detalheNfe.getImposto().getCofins().getImpostocoCofinsNFE() != null) {
                baseConfis = detalheNfe.getImposto().getCofins().getImpostocoCofinsNFE().getValorBase();
                aliquotaCofins = detalheNfe.getImposto().getCofins().getImpostocoCofinsNFE().getAliquota();
                valorCofins = detalheNfe.getImposto().getCofins().getImpostocoCofinsNFE().getValor();
            }
        } else {
            Produto produto = cacheLocal.getProduto(item.getIdProduto());

            basePis = produtoNfe.getValorBruto();
            aliquotaPis = produto != null ? produto.getAliquotaPisEntrada() : BigDecimal.ZERO;
            valorPis = basePis.multiply(aliquotaPis).setScale(2, RoundingMode.HALF_DOWN);

            baseConfis = produtoNfe.getValorBruto();
            aliquotaCofins = produto != null ? produto.getAliquotaCofinsEntrada() : BigDecimal.ZERO;
            valorCofins = baseConfis.multiply(aliquotaCofins).setScale(2, RoundingMode.HALF_DOWN);
        }

        item.setBasePis(basePis);
        item.setAliquotaPis(aliquotaPis);
        item.setPis(valorPis);
        item.setCstPis(cstPis);

        item.setBaseCofins(baseConfis);
        item.setAliquotaCofins(aliquotaCofins);
        item.setCofins(valorCofins);
        item.setCstCofins(cstCofins);
    }

    /**
     * Returns the ISS group's service list code, or empty when the line has no ISS group;
     * importarXML uses a non-empty result to choose the service path.
     */
    protected String getCodigoListaServico(ItemImportadoXML itemImportadoXML) {
        DetalheNFE det = getDetalheItemNfe(itemImportadoXML.getId());
        String itemListaServico = "";
        ImpostoIssNFE iss;
        if ((iss = det.getImposto().getIss()) != null) {
            itemListaServico = iss.getItemListaServico();
        }

        return itemListaServico;
    }

    /**
     * Values are copied as they are; a line without an ISS group gets zero base, rate and value.
     */
    private void setIssItem(DetalheNFE detalheNfe, NotaFiscalItem item) {
        BigDecimal basIss = BigDecimal.ZERO;
        BigDecimal percentualIss = BigDecimal.ZERO;
        BigDecimal valorIss = BigDecimal.ZERO;
        ImpostoIssNFE iss;
        if ((iss = detalheNfe.getImposto().getIss()) != null) {
            basIss = iss.getValorBase();
            percentualIss = iss.getAliquota();
            valorIss = iss.getValor();
        }
        item.setBaseIss(basIss);
        item.setPercentualIss(percentualIss);
        item.setIss(valorIss);
    }

    /**
     * ICMS ST previously withheld is read from the normal ICMS group, or from the Simples Nacional
     * group when the normal one is absent; only groups that are IcmsSTAnteriorNFE contribute,
     * otherwise nothing is set.
     */
    private void setIcmsSTAnteriorItem(DetalheNFE detalheNfe, NotaFiscalItem item) {
        if (detalheNfe.getImposto().getIcms() != null) {
            Object proprioOuRetido = detalheNfe.getImposto().getIcms().getiIcmsNFE();
            if (proprioOuRetido == null) {
                proprioOuRetido = detalheNfe.getImposto().getIcms().getIcmsSnNFE();
            }
            if (proprioOuRetido instanceof IcmsSTAnteriorNFE) {
                IcmsSTAnteriorNFE icmsST = (IcmsSTAnteriorNFE) proprioOuRetido;
                item.setAliquotaICMSSTAnterior(icmsST.getAliquotaST());
                item.setAliquotaFcpSTAnterior(icmsST.getAliquotaFcpStAnterior());
                item.setBaseICMSSTAnterior(icmsST.getValorBaseStRetido());
                item.setValorICMSSTAnterior(icmsST.getValorStRetido());

                item.setBaseFcpSTAnterior(icmsST.getBaseFcpStAnterior());
                item.setValorFcpSTAnterior(icmsST.getValorFcpStAnterior());

                item.setValorIcmsSubstituto(icmsST.getValorIcmsSubstituto());
            }
        }
    }

    /**
     * Collects ICMS, ICMS ST, FCP, deferral and monophasic fields from whichever ICMS group the
     * XML has, normalizes the base reduction, sets the origin and CSTs, and writes everything to
     * the line. A Simples Nacional credit turns into the line's ICMS only for filiais outside
     * Simples Nacional. The origin values are always copied as well, since they keep the XML's
     * ICMS as read.
     */
    private void setIcmsItem(DetalheNFE detalheNfe, NotaFiscalItem item, BigDecimal valorBruto, BigDecimal frete, BigDecimal seguro, BigDecimal despesas,
                             Produto produtoBanco, BigDecimal desconto) throws UnicoMensagemUsuarioException {
        boolean isSimplesNacional = sessao.getFilial().isSimplesNacional();
        String cstIcms = "";
        Integer origemID = null;
        BigDecimal baseIcms = BigDecimal.ZERO;
        BigDecimal aliquotaIcms = BigDecimal.ZERO;
        BigDecimal reducaoIcms = BigDecimal.ZERO;
        BigDecimal valorIcms = BigDecimal.ZERO;
        String modalidadeIcmsSt = "";
        BigDecimal ICMSST = BigDecimal.ZERO;
        BigDecimal reducaoICMSST = BigDecimal.ZERO;
        BigDecimal margemValorAdicionado = BigDecimal.ZERO;
        BigDecimal baseIcmsSt = BigDecimal.ZERO;
        BigDecimal valorIcmsSt = BigDecimal.ZERO;
        String cstSn = "";
        BigDecimal creditoSn = BigDecimal.ZERO;
        BigDecimal valorCreditoSn = BigDecimal.ZERO;

        BigDecimal percentualIcmsDiferido = BigDecimal.ZERO;
        BigDecimal valorIcmsDiferido = BigDecimal.ZERO;

        BigDecimal percentualIcmsFundoPobrezaInterno = BigDecimal.ZERO;
        BigDecimal baseIcmsFundoPobrezaInterno = BigDecimal.ZERO;
        BigDecimal icmsFundoPobrezaInterno = BigDecimal.ZERO;

        BigDecimal percentualIcmsFundoPobrezaSt = BigDecimal.ZERO;
        BigDecimal baseIcmsFundoPobrezaSt = BigDecimal.ZERO;
        BigDecimal icmsFundoPobrezaSt = BigDecimal.ZERO;

        ImpostoIcmsNFE icms;

        if ((icms = detalheNfe.getImposto().getIcms()) != null) {
            // The Simples Nacional group carries a CSOSN; its subtypes add ST, internal FCP, SN
            // 900 base and rate, and credit fields, each copied only when the group is that
            // subtype.
            if ((icms.getIcmsSnNFE() != null)) {
                IcmsSnNFE icmsSn = icms.getIcmsSnNFE();
                cstSn = icmsSn.getSituacaoTributariaSN().getId();

                if (icmsSn.getOrigem() != null) {
                    origemID = icmsSn.getOrigem().getId();
                }

                if (icmsSn instanceof IcmsStNFE) {
                    if (((IcmsStNFE) icmsSn).getModalidadeBaseST() != null) {
                        modalidadeIcmsSt = ((IcmsStNFE) icmsSn).getModalidadeBaseST().getId().toString();
                    }
                    margemValorAdicionado = ((IcmsStNFE) icmsSn).getPercentualMargemValorAdicionado();

                    ICMSST = ((IcmsStNFE) icmsSn).getAliquotaST();
                    ICMSST = Util.verificaSePercentualMaiorQue1000(ICMSST);
                    reducaoICMSST = ((IcmsStNFE) icmsSn).getPercentualReducaoBaseST();
                    reducaoICMSST = Util.verificaSePercentualMaiorQue1000(reducaoICMSST);
                    baseIcmsSt = ((IcmsStNFE) icmsSn).getValorBaseST();
                    valorIcmsSt = ((IcmsStNFE) icmsSn).getValorST();

                    percentualIcmsFundoPobrezaSt = ((IcmsStNFE) icmsSn).getPercentualFcpSt();
                    baseIcmsFundoPobrezaSt = ((IcmsStNFE) icmsSn).getBaseFcpSt();
                    icmsFundoPobrezaSt = ((IcmsStNFE) icmsSn).getValorFcpSt();
                }

                if (icmsSn instanceof IcmsFcpInterno) {
                    percentualIcmsFundoPobrezaInterno = ((IcmsFcpInterno) icmsSn).getAliquotaFCPInterno();
                    baseIcmsFundoPobrezaInterno = ((IcmsFcpInterno) icmsSn).getBaseFCPInterno();
                    icmsFundoPobrezaInterno = ((IcmsFcpInterno) icmsSn).getValorFCPInterno();
                }


                if (icmsSn instanceof IcmsSn900NFE) {
                    baseIcms = ((IcmsSn900NFE) icmsSn).getValorBase();
                    aliquotaIcms = ((IcmsSn900NFE) icmsSn).getAliquota();
                    aliquotaIcms = Util.verificaSePercentualMaiorQue1000(aliquotaIcms);
                    reducaoIcms = ((IcmsSn900NFE) icmsSn).getPercentualReducaoBase();
                    reducaoIcms = Util.verificaSePercentualMaiorQue1000(reducaoIcms);
                    valorIcms = ((IcmsSn900NFE) icmsSn).getValor();

                }
                if (icmsSn instanceof IcmsSnTributado) {
                    creditoSn = ((IcmsSnTributado) icmsSn).getPercentualCredito();
                    valorCreditoSn = ((IcmsSnTributado) icmsSn).getValorCreditoICMSSN();
                }

            } else {
                // The normal group carries a CST. ST values are read only when the group says ST
                // composes the note total, and nulls there become zero.
                IcmsNFE icmsNormal = icms.getiIcmsNFE();
                cstIcms = icmsNormal.getSituacaoTributaria().getId();
                if (icmsNormal.getOrigem() != null) {
                    origemID = icmsNormal.getOrigem().getId();
                }

                if (icmsNormal instanceof IcmsStNFE && ((IcmsStNFE) icmsNormal).isIcmsStCompoeTotalNFe()) {
                    if (((IcmsStNFE) icmsNormal).getModalidadeBaseST() != null) {
                        modalidadeIcmsSt = ((IcmsStNFE) icmsNormal).getModalidadeBaseST().getId().toString();
                    }
                    margemValorAdicionado = Util.getOrElse(((IcmsStNFE) icmsNormal).getPercentualMargemValorAdicionado(), BigDecimal.ZERO);

                    ICMSST = Util.getOrElse(((IcmsStNFE) icmsNormal).getAliquotaST(), BigDecimal.ZERO);
                    ICMSST = Util.verificaSePercentualMaiorQue1000(ICMSST);
                    reducaoICMSST = Util.getOrElse(((IcmsStNFE) icmsNormal).getPercentualReducaoBaseST(), BigDecimal.ZERO);
                    reducaoICMSST = Util.verificaSePercentualMaiorQue1000(reducaoICMSST);
                    baseIcmsSt = Util.getOrElse(((IcmsStNFE) icmsNormal).getValorBaseST(), BigDecimal.ZERO);
                    valorIcmsSt = Util.getOrElse(((IcmsStNFE) icmsNormal).getValorST(), BigDecimal.ZERO);

                    percentualIcmsFundoPobrezaSt = ((IcmsStNFE) icmsNormal).getPercentualFcpSt();
                    baseIcmsFundoPobrezaSt = ((IcmsStNFE) icmsNormal).getBaseFcpSt();
                    icmsFundoPobrezaSt = ((IcmsStNFE) icmsNormal).getValorFcpSt();
                }

                if (icmsNormal instanceof IcmsFcpInterno) {
                    percentualIcmsFundoPobrezaInterno = ((IcmsFcpInterno) icmsNormal).getAliquotaFCPInterno();
                    baseIcmsFundoPobrezaInterno = ((IcmsFcpInterno) icmsNormal).getBaseFCPInterno();
                    icmsFundoPobrezaInterno = ((IcmsFcpInterno) icmsNormal).getValorFCPInterno();
                }

                // CST 51 brings deferral; the monophasic groups (02, 15, 53, 61) write straight to
                // the line's monophasic fields because they do not go through the local variables.
                if (icmsNormal instanceof Icms51NFE) {
                    Icms51NFE icms51NFE = (Icms51NFE) icmsNormal;
                    baseIcms = icms51NFE.getValorBase();
                    aliquotaIcms = icms51NFE.getAliquota();
                    reducaoIcms = icms51NFE.getPercentualReducaoBase();
                    valorIcms = icms51NFE.getValor();

                    percentualIcmsDiferido = icms51NFE.getPercentualDiferimento();
                    valorIcmsDiferido = icms51NFE.getValorDiferido();
                } else if (icmsNormal instanceof Icms02NFE) {
                    Icms02NFE icms02NFE = (Icms02NFE) icmsNormal;
                    item.setBaseIcmsMonoProprio(icms02NFE.getQuantidade());
                    item.setAliquotaIcmsMonoProprio(icms02NFE.getAliquota());
                    item.setValorIcmsMonoProprio(icms02NFE.getValor());
                } else if (icmsNormal instanceof Icms15NFE) {
                    Icms15NFE icms15NFE = (Icms15NFE) icmsNormal;
                    item.setBaseIcmsMonoProprio(icms15NFE.getQuantidade());
                    item.setAliquotaIcmsMonoProprio(icms15NFE.getAliquota());
                    item.setValorIcmsMonoProprio(icms15NFE.getValor());
                    item.setBaseIcmsMonoRetencao(icms15NFE.getQuantidadeRetencao());
                    item.setAliquotaIcmsMonoRetencao(icms15NFE.getAliquotaRetencao());
                    item.setValorIcmsMonoRetencao(icms15NFE.getValorRetencao());
                } else if (icmsNormal instanceof Icms53NFE) {
                    Icms53NFE icms53NFE = (Icms53NFE) icmsNormal;
                    item.setBaseIcmsMonoDiferido(icms53NFE.getQuantidadeDiferida());
                    item.setAliquotaIcmsMonoDiferido(icms53NFE.getAliquotaDiferida());
                    item.setValorIcmsMonoDiferido(icms53NFE.getValorDiferido());
                } else if (icmsNormal instanceof Icms61NFE) {
                    Icms61NFE icms61NFE = (Icms61NFE) icmsNormal;
                    item.setBaseIcmsMonoRetAnterior(icms61NFE.getQuantidadeRetida());
                    item.setAliquotaIcmsMonoRetAnterior(icms61NFE.getAliquotaRetida());
                    item.setValorIcmsMonoRetAnterior(icms61NFE.getValorRetido());
                }

                // A Simples Nacional filial receiving a normal CST that also exists as a CSOSN
                // code copies it as the CSOSN, which lets atualizarSituacaoTributaria skip the
                // conversion table.
                if (isSimplesNacional && Util.stringNullOrEmpty(cstSn) && !Util.stringNullOrEmpty(cstIcms) && EnumUtils.getPorId(CstSNICMS.class, cstIcms) != null) {
                    cstSn = cstIcms;
                }

                if (icmsNormal instanceof IcmsTributadoNFE) {
                    baseIcms = Util.getOrElse(((IcmsTributadoNFE) icmsNormal).getValorBase(), BigDecimal.ZERO);
                    aliquotaIcms = Util.getOrElse(((IcmsTributadoNFE) icmsNormal).getAliquota(), BigDecimal.ZERO);
                    aliquotaIcms = Util.verificaSePercentualMaiorQue1000(aliquotaIcms);
                    reducaoIcms = Util.getOrElse(((IcmsTributadoNFE) icmsNormal).getPercentualReducaoBase(), BigDecimal.ZERO);
                    reducaoIcms = Util.verificaSePercentualMaiorQue1000(reducaoIcms);
                    valorIcms = Util.getOrElse(((IcmsTributadoNFE) icmsNormal).getValor(), BigDecimal.ZERO);
                }
            }
        }

        // When the XML gives a base reduction, the item's taxable value is reduced by that rate
        // and compared with the XML base; if they differ, the complement against Util.CEM is
        // tried, and if that matches it becomes the rate; otherwise Util.calcularReducao derives
        // the rate from the XML base and the taxable value. A zero taxable value leaves the XML
        // rate untouched.
        if (reducaoIcms != null && reducaoIcms.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal valorBase = getValorTributavelItem(valorBruto, frete, seguro, despesas, desconto);
            BigDecimal valorCalculadoReducao = Util.valorComDesconto(valorBase, reducaoIcms, 2);
            if (baseIcms == null) {
                baseIcms = BigDecimal.ZERO;
            }

            if (valorCalculadoReducao.compareTo(baseIcms) != 0 && !Util.bigDecimalNullOrZero(valorBase)) {
                BigDecimal percentualReducao = Util.CEM.subtract(reducaoIcms);
                BigDecimal valorReducao = Util.valorComDesconto(valorBase, percentualReducao, 2);
                boolean isIgual = valorReducao.compareTo(baseIcms) == 0;
                if (isIgual) {
                    reducaoIcms = percentualReducao;
                } else {
                    reducaoIcms = Util.calcularReducao(baseIcms, valorBase);
                }
            }
        }

        if (valorIcmsSt == null) {
            valorIcmsSt = BigDecimal.ZERO;
        }

        // Origin priority: XML group, then the product's origin, then NACIONAL when both are
        // absent or zero.
        if (Util.intNullOuZero(origemID) && produtoBanco.getOrigem() != null) {
            origemID = produtoBanco.getOrigem().getId();
        }
        item.setOrigem(!Util.intNullOuZero(origemID) ? origemID : OrigemProduto.NACIONAL.getId());

        atualizarSituacaoTributaria(item, produtoBanco, isSimplesNacional, cstIcms, cstSn);

        // Only when a credit rate and credit value exist, the XML ICMS value is zero and the
        // filial is not Simples Nacional. The base is the item's net value when the recomputed
        // credit matches exactly or differs by exactly the fixed constant; otherwise it is
        // back-computed from credit value and rate.
        if (!Util.bigDecimalNullOrZero(creditoSn) && !Util.bigDecimalNullOrZero(valorCreditoSn) && Util.bigDecimalNullOrZero(valorIcms)
                && !isSimplesNacional) {

            BigDecimal valorLiquido = detalheNfe.getValorLiquido();
            BigDecimal valorCalculado = Util.valorDesconto(valorLiquido, creditoSn, 2);
            BigDecimal diferencaTotal = valorCalculado.subtract(valorCreditoSn).abs();
            boolean usarSomaItens = valorCalculado.compareTo(valorCreditoSn) == 0;
            boolean usarTotalNota = diferencaTotal.compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) == 0;
            if (usarTotalNota) {
                item.setBaseIcms(valorLiquido);
            } else if (usarSomaItens) {
                item.setBaseIcms(valorLiquido);
            } else {
                BigDecimal base = Util.calcularValorBase(valorCreditoSn, creditoSn);
                item.setBaseIcms(base);
            }
            item.setPercentualIcms(creditoSn);
            item.setIcms(valorCreditoSn);
        } else {
            item.setBaseIcms(baseIcms);
            item.setPercentualReducaoIcms(reducaoIcms);
            item.setPercentualIcms(aliquotaIcms);
            item.setIcms(valorIcms);
            item.setIcmsDiferido(valorIcmsDiferido);
            item.setPercentualIcmsDiferido(percentualIcmsDiferido);
            item.setBaseFundoPobrezaInterno(baseIcmsFundoPobrezaInterno);
            item.setIcmsFundoPobrezaInterno(icmsFundoPobrezaInterno);
            item.setPercIcmsFundoPobrezaInterno(percentualIcmsFundoPobrezaInterno);
        }

        // A positive ST value marks ST as entered by hand, so it is kept as read rather than
        // recalculated.
        if (valorIcmsSt.compareTo(BigDecimal.ZERO) > 0) {
            item.setIcmsStInformadoManualmente(true);
        }

        // The modality is stored as text above and turned back into the enum here; an empty string
        // leaves the line's modality untouched.
        Integer modalidade = !modalidadeIcmsSt.trim().equals("") ? Integer.valueOf(modalidadeIcmsSt) : null;
        if (modalidade != null) {
            item.setModalidadeIcmsSt(EnumUtils.getPorId(ModalidadeDeterminacaoBcIcmsSt.class, modalidade));
        }
        item.setMargemValorAdicionado(margemValorAdicionado);
        item.setBaseIcmsSubstituicao(baseIcmsSt);
        item.setPercentualIcmsSubstituicao(ICMSST);
        item.setIcmsSubstituicao(valorIcmsSt);
        item.setPercReducaoIcmsSubstituicao(reducaoICMSST);
        item.setBaseFundoPobrezaST(baseIcmsFundoPobrezaSt);
        item.setIcmsFundoPobrezaST(icmsFundoPobrezaSt);
        item.setPercentualIcmsFundoPobrezaST(percentualIcmsFundoPobrezaSt);
        item.setIcmsOrigem(valorIcms);
        item.setBaseIcmsOrigem(baseIcms);
        item.setPercentualIcmsOrigem(aliquotaIcms);
        item.setAliquotaReducaoIcmsOrigem(reducaoIcms);
    }

    /**
     * Only for products: a Simples Nacional filial converts a CST into a CSOSN through the
     * conversion table when no CSOSN came in, and any other filial converts a received CSOSN into
     * a CST, keeping the received code as typed. A missing table row stops the import with a
     * message naming the code. The CST is stored only when it has more than one character.
     */
    private void atualizarSituacaoTributaria(NotaFiscalItem item, Produto produtoBanco, boolean isSimplesNacional, String cstIcms, String cstSn) throws
        UnicoMensagemUsuarioException {
        if (produtoBanco.getTipo().equals(TipoRegistroProduto.PRODUTO)) {
            if (isSimplesNacional) {
                if (Util.stringNullOrEmpty(cstSn) && !Util.stringNullOrEmpty(cstIcms)) {
                    TabelaConversaoCst tabelaCst = TabelaConversaoCstRN.getInstance().buscarTabelaConversaoCstPorCstDe(cstIcms);
                    if (tabelaCst == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(
                            ""), XorStringDecoderB.decryptWithFixedKey(
                            "") + cstIcms + XorStringDecoderB.decryptWithFixedKey(
                            ""));
                    }
                    cstSn = tabelaCst.getCstPara();
                }

                item.setSituacaotributariaSN(cstSn);
                item.setSituacaotributariaDigitada(cstIcms);
            } else {
                if (!Util.stringNullOrEmpty(cstSn)) {
                    TabelaConversaoCst tabelaCst = TabelaConversaoCstRN.getInstance().buscarTabelaConversaoCstPorCstDe(cstSn);
                    if (tabelaCst == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(
                            ""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(
                            "")).append(cstSn).append(XorStringDecoderB.decryptWithFixedKey(
                            "")).toString());
                    }
                    cstIcms = tabelaCst.getCstPara();
                    item.setSituacaotributariaDigitada(cstSn);
                }
            }
        }

        if (cstIcms != null && cstIcms.length() > 1) {
            item.setSituacaotributaria(cstIcms);
        }
    }

    /**
     * Gross value plus freight, insurance and other expenses, minus the discount; null parts are
     * skipped. Example: 100.00 + 10.00 + 5.00 − 15.00 = 100.00.
     */
    private BigDecimal getValorTributavelItem(BigDecimal valorTotal, BigDecimal frete, BigDecimal seguro, BigDecimal despesas, BigDecimal desconto) {
        if (frete != null) {
            valorTotal = valorTotal.add(frete);
        }
        if (seguro != null) {
            valorTotal = valorTotal.add(seguro);
        }
        if (despesas != null) {
            valorTotal = valorTotal.add(despesas);
        }
        if (!Util.bigDecimalNullOrZero(desconto)) {
            valorTotal = valorTotal.subtract(desconto);
        }
        return valorTotal;
    }

    /**
     * Copies every installment and sums them into the credit amount. The financial document type
     * is the one of the most used CFOP, falling back to the XML-import default. The payment
     * condition is looked up from the emission date and installments, so setDadosCabecalho must
     * have run first. Nothing happens without a billing group or installment list.
     */
    private void setDuplicatas(NfeXML informacaoNFE) throws UnicoMensagemUsuarioException {
        if (informacaoNFE.getInformacao().getCobranca() == null || informacaoNFE.getInformacao().getCobranca().getDuplicatas() == null) {
            return;
        }

        List<DuplicataNFE> duplicatas = informacaoNFE.getInformacao().getCobranca().getDuplicatas();
        BigDecimal valorAPrazo = BigDecimal.ZERO;
        for (DuplicataNFE duplicataNFE : duplicatas) {
            notaFiscal.addDuplicata(duplicataNFE.getNumero(), duplicataNFE.getVencimento(), duplicataNFE.getValor());
            valorAPrazo = valorAPrazo.add(duplicataNFE.getValor());
        }

        if (!Util.listNullOrEmpty(notaFiscal.getDuplicatas())) {
            NaturezaOperacao naturezaOperacao;
            TipoDocumentoFinanceiro tipoDocumentoFinanceiro = null;
            if ((naturezaOperacao = getNaturezaOperacaoMaisUtilizada()) != null &&
                !Util.longNullOuZero(naturezaOperacao.getIdtipodocumentofinanceiro())) {
                tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(naturezaOperacao.getIdtipodocumentofinanceiro());
            }

            if (tipoDocumentoFinanceiro == null) {
                tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN.getInstance().buscarTipoDocumentoFinanceiroImportacaoXML();
            }

            if (tipoDocumentoFinanceiro != null) {
                notaFiscal.setIdTipoDocumento(tipoDocumentoFinanceiro.getId());
            }
            notaFiscal.setAPrazo(valorAPrazo);
        }

        notaFiscal.setIdCondicaoPagto(CondicaoPagamentoRN.getInstance()
            .buscaIdCondicaoPagtoXmlNfe(sessao, notaFiscal.getDataHoraEmissao().toLocalDate(), duplicatas));
    }

    /**
     * Counts CFOP ids already linked to the lines and returns the nature with the highest count;
     * ties keep the first one met while iterating the map. With no linked CFOP the id passed on is
     * 0.
     */
    private NaturezaOperacao getNaturezaOperacaoMaisUtilizada() {
        Map<Long, Integer> map = new HashMap<>();

        if (!Util.listNullOrEmpty(nFeImportadoXML.getListaItens())) {
            for (ItemImportadoXML item : nFeImportadoXML.getListaItens()) {

                Optional<DetalheImportacaoXMLCfop> cfopOptional;
                if ((cfopOptional = item.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLCfop).findFirst()).isPresent()) {
                    DetalheImportacaoXMLCfop detalheImportacaoXMLCfop = cfopOptional.get();
                    if (!Util.longNullOuZero(detalheImportacaoXMLCfop.getIdAssociado())) {
                        map.put(detalheImportacaoXMLCfop.getIdAssociado(), map.getOrDefault(detalheImportacaoXMLCfop.getIdAssociado(), 0) + 1);
                    }
                }
            }
        }

        long idNatureza = 0;
        int quantidadeCount = 0;
        for (Map.Entry<Long, Integer> integerIntegerEntry : map.entrySet()) {
            if (integerIntegerEntry.getValue() > quantidadeCount && !Util.longNullOuZero(integerIntegerEntry.getKey())) {
                quantidadeCount = integerIntegerEntry.getValue();
                idNatureza = integerIntegerEntry.getKey();
            }
        }

        return NaturezaOperacaoRN.getInstance().buscarPorId(idNatureza);
    }


    /**
     * Fills the header from the import screen. When the access key is imported, a note with the
     * same key in the current filial stops the import with a message carrying its number. The
     * emission date, when given, becomes midnight of that day; the number loses non-digits and
     * leading zeros through Long.valueOf, so "000123" becomes "123". The entry date is the current
     * time.
     */
    private void setDadosCabecalho(DocumentoNFeImportadoXML nFeImportadoXML, NfeXML nfeXML) throws UnicoMensagemUsuarioException {
        String chaveNfe = "";
        if (tipo.isImportarChaveAcesso()) {
            chaveNfe = Util.apenasNumeros(nFeImportadoXML.getChave());

            NotaFiscal notaFiscalAux;
            Long idFilial = sessao.getFilial().getId();
            // A note with the same key in another filial does not block the import.
            if ((notaFiscalAux = NotaFiscalRN.getInstance().buscarPorChaveNFe(chaveNfe)) != null && notaFiscalAux.getIdFilial().equals(idFilial)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + notaFiscalAux.getNumeroNotaFiscal());
            }
        }

        LocalDateTime dataHoraEmissao;
        LocalDate dataEmissao = nFeImportadoXML.getDataEmissao();
        if (dataEmissao == null) {
            dataHoraEmissao = nFeImportadoXML.getDataHoraEmissao();
        } else {
            dataHoraEmissao = DataHoraFactory.of(dataEmissao.getYear(), dataEmissao.getMonthValue(), dataEmissao.getDayOfMonth(), 0, 0);
        }

        String numeroNota = Long.valueOf(Util.apenasNumeros(nFeImportadoXML.getNumeroNotaFiscal())).toString();

        notaFiscal.setTipoDocumento(TipoNotaFiscal.ENTRADA);
        notaFiscal.setTipoEmissao(TipoEmissaoNotaFiscal.TERCEIROS);
        notaFiscal.setChaveNfe(chaveNfe);
        notaFiscal.setNumeroNotaFiscal(numeroNota);
        notaFiscal.setModelo(nFeImportadoXML.getSerie());
        notaFiscal.setSerie(nFeImportadoXML.getModelo());
        notaFiscal.setDataHoraEmissao(dataHoraEmissao);
        notaFiscal.setDataHoraEntradaSaida(DataHoraFactory.getDataHora());

        TotalIcmsNFE totalIcms;
        if ((totalIcms = nfeXML.getInformacao().getTotal().getTotalIcms()) != null) {
            notaFiscal.setFrete(totalIcms.getFrete());
            notaFiscal.setSeguro(totalIcms.getSeguro());
            notaFiscal.setOutrasDespesas(totalIcms.getOutrasDespesas());
        }

        InformacaoAdicionalNFE informacoesAdicionais;
        if ((informacoesAdicionais = nfeXML.getInformacao().getInformacoesAdicionais()) != null) {
            // Complementary information is kept with every match of the fixed pattern removed; a
            // null text becomes empty.
            notaFiscal.setInfoCompPersonalizada(informacoesAdicionais.getInformacoesComplementares() == null ? "" : informacoesAdicionais.getInformacoesComplementares().replaceAll(XorStringDecoderB.decryptWithFixedKey(""), ""));
        }
    }

    /**
     * Fills freight, carrier, vehicle and volumes from the transport group. For a freight type
     * other than SEMFRETE with a carrier, an existing entity is flagged as carrier, or a new one
     * is registered when a name is present. The carrier's state comes from the XML, else from the
     * entity's address, else from the user's associated state, which is then also saved on the
     * entity.
     */
    private void setDadosTransporte(NfeXML nfeXML) throws UnicoMensagemUsuarioException {
        TipoFrete tipoFrete = nfeXML.getInformacao().getInformacaoTransporte().getTipoFrete();
        notaFiscal.setTipoFrete(tipoFrete);

        TransportadoraNFE transportadora = nfeXML.getInformacao().getInformacaoTransporte().getTransportadora();
        if (!TipoFrete.SEMFRETE.equals(tipoFrete) && transportadora != null) {
            // The CNPJ wins; the CPF is used only when the CNPJ is null.
            String cnpjCpf = transportadora.getCnpj() == null ? transportadora.getCpf() : transportadora.getCnpj();

            Entidade transportadoraPOJO = null;
            if ((transportadoraPOJO = EntidadeRN.getInstance().buscarPorCpfCnpj(cnpjCpf)) != null && transportadoraPOJO.getTransportadora() != 1) {
                transportadoraPOJO.setTransportadora(EnumSimNao.SIM.getId());
                EntidadeRN.getInstance().alterar(transportadoraPOJO, this.sessao);
            }

            VeiculoTransportadoraNFE veiculoTransportadora = nfeXML.getInformacao().getInformacaoTransporte().getVeiculoTransportadoraNFE();

            // A new carrier is registered only when a document number and name exist; the user's
            // associated state overrides the XML state before registration.
            if (cnpjCpf != null && transportadoraPOJO == null && !Util.stringNullOrEmpty(transportadora.getNome())) {
                if (!Util.stringNullOrEmpty(getEstadoTransportadoraAssociado())) {
                    transportadora.setEstado(getEstadoTransportadoraAssociado());
                }
                transportadoraPOJO = EntidadeRN.getInstance().cadastrarTransportadorNaoEncontradoXmlNfe(this.sessao, transportadora, veiculoTransportadora);
            }

            if (transportadoraPOJO != null) {
                notaFiscal.setIdTransportadora(transportadoraPOJO.getId());
                notaFiscal.setNomeTransportadora(transportadora.getNome());
                notaFiscal.setCnpjCpfTransportadora(transportadora.getCnpj());
                notaFiscal.setIeTransportadora(transportadora.getInscricaoEstadual());
                notaFiscal.setEnderecoTransportadora(transportadora.getEndereco());

                Long idEstado = null;
                Estado estado;
                if (!Util.stringNullOrEmpty(transportadora.getEstado())) {
                    String estadoCodigo = transportadora.getEstado();
                    notaFiscal.setEstadotransportadora(estadoCodigo);
                    if (estadoCodigo != null && (estado = EstadoRN.getInstance().buscarPorCodigo(estadoCodigo)) != null) {
                        notaFiscal.setIdEstadoTransportadora(estado.getId());
                        notaFiscal.setEstadotransportadora(estadoCodigo);
                        idEstado = estado.getId();
                    }
                } else {
                    Entidade pojo = EntidadeRN.getInstance().buscarPorId(transportadoraPOJO.getId());
                    if (pojo.getEndereco() != null && !Util.longNullOuZero(pojo.getEndereco().getIdEstado())) {

                        pojo = EntidadeRN.getInstance().buscarPorId(pojo.getId());
                        idEstado = pojo.getEndereco().getIdEstado();
                        notaFiscal.setIdEstadoTransportadora(idEstado);
                        notaFiscal.setEstadotransportadora(EstadoRN.getInstance().buscarPorId(idEstado).getCodigo());
                    } else {
                        if ((estado = EstadoRN.getInstance().buscarPorCodigo(getEstadoTransportadoraAssociado())) != null) {
                            notaFiscal.setIdEstadoTransportadora(estado.getId());
                            notaFiscal.setEstadotransportadora(estado.getNome());
                            this.estadoTransportadoraAssociado = estado.getCodigo();
                            idEstado = estado.getId();

                            EntidadeRN.getInstance().updadeEstado(this.sessao, pojo, estado.getId());
                        }
                    }
                }

                notaFiscal.setCidadeTransportadora(transportadora.getCidade());
                String cidade;
                Cidade pojoCidade;
                // The city id is linked only when name and state both resolve, matching by name
                // inside that state.
                if ((cidade = transportadora.getCidade()) != null && idEstado != null &&
                    (pojoCidade = CidadeRN.getInstance().buscarPorNome(cidade, idEstado)) != null) {
                    notaFiscal.setIdCidadeTransportadora(pojoCidade.getId());
                }

            }

            if (veiculoTransportadora != null) {
                notaFiscal.setPlacaVeiculo(veiculoTransportadora.getPlaca());
                notaFiscal.setEstadoVeiculo(veiculoTransportadora.getUf());
                String estadoCodigo;
                Estado estado;
                if ((estadoCodigo = veiculoTransportadora.getUf()) != null && (estado = EstadoRN.getInstance().buscarPorCodigo(estadoCodigo)) != null) {
                    notaFiscal.setIdEstadoVeiculo(estado.getId());
                }
            }

            // The first volume supplies species, brand and numbering; net weight, gross weight and
            // quantity are summed over all volumes, for example 10.5 kg and 4.5 kg give 15.0 kg.
            if (!Util.listNullOrEmpty(nfeXML.getInformacao().getInformacaoTransporte().getVolumesTransportadoraNFE())) {
                for (int i = 0; i < nfeXML.getInformacao().getInformacaoTransporte().getVolumesTransportadoraNFE().size(); i++) {
                    VolumeTransportadoraNFE volumeTransportadora = nfeXML.getInformacao().getInformacaoTransporte().getVolumesTransportadoraNFE().get(i);
                    if (i == 0) {
                        notaFiscal.setEspecie(volumeTransportadora.getEspecie());
                        notaFiscal.setMarca(volumeTransportadora.getMarca());
                        notaFiscal.setNumero(volumeTransportadora.getNumeracaoVolume());
                    }

                    if (!Util.bigDecimalNullOrZero(volumeTransportadora.getPesoLiquido())) {
                        notaFiscal.setPesoLiquido(notaFiscal.getPesoLiquido().add(volumeTransportadora.getPesoLiquido()));
                    }
                    if (!Util.bigDecimalNullOrZero(volumeTransportadora.getPesoBruto())) {
                        notaFiscal.setPesoBruto(notaFiscal.getPesoBruto().add(volumeTransportadora.getPesoBruto()));
                    }
                    if (!Util.bigDecimalNullOrZero(volumeTransportadora.getQuantidade())) {
                        notaFiscal.setQuantidade(notaFiscal.getQuantidade().add(volumeTransportadora.getQuantidade()));
                    }
                }
            }
        }
    }

    /**
     * Writes back to the product the purchase data this line reveals, all in one column update:
     * purchase unit, price-cost decimals, IPI entry mode, rate and CST, and FCI number. Each value
     * is queued only when it differs, and the in-memory product is updated alongside. Nothing runs
     * when no column changed.
     */
    private void atualizarProdutoServico(Produto produto, NotaFiscalItem itemNfe, ProdutoNFE produtoNfe, BigDecimal valorUnitario) {
        if (produto != null) {
            List<ColunaUPD> colunas = new ArrayList<>();
            if (!itemNfe.getIdUnidadeMedida().equals(produto.getIdUnidadeMedidaCompra())) {
                colunas.add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), itemNfe.getIdUnidadeMedida()));
                produto.setIdUnidadeMedidaCompra(itemNfe.getIdUnidadeMedida());
            }

            int casasDecimaisPrecoCusto = Util.getCasasDecimais(valorUnitario);
            // Decimals only grow, only while the product has fewer than 6, and are capped at 6.
            // Example: current 2 and price 1.2345 give 4; a price with 8 decimals gives 6.
            if (produto.getCasasDecimaisPrecoCusto() != null && casasDecimaisPrecoCusto > produto.getCasasDecimaisPrecoCusto() && produto.getCasasDecimaisPrecoCusto() < 6) {
                if (casasDecimaisPrecoCusto > 6) {
                    casasDecimaisPrecoCusto = 6;
                }
                colunas.add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""), casasDecimaisPrecoCusto));
                produto.setCasasDecimaisPrecoCusto(casasDecimaisPrecoCusto);
            }

            if (!Util.bigDecimalNullOrZero(itemNfe.getIpi())) {
                if (!itemNfe.getModoCalculoIPI().equals(produto.getModoCalculoIPIEntrada())) {
                    colunas.add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(
                        ""), itemNfe.getModoCalculoIPI().getId()));
                    produto.setModoCalculoIPIEntrada(itemNfe.getModoCalculoIPI());
                }

                // For per-unit IPI the value per XML unit is divided by the packaging factor, at
                // the product's price decimals: 12.00 per box of 12 gives 1.00. Any other mode
                // copies the rate as is.
                if (ModoCalculoIPI.UNIDADE.equals(itemNfe.getModoCalculoIPI())) {
                    if (!Util.bigDecimalNullOrZero(itemNfe.getPercentualIpi())) {
                        colunas.add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),
                            itemNfe.getPercentualIpi()
                                .divide(itemNfe.getEmbalagem(), produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN)));
                        produto.setIpiEntrada(itemNfe.getPercentualIpi()
                            .divide(itemNfe.getEmbalagem(), produto.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN));
                    }
                } else {
                    colunas.add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),
                        itemNfe.getPercentualIpi()));
                    produto.setIpiEntrada(itemNfe.getPercentualIpi());
                }

                // An empty IPI entry CST, or one that belongs to outgoing notes, is replaced by
                // OUTRAS_ENTRADAS.
                if (produto.getSituacaoTributariaIPIEntrada() == null || produto.getSituacaoTributariaIPIEntrada().isSaida()) {
                    colunas.add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(
                        ""), CstIPI.OUTRAS_ENTRADAS.getId()));
                    produto.setSituacaoTributariaIPI(CstIPI.OUTRAS_ENTRADAS);

                }
            }

            if (!Util.stringNullOrEmpty(produtoNfe.getNumeroFCI())) {
                if (!produtoNfe.getNumeroFCI().equals(produto.getNumeroFCI())) {
                    colunas.add(new ColunaUPD(XorStringDecoderB.decryptWithFixedKey(""),
                        produtoNfe.getNumeroFCI()));
                    produto.setNumeroFCI(produtoNfe.getNumeroFCI());
                }
            }

            if (!Util.listNullOrEmpty(colunas)) {
                UUpdate uUpdate = new UUpdate(XorStringDecoderB.decryptWithFixedKey(""), Produto.class, produto.getId(),
                    Util.<ColunaUPD>lista2Array(ColunaUPD.class, colunas));
                Sql sql = new Sql(uUpdate);
                sql.executaUpdate();
                sql.close();
            }
        }
    }

    /**
     * Keeps the XML unit price unless Util.isDiferencaMaiorQueDoisCentavos flags price × quantity
     * (rounded to cents) against the gross value and quantity is positive; then the price becomes
     * (gross + discount) / quantity at 6 decimals. Example: gross 12.00, no discount, quantity 10
     * gives 1.200000.
     */
    protected BigDecimal getValorUnitarioItem(BigDecimal quantidade, ProdutoNFE produtoNfe, BigDecimal desconto) {
        BigDecimal valorUnitario = produtoNfe.getPreco();
        BigDecimal valorTotal = valorUnitario.multiply(quantidade).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal valorBruto = produtoNfe.getValorBruto();

        if (Util.isDiferencaMaiorQueDoisCentavos(valorTotal, valorBruto) && quantidade.compareTo(BigDecimal.ZERO) > 0) {
            valorUnitario = valorBruto.add(desconto).divide(quantidade, 6, RoundingMode.HALF_EVEN);
        }

        return valorUnitario;
    }

    /**
     * Copies the vehicle group field by field; only the fuel type, vehicle type and color code are
     * checked for null before their ids are read.
     */
    private void setVeiculoItem(ProdutoNFE produtoNfe, NotaFiscalItem item) {
        VeiculoNFE veiculo;
        if ((veiculo = produtoNfe.getVeiculoNFE()) != null) {
            item.setTipoOperacao(veiculo.getTipoOperacao().getId());
            item.setChassi(veiculo.getChassi());
            item.setCor(veiculo.getCor());
            item.setDescricaoCor(veiculo.getDescricaoCor());
            item.setPotenciaMotor(veiculo.getPotenciaMotor());
            item.setCilindrada(veiculo.getCilindrada());
            item.setPesoLiquidoVeiculo(veiculo.getPesoLiquidoVeiculo());
            item.setPesoBrutoVeiculo(veiculo.getPesoBrutoVeiculo());
            item.setSerial(veiculo.getSerial());
            item.setTipoCombustivel(veiculo.getTipoCombustivel() != null ? veiculo.getTipoCombustivel().getId() : null);
            item.setNumeroMotor(veiculo.getNumeroMotor());
            item.setCmkg(veiculo.getCapacidadeMaximaTracao());
            item.setDistanciaEixos(veiculo.getDistanciaEixos());
            item.setAnoModeloFabricacao(veiculo.getAnoModeloFabricacao());
            item.setAnoFabricacao(veiculo.getAnoFabricacao());
            item.setTipoPintura(veiculo.getTipoPintura());
            if (veiculo.getTipoVeiculo() != null) {
                item.setTipoVeiculo(veiculo.getTipoVeiculo().getId());
            }
            item.setEspecieVeiculo(veiculo.getEspecieVeiculo().getId());
            item.setVim(veiculo.getVim().getId());
            item.setCondicaoVeiculo(veiculo.getCondicaoVeiculo().getId());
            item.setCodigoMarcaModelo(veiculo.getCodigoMarcaModelo());
            item.setCorDenatran(veiculo.getCorDenatran() != null ? veiculo.getCorDenatran().getId() : null);
            item.setLotacao(veiculo.getLotacao());
            item.setTipoRestricao(veiculo.getTipoRestricao().getId());
        }
    }

    /**
     * Lots are attached only when the system and the product control lots and the XML lot
     * quantities add up exactly to the line quantity. Example: lots of 4 and 6 on a line of 10.000
     * are kept; 4 and 5 are dropped.
     */
    private void setLotes(ProdutoNFE produtoNFE, NotaFiscalItem notaFiscalItem, CacheLocal cacheLocal) {
        List<RastreabilidadeProdutoNFE> rastreabilidades;
        if (!Util.listNullOrEmpty(rastreabilidades = produtoNFE.getRastreabilidades())) {
            if (LoteRN.getInstance().isSistemaControlaLote()) {
                Produto produto = cacheLocal.getProduto(notaFiscalItem.getIdProduto());
                if (produto.isPossuiLote()) {
                    List<NotaFiscalItemLote> lotes = new ArrayList<>();
                    BigDecimal totalLotes = BigDecimal.ZERO;
                    for (RastreabilidadeProdutoNFE rastro : rastreabilidades) {
                        NotaFiscalItemLote lote = new NotaFiscalItemLote();
                        lote.setCodigoLote(rastro.getNumeroLote());
                        lote.setQuantidade(rastro.getQuantidadeLote());
                        lote.setEmissao(rastro.getDataFabricacao());
                        lote.setVencimento(rastro.getDataValidade());
                        totalLotes = totalLotes.add(rastro.getQuantidadeLote());
                        lotes.add(lote);
                    }

                    if (totalLotes.compareTo(notaFiscalItem.getQuantidade()) == 0) {
                        notaFiscalItem.setLotes(lotes);
                    }
                }
            }

        }
    }

    /**
     * Uses the supplier chosen on the import screen; without one, registers the XML emitter and
     * reloads it. An existing entity not flagged as supplier is flagged and saved. Address,
     * delivery and contact data are copied from the entity, and the state falls back to the
     * emitter's state code in the XML when still empty.
     */
    private void setDadosFornecedor(DocumentoNFeImportadoXML nFeImportadoXML, NfeXML nfeXML) throws UnicoMensagemUsuarioException {
        Entidade fornecedor = null;
        Long idFornecedor = nFeImportadoXML.getIdFornecedor();

        if (!Util.longNullOuZero(idFornecedor)) {
            fornecedor = EntidadeRN.getInstance().buscarPorId(idFornecedor);
        }

        if (fornecedor == null) {
            Long idFornecedorNovo = EntidadeRN.getInstance()
                .cadastraEntidadeNaoEncontradaXml(sessao, nfeXML.getInformacao().getEmitente(), EnumSimNao.SIM.getId(), EnumSimNao.NAO.getId());
            if (idFornecedorNovo != null) {
                fornecedor = EntidadeRN.getInstance().buscarPorId(idFornecedorNovo);
            }
        } else if (fornecedor.getFornecedor() == 0) {
            fornecedor.setFornecedor(1);
            EntidadeRN.getInstance().alterar(fornecedor, sessao);
        }

        if (fornecedor != null) {
            notaFiscal.setIdEntidade(fornecedor.getId());
            // Legal entities use the corporate name when it is filled; everyone else uses the
            // name.
            notaFiscal.setRazaoSocial(TipoPessoa.JURIDICA.equals(fornecedor.getTipoPessoa()) && !Util.stringNullOrEmpty(fornecedor.getRazaoSocial()) ?
                fornecedor.getRazaoSocial() :
                fornecedor.getNome());
            notaFiscal.setInscricaoEstadual(fornecedor.getInscricaoEstadual());
            notaFiscal.setTipoContribuinte(fornecedor.getTipoContribuinte());
            notaFiscal.setCep(fornecedor.getEndereco().getCep());
            notaFiscal.setEndereco(fornecedor.getEndereco().getEndereco());
            notaFiscal.setNumeroEndereco(fornecedor.getEndereco().getNumero());
            notaFiscal.setComplemento(fornecedor.getEndereco().getComplemento());
            notaFiscal.setBairro(fornecedor.getEndereco().getBairro());
            notaFiscal.setIdCidade(fornecedor.getEndereco().getIdCidade());
            Cidade cidade = CidadeRN.getInstance().buscarPorId(fornecedor.getEndereco().getIdCidade());
            notaFiscal.setCidade(cidade != null ? cidade.getNome() : null);
            notaFiscal.setIdEstado(fornecedor.getEndereco().getIdEstado());
            notaFiscal.setIdPais(fornecedor.getEndereco().getIdPais());
            Estado estado = EstadoRN.getInstance().buscarPorId(fornecedor.getEndereco().getIdEstado());
            notaFiscal.setEstado(estado != null ? estado.getCodigo() : null);
            notaFiscal.setTelefone(fornecedor.getTelefone());
            notaFiscal.setCnpjCpf(fornecedor.getCnpjCpf());

            if (!Util.longNullOuZero(fornecedor.getPautaPreco())) {
                notaFiscal.setPautaPreco(fornecedor.getPautaPreco());
            }
            notaFiscal.setIdEstadoEntrega(fornecedor.getEnderecoEntrega().getIdEstado());
            notaFiscal.setIdCidadeEntrega(fornecedor.getEnderecoEntrega().getIdCidade());
            notaFiscal.setEnderecoEntrega(fornecedor.getEnderecoEntrega().getEndereco());
            notaFiscal.setNumeroEnderecoEntrega(fornecedor.getEnderecoEntrega().getNumero());
            notaFiscal.setComplementoEntrega(fornecedor.getEnderecoEntrega().getComplemento());
            notaFiscal.setBairroEntrega(fornecedor.getEnderecoEntrega().getBairro());
            notaFiscal.setCepEntrega(fornecedor.getEnderecoEntrega().getCep());
            notaFiscal.setTelefoneEntrega(fornecedor.getContatoEntrega().getTelefone());
            notaFiscal.setCelularEntrega(fornecedor.getContatoEntrega().getCelular());
            notaFiscal.setRazaoSocialNomeEntrega(fornecedor.getContatoEntrega().getNome());
            notaFiscal.setEmailEntrega(fornecedor.getContatoEntrega().getEmail());
        }

        if (Util.stringNullOrEmpty(notaFiscal.getEstado())) {
            String codigoEstado = nfeXML.getInformacao().getEmitente().getEndereco().getEstado();
            Estado estado;
            if ((estado = EstadoRN.getInstance().buscarPorCodigo(codigoEstado)) != null) {
                notaFiscal.setIdEstado(estado.getId());
                notaFiscal.setEstado(codigoEstado);
            }
        }
    }

    /**
     * Copies product defaults onto a line. det is null for kit components, so they get no XML
     * information. The name is cut to 50 characters; services get the code of their
     * complementary-law list entry; with filial property 37 on, the product's additional
     * information is appended to the line's, with no separator, and the result is cut to 500
     * characters.
     */
    private void setInformacoesProduto(NotaFiscalItem item, Produto produto, DetalheNFE det) {
        if (det != null) {
            item.setInformacaoAdicional(det.getInformacoesAdicionais());
        }

        if (produto != null) {
            String nome = produto.getNome();
            if (nome.length() > 50) {
                nome = nome.substring(0, 50);
            }

            item.setIdProduto(produto.getId());
            item.setProduto(produto.getCodigo());
            item.setDescricao(nome);
            item.setIdUnidadeMedida(produto.getIdUnidadeMedida());
            item.setUnidade(produto.getUnidadeMedida());
            item.setEmbalagem(produto.getFatorConversao());
            item.setTributacao(produto.getTributacao());
            item.setIdNcm(produto.getIdNcm());

            if (produto.getOrigem() != null) {
                item.setOrigem(produto.getOrigem().getId());
            }

            item.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
            item.setTipo(produto.getTipo().getId());

            Ncm ncm;
            if (produto.getTipo().equals(TipoRegistroProduto.SERVICO)) {
                if ((ncm = CacheSistema.getInstance().getNcm(produto.getIdLeiComplementar())) != null) {
                    item.setCodigoListaLC11603(ncm.getCodigo());
                }
            }

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(this.sessao.getFilial(), 37)
                && !Util.stringNullOrEmpty(produto.getInformacaoAdicional())) {

                String infoAdicional = item.getInformacaoAdicional();
                String infoAdicionalProduto = Util.stringNullOrEmpty(infoAdicional) ? "" : infoAdicional + "";
                infoAdicionalProduto += produto.getInformacaoAdicional();

                int tamanhoAlocado = 500;
                if (infoAdicionalProduto.length() > tamanhoAlocado) {
                    infoAdicionalProduto = infoAdicionalProduto.substring(0, tamanhoAlocado);
                }

                item.setInformacaoAdicional(infoAdicionalProduto);
            }

        }
    }

    /**
     * Rebuilds the note total from the totals group with the exempted ICMS subtracted and compares
     * it with the declared total. Example: products 1000.00, exempted 50.00, freight 20.00 give
     * 970.00; a declared 970.00 returns true. The second condition holds when the gap is within
     * one fixed constant and the exempted value exceeds another, because && binds before ||.
     */
    private boolean verificaIcmsDesoneradoDescontouTotalNota(TotalNFE total) {
        TotalIcmsNFE totalIcms = null;
        if ((totalIcms = total.getTotalIcms()) != null && !Util.bigDecimalNullOrZero(totalIcms.getIcmsDesonerado())) {
            BigDecimal totalNota = totalIcms.getProdutos();
            if (!Util.bigDecimalNullOrZero(totalIcms.getDescontos())) {
                totalNota = totalNota.subtract(totalIcms.getDescontos());
            }
            if (!Util.bigDecimalNullOrZero(totalIcms.getIcmsDesonerado())) {
                totalNota = totalNota.subtract(totalIcms.getIcmsDesonerado());
            }
            if (!Util.bigDecimalNullOrZero(totalIcms.getIcmsST())) {
                totalNota = totalNota.add(totalIcms.getIcmsST());
            }
            if (!Util.bigDecimalNullOrZero(totalIcms.getValorFCPRetidoST())) {
                totalNota = totalNota.add(totalIcms.getValorFCPRetidoST());
            }
            if (!Util.bigDecimalNullOrZero(totalIcms.getFrete())) {
                totalNota = totalNota.add(totalIcms.getFrete());
            }
            if (!Util.bigDecimalNullOrZero(totalIcms.getSeguro())) {
                totalNota = totalNota.add(totalIcms.getSeguro());
            }
            if (!Util.bigDecimalNullOrZero(totalIcms.getOutrasDespesas())) {
                totalNota = totalNota.add(totalIcms.getOutrasDespesas());
            }
            if (!Util.bigDecimalNullOrZero(totalIcms.getImportacao())) {
                totalNota = totalNota.add(totalIcms.getImportacao());
            }
            if (!Util.bigDecimalNullOrZero(totalIcms.getIpi())) {
                totalNota = totalNota.add(totalIcms.getIpi());
            }

            BigDecimal servicos = total.getTotalIss() != null ?  total.getTotalIss().getServicos() : null;
            if (!Util.bigDecimalNullOrZero(servicos)) {
                totalNota = totalNota.add(servicos);
            }

            BigDecimal diferenca = totalIcms.getTotal().subtract(totalNota).abs();

            if (totalIcms.getTotal().compareTo(totalNota) == 0 || diferenca.compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) <= 0 &&
                totalIcms.getIcmsDesonerado().compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) > 0) {
                return true;
            }

        }

        return false;
    }

    /**
     * Returns the item's exempted ICMS from the normal group when it supports exemption, else
     * zero, so callers can add it without null checks.
     */
    private BigDecimal getValorIcmsDesonerado(DetalheNFE det) {
        BigDecimal valorDesonerado = null;
        ImpostoIcmsNFE icms;
        IcmsNFE icmsNormal;
        if ((icms = det.getImposto().getIcms()) != null && (icmsNormal = icms.getiIcmsNFE()) instanceof IcmsDesoneradoNFE) {
            valorDesonerado = ((IcmsDesoneradoNFE) icmsNormal).getValorIcmsDesonerado();
        }

        if (valorDesonerado == null) {
            valorDesonerado = BigDecimal.ZERO;
        }

        return valorDesonerado;
    }

    /**
     * Resolved once from the document-level carrier-state detail and cached; a detail without an
     * id leaves it null, so later calls search again.
     */
    private String getEstadoTransportadoraAssociado() {
        Optional<DetalheImportacaoXMLEstadoTransportador> transportadoraAssociada;
        if (this.estadoTransportadoraAssociado == null &&
            (transportadoraAssociada = nFeImportadoXML.getListaDetalhes().stream().filter(i -> i instanceof DetalheImportacaoXMLEstadoTransportador).findFirst()).isPresent()) {
            DetalheImportacaoXMLEstadoTransportador detalhe = transportadoraAssociada.get();

            if (!Util.longNullOuZero(detalhe.getIdAssociado())) {
                this.estadoTransportadoraAssociado = EstadoRN.getInstance().buscarPorId(detalhe.getIdAssociado()).getCodigo();
            }
        }

        return this.estadoTransportadoraAssociado;
    }

    public NotaFiscal getNotaFiscal() {
        return this.notaFiscal;
    }

    /**
     * Two passes. The first sorts each line's details by ordem and registers everything marked
     * CADASTRAR or CADASTRAR_COM_GRADE, storing the new id in idAssociado; new products get a
     * unique code, a unit from the packaging detail and all company ids when missing. The second
     * pass lets ASSOCIAR details pointing at another line copy the id from that line's detail of
     * the same class, so it must come after the first pass has registered everything.
     */
    private void processarCadastros(List<ItemImportadoXML> itensImportadoXML) throws UnicoMensagemUsuarioException {
        boolean temProdutoEmpresa = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA);
        List<Long> idsEmpresa = EmpresaRN.getInstance().getIdsEmpresas();
        for (ItemImportadoXML item : itensImportadoXML) {
            item.getListaDetalhes().sort(Comparator.comparing(DetalheImportacaoXML::getOrdem));
            for (DetalheImportacaoXML importacaoXMLPadrao : ((List<DetalheImportacaoXML>) item.getListaDetalhes())) {
                if (importacaoXMLPadrao.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.CADASTRAR)
                    || importacaoXMLPadrao.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE)) {
                    Long idGravado = null;

                    if (importacaoXMLPadrao instanceof DetalheImportacaoXMLProduto) {
                        if (Util.stringNullOrEmpty(((DetalheImportacaoXMLProduto) importacaoXMLPadrao).getProdutoNovo().getCodigo())) {
                            ((DetalheImportacaoXMLProduto) importacaoXMLPadrao).getProdutoNovo()
                                .setCodigo(ProdutoRN.getInstance().getCodigoUnico(sessao));
                        }

                        Optional<DetalheImportacaoXMLEanEmbalagem> detalheImportacaoOptional;
                        if (Util.longNullOuZero(((DetalheImportacaoXMLProduto) importacaoXMLPadrao).getProdutoNovo().getIdUnidadeMedida()) &&
                            (detalheImportacaoOptional = item.getListaDetalhes()
                                .stream()
                                .filter(i -> i instanceof DetalheImportacaoXMLEanEmbalagem)
                                .findFirst()).isPresent() && detalheImportacaoOptional.get().getUnidadeMedidaEscolhida() != null) {
                            ((DetalheImportacaoXMLProduto) importacaoXMLPadrao).getProdutoNovo()
                                .setIdUnidadeMedida(detalheImportacaoOptional.get().getUnidadeMedidaEscolhida().getId());
                        }

                        Produto novoProduto = ((DetalheImportacaoXMLProduto) importacaoXMLPadrao).getProdutoNovo();
                        if (importacaoXMLPadrao.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.CADASTRAR_COM_GRADE)) {
                            int variacaoItem = getVariacaoItem(item);
                            novoProduto.setVariacaoEan(variacaoItem);
                        }
                        if(PropriedadeRN.getInstance().isProgramacaoReajustePreco(sessao.getFilial())) {
                            novoProduto.setPrecoAlterado(false);
                        }
                        if (temProdutoEmpresa && Util.listNullOrEmpty(novoProduto.getIdsEmpresa())) {
                            novoProduto.setIdsEmpresa(idsEmpresa);
                        }
                        // The first argument 0 is passed to gravar for every record type
                        // registered here.
                        idGravado = ProdutoRN.getInstance().gravar(0, novoProduto, sessao);
                    } else if (importacaoXMLPadrao instanceof DetalheImportacaoXMLServico) {
                        idGravado =
                            ProdutoRN.getInstance().gravar(0, ((DetalheImportacaoXMLServico) importacaoXMLPadrao).getServicoNovo(), sessao);
                    } else if (importacaoXMLPadrao instanceof DetalheImportacaoXMLCfop) {
                        idGravado =
                            NaturezaOperacaoRN.getInstance().gravar(0, ((DetalheImportacaoXMLCfop) importacaoXMLPadrao).getCfopNova(), sessao);
                    } else if (importacaoXMLPadrao instanceof DetalheImportacaoXMLOperacaoFiscal) {
                        idGravado =
                            OperacaoFiscalRN.getInstance().gravar(0, ((DetalheImportacaoXMLOperacaoFiscal) importacaoXMLPadrao).getOperacaoFiscalNova(), sessao);
                    }

                    importacaoXMLPadrao.setIdAssociado(idGravado);
                }
            }
        }

        for (ItemImportadoXML item : itensImportadoXML) {
            for (DetalheImportacaoXML detalheImportacaoPadrao : ((List<DetalheImportacaoXML>) item.getListaDetalhes())) {
                Optional<DetalheImportacaoXML> itemAssociado;
                if (detalheImportacaoPadrao.getAcaoEscolhida().equals(TipoAcaoDetalheImportacaoXML.ASSOCIAR)
                    && detalheImportacaoPadrao.getItemAssociado() != null && (itemAssociado = detalheImportacaoPadrao.getItemAssociado()
                    .getListaDetalhes()
                    .stream()
                    .filter(x -> x.getClass().equals(detalheImportacaoPadrao.getClass()))
                    .findFirst()).isPresent()) {
                    detalheImportacaoPadrao.setIdAssociado(itemAssociado.get().getIdAssociado());
                }
            }
        }
    }

    /**
     * When the header declares exempted ICMS that was used as a discount but no item carries any,
     * it is spread over the items whose ICMS group supports exemption, in proportion to their
     * rateable value, and the rounding leftover goes to the highest one. Example: 10.00 over three
     * equal items gives 3.33 each and the first of them ends with 3.34.
     */
    private void ratearDesoneracaoInvalida(NfeXML nfeXML) {
        BigDecimal valorDesoneradoCabecalho = ValidadorXMLEntrada2.buscarValorDesoneradoNota(nfeXML);
        if (Util.bigDecimalNullOrZero(valorDesoneradoCabecalho)) {
            return;
        }

        boolean foiDesconto = ValidadorXMLEntrada2.valorDesonaradoFoiUsadoComoDesconto(nfeXML);
        boolean itensSemDesoneracao = Util.bigDecimalNullOrZero(ValidadorXMLEntrada2.buscarValorDesoneradoItens(nfeXML));

        if (!foiDesconto || !itensSemDesoneracao) {
            return;
        }

        List<DetalheNFE> itensDesoneraveis = nfeXML.getInformacao().getItens()
                .stream()
                .filter(detalheNFE -> detalheNFE.getImposto() != null
                    && detalheNFE.getImposto().getIcms() != null
                        && detalheNFE.getImposto().getIcms().getiIcmsNFE() instanceof IcmsDesoneradoNFE)
                .collect(Collectors.toList());


        BigDecimal valorBaseTotal = itensDesoneraveis
                .stream()
                .map(item -> item.getProduto().valorParaRateioDesoneracao())
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        BigDecimal totalRatado = BigDecimal.ZERO;
        DetalheNFE itemMaisCaro = null;

        for (DetalheNFE item : itensDesoneraveis) {
            BigDecimal baseItem = item.getProduto().valorParaRateioDesoneracao();

            BigDecimal desoneracaoItem = baseItem
                    .divide(valorBaseTotal, 30, RoundingMode.HALF_EVEN)
                    .multiply(valorDesoneradoCabecalho)
                    .setScale(2, RoundingMode.HALF_EVEN);

            totalRatado = totalRatado.add(desoneracaoItem);

            IcmsDesoneradoNFE icmsDesonerado = (IcmsDesoneradoNFE) item.getImposto().getIcms().getiIcmsNFE();
            icmsDesonerado.setValorIcmsDesonerado(desoneracaoItem);

            // Strict comparison, so among equal values the first item keeps the leftover.
            if (itemMaisCaro == null || item.getProduto().valorParaRateioDesoneracao().compareTo(itemMaisCaro.getProduto().valorParaRateioDesoneracao()) > 0) {
                itemMaisCaro = item;
            }
        }

        // A diferença de arredondamento do rateio fica com o item de maior valor
        BigDecimal diferenca = valorDesoneradoCabecalho.subtract(totalRatado);
        if (itemMaisCaro != null) {
            IcmsDesoneradoNFE ajuste = (IcmsDesoneradoNFE) itemMaisCaro.getImposto().getIcms().getiIcmsNFE();
            ajuste.setValorIcmsDesonerado(ajuste.getValorIcmsDesonerado().add(diferenca));
        }
    }
}
