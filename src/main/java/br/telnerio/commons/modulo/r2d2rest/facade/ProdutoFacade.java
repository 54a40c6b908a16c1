/*
 * Serves product data to mobile clients as JAX-RS responses. Each public method reads the JSON
 * request body and resolves a session. It then delegates the query to a new ProdutoController and
 * wraps the serialised result with RESTUtil.buildResponse. Product listings are enriched in bulk:
 * the ids of the returned products are gathered once and passed to single batch lookups for stock
 * balances, barcodes and prices, and each product then picks its own entries from those results.
 * Failures are rethrown as UnicoMensagemUsuarioException carrying the original cause.
 */
package br.telnerio.commons.modulo.r2d2rest.facade;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.r2d2rest.controller.ProdutoController;
import br.telnerio.commons.modulo.r2d2rest.conversor.ConversorJSON;
import br.telnerio.commons.modulo.r2d2rest.conversor.ConversorProdutoREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoEstoqueREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.ProdutoREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.RequestREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.ResponseVariacao;
import br.telnerio.commons.modulo.r2d2rest.util.RESTUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

/**
 * Every method creates its own ProdutoController, so no controller state is shared between calls;
 * the request and session come through the UnimobileFacade superclass.
 */
@Deprecated
public class ProdutoFacade extends UnimobileFacade {


	/**
	 * Passes both arguments unchanged to UnimobileFacade; this class keeps no fields of its own.
	 */
	public ProdutoFacade(boolean auth, RequestREST request) {
		super(auth, request);
	}

	/**
	 * Unlike the other methods, this one takes the request as a parameter and builds the session
	 * from the device id itself instead of calling getSessao.
	 */
	public Response getProdutosNovos(RequestREST request) throws UnicoMensagemUsuarioException {
		try {
			JSONObject jsonObject = new JSONObject(request.getBody());
			// optInt returns 0 when the key is absent or not numeric, so a body without a limit
			// reaches the controller with limite = 0.
			Integer limite = jsonObject.optInt(XorStringDecoderB.decode(""));
			
			RESTUtil.buildSession(request.getHead().getDeviceID(), null);
			ProdutoController controller = new ProdutoController();
			List<Produto> produtos = controller.getProdutosNovos(limite);

			// A null or empty result gives NOT_FOUND here, whereas getProdutosList answers OK for
			// an empty page.
			if (Util.listNullOrEmpty(produtos)) {
				return RESTUtil.buildResponse(Response.Status.NOT_FOUND, XorStringDecoderB.decode(""));
			}

			JSONArray produtosResposta = new JSONArray();
			for (Produto produto : produtos) {
				produtosResposta.put(ConversorJSON.getJSONTabelaProduto(produto));
			}

			return RESTUtil.buildResponse(Response.Status.OK, produtosResposta.toString());
		} catch (Throwable e) {
			// Catching Throwable means a malformed body (JSONException from the constructor above)
			// is reported the same way as a controller failure.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
	}

	public Response getProdutosList(TipoSessaoUnimobile tipo) throws UnicoMensagemUsuarioException {

		try {
			JSONObject jsonObject = new JSONObject(getRequestREST().getBody());
			ProdutoController controller = new ProdutoController();
			Sessao sessao = getSessao(tipo);
			// Both paging values default to 0 when missing, so an empty body asks for offset 0
			// with limit 0.
			Integer limite = jsonObject.optInt(XorStringDecoderB.decode(""));
			Integer offset = jsonObject.optInt(XorStringDecoderB.decode(""));

			log(20000, XorStringDecoderB.decode("") + limite + XorStringDecoderB.decode("") + getEntidadeLog(tipo));

			Collection<ProdutoREST> produtoList = controller.getProdutosListMobile(sessao, offset, limite);
			// An empty page skips all enrichment and is still serialised with status OK.
			if (!produtoList.isEmpty()) {

				List<Long> idsProdutos = produtoList.stream().map(ProdutoREST::getIdRepresentada).collect(Collectors.toList());

				List<ProdutoEstoqueREST> saldoEstoqueProdutoList = controller.buscarSaldoEstoqueProdutoList(sessao, idsProdutos);

				HashMap<Long, List<String>> cacheEan = ProdutoEanRN.getInstance().getProdutosEANListMobile(idsProdutos);
				    HashMap precosPorProdutos = FormacaoPrecoProdutoRN.getInstance().buscarPrecosPorProdutosMobile(idsProdutos);

				for (ProdutoREST produto : produtoList) {

					Long idProduto = produto.getIdRepresentada();
					Long idEmpresa = produto.getIdEmpresa();
					// A missing or zero company id falls back to the session branch's company and
					// is written back, so the same id is used for the stock matching below and
					// appears in the serialised product.
					if (idEmpresa == null || idEmpresa.equals(0L)) {
						idEmpresa = sessao.getFilial().getIdEmpresa();
						produto.setIdEmpresa(idEmpresa);
					}

					// A product with no barcode entry gets null from the map, not an empty list.
					produto.setCodigosBarra(cacheEan.get(idProduto));
					produto.setSaldoEstoque(controller.mapProdutoEstoquePrevisto(idProduto, idEmpresa, saldoEstoqueProdutoList));
					produto.setSaldoEstoqueTotal(controller.mapProdutoEstoqueTotal(idProduto, idEmpresa, saldoEstoqueProdutoList));
					// The price map is a raw HashMap, so its value is cast to a raw List; a
					// product without prices receives null.
					produto.setPrecosRP((List) precosPorProdutos.get(idProduto));
					produto.setPautaPrecoList(ProdutoPautaPrecoRN.getInstance().buscarListIdProduto(idProduto));
				}
			}

			return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONArray(produtoList));
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
	}

	public Response getGradeList(TipoSessaoUnimobile tipo) throws UnicoMensagemUsuarioException {

		try {

			// No request body is read; the result depends only on the session and the session type
			// passed to the controller.
			log(20000, XorStringDecoderB.decode("") + getEntidadeLog(tipo));

			Sessao sessao = getSessao(tipo);

			ProdutoController controller = new ProdutoController();

			ResponseVariacao gradeList = controller.getGradeProdutoList(sessao, tipo);

			return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONObject(gradeList));
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}

	}

