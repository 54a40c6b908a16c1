/*
 * Synchronizes a local catalogue and its orders with a Nuvemshop store through the store's REST
 * endpoints. Products are created or updated with their images, variations and categories, paid or
 * authorized orders are pulled and turned into local DAV documents with customer, freight and
 * payment data, and tracking codes, invoice metadata and cancellations are pushed back. Every
 * remote call except the token exchange goes through the inherited enviar method with one of the
 * ServicoEcommerce fields; montaUrl fills the URL placeholders from the call's parameter map and
 * invocarMetodo performs and logs the HTTP request. Product updates run data, then images, then
 * variations, because the variation payloads read the image ids the store returns on upload.
 * Category ids are cached per instance in mapCategorias and also saved as associations, so later
 * runs skip the remote lookup.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.nuvemshop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.CategoriaEcommerce;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Contato;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.AmbienteEcommerce;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.CategoriaEcommerceRN;
import br.telnerio.commons.domain.regranegocio.CepCommonRN;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;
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
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.RespostaTransacaoErrorNuvemShopCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.autenticacao.CadastrarAutenticacaoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.autenticacao.RespostaAutenticacaoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.categoria.CategoriaCommerceNovemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.categoria.RetornoCategoriaCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.categoria.ValorCategoriaCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.imagem.ImagemCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.imagem.RetornoImagemCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.CancelarPedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.DetalhePagamentoPedidoCommerceNuvemShopCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.EnderecoPedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.PedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.StatusPagamentoPedidoEcommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.StatusPedidoCommercerNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.TipoEnvioPedidoNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.cliente.ClientePedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.nota.ConsultaDadosNotaPedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.nota.DadosNotaPedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.produto.ProdutoPedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.rastreio.RastreioPedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.AtualizarProdutoNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.CadastroProdutoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.RetornoProdutoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.ValorProdutoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao.AtualizarVariacaoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao.RetornoVariacaoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao.ValorVariacaoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao.VariacaoEcommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.EstoqueFixoValores;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.google.api.client.util.ArrayMap;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import org.apache.commons.io.FileUtils;
import org.apache.commons.net.util.Base64;
import org.json.JSONObject;
import org.jsoup.Connection;

import unnamed.StringDecoder;
import unnamed.XorStringDecoderB;
import evdemex.nfce.UrlConsultaNfce;

/**
 * Classe utilizada para mapear os campos do produto para produto do NuvemShop
 *
 * Product, image and order synchronization steps for the Nuvemshop integration.
 */
public class ProcessarEcommerceNuvemShop extends AbstractProcessarEcommerce {


   // Cache somente em memória
   private final HashMap<String, CategoriaCommerceNovemShopEcommerce> mapCategorias = new HashMap<>();

	public final String SEPARADOR_EAN_VARIACAO = "";

	/**
	 * Selects the request path in invocarMetodo: true, the default, sends the JSON with the store
	 * authentication headers, and false hands the request to getTypeInvocarMetodo instead. It is
	 * instance state, so a change affects every later call made through this object.
	 */
	private boolean isAutenticar = true;
	private final String URL_API = "";

