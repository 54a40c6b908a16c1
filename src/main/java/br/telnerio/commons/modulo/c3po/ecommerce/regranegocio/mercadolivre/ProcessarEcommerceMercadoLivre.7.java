package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ControleEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncioAssociar;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncioGrade;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoSincronizacaoIntegracaoEcommerce;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceAnuncioAssociarRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceAnuncioRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.ProdutoEcommerceAnuncioGradeRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.AccessTokenMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.AtributoCategoriaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.TipoAnuncioMercadoLivreJSON;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.buscaanuncios.RetornoAnuncios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.buscaanuncios.RetornoBuscaAnuncios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.imagem.ImagemProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import org.json.JSONArray;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce{

	@SuppressWarnings("unused")
	private AccessTokenMercadoLivre accessTokenMercadoLivre;		

	public void buscarAnunciosNoMercadoLiver(Sessao sessaoTrabalho, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {

		if(configuracaoEcommerce.isInativo()){
			return;
		}		

		AccessTokenMercadoLivre accessToken = getAccessTokenMercadoLivre(configuracaoEcommerce);
		RetornoBuscaAnuncios retornoBuscaAnuncios = null;
		List<String> listaAnuncios = new ArrayList<String>();
		String codigoScroll = "";
		RespostaTransacaoEcommerce respostaBuscaAnuncios;
		
		// Pagina a busca pelo codigo de scroll; quando o envio falha, a mesma pagina e solicitada de novo
		do{					
			
			Map<String, Object> mapParametros = new HashMap<String, Object>();
			mapParametros.put(XorStringDecoderB.decode(""), accessToken.getUserId());					
			mapParametros.put("", 100);											
			
			if(Util.stringNullOrEmpty(codigoScroll)) {
				mapParametros.put(XorStringDecoderB.decode(""), 0);
				respostaBuscaAnuncios = enviar(sessaoTrabalho, configuracaoEcommerce.getId(), BUSCAR_TODOS_ANUNCIOS, mapParametros, null);
			}else {
				mapParametros.put(XorStringDecoderB.decode(""), codigoScroll);
				respostaBuscaAnuncios = enviar(sessaoTrabalho, configuracaoEcommerce.getId(), BUSCAR_TODOS_ANUNCIOS_SCROLL, mapParametros, null);				
			}					
			if (StatusTransacaoEcommerce.ENVIADO.equals(respostaBuscaAnuncios.getStatus())) {
				try {
					retornoBuscaAnuncios = JSONUtil.getObject(respostaBuscaAnuncios.getRetorno(), RetornoBuscaAnuncios.class);
				} catch (Throwable t) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),t);
				}
				if (retornoBuscaAnuncios != null && !Util.stringNullOrEmpty(retornoBuscaAnuncios.getCodigoScroll()) && !Util.listNullOrEmpty(retornoBuscaAnuncios.getListaAnuncios())) {
					codigoScroll = retornoBuscaAnuncios.getCodigoScroll();
					listaAnuncios.addAll(retornoBuscaAnuncios.getListaAnuncios());
				}else {
					break;
				}
			
			}
		} while(true);
		
		if (!Util.listNullOrEmpty(listaAnuncios)) {
			Map<String, List<RetornoAnuncios>> mapListaAnunciosJSON = new HashMap<String, List<RetornoAnuncios>>();
			Map<String, Object> parametros;
			RespostaTransacaoEcommerce respostaAnuncio;
			int indice = 0;
			
			List<String> anuncioConsulta = montarListaAnuncioConsulta(listaAnuncios);
			if (!Util.listNullOrEmpty(anuncioConsulta)) {				
			
				parametros = new HashMap<String, Object>();
				for (String consulta : anuncioConsulta) {
					parametros.put(XorStringDecoderB.decode(""), consulta);
					respostaAnuncio = enviar(sessaoTrabalho, configuracaoEcommerce.getId(), BUSCAR_DADOS_ANUNCIOS, parametros, null);			
	
					if (StatusTransacaoEcommerce.ENVIADO.equals(respostaAnuncio.getStatus())) {
						mapListaAnunciosJSON.put(String.valueOf(indice++), JSONUtil.getObjectCollection(respostaAnuncio.getArrayRetorno(), RetornoAnuncios.class));					
					}
				}			
			}
			
			List<ProdutoEcommerceAnuncioAssociar> listaProdutoAnuncio = new ArrayList<ProdutoEcommerceAnuncioAssociar>();
			if (!Util.mapNullOrEmpty(mapListaAnunciosJSON)) {
				for (Map.Entry<String, List<RetornoAnuncios>> entry : mapListaAnunciosJSON.entrySet()) {
					ProdutoEcommerceAnuncioAssociar produtoAnuncio = new ProdutoEcommerceAnuncioAssociar();
					produtoAnuncio.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
					produtoAnuncio.setJsonAnuncio(JSONUtil.objectToJson(entry.getValue().stream().map(RetornoAnuncios::getAnuncio).collect(Collectors.toList())));						
					listaProdutoAnuncio.add(produtoAnuncio);
				}
			}
			
			if (!Util.listNullOrEmpty(listaProdutoAnuncio)) {
				ProdutoEcommerceAnuncioAssociarRN.getInstance().gravarLista(0, listaProdutoAnuncio, sessaoTrabalho);
			}								
		}
	}	
	
	// Agrupa os anuncios em lotes de 20, cada lote unido em uma so consulta
	private List<String> montarListaAnuncioConsulta(List<String> listaAnuncios){
		int totalLotes = (int) Math.ceil(listaAnuncios.size() / 20.0);
		
		return IntStream.range(0, totalLotes)
				.mapToObj(indiceLote -> listaAnuncios.subList(indiceLote * 20, Math.min((indiceLote + 1) * 20, listaAnuncios.size())))
				.map(lote -> String.join(XorStringDecoderB.decode(""), lote))
				.collect(Collectors.toList());
	}
	
	public List<ProdutoMercadoLivre> buscarTodosAnuncios(Sessao sessaoTrabalho, Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException{		
		
		List<ProdutoMercadoLivre> listaProdutos = new ArrayList<ProdutoMercadoLivre>();
		
		List<ProdutoEcommerceAnuncioAssociar> listaAnuncios = ProdutoEcommerceAnuncioAssociarRN.getInstance().buscaListaPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
		if(Util.listNullOrEmpty(listaAnuncios)){
			 ConfiguracaoEcommerce configuracao = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(idConfiguracaoEcommerce);
			 if(configuracao == null) {
				 return null;
			 }
			 
			 this.buscarAnunciosNoMercadoLiver(sessaoTrabalho, configuracao);
			 
			 listaAnuncios = ProdutoEcommerceAnuncioAssociarRN.getInstance().buscaListaPorIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
		}		
		
		if (!Util.listNullOrEmpty(listaAnuncios)) {										
			
			for (ProdutoEcommerceAnuncioAssociar anuncioAssociar : listaAnuncios) {
				List<ProdutoMercadoLivre> listaAnunciosJson;
				try {
					listaAnunciosJson = JSONUtil.getObjectCollection(new JSONArray(anuncioAssociar.getJsonAnuncio()), ProdutoMercadoLivre.class);
				} catch (Throwable t) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), t);
				}
				
				if (!Util.listNullOrEmpty(listaAnunciosJson)) {
					listaProdutos.addAll(listaAnunciosJson);
				}else {
					break;
				}	
			}					
			
			for(ProdutoMercadoLivre produto: listaProdutos){
				
				List<ProdutoEcommerceAnuncio> listaProdutoEcommerce = ProdutoEcommerceAnuncioRN.getInstance().buscaListaPorCodigoAnuncio(produto.getId());
				
				if(!Util.listNullOrEmpty(listaProdutoEcommerce)){
					for (ProdutoEcommerceAnuncio produtoEcommerce : listaProdutoEcommerce) {
						if (produtoEcommerce != null) {
							Map<String, Object> mapDadosProduto = ProdutoRN.getInstance().buscarValoresPorID(produtoEcommerce.getIdProduto(), "", XorStringDecoderB.decode(""));
							if (mapDadosProduto != null) {
								produto.setProduto(mapDadosProduto.get("") + XorStringDecoderB.decode("") + mapDadosProduto.get(XorStringDecoderB.decode("")));
							}
						}
					}				
				}

				ProdutoEcommerceAnuncioGrade produtoGrade = ProdutoEcommerceAnuncioGradeRN.getInstance().buscarPorCodigoProdutoEcommerce(produto.getId());
				if(produtoGrade != null){
					Map<String, Object> mapDadosProdutoEcommerce = ProdutoEcommerceAnuncioRN.getInstance().buscarValoresPorID(produtoGrade.getIdProdutoEcommerceAnuncio(), XorStringDecoderB.decode(""));
					if(!Util.mapNullOrEmpty(mapDadosProdutoEcommerce)){				
						Map<String, Object> mapDadosProdutoGrade = ProdutoRN.getInstance().buscarValoresPorID((Long) mapDadosProdutoEcommerce.get(XorStringDecoderB.decode("")), "", XorStringDecoderB.decode(""));
						if(mapDadosProdutoGrade != null){
							produto.setProduto(mapDadosProdutoGrade.get("") + XorStringDecoderB.decode("") + mapDadosProdutoGrade.get(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + produtoGrade.getDescricaoVariacao() + XorStringDecoderB.decode(""));
						}				
					}
				}
				produto.setIdConfiguracaoEcommerce(idConfiguracaoEcommerce);
			}		
		}
		
		listaProdutos.sort(Comparator.comparing(ProdutoMercadoLivre::getTitulo));
		return listaProdutos;
	}	
	
	public List<TipoAnuncioMercadoLivreJSON> getListaTiposAnuncioMercadoLivre(Long idConfiguracao) throws UnicoMensagemUsuarioException{
		
		if(Util.longNullOuZero(idConfiguracao)){
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
						
		ConfiguracaoEcommerce configuracao = this.carregarConfiguracao(idConfiguracao);
				
		String url = getUrlEnvio(configuracao, LISTAR_TIPOS_LISTAGEM, null);
		
		ClientResponseEcommerce retorno = invocarMetodo(configuracao, url, null, LISTAR_TIPOS_LISTAGEM.getMethod().name(), LISTAR_TIPOS_LISTAGEM.getTipoDadoEnvio(), LISTAR_TIPOS_LISTAGEM.getTipoSincronizacao());
		
		if(retorno.getStatus() == 200){
			return JSONUtil.getObjectCollection(retorno.getRetorno(), TipoAnuncioMercadoLivreJSON.class);
		}
		
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		
	}
	
	public List<AtributoCategoriaMercadoLivre> getListaAtributosCategoria(Sessao sessaoTrabalho, ConfiguracaoEcommerce configuracao, String categoria) throws UnicoMensagemUsuarioException{
				
		Map<String, Object> mapParametros = new HashMap<String, Object>();			
		mapParametros.put(XorStringDecoderB.decode(""), categoria);
				
		RespostaTransacaoEcommerce resposta = this.enviar(sessaoTrabalho, configuracao.getId(), BUSCAR_ATRIBUTOS_CATEGORIAS, mapParametros, null);
		if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			return JSONUtil.getObjectCollection(resposta.getArrayRetorno(), AtributoCategoriaMercadoLivre.class);
		}else{			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + categoria + XorStringDecoderB.decode(""));
		}
	}	
	
	private List<ImagemProdutoMercadoLivre> verificarImagens(Sessao sessaoTrabalho, Produto produto, ConfiguracaoEcommerce configuracaoEcommerce, List<ProdutoImagem> listaProdutoImagem, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		
		List<ImagemProdutoMercadoLivre> listaImagemProdutoMercadoLivre = new ArrayList<ImagemProdutoMercadoLivre>();
		
		if(!Util.listNullOrEmpty(listaProdutoImagem)){
			
			ControleEcommerce controleEcommerce = ControleEcommerceCommonRN.getInstance().buscar(sessaoTrabalho, configuracaoEcommerce.getId(), TipoSincronizacaoIntegracaoEcommerce.IMAGENS);
			
			
			AccessTokenMercadoLivre accessToken = getAccessTokenMercadoLivre(configuracaoEcommerce);
			
			for (ProdutoImagem produtoImagem : listaProdutoImagem) {
				
				if(!Util.stringNullOrEmpty(produtoImagem.getIdControleEcommerce()) || produtoImagem.getCurrentTimeMillis() <= controleEcommerce.getUltimaSincronizacao()){
					listaImagemProdutoMercadoLivre.add(new ImagemProdutoMercadoLivre(produtoImagem.getIdControleEcommerce()));
					continue;
				}
				
				try{
					
					File fileImagem = null;				
					if (produtoImagem.getImagem() != null) {
						// Representa a imagem em bytes
						// Cria o arquivo e escreve os bytes no disco temporário
						fileImagem = File.createTempFile(XorStringDecoderB.decode("") + System.currentTimeMillis(), XorStringDecoderB.decode(""));
						Util.byteArray2File(produtoImagem.getImagem(), fileImagem);										
					} else {
						// Representa a imagem no caminho (Disco)
						if (!Util.stringNullOrEmpty(produtoImagem.getCaminhoImagem())) {
							fileImagem = new File(produtoImagem.getCaminhoImagem());
						}							
					}
					
					if (fileImagem != null) {
						
						final ImagemProdutoMercadoLivre imagemProdutoMercadoLivre = uploadImagem(accessToken, fileImagem);
						
						if(imagemProdutoMercadoLivre != null){
							listaImagemProdutoMercadoLivre.add(imagemProdutoMercadoLivre);
							produtoImagem.setIdControleEcommerce(imagemProdutoMercadoLivre.getId());
							ProdutoImagemRN.getInstance().alterar(produtoImagem, sessaoTrabalho);
						}else{
							resultado.addErro(XorStringDecoderB.decode("") + produtoImagem.getDescricao() + XorStringDecoderB.decode("") +  produto + XorStringDecoderB.decode(""));
						}			
					}
				}catch(Throwable t){
					resultado.addErro(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + produtoImagem.getDescricao() + XorStringDecoderB.decode("") + t.getMessage());
				}
			}
			
		}
		
		return listaImagemProdutoMercadoLivre;
	}
}