	/**
	 * The body must hold an array of objects, each carrying a product id read with getLong, which
	 * throws when the key is missing; that exception is wrapped by the catch below.
	 */
	public Response getSaldoEstoque(TipoSessaoUnimobile tipo, boolean contemComponentes) throws UnicoMensagemUsuarioException {
		try {
			JSONObject jsonObject = new JSONObject(getRequestREST().getBody());
			Sessao sessao = getSessao(tipo);
			ProdutoController controller = new ProdutoController();

			log(20000, XorStringDecoderB.decode("") + getEntidadeLog(tipo));

			List<ProdutoEstoqueREST> saldoEstoques = new ArrayList<>();

			JSONObject jsonResposta = new JSONObject();

			JSONArray ids = jsonObject.optJSONArray(XorStringDecoderB.decode(""));

			// An empty id array is answered with an empty JSON object rather than an array.
			if (ids.length() <= 0) {
				return RESTUtil.buildResponse(Response.Status.OK, jsonResposta);
			}
			List<Long> idsProdutos = new ArrayList<>();
			JSONObject objetoJSONI;
			for (int i = 0; i < ids.length(); i++) {
				objetoJSONI = ids.getJSONObject(i);
				idsProdutos.add(objetoJSONI.getLong(XorStringDecoderB.decode("")));
			}

			if (!Util.listNullOrEmpty(idsProdutos)) {
				List<ProdutoEstoqueREST> produtoEstoqueList = controller.buscarSaldoEstoqueProdutoList(sessao, idsProdutos, contemComponentes);
				// With components requested, the response lists the components of the requested
				// products instead of the products; e.g. asking for product 10 whose components
				// are 11 and 12 yields stock entries for 11 and 12 only.
				if (contemComponentes) {
                    List<ProdutoREST> produtoComponenteList = controller.getProdutoComponenteList(idsProdutos, sessao.getFilial().getId());

                    // Sem componentes, usa os próprios produtos
                    if (produtoComponenteList == null || produtoComponenteList.isEmpty()) {
                        // When no components are found, the requested products are loaded by id so
                        // their own stock is reported.
                        produtoComponenteList = controller.buscarProdutosPorId(sessao.getFilial().getId(), idsProdutos);
                    }

                    saldoEstoques = produtoComponenteList.stream().map(produtoREST -> {
						Long idProduto = produtoREST.getIdRepresentada();
						Long idEmpresa = produtoREST.getIdEmpresa();
						if (idEmpresa == null || idEmpresa.equals(0L)) {
							idEmpresa = sessao.getFilial().getIdEmpresa();
							produtoREST.setIdEmpresa(idEmpresa);
						}
						ProdutoEstoqueREST produtoEstoqueREST = new ProdutoEstoqueREST();
						produtoEstoqueREST.setIdProduto(idProduto);
						produtoEstoqueREST.setIdEmpresa(idEmpresa);
						produtoEstoqueREST.setSaldoEstoquePrevisto(controller.mapProdutoEstoquePrevisto(idProduto, idEmpresa, produtoEstoqueList));
						produtoEstoqueREST.setSaldoEstoqueTotal(controller.mapProdutoEstoqueTotal(idProduto, idEmpresa, produtoEstoqueList));
						return produtoEstoqueREST;
                    }).collect(Collectors.toList());
				} else {
					// Without components, the controller's stock list is returned as fetched.
					saldoEstoques = produtoEstoqueList;
				}
			}

			return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONArray(saldoEstoques));
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}

	}

	public Response getLotesList(TipoSessaoUnimobile tipo) throws UnicoMensagemUsuarioException {

		try {
			JSONObject jsonObject = new JSONObject(getRequestREST().getBody());
			Sessao sessao = getSessao(tipo);
			ProdutoController controller = new ProdutoController();

			log(20000, XorStringDecoderB.decode("") + getEntidadeLog(tipo));

			JSONObject jsonResposta = new JSONObject();

			JSONArray ids = jsonObject.optJSONArray(XorStringDecoderB.decode(""));

			// As in getSaldoEstoque, an empty id array yields an empty JSON object and the
			// controller is not called.
			if (ids.length() <= 0) {
				return RESTUtil.buildResponse(Response.Status.OK, jsonResposta);
			}
			List<Long> idsProdutos = new ArrayList<>();
			JSONObject objetoJSONI;
			for (int i = 0; i < ids.length(); i++) {
				objetoJSONI = ids.getJSONObject(i);
				idsProdutos.add(objetoJSONI.getLong(XorStringDecoderB.decode("")));
			}

			List listLotesPor = controller.getListLotesPor(sessao, idsProdutos);

			return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONArray(listLotesPor));
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}

	}

	public Response getExtras(TipoSessaoUnimobile tipo) throws UnicoMensagemUsuarioException {

		try {
			log(20000, XorStringDecoderB.decode("") + getEntidadeLog(tipo));

			// The body is not read; the response comes solely from
			// ConversorProdutoREST.getExtraREST().
			return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONObject(ConversorProdutoREST.getExtraREST()));

		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}

	}
	
	public Response getPrecoList(TipoSessaoUnimobile tipo) throws UnicoMensagemUsuarioException {

		try {
			JSONObject jsonObject = new JSONObject(getRequestREST().getBody());

			log(20000, XorStringDecoderB.decode("") + getEntidadeLog(tipo));

			JSONArray ids = jsonObject.optJSONArray(XorStringDecoderB.decode(""));

			List produtoPrecoList = new ArrayList<>();
			// This method answers an empty id array with an empty JSON array, unlike the object
			// returned by the sibling methods.
			if (ids.length() <= 0) {
				return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONArray(produtoPrecoList));
			}
			List<Long> idsProdutos = new ArrayList<>();
			JSONObject objetoJSONI;
			for (int i = 0; i < ids.length(); i++) {
				objetoJSONI = ids.getJSONObject(i);
				idsProdutos.add(objetoJSONI.getLong(XorStringDecoderB.decode("")));
			}

			ProdutoController controller = new ProdutoController();
			// The session is resolved only after the ids are parsed, so a body parse failure
			// happens before any session lookup.
			produtoPrecoList = controller.getProdutoPreco(getSessao(tipo), idsProdutos);

			return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONArray(produtoPrecoList));
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}

	}

	public Response getProdutoKitList(TipoSessaoUnimobile tipo) throws UnicoMensagemUsuarioException {

		// The log call sits outside the try block, so a failure there is not wrapped in
		// UnicoMensagemUsuarioException.
		log(20000, XorStringDecoderB.decode("") + getEntidadeLog(tipo));

		try {
			List<Long> idsKit = new ArrayList<>();
			JSONObject jsonObject = new JSONObject(getRequestREST().getBody());
			JSONArray ids = jsonObject.optJSONArray(XorStringDecoderB.decode(""));
			if (ids.length() <= 0) {
				return RESTUtil.buildResponse(Response.Status.OK, new JSONObject());
			}

			JSONObject objetoJSONI;
			for (int i = 0; i < ids.length(); i++) {
				objetoJSONI = ids.getJSONObject(i);
				// optLong yields 0 for an entry missing the id key, so such entries reach the
				// controller as id 0 instead of failing the request.
				idsKit.add(objetoJSONI.optLong(XorStringDecoderB.decode("")));
			}

			ProdutoController controller = new ProdutoController();
			List produtoKitList = controller.getProdutoKitList(getSessao(tipo), idsKit);

			return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONArray(produtoKitList));

		} catch (JSONException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}

	}

	public Response getProdutoComponenteList(TipoSessaoUnimobile tipo) throws UnicoMensagemUsuarioException {

		// The log call runs before the try block, as in getProdutoKitList.
		log(20000, XorStringDecoderB.decode("") + getEntidadeLog(tipo));

		try {
			List<Long> idsComponentes = new ArrayList<>();
			JSONObject jsonObject = new JSONObject(getRequestREST().getBody());
			ProdutoController controller = new ProdutoController();
			Sessao sessao = getSessao(tipo);

			JSONArray ids = jsonObject.optJSONArray(XorStringDecoderB.decode(""));
			if (ids.length() <= 0) {
				return RESTUtil.buildResponse(Response.Status.OK, new JSONObject());
			}

			JSONObject objetoJSONI;
			for (int i = 0; i < ids.length(); i++) {
				objetoJSONI = ids.getJSONObject(i);
				// Missing ids become 0 through optLong, as in getProdutoKitList.
				idsComponentes.add(objetoJSONI.optLong(XorStringDecoderB.decode("")));
			}

			List<ProdutoREST> produtoComponenteList = new ProdutoController().getProdutoComponenteList(idsComponentes, sessao.getFilial().getId());
			// When no components exist, the empty or null list is serialised as is with status OK
			// and the enrichment lookups are skipped.
			if (Util.listNullOrEmpty(produtoComponenteList)) {
				return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONArray(produtoComponenteList));
			}

			List<Long> idsProdutos = produtoComponenteList.stream()
					.map(ProdutoREST::getIdRepresentada).collect(Collectors.toList());

			// Stock is looked up for the component ids, not for the ids that came in the request.
			List<ProdutoEstoqueREST> saldoEstoqueProdutoList = controller.buscarSaldoEstoqueProdutoList(getSessao(tipo), idsProdutos);

			HashMap<Long, List<String>> cacheEan = ProdutoEanRN.getInstance().getProdutosEANListMobile(idsProdutos);
			HashMap precosPorProdutos = FormacaoPrecoProdutoRN.getInstance().buscarPrecosPorProdutosMobile(idsProdutos);

			// peek performs the same enrichment as getProdutosList on each component; the collect
			// call is the terminal step that makes the stream run, so without it none of the
			// setters would execute.
			produtoComponenteList = produtoComponenteList.stream().peek(produtoREST -> {
				Long idProduto = produtoREST.getIdRepresentada();
				Long idEmpresa = produtoREST.getIdEmpresa();
				if (idEmpresa == null || idEmpresa.equals(0L)) {
					idEmpresa = sessao.getFilial().getIdEmpresa();
					produtoREST.setIdEmpresa(idEmpresa);
				}
				produtoREST.setCodigosBarra(cacheEan.get(idProduto));
				produtoREST.setSaldoEstoque(controller.mapProdutoEstoquePrevisto(idProduto, idEmpresa, saldoEstoqueProdutoList));
				produtoREST.setSaldoEstoqueTotal(controller.mapProdutoEstoqueTotal(idProduto, idEmpresa, saldoEstoqueProdutoList));
				produtoREST.setPrecosRP((List) precosPorProdutos.get(idProduto));
				produtoREST.setPautaPrecoList(ProdutoPautaPrecoRN.getInstance().buscarListIdProduto(idProduto));
			}).collect(Collectors.toList());

			return RESTUtil.buildResponse(Response.Status.OK, JSONUtil.getJSONArray(produtoComponenteList));

		} catch (JSONException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}

	}

}
