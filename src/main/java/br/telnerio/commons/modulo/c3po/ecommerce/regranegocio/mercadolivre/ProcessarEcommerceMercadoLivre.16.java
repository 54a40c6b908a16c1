package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.AccessTokenMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.ErroMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivreRetorno;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoVariacaoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao.PromocaoProdutoItemMercadoLivreRetorno;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.promocao.PromocaoProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.promocao.TipoCamapanhaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import unnamed.XorStringDecoderB;

// Mercado Livre e-commerce processor: access token, promotions and variations of products.
public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

	public void gerarTokenAcesso(ConfiguracaoEcommerce configuracaoEcommerce, String codigoAutorizacao) throws UnicoMensagemUsuarioException {
		if(configuracaoEcommerce == null || Util.stringNullOrEmpty(codigoAutorizacao))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		StringBuilder dados = new StringBuilder();
		dados.append(XorStringDecoderB.decode(""));
		dados.append(XorStringDecoderB.decode(""));
		dados.append(XorStringDecoderB.decode("")).append(configuracaoEcommerce.getAppKey().trim());
		dados.append(XorStringDecoderB.decode(""));
		dados.append(XorStringDecoderB.decode("")).append(configuracaoEcommerce.getAppSecret().trim());
		dados.append(XorStringDecoderB.decode(""));
		dados.append(XorStringDecoderB.decode("")).append(codigoAutorizacao.trim());
		dados.append(XorStringDecoderB.decode(""));
		dados.append(XorStringDecoderB.decode("")).append(configuracaoEcommerce.getEnderecoRedirecionamento());
		OkHttpClient client = new OkHttpClient().newBuilder().build();
		MediaType mediaType = MediaType.parse("");
		RequestBody body = RequestBody.create(mediaType, dados.toString());
		Request request = new Request.Builder()
				.url(GERA_TOKEN_ACESSO.getUrl())
				.method(GERA_TOKEN_ACESSO.getMethod().toString(), body)
				.addHeader(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))
				.addHeader(XorStringDecoderB.decode(""), "")
				.build();
		try (Response response = client.newCall(request).execute())	{
			String retorno = response.body() != null ? response.body().string() : "";
			int codigoStatus = response.code();
			if (codigoStatus != 200 && codigoStatus != 201) {
				gravaLogComunicacao(configuracaoEcommerce, GERA_TOKEN_ACESSO.getUrl(),
						dados.toString(), codigoStatus, retorno, GERA_TOKEN_ACESSO.getTipoSincronizacao());
				ErroMercadoLivre erro = JSONUtil.getObject(retorno, ErroMercadoLivre.class);
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), erro.getMensagem());
			}
			else {
				if (!Util.stringNullOrEmpty(retorno)) {
					AccessTokenMercadoLivre tokenMercadosLivre = JSONUtil.getObject(retorno, AccessTokenMercadoLivre.class);
					atualizaDadosTokenConfiguracaoEcommerce(configuracaoEcommerce, tokenMercadosLivre);
				}
				gravaLogComunicacao(configuracaoEcommerce, GERA_TOKEN_ACESSO.getUrl(),
						dados.toString(), codigoStatus, retorno, GERA_TOKEN_ACESSO.getTipoSincronizacao());
			}
		} catch (Throwable exception) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + exception.getMessage());
		}
	}
	
	private void atualizaDadosTokenConfiguracaoEcommerce(ConfiguracaoEcommerce configuracaoEcommerce, AccessTokenMercadoLivre tokenMercadosLivre) {
		if (tokenMercadosLivre == null)
			return;
		LocalDateTime dataExpiracao = DataHoraFactory.getDataHora();
		dataExpiracao = dataExpiracao.plusSeconds(tokenMercadosLivre.getExpiresIn().intValue());
		String tokenParaAcesso = tokenMercadosLivre.getAccessToken();
		String tokenRefresh = tokenMercadosLivre.getRefreshToken();
		String codUsuario = tokenMercadosLivre.getUserId().toString();
		configuracaoEcommerce.setDataExpiracaoTokenAcesso(dataExpiracao);
		configuracaoEcommerce.setTokenAcesso(tokenParaAcesso);
		configuracaoEcommerce.setTokenRefresh(tokenRefresh);
		configuracaoEcommerce.setCodigoUsuarioEcommerce(codUsuario);
		UUpdate update = new UUpdate(XorStringDecoderB.decode(""), ConfiguracaoEcommerce.class, configuracaoEcommerce.getId(),
				new ColunaUPD(XorStringDecoderB.decode(""), tokenParaAcesso),
				new ColunaUPD(XorStringDecoderB.decode(""), tokenRefresh),
				new ColunaUPD(XorStringDecoderB.decode(""), dataExpiracao),
				new ColunaUPD(XorStringDecoderB.decode(""), codUsuario));
		Sql sql = new Sql(update);
		sql.executaUpdate(false);
		sql.close();
	}

	private boolean isAnuncioPromocao(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoMercadoLivreRetorno produtoMercadoLivre)
			throws UnicoMensagemUsuarioException {
		boolean isAnuncioPromocao = false;
		if (produtoMercadoLivre != null && (!Util.bigDecimalNullOrZero(produtoMercadoLivre.getPrecoOriginal()) || !Util.listNullOrEmpty(produtoMercadoLivre.getDealIds()))) {
			Map<String, Object> dados = new HashMap<String, Object>();			
			dados.put(XorStringDecoderB.decode(""), produtoMercadoLivre.getId());			
			List<PromocaoProdutoMercadoLivre> camapanhas = null;			
			RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), BUSCAR_PROMOCAO_ANUNCIO, dados, null);
			if (respostaTransacaoEcommerce != null && StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
				if (respostaTransacaoEcommerce.getArrayRetorno() != null) {
					camapanhas = JSONUtil.getObjectCollection(respostaTransacaoEcommerce.getArrayRetorno(), PromocaoProdutoMercadoLivre.class);					
					if (!Util.listNullOrEmpty(camapanhas)) {
						camapanhas.removeIf(c -> Util.stringNullOrEmpty(c.getId()));			
					}
				}
				isAnuncioPromocao = consultaPromocaoItemEcommerce(sessao, configuracaoEcommerce, produtoMercadoLivre, camapanhas);				
			}
		}		
		return isAnuncioPromocao;		
	}
	
	private boolean consultaPromocaoItemEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoMercadoLivreRetorno produtoMercadoLivre, List<PromocaoProdutoMercadoLivre> camapanhas) throws UnicoMensagemUsuarioException {
		if(Util.listNullOrEmpty(camapanhas)) {
			return false;
		}
		PromocaoProdutoItemMercadoLivreRetorno promocaoProdutoItemMercadoLivreRetorno = null;
		boolean isAnuncioPromocao = false;
		for (PromocaoProdutoMercadoLivre promocaoProdutoMercadoLivre : camapanhas) {
			if (Util.stringNullOrEmpty(promocaoProdutoMercadoLivre.getTipo())) {
				continue;
			}
			String tipoAjusto = promocaoProdutoMercadoLivre.getTipo().toUpperCase().trim().replace(" ", XorStringDecoderB.decode(""));
			TipoCamapanhaMercadoLivre tipoCamapanhaMercadoLivre = EnumUtils.getPorId(TipoCamapanhaMercadoLivre.class, tipoAjusto);
			if (tipoCamapanhaMercadoLivre != null) {
				Map<String, Object> dados = new HashMap<String, Object>();
				dados.put(XorStringDecoderB.decode(""), promocaoProdutoMercadoLivre.getId());
				dados.put(XorStringDecoderB.decode(""), tipoCamapanhaMercadoLivre.getId());
				dados.put(XorStringDecoderB.decode(""), produtoMercadoLivre.getId());				
				RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), BUSCA_ITEM_PROMOCAO, dados, null);
				if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
					promocaoProdutoItemMercadoLivreRetorno = JSONUtil.getObject(respostaTransacaoEcommerce.getRetorno(), PromocaoProdutoItemMercadoLivreRetorno.class);
					if (promocaoProdutoItemMercadoLivreRetorno != null && !Util.listNullOrEmpty(promocaoProdutoItemMercadoLivreRetorno.getListaPromocaoProduto())) {
						isAnuncioPromocao = promocaoProdutoItemMercadoLivreRetorno.getListaPromocaoProduto().stream().anyMatch(i -> {
							if (i.getStatus().compareToIgnoreCase(XorStringDecoderB.decode("")) == 0 || i.getStatus().compareToIgnoreCase("") == 0) {
								return true;
							}
							return false;
					    });
					}
					if (isAnuncioPromocao) {
						return isAnuncioPromocao;
					}
				}
			}
		}
		return isAnuncioPromocao;		
	}
	
	private void consisteVariacao(Produto produto, ConfiguracaoEcommerce configuracaoEcommerce, List<ProdutoEan> listaProdutoEan, List<ProdutoVariacaoMercadoLivre> variacoes,
			ProdutoVariacaoMercadoLivre prodVariacao) throws UnicoMensagemUsuarioException {		
		if (Util.listNullOrEmpty(listaProdutoEan) && !Util.listNullOrEmpty(variacoes) && prodVariacao == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
					+ produto + XorStringDecoderB.decode(""));
		}
		if (configuracaoEcommerce.isCadastraVariacaoEcommerce() && !Util.listNullOrEmpty(listaProdutoEan) && Util.listNullOrEmpty(variacoes)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")
					+ produto + XorStringDecoderB.decode(""));
		}
	}

	private void verificaErroEnviarProduto(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce,
			ProdutoEcommerceAnuncio produtoEcommerceAnuncio, RespostaTransacaoEcommerce respostaTransacaoEcommerce, ResultadoSincronizarProdutos resultadoSincronizarProdutos)
					throws UnicoMensagemUsuarioException {		
		if (respostaTransacaoEcommerce != null && !StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())
				&& !Util.stringNullOrEmpty(respostaTransacaoEcommerce.getMensagem())) {
			ArrayList<String> mensagens = new ArrayList<>(Arrays.asList(respostaTransacaoEcommerce.getMensagem().split(Util.newLine())));
			if (Util.listNullOrEmpty(mensagens)) {
				return;
			}
			boolean algumAjusteExecultadoComSucesso = false;
			for (String mensagem : mensagens) {
				if(trataErroMercadoLivre(sessao, configuracaoEcommerce, produto, mensagem, resultadoSincronizarProdutos)) {
					algumAjusteExecultadoComSucesso = true;
				}
			}
			if (algumAjusteExecultadoComSucesso && produtoEcommerce != null && produtoEcommerceAnuncio != null) {
				if (Util.stringNullOrEmpty(produtoEcommerceAnuncio.getCodigoProdutoEcommerce())) {
					cadastrarProdutoNoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, produtoEcommerceAnuncio, resultadoSincronizarProdutos, false);
				}
				else {
					atualizarProdutoNoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, produtoEcommerceAnuncio, resultadoSincronizarProdutos, false);
				}
			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + respostaTransacaoEcommerce.getMensagem());
			}
		}
	}
}
