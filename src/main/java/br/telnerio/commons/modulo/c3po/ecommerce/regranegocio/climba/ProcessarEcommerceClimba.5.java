package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.climba;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.RetornoRejeicaoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.atributo.AtributoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.imagemproduto.ImagemProdutoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.imagemproduto.RetornoImagemProdutoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.produto.ProdutoPrecoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.produto.ProdutoVariacaoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.google.api.client.util.ArrayMap;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.util.Base64;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceClimba extends AbstractProcessarEcommerce {

	private String idGrupoAtributoCor = null;
	private String idGrupoAtributoTamanho = null;

	private ProdutoVariacaoEcommerceClimba montaVariacoesProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String idEcommerce, Produto produto, ProdutoEan produtoEan, ProdutoPreco produtoPreco, BigDecimal qtdEstoque) throws UnicoMensagemUsuarioException {
		String eanVariante = produto.getEan();
		if (produtoEan != null) {
			eanVariante = produtoEan.getEan();
			idEcommerce = idEcommerce.concat(""+"").concat(eanVariante);
		}
		ProdutoVariacaoEcommerceClimba produtoVariacaoEcommerceClimba = new ProdutoVariacaoEcommerceClimba();
		produtoVariacaoEcommerceClimba.setSku(idEcommerce);
		produtoVariacaoEcommerceClimba.setCodigoBarras(eanVariante);
		produtoVariacaoEcommerceClimba.setQuantidade(qtdEstoque.intValue());
		produtoVariacaoEcommerceClimba.setDescricaoUnidadeMedida(UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida()).getNome());
	
		produtoVariacaoEcommerceClimba.setDescricao("");
		
		if (!Util.bigDecimalNullOrZero(produto.getAlturaShop()) && !Util.bigDecimalNullOrZero(produto.getLarguraShop()) && !Util.bigDecimalNullOrZero(produto.getComprimentoShop())) {
			produtoVariacaoEcommerceClimba.setAlturaCm(produto.getAlturaShop().intValue());
			produtoVariacaoEcommerceClimba.setLarguraCm(produto.getLarguraShop().intValue());
			produtoVariacaoEcommerceClimba.setComprimentoCm(produto.getComprimentoShop().intValue());
		}
		
		produtoVariacaoEcommerceClimba.setPesoLiquido(getCaracteristicaConvertida(produto.getPesoLiquido()));
		produtoVariacaoEcommerceClimba.setPesoBruto(getCaracteristicaConvertida(produto.getPeso()));
		
		produtoVariacaoEcommerceClimba.setListaPreco(getListaProdutoPrecoClimba(configuracaoEcommerce, produtoPreco)); 
		produtoVariacaoEcommerceClimba.setListaAtributo(getAtributoVariacao(sessao, configuracaoEcommerce, produtoEan));
		
		return produtoVariacaoEcommerceClimba;
	}

	private List<AtributoEcommerceClimba> getAtributoVariacao(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEan produtoEan) throws UnicoMensagemUsuarioException {
		List<AtributoEcommerceClimba> listAtributo = new ArrayList<AtributoEcommerceClimba>();
		
		String corProduto = XorStringDecoderB.decode("");
		String tamanhoProduto = XorStringDecoderB.decode("");
		
		if (produtoEan != null) {
			corProduto = VariacaoRN.getInstance().getDescricaoLinhaVariacao(produtoEan.getIdProduto(), produtoEan.getVariacao());
			tamanhoProduto = VariacaoRN.getInstance().getDescricaoColunaVariacao(produtoEan.getIdProduto(), produtoEan.getVariacao());
		}
		
		String idAtributoCor = getIdVariacao(sessao, configuracaoEcommerce, idGrupoAtributoCor, corProduto);
		AtributoEcommerceClimba atributoCor = new AtributoEcommerceClimba();
		atributoCor.setIdGrupoAtributo(idGrupoAtributoCor);
		atributoCor.setId(idAtributoCor); 
		atributoCor.setNome(corProduto);
		listAtributo.add(atributoCor);

		String idAtributoTamanho = getIdVariacao(sessao, configuracaoEcommerce, idGrupoAtributoTamanho, tamanhoProduto);
		AtributoEcommerceClimba atributoTamnho = new AtributoEcommerceClimba();
		atributoTamnho.setIdGrupoAtributo(idGrupoAtributoTamanho);
		atributoTamnho.setId(idAtributoTamanho);
		atributoTamnho.setNome(tamanhoProduto);
		listAtributo.add(atributoTamnho);
		
		return listAtributo;
	}
	
	private Integer getCaracteristicaConvertida(BigDecimal caracteristicaProduto) {
		// Conversão em Kg para gramas!!!!        
		return caracteristicaProduto.multiply(new BigDecimal(1000)).intValue();
	}

	private List<ProdutoPrecoEcommerceClimba> getListaProdutoPrecoClimba(ConfiguracaoEcommerce configuracaoEcommerce, ProdutoPreco produtoPreco) {
		ProdutoPrecoEcommerceClimba produtoPrecoEcommerceClimba = new ProdutoPrecoEcommerceClimba();
		produtoPrecoEcommerceClimba.setIdTabelaPreco(configuracaoEcommerce.getCodigoTabelaPreco());
		// Conversão do preço específico de Real para centavos.
		if (!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao())) {
			produtoPrecoEcommerceClimba.setPreco(produtoPreco.getPrecoPromocao().multiply(new BigDecimal(100)).intValue());
			produtoPrecoEcommerceClimba.setPriceFrom(produtoPreco.getPreco().multiply(new BigDecimal(100)).intValue());
		} else {
			produtoPrecoEcommerceClimba.setPreco(produtoPreco.getPreco().multiply(new BigDecimal(100)).intValue());
			produtoPrecoEcommerceClimba.setPriceFrom(0);
		}

		List<ProdutoPrecoEcommerceClimba> listProdutoPreco = new ArrayList<ProdutoPrecoEcommerceClimba>();
		listProdutoPreco.add(produtoPrecoEcommerceClimba);

		return listProdutoPreco;
	}

	private void atualizarImagensProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce, ConversorImagem conversorImagem, ListenerAtualizarProgresso listenerAtualizarProgresso, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		if (configuracaoEcommerce.isEnviarImagem()) {
			if (!isImagemEcommerce(produto.getId())) {
				resultado.addAviso(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
			} else if(isEnviarImagens(sessao, configuracaoEcommerce, produto, produtoEcommerce)) {
				// Vamos deletar as imagens que por ropr ventura estejam no Ecommerce.
				deletarImagemProdutoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, listenerAtualizarProgresso, resultado);
				// Agora vamos cadastrar as imagens no Ecommerce.
				cadastrarImagemProdutoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, conversorImagem, listenerAtualizarProgresso, resultado);
			}
		}
	}

	private List<RetornoImagemProdutoEcommerceClimba> buscarImagemProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		List<RetornoImagemProdutoEcommerceClimba> listImagens = new ArrayList<RetornoImagemProdutoEcommerceClimba>();
		Map<String, String> atributosURL = new ArrayMap<String, String>();
		atributosURL.put(XorStringDecoderB.decode(""), produtoEcommerce.getCodigoProdutoEcommerce());
		RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), GET_IMAGEM_PRODUTO, atributosURL, null);
		if (resposta != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			listImagens = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), RetornoImagemProdutoEcommerceClimba.class);
		} else {
			resultado.addErro(new StringBuilder(XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).toString());
		}
		return listImagens;
	}

	private void deletarImagemProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listenerAtualizarProgresso, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		List<RetornoImagemProdutoEcommerceClimba> listImagens = buscarImagemProdutoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, resultado);
		if (!Util.listNullOrEmpty(listImagens)) {
			Map<String, String> atributosURL = new ArrayMap<String, String>();
			atributosURL.put(XorStringDecoderB.decode(""), produtoEcommerce.getCodigoProdutoEcommerce());
			for (RetornoImagemProdutoEcommerceClimba imagemProdutoEcommerceClimba : listImagens) {
				if (listenerAtualizarProgresso != null) {
					listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decode("") + imagemProdutoEcommerceClimba.getNomeArquivo() + XorStringDecoderB.decode("") + produto);
				}
				atributosURL.put(XorStringDecoderB.decode(""), imagemProdutoEcommerceClimba.getId());
				RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), DELETE_IMAGEM_PRODUTO, atributosURL, null);
				if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
					resultado.addErro(new StringBuilder(XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).append(imagemProdutoEcommerceClimba.getNomeArquivo()).append(XorStringDecoderB.decode("")).toString());
				}
			}
		}
	}

	private List<ImagemProdutoEcommerceClimba> getListaImagensClimba(Produto produto, ConversorImagem conversorImagem, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		int ordem = 0;
		
		List<ImagemProdutoEcommerceClimba> listImagensEcommerce = new ArrayList<ImagemProdutoEcommerceClimba>();
		List<ProdutoImagem> listProdutoImagemCampoAlterado = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerce(produto.getId());
		if (!Util.listNullOrEmpty(listProdutoImagemCampoAlterado)) {
			for (ProdutoImagem produtoImagemCampoAlterado : listProdutoImagemCampoAlterado) {
				if ((conversorImagem != null || produtoImagemCampoAlterado.getImagem() != null) 
						&& (conversorImagem == null || !Util.stringNullOrEmpty(produtoImagemCampoAlterado.getCaminhoImagem()))) {
					ordem++;
					String imagemBase64 = null;
					if (conversorImagem != null) {
						File file = conversorImagem.getImagem(produtoImagemCampoAlterado.getCaminhoImagem());
						if (file != null) {
							try {
								imagemBase64 = Base64.encodeBase64String(FileUtils.readFileToByteArray(file));
							} catch (IOException e) {
								resultado.addErro(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
							}
						} else {
							resultado.addErro(new StringBuilder(XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).toString());
						}
					} else {
						imagemBase64 = Base64.encodeBase64String(produtoImagemCampoAlterado.getImagem());
					}
					// Vamos remover dquebras de linhas na imagem em Base64.
					if (imagemBase64 != null) {
						imagemBase64 = imagemBase64.replace("\r\n", "");
						ImagemProdutoEcommerceClimba imagem = new ImagemProdutoEcommerceClimba();
						imagem.setImagem(imagemBase64);
						imagem.setPosicao(ordem);
						listImagensEcommerce.add(imagem);
					}
				}
			}
		}
		return listImagensEcommerce;
	}

	private void cadastrarImagemProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce, ConversorImagem conversorImagem, ListenerAtualizarProgresso listenerAtualizarProgresso, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		List<ImagemProdutoEcommerceClimba> listImagensEcommerce = getListaImagensClimba(produto, conversorImagem, resultado);
		if (!Util.listNullOrEmpty(listImagensEcommerce)) {
			Map<String, String> atributosURL = new ArrayMap<String, String>();
			atributosURL.put(XorStringDecoderB.decode(""), produtoEcommerce.getCodigoProdutoEcommerce());
			for (ImagemProdutoEcommerceClimba imagem : listImagensEcommerce) {
				if (listenerAtualizarProgresso != null) {
					listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + imagem.getPosicao());
				}
				
				RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), POST_IMAGEM_PRODUTO_64, atributosURL, imagem);
				if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder(XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).append(imagem.getPosicao()).append(XorStringDecoderB.decode("")).toString());
				}
			}
			produtoEcommerce.setMillisAtualizacaoImagem(DataHoraFactory.getCurrentTimeMillisServidor(true));
		}
	}

	private String trataRejeicaoRetorno(RespostaTransacaoEcommerce respostaEcommerce) {
		String msgRejeicao = "";
		if (respostaEcommerce != null && !StatusTransacaoEcommerce.ENVIADO.equals(respostaEcommerce.getStatus())) {
			if (respostaEcommerce.getRetorno() != null) {
				RetornoRejeicaoEcommerceClimba respostaRejeicaoClimba = JSONUtil.getObject(respostaEcommerce.getRetorno(), RetornoRejeicaoEcommerceClimba.class);
				if (respostaRejeicaoClimba != null) {
					msgRejeicao = respostaRejeicaoClimba.getDescricao();
				}
			} else {
				msgRejeicao = respostaEcommerce.getStatus() + XorStringDecoderB.decode("") + respostaEcommerce.getMensagem();
			}
		}
		return msgRejeicao;
	}

}
