package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento;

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
import br.telnerio.commons.domain.pojo.CategoriaEcommerce;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Marca;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoStatusPadraoFaturamentoMagento;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.CategoriaEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.AtributoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.StatusPedidoEcommerceMagento;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.StatusPedidoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.TipoProdutoEcommerceMagento;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.ValueIndexMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.cliente.ClienteMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.erro.ErroMagendoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoAtualizaStatusMegentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoEnderecoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoEnvioRemessaMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoExtensaoAtributoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoItemMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.RequisicaoPedidMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.RequisicaoPedidoAtualizarMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.ProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.RequisicaoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.AtributoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.CadastraOpcoesAtributoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.CadastroAtributoPrincipalProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.OpcoesAtributoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.RequisicaoListaAtributoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset.AtributoSetMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset.CadastrarAtributoSetGrupoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset.ItemAtributoSetMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.categoria.CategoriaProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.categoria.RequisicaoCategoriaProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.categoria.RequisicaoListaCategoriaProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.estoque.EstoqueProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.estoque.RequisicaoEstoqueProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.extensao.ConfiguracaoAdicionalProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.extensao.ExtensaoAtributoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.imagem.ContenteImagemProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.imagem.ImagemProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.imagem.RequestImagemProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.token.GerarTokenMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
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
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.apache.commons.io.FileUtils;
import org.apache.commons.net.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

/**
 * Holds state beyond the inherited behaviour: the endpoint table below and three caches that live
 * as long as the instance. Categories, attributes and options created in the store while one
 * product is processed stay visible to the next product handled by the same instance, without
 * another round of paged requests.
 */
public class ProcessarEcommerceMagento extends AbstractProcessarEcommerce {

	private final String SEPARADOR_EAN_VARIACAO = "";
	/**
	 * Cache of the store's top-level categories, those whose parent is the root catalog, keyed by
	 * getNomeComparar of their name; deeper categories are reachable only through each entry's
	 * child list. An empty map makes getIdCategoriaMagentoEcommerce reload the whole tree, and
	 * montarCategoriaPaiFilho adds new top-level categories here and new deeper ones to their
	 * parent's child list.
	 */
	private final Map<String, CategoriaProdutoMagentoEcommerce> mapCategoria = new HashMap<>();
    /**
     * Mapeamento do conteúdo do retorno do atributo produto
     */
    private final Map<String, AtributoProdutoMagentoEcommerce> mapAtributoProduto = new HashMap<>();
    /**
     * Atributo set do produto geral.
     */
    private AtributoSetMagentoEcommerce atributoSetProduto = null;

