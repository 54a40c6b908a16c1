/*
 * Turns one incoming NF-e XML into an unsaved entry NotaFiscal with one NotaFiscalItem per XML
 * detail, plus component items for kits. The XML is matched against the registry as it goes, and
 * missing registrations are created: supplier, carrier, units, products, services, NCMs, packaging
 * and CFOPs. The public entry point importarXML validates the desonerated ICMS totals, then fills
 * the header, supplier, transport and duplicates, then walks the details, resolving each product
 * and copying prices, taxes, variations, serial numbers, CFOP, lots and kit children. Every choice
 * for a missing or divergent value comes from the critique lists passed in. Those lists are read
 * through maps built lazily and keyed by critique chave (the item's codigoComplementar) or by
 * ordem (the 1-based item counter).
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DuplicataNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoAdicionalNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoIPIDevolvidoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RastreabilidadeProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VeiculoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VeiculoTransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VolumeTransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIpiNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms51NFE;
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
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.TabelaConversaoCst;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoXml;
import br.telnerio.commons.domain.pojo.enuns.TipoCadastroUnidadeMedidaProdutoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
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
import br.telnerio.commons.modulo.produto.regranegocio.SinonimoUnidadeMedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Each instance keeps the state of the import it runs, and almost every method reads or writes
 * these fields, so one instance should serve one import at a time.
 */
public class GeradorXMLParaNotaFiscal extends AbstractRegraNegocioSimplificada {

	/**
	 * User decisions for each problem found in the XML; every lazily built map below is filtered
	 * from this list by critique type.
	 */
	private List<ItemCriticaImportacaoXmlNfe> listaCriticas;
	/**
	 * CFOP decisions, one per XML item; getProdutosCriticasCfops indexes them by ordem.
	 */
	private List<ItemCriticaImportacaoCfopXmlNfe> listaCriticasCfops;
	/**
	 * Critiques of type UNIDADEMEDIDA_NAO_CADASTRADA keyed by the XML unit code; built on first
	 * use from listaCriticas and kept for the life of the instance.
	 */
	private Map<String, ItemCriticaImportacaoXmlNfe> unidadeMedidaNaoCadastradas;
	/**
	 * Critiques of type UNIDADE_MEDIDA_DIFERENTE keyed by codigoComplementar; they drive creation
	 * of a COMPRA packaging for an existing or associated product.
	 */
	private Map<String, ItemCriticaImportacaoXmlNfe> unidadeMedidaDiferente;
	/**
	 * Critiques of type PRODUTO_NAO_CADASTRADO keyed by codigoComplementar; they decide between
	 * registering a new product and associating an existing one, and they also steer
	 * setEmbalagemItem.
	 */
	private Map<String, ItemCriticaImportacaoXmlNfe> produtosCriticados;
	private Map<String, ItemCriticaImportacaoXmlNfe> produtosCriticadosComNumeroSerie;
	/**
	 * Critiques of type SERVICO_NAO_CADASTRADO keyed by codigoComplementar, which for services is
	 * the supplier code without the EAN suffix.
	 */
	private Map<String, ItemCriticaImportacaoXmlNfe> servicosCriticados;
	private Map<String, ItemCriticaImportacaoXmlNfe> produtosCriticadosNCM;
	private Map<String, ItemCriticaImportacaoXmlNfe> produtosCriticadosCEST;
	private Map<String, ItemCriticaImportacaoXmlNfe> produtosCriticadosOrigem;
	private Map<String, ItemCriticaImportacaoXmlNfe> produtosCriticadosEAN;
	private Map<String, ItemCriticaImportacaoXmlNfe> produtosCriticadosEANEmbalagem;
	private Map<String, ItemCriticaImportacaoXmlNfe> produtosCriticadosInativos;
	private Map<String, ItemCriticaImportacaoXmlNfe> produtosCriticadosEscala;
	private Map<String, ItemCriticaImportacaoXmlNfe> produtosCriticadosCnpjFabricante;
	private Map<String, ItemCriticaImportacaoXmlNfe> produtosCriticadosEANTributavel;
	/**
	 * CFOP critiques keyed by ordem, the same counter importarXML assigns to items starting at 1.
	 */
	private Map<Integer, ItemCriticaImportacaoCfopXmlNfe> produtosCriticasCfops;
	/**
	 * Operation natures created during this import, keyed by CFOP code, so that several items
	 * sharing a new CFOP insert it only once.
	 */
	private Map<String, NaturezaOperacao> cacheCfopsGravadas;
	/**
	 * UF code chosen by the user for the carrier. It is filled lazily from the
	 * ESTADO_TRANSPORTADORA critique, or by setDadosTransporte when a state is resolved there.
	 */
	private String estadoTransportadoraAssociado;

	/**
	 * Note being built; getNotaFiscal returns it after importarXML finishes.
	 */
	private NotaFiscal notaFiscal;
	private Sessao sessao;
	/**
	 * Items in XML order, each kit component item appended right after its parent.
	 */
	List<NotaFiscalItem> listaItens;

	/**
	 * Leaves every field null; importarXML must run before getNotaFiscal returns anything.
	 */
	public GeradorXMLParaNotaFiscal() {

	}

	/**
	 * Runs the full import at construction time, so any validation or lookup failure surfaces as
	 * the constructor's exception.
	 */
	public GeradorXMLParaNotaFiscal(final Sessao sessao,
			final byte[] arquivoXml,
			final List<ItemCriticaImportacaoXmlNfe> criticas,
			final List<ItemCriticaImportacaoCfopXmlNfe> criticasCfops)
			throws UnicoMensagemUsuarioException {
		this.importarXML(sessao, arquivoXml, criticas, criticasCfops);
	}

	/**
	 * Clears the system cache and replaces both critique lists. Maps already built from an earlier
	 * list are kept, because only null maps are rebuilt.
	 */
	protected void setCriticas(final List<ItemCriticaImportacaoXmlNfe> criticas,
			final List<ItemCriticaImportacaoCfopXmlNfe> criticasCfops) {
		CacheSistema.getInstance().limparCache();
		this.listaCriticas = criticas;
		this.listaCriticasCfops = criticasCfops;
	}

	/**
	 * Parses the bytes, validates the totals, fills the header and then every item in order; the
	 * result is read through getNotaFiscal. Registry writes (products, packaging, units, CFOPs,
	 * entities) happen during the run, before the note itself is saved by anyone.
	 */
	public void importarXML(final Sessao sessao, final byte[] arquivoXml,
			final List<ItemCriticaImportacaoXmlNfe> criticas,
			final List<ItemCriticaImportacaoCfopXmlNfe> criticasCfops)
			throws UnicoMensagemUsuarioException {

		// The system cache is cleared before the import and again at its end, so lookups through
		// CacheSistema do not reuse entries from earlier work.
		CacheSistema.getInstance().limparCache();
		this.listaCriticas = criticas;
		this.listaCriticasCfops = criticasCfops;
		this.listaItens = new ArrayList<NotaFiscalItem>();
		this.notaFiscal = new NotaFiscal();
		this.sessao = sessao;

		// Decides later whether desonerated ICMS is added to the item discount (Simples Nacional
		// filial) or stored as incentivized ICMS.
		final boolean simplesNacional = this.sessao.getFilial()
				.isSimplesNacional();

		final boolean salvarXMLOriginal;
		NfeXML nfeXML;
		// The parse targets NfeDistribuicao, but the result may be either the distribution wrapper
		// or a bare NfeXML. Only the wrapper form keeps the original bytes on the note, as set
		// near the end of this method.
		final Object xmlObj = XStreamUtil.toObject(
				Util.byteArrayToString(arquivoXml), NfeDistribuicao.class);
		if (xmlObj instanceof NfeDistribuicao) {
			salvarXMLOriginal = true;
			final NfeDistribuicao nfe = (NfeDistribuicao) xmlObj;
			nfeXML = nfe.getNfeXML();
		} else if (xmlObj instanceof NfeXML) {
			salvarXMLOriginal = false;
			nfeXML = (NfeXML) xmlObj;
		} else {
			// Any other root object is rejected with a user message before anything is written.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""));
		}

		// Validation runs before any method that can register an entity or product, so an XML
		// rejected here leaves the registry untouched.
		this.validarInformacoesXml(nfeXML);

		// Order matters: the header sets dataHoraEmissao, which setDuplicatas reads. The supplier
		// sets idEntidade, estado and tipoContribuinte, which product lookup, purchase-order
		// matching and CFOP lookup read per item.
		this.setDadosCabecalho(nfeXML);
		this.setDadosFornecedor(nfeXML);
		this.setDadosTransporte(nfeXML);
		this.setDuplicatas(nfeXML);

		// Computed once from the XML totals and applied to every item below.
		boolean verificaIcmsDesoneradoDescontouTotalNota = UtilNotaFiscal
				.verificaIcmsDesoneradoDescontouTotalNota(nfeXML.getInformacao()
						.getTotal());

		final FinalidadeEmissaoNfe finalidadeEmissao = nfeXML.getInformacao()
				.getIdentificacaoNFE().getFinalidadeEmissao();

		// Item ordem starts at 1 and must match the ordem stored in the critiques for serial
		// numbers, variations and CFOPs.
		int contador = 1;
		for (final DetalheNFE detalheNFE : nfeXML.getInformacao().getItens()) {

			final NotaFiscalItem item = new NotaFiscalItem();
			item.setContador(contador);
			// Keeps the raw detail re-serialized as UTF-8 bytes on the item, independent of any
			// later edits to the parsed objects.
			item.setDetalheNfe(XStreamUtil
					.toXml(detalheNFE, false, DetalheNFE.class).getBytes(
							StandardCharsets.UTF_8));
			final ProdutoNFE produtoXml = detalheNFE.getProduto();

			final String codigo = produtoXml.getCodigo();
			// Only the digits of the EAN are kept, so the value used for keys and barcodes has no
			// spaces or letters.
			final String ean = Util.apenasNumeros(produtoXml.getEan());
			final String descricao = produtoXml.getDescricao();
			String ncm = produtoXml.getNcm();
			String cest = produtoXml.getCest();
			IndicadorEscalaRelevante escalaProducao = produtoXml
					.getEscalaRelevante();
			String cnpjFabricante = produtoXml.getCnpjFabricante();
			String codigoBeneficio = produtoXml.getCodigoBeneficio();

			// The taxable EAN is carried only when it differs from the commercial EAN; an equal
			// one becomes empty, and the EAN tributável update blocks then skip it.
			String eanTributavel = produtoXml.getEan().equals(
					produtoXml.getEanTrib()) ? "" : produtoXml.getEanTrib();

			final String numeroPedido = produtoXml.getNumeroPedido();
			final String numeroItemPedido = produtoXml.getNumeroItemPedido();
			final String codigoUnidademedida = produtoXml.getUnidadeMedida()
					.toUpperCase();
			final BigDecimal quantidade = produtoXml.getQuantidade();

			// A missing discount counts as zero, so the price and percentage arithmetic below
			// never sees null.
			final BigDecimal desconto = produtoXml.getDesconto() == null ? BigDecimal.ZERO
					: produtoXml.getDesconto();
			final BigDecimal valorFrete = produtoXml.getValorFrete();
			final BigDecimal valorSeguro = produtoXml.getValorSeguro();
			final BigDecimal valorDespesaAcessorios = produtoXml
					.getValorDespesaAcessorios();
			// Unit price may be rebuilt from the gross total when the XML price times quantity
			// does not match it; see getValorUnitarioItem.
			final BigDecimal preco = getValorUnitarioItem(quantidade,
					produtoXml, desconto);
			final BigDecimal precoBruto = produtoXml.getValorBruto();

			// The gap between the gross value and the rounded price-times-quantity is kept only
			// when its absolute value equals the comparator exactly. For example, bruto 10.00 with
			// preco 3.333333 and quantity 3 gives 9.999999, rounded to 10.00, so the gap is 0.00.
			// Otherwise it stays zero.
			BigDecimal diferencaImportacao = BigDecimal.ZERO;
			BigDecimal diferenca = precoBruto.subtract(preco.multiply(
					quantidade).setScale(2, RoundingMode.HALF_EVEN));
			BigDecimal comparador = new BigDecimal(XorStringDecoderB.decode(""));

			if (diferenca.abs().compareTo(comparador) == 0)
				diferencaImportacao = diferenca;

			// Builds the key used to look up every product critique map; it must be built the same
			// way the critiques' chave was built, or no decision will be found.
			String codigoComplementar = new StringBuilder().append(codigo)
					.toString();

			// Products (no ISS list code) add the EAN to the key, so one supplier code sold with
			// different EANs maps to separate critiques. Services use the bare code.
			if (Util.stringNullOrEmpty(this.getCodigoListaServico(detalheNFE))) {
				if (!Util.stringNullOrEmpty(ean)) {
					codigoComplementar = new StringBuilder()
							.append(codigoComplementar).append("").append(ean)
							.toString();
				}
			}

			// When boolean property 421 of the filial is set, product keys also carry the unit
			// price, so the same code at two prices gets separate critiques.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(
					this.sessao.getFilial(), 421)
					&& Util.stringNullOrEmpty(this
							.getCodigoListaServico(detalheNFE))) {
				codigoComplementar = new StringBuilder()
						.append(codigoComplementar).append("").append(preco)
						.toString();
			}

			// Resolved before the product because product registration, association and packaging
			// all need the unit's id.
			final Unidademedida unidademedida = this
					.getUnidadeMedidaItem(codigoUnidademedida);

			// Item total starts from the gross value plus the item's ICMS ST and IPI, rounded to
			// cents, then adds the accepted import gap.
			final BigDecimal totalItem = precoBruto
					.add(item.getIcmsSubstituicao()).add(item.getIpi())
					.setScale(2, RoundingMode.HALF_EVEN)
					.add(diferencaImportacao);
			Produto produto = null;
			// A non-empty ISS list code routes the detail to service resolution; every other
			// detail is treated as a product.
			if (!Util.stringNullOrEmpty(this.getCodigoListaServico(detalheNFE))) {
				produto = this.getServicoItem(codigo, descricao,
						codigoComplementar, detalheNFE, preco, unidademedida);
			} else {
				// Product origin comes from the Simples Nacional ICMS group when present,
				// otherwise from the normal ICMS group.
				OrigemProduto origem;
				if (detalheNFE.getImposto().getIcms().getIcmsSnNFE() != null) {
					origem = detalheNFE.getImposto().getIcms().getIcmsSnNFE()
							.getOrigem();
				} else {
					origem = detalheNFE.getImposto().getIcms().getiIcmsNFE()
							.getOrigem();
				}

				produto = this.getProdutoItem(codigoComplementar, ean, codigo,
						ncm, descricao, detalheNFE, unidademedida, cest,
						origem, escalaProducao, cnpjFabricante,
						codigoBeneficio, eanTributavel);

			}
			item.setUnidadeMedidaXml(codigoUnidademedida);
			// Product defaults for unit and packaging are set first; setEmbalagemItem then
			// overrides them with the XML or critique unit, so these two calls must keep this
			// order.
			this.setInformacoesProduto(item, produto);
			this.setEmbalagemItem(item, unidademedida, codigoComplementar);
			// Taxes are read from the detail in separate steps. Each step writes only its own
			// fields on the item.
			this.setIcmsItem(nfeXML, detalheNFE, item, precoBruto, valorFrete,
					valorSeguro, valorDespesaAcessorios, produto, desconto);
			this.setIcmsSTAnteriorItem(detalheNFE, item);
			this.setIpiItem(detalheNFE, item);
			this.setPisCofinsItem(detalheNFE, produtoXml, codigo, item);
			this.setIssItem(detalheNFE, item);
			// Variation quantities are multiplied by item.getEmbalagem, so this call must follow
			// setEmbalagemItem.
			this.setVariacoesItem(produto, codigoComplementar, item, contador);
			this.setNumeroSerieItem(produto, codigoComplementar, item, contador);

