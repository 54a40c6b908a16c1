/*
 * Connects the e-commerce module to a remote marketplace hub over REST: it pulls approved orders
 * and turns them into local sales orders with customer, items, freight and a financial
 * transaction; pushes products, variations, prices and stock; and sends invoice, tracking and
 * status updates back for existing orders. Every ordinary remote call goes through enviar, which
 * builds the URL from a ServicoEcommerce descriptor and a parameter map, retries some HTTP
 * failures and converts the raw answer with tratarRetorno. Most callers first put a token from
 * getTokenAcesso into that map, and getTokenAcesso keeps token, refresh token and expiry on the
 * ConfiguracaoEcommerce and persists them when renewed. The category cache field is shared state
 * filled by paging the remote category list and by category creation, and is reused across
 * products for the life of the instance.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.hub2b;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.AmbienteEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.nota.CadastrarNotaCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido.AtualizaStatusPedidoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido.PedidoClienteCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido.PedidoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido.PedidoEnderecoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido.PedidoEntregaCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido.PedidoNotasCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido.PedidoPagamentoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido.PedidoProdutoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido.PedidoReferenceCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido.PedidoRespostaCommerceHub2bCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido.PedidoStatusCommerceHub2bCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.pedido.StatusPedidoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.AtualizarProdutoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.AtualizarProdutoEstoqueHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.AtualizarProdutoPrecoHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.CadastrarProdutoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.CondicaoProdutoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.ProdutoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.ProdutoEspecificacaoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.ProdutoImagemCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.RespostaListaEstoquePrecoEcommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.RetornoEnvioProdutoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.TipoProdutoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.categoria.CadastrarProdutoCategoriaCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.categoria.RespostaProdutoCategoriaCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.produto.categoria.RespostaProdutoListaCategoriaCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.rastreio.CadastrarRastreioCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.rastreio.RetornoEnvioRastreioPrecoEstoqueHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.token.TokenAcessoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.token.TokenRefreshCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.hub2b.token.TokenRetornoCommerceHub2bEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.EstoqueFixoValores;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedidoItem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.google.api.client.util.ArrayMap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

/**
 * Implements the hooks of AbstractProcessarEcommerce for this hub, relying on inherited helpers
 * such as invocarMetodo, tratarRetorno, getSaldoEstoque, getProdutoPreco and gravarPedidoDav for
 * transport, stock, price and persistence.
 */
@SuppressWarnings("Duplicates")
public class ProcessarEcommerceHub2b extends AbstractProcessarEcommerce {

	/**
	 * Text placed between a product code and an EAN to form a variation SKU in getMontaCodigoSku;
	 * enviaDadosProdutoEcommerce also tests SKUs for it when summing stock, so changing it changes
	 * both how variation SKUs are built and which SKUs count toward the recorded stock.
	 */
	public final String SEPARADOR_EAN_VARIACAO = "";
	/**
	 * Cache of remote categories keyed by getNomeComparar of the category name and valued by the
	 * remote category code. It is filled by buscarCategoriasNoEcommerce and
	 * cadastrarCategoriasNoEcommerce, read by getCategoriaEcommerce and getCodigoCategoria, and
	 * never cleared, so it lives as long as this instance. The Google ArrayMap keeps entries in
	 * arrays, so each lookup scans the cached categories linearly.
	 */
	private final Map<String, String> mapCategoriaHub2b = new ArrayMap<>();

	private final String UrlConexaoV2 = "";
	/**
	 * Client credentials for token requests; criarTokenAcesso and atualizarTokenRefresh pick the
	 * production pair when the configuration's ambiente is PRODUCAO and the homologation pair for
	 * any other environment.
	 */
	private final String CLIENT_ID = ""; //Client Id para autenticação
	private final String CLIENT_SECRET = ""; //Client Secret para autenticação
	private final String CLIENT_ID_HOMOLOGACAO = "";
	private final String CLIENT_SECRET_HOMOLOGACAO = "";

