package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.categorias.CategoriaEcommerceMercos;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.ProdutoImagemMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.util.Base64;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce
{
	DateTimeFormatter formatoData = DateTimeFormatter
			.ofPattern("");
	HashMap<String, Long> mapCategorias = new HashMap<String, Long>();

	private void atualizarImagensProdutoNoMercos(Sessao sessao, ConfiguracaoEcommerce configEcommerce,
			Produto produto, ProdutoEcommerce produtoMercos, ConversorImagem conversorImagem,
			ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado)
			throws UnicoMensagemUsuarioException
	{
		if (configEcommerce != null) {
			if (configEcommerce.isEnviarImagem()) {
				if (!isImagemEcommerce(produto.getId()))
					resultado.addAviso(XorStringDecoderB.decryptWithFixedKey("")
							+ produto 
							+ XorStringDecoderB.decryptWithFixedKey(""));
				else if (this.isEnviarImagens(sessao, configEcommerce, produto, produtoMercos))
				{
					List<ProdutoImagemMercosEcommerce> imagens = getImagensProduto(produto,
							produtoMercos, conversorImagem, resultado);
					if (!Util.listNullOrEmpty(imagens))
					{
						for (ProdutoImagemMercosEcommerce imgMercos : imagens )
						{
							if (listener != null)
								listener.setLabelAcao(
										new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produto)
												.append(XorStringDecoderB.decryptWithFixedKey(""))
												.append(imgMercos.getOrdem()).toString());

							RespostaTransacaoEcommerce resposta = enviar(sessao,
									configEcommerce.getId(), POST_IMAGEM_PRODUTO, null, imgMercos);
							mostraThrotting(resposta, listener);
							if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()))
								throw new UnicoMensagemUsuarioException(
										XorStringDecoderB.decryptWithFixedKey(""),
										new StringBuilder().insert(0,
												XorStringDecoderB.decryptWithFixedKey(""))
												.append(produto)
												.append(XorStringDecoderB.decryptWithFixedKey(""))
												.append(imgMercos.getOrdem()).append(" ")
												.append(getMensagemRejeicao(resposta))
												.toString());
						}
						produtoMercos.setMillisAtualizacaoImagem(getCurrentTimeMillisServidor());
					}
				}
			}
		}
	}

	private List<ProdutoImagemMercosEcommerce> getImagensProduto(Produto produto,
			ProdutoEcommerce produtoMercos, ConversorImagem conversorImagem,
			ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException
	{
		List imagens = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerce(produto.getId());
		List<ProdutoImagemMercosEcommerce> imagensDoProduto = new ArrayList<ProdutoImagemMercosEcommerce>();
		if (!Util.listNullOrEmpty(imagens))
		{
			int ordem = 0;
			for (Iterator iterator = imagens.iterator(); iterator.hasNext();)
			{
				ProdutoImagem prodImg = (ProdutoImagem) iterator.next();
				if (conversorImagem == null && prodImg.getImagem() == null)
					continue;
				if (conversorImagem != null && Util.stringNullOrEmpty(prodImg.getCaminhoImagem()))
					continue;
				ordem++;
				String imagemEncoded = null;
				if (conversorImagem != null)
				{
					File imagem;
					if ((imagem = conversorImagem.getImagem(prodImg.getCaminhoImagem())) != null)
						try
						{
							imagemEncoded = Base64.encodeBase64String(
									FileUtils.readFileToByteArray(imagem));
						}
						catch (IOException e)
						{
							resultado.addErro(XorStringDecoderB.decryptWithFixedKey("")
									+ produto
									+ XorStringDecoderB.decryptWithFixedKey(""));
						}
					else
						resultado.addErro(
								new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
										.append(produto)
										.append(XorStringDecoderB.decryptWithFixedKey(""))
										.toString());
				}

				else
					imagemEncoded = Base64.encodeBase64String(prodImg.getImagem());
				if (!Util.stringNullOrEmpty(imagemEncoded))
				{
					ProdutoImagemMercosEcommerce imgMercos = new ProdutoImagemMercosEcommerce();
					imgMercos.setIdProdutoMerco(produtoMercos.getCodigoProdutoEcommerce());
					imgMercos.setImagemEndoce(imagemEncoded);
					imgMercos.setOrdem(ordem);
					imagensDoProduto.add(imgMercos);
				}
				else
				{
					resultado.addErro(
							new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
									.append(produto)
									.append(XorStringDecoderB.decryptWithFixedKey(""))
									.append(ordem).toString());
				}
			}

		}
		return imagensDoProduto;
	}

	private void getCategoriasDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
			ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException
	{
		if (!configuracao.isEnviarCategoria())
			return;
		Map<String, String> data = new HashMap<String, String>();
		LocalDateTime dataBusca = LocalDateTime
				.parse(XorStringDecoderB.decryptWithFixedKey(""), formatoData);
		List datas;
		// busca as categorias em lotes, a partir da maior data de alteração já recebida
		do
		{
			data.put(XorStringDecoderB.decryptWithFixedKey(""), proximaDataBusca(dataBusca));
			RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(),
					GET_CATEGORIA_DATA, data, null);
			if (resposta == null)
				break;
			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()))
				break;
			mostraThrotting(resposta, listener);
			datas = JSONUtil.getObjectCollection(resposta.getArrayRetorno(),
					CategoriaEcommerceMercos.class);
			if (!Util.listNullOrEmpty(datas))
			{
				for (Iterator iterator = datas.iterator(); iterator.hasNext();)
				{
					CategoriaEcommerceMercos catMercos = (CategoriaEcommerceMercos) iterator.next();
					if (!catMercos.isExcluido())
						mapCategorias.put(catMercos.getNome().toUpperCase().trim(),
								catMercos.getIdCategoria());
					LocalDateTime aux = LocalDateTime.parse(catMercos.getUltimaAlteracao(),
							formatoData);
					if (aux.compareTo(dataBusca) > 0)
						dataBusca = aux;
				}

			}
		} while (!Util.listNullOrEmpty(datas));
	}

	private Long getIdCategoria(Sessao sessao, ConfiguracaoEcommerce configEcommerce,
			Produto produto, ResultadoSincronizarProdutos resultado,
			ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException
	{
		Long idCategoria = null;
		GrupoShop grupoShop;
		if ((grupoShop = GrupoShopRN.getInstance()
				.buscarGrupoShopComPai(produto.getIdGrupoShop())) != null)
		{
			AssociacaoEcommerce assCategoria;
			if ((assCategoria = AssociacaoEcommerceRN.getInstance()
					.buscarAssociacaoEcommercePorIdDeTipoAssociacao(grupoShop.getId(),
							TipoAssociacaoEcommerce.CATEGORIA, configEcommerce.getId()))
					!= null)
				return Long.parseLong(assCategoria.getIdPara());
			if (!Util.longNullOuZero(idCategoria = getIdCategoriaEcommerce(sessao, configEcommerce,
					grupoShop, true, resultado, listener)))
				cadastraAssociacao(sessao, configEcommerce, TipoAssociacaoEcommerce.CATEGORIA,
						grupoShop.getId(), idCategoria.toString());
		}
		return idCategoria;
	}

	private Long getIdCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
			GrupoShop grupo, boolean criar, ResultadoSincronizarProdutos resultado,
			ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException
	{
		if (Util.mapNullOrEmpty(mapCategorias))
			getCategoriasDoEcommerce(sessao, configuracao, listener);
		String key = grupo.getNome().toUpperCase().trim();
		Long valor;
		if (Util.longNullOuZero(valor = mapCategorias.get(key)))
		{
			if (criar)
			{
				enviarCategoriaEcommerce(sessao, configuracao, grupo, resultado, listener);
				return getIdCategoriaEcommerce(sessao, configuracao, grupo, false, resultado,
						listener);
			}
			else
			{
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
								.append(grupo.getNome())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.toString());
			}
		}
		return valor;
	}

	private void enviarCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao,
			GrupoShop grupoShop, ResultadoSincronizarProdutos resultado,
			ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException
	{
		Long idPai = null;
		if (grupoShop.getGrupoShopPai() != null)
			idPai = getIdCategoriaEcommerce(sessao, configuracao, grupoShop.getGrupoShopPai(), true,
					resultado, listener);
		CategoriaEcommerceMercos catMercos = new CategoriaEcommerceMercos();
		catMercos.setNome(grupoShop.getNome());
		catMercos.setIdPai(idPai);
		RespostaTransacaoEcommerce resposta;
		String idRetorno;
		if ((resposta = enviar(sessao, configuracao.getId(), POST_CATEGORIA, null, catMercos))
				!= null)
			if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())
					&& !Util.mapNullOrEmpty(resposta.getMapHeaders())
					&& !Util.stringNullOrEmpty(idRetorno = trataRetornoHeaders(
							resposta.getMapHeaders(), XorStringDecoderB.decryptWithFixedKey(""))))
				mapCategorias.put(catMercos.getNome().toUpperCase().trim(),
						Long.parseLong(idRetorno));
	}

	private String trataRetornoHeaders(MultivaluedMap<String, String> mapHeaders, String key)
	{
		String retorno = "";
		if (!Util.mapNullOrEmpty(mapHeaders))
		{
			List listTokens;
			if (Util.listNullOrEmpty(listTokens = mapHeaders.get(key)))
				listTokens = mapHeaders.get(key.toUpperCase());
			if (!Util.listNullOrEmpty(listTokens))
				retorno = (String) listTokens.get(0);
		}
		return retorno;
	}

	ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);
	ServicoEcommerce POST_IMAGEM_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);
}
