package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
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
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.AccessTokenMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.ErroMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.StatusPagamentoPedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoDadoEnvio;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.PedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.usuario.ErroConsultaOrderMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

	@Override
    public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(final Sessao sessao,final ConfiguracaoEcommerce configuracao, final AbstractDav dav, final String statusInformado, final PedidoEcommerce pedido) throws UnicoMensagemUsuarioException {
        StatusPedidoEcommerce statusEcommerce = null;
        StatusPedidoEcommerce statusAtual = dav.getIdStatusPedidoEcommerce();
        String statusRetorno = "";
        if (!Util.stringNullOrEmpty(statusInformado)) {
            statusRetorno = statusInformado;
        } else if (pedido != null) {
            statusRetorno = ((PedidoMercadoLivre) pedido).getStatus();
        }
        if ((statusAtual != null && statusAtual.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO)) || this.isStatusCanceladoMercadoLiver(statusRetorno)) {
            if (StatusDAV.CANCELADO.equals(dav.getStatus()) && this.isStatusCanceladoMercadoLiver(statusRetorno)) {
                statusEcommerce = StatusPedidoEcommerce.CANCELADO;
            } else {
                statusEcommerce = StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
            }
        } else {
            if (Util.longNullOuZero(dav.getIdNotaFiscal())) {
                if (StatusPagamentoPedidoMercadoLivre.PAID.getId().equalsIgnoreCase(statusRetorno)) {
                    statusEcommerce = StatusPedidoEcommerce.PENDENTE_FATURAMENTO;
                } else {
                    statusEcommerce = statusAtual;
                }
            } else if (StatusPedidoEcommerce.NF_EMITIDA.equals(dav.getIdStatusPedidoEcommerce())) {
                statusEcommerce = statusAtual;
            } else if (this.isNotaFiscalEnviada(sessao, configuracao, dav)) {
                statusEcommerce = StatusPedidoEcommerce.NF_EMITIDA;
            } else {
                statusEcommerce = StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;
            }
        }
        return statusEcommerce;
    }

	private boolean isStatusCanceladoMercadoLiver(String status) {
		boolean retorno = StatusPagamentoPedidoMercadoLivre.CANCELLED.getId().equalsIgnoreCase(status) ||
				StatusPagamentoPedidoMercadoLivre.INVALID.getId().equalsIgnoreCase(status) ||
				StatusPagamentoPedidoMercadoLivre.PENDING_CANCEL.getId().equalsIgnoreCase(status) ||
				StatusPagamentoPedidoMercadoLivre.PARTIALLY_PAID.getId().equalsIgnoreCase(status);

		return retorno;
	}

	@Override
    public RespostaTransacaoEcommerce enviar(final Sessao sessao, final Long idConfiguracaoEcommerce, final ServicoEcommerce servico, final Map<String, Object> parametros, final Object objeto) throws UnicoMensagemUsuarioException {
        RespostaTransacaoEcommerce respostaTransacao = null;
        AccessTokenMercadoLivre accessToken = null;
        final ConfiguracaoEcommerce configuracao = this.carregarConfiguracao(idConfiguracaoEcommerce);
        final String url = this.getUrlEnvio(configuracao, servico, parametros);
        if (servico.isSolicitaAccessToken()) {
            accessToken = this.getAccessTokenMercadoLivre(configuracao);
        }
        final ClientResponseEcommerce clientResponse = this.invocarMetodo(configuracao, url, objeto, servico.getMethod().name(), servico.getTipoDadoEnvio(), servico.getTipoSincronizacao());
        if (clientResponse.getStatus() == 403 && accessToken != null) {
            final String retorno = clientResponse.getRetorno();
            final String json = retorno.substring(0, retorno.indexOf(XorStringDecoderB.decryptWithFixedKey("")) + 3) + XorStringDecoderB.decryptWithFixedKey("");
            final ErroMercadoLivre erroM = JSONUtil.getObject(json, ErroMercadoLivre.class);
            if (erroM == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            String mensagemErro = "";
            if (!Util.stringNullOrEmpty(erroM.getMensagem())) {
                mensagemErro = erroM.getMensagem();
            }
            if (erroM.getMensagem().contains(XorStringDecoderB.decryptWithFixedKey("")) || erroM.getErro().contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + mensagemErro);
            }
            if (erroM.getMensagem().contains(XorStringDecoderB.decryptWithFixedKey("")) || erroM.getErro().contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + mensagemErro);
            }
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + erroM.getErro() + XorStringDecoderB.decryptWithFixedKey("") + mensagemErro);
        }
        respostaTransacao = this.tratarRetorno(clientResponse);
        return respostaTransacao;
    }
	
	@Override
    public String getUrlEnvio(final ConfiguracaoEcommerce configuracao, final ServicoEcommerce servico, final Map<String, Object> parametros) throws UnicoMensagemUsuarioException {
        String url = this.montaUrl(servico, parametros);
        if (servico.isSolicitaAccessToken()) {
            url = url.replace(XorStringDecoderB.decryptWithFixedKey(""), this.getAccessTokenMercadoLivre(configuracao).getAccessToken());
        }
        return url;
    }

    private RespostaTransacaoEcommerce tratarRetorno(final ClientResponseEcommerce clientResponse) throws UnicoMensagemUsuarioException {
        try {
            JSONObject retornoJsonObject = null;
            JSONArray retornoJsonArray = null;
            final RespostaTransacaoEcommerce respostaTransacao = new RespostaTransacaoEcommerce();
            if (clientResponse.getStatus() == 204) {
                respostaTransacao.setStatus(StatusTransacaoEcommerce.SEM_CONTEUDO);
                return respostaTransacao;
            }
            final String retorno = clientResponse.getRetorno();
            StatusTransacaoEcommerce statusTransacao = null;
            if (clientResponse.getStatus() == 200 || clientResponse.getStatus() == 201 || clientResponse.getStatus() == 402) {
                statusTransacao = StatusTransacaoEcommerce.ENVIADO;
                if (!Util.stringNullOrEmpty(retorno)) {
                    try {
                        retornoJsonArray = new JSONArray(retorno);
                    } catch (JSONException ex) {
                        retornoJsonObject = new JSONObject(retorno);
                    }
                }
            } else if (clientResponse.getStatus() == 400) {
                statusTransacao = StatusTransacaoEcommerce.ERRO;
                if (!Util.stringNullOrEmpty(retorno)) {
                	try {
                        retornoJsonObject = new JSONObject(retorno);
					} catch (JSONException e) {
						LogSistema.escreve(Log.ERRO, e.getMessage());
					}
                }
            } else if (clientResponse.getStatus() == 408 || (500 <= clientResponse.getStatus() && clientResponse.getStatus() <= 599)) {
                statusTransacao = StatusTransacaoEcommerce.PENDENTE;
            } else if (clientResponse.getStatus() == 404) {
                statusTransacao = StatusTransacaoEcommerce.ERRO;
            } else if (clientResponse.getStatus() == 422) {
                statusTransacao = StatusTransacaoEcommerce.ERRO_VALIDACAO;
                if (!Util.stringNullOrEmpty(retorno)) {
                    retornoJsonObject = new JSONObject(retorno);
                }
            } else {
                statusTransacao = StatusTransacaoEcommerce.ERRO;
            }
            respostaTransacao.setStatus(statusTransacao);
            respostaTransacao.setRetorno(retornoJsonObject);
            respostaTransacao.setArrayRetorno(retornoJsonArray);
            respostaTransacao.setCodigoStatus(clientResponse.getStatus());
            respostaTransacao.setMensagem(clientResponse.getStatusInfo().getReasonPhrase());
            try {
            	if (clientResponse.getStatus() != 200 && clientResponse.getStatus() != 201 && !Util.stringNullOrEmpty(retorno)) {
                    final ErroConsultaOrderMercadoLivre erroConsulta = JSONUtil.getObject(retorno, ErroConsultaOrderMercadoLivre.class);
                    if (erroConsulta != null) {
                    	String mensagem = "";
                    	String causa = "";
                    	
                		if (erroConsulta.getCausa() != null) {
                			if (erroConsulta.getCausa() instanceof String) {
                				mensagem = (String) erroConsulta.getCausa();
                				causa = mensagem;
                			}else if (erroConsulta.getCausa() instanceof List) {
                				List lista = (List) erroConsulta.getCausa();
                				if (!Util.listNullOrEmpty(lista)) {
                					mensagem = lista.toString();
								}
                				causa = mensagem;
                			}
                		}
                    	
                    	if (Util.stringNullOrEmpty(causa)) {
                    		mensagem = erroConsulta.getMensagem() + XorStringDecoderB.decryptWithFixedKey("") + erroConsulta.getErro() + XorStringDecoderB.decryptWithFixedKey("");
						}
                    	respostaTransacao.setMensagem(mensagem);
					}		
                }
            } catch (Throwable e) {
            	LogSistema.escreve(Log.ERRO, e.getMessage());
            }
            return respostaTransacao;
        } catch (JSONException ex2) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

	@Override
    public ClientResponseEcommerce invocarMetodo(final ConfiguracaoEcommerce configuracao, final String url, final Object objeto, final String method, final TipoDadoEnvio tipoDadoEnvio, final TipoSincronizacaoEcommerce tipoSincronizacao) throws UnicoMensagemUsuarioException {
        try {
            final WebResource webResource = this.getWrapperComunicationService().create(url, (configuracao != null) ? configuracao.getTimeOut() : 0);
            String dados = "";
            if (objeto != null) {
                if (TipoDadoEnvio.JSON.equals(tipoDadoEnvio) || TipoDadoEnvio.FILE.equals(tipoDadoEnvio)) {
                    final JSONObject json = JSONUtil.getJSONObject(objeto);
                    dados = this.getWrapperComunicationService().encryptJson(json.toString(), false);
                } else {
                    dados = objeto.toString();
                }
            }
            final ClientResponseEcommerce clientResponse = this.getTypeInvocarMetodo(webResource, method, dados, configuracao, tipoDadoEnvio);
            this.gravaLogComunicacao(configuracao, clientResponse, dados, tipoSincronizacao);
            return clientResponse;
        } catch (Throwable ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

	@Override
	protected ClientResponseEcommerce getTypeInvocarMetodo(final WebResource webResource, final String method, final String retorno, final ConfiguracaoEcommerce configuracao, final TipoDadoEnvio tipoDadoEnvio) {
        WebResource.Builder builder = webResource.header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        if (TipoDadoEnvio.JSON.equals(tipoDadoEnvio)) {
            builder = builder.header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else if (TipoDadoEnvio.XML.equals(tipoDadoEnvio)) {
            builder = builder.header(XorStringDecoderB.decryptWithFixedKey(""), "");
        }
        final ClientResponse clientResponse = builder.method(method, ClientResponse.class, retorno);
        return new ClientResponseEcommerce(clientResponse, String.valueOf(webResource.getURI()), retorno);
    }

	protected AccessTokenMercadoLivre getAccessTokenMercadoLivre(ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		AccessTokenMercadoLivre accessTokenMercadoLivre = null;
		if (!Util.stringNullOrEmpty(configuracao.getTokenRefresh())) {
			accessTokenMercadoLivre = this.refreshAccessTokenMercadoLivre(configuracao);
		} else {
			accessTokenMercadoLivre = this.tokenMercadoLivre(configuracao);
		}
		return accessTokenMercadoLivre;
	}
}
