package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.ThrottlingMercos;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.usuario.UsuarioVendedorMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import com.google.api.client.util.ArrayMap;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.ws.rs.core.MultivaluedMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {

	DateTimeFormatter formatoData = DateTimeFormatter.ofPattern("");

	ServicoEcommerce GET_USUARIO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), 
													Connection.Method.GET, 
													TipoSincronizacaoEcommerce.CONSULTAR_INFORMACOES_USUARIO);	

	private RespostaTransacaoEcommerce tratarRetorno(ClientResponseEcommerce response, String informacao, int esperaThrotting) throws UnicoMensagemUsuarioException {
		try {
			JSONObject retorno = null;			
			JSONArray arrayRetorno = null;	
			MultivaluedMap<String, Object> mapHeaders = null;

			RespostaTransacaoEcommerce respostaTransacao = new RespostaTransacaoEcommerce();
			StatusTransacaoEcommerce status = null;

			if(response.getStatus() == 200 || response.getStatus() == 201 || response.getStatus() == 204) {
				status = StatusTransacaoEcommerce.ENVIADO;
				String retornoString = response.getRetorno(); 
				mapHeaders = response.getMapHeaders();

				if(!Util.stringNullOrEmpty(retornoString)) {
					try {
						arrayRetorno = new JSONArray(retornoString);						
					} catch (JSONException e) {
						retorno = new JSONObject(retornoString);						
					} 
				}				
			} else if (response.getStatus() == 401) {
				status = StatusTransacaoEcommerce.ERRO;
			} else if (response.getStatus() == 408 || (response.getStatus() >= 500 && response.getStatus() <= 599)) {
				status = StatusTransacaoEcommerce.PENDENTE;
			} else if(response.getStatus() == 400 || response.getStatus() == 404 || response.getStatus() == 412 || response.getStatus() == 429) {
				status = StatusTransacaoEcommerce.ERRO;
				String retornoString = null;
				if(response.getStatus() != 429 && !Util.stringNullOrEmpty(retornoString = response.getRetorno())) {
					retorno = new JSONObject(retornoString);
				}
				mapHeaders = response.getMapHeaders();
			}  else if (response.getStatus() == 422) {
				status = StatusTransacaoEcommerce.ERRO_VALIDACAO;
				String retornoString = null;
				if(!Util.stringNullOrEmpty(retornoString = response.getRetorno())) {
					retorno = new JSONObject(retornoString);
				}
			} else {
				status = StatusTransacaoEcommerce.ERRO;
			}

			respostaTransacao.setStatus(status);
			respostaTransacao.setRetorno(retorno);
			respostaTransacao.setArrayRetorno(arrayRetorno);
			respostaTransacao.setCodigoStatus(response.getStatus());		
			respostaTransacao.setMensagem(response.getStatusInfo().getReasonPhrase());

			respostaTransacao.setInformacoesAdicionaisLog(XorStringDecoderB.decryptWithFixedKey("") + informacao); 

			respostaTransacao.setMapHeaders(mapHeaders);
			respostaTransacao.setTempoEspera(esperaThrotting);

			return respostaTransacao;

		} catch (JSONException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + 
														  informacao);   
		}
	}

	
	private int trataThrotting(ClientResponseEcommerce resposta) throws UnicoMensagemUsuarioException {
		int tempoEspera = 0;
		
		// Se for retorno de Throttling, aguarda o tempo solicitado.
		if(resposta != null && resposta.getStatus() == 429) {
			try {
				String jsonRetornoStr = null;
				
				if(!Util.stringNullOrEmpty(jsonRetornoStr = resposta.getRetorno())) {
					ThrottlingMercos throttling = JSONUtil.getObject(new JSONObject(jsonRetornoStr), ThrottlingMercos.class);
					
					if(throttling != null) {
						tempoEspera = throttling.getTempo_ate_permitir_novamente().intValue();		
						Util.espera(tempoEspera*1000);
					}
				}
			} catch(JSONException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		}
		return tempoEspera;
	}

	@Override
	public String importarAssociacao(Sessao sessao, Long idConfiguracao, ListenerAtualizarProgresso listenerAtualizarProgresso)
			throws UnicoMensagemUsuarioException {
		ConfiguracaoEcommerce configuracaoEcommerce = getConfiguracaoEcommerce(idConfiguracao);

		atualizarAssociacoesVariacoes(sessao, configuracaoEcommerce, LocalDateTime.parse(XorStringDecoderB.decryptWithFixedKey(""), formatoData));

		sincronizaMotivoBloqueioCliente(sessao, configuracaoEcommerce, LocalDateTime.parse(XorStringDecoderB.decryptWithFixedKey(""), formatoData),
			listenerAtualizarProgresso, new ResultadoSincronizarProdutos());

		buscarTipoPedidoNoEcommerce(sessao, idConfiguracao, listenerAtualizarProgresso);

		return "";
	}

	@Override
	public String getEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
		return null;
	}

	@Override
	public String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
		return null;
	}

	private Long carregaVendedorPedido(Sessao sessao, ConfiguracaoEcommerce config, PedidoMercosEcommerce pedido) throws UnicoMensagemUsuarioException {
		Long vendedorId = null;

		// Tenta recuperar o ID do vendedor criador
		if(pedido != null && !Util.longNullOuZero(pedido.getIdCriador())) {
			Entidade vendedor = null;

			if((vendedor = EntidadeRN.getInstance().buscarPorCodigoVendedorMercos(pedido.getIdCriador().toString())) != null) {
				vendedorId = vendedor.getId();
			} else {
				// Se o vendedor não for cadastrado no servidor, vai em busca na Mercos
				if(config.isForcaVendas()) { 
					ArrayMap<String, Object> args = new ArrayMap<>();
					args.put(XorStringDecoderB.decryptWithFixedKey(""), pedido.getIdCriador());

					RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), GET_USUARIO, args, null);

					if(StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
						UsuarioVendedorMercosEcommerce usuario = null;

						if((usuario = JSONUtil.getObject(resposta.getRetorno(), UsuarioVendedorMercosEcommerce.class)) != null) {
							vendedorId = getVendedor(sessao, usuario, null);
						}
					}
				}
			}
		}

		if(Util.longNullOuZero(vendedorId)) {
			vendedorId = getVendedorPadrao(config);
		}

		return vendedorId;
	}
}