	/**
	 * Each descriptor pairs an endpoint path, an HTTP method and a synchronisation type that
	 * enviar and invocarMetodo read. The two token descriptors are called directly through
	 * invocarMetodo by the token methods instead of through enviar, so they get no retry.
	 */
	ServicoEcommerce TOKEN_ACESSSO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.GERAR_TOKEN);

	ServicoEcommerce TOKEN_REFRESH = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.ATUALIZAR_TOKEN);

	/**
	 * Paged order listing filtered by status and date, read by getPedidosNoEcommerce.
	 */
	ServicoEcommerce GET_PEDIDOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);

	ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);

	/**
	 * Used for both creating and updating products: enviarCadatrarProdutoEcommerce and
	 * enviarAtualizarProdutoEcommerce both post batches of payloads to this same endpoint.
	 */
	ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);

	/**
	 * Used by getIsProdutoNoEcommerce as the existence check for a SKU, reading only the item
	 * counts of the answer.
	 */
	ServicoEcommerce GET_LISTA_PRECO_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);

	ServicoEcommerce GET_LISTA_ESTOQUE_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);

	ServicoEcommerce POST_STATUS_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);

	/**
	 * Receives the status changes sent by enviarStatusPedidoNoEcommerce, such as cancelled or
	 * delivered.
	 */
	ServicoEcommerce PUT_STATUS_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT,
			TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);

	ServicoEcommerce POST_NOTA_FISCAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.CADASTRAR_DADOS_NOTA);

	ServicoEcommerce POST_RASTREIO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.CADASTRAR_RASTREIO);

	ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

	ServicoEcommerce GET_CATEGORIAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

	/**
	 * Price and stock PUTs are sent per SKU by enviarPrecoProdutoEcommerce and
	 * enviarEstoqueProdutoEcommerce after the product data itself has been posted.
	 */
	ServicoEcommerce PUT_PRECO_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT,
			TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_PRECO);

	ServicoEcommerce PUT_ESTOQUE_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT,
			TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_ESTOQUE);

	/**
	 * Looks the order up by the remote code stored on the DAV; the answer is null when the remote
	 * call fails or the body doesn't parse, because getPedidoNoEcommerce turns those cases into
	 * null instead of throwing.
	 */
	@Override
	public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav abstractDav, ResultadoConsultaPedidos resultadoConsultaPedidos) throws UnicoMensagemUsuarioException {
		return getPedidoNoEcommerce(sessao, configuracaoEcommerce, abstractDav.getCodigoECommerce());
	}

	/**
	 * Pushes the local state of one order back to the hub. A cancelled DAV only sends the
	 * cancelled status while its e-commerce status is CANCELAMENTO_PENDENTE. Any other DAV with an
	 * issued, authorised invoice and a remote copy may send the invoice, tracking data and
	 * delivered status, in that order, and is counted once if any of them went out. Any non-user
	 * exception is wrapped into a single generic user message.
	 */
	@Override
	public void enviarDadosPedidoEcommerce(Sessao pSessao, AbstractDav dav, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
		try {
			NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());
			boolean isAtualizado = false;
			// The remote order is fetched before branching, because both paths use it: the cancel
			// path stores its JSON through enviarStatusPedidoNoEcommerce and the invoice path
			// stores it through enviarDadosNfeParaEcommere.
			PedidoCommerceHub2bEcommerce pedido = getPedidoNoEcommerce(pSessao, configuracao, dav.getCodigoECommerce());

			if (dav.getStatus().equals(StatusDAV.CANCELADO)) {
				// Only a pending cancellation is sent; once enviarStatusPedidoNoEcommerce records
				// CANCELADO on the DAV, later runs skip this branch for the same order.
				if (dav.getIdStatusPedidoEcommerce().equals(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE)) {
					enviarStatusPedidoNoEcommerce(pSessao, configuracao, dav, StatusPedidoCommerceHub2bEcommerce.CANCELADO, pedido, resultado);
					resultado.somatQuantidadeAtualizadoEcommerce();
				}
			} else {

				// All five conditions must hold: the e-commerce status is NF_EMITIDA or
				// NF_EMITIDA_NAO_SINC, a nota fiscal exists, it is NFE_AUTORIZADA, its authorised
				// XML is non-empty, and the remote order was found. Otherwise nothing is sent and
				// nothing is counted for this DAV.
				if ((StatusPedidoEcommerce.NF_EMITIDA.equals(dav.getIdStatusPedidoEcommerce())
						|| StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC.equals(dav.getIdStatusPedidoEcommerce()))
						&& notaFiscal != null && StatusNotaFiscal.NFE_AUTORIZADA.equals(notaFiscal.getStatus())
						&& !Util.stringNullOrEmpty(Util.byteArrayToString(notaFiscal.getArquivoXmlAutorizada()))
						&& pedido != null) {

					// A remote order still in the hub's pending status blocks every update for
					// this DAV with a user error; the status id is compared ignoring case.
					if (pedido.getStatus().getStatus().equalsIgnoreCase(StatusPedidoCommerceHub2bEcommerce.PENDENTE.getId())) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderB.decryptWithFixedKey(""),
								XorStringDecoderB.decryptWithFixedKey(""));
					}

					// The invoice goes out only while the DAV is marked not yet synchronised;
					// enviarDadosNfeParaEcommere then moves it to NF_EMITIDA, so the next run
					// doesn't send it again.
					if (StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC.equals(dav.getIdStatusPedidoEcommerce())) {
						enviarDadosNfeParaEcommere(pSessao, configuracao, dav, notaFiscal, pedido, resultado);
						isAtualizado = true;
					}

					// Tracking needs both a tracking code on the DAV and a carrier name on the
					// invoice; enviarDadosRastreioParaEcommerce checks the same pair again before
					// building its payload.
					if (!Util.stringNullOrEmpty(dav.getCodigoRastreio()) && !Util.stringNullOrEmpty(notaFiscal.getNomeTransportadora())) {
						enviarDadosRastreioParaEcommerce(pSessao, configuracao, dav.getCodigoECommerce(), dav, notaFiscal, resultado);
						isAtualizado = true;
					}

					if (dav.getStatus().equals(StatusDAV.PEDIDO_ENTREGUE)) {
						enviarStatusPedidoNoEcommerce(pSessao, configuracao, dav, StatusPedidoCommerceHub2bEcommerce.ENTREGUE, pedido, resultado);
						isAtualizado = true;
					}

					// The counter increases by one per order, not per call: an order that sent
					// invoice, tracking and delivered status in the same run still adds one.
					if (isAtualizado) {
						resultado.somatQuantidadeAtualizadoEcommerce();
					}
				}
			}
		} catch (UnicoMensagemUsuarioException e) {
			// User exceptions pass through unchanged so their own text reaches the caller;
			// anything else, runtime errors included, becomes a generic user message and the
			// original cause is not attached.
			throw e;
		} catch (Throwable t) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * Builds the update payload for the parent product or, when codigoSku is given, for one
	 * variation. Without codigoSku the SKU is the stored remote code and no parent SKU is set;
	 * with it the SKU is codigoSku and the parent is the stored remote code or, if that is empty,
	 * the local product code. Category resolution may call the remote API and even create a
	 * category there.
	 */
	private AtualizarProdutoCommerceHub2bEcommerce atualizarProduto(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, Produto pProduto, String codigoSku,
			ProdutoEcommerce pProdutoEcommerce, ProdutoPreco pPrecoProduto, BigDecimal pSaldo, List<ProdutoImagemCommerceHub2bEcommerce> imagens,
			ResultadoSincronizarProdutos pResultado, ListenerAtualizarProgresso pListener) throws UnicoMensagemUsuarioException {
		String skuNoEcommerce = pProdutoEcommerce.getCodigoProdutoEcommerce();
		String codigoPai = null;

		if (!Util.stringNullOrEmpty(codigoSku)) {
			codigoPai = !Util.stringNullOrEmpty(pProdutoEcommerce.getCodigoProdutoEcommerce()) ? pProdutoEcommerce.getCodigoProdutoEcommerce()
					: pProduto.getCodigo();
			skuNoEcommerce = codigoSku;
		}

		AtualizarProdutoCommerceHub2bEcommerce atualizarProdutoCommerce = new AtualizarProdutoCommerceHub2bEcommerce();

		atualizarProdutoCommerce.setSkuPai(codigoPai);
		atualizarProdutoCommerce.setSku(skuNoEcommerce);

		/* DADOS LOGÍSTICOS */
		BigDecimal altura = null;
		BigDecimal largura = null;
		BigDecimal comprimento = null;

		// Weight falls back to 1 when the product has none or zero, so the payload always carries
		// a non-zero weight.
		BigDecimal peso = !Util.bigDecimalNullOrZero(pProduto.getPeso()) ? pProduto.getPeso() : BigDecimal.ONE;

		// Dimensions are sent only when all three are non-zero; otherwise all three stay null.
		// Each is divided by 100 at ten places and rounded half-even to two, so an alturaShop of
		// 35 becomes 0.35 and 12.5 becomes 0.12, because 0.125 rounds to the even neighbour.
		if (!Util.bigDecimalNullOrZero(pProduto.getAlturaShop()) && !Util.bigDecimalNullOrZero(pProduto.getLarguraShop())
				&& !Util.bigDecimalNullOrZero(pProduto.getComprimentoShop())) {
			altura = pProduto.getAlturaShop().divide(BigDecimal.valueOf(100), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
			largura = pProduto.getLarguraShop().divide(BigDecimal.valueOf(100), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
			comprimento = pProduto.getComprimentoShop().divide(BigDecimal.valueOf(100), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
		}

		atualizarProdutoCommerce.setPeso(peso);
		atualizarProdutoCommerce.setAltura(altura);
		atualizarProdutoCommerce.setLargura(largura);
		atualizarProdutoCommerce.setComprimento(comprimento);

		// Dados Preço Produto
		BigDecimal precoVenda = pPrecoProduto.getPreco();
		if (!Util.bigDecimalNullOrZero(pPrecoProduto.getPrecoPromocao())) {
			precoVenda = pPrecoProduto.getPrecoPromocao().setScale(2, RoundingMode.HALF_EVEN);
		}

		// The stock sent here is the value computed by the caller; enviaDadosProdutoEcommerce
		// later reads it back from this payload for the separate stock PUT.
		atualizarProdutoCommerce.setEstoque(pSaldo);
		atualizarProdutoCommerce.setPrecoBase(pPrecoProduto.getPreco());
		atualizarProdutoCommerce.setPrecoVenda(precoVenda);

		// DADOS DO PRODUTO
		atualizarProdutoCommerce.setNome(getNomeEcommerce(pProduto, pConfiguracao.isEnviarNome()));
		// An empty shop description is sent as null in both description fields rather than as an
		// empty string.
		atualizarProdutoCommerce.setDescricaoBase(!Util.stringNullOrEmpty(pProduto.getDescricaoShop()) ? pProduto.getDescricaoShop() : null);
		atualizarProdutoCommerce.setDescricaoPersonalizada(!Util.stringNullOrEmpty(pProduto.getDescricaoShop()) ? pProduto.getDescricaoShop() : null);

		atualizarProdutoCommerce.setMarca(getMarcaProduto(pProduto));
		// Category and images are filled only when the configuration enables them; otherwise those
		// fields stay null in the payload.
		if (pConfiguracao.isEnviarCategoria()) {
			atualizarProdutoCommerce.setCategoria(getCategoria(pSessao, pConfiguracao, pProduto, pResultado, pListener));
		}
		// Imagens
		if (pConfiguracao.isEnviarImagem()) {
			atualizarProdutoCommerce.setListaImagens(imagens);
		}
		return atualizarProdutoCommerce;
	}

	/**
	 * Fetches remote orders for each status in listaStatus, which holds only APROVADO, and passes
	 * them to gerarPedidosEcommerce, which records per-order failures in pMensagens instead of
	 * stopping.
	 */
	@SuppressWarnings("Duplicates")
	@Override
	public void getNovosPedido(Sessao pSessao, ConfiguracaoEcommerce pConfiguracaoEcommerce, ResultadoConsultaPedidos pResultado, List<String> pMensagens)
			throws UnicoMensagemUsuarioException {
		List<StatusPedidoCommerceHub2bEcommerce> listaStatus = new ArrayList<>();
		listaStatus.add(StatusPedidoCommerceHub2bEcommerce.APROVADO);

		for (StatusPedidoCommerceHub2bEcommerce status : listaStatus) {
			gerarPedidosEcommerce(pSessao, pConfiguracaoEcommerce, getPedidosNoEcommerce(pSessao, pConfiguracaoEcommerce, status.getId()), pResultado, pMensagens);
		}
	}

	@Override
	public void atualizarProdutoNoEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, Produto pProduto, ProdutoEcommerce pProdutoEcommerce,
			ProdutoObjetoEcommerce pProdutoObjetoEcommerce, ListenerAtualizarProgresso pListener, ResultadoSincronizarProdutos pResultado,
			ConversorImagem pConversorImagem) throws UnicoMensagemUsuarioException {

		// A ProdutoEcommerce without a remote code has never been linked, so it is reported as an
		// error in the result and skipped rather than thrown.
		if(Util.stringNullOrEmpty(pProdutoEcommerce.getCodigoProdutoEcommerce())) {
			pResultado.addErro(XorStringDecoderB.decryptWithFixedKey("")
					+ pProdutoEcommerce.getCodigoProdutoUniplus() + " "+
					pProdutoEcommerce.getDescricaoProdutoEcommerce() + 
					XorStringDecoderB.decryptWithFixedKey(""));
			
			return;
		}
		
		if (pListener != null) {
			pListener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("")+pProduto + XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		// Images, price and stock are computed once and shared by the parent payload and every
		// variation payload built below.
		List<ProdutoImagemCommerceHub2bEcommerce> listaImagemEcommerce = getListaImagens(pSessao, pProduto, pConfiguracao, pResultado, pConversorImagem);
		ProdutoPreco produtoPreco = getProdutoPreco(pProduto.getId(), pConfiguracao);
		BigDecimal saldo = getSaldoEstoque(pSessao, pProduto, Integer.valueOf(0), pConfiguracao, pProdutoEcommerce);

		// The parent payload goes first; enviaDadosProdutoEcommerce uses the list size to decide
		// whether the parent's own stock is counted, so adding variations changes that count.
		List<AtualizarProdutoCommerceHub2bEcommerce> listaEnviar = new ArrayList<>();

		listaEnviar.add(atualizarProduto(pSessao, pConfiguracao, pProduto, null, pProdutoEcommerce, produtoPreco, saldo, listaImagemEcommerce,
				pResultado, pListener));

		/**VARIAÇÃO DE PRODUTO*/
		if (pConfiguracao.isCadastraVariacaoEcommerce() && VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(pProduto.getId())) {
			List<CadastrarProdutoCommerceHub2bEcommerce> listaEan = enviarVariacaoProdutoEcommerce(pSessao, pProduto, pConfiguracao, pProdutoEcommerce,
					pResultado, pListener, listaImagemEcommerce);
			listaEnviar.addAll(tranformaListaCadastraAtualizar(listaEan));
		}

		// Product data, then per-SKU stock and price, are all sent from this single call.
		enviaDadosProdutoEcommerce(pSessao, pConfiguracao, pProduto, pProdutoEcommerce, listaEnviar, pListener);

	}

	/**
	 * Creates a product remotely, or falls back to a full update when a product with the same code
	 * already exists there. The base price and the stock are stored on the ProdutoEcommerce before
	 * any remote call. When the parent post succeeds and variations are enabled, the variations
	 * are built and posted in a second batch. In both branches the local record ends up linked to
	 * the remote SKU.
	 */
	@Override
	public void cadastrarProdutoNoEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, Produto pProduto, ProdutoEcommerce pProdutoEcommerce,
			ListenerAtualizarProgresso pListener, ResultadoSincronizarProdutos pResultado, ConversorImagem pConversorImagem)
			throws UnicoMensagemUsuarioException {
		if (pListener != null) {
			pListener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("")+pProduto);
		}

		ProdutoPreco precoBase = getProdutoPreco(pProduto.getId(), pConfiguracao);
		pProdutoEcommerce.setPrecoProdutoEcommerce(precoBase.getPreco());

		BigDecimal saldo = getSaldoEstoque(pSessao, pProduto, Integer.valueOf(0), pConfiguracao, pProdutoEcommerce);
		// longValue drops any fraction, so a computed stock of 7.8 is recorded as 7.
		pProdutoEcommerce.setUltimoEstoqueInformado(saldo.longValue());

		List<ProdutoImagemCommerceHub2bEcommerce> imagens = getListaImagens(pSessao, pProduto, pConfiguracao, pResultado, pConversorImagem);

		// The parent create payload is built before the existence check because both branches need
		// it: the create branch posts it and the update branch reads its name for linking.
		CadastrarProdutoCommerceHub2bEcommerce produtoCommerce = produtoCommerce(pSessao, pConfiguracao, pProduto, null, precoBase, saldo, imagens,
				pResultado, pListener);

		// Verifica se o produto já existe no ecommerce
		if (!getIsProdutoNoEcommerce(pSessao, pConfiguracao, pProduto.getCodigo(), pResultado)) {
			List<CadastrarProdutoCommerceHub2bEcommerce> listaCommerce = new ArrayList<>();
			listaCommerce.add(produtoCommerce);

			// With this one-item list enviarCadatrarProdutoEcommerce either returns true or
			// throws, so the variation step runs whenever the parent post went through.
			if (enviarCadatrarProdutoEcommerce(pSessao, pConfiguracao, pProduto, listaCommerce, pListener, pResultado)) {
				if (pConfiguracao.isCadastraVariacaoEcommerce()) {
					List<CadastrarProdutoCommerceHub2bEcommerce> listaEan = enviarVariacaoProdutoEcommerce(pSessao, pProduto, pConfiguracao, pProdutoEcommerce,
							pResultado, pListener, imagens);

					enviarCadatrarProdutoEcommerce(pSessao, pConfiguracao, pProduto, listaEan, pListener, pResultado);
				}
			}
		} else {
			// Linking first sets the remote code, so atualizarProdutoNoEcommerce finds it and
			// doesn't reject the product as unlinked.
			relacionaProdutoEcommerceNoUniplus(pSessao, pProduto, pProdutoEcommerce, produtoCommerce);
			atualizarProdutoNoEcommerce(pSessao, pConfiguracao, pProduto, pProdutoEcommerce, null, pListener, pResultado, pConversorImagem);
		}

		// relacionando o produto local com o produto do ecommerce
		relacionaProdutoEcommerceNoUniplus(pSessao, pProduto, pProdutoEcommerce, produtoCommerce);
	}

	/**
	 * Builds the create payload for the parent when pEan is null, or for one variation when it is
	 * given. The product type is SIMPLES unless variations are enabled and the product has an
	 * active variation, in which case the parent becomes PRODUTO_PAI and each EAN a VARIACAO.
	 * Unlike atualizarProduto, dimensions are divided by 100 at ten places without the further
	 * two-place rounding, e.g. 35 becomes 0.3500000000.
	 */
	private CadastrarProdutoCommerceHub2bEcommerce produtoCommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, Produto pProduto, ProdutoEan pEan,
			ProdutoPreco pPrecoProduto, BigDecimal pSaldo, List<ProdutoImagemCommerceHub2bEcommerce> pImagens, ResultadoSincronizarProdutos resultado,
			ListenerAtualizarProgresso pListener) throws UnicoMensagemUsuarioException {

		CadastrarProdutoCommerceHub2bEcommerce produtoEcommerce = new CadastrarProdutoCommerceHub2bEcommerce();

		/* DADOS LOGÍSTICOS */
		produtoEcommerce.setSku(pProduto.getCodigo());
		produtoEcommerce.setNome(getNomeEcommerce(pProduto, pConfiguracao.isEnviarNome()));
		produtoEcommerce.setDescricaoBase(pProduto.getDescricaoShop());
		produtoEcommerce.setDescricaoPersonalizada(pProduto.getDescricaoShop());
		produtoEcommerce.setEan(pProduto.getEan());
		produtoEcommerce.setPeso(pProduto.getPeso());
		produtoEcommerce.setIdProdutoUniplus(pProduto.getId().toString());
		produtoEcommerce.setEan(pProduto.getEan());
		produtoEcommerce.setAltura(pProduto.getAlturaShop().divide(BigDecimal.valueOf(100), 10, RoundingMode.HALF_EVEN));
		produtoEcommerce.setLargura(pProduto.getLarguraShop().divide(BigDecimal.valueOf(100), 10, RoundingMode.HALF_EVEN));
		produtoEcommerce.setComprimento(pProduto.getComprimentoShop().divide(BigDecimal.valueOf(100), 10, RoundingMode.HALF_EVEN));
		// Every payload built here declares the condition NOVO.
		produtoEcommerce.setTipoCondicaoProduto(CondicaoProdutoCommerceHub2bEcommerce.NOVO.getId());

		if (pConfiguracao.isEnviarCategoria()) {
			produtoEcommerce.setCategoria(getCategoria(pSessao, pConfiguracao, pProduto, resultado, pListener));
		}

		// The NCM code is sent only when the product's NCM record is found; otherwise the field
		// stays unset.
		Ncm ncm = NcmRN.getInstance().buscarPorId(pProduto.getIdNcm());
		if (ncm != null) {
			produtoEcommerce.setNcm(ncm.getCodigo());
		}

		ProdutoPreco precoUtilizar = pPrecoProduto;
		if (!pConfiguracao.isCadastraVariacaoEcommerce()) {
			produtoEcommerce.setTipoProduto(TipoProdutoCommerceHub2bEcommerce.SIMPLES.getId());
		} else {
			if (VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(pProduto.getId())) {
				if (pEan != null) {
					produtoEcommerce.setTipoProduto(TipoProdutoCommerceHub2bEcommerce.VARIACAO.getId());
				} else {
					produtoEcommerce.setTipoProduto(TipoProdutoCommerceHub2bEcommerce.PRODUTO_PAI.getId());
				}
			} else {
				produtoEcommerce.setTipoProduto(TipoProdutoCommerceHub2bEcommerce.SIMPLES.getId());
			}
		}

		// The two variation values start as fixed texts and are replaced by the line and column
		// descriptions only when a variation is being built.
		String variacaoLinha1 = XorStringDecoderB.decryptWithFixedKey("");
		String variacaoLinha2 = XorStringDecoderB.decryptWithFixedKey("");

		List<ProdutoEspecificacaoCommerceHub2bEcommerce> listaCommerce = new ArrayList<>();

		// For a variation the SKU becomes product code, separator and EAN, the parent SKU is the
		// product code, the EAN replaces the product's EAN, and the name gets the variation
		// description; the price comes from precoPromocaoVariacao for that variation.
		if (pEan != null) {
			precoUtilizar = precoPromocaoVariacao(pPrecoProduto, pProduto, pEan.getVariacao());

			produtoEcommerce.setSku(getMontaCodigoSku(pProduto, pEan));
			produtoEcommerce.setSkuPai(pProduto.getCodigo());

			String nome = getNomeEcommerce(pProduto, pConfiguracao.isEnviarNome());
			// The suffix is added only to a non-empty name; string concatenation turns a null name
			// into the text null before the variation description.
			if(!Util.stringNullOrEmpty(nome)) {
				nome = nome + "";
			}
			produtoEcommerce.setNome(nome + pEan.getDescricaoVariacao());
			produtoEcommerce.setEan(pEan.getEan());

			variacaoLinha1 = VariacaoRN.getInstance().getDescricaoLinhaVariacao(pProduto.getId(), pEan.getVariacao());
			variacaoLinha2 = VariacaoRN.getInstance().getDescricaoColunaVariacao(pProduto.getId(), pEan.getVariacao());
		}

		// Both specifications are always sent with type 2 and the line and column labels from
		// getDescricaoVariacaoGrade, even for a simple product, whose values are then the fixed
		// texts.
		ProdutoEspecificacaoCommerceHub2bEcommerce itemList = new ProdutoEspecificacaoCommerceHub2bEcommerce();
		itemList.setNome(getDescricaoVariacaoGrade(pProduto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decryptWithFixedKey("")));
		itemList.setValor(variacaoLinha1);
		itemList.setTipo(2);
		listaCommerce.add(itemList);

		ProdutoEspecificacaoCommerceHub2bEcommerce itemList2 = new ProdutoEspecificacaoCommerceHub2bEcommerce();
		itemList2.setNome(getDescricaoVariacaoGrade(pProduto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decryptWithFixedKey("")));
		itemList2.setValor(variacaoLinha2);
		itemList2.setTipo(2);
		listaCommerce.add(itemList2);

		produtoEcommerce.setListaEspecificacao(listaCommerce);

		// Dados Preço Produto
		BigDecimal precoVenda = precoUtilizar.getPreco();
		if (!Util.bigDecimalNullOrZero(precoUtilizar.getPrecoPromocao())) {
			precoVenda = precoUtilizar.getPrecoPromocao();
		}

		produtoEcommerce.setPrecoVenda(precoVenda);
		produtoEcommerce.setPrecoBase(precoUtilizar.getPreco());
		produtoEcommerce.setEstoque(pSaldo);
		produtoEcommerce.setMarca(getMarcaProduto(pProduto));

		// Imagens
		if (pConfiguracao.isEnviarImagem()) {
			produtoEcommerce.setListaImagens(pImagens);
		}
		return produtoEcommerce;
	}

	/**
	 * Verifica se o produto já existe no ecommerce
	 */
	private boolean getIsProdutoNoEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, String sku, ResultadoSincronizarProdutos resultado)
			throws UnicoMensagemUsuarioException {
		// Queries the price-list endpoint filtered by SKU from offset 0; the product counts as
		// existing when either item count in the answer is non-zero. A time-out throws through
		// verificaTimeOut, and any other non-ENVIADO status or empty body throws with the response
		// message and log details; an unparseable body only yields false.
		Map<String, Object> parametros = new ArrayMap<>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(pSessao, pConfiguracao));

		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), sku);
		parametros.put("", 0);
		parametros.put("", XorStringDecoderB.decryptWithFixedKey(""));

		// Each call costs a token check and a remote request, so variation handling makes one such
		// request per EAN.
		RespostaTransacaoEcommerce resposta = enviar(pSessao, pConfiguracao.getId(), GET_LISTA_PRECO_PRODUTO, parametros, null);

		verificaTimeOut(resposta);

		boolean achou = false;

		if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) && resposta.getRetorno() != null) {

			RespostaListaEstoquePrecoEcommerceHub2bEcommerce respostaPreco = JSONUtil.getObject(resposta.getRetorno(),
					RespostaListaEstoquePrecoEcommerceHub2bEcommerce.class);

			if (respostaPreco != null) {
				if (!Util.intNullOuZero(respostaPreco.getQuantidadeItens()) || !Util.intNullOuZero(respostaPreco.getQuantidadeItensObjeto())) {
					achou = true;
				}
			}

		} else {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					resposta.getMensagem() + XorStringDecoderB.decryptWithFixedKey("") + resposta.getInformacoesAdicionaisLog());
		}

		return achou;
	}

	/**
	 * Turns a TIME_OUT transaction status into a user exception; every other status passes through
	 * for the caller to judge.
	 */
	private void verificaTimeOut(RespostaTransacaoEcommerce resposta) throws UnicoMensagemUsuarioException {
		if (StatusTransacaoEcommerce.TIME_OUT.equals(resposta.getStatus())) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * Success requires a non-null response that didn't time out, status ENVIADO with a body, and a
	 * parsed result whose error field is empty. A null response returns false instead of throwing,
	 * while a time-out still throws.
	 */
	private boolean trataRetornoProduto(RespostaTransacaoEcommerce resposta) throws UnicoMensagemUsuarioException {
		boolean sucesso = false;
		if (resposta != null) {
			verificaTimeOut(resposta);

			if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) && resposta.getRetorno() != null) {

				RetornoEnvioProdutoCommerceHub2bEcommerce produto = JSONUtil.getObject(resposta.getRetorno(),
						RetornoEnvioProdutoCommerceHub2bEcommerce.class);

				if (produto != null && Util.stringNullOrEmpty(produto.getError())) {
					sucesso = true;
				}
			}
		}

		return sucesso;
	}

	/**
	 * Picks the most specific error text for a failed product post: the remote error field when
	 * present, otherwise the transport message with log details; fixed texts cover a null response
	 * and a body that doesn't parse.
	 */
	private String tratarRetornoProdutoErro(RespostaTransacaoEcommerce resposta) {
		String erro;
		if (resposta != null) {
			if (resposta.getRetorno() == null) {
				return resposta.getMensagem() + XorStringDecoderB.decryptWithFixedKey("") + resposta.getInformacoesAdicionaisLog();
			} else {
				RetornoEnvioProdutoCommerceHub2bEcommerce produto;
				if ((produto = JSONUtil.getObject(resposta.getRetorno(), RetornoEnvioProdutoCommerceHub2bEcommerce.class)) == null) {
					erro = XorStringDecoderB.decryptWithFixedKey("");
				} else if (!Util.stringNullOrEmpty(produto.getError())) {
					erro = produto.getError();
				} else {
					erro = resposta.getMensagem() + XorStringDecoderB.decryptWithFixedKey("") + resposta.getInformacoesAdicionaisLog();
				}
			}
		} else {
			erro = XorStringDecoderB.decryptWithFixedKey("");
		}

		return erro;
	}

	/**
	 * Returns the remote error list as its toString when the body parses and has errors, otherwise
	 * the transport message; a null response keeps the fixed default text.
	 */
	private String trataRetornoRastreiPrecoEstoqueErro(RespostaTransacaoEcommerce resposta) {
		String mensagem = XorStringDecoderB.decryptWithFixedKey("");
		if (resposta != null) {

			if (resposta.getRetorno() == null) {
				return resposta.getMensagem();
			} else {

				RetornoEnvioRastreioPrecoEstoqueHub2bEcommerce produto = JSONUtil.getObject(resposta.getRetorno(),
						RetornoEnvioRastreioPrecoEstoqueHub2bEcommerce.class);
				if (produto == null || Util.listNullOrEmpty(produto.getListaErros())) {
					return resposta.getMensagem();
				} else {
					mensagem = produto.getListaErros().toString();
				}

			}
		}

		return mensagem;
	}

	/**
	 * Links the local product to the remote one by storing the local product code as the remote
	 * code, which is why getItemPedidoEcommerce later finds products by matching a SKU, or its
	 * first part, against that code.
	 */
	private void relacionaProdutoEcommerceNoUniplus(Sessao pSessao, Produto pProduto, ProdutoEcommerce pProdutoEcommerce, CadastrarProdutoCommerceHub2bEcommerce produtoCommerce) {
		// relacionando o produto local com o produto do ecommerce
		pProdutoEcommerce.setCodigoProdutoEcommerce(pProduto.getCodigo());
		pProdutoEcommerce.setDescricaoProdutoEcommerce(produtoCommerce.getNome());
		pProdutoEcommerce.setCodigoProdutoUniplus(pProduto.getCodigo());
	}

	/**
	 * Builds, but does not send, one create payload per variation EAN. Each SKU is checked
	 * remotely: new ones go through cadastrarVariacaoNoEcommerce and existing ones through
	 * atualizarVariacaoNoEcommerce, which converts an update payload back into the create shape so
	 * both fit one list. Fixed stock is split across the EANs once and the same base price is
	 * passed for all, each adjusted per variation further down.
	 */
	private List<CadastrarProdutoCommerceHub2bEcommerce> enviarVariacaoProdutoEcommerce(Sessao pSessao, Produto produto,
			ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEcommerce produtoEcommerce, ResultadoSincronizarProdutos resultado,
			ListenerAtualizarProgresso pListener, List<ProdutoImagemCommerceHub2bEcommerce> imagens) throws UnicoMensagemUsuarioException {
		List<CadastrarProdutoCommerceHub2bEcommerce> listaEnviar = new ArrayList<>();

		// EANs are read by the ProdutoEcommerce's product id, while price and stock use the
		// Produto passed in, so callers must pass matching records.
		List<ProdutoEan> listaEan = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produtoEcommerce.getIdProduto());
		// The fixed-stock split is computed once for the whole EAN list and handed to every
		// getSaldoEstoque call, so each variation receives its share rather than the full amount.
		EstoqueFixoValores estoqueFixoValores = getValoresFixoRateadoProdutoEan(produtoEcommerce, listaEan);

		ProdutoPreco precoProduto = getProdutoPreco(produto.getId(), configuracaoEcommerce);

		for (ProdutoEan ean : listaEan) {

			String sku = getMontaCodigoSku(produto, ean);
			BigDecimal saldo = getSaldoEstoque(pSessao, produto, ean, configuracaoEcommerce, produtoEcommerce, estoqueFixoValores);

			if (!getIsProdutoNoEcommerce(pSessao, configuracaoEcommerce, sku, resultado)) {
				CadastrarProdutoCommerceHub2bEcommerce produtoCommerce = cadastrarVariacaoNoEcommerce(pSessao, configuracaoEcommerce, produto, ean, precoProduto,
						saldo, resultado, pListener, imagens);
				listaEnviar.add(produtoCommerce);
			} else {
				CadastrarProdutoCommerceHub2bEcommerce produtoCommerce = atualizarVariacaoNoEcommerce(pSessao, configuracaoEcommerce, produto, ean,
						produtoEcommerce, precoProduto, saldo, resultado, pListener, imagens);
				listaEnviar.add(produtoCommerce);
			}
		}

		return listaEnviar;
	}

	/**
	 * Only labels progress and delegates to produtoCommerce with the EAN, so the variation rules
	 * for SKU, name, price and type there apply unchanged.
	 */
	private CadastrarProdutoCommerceHub2bEcommerce cadastrarVariacaoNoEcommerce(Sessao pSessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto,
			ProdutoEan ean, ProdutoPreco precoProduto, BigDecimal saldo, ResultadoSincronizarProdutos resultado, ListenerAtualizarProgresso pListener,
			List<ProdutoImagemCommerceHub2bEcommerce> imagens) throws UnicoMensagemUsuarioException {
		if (pListener != null) {
			pListener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("")+ ean.getDescricaoVariacao() + XorStringDecoderB.decryptWithFixedKey("")+produto + XorStringDecoderB.decryptWithFixedKey(""));
		}

		return produtoCommerce(pSessao, configuracaoEcommerce, produto, ean, precoProduto, saldo, imagens, resultado, pListener);
	}

	/**
	 * Builds an update payload with the variation SKU after applying the variation's promotional
	 * price, then converts it to the create shape. The conversion recomputes weight and dimensions
	 * from the product, so they keep atualizarProduto's two-place rounding.
	 */
	private CadastrarProdutoCommerceHub2bEcommerce atualizarVariacaoNoEcommerce(Sessao pSessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto,
			ProdutoEan ean, ProdutoEcommerce produtoEcommerce, ProdutoPreco precoProduto, BigDecimal saldo, ResultadoSincronizarProdutos resultado,
			ListenerAtualizarProgresso pListener, List<ProdutoImagemCommerceHub2bEcommerce> imagens) throws UnicoMensagemUsuarioException {

		String sku = getMontaCodigoSku(produto, ean);
		if (pListener != null) {
			pListener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("")
					+ sku + XorStringDecoderB.decryptWithFixedKey(""));
		}

		precoProduto = precoPromocaoVariacao(precoProduto, produto, ean.getVariacao());

		return transformaAtualizarCadastrar(produto,
				atualizarProduto(pSessao, configuracaoEcommerce, produto, sku, produtoEcommerce, precoProduto, saldo, imagens, resultado, pListener));
	}

	/**
	 * Returns the product code alone for the parent and code, separator and EAN for a variation;
	 * getItemPedidoEcommerce reverses this by splitting incoming SKUs.
	 */
	private String getMontaCodigoSku(Produto pProduto, ProdutoEan pEan) {
		String codigoSku = pProduto.getCodigo();
		if (pEan != null) {
			codigoSku = codigoSku.concat(SEPARADOR_EAN_VARIACAO).concat(pEan.getEan());
		}
		return codigoSku;
	}

	/**
	 * Pages through remote orders with the given status created since the configured number of
	 * days back, 100 per request. Orders are deduplicated by their reference id, keeping the first
	 * copy seen. Paging stops at the first page that fails, doesn't parse or is empty, and
	 * failures yield a shorter or empty list instead of an exception.
	 */
	private List<PedidoCommerceHub2bEcommerce> getPedidosNoEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, String pStatusPedido)
			throws UnicoMensagemUsuarioException {
		List<PedidoCommerceHub2bEcommerce> listaPedido = new ArrayList<>();
		Map<Object, PedidoCommerceHub2bEcommerce> mapPedido = new ArrayMap<>();

		// With 7 configured days, the search date is today minus seven days.
		LocalDate dataPedidoSearch = DataHoraFactory.getData().minusDays(pConfiguracao.getDiasAtualizacaoPedidos());

		Map<String, Object> parametros = new ArrayMap<>();
		// Token, status and date are put once; only offset and limit are replaced on each page.
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(pSessao, pConfiguracao));
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pStatusPedido);
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), dataPedidoSearch);

		int offset = 0;
		int limit = 100;

		RespostaTransacaoEcommerce resposta;
		do {
			parametros.put("", offset);
			parametros.put("", limit);
			resposta = enviar(pSessao, pConfiguracao.getId(), GET_PEDIDOS, parametros, null);

			PedidoRespostaCommerceHub2bCommerce respostaPedido;
			if (resposta.getRetorno() != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())
					&& (respostaPedido = JSONUtil.getObject(resposta.getRetorno(), PedidoRespostaCommerceHub2bCommerce.class)) != null
					&& !Util.listNullOrEmpty(respostaPedido.getListaPedidos())) {

				for (PedidoCommerceHub2bEcommerce pedidoEcommerce : respostaPedido.getListaPedidos()) {
					PedidoReferenceCommerceHub2bEcommerce pedidoRef = pedidoEcommerce.getReferencia();
					// A repeated reference id is skipped, so the first copy of an order wins over
					// any later one.
					PedidoCommerceHub2bEcommerce pedidoNovo = mapPedido.get(pedidoRef.getIdPedido());

					if (pedidoNovo != null) {
						continue;
					}
					mapPedido.put(pedidoRef.getIdPedido(), pedidoEcommerce);
				}

				// Offset advances by 99 while each page asks for 100, giving offsets 0, 99, 198
				// and so on; the last order of one page therefore returns as the first of the
				// next, and the map check above drops that repeat.
				offset = offset + 99;
			} else {
				break;
			}
		} while (resposta.getRetorno() != null);

		if (!Util.mapNullOrEmpty(mapPedido)) {
			listaPedido.addAll(mapPedido.values());
		}

		return listaPedido;
	}

	/**
	 * Returns the parsed remote order, or null when the call fails, the status isn't ENVIADO or
	 * the body doesn't parse; every caller has to handle the null case.
	 */
	private PedidoCommerceHub2bEcommerce getPedidoNoEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, String pIdPedido)
			throws UnicoMensagemUsuarioException {
		PedidoCommerceHub2bEcommerce pedidoEcommerce = null;

		Map<String, Object> parametros = new ArrayMap<>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(pSessao, pConfiguracao));
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pIdPedido);

		RespostaTransacaoEcommerce resposta = enviar(pSessao, pConfiguracao.getId(), GET_PEDIDO, parametros, null);
		PedidoCommerceHub2bEcommerce respostaPedido;
		if (resposta.getRetorno() != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())
				&& (respostaPedido = JSONUtil.getObject(resposta.getRetorno(), PedidoCommerceHub2bEcommerce.class)) != null) {
			pedidoEcommerce = respostaPedido;
		}

		return pedidoEcommerce;
	}

	/**
	 * Processes each fetched order on its own: null entries are skipped, and a user exception from
	 * consisteGravarPedido is turned into a message naming the order's source, so one bad order
	 * doesn't stop the rest. Other exception types are not caught here and do stop the loop.
	 */
	private void gerarPedidosEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, List<PedidoCommerceHub2bEcommerce> pListaPedido,
			ResultadoConsultaPedidos pResultado, List<String> pMensagens) {
		if (!Util.listNullOrEmpty(pListaPedido)) {
			for (PedidoCommerceHub2bEcommerce pedidoEcommerce : pListaPedido) {
				if (pedidoEcommerce == null) {
					continue;
				}
				try {
					consisteGravarPedido(pSessao, pConfiguracao, pedidoEcommerce, pResultado, pMensagens);
				} catch (UnicoMensagemUsuarioException e) {
					pMensagens.add(XorStringDecoderB.decryptWithFixedKey("")+ pedidoEcommerce.getReferencia().getSource()
							+ XorStringDecoderB.decryptWithFixedKey("")+ e.getMessage());
				}
			}
		}
	}

	/**
	 * Derives the local e-commerce status from the DAV and the remote status, which comes from
	 * pStatus when given and otherwise from the remote order. Cancellation on either side wins
	 * over everything else. Without an invoice, an approved remote order maps to the configured
	 * default status; with an invoice, the result depends on whether the remote side already shows
	 * it as invoiced.
	 */
	@Override
	public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, AbstractDav pDav, String pStatus,
			PedidoEcommerce pPedidoEcommerce) {

		String statusPedidoPlataforma;
		AbstractDav pedido = pDav;
		if (!Util.stringNullOrEmpty(pStatus)) {
			statusPedidoPlataforma = pStatus;
		} else {
			statusPedidoPlataforma = ((PedidoCommerceHub2bEcommerce) pPedidoEcommerce).getStatus().getStatus();
		}

		// Starts from the DAV's current status, so any combination not matched below returns it
		// unchanged.
		StatusPedidoEcommerce situacao = pedido.getIdStatusPedidoEcommerce();

		// Example: a DAV in CANCELAMENTO_PENDENTE whose remote status is still approved stays
		// CANCELAMENTO_PENDENTE; once the remote order is cancelled and the DAV status is
		// CANCELADO, the result becomes CANCELADO.
		if (situacao != null && situacao.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO)
				|| (statusPedidoPlataforma.equalsIgnoreCase(StatusPedidoCommerceHub2bEcommerce.CANCELADO.getId()))) {
			if ((StatusDAV.CANCELADO.equals(pDav.getStatus()))
					&& (statusPedidoPlataforma.equalsIgnoreCase(StatusPedidoCommerceHub2bEcommerce.CANCELADO.getId()))) {
				situacao = StatusPedidoEcommerce.CANCELADO;
			} else {
				situacao = StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
			}
		} else {

			// No invoice id yet: only an approved remote order changes the status, to
			// getStatusPadraoPedidoAprovado; any other remote status keeps the current one.
			if (Util.longNullOuZero(pDav.getIdNotaFiscal())) {
				if (statusPedidoPlataforma.equalsIgnoreCase(StatusPedidoCommerceHub2bEcommerce.APROVADO.getId())) {
					situacao = getStatusPadraoPedidoAprovado();
				}
			} else {

				// A DAV already at NF_EMITIDA stays there, so an invoice that was sent isn't
				// marked unsynchronised again while the remote status lags behind.
				if (!StatusPedidoEcommerce.NF_EMITIDA.equals(pDav.getIdStatusPedidoEcommerce())) {
					// Invoiced, completed, delivered or shipped on the remote side means the
					// invoice is already known there, giving NF_EMITIDA; any other remote status
					// gives NF_EMITIDA_NAO_SINC, which makes enviarDadosPedidoEcommerce post the
					// invoice.
					if (StatusPedidoCommerceHub2bEcommerce.FATURADO.getId().equalsIgnoreCase(statusPedidoPlataforma)
							|| StatusPedidoCommerceHub2bEcommerce.COMPLETADO.getId().equalsIgnoreCase(statusPedidoPlataforma)
							|| StatusPedidoCommerceHub2bEcommerce.ENTREGUE.getId().equalsIgnoreCase(statusPedidoPlataforma)
							|| StatusPedidoCommerceHub2bEcommerce.ENVIADO.getId().equalsIgnoreCase(statusPedidoPlataforma)) {
						situacao = StatusPedidoEcommerce.NF_EMITIDA;
					} else {
						situacao = StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;
					}
				}
			}

		}

		return situacao;
	}

	/**
	 * Posts the authorised invoice to the remote order: XML, access key, total, number, the model
	 * as series, emission time and the CFOP code when the operation nature is found. On success it
	 * counts the invoice and stores NF_EMITIDA with the remote order's JSON through
	 * atualizaDadosEcommercePedido. A returned non-ENVIADO status throws before anything is
	 * stored, and a null nota does nothing.
	 */
	private void enviarDadosNfeParaEcommere(Sessao pSessao, ConfiguracaoEcommerce pConfiguracaoEcommerce, AbstractDav pDavEcommerce,
			NotaFiscal pNotaFiscalAutorizada, PedidoCommerceHub2bEcommerce pPedidoEcommerce, ResultadoConsultaPedidos pResultado)
			throws UnicoMensagemUsuarioException {
		if (pNotaFiscalAutorizada != null) {
			String xml = Util.byteArrayToString(pNotaFiscalAutorizada.getArquivoXmlAutorizada());

			String cfop = null;
			NaturezaOperacao natureza = NaturezaOperacaoCommonRN.getInstance().buscarPorId(pNotaFiscalAutorizada.getIdCfop());
			if (natureza != null) {
				cfop = natureza.getCodigo();
			}

			// Monta corpo
			CadastrarNotaCommerceHub2bEcommerce notaCommerce = new CadastrarNotaCommerceHub2bEcommerce();
			notaCommerce.setCfop(cfop);
			notaCommerce.setXml(xml);
			notaCommerce.setKey(pNotaFiscalAutorizada.getChaveNfe());
			notaCommerce.setValorTotal(pNotaFiscalAutorizada.getValorTotalNota());
			notaCommerce.setNumero(pNotaFiscalAutorizada.getNumeroNotaFiscal());
			notaCommerce.setSerie(pNotaFiscalAutorizada.getModelo());
			notaCommerce.setDataEmissao(pNotaFiscalAutorizada.getDataHoraEmissao());

			Map<String, Object> parametros = new ArrayMap<>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(pSessao, pConfiguracaoEcommerce));
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pDavEcommerce.getCodigoECommerce());
			RespostaTransacaoEcommerce resposta = enviar(pSessao, pConfiguracaoEcommerce.getId(), POST_NOTA_FISCAL, parametros, notaCommerce);

			// Only a returned response with a status other than ENVIADO counts as failure; a null
			// response goes to the success branch.
			if (resposta != null && !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				pResultado.somaQuantidadeNfeEnviadas();
				// Persisting NF_EMITIDA here is what keeps enviarDadosPedidoEcommerce from sending
				// the same invoice on its next run.
				atualizaDadosEcommercePedido(pSessao, pDavEcommerce, StatusPedidoEcommerce.NF_EMITIDA, JSONUtil.getJSONObject(pPedidoEcommerce).toString(),
						pResultado);
			}
		}
	}

	/**
	 * Posts tracking code, dispatch time, tracking URL, delivery service and carrier to the remote
	 * order when the DAV has a tracking code and the invoice a carrier name, throwing with the
	 * parsed remote error list on failure. The DAV is then marked as tracking sent and saved
	 * through gravarPedidoDav, including when the condition was false and nothing was posted.
	 */
	private void enviarDadosRastreioParaEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracaoEcommerce, String pIdPedido, AbstractDav pDav,
			NotaFiscal pNotaFiscalAutorizada, ResultadoConsultaPedidos pResultado) throws UnicoMensagemUsuarioException {
		if (!Util.stringNullOrEmpty(pDav.getCodigoRastreio()) && !Util.stringNullOrEmpty(pNotaFiscalAutorizada.getNomeTransportadora())) {
			CadastrarRastreioCommerceHub2bEcommerce rastreioPedido = new CadastrarRastreioCommerceHub2bEcommerce();
			rastreioPedido.setCodigo(pDav.getCodigoRastreio());
			rastreioPedido.setDataDespacho(pDav.getDataHoraDespacho().toString());
			rastreioPedido.setUrl(pDav.getUrlRastreio());
			rastreioPedido.setServicoEntrega(pDav.getServicoRastreio());
			rastreioPedido.setTransportadora(pNotaFiscalAutorizada.getNomeTransportadora());

			Map<String, Object> parametros = new ArrayMap<>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(pSessao, pConfiguracaoEcommerce));
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pIdPedido);
			RespostaTransacaoEcommerce resposta = enviar(pSessao, pConfiguracaoEcommerce.getId(), POST_RASTREIO, parametros, rastreioPedido);

			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey("")
								+ trataRetornoRastreiPrecoEstoqueErro(resposta));
			}
			// Counted only after the remote side accepted the tracking data; a failure has already
			// thrown above.
			pResultado.somaQuantidadeRastreioEnviados();
		}
		// The flag and the save happen outside the if, so a DAV is marked as tracking sent
		// whenever this method returns normally.
		pDav.setRastreioEnviado(EnumSimNao.SIM.getValorBoolean());
		gravarPedidoDav(1, pSessao, pDav);
	}

	/**
	 * Sends the given status id to the remote order with a PUT. Only HTTP 200 counts as success;
	 * any other code throws with the lower-cased status description. For the cancelled status the
	 * DAV is also moved to CANCELADO with the remote order's JSON, or null when no remote order
	 * was given; other statuses, such as delivered, change nothing locally.
	 */
	private void enviarStatusPedidoNoEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, AbstractDav pDavPedidoEcommerce,
			StatusPedidoCommerceHub2bEcommerce pStatusPedido, PedidoCommerceHub2bEcommerce pPedidoEcommerce, ResultadoConsultaPedidos pResultado)
			throws UnicoMensagemUsuarioException {

		Map<String, Object> parametros = new ArrayMap<>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(pSessao, pConfiguracao));
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pDavPedidoEcommerce.getCodigoECommerce());

		AtualizaStatusPedidoCommerceHub2bEcommerce statusPedido = new AtualizaStatusPedidoCommerceHub2bEcommerce();
		statusPedido.setStatus(pStatusPedido.getId());
		RespostaTransacaoEcommerce resposta = enviar(pSessao, pConfiguracao.getId(), PUT_STATUS_PEDIDO, parametros, statusPedido);

		if (resposta.getCodigoStatus() == 200) {

			String jsonPedido = null;
			if (pPedidoEcommerce != null) {
				jsonPedido = JSONUtil.getJSONObject(pPedidoEcommerce).toString();
			}

			if (pStatusPedido.equals(StatusPedidoCommerceHub2bEcommerce.CANCELADO)) {
				atualizaDadosEcommercePedido(pSessao, pDavPedidoEcommerce, StatusPedidoEcommerce.CANCELADO, jsonPedido, pResultado);
			}
		} else {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")
							+ pStatusPedido.getDescricao().toLowerCase() + XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * Resolves the remote category id for a product. The source hierarchy is the product's shop
	 * group when it has one, otherwise its product hierarchy. A stored CATEGORIA association for
	 * that hierarchy and configuration is used directly; otherwise the remote list is searched by
	 * normalised name, a category is created when missing, and the id found is saved as a new
	 * association so later calls skip the remote lookup.
	 */
	private String getCategoria(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, Produto pProduto, ResultadoSincronizarProdutos pResultado,
			ListenerAtualizarProgresso pListener) throws UnicoMensagemUsuarioException {
		String idCategoria = null;

		Hierarquia hierarquia = null;
		if (!Util.longNullOuZero(pProduto.getIdGrupoShop())) {
			GrupoShop grupoShop = GrupoShopRN.getInstance().buscarPorId(pProduto.getIdGrupoShop());
			// The shop group is wrapped in a HierarquiaGrupoProduto so the association and remote
			// lookup below treat both sources alike; the association is then keyed by the shop
			// group's id.
			hierarquia = new HierarquiaGrupoProduto();
			hierarquia.setId(grupoShop.getId());
			hierarquia.setCodigo(grupoShop.getCodigo());
			hierarquia.setNome(grupoShop.getNome());
		} else {
			hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(pProduto.getIdHierarquia());
		}

		if (hierarquia != null) {
			AssociacaoEcommerce associacaoCategoria = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdDeTipoAssociacao(hierarquia.getId(),
					TipoAssociacaoEcommerce.CATEGORIA, pConfiguracao.getId());

			if (associacaoCategoria != null) {
				idCategoria = associacaoCategoria.getIdPara();
			} else {
				// Returns null when there is no hierarchy or when nothing could be found or
				// created remotely; in that case no association is stored.
				idCategoria = getCategoriaEcommerce(pSessao, pConfiguracao, hierarquia, true, pResultado, pListener);

				if (!Util.stringNullOrEmpty(idCategoria)) {
					cadastraAssociacao(pSessao, pConfiguracao, TipoAssociacaoEcommerce.CATEGORIA, hierarquia.getId(), idCategoria);
				}
			}
		}
		return idCategoria;
	}

	/**
	 * Looks the name up in the cache after refreshing it; when it is missing and pCadastrar is
	 * true, it creates the category and recurses once with pCadastrar false, so at most one
	 * creation is attempted per call.
	 */
	private String getCategoriaEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, Hierarquia pHierarquia, boolean pCadastrar,
			ResultadoSincronizarProdutos resultado, ListenerAtualizarProgresso pListener) throws UnicoMensagemUsuarioException {
		String idCategoria = null;

		if (pHierarquia != null) {
			buscarCategoriasNoEcommerce(pSessao, pConfiguracao, pHierarquia.getNome(), pListener);
			idCategoria = mapCategoriaHub2b.get(getNomeComparar(pHierarquia.getNome()));

			if (Util.stringNullOrEmpty(idCategoria) && pCadastrar) {
				cadastrarCategoriasNoEcommerce(pSessao, pConfiguracao, pHierarquia, resultado);
				idCategoria = getCategoriaEcommerce(pSessao, pConfiguracao, pHierarquia, false, resultado, pListener);
			}
		}
		return idCategoria;
	}

	/**
	 * Fills the category cache by paging the remote list, 300 per request, until a page fails,
	 * doesn't parse or is empty. It returns without any remote call when the name is already
	 * cached, so the full list is downloaded only for names not yet known. Existing keys are never
	 * overwritten, so the first code seen for a normalised name wins.
	 */
	private void buscarCategoriasNoEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, String pNome, ListenerAtualizarProgresso pListener)
			throws UnicoMensagemUsuarioException {

		if (!Util.stringNullOrEmpty(mapCategoriaHub2b.get(getNomeComparar(pNome)))) {
			return;
		}

		Map<String, Object> parametros = new ArrayMap<>();
		int offset = 0;
		int limit = 300;
		do {
			// The token is fetched again on every page, so getTokenAcesso can renew it if it
			// expires during a long download.
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(pSessao, pConfiguracao));
			parametros.put("", offset);
			parametros.put("", limit);

			if (pListener != null) {
				pListener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("")
						+ offset);
			}

			RespostaTransacaoEcommerce resposta = enviar(pSessao, pConfiguracao.getId(), GET_CATEGORIAS, parametros, null);

			RespostaProdutoListaCategoriaCommerceHub2bEcommerce categorias;
			if (resposta.getRetorno() != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())
					&& (categorias = JSONUtil.getObject(resposta.getRetorno(), RespostaProdutoListaCategoriaCommerceHub2bEcommerce.class)) != null
					&& !Util.listNullOrEmpty(categorias.getListaCategorias())) {
				for (RespostaProdutoCategoriaCommerceHub2bEcommerce cat : categorias.getListaCategorias()) {
					// Categories without a name are skipped because the cache is keyed by the
					// normalised name.
					if (Util.stringNullOrEmpty(cat.getNome())) {
						continue;
					}
					if (Util.stringNullOrEmpty(mapCategoriaHub2b.get(getNomeComparar(cat.getNome())))) {
						mapCategoriaHub2b.put(getNomeComparar(cat.getNome()), cat.getCodigo());
					}
				}
				// Pauses 3000 ms between pages; as with orders, the offset moves by 299 for a 300
				// limit, so one category per page boundary is read twice and left alone by the
				// check above.
				Util.espera(3000);
				offset = offset + 299;
			} else {
				return;
			}
		} while (true);

	}

	/**
	 * Creates a remote category with a code from getCodigoCategoria and the hierarchy name, and
	 * caches the name and code returned. Failures are added to the result as errors rather than
	 * thrown, so the following lookup in getCategoriaEcommerce finds nothing and returns null.
	 */
	private void cadastrarCategoriasNoEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, Hierarquia pHierarquia,
			ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

		CadastrarProdutoCategoriaCommerceHub2bEcommerce categoriaCommerce = new CadastrarProdutoCategoriaCommerceHub2bEcommerce();
		// The code must be computed before the post and depends on the current cache, so creating
		// several categories in a row gives each the next number.
		categoriaCommerce.setCodigo(getCodigoCategoria(pHierarquia));
		categoriaCommerce.setNome(pHierarquia.getNome());
		categoriaCommerce.setMapa("");

		Map<String, Object> parametros = new ArrayMap<>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(pSessao, pConfiguracao));

		RespostaTransacaoEcommerce resposta = enviar(pSessao, pConfiguracao.getId(), POST_CATEGORIA, parametros, categoriaCommerce);

		if (resposta.getRetorno() != null) {
			if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				CadastrarProdutoCategoriaCommerceHub2bEcommerce categoriaRetorno = JSONUtil.getObject(resposta.getRetorno(),
						CadastrarProdutoCategoriaCommerceHub2bEcommerce.class);
				mapCategoriaHub2b.put(getNomeComparar(categoriaRetorno.getNome()), categoriaRetorno.getCodigo());
			} else {
				resultado.addErro(XorStringDecoderB.decryptWithFixedKey("")
						+ pHierarquia.getNome() + XorStringDecoderB.decryptWithFixedKey("")
						+ resposta.getStatus() + XorStringDecoderB.decryptWithFixedKey("")
						+ resposta.getRetorno().toString());
			}
		} else {
			resultado.addErro(XorStringDecoderB.decryptWithFixedKey("")
					+ pHierarquia.getNome() + XorStringDecoderB.decryptWithFixedKey("")
					+ resposta.getStatus());
		}

	}

	/**
	 * Defaults to the hierarchy id as text. When the cache holds codes, the largest integer code
	 * plus one is used instead: cached codes 12, 40 and abc give 41. If no code is an integer, or
	 * the largest one is 0, the hierarchy id is kept.
	 */
	private String getCodigoCategoria(Hierarquia pHierarquia) {
		String codigoCategoria = String.valueOf(pHierarquia.getId());
		// usa o próximo código após o maior código numérico já conhecido
		if (!Util.mapNullOrEmpty(mapCategoriaHub2b)) {

			Integer maior = mapCategoriaHub2b.values().stream().filter(codigo -> {
				if(!Util.stringNullOrEmpty(codigo) && Util.isInteger(codigo)) {
				 return true;
				}
				return false;
			}).map(Integer::parseInt).max(Integer::compareTo).orElse(null);
			
			if (!Util.intNullOuZero(maior)) {
				codigoCategoria = String.valueOf(maior + 1);
			}
		}
		return codigoCategoria;
	}

	/**
	 * Converts a remote order into a local Pedido plus an optional financial transaction. It
	 * returns null when an order with the same remote id already exists for this configuration,
	 * which keeps repeated fetches from creating duplicates. Otherwise it builds notes, finds or
	 * creates the customer, derives dates, payment, delivery address and freight, adds each item
	 * and kit components, sets the e-commerce fields and refuses an order whose items total zero.
	 */
	@Override
	public PedidoDavEcommerce getPedido(Sessao pSessao, PedidoEcommerce pedidoEcommerce, Entidade pEntidade, ConfiguracaoEcommerce pConfiguracao,
			ResultadoGerarPedido pResultado) throws UnicoMensagemUsuarioException {

		String statusPedidoPlataforma = ((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getStatus().getStatus();

		Pedido pedidoGerado = PedidoRN.getInstance().buscaPorCodigoECommerce(
				((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getReferencia().getIdPedido().toString(),
				pConfiguracao.getId());
		if (pedidoGerado != null) {
			return null;
		}

		// The observation starts with a fixed text and the originating system, followed by the
		// reference source when present and each non-empty note message on its own line.
		StringBuilder obsPedido = new
				StringBuilder(XorStringDecoderB.decryptWithFixedKey(""))
					.append(((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getReferencia().getSystem().getSource());
		if (!Util.stringNullOrEmpty(((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getReferencia().getSource())) {
			obsPedido.append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getReferencia().getSource());
		}
		if (!Util.listNullOrEmpty(((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getListaNotas())) {
			for (PedidoNotasCommerceHub2bEcommerce nota : ((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getListaNotas()) {
				if (nota == null) {
					continue;
				}
				if (!Util.stringNullOrEmpty(nota.getMensagem())) {
					obsPedido.append(Util.newLine()).append(nota.getMensagem());
				}
			}
		}

		// localizando e cadastrando o cliente do e-commerce no sistema
		Entidade cliente = buscarClienteEcommerce(pSessao, (PedidoCommerceHub2bEcommerce) pedidoEcommerce);

		// Uses the first date available on the remote order, falling back to today; see
		// getDataCriacaoPedido.
		LocalDate dataCriacao = getDataCriacaoPedido((PedidoCommerceHub2bEcommerce) pedidoEcommerce);
		int quantidadeParcelas = 1;
		BigDecimal desconto = BigDecimal.ZERO;
		BigDecimal totalPedido = BigDecimal.ZERO;
		String metodoPagamento = null;
		LocalDateTime dataHoraPagamento = null;

		// Without payment data the order keeps one installment, zero discount, zero total and no
		// payment method or payment time.
		if (((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getPagamento() != null) {

			PedidoPagamentoCommerceHub2bEcommerce pagamento = ((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getPagamento();

			// An installment count that is null or zero falls back to 1.
			if (!Util.intNullOuZero(pagamento.getQuantidadeParcelas())) {
				quantidadeParcelas = pagamento.getQuantidadeParcelas();
			}
			// The order-level discount is the payment's total discount minus the sum of item
			// discounts, never below zero.
			desconto = getDescontoTotal((PedidoCommerceHub2bEcommerce) pedidoEcommerce);
			totalPedido = pagamento.getTotalComFrete();
			metodoPagamento = pagamento.getMetodo();

			// A platform label built from the originating system is appended to the payment method
			// unless the method already contains it, ignoring case; the combined text then drives
			// the router, payment condition and document type lookups below.
			if (((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getReferencia() != null && ((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getReferencia().getSystem() != null && !Util.stringNullOrEmpty(((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getReferencia().getSystem().getSource())) {

				String nomePlataforma = XorStringDecoderB.decryptWithFixedKey("") + ((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getReferencia().getSystem().getSource().trim();

				if (!metodoPagamento.toLowerCase().trim().contains(nomePlataforma.toLowerCase())) {
					metodoPagamento += nomePlataforma;
				}
			}

			// LocalDateTime.parse expects ISO local date-time text without an offset; any other
			// format throws a DateTimeParseException, which is not caught here.
			if (!Util.stringNullOrEmpty(((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getPagamento().getDataPagamento())) {
				dataHoraPagamento = LocalDateTime.parse(((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getPagamento().getDataPagamento());
			}

		}

		RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = getRoteadorTransacaoFinanceira(pConfiguracao, metodoPagamento);

		// Payment condition and document type are both resolved from the installment count, the
		// combined method text and the router found above.
		Long idNcondicaoPagamento = condicaoPagamento(pSessao, quantidadeParcelas, metodoPagamento, pConfiguracao, roteadorTransacaoFinanceira);
		Long idTipoDocumentoFinanceiro = buscarTipoDocumentoFinanceiro(pSessao, metodoPagamento, pConfiguracao, roteadorTransacaoFinanceira);

		GeradorPedido gerador = new GeradorPedido(cliente.getId(), getVendedorPadrao(pConfiguracao), null, idNcondicaoPagamento, 0L, idTipoDocumentoFinanceiro,
				dataCriacao, desconto, BigDecimal.ZERO, getStatusPedidoGerado(pConfiguracao), totalPedido, pSessao, obsPedido.toString(), BigDecimal.ZERO,
				TipoVenda.DIRETA);

		// The configuration's filial wins; the session's filial is used only when the
		// configuration has none.
		Long idFilial = !Util.longNullOuZero(pConfiguracao.getIdFilial()) ? pConfiguracao.getIdFilial() : pSessao.getIdFilial();
		gerador.setOutrasInformacoes(((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getReferencia().getIdPedido().toString(), null, idFilial);

		BigDecimal frete = BigDecimal.ZERO;
		if (((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getEntrega() != null) {
			PedidoEntregaCommerceHub2bEcommerce entregaCommerce = ((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getEntrega();

			// Freight is the delivery price, or stays zero when the order has no delivery block.
			frete = entregaCommerce.getPreco();

			PedidoEnderecoCommerceHub2bEcommerce entregaEndereco = entregaCommerce.getEnderecoEnvio();
			// Delivery data is set only when the state code matches a local Estado; the city is
			// found or created under that state, and district, street, complement and number are
			// cut to 50, 50, 50 and 6 characters.
			if (entregaEndereco != null && !Util.stringNullOrEmpty(entregaEndereco.getEstado())) {
				Estado estado = EstadoRN.getInstance().buscarPorCodigo(entregaEndereco.getEstado());
				if (estado != null) {
					Long idCidadeEntrega = null;
					Cidade cidade = buscarCadastrarCidade(pSessao, entregaEndereco.getCidade(), estado.getId(), entregaEndereco.getCep());
					if (cidade != null) {
						idCidadeEntrega = cidade.getId();
					}

					gerador.setDadosEntrega(null, entregaEndereco.getCep(), idCidadeEntrega, Util.substringSePossivel(entregaEndereco.getBairro(), 50),
							estado.getId(), Util.substringSePossivel(entregaEndereco.getEndereco(), 50),
							Util.substringSePossivel(entregaEndereco.getComplemento(), 50), Util.substringSePossivel(entregaEndereco.getNumero(), 6), null,
							null, null, null, null);
				}
			}
		}

		gerador.setDadosFrete(frete, getTipoFretePedido(pConfiguracao), null);
		gerador.setDadosFinanceiro(BigDecimal.ZERO, totalPedido, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);

		List<PedidoProdutoCommerceHub2bEcommerce> itens = ((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getListaProdutos();
		if (!Util.listNullOrEmpty(itens)) {
			for (PedidoProdutoCommerceHub2bEcommerce item : itens) {

				// An item without SKU aborts the whole order, because the SKU is the only key used
				// to find the local product.
				if (Util.stringNullOrEmpty(item.getSku())) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey(""));
				}

				// The remote item price is passed as all three price arguments; the created item
				// then stores the remote SKU so later exchanges can match it.
				DavItem itemEcommerce = getItemPedidoEcommerce(pSessao, pConfiguracao, item);
				GeradorPedidoItem gPedidoItem = gerador.adicionarItem(itemEcommerce.getIdProduto(), itemEcommerce.getIdUnidadeMedida(), itemEcommerce.getPreco(),
						itemEcommerce.getPreco(), itemEcommerce.getPreco(), itemEcommerce.getQuantidade(), itemEcommerce.getDesconto(), BigDecimal.ZERO, itemEcommerce.getPercentualDesconto(),
						itemEcommerce.getTotal(), itemEcommerce.getVariacoes(), itemEcommerce.getInformacaoAdicional(), 0,
						null, BigDecimal.ZERO, BigDecimal.ONE, null, null, null, null, null, null, itemEcommerce.getTipoKit(),
						null, null, null, itemEcommerce.getPautaPreco(), item.getPreco(), 0);

				PedidoItem item1 = (PedidoItem) gPedidoItem.getItem();
				item1.setIdItemEcommerce(item.getSku());

				Produto prod = ProdutoRN.getInstance().buscarPorId(itemEcommerce.getIdProduto());
				// Kit products also receive their component items through adicionarItensKit, and
				// vericarValoresKitPedido later reconciles their values.
				if (prod.isKit()) {
					adicionarItensKit(pSessao, gerador, prod, item1, pConfiguracao);
				}
			}
		}

		Pedido pedido = gerador.getAbstractDav();
		pedido.setIdLocalEstoque(getIdLocalEstoque(pConfiguracao));
		pedido.setIdConfiguracaoEcommerce(pConfiguracao.getId());
		pedido.setCodigoECommerce(((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getReferencia().getIdPedido().toString());
		// The remote status is passed directly with a null remote order, so
		// retornaStatusPedidoParaEcommerce never needs the order object here.
		pedido.setIdStatusPedidoEcommerce(retornaStatusPedidoParaEcommerce(pSessao, pConfiguracao, pedido, statusPedidoPlataforma, null));
		pedido.setValorTotalFinanceiro(totalPedido);

		// Cargo information for the invoice is computed from the items after all of them, kit
		// components included, have been added.
		NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(pedido, pedido.getItens());

		// Sum of item totals; an order whose items add up to zero is refused with its remote id in
		// the message.
		BigDecimal total = pedido.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add);

		if (Util.bigDecimalNullOrZero(total)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")+ ((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getReferencia().getIdPedido());
		}

		vericarValoresKitPedido(gerador, pedido);
		TransacaoFinanceira transacao = null;
		// A financial transaction is created only when the order has none yet, using the router,
		// installments, order value, payment time and remote order id.
		if (Util.longNullOuZero(pedido.getIdTransacaoFinanceira())) {
			transacao = gerarTransacaoFinanceira(roteadorTransacaoFinanceira, ParceiroIntegracao.HUB2B, quantidadeParcelas, pedido.getValor(), dataHoraPagamento,
					null, null, ((PedidoCommerceHub2bEcommerce) pedidoEcommerce).getReferencia().getIdPedido().toString());
		}

		return new PedidoDavEcommerce(pedido, transacao);
	}

	/**
	 * Finds the customer by CPF/CNPJ after normalising the document, and creates one from the
	 * order when none matches. Missing customer data or an empty document number abort the order
	 * with a user message.
	 */
	private Entidade buscarClienteEcommerce(Sessao pSessao, PedidoCommerceHub2bEcommerce pedido) throws UnicoMensagemUsuarioException {
		Entidade cliente;

		PedidoClienteCommerceHub2bEcommerce clienteCommerce = pedido.getCliente();
		if (clienteCommerce == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")
							+ pedido.getReferencia().getIdPedido());
		}

		String cpf = clienteCommerce.getNumeroDocumento();
		if (Util.stringNullOrEmpty(cpf)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}

		// The document is normalised by three replacements before the lookup;
		// cadastrarClienteEcommerce formats it again with Util.formataCpfCnpj when saving a new
		// customer.
		cpf = cpf.replace("", "").replace(XorStringDecoderB.decryptWithFixedKey(""), "").replace("", "");
		if ((cliente = EntidadeRN.getInstance().buscarPorCpfCnpj(cpf)) == null) {
			cliente = cadastrarClienteEcommerce(pSessao, pedido);
		}
		return cliente;
	}

	/**
	 * Maps one remote item to a DavItem. A SKU containing the separator is split: the first part
	 * must match a remote product code for this filial and configuration, and the second is an EAN
	 * that must belong to that product. Other SKUs are matched whole. An unmatched SKU, an unknown
	 * EAN or a zero price aborts the order.
	 */
	private DavItem getItemPedidoEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, PedidoProdutoCommerceHub2bEcommerce itemCommerce)
			throws UnicoMensagemUsuarioException {
		ProdutoEcommerce produtoEcommerce = null;
		String variacoes = null;

		if (itemCommerce.getSku().contains("")) {
			String[] variacaoSku;
			// Fewer than two parts leaves produtoEcommerce null, which fails below with the
			// not-found message.
			if ((variacaoSku = itemCommerce.getSku().split("")).length >= 2) {
				String codigoSku = variacaoSku[0];
				produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(codigoSku, pConfiguracao.getIdFilial(),
						pConfiguracao.getId());

				if (produtoEcommerce != null) {
					String ean = variacaoSku[1];
					produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorProdutoFilialConfiguracaoEcommerce(produtoEcommerce.getIdProduto(),
							pConfiguracao.getIdFilial(), pConfiguracao.getId());

					// The EAN must belong to the product found through the first SKU part; an EAN
					// of another product is refused.
					ProdutoEan prodEan = ProdutoEanRN.getInstance().buscaPorEanProduto(produtoEcommerce.getIdProduto(), ean);
					if (prodEan == null) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderB.decryptWithFixedKey(""),
								XorStringDecoderB.decryptWithFixedKey("")
										+ itemCommerce.getSku());
					}

					// The variation text combines the EAN's variation with the integer part of the
					// quantity, e.g. a quantity of 2.0 contributes 2.
					variacoes = prodEan.getVariacao() + XorStringDecoderB.decryptWithFixedKey("") + itemCommerce.getQuantidade().toBigInteger();
				}
			}

		} else {
			produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(itemCommerce.getSku(),
					pConfiguracao.getIdFilial(), pConfiguracao.getId());
		}

		if (produtoEcommerce == null) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")
							+ itemCommerce.getSku());
		}

		Produto produto = ProdutoRN.getInstance().buscarPorId(produtoEcommerce.getIdProduto());

		// A null or zero price aborts the order, because the item total and the price table lookup
		// below depend on it.
		if (Util.bigDecimalNullOrZero(itemCommerce.getPreco())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + itemCommerce.getSku()
							+ XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Total is price times quantity rounded half-even to two places, e.g. 19.995 times 3 is
		// 59.985, which becomes 59.98.
		BigDecimal totalItem = itemCommerce.getPreco().multiply(itemCommerce.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);

		// The price table is chosen from the product, the remote price and the variation text, so
		// variations can resolve to different tables.
		Long idPauta = getPautaPrecoItem(produto, pConfiguracao, itemCommerce.getPreco(), variacoes);

		DavItem novoItem = new DavItem();
		novoItem.setIdproduto(produto.getId());
		novoItem.setIdUnidadeMedida(produto.getIdUnidadeMedida());
		novoItem.setPreco(itemCommerce.getPreco());
		novoItem.setPautaPreco(idPauta);
		// intValue drops any fraction of the quantity, while the total above used the full
		// quantity.
		novoItem.setQuantidade(new BigDecimal(itemCommerce.getQuantidade().intValue()));
		novoItem.setVariacoes(variacoes);
		novoItem.setTotal(totalItem);
		// Kit products are marked as kit parent so getPedido knows to add their components.
		novoItem.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());

		// Only a non-zero discount is stored; its percentage is computed by Util.percentual
		// against the item total.
		if (!Util.bigDecimalNullOrZero(itemCommerce.getDesconto())) {
			novoItem.setDesconto(itemCommerce.getDesconto());
			novoItem.setPercentualDesconto(Util.percentual(itemCommerce.getDesconto(), totalItem));
		}

		// Product additional information is copied only when boolean property 37 of the session's
		// filial is on.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(pSessao.getFilial(), 37)) {
			novoItem.setInformacaoAdicional(produto.getInformacaoAdicional());
		}

		return novoItem;
	}

	/**
	 * Creates and saves a new customer with a unique code, name cut to 50 characters, formatted
	 * CPF/CNPJ and person type. Phones are reduced to digits, padded with zeros to 11 or 12 and
	 * masked. With a delivery block, its address becomes both main and delivery address, the email
	 * is set, and a billing address from the payment data is added when present; without one,
	 * address and email stay unset.
	 */
	private Entidade cadastrarClienteEcommerce(Sessao pSessao, PedidoCommerceHub2bEcommerce pedidoEcommerce) throws UnicoMensagemUsuarioException {
		PedidoClienteCommerceHub2bEcommerce clienteEcommerce = pedidoEcommerce.getCliente();

		Entidade cliente = new Entidade();
		cliente.setCodigo(EntidadeRN.getInstance().getCodigoUnico(pSessao));
		cliente.setNome(Util.substringSePossivel(clienteEcommerce.getNome(), 50));
		cliente.setInativo(false);
		cliente.setCliente(EnumSimNao.SIM.getId());
		cliente.setCnpjCpf(Util.formataCpfCnpj(clienteEcommerce.getNumeroDocumento()));
		setTipoPessoaCliente(cliente);

		if (!Util.stringNullOrEmpty(clienteEcommerce.getNumeroTelefone())) {
			cliente.setTelefone(Util.formatarString(Util.zeroEsquerda(Util.apenasNumeros(clienteEcommerce.getNumeroTelefone()), 11), TipoMascara.TELEFONE.getId()));
		}
		if (!Util.stringNullOrEmpty(clienteEcommerce.getNumeroCelular())) {
			cliente.setCelular(Util.formatarString(Util.zeroEsquerda(Util.apenasNumeros(clienteEcommerce.getNumeroCelular()), 12), TipoMascara.TELEFONE_9_DIGITOS.getId()));
		}

		PedidoEntregaCommerceHub2bEcommerce entregaCommerce = pedidoEcommerce.getEntrega();
		if (entregaCommerce != null) {
			PedidoEnderecoCommerceHub2bEcommerce enderecoEntrega = entregaCommerce.getEnderecoEnvio();
			Endereco enderecoPadrao = new Endereco();
			// Street is cut to 60 characters here, while district, complement and reference are
			// cut to 50 and number to 6.
			enderecoPadrao.setEndereco(Util.substringSePossivel(enderecoEntrega.getEndereco(), 60));
			enderecoPadrao.setBairro(Util.substringSePossivel(enderecoEntrega.getBairro(), 50));
			enderecoPadrao.setNumero(Util.substringSePossivel(enderecoEntrega.getNumero(), 6));
			enderecoPadrao.setComplemento(Util.substringSePossivel(enderecoEntrega.getComplemento(), 50));
			enderecoPadrao.setReferencia(Util.substringSePossivel(enderecoEntrega.getReferencia(), 50));
			enderecoPadrao.setCep(Util.formatarString(enderecoEntrega.getCep(), ""));

			// City and state ids are set only when the city is found or created; the country comes
			// from the state itself.
			Estado enderecoEcommerceEstado = EstadoRN.getInstance().buscarPorCodigo(enderecoEntrega.getEstado());
			if (enderecoEcommerceEstado != null) {
				Cidade enderecoEcommerceCidade = buscarCadastrarCidade(pSessao, enderecoEntrega.getCidade(), enderecoEcommerceEstado.getId(),
						enderecoEntrega.getCep());

				if (enderecoEcommerceCidade != null) {
					enderecoPadrao.setIdCidade(enderecoEcommerceCidade.getId());
					enderecoPadrao.setIdEstado(enderecoEcommerceCidade.getIdEstado());
				}
				enderecoPadrao.setIdPais(enderecoEcommerceEstado.getIdPais());
			}

			cliente.setEmail(clienteEcommerce.getEmail());
			cliente.setEndereco(enderecoPadrao);
			cliente.setEnderecoEntrega(enderecoPadrao);

			// The billing address comes from the payment block and is saved separately, so it may
			// differ from the delivery address.
			PedidoPagamentoCommerceHub2bEcommerce enderecoCobranca = pedidoEcommerce.getPagamento();
			PedidoEnderecoCommerceHub2bEcommerce enderecoCli = enderecoCobranca.getEnderecoCobranca();
			if (enderecoCli != null) {
				Endereco enderecoCliente = new Endereco();
				enderecoCliente.setEndereco(Util.substringSePossivel(enderecoCli.getEndereco(), 60));
				enderecoCliente.setBairro(Util.substringSePossivel(enderecoCli.getBairro(), 50));
				enderecoCliente.setNumero(Util.substringSePossivel(enderecoCli.getNumero(), 6));
				enderecoCliente.setComplemento(Util.substringSePossivel(enderecoCli.getComplemento(), 50));
				enderecoCliente.setReferencia(Util.substringSePossivel(enderecoCli.getReferencia(), 50));
				enderecoCliente.setCep(Util.formatarString(enderecoCli.getCep(), ""));

				if (!Util.stringNullOrEmpty(enderecoCli.getEstado())) {
					Estado enderecoCobrancaEstado = EstadoRN.getInstance().buscarPorCodigo(enderecoCli.getEstado());
					if (enderecoCobrancaEstado != null) {
						Cidade enderecoCobrancaCidade = buscarCadastrarCidade(pSessao, enderecoCli.getCidade(), enderecoCobrancaEstado.getId(),
								enderecoCli.getCep());
						if (enderecoCobrancaCidade != null) {
							enderecoCliente.setIdCidade(enderecoCobrancaCidade.getId());
							enderecoCliente.setIdEstado(enderecoCobrancaCidade.getIdEstado());
						}

						enderecoCliente.setIdPais(enderecoCobrancaEstado.getIdPais());
					}
				}
				cliente.setEnderecoCobranca(enderecoCliente);
			}
		}

		// The customer is saved before being returned, so getPedido receives an entity with an id
		// for the order.
		gravarEntidade(pSessao, cliente);
		return cliente;
	}

	/**
	 * Picks the first available date text: creation date, else payment approval date, else status
	 * change date, with today as the fallback. The chain is exclusive: when payment data exists
	 * but has no approval date, the status date is not tried. The text is cut at a fixed separator
	 * and parsed by DataHoraFactory.string2LocalDate.
	 */
	private LocalDate getDataCriacaoPedido(PedidoCommerceHub2bEcommerce pedidoEcommerce) {
		LocalDate dataCriacao = DataHoraFactory.getData();
		String data = null;

		if (pedidoEcommerce != null) {
			if (!Util.stringNullOrEmpty(pedidoEcommerce.getDataCriacao())) {
				data = pedidoEcommerce.getDataCriacao();
			} else if (pedidoEcommerce.getPagamento() != null) {
				PedidoPagamentoCommerceHub2bEcommerce pagamento = pedidoEcommerce.getPagamento();
				if (!Util.stringNullOrEmpty(pagamento.getDataAprovacao())) {
					data = pagamento.getDataAprovacao();
				}
			} else if (pedidoEcommerce.getStatus() != null) {
				PedidoStatusCommerceHub2bCommerce status = pedidoEcommerce.getStatus();
				if (!Util.stringNullOrEmpty(status.getDataAlteracao())) {
					data = status.getDataAlteracao();
				}
			}
		} 
		
		if (!Util.stringNullOrEmpty(data)) {
			String[] splitData;
			// Only the part before the separator is parsed, so any time portion after it is
			// dropped.
			if ((splitData = data.split(XorStringDecoderB.decryptWithFixedKey(""))).length > 0) {
				data = splitData[0];
			}

			dataCriacao = DataHoraFactory.string2LocalDate(data, "");
		}
		return dataCriacao;
	}

	/**
	 * Returns null when images are disabled, null with a warning when the product has no
	 * e-commerce image, and otherwise the uploaded image URLs, possibly an empty list.
	 */
	private List<ProdutoImagemCommerceHub2bEcommerce> getListaImagens(Sessao pSessao, Produto produto, ConfiguracaoEcommerce pConfiguracao,
			ResultadoSincronizarProdutos pResultado, ConversorImagem pConversorImagem) throws UnicoMensagemUsuarioException {
		List<ProdutoImagemCommerceHub2bEcommerce> imagens =null;
		if(pConfiguracao.isEnviarImagem()) {
			if (!isImagemEcommerce(produto.getId())) {
				pResultado.addAviso(XorStringDecoderB.decryptWithFixedKey("")
						+ produto + XorStringDecoderB.decryptWithFixedKey(""));
				return imagens;
			}
			imagens = upLoadImagens(pSessao, produto, pConversorImagem, pResultado);

		}
		return imagens;

	}
	
	/**
	 * Posts create payloads in batches of getPaginacaoProdutos, flushing when a batch fills or the
	 * last item is added, e.g. five items with page size 2 go as 2, 2 and 1. A failed batch throws
	 * with the product and remote error, leaving earlier batches already posted. It waits 1000 ms
	 * after each batch and returns true when at least one batch was sent, false for an empty list.
	 */
	private boolean enviarCadatrarProdutoEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, Produto pProduto,
			List<CadastrarProdutoCommerceHub2bEcommerce> pLista, ListenerAtualizarProgresso pListener,
			ResultadoSincronizarProdutos pResultado) throws UnicoMensagemUsuarioException {
		boolean sucesso = false;
		if (!Util.listNullOrEmpty(pLista)) {
			Map<String, Object> parametros = new ArrayMap<>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pConfiguracao.getIdTenant());
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(pSessao, pConfiguracao));

			List<CadastrarProdutoCommerceHub2bEcommerce> enviarLista = new ArrayList<>();
			RespostaTransacaoEcommerce resposta;
			int index = 0;
			for (CadastrarProdutoCommerceHub2bEcommerce cadProd : pLista) {
				if (pListener != null) {
					pListener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("")
							+ cadProd.getSku());
				}

				index++;
				enviarLista.add(cadProd);
				// A page size of 0 or 1 sends every item as its own batch, since the batch size is
				// never below it.
				if (enviarLista.size() < pConfiguracao.getPaginacaoProdutos() && index != pLista.size()) {
					continue;
				}

				resposta = enviar(pSessao, pConfiguracao.getId(), POST_PRODUTO, parametros, enviarLista);
				if (!trataRetornoProduto(resposta)) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("")
									+ pProduto + XorStringDecoderB.decryptWithFixedKey("")
									+ tratarRetornoProdutoErro(resposta));
				}

				sucesso = true;
				// The same list object is reused, so it is cleared only after the post has
				// completed.
				enviarLista.clear();
				Util.espera(1000);
			}
		}

		return sucesso;

	}

	/**
	 * Same batching and endpoint as the create path, with a 2000 ms pause. It does nothing when
	 * the list is empty or isAtualizarDadosProdutoNoEcommerce finds the product unchanged since
	 * the last recorded update; a failed batch throws with the remote error.
	 */
	private void enviarAtualizarProdutoEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, Produto pProduto,
			List<AtualizarProdutoCommerceHub2bEcommerce> pLista, ProdutoEcommerce pProdutoEcommerce,
			ListenerAtualizarProgresso pListener) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(pLista) || !isAtualizarDadosProdutoNoEcommerce(pProduto, pProdutoEcommerce)) {
			return;
		}

		Map<String, Object> parametros = new ArrayMap<>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pConfiguracao.getIdTenant());
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(pSessao, pConfiguracao));

		List<AtualizarProdutoCommerceHub2bEcommerce> enviarLista = new ArrayList<>();

		RespostaTransacaoEcommerce resposta;
		int index = 0;
		for (AtualizarProdutoCommerceHub2bEcommerce cadProd : pLista) {
			if (pListener != null) {
				pListener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("")
						+ cadProd.getSku());
			}

			index++;
			enviarLista.add(cadProd);
			if (enviarLista.size() < pConfiguracao.getPaginacaoProdutos() && index != pLista.size()) {
				continue;
			}

			resposta = enviar(pSessao, pConfiguracao.getId(), POST_PRODUTO, parametros, enviarLista);

			if (!trataRetornoProduto(resposta)) {
				String erro = tratarRetornoProdutoErro(resposta);

				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey("")
								+ pProduto + XorStringDecoderB.decryptWithFixedKey("") + erro);
			}

			enviarLista.clear();
			Util.espera(2000);
		}

	}
	
	/**
	 * Sends the product data, then for each payload sends stock when stock updating applies and
	 * price when price updating applies, each as a separate PUT per SKU. Stock is summed into
	 * ultimoEstoqueInformado: with one payload the parent's stock counts, with several only SKUs
	 * containing the variation separator count. Price and stock are sent even when the data update
	 * was skipped as unchanged.
	 */
	public void enviaDadosProdutoEcommerce(Sessao pSession, ConfiguracaoEcommerce pConfiguracaoECommerce,
			Produto pProduto, ProdutoEcommerce pProdutoECommerce, List<AtualizarProdutoCommerceHub2bEcommerce> pLista,
			ListenerAtualizarProgresso pListener) throws UnicoMensagemUsuarioException {
		enviarAtualizarProdutoEcommerce(pSession, pConfiguracaoECommerce, pProduto, pLista, pProdutoECommerce,
				pListener);
		if (!Util.listNullOrEmpty(pLista)) {
			BigDecimal estoque = BigDecimal.ZERO;
			// The stock decision is computed once for the whole list, while the price decision is
			// evaluated again for every SKU with the same arguments.
			boolean atualizaEstoque = isAtualizaPorEstoqueNoEcommerce(pSession, pProduto, pProdutoECommerce,
					pConfiguracaoECommerce);
			for (ProdutoCommerceHub2bEcommerce retornoEnvioProdutoEcommerceHub2b : pLista) {
				String skuNoEcommerce = retornoEnvioProdutoEcommerceHub2b.getSku();
				// Se a atualização for por estoque envie o estoque
				if (atualizaEstoque) {
					BigDecimal saldo = retornoEnvioProdutoEcommerceHub2b.getEstoque();
					enviarEstoqueProdutoEcommerce(pSession, pConfiguracaoECommerce, pProduto, skuNoEcommerce, saldo);

					if (pLista.size() == 1 || skuNoEcommerce.contains(SEPARADOR_EAN_VARIACAO)) {
						estoque = estoque.add(saldo);
					}
				}

				// Se o a atualização for por preço envie o preço
				if (isAtualizarProdutoPorPreco(pProduto, pProdutoECommerce, pConfiguracaoECommerce)) {
					BigDecimal preco = retornoEnvioProdutoEcommerceHub2b.getPrecoVenda();
					enviarPrecoProdutoEcommerce(pSession, pConfiguracaoECommerce, pProduto, preco, skuNoEcommerce,
							pProdutoECommerce);
				}
			}
			if (atualizaEstoque) {
				// Recorded only when stock was sent, e.g. two variations with 3 and 4 units record
				// 7.
				pProdutoECommerce.setUltimoEstoqueInformado(estoque.longValue());
			}
		}
	}


	/**
	 * Sends the same value as base and sale price, converted to double, for one SKU; on success
	 * the ProdutoEcommerce price is updated, on failure it throws with the parsed error list.
	 * Callers pass the payload's sale price, so a promotional price becomes both prices here.
	 */
	public void enviarPrecoProdutoEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, Produto pProduto,
			BigDecimal preco, String pSku, ProdutoEcommerce pProdutoEcommerce) throws UnicoMensagemUsuarioException {

		Map<String, Object> parametros = new ArrayMap<>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pConfiguracao.getIdTenant());
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(pSessao, pConfiguracao));
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pSku);

		AtualizarProdutoPrecoHub2bEcommerce h2bPreco = new AtualizarProdutoPrecoHub2bEcommerce();
		h2bPreco.setPrecoBase(preco.doubleValue());
		h2bPreco.setPrecoVenda(preco.doubleValue());

		RespostaTransacaoEcommerce resposta = enviar(pSessao, pConfiguracao.getId(), PUT_PRECO_PRODUTO, parametros, h2bPreco);

		if (!resposta.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
							+ pProduto + XorStringDecoderB.decryptWithFixedKey("")
							+ trataRetornoRastreiPrecoEstoqueErro(resposta));
		} else {
			pProdutoEcommerce.setPrecoProdutoEcommerce(preco);
		}
	}

	/**
	 * Sends the stock truncated to int for one SKU with warehouse id 0, so 7.8 units are sent as
	 * 7; a non-ENVIADO answer throws with the parsed error list.
	 */
	public void enviarEstoqueProdutoEcommerce(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao, Produto pProduto,
			String pSku, BigDecimal pEstoque) throws UnicoMensagemUsuarioException {

		Map<String, Object> parametros = new ArrayMap<>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pConfiguracao.getIdTenant());
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(pSessao, pConfiguracao));
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pSku);

		AtualizarProdutoEstoqueHub2bEcommerce est = new AtualizarProdutoEstoqueHub2bEcommerce();
		est.setEstoque(pEstoque.intValue());
		est.setWarehouseId(0);

		RespostaTransacaoEcommerce resposta = enviar(pSessao, pConfiguracao.getId(), PUT_ESTOQUE_PRODUTO, parametros, est);

		if (!resposta.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
							+ pProduto + XorStringDecoderB.decryptWithFixedKey("")
							+ trataRetornoRastreiPrecoEstoqueErro(resposta));
		}
	}
	
	/**
	 * Loads the configuration by id, builds the URL from the service and parameters, and calls
	 * invocarMetodo up to three times. HTTP 400, 500, 502, 503 and 504 trigger a pause and another
	 * attempt; any other status ends the loop. The last response, failed or not, is converted by
	 * tratarRetorno, so callers must check its status themselves.
	 */
	@Override
	public RespostaTransacaoEcommerce enviar(Sessao pSessao, Long pIdConfiguracaoEcommerce, ServicoEcommerce pServicoEcommerce,
			Map<String, ?> pParametros, Object pDadosEnviar) throws UnicoMensagemUsuarioException {

		ConfiguracaoEcommerce configuracao;

		configuracao = carregarConfiguracao(pIdConfiguracaoEcommerce);

		String urlCompleta = getUrlEnvio(configuracao, pServicoEcommerce, pParametros);

		ClientResponseEcommerce response = null;

		// Worst case is three attempts with 10 seconds of waiting after each, 30 seconds in total,
		// including after the last attempt.
		for (int i = 1; i <= 3; i++) {
			response = invocarMetodo(configuracao, urlCompleta, pDadosEnviar, pServicoEcommerce.getMethod().name(),
					pServicoEcommerce.getTipoSincronizacao());

			if (response.getStatus() == 400 || response.getStatus() == 500 || response.getStatus() == 502 || response.getStatus() == 503
					|| response.getStatus() == 504) {

				if (response.getStatus() == 429) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey(""));
				} else {
					Util.espera(10000);
				}

			} else {
				break;
			}
		}
		return tratarRetorno(response, urlCompleta);
	}
	/**
	 * Appends the text built by montaUrl from the service and parameters; a null or empty map adds
	 * nothing.
	 */
	@Override
	public String getUrlEnvio(ConfiguracaoEcommerce pConfiguracao, ServicoEcommerce pServicoEcommerce, Map<String, ?> pParametros) {
		String parametros = "";

		if (!Util.mapNullOrEmpty(pParametros)) {
			parametros = montaUrl(pServicoEcommerce, pParametros);
		}

		String urlCompleta = "" + parametros;

		return urlCompleta;
	}

	/**
	 * Formats the error text that tratarRetorno reports, from the HTTP code and the message.
	 */
	@Override
	protected String getMensagemTrataRetorno(String codigo, String mensagem) {
		return XorStringDecoderB.decryptWithFixedKey("") + codigo + XorStringDecoderB.decryptWithFixedKey("")
				 + mensagem;
	}

	/**
	 * Tells the shared invocation code whether the payload for this URL is an array, by checking
	 * the URL for a fixed fragment.
	 */
	@Override
	protected boolean invocarMetodoIsArray(String url) {
		return url.contains(XorStringDecoderB.decryptWithFixedKey(""));
	}


	/**
	 * Returns the stored token, creating one when expiry or token is missing and refreshing it
	 * when it has expired; a still-valid token costs no remote call. A failed creation or refresh
	 * throws. A parsed answer saves token and refresh token with an expiry 6000 seconds, 100
	 * minutes, from now, and the configuration is persisted through ConfiguracaoEcommerceCommonRN.
	 */
	@Override
	public String getTokenAcesso(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao) throws UnicoMensagemUsuarioException {
		LocalDateTime dataAtual = DataHoraFactory.getDataHora();

		RespostaTransacaoEcommerce resposta = null;

		if (pConfiguracao.getDataExpiracaoTokenAcesso() == null || Util.stringNullOrEmpty(pConfiguracao.getTokenAcesso())) {
			resposta = criarTokenAcesso(pConfiguracao);
		}

		// The expiry is checked only when no token was just created, so a fresh token is never
		// refreshed in the same call.
		if (resposta == null && dataAtual.isAfter(pConfiguracao.getDataExpiracaoTokenAcesso())) {
			resposta = atualizarTokenRefresh(pConfiguracao);
		}

		if (resposta != null && !StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		TokenRetornoCommerceHub2bEcommerce tokenRetorno;
		if (resposta != null && resposta.getRetorno() != null && (tokenRetorno = JSONUtil.getObject(resposta.getRetorno(),
				TokenRetornoCommerceHub2bEcommerce.class)) != null) {
			dataAtual = DataHoraFactory.getDataHora();
			pConfiguracao.setDataExpiracaoTokenAcesso(dataAtual.plusSeconds(6000));
			pConfiguracao.setTokenAcesso(tokenRetorno.getTokenAcesso());
			pConfiguracao.setTokenRefresh(tokenRetorno.getTokenRefresh());

			// Persisting the configuration lets later calls and other instances reuse the token
			// instead of logging in again.
			ConfiguracaoEcommerceCommonRN.getInstance().alterar(pConfiguracao, pSessao);
		}

		return pConfiguracao.getTokenAcesso();
	}

	/**
	 * Requests a new token with the client credentials for the environment, the configured user
	 * and password, and fixed scope and grant type texts; the call goes straight to invocarMetodo,
	 * so it is not retried.
	 */
	private RespostaTransacaoEcommerce criarTokenAcesso(ConfiguracaoEcommerce pConfiguracao) throws UnicoMensagemUsuarioException {
		String urlCompleta = "" + TOKEN_ACESSSO.getUrl();

		TokenAcessoCommerceHub2bEcommerce tokenCommerce = new TokenAcessoCommerceHub2bEcommerce();
		if (pConfiguracao.getAmbiente().equals(AmbienteEcommerce.PRODUCAO)) {
			tokenCommerce.setIdCliente(CLIENT_ID);
			tokenCommerce.setSecretClinete(CLIENT_SECRET);
		} else {
			tokenCommerce.setIdCliente(CLIENT_ID_HOMOLOGACAO);
			tokenCommerce.setSecretClinete(CLIENT_SECRET_HOMOLOGACAO);
		}

		tokenCommerce.setUsuario(pConfiguracao.getUsuario());
		tokenCommerce.setSenha(pConfiguracao.getSenha());
		tokenCommerce.setScopo(XorStringDecoderB.decryptWithFixedKey(""));
		tokenCommerce.setTipo(XorStringDecoderB.decryptWithFixedKey(""));

		ClientResponseEcommerce response = invocarMetodo(pConfiguracao, urlCompleta, tokenCommerce, TOKEN_ACESSSO.getMethod().name(),
				TOKEN_ACESSSO.getTipoSincronizacao());

		return tratarRetorno(response, urlCompleta);
	}

	/**
	 * Tries the stored refresh token first and falls back to a full credential login when the
	 * refresh answer isn't ENVIADO or the call throws a user exception; the fallback's own failure
	 * is left for getTokenAcesso to report.
	 */
	private RespostaTransacaoEcommerce atualizarTokenRefresh(ConfiguracaoEcommerce pConfiguracao) throws UnicoMensagemUsuarioException {
		String urlCompleta = "" + TOKEN_REFRESH.getUrl();

		RespostaTransacaoEcommerce resposta;
		TokenRefreshCommerceHub2bEcommerce refreshToken = new TokenRefreshCommerceHub2bEcommerce();
		if (pConfiguracao.getAmbiente().equals(AmbienteEcommerce.PRODUCAO)) {
			refreshToken.setIdCliente(CLIENT_ID);
			refreshToken.setSecretClinete(CLIENT_SECRET);
		} else {
			refreshToken.setIdCliente(CLIENT_ID_HOMOLOGACAO);
			refreshToken.setSecretClinete(CLIENT_SECRET_HOMOLOGACAO);
		}

		refreshToken.setTokenRefresh(pConfiguracao.getTokenRefresh());
		refreshToken.setTipo(XorStringDecoderB.decryptWithFixedKey(""));

		try {
			ClientResponseEcommerce retorno = invocarMetodo(pConfiguracao, urlCompleta, refreshToken, TOKEN_REFRESH.getMethod().name(),
					TOKEN_REFRESH.getTipoSincronizacao());
			resposta = tratarRetorno(retorno, urlCompleta);

			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				resposta = criarTokenAcesso(pConfiguracao);
			}
		} catch (UnicoMensagemUsuarioException e) {
			resposta = criarTokenAcesso(pConfiguracao);
		}

		return resposta;
	}
	
	/**
	 * Flattens all URLs returned by upLoadImagensPublico, across every key, into image objects in
	 * iteration order; a null or empty map gives an empty list.
	 */
	public List<ProdutoImagemCommerceHub2bEcommerce> upLoadImagens(Sessao pSessao, Produto produto, ConversorImagem conversorImagem,
			ResultadoSincronizarProdutos pResultado) throws UnicoMensagemUsuarioException {

		List<ProdutoImagemCommerceHub2bEcommerce> imagens = new ArrayList<>();
		Map<?, ? extends Collection<String>> mapaImagensProd;
		if (!Util.mapNullOrEmpty(mapaImagensProd = upLoadImagensPublico(pSessao, produto, conversorImagem, pResultado))) {
			List<String> retornoImagens = mapaImagensProd.values().stream().flatMap(Collection::stream).collect(Collectors.toList());
			for (String imagem : retornoImagens){
				ProdutoImagemCommerceHub2bEcommerce imagemCommerce = new ProdutoImagemCommerceHub2bEcommerce();
				imagemCommerce.setUrlImagem(imagem);
				imagens.add(imagemCommerce);
			}
		}
		return imagens;
	}
	
	/**
	 * Order-level discount is the payment's total discount minus the item discounts, e.g. a total
	 * of 15 with item discounts 5 and 4 gives 6. It is zero without payment data, when the total
	 * discount isn't positive, when there are no items, or when the subtraction comes out
	 * negative.
	 */
	private BigDecimal getDescontoTotal(PedidoCommerceHub2bEcommerce pedidoEcommerce) {

		BigDecimal desconto = BigDecimal.ZERO;
		PedidoPagamentoCommerceHub2bEcommerce pagamento;
		if ((pagamento = pedidoEcommerce.getPagamento()) != null) {
			BigDecimal descontoTotal = pagamento.getTotalDesconto();

			if (BigDecimal.ZERO.compareTo(descontoTotal) < 0 && !Util.listNullOrEmpty(pedidoEcommerce.getListaProdutos())) {
				BigDecimal totalDescontoItens = pedidoEcommerce.getListaProdutos().stream()
						.map(PedidoProdutoCommerceHub2bEcommerce::getDesconto).reduce(BigDecimal.ZERO, BigDecimal::add);
				
				desconto = descontoTotal.subtract(totalDescontoItens);
			}
		}

		if (BigDecimal.ZERO.compareTo(desconto) > 0) {
			return BigDecimal.ZERO;
		} else {
			return desconto;
		}
	}

	/**
	 * Importing products is not provided for this integration; the method returns null.
	 */
	@Override
	public String importarProdutosEcommerce(Sessao pSessao, Long pIdConfiguracaoEcommerce, ListenerAtualizarProgresso pListener) {
		return null;
	}

	/**
	 * Customer download and upload are not provided either; both methods return null.
	 */
	@Override
	public String getEntidades(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao) {
		return null;
	}

	@Override
	public String enviarEntidades(Sessao pSessao, ConfiguracaoEcommerce pConfiguracao) {
		return null;
	}

	/**
	 * Skips the full data update only when the product is linked, has a recorded update time, and
	 * its current millis are not after that time; e.g. product millis 1000 against a recorded 1500
	 * skips, 2000 against 1500 sends.
	 */
	private boolean isAtualizarDadosProdutoNoEcommerce(Produto produto, ProdutoEcommerce produtoEcommerce) {
		if (!Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce()) && !Util.longNullOuZero(produtoEcommerce.getMillisAtualizacaoProduto())
				&& produto.getCurrentTimeMillis().compareTo(Long.valueOf(produtoEcommerce.getMillisAtualizacaoProduto())) <= 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Fixed-stock products always update stock; kits and plain products defer to their own
	 * inherited checks.
	 */
	private boolean isAtualizaPorEstoqueNoEcommerce(Sessao pSession, Produto produto, ProdutoEcommerce produtoEcommerce, ConfiguracaoEcommerce configuracaoEcommerce) {
		if (produtoEcommerce.isEstoqueFixo()) {
			return true;
		} else if (produto.isKit()) {
			return isAtualizarProdutoKitPorEstoque(pSession, produto, produtoEcommerce, configuracaoEcommerce);
		} else {
			return isAtualizarProdutoPorEstoque(pSession, produto, produtoEcommerce, configuracaoEcommerce);
		}
	}
	
	/**
	 * Copies a create payload into the update shape. Dimensions are copied only when all three are
	 * non-zero, weight only when non-zero and images only when present; EAN, NCM, product type,
	 * specifications and condition are not copied.
	 */
	private AtualizarProdutoCommerceHub2bEcommerce tranformaCadastraAtualiza(CadastrarProdutoCommerceHub2bEcommerce pProdutoCadastrar) {
		AtualizarProdutoCommerceHub2bEcommerce pProdutoAtualizar = new AtualizarProdutoCommerceHub2bEcommerce();
		pProdutoAtualizar.setSkuPai(pProdutoCadastrar.getSkuPai());
		pProdutoAtualizar.setSku(pProdutoCadastrar.getSku());
		pProdutoAtualizar.setCategoria(pProdutoCadastrar.getCategoria());
		
		if (!Util.bigDecimalNullOrZero(pProdutoCadastrar.getAltura()) && !Util.bigDecimalNullOrZero(pProdutoCadastrar.getComprimento()) && !Util.bigDecimalNullOrZero(pProdutoCadastrar.getLargura())) {
			pProdutoAtualizar.setAltura(pProdutoCadastrar.getAltura());
			pProdutoAtualizar.setComprimento(pProdutoCadastrar.getComprimento());
			pProdutoAtualizar.setLargura(pProdutoCadastrar.getLargura());
		}
		
		if(!Util.bigDecimalNullOrZero(pProdutoCadastrar.getPeso())) {
			pProdutoAtualizar.setPeso(pProdutoCadastrar.getPeso());
		}
		
		pProdutoAtualizar.setNome(pProdutoCadastrar.getNome());
		pProdutoAtualizar.setDescricaoBase(pProdutoCadastrar.getDescricaoBase());
		pProdutoAtualizar.setDescricaoPersonalizada(pProdutoCadastrar.getDescricaoPersonalizada());
		pProdutoAtualizar.setMarca(pProdutoCadastrar.getMarca());
		
		pProdutoAtualizar.setEstoque(pProdutoCadastrar.getEstoque());
		pProdutoAtualizar.setPrecoBase(pProdutoCadastrar.getPrecoBase());
		pProdutoAtualizar.setPrecoVenda(pProdutoCadastrar.getPrecoVenda());
		
		if(!Util.listNullOrEmpty(pProdutoCadastrar.getListaImagens())) {
			pProdutoAtualizar.setListaImagens(pProdutoCadastrar.getListaImagens());
		}
		
		return pProdutoAtualizar;
	}

	private List<AtualizarProdutoCommerceHub2bEcommerce> tranformaListaCadastraAtualizar(List<CadastrarProdutoCommerceHub2bEcommerce> pLista) {
		List<AtualizarProdutoCommerceHub2bEcommerce> listaAtualizar = new ArrayList<>();
		if(!Util.listNullOrEmpty(pLista)) {
			for (CadastrarProdutoCommerceHub2bEcommerce createAtualiza : pLista) {
				listaAtualizar.add(tranformaCadastraAtualiza(createAtualiza));
			}
		}
		return listaAtualizar;
	}
	
	/**
	 * Copies an update payload into the create shape so variation updates can sit in the same list
	 * as creations. Weight and dimensions are recomputed from the Produto with the same defaults
	 * and two-place rounding as atualizarProduto rather than copied from the payload.
	 */
	private CadastrarProdutoCommerceHub2bEcommerce transformaAtualizarCadastrar(Produto pProduto, AtualizarProdutoCommerceHub2bEcommerce pProdutoAtualizar) {
		CadastrarProdutoCommerceHub2bEcommerce pProduto2b = new CadastrarProdutoCommerceHub2bEcommerce();
		
		/* DADOS LOGÍSTICOS */
		BigDecimal altura = null;
		BigDecimal largura = null;
		BigDecimal comprimento = null;
		
		BigDecimal peso = !Util.bigDecimalNullOrZero(pProduto.getPeso()) ? pProduto.getPeso() : BigDecimal.ONE;
		
		if (!Util.bigDecimalNullOrZero(pProduto.getAlturaShop()) && !Util.bigDecimalNullOrZero(pProduto.getLarguraShop())
				&& !Util.bigDecimalNullOrZero(pProduto.getComprimentoShop())) {
			altura = pProduto.getAlturaShop().divide(BigDecimal.valueOf(100), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
			largura = pProduto.getLarguraShop().divide(BigDecimal.valueOf(100), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
			comprimento = pProduto.getComprimentoShop().divide(BigDecimal.valueOf(100), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
		}
		
		pProduto2b.setSkuPai(pProdutoAtualizar.getSkuPai());
		pProduto2b.setSku(pProdutoAtualizar.getSku());
		pProduto2b.setPeso(peso);
		pProduto2b.setAltura(altura);
		pProduto2b.setLargura(largura);
		pProduto2b.setComprimento(comprimento);
		
		pProduto2b.setNome(pProdutoAtualizar.getNome());
		pProduto2b.setMarca(pProdutoAtualizar.getMarca());
		pProduto2b.setCategoria(pProdutoAtualizar.getCategoria());
		pProduto2b.setDescricaoBase(pProdutoAtualizar.getDescricaoBase());
		pProduto2b.setDescricaoPersonalizada(pProdutoAtualizar.getDescricaoPersonalizada());
		pProduto2b.setListaImagens(pProdutoAtualizar.getListaImagens());
		pProduto2b.setEstoque(pProdutoAtualizar.getEstoque());
		pProduto2b.setPrecoBase(pProdutoAtualizar.getPrecoBase());
		pProduto2b.setPrecoVenda(pProdutoAtualizar.getPrecoVenda());
		
		return pProduto2b;
	}
}