	/**
	 * Each ServicoEcommerce pairs a path, which getUrlEnvio fills with path parameters and appends
	 * to the configured base URL, with the HTTP verb, a flag that tratarRetorno receives to decide
	 * whether a success body is parsed as JSON, and the sync type passed on to invocarMetodo.
	 * POST_TOKEN is sent straight through invocarMetodo by atualizarTokenAcesso, because enviar
	 * asks for a token first and would otherwise call back into the token refresh.
	 */
	ServicoEcommerce POST_TOKEN = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, false, TipoSincronizacaoEcommerce.GERAR_TOKEN);
	ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, true, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
	ServicoEcommerce GET_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
	ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, true, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);

	/**
	 * The JSON flag is false here, so a successful stock update keeps its reply only as text in
	 * getStringRetorno and getRetorno stays null.
	 */
	ServicoEcommerce PUT_ESTOQUE = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, false, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_ESTOQUE);

	/**
	 * Successful image upload and delete replies are not parsed; only the listing service
	 * GET_IMAGEM is read as JSON, as a top-level array taken from getArrayRetorno.
	 */
	ServicoEcommerce POST_IMAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, false, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);
	ServicoEcommerce GET_IMAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_IMAGEM);
	ServicoEcommerce DELETE_IMAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.DELETE, false, TipoSincronizacaoEcommerce.EXCLUIR_IMAGEM);

	ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, true, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);
	/**
	 * Static and reached through the class name in carregaCategoriasDoEcommerce; the page number
	 * travels in the parameter map that getUrlEnvio fills into the URL.
	 */
	static ServicoEcommerce GET_CATEGORIAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);

	ServicoEcommerce POST_ATRIBUTO_PRINCIPAL = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, true, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);
	ServicoEcommerce GET_ATRIBUTOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
	/**
	 * With the flag false, enviaAtributoFilho reads the id of the new option from the plain text
	 * reply rather than from a parsed object.
	 */
	ServicoEcommerce POST_ATRIBUTO_OPTIONS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, false, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

	ServicoEcommerce GET_ATRIBUTOSET = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
	ServicoEcommerce GET_ATRIBUTOSET_FILHO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
	ServicoEcommerce POST_ATRIBUTOSET_FILHO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, false, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

	ServicoEcommerce POST_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, true, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);
	/**
	 * The cancel reply is kept as raw text because cancelaPedidoEcommerce compares the whole body
	 * with a fixed value.
	 */
	ServicoEcommerce POST_PEDIDO_CANCELA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, false, TipoSincronizacaoEcommerce.CANCELAR_PEDIDO);

	/**
	 * Static like GET_CATEGORIAS; buscaPedidosEcommerce sends it once per page with a status
	 * filter and a page number in the parameter map.
	 */
	static ServicoEcommerce GET_PEDIDOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);
	ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
	ServicoEcommerce GET_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_CLIENTE);

	/**
	 * Ignores result and fetches the order by the DAV's store code through getPedidoEcommerce, so
	 * the answer is null when that code is empty, the request does not end as ENVIADO or the body
	 * does not map to an order.
	 */
	@Override
	public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav dav, ResultadoConsultaPedidos result) throws UnicoMensagemUsuarioException {

		return getPedidoEcommerce(sessao, configuracaoEcommerce, dav.getCodigoECommerce());
	}

	/**
	 * Maps the store's order status, together with the DAV's own state, to the ERP's
	 * StatusPedidoEcommerce; the branches are tested in order and the first match wins. Either
	 * statusInformado must be filled or pedidoEcommerce must be a non-null PedidoMagentoEcommerce,
	 * because the store status is read from it otherwise. A status that matches no branch leaves
	 * the DAV's current value unchanged.
	 */
	@Override
	public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav dav, String statusInformado, PedidoEcommerce pedidoEcommerce) {
		// An explicit status wins over the one inside the order object; getPedido relies on this
		// by passing the status of the order it is importing together with a null pedidoEcommerce.
		final String statusPedido = !Util.stringNullOrEmpty(statusInformado) ? statusInformado : ((PedidoMagentoEcommerce) pedidoEcommerce).getStatusPedido();
		StatusPedidoEcommerce status = dav.getIdStatusPedidoEcommerce();

		// A cancel on either side lands here. The result is CANCELADO only when the DAV is
		// cancelled and the store order is FECHADO; for example a DAV cancelled in the ERP while
		// the store still reports PAGAMENTO_CONFIRMADO gives CANCELAMENTO_PENDENTE, and a store
		// cancel of a DAV that is not cancelled also gives CANCELAMENTO_PENDENTE.
		if (statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.CANCELADO.getId())
				|| dav.getStatus().in(StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV)) {
			if (dav.getStatus().in(StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV)
					&& statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.FECHADO.getId())
			) {
				status = StatusPedidoEcommerce.CANCELADO;
			} else {
				status = StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
			}
		} else if (statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.ENVIADO.getId())
				|| statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.PEDIDO_EM_TRANSPORTE.getId())
				|| statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.ENTREGUE.getId())
				|| statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.EM_SEPARACAO.getId())) {
			// For a DAV not caught by the cancel branch, the shipped, in-transport, delivered and
			// in-separation store statuses all map to NF_EMITIDA.
			status = StatusPedidoEcommerce.NF_EMITIDA;
		} else if (dav.getStatus().equals(StatusDAV.NOTAFISCAL_GERADA) && !StatusPedidoEcommerce.NF_EMITIDA.equals(dav.getIdStatusPedidoEcommerce()) &&
				statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.PAGAMENTO_CONFIRMADO.getId())) {
			// Returns at once rather than through status: the ERP has generated the invoice, the
			// DAV is not yet NF_EMITIDA and the store still shows payment confirmed.
			// enviarDadosPedidoEcommerce acts only on DAVs carrying this value and pushes the
			// billing status for them.
			return StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;
		} else {
			if (statusPedido.equalsIgnoreCase(StatusPedidoEcommerceMagento.PAGAMENTO_CONFIRMADO.getId())) {
				// A paid order not matched above takes the default approved status from
				// getStatusPadraoPedidoAprovado.
				status = getStatusPadraoPedidoAprovado();
			}
		}

		return status;
	}

	/**
	 * Pushes the billing status to the store for one DAV, and does nothing unless the DAV has its
	 * invoice generated, its e-commerce status is NF_EMITIDA_NAO_SINC and the invoice it points to
	 * is found and authorised. The status to send starts as EM_ANALISE and is replaced by the
	 * configuration's choice when one is set.
	 */
	@Override
	public void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav dav, ConfiguracaoEcommerce config, ResultadoConsultaPedidos result) throws UnicoMensagemUsuarioException {

		if (dav.getStatus().equals(StatusDAV.NOTAFISCAL_GERADA) && dav.getIdStatusPedidoEcommerce().equals(StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC)) {
			NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());
			if (notaFiscal != null &&  StatusNotaFiscal.NFE_AUTORIZADA.equals(notaFiscal.getStatus())) {
				TipoStatusPadraoFaturamentoMagento tipoStatusPadraoFaturamentoMagento = config.getStatusFaturamentoMagento();
				String statusFaturamento = StatusPedidoEcommerceMagento.EM_ANALISE.getId();
				if (tipoStatusPadraoFaturamentoMagento != null) {
					// OUTROS means the status text is taken as typed in the configuration; any
					// other choice carries its own store status. An empty result makes
					// atualizaSatusPedidoEcommerce return without a request.
					if (TipoStatusPadraoFaturamentoMagento.OUTROS.equals(tipoStatusPadraoFaturamentoMagento)) {
						statusFaturamento = config.getStatusOutroMagento();
					} else {
						statusFaturamento = tipoStatusPadraoFaturamentoMagento.getStatus();
					}
				}
				this.atualizaSatusPedidoEcommerce(sessao, config, dav.getCodigoECommerce(), statusFaturamento, result);
			}
		}
	}

    /**
     * Updates one product already known to the store, in this order: resolve the store record,
     * send name, price, status, dimensions, categories and brand, then either the variations
     * (configurable product with variation sync on) or the simple stock, and last the images.
     * produtoEcommerce must already carry the store SKU in getCodigoProdutoEcommerce, since every
     * request after the lookup addresses the product by it. Any failed request throws and stops
     * the steps that follow.
     */
    @Override
    public void atualizarProdutoNoEcommerce(
            Sessao sessao,
            ConfiguracaoEcommerce config,
            Produto produto,
            ProdutoEcommerce produtoEcommerce,
            ProdutoObjetoEcommerce produtoEcommerceEcommerce,
            ListenerAtualizarProgresso listenerProgresso,
            ResultadoSincronizarProdutos resultadoSincronizarProdutos,
            ConversorImagem conversorImagem
    ) throws UnicoMensagemUsuarioException {
        if (listenerProgresso != null) {
            listenerProgresso.setLabelAcao(unnamed.XorStringDecoderB.decryptWithFixedKey("") + produto + unnamed.XorStringDecoderB.decryptWithFixedKey(""));
        }

        // cadastrarProdutoNoEcommerce hands in the record it just fetched or created, which saves
        // a second lookup; other callers may pass null, and then the product is looked up using
        // its ERP code as SKU.
        ProdutoMagentoEcommerce produtoMagento = (ProdutoMagentoEcommerce) produtoEcommerceEcommerce;
        if (produtoMagento == null) {
            produtoMagento = this.getProdutoNoEcommercePorSku(sessao, config, produto.getCodigo());
        }
        if (produtoMagento == null) {
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), "" + unnamed.XorStringDecoderB.decryptWithFixedKey("") + produto + unnamed.XorStringDecoderB.decryptWithFixedKey("") + "");
        }

        ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), config);
        // Stock is worked out before any request, from the base class's rules and the product
        // mapping.
        BigDecimal saldoEstoque = getSaldoEstoque(sessao, produto, 0, config, produtoEcommerce);

        // The mapping keeps the price actually sent: the promotional price when it is neither null
        // nor zero, else the normal price. For example price 100.00 with promotion 89.90 stores
        // 89.90, and promotion 0 stores 100.00.
        produtoEcommerce.setPrecoProdutoEcommerce(Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPreco() : produtoPreco.getPrecoPromocao());

        this.atualizarProduto(sessao, config, produto, produtoPreco, produtoEcommerce.getCodigoProdutoEcommerce(), listenerProgresso, resultadoSincronizarProdutos);

        // The same image list feeds the missing-image warning and, later, the uploads for the
        // parent and for each variation.
        List listaProdutoImagem = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerce(produto.getId());
        if (Util.listNullOrEmpty(listaProdutoImagem)) {
            resultadoSincronizarProdutos.addAviso("" + unnamed.XorStringDecoderB.decryptWithFixedKey("") + produto + unnamed.XorStringDecoderB.decryptWithFixedKey("") + "");
        }

        // In this flow a configurable product gets no stock request of its own;
        // consisteVariacaoProduto sends stock per child SKU and stores the sum on the mapping.
        if (config.isCadastraVariacaoEcommerce() && TipoProdutoEcommerceMagento.CONFIGURAVEL.getId().equals(produtoMagento.getIdTipo())) {
            this.consisteVariacaoProduto(sessao, config, produto, produtoMagento, produtoEcommerce, conversorImagem, listaProdutoImagem, resultadoSincronizarProdutos, listenerProgresso);
        } else {
            this.atualizarEstqueProduto(sessao, config, produtoMagento, produtoEcommerce.getCodigoProdutoEcommerce(), saldoEstoque, listenerProgresso, resultadoSincronizarProdutos);
            // Set only after the stock request has succeeded, since a failure throws first;
            // longValue drops any fraction, so 7.9 units are stored as 7.
            produtoEcommerce.setUltimoEstoqueInformado(saldoEstoque.longValue());
        }

        // Images are replaced on the parent SKU after stock, so a failed upload leaves data and
        // stock already updated in the store.
        this.updateImagensProdutoNoEcommerce(sessao, config, produto, produtoEcommerce.getCodigoProdutoEcommerce(), conversorImagem, listaProdutoImagem, listenerProgresso, resultadoSincronizarProdutos);
    }

    /**
     * Sends a partial product (name, price, active state, weight, optional dimensions, categories
     * and brand) as a PUT addressed by the SKU in the path. Used both for parent products and for
     * each variation SKU; the caller chooses the price row, which for variations already carries
     * the variation's promotion.
     */
    private void atualizarProduto(Sessao sessao, ConfiguracaoEcommerce config, Produto produto, ProdutoPreco produtoPreco, String codigoProdutoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        Map mapParams = new HashMap<>();
        mapParams.put(unnamed.XorStringDecoderB.decryptWithFixedKey(""), codigoProdutoEcommerce);

        BigDecimal precoFinal = Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPreco() : produtoPreco.getPrecoPromocao();

        ProdutoMagentoEcommerce produtoMagento = new ProdutoMagentoEcommerce();
        produtoMagento.setNome(getNomeEcommerce(produto, config.isEnviarNome()));
        produtoMagento.setPreco(precoFinal);
        produtoMagento.setStatus(produto.isInativo() ? StatusPedidoMagentoEcommerce.INATIVO.getId() : StatusPedidoMagentoEcommerce.ATIVO.getId());
        produtoMagento.setPeso(produto.getPeso());

        // Each dimension goes out as a custom attribute only when the product has a non-zero value
        // and the configuration names the store attribute code to use; otherwise it is left out of
        // the request.
        if (!Util.bigDecimalNullOrZero(produto.getLarguraShop()) && !Util.stringNullOrEmpty(config.getCodigoAtributoLargura())) {
            AtributoMagentoEcommerce atributo = new AtributoMagentoEcommerce();
            atributo.setCodigo(config.getCodigoAtributoLargura());
            atributo.setValor(produto.getLarguraShop());
            produtoMagento.addAtributo(atributo);
        }
        if (!Util.bigDecimalNullOrZero(produto.getComprimentoShop()) && !Util.stringNullOrEmpty(config.getCodigoAtributoComprimento())) {
            AtributoMagentoEcommerce atributo = new AtributoMagentoEcommerce();
            atributo.setCodigo(config.getCodigoAtributoComprimento());
            atributo.setValor(produto.getComprimentoShop());
            produtoMagento.addAtributo(atributo);
        }
        if (!Util.bigDecimalNullOrZero(produto.getAlturaShop()) && !Util.stringNullOrEmpty(config.getCodigoAtributoAltura())) {
            AtributoMagentoEcommerce atributo = new AtributoMagentoEcommerce();
            atributo.setCodigo(config.getCodigoAtributoAltura());
            atributo.setValor(produto.getAlturaShop());
            produtoMagento.addAtributo(atributo);
        }

        // May create missing categories in the store and category associations in the ERP before
        // the product request is sent.
        if (config.isEnviarCategoria()) {
            produtoMagento.addAtributo(this.getListaCategorias(sessao, config, produto, listener));
        }

        // Brand is sent only when the product has one and a brand attribute code is configured;
        // getAtributoMarca returns null when no store option could be found or created, and then
        // nothing is added.
        if (!Util.longNullOuZero(produto.getIdMarca()) && !Util.stringNullOrEmpty(config.getCodigoAtributoMarca())) {
            AtributoMagentoEcommerce atributo = getAtributoMarca(sessao, config, produto.getIdMarca(), listener);
            if (atributo != null) {
                produtoMagento.addAtributo(atributo);
            }
        }

        RequisicaoProdutoMagentoEcommerce reqProtudoMagento = new RequisicaoProdutoMagentoEcommerce();
        reqProtudoMagento.setProdutoMagento(produtoMagento);

        if (listener != null) {
            listener.setLabelAcao(unnamed.XorStringDecoderB.decryptWithFixedKey("") + codigoProdutoEcommerce + unnamed.XorStringDecoderB.decryptWithFixedKey(""));
        }

        RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), PUT_PRODUTO, mapParams, reqProtudoMagento);
        
        // The message carries the store's own error text from trataMensagemErro, or the raw reply
        // when it was not parsed into a JSON object.
        if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("") + produto + unnamed.XorStringDecoderB.decryptWithFixedKey("") + trataMensagemErro(resposta));
        }
    }

    /**
     * Sends the stock for one SKU; the path needs both the SKU and the store's numeric product id,
     * so produtoEcommerce must be the ProdutoMagentoEcommerce returned by a lookup or by creation,
     * and any other type fails the cast below.
     */
    private void atualizarEstqueProduto(Sessao sessao, ConfiguracaoEcommerce config, ProdutoObjetoEcommerce produtoEcommerce, String codigoProdutoEcommerce, BigDecimal saldoEstoque, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException{
        // Negative balances are sent as zero: -3 becomes 0 and 5 stays 5.
        saldoEstoque = (BigDecimal.ZERO.compareTo(saldoEstoque) <= 0) ? saldoEstoque : BigDecimal.ZERO;

        EstoqueProdutoMagentoEcommerce estoqueProdutoMagentoEcommerce = new EstoqueProdutoMagentoEcommerce();
        estoqueProdutoMagentoEcommerce.setQuantidade(saldoEstoque);
        estoqueProdutoMagentoEcommerce.setEstoque(BigDecimal.ZERO.compareTo(saldoEstoque) <= 0);

        RequisicaoEstoqueProdutoMagentoEcommerce reqProdutoMagento = new RequisicaoEstoqueProdutoMagentoEcommerce();
        reqProdutoMagento.setEstoque(estoqueProdutoMagentoEcommerce);

        if (listener != null) {
            listener.setLabelAcao(unnamed.XorStringDecoderB.decryptWithFixedKey("") + codigoProdutoEcommerce + unnamed.XorStringDecoderB.decryptWithFixedKey(""));
        }
        
        Map mapParms = new HashMap<>();
        mapParms.put(unnamed.XorStringDecoderB.decryptWithFixedKey(""), codigoProdutoEcommerce);
        mapParms.put(unnamed.XorStringDecoderB.decryptWithFixedKey(""), ((ProdutoMagentoEcommerce) produtoEcommerce).getId());

        RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), PUT_ESTOQUE, mapParms, reqProdutoMagento);
        
        if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("") + codigoProdutoEcommerce + unnamed.XorStringDecoderB.decryptWithFixedKey("") + this.trataMensagemErro(resposta));
        }
    }

    /**
     * Creates a product in the store when needed and then runs the full update. The store is asked
     * for the SKU first, which keeps a repeated run from posting the same product twice; the ERP
     * product code is used as SKU. The SKU returned by the store is saved on the mapping before
     * the update, because atualizarProdutoNoEcommerce addresses every request by it.
     */
    @Override
    public void cadastrarProdutoNoEcommerce(
            Sessao sessao,
            ConfiguracaoEcommerce config,
            Produto produto,
            ProdutoEcommerce produtoEcommerce,
            ListenerAtualizarProgresso listener,
            ResultadoSincronizarProdutos resultado,
            ConversorImagem conversorImagem
    ) throws UnicoMensagemUsuarioException {
        if (listener != null) {
            listener.setLabelAcao(unnamed.XorStringDecoderB.decryptWithFixedKey("") + produto + unnamed.XorStringDecoderB.decryptWithFixedKey(""));
        }

        ProdutoMagentoEcommerce produtoEcommerceConsultado = this.getProdutoNoEcommercePorSku(sessao, config, produto.getCodigo());
        if (produtoEcommerceConsultado == null) {
            produtoEcommerceConsultado = this.enviarProdutoCadastrarNoEcommerce(sessao, config, produto);
        }

        // Guards against a reply that parsed to a product without a SKU, which would leave the
        // mapping with no store key.
        if (Util.stringNullOrEmpty(produtoEcommerceConsultado.getSku())) {
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("") + produto + unnamed.XorStringDecoderB.decryptWithFixedKey(""));
        }

        produtoEcommerce.setCodigoProdutoEcommerce(produtoEcommerceConsultado.getSku());
        this.atualizarProdutoNoEcommerce(sessao, config, produto, produtoEcommerce, produtoEcommerceConsultado, listener, resultado, conversorImagem);
    }

    /**
     * Posts a minimal new product: SKU, name, type, price, attribute set and active state; the
     * rest is sent by the update that follows. The type is configurable only when variation sync
     * is on and the product has an active variation, and that type later routes
     * atualizarProdutoNoEcommerce into consisteVariacaoProduto. Returns the product parsed from
     * the reply, which carries the store id needed for the stock path.
     */
    private ProdutoMagentoEcommerce enviarProdutoCadastrarNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto) throws UnicoMensagemUsuarioException {
        ProdutoMagentoEcommerce produtoEcommerce = new ProdutoMagentoEcommerce();
        produtoEcommerce.setSku(produto.getCodigo());
        produtoEcommerce.setNome(getNomeEcommerce(produto, configuracaoEcommerce.isEnviarNome()));
        if (configuracaoEcommerce.isCadastraVariacaoEcommerce() && VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
            produtoEcommerce.setIdTipo(TipoProdutoEcommerceMagento.CONFIGURAVEL.getId());
        } else {
            produtoEcommerce.setIdTipo(TipoProdutoEcommerceMagento.SIMPLES.getId());
        }
        ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), configuracaoEcommerce);
        // Same price rule as the update, written the other way round: a non-zero promotion wins
        // over the normal price.
        produtoEcommerce.setPreco(!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPrecoPromocao() : produtoPreco.getPreco());
        produtoEcommerce.setIdAtributo(configuracaoEcommerce.getCodigoAtributoProduto());
        produtoEcommerce.setStatus(produto.isInativo() ? StatusPedidoMagentoEcommerce.INATIVO.getId() : StatusPedidoMagentoEcommerce.ATIVO.getId());

        RequisicaoProdutoMagentoEcommerce requisicao = new RequisicaoProdutoMagentoEcommerce();
        requisicao.setProdutoMagento(produtoEcommerce);
        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), POST_PRODUTO, null, requisicao);
        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            return JSONUtil.getObject(resposta.getRetorno(), ProdutoMagentoEcommerce.class);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + trataMensagemErro(resposta));
        }

    }

    /*
     cadastra ou atualiza as variações do produto no ecommerce
     */
    private void consisteVariacaoProduto(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoMagentoEcommerce produtoEcommerce, ProdutoEcommerce produtoMapa, ConversorImagem conversorImagem, List<ProdutoImagem> imagens, ResultadoSincronizarProdutos resultado, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        // Variations without a description are dropped before anything is sent, because the
        // description builds both the child's name and its attribute values; with none left the
        // parent is not touched either. removeIf needs the returned list to be modifiable.
        List<ProdutoEan> eans = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
        eans.removeIf(variacao -> Util.stringNullOrEmpty(variacao.getDescricaoVariacao()));
        if (Util.listNullOrEmpty(eans)) {
            return;
        }
        // The product's price row is read once and adjusted per variation by
        // precoPromocaoVariacao.
        ProdutoPreco precoSemPromocao = getProdutoPreco(produto.getId(), configuracao);
        //fixos
        EstoqueFixoValores valorFixoRateadoEan = getValoresFixoRateadoProdutoEan(produtoMapa, eans);
        // Grade rows are looked up once for all variations; both may be null, which sends
        // cadastraVariacaoNoEcommerce to the descriptions stored on the product instead.
        Grade gradeLinha = GradeRN.getInstance().buscarPorId(produto.getIdGradeLinha());
        Grade gradeColuna = GradeRN.getInstance().buscarPorId(produto.getIdGradeColuna());

        // Running total of the stock computed for the children. Example: three variations with
        // balances 3, 0 and 5 leave 8 as the parent's last reported stock.
        BigDecimal valorEstoqueUltimoInformado = BigDecimal.ZERO;
        List<ProdutoMagentoEcommerce> produtosEcommerce = new ArrayList<>();
        for (ProdutoEan ean : eans) {
            if (listener != null) {
                listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + ean.getEan());
            }
            // Each child is a separate store product whose SKU joins the product code and the EAN,
            // the layout that getItemPedido later splits apart on imported orders.
            String sku = getMontaSkuVariacao(produto, ean);
            ProdutoMagentoEcommerce produtoMagento = getProdutoNoEcommercePorSku(sessao, configuracao, sku);
            BigDecimal saldoEstoque = getSaldoEstoque(sessao, produto, ean, configuracao, produtoMapa, valorFixoRateadoEan);
            ProdutoPreco produtoPreco = precoPromocaoVariacao(precoSemPromocao, produto, ean.getVariacao());

            valorEstoqueUltimoInformado = valorEstoqueUltimoInformado.add(saldoEstoque);
            // Existing children get their data and stock updated; missing ones are created. Only
            // newly created ones are collected, because only they must be added to the parent's
            // link list.
            if (produtoMagento != null) {
                atualizarProduto(sessao, configuracao, produto, produtoPreco, sku, listener, resultado);
                atualizarEstqueProduto(sessao, configuracao, produtoMagento, sku, saldoEstoque, listener, resultado);
            } else {
                ProdutoMagentoEcommerce produtoCriado = cadastraVariacaoNoEcommerce(sessao, configuracao, produto, ean, produtoPreco, saldoEstoque, sku, gradeLinha, gradeColuna, listener, resultado);
                if (produtoCriado != null) {
                    produtosEcommerce.add(produtoCriado);
                }
            }
            // Images are replaced on every child SKU as well, using the same list as the parent.
            updateImagensProdutoNoEcommerce(sessao, configuracao, produto, sku, conversorImagem, imagens, listener, resultado);
        }
        produtoMapa.setUltimoEstoqueInformado(valorEstoqueUltimoInformado.longValue());
        // Runs after the loop so all new child ids and their attribute values reach the parent in
        // one request.
        atualizarProdutoPrincipalComFilhosNoEcommerce(sessao, configuracao, produtoEcommerce, produto, gradeLinha, gradeColuna, produtosEcommerce);
    }

    /*
     cadastra uma variação do produto no ecommerce
     */
    private ProdutoMagentoEcommerce cadastraVariacaoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEan ean, ProdutoPreco preco, BigDecimal saldoEstoque,
            String sku, Grade gradeLinha, Grade gradeColuna, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + ean.getEan());
        }
        // The child's name joins the parent's display name with the variation description, so the
        // children can be told apart in the store.
        String nome = getNomeEcommerce(produto, configuracao.isEnviarNome()) + "" + ean.getDescricaoVariacao().replace("", "");

        ProdutoMagentoEcommerce produtoEcommerce = new ProdutoMagentoEcommerce();
        produtoEcommerce.setSku(sku);
        produtoEcommerce.setNome(nome);
        produtoEcommerce.setIdTipo(TipoProdutoEcommerceMagento.SIMPLES.getId());
        // The creation body uses the product's own price; the variation's price row in preco is
        // applied by the atualizarProduto call that follows creation.
        ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), configuracao);
        produtoEcommerce.setPreco(!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPrecoPromocao() : produtoPreco.getPreco());
        produtoEcommerce.setIdAtributo(configuracao.getCodigoAtributoProduto());
        // getInativo equal to 1 marks the variation inactive; any other value sends it as active.
        produtoEcommerce.setStatus(ean.getInativo() == 1 ? StatusPedidoMagentoEcommerce.INATIVO.getId() : StatusPedidoMagentoEcommerce.ATIVO.getId());

        // Two ways to find attribute values. With grade rows, the attribute is named after the
        // grade and its value is one part of the variation description picked by getAtributoEan.
        // Without them, the attribute names come from the line and column descriptions on the
        // product and the values from VariacaoRN; both descriptions are then required and a
        // missing one throws before anything is posted.
        if (gradeLinha != null || gradeColuna != null) {
            if (gradeLinha != null) {
                // getAtributoMagento makes sure the attribute and every option of the grade exist
                // in the store before picking the option id.
                AtributoMagentoEcommerce atributo = getAtributoMagento(sessao, configuracao, gradeLinha, getAtributoEan(ean.getDescricaoVariacao(), TipoVariacao.TIPO_LINHA), listener);
                if (atributo != null) {
                    produtoEcommerce.addAtributo(atributo);
                }
            }
            if (gradeColuna != null) {
                AtributoMagentoEcommerce atributo = getAtributoMagento(sessao, configuracao, gradeColuna, getAtributoEan(ean.getDescricaoVariacao(), TipoVariacao.TIPO_COLUNA), listener);
                if (atributo != null) {
                    produtoEcommerce.addAtributo(atributo);
                }
            }
        } else {
            String descricaoLinhaGrade = produto.getDescricaoLinhaGrade();
            if (!Util.stringNullOrEmpty(descricaoLinhaGrade)) {
                // This route creates only the single value it needs, not the whole set of grade
                // values.
                AtributoMagentoEcommerce atributo = getAtributoMagentoGradeAntiga(sessao, configuracao, descricaoLinhaGrade, VariacaoRN.getInstance().getDescricaoLinhaVariacao(produto.getId(), ean.getVariacao()), listener);
                if (atributo != null) {
                    produtoEcommerce.addAtributo(atributo);
                }
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            String descricaoColunaGrade = produto.getDescricaoColunaGrade();
            if (!Util.stringNullOrEmpty(descricaoColunaGrade)) {
                AtributoMagentoEcommerce atributo = getAtributoMagentoGradeAntiga(sessao, configuracao, descricaoColunaGrade, VariacaoRN.getInstance().getDescricaoColunaVariacao(produto.getId(), ean.getVariacao()), listener);
                if (atributo != null) {
                    produtoEcommerce.addAtributo(atributo);
                }
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        RequisicaoProdutoMagentoEcommerce requisicao = new RequisicaoProdutoMagentoEcommerce();
        requisicao.setProdutoMagento(produtoEcommerce);

        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + sku + XorStringDecoderB.decryptWithFixedKey(""));
        }

        // After creation a full update and the stock request follow on the new SKU; the parsed
        // reply carries the store id the stock path needs and is returned so the parent link can
        // use its id and attribute values.
        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_PRODUTO, null, requisicao);
        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            ProdutoMagentoEcommerce objPros = JSONUtil.getObject(resposta.getRetorno(), ProdutoMagentoEcommerce.class);

            atualizarProduto(sessao, configuracao, produto, preco, sku, listener, resultado);
            atualizarEstqueProduto(sessao, configuracao, objPros, sku, saldoEstoque, listener, resultado);
            return objPros;
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ean.getDescricaoVariacao() + XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + trataMensagemErro(resposta));
        }

    }

    /**
     * Splits a combined variation description and returns the part at the position given by the
     * variation type's id; a description without the separator is returned whole, for line and
     * column alike. String.split reads the separator as a regular expression, and a description
     * with fewer parts than the index throws ArrayIndexOutOfBoundsException.
     */
    private String getAtributoEan(String string, TipoVariacao tipo) {
        String retorno = string;
        if (string.contains("")) {
            String[] array = string.split("");
            retorno = array[tipo.getId().intValue()];
        }
        return retorno;
    }

	/**
	 * Links newly created children to the configurable parent with one PUT on the parent SKU.
	 * Configurable options already on the parent are kept and new ones built from the children's
	 * attribute values are added; existing child ids are kept and the new ones appended. Nothing
	 * is sent when no child was created or when both lists come out empty.
	 */
	private void atualizarProdutoPrincipalComFilhosNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
			ProdutoMagentoEcommerce produtoMagento, Produto produtoPai, Grade gradeColuna, Grade gradeLinha, List<ProdutoMagentoEcommerce> produtosFilhos) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(produtosFilhos)) {
			return;
		}

		List<ConfiguracaoAdicionalProdutoMagentoEcommerce> configuracoesOpcionais = new ArrayList<>();
		// The parent's own list is reused, so entries added below also appear on the
		// produtoMagento object the caller holds.
		if (produtoMagento.getExtencaoAtributo() != null && !Util.listNullOrEmpty(produtoMagento.getExtencaoAtributo().getConfiguracaoOpcional())) {
			configuracoesOpcionais = produtoMagento.getExtencaoAtributo().getConfiguracaoOpcional();
		}

		// Without grade rows the attribute names are the line and column descriptions stored on
		// the product, the same names getAtributoMagentoGradeAntiga used when the children were
		// created.
		if (gradeColuna == null && gradeLinha == null) {
			ConfiguracaoAdicionalProdutoMagentoEcommerce configuracaoAdicionalProdutoVariacao;
			if ((configuracaoAdicionalProdutoVariacao = getConfiguracaoAdicionalProdutoVariacao(produtoPai.getDescricaoColunaGrade(), configuracoesOpcionais, produtosFilhos)) != null) {
				configuracoesOpcionais.add(configuracaoAdicionalProdutoVariacao);
			}
			ConfiguracaoAdicionalProdutoMagentoEcommerce configuracaoAdicionalProdutoVariacao1;
			if ((configuracaoAdicionalProdutoVariacao1 = getConfiguracaoAdicionalProdutoVariacao(produtoPai.getDescricaoLinhaGrade(), configuracoesOpcionais, produtosFilhos)) != null) {
				configuracoesOpcionais.add(configuracaoAdicionalProdutoVariacao1);
			}
		} else {
			ConfiguracaoAdicionalProdutoMagentoEcommerce configuracaoAdicionalProdutoVariacao;
			if (gradeColuna != null) {
				if ((configuracaoAdicionalProdutoVariacao = getConfiguracaoAdicionalProdutoVariacao(gradeColuna.getDescricao(), configuracoesOpcionais, produtosFilhos)) != null) {
					configuracoesOpcionais.add(configuracaoAdicionalProdutoVariacao);
				}
			}
			ConfiguracaoAdicionalProdutoMagentoEcommerce configuracaoAdicionalProdutoVariacao1;
			if (gradeLinha != null) {
				if ((configuracaoAdicionalProdutoVariacao1 = getConfiguracaoAdicionalProdutoVariacao(gradeLinha.getDescricao(), configuracoesOpcionais, produtosFilhos)) != null) {
					configuracoesOpcionais.add(configuracaoAdicionalProdutoVariacao1);
				}
			}
		}

		// getIdsProdutosFilhos returns the parent's existing id list extended with the new child
		// ids.
		final List<Long> idsProdutosFilhos = getIdsProdutosFilhos(produtoMagento, produtosFilhos);
		if (Util.listNullOrEmpty(idsProdutosFilhos) && Util.listNullOrEmpty(configuracoesOpcionais)) {
			return;
		}

		final ExtensaoAtributoMagentoEcommerce extensao = new ExtensaoAtributoMagentoEcommerce();
		if (!Util.listNullOrEmpty(configuracoesOpcionais)) {
			extensao.setConfiguracaoOpcional(configuracoesOpcionais);
		}
		if (!Util.listNullOrEmpty(idsProdutosFilhos)) {
			extensao.setListaIdProdutoFilho(idsProdutosFilhos);
		}

		// The body carries only the extension block with the options and child ids.
		final ProdutoMagentoEcommerce produtoEnvio = new ProdutoMagentoEcommerce();
		produtoEnvio.setExtencaoAtributo(extensao);

		final RequisicaoProdutoMagentoEcommerce requisicao = new RequisicaoProdutoMagentoEcommerce();
		requisicao.setProdutoMagento(produtoEnvio);

		final Map parametros = new HashMap<>();
		// The parent is addressed by its SKU in the path.
		parametros.put(XorStringDecoderB.decode(""), produtoMagento.getSku());

		final RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), PUT_PRODUTO, parametros, requisicao);
		if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + trataMensagemErro(resposta));
		}
	}

	/**
	 * Builds or extends the configurable option entry for one attribute. The attribute is looked
	 * up by normalised name in mapAtributoProduto, so null is returned when it is not cached; an
	 * existing entry whose label equals the attribute code is reused, else a new one is made from
	 * the cached attribute. Each child adds the option id stored in its matching attribute, once.
	 * Example: three children holding option ids "12", "13" and "12" give the values 12 and 13.
	 */
	private ConfiguracaoAdicionalProdutoMagentoEcommerce getConfiguracaoAdicionalProdutoVariacao(String nomeVariacao,
			List<ConfiguracaoAdicionalProdutoMagentoEcommerce> configuracoesOpcionais,
			List<ProdutoMagentoEcommerce> produtosFilhos) {
		ConfiguracaoAdicionalProdutoMagentoEcommerce configuracao = null;

		final AtributoProdutoMagentoEcommerce atributoProduto = mapAtributoProduto.get(getNomeComparar(nomeVariacao));
		if (atributoProduto != null) {
			if ((configuracao = configuracoesOpcionais.stream().filter(configuracaoItem -> configuracaoItem.getLabelAtributo().equalsIgnoreCase(atributoProduto.getAttributeCode())).findFirst().orElse(null)) == null) {
				configuracao = new ConfiguracaoAdicionalProdutoMagentoEcommerce();
				configuracao.setCodigoAtributo(String.valueOf(atributoProduto.getIdAttribute()));
				configuracao.setLabelAtributo(atributoProduto.getAttributeCode());
				configuracao.setValores(new ArrayList<>());
			}

			if (!Util.listNullOrEmpty(produtosFilhos)) {
				for (final ProdutoMagentoEcommerce produto : produtosFilhos) {
					if (Util.listNullOrEmpty(produto.getListaAtributo())) {
						continue;
					}

					// Children are matched by normalised attribute code, so case and spacing
					// differences in codes do not hide a child's value.
					final AtributoMagentoEcommerce atributo = (AtributoMagentoEcommerce) produto.getListaAtributo().stream().filter(atributoItem -> getNomeComparar(atributoItem.getCodigo()).equalsIgnoreCase(getNomeComparar(atributoProduto.getAttributeCode()))).findFirst().orElse(null);
					if (atributo == null) {
						continue;
					}

					if (Util.stringNullOrEmpty((String) atributo.getValor())) {
						continue;
					}

					final String valor = (String) atributo.getValor();
					// Values are compared as text against the ids already present, and a value
					// that is not a whole number makes Long.parseLong throw NumberFormatException.
					if (configuracao.getValores().stream().noneMatch(valorItem -> String.valueOf(valorItem.getValorIndice()).equalsIgnoreCase(valor))) {
						final ValueIndexMagentoEcommerce valorIndice = new ValueIndexMagentoEcommerce();
						valorIndice.setValorIndice(Long.parseLong(valor));
						configuracao.getValores().add(valorIndice);
					}
				}
			}
		}
		return configuracao;
	}

	/**
	 * Merges child ids without repeats, starting from the list already on the parent. Example: the
	 * parent lists 10 and 11 and the new children are 11 and 12, giving 10, 11, 12.
	 */
	private List<Long> getIdsProdutosFilhos(ProdutoMagentoEcommerce produtoPai, List<ProdutoMagentoEcommerce> produtosFilhos) {
		List<Long> ids = new ArrayList<>();

		if (produtoPai.getExtencaoAtributo() != null && !Util.listNullOrEmpty(produtoPai.getExtencaoAtributo().getListaIdProdutoFilho())) {
			ids = produtoPai.getExtencaoAtributo().getListaIdProdutoFilho();
		}

		if (!Util.listNullOrEmpty(produtosFilhos)) {
			for (final ProdutoMagentoEcommerce produtoFilho : produtosFilhos) {
				if (ids.stream().noneMatch(idItem -> idItem.equals(produtoFilho.getId()))) {
					ids.add(produtoFilho.getId());
				}
			}
		}

		return ids;
	}

	/**
	 * Replaces a SKU's images: every current image is deleted first, then the ERP images are
	 * uploaded, so old images do not pile up and positions start again at 1. Skipped when image
	 * sync is off or the product has no images, in which case the store's images are left as they
	 * are.
	 */
	private void updateImagensProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, String codigoProduto,
			ConversorImagem conversorImagem, List<ProdutoImagem> imagensProduto, ListenerAtualizarProgresso listener,
			ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		if (!configuracaoEcommerce.isEnviarImagem() || Util.listNullOrEmpty(imagensProduto)) {
			return;
		}

		deletarImagemProdutoNoEcommerce(sessao, configuracaoEcommerce, produto, codigoProduto, listener, resultado);
		enviarImagemProdutoEcommerce(sessao, configuracaoEcommerce, produto, codigoProduto, imagensProduto, conversorImagem, listener, resultado);
	}

	/**
	 * Lists the SKU's images and deletes them one by one. Nothing is deleted when the listing
	 * fails or is empty; a failed delete throws with the image position and leaves the images
	 * already deleted removed.
	 */
	private void deletarImagemProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, String codigoProduto,
			ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		if (listener != null) {
			listener.setLabelAcao(XorStringDecoderB.decode("") + codigoProduto + XorStringDecoderB.decode(""));
		}

		final Map parametros = new HashMap<>();
		parametros.put(XorStringDecoderB.decode(""), codigoProduto);
		final RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), GET_IMAGEM, parametros, null);
		List<ImagemProdutoMagentoEcommerce> imagens;
		if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) && !Util.listNullOrEmpty(imagens = (List<ImagemProdutoMagentoEcommerce>) JSONUtil.getObjectCollection(resposta.getArrayRetorno(), ImagemProdutoMagentoEcommerce.class))) {
			for (final ImagemProdutoMagentoEcommerce imagem : imagens) {
				// The same map is reused for every delete, keeping the SKU and replacing the image
				// id each time.
				parametros.put(XorStringDecoderB.decode(""), imagem.getId());
				final RespostaTransacaoEcommerce respostaRemocao = enviar(sessao, configuracaoEcommerce.getId(), DELETE_IMAGEM, parametros, null);
				if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaRemocao.getStatus())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + imagem.getPosicao() +
							XorStringDecoderB.decode("") + trataMensagemErro(respostaRemocao));
				}
			}
		}
	}

	/**
	 * Uploads the images with consecutive positions. With a ConversorImagem the file named by
	 * getCaminhoImagem is read; without one the bytes stored on the ProdutoImagem are used. An
	 * image that cannot be read is reported in resultado and skipped, while a rejected upload
	 * throws and stops the rest.
	 */
	private void enviarImagemProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce ecommerce, Produto produto, String identificacao, List<ProdutoImagem> listaImagem, ConversorImagem conversorImagem, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		if(Util.listNullOrEmpty(listaImagem))
			return;
		Map<String, Object> mapIdentificador = new HashMap<>();
		mapIdentificador.put(XorStringDecoderB.decode(""), identificacao);
		int i = 0;
		for (ProdutoImagem produtoImagem : listaImagem) {
			// Without a converter only images with stored bytes are sent; with one, only images
			// with a file path.
			if (conversorImagem == null && produtoImagem.getImagem() == null) {
				continue;
			}
			if (conversorImagem != null && Util.stringNullOrEmpty(produtoImagem.getCaminhoImagem())) {
				continue;
			}
			byte[] imagemByte = null;
			// The try block is the whole if branch; the else takes the stored bytes.
			if(conversorImagem != null)
				try {
					File file = null;
					if((file = conversorImagem.getImagem(produtoImagem.getCaminhoImagem())) != null) {
						imagemByte = FileUtils.readFileToByteArray(file);
					} else {
						resultado.addErro(XorStringDecoderB.decode("")
								.concat(String.valueOf(produto)).concat(XorStringDecoderB.decode("")));
					}
				} catch (IOException | UnicoMensagemUsuarioException e) {
					resultado.addErro(XorStringDecoderB.decode("")
							.concat(String.valueOf(produto)).concat(XorStringDecoderB.decode("")));
				}
			else
				imagemByte = produtoImagem.getImagem();
			// Null or empty byte arrays are skipped here, which also covers images whose file
			// could not be read.
			if (imagemByte != null && imagemByte.length > 0) {
				String encodeImage = Base64.encodeBase64String(imagemByte);
				if (Util.stringNullOrEmpty(encodeImage))
					continue;
				ContenteImagemProdutoMagentoEcommerce contenteImagem = new ContenteImagemProdutoMagentoEcommerce();
				contenteImagem.setEncode(encodeImage);
				// The media type is a fixed prefix followed by the format that getFormatoImagem
				// detects from the bytes.
				contenteImagem.setTipo(XorStringDecoderB.decode("").concat(getFormatoImagem(imagemByte)));
				contenteImagem.setNome(produtoImagem.getDescricao());

				ImagemProdutoMagentoEcommerce imagemProduto = new ImagemProdutoMagentoEcommerce();
				imagemProduto.setContente(contenteImagem);
				imagemProduto.setTipoMidia(XorStringDecoderB.decode(""));
				imagemProduto.setTexto(getNomeComparar(produtoImagem.getDescricao()));
				imagemProduto.setInativa(false);
				// The position counts only images actually sent. Example: of three images where
				// the first has no bytes, the other two get positions 1 and 2.
				imagemProduto.setPosicao(++i);

				RequestImagemProdutoMagentoEcommerce requisicao = new RequestImagemProdutoMagentoEcommerce();
				requisicao.setRequisicao(imagemProduto);

				if(listener != null)
					listener.setLabelAcao(new StringBuilder()
							.append(XorStringDecoderB.decode("")).append(identificacao)
							.append(XorStringDecoderB.decode("")).append(i).toString());
				
				RespostaTransacaoEcommerce resposta = enviar(sessao, ecommerce.getId(), POST_IMAGEM, mapIdentificador, requisicao);
				
				if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()))
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder()
							.append(XorStringDecoderB.decode("")).append(produtoImagem.getDescricao()).append(XorStringDecoderB.decode(""))
							.append(produto).append(XorStringDecoderB.decode("")).append(trataMensagemErro(resposta)).toString());
			}
		}
	}

	/**
	 * Turns the product's shop groups into a category attribute holding a list of store category
	 * ids. Groups are resolved one by one through getIdCategoriaMagento, which can create
	 * categories; null is returned when no group yields an id.
	 */
	private AtributoMagentoEcommerce getListaCategorias(Sessao sessao, ConfiguracaoEcommerce ecommerce, Produto produto, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
		AtributoMagentoEcommerce atributoCategoria = null;
		List<GrupoShop> listaGrupoShop = null;
		if(!Util.listNullOrEmpty(listaGrupoShop = getListaGrupoShop(produto))) {
			List<String> listaCategoria = new ArrayList<>();
			for (GrupoShop grupoShop : listaGrupoShop) {
				String idCategoriaMagento = null;
				if(!Util.stringNullOrEmpty(idCategoriaMagento = getIdCategoriaMagento(sessao, ecommerce, grupoShop, listener)))
					listaCategoria.add(idCategoriaMagento);
			}
			if(!Util.listNullOrEmpty(listaCategoria)) {
				atributoCategoria = new AtributoMagentoEcommerce();
				atributoCategoria.setCodigo(XorStringDecoderB.decode(""));
				atributoCategoria.setValor(listaCategoria);
			}
		}
		return atributoCategoria;
	}

	/**
	 * Collects the product's main shop group and every group linked through CategoriaEcommerce,
	 * each with its hierarchy loaded. A group id that does not resolve adds a null entry, which
	 * getIdCategoriaMagento skips.
	 */
	private List<GrupoShop> getListaGrupoShop (Produto produto) {
		List<GrupoShop> listaGrupoShop = new ArrayList<>();
		if(!Util.longNullOuZero(produto.getIdGrupoShop())) {
			GrupoShop grupo = GrupoShopRN.getInstance().buscarPorId(produto.getIdGrupoShop());
			listaGrupoShop.add(grupo);
			getFilhosGrupoShop(grupo);
		}
		List<CategoriaEcommerce> listaCategoria = null;
		if(!Util.listNullOrEmpty(listaCategoria = CategoriaEcommerceRN.getInstance().buscarListaCategoriaPorProduto(produto.getId()))) {
			for (CategoriaEcommerce categoriaEcommerce : listaCategoria) {
				GrupoShop grupo = GrupoShopRN.getInstance().buscarPorId(categoriaEcommerce.getIdGrupoShop());
				listaGrupoShop.add(grupo);
				getFilhosGrupoShop(grupo);
			}
		}
		return listaGrupoShop;
	}

	/**
	 * Loads the group's hierarchy through buscaHierarquiasPais, sorted by code, into
	 * estruturaGrupo. Later steps treat element 0 as the top of the tree and walk the rest in list
	 * order, so the sorted order has to run from the top level down to the group.
	 */
	private void getFilhosGrupoShop(GrupoShop obj) {
		if(obj != null) {
			List<GrupoShop> listaGrupoShop = GrupoShopRN.getInstance().buscaHierarquiasPais(obj.getCodigo());
			listaGrupoShop.sort((f1, f2) -> Util.compararObjetos(f1.getCodigo(), f2.getCodigo()));
			obj.setEstruturaGrupo(listaGrupoShop);
		}
	}

	/**
	 * Resolves a shop group to a store category id. A stored association wins and needs no store
	 * request; otherwise the category tree is searched and missing levels created, and a found id
	 * is saved as a new association so the next run goes straight to it. Returns null for a null
	 * group.
	 */
	private String getIdCategoriaMagento(Sessao sessao, ConfiguracaoEcommerce ecommerce, GrupoShop grupoShop, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
		String idCategoria = null;
		if (grupoShop != null) {
			String idGrupoShop = grupoShop.getId().toString();
			AssociacaoEcommerce associacao = null;
			if ((associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(
					idGrupoShop, TipoAssociacaoEcommerce.CATEGORIA, ecommerce.getId())) != null)
				return associacao.getIdPara();
			else if (!Util.stringNullOrEmpty(idCategoria = getIdCategoriaMagentoEcommerce(sessao, ecommerce, grupoShop, true, listener)))
				cadastraAssociacao(sessao, ecommerce, TipoAssociacaoEcommerce.CATEGORIA, idGrupoShop, idCategoria);
		}
		return idCategoria;
	}

	/**
	 * Finds a group's store category by walking the cached tree. The top level, the first element
	 * of the hierarchy or the group itself when none was loaded, is matched by normalised name in
	 * mapCategoria. When it is missing and enviar is true, every level is created from the top
	 * down and the search is repeated once with enviar false, which bounds the recursion; with
	 * enviar false a miss returns null.
	 */
	private String getIdCategoriaMagentoEcommerce(Sessao sessao, ConfiguracaoEcommerce ecommerce, GrupoShop grupoShop, boolean enviar, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
		String idCategoria = null;
		if (Util.mapNullOrEmpty(mapCategoria))
			carregaCategoriasDoEcommerce(sessao, ecommerce, listener);
		String descricao = Util.listNullOrEmpty(grupoShop.getEstruturaGrupo()) ? grupoShop.getNome()
				: grupoShop.getEstruturaGrupo().get(0).getNome();
		CategoriaProdutoMagentoEcommerce categoria = null;
		if ((categoria = mapCategoria.get(getNomeComparar(descricao))) != null) {
			// The levels other than the group itself; when there are none, the top match is the
			// group and its id is the answer.
			List<GrupoShop> listaGrupoShopPai = grupoShop.getEstruturaGrupo()
					.stream().filter(o -> !o.getCodigo().equalsIgnoreCase(grupoShop.getCodigo()))
					.collect(Collectors.toList());
			if (Util.listNullOrEmpty(grupoShop.getEstruturaGrupo())
					|| Util.listNullOrEmpty(listaGrupoShopPai))
				idCategoria = String.valueOf(categoria.getId());
			else
				idCategoria = consisteCategoriaSistemaMagento(sessao, ecommerce, grupoShop, categoria, listener);
		}else if (enviar) {
			CategoriaProdutoMagentoEcommerce categoriaAnterior = null;
			// Each level is created under the one created just before it, starting at the root,
			// and registered in the cache so the repeated search can find it.
			for (GrupoShop gp : grupoShop.getEstruturaGrupo()) {
				CategoriaProdutoMagentoEcommerce enviarCategoriaEcommerce = enviarCategoriaEcommerce(sessao, ecommerce, gp, categoriaAnterior, listener);
				montarCategoriaPaiFilho(sessao, ecommerce, categoriaAnterior, enviarCategoriaEcommerce);
				categoriaAnterior = enviarCategoriaEcommerce;
			}
			
			// consulta novamente, sem novo envio
			idCategoria = getIdCategoriaMagentoEcommerce(sessao, ecommerce, grupoShop, false, listener);
		}
		return idCategoria;
	}

	/**
	 * Posts one category under the given parent, or under the root catalog when there is none, one
	 * level deeper than the parent or at level 1, active and shown in the menu. The id from the
	 * reply and the normalised name are stored on the returned object, so cache lookups by
	 * normalised name match it. Returns null for a missing or unnamed group.
	 */
	private CategoriaProdutoMagentoEcommerce enviarCategoriaEcommerce(Sessao sessao,
			ConfiguracaoEcommerce ecommerce, GrupoShop grupoShop,
			CategoriaProdutoMagentoEcommerce categoriaPai, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
		CategoriaProdutoMagentoEcommerce novaCategoria = null;
		if (grupoShop != null && !Util.stringNullOrEmpty(grupoShop.getNome())) {
			if(listener != null)
				listener.setLabelAcao(XorStringDecoderB.decode("")
						.concat(grupoShop.toString()).concat(XorStringDecoderB.decode("")));
			Long idCategoriaPai = null;
			Long nivel = 1L;
			if (categoriaPai != null) {
				idCategoriaPai = categoriaPai.getId();
				nivel = categoriaPai.getNivel() + 1;
			} else 
				idCategoriaPai = getIdCategoriaRootCatalog(sessao, ecommerce, new ArrayList<>(mapCategoria.values()));
			novaCategoria = new CategoriaProdutoMagentoEcommerce();
			novaCategoria.setIdPai(idCategoriaPai);
			novaCategoria.setNome(grupoShop.getNome());
			novaCategoria.setNivel(nivel);
			novaCategoria.setIncluirMenu(true);
			novaCategoria.setAtivo(true);
			
			
			RequisicaoCategoriaProdutoMagentoEcommerce requisicaoCategoria = new RequisicaoCategoriaProdutoMagentoEcommerce();
			requisicaoCategoria.setCategoriaMagento(novaCategoria);

			RespostaTransacaoEcommerce resposta = enviar(sessao, ecommerce.getId(), POST_CATEGORIA, null, requisicaoCategoria);
			if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				CategoriaProdutoMagentoEcommerce retorno = JSONUtil
						.getObject(resposta.getRetorno(), CategoriaProdutoMagentoEcommerce.class);
				novaCategoria.setId(retorno.getId());
				novaCategoria.setNome(getNomeComparar(novaCategoria.getNome()));
			} else
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder()
						.append(XorStringDecoderB.decode("")).append(grupoShop).append(XorStringDecoderB.decode(""))
						.append(trataMensagemErro(resposta)).toString());
		}
		return novaCategoria;
	}

    /**
     * Registers a new category in the cache: when its parent is the root it becomes a key of
     * mapCategoria, otherwise it is appended to the parent's child list.
     */
    private void montarCategoriaPaiFilho(Sessao sessao, ConfiguracaoEcommerce configuracao, CategoriaProdutoMagentoEcommerce aPai, CategoriaProdutoMagentoEcommerce novaCategoria) throws UnicoMensagemUsuarioException {
        Long idPai = this.getIdCategoriaRootCatalog(sessao, configuracao, new ArrayList<>(this.mapCategoria.values()));
        if (novaCategoria != null && novaCategoria.getIdPai().equals(idPai)) {
            this.mapCategoria.put(this.getNomeComparar(novaCategoria.getNome()), novaCategoria);
        } else if (aPai != null) {
            aPai.getListaFilhos().add(novaCategoria);
        }
    }

    /**
     * Walks the levels below the top category, matching each by normalised name among the current
     * children. A found level that is not the last moves the search into its children; a found
     * last level gives the answer. A missing level is created under the current parent and the
     * whole search is rerun without creating. Example: hierarchy Clothing, Men, Shirts with all
     * three in the store returns the id of Shirts.
     */
    private String consisteCategoriaSistemaMagento(Sessao sessao, ConfiguracaoEcommerce configuracao, GrupoShop arvoreGrupo, CategoriaProdutoMagentoEcommerce aPai, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        CategoriaProdutoMagentoEcommerce aPai2 = aPai;
        List<CategoriaProdutoMagentoEcommerce> listaFilhos = aPai2.getListaFilhos();
        // the first level of the group structure is skipped
        List<GrupoShop> grupos = arvoreGrupo.getEstruturaGrupo().subList(1, arvoreGrupo.getEstruturaGrupo().size());
        String idCategoriaMagentoEcommerce = null;
        int ctdPai = 0;
        Iterator iterator = grupos.iterator();

        while (iterator.hasNext()) {
            ++ctdPai;
            GrupoShop grupo = (GrupoShop) iterator.next();
            CategoriaProdutoMagentoEcommerce aFinal;
            // Cached categories without a name are ignored in the match.
            if ((aFinal = listaFilhos.stream().filter((e) -> !Util.stringNullOrEmpty(e.getNome()) && this.getNomeComparar(e.getNome()).equalsIgnoreCase(this.getNomeComparar(grupo.getNome()))).findFirst().orElse(null)) == null) {
                aFinal = this.enviarCategoriaEcommerce(sessao, configuracao, grupo, aPai2, listener);
                this.montarCategoriaPaiFilho(sessao, configuracao, aPai2, aFinal);
                idCategoriaMagentoEcommerce = this.getIdCategoriaMagentoEcommerce(sessao, configuracao, arvoreGrupo, false, listener);
            } else if (ctdPai < grupos.size()) {
                listaFilhos = aFinal.getListaFilhos();
            } else {
                idCategoriaMagentoEcommerce = String.valueOf(aFinal.getId());
            }

            aPai2 = aFinal;
        }

        return idCategoriaMagentoEcommerce;
    }

    /**
     * Reads every store category page by page, then keeps only the direct children of the root
     * catalog as keys of mapCategoria, each with its whole subtree attached. When the root id
     * cannot be found it is 0, and only categories whose parent id is 0 become keys.
     */
    private void carregaCategoriasDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        List<CategoriaProdutoMagentoEcommerce> listaComplestaCategorias = new ArrayList<>();
        int page = 0;

        Map parametros = new HashMap<>();
        boolean enviou;
        // request page by page until a page comes back empty or the request fails
        do {
            ++page;
            // Pages start at 1.
            parametros.put(XorStringDecoderB.decryptWithFixedKey(""), page);
            if (listener != null) {
                listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + page);
            }

            RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(), br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento.ProcessarEcommerceMagento.GET_CATEGORIAS, parametros, null);
            enviou = resposta.getRetorno() != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus());
            if (enviou) {
                RequisicaoListaCategoriaProdutoMagentoEcommerce requisicaoCategoria = (RequisicaoListaCategoriaProdutoMagentoEcommerce) JSONUtil.getObject(resposta.getRetorno(), RequisicaoListaCategoriaProdutoMagentoEcommerce.class);
                if (!Util.listNullOrEmpty(requisicaoCategoria.getListaCategorias())) {
                    listaComplestaCategorias.addAll(requisicaoCategoria.getListaCategorias());
                    // In a do-while, continue jumps to the loop test, which is still true, so the
                    // next page is requested.
                    continue;
                }

                enviou = false;
            }
        } while (enviou);

        if (!Util.listNullOrEmpty(listaComplestaCategorias)) {
            // Called with the full list here, which is where the root association gets stored when
            // it does not exist yet; later calls pass only the cached top-level categories.
            Long idPaiRoot = this.getIdCategoriaRootCatalog(sessao, configuracao, listaComplestaCategorias);
            Iterator iterator = ((List) listaComplestaCategorias.stream().filter((e) -> e.getIdPai() != null && e.getIdPai().equals(idPaiRoot)).collect(Collectors.toList())).iterator();

            while (iterator.hasNext()) {
                CategoriaProdutoMagentoEcommerce categoria = (CategoriaProdutoMagentoEcommerce) iterator.next();
                categoria.setListaFilhos(this.buscarFilhosCategoriaMagento(categoria, listaComplestaCategorias));
                this.mapCategoria.put(this.getNomeComparar(categoria.getNome()), categoria);
            }

        }
    }

    /**
     * Returns the store id of the root catalog. A stored association under a fixed key wins;
     * otherwise the root is searched by a fixed name in the given list and the association is
     * saved. Returns 0 when neither gives an id.
     */
    private Long getIdCategoriaRootCatalog(Sessao sessao, ConfiguracaoEcommerce configuracao, List<CategoriaProdutoMagentoEcommerce> listaComplestaCategorias) throws UnicoMensagemUsuarioException {
        Long idPaiRootCatalogo = 0L;
        AssociacaoEcommerce associacaoEcommerce;
        if ((associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(XorStringDecoderB.decryptWithFixedKey(""), TipoAssociacaoEcommerce.CATEGORIA, configuracao.getId())) != null) {
            idPaiRootCatalogo = Long.valueOf(associacaoEcommerce.getIdPara());
        } else {
            // not associated yet: find the root category by name and store the association
            CategoriaProdutoMagentoEcommerce aPai;
            if (!Util.listNullOrEmpty(listaComplestaCategorias) && (aPai = (CategoriaProdutoMagentoEcommerce) listaComplestaCategorias.stream().filter((e) -> e.getNome().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))).findFirst().orElse(null)) != null) {
                idPaiRootCatalogo = aPai.getId();
                this.cadastraAssociacao(sessao, configuracao, TipoAssociacaoEcommerce.CATEGORIA, XorStringDecoderB.decryptWithFixedKey(""), idPaiRootCatalogo.toString());
            }
        }

        return idPaiRootCatalogo;
    }

    /**
     * Builds a category's subtree from the flat list by recursion, each level scanning the whole
     * list for entries whose parent id is this category's id. Categories with a null or zero
     * parent id are never taken as children.
     */
    private List<CategoriaProdutoMagentoEcommerce> buscarFilhosCategoriaMagento(CategoriaProdutoMagentoEcommerce aPai, List<CategoriaProdutoMagentoEcommerce> listaComplestaCategorias) {
        List<CategoriaProdutoMagentoEcommerce> listaFilhos = new ArrayList<>();
        Iterator iterator = ((List) listaComplestaCategorias.stream().filter((e) -> !Util.longNullOuZero(e.getIdPai()) && e.getIdPai().equals(aPai.getId())).collect(Collectors.toList())).iterator();

        while (iterator.hasNext()) {
            CategoriaProdutoMagentoEcommerce filho = (CategoriaProdutoMagentoEcommerce) iterator.next();
            filho.setListaFilhos(this.buscarFilhosCategoriaMagento(filho, listaComplestaCategorias));
            listaFilhos.add(filho);
        }

        return listaFilhos;
    }

    /**
     * Builds the store SKU of one variation from the product code and the EAN; getItemPedido
     * splits imported order SKUs back into these two parts, so both must keep the same layout.
     * Returns null when either argument is null.
     */
    public String getMontaSkuVariacao(Produto produtoVO, ProdutoEan produtoEanVO) throws UnicoMensagemUsuarioException {
        String sku = null;
        if (produtoVO != null && produtoEanVO != null) {
            sku = "" + produtoVO.getCodigo() + "" + produtoEanVO.getEan();
            if (Util.stringNullOrEmpty(sku)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produtoVO + XorStringDecoderB.decryptWithFixedKey("") + produtoEanVO.getEan());
            } else {
                return sku;
            }
        } else {
            return sku;
        }
    }

    /**
     * Imports new orders: for every status in getStatusMagentoBuscaPedido all pages of orders are
     * fetched, then each is passed to consisteGravarPedido together with idContemplados.
     */
    @Override
    public void getNovosPedido(Sessao sessaoAtiva, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado, List<String> idContemplados) throws UnicoMensagemUsuarioException {
        Iterator iterator = this.getStatusMagentoBuscaPedido().iterator();

        while (iterator.hasNext()) {
            StatusPedidoEcommerceMagento status = (StatusPedidoEcommerceMagento) iterator.next();
            this.gerarPedidosEcommerce(sessaoAtiva, configuracao, this.buscaPedidosEcommerce(sessaoAtiva, configuracao, status), resultado, idContemplados);
        }

    }

    /**
     * Only orders with confirmed payment are fetched; adding a status here makes getNovosPedido
     * fetch that status too.
     */
    private List<StatusPedidoEcommerceMagento> getStatusMagentoBuscaPedido() {
        List<StatusPedidoEcommerceMagento> listaAux = new ArrayList<>();
        listaAux.add(StatusPedidoEcommerceMagento.PAGAMENTO_CONFIRMADO);
        return listaAux;
    }

    /**
     * Fetches every page of orders for one status into memory before any is processed. Stops at
     * the first page that is empty, does not parse or fails, so a failure part-way returns the
     * pages read so far without an error.
     */
    private List<PedidoMagentoEcommerce> buscaPedidosEcommerce(Sessao sessaoAtiva, ConfiguracaoEcommerce configuracao, StatusPedidoEcommerceMagento status) throws UnicoMensagemUsuarioException {
        List<PedidoMagentoEcommerce> novosPedidos = new ArrayList<>();
        int page = 0;
        Map paremtros = new HashMap<>();
        paremtros.put(XorStringDecoderB.decryptWithFixedKey(""), status.getId());

        boolean enviou;
        // request page by page until a page comes back empty or the request fails
        do {
            ++page;
            paremtros.put(XorStringDecoderB.decryptWithFixedKey(""), page);
            RespostaTransacaoEcommerce resposta = this.enviar(sessaoAtiva, configuracao.getId(), br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento.ProcessarEcommerceMagento.GET_PEDIDOS, paremtros, null);
            enviou = resposta.getRetorno() != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus());
            if (enviou) {
                RequisicaoPedidMagentoEcommerce retorno;
                if ((retorno = (RequisicaoPedidMagentoEcommerce) JSONUtil.getObject(resposta.getRetorno(), RequisicaoPedidMagentoEcommerce.class)) != null && !Util.listNullOrEmpty(retorno.getListaPedidos())) {
                    novosPedidos.addAll(retorno.getListaPedidos());
                } else {
                    enviou = false;
                }
            }
        } while (enviou);

        return novosPedidos;
    }

    /**
     * Each order is saved in its own try block, so a failing order adds a message with its store
     * number to resultado and the rest still run.
     */
    private void gerarPedidosEcommerce(Sessao sessaoAtiva, ConfiguracaoEcommerce configuracao, List<PedidoMagentoEcommerce> pedidos, ResultadoConsultaPedidos resultado, List<String> idContemplados) {
        if (!Util.listNullOrEmpty(pedidos)) {
            Iterator iterator = pedidos.iterator();

            while (iterator.hasNext()) {
                PedidoMagentoEcommerce pedido = (PedidoMagentoEcommerce) iterator.next();

                try {
                    this.consisteGravarPedido(sessaoAtiva, configuracao, pedido, resultado, idContemplados);
                } catch (UnicoMensagemUsuarioException e) {
                    resultado.addErros(XorStringDecoderB.decryptWithFixedKey("") + pedido.getCodigoPedidoMagento() + XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
                }
            }

        }
    }

	/**
	 * Builds an ERP order from one store order, or returns null when an order with the same store
	 * identification already exists for this configuration. The customer is found or created, the
	 * payment method picks the routing, payment condition and document type, and the order,
	 * freight, totals, shipping address and items are fed to GeradorPedido. An order whose items
	 * sum to zero throws; otherwise a financial transaction is created when the order has none.
	 */
	@Override
	public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pedidoEcommerce, Entidade fornecedorEcommerce, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido resultadoGerarPedido) throws UnicoMensagemUsuarioException {
		Pedido pedido = null;
		GeradorPedido geradorPedido = null;
		PedidoItem pedidoItem = null;
		BigDecimal valorTotal = BigDecimal.ZERO;
		String obsPedido = null;
		String status = ((PedidoMagentoEcommerce)pedidoEcommerce).getStatusPedido();
		
		//Validando se o pedido não existe
		pedido = PedidoRN.getInstance().buscaPorCodigoECommerce(String.valueOf(((PedidoMagentoEcommerce) pedidoEcommerce).getCodigoIdentificacaoPedido()), configuracaoEcommerce.getId());
		
		// Keeps the same store order from being imported twice for this configuration.
		if(pedido != null)
			return null;
		
		obsPedido = XorStringDecoderB.decode("");
		if(!Util.stringNullOrEmpty(((PedidoMagentoEcommerce)pedidoEcommerce).getAnotacaoCliente()))
			obsPedido = obsPedido + Util.newLine() + ((PedidoMagentoEcommerce)pedidoEcommerce).getAnotacaoCliente();
		
		// buscarClienteEcommerce uses the customer data attached by preProcessarDadosPedido,
		// falling back to the document on the billing address.
		Entidade entidade = buscarClienteEcommerce(sessao, (PedidoMagentoEcommerce)pedidoEcommerce);

		// The same payment method string drives the routing, the payment condition and the
		// document type lookups.
		RoteadorTransacaoFinanceira roteador = getRoteadorTransacaoFinanceira(configuracaoEcommerce, (((PedidoMagentoEcommerce)pedidoEcommerce).getPagamento().getMetodo()));
		Long condPgtoPadrao = condicaoPagamento(sessao, 1, (((PedidoMagentoEcommerce)pedidoEcommerce).getPagamento().getMetodo()), configuracaoEcommerce, roteador);
		Long idTipoDocPadrao = buscarTipoDocumentoFinanceiro(sessao, (((PedidoMagentoEcommerce)pedidoEcommerce).getPagamento().getMetodo()), configuracaoEcommerce, roteador);
		// The creation date must match the fixed pattern; LocalDateTime.parse throws
		// DateTimeParseException otherwise, and nothing here catches it.
		LocalDateTime data = LocalDateTime.parse(((PedidoMagentoEcommerce)pedidoEcommerce).getDataCriacao(), DateTimeFormatter.ofPattern("")); 
		
		geradorPedido = new GeradorPedido(
									entidade.getId(),
									getVendedorPadrao(configuracaoEcommerce),
									null,
									condPgtoPadrao,
									0L,
									idTipoDocPadrao,
									data.toLocalDate(),
									BigDecimal.ZERO,
									BigDecimal.ZERO,
									getStatusPedidoGerado(configuracaoEcommerce),
									((PedidoMagentoEcommerce)pedidoEcommerce).getValorTotalPedido(),
									sessao, 
									obsPedido,
									BigDecimal.ZERO,
									TipoVenda.DIRETA
								);
	
		
		// The configuration's branch wins when set; otherwise the session's branch is used.
		Long idFilial = (!Util.longNullOuZero(configuracaoEcommerce.getIdFilial()))?(configuracaoEcommerce.getIdFilial()):(sessao.getIdFilial());
		geradorPedido.setOutrasInformacoes(String.valueOf(((PedidoMagentoEcommerce)pedidoEcommerce).getCodigoIdentificacaoPedido()), null, idFilial);
		geradorPedido.setDadosFrete(((PedidoMagentoEcommerce)pedidoEcommerce).getValorFrete(), getTipoFretePedido(configuracaoEcommerce), null);
		geradorPedido.setDadosFinanceiro(BigDecimal.ZERO, ((PedidoMagentoEcommerce)pedidoEcommerce).getValorTotalPedido(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
		
		PedidoEnderecoMagentoEcommerce enderecoEnvio = null;
		// Only the address of the first shipment is used for delivery.
		if(((PedidoMagentoEcommerce)pedidoEcommerce).getExtensaoAtributo() != null &&
		   ((PedidoMagentoEcommerce)pedidoEcommerce).getExtensaoAtributo().getListaEnvio() != null &&
		   (enderecoEnvio = ((PedidoEnvioRemessaMagentoEcommerce)((PedidoMagentoEcommerce)pedidoEcommerce).getExtensaoAtributo().getListaEnvio().get(0)).getEnvio().getEnderecoEnvio()) != null) {
						
			Estado estado = EstadoRN.getInstance().buscarPorCodigo(enderecoEnvio.getSiglaEstado());
			
			Cidade cidade = null;
			// The city is looked up, or created, only when the state code is known; otherwise city
			// and state stay null on the delivery data.
			if(estado != null)
				cidade = buscarCadastrarCidade(sessao, enderecoEnvio.getCidade(), estado.getId(), enderecoEnvio.getCep());
			
			String rua = getRuaEnderecoMagento(enderecoEnvio);
			
			geradorPedido.setDadosEntrega(
					null,
					enderecoEnvio.getCep(),
					((cidade != null)?(cidade.getId()):	(null)),
					null,
					((estado != null)?(estado.getId()):	(null)),
					rua,
					null,
					null,
					enderecoEnvio.getTelefone(),
					null,
					null,
					null,
					null
					);
			
		}
			
		if(!Util.listNullOrEmpty(((PedidoMagentoEcommerce)pedidoEcommerce).getListaItens())) {			
			
		    for(PedidoItemMagentoEcommerce item: ((PedidoMagentoEcommerce)pedidoEcommerce).getListaItens()) {
		    	
		    	DavItem itemDavEcommerce = getItemPedido(sessao, item, configuracaoEcommerce);
		    	
		    	// The store's item price is passed as list, sale and net price with no discounts,
		    	// and the store's line total as the total.
		    	GeradorPedidoItem geradorItemPedido = geradorPedido.adicionarItem(
		    				itemDavEcommerce.getIdProduto(), 
		    				itemDavEcommerce.getIdUnidadeMedida(), 
		    				itemDavEcommerce.getPreco(), 
		    				itemDavEcommerce.getPreco(), 
		    				itemDavEcommerce.getPreco(), 
		    				itemDavEcommerce.getQuantidade(), 
		    				BigDecimal.ZERO,
		    				BigDecimal.ZERO, 
		    				BigDecimal.ZERO, 
		    				itemDavEcommerce.getTotal(), 
		    				itemDavEcommerce.getVariacoes(), 
		    				itemDavEcommerce.getInformacaoAdicional(),
							0,
							null,
							BigDecimal.ZERO,
							BigDecimal.ONE,
							null,
							null,
							null,
							null,
							null,
							null,
							itemDavEcommerce.getTipoKit(),
							null,
							null,
							null,
							itemDavEcommerce.getPautaPreco(),
							itemDavEcommerce.getPreco(),
							0								
								);
		    	
		    	pedidoItem = geradorItemPedido.getItem();
		    	// Links the ERP line to the store line id.
		    	pedidoItem.setIdItemEcommerce(String.valueOf(item.getCodigoItemMagento()));
		    	
	    		Produto artigoKit = ProdutoRN.getInstance().buscarPorId(itemDavEcommerce.getIdProduto());
	    		
	    		// Kit products get their component lines added through adicionarItensKit.
	    		if(artigoKit.isKit())
	    			adicionarItensKit(sessao, geradorPedido, artigoKit, pedidoItem, configuracaoEcommerce);
		    }		    
		}
		
	    
		pedido = geradorPedido.getAbstractDav();
		pedido.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerce));
		pedido.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
		pedido.setCodigoOrigemEcommerce(((PedidoMagentoEcommerce)pedidoEcommerce).getCodigoPedidoMagento());
	   	// The store status is passed explicitly, so the null order argument of
	   	// retornaStatusPedidoParaEcommerce is not read.
	   	pedido.setIdStatusPedidoEcommerce(retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerce, pedido, status, null));
		pedido.setValorTotalFinanceiro(((PedidoMagentoEcommerce)pedidoEcommerce).getValorTotalPedido());
		// Sum of the line totals; an order whose lines add up to zero is refused.
		valorTotal = (BigDecimal) pedido.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO,BigDecimal::add);
		
		if(Util.bigDecimalNullOrZero(valorTotal)) {
			throw new UnicoMensagemUsuarioException(
									XorStringDecoderB.decode(""),
									XorStringDecoderB.decode("")
									+ ((PedidoMagentoEcommerce)pedidoEcommerce).getCodigoPedidoMagento()
								);
		}
		
        TransacaoFinanceira parcelaEcommerce = null;

        // A transaction for the order value is created only when GeradorPedido left none set.
        if(Util.longNullOuZero(pedido.getIdTransacaoFinanceira()))
        	parcelaEcommerce = gerarTransacaoFinanceira(roteador, ParceiroIntegracao.MAGENTO, 1, pedido.getValor(), DataHoraFactory.getDataHora(), null, null, ((PedidoMagentoEcommerce)pedidoEcommerce).getCodigoPedidoMagento());
   
		return new PedidoDavEcommerce(pedido, parcelaEcommerce);
	}

    /**
     * Maps one store line to a DavItem. A SKU holding the separator is read as product code plus
     * EAN: the product is found by code, its mapping by product, branch and configuration, and the
     * EAN row gives the variation text. Any other SKU is looked up directly as the store code of a
     * mapping. A missing mapping, a missing product or a zero price throws.
     */
    private DavItem getItemPedido(Sessao sessao, PedidoItemMagentoEcommerce itemPedidoEcommerce, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
    	
    	Produto artigo = null;
    	Long pauta = null;
    	
    	if(Util.stringNullOrEmpty(itemPedidoEcommerce.getSku()))
    		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + itemPedidoEcommerce.getNome() + XorStringDecoderB.decode(""));
    	
    	ProdutoEcommerce produtoEcommerce = null;
    	String ean = itemPedidoEcommerce.getSku();
    	String grade = null;
    	String splitTag = "";
    	
    	// SKU no formato "<código do artigo><separador><EAN>"
    	if (itemPedidoEcommerce.getSku().contains(splitTag)) {
    		
    		// Pattern.quote makes the separator match literally, whatever characters it holds.
    		String[] splitItem = itemPedidoEcommerce.getSku().split(Pattern.quote(splitTag));
    		
    		// A SKU that splits into fewer than two parts, or whose code matches no product,
    		// leaves the mapping null and ends in the error below.
    		if(splitItem.length >= 2) {
        		
        		String codigoArtigo = splitItem[0];
        		String codigoEan = splitItem[1];
        		        		
        		artigo = ProdutoRN.getInstance().buscarPorCodigo(codigoArtigo);
        		
        		if(artigo != null) {
        			
        			produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorProdutoFilialConfiguracaoEcommerce(artigo.getId(), configuracaoEcommerce.getIdFilial(), configuracaoEcommerce.getId());
        		
        			ProdutoEan eanObj = ProdutoEanRN.getInstance().buscaPorEanProduto(artigo.getId(), codigoEan);
        			
        			if(eanObj == null)
        				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + artigo + XorStringDecoderB.decode("") + itemPedidoEcommerce.getSku());    			
            		
        			// The grade text joins the variation with the requested quantity as a whole
        			// number; 2.75 units give 2.
        			grade = eanObj.getVariacao() + XorStringDecoderB.decode("") + itemPedidoEcommerce.getQuantidadeSolicitada().toBigInteger();
        		}
    		}
    	}
    	else
    		produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(ean, configuracaoEcommerce.getIdFilial(), configuracaoEcommerce.getId());
    	
    	
    	if(produtoEcommerce == null)
    		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + itemPedidoEcommerce.getCodigoProdutoMagento() + XorStringDecoderB.decode("") + itemPedidoEcommerce.getNome() + XorStringDecoderB.decode("") + itemPedidoEcommerce.getSku());
    	
    	// The product is read again from the mapping, replacing the one found by code.
    	artigo = ProdutoRN.getInstance().buscarPorId(produtoEcommerce.getIdProduto());

    	if(artigo == null)
    		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + itemPedidoEcommerce.getCodigoProdutoMagento() + XorStringDecoderB.decode("") + itemPedidoEcommerce.getNome() + XorStringDecoderB.decode(""));
    	
    	if(Util.bigDecimalNullOrZero(itemPedidoEcommerce.getPreco()))
    		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + itemPedidoEcommerce.getCodigoItemMagento() + XorStringDecoderB.decode(""));

    	// The price table id comes from the base class, given the product, the store price and the
    	// grade text.
    	pauta = getPautaPrecoItem(artigo, configuracaoEcommerce, itemPedidoEcommerce.getPreco(), grade);
    	
    	DavItem item = new DavItem();
    	item.setIdproduto(artigo.getId());
    	item.setIdUnidadeMedida(artigo.getIdUnidadeMedida());
    	item.setTipoKit(artigo.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
    	item.setPreco(itemPedidoEcommerce.getPreco());
    	item.setPautaPreco(pauta);
    	item.setQuantidade(itemPedidoEcommerce.getQuantidadeSolicitada());
    	item.setTotal(itemPedidoEcommerce.getValorTotal());
    	item.setIdItemEcommerce(String.valueOf(itemPedidoEcommerce.getCodigoItemMagento()));
    	item.setVariacoes(grade);
    	item.setFatorConversao(BigDecimal.ONE);
    	

    	// The product's additional information is copied onto the line only when this boolean
    	// property of the session's branch is true.
    	if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37))
			item.setInformacaoAdicional(artigo.getInformacaoAdicional());
	
    	return item;
    }

    /**
     * Allows invoicing only for orders whose store status is PENDENTE_FATURAMENTO or NF_EMITIDA;
     * any other value, null included, throws with the order code and its store status.
     */
    @Override
    public void permiteGerarNotaEcommerce(Pedido pedido) throws UnicoMensagemUsuarioException {
        StatusPedidoEcommerce statusPedidoEcommerce = pedido.getIdStatusPedidoEcommerce();
        if (!StatusPedidoEcommerce.PENDENTE_FATURAMENTO.equals(statusPedidoEcommerce) &&
                !StatusPedidoEcommerce.NF_EMITIDA.equals(statusPedidoEcommerce)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    new StringBuilder()
                            .append(XorStringDecoderB.decode(""))
                            .append(pedido.getStatusECommerce())
                            .append(XorStringDecoderB.decode(""))
                            .append(pedido.getCodigo())
                            .append(XorStringDecoderB.decode(""))
                            .toString());
        }
    }

    @Override
    public String getEntidades(Sessao sessao, ConfiguracaoEcommerce config) {
        return null;
    }

    @Override
    public String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce config) {
        return null;
    }

    /**
     * Fills the path parameters through montaUrl when there are any, then appends the result to
     * the configured base URL as it stands, with no separator added between them.
     */
    @Override
    public String getUrlEnvio(ConfiguracaoEcommerce config, ServicoEcommerce servicoEcommerce, Map<String, ?> params) {
        String url = servicoEcommerce.getUrl();
        if (params != null) {
            url = montaUrl(servicoEcommerce, params);
        }
        return config.getUrl().concat(url);
    }

    @Override
    public String importarProdutosEcommerce(Sessao sessao, Long idConfiguracao,
                                            ListenerAtualizarProgresso listenerProgresso
    ) throws UnicoMensagemUsuarioException {
        return "";
    }

    /**
     * Finds the customer by CPF or CNPJ, and creates and saves one from the order data when none
     * is found.
     */
    private Entidade buscarClienteEcommerce(Sessao sessao, PedidoMagentoEcommerce pedidoEcommerce) throws UnicoMensagemUsuarioException {
        String cpfCnpj = buscarCpfCnpjClienteMagento(pedidoEcommerce);
        Entidade entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCnpj);

        if (entidade == null) {
            entidade = cadastrarClienteEcommerce(sessao, pedidoEcommerce, cpfCnpj);
        }
        return entidade;
    }

    /**
     * Reads the customer's document from the first custom attribute whose code is one of two
     * accepted codes, and falls back to the document on the billing address when that gives
     * nothing. Returns an empty string when neither source has a value.
     */
    private String buscarCpfCnpjClienteMagento(PedidoMagentoEcommerce pedidoEcommerce) {
        ClienteMagentoEcommerce clienteMagento = pedidoEcommerce.getClienteMagento();
        String cpfCnpj = "";
        if (clienteMagento != null && !Util.listNullOrEmpty(clienteMagento.getListaAtributo())) {
            AtributoMagentoEcommerce atributoCpfCnpj = clienteMagento.getListaAtributo().stream().filter(atributo -> {
                if (Util.stringNullOrEmpty(atributo.getCodigo())) {
                    return false;
                }
                if (atributo.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))
                        || atributo.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                    return true;
                }
                return false;
            }).findFirst().orElse(null);

            if (atributoCpfCnpj != null) {
                cpfCnpj = (String) atributoCpfCnpj.getValor();
            }
        }
        if (Util.stringNullOrEmpty(cpfCnpj)) {
            PedidoEnderecoMagentoEcommerce enderecoCobranca = pedidoEcommerce.getEnderecoCobranca();
            if (enderecoCobranca != null) {
                cpfCnpj = enderecoCobranca.getCpfCnpj();
            }

        }
        return cpfCnpj;
    }

    /**
     * Creates a customer from the order: a new unique code, active, flagged as customer, with
     * formatted document, name and person type. The billing address gives the phone and main
     * address, and the first shipment's address gives the delivery address and contact name. The
     * entity is saved by gravarEntidade before being returned.
     */
    private Entidade cadastrarClienteEcommerce(Sessao sessao, PedidoMagentoEcommerce pedidoEcommerce, String cpfCnpj) throws UnicoMensagemUsuarioException {
        Entidade entidade = new Entidade();
        entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
        entidade.setInativo(false);
        entidade.setCliente(EnumSimNao.SIM.getId());
        entidade.setCnpjCpf(Util.formataCpfCnpj(cpfCnpj));
        entidade.setNome(getNomeClientePedidoMagento(pedidoEcommerce));
        setTipoPessoaCliente(entidade);

        if (pedidoEcommerce.getEnderecoCobranca() != null) {
            PedidoEnderecoMagentoEcommerce enderecoCobranca = pedidoEcommerce.getEnderecoCobranca();
            String telefone = Util.apenasNumeros(enderecoCobranca.getTelefone());
            if (!Util.stringNullOrEmpty(telefone)) {
                telefone = telefone.replace(" ", "");
                // The phone text is left-padded with zeros to 12 characters by zeroEsquerda before
                // the telephone mask is applied.
                telefone = Util.zeroEsquerda(telefone, 12);
                entidade.setTelefone(Util.formatarString(telefone, TipoMascara.TELEFONE.getId()));
            }
            Estado estado = EstadoRN.getInstance().buscarPorCodigo(enderecoCobranca.getSiglaEstado());
            // An unknown state code leaves the entity without a main address.
            if (estado != null) {
                Endereco endereco = new Endereco();
                endereco.setEndereco(Util.trim(getRuaEnderecoMagento(pedidoEcommerce.getEnderecoCobranca())));
                endereco.setCep(Util.formatarString(enderecoCobranca.getCep(), ""));
                Cidade cidade = buscarCadastrarCidade(sessao, enderecoCobranca.getCidade(), estado.getId(), enderecoCobranca.getCep());
                if (cidade != null) {
                    endereco.setIdCidade(cidade.getId());
                    endereco.setIdEstado(cidade.getIdEstado());
                }
                endereco.setIdPais(estado.getIdPais());
                entidade.setEndereco(endereco);
            }
        }
        entidade.setEmail(pedidoEcommerce.getEmailCliente());

        PedidoExtensaoAtributoMagentoEcommerce extensaoAtributo = pedidoEcommerce.getExtensaoAtributo();
        if (extensaoAtributo != null && !Util.listNullOrEmpty(extensaoAtributo.getListaEnvio())) {
            PedidoEnvioRemessaMagentoEcommerce envioRemessa = extensaoAtributo.getListaEnvio().get(0);
            if (envioRemessa != null && envioRemessa.getEnvio() != null) {
                PedidoEnderecoMagentoEcommerce enderecoEnvio = envioRemessa.getEnvio().getEnderecoEnvio();
                Estado estado = EstadoRN.getInstance().buscarPorCodigo(enderecoEnvio.getSiglaEstado());
                if (estado != null) {
                    Endereco endereco = new Endereco();
                    endereco.setEndereco(Util.trim(getRuaEnderecoMagento(enderecoEnvio)));
                    endereco.setCep(enderecoEnvio.getCep());
                    Cidade cidade = buscarCadastrarCidade(sessao, enderecoEnvio.getCidade(), estado.getId(), enderecoEnvio.getCep());
                    if (cidade != null) {
                        endereco.setIdCidade(cidade.getId());
                        endereco.setIdEstado(cidade.getIdEstado());
                    }
                    endereco.setIdPais(estado.getIdPais());
                    entidade.setEnderecoEntrega(endereco);
                }
                Contato contato = new Contato();
                contato.setNome(enderecoEnvio.getPrimeiroNome() + " " + enderecoEnvio.getFinalNome());
                entidade.setContatoEntrega(contato);
            }
        }
        gravarEntidade(sessao, entidade);
        return entidade;
    }

    /**
     * Joins first, middle and last name with single spaces, skipping empty parts; "A", null and
     * "B" give "A B".
     */
    private String getNomeClientePedidoMagento(PedidoMagentoEcommerce pedidoEcommerce) {
        String nome = "";
        if (!Util.stringNullOrEmpty(pedidoEcommerce.getPrimeiroNome())) {
            nome = pedidoEcommerce.getPrimeiroNome();
        }
        if (!Util.stringNullOrEmpty(pedidoEcommerce.getNomeMeio())) {
            nome = nome.concat(" ").concat(pedidoEcommerce.getNomeMeio());
        }
        if (!Util.stringNullOrEmpty(pedidoEcommerce.getFinalNome())) {
            nome = nome.concat(" ").concat(pedidoEcommerce.getFinalNome());
        }
        return nome;
    }

    /**
     * Joins the street lines with single spaces, skipping blank ones, then passes the text to
     * substringInversoSePossivel with 60. Example: "Rua A, 10", "" and "Apto 3" give "Rua A, 10
     * Apto 3".
     */
    private String getRuaEnderecoMagento(PedidoEnderecoMagentoEcommerce pedidoEnderecoMagento) {
        String rua = "";
        if (pedidoEnderecoMagento != null && !Util.listNullOrEmpty(pedidoEnderecoMagento.getListaRua())) {
            for (String ruaAux : pedidoEnderecoMagento.getListaRua()) {
                if (Util.stringNullOrEmpty(ruaAux)) {
                    continue;
                }
                if (!Util.stringNullOrEmpty(rua)) {
                    rua = rua.concat(" ");
                }
                rua = rua.concat(ruaAux);
            }
        }
        return Util.substringInversoSePossivel(rua, 60);
    }

    /**
     * Looks a product up by SKU and returns null unless the request ends as ENVIADO; callers read
     * null as "not in the store".
     */
    private ProdutoMagentoEcommerce getProdutoNoEcommercePorSku(Sessao sessao,
                                                                ConfiguracaoEcommerce config,
                                                                String sku) throws UnicoMensagemUsuarioException {
        Map<String, Object> params = new HashMap<>();
        params.put(XorStringDecoderB.decode(""), sku);
        RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), GET_PRODUTO, params, null);
        ProdutoMagentoEcommerce produto = null;
        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            produto = JSONUtil.getObject(resposta.getRetorno(), ProdutoMagentoEcommerce.class);
        }
        return produto;
    }

    @Override
    public ConfiguracaoEcommerce carregarConfiguracao(Long idConfiguracao) {
        return super.carregarConfiguracao(idConfiguracao);
    }

    /**
     * Returns the store attribute code and option id for one grade value. It first makes sure the
     * attribute and all the grade's options exist, creating them as needed; null is returned when
     * no attribute id results. A value with no matching option after that throws.
     */
    private AtributoMagentoEcommerce getAtributoMagento(Sessao sessao,
                                                        ConfiguracaoEcommerce configuracaoEcommerce,
                                                        Grade grade,
                                                        String valor,
                                                        ListenerAtualizarProgresso listenerAtualizarProgresso
    ) throws UnicoMensagemUsuarioException {
        AtributoMagentoEcommerce atributo = null;
        Long idAtributoPrincipal = getVariacaoIdAtributoPrincipalProdutoMagento(sessao,
                configuracaoEcommerce,
                grade,
                listenerAtualizarProgresso);
        if (Util.longNullOuZero(idAtributoPrincipal)) {
            return atributo;
        }
        AtributoProdutoMagentoEcommerce atributoProduto = mapAtributoProduto.get(getNomeComparar(grade.getDescricao()));
        if (atributoProduto != null) {
            // The option text is normalised before the case-insensitive compare, so valor must
            // already be in normalised form to match.
            OpcoesAtributoProdutoMagentoEcommerce opcaoEncontrada = atributoProduto.getListaOpcoes().stream().filter(opcao ->
                    getNomeComparar(opcao.getTexto()).equalsIgnoreCase(valor)).findFirst().orElse(null);
            if (opcaoEncontrada == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        new StringBuilder()
                                .append(XorStringDecoderB.decode(""))
                                .append(valor)
                                .append(XorStringDecoderB.decode(""))
                                .toString());
            }
            atributo = new AtributoMagentoEcommerce();
            atributo.setValor(opcaoEncontrada.getCodigoAtributo());
            atributo.setCodigo(atributoProduto.getAttributeCode());
        }

        return atributo;
    }

    /**
     * The attribute must be in the cache by now, since
     * getVariacaoIdAtributoPrincipalProdutoMagento creates it when missing; then every value of
     * the grade is checked against its options.
     */
    private void consisteAtributoPrincipal(Sessao sessao,
                                           ConfiguracaoEcommerce configuracaoEcommerce,
                                           Grade grade,
                                           ListenerAtualizarProgresso listenerAtualizarProgresso
    ) throws UnicoMensagemUsuarioException {
        AtributoProdutoMagentoEcommerce atributoProduto = mapAtributoProduto.get(getNomeComparar(grade.getDescricao()));
        if (atributoProduto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    new StringBuilder()
                            .append(XorStringDecoderB.decode(""))
                            .append(grade.getDescricao())
                            .append(XorStringDecoderB.decode(""))
                            .toString());
        }
        consisteAtributoFilho(sessao,
                configuracaoEcommerce,
                grade,
                atributoProduto,
                listenerAtualizarProgresso);

    }

    /**
     * Makes sure the store attribute has an option for each value of the grade. Options with no
     * code or no text are removed from the cached list first, and every value not already present
     * by normalised text is posted; enviaAtributoFilho appends new options to the cached
     * attribute. Example: values P, M and G with only P in the store send M and G.
     */
    private void consisteAtributoFilho(
            Sessao sessao,
            ConfiguracaoEcommerce configuracaoEcommerce,
            Grade grade,
            AtributoProdutoMagentoEcommerce atributoProdutoMagentoEcommerce,
            ListenerAtualizarProgresso listenerAtualizarProgresso
    ) throws UnicoMensagemUsuarioException {
        List<GradeValor> valores = GradeValorRN.getInstance().buscaPorIdGrade(grade.getId());
        if (Util.listNullOrEmpty(valores)) {
            return;
        }
        List<OpcoesAtributoProdutoMagentoEcommerce> listaOpcoes = atributoProdutoMagentoEcommerce.getListaOpcoes();
        // descarta opções sem código ou sem texto
        listaOpcoes.removeIf(opcao -> {
            if (!Util.stringNullOrEmpty(opcao.getCodigoAtributo()) && !Util.stringNullOrEmpty(opcao.getTexto())) {
                return false;
            }
            return true;
        });
        for (GradeValor gradeValor : valores) {
            if (listenerAtualizarProgresso != null) {
                listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decode("") + gradeValor.getValor());
            }
            boolean enviarValorAtributo = listaOpcoes.stream().noneMatch(opcao ->
                    getNomeComparar(opcao.getTexto()).equalsIgnoreCase(getNomeComparar(gradeValor.getValor()))
            );
            if (enviarValorAtributo) {
                enviaAtributoFilho(sessao, configuracaoEcommerce, gradeValor.getValor(), atributoProdutoMagentoEcommerce);
            }
        }
    }

        /**
         * Posts one new option for an attribute addressed by its id. On success the reply text,
         * with some characters removed, is the new option id, and the option is appended to the
         * cached attribute so later matches find it without reloading. A failure or an empty reply
         * throws with the option text.
         */
        private void enviaAtributoFilho(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final String valorOpcao,
                        final AtributoProdutoMagentoEcommerce atributo) throws UnicoMensagemUsuarioException {

                final HashMap<String, Object> parametros = new HashMap<>();

                parametros.put(XorStringDecoderB.decode(""), atributo.getIdAttribute());

                final OpcoesAtributoProdutoMagentoEcommerce opcaoAtributo = new OpcoesAtributoProdutoMagentoEcommerce();
                opcaoAtributo.setTexto(valorOpcao);

                final CadastraOpcoesAtributoMagentoEcommerce cadastro = new CadastraOpcoesAtributoMagentoEcommerce();
                cadastro.setOpcao(opcaoAtributo);

                final RespostaTransacaoEcommerce resposta = this.enviar(sessao,
                                configuracao.getId(), this.POST_ATRIBUTO_OPTIONS, parametros, cadastro);

                if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) && !Util.stringNullOrEmpty(resposta.getStringRetorno())) {
                        opcaoAtributo.setCodigoAtributo(resposta.getStringRetorno().replace("", ""));
                        if (Util.listNullOrEmpty(atributo.getListaOpcoes())) {
                                atributo.setListaOpcoes(new ArrayList<>());
                        }
                        atributo.getListaOpcoes().add(opcaoAtributo);
                } else {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + valorOpcao + XorStringDecoderB.decode("") + this.trataMensagemErro(resposta));
                }

        }

        /**
         * For a grade, loads the attribute cache when empty, finds or creates the attribute named
         * after the grade, then makes sure its options exist. The order matters:
         * consisteAtributoPrincipal throws when the attribute is not cached. Returns null for a
         * null grade.
         */
        private Long getVariacaoIdAtributoPrincipalProdutoMagento(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final Grade grade, final ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

                Long idAtributoPrincipalProduto = null;

                if (grade != null) {
                        //Carrega os atributos
                        if (Util.mapNullOrEmpty(this.mapAtributoProduto)) {
                                this.carregaAtributosProdutos(sessao, configuracao, listener);
                        }

                        idAtributoPrincipalProduto = this.getVariacaoIdAtributoPrincipalProducoMagentoEcommerce(sessao,
                                        configuracao, grade.getDescricao(), true, listener);

                        this.consisteAtributoPrincipal(sessao, configuracao, grade, listener);
                }

                return idAtributoPrincipalProduto;
        }

        /**
         * Looks up the attribute id by normalised name; when absent and creation is allowed, posts
         * the attribute and looks again once with creation off, so there is at most one create per
         * call. Returns null when the second lookup also misses.
         */
        private Long getVariacaoIdAtributoPrincipalProducoMagentoEcommerce(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final String descricao, final boolean criarSeNaoExistir,
                        final ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

                Long idAtributoPrincipalProduto = null;

                final AtributoProdutoMagentoEcommerce atributo =
                                this.mapAtributoProduto.get(this.getNomeComparar(descricao));

                if(atributo != null) {
                        return atributo.getIdAttribute();
                }
                if (criarSeNaoExistir) {
                        //Envia o Atributo
                        this.enviarVariacaoAtributoPrincipalProduto(sessao, configuracao, descricao, listener);
                        idAtributoPrincipalProduto = this.getVariacaoIdAtributoPrincipalProducoMagentoEcommerce(sessao,
                                        configuracao, descricao, false, listener);
                }

                return idAtributoPrincipalProduto;
        }

        /**
         * Fills mapAtributoProduto from every page of store attributes, keyed by normalised
         * front-end label; attributes without a label are skipped, and a later attribute with the
         * same normalised label replaces an earlier one. Stops at the first empty, unparsed or
         * failed page.
         */
        private void carregaAtributosProdutos(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final ListenerAtualizarProgresso listener)
                        throws UnicoMensagemUsuarioException {

                int pagina = 0;
                boolean possuiMaisElementos;

                final Map<String, Object> parametros = new HashMap<>();

                do {
                        pagina++;

                        parametros.put(XorStringDecoderB.decode(""), pagina);

                        if (listener != null) {
                                listener.setLabelAcao(XorStringDecoderB.decode("") + pagina);
                        }

                        final RespostaTransacaoEcommerce resposta = this.enviar(sessao,
                                        configuracao.getId(), this.GET_ATRIBUTOS, parametros, null);

                        possuiMaisElementos = (resposta.getRetorno() != null) &&
                                        (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()));

                        if (possuiMaisElementos) {
                                final RequisicaoListaAtributoProdutoMagentoEcommerce requisicao =
                                                JSONUtil.getObject(resposta.getRetorno(),
                                                                RequisicaoListaAtributoProdutoMagentoEcommerce.class);

                                if(Util.listNullOrEmpty(requisicao.getListaAtributo())) {
                                        possuiMaisElementos = false;
                                }
                                else {
                                        //Percorre os atributos
                                        for(final AtributoProdutoMagentoEcommerce atributo : requisicao.getListaAtributo()) {
                                                if (Util.stringNullOrEmpty(atributo.getDefaultFrontendLabel())) {
                                                        continue;
                                                }

                                                //Adiciona o Atributo no map
                                                this.mapAtributoProduto.put(this.getNomeComparar(atributo.getDefaultFrontendLabel()), atributo);
                                        }
                                }
                        }
                } while (possuiMaisElementos);
        }

        /**
         * Posts a new attribute for a variation, its code built from the normalised description
         * with spaces replaced and lower-cased, its label the description as given and the
         * configured product attribute code as its entity type. The saved attribute is cached
         * under its returned label and then attached to the configured attribute group. A failure
         * throws.
         */
        private void enviarVariacaoAtributoPrincipalProduto(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final String descricao,
                        final ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

                if (listener != null) {
                        listener.setLabelAcao(XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode(""));
                }

                final AtributoProdutoMagentoEcommerce atributo = new AtributoProdutoMagentoEcommerce();
                atributo.setHtmlAllowedOnfront(true);
                atributo.setUsedForSortBy(true);
                atributo.setFilterable(true);
                atributo.setFilterableInSearch(false);
                atributo.setUsedInGrid(true);
                atributo.setFilterableInGrid(true);
                atributo.setSearchable("");
                atributo.setVisibleInAdvancedAearch("");
                atributo.setComparable("");
                atributo.setUsedForPromoRules("");
                atributo.setVisibleOnFront("");
                atributo.setUsedInProductListing("");
                atributo.setVisible(true);
                atributo.setScope(XorStringDecoderB.decode(""));
                atributo.setAttributeCode(this.getNomeComparar(descricao).replace(" ", XorStringDecoderB.decode("")).toLowerCase());
                atributo.setFrontendInput(XorStringDecoderB.decode(""));
                atributo.setTipoEntidade(configuracao.getCodigoAtributoProduto());
                atributo.setUserDefined(true);
                atributo.setDefaultFrontendLabel(descricao);
                atributo.setUnique("");

                final CadastroAtributoPrincipalProdutoMagentoEcommerce cadastro =
                                new CadastroAtributoPrincipalProdutoMagentoEcommerce();

                cadastro.setAtributoPrincipal(atributo);

                final RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(),
                                this.POST_ATRIBUTO_PRINCIPAL, null, cadastro);

                if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                        final AtributoProdutoMagentoEcommerce atributoSalvo =
                                        JSONUtil.getObject(resposta.getRetorno(),
                                                        AtributoProdutoMagentoEcommerce.class);
                        this.mapAtributoProduto
                                        .put(this.getNomeComparar(atributoSalvo.getDefaultFrontendLabel()),
                                                        atributoSalvo);

                        this.consisteAtributoGrupoNoEcommerce(sessao, configuracao, atributoSalvo, listener);

                } else {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + descricao +
                                        XorStringDecoderB.decode("") + this.trataMensagemErro(resposta));
                }
        }

        /**
         * The attribute set is located once per instance, then the attribute is attached to it if
         * it is not there yet.
         */
        private void consisteAtributoGrupoNoEcommerce(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final AtributoProdutoMagentoEcommerce atributo,
                        final ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

                //Busca o atributo set produto no ecommerce
                this.buscaAtributosSetProdutoNoEcommerce(sessao, configuracao, listener);

                //Verifica se o atributo já pertence ao atributo set,
                //caso contrário adiciona
                this.consisteAtributoSetProdutoFilhoNoEcommerce(sessao, configuracao, atributo);
        }

        /**
         * Finds the attribute set and group named in the configuration and keeps it in
         * atributoSetProduto. Pages are read until a match is found or a page is empty, unparsed
         * or failed; items outside the configured set code or without a group name are dropped
         * first. A missing group name in the configuration throws. When nothing matches the field
         * stays null and the next call searches again.
         */
        private void buscaAtributosSetProdutoNoEcommerce(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final ListenerAtualizarProgresso listener)
                        throws UnicoMensagemUsuarioException {

                if(this.atributoSetProduto == null) {
                        //Valida o nome do grupo produto nas configurações
                        if (Util.stringNullOrEmpty(configuracao.getNomeGrupoProduto())) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                        }

                        final Map<String, Object> parametros = new HashMap<>();

                        int pagina = 0;
                        boolean possuiMaisElementos;

                        do {
                                pagina++;

                                parametros.put(XorStringDecoderB.decode(""), pagina);

                                if (listener != null) {
                                        listener.setLabelAcao(XorStringDecoderB.decode("") + pagina);
                                }

                                final RespostaTransacaoEcommerce resposta = this.enviar(sessao,
                                                configuracao.getId(), this.GET_ATRIBUTOSET, parametros, null);

                                possuiMaisElementos = (resposta.getRetorno() != null) &&
                                                (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()));

                                if (possuiMaisElementos) {
                                        final ItemAtributoSetMagentoEcommerce object =
                                                        JSONUtil.getObject(resposta.getRetorno(),
                                                                        ItemAtributoSetMagentoEcommerce.class);

                                        if (object != null && !Util.listNullOrEmpty(object.getListaItens())) {
                                                //Mantém apenas os itens com nome de grupo e do tipo de atributo configurado
                                                object.getListaItens().removeIf(item -> {
                                                        if (!Util.stringNullOrEmpty(item.getNomeAtributoGrupo())
                                                                        && item.getCodigoAtributoSet().equalsIgnoreCase(configuracao.getCodigoAtributoProduto())) {
                                                                return false;
                                                        }
                                                        return true;
                                                });

                                                this.atributoSetProduto =
                                                                object.getListaItens()
                                                                                .stream()
                                                                                .filter(item -> this.getNomeComparar(item.getNomeAtributoGrupo())
                                                                                                .equalsIgnoreCase(this.getNomeComparar(configuracao.getNomeGrupoProduto())))
                                                                                .findFirst().orElse(null);

                                                // Paging stops as soon as the group is found.
                                                possuiMaisElementos = (this.atributoSetProduto == null);
                                        } else {
                                                //Sem mais páginas para buscar
                                                possuiMaisElementos = false;
                                        }
                                }
                        } while (possuiMaisElementos);
                }
        }

        /**
         * Lists the attributes of the cached set and attaches the given one when no attribute with
         * the same code is there, placing it after those listed. Throws when the set was not found
         * or the listing fails.
         */
        private void consisteAtributoSetProdutoFilhoNoEcommerce(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final AtributoProdutoMagentoEcommerce atributo)
                        throws UnicoMensagemUsuarioException {
                if(this.atributoSetProduto == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }

                final Map<String, Object> parametros = new HashMap<>();
                parametros.put(XorStringDecoderB.decode("") , this.atributoSetProduto.getCodigoAtributoSet());

                final RespostaTransacaoEcommerce resposta = this.enviar(sessao,
                                configuracao.getId(), this.GET_ATRIBUTOSET_FILHO, parametros, null);

                if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                        final List<AtributoProdutoMagentoEcommerce> listaAtributo = new ArrayList<>(
                                        JSONUtil.getObjectCollection(resposta.getArrayRetorno(), AtributoProdutoMagentoEcommerce.class));

                        if (listaAtributo.stream().noneMatch(item -> this.getNomeComparar(item.getAttributeCode()).equalsIgnoreCase(atributo.getAttributeCode()))) {
                                // The count is the position after the last listed attribute; with
                                // 14 listed, the new one gets order 15.
                                this.cadastrarAtributoSetNoGrupoEcommerce(sessao, configuracao, atributo, listaAtributo.size());
                        }
                } else {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + this.trataMensagemErro(resposta));
                }
        }

    /**
     * Attaches one attribute to the cached set and group at the given order plus one. Both ids
     * must be whole numbers, since Integer.parseInt throws NumberFormatException otherwise.
     */
    private void cadastrarAtributoSetNoGrupoEcommerce(Sessao sessao, ConfiguracaoEcommerce config, AtributoProdutoMagentoEcommerce atributoProduto, int ordem)
            throws UnicoMensagemUsuarioException {
        CadastrarAtributoSetGrupoMagentoEcommerce atributoSetFilho = new CadastrarAtributoSetGrupoMagentoEcommerce();
        atributoSetFilho.setCodigoAtributoSet(Integer.parseInt(this.atributoSetProduto.getCodigoAtributoSet()));
        atributoSetFilho.setCodigoAtributoGrupo(Integer.parseInt(this.atributoSetProduto.getCodigoAtributoGrupo()));
        atributoSetFilho.setCodigoAtributo(atributoProduto.getAttributeCode());
        atributoSetFilho.setOrdem(ordem + 1);
        RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), POST_ATRIBUTOSET_FILHO, null, atributoSetFilho);
        if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + atributoSetFilho.getCodigoAtributo() + XorStringDecoderB.decode("") + trataMensagemErro(resposta));
        }
    }

    /**
     * Variant of getAtributoMagento for products whose grades exist only as descriptions: the
     * attribute is named by nomeAtributo and only the single valorAtributo option is created when
     * missing. Returns the attribute code and option id, or throws when the option still cannot be
     * found.
     */
    private AtributoMagentoEcommerce getAtributoMagentoGradeAntiga(Sessao sessao, ConfiguracaoEcommerce config, String nomeAtributo, String valorAtributo, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

        AtributoMagentoEcommerce atributoMagento = null;

        if (Util.mapNullOrEmpty(mapAtributoProduto)) {
            carregaAtributosProdutos(sessao, config, listener);
        }

        Long idAtributoPrincipal = getVariacaoIdAtributoPrincipalProducoMagentoEcommerce(sessao, config, nomeAtributo, true, listener);
        if (!Util.longNullOuZero(idAtributoPrincipal)) {
            consisteAtributoFilhoGradeAntiga(sessao, config, nomeAtributo, valorAtributo, listener);
        }
        AtributoProdutoMagentoEcommerce atributoProduto = mapAtributoProduto.get(getNomeComparar(nomeAtributo));
        if (atributoProduto != null) {
            OpcoesAtributoProdutoMagentoEcommerce atributoOpcao = (OpcoesAtributoProdutoMagentoEcommerce) atributoProduto.getListaOpcoes().stream().filter(opcao -> getNomeComparar(opcao.getTexto()).equalsIgnoreCase(valorAtributo)).findFirst().orElse(null);
            if (atributoOpcao == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + valorAtributo + XorStringDecoderB.decode(""));
            }
            atributoMagento = new AtributoMagentoEcommerce();
            atributoMagento.setValor(atributoOpcao.getCodigoAtributo());
            atributoMagento.setCodigo(atributoProduto.getAttributeCode());
        }
        return atributoMagento;
    }

    /**
     * Creates the one option valorAtributo when no option with the same normalised text exists;
     * options with no code or text are removed from the cache first. Throws when the attribute is
     * not cached.
     */
    private void consisteAtributoFilhoGradeAntiga(Sessao sessao, ConfiguracaoEcommerce config, String nomeAtributo, String valorAtributo, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        AtributoProdutoMagentoEcommerce atributoProduto = mapAtributoProduto.get(getNomeComparar(nomeAtributo));
        if (atributoProduto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nomeAtributo + XorStringDecoderB.decode(""));
        }

        List<OpcoesAtributoProdutoMagentoEcommerce> listaOpcoes = atributoProduto.getListaOpcoes();
        listaOpcoes.removeIf(rgp -> Util.stringNullOrEmpty(rgp.getCodigoAtributo()) || Util.stringNullOrEmpty(rgp.getTexto()));
        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decode("") + valorAtributo);
        }
        boolean possivelCadastrar = listaOpcoes.stream().noneMatch(opcao -> getNomeComparar(opcao.getTexto()).equalsIgnoreCase(getNomeComparar(valorAtributo)));
        if (possivelCadastrar) {
            enviaAtributoFilho(sessao, config, valorAtributo, atributoProduto);
        }
    }

    /**
     * Retorna o atributo da marca.
     */
    private AtributoMagentoEcommerce getAtributoMarca(Sessao sessao, ConfiguracaoEcommerce config, Long idMarca,
                                                      ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

        String valor = null;

        // A stored association under the normalised brand name gives the option id without a store
        // request; otherwise the option is found or created in the store and the association
        // saved. Returns null when the brand does not exist or no option id results.
        Marca marca = MarcaRN.getInstance().buscarPorId(idMarca);
        if (marca != null) {

            String nomeMarca = getNomeComparar(marca.getDescricao());
            AssociacaoEcommerce associacaoMarca = AssociacaoEcommerceRN.getInstance()
                    .buscarAssociacaoEcommercePorChaveDeTipoAssociacao(nomeMarca, TipoAssociacaoEcommerce.MARCA, config.getId());

            if (associacaoMarca != null) {
                valor = associacaoMarca.getIdPara();
            } else {
                valor = getAtributoMarcaEcommerce(sessao, config, nomeMarca, true, listener);
                if (!Util.stringNullOrEmpty(valor)) {
                    cadastraAssociacao(sessao, config, TipoAssociacaoEcommerce.MARCA, nomeMarca, valor);
                }
            }
        }

        AtributoMagentoEcommerce atributoMarca = null;
        if (!Util.stringNullOrEmpty(valor)) {
            atributoMarca = new AtributoMagentoEcommerce();
            atributoMarca.setCodigo(config.getCodigoAtributoMarca());
            atributoMarca.setValor(valor);
        }
        return atributoMarca;
    }

    /**
     * Finds the option id of a brand in the store attribute whose code equals the configured brand
     * code, which must be in the cache or the call throws. A missing option is created and
     * searched once more with creation off.
     */
    private String getAtributoMarcaEcommerce(Sessao sessao, ConfiguracaoEcommerce config, String marca,
                                             boolean cadastrar, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        if (Util.mapNullOrEmpty(mapAtributoProduto)) {
            carregaAtributosProdutos(sessao, config, listener);
        }
        AtributoProdutoMagentoEcommerce atributoProduto = mapAtributoProduto.values().stream().filter(registro -> registro.getAttributeCode().equalsIgnoreCase(config.getCodigoAtributoMarca())).findFirst().orElse(null);
        if (atributoProduto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        OpcoesAtributoProdutoMagentoEcommerce atributoOpcao = null;
        if (!Util.listNullOrEmpty(atributoProduto.getListaOpcoes())) {
            atributoOpcao = atributoProduto.getListaOpcoes().stream().filter(opcao -> opcao.getTexto().equalsIgnoreCase(marca)).findFirst().orElse(null);
        }
        String codigo = null;
        if (atributoOpcao != null) {
            codigo = atributoOpcao.getCodigoAtributo();
        } else if (cadastrar) {
            // Cadastra a opção e busca novamente, sem nova tentativa de cadastro
            enviaAtributoFilho(sessao, config, marca, atributoProduto);
            codigo = getAtributoMarcaEcommerce(sessao, config, marca, false, listener);
        }
        return codigo;
    }

    /**
     * Refreshes the token when it has no expiry, has expired or is empty, then returns the token
     * kept on the configuration.
     */
    @Override
    public String getTokenAcesso(Sessao sessao, ConfiguracaoEcommerce config) throws UnicoMensagemUsuarioException {
        if (config.getDataExpiracaoTokenAcesso() == null || config.getDataExpiracaoTokenAcesso().isBefore(DataHoraFactory.getDataHora()) || Util.stringNullOrEmpty(config.getTokenAcesso())) {
            atualizarTokenAcesso(sessao, config);
        }
        return config.getTokenAcesso();
    }

    /**
     * Requests a new token with the configured user and password, calling invocarMetodo directly
     * because enviar would come back here. On status 200 the token is the trimmed text from one
     * character after the first delimiter up to, not including, the last one; it is kept on the
     * configuration with an expiry one hour ahead and saved. Any other status, or an empty body,
     * throws.
     */
    private void atualizarTokenAcesso(Sessao sessao, ConfiguracaoEcommerce config) throws UnicoMensagemUsuarioException {

        if (Util.stringNullOrEmpty(config.getUsuario()) || Util.stringNullOrEmpty(config.getSenha())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + config.getNome() + XorStringDecoderB.decode(""));
        }

        GerarTokenMagentoEcommerce gerarToken = new GerarTokenMagentoEcommerce();
        gerarToken.setUsuario(config.getUsuario());
        gerarToken.setSenha(config.getSenha());
        ClientResponseEcommerce resposta = invocarMetodo(config, getUrlEnvio(config, POST_TOKEN, null), gerarToken, POST_TOKEN.getMethod().name(), POST_TOKEN.getTipoSincronizacao());
        if (resposta != null && resposta.getStatus() == 200) {
            String retorno = resposta.getRetorno();
            if (Util.stringNullOrEmpty(retorno)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            int inicioToken = retorno.trim().indexOf("");
            int fimToken = retorno.trim().lastIndexOf("");
            String token = retorno.trim().substring(inicioToken + 1, fimToken);
            config.setTokenAcesso(token);
            config.setDataExpiracaoTokenAcesso(DataHoraFactory.getDataHora().plusHours(1));
            ConfiguracaoEcommerceCommonRN.getInstance().alterar(config, sessao);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    /**
     * Sends one request. Each call reloads the configuration and ensures a valid token, then makes
     * up to three attempts: status 400, 500 or 429 waits two seconds before going on, with thirty
     * seconds more for 429, and any other status ends the loop. The last reply is normalised by
     * tratarRetorno. Any Throwable, including those from tratarRetorno, is wrapped in
     * UnicoMensagemUsuarioException with the cause kept.
     */
    @Override
    public RespostaTransacaoEcommerce enviar(Sessao sessao, Long idConfig, ServicoEcommerce servicoEcommerce, Map<String, ?> parametros, Object conteudo) throws UnicoMensagemUsuarioException {


        try {
            ClientResponseEcommerce resposta = null;
            ConfiguracaoEcommerce config = carregarConfiguracao(idConfig);
            getTokenAcesso(sessao, config);
            String url = getUrlEnvio(config, servicoEcommerce, parametros);


            int tentativas = 1;

            // Worst case with 429 on every try: three waits of 32 seconds, 96 seconds in all,
            // since the waits also follow the last attempt.
            for (int i = tentativas; i <= 3; i++) {


                resposta = invocarMetodo(config, url, conteudo, servicoEcommerce.getMethod().name(), servicoEcommerce.getTipoSincronizacao());
                if ((resposta.getStatus() == 400) || (resposta.getStatus() == 500) || (resposta.getStatus() == 429)) {

                    if (resposta.getStatus() == 429) {
                        Util.espera(30000);
                    }

                    Thread.sleep(2000);
                } else {
                    break;
                }
            }

            return tratarRetorno(resposta, url, servicoEcommerce.isRespostaJson());
        } catch (Throwable e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }

    }

	/**
	 * Turns an HTTP reply into a RespostaTransacaoEcommerce. 200, 201 and 204 are ENVIADO; 400,
	 * 401, 404, 405, 412 and 429 are ERRO with the body parsed as a JSON object; 408 and 500 to
	 * 599 are PENDENTE with no body kept; 422 is ERRO_VALIDACAO; anything else is ERRO with no
	 * body. A body that fails to parse where parsing is done throws. Raw text, status code, reason
	 * phrase and URL are stored along with the parsed forms.
	 */
	public RespostaTransacaoEcommerce tratarRetorno(ClientResponseEcommerce response, String url, boolean isRetornoArray) throws UnicoMensagemUsuarioException {
		JSONObject retornoObj = null;
		JSONArray retornoArray = null;
		String retorno = null;
		RespostaTransacaoEcommerce respostaTransacao = null;
		try {
			respostaTransacao = new RespostaTransacaoEcommerce();
			StatusTransacaoEcommerce stEnum;
			if (response.getStatus() == 200 || response.getStatus() == 201 || response.getStatus() == 204) {
				stEnum = StatusTransacaoEcommerce.ENVIADO;
				retorno = response.getRetorno();
				// Success bodies are parsed only when the service's JSON flag is set; an array
				// goes to getArrayRetorno, and text that is not an array is read as an object for
				// getRetorno.
				if (!Util.stringNullOrEmpty(retorno) && isRetornoArray) {
					try {
						retornoArray = new JSONArray(retorno);
					}
					catch (JSONException e) {
						retornoObj = new JSONObject(retorno);
					}
				}
			}
			else if (response.getStatus() == 400 || response.getStatus() == 401 || 
					response.getStatus() == 404 || response.getStatus() == 405 ||
					response.getStatus() == 412 || response.getStatus() == 429) {
				stEnum = StatusTransacaoEcommerce.ERRO;
				retorno = response.getRetorno();
				if (!Util.stringNullOrEmpty(retorno)) {
					// Error bodies are parsed so that trataMensagemErro can read the store's
					// message.
					retornoObj = new JSONObject(retorno);
				}
			}
			else if (response.getStatus() == 408 || 
					(response.getStatus() >= 500 && response.getStatus() <= 599)) {
				stEnum = StatusTransacaoEcommerce.PENDENTE;
			}
			else if (response.getStatus() == 422 || response.getStatus() == 500) {
				stEnum = StatusTransacaoEcommerce.ERRO_VALIDACAO;
				retorno = response.getRetorno();
				if (!Util.stringNullOrEmpty(retorno) && isRetornoArray) {
					retornoObj = new JSONObject(retorno);
				}
			}
			else {
				stEnum = StatusTransacaoEcommerce.ERRO;
			}
			respostaTransacao.setStatus(stEnum);
			respostaTransacao.setRetorno(retornoObj);
			respostaTransacao.setArrayRetorno(retornoArray);
			respostaTransacao.setStringRetorno(retorno);
			respostaTransacao.setCodigoStatus(response.getStatus());
			respostaTransacao.setMensagem(response.getStatusInfo().getReasonPhrase());
			respostaTransacao.setInformacoesAdicionaisLog(XorStringDecoderB.decode("") + url);
		}
		catch (JSONException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), getMensagemTrataRetorno( String.valueOf(response.getStatus()) , url));
		}
		return respostaTransacao;
	}

	@Override
	protected ClientResponseEcommerce getTypeInvocarMetodo(WebResource webResource, String method, String dados, ConfiguracaoEcommerce config, TipoDadoEnvio tipo) {
		// Sets the content type and an authorization header holding a fixed prefix and the token
		// from the given configuration, then sends the method with the body text. The token must
		// already be refreshed on that same configuration object, as enviar does before calling
		// invocarMetodo.
		ClientResponse clientResponse = webResource.type(XorStringDecoderB.decode("")).
				header("", XorStringDecoderB.decode("") + config.getTokenAcesso()).
				method(method, ClientResponse.class, dados);
		return new ClientResponseEcommerce(clientResponse, String.valueOf(webResource.getURI()), dados);
	}

	/**
	 * Empty string for a successful reply; for a failed one, the message field of the parsed error
	 * object, or the raw text when no object was parsed, which can be null.
	 */
	private String trataMensagemErro(RespostaTransacaoEcommerce respostaTransacao) {
		String str = "";
		if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
			if (respostaTransacao.getRetorno() != null) {
				ErroMagendoEcommerce erroMagendoEcommerce = JSONUtil.getObject(respostaTransacao.getRetorno(), ErroMagendoEcommerce.class);
				str = erroMagendoEcommerce.getMensagem();
			}
			else {
				str = respostaTransacao.getStringRetorno();
			}
		}
		return str;
	}

	@Override
	protected void preProcessarDadosPedido(Sessao sessao, PedidoEcommerce pedidoEcommerce, ConfiguracaoEcommerce config) throws UnicoMensagemUsuarioException {
		pedidoEcommerce = ((PedidoMagentoEcommerce) pedidoEcommerce);
		// Fetches the order's customer by id and attaches it, so buscarCpfCnpjClienteMagento can
		// read the document from its attributes; on failure the order keeps no customer and the
		// billing address is used instead.
		HashMap<String , Object> pathParams = new HashMap<String , Object>();
		pathParams.put(XorStringDecoderB.decode(""), ((PedidoMagentoEcommerce)pedidoEcommerce).getCodigoCliente());
		RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), GET_CLIENTE, pathParams, null);
		if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			ClienteMagentoEcommerce clienteEcommerce = JSONUtil.getObject(resposta.getRetorno(), ClienteMagentoEcommerce.class);
			((PedidoMagentoEcommerce)pedidoEcommerce).setClienteMagento(clienteEcommerce);
		}
	}

	/**
	 * Fetches one order by store id; null for an empty id, a failed request or a body that does
	 * not map.
	 */
	private PedidoMagentoEcommerce getPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, String idPedidoEcommerce) throws UnicoMensagemUsuarioException {
		PedidoMagentoEcommerce pedidoEcommerce = null;
		if (!Util.stringNullOrEmpty(idPedidoEcommerce)) {
			HashMap<String , String> pathParams = new HashMap<String , String>();
			pathParams.put(XorStringDecoderB.decode(""), idPedidoEcommerce);
			RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracao.getId(), GET_PEDIDO, pathParams, null);
			if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
				PedidoMagentoEcommerce pedido = JSONUtil.getObject(respostaTransacaoEcommerce.getRetorno(), PedidoMagentoEcommerce.class);
				if (pedido != null) {
					pedidoEcommerce = pedido;
				}
			}
		}
		return pedidoEcommerce;
	}

	/**
	 * Posts a new status for one order; nothing happens when the id or status is empty.
	 * Long.parseLong throws NumberFormatException for an id that is not a whole number. A failed
	 * request throws, and success adds one to the updated count in resultado.
	 */
	private void atualizaSatusPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, String idPedidoEcommerce,
			String status, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
		if (Util.stringNullOrEmpty(idPedidoEcommerce) || Util.stringNullOrEmpty(status)) {
			return;
		}
		PedidoAtualizaStatusMegentoEcommerce pedido = new PedidoAtualizaStatusMegentoEcommerce();
		pedido.setStatus(status);
		pedido.setCodigoPedidoMagento(Long.parseLong(idPedidoEcommerce));
		RequisicaoPedidoAtualizarMagentoEcommerce requisicao = new RequisicaoPedidoAtualizarMagentoEcommerce();
		requisicao.setEntidade(pedido);
		RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_PEDIDO, null, requisicao);
		if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())){
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		resultado.somatQuantidadeAtualizadoEcommerce();
	}

	/**
	 * Asks the store to cancel the order; a DAV without a store code is skipped. A reply equal to
	 * a fixed value is also accepted, while any other body or a status other than ENVIADO throws.
	 */
	private void cancelaPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav pedidoErp) throws UnicoMensagemUsuarioException {
		if (pedidoErp != null && !Util.stringNullOrEmpty(pedidoErp.getCodigoECommerce())) {
			HashMap<String , String> pathParams = new HashMap<String , String>();
			pathParams.put(XorStringDecoderB.decode(""), pedidoErp.getCodigoECommerce());
			RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_PEDIDO_CANCELA, pathParams, null);
			// Um retorno vazio também é aceito como cancelamento bem-sucedido
			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) || 
					(!Util.stringNullOrEmpty(resposta.getStringRetorno()) &&
					!resposta.getStringRetorno().equalsIgnoreCase(XorStringDecoderB.decode("")))) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
		}
	}
}
