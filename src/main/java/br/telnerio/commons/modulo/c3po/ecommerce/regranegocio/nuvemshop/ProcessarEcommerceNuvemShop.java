package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.nuvemshop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.categoria.CategoriaCommerceNovemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.PedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.StatusPagamentoPedidoEcommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.StatusPedidoCommercerNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;

import com.google.api.client.util.ArrayMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceNuvemShop extends AbstractProcessarEcommerce {


	private final HashMap<String, CategoriaCommerceNovemShopEcommerce> mapCategorias = new HashMap<>();

	public final String SEPARADOR_EAN_VARIACAO = "";

	private boolean isAutenticar = true;
	private final String URL_API = "";

	ServicoEcommerce POST_AUTHORIZE_TOKEN = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
			TipoSincronizacaoEcommerce.GERAR_TOKEN);
	ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);
	ServicoEcommerce GET_CATEGORIAS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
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
	ServicoEcommerce POST_VARIACAO_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.CADASTRAR_VARIACAO);
	ServicoEcommerce PUT_VARIACAO_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT,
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

	@Override
	public void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav dav, ConfiguracaoEcommerce configuracao,
			ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
		if (dav.getStatus().in(StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV)) {
			if (dav.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE)) {
				cancelarPedidoNoEcommerce(sessao, configuracao, dav.getCodigoECommerce(), resultado);
			}
		} else if (!Util.stringNullOrEmpty(dav.getCodigoECommerce())) {
			boolean atualizadoEcommerce = false;

			if (!Util.stringNullOrEmpty(dav.getCodigoRastreio()) && !dav.isRastreioEnviado()) {
				atualizadoEcommerce = true;
				enviarDadosRastreioPedidoEcommerce(sessao, configuracao, dav, resultado);
			}

			if (isEnviarDadosNFeNFCe(dav)
					&& StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC.equals(dav.getIdStatusPedidoEcommerce())) {
				atualizadoEcommerce = true;
				enviarDadosNFeNFCeEcommerce(sessao, configuracao, dav, resultado);
			}

			if (atualizadoEcommerce) {
				resultado.somatQuantidadeAtualizadoEcommerce();
			}
		}
	}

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

	@SuppressWarnings("unchecked")
	private List<PedidoCommerceNuvemShopEcommerce> getListaPedidoNoEcommerce(Sessao sessao,
			ConfiguracaoEcommerce configuracao, StatusPagamentoPedidoEcommerceNuvemShopEcommerce status)
			throws UnicoMensagemUsuarioException {
		List<PedidoCommerceNuvemShopEcommerce> lista = new ArrayList<>();
		RespostaTransacaoEcommerce retorno;
		
		Map<String, Object> parametrosPedidos = new ArrayMap<>();
		
		parametrosPedidos.put(XorStringDecoderB.decryptWithFixedKey(""), status.getId());
		parametrosPedidos.put(XorStringDecoderB.decryptWithFixedKey(""), 25);
		
		int pagina = 0;
		// busca página a página até o retorno não trazer mais pedidos
		do {
			pagina++;
			
			parametrosPedidos.put(XorStringDecoderB.decryptWithFixedKey(""), pagina);
			
			retorno = enviar(sessao, configuracao.getId(), GET_PEDIDOS, parametrosPedidos, null);

			if (retorno == null || retorno.getCodigoStatus() == 401) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));
			}
		
			//SUCESSO
			if (StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
				lista.addAll(JSONUtil.getObjectCollection(retorno.getArrayRetorno(),
						PedidoCommerceNuvemShopEcommerce.class));
			}else {
				return lista;
			}
				
		}while(retorno.getArrayRetorno() != null);
		
		return lista;
	}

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

	@Override
	public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
			AbstractDav dav, String idComercioEcommerce, PedidoEcommerce pedido) throws UnicoMensagemUsuarioException {

		
		StatusPedidoEcommerce statusAtualPedidoDav = dav.getIdStatusPedidoEcommerce();
		PedidoCommerceNuvemShopEcommerce pedidoNuvem = (PedidoCommerceNuvemShopEcommerce) pedido;
		
		String statusPagamentoPedido = pedidoNuvem.getStatusPagamento();
		String statusNuvem = pedidoNuvem.getStatusPedido();
		
		if ((statusAtualPedidoDav != null
				&& statusAtualPedidoDav.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO))
				|| (statusNuvem != null
				&& statusNuvem.equalsIgnoreCase(StatusPedidoCommercerNuvemShopEcommerce.CANCELLED.getId()))) {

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

}