	/**
	 * Each ServicoEcommerce pairs an endpoint URL decoded from a literal with an HTTP method and a
	 * sync type. The URL may hold placeholders that montaUrl replaces with the tenant id and with
	 * the keys of the call's parameter map, and the sync type is passed on to the communication
	 * log. This token endpoint is used directly through invocarMetodo in gerarDadosAutenticacao,
	 * while the other endpoints go through enviar.
	 */
	ServicoEcommerce POST_AUTHORIZE_TOKEN = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.GERAR_TOKEN);
	ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);
	/**
	 * Static, like the two variation endpoints below, so a single object is shared by every
	 * instance of this class; the other endpoints belong to each instance.
	 */
	static ServicoEcommerce GET_CATEGORIAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
	ServicoEcommerce GET_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
	ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
	ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT,
			TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);
	ServicoEcommerce GET_PRODUTO_SKU = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
	ServicoEcommerce GET_PRODUTO_ID = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
	static ServicoEcommerce POST_VARIACAO_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.CADASTRAR_VARIACAO);
	static ServicoEcommerce PUT_VARIACAO_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT,
			TipoSincronizacaoEcommerce.ATUALIZAR_VARIACAO);
	ServicoEcommerce POST_IMAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);
	ServicoEcommerce DELETE_IMAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.DELETE,
			TipoSincronizacaoEcommerce.EXCLUIR_IMAGEM);
	ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
	ServicoEcommerce GET_PEDIDOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.CONSULTAR_PEDIDOS);
	ServicoEcommerce POST_PEDIDO_RASTREIO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.CADASTRAR_RASTREIO);
	ServicoEcommerce CANCELA_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.CANCELAR_PEDIDO);
	ServicoEcommerce POST_DADOS_NOTA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.CADASTRAR_DADOS_NOTA);
	ServicoEcommerce GET_DADOS_NOTA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.CONSULTAR_DADOS_NOTA);
	ServicoEcommerce GET_PRODUTOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);

	public boolean isAutenticar() {
		return isAutenticar;
	}

	public void setAutenticar(boolean autenticar) {
		this.isAutenticar = autenticar;
	}

	/**
	 * Pushes local changes of one DAV to the store. A cancelled DAV triggers a remote cancellation
	 * only while its e-commerce status is CANCELAMENTO_PENDENTE. Any other DAV needs a remote
	 * order code, and in a single call it may then send tracking data, invoice data, or both.
	 */
	@Override
	public void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav dav, ConfiguracaoEcommerce configuracao,
			ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
		if (dav.getStatus().in(StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV)) {
			if (dav.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE)) {
				cancelarPedidoNoEcommerce(sessao, configuracao, dav.getCodigoECommerce(), resultado);
			}
		} else if (!Util.stringNullOrEmpty(dav.getCodigoECommerce())) {
			boolean atualizadoEcommerce = false;

			// Tracking goes out once: enviarDadosRastreioPedidoEcommerce sets the rastreioEnviado
			// flag and saves the DAV, and later runs read that flag here.
			if (!Util.stringNullOrEmpty(dav.getCodigoRastreio()) && !dav.isRastreioEnviado()) {
				atualizadoEcommerce = true;
				enviarDadosRastreioPedidoEcommerce(sessao, configuracao, dav, resultado);
			}

			// Invoice data is sent only while the status is NF_EMITIDA_NAO_SINC. On success
			// enviarDadosNFeNFCeEcommerce passes NF_EMITIDA to atualizaDadosEcommercePedido.
			if (isEnviarDadosNFeNFCe(dav)
					&& StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC.equals(dav.getIdStatusPedidoEcommerce())) {
				atualizadoEcommerce = true;
				enviarDadosNFeNFCeEcommerce(sessao, configuracao, dav, resultado);
			}

			// Raised at most once per DAV, so the counter counts orders touched and not messages
			// sent.
			if (atualizadoEcommerce) {
				resultado.somatQuantidadeAtualizadoEcommerce();
			}
		}
	}

	/**
	 * Fetches new orders in two passes, first authorized and then paid, and hands each assembled
	 * list to gerarPedidos. Errors for single orders are appended to erro and do not stop the
	 * others. Only a failure of the listing itself, a null response or HTTP 401, propagates as an
	 * exception.
	 */
	@Override
	public void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado,
			List<String> erro) throws UnicoMensagemUsuarioException {
		List<StatusPagamentoPedidoEcommerceNuvemShopEcommerce> listaStatusBusca = new ArrayList<>();
		listaStatusBusca.add(StatusPagamentoPedidoEcommerceNuvemShopEcommerce.AUTORIZADO);
		listaStatusBusca.add(StatusPagamentoPedidoEcommerceNuvemShopEcommerce.PAGO);

		for (StatusPagamentoPedidoEcommerceNuvemShopEcommerce status : listaStatusBusca) {
			List<PedidoCommerceNuvemShopEcommerce> listaPedidosNuvemEnvio;
			listaPedidosNuvemEnvio = getListaPedidoNoEcommerce(sessao, configuracao, status);
			gerarPedidos(sessao, configuracao, listaPedidosNuvemEnvio, resultado, erro);
		}

	}

	/**
	 * Collects every order with the given payment status, one page at a time. The status and a
	 * page size of 25 stay fixed in the map, and the page number starts at 1 and grows on each
	 * pass. A null response or a 401 throws. A non-success status returns the pages gathered so
	 * far, and a success without an array also ends the loop. Example: with 60 matching orders,
	 * pages 1 to 3 add 25, 25 and 10; the loop ends only on a page that fails or has no array.
	 */
	@SuppressWarnings("unchecked")
	private List<PedidoCommerceNuvemShopEcommerce> getListaPedidoNoEcommerce(Sessao sessao,
			ConfiguracaoEcommerce configuracao, StatusPagamentoPedidoEcommerceNuvemShopEcommerce status)
			throws UnicoMensagemUsuarioException {
		List<PedidoCommerceNuvemShopEcommerce> lista = new ArrayList<>();
		RespostaTransacaoEcommerce retorno;
		
		// ArrayMap keeps insertion order, which fixes the order in which montaUrl substitutes the
		// placeholders.
		Map<String, Object> parametrosPedidos = new ArrayMap<>();
		
		parametrosPedidos.put(XorStringDecoderB.decryptWithFixedKey(""), status.getId());
		parametrosPedidos.put(XorStringDecoderB.decryptWithFixedKey(""), 25);
		
		int pagina = 0;
		// busca página a página até o retorno não trazer mais pedidos
		do {
			pagina++;
			
			// The key is the same on every pass, so put replaces the previous page number instead
			// of adding another parameter.
			parametrosPedidos.put(XorStringDecoderB.decryptWithFixedKey(""), pagina);
			
			retorno = enviar(sessao, configuracao.getId(), GET_PEDIDOS, parametrosPedidos, null);

			if (retorno == null || retorno.getCodigoStatus() == 401) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));
			}
		
			//SUCESSO
			if (StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
				// The orders of each successful page are appended, so the result spans every page
				// read.
				lista.addAll(JSONUtil.getObjectCollection(retorno.getArrayRetorno(),
						PedidoCommerceNuvemShopEcommerce.class));
			}else {
				return lista;
			}
				
		}while(retorno.getArrayRetorno() != null);
		
		return lista;
	}

	/**
	 * Runs each fetched order through the inherited consisteGravarPedido. Null entries are
	 * skipped. A UnicoMensagemUsuarioException for one order becomes a line in erro made of the
	 * remote order id, the order number and the message, and the loop moves on. Exceptions of
	 * other types are not caught here and end the loop.
	 */
	private void gerarPedidos(Sessao sessao, ConfiguracaoEcommerce configuracao,
			List<PedidoCommerceNuvemShopEcommerce> listaPedidoNuvem, ResultadoConsultaPedidos resultado,
			List<String> erro) {
		
		if (Util.listNullOrEmpty(listaPedidoNuvem)) {
			return;
		}
		
		for (PedidoCommerceNuvemShopEcommerce pedidoCommerceNuvemShopEcommerce : listaPedidoNuvem) {
			if(pedidoCommerceNuvemShopEcommerce == null)
				continue;			
			try {
				consisteGravarPedido(sessao, configuracao, pedidoCommerceNuvemShopEcommerce, resultado, erro);
			} catch (UnicoMensagemUsuarioException e) {
				erro.add(XorStringDecoderB.decryptWithFixedKey("")
						+ pedidoCommerceNuvemShopEcommerce.getIdPedidoNoEcommerce().toString()
						+ XorStringDecoderB.decryptWithFixedKey("")+ pedidoCommerceNuvemShopEcommerce.getNumeroPedido() 
						+ XorStringDecoderB.decryptWithFixedKey("")+ e.getMessage());
				continue;
			}
		}

	}

	/**
	 * Derives the e-commerce status to store on a DAV by checking cancellation first, then
	 * invoicing, then payment. When none of these applies, the current status is returned
	 * unchanged, and that status is null for a DAV that has none yet.
	 */
	@Override
	public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
			AbstractDav dav, String idComercioEcommerce, PedidoEcommerce pedido) throws UnicoMensagemUsuarioException {

		
		StatusPedidoEcommerce statusAtualPedidoDav = dav.getIdStatusPedidoEcommerce();
		PedidoCommerceNuvemShopEcommerce pedidoNuvem = (PedidoCommerceNuvemShopEcommerce) pedido;
		
		String statusPagamentoPedido = pedidoNuvem.getStatusPagamento();
		String statusNuvem = pedidoNuvem.getStatusPedido();
		
		// The cancellation branch is taken when the local status is already pending or cancelled,
		// or when the remote order status is cancelled.
		if ((statusAtualPedidoDav != null
				&& statusAtualPedidoDav.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO))
				|| (statusNuvem != null
				&& statusNuvem.equalsIgnoreCase(StatusPedidoCommercerNuvemShopEcommerce.CANCELLED.getId()))) {

			// A final cancellation needs both sides: the DAV cancelled locally, plus a remote sign
			// of it (payment abandoned, voided or refunded, order cancelled, or a cancellation
			// reason). Example: a remote order cancelled while the DAV is still open gives
			// CANCELAMENTO_PENDENTE, and a DAV cancelled locally with a refunded payment gives
			// CANCELADO.
			boolean cancelado = dav.getStatus().in(StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV) &&
					(StatusPagamentoPedidoEcommerceNuvemShopEcommerce.ABANDONADO.getId().equalsIgnoreCase(statusPagamentoPedido) ||
				    StatusPagamentoPedidoEcommerceNuvemShopEcommerce.ANULADO.getId().equalsIgnoreCase(statusPagamentoPedido) ||
			        StatusPagamentoPedidoEcommerceNuvemShopEcommerce.REEMBOLSADO.getId().equalsIgnoreCase(statusPagamentoPedido) ||
			    	StatusPedidoCommercerNuvemShopEcommerce.CANCELLED.getId().equalsIgnoreCase(statusNuvem) ||
			    	!Util.stringNullOrEmpty(pedidoNuvem.getReacaoCancelamento()));

			if (!cancelado) {
				return StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
			}
			
			return StatusPedidoEcommerce.CANCELADO;
		}else if(!Util.longNullOuZero(dav.getIdNotaFiscal()) || dav.getStatus().in(StatusDAV.PDV) || isNFCeEnviada(dav)) {
			Long idNfe = buscaDadosNotaFiscalNoEcommerce(sessao, configuracao, pedidoNuvem.getIdPedidoNoEcommerce().toString(), XorStringDecoderB.decryptWithFixedKey(""));
			if(Util.longNullOuZero(idNfe)) {
				return StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;
			}else {
				return StatusPedidoEcommerce.NF_EMITIDA;
			}
		}else if(StatusPagamentoPedidoEcommerceNuvemShopEcommerce.PAGO.getId().equalsIgnoreCase(statusPagamentoPedido)) {
			return getStatusPadraoPedidoAprovado();
		}
		
		return statusAtualPedidoDav;
	}

	/**
	 * Reloads one order from the store by the DAV's remote code. Returns null when the DAV or its
	 * code is missing or the call does not succeed. A successful call whose body does not decode
	 * throws instead, and the message names the local DAV code.
	 */
	@Override
	public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav pedido,
			ResultadoConsultaPedidos resultadoConsulta) throws UnicoMensagemUsuarioException {

		PedidoCommerceNuvemShopEcommerce pedidoEcommerce = null;
		// ArrayMap keeps insertion order for the URL substitution done in montaUrl.
		if (pedido != null && !Util.stringNullOrEmpty(pedido.getCodigoECommerce())) {

			Map<String, String> parametros = new ArrayMap<>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pedido.getCodigoECommerce());

			RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PEDIDO, parametros, null);

			if (resposta != null && (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()))) {
				pedidoEcommerce = JSONUtil.getObject(resposta.getRetorno(), PedidoCommerceNuvemShopEcommerce.class);
				if (pedidoEcommerce == null) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("")
									+ pedido.getCodigo()
									+ XorStringDecoderB.decryptWithFixedKey(""));
				}
			}

		}

		return pedidoEcommerce;

	}

	/**
	 * Updates a product that is already linked. When no remote object is passed, it is fetched by
	 * the stored remote id, and a product missing on the store raises an error instead of being
	 * created again. The steps run in a fixed order: product fields, then images, then variations,
	 * because the variation update reads the image ids set by the upload.
	 */
	@Override
	public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
			ProdutoEcommerce associacao, ProdutoObjetoEcommerce objetoEcommerce, ListenerAtualizarProgresso listener,
			ResultadoSincronizarProdutos resultadoSync, ConversorImagem conversor) throws UnicoMensagemUsuarioException {

		if (listener != null) {
			listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto
					+ XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (objetoEcommerce == null) {
			objetoEcommerce = getProdutoPorIdNoEcommerce(sessao, configuracao, associacao.getCodigoProdutoEcommerce());
		}
		// Casting a null reference yields null, so the null check below still works after the
		// cast.
		RetornoProdutoCommerceNuvemShopEcommerce retorno = (RetornoProdutoCommerceNuvemShopEcommerce) objetoEcommerce;

		if (objetoEcommerce != null) {

			atualizarDadosProduto(sessao, configuracao, produto, associacao, resultadoSync);

			// The returned list carries the store-assigned image ids; it is empty when images were
			// not replaced in this run.
			List<ImagemCommerceNuvemShopEcommerce> imagens = atualizarImagens(sessao, configuracao, produto, associacao,
					retorno, conversor, resultadoSync);
			atualizarVariacoes(sessao, configuracao, produto, associacao, retorno, imagens, resultadoSync);

		} else {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + produto
							+ XorStringDecoderB.decryptWithFixedKey("")
							+ associacao.getCodigoProdutoEcommerce()
							+ XorStringDecoderB.decryptWithFixedKey(""));
		}

	}

	/**
	 * Sends a PUT with name, brand and publish flag, plus the description, video URL and category
	 * ids when the product has them. Any non-success response throws with the response body. On
	 * success the link's status follows the publish flag: ACTIVE for a product that is not
	 * inactive, INACTIVE otherwise.
	 */
	private void atualizarDadosProduto(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
			ProdutoEcommerce associacao, ResultadoSincronizarProdutos resultadoSync)
			throws UnicoMensagemUsuarioException {

		AtualizarProdutoNuvemShopEcommerce atualizarProduto = new AtualizarProdutoNuvemShopEcommerce();
		if (!Util.stringNullOrEmpty(produto.getDescricaoShop())) {

			ValorProdutoCommerceNuvemShopEcommerce valorProduto = new ValorProdutoCommerceNuvemShopEcommerce();
			valorProduto.setValorPt(getDescricaoShop(produto));
			atualizarProduto.setDescricao(valorProduto);

		}

		ValorProdutoCommerceNuvemShopEcommerce nomeProduto = new ValorProdutoCommerceNuvemShopEcommerce();
		nomeProduto.setValorPt(getNomeEcommerce(produto, configuracao.isEnviarNome()));
		atualizarProduto.setNome(nomeProduto);

		atualizarProduto.setMarca(getMarcaProduto(produto));

		if (!Util.stringNullOrEmpty(produto.getUrlVideo())) {
			atualizarProduto.setUrlVideo(produto.getUrlVideo());
		}

		// Categories are sent only when the configuration enables them and the product has a main
		// shop group. getListaIdCategoria may create missing categories on the store as a side
		// effect.
		if (configuracao.isEnviarCategoria() && !Util.longNullOuZero(produto.getIdGrupoShop())) {
			List<Long> idCategorias = getListaIdCategoria(sessao, configuracao, produto, resultadoSync);
			atualizarProduto.setListaIdCategoria(idCategorias);

		}

		atualizarProduto.setPublicar(!produto.isInativo());

		Map<String, String> parametros = new ArrayMap<>();
		// The stored remote product code fills the product placeholder of the PUT URL.
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), associacao.getCodigoProdutoEcommerce());

		RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), PUT_PRODUTO, parametros,
				atualizarProduto);

		if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")
							+ produto + XorStringDecoderB.decryptWithFixedKey("")
							+ trataRetornoErro(resposta));
		}

		associacao.setStatus(atualizarProduto.isPublicar() ? StatusProdutoEcommerce.ACTIVE : StatusProdutoEcommerce.INACTIVE);

	}

	/**
	 * Replaces the remote images of a product when image sending is enabled and a remote product
	 * is known. A product without e-commerce images only gets a warning and an empty list.
	 * Otherwise the inherited isEnviarImagens decides whether to delete and upload again. When it
	 * declines, the empty list means getIdImagemVariacao finds no image id for the variations.
	 */
	private List<ImagemCommerceNuvemShopEcommerce> atualizarImagens(Sessao sessao, ConfiguracaoEcommerce configuracao,
			Produto produto, ProdutoEcommerce associacao, RetornoProdutoCommerceNuvemShopEcommerce retornoEcommerce,
			ConversorImagem conversor, ResultadoSincronizarProdutos resultadoSync) throws UnicoMensagemUsuarioException {

		List<ImagemCommerceNuvemShopEcommerce> imagens = new ArrayList<>();
		if (configuracao.isEnviarImagem() && retornoEcommerce != null) {

			if (!isImagemEcommerce(produto.getId())) {
				resultadoSync.addAviso(XorStringDecoderB.decryptWithFixedKey("") + produto
						+ XorStringDecoderB.decryptWithFixedKey(""));
				return imagens;
			}

			// existing images are removed before the current ones are sent
			if (isEnviarImagens(sessao, configuracao, produto, associacao)) {
				excluirImagemProdutoNuvemShop(sessao, configuracao, produto, associacao, retornoEcommerce,
						resultadoSync);
				imagens = enviarImagemProdutoNuvemShop(sessao, configuracao, produto, associacao, conversor,
						retornoEcommerce, resultadoSync);
			}

		}

		return imagens;

	}

	/**
	 * Deletes the images listed on the remote product one at a time. A failed delete is recorded
	 * in resultadoSync and does not stop the loop or the upload that follows.
	 */
	private void excluirImagemProdutoNuvemShop(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
			ProdutoEcommerce associacao, RetornoProdutoCommerceNuvemShopEcommerce retorno,
			ResultadoSincronizarProdutos resultadoSync) throws UnicoMensagemUsuarioException {

		if (Util.listNullOrEmpty(retorno.getListaImagens())) {
			return;
		}

		Map<String, Object> parametros = new HashMap<>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), associacao.getCodigoProdutoEcommerce());

		for (RetornoImagemCommerceNuvemShopEcommerce imagemEcommerce : retorno.getListaImagens()) {

			// The product id stays in the map for every iteration, while the image id is put here
			// and removed at the end of the pass, so each DELETE URL gets only the current image.
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), imagemEcommerce.getIdImagemEcommerce());

			RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), DELETE_IMAGEM, parametros, null);

			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				resultadoSync.addErro(XorStringDecoderB.decryptWithFixedKey("") + produto
						+ XorStringDecoderB.decryptWithFixedKey(""));
			}

			parametros.remove(XorStringDecoderB.decryptWithFixedKey(""));
		}

	}

	/**
	 * Uploads the local images one POST at a time and writes the id the store returns onto each
	 * ImagemCommerceNuvemShopEcommerce, which getIdImagemVariacao later reads to link variations.
	 * The first failed upload throws and leaves the earlier uploads on the store. The image
	 * timestamp on the link is set only when there was at least one image to send.
	 */
	private List<ImagemCommerceNuvemShopEcommerce> enviarImagemProdutoNuvemShop(Sessao sessao,
			ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce associacao, ConversorImagem conversor,
			RetornoProdutoCommerceNuvemShopEcommerce retornoEcommerce, ResultadoSincronizarProdutos resultadoSync)
			throws UnicoMensagemUsuarioException {

		List<ImagemCommerceNuvemShopEcommerce> imagens = getListaImagensProduto(produto, conversor, resultadoSync);
		if (!Util.listNullOrEmpty(imagens)) {

			HashMap<String, String> parametros = new HashMap<>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), associacao.getCodigoProdutoEcommerce());

			for (ImagemCommerceNuvemShopEcommerce imagemProdutoEcommerce : imagens) {

				RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_IMAGEM, parametros,
						imagemProdutoEcommerce);

				if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
					RetornoImagemCommerceNuvemShopEcommerce retImagem = JSONUtil.getObject(resposta.getRetorno(),
							RetornoImagemCommerceNuvemShopEcommerce.class);
					// This id is the only link between a local image object and its copy on the
					// store, and later steps depend on it.
					imagemProdutoEcommerce.setId(retImagem.getIdImagemEcommerce());
				} else {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("")
									+ produto
									+ XorStringDecoderB.decryptWithFixedKey("")
									+ trataRetornoErro(resposta));
				}

			}

			associacao.setMillisAtualizacaoImagem(DataHoraFactory.getCurrentTimeMillisServidor(true));

		}

		return imagens;

	}

    /**
     * Reconciles local variations with the remote ones by SKU. The image-list parameter is
     * reassigned to the variation list built by getListaVariacaoProduto, which used the images to
     * choose each variation's image id, and raw casts let the same variable hold that list. A
     * remote product with no variations, or with any variation lacking a SKU, is rejected before
     * matching, so the sku.equals calls below never meet a null. Local SKUs not found remotely are
     * registered, and matched ones get a price and stock PUT.
     */
    private void atualizarVariacoes(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce, RetornoProdutoCommerceNuvemShopEcommerce retornoProdutoCommerceNuvemShopEcommerce, List<ImagemCommerceNuvemShopEcommerce> listaImagemCommerceNuvemShopEcommerce, ResultadoSincronizarProdutos response) throws UnicoMensagemUsuarioException {
        listaImagemCommerceNuvemShopEcommerce = (List<ImagemCommerceNuvemShopEcommerce>) (List) getListaVariacaoProduto(sessao, configuracaoEcommerce, produto, produtoEcommerce, listaImagemCommerceNuvemShopEcommerce);
        List<RetornoVariacaoCommerceNuvemShopEcommerce> listaVariacao = retornoProdutoCommerceNuvemShopEcommerce.getListaVariacao();
        if (Util.listNullOrEmpty(listaVariacao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (listaVariacao.stream().anyMatch(item -> Util.stringNullOrEmpty(item.getSku()))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto);
        }
        // Example: with local SKUs A and B and only A on the store, B goes to
        // cadastrarVariacaoNoEcommerce and A is updated using A's remote variation id.
        for (VariacaoEcommerceNuvemShopEcommerce itemVariacaoeCommerce : (List<VariacaoEcommerceNuvemShopEcommerce>) (List) listaImagemCommerceNuvemShopEcommerce) {
            if (listaVariacao.stream().noneMatch(variacaoeCommerce -> {
                String sku = variacaoeCommerce.getSku();
                return sku.equals(itemVariacaoeCommerce.getSku());
            })) {
                cadastrarVariacaoNoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, itemVariacaoeCommerce, response);
                continue;
            }
            Optional<RetornoVariacaoCommerceNuvemShopEcommerce> findFirst = listaVariacao.stream().filter(variac -> {
                String sku = variac.getSku();
                return sku.equals(itemVariacaoeCommerce.getSku());
            }).findFirst();
            if (!findFirst.isPresent()) {
                continue;
            }
            Long idVariacao = findFirst.get().getIdVariacao();
            // Wraps the stock already clamped by getListaVariacaoProduto. The ProdutoPreco built
            // here only carries the list and promotional prices computed for this variation.
            BigDecimal quantidade = BigDecimal.valueOf(itemVariacaoeCommerce.getEstoque().intValue());
            ProdutoPreco precoProduto = new ProdutoPreco();
            precoProduto.setPreco(itemVariacaoeCommerce.getPreco());
            precoProduto.setPrecoPromocao(itemVariacaoeCommerce.getPrecoPromocao());
            atualizarPrecoEstoque(sessao, configuracaoEcommerce, produto, itemVariacaoeCommerce, idVariacao, quantidade, precoProduto, produtoEcommerce, listaVariacao);
        }
    }

    /**
     * Creates one variation under the linked product. It does nothing when the configuration does
     * not allow registering variations, so an unmatched SKU is then skipped without notice. A
     * failed POST throws with the product, the SKU and the response body.
     */
    private void cadastrarVariacaoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce, VariacaoEcommerceNuvemShopEcommerce itemVariacaoeCommerce, ResultadoSincronizarProdutos response) throws UnicoMensagemUsuarioException {
        if (!configuracaoEcommerce.isCadastraVariacaoEcommerce()) {
            return;
        }
        Map<String, Object> parametro = new ArrayMap<>();
        parametro.put(XorStringDecoderB.decryptWithFixedKey(""), produtoEcommerce.getCodigoProdutoEcommerce());
        RespostaTransacaoEcommerce respostaEnvio = enviar(sessao, configuracaoEcommerce.getId(), ProcessarEcommerceNuvemShop.POST_VARIACAO_PRODUTO, parametro, itemVariacaoeCommerce);
        if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaEnvio.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + itemVariacaoeCommerce.getSku() + XorStringDecoderB.decryptWithFixedKey("") + trataRetornoErro(respostaEnvio));
        }
    }

    /**
     * Builds and sends the PUT for one existing variation: price, promotional price, stock and
     * availability always, plus an image id and the measures when their conditions hold. A
     * non-success response throws with the product and the response body.
     */
    public void atualizarPrecoEstoque(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, VariacaoEcommerceNuvemShopEcommerce variacao, Long idVariacao, BigDecimal quantidade, ProdutoPreco precoProduto, ProdutoEcommerce produtoEcommerce, List<RetornoVariacaoCommerceNuvemShopEcommerce> listaVariacao) throws UnicoMensagemUsuarioException {
        AtualizarVariacaoCommerceNuvemShopEcommerce variacaoEnvio = new AtualizarVariacaoCommerceNuvemShopEcommerce();
        // With image sending on, the image id comes from the local variation, which
        // getIdImagemVariacao filled. With it off, the id already on the remote variation with the
        // same barcode, compared without case, is sent again, and a zero or missing id is left
        // out.
        if (configuracaoEcommerce.isEnviarImagem()) {
            variacaoEnvio.setIdImagem(variacao.getIdImagem());
        } else {
            if (!Util.listNullOrEmpty(listaVariacao) && !Util.stringNullOrEmpty(variacao.getCodigoBarras())) {
                RetornoVariacaoCommerceNuvemShopEcommerce retornoVariacaoCommerceNuvemShopEcommerce = listaVariacao.stream().filter(varia -> {
                    String codigoBarras = varia.getCodigoBarras();
                    if (Util.stringNullOrEmpty(codigoBarras)) {
                        return false;
                    }
                    return codigoBarras.equalsIgnoreCase(variacao.getCodigoBarras());
                }).findFirst().orElse(null);
                if (retornoVariacaoCommerceNuvemShopEcommerce != null && !Util.intNullOuZero(retornoVariacaoCommerceNuvemShopEcommerce.getIdImagem())) {
                    variacaoEnvio.setIdImagem(retornoVariacaoCommerceNuvemShopEcommerce.getIdImagem());
                }
            }
        }
        variacaoEnvio.setEstoque(quantidade.intValue());
        variacaoEnvio.setPreco(precoProduto.getPreco());
        // The promotional price starts at zero and is replaced only by a non-zero local value, so
        // the payload always carries a promotional price.
        variacaoEnvio.setPrecoPromocao(BigDecimal.ZERO);
        if (!Util.bigDecimalNullOrZero(precoProduto.getPrecoPromocao())) {
            variacaoEnvio.setPrecoPromocao(precoProduto.getPrecoPromocao());
        }
        variacaoEnvio.setEmEstoque(true);
        // Zero or negative stock marks the variation out of stock and sends 0. Example: a quantity
        // of -2 goes out as stock 0 with emEstoque false.
        if (BigDecimal.ZERO.compareTo(quantidade) >= 0) {
            variacaoEnvio.setEmEstoque(false);
            variacaoEnvio.setEstoque(BigDecimal.ZERO.intValue());
        }
        // Weight, height, width, length and barcode are sent only when width, length and height
        // are all non-zero, so one missing measure leaves out all five fields.
        if (!Util.bigDecimalNullOrZero(produto.getLarguraShop()) && !Util.bigDecimalNullOrZero(produto.getComprimentoShop()) && !Util.bigDecimalNullOrZero(produto.getAlturaShop())) {
            variacaoEnvio.setPreso(produto.getPeso());
            variacaoEnvio.setAltura(produto.getAlturaShop());
            variacaoEnvio.setLargura(produto.getLarguraShop());
            variacaoEnvio.setComprimento(produto.getComprimentoShop());
            variacaoEnvio.setCodigoBarras(variacao.getCodigoBarras());
        }
        // The product code and the remote variation id fill the two placeholders of the PUT URL.
        Map<String, Object> parametros = new ArrayMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), produtoEcommerce.getCodigoProdutoEcommerce());
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idVariacao);
        RespostaTransacaoEcommerce respostaEnvio = enviar(sessao, configuracaoEcommerce.getId(), ProcessarEcommerceNuvemShop.PUT_VARIACAO_PRODUTO, parametros, variacaoEnvio);
        if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaEnvio.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + trataRetornoErro(respostaEnvio));
        }
    }

    /**
     * Fills mapCategorias with every remote category, 50 per page starting at page 1. Keys are the
     * upper-cased Portuguese names, so lookups ignore case. A null response or a 401 throws.
     * Loading stops at the first page that is null, empty or decodes to nothing.
     */
    private void getCategoriasDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        Integer pagina = 1;
        Integer porPagina = 50;
        Map<String, Object> parametro = new ArrayMap<>();
        parametro.put("", porPagina);
        RespostaTransacaoEcommerce respostaEnvio;
        do {
            parametro.put("", pagina);
            respostaEnvio = enviar(sessao, configuracaoEcommerce.getId(), ProcessarEcommerceNuvemShop.GET_CATEGORIAS, parametro, null);
            if (respostaEnvio == null || respostaEnvio.getCodigoStatus() == 401) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            if (respostaEnvio.getArrayRetorno() == null) {
                return;
            }
            if (respostaEnvio.getArrayRetorno().length() == 0) {
                return;
            }
            List<CategoriaCommerceNovemShopEcommerce> objectCollection = JSONUtil.getObjectCollection(respostaEnvio.getArrayRetorno(), CategoriaCommerceNovemShopEcommerce.class);
            if (Util.listNullOrEmpty(objectCollection)) {
                return;
            }
            for (CategoriaCommerceNovemShopEcommerce itemCategoriaCommerceNovemShopEcommerce : objectCollection) {
                ValorCategoriaCommerceNuvemShopEcommerce nome = itemCategoriaCommerceNovemShopEcommerce.getNome();
                String key = nome.getValorPt().toUpperCase();
                // putIfAbsent keeps the first category seen when two remote categories share a
                // name in upper case.
                mapCategorias.putIfAbsent(key, itemCategoriaCommerceNovemShopEcommerce);
            }
            pagina++;
        } while (respostaEnvio.getArrayRetorno() != null && respostaEnvio.getArrayRetorno().length() > 0);
    }

    /**
     * Resolves remote ids for the product's main shop group and for each extra category linked to
     * the product, creating missing ones on the way. Duplicates are then removed with first-seen
     * order kept, so [12, 30, 12] becomes [12, 30].
     */
    private List<Long> getListaIdCategoria(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto o, ResultadoSincronizarProdutos response) throws UnicoMensagemUsuarioException {
        List<Long> listaIds = new ArrayList<>();
        if (o != null) {
            if (!Util.longNullOuZero(o.getIdGrupoShop())) {
                listaIds.add(getIdCategoria(sessao, configuracaoEcommerce, o.getIdGrupoShop(), response));
            }
            List<CategoriaEcommerce> listaCategoria = CategoriaEcommerceRN.getInstance().buscarListaCategoriaPorProduto(o.getId());
            if (!Util.listNullOrEmpty(listaCategoria)) {
                for (CategoriaEcommerce categoriaEcommerce : listaCategoria) {
                    listaIds.add(getIdCategoria(sessao, configuracaoEcommerce, categoriaEcommerce.getIdGrupoShop(), response));
                }
            }
        }
        return listaIds.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Maps a local shop group to a remote category id. A stored association wins and needs no
     * remote call. Otherwise the group is loaded with its parents and resolved by name, creating
     * it if needed, and a non-zero result is saved as an association for later runs. A null or
     * zero group gives null.
     */
    private Long getIdCategoria(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Long idGrupoShop, ResultadoSincronizarProdutos response) throws UnicoMensagemUsuarioException {
        Long idAux = null;
        if (Util.longNullOuZero(idGrupoShop)) {
            return idAux;
        }
        AssociacaoEcommerce associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdDeTipoAssociacao(idGrupoShop, TipoAssociacaoEcommerce.CATEGORIA, configuracaoEcommerce.getId());
        if (associacaoEcommerce != null) {
            // idPara must hold a decimal number, because Long.parseLong throws
            // NumberFormatException otherwise.
            return idAux = Long.parseLong(associacaoEcommerce.getIdPara());
        }
        idAux = getIdCategoriaEcommerce(sessao, configuracaoEcommerce, GrupoShopRN.getInstance().buscarGrupoShopComPai(idGrupoShop), true, response);
        if (!Util.longNullOuZero(idAux)) {
            cadastraAssociacao(sessao, configuracaoEcommerce, TipoAssociacaoEcommerce.CATEGORIA, idGrupoShop, idAux.toString());
        }
        return idAux;
    }

    /**
     * Looks a group up in mapCategorias by its upper-cased name, and loads the whole remote list
     * first only while the cache is empty. The flag b allows a single creation attempt. Because
     * enviarCategoriaEcommerce resolves the parent through this same method, a chain of missing
     * ancestors is created from the top down. Once the cache holds any entry it is not reloaded,
     * so this instance does not see categories added remotely afterwards except its own.
     */
    private Long getIdCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, GrupoShop grupoShop, boolean b, ResultadoSincronizarProdutos response) throws UnicoMensagemUsuarioException {
        if (Util.mapNullOrEmpty(mapCategorias)) {
            getCategoriasDoEcommerce(sessao, configuracaoEcommerce);
        }
        String nome = grupoShop.getNome().toUpperCase();
        CategoriaCommerceNovemShopEcommerce categoriaCommerceNovemShopEcommerce = mapCategorias.get(nome);
        if (categoriaCommerceNovemShopEcommerce == null) {
            if (b) {
                // Categoria inexistente: cadastra no e-commerce e busca de novo, sem nova tentativa de cadastro
                enviarCategoriaEcommerce(sessao, configuracaoEcommerce, grupoShop, response);
                return getIdCategoriaEcommerce(sessao, configuracaoEcommerce, grupoShop, false, response);
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nome + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        return categoriaCommerceNovemShopEcommerce.getIdCategoria();
    }

   /**
    * Creates one remote category from a shop group. The group name is used for name, handle and
    * SEO title, and the parent's remote id, resolved or created first, becomes the parent. A
    * successful response is cached under the name it returns, which lets the retry in
    * getIdCategoriaEcommerce find it. An error body or an empty response is only recorded in
    * resultado, so that retry then throws. A null group does nothing.
    */
   private void enviarCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, GrupoShop grupoShop, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
      if (grupoShop != null) {
         ValorCategoriaCommerceNuvemShopEcommerce valor = new ValorCategoriaCommerceNuvemShopEcommerce();
         valor.setValorPt(grupoShop.getNome());
         Long idCategoriaPai = null;
         if (grupoShop.getGrupoShopPai() != null) {
            idCategoriaPai = getIdCategoriaEcommerce(sessao, configuracao, grupoShop.getGrupoShopPai(), true, resultado);
         }
         RespostaTransacaoEcommerce resposta;
         RetornoCategoriaCommerceNuvemShopEcommerce retornoCategoria = new RetornoCategoriaCommerceNuvemShopEcommerce();
         retornoCategoria.setNome(valor);
         retornoCategoria.setHandle(valor);
         retornoCategoria.setSeoTitle(valor);
         retornoCategoria.setParent(idCategoriaPai);
         // The body is checked before the status, so a failure without a body ends in the generic
         // error further down.
         if ((resposta = enviar(sessao, configuracao.getId(), POST_CATEGORIA, null, retornoCategoria)).getRetorno() != null) {
            if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
               CategoriaCommerceNovemShopEcommerce categoria;
               if ((categoria = JSONUtil.getObject(resposta.getRetorno(), CategoriaCommerceNovemShopEcommerce.class)) != null) {
                  mapCategorias.put(categoria.getNome().getValorPt().toUpperCase(), categoria);
               }
            } else {
               RespostaTransacaoErrorNuvemShopCommerce erro;
               if ((erro = JSONUtil.getObject(resposta.getRetorno(), RespostaTransacaoErrorNuvemShopCommerce.class)) != null) {
                  resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + erro.getCodigo() + " " + erro.getDescricao());
               }
            }
         } else {
            resultado.addErro(XorStringDecoderB.decryptWithFixedKey(""));
         }
      }
   }

   /**
    * Entry point for a product not yet linked. It throws when variations are to be registered and
    * the product has an active variation, but no EAN carries an e-commerce variation. The store is
    * searched by SKU first, so a product already present there is linked and updated instead of
    * created twice; a new product is created only when nothing is found.
    */
   @Override
   public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener,
                                           ResultadoSincronizarProdutos resultado, ConversorImagem conversor)
         throws UnicoMensagemUsuarioException {
      if (listener != null) {
         listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
      }
      List<ProdutoEan> listaEans = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
      if (configuracao.isCadastraVariacaoEcommerce() && VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())
          && Util.listNullOrEmpty(listaEans)) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produto).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
      }
      RetornoProdutoCommerceNuvemShopEcommerce produtoNoEcommerce;
      if ((produtoNoEcommerce = getProdutoNoEcommerce(sessao, configuracao, produto, listaEans)) == null) {
         enviarRelacionaProdutoEcommerceNuvemShop(sessao, configuracao, produto, produtoEcommerce, resultado, conversor);
      } else {
         // The link is filled before the update because atualizarProdutoNoEcommerce reads the
         // remote product code from it.
         relacionaProdutoEcommerceNoUniplus(sessao, produto, produtoEcommerce, produtoNoEcommerce);
         atualizarProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, produtoNoEcommerce, listener, resultado, conversor);
      }
   }

   /**
    * Builds the full creation payload: publish flag, name, description, brand, video, categories,
    * attributes, inline images and variations. The variations are built with a null image list, so
    * they carry no image id yet. After the POST, atualizaImagemNaVariacao links each variation to
    * its image using the ids in the response, and only then is the link stored locally. A failed
    * POST throws with the response body.
    */
   private void enviarRelacionaProdutoEcommerceNuvemShop(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ResultadoSincronizarProdutos resultado,
                                                         ConversorImagem conversor) throws UnicoMensagemUsuarioException {
      CadastroProdutoCommerceNuvemShopEcommerce cadastro;
      (cadastro = new CadastroProdutoCommerceNuvemShopEcommerce()).setPublicar(!produto.isInativo());
      ValorProdutoCommerceNuvemShopEcommerce nome = new ValorProdutoCommerceNuvemShopEcommerce();
      nome.setValorPt(getNomeEcommerce(produto, configuracao.isEnviarNome()));
      cadastro.setNome(nome);
      ValorProdutoCommerceNuvemShopEcommerce descricao = new ValorProdutoCommerceNuvemShopEcommerce();
      descricao.setValorPt(getDescricaoShop(produto));
      cadastro.setDescricao(descricao);
      cadastro.setMarca(getMarcaProduto(produto));
      if (!Util.stringNullOrEmpty(produto.getUrlVideo())) {
         cadastro.setUrlVideo(produto.getUrlVideo());
      }
      if (configuracao.isEnviarCategoria() && !Util.longNullOuZero(produto.getIdGrupoShop())) {
         cadastro.setListaCategorias(getListaIdCategoria(sessao, configuracao, produto, resultado));
      }
      // getListaAtributoProduto returns null for a product without e-commerce EANs, and an empty
      // list when variations are not registered for it.
      cadastro.setAtributo(getListaAtributoProduto(configuracao, produto));
      List listaImagens = null;
      if (configuracao.isEnviarImagem()) {
         listaImagens = getListaImagensProduto(produto, conversor, resultado);
         cadastro.setListaImagens(listaImagens);
         produtoEcommerce.setMillisAtualizacaoImagem(DataHoraFactory.getCurrentTimeMillisServidor(true));
      }
      // getListaVariacaoProduto also writes the final price and the total stock onto
      // produtoEcommerce.
      cadastro.setListaVariacao(getListaVariacaoProduto(sessao, configuracao, produto, produtoEcommerce, null));
      RespostaTransacaoEcommerce resposta;
      if ((resposta = enviar(sessao, configuracao.getId(), POST_PRODUTO, null, cadastro)).getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
         RetornoProdutoCommerceNuvemShopEcommerce retorno = JSONUtil.getObject(resposta.getRetorno(), RetornoProdutoCommerceNuvemShopEcommerce.class);
         atualizaImagemNaVariacao(sessao, configuracao, produto, retorno, listaImagens, resultado);
         relacionaProdutoEcommerceNoUniplus(sessao, produto, produtoEcommerce, retorno);
      } else {
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produto).append(XorStringDecoderB.decryptWithFixedKey("")).append(trataRetornoErro(resposta)).toString());
      }
   }

   /**
    * Finds the remote product for a local one by SKU. For a variation product, the SKU of each EAN
    * (product code joined with the EAN) is queried in turn until one returns a product with a
    * non-zero id. If none does, the last lookup result is returned as it is, which may be null or
    * a product without an id. Other products are looked up by their plain code.
    */
   private RetornoProdutoCommerceNuvemShopEcommerce getProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, List<ProdutoEan> listaEans) throws UnicoMensagemUsuarioException {
      RetornoProdutoCommerceNuvemShopEcommerce retorno = null;
      if (VariacaoRN.getInstance().isVariacao(produto.getId())) {
         Iterator iterator = listaEans.iterator();

         // Consulta o SKU de cada EAN até encontrar um produto com id no e-commerce
         while (iterator.hasNext() && ((retorno = getProdutoPorSkuNoEcommerce(sessao, configuracao, getCodigoSkuProduto(produto, (ProdutoEan) iterator.next()))) == null || Util.longNullOuZero(retorno.getIdProdutoEcommerce()))) {
            ;
         }
      } else {
         retorno = getProdutoPorSkuNoEcommerce(sessao, configuracao, produto.getCodigo());
      }
      return retorno;
   }

   /**
    * Returns null for an empty SKU, a null or failed response, or a body that does not decode.
    */
   private RetornoProdutoCommerceNuvemShopEcommerce getProdutoPorSkuNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, String sku) throws UnicoMensagemUsuarioException {
      RetornoProdutoCommerceNuvemShopEcommerce retorno = null;
      if (!Util.stringNullOrEmpty(sku)) {
         RespostaTransacaoEcommerce resposta;
         ArrayMap parametros;
         (parametros = new ArrayMap()).put(XorStringDecoderB.decryptWithFixedKey(""), sku);
         if ((resposta = enviar(sessao, configuracao.getId(), GET_PRODUTO_SKU, parametros, null)) != null && resposta.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
            RetornoProdutoCommerceNuvemShopEcommerce object;
            if ((object = JSONUtil.getObject(resposta.getRetorno(), RetornoProdutoCommerceNuvemShopEcommerce.class)) != null) {
               retorno = object;
            }
         }
      }
      return retorno;
   }

   /**
    * Same lookup pattern keyed by the trimmed remote id. Returns null when the session, the
    * configuration or the id is missing.
    */
   private RetornoProdutoCommerceNuvemShopEcommerce getProdutoPorIdNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, String id) throws UnicoMensagemUsuarioException {
      RetornoProdutoCommerceNuvemShopEcommerce retorno = null;
      if (sessao != null && configuracao != null && !Util.stringNullOrEmpty(id)) {
         RespostaTransacaoEcommerce resposta;
         ArrayMap parametros;
         (parametros = new ArrayMap()).put(XorStringDecoderB.decryptWithFixedKey(""), id.trim());
         if ((resposta = enviar(sessao, configuracao.getId(), GET_PRODUTO_ID, parametros, null)) != null && resposta.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
            RetornoProdutoCommerceNuvemShopEcommerce object;
            if ((object = JSONUtil.getObject(resposta.getRetorno(), RetornoProdutoCommerceNuvemShopEcommerce.class)) != null) {
               retorno = object;
            }
         }
      }
      return retorno;
   }

   /**
    * Builds the attribute names of a variation product from its first e-commerce EAN. There is one
    * name for the line axis and one for the column axis, each only when that EAN's variation has a
    * description on that axis, so the list holds zero to two names. The per-variation values in
    * getListaVariacaoProduto follow the same line-then-column order.
    */
   private List<ValorProdutoCommerceNuvemShopEcommerce> getListaAtributoProduto(ConfiguracaoEcommerce configuracao, Produto produto) {
      List atributos = null;
      List listaEans;
      if (!Util.listNullOrEmpty(listaEans = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId()))) {
         atributos = new ArrayList();
         if (configuracao.isCadastraVariacaoEcommerce() && VariacaoRN.getInstance().isVariacao(produto.getId())) {
            ProdutoEan ean = (ProdutoEan) listaEans.get(0);
            if (!Util.stringNullOrEmpty(VariacaoRN.getInstance().getDescricaoLinhaVariacao(produto.getId(), ean.getVariacao()))) {
               ValorProdutoCommerceNuvemShopEcommerce valor = new ValorProdutoCommerceNuvemShopEcommerce();
               valor.setValorPt(getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decryptWithFixedKey("")));
               atributos.add(valor);
            }
            if (!Util.stringNullOrEmpty(VariacaoRN.getInstance().getDescricaoColunaVariacao(produto.getId(), ean.getVariacao()))) {
               ValorProdutoCommerceNuvemShopEcommerce valor = new ValorProdutoCommerceNuvemShopEcommerce();
               valor.setValorPt(getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decryptWithFixedKey("")));
               atributos.add(valor);
            }
         }
      }
      return atributos;
   }

	/**
	 * Turns the product's e-commerce images into upload objects with Base64 content. With a
	 * converter, each image is read from its path through it; without one, the stored bytes are
	 * used. Images lacking the needed source are skipped without taking a position. The file name
	 * is the image description, or the product id and image id, followed by an extension derived
	 * from the bytes.
	 */
	private List<ImagemCommerceNuvemShopEcommerce> getListaImagensProduto(
			Produto produto, ConversorImagem conversor,
			ResultadoSincronizarProdutos resultado)
			throws UnicoMensagemUsuarioException {

		List<ImagemCommerceNuvemShopEcommerce> lista = new ArrayList<>();

		List<ProdutoImagem> imagens = ProdutoImagemCommonRN.getInstance()
				.buscarImagensEcommerce(produto.getId());

		if (!Util.listNullOrEmpty(imagens)) {
			int posicao = 0;

			for (ProdutoImagem imagem : imagens) {

				if (conversor == null && imagem.getImagem() == null) {
					continue;
				}

				if (conversor != null
						&& Util.stringNullOrEmpty(imagem.getCaminhoImagem())) {
					continue;
				}
				// The position is counted before the bytes are known, so an image whose read fails
				// still takes a number. Example: with three images where the second cannot be
				// read, the list gets positions 1 and 3.
				posicao++;
				File f = null;

				byte[] btImg = null;

				if (conversor != null) {
					if ((f = conversor.getImagem(imagem.getCaminhoImagem())) != null) {
						try {
							btImg = FileUtils.readFileToByteArray(f);
						} catch (IOException e) {
							// A read failure is recorded and leaves btImg null, so the image is
							// reported again below with its position and is not added.
							resultado
									.addErro(StringDecoder.decode("")
											+ produto
									+ StringDecoder.decode(""));
						}
					} else {
						resultado.addErro(StringDecoder.decode("")
								+ produto + StringDecoder.decode("") );
					}
				} else {
					btImg = imagem.getImagem();
				}

				if (btImg != null) {
					String img = Base64.encodeBase64String(btImg);

					ImagemCommerceNuvemShopEcommerce i = new ImagemCommerceNuvemShopEcommerce();

					String nomeArquivo = imagem.getDescricao();

					if (Util.stringNullOrEmpty(nomeArquivo)) {
						nomeArquivo = (imagem.getIdProduto() + StringDecoder.decode("")
								+ imagem.getId()) ;
					}

					i.setNomeArquivo(nomeArquivo.concat(StringDecoder.decode("").concat(getFormatoImagem(btImg))));
					i.setArquivo(img);
					i.setPosicao(posicao);
					// The variation code travels with the image so atualizaImagemNaVariacao and
					// getIdImagemVariacao can match it to an EAN's variation.
					i.setCodigoVariacao(imagem.getCodigoVariacao());

					lista.add(i);
				} else {
					resultado.addErro(StringDecoder.decode("")
							+ produto + StringDecoder.decode("") + posicao );
				}

			}

		}

		return lista;
	}

	/**
	 * Builds the variation payloads of a product and, as a side effect, stores on produtoEcommerce
	 * the effective price and the total stock announced. A single default variation, with the
	 * product code as SKU and the product's EAN as barcode, is used when variations are not
	 * registered, the product has no active variation, or no EAN with a description remains.
	 * Otherwise one variation is built per EAN, with the SKU from getCodigoSkuProduto.
	 */
	private List<VariacaoEcommerceNuvemShopEcommerce> getListaVariacaoProduto(
			Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
			ProdutoEcommerce produtoEcommerce,
			List<ImagemCommerceNuvemShopEcommerce> listaImagens)
			throws UnicoMensagemUsuarioException {

		List<VariacaoEcommerceNuvemShopEcommerce> listaVariacao = new ArrayList<>();

		List<ProdutoEan> listaEan = ProdutoEanRN.getInstance()
				.buscarListaPossuiVariacaoEcommerce(produto.getId());
		// EANs with an empty variation description are dropped before the choice below, so a
		// product whose EANs all lack descriptions falls back to the single variation.
		listaEan.removeIf(produtoEan -> produtoEan.getDescricaoVariacao().isEmpty());

		ProdutoPreco precoPadrao = getProdutoPreco(produto.getId(),
				configuracao);
		BigDecimal precoFinal = BigDecimal.ZERO;

		Integer estoqueFinalProduto = 0;

		if (!configuracao.isCadastraVariacaoEcommerce()
				|| !VariacaoRN.getInstance()
						.isProdutoPossuiVariacaoAtiva(produto.getId())
				|| Util.listNullOrEmpty(listaEan)) {
			// The default variation asks for the balance of the whole product with a variation id
			// of 0.
			int saldoEstoque = getSaldoEstoque(sessao, produto,
					Integer.valueOf(0), configuracao, produtoEcommerce).intValue();

			VariacaoEcommerceNuvemShopEcommerce objVariacao = new VariacaoEcommerceNuvemShopEcommerce();
			objVariacao.setAltura(produto.getAlturaShop());
			objVariacao.setComprimento(produto.getComprimentoShop());
			objVariacao.setLargura(produto.getLarguraShop());
			objVariacao.setSku(produto.getCodigo());
			objVariacao.setEstoque(saldoEstoque);
			objVariacao.setPreso(produto.getPeso());
			objVariacao.setCodigoBarras(produto.getEan());
			objVariacao.setEmEstoque(true);

			// Zero or negative balance is sent as 0 and flagged out of stock, here and for each
			// EAN below, so the stored stock total is never negative.
			if (saldoEstoque <= 0) {
				objVariacao.setEmEstoque(false);
				objVariacao.setEstoque(0);
			}

			objVariacao.setPreco(precoPadrao.getPreco());
			if (!Util.bigDecimalNullOrZero(precoPadrao.getPrecoPromocao())) {
				objVariacao.setPrecoPromocao(precoPadrao.getPrecoPromocao());
			}

			// The effective price is the promotional price when set, else the list price.
			precoFinal = (!Util.bigDecimalNullOrZero(objVariacao
					.getPrecoPromocao()) ? objVariacao.getPrecoPromocao()
					: objVariacao.getPreco());
			estoqueFinalProduto = estoqueFinalProduto + objVariacao.getEstoque();

			listaVariacao.add(objVariacao);
		} else {

			ProdutoPreco objProdutoPreco = null;

			// Pega os dados de estoque fixos rateados entre os ean
			EstoqueFixoValores valoresFixoRateado = getValoresFixoRateadoProdutoEan(
					produtoEcommerce, listaEan);

			for (ProdutoEan objEan : listaEan) {
				// A product with a percentage e-commerce price uses the default price for every
				// EAN; only without it does precoPromocaoVariacao set a price per variation.
				if (!Util.bigDecimalNullOrZero(produto
						.getPercentualPrecoEcommerce())) {
					objProdutoPreco = precoPadrao;
				} else {
					objProdutoPreco = precoPromocaoVariacao(precoPadrao,
							produto, objEan.getVariacao());
				}

				// The fixed stock values are shared out once above and the same result is passed
				// for every EAN.
				int saldoEstoque = getSaldoEstoque(sessao, produto, objEan,
						configuracao, produtoEcommerce, valoresFixoRateado).intValue();

				VariacaoEcommerceNuvemShopEcommerce objVariacao = new VariacaoEcommerceNuvemShopEcommerce();
				// listaImagens is null during product creation, which gives no image id. In the
				// update path it holds the uploaded images with their store ids.
				objVariacao
						.setIdImagem(getIdImagemVariacao(configuracao, objEan,
								listaImagens));
				objVariacao.setAltura(produto.getAlturaShop());
				objVariacao.setComprimento(produto.getComprimentoShop());
				objVariacao.setLargura(produto.getLarguraShop());
				objVariacao.setSku(getCodigoSkuProduto(produto, objEan));
				objVariacao.setEstoque(saldoEstoque);
				objVariacao.setPreso(produto.getPeso());
				objVariacao.setCodigoBarras(objEan.getEan());
				objVariacao.setEmEstoque(true);

				if (saldoEstoque <= 0) {
					objVariacao.setEmEstoque(false);
					objVariacao.setEstoque(0);
				}

				objVariacao.setPreco(objProdutoPreco.getPreco());
				if (!Util.bigDecimalNullOrZero(objProdutoPreco
						.getPrecoPromocao())) {
					objVariacao.setPrecoPromocao(objProdutoPreco
							.getPrecoPromocao());
				}

				String descricaoLinhaVariacao = VariacaoRN.getInstance()
						.getDescricaoLinhaVariacao(produto.getId(),
								objEan.getVariacao());
				String descricaoColunaVariacao = VariacaoRN.getInstance()
						.getDescricaoColunaVariacao(produto.getId(),
								objEan.getVariacao());

				// The line value comes first and the column value second, matching the attribute
				// order from getListaAtributoProduto.
				List<ValorVariacaoCommerceNuvemShopEcommerce> listaValorVariacao = new ArrayList<>();
				if (!Util.stringNullOrEmpty(descricaoLinhaVariacao)) {
					ValorVariacaoCommerceNuvemShopEcommerce objLinha = new ValorVariacaoCommerceNuvemShopEcommerce();
					objLinha.setValorPt(descricaoLinhaVariacao);

					listaValorVariacao.add(objLinha);
				}

				if (!Util.stringNullOrEmpty(descricaoColunaVariacao)) {
					ValorVariacaoCommerceNuvemShopEcommerce objColuna = new ValorVariacaoCommerceNuvemShopEcommerce();
					objColuna.setValorPt(descricaoColunaVariacao);

					listaValorVariacao.add(objColuna);
				}

				objVariacao.setListaValor(listaValorVariacao);

				// precoFinal is overwritten on each pass, so the stored price is that of the last
				// EAN, while the stock is summed. Example: balances 5, -2 and 3 are sent as 5, 0
				// and 3 and stored as a total of 8.
				precoFinal = (!Util.bigDecimalNullOrZero(objVariacao
						.getPrecoPromocao()) ? objVariacao.getPrecoPromocao()
						: objVariacao.getPreco());
				estoqueFinalProduto = estoqueFinalProduto
						+ objVariacao.getEstoque();

				listaVariacao.add(objVariacao);
			}
		}

		produtoEcommerce.setPrecoProdutoEcommerce(precoFinal);
		produtoEcommerce.setUltimoEstoqueInformado(estoqueFinalProduto
				.longValue());

		return listaVariacao;
	}

	/**
	 * Código SKU no formato código do produto seguido do ean.
	 */
	public String getCodigoSkuProduto(Produto produto, ProdutoEan ean) {
		String retorno = null;

		// Returns null when either argument is null. The product code is trimmed but the EAN is
		// used as it is, and getItemPedidoEcommerce splits incoming SKUs on a separator literal to
		// recover both parts.
		if (produto != null && ean != null) {
			retorno = produto.getCodigo().trim()
					.concat("")
					.concat(ean.getEan());
		}

		return retorno;
	}

	/**
	 * Copies the remote id and name onto the local link, together with the local product code and
	 * the remote publish state. A null remote object leaves the link untouched.
	 */
	private void relacionaProdutoEcommerceNoUniplus(Sessao sessao,
			Produto produto, ProdutoEcommerce produtoEcommerce,
			RetornoProdutoCommerceNuvemShopEcommerce retorno) {

		if (retorno == null) {
			return;
		}

		produtoEcommerce.setCodigoProdutoEcommerce(retorno
				.getIdProdutoEcommerce().toString());
		produtoEcommerce.setDescricaoProdutoEcommerce(retorno.getNome()
				.getValorPt());

		produtoEcommerce.setCodigoProdutoUniplus(produto.getCodigo());
		produtoEcommerce
				.setStatus(retorno.isPublicar() ? StatusProdutoEcommerce.ACTIVE
						: StatusProdutoEcommerce.INACTIVE);
	}

	/**
	 * Asks the store to cancel an order with a fixed reason, a customer notification and
	 * restocking requested. A non-success response throws. A null response is not treated as an
	 * error, and the updated counter is raised in that case too.
	 */
	private void cancelarPedidoNoEcommerce(Sessao sessao,
			ConfiguracaoEcommerce configuracao, String idPedido,
			ResultadoConsultaPedidos resultado)
			throws UnicoMensagemUsuarioException {
		CancelarPedidoCommerceNuvemShopEcommerce pedido = new CancelarPedidoCommerceNuvemShopEcommerce();
		pedido.setMotivo(StringDecoder.decode(""));
		pedido.setEnviarEmail(true);
		pedido.setAtualizarEstoque(true);

		Map<String, String> params = new ArrayMap<String, String>();
		params.put(StringDecoder.decode(""), idPedido);

		RespostaTransacaoEcommerce resposta = enviar(sessao,
				configuracao.getId(), CANCELA_PEDIDO, params, pedido);

		if (resposta != null) {
			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				throw new UnicoMensagemUsuarioException(
						StringDecoder.decode(""),
						StringDecoder.decode("")
								+ trataRetornoErro(resposta));
			}
		}

		resultado.somatQuantidadeAtualizadoEcommerce();
	}

	/**
	 * Sends the tracking code and URL, with a customer notification, only for orders whose invoice
	 * has been issued (NF_EMITIDA or NF_EMITIDA_NAO_SINC). A failed POST throws before the flag
	 * below is set.
	 */
	private void enviarDadosRastreioPedidoEcommerce(Sessao sessao,
			ConfiguracaoEcommerce configuracao, AbstractDav pedido,
			ResultadoConsultaPedidos resultado)
			throws UnicoMensagemUsuarioException {

		if (pedido.getIdStatusPedidoEcommerce().in(
				StatusPedidoEcommerce.NF_EMITIDA,
				StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC)) {
			RastreioPedidoCommerceNuvemShopEcommerce pedidoRastreio = new RastreioPedidoCommerceNuvemShopEcommerce();
			pedidoRastreio.setNumeroRastreio(pedido.getCodigoRastreio());
			pedidoRastreio.setUrlRastreio(pedido.getUrlRastreio());
			pedidoRastreio.setNotificar(true);

			Map<String, String> parametros = new ArrayMap<String, String>();
			parametros.put(StringDecoder.decode(""), pedido.getCodigoECommerce());

			RespostaTransacaoEcommerce resposta = enviar(sessao,
					configuracao.getId(), POST_PEDIDO_RASTREIO, parametros,
					pedidoRastreio);

			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				throw new UnicoMensagemUsuarioException(
						StringDecoder.decode(""),
						StringDecoder.decode("")
								+ trataRetornoErro(resposta));
			}

			resultado.somaQuantidadeRastreioEnviados();
		}
		// The flag is set and the DAV saved whichever branch ran, so enviarDadosPedidoEcommerce
		// does not offer this order for tracking again.
		pedido.setRastreioEnviado(EnumSimNao.SIM.getValorBoolean());
		gravarPedidoDav(1, sessao, pedido);
	}

	/**
	 * Publishes the invoice key and a consultation URL as two metadata entries on the remote
	 * order. A Dav takes its document from getOperacao, and a Pedido from the NotaFiscal it
	 * references. With no document the method throws. Each entry is posted only when a lookup by
	 * its key finds nothing on the store, so a rerun after a partial failure sends only what is
	 * missing.
	 */
	private void enviarDadosNFeNFCeEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, AbstractDav dav, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException
	{
		
		String chaveNfe = null;
		String descricaoDocumentoFiscal = null;
		String urlNFe = null;
		AbstractPojo pojoDocFiscal = null;
		
		if(dav instanceof Dav){
			pojoDocFiscal = getOperacao(dav);
		}else if(dav instanceof Pedido){
			pojoDocFiscal = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());
		}
		
		if (pojoDocFiscal != null) {
			// For an NF-e the URL is built around the access key. Any other document is treated as
			// an Operacao whose NFC-e key is used, and the URL is the QR-code address for the
			// branch's state and the configured environment.
			if (pojoDocFiscal instanceof NotaFiscal) {
				chaveNfe = ((NotaFiscal)pojoDocFiscal).getChaveNfe();
				descricaoDocumentoFiscal = XorStringDecoderB.decode("");
				urlNFe = XorStringDecoderB.decode("") + chaveNfe + XorStringDecoderB.decode("");
			} else {
				chaveNfe = ((Operacao)pojoDocFiscal).getChaveAcessoNfce();
				descricaoDocumentoFiscal = XorStringDecoderB.decode("");
				urlNFe = UrlConsultaNfce.getUrlQrCode(sessao.getFilial().getEstado(), configuracaoEcommerce.getAmbiente().getTipoAmbienteNfe());
			}
			
			if(Util.longNullOuZero(buscaDadosNotaFiscalNoEcommerce(sessao, configuracaoEcommerce, dav.getCodigoECommerce(), XorStringDecoderB.decode("")))) {
				
				DadosNotaPedidoCommerceNuvemShopEcommerce dadosIdentificacao = new ConsultaDadosNotaPedidoCommerceNuvemShopEcommerce();
				dadosIdentificacao.setNome(XorStringDecoderB.decode(""));
				dadosIdentificacao.setKey(XorStringDecoderB.decode(""));
				dadosIdentificacao.setValor(chaveNfe);
				dadosIdentificacao.setDescricao(XorStringDecoderB.decode("") + descricaoDocumentoFiscal);
				dadosIdentificacao.setRecurso(XorStringDecoderB.decode(""));
				dadosIdentificacao.setIdRecurso(dav.getCodigoECommerce());
			
				RespostaTransacaoEcommerce retorno = enviar(sessao, configuracaoEcommerce.getId(), POST_DADOS_NOTA, null, dadosIdentificacao);
				
				if (retorno == null || !StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())){
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + trataRetornoErro(retorno));
				}
			}
			
			// The URL entry is left out when no URL could be built.
			if(!Util.stringNullOrEmpty(urlNFe) && Util.longNullOuZero(buscaDadosNotaFiscalNoEcommerce(sessao, configuracaoEcommerce, dav.getCodigoECommerce(), XorStringDecoderB.decode("")))) {
				
				DadosNotaPedidoCommerceNuvemShopEcommerce dominioNotaECommerceConsulta = new ConsultaDadosNotaPedidoCommerceNuvemShopEcommerce();
				dominioNotaECommerceConsulta.setNome(XorStringDecoderB.decode(""));
				dominioNotaECommerceConsulta.setKey(XorStringDecoderB.decode(""));
				dominioNotaECommerceConsulta.setValor(urlNFe);
				dominioNotaECommerceConsulta.setDescricao(XorStringDecoderB.decode("") + descricaoDocumentoFiscal);
				dominioNotaECommerceConsulta.setRecurso(XorStringDecoderB.decode(""));
				dominioNotaECommerceConsulta.setIdRecurso(dav.getCodigoECommerce());

				RespostaTransacaoEcommerce retorno = null;
				retorno = enviar(sessao, configuracaoEcommerce.getId(), POST_DADOS_NOTA, null, dominioNotaECommerceConsulta);
				
				if (retorno == null || !StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())){
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + trataRetornoErro(retorno));
				}
				
			}
			
			// Reached only after both entries were found on the store or posted without error;
			// NF_EMITIDA is then passed to atualizaDadosEcommercePedido.
			resultado.somaQuantidadeNfeEnviadas();
			atualizaDadosEcommercePedido(sessao, dav, StatusPedidoEcommerce.NF_EMITIDA, null, resultado);
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + dav.getCodigo() + XorStringDecoderB.decode(""));
		}
		
	}

	/**
	 * Queries the metadata stored on a remote order under one key and returns the id of the first
	 * entry. Returns null when the call fails or returns no array or an empty one; callers treat
	 * null or zero as not yet sent.
	 */
	private Long buscaDadosNotaFiscalNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String idPedido, String key) throws UnicoMensagemUsuarioException {
		Long retorno = null;
		Map<String, String> parametros = new ArrayMap<>();
		parametros.put(XorStringDecoderB.decode(""), idPedido);
		parametros.put(XorStringDecoderB.decode(""), key);
		
		RespostaTransacaoEcommerce retornoBD = enviar(sessao, configuracaoEcommerce.getId(), GET_DADOS_NOTA, parametros, null);
		
		if(retornoBD != null && retornoBD.getArrayRetorno() != null && StatusTransacaoEcommerce.ENVIADO.equals(retornoBD.getStatus())) {
			List<ConsultaDadosNotaPedidoCommerceNuvemShopEcommerce> dados = JSONUtil.getObjectCollection(retornoBD.getArrayRetorno(), ConsultaDadosNotaPedidoCommerceNuvemShopEcommerce.class);
			if(!Util.listNullOrEmpty(dados)) {
				retorno = dados.iterator().next().getId();
			}
		}
		
		return retorno;
	}

	/**
	 * Builds the error text used in exceptions. A null or successful response gives a default
	 * message; otherwise the text is the response body, or the transport message when there is no
	 * body.
	 */
	private String trataRetornoErro(RespostaTransacaoEcommerce retorno) {
		String msgErro = XorStringDecoderB.decode("");
		if(retorno != null && !StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
			if(retorno.getRetorno() != null) {
				msgErro = retorno.getRetorno().toString();
			}else {
				msgErro = retorno.getMensagem();
			}
		}
			
		return msgErro;
	}

    /**
     * Turns one remote order into a DAV and its financial transaction. It returns null when a DAV
     * with the same remote id already exists, so an order listed again creates no second DAV. The
     * customer is found or created first; the payment method and installments choose the payment
     * condition and document type; then freight, the delivery address and the items go to the DAV
     * generator before the status and totals are checked.
     */
    @Override
    public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pedidoEcommerceParam, Entidade entidade, ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido resultadoGerarPedido) throws UnicoMensagemUsuarioException {
        PedidoCommerceNuvemShopEcommerce pedidoEcommerce = (PedidoCommerceNuvemShopEcommerce) pedidoEcommerceParam;
        AbstractDav dav;
        // Verifica se o pedido ja foi gerado
        if ((dav = buscaPedidoDavPorCodigoECommerce(configuracaoEcommerce, pedidoEcommerce.getIdPedidoNoEcommerce().toString())) != null) {
            return null;
        }

        String observacao = XorStringDecoderB.decode("");
        if (!Util.stringNullOrEmpty(pedidoEcommerce.getAnotacao())) {
            observacao = observacao.concat(Util.newLine() + pedidoEcommerce.getAnotacao());
        }
        // buscarClienteEcommerce throws when no customer can be found or created, so the id is
        // never read from a null entity.
        Long idCliente = buscarClienteEcommerce(sessao, configuracaoEcommerce, pedidoEcommerce).getId();
        int qtdParcelas = 1;
        String meioPagamento = pedidoEcommerce.getMeioPagamento();
        DetalhePagamentoPedidoCommerceNuvemShopCommerce detalhePagamento;
        // Payment details that name a method replace the order's method and set the installment
        // count; otherwise one installment is assumed.
        if ((detalhePagamento = pedidoEcommerce.getDetalhePagamento()) != null && !Util.stringNullOrEmpty(detalhePagamento.getMetodo())) {
            qtdParcelas = detalhePagamento.getParcelas();
            meioPagamento = detalhePagamento.getMetodo();
        }
        // In the homologation environment the payment method is replaced by a fixed value,
        // whatever the order says.
        if (AmbienteEcommerce.HOMOLOGACAO.equals(configuracaoEcommerce.getAmbiente())) {
            meioPagamento = XorStringDecoderB.decode("");
        }
        if (Util.stringNullOrEmpty(meioPagamento)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pedidoEcommerce.getNumeroPedido() + XorStringDecoderB.decode(""));
        }
        RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = getRoteadorTransacaoFinanceira(configuracaoEcommerce, meioPagamento);
        Long idCondicaoPagamento = condicaoPagamento(sessao, qtdParcelas, meioPagamento, configuracaoEcommerce, roteadorTransacaoFinanceira);
        Long idTipoDocumento = buscarTipoDocumentoFinanceiro(sessao, meioPagamento, configuracaoEcommerce, roteadorTransacaoFinanceira);
        LocalDate dataEntrada = null;
        if (!Util.stringNullOrEmpty(pedidoEcommerce.getDataCriacao())) {
            String entrada;
            // Keeps the first ten characters so a timestamp with time and zone parses as an ISO
            // local date. A shorter value must already be in that form or LocalDate.parse throws.
            if ((entrada = pedidoEcommerce.getDataCriacao()).length() > 10) {
                entrada = entrada.substring(0, 10);
            }
            dataEntrada = LocalDate.parse(entrada);
        }
        BigDecimal descontoPedido = BigDecimal.ZERO;
        if (!Util.bigDecimalNullOrZero(pedidoEcommerce.getDesconto())) {
            descontoPedido = pedidoEcommerce.getDesconto();
        }
        GeradorAbstractDav gerador = getGeradorPedidoDAV(configuracaoEcommerce, idCliente, getVendedorPadrao(configuracaoEcommerce), idCondicaoPagamento,
                0L, idTipoDocumento, dataEntrada, descontoPedido, BigDecimal.ZERO, pedidoEcommerce.getValorTotal(), sessao, observacao, BigDecimal.ZERO, TipoVenda.DIRETA);
        // The configured branch wins, and the session's branch is used when the configuration has
        // none.
        Long idFilial = !Util.longNullOuZero(configuracaoEcommerce.getIdFilial()) ? configuracaoEcommerce.getIdFilial() : sessao.getIdFilial();
        // The remote order id is recorded on the generated DAV here, alongside the branch.
        gerador.setOutrasInformacoes(pedidoEcommerce.getIdPedidoNoEcommerce().toString(), null, idFilial);
        // Informacoes do frete
        BigDecimal valorFrete = pedidoEcommerce.getCustoFreteCliente();
        // Pickup orders get SEMFRETE, which also keeps getTransportadora from choosing a carrier
        // and leaves out the delivery address below.
        TipoFrete tipoFrete = getTipoFretePedido(pedidoEcommerce, configuracaoEcommerce);
        gerador.setDadosFrete(valorFrete, tipoFrete, getTransportadora(sessao, tipoFrete, pedidoEcommerce, configuracaoEcommerce, resultadoGerarPedido));

        // dados financeiros
        gerador.setDadosFinanceiro(BigDecimal.ZERO, pedidoEcommerce.getValorTotal(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);

        // dados de entrega
        EnderecoPedidoCommerceNuvemShopEcommerce enderecoEntrega;
        // Delivery data is skipped for SEMFRETE, an unknown state or a city rejected by
        // isCidadeValida. Street, district and complement pass through substringInversoSePossivel
        // with a limit of 50, and the number with a limit of 6.
        if ((enderecoEntrega = pedidoEcommerce.getEnderecoEntrega()) != null &&
                ((tipoFrete == null || !tipoFrete.equals(TipoFrete.SEMFRETE)))) {
            Estado estado;
            if ((estado = buscarEstado(enderecoEntrega.getEstado())) != null) {
                if (isCidadeValida(enderecoEntrega.getCidade())) {
                    Long idCidade = null;
                    Cidade cidade;
                    // buscarCadastrarCidade may give no city, in which case the delivery data is
                    // set without a city id.
                    if ((cidade = buscarCadastrarCidade(sessao, enderecoEntrega.getCidade(), estado.getId(), enderecoEntrega.getCep())) != null) {
                        idCidade = cidade.getId();
                    }
                    gerador.setDadosEntrega(null, enderecoEntrega.getCep(), idCidade, Util.substringInversoSePossivel(enderecoEntrega.getBairro(), 50), estado.getId(),
                            Util.substringInversoSePossivel(enderecoEntrega.getEndereco(), 50), Util.substringInversoSePossivel(enderecoEntrega.getComplemento(), 50),
                            Util.substringInversoSePossivel(enderecoEntrega.getNumero(), 6), null, null, null, null);
                }
            }
        }

        // Adiciona os itens
        List listaProdutos;
        if (!Util.listNullOrEmpty(listaProdutos = pedidoEcommerce.getListaProdutos())) {
            Iterator iterator = listaProdutos.iterator();
            while (iterator.hasNext()) {
                ProdutoPedidoCommerceNuvemShopEcommerce produtoCommerceNuvemShopEcommerce;
                // A null item stops the whole order, as does an item with a zero or missing price
                // below.
                if ((produtoCommerceNuvemShopEcommerce = (ProdutoPedidoCommerceNuvemShopEcommerce) iterator.next()) == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pedidoEcommerce.getIdPedidoNoEcommerce());
                }
                DavItem itemPedidoEcommerce = getItemPedidoEcommerce(sessao, produtoCommerceNuvemShopEcommerce, configuracaoEcommerce);
                Produto produto = ProdutoRN.getInstance().buscarPorId(itemPedidoEcommerce.getIdProduto());
                if (Util.bigDecimalNullOrZero(produtoCommerceNuvemShopEcommerce.getPreco())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produtoCommerceNuvemShopEcommerce.getSku() + XorStringDecoderB.decode(""));
                }

                // Kit products are added as kit parents and then expanded by adicionarItensKit.
                // The remote item id is kept on each DAV item.
                TipoKit tipoKit = produto.isKit() ? TipoKit.KIT_PAI : TipoKit.SEM_KIT;
                AbstractDavItem item = gerador.adicionarItem(produto.getId(), produto.getIdUnidadeMedida(), itemPedidoEcommerce.getPreco(), itemPedidoEcommerce.getPreco(),
                        itemPedidoEcommerce.getPreco(), itemPedidoEcommerce.getQuantidade(), BigDecimal.ZERO,
                        BigDecimal.ZERO, BigDecimal.ZERO, itemPedidoEcommerce.getTotal(),
                        itemPedidoEcommerce.getVariacoes(), itemPedidoEcommerce.getInformacaoAdicional(), 0, null,
                        BigDecimal.ZERO, BigDecimal.ONE, null, null, null, null, null, null, tipoKit.getId().intValue(),
                        null, null, null, itemPedidoEcommerce.getPautaPreco(), itemPedidoEcommerce.getPreco(), 0).getItem();
                item.setIdItemEcommerce(produtoCommerceNuvemShopEcommerce.getIdItem().toString());
                if (produto.isKit()) {
                    adicionarItensKit(sessao, gerador, produto, item, configuracaoEcommerce);
                }
            }
        }
        AbstractDav dav1 = gerador.getAbstractDav();
        dav1.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerce));
        dav1.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
        dav1.setCodigoECommerce(pedidoEcommerce.getIdPedidoNoEcommerce().toString());
        dav1.setCodigoOrigemEcommerce(pedidoEcommerce.getNumeroPedido());
        // The status is derived from the new DAV, so the cancellation and invoicing checks see its
        // fresh values; a paid order gets the default approved status.
        dav1.setIdStatusPedidoEcommerce(retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerce, dav1, null, pedidoEcommerce));
        // consisteDadosFinanceiro receives the order total and number, and vericarValoresKitPedido
        // then runs on the generator and the DAV.
        consisteDadosFinanceiro(dav1, pedidoEcommerce.getValorTotal(), pedidoEcommerce.getNumeroPedido());
        vericarValoresKitPedido(gerador, dav1);
        TransacaoFinanceira transacaoFinanceira = null;
        // A financial transaction is generated only when the DAV has none. The payment date is
        // used when it is present, differs from a fixed literal and parses, and it is taken at the
        // start of that day.
        if (Util.longNullOuZero(dav1.getIdTransacaoFinanceira())) {
            LocalDateTime dataPagamento = null;
            if (!Util.stringNullOrEmpty(pedidoEcommerce.getDataPagamento()) && !pedidoEcommerce.getDataPagamento().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                LocalDate data;
                if ((data = DataHoraFactory.string2LocalDate(pedidoEcommerce.getDataPagamento(), "")) != null) {
                    dataPagamento = data.atStartOfDay();
                }
            }
            transacaoFinanceira = gerarTransacaoFinanceira(roteadorTransacaoFinanceira, ParceiroIntegracao.NUVEM_SHOP, qtdParcelas, dav1.getValor(), dataPagamento, null, null, pedidoEcommerce.getIdPedidoNoEcommerce().toString());
        }
        return new PedidoDavEcommerce(dav1, transacaoFinanceira);
    }

    /**
     * Finds the customer by the remote client id, then by CPF/CNPJ, using the client identifier or
     * else the order contact's. The result goes to cadastrarAtualizaCliente, which may create it.
     * An order without client data throws at the end, and so does a client that has no identifier
     * and is unknown by id. The remote id is stored on the entity when it lacks one.
     */
    private Entidade buscarClienteEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, PedidoCommerceNuvemShopEcommerce pedidoEcommerce) throws UnicoMensagemUsuarioException {
        Entidade entidade = null;
        if (pedidoEcommerce.getCliente() != null) {
            ClientePedidoCommerceNuvemShopEcommerce clienteCommerce;
            if (!Util.longNullOuZero((clienteCommerce = pedidoEcommerce.getCliente()).getIdCliente())) {
                entidade = EntidadeRN.getInstance().buscarPorCodigoNuvemShop(clienteCommerce.getIdCliente());
            }
            if (entidade == null) {
                String identificacao;
                if (Util.stringNullOrEmpty(identificacao = clienteCommerce.getIdentificador())) {
                    identificacao = pedidoEcommerce.getIdentificacaoContato();
                }
                if (Util.stringNullOrEmpty(identificacao)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(identificacao);
            }
            // Caso nao exista o cliente cadastrado, cadastra-o
            entidade = cadastrarAtualizaCliente(sessao, configuracaoEcommerce, entidade, pedidoEcommerce);
            if (Util.longNullOuZero(entidade.getCodigoNuvemShop())) {
                entidade.setCodigoNuvemShop(clienteCommerce.getIdCliente());
                gravarEntidade(sessao, entidade);
            }
        }
        if (entidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pedidoEcommerce.getIdPedidoNoEcommerce() + XorStringDecoderB.decode(""));
        }
        return entidade;
    }

    /**
     * Creates a customer, or refreshes an existing one from the order when the configuration
     * allows; otherwise the entity is returned untouched. Name, identifier and e-mail fall back to
     * the order's contact fields when the client's are empty. The main address is chosen from the
     * default, delivery and billing addresses, and the entity is saved only when that address has
     * a state; without one the method throws.
     */
    private Entidade cadastrarAtualizaCliente(Sessao sessao, ConfiguracaoEcommerce configEcommerce,
                                              Entidade entidade, PedidoCommerceNuvemShopEcommerce pedido) throws UnicoMensagemUsuarioException {
        if (entidade == null || configEcommerce.isAtualizarDadosCliente()) {
            if (entidade == null) {
                entidade = new Entidade();
                entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
                entidade.setInativo(false);
                entidade.setCliente(EnumSimNao.SIM.getId());
            }
            ClientePedidoCommerceNuvemShopEcommerce cliente = pedido.getCliente();
            String nome = cliente.getNome();
            if (Util.stringNullOrEmpty(nome)) {
                nome = pedido.getNomeContato();
            }
            String identificador = cliente.getIdentificador();
            if (Util.stringNullOrEmpty(identificador)) {
                identificador = pedido.getIdentificacaoContato();
            }
            entidade.setCodigoNuvemShop(cliente.getIdCliente());
            // The name is cut to 60 characters and may be empty, because getSubStringSePossivel
            // returns an empty string for missing input.
            entidade.setNome(getSubStringSePossivel(nome, 60));
            entidade.setCnpjCpf(Util.formataCpfCnpj(identificador));

            setTipoPessoaCliente(entidade);

            if (!Util.stringNullOrEmpty(cliente.getTelefone())) {
                String telefone = cliente.getTelefone();
                // Strips several formatting characters and ensures a fixed prefix. A result longer
                // than 11 characters goes through Util.zeroEsquerda to 12 and is stored as mobile
                // with the 9-digit mask. Anything else goes to 11 and is stored as the landline
                // with the plain mask, so a 10-character result is padded by one.
                String auxFone = telefone.replace(XorStringDecoderB.decode(""), "")
                        .replace(XorStringDecoderB.decode(""), "").replace("", "")
                        .replace(XorStringDecoderB.decode(""), "");
                if (!auxFone.startsWith("")) {
                    auxFone = "".concat(auxFone);
                }
                if (auxFone.length() > 11) {
                    String foneFinal = Util.zeroEsquerda(auxFone, 12);
                    entidade.setCelular(Util.formatarString(foneFinal, TipoMascara.TELEFONE_9_DIGITOS.getId()));
                } else {
                    String foneFinal = Util.zeroEsquerda(auxFone, 11);
                    entidade.setTelefone(Util.formatarString(foneFinal, TipoMascara.TELEFONE.getId()));
                }
            }
            Endereco endereco = null;
            if (cliente.getEnderecoPadrao() != null) {
                EnderecoPedidoCommerceNuvemShopEcommerce enderecoCliente = cliente.getEnderecoPadrao();
                // An existing address object is updated in place, so fields not set here keep
                // their previous values.
                if (entidade.getEndereco() != null) {
                    endereco = entidade.getEndereco();
                } else {
                    endereco = new Endereco();
                }
                String compl = !Util.stringNullOrEmpty(enderecoCliente.getNumero()) ? enderecoCliente.getNumero() : "";
                endereco.setEndereco(getSubStringSePossivel(enderecoCliente.getEndereco(), 50));
                endereco.setBairro(getSubStringSePossivel(enderecoCliente.getBairro(), 50));
                endereco.setNumero(getSubStringSePossivel(compl, 6));
                endereco.setComplemento(getSubStringSePossivel(enderecoCliente.getComplemento(), 60));
                endereco.setCep(Util.formatarString(enderecoCliente.getCep(), ""));
                Estado estado = buscarEstado(enderecoCliente.getEstado());
                if (estado != null) {
                    // City and state ids are filled only when the city passes isCidadeValida and a
                    // postal code exists; without a found city only the state id is set.
                    if (isCidadeValida(enderecoCliente.getCidade()) && !Util.stringNullOrEmpty(enderecoCliente.getCep())) {
                        Cidade cidade = buscarCadastrarCidade(sessao, enderecoCliente.getCidade(), estado.getId(),
                                enderecoCliente.getCep());
                        if (cidade != null) {
                            endereco.setIdCidade(cidade.getId());
                            endereco.setIdEstado(cidade.getIdEstado());
                        } else {
                            endereco.setIdEstado(estado.getId());
                        }
                    }
                    // A state with one particular code takes its country from the address's
                    // country name through buscaPaisPorNome; every other state gives its own
                    // country.
                    if (estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        endereco.setIdPais(buscaPaisPorNome(enderecoCliente.getPais(), estado));
                    } else {
                        endereco.setIdPais(estado.getIdPais());
                    }
                } else {
                    // With no known state, the postal code is looked up to fill city, state and
                    // country.
                    if (!Util.stringNullOrEmpty(enderecoCliente.getCep())) {
                        String cepFormatado = enderecoCliente.getCep().replace("", "");
                        Cep cepObj = CepCommonRN.getInstance().buscarPorCep(sessao, cepFormatado, true);
                        if (cepObj != null) {
                            endereco.setIdCidade(cepObj.getIdCidade());
                            endereco.setIdEstado(cepObj.getIdEstado());
                            Estado estadoCep = EstadoRN.getInstance().buscarPorId(cepObj.getIdEstado());
                            if (estadoCep != null) {
                                endereco.setIdPais(estadoCep.getIdPais());
                            }
                        }
                    }
                }
            }
            // The e-mail is set on every run of this branch, and falls back to the order
            // contact's.
            String email = cliente.getEmail();
            if (Util.stringNullOrEmpty(email)) {
                email = pedido.getEmailContato();
            }
            entidade.setEmail(email);

            EnderecoPedidoCommerceNuvemShopEcommerce enderecoEntrega = pedido.getEnderecoEntrega();
            if (enderecoEntrega != null && isCidadeValida(enderecoEntrega.getCidade())) {
                Endereco enderecoEntregaEnt = null;
                if (entidade.getEnderecoEntrega() != null) {
                    enderecoEntregaEnt = entidade.getEnderecoEntrega();
                } else {
                    enderecoEntregaEnt = new Endereco();
                }
                // A named recipient becomes the delivery contact; its name is cut to 50
                // characters.
                if (!Util.stringNullOrEmpty(enderecoEntrega.getNome())) {
                    Contato contatoEntrega = new Contato();
                    contatoEntrega.setNome(getSubStringSePossivel(enderecoEntrega.getNome(), 50));
                    entidade.setContatoEntrega(contatoEntrega);
                }
                enderecoEntregaEnt.setEndereco(getSubStringSePossivel(enderecoEntrega.getEndereco(), 50));
                enderecoEntregaEnt.setBairro(getSubStringSePossivel(enderecoEntrega.getBairro(), 50));
                enderecoEntregaEnt.setComplemento(getSubStringSePossivel(enderecoEntrega.getComplemento(), 50));
                enderecoEntregaEnt.setNumero(getSubStringSePossivel(enderecoEntrega.getNumero(), 6));
                enderecoEntregaEnt.setCep(Util.formatarString(enderecoEntrega.getCep(), ""));

                Estado estado = buscarEstado(enderecoEntrega.getEstado());
                if (estado != null) {

                    if (isCidadeValida(enderecoEntrega.getCidade()) && !Util.stringNullOrEmpty(enderecoEntrega.getCep())) {
                        Cidade cidade = buscarCadastrarCidade(sessao, enderecoEntrega.getCidade(), estado.getId(),
                                enderecoEntrega.getCep());
                        if (cidade != null) {
                            enderecoEntregaEnt.setIdCidade(cidade.getId());
                            enderecoEntregaEnt.setIdEstado(estado.getId());
                        }
                    }

                    enderecoEntregaEnt.setIdPais(estado.getIdPais());
                }
                entidade.setEnderecoEntrega(enderecoEntregaEnt);
                if (endereco == null || Util.longNullOuZero(endereco.getIdEstado()) || !Util.stringNullOrEmpty(endereco.getNumero())) {
                    endereco = enderecoEntregaEnt;
                }
            }

            // Billing data is read from flat fields of the order and needs a city that passes
            // isCidadeValida.
            if (isCidadeValida(pedido.getCobrancaCidade())) {
                Endereco enderecoCobranca = null;
                if (entidade.getEnderecoCobranca() != null) {
                    enderecoCobranca = entidade.getEnderecoCobranca();
                } else {
                    enderecoCobranca = new Endereco();
                }
                if (!Util.stringNullOrEmpty(pedido.getCobrancaNome())) {
                    Contato contatoCobranca = new Contato();
                    contatoCobranca.setNome(Util.substringSePossivel(pedido.getCobrancaNome(), 50));
                    entidade.setContatoCobranca(contatoCobranca);
                }
                enderecoCobranca.setEndereco(getSubStringSePossivel(pedido.getCobrancaRua(), 50));
                enderecoCobranca.setBairro(getSubStringSePossivel(pedido.getCobrancaBairro(), 50));
                enderecoCobranca.setComplemento(getSubStringSePossivel(pedido.getCobrancaComplemento(), 50));
                enderecoCobranca.setNumero(getSubStringSePossivel(pedido.getCobrancaNumero(), 6));
                enderecoCobranca.setCep(Util.formatarString(pedido.getCobrancaCep(), ""));

                Estado estado = buscarEstado(pedido.getCobrancaEstado());
                if (estado != null) {
                    if (isCidadeValida(pedido.getCobrancaCidade()) && !Util.stringNullOrEmpty(pedido.getCobrancaCep())) {
                        Cidade cidade = buscarCadastrarCidade(sessao, pedido.getCobrancaCidade(), estado.getId(),
                                pedido.getCobrancaCep());
                        if (cidade != null) {
                            enderecoCobranca.setIdCidade(cidade.getId());
                            enderecoCobranca.setIdEstado(cidade.getIdEstado());
                        }
                    }
                    if (estado.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                        enderecoCobranca.setIdPais(buscaPaisPorNome(pedido.getCobrancaPais(), estado));
                    } else {
                        enderecoCobranca.setIdPais(estado.getIdPais());
                    }

                }
                entidade.setEnderecoCobranca(enderecoCobranca);
                // The billing address replaces the main one when there is none, when it has no
                // state or when it has no number. Billing is checked last, so it wins in those
                // cases.
                if (endereco == null || Util.longNullOuZero(endereco.getIdEstado()) || Util.stringNullOrEmpty(endereco.getNumero())) {
                    endereco = enderecoCobranca;
                }
            }
            // Throws when no address could be chosen or the chosen one has no state, before
            // anything is saved.
            entidade.setEndereco(endereco);
            if (endereco == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            if (Util.longNullOuZero(endereco.getIdEstado())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
            gravarEntidade(sessao, entidade);
        }
        return entidade;
    }

    private boolean isCidadeValida(String cidade) {
        if (Util.stringNullOrEmpty(cidade) || cidade.toUpperCase().contains("") || cidade.toUpperCase().contains(XorStringDecoderB.decode(""))) {
            return false;
        }
        return true;
    }

    /**
     * Returns an empty string instead of null for missing input, so callers always store non-null
     * text.
     */
    private String getSubStringSePossivel(String valor, int tamanho) {
        String substring = "";
        if (!Util.stringNullOrEmpty(valor)) {
            substring = Util.substringSePossivel(valor, tamanho);
        }
        return substring;
    }

    /**
     * Maps one remote order line to a local product. A SKU holding the separator literal is split
     * into product code and EAN; the EAN must exist for that product or the line fails, and the
     * variation text records the variation with the integer part of the quantity. Other SKUs are
     * resolved through the stored link by remote product id. The total is price times quantity, so
     * 19.90 × 3 gives 59.70.
     */
    private DavItem getItemPedidoEcommerce(Sessao sessao,
                                           ProdutoPedidoCommerceNuvemShopEcommerce produtoCommerce, ConfiguracaoEcommerce configEcommerce)
            throws UnicoMensagemUsuarioException {

        ProdutoEcommerce produtoEcommerce = null;
        String variacoes = null;
        Produto produto = null;
        if (!Util.stringNullOrEmpty(produtoCommerce.getSku()) && produtoCommerce.getSku().contains("")) {
            String[] valores = produtoCommerce.getSku().split("");
            // A SKU that splits into fewer than two parts, or whose code finds no product, leaves
            // the link null and fails at the check below.
            if (valores.length >= 2) {
                String codProduto = valores[0];
                String codEan = valores[1];
                produto = ProdutoRN.getInstance().buscarPorCodigo(codProduto);
                if (produto != null) {
                    produtoEcommerce = ProdutoEcommerceCommonRN.getInstance()
                            .buscarPorProdutoFilialConfiguracaoEcommerce(produto.getId(),
                                    configEcommerce.getIdFilial(), configEcommerce.getId());
                    ProdutoEan ean = ProdutoEanRN.getInstance().buscaPorEanProduto(produto.getId(),
                            codEan);
                    if (ean != null) {
                        variacoes = ean.getVariacao() + XorStringDecoderB.decode("") + produtoCommerce.getQuantidade().toBigInteger();
                    } else {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode("") +
                                        produto + XorStringDecoderB.decode("") + produtoCommerce.getSku());
                    }
                }
            }
        } else {
            produtoEcommerce = ProdutoEcommerceCommonRN.getInstance()
                    .buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(produtoCommerce.getIdProdutoNoEcommerce().toString(),
                            configEcommerce.getIdFilial(), configEcommerce.getId());
        }

        if (produtoEcommerce == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + produtoCommerce.getNomeProduto());
        }
        // Lines resolved through the link load the product from the link's product id.
        if (produto == null) {
            produto = ProdutoRN.getInstance().buscarPorId(produtoEcommerce.getIdProduto());
        }
        Long pautaPreco = getPautaPrecoItem(produto, configEcommerce, produtoCommerce.getPreco(), variacoes);
        DavItem item = new DavItem();

        item.setIdproduto(produto.getId());
        item.setIdUnidadeMedida(produto.getIdUnidadeMedida());
        item.setPreco(produtoCommerce.getPreco());
        item.setPautaPreco(pautaPreco);
        item.setQuantidade(produtoCommerce.getQuantidade());
        item.setVariacoes(variacoes);
        item.setTotal(item.getPreco().multiply(item.getQuantidade()));
        // Property 37 of the branch decides whether the product's additional information is copied
        // onto the item.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)) {
            item.setInformacaoAdicional(produto.getInformacaoAdicional());
        }
        return item;
    }

    @Override
    public String getUrlEnvio(ConfiguracaoEcommerce configAtual,
                              ServicoEcommerce servico, Map<String, ?> params) {
        return montaUrl(servico, params, configAtual);
    }

    /**
     * Builds the request URL by plain text substitution. A tenant placeholder is replaced with the
     * store id, then each parameter key found in the URL is replaced by its value's text, in map
     * iteration order. Parameters are therefore placeholders and not appended query strings: a key
     * absent from the URL has no effect, and a null value throws a NullPointerException. An empty
     * service URL is returned unchanged.
     */
    @Override
    public String montaUrl(ServicoEcommerce servico, Map<String, ?> parametros, ConfiguracaoEcommerce configuracao) {
        String urlFinal = "".concat(servico.getUrl());
        if (!Util.stringNullOrEmpty(urlFinal)) {
            urlFinal = urlFinal.replace(XorStringDecoderB.decode(""), configuracao.getIdTenant());
            if (!Util.mapNullOrEmpty(parametros)) {
                for (Map.Entry<String, ?> e : parametros.entrySet()) {
                    urlFinal = urlFinal.replace(e.getKey(), e.getValue().toString());
                }
            }
        }
        return urlFinal;
    }

	/**
	 * Performs one HTTP call. The payload becomes JSON and passes through the wrapper's
	 * encryptJson with false. It is then sent either with a content type and two authentication
	 * headers, one built from the app key, or through getTypeInvocarMetodo when isAutenticar is
	 * false. Every response is logged with its sync type before it is returned, and any Throwable,
	 * logging failures included, is wrapped in a UnicoMensagemUsuarioException.
	 */
	@Override
	public ClientResponseEcommerce invocarMetodo(ConfiguracaoEcommerce configuracao, String url, Object objeto, String metodo,
		TipoSincronizacaoEcommerce tipoSincronizacao) throws UnicoMensagemUsuarioException {
		try {
			WebResource resource = getWrapperComunicationService().create(url, configuracao.getTimeOut());
			String json = null;
			if (objeto != null) {
				JSONObject jsonObject = JSONUtil.getJSONObject(objeto);
				json = getWrapperComunicationService().encryptJson(jsonObject.toString(), false);
			}
			ClientResponseEcommerce resposta;
			if (isAutenticar()) {
				// Requisição autenticada com o token da loja
				ClientResponse clientResponse = resource.type(XorStringDecoderB.decryptWithFixedKey(""))
					.header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
					.header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + configuracao.getAppKey())
					.method(metodo, ClientResponse.class, json);
				resposta = new ClientResponseEcommerce(clientResponse, url, json);
			} else {
				resposta = getTypeInvocarMetodo(resource, metodo, json);
			}
			gravaLogComunicacao(configuracao, resposta, json, tipoSincronizacao);
			return resposta;
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}

	/**
	 * Exchanges the authorization code stored on the configuration for an access token and a store
	 * id, and writes both back onto the configuration; this method does not persist it. A null
	 * configuration is ignored and a missing code throws. A missing id and a missing token are
	 * gathered into a single error. A response without a body leaves the configuration unchanged
	 * and raises nothing.
	 */
	public void gerarDadosAutenticacao(ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		if (configuracao == null) {
			return;
		}
		if (Util.stringNullOrEmpty(configuracao.getCode())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		CadastrarAutenticacaoCommerceNuvemShopEcommerce autenticacao = new CadastrarAutenticacaoCommerceNuvemShopEcommerce();
		autenticacao.setClientId(3757);
		autenticacao.setClienteSecret(XorStringDecoderB.decryptWithFixedKey(""));
		autenticacao.setCodigo(configuracao.getCode());
		autenticacao.setTipo(XorStringDecoderB.decryptWithFixedKey(""));
		ClientResponseEcommerce resposta = invocarMetodo(configuracao, POST_AUTHORIZE_TOKEN.getUrl(), autenticacao,
			POST_AUTHORIZE_TOKEN.getMethod().name(), POST_AUTHORIZE_TOKEN.getTipoSincronizacao());
		// tratarRetorno turns the raw response into the same RespostaTransacaoEcommerce shape that
		// enviar returns to the other methods.
		RespostaTransacaoEcommerce respostaTransacao = tratarRetorno(resposta, POST_AUTHORIZE_TOKEN.getUrl());
		if (respostaTransacao.getRetorno() != null) {
			StringBuilder erros = new StringBuilder();
			RespostaAutenticacaoCommerceNuvemShopEcommerce respostaAutenticacao = JSONUtil.getObject(respostaTransacao.getRetorno(),
				RespostaAutenticacaoCommerceNuvemShopEcommerce.class);
			// Sem id da loja, usa o id do usuário retornado
			String idLoja = respostaAutenticacao.getIdLoja();
			if (Util.stringNullOrEmpty(idLoja)) {
				idLoja = respostaAutenticacao.getIdUsuario();
			}
			if (Util.stringNullOrEmpty(idLoja)) {
				erros.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			if (Util.stringNullOrEmpty(respostaAutenticacao.getToken())) {
				erros.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			if (!Util.stringNullOrEmpty(erros.toString())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + erros);
			}
			configuracao.setTokenAcesso(respostaAutenticacao.getToken());
			configuracao.setIdTenant(idLoja);
		}
	}

	/**
	 * Wraps the shop description between a fixed prefix and a fixed suffix. Three line-break
	 * forms, the platform line separator, another fixed sequence and bare newlines, are each
	 * replaced with fixed text.
	 */
	private String getDescricaoShop(Produto produto) {
		return XorStringDecoderB.decryptWithFixedKey("")
			+ produto.getDescricaoShop()
				.replace(Util.lineSeparator, XorStringDecoderB.decryptWithFixedKey(""))
				.replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.replace("\n", XorStringDecoderB.decryptWithFixedKey(""))
			+ XorStringDecoderB.decryptWithFixedKey("");
	}

	@Override
	public String importarProdutosEcommerce(Sessao sessao, Long idEmpresaEcommerce, ListenerAtualizarProgresso listener) {
		return null;
	}

	@Override
	public String getEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
		return null;
	}

	@Override
	public String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
		return null;
	}

	/**
	 * Pickup orders carry no freight; every other shipping type uses the configured default from
	 * the superclass.
	 */
	public TipoFrete getTipoFretePedido(PedidoCommerceNuvemShopEcommerce pedido, ConfiguracaoEcommerce configuracao) {
		if (TipoEnvioPedidoNuvemShopEcommerce.PICKUP.getId().equalsIgnoreCase(pedido.getEnvioTipo())) {
			return TipoFrete.SEMFRETE;
		}
		return super.getTipoFretePedido(configuracao);
	}

	/**
	 * Chooses a carrier only for shipped orders that have freight. The lookup key joins the option
	 * code and option name with accents removed, is lower-cased, and is searched in the carrier
	 * router; without a match the configured carrier is used. A lookup error becomes a warning on
	 * the order result and leaves the carrier null.
	 */
	public Long getTransportadora(Sessao sessao, TipoFrete tipoFrete, PedidoCommerceNuvemShopEcommerce pedido,
		ConfiguracaoEcommerce configuracao, ResultadoGerarPedido resultadoGerarPedido) {
		Long idTransportadora = null;
		try {
			if (tipoFrete != null && !TipoFrete.SEMFRETE.equals(tipoFrete) && TipoEnvioPedidoNuvemShopEcommerce.SHIP.getId().equalsIgnoreCase(pedido.getEnvioTipo())) {
				String cod = Util.removerAcentos(pedido.getEnvioOpcaoCodigo()) + XorStringDecoderB.decryptWithFixedKey("") + Util.removerAcentos(pedido.getEnvioOpcao());
				if (!Util.stringNullOrEmpty(cod)) {
					// Busca a transportadora no roteador pelo código da opção de envio
					RoteadorEcommerce roteadorEcommerce = getRoteadorEcommerce(sessao, configuracao.getId(), cod.toLowerCase(), TipoRoteadorEcommerce.TRANSPORTADORA);
					if (roteadorEcommerce != null && !Util.longNullOuZero(roteadorEcommerce.getIdEntidade())) {
						idTransportadora = roteadorEcommerce.getIdEntidade();
					}
				}

				if (Util.longNullOuZero(idTransportadora) && !Util.longNullOuZero(configuracao.getIdTransportadora())) {
					idTransportadora = configuracao.getIdTransportadora();
				}
			}

		} catch (UnicoMensagemUsuarioException e) {
			resultadoGerarPedido.setAvisos(XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
		}

		return idTransportadora;
	}

	/**
	 * Downloads the whole remote catalogue page by page from page 1, with a new parameter map for
	 * each page and no explicit page size. It stops at the first failed call, missing array or
	 * empty page; pages read before a failure are still returned.
	 */
	public List<RetornoProdutoCommerceNuvemShopEcommerce> buscarProdutosNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		int pagina = 0;
		List<RetornoProdutoCommerceNuvemShopEcommerce> listaProdutos = new ArrayList<>();
		while (true) {
			Map<String, Object> parametros = new HashMap<>();
			pagina++;
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pagina);
			RespostaTransacaoEcommerce respostaTransacao = enviar(sessao, configuracao.getId(), GET_PRODUTOS, parametros, null);
			//Se mandou ok, então se ok trata a situação
			if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
				if (respostaTransacao.getArrayRetorno() == null) {
					break;
				}
				//Decoda o json reposta para um POJO
				List<RetornoProdutoCommerceNuvemShopEcommerce> listaTemp = JSONUtil.getObjectCollection(respostaTransacao.getArrayRetorno(), RetornoProdutoCommerceNuvemShopEcommerce.class);
				//Se acabar a lista sai fora do while TRUE
				if (Util.listNullOrEmpty(listaTemp)) {
					break;
				}
				listaProdutos.addAll(listaTemp);
			} else {
				break;
			}
		}
		return listaProdutos;
	}

	/**
	 * Saldo de estoque do produto, sempre consultado com o id 0.
	 */
	public BigDecimal getsaldoEstoqueNuvem(Sessao sessao, Produto produto, Integer IdProdutoEcommerce, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {
		// The IdProdutoEcommerce argument is not read; the balance is always that of the whole
		// product.
		BigDecimal saldo = getSaldoEstoque(sessao, produto, 0, configuracao, produtoEcommerce);
		return saldo;
	}

	/**
	 * Links each variation of a newly created product to its image. For every EAN with a variation
	 * code, it takes the local image with that code, the remote image at the same position, and
	 * the remote variation with the same barcode, compared without case, then sends a PUT with
	 * that image id. The positions were set in getListaImagensProduto and sent with the images,
	 * which makes them the key between local and remote images. Missing matches are skipped and
	 * failed PUTs recorded, so the creation stays in place.
	 */
	private void atualizaImagemNaVariacao(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, RetornoProdutoCommerceNuvemShopEcommerce produtoCommerce, List<ImagemCommerceNuvemShopEcommerce> imagemCommerceNuvemShop, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		List<ProdutoEan> produtoEans = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
		produtoEans.removeIf(produtoEan -> Util.intNullOuZero(produtoEan.getVariacao()));
		if (!configuracao.isEnviarImagem() || Util.listNullOrEmpty(imagemCommerceNuvemShop) || Util.listNullOrEmpty(produtoCommerce.getListaImagens()) || Util.listNullOrEmpty(produtoEans)) {
			return;
		}

		for (ProdutoEan produtoEan : produtoEans) {
			if (Util.intNullOuZero(produtoEan.getVariacao())) continue;
			ImagemCommerceNuvemShopEcommerce imagemSelecionada = imagemCommerceNuvemShop.stream().filter(x -> produtoEan.getVariacao().equals(x.getCodigoVariacao())).findFirst().orElse(null);
			if (imagemSelecionada == null) {
				continue;
			}
			RetornoImagemCommerceNuvemShopEcommerce retornoImagem = produtoCommerce.getListaImagens().stream().filter(x -> x.getPosicao().equals(imagemSelecionada.getPosicao())).findFirst().orElse(null);
			RetornoVariacaoCommerceNuvemShopEcommerce retornoVariacao = (produtoCommerce.getListaVariacao().stream().filter(x -> x.getCodigoBarras().equalsIgnoreCase(produtoEan.getEan())).findFirst().orElse(null));

			if (retornoVariacao != null && retornoImagem != null) {
				AtualizarVariacaoCommerceNuvemShopEcommerce geradorVariacao = new AtualizarVariacaoCommerceNuvemShopEcommerce();
				geradorVariacao.setIdImagem(retornoImagem.getIdImagemEcommerce().intValue());

				Map<String, Object> parametros = new ArrayMap<>();
				parametros.put(XorStringDecoderB.decryptWithFixedKey(""), retornoVariacao.getIdProdutoEcommerce());
				parametros.put(XorStringDecoderB.decryptWithFixedKey(""), retornoVariacao.getIdVariacao());

				RespostaTransacaoEcommerce respostaTransacao = enviar(sessao, configuracao.getId(), PUT_VARIACAO_PRODUTO, parametros, geradorVariacao);
				if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
					resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + produtoEan.getDescricaoVariacao() + XorStringDecoderB.decryptWithFixedKey(""));
				}
			}
		}
	}

	/**
	 * Picks a variation's image id: the first image tagged with the EAN's variation code, else the
	 * first image without a variation code, else null. Ids come from the upload responses, so the
	 * result is null before images are uploaded; it is also null when images are disabled or the
	 * list is empty.
	 */
	private Integer getIdImagemVariacao(ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEan produtoEan, List<ImagemCommerceNuvemShopEcommerce> imagemCommerceNuvemShop) {
		if (Util.listNullOrEmpty(imagemCommerceNuvemShop) || !configuracaoEcommerce.isEnviarImagem()) {
			return null;
		}
		Optional<Long> idOptional = imagemCommerceNuvemShop.stream().filter(x -> {
			if (!Util.intNullOuZero(x.getCodigoVariacao()) && x.getCodigoVariacao().equals(produtoEan.getVariacao())) {
				return true;
			}
			return false;
		}).map(ImagemCommerceNuvemShopEcommerce::getId).findFirst();

		if (!idOptional.isPresent()) {
			// Sem imagem da variação, usa a primeira imagem sem variação
			idOptional = imagemCommerceNuvemShop.stream().filter(x -> Util.intNullOuZero(x.getCodigoVariacao())).map(ImagemCommerceNuvemShopEcommerce::getId).findFirst();
		}

		return idOptional.map(Long::intValue).orElse(null);
	}

}
