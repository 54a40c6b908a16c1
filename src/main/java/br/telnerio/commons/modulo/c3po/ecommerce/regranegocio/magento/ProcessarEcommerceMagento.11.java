package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.cliente.ClienteMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.erro.ErroMagendoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoAtualizaStatusMegentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.PedidoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.pedido.RequisicaoPedidoAtualizarMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagento extends AbstractProcessarEcommerce {

	ServicoEcommerce POST_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, true, TipoSincronizacaoEcommerce.ATUALIZAR_PEDIDO);
	ServicoEcommerce POST_PEDIDO_CANCELA = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, false, TipoSincronizacaoEcommerce.CANCELAR_PEDIDO);
	ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
	ServicoEcommerce GET_CLIENTE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_CLIENTE);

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
		ClientResponse clientResponse = webResource.type(XorStringDecoderB.decode("")).
				header("", XorStringDecoderB.decode("") + config.getTokenAcesso()).
				method(method, ClientResponse.class, dados);
		return new ClientResponseEcommerce(clientResponse, String.valueOf(webResource.getURI()), dados);
	}
	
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
		HashMap<String , String> pathParams = new HashMap<String , String>();
		pathParams.put(XorStringDecoderB.decode(""), ((PedidoMagentoEcommerce)pedidoEcommerce).getCodigoCliente());
		RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), GET_CLIENTE, pathParams, null);
		if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			ClienteMagentoEcommerce clienteEcommerce = JSONUtil.getObject(resposta.getRetorno(), ClienteMagentoEcommerce.class);
			((PedidoMagentoEcommerce)pedidoEcommerce).setClienteMagento(clienteEcommerce);
		}
	}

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