			// Writes the product back using the item's unit and IPI fields, so it must follow the
			// packaging and IPI steps. It may also raise casasDecimaisPrecoCusto, which the next
			// statement uses.
			this.atualizarProdutoServico(produto, item, produtoXml, preco);
			this.setVeiculoItem(produtoXml, item);
			// The unit price is rounded to the product's cost-price decimals after they may have
			// been raised. For example, 12.345678 with 4 decimals becomes 12.3457.
			item.setPrecoUnitario(preco.setScale(
					produto.getCasasDecimaisPrecoCusto(),
					RoundingMode.HALF_EVEN));
			item.setDescontoPromocao(BigDecimal.ZERO);
			item.setIdPromocao(null);

			// On a Simples Nacional filial, the desonerated ICMS of this detail is folded into the
			// discount when the note's total was reduced by it. Other filials keep the discount
			// unchanged and record that value as incentivized ICMS.
			if (simplesNacional) {
				item.setDesconto(desconto.add(verificaIcmsDesoneradoDescontouTotalNota ? this.getValorIcmsDesonerado(detalheNFE)
								: BigDecimal.ZERO));
			} else {
				item.setValorIcmsIncentivado(verificaIcmsDesoneradoDescontouTotalNota ? this.getValorIcmsDesonerado(detalheNFE)
						: BigDecimal.ZERO);
				item.setDesconto(desconto);
			}

			item.setTipoValorDesconto(1);

			// Percentage of discount over the pre-discount gross value, computed only when the
			// gross value is positive. Example: discount 10.00 and gross 90.00 give the ratio
			// 10/100 = 0.1 before the constant factor and 2-decimal rounding.
			item.setPercentualDesconto(precoBruto.compareTo(BigDecimal.ZERO) == 1 ? (item
					.getDesconto().divide(precoBruto.add(item.getDesconto()),
							20, RoundingMode.HALF_EVEN))
					.multiply(new BigDecimal(XorStringDecoderB.decode(""))).setScale(2,
							RoundingMode.HALF_EVEN) : BigDecimal.ZERO);
			item.setQuantidade(quantidade);
			item.setTotal(totalItem);
			item.setIdNcm(produto.getIdNcm());
			item.setNumeroPedidoCompra(numeroPedido);
			item.setNumeroItemPedidoCompra(numeroItemPedido);
			item.setValorDiferencaImportacaoXml(diferencaImportacao);

			// Links the item to a purchase order line of this supplier when the XML carries a
			// matching order and item number.
			final PedidoCompraItem pedidoCompraItem = PedidoCompraItemRN
					.getInstance().buscaPorCodigoPedidoCompraNumeroItem(
							this.sessao, this.notaFiscal.getIdEntidade(),
							numeroPedido, numeroItemPedido, true);
			if (pedidoCompraItem != null) {
				item.setIdPedidoCompraItem(pedidoCompraItem.getId());
			}

			item.setFrete(valorFrete);
			item.setSeguro(valorSeguro);
			item.setOutrasDespesas(valorDespesaAcessorios);
			item.setReferenciaFornecedor(codigo);

			// CFOP resolution needs idProduto, the note's supplier fields and the gross value, all
			// set above.
			this.setNaturezaOperacaoItem(this.sessao, codigoComplementar,
					contador, item, precoBruto, finalidadeEmissao);

			this.listaItens.add(item);
			// The counter advances before lots and kit children are handled; kit child items never
			// receive a contador of their own.
			contador++;
			this.setLotes(produtoXml, item);
			// Kit components are appended after their parent, so they follow it in listaItens.
			this.adicionarKitFilhos(item);
		}
		this.notaFiscal.setNotaFiscalItens(this.listaItens);

		// Only the distribution wrapper form keeps the original bytes on the note.
		if (salvarXMLOriginal) {
			this.notaFiscal.setArquivoXmlNotaOriginal(arquivoXml);
		}

		CacheSistema.getInstance().limparCache();
	}

	/**
	 * Expands a kit parent item into component items read from the kit registry. Each component
	 * quantity is the kit quantity times the parent quantity, rounded to the decimals of the
	 * parent's unit. For example, 2.5 per kit times 4 parents at 0 decimals gives 10.
	 */
	private void adicionarKitFilhos(NotaFiscalItem itemPai) {
		if (itemPai.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) {
			BigDecimal quantidadePai = itemPai.getQuantidade();

			List<Kit> listaKit = KitRN.getInstance()
					.buscarListaPorIdProdutoKit(sessao,
							itemPai.getIdProduto());

			for (Kit kitFilho : listaKit) {
				NotaFiscalItem itemFilho = new NotaFiscalItem();

				Produto produto = ProdutoRN.getInstance().buscarPorId(
						kitFilho.getIdproduto());
				// The component takes its product data only; no price or tax is filled here.
				this.setInformacoesProduto(itemFilho, produto);

				BigDecimal quantidadeFilho = (kitFilho.getQuantidade()
						.multiply(quantidadePai)).setScale(CacheSistema
						.getInstance()
						.getUnidadeMedida(itemPai.getIdUnidadeMedida())
						.getCasasdecimais().intValue(),
						RoundingMode.HALF_EVEN);

				itemFilho.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
				itemFilho.setQuantidade(quantidadeFilho);
				itemFilho.setIdProdutoKit(kitFilho.getIdprodutokit());
				// CFOP and pickup/delivery fields are copied from the parent, so components follow
				// the parent's fiscal operation and stock location.
				itemFilho.setIdCfop(itemPai.getIdCfop());
				itemFilho.setCfop(itemPai.getCfop());
				itemFilho.setTipoRetiradaEntregaItem(itemPai
						.getTipoRetiradaEntregaItem());
				itemFilho.setIdFilialRetiradaEntrega(itemPai
						.getIdFilialRetiradaEntrega());
				itemFilho.setIdLocalEstoqueRetiradaEntrega(itemPai
						.getIdLocalEstoqueRetiradaEntrega());
				listaItens.add(itemFilho);
			}
		}
	}

	/**
	 * Finds the registered service by supplier code. Otherwise it applies the
	 * SERVICO_NAO_CADASTRADO decision for this key: CADASTRAR registers a new service with the
	 * detail's list code, ASSOCIAR uses the chosen id. Any other outcome ends in a user exception
	 * naming the description.
	 */
	private Produto getServicoItem(final String codigo,
			final String descricao, final String codigoComplementar,
			final DetalheNFE detalhe, final BigDecimal preco,
			final Unidademedida unidademedida)
			throws UnicoMensagemUsuarioException {
		Produto produto;
		produto = ProdutoRN.getInstance().buscarPorCodigoTipo(codigo,
				TipoRegistroProduto.SERVICO);

		if (produto == null) {
			ItemCriticaImportacaoXmlNfe criticaItem = this
					.getServicosCriticados().get(codigoComplementar);

			if (criticaItem != null) {
				Long idProduto = null;
				if (criticaItem.getAcaoEscolhida() == TipoAcaoImportacaoXml.CADASTRAR) {
					idProduto = ProdutoRN.getInstance()
							.cadastraServicoNaoEncontradoXml(this.sessao,
									descricao,
									this.getCodigoListaServico(detalhe),
									unidademedida, preco,
									this.getSituacaoTributariaServico(detalhe));
				} else if (criticaItem.getAcaoEscolhida() == TipoAcaoImportacaoXml.ASSOCIAR) {
					idProduto = criticaItem.getIdAssociado();
				}

				// An unhandled action or a missing id leaves produto null, which the check below
				// turns into an exception.
				if (idProduto != null)
					produto = ProdutoRN.getInstance().buscarPorId(idProduto);
			}
		}
		if (produto == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")
							+ descricao
							+ XorStringDecoderB.decode(""));
		}
		return produto;
	}

	/**
	 * Looks up the product by filial, EAN, supplier code and supplier. A found product gets the
	 * critique-driven updates of atualizarProduto. A missing one is registered or associated
	 * according to its PRODUTO_NAO_CADASTRADO critique, and with no usable critique the import
	 * stops with a user exception.
	 */
	private Produto getProdutoItem(String codigoComplementar, final String ean,
			String codigo, String ncm, final String descricao,
			final DetalheNFE detalhe, final Unidademedida unidademedida,
			String cest, OrigemProduto origem,
			IndicadorEscalaRelevante escalaProducao, String cnpjFabricante,
			String codigoBeneficio, String eanTributavel)
			throws UnicoMensagemUsuarioException {
		Produto produto;
		// Needs notaFiscal.getIdEntidade, so setDadosFornecedor must have run first.
		produto = ProdutoRN.getInstance().buscaProdutoXml(this.sessao.getFilial(),
				ean, codigo, this.notaFiscal.getIdEntidade());
		if (produto != null) {
			atualizarProduto(this.sessao, produto, ncm, codigo,
					ean, unidademedida, codigoComplementar, cest, origem, escalaProducao,
					cnpjFabricante, codigoBeneficio, eanTributavel);
		} else {
			ItemCriticaImportacaoXmlNfe criticaItem = this
					.getProdutosCriticados().get(codigoComplementar);

			if (criticaItem != null) {
				if (criticaItem.getAcaoEscolhida() == TipoAcaoImportacaoXml.CADASTRAR)
					produto = cadastrarProduto(this.sessao,
							this.notaFiscal.getIdEntidade(), criticaItem, ean,
							unidademedida, descricao, detalhe, codigo,
							cest, escalaProducao, cnpjFabricante,
							codigoBeneficio, eanTributavel);
				else if (criticaItem.getAcaoEscolhida() == TipoAcaoImportacaoXml.ASSOCIAR)
					produto = associarProduto(this.sessao, criticaItem,
							codigoComplementar, ean, unidademedida, ncm,
							cest, escalaProducao, cnpjFabricante,
							codigoBeneficio, eanTributavel);
			}

		}
		if (produto == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")
							+ descricao
							+ XorStringDecoderB.decode(""));
		}

		return produto;
	}

	/**
	 * Applies to an already matched product each change the user approved for this key. Each block
	 * checks its own critique map and flag, and the changes are collected in one write at the end.
	 * Packaging and barcode records are written immediately, not through the final product write.
	 */
	protected void atualizarProduto(Sessao sessao, final Produto produto,
			String ncm, String codigo, String ean,
			final Unidademedida unidademedida, String codigoComplementar, String cest,
			OrigemProduto origem, IndicadorEscalaRelevante escalaProducao,
			String cnpjFabricante, String codigoBeneficio, String eanTributavel)
			throws UnicoMensagemUsuarioException {

		boolean atualizarProduto = false;

		// With NCM update approved, the product points to the NCM with this code; a new one of
		// type PRODUTO is inserted when none exists.
		if (!Util.stringNullOrEmpty(ncm)) {
			ItemCriticaImportacaoXmlNfe itemCritica = this
					.getProdutosCriticadosNCM().get(codigoComplementar);
			if (itemCritica != null && itemCritica.isAtualizarNCM()) {
				final Ncm oNcm = NcmRN.getInstance().buscarNcm(ncm, "");
				if (oNcm == null) {
					final Ncm ncmXml = new Ncm();
					ncmXml.setCodigo(ncm);
					ncmXml.setTipo(TipoRegistroNcm.PRODUTO);
					ncmXml.setId(NcmRN.getInstance().incluir(ncmXml, sessao));
					produto.setIdNcm(ncmXml.getId());
					atualizarProduto = true;
				} else {
					produto.setIdNcm(oNcm.getId());
					atualizarProduto = true;
				}
			}
		}
		if (!Util.stringNullOrEmpty(cest)) {
			ItemCriticaImportacaoXmlNfe itemCritica = this
					.getProdutosCriticadosCEST().get(codigoComplementar);

			// The CEST is looked up by code and registered when absent, then linked to the
			// product.
			if (itemCritica != null && itemCritica.isAtualizarCEST()) {
				atualizarProduto = true;
				produto.setIdCest(CestRN.getInstance()
						.buscarPorCodigoECadastra(sessao, cest).getId());
			}
		}

		// The scale and manufacturer block is skipped only when the scale is NAO_RELEVANTE and no
		// manufacturer CNPJ is given; any other combination lets the approved fields through.
		if (!(IndicadorEscalaRelevante.NAO_RELEVANTE.equals(escalaProducao) && Util
				.stringNullOrEmpty(cnpjFabricante))) {
			if (escalaProducao != null) {
				ItemCriticaImportacaoXmlNfe itemCritica = this
						.getProdutosCriticadosEscala().get(codigoComplementar);

				if (itemCritica != null && itemCritica.isAtualizarEscala()) {
					atualizarProduto = true;
					produto.setEscalaRelevante(escalaProducao);
				}
			}

			if (!Util.stringNullOrEmpty(cnpjFabricante)) {
				ItemCriticaImportacaoXmlNfe itemCritica = this
						.getProdutosCriticadosCnpjFabricante().get(codigoComplementar);

				if (itemCritica != null
						&& itemCritica.isAtualizarCnpjFabricante()) {
					atualizarProduto = true;
					produto.setCnpjFabricante(cnpjFabricante);
				}
			}
		}

		if (!Util.stringNullOrEmpty(eanTributavel)) {
			ItemCriticaImportacaoXmlNfe itemCritica = this
					.getProdutosCriticadosEANTributavel().get(codigoComplementar);

			if (itemCritica != null && itemCritica.isAtualizarEanTributavel()) {
				atualizarProduto = true;
				produto.setEanTributavel(eanTributavel);
			}
		}

		if (origem != null) {
			ItemCriticaImportacaoXmlNfe itemCritica = this
					.getProdutosCriticadosOrigem().get(codigoComplementar);
			if (itemCritica != null && itemCritica.isAtualizarOrigem()) {
				produto.setOrigem(origem);
			}
		}

		// A divergent-unit critique with a chosen unit creates a COMPRA packaging in the XML unit.
		// It carries the XML EAN and the conversion factor the user entered.
		final ItemCriticaImportacaoXmlNfe itemCriticaUnidade = this
				.getUnidadeMedidaDiferente().get(codigoComplementar);
		if (itemCriticaUnidade != null
				&& itemCriticaUnidade.getUnidadeMedidaAlterada() != null) {
			final Embalagem embalagem = new Embalagem();
			embalagem.setIdProduto(produto.getId());
			embalagem.setCodigoProduto(produto.getCodigo());
			embalagem.setCodigoBarras(ean);
			embalagem.setFatorConversao(itemCriticaUnidade
					.getFatorConversaoUnidadeMedida());
			embalagem.setIdUnidadeMedida(unidademedida.getId());
			embalagem.setTipoEmbalagem(TipoEmbalagem.COMPRA);

			EmbalagemRN.getInstance().incluir(embalagem, sessao);
		}

		// When approved, only an existing COMPRA packaging for this product and XML unit gets its
		// barcode replaced; nothing is created when none exists.
		final ItemCriticaImportacaoXmlNfe criticaEan = this
				.getProdutosCriticadosEANEmbalagem().get(codigoComplementar);
		if (criticaEan != null && criticaEan.isAtualizarEanEmbalagem()) {
			final Embalagem emb = EmbalagemRN
					.getInstance()
					.buscarPorIdProdutoIdUnidadeTipo(produto.getId(),
							unidademedida.getId(), TipoEmbalagem.COMPRA);
			if (emb != null) {
				emb.setCodigoBarras(ean);
				EmbalagemRN.getInstance().alterar(emb, sessao);
			}
		}

		// A divergent-EAN critique stops the product's EAN list from being updated automatically.
		// It then either makes the XML EAN the main one or, with multiple barcodes enabled, hands
		// the EAN to ProdutoEanRN.
		final ItemCriticaImportacaoXmlNfe criticaEANDiferente = this
				.getProdutosCriticadosEAN().get(codigoComplementar);

		if (criticaEANDiferente != null) {
			produto.setNaoAtualizarListaEan(true);
			if (criticaEANDiferente.isTornarEanPrincipal()) {
				produto.setEan(ean);
				atualizarProduto = true;
			} else {
				if (FuncionalidadeManager.getInstance().isAtiva(
						Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
					ProdutoEanRN.getInstance().verificaProdutoEan(sessao,
							produto, ean, false);
				}
			}
		}

		// A critique on an inactive product reactivates it.
		final ItemCriticaImportacaoXmlNfe criticaInativo = this
				.getProdutosCriticadosInativos().get(codigoComplementar);

		if (criticaInativo != null) {
			produto.setInativo(false);
			atualizarProduto = true;
		}

		// The product is written once, only when a block above changed a field tracked by the
		// flag.
		if (atualizarProduto) {
			ProdutoRN.getInstance().alterar(produto, sessao);
		}
	}

	/**
	 * Registers a product from the XML detail and the user's critique choices, then creates its
	 * packaging when needed and returns it. Serial numbers in the critique mark the product as
	 * serial-controlled, and variations mark it as a grid product.
	 */
	protected Produto cadastrarProduto(Sessao sessao, final Long idEntidade,
			final ItemCriticaImportacaoXmlNfe criticaItem, String ean,
			final Unidademedida unidademedida, final String observacao,
			final DetalheNFE detalhe, String codigo, String cest,
			IndicadorEscalaRelevante escalaProducao, String cnpjFabricante,
			String codigoBeneficio, String eanTributavel)
			throws UnicoMensagemUsuarioException {
		Unidademedida unidadeMedidaCadastrar = null;
		final Long nIdProdutoCadastrado;
		final boolean economicaNfe = criticaItem.getNumerosSerie() != null
				&& !criticaItem.getNumerosSerie().isEmpty();
		final boolean isProdutoVariacao = criticaItem.getVariacoes() != null
				&& !criticaItem.getVariacoes().isEmpty();

		// A description typed by the user replaces the XML one, with '|' turned into spaces before
		// registration.
		if (!Util.stringNullOrEmpty(criticaItem
				.getDescricaoProdutoAlterada())) {
			String descricao = criticaItem.getDescricaoProdutoAlterada();
			descricao = descricao.replace('|', ' ');
			detalhe.getProduto().setDescricao(descricao);
		}

		// The XML EAN is always replaced by the critique's EAN, both locally and in the detail
		// handed to registration.
		ean = criticaItem.getEanAlterado();
		detalhe.getProduto().setEan(ean);

		// A packaging is created only with ALTERAR_DADOS_PRODUTO_IMPORTADO active and an altered
		// unit chosen. When the EAN belongs to that packaging, the product itself is registered
		// without an EAN.
		boolean cadastrarEmbalagem = FuncionalidadeManager.getInstance()
				.isAtiva(Funcionalidade.ALTERAR_DADOS_PRODUTO_IMPORTADO)
				&& criticaItem.getUnidadeMedidaAlterada() != null;
		if (cadastrarEmbalagem
				&& criticaItem.isCadastrarEANUnidadeMedidaAlterada()) {
			detalhe.getProduto().setEan(null);
		}

		// Base unit is the XML unit, except under CADASTRAR_UNIDADE_E_CRIAR_EMBALAGEM, where the
		// chosen unit becomes the base and the XML unit goes to the packaging.
		unidadeMedidaCadastrar = unidademedida;
		if (criticaItem.getUnidadeMedidaAlterada() != null
				&& (TipoCadastroUnidadeMedidaProdutoXML.CADASTRAR_UNIDADE_E_CRIAR_EMBALAGEM
						.equals(criticaItem
								.getTipoCadastroUnidadeMedidaProdutoXML()))) {
			unidadeMedidaCadastrar = criticaItem.getUnidadeMedidaAlterada();
		}

		// IPI is registered per unit when the XML taxed group has a non-zero per-unit value;
		// otherwise it stays by rate.
		ModoCalculoIPI modoCalculoIPI = ModoCalculoIPI.ALIQUOTA;
		if (detalhe.getImposto().getIpi() != null
				&& detalhe.getImposto().getIpi().getDetalheIpiTributado() != null
				&& !Util.bigDecimalNullOrZero(detalhe.getImposto().getIpi()
						.getDetalheIpiTributado().getValorUnidade())) {
			modoCalculoIPI = ModoCalculoIPI.UNIDADE;
		}

		// Every registration attribute comes from the critique except the detail, units, IPI mode
		// and the XML fields passed in. A null combate-pobreza flag is sent as false.
		nIdProdutoCadastrado = ProdutoRN.getInstance()
				.cadastraProdutoNaoEncontradoXml(sessao, idEntidade,
						criticaItem.getIdGrupo(), detalhe,
						unidadeMedidaCadastrar, criticaItem.getPrecoAlterado(),
						economicaNfe, modoCalculoIPI,
						criticaItem.getCstIPIEntradaProduto(),
						criticaItem.getCasasDecimaisPreco(),
						criticaItem.getCstPisCofinsEntrada(),
						criticaItem.getAliquotaPisEntrada(),
						criticaItem.getAliquotaCofinsEntrada(),
						criticaItem.getIdTipoCredito(),
						criticaItem.getIdReceitaSemContribuicao(),
						criticaItem.getIdGradeColuna(),
						criticaItem.getIdGradeLinha(), isProdutoVariacao,
						criticaItem.getIdFamilia(), cest,
						criticaItem.getIdCest(), criticaItem.getIdFabricante(),
						criticaItem.getIdNCM(), criticaItem.getTributacao(),
						criticaItem.getTributacaoSN(),
						criticaItem.getAliquotaIcmsInterna(),
						criticaItem.getTributacaoEspecialNfceSat(),
						criticaItem.getSituacaoTributaria(),
						criticaItem.getSituacaoTributariaSN(),
						criticaItem.getCstIPISaidaProduto(),
						criticaItem.getCstPisCofinsSaida(),
						criticaItem.getAliquotaPisSaida(),
						criticaItem.getAliquotaCofinSaida(),
						criticaItem.isPesavel(),
						criticaItem.getDiasVencimento(),
						criticaItem.getDepartamento(),
						criticaItem.getPorcao(), criticaItem.getTipoPorcao(),
						criticaItem.isImprimeDataValidade(),
						criticaItem.isImprimeDataValidade(),
						criticaItem.getLucroBruto(),
						criticaItem.isEnviaMobile(),
						criticaItem.getPrecoPauta1(),
						criticaItem.getPrecoPauta2(),
						criticaItem.getPrecoPauta3(),
						criticaItem.getPrecoPauta4(), escalaProducao,
						cnpjFabricante, codigoBeneficio, eanTributavel,
						criticaItem.getAliquotaFcp(),
						criticaItem.getAliquotaReducaoIcmsNfceSat(),
						criticaItem.isPossuiLote(),
						criticaItem.getPrazoVencimentoLote(),
						criticaItem.getTipoDataControleLote(),
						criticaItem.getIdBeneficioFiscalNf(),
						criticaItem.getIdBeneficioFiscalOperacao(),
						criticaItem.getMotivoDesoneracaoIcms(),
						criticaItem.getMotivoDesoneracaoNf(),
						criticaItem.getPercentualReducaoICMS(),
						criticaItem.getAliquotaIcmsNf(),
						criticaItem.getAliquotaFcpNf(),
						criticaItem.isPossuiAliquotaCombatePobreza() == null ? false
								: criticaItem.isPossuiAliquotaCombatePobreza()
										.booleanValue());

		// With PRODUTO_EMPRESA active, the new product is linked to each company chosen in the
		// critique.
		if (FuncionalidadeManager.getInstance().isAtiva(
				Funcionalidade.PRODUTO_EMPRESA)
				&& !Util.listNullOrEmpty(criticaItem.getIdsEmpresa())) {
			ProdutoRN.getInstance().incluirProdutoEmpresa(sessao,
					nIdProdutoCadastrado, criticaItem.getIdsEmpresa());
		}

		LogSistema.escreve("", XorStringDecoderB.decode("")
				+ observacao, false, true);

		Produto produto = ProdutoRN.getInstance().buscarPorId(
				nIdProdutoCadastrado);
		// The two unit modes swap roles. CADASTRAR_UNIDADE_E_CRIAR_EMBALAGEM puts the XML unit on
		// the packaging, and MANTER_DO_XML_E_CADASTRA_EMBALAGEM puts the chosen unit there. The
		// factor comes from the critique in both cases.
		if (cadastrarEmbalagem) {
			final Embalagem embalagem = new Embalagem();
			embalagem.setCodigoProduto(CacheSistema.getInstance()
					.getProduto(nIdProdutoCadastrado).getCodigo());
			if (criticaItem.isCadastrarEANUnidadeMedidaAlterada()) {
				embalagem.setCodigoBarras(ean);
			}

			embalagem.setFatorConversao(criticaItem
					.getFatorConversaoUnidadeMedida());
			if (TipoCadastroUnidadeMedidaProdutoXML.CADASTRAR_UNIDADE_E_CRIAR_EMBALAGEM
					.equals(criticaItem
							.getTipoCadastroUnidadeMedidaProdutoXML())) {
				embalagem.setIdUnidadeMedida(unidademedida.getId());
			} else if (TipoCadastroUnidadeMedidaProdutoXML.MANTER_DO_XML_E_CADASTRA_EMBALAGEM
					.equals(criticaItem
							.getTipoCadastroUnidadeMedidaProdutoXML())) {
				embalagem.setIdUnidadeMedida(criticaItem
						.getUnidadeMedidaAlterada().getId());
			}

			embalagem.setTipoEmbalagem(TipoEmbalagem.COMPRA);
			embalagem.setIdProduto(nIdProdutoCadastrado);
			EmbalagemRN.getInstance().incluir(embalagem, sessao);
		}
		return produto;
	}

	/**
	 * Loads the product the user picked and applies the same approved changes as atualizarProduto.
	 * It also sets any EAN the user typed in the critique and writes once at the end when a field
	 * changed.
	 */
	protected Produto associarProduto(Sessao sessao,
			final ItemCriticaImportacaoXmlNfe item, String codigoComplementar,
			String ean, final Unidademedida unidademedida, String ncm,
			String cest, IndicadorEscalaRelevante escalaProducao,
			String cnpjFabricante, String codigoBeneficio, String eanTributavel)
			throws UnicoMensagemUsuarioException {
		final Long idProduto = item.getIdAssociado();
		final Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
		boolean atualizarProduto = false;

		final ItemCriticaImportacaoXmlNfe itemCriticaUnidade = this
				.getUnidadeMedidaDiferente().get(codigoComplementar);
		if (itemCriticaUnidade != null
				&& itemCriticaUnidade.getUnidadeMedidaAlterada() != null) {
			final Embalagem embalagem = new Embalagem();
			embalagem.setIdProduto(idProduto);
			embalagem.setCodigoProduto(produto.getCodigo());
			embalagem.setCodigoBarras(ean);
			embalagem.setFatorConversao(itemCriticaUnidade
					.getFatorConversaoUnidadeMedida());
			embalagem.setIdUnidadeMedida(unidademedida.getId());
			embalagem.setTipoEmbalagem(TipoEmbalagem.COMPRA);

			EmbalagemRN.getInstance().incluir(embalagem, sessao);
		}

		final ItemCriticaImportacaoXmlNfe criticaEan = this
				.getProdutosCriticadosEANEmbalagem().get(codigoComplementar);
		if (criticaEan != null && criticaEan.isAtualizarEanEmbalagem()) {
			final Embalagem emb = EmbalagemRN.getInstance()
					.buscarPorIdProdutoIdUnidadeTipo(idProduto,
							unidademedida.getId(), TipoEmbalagem.COMPRA);
			if (emb != null) {
				emb.setCodigoBarras(ean);
				EmbalagemRN.getInstance().alterar(emb, sessao);
			}
		}

		final ItemCriticaImportacaoXmlNfe criticaEANDiferente = this
				.getProdutosCriticadosEAN().get(codigoComplementar);

		if (criticaEANDiferente != null) {
			produto.setNaoAtualizarListaEan(true);
			if (criticaEANDiferente.isTornarEanPrincipal()) {
				produto.setEan(ean);
				atualizarProduto = true;
			} else {
				if (FuncionalidadeManager.getInstance().isAtiva(
						Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
					ProdutoEanRN.getInstance().verificaProdutoEan(sessao,
							produto, ean, false);
				}
			}
		}

		// Runs after the divergent-EAN block, so a typed EAN wins over the XML EAN made main just
		// above.
		if (!Util.stringNullOrEmpty(item.getEanAlterado())) {
			produto.setEan(item.getEanAlterado());
			atualizarProduto = true;
		}

		if (!Util.stringNullOrEmpty(ncm)) {
			ItemCriticaImportacaoXmlNfe itemCritica = this
					.getProdutosCriticadosNCM().get(codigoComplementar);

			if (itemCritica != null && itemCritica.isAtualizarNCM()) {
				final Ncm oNcm = NcmRN.getInstance().buscarNcm(ncm, "");
				if (oNcm == null) {
					final Ncm ncmXml = new Ncm();
					ncmXml.setCodigo(ncm);
					ncmXml.setTipo(TipoRegistroNcm.PRODUTO);
					ncmXml.setId(NcmRN.getInstance().incluir(ncmXml, sessao));
					produto.setIdNcm(ncmXml.getId());
					atualizarProduto = true;
				} else {
					produto.setIdNcm(oNcm.getId());
					atualizarProduto = true;
				}
			}
		}
		if (!Util.stringNullOrEmpty(cest)) {
			ItemCriticaImportacaoXmlNfe itemCritica = this
					.getProdutosCriticadosCEST().get(codigoComplementar);

			if (itemCritica != null && itemCritica.isAtualizarCEST()) {
				atualizarProduto = true;
				produto.setIdCest(CestRN.getInstance()
						.buscarPorCodigoECadastra(sessao, cest).getId());
			}
		}

		if (!(IndicadorEscalaRelevante.NAO_RELEVANTE.equals(escalaProducao) && Util
				.stringNullOrEmpty(cnpjFabricante))) {
			if (escalaProducao != null) {
				ItemCriticaImportacaoXmlNfe itemCritica = this
						.getProdutosCriticadosEscala().get(codigoComplementar);

				if (itemCritica != null && itemCritica.isAtualizarEscala()) {
					atualizarProduto = true;
					produto.setEscalaRelevante(escalaProducao);
				}
			}

			if (!Util.stringNullOrEmpty(cnpjFabricante)) {
				ItemCriticaImportacaoXmlNfe itemCritica = this
						.getProdutosCriticadosCnpjFabricante().get(codigoComplementar);

				if (itemCritica != null
						&& itemCritica.isAtualizarCnpjFabricante()) {
					atualizarProduto = true;
					produto.setCnpjFabricante(cnpjFabricante);
				}
			}
		}

		if (!Util.stringNullOrEmpty(eanTributavel)) {
			ItemCriticaImportacaoXmlNfe itemCritica = this
					.getProdutosCriticadosEANTributavel().get(codigoComplementar);

			if (itemCritica != null && itemCritica.isAtualizarEanTributavel()) {
				atualizarProduto = true;
				produto.setEanTributavel(eanTributavel);
			}
		}

		// Origin is read from the detail stored in the critique, not from the detail being
		// imported.
		final OrigemProduto origem;
		if (item.getDetalheNFE().getImposto().getIcms().getIcmsSnNFE() != null) {
			origem = item.getDetalheNFE().getImposto().getIcms().getIcmsSnNFE()
					.getOrigem();
		} else {
			origem = item.getDetalheNFE().getImposto().getIcms()
					.getiIcmsNFE().getOrigem();

		}
		if (origem != null) {
			ItemCriticaImportacaoXmlNfe itemCritica = this
					.getProdutosCriticadosOrigem().get(codigoComplementar);

			if (itemCritica != null && itemCritica.isAtualizarOrigem()) {
				atualizarProduto = true;
				produto.setOrigem(origem);
			}
		}

		final ItemCriticaImportacaoXmlNfe criticaInativo = this
				.getProdutosCriticadosInativos().get(codigoComplementar);

		if (criticaInativo != null) {
			produto.setInativo(false);
			atualizarProduto = true;
		}

		if (atualizarProduto) {
			ProdutoRN.getInstance().alterar(produto, sessao);
		}

		return produto;
	}

	/**
	 * Chooses the item's unit and conversion factor. The unit is the XML unit, or the chosen unit
	 * when the product's critique keeps the XML unit and creates a packaging. The factor comes
	 * from the COMPRA packaging of that product and unit, or defaults to 1 when there is none.
	 */
	private void setEmbalagemItem(final NotaFiscalItem item,
			Unidademedida unidademedida, String codigoComplementar) {

		ItemCriticaImportacaoXmlNfe itemCritica = this.getProdutosCriticados()
				.get(codigoComplementar);

		if (itemCritica != null) {
			if (TipoCadastroUnidadeMedidaProdutoXML.MANTER_DO_XML_E_CADASTRA_EMBALAGEM
					.equals(itemCritica
							.getTipoCadastroUnidadeMedidaProdutoXML())) {
				unidademedida = itemCritica.getUnidadeMedidaAlterada();
			}
		}

		// Requires item.getIdProduto, so setInformacoesProduto must have run.
		final Embalagem embalagem = EmbalagemRN.getInstance()
				.buscarPorIdProdutoIdUnidadeTipo(item.getIdProduto(),
						unidademedida.getId(), TipoEmbalagem.COMPRA);

		if (embalagem != null) {
			item.setEmbalagem(embalagem.getFatorConversao());
			item.setIdEmbalagem(embalagem.getId());
		} else {
			item.setEmbalagem(BigDecimal.ONE);
		}

		item.setIdUnidadeMedida(unidademedida.getId());
		item.setUnidade(unidademedida.getCodigo());
	}

	/**
	 * For serial-controlled products, takes the serial numbers from the first critique whose chave
	 * matches ignoring case, has a list and has the same ordem. A missing or empty list stops the
	 * import with a user exception naming the product.
	 */
	private void setNumeroSerieItem(final Produto produto,
			final String codigo, final NotaFiscalItem item, int ordem)
			throws UnicoMensagemUsuarioException {
		if (produto.isNumeroSerie()) {
			List<String> numerosSerie = null;

			final Iterator<ItemCriticaImportacaoXmlNfe> criticaIterator = this
					.getListaCriticas().iterator();

			while (criticaIterator.hasNext()) {
				final ItemCriticaImportacaoXmlNfe itemCritica = criticaIterator
						.next();
				if (itemCritica.getChave().equalsIgnoreCase(codigo)
						&& itemCritica.getNumerosSerie() != null
						&& itemCritica.getOrdem() == ordem) {
					numerosSerie = itemCritica.getNumerosSerie();
					break;
				}
			}

			if (Util.listNullOrEmpty(numerosSerie)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + produto.getNome()
								+ XorStringDecoderB.decode(""));
			}
			item.setListaNumeroSeries(numerosSerie);
		}
	}

	/**
	 * Fills the grid quantities for the item. A PRODUTO_NAO_CADASTRADO critique with variations is
	 * tried first, and it also registers those variations when the product has none yet. Otherwise
	 * a PRODUTO_POSSUI_GRADE critique is used. Both paths reject an empty distribution.
	 */
	private void setVariacoesItem(final Produto produto, final String codigo,
			final NotaFiscalItem item, int ordem)
			throws UnicoMensagemUsuarioException {

		ItemCriticaImportacaoXmlNfe criticaItem = getCriticaGrade(codigo,
				TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO, ordem);

		if (criticaItem != null) {
			final List<Variacao> variacoes = criticaItem.getVariacoes();
			if (!Util.listNullOrEmpty(variacoes)) {

				if (Util.mapNullOrEmpty(criticaItem.getVariacoesDistribuidas())) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("") + produto.getNome()
									+ XorStringDecoderB.decode(""));
				}
				if (!VariacaoRN.getInstance().isVariacao(produto.getId())) {
					for (final Variacao variacao : variacoes) {
						variacao.setIdProduto(produto.getId());
					}
					VariacaoRN.getInstance().gravarLista(0, variacoes, sessao);
				}

				if (!Util.mapNullOrEmpty(criticaItem
						.getVariacoesDistribuidas())) {
					for (@SuppressWarnings("rawtypes")
					final Map.Entry itemCombinacao : criticaItem
							.getVariacoesDistribuidas().entrySet()) {

						// Quantities are scaled in place by the packaging factor, so the
						// critique's map keeps the scaled values. For example, {5: 3} with a
						// factor of 12 becomes {5: 36}. A factor with a fraction makes
						// intValueExact throw ArithmeticException.
						criticaItem.getVariacoesDistribuidas().put(
								(Integer) itemCombinacao.getKey(),
								((Integer) itemCombinacao.getValue()).intValue()
										* item.getEmbalagem().intValueExact());
					}
				}

				item.setVariacoes(criticaItem.getVariacoesDistribuidas());
			}
		} else {
			criticaItem = getCriticaGrade(codigo,
					TipoCriticaImportacaoXmlNfe.PRODUTO_POSSUI_GRADE, ordem);

			if (criticaItem != null) {
				if (Util.mapNullOrEmpty(criticaItem.getVariacoesDistribuidas())) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("") + produto.getNome()
									+ XorStringDecoderB.decode(""));
				}
				if (!Util.mapNullOrEmpty(criticaItem
						.getVariacoesDistribuidas())) {
					for (@SuppressWarnings("rawtypes")
					final Map.Entry itemCombinacao : criticaItem
							.getVariacoesDistribuidas().entrySet()) {
						criticaItem
								.getVariacoesDistribuidas()
								.put((Integer) itemCombinacao.getKey(),
										((Integer) itemCombinacao.getValue())
												.intValue()
												* item.getEmbalagem()
														.intValueExact());
					}

				}
				item.setVariacoes(criticaItem.getVariacoesDistribuidas());
			}
		}
	}

	/**
	 * Returns the first critique with exactly this chave, type and ordem. For
	 * PRODUTO_NAO_CADASTRADO, matches without variations are skipped and the search continues;
	 * null means none qualifies.
	 */
	private ItemCriticaImportacaoXmlNfe getCriticaGrade(String codigo,
			TipoCriticaImportacaoXmlNfe tipoCritica, int ordem) {

		for (ItemCriticaImportacaoXmlNfe itemCritica : this.getListaCriticas()) {
			if (itemCritica.getChave().equals(codigo)
					&& itemCritica.getTipoCriticaImportacaoXmlNfe().equals(
							tipoCritica)
					&& itemCritica.getOrdem() == ordem) {

				if (tipoCritica
						.equals(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO)) {
					if (!Util.listNullOrEmpty(itemCritica.getVariacoes())) {
						return itemCritica;
					}
				} else {
					return itemCritica;
				}

			}
		}

		return null;
	}

	/**
	 * Sets the item's CFOP by one of two modes chosen by usarOperacaoFiscal. Without fiscal
	 * operations, the item's CFOP critique (found by ordem) either names an existing nature or one
	 * to insert. With them, the CFOP is looked up from the product and the note's fiscal
	 * operation.
	 */
	private void setNaturezaOperacaoItem(Sessao sessao, final String codigo,
			int ordem, final NotaFiscalItem item, BigDecimal precoBruto,
			final FinalidadeEmissaoNfe finalidadeEmissao)
			throws UnicoMensagemUsuarioException {
		if (!usarOperacaoFiscal(sessao)) {

			final ItemCriticaImportacaoCfopXmlNfe itemCritica = this
					.getProdutosCriticasCfops().get(ordem);

			NaturezaOperacao operacao = null;
			if (itemCritica.getAcaoEscolhida().equals(
					TipoAcaoImportacaoCfopXmlNfe.ASSOCIAR)) {
				operacao = NaturezaOperacaoRN.getInstance().buscarPorId(
						itemCritica.getIdCfopSelecionado());
			} else if (itemCritica.getAcaoEscolhida().equals(
					TipoAcaoImportacaoCfopXmlNfe.CADASTRAR)) {
				// Natures inserted earlier in this import are reused by CFOP code, so one new CFOP
				// shared by several items is inserted once.
				operacao = this.getCacheCfopsGravadas().get(
						itemCritica.getCodigoCfop());
				if (operacao == null) {
					operacao = itemCritica.getNaturezaOperacaoCadastrada();
					operacao.setId(NaturezaOperacaoRN.getInstance().incluir(
							operacao, sessao));
					this.getCacheCfopsGravadas()
							.put(itemCritica.getCodigoCfop(), operacao);
				}
			}

			if (operacao != null) {
				// Outside complementary and adjustment notes, a zero gross value marks the item as
				// left out of the note total.
				if (!finalidadeEmissao.equals(FinalidadeEmissaoNfe.COMPLEMENTAR)
						&& !finalidadeEmissao
								.equals(FinalidadeEmissaoNfe.AJUSTE)) {
					item.setNaoConsiderarValorTotalNota(precoBruto
							.compareTo(BigDecimal.ZERO) == 0);
				}

				item.setIdCfop(operacao.getId());
				item.setCfop(operacao.getCodigo());

				// The first item that gets a CFOP also sets the note's CFOP.
				if (this.notaFiscal.getIdCfop() == null) {
					this.notaFiscal.setIdCfop(operacao.getId());
					this.notaFiscal.setCodigoCfop(operacao.getCodigo());
				}

				// Stores the XML CFOP to operation mapping through NaturezaOperacaoCfopXmlRN.
				NaturezaOperacaoCfopXmlRN.getInstance().atualizarCfop(sessao,
						itemCritica.getCodigoCfop(), operacao.getId());

			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + itemCritica.getCodigoCfop()
								+ XorStringDecoderB.decode(""));
			}

		} else {

			// The note's fiscal operation is taken once, on the first item, from the first
			// OP_FISCAL critique; Optional.get throws NoSuchElementException if none exists.
			if (Util.longNullOuZero(this.notaFiscal.getIdOperacaoFiscal())) {
				final ItemCriticaImportacaoXmlNfe criticaOp = this.listaCriticas
						.stream()
						.filter(c -> c
								.getTipoCriticaImportacaoXmlNfe()
								.equals(TipoCriticaImportacaoXmlNfe.OP_FISCAL))
						.findFirst().get();
				this.notaFiscal.setIdOperacaoFiscal(criticaOp
						.getIdOperacaoFiscal());
			}

			NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance()
					.buscarCfopsPorOperacaoFiscal(item.getIdProduto(),
							this.notaFiscal.getIdOperacaoFiscal(),
							this.notaFiscal.getTipoContribuinte(),
							this.notaFiscal.getEstado(),
							this.notaFiscal.getTipoDocumento().equals(
									TipoNotaFiscal.SAIDA), true,
							sessao.getFilial(),
							this.notaFiscal.getIdEntidade(),
							11);

			// When no CFOP matches, the item keeps no CFOP and the import goes on.
			if (operacao != null) {
				item.setIdCfop(operacao.getId());
				item.setCfop(operacao.getCodigo());
			}

		}

	}

	/**
	 * Boolean property 747 of the filial selects the fiscal-operation mode of
	 * setNaturezaOperacaoItem.
	 */
	private boolean usarOperacaoFiscal(Sessao sessao) {
		return PropriedadeRN.getInstance().getPropriedadeBoolean(
				sessao.getFilial(), 747);
	}

	/**
	 * Resolves the XML unit code. It uses the registered unit, or follows the
	 * UNIDADEMEDIDA_NAO_CADASTRADA critique: CADASTRAR writes the unit the user filled in, any
	 * other action records the code as a synonym of the associated unit. With no result it throws
	 * naming the code.
	 */
	protected Unidademedida getUnidadeMedidaItem(
			final String codigoUnidademedida)
			throws UnicoMensagemUsuarioException {

		Unidademedida unidademedida = null;

		unidademedida = UnidademedidaRN.getInstance().buscarPorCodigo(
				codigoUnidademedida);

		if (unidademedida == null) {
			final ItemCriticaImportacaoXmlNfe itemCritica = this
					.getUnidadeMedidaNaoCadastradas().get(codigoUnidademedida);

			if (itemCritica != null) {
				if (itemCritica.getAcaoEscolhida().equals(
						TipoAcaoImportacaoXml.CADASTRAR)) {
					final Long idUnidade = UnidademedidaRN.getInstance()
							.gravar(0, itemCritica.getUnidadeMedida(),
									this.sessao);
					unidademedida = UnidademedidaRN.getInstance().buscarPorId(
							idUnidade);
				} else {
					SinonimoUnidadeMedidaRN.getInstance().incluiSinonimoUnidade(
							this.sessao, codigoUnidademedida,
							itemCritica.getIdAssociado());
					unidademedida = UnidademedidaRN.getInstance().buscarPorId(
							itemCritica.getIdAssociado());
				}
			}
		}
		if (unidademedida == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + codigoUnidademedida
							+ XorStringDecoderB.decode(""));
		}
		return unidademedida;
	}

	/**
	 * Copies IPI from the taxed group, takes only the CST from the untaxed group, or, without an
	 * IPI group, rebuilds it from the returned-IPI value. Base, value, rate and mode are stored
	 * only when the value is non-zero; otherwise the item gets rate mode and type 0.
	 */
	private void setIpiItem(final DetalheNFE detalheNFE,
			final NotaFiscalItem item) {

		BigDecimal baseIpi = BigDecimal.ZERO;
		BigDecimal valorIpi = BigDecimal.ZERO;
		BigDecimal percIpi = BigDecimal.ZERO;

		final ImpostoIpiNFE ipiNFe = detalheNFE.getImposto().getIpi();
		final InformacaoIPIDevolvidoNFE informacaoIPIDevolvidoNFE = (detalheNFE.getTributosDevolvidos() != null) ? detalheNFE
				.getTributosDevolvidos().getInformacaoIPIDevolvidoNFE() : null;

		ModoCalculoIPI modoIPI = null;
		int tipoValorIPI = 0;
		CstIPI cstIpi = null;

		if (ipiNFe != null) {
			if (ipiNFe.getDetalheIpiTributado() != null) {
				baseIpi = ipiNFe.getDetalheIpiTributado().getValorBase();
				valorIpi = ipiNFe.getDetalheIpiTributado().getValor();

				BigDecimal percentual = ipiNFe.getDetalheIpiTributado()
						.getPercentual();
				modoIPI = ModoCalculoIPI.ALIQUOTA;
				// No rate means per-unit IPI: the base becomes the unit quantity and the per-unit
				// value takes the rate's place. For example, 100 units at 0.50 give base 100 and
				// rate 0.50, with tipoValorIPI 1.
				if (percentual == null) {
					tipoValorIPI = 1;
					modoIPI = ModoCalculoIPI.UNIDADE;
					baseIpi = ipiNFe.getDetalheIpiTributado()
							.getQuantidadeUnidade();
					percentual = ipiNFe.getDetalheIpiTributado()
							.getValorUnidade();
				}
				percIpi = Util.verificaSePercentualMaiorQue1000(percentual);

				cstIpi = ipiNFe.getDetalheIpiTributado().getCstIpi();
			} else {
				cstIpi = ipiNFe.getDetalheIpiNaoTributado().getCstIpi();
			}
		} else {
			if (informacaoIPIDevolvidoNFE != null
					&& !Util.bigDecimalNullOrZero(informacaoIPIDevolvidoNFE
							.getValorIpiDevolvido())) {
				// Returned IPI uses the item's taxable total as base and derives the rate from
				// base and value.
				baseIpi = item.getTotalTributavel();
				valorIpi = informacaoIPIDevolvidoNFE.getValorIpiDevolvido();
				percIpi = Util.percentualComArredondamento(baseIpi, valorIpi);
				modoIPI = ModoCalculoIPI.ALIQUOTA;
			}
		}

		item.setSituacaoTributariaIPI(cstIpi);

		if (!Util.bigDecimalNullOrZero(valorIpi)) {
			item.setBaseIpi(baseIpi);
			item.setIpi(valorIpi);
			item.setPercentualIpi(percIpi);
			item.setModoCalculoIPI(modoIPI);
			item.setTipoValorIPI(tipoValorIPI);
		} else {
			item.setModoCalculoIPI(ModoCalculoIPI.ALIQUOTA);
			item.setTipoValorIPI(0);
		}
	}

	/**
	 * Takes the PIS and COFINS CSTs from the XML but the rates from the product registered under
	 * the supplier code; the rate is zero when no product has that code. Each value is gross value
	 * times rate, rounded to cents HALF_DOWN. For example, 200.00 times 0.0165 gives 3.30.
	 */
	private void setPisCofinsItem(final DetalheNFE detalheNFE,
			final ProdutoNFE produtoXml, final String codigo,
			final NotaFiscalItem item) {

		String cstPis = "";
		if (detalheNFE.getImposto().getPis() != null) {
			cstPis = detalheNFE.getImposto().getPis().getImpostoPisNFE()
					.getCstPis().getId();
		}

		String cstCofins = "";
		if (detalheNFE.getImposto().getCofins() != null) {
			cstCofins = detalheNFE.getImposto().getCofins()
					.getImpostocoCofinsNFE().getCstCofins().getId();
		}

		final Produto produto = ProdutoRN.getInstance().buscarPorCodigo(codigo);

		final BigDecimal basePis = produtoXml.getValorBruto();
		final BigDecimal aliquotaPis = produto != null ? produto
				.getAliquotaPisEntrada() : BigDecimal.ZERO;
		BigDecimal valorPis = basePis.multiply(aliquotaPis).setScale(2,
				RoundingMode.HALF_DOWN);

		final BigDecimal baseCofins = produtoXml.getValorBruto();
		final BigDecimal aliquotaCofins = produto != null ? produto
				.getAliquotaCofinsEntrada() : BigDecimal.ZERO;
		BigDecimal valorCofins = baseCofins.multiply(aliquotaCofins).setScale(
				2, RoundingMode.HALF_DOWN);

		item.setBasePis(basePis);
		item.setAliquotaPis(aliquotaPis);
		item.setPis(valorPis);
		item.setCstPis(cstPis);
		item.setBaseCofins(baseCofins);
		item.setAliquotaCofins(aliquotaCofins);
		item.setCofins(valorCofins);
		item.setCstCofins(cstCofins);
	}

	/**
	 * Returns the ISS list code or an empty string without an ISS group; a non-empty result is
	 * what makes importarXML treat the detail as a service.
	 */
	protected String getCodigoListaServico(final DetalheNFE detalheNFE) {
		String codigoServico = "";
		final ImpostoIssNFE impostoIss = detalheNFE.getImposto().getIss();
		if (impostoIss != null) {
			codigoServico = impostoIss.getItemListaServico();
		}
		return codigoServico;
	}

	/**
	 * Supplies the tax situation passed when a missing service is registered.
	 */
	protected String getSituacaoTributariaServico(final DetalheNFE detalheNFE) {

		String situacaoTributaria = "";
		final ImpostoIssNFE impostoIss = detalheNFE.getImposto().getIss();
		if (impostoIss != null) {
			situacaoTributaria = "";
		}
		return situacaoTributaria;
	}

	/**
	 * Copies ISS base, rate and value as they are in the XML; without an ISS group all three are
	 * zero.
	 */
	private void setIssItem(final DetalheNFE detalheNFE,
			final NotaFiscalItem item) {

		BigDecimal baseIss = BigDecimal.ZERO;
		BigDecimal aliquotaIss = BigDecimal.ZERO;
		BigDecimal valorIss = BigDecimal.ZERO;

		final ImpostoIssNFE impostoIss = detalheNFE.getImposto().getIss();
		if (impostoIss != null) {
			baseIss = impostoIss.getValorBase();
			aliquotaIss = impostoIss.getAliquota();
			valorIss = impostoIss.getValor();
		}

		item.setBaseIss(baseIss);
		item.setPercentualIss(aliquotaIss);
		item.setIss(valorIss);
	}

	/**
	 * Retained ST values are copied only when the detail's ICMS group, normal or else Simples
	 * Nacional, implements IcmsSTAnteriorNFE.
	 */
	private void setIcmsSTAnteriorItem(final DetalheNFE detalheNFE,
			final NotaFiscalItem item) throws UnicoMensagemUsuarioException {
		if (detalheNFE.getImposto().getIcms() != null) {
			Object icms = detalheNFE.getImposto().getIcms().getiIcmsNFE();
			if (icms == null) {
				icms = detalheNFE.getImposto().getIcms().getIcmsSnNFE();
			}

			if (icms != null && icms instanceof IcmsSTAnteriorNFE) {
				IcmsSTAnteriorNFE icmsSt = ((IcmsSTAnteriorNFE) icms);

				item.setAliquotaICMSSTAnterior(icmsSt.getAliquotaST());
				item.setAliquotaFcpSTAnterior(icmsSt.getAliquotaFcpStAnterior());
				item.setBaseICMSSTAnterior(icmsSt.getValorBaseStRetido());
				item.setValorICMSSTAnterior(icmsSt.getValorStRetido());
				item.setBaseFcpSTAnterior(icmsSt.getBaseFcpStAnterior());
				item.setValorFcpSTAnterior(icmsSt.getValorFcpStAnterior());

				item.setValorIcmsSubstituto(icmsSt.getValorIcmsSubstituto());
			}
		}
	}

	/**
	 * Collects ICMS, ST, FCP and Simples Nacional credit from whichever ICMS group the detail has,
	 * reading it through the interfaces it implements, which may be several. It then reconciles
	 * the base reduction, converts CSTs between regimes for products, and writes everything to the
	 * item.
	 */
	private void setIcmsItem(NfeXML nfeXml, final DetalheNFE detalheNFE,
			final NotaFiscalItem item, BigDecimal precoBruto,
			BigDecimal valorFrete, BigDecimal valorSeguro,
			BigDecimal valorDespesaAcessorios,
			final Produto produto, BigDecimal valorDesconto)
			throws UnicoMensagemUsuarioException {
		/* caso o sistema esteja em ambiente de Simples Nacional */
		final boolean simplesNacional = this.sessao.getFilial()
				.isSimplesNacional();

		/* ICMS normal */
		String cstIcms = "";
		String origemIcms = "";
		BigDecimal baseIcms = BigDecimal.ZERO;
		BigDecimal aliquotaICMS = BigDecimal.ZERO;
		BigDecimal percentualReducaoBase = BigDecimal.ZERO;
		BigDecimal valorIcms = BigDecimal.ZERO;
		BigDecimal aliquotaFcpInterno = BigDecimal.ZERO;
		BigDecimal percentualDiferimento = BigDecimal.ZERO;
		BigDecimal valorDiferido = BigDecimal.ZERO;

		BigDecimal baseFcpInterno = BigDecimal.ZERO;
		BigDecimal valorFcpInterno = BigDecimal.ZERO;

		BigDecimal aliquotaFcpST = BigDecimal.ZERO;
		BigDecimal baseFcpST = BigDecimal.ZERO;
		BigDecimal valorFcpST = BigDecimal.ZERO;
		/*
		 * ICMS SUBSTITUIÇÃO TRIBUTÁRIA
		 */
		String modalidadeBaseST = "";
		BigDecimal percentualMargem = BigDecimal.ZERO;
		BigDecimal aliquotaICMSST = BigDecimal.ZERO;
		BigDecimal percentualReducaoBaseST = BigDecimal.ZERO;
		BigDecimal baseICMSST = BigDecimal.ZERO;
		BigDecimal valorICMSST = BigDecimal.ZERO;

		/* Simples nacional */
		String cstSN = "";
		BigDecimal percentualCreditoICMSSN = BigDecimal.ZERO;
		BigDecimal valorCreditoICMSSN = BigDecimal.ZERO;

		ImpostoIcmsNFE icms = detalheNFE.getImposto().getIcms();
		if (icms != null) {

			// A Simples Nacional group fills cstSN; otherwise the normal group fills cstIcms. The
			// CST conversion below relies on exactly one of them being set.
			IcmsSnNFE icmsSn = icms.getIcmsSnNFE();
			if (icmsSn != null) {
				cstSN = icmsSn.getSituacaoTributariaSN().getId().toString();

				origemIcms = icmsSn.getOrigem().getId().toString();

				if (icmsSn instanceof IcmsStNFE) {
					if (((IcmsStNFE) icmsSn).getModalidadeBaseST() != null) {
						modalidadeBaseST = ((IcmsStNFE) icmsSn)
								.getModalidadeBaseST().getId().toString();
					}

					percentualMargem = ((IcmsStNFE) icmsSn)
							.getPercentualMargemValorAdicionado();
					aliquotaICMSST = Util
							.verificaSePercentualMaiorQue1000(((IcmsStNFE) icmsSn)
									.getAliquotaST());
					percentualReducaoBaseST = Util
							.verificaSePercentualMaiorQue1000(((IcmsStNFE) icmsSn)
									.getPercentualReducaoBaseST());
					baseICMSST = ((IcmsStNFE) icmsSn).getValorBaseST();
					valorICMSST = ((IcmsStNFE) icmsSn).getValorST();

					aliquotaFcpST = ((IcmsStNFE) icmsSn).getPercentualFcpSt();
					baseFcpST = ((IcmsStNFE) icmsSn).getBaseFcpSt();
					valorFcpST = ((IcmsStNFE) icmsSn).getValorFcpSt();
				}

				if (icmsSn instanceof IcmsFcpInterno) {
					aliquotaFcpInterno = ((IcmsFcpInterno) icmsSn)
							.getAliquotaFCPInterno();
					baseFcpInterno = ((IcmsFcpInterno) icmsSn)
							.getBaseFCPInterno();
					valorFcpInterno = ((IcmsFcpInterno) icmsSn)
							.getValorFCPInterno();
				}

				if (icmsSn instanceof IcmsSn900NFE) {
					baseIcms = ((IcmsSn900NFE) icmsSn).getValorBase();
					aliquotaICMS = Util
							.verificaSePercentualMaiorQue1000(((IcmsSn900NFE) icmsSn)
									.getAliquota());
					percentualReducaoBase = Util
							.verificaSePercentualMaiorQue1000(((IcmsSn900NFE) icmsSn)
									.getPercentualReducaoBase());
					valorIcms = ((IcmsSn900NFE) icmsSn).getValor();
				}

				if (icmsSn instanceof IcmsSnTributado) {
					percentualCreditoICMSSN = ((IcmsSnTributado) icmsSn)
							.getPercentualCredito();
					valorCreditoICMSSN = ((IcmsSnTributado) icmsSn)
							.getValorCreditoICMSSN();
				}
			} else {
				IcmsNFE icmsSimples = icms.getiIcmsNFE();

				cstIcms = icmsSimples.getSituacaoTributaria().getId()
						.toString();
				origemIcms = icmsSimples.getOrigem().getId().toString();
				// For the normal group, ST values are taken only when the group says the ST is
				// part of the NF-e total; missing values default to zero.
				if (icmsSimples instanceof IcmsStNFE
						&& ((IcmsStNFE) icmsSimples).isIcmsStCompoeTotalNFe()) {

					if (((IcmsStNFE) icmsSimples).getModalidadeBaseST() != null) {
						modalidadeBaseST = ((IcmsStNFE) icmsSimples)
								.getModalidadeBaseST().getId().toString();
					}

					percentualMargem = Util.getOrElse(
							((IcmsStNFE) icmsSimples)
									.getPercentualMargemValorAdicionado(),
							BigDecimal.ZERO);

					aliquotaICMSST = Util
							.verificaSePercentualMaiorQue1000(Util.getOrElse(
									((IcmsStNFE) icmsSimples).getAliquotaST(),
									BigDecimal.ZERO));
					percentualReducaoBaseST = Util
							.verificaSePercentualMaiorQue1000(Util
									.getOrElse(
											((IcmsStNFE) icmsSimples)
													.getPercentualReducaoBaseST(),
											BigDecimal.ZERO));
					baseICMSST = Util.getOrElse(
							((IcmsStNFE) icmsSimples).getValorBaseST(),
							BigDecimal.ZERO);
					valorICMSST = Util.getOrElse(
							((IcmsStNFE) icmsSimples).getValorST(),
							BigDecimal.ZERO);

					aliquotaFcpST = ((IcmsStNFE) icmsSimples)
							.getPercentualFcpSt();
					baseFcpST = ((IcmsStNFE) icmsSimples).getBaseFcpSt();
					valorFcpST = ((IcmsStNFE) icmsSimples).getValorFcpSt();
				}

				if (icmsSimples instanceof IcmsFcpInterno) {
					aliquotaFcpInterno = ((IcmsFcpInterno) icmsSimples)
							.getAliquotaFCPInterno();
					baseFcpInterno = ((IcmsFcpInterno) icmsSimples)
							.getBaseFCPInterno();
					valorFcpInterno = ((IcmsFcpInterno) icmsSimples)
							.getValorFCPInterno();
				}

				// Deferred ICMS comes only from groups implementing Icms51NFE.
				if (icmsSimples instanceof Icms51NFE) {
					final Icms51NFE icms51 = (Icms51NFE) icmsSimples;

					baseIcms = icms51.getValorBase();
					aliquotaICMS = icms51.getAliquota();
					percentualReducaoBase = icms51.getPercentualReducaoBase();
					valorIcms = icms51.getValor();
					percentualDiferimento = icms51.getPercentualDiferimento();
					valorDiferido = icms51.getValorDiferido();
				}

				if (icmsSimples instanceof IcmsTributadoNFE) {
					baseIcms = Util.getOrElse(
							((IcmsTributadoNFE) icmsSimples).getValorBase(),
							BigDecimal.ZERO);
					aliquotaICMS = Util
							.verificaSePercentualMaiorQue1000(Util.getOrElse(
									((IcmsTributadoNFE) icmsSimples)
											.getAliquota(),
									BigDecimal.ZERO));
					percentualReducaoBase = Util
							.verificaSePercentualMaiorQue1000(Util
									.getOrElse(
											((IcmsTributadoNFE) icmsSimples)
													.getPercentualReducaoBase(),
											BigDecimal.ZERO));
					valorIcms = Util.getOrElse(
							((IcmsTributadoNFE) icmsSimples).getValor(),
							BigDecimal.ZERO);
				}
			}
		}

		// The reported base reduction is checked against the value it should produce: gross plus
		// freight, insurance and other charges minus discount. When that differs from the XML
		// base, the complement (CEM minus the percentage) is tried. If the complement reproduces
		// the base it is kept; otherwise the reduction is recomputed from base and value.
		if (percentualReducaoBase != null
				&& percentualReducaoBase.compareTo(BigDecimal.ZERO) > 0) {
			BigDecimal valor = precoBruto;

			if (valorFrete != null) {
				valor = valor.add(valorFrete);
			}
			if (valorSeguro != null) {
				valor = valor.add(valorSeguro);
			}
			if (valorDespesaAcessorios != null) {
				valor = valor.add(valorDespesaAcessorios);
			}
			if (!Util.bigDecimalNullOrZero(valorDesconto)) {
				valor = valor.subtract(valorDesconto);
			}

			final BigDecimal valorComDesconto = Util.valorComDesconto(valor,
					percentualReducaoBase, 2);

			if (baseIcms == null) {
				baseIcms = BigDecimal.ZERO;
			}

			if (valorComDesconto.compareTo(baseIcms) != 0
					&& !Util.bigDecimalNullOrZero(valor)) {
				final BigDecimal percentualReducaoComplemento = Util.CEM
						.subtract(percentualReducaoBase);

				final BigDecimal valorComDescontoComplemento = Util
						.valorComDesconto(valor, percentualReducaoComplemento,
								2);

				boolean baseIcmsComplemento = false;
				if (valorComDescontoComplemento.compareTo(baseIcms) == 0) {
					baseIcmsComplemento = true;
				}
				if (baseIcmsComplemento) {
					percentualReducaoBase = percentualReducaoComplemento;
				} else {
					percentualReducaoBase = Util.calcularReducao(baseIcms,
							valor);
				}
			}
		}
		if (valorICMSST == null) {
			valorICMSST = BigDecimal.ZERO;
		}

		// CST conversion applies to products only. A Simples Nacional filial converts a normal CST
		// to its SN CST, and other filials convert an SN CST to a normal one. A CST missing from
		// the conversion table stops the import naming it.
		if (produto.getTipo().equals(TipoRegistroProduto.PRODUTO)) {
			if (simplesNacional) {
				if (Util.stringNullOrEmpty(cstSN)
						&& !Util.stringNullOrEmpty(cstIcms)) {
					TabelaConversaoCst tabelaConversao = TabelaConversaoCstRN
							.getInstance()
							.buscarTabelaConversaoCstPorCstDe(cstIcms);
					if (tabelaConversao == null) {

						throw new UnicoMensagemUsuarioException(
								XorStringDecoderB.decode(""),
								XorStringDecoderB.decode("") + cstIcms
										+ XorStringDecoderB.decode(""));
					}
					cstSN = tabelaConversao.getCstPara();
				}

				item.setSituacaotributariaSN(cstSN);
				item.setSituacaotributariaDigitada(cstIcms);
			} else {
				if (!Util.stringNullOrEmpty(cstSN)) {
					TabelaConversaoCst tabelaConversao = TabelaConversaoCstRN
							.getInstance()
							.buscarTabelaConversaoCstPorCstDe(cstSN);

					if (tabelaConversao == null) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderB.decode(""),
								XorStringDecoderB.decode("") + cstSN
										+ XorStringDecoderB.decode(""));
					}
					cstIcms = tabelaConversao.getCstPara();
					item.setSituacaotributariaDigitada(cstSN);
				}
			}
		}

		item.setOrigem(Util.string2int(origemIcms));

		// The normal CST is stored only when it has at least two characters; an empty one leaves
		// the item's field untouched.
		if (cstIcms != null && cstIcms.length() > 1) {
			item.setSituacaotributaria(cstIcms);
		}

		// The Simples Nacional credit becomes the item's ICMS only when the XML gives both credit
		// rate and value, no ICMS value, and the filial is not Simples Nacional.
		boolean bTestCreditoSN = !Util.bigDecimalNullOrZero(percentualCreditoICMSSN)
				&& !Util.bigDecimalNullOrZero(valorCreditoICMSSN) ? true
				: false;
		boolean bTestValorIcmsSN = !Util.bigDecimalNullOrZero(valorIcms) ? true
				: false;

		if (bTestCreditoSN && !bTestValorIcmsSN && !simplesNacional) {
			BigDecimal valorLiquido = detalheNFE.getValorLiquido();
			BigDecimal valorDoCreditoCalculado = Util.valorDesconto(
					valorLiquido, percentualCreditoICMSSN, 2);
			BigDecimal diferencaSimplesXLiquido = valorDoCreditoCalculado
					.subtract(valorCreditoICMSSN);
			diferencaSimplesXLiquido = diferencaSimplesXLiquido.abs();

			// If the credit recomputed from the net value does not match the XML credit, and the
			// gap differs from the comparator, the base is derived back from the credit. Otherwise
			// the net value is the base.
			if (valorDoCreditoCalculado.compareTo(valorCreditoICMSSN) != 0
					&& diferencaSimplesXLiquido
							.compareTo(new BigDecimal(XorStringDecoderB.decode(""))) != 0) {
				item.setBaseIcms(Util.calcularValorBase(valorCreditoICMSSN,
						percentualCreditoICMSSN));
			} else {
				item.setBaseIcms(valorLiquido);
			}

			item.setPercentualIcms(percentualCreditoICMSSN);
			item.setIcms(valorCreditoICMSSN);
		} else {
			item.setBaseIcms(baseIcms);
			item.setPercentualReducaoIcms(percentualReducaoBase);
			item.setPercentualIcms(aliquotaICMS);
			item.setIcms(valorIcms);

			item.setIcmsDiferido(valorDiferido);
			item.setPercentualIcmsDiferido(percentualDiferimento);
			item.setBaseFundoPobrezaInterno(baseFcpInterno);
			item.setIcmsFundoPobrezaInterno(valorFcpInterno);
			item.setPercIcmsFundoPobrezaInterno(aliquotaFcpInterno);
		}

		// Any positive ST value marks the ST as informed manually, so the XML value is kept as
		// given.
		if (valorICMSST.compareTo(BigDecimal.ZERO) > 0) {
			item.setIcmsStInformadoManualmente(true);
		}

		// A blank modality leaves modalidadeIcmsSt unset instead of failing Integer.valueOf.
		Integer idModalidadeBC = modalidadeBaseST != null
				&& !modalidadeBaseST.trim().equals("") ? Integer
				.valueOf(modalidadeBaseST) : null;
		if (idModalidadeBC != null) {
			item.setModalidadeIcmsSt(EnumUtils.getPorId(
					ModalidadeDeterminacaoBcIcmsSt.class, idModalidadeBC));
		}

		item.setMargemValorAdicionado(percentualMargem);
		item.setBaseIcmsSubstituicao(baseICMSST);
		item.setPercentualIcmsSubstituicao(aliquotaICMSST);
		item.setIcmsSubstituicao(valorICMSST);
		item.setPercReducaoIcmsSubstituicao(percentualReducaoBaseST);

		item.setBaseFundoPobrezaST(baseFcpST);
		item.setIcmsFundoPobrezaST(valorFcpST);
		item.setPercentualIcmsFundoPobrezaST(aliquotaFcpST);
	}

	/**
	 * Adds every XML duplicate to the note and sums them into aPrazo; for example, 100.00 and
	 * 150.00 give 250.00. The payment condition is found from the emission date and the
	 * duplicates, so setDadosCabecalho must run first.
	 */
	private void setDuplicatas(NfeXML nfeXML)
			throws UnicoMensagemUsuarioException {
		if (nfeXML.getInformacao().getCobranca() != null
				&& nfeXML.getInformacao().getCobranca().getDuplicatas() != null) {

			final List<DuplicataNFE> duplicatas = nfeXML.getInformacao()
					.getCobranca().getDuplicatas();
			BigDecimal aPrazo = BigDecimal.ZERO;
			for (final DuplicataNFE dup : duplicatas) {
				this.notaFiscal
						.addDuplicata(dup.getNumero(), dup.getVencimento(),
								dup.getValor());
				aPrazo = aPrazo.add(dup.getValor());
			}
			if (!Util.listNullOrEmpty(this.notaFiscal.getDuplicatas())) {
				final TipoDocumentoFinanceiro tipoDocumentoFinanceiro = TipoDocumentoFinanceiroRN
						.getInstance()
						.buscarTipoDocumentoFinanceiroImportacaoXML();
				// The document type is set only when an import document type is configured.
				if (tipoDocumentoFinanceiro != null) {
					this.notaFiscal.setIdTipoDocumento(tipoDocumentoFinanceiro
							.getId());
				}
				this.notaFiscal.setAPrazo(aPrazo);
			}
			this.notaFiscal.setIdCondicaoPagto(CondicaoPagamentoRN
					.getInstance().buscaIdCondicaoPagtoXmlNfe(
							this.sessao,
							this.notaFiscal.getDataHoraEmissao().toLocalDate(),
							duplicatas));
		}
	}

	/**
	 * Fills the header and rejects a key already imported in this filial; the same key in another
	 * filial is allowed. The emission date comes from the date-only field at midnight when
	 * present, otherwise from the date-time field.
	 */
	private void setDadosCabecalho(NfeXML nfeXML)
			throws UnicoMensagemUsuarioException {
		final StringBuilder mensagemErro = new StringBuilder();

		String numeroNotaFiscal = "";
		String chaveNfe = "";

		chaveNfe = Util.apenasNumeros(nfeXML.getInformacao().getChave());
		Long idFilial = this.sessao.getFilial().getId();

		final NotaFiscal notaFiscalTrue = NotaFiscalRN.getInstance()
				.buscarPorChaveNFe(chaveNfe);
		if (notaFiscalTrue != null) {
			if (notaFiscalTrue.getIdFilial().equals(idFilial)) {
				mensagemErro.append(XorStringDecoderB.decode(""));
				mensagemErro.append(notaFiscalTrue.getNumeroNotaFiscal());

				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						mensagemErro.toString());
			}
		}

		final LocalDateTime dataEmissao;
		if (nfeXML.getInformacao().getIdentificacaoNFE().getDataEmissao() == null) {
			dataEmissao = nfeXML.getInformacao().getIdentificacaoNFE()
					.getDataHoraEmissao();
		} else {
			dataEmissao = DataHoraFactory
					.of(nfeXML.getInformacao().getIdentificacaoNFE()
							.getDataEmissao().getYear(), nfeXML.getInformacao()
							.getIdentificacaoNFE().getDataEmissao()
							.getMonthValue(), nfeXML.getInformacao()
							.getIdentificacaoNFE().getDataEmissao()
							.getDayOfMonth(), 0, 0);
		}

		// The number keeps digits only and goes through Long, dropping leading zeros: "000123"
		// becomes "123". A number over Long's range throws NumberFormatException.
		numeroNotaFiscal = Long
				.valueOf(
						Util.apenasNumeros(nfeXML.getInformacao()
								.getIdentificacaoNFE().getNumero()))
				.toString();

		this.notaFiscal.setTipoDocumento(TipoNotaFiscal.ENTRADA);
		this.notaFiscal.setTipoEmissao(TipoEmissaoNotaFiscal.TERCEIROS);
		this.notaFiscal.setChaveNfe(chaveNfe);
		this.notaFiscal.setNumeroNotaFiscal(numeroNotaFiscal);
		this.notaFiscal.setModelo(nfeXML.getInformacao()
				.getIdentificacaoNFE().getSerie());
		this.notaFiscal.setSerie(nfeXML.getInformacao()
				.getIdentificacaoNFE().getModelo());
		this.notaFiscal.setDataHoraEmissao(dataEmissao);
		this.notaFiscal.setDataHoraEntradaSaida(DataHoraFactory.getDataHora());

		// Freight, insurance and other charges at note level come from the ICMS totals when
		// present.
		TotalIcmsNFE totalIcms = nfeXML.getInformacao().getTotal()
				.getTotalIcms();
		if (totalIcms != null) {
			this.notaFiscal.setFrete(totalIcms.getFrete());
			this.notaFiscal.setSeguro(totalIcms.getSeguro());
			this.notaFiscal.setOutrasDespesas(totalIcms.getOutrasDespesas());
		}

		InformacaoAdicionalNFE informacoesAdicionais = nfeXML.getInformacao()
				.getInformacoesAdicionais();
		if (informacoesAdicionais != null) {
			this.notaFiscal.setInfoCompPersonalizada(informacoesAdicionais
					.getInformacoesComplementares());
		}
	}

	/**
	 * Fills freight type, carrier, vehicle and the first volume. Nothing beyond the freight type
	 * is read when the freight is SEMFRETE or no carrier is present. Carrier lookup uses CNPJ,
	 * falling back to CPF.
	 */
	private void setDadosTransporte(NfeXML nfeXML)
			throws UnicoMensagemUsuarioException {
		Estado estado = null;
		final TipoFrete tipoFrete = nfeXML.getInformacao()
				.getInformacaoTransporte().getTipoFrete();
		this.notaFiscal.setTipoFrete(tipoFrete);

		final TransportadoraNFE transportadora = nfeXML.getInformacao()
				.getInformacaoTransporte().getTransportadora();

		if (!TipoFrete.SEMFRETE.equals(tipoFrete) && transportadora != null) {
			String cpfCnpjTransportadora = transportadora.getCnpj();
			if (cpfCnpjTransportadora == null) {
				cpfCnpjTransportadora = transportadora.getCpf();
			}

			Entidade transportadoraEntidade = EntidadeRN.getInstance()
					.buscarPorCpfCnpj(cpfCnpjTransportadora);

			if (transportadoraEntidade != null) {
				// A known entity that is not yet flagged as carrier gets the flag and is saved.
				if (transportadoraEntidade.getTransportadora().intValue() != 1) {
					transportadoraEntidade.setTransportadora(EnumSimNao.SIM
							.getId());
					EntidadeRN.getInstance().alterar(transportadoraEntidade,
							this.sessao);
				}
			}

			VeiculoTransportadoraNFE veiculoTransportadoraNFE = nfeXML
					.getInformacao().getInformacaoTransporte()
					.getVeiculoTransportadoraNFE();

			// A carrier is registered only with a document and a name. The user's chosen state
			// replaces the XML one before registering.
			if ((cpfCnpjTransportadora != null)
					&& (transportadoraEntidade == null)
					&& (!Util.stringNullOrEmpty(transportadora.getNome()))) {
				if (!Util.stringNullOrEmpty(this
						.getEstadoTransportadoraAssociado())) {
					transportadora.setEstado(this
							.getEstadoTransportadoraAssociado());
				}
				transportadoraEntidade = EntidadeRN
						.getInstance()
						.cadastrarTransportadorNaoEncontradoXmlNfe(
								this.sessao, transportadora,
								veiculoTransportadoraNFE);
			}

			if (transportadoraEntidade != null) {
				this.notaFiscal.setIdTransportadora(transportadoraEntidade
						.getId());
				this.notaFiscal.setNomeTransportadora(transportadora.getNome());
				this.notaFiscal.setCnpjCpfTransportadora(transportadora
						.getCnpj());
				this.notaFiscal.setIeTransportadora(transportadora
						.getInscricaoEstadual());
				this.notaFiscal.setEnderecoTransportadora(transportadora
						.getEndereco());

				// The carrier state comes from the XML UF, else from the entity's address, else
				// from the user's chosen state. The last case also saves that state on the entity
				// and keeps its code in estadoTransportadoraAssociado.
				Long idEstado = null;
				if (!Util.stringNullOrEmpty(transportadora.getEstado())) {
					final String uf = transportadora.getEstado();
					this.notaFiscal.setEstadotransportadora(uf);

					if (uf != null) {
						estado = EstadoRN.getInstance().buscarPorCodigo(uf);
						if (estado != null) {
							this.notaFiscal.setIdEstadoTransportadora(estado
									.getId());
							this.notaFiscal
									.setEstadotransportadora(uf);
							idEstado = estado.getId();
						}
					}
				} else {
					Entidade entidade = EntidadeRN.getInstance()
							.buscarPorId(transportadoraEntidade.getId());

					if (entidade.getEndereco() != null
							&& !Util.longNullOuZero(entidade.getEndereco()
									.getIdEstado())) {
						idEstado = EntidadeRN.getInstance()
								.buscarPorId(entidade.getId())
								.getEndereco().getIdEstado();
						this.notaFiscal.setIdEstadoTransportadora(idEstado);
						this.notaFiscal.setEstadotransportadora(EstadoRN
								.getInstance()
								.buscarPorId(idEstado).getCodigo());
					} else {
						estado = EstadoRN
								.getInstance()
								.buscarPorCodigo(
										this.getEstadoTransportadoraAssociado());
						if (estado != null) {
							this.notaFiscal.setIdEstadoTransportadora(estado
									.getId());
							this.notaFiscal.setEstadotransportadora(estado.getNome());
							this.estadoTransportadoraAssociado = estado
									.getCodigo();
							idEstado = estado.getId();

							EntidadeRN.getInstance().updadeEstado(sessao,
									entidade, estado.getId());
						}
					}

				}

				this.notaFiscal.setCidadeTransportadora(transportadora
						.getCidade());
				final String nomeCidade = transportadora.getCidade();
				// The city is matched by name only within the resolved state; without a state the
				// city id stays empty.
				if (nomeCidade != null && idEstado != null) {
					Cidade cidade = CidadeRN.getInstance().buscarPorNome(
							nomeCidade, idEstado);
					if (cidade != null) {
						this.notaFiscal.setIdCidadeTransportadora(cidade
								.getId());
					}
				}
			}
			if (veiculoTransportadoraNFE != null) {
				this.notaFiscal.setPlacaVeiculo(veiculoTransportadoraNFE
						.getPlaca());
				this.notaFiscal.setEstadoVeiculo(veiculoTransportadoraNFE
						.getUf());

				final String uf = veiculoTransportadoraNFE.getUf();
				if (uf != null) {
					estado = EstadoRN.getInstance().buscarPorCodigo(uf);
					if (estado != null) {
						this.notaFiscal.setIdEstadoVeiculo(estado.getId());
					}
				}
			}
			// Only the first volume is copied to the note; further volumes are ignored.
			if (!Util.listNullOrEmpty(nfeXML.getInformacao()
					.getInformacaoTransporte().getVolumesTransportadoraNFE())) {
				VolumeTransportadoraNFE volume = nfeXML.getInformacao()
						.getInformacaoTransporte()
						.getVolumesTransportadoraNFE().get(0);

				if (volume != null) {
					this.notaFiscal.setEspecie(volume.getEspecie());
					this.notaFiscal.setPesoLiquido(volume.getPesoLiquido());
					this.notaFiscal.setPesoBruto(volume.getPesoBruto());
					this.notaFiscal.setMarca(volume.getMarca());
					this.notaFiscal.setQuantidade(volume.getQuantidade());
					this.notaFiscal.setNumero(volume.getNumeracaoVolume());
				}
			}
		}
	}

	/**
	 * Writes back to the product what this purchase taught. It sets the purchase unit and raises
	 * the cost-price decimals to fit the price, capped at 6 and never lowered; for example,
	 * 1.23456 raises 2 decimals to 5. It also sets entry IPI and CST and the FCI number. The
	 * product is saved on every call.
	 */
	private void atualizarProdutoServico(Produto produto, NotaFiscalItem item,
			ProdutoNFE produtoXml, BigDecimal preco)
			throws UnicoMensagemUsuarioException {
		if (produto != null) {
			produto.setIdUnidadeMedidaCompra(item.getIdUnidadeMedida());

			int casas = Util.getCasasDecimais(preco);
			if (produto.getCasasDecimaisPrecoCusto() != null
					&& casas > produto.getCasasDecimaisPrecoCusto()) {
				if (casas > 6) {
					casas = 6;
				}
				produto.setCasasDecimaisPrecoCusto(casas);
			}

			if (!Util.bigDecimalNullOrZero(item.getIpi())) {
				produto.setModoCalculoIPIEntrada(item.getModoCalculoIPI());

				// Per-unit IPI is divided by the packaging factor to get the value per base unit.
				// For example, 1.20 per box of 12 gives 0.10.
				if (ModoCalculoIPI.UNIDADE.equals(item.getModoCalculoIPI())) {
					if (!Util.bigDecimalNullOrZero(item.getPercentualIpi())) {
						produto.setIpiEntrada(item.getPercentualIpi().divide(
								item.getEmbalagem(),
								produto.getCasasDecimaisPrecoCusto(),
								RoundingMode.HALF_EVEN));
					}
				} else {
					produto.setIpiEntrada(item.getPercentualIpi());
				}

				// An entry CST that is missing or meant for exits is replaced by OUTRAS_ENTRADAS.
				if (produto.getSituacaoTributariaIPIEntrada() == null
						|| produto.getSituacaoTributariaIPIEntrada().isSaida()) {
					produto.setSituacaoTributariaIPI(CstIPI.OUTRAS_ENTRADAS);
				}
			}

			if (!Util.stringNullOrEmpty(produtoXml.getNumeroFCI())) {
				produto.setNumeroFCI(produtoXml.getNumeroFCI());
			}

			ProdutoRN.getInstance().gravar(1, produto, sessao);
		}
	}

	/**
	 * Keeps the XML unit price unless price times quantity, rounded to cents, differs from the
	 * gross value beyond what Util.isDiferencaMaiorQueDoisCentavos allows and the quantity is
	 * positive. In that case the price becomes (gross plus discount) divided by quantity at 6
	 * decimals. For example, gross 100.00, discount 0 and quantity 3 give 33.333333.
	 */
	protected BigDecimal getValorUnitarioItem(final BigDecimal quantidade,
			final ProdutoNFE produtoXml, BigDecimal desconto) {
		BigDecimal preco = produtoXml.getPreco();
		final BigDecimal valorTotalCalculado = preco.multiply(quantidade)
				.setScale(2, RoundingMode.HALF_EVEN);
		final BigDecimal valorTotalBruto = produtoXml.getValorBruto();

		if ((Util.isDiferencaMaiorQueDoisCentavos(valorTotalCalculado,
				valorTotalBruto))
				&& (quantidade.compareTo(BigDecimal.ZERO) > 0)) {
			preco = valorTotalBruto.add(desconto).divide(quantidade,
					6, RoundingMode.HALF_EVEN);
		}
		return preco;
	}

	/**
	 * Copies the vehicle group when present. Fuel type, vehicle type and Denatran colour are
	 * null-checked, but operation type, species, VIN, condition and restriction are read directly
	 * and must be present in the XML.
	 */
	private void setVeiculoItem(final ProdutoNFE produtoXml,
			final NotaFiscalItem item) {

		VeiculoNFE veiculo = produtoXml.getVeiculoNFE();

		if (veiculo != null) {
			item.setTipoOperacao(veiculo.getTipoOperacao().getId());
			item.setChassi(veiculo.getChassi());
			item.setCor(veiculo.getCor());
			item.setDescricaoCor(veiculo.getDescricaoCor());
			item.setPotenciaMotor(veiculo.getPotenciaMotor());
			item.setCilindrada(veiculo.getCilindrada());
			item.setPesoLiquidoVeiculo(veiculo.getPesoLiquidoVeiculo());
			item.setPesoBrutoVeiculo(veiculo.getPesoBrutoVeiculo());
			item.setSerial(veiculo.getSerial());
			item.setTipoCombustivel(veiculo.getTipoCombustivel() != null ? veiculo
					.getTipoCombustivel().getId() : null);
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
			item.setCorDenatran(veiculo.getCorDenatran() != null ? veiculo
					.getCorDenatran().getId() : null);
			item.setLotacao(veiculo.getLotacao());
			item.setTipoRestricao(veiculo.getTipoRestricao().getId());
		}
	}

	/**
	 * Attaches XML lots only when the system controls lots and their quantities add up exactly to
	 * the item quantity by compareTo. For example, lots of 4 and 6 on an item of 10.000 are
	 * attached, while 4 and 5 are dropped silently.
	 */
	private void setLotes(ProdutoNFE produtoXml, final NotaFiscalItem item)
			throws UnicoMensagemUsuarioException {
		List<RastreabilidadeProdutoNFE> lotesXml = produtoXml
				.getRastreabilidades();

		if (Util.listNullOrEmpty(lotesXml)
				|| !LoteRN.getInstance().isSistemaControlaLote()) {
			return;
		}

		List<NotaFiscalItemLote> lotes = new ArrayList<NotaFiscalItemLote>();
		BigDecimal quantidadeTotalLote = BigDecimal.ZERO;

		for (RastreabilidadeProdutoNFE loteXml : lotesXml) {
			NotaFiscalItemLote lote = new NotaFiscalItemLote();
			lote.setCodigoLote(loteXml.getNumeroLote());
			lote.setQuantidade(loteXml.getQuantidadeLote());
			lote.setEmissao(loteXml.getDataFabricacao());
			lote.setVencimento(loteXml.getDataValidade());
			quantidadeTotalLote = quantidadeTotalLote.add(loteXml
					.getQuantidadeLote());
			lotes.add(lote);
		}

		if (quantidadeTotalLote.compareTo(item.getQuantidade()) == 0) {
			item.setLotes(lotes);
		}
	}

	/**
	 * Finds the supplier by CNPJ, else CPF, as FORNECEDOR, registering it from the emitter when
	 * absent, then copies its data and delivery contact to the note. When no state resolves, the
	 * emitter's UF from the XML is used when it exists in the registry.
	 */
	private void setDadosFornecedor(NfeXML nfeXML)
			throws UnicoMensagemUsuarioException {
		Entidade fornecedor = null;
		final String cnpjCpfFornecedor = nfeXML.getInformacao().getEmitente()
				.getCnpj() != null ? nfeXML.getInformacao().getEmitente()
				.getCnpj() : nfeXML.getInformacao().getEmitente()
				.getCpf();
		if (cnpjCpfFornecedor != null) {
			fornecedor = EntidadeRN.getInstance().buscarPorCpfCnpj(
					cnpjCpfFornecedor, TipoEntidade.FORNECEDOR);
		}

		if (fornecedor == null) {
			final Long idEntidadeCadastrada = EntidadeRN.getInstance()
					.cadastraEntidadeNaoEncontradaXml(this.sessao,
							nfeXML.getInformacao().getEmitente(),
							EnumSimNao.SIM.getId(), EnumSimNao.NAO.getId());
			if (idEntidadeCadastrada != null) {
				fornecedor = EntidadeRN.getInstance().buscarPorId(
						idEntidadeCadastrada);
			}
		}

		if (fornecedor != null) {

			this.notaFiscal.setIdEntidade(fornecedor.getId());
			// Legal entities with a non-empty corporate name use it; everyone else uses the name.
			this.notaFiscal.setRazaoSocial(fornecedor.getTipoPessoa().equals(
					TipoPessoa.JURIDICA)
					&& !Util.stringNullOrEmpty(fornecedor.getRazaoSocial()) ? fornecedor
					.getRazaoSocial() : fornecedor.getNome());
			this.notaFiscal.setInscricaoEstadual(fornecedor
					.getInscricaoEstadual());
			this.notaFiscal.setTipoContribuinte(fornecedor.getTipoContribuinte());
			this.notaFiscal.setCep(fornecedor.getEndereco().getCep());
			this.notaFiscal.setEndereco(fornecedor.getEndereco().getEndereco());
			this.notaFiscal.setNumeroEndereco(fornecedor.getEndereco()
					.getNumero());
			this.notaFiscal.setComplemento(fornecedor.getEndereco()
					.getComplemento());
			this.notaFiscal.setBairro(fornecedor.getEndereco().getBairro());
			this.notaFiscal.setIdCidade(fornecedor.getEndereco().getIdCidade());
			final Cidade cidade = CidadeRN.getInstance().buscarPorId(
					fornecedor.getEndereco().getIdCidade());
			this.notaFiscal.setCidade(cidade != null ? cidade.getNome() : null);
			this.notaFiscal.setIdEstado(fornecedor.getEndereco().getIdEstado());
			this.notaFiscal.setIdPais(fornecedor.getEndereco().getIdPais());
			final Estado estado = EstadoRN.getInstance().buscarPorId(
					fornecedor.getEndereco().getIdEstado());

			this.notaFiscal.setEstado(estado != null ? estado.getCodigo()
					: null);

			this.notaFiscal.setTelefone(fornecedor.getTelefone());
			this.notaFiscal.setCnpjCpf(fornecedor.getCnpjCpf());

			if (!Util.longNullOuZero(fornecedor.getPautaPreco())) {
				this.notaFiscal.setPautaPreco(fornecedor.getPautaPreco());
			}

			// Delivery address and contact are read without null checks, so the entity must have
			// both.
			this.notaFiscal.setIdEstadoEntrega(fornecedor
					.getEnderecoEntrega().getIdEstado());
			this.notaFiscal.setIdCidadeEntrega(fornecedor
					.getEnderecoEntrega().getIdCidade());
			this.notaFiscal.setEnderecoEntrega(fornecedor
					.getEnderecoEntrega().getEndereco());
			this.notaFiscal
					.setNumeroEnderecoEntrega(fornecedor
							.getEnderecoEntrega().getNumero());
			this.notaFiscal.setComplementoEntrega(fornecedor
					.getEnderecoEntrega().getComplemento());
			this.notaFiscal.setBairroEntrega(fornecedor
					.getEnderecoEntrega().getBairro());
			this.notaFiscal.setCepEntrega(fornecedor
					.getEnderecoEntrega().getCep());
			this.notaFiscal.setTelefoneEntrega(fornecedor
					.getContatoEntrega().getTelefone());
			this.notaFiscal.setCelularEntrega(fornecedor
					.getContatoEntrega().getCelular());
			this.notaFiscal
					.setRazaoSocialNomeEntrega(fornecedor
							.getContatoEntrega().getNome());
			this.notaFiscal.setEmailEntrega(fornecedor
					.getContatoEntrega().getEmail());
		}

		if (Util.stringNullOrEmpty(this.notaFiscal.getEstado())) {
			String estadoString = nfeXML.getInformacao().getEmitente()
					.getEndereco().getEstado();

			Estado estadoEntidade = EstadoRN.getInstance().buscarPorCodigo(
					estadoString);
			if (estadoEntidade != null) {
				this.notaFiscal.setIdEstado(estadoEntidade.getId());
				this.notaFiscal.setEstado(estadoString);
			}
		}
	}

	/**
	 * Copies product defaults to the item, cutting the name to its first 50 characters. Kits are
	 * marked as parent so adicionarKitFilhos expands them. Services get their list code from the
	 * NCM cache entry of the product's lei complementar id.
	 */
	private void setInformacoesProduto(NotaFiscalItem item, Produto produto) {
		if (produto != null) {
			String nomeSemContarBarra = produto.getNome();

			if (nomeSemContarBarra.length() > 50) {
				nomeSemContarBarra = nomeSemContarBarra.substring(0, 50);
			}
			item.setIdProduto(produto.getId());
			item.setProduto(produto.getCodigo());
			item.setDescricao(nomeSemContarBarra);
			item.setIdUnidadeMedida(produto.getIdUnidadeMedida());
			item.setUnidade(produto.getUnidadeMedida());
			item.setEmbalagem(produto.getFatorConversao());
			item.setTributacao(produto.getTributacao());
			item.setIdNcm(produto.getIdNcm());

			if (produto.getOrigem() != null) {
				item.setOrigem(produto.getOrigem().getId());
			}

			item.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId()
					: TipoKit.SEM_KIT.getId());

			item.setTipo(produto.getTipo().getId());

			if (produto.getTipo().equals(TipoRegistroProduto.SERVICO)) {
				Ncm lei116 = CacheSistema.getInstance().getNcm(
						produto.getIdLeiComplementar());
				if (lei116 != null) {
					item.setCodigoListaLC11603(lei116.getCodigo());
				}
			}

			// Boolean property 37 of the filial decides whether the product's additional
			// information goes to the item.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)) {
				item.setInformacaoAdicional(produto.getInformacaoAdicional());
			}

		}
	}

	/**
	 * Returns the desonerated ICMS of the normal ICMS group, or zero for any other group or when
	 * none is given.
	 */
	private BigDecimal getValorIcmsDesonerado(DetalheNFE detalheNFE) {
		final ImpostoIcmsNFE icms = detalheNFE.getImposto().getIcms();
		BigDecimal valorDesonerado = null;

		if (icms != null) {
			IcmsNFE icmsNFE = icms.getiIcmsNFE();
			if (icmsNFE != null && icmsNFE instanceof IcmsDesoneradoNFE) {
				valorDesonerado = ((IcmsDesoneradoNFE) icmsNFE)
						.getValorIcmsDesonerado();
			}
		}

		if (valorDesonerado == null) {
			valorDesonerado = BigDecimal.ZERO;
		}

		return valorDesonerado;
	}

	/**
	 * Built once from the critique list on first call, then reused. Several critiques with the
	 * same chave leave the last one in the map.
	 */
	public Map<String, ItemCriticaImportacaoXmlNfe> getUnidadeMedidaNaoCadastradas() {
		if (this.unidadeMedidaNaoCadastradas == null) {
			this.unidadeMedidaNaoCadastradas = new HashMap<String, ItemCriticaImportacaoXmlNfe>();
			for (final ItemCriticaImportacaoXmlNfe itemCritica : this
					.getListaCriticas()) {
				if (itemCritica
						.getTipoCriticaImportacaoXmlNfe()
						.equals(TipoCriticaImportacaoXmlNfe.UNIDADEMEDIDA_NAO_CADASTRADA)) {
					this.unidadeMedidaNaoCadastradas.put(itemCritica
							.getChave(), itemCritica);
				}
			}
		}

		return this.unidadeMedidaNaoCadastradas;
	}

	public Map<String, ItemCriticaImportacaoXmlNfe> getUnidadeMedidaDiferente() {
		if (this.unidadeMedidaDiferente == null) {
			this.unidadeMedidaDiferente = new HashMap<String, ItemCriticaImportacaoXmlNfe>();
			for (final ItemCriticaImportacaoXmlNfe itemCritica : this
					.getListaCriticas()) {
				if (itemCritica
						.getTipoCriticaImportacaoXmlNfe()
						.equals(TipoCriticaImportacaoXmlNfe.UNIDADE_MEDIDA_DIFERENTE)) {
					this.unidadeMedidaDiferente.put(itemCritica.getChave(),
							itemCritica);
				}
			}
		}
		return this.unidadeMedidaDiferente;
	}

	public Map<String, ItemCriticaImportacaoXmlNfe> getProdutosCriticados() {
		if (this.produtosCriticados == null) {
			this.produtosCriticados = new HashMap<String, ItemCriticaImportacaoXmlNfe>();
			for (final ItemCriticaImportacaoXmlNfe itemCritica : this
					.getListaCriticas()) {
				if (itemCritica
						.getTipoCriticaImportacaoXmlNfe()
						.equals(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO)) {
					this.produtosCriticados.put(itemCritica.getChave(),
							itemCritica);
				}
			}
		}
		return this.produtosCriticados;
	}

	/**
	 * Same lazy build for PRODUTO_POSSUI_NUMEROSERIE critiques; serial numbers themselves are
	 * matched by setNumeroSerieItem through the full list and ordem.
	 */
	public Map<String, ItemCriticaImportacaoXmlNfe> getProdutosCriticadosComNumeroSerie() {
		if (this.produtosCriticadosComNumeroSerie == null) {
			this.produtosCriticadosComNumeroSerie = new HashMap<String, ItemCriticaImportacaoXmlNfe>();

			for (final ItemCriticaImportacaoXmlNfe itemCritica : this
					.getListaCriticas()) {
				if (itemCritica
						.getTipoCriticaImportacaoXmlNfe()
						.equals(TipoCriticaImportacaoXmlNfe.PRODUTO_POSSUI_NUMEROSERIE)) {
					this.produtosCriticadosComNumeroSerie.put(
							itemCritica.getChave(), itemCritica);
				}
			}
		}
		return this.produtosCriticadosComNumeroSerie;
	}

	public Map<String, ItemCriticaImportacaoXmlNfe> getServicosCriticados() {
		if (this.servicosCriticados == null) {
			this.servicosCriticados = new HashMap<String, ItemCriticaImportacaoXmlNfe>();
			for (final ItemCriticaImportacaoXmlNfe itemCritica : this
					.getListaCriticas()) {
				if (itemCritica
						.getTipoCriticaImportacaoXmlNfe()
						.equals(TipoCriticaImportacaoXmlNfe.SERVICO_NAO_CADASTRADO)) {
					this.servicosCriticados.put(itemCritica.getChave(),
							itemCritica);
				}
			}
		}
		return this.servicosCriticados;
	}

	public Map<String, ItemCriticaImportacaoXmlNfe> getProdutosCriticadosEAN() {
		if (this.produtosCriticadosEAN == null) {
			this.produtosCriticadosEAN = new HashMap<String, ItemCriticaImportacaoXmlNfe>();
			for (final ItemCriticaImportacaoXmlNfe itemCritica : this
					.getListaCriticas()) {
				if (itemCritica
						.getTipoCriticaImportacaoXmlNfe()
						.equals(TipoCriticaImportacaoXmlNfe.EAN_DIFERENTE)) {
					this.produtosCriticadosEAN.put(itemCritica.getChave(),
							itemCritica);
				}
			}
		}
		return this.produtosCriticadosEAN;
	}

	public Map<String, ItemCriticaImportacaoXmlNfe> getProdutosCriticadosEANEmbalagem() {
		if (this.produtosCriticadosEANEmbalagem == null) {
			this.produtosCriticadosEANEmbalagem = new HashMap<String, ItemCriticaImportacaoXmlNfe>();
			for (final ItemCriticaImportacaoXmlNfe itemCritica : this
					.getListaCriticas()) {
				if (itemCritica
						.getTipoCriticaImportacaoXmlNfe()
						.equals(TipoCriticaImportacaoXmlNfe.EAN_EMBALAGEM_DIFERENTE)) {
					this.produtosCriticadosEANEmbalagem.put(
							itemCritica.getChave(), itemCritica);
				}
			}
		}
		return this.produtosCriticadosEANEmbalagem;
	}

	public Map<String, ItemCriticaImportacaoXmlNfe> getProdutosCriticadosNCM() {
		if (this.produtosCriticadosNCM == null) {
			this.produtosCriticadosNCM = new HashMap<String, ItemCriticaImportacaoXmlNfe>();
			for (final ItemCriticaImportacaoXmlNfe itemCritica : this
					.getListaCriticas()) {
				if (itemCritica
						.getTipoCriticaImportacaoXmlNfe()
						.equals(TipoCriticaImportacaoXmlNfe.NCM_DIFERENTE)) {
					this.produtosCriticadosNCM.put(itemCritica.getChave(),
							itemCritica);
				}
			}
		}
		return this.produtosCriticadosNCM;
	}

	public Map<String, ItemCriticaImportacaoXmlNfe> getProdutosCriticadosCEST() {
		if (this.produtosCriticadosCEST == null) {
			this.produtosCriticadosCEST = new HashMap<String, ItemCriticaImportacaoXmlNfe>();
			for (final ItemCriticaImportacaoXmlNfe itemCritica : this
					.getListaCriticas()) {
				if (itemCritica
						.getTipoCriticaImportacaoXmlNfe()
						.equals(TipoCriticaImportacaoXmlNfe.CEST_DIFERENTE)) {
					this.produtosCriticadosCEST.put(itemCritica.getChave(),
							itemCritica);
				}
			}
		}
		return this.produtosCriticadosCEST;
	}

	public Map<String, ItemCriticaImportacaoXmlNfe> getProdutosCriticadosCnpjFabricante() {
		if (this.produtosCriticadosCnpjFabricante == null) {
			this.produtosCriticadosCnpjFabricante = new HashMap<String, ItemCriticaImportacaoXmlNfe>();
			for (final ItemCriticaImportacaoXmlNfe itemCritica : this
					.getListaCriticas()) {
				if (itemCritica
						.getTipoCriticaImportacaoXmlNfe()
						.equals(TipoCriticaImportacaoXmlNfe.CNPJ_FABRICANTE)) {
					this.produtosCriticadosCnpjFabricante.put(
							itemCritica.getChave(), itemCritica);
				}
			}
		}
		return this.produtosCriticadosCnpjFabricante;
	}

	public Map<String, ItemCriticaImportacaoXmlNfe> getProdutosCriticadosEANTributavel() {
		if (this.produtosCriticadosEANTributavel == null) {
			this.produtosCriticadosEANTributavel = new HashMap<String, ItemCriticaImportacaoXmlNfe>();
			for (final ItemCriticaImportacaoXmlNfe itemCritica : this
					.getListaCriticas()) {
				if (itemCritica
						.getTipoCriticaImportacaoXmlNfe()
						.equals(TipoCriticaImportacaoXmlNfe.EAN_TRIBUTAVEL)) {
					this.produtosCriticadosEANTributavel.put(
							itemCritica.getChave(), itemCritica);
				}
			}
		}
		return this.produtosCriticadosEANTributavel;
	}

	public Map<String, ItemCriticaImportacaoXmlNfe> getProdutosCriticadosEscala() {
		if (this.produtosCriticadosEscala == null) {
			this.produtosCriticadosEscala = new HashMap<String, ItemCriticaImportacaoXmlNfe>();
			for (final ItemCriticaImportacaoXmlNfe itemCritica : this
					.getListaCriticas()) {
				if (itemCritica
						.getTipoCriticaImportacaoXmlNfe()
						.equals(TipoCriticaImportacaoXmlNfe.ESCALA_PRODUCAO)) {
					this.produtosCriticadosEscala.put(itemCritica.getChave(),
							itemCritica);
				}
			}
		}
		return this.produtosCriticadosEscala;
	}

	/**
	 * Unlike the other maps, duplicate chaves keep the first critique because of the merge
	 * function.
	 */
	public Map<String, ItemCriticaImportacaoXmlNfe> getProdutosCriticadosOrigem() {
		if (this.produtosCriticadosOrigem == null) {
			this.produtosCriticadosOrigem = this
					.getListaCriticas()
					.stream()
					.filter(c -> c
							.getTipoCriticaImportacaoXmlNfe().equals(
									TipoCriticaImportacaoXmlNfe.ORIGEM_DIFERENTE))
					.collect(
							Collectors.toMap(ItemCriticaImportacaoXmlNfe::getChave,
									c -> c, (c1, c2) -> c1));
		}
		return this.produtosCriticadosOrigem;
	}

	/**
	 * Lazily reads the ESTADO_TRANSPORTADORA critique, the last one winning. It can also be set by
	 * setDadosTransporte; a null result leads to another search on the next call.
	 */
	public String getEstadoTransportadoraAssociado() {

		if (this.estadoTransportadoraAssociado == null) {
			for (ItemCriticaImportacaoXmlNfe item : this.getListaCriticas()) {
				if (item.getTipoCriticaImportacaoXmlNfe().equals(
						TipoCriticaImportacaoXmlNfe.ESTADO_TRANSPORTADORA)) {
					this.estadoTransportadoraAssociado = item.getEstado();
				}
			}
		}
		return this.estadoTransportadoraAssociado;
	}

	/**
	 * Keyed by ordem; several CFOP critiques with the same ordem leave the last one.
	 */
	public Map<Integer, ItemCriticaImportacaoCfopXmlNfe> getProdutosCriticasCfops() {
		if (this.produtosCriticasCfops == null) {
			this.produtosCriticasCfops = new HashMap<Integer, ItemCriticaImportacaoCfopXmlNfe>();
			for (final ItemCriticaImportacaoCfopXmlNfe itemCritica : this
					.listaCriticasCfops) {
				this.produtosCriticasCfops.put(itemCritica.getOrdem(),
						itemCritica);
			}
		}
		return this.produtosCriticasCfops;
	}

	/**
	 * Same lazy build for PRODUTO_INATIVO critiques, compared by identity; duplicates leave the
	 * last one.
	 */
	public Map<String, ItemCriticaImportacaoXmlNfe> getProdutosCriticadosInativos() {
		if (this.produtosCriticadosInativos == null) {
			this.produtosCriticadosInativos = new HashMap<String, ItemCriticaImportacaoXmlNfe>();
			this.getListaCriticas()
					.stream()
					.filter(c -> {
						if (c.getTipoCriticaImportacaoXmlNfe() == TipoCriticaImportacaoXmlNfe.PRODUTO_INATIVO) {
							return true;
						} else {
							return false;
						}
					}).forEach(c -> {
						ItemCriticaImportacaoXmlNfe mapa = this.produtosCriticadosInativos
								.put(c.getChave(), c);
					});
		}
		return this.produtosCriticadosInativos;
	}

	/**
	 * Runs only when the ICMS totals carry a non-zero desonerated value. It adds the desonerated
	 * ICMS of every item with a normal ICMS group. If the note's total shows that value was
	 * subtracted, the items must add up to it exactly; for example, total 30.00 against items of
	 * 10.00 and 15.00 is rejected.
	 */
	private void validarInformacoesXml(NfeXML nfeXML)
			throws UnicoMensagemUsuarioException {
		if (nfeXML.getInformacao().getTotal().getTotalIcms() != null) {
			BigDecimal desonerado = nfeXML.getInformacao().getTotal()
					.getTotalIcms().getIcmsDesonerado();
			if (!Util.bigDecimalNullOrZero(desonerado)) {
				BigDecimal somaDesonerados = BigDecimal.ZERO;

				for (DetalheNFE item : nfeXML.getInformacao().getItens()) {
					if (item.getImposto() != null
							&& item.getImposto().getIcms() != null
							&& (item.getImposto().getIcms().getiIcmsNFE() instanceof IcmsDesoneradoNFE)) {
						IcmsDesoneradoNFE icms = (IcmsDesoneradoNFE) item
								.getImposto().getIcms().getiIcmsNFE();
						if (!Util.bigDecimalNullOrZero(icms
								.getValorIcmsDesonerado())) {
							somaDesonerados = somaDesonerados.add(icms
									.getValorIcmsDesonerado());
						}
					}
				}

				if (this.valorDesonaradoFoiUsadoComoDesconto(nfeXML)) {
					if (somaDesonerados.compareTo(desonerado) != 0) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderB.decode(""),
								XorStringDecoderB.decode(""));
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the note total from the ICMS totals: products minus discounts and desonerated ICMS,
	 * plus ST, FCP, freight, insurance, other charges, import tax, IPI, returned IPI and services.
	 * A rebuilt total below the XML total means the desonerated value was not subtracted. For
	 * example, products 1000 with desonerated 100 against a note total of 1000 gives false, and
	 * against 900 gives true.
	 */
	private boolean valorDesonaradoFoiUsadoComoDesconto(NfeXML nfeXML) {
		boolean resultado = true;

		BigDecimal total = BigDecimal.ZERO;

		TotalIcmsNFE totaisIcms = nfeXML.getInformacao().getTotal()
				.getTotalIcms();
		TotalIssNFE totaisIss = nfeXML.getInformacao().getTotal()
				.getTotalIss();
		if (totaisIcms != null) {
			total = totaisIcms.getProdutos();
			if (!Util.bigDecimalNullOrZero(totaisIcms.getDescontos())) {
				total = total.subtract(totaisIcms.getDescontos());
			}
			if (!Util.bigDecimalNullOrZero(totaisIcms.getIcmsDesonerado())) {
				total = total.subtract(totaisIcms.getIcmsDesonerado());
			}
			if (!Util.bigDecimalNullOrZero(totaisIcms.getIcmsST())) {
				total = total.add(totaisIcms.getIcmsST());
			}
			if (!Util.bigDecimalNullOrZero(totaisIcms.getValorFCP())) {
				total = total.add(totaisIcms.getValorFCP());
			}
			if (!Util.bigDecimalNullOrZero(totaisIcms.getFrete())) {
				total = total.add(totaisIcms.getFrete());
			}
			if (!Util.bigDecimalNullOrZero(totaisIcms.getSeguro())) {
				total = total.add(totaisIcms.getSeguro());
			}
			if (!Util.bigDecimalNullOrZero(totaisIcms.getOutrasDespesas())) {
				total = total.add(totaisIcms.getOutrasDespesas());
			}
			if (!Util.bigDecimalNullOrZero(totaisIcms.getImportacao())) {
				total = total.add(totaisIcms.getImportacao());
			}
			if (!Util.bigDecimalNullOrZero(totaisIcms.getIpi())) {
				total = total.add(totaisIcms.getIpi());
			}
			if (!Util.bigDecimalNullOrZero(totaisIcms.getIpiDevolvido())) {
				total = total.add(totaisIcms.getIpiDevolvido());
			}
		}

		if (totaisIss != null && !Util.bigDecimalNullOrZero(totaisIss.getServicos())) {
			total = total.add(totaisIss.getServicos());
		}

		// Without ICMS totals the answer stays true.
		if (totaisIcms != null && total.compareTo(totaisIcms.getTotal()) < 0) {
			resultado = false;
		}

		return resultado;
	}

	/**
	 * Created empty on first call and filled by setNaturezaOperacaoItem.
	 */
	public Map<String, NaturezaOperacao> getCacheCfopsGravadas() {
		if (cacheCfopsGravadas == null) {
			cacheCfopsGravadas = new HashMap<String, NaturezaOperacao>();
		}
		return cacheCfopsGravadas;
	}

	/**
	 * Returns the list given to importarXML as is; the lazy maps above iterate it.
	 */
	public List<ItemCriticaImportacaoXmlNfe> getListaCriticas() {
		return listaCriticas;
	}

	public NotaFiscal getNotaFiscal() {
		return notaFiscal;
	}

}
