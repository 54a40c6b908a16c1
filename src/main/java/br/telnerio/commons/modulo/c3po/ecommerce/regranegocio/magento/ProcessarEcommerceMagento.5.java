package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.CategoriaEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.CategoriaEcommerceRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.AtributoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.categoria.CategoriaProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.categoria.RequisicaoCategoriaProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.imagem.ContenteImagemProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.imagem.ImagemProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.imagem.RequestImagemProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.util.Base64;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagento extends AbstractProcessarEcommerce {

	private final Map<String, CategoriaProdutoMagentoEcommerce> mapCategoria = new HashMap<>();
	
	ServicoEcommerce POST_CATEGORIA = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, true,
			TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

	private void enviarImagemProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce ecommerce, Produto produto, String identificacao, List<ProdutoImagem> listaImagem, ConversorImagem conversorImagem, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		if(Util.listNullOrEmpty(listaImagem))
			return;
		Map<String, Object> mapIdentificador = new HashMap<>();
		mapIdentificador.put(XorStringDecoderB.decode(""), identificacao);
		int i = 0;
		for (ProdutoImagem produtoImagem : listaImagem) {
			if (conversorImagem == null && produtoImagem.getImagem() == null) {
				continue;
			}
			if (conversorImagem != null && Util.stringNullOrEmpty(produtoImagem.getCaminhoImagem())) {
				continue;
			}
			byte[] imagemByte = null;
			if(conversorImagem != null)
				try {
					File file = null;
					if((file = conversorImagem.getImagem(produtoImagem.getCaminhoImagem())) != null) {
						imagemByte = FileUtils.readFileToByteArray(file);
					} else {
						resultado.addErro(XorStringDecoderB.decode("")
								.concat(String.valueOf(produto)).concat(XorStringDecoderB.decode("")));
					}
				} catch (IOException | UnicoMensagemUsuarioException e) {
					resultado.addErro(XorStringDecoderB.decode("")
							.concat(String.valueOf(produto)).concat(XorStringDecoderB.decode("")));
				}
			else
				imagemByte = produtoImagem.getImagem();
			if (imagemByte != null && imagemByte.length > 0) {
				String encodeImage = Base64.encodeBase64String(imagemByte);
				if (Util.stringNullOrEmpty(encodeImage))
					continue;
				ContenteImagemProdutoMagentoEcommerce contenteImagem = new ContenteImagemProdutoMagentoEcommerce();
				contenteImagem.setEncode(encodeImage);
				contenteImagem.setTipo(XorStringDecoderB.decode("").concat(getFormatoImagem(imagemByte)));
				contenteImagem.setNome(produtoImagem.getDescricao());

				ImagemProdutoMagentoEcommerce imagemProduto = new ImagemProdutoMagentoEcommerce();
				imagemProduto.setContente(contenteImagem);
				imagemProduto.setTipoMidia(XorStringDecoderB.decode(""));
				imagemProduto.setTexto(getNomeComparar(produtoImagem.getDescricao()));
				imagemProduto.setInativa(false);
				imagemProduto.setPosicao(++i);

				RequestImagemProdutoMagentoEcommerce requisicao = new RequestImagemProdutoMagentoEcommerce();
				requisicao.setRequisicao(imagemProduto);

				if(listener != null)
					listener.setLabelAcao(new StringBuilder()
							.append(XorStringDecoderB.decode("")).append(identificacao)
							.append(XorStringDecoderB.decode("")).append(i).toString());
				
				RespostaTransacaoEcommerce resposta = enviar(sessao, ecommerce.getId(), POST_IMAGEM, mapIdentificador, requisicao);
				
				if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()))
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder()
							.append(XorStringDecoderB.decode("")).append(produtoImagem.getDescricao()).append(XorStringDecoderB.decode(""))
							.append(produto).append(XorStringDecoderB.decode("")).append(trataMensagemErro(resposta)).toString());
			}
		}
	}

	private AtributoMagentoEcommerce getListaCategorias(Sessao sessao, ConfiguracaoEcommerce ecommerce, Produto produto, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
		AtributoMagentoEcommerce atributoCategoria = null;
		List<GrupoShop> listaGrupoShop = null;
		if(!Util.listNullOrEmpty(listaGrupoShop = getListaGrupoShop(produto))) {
			List<String> listaCategoria = new ArrayList<>();
			for (GrupoShop grupoShop : listaGrupoShop) {
				String idCategoriaMagento = null;
				if(!Util.stringNullOrEmpty(idCategoriaMagento = getIdCategoriaMagento(sessao, ecommerce, grupoShop, listener)))
					listaCategoria.add(idCategoriaMagento);
			}
			if(!Util.listNullOrEmpty(listaCategoria)) {
				atributoCategoria = new AtributoMagentoEcommerce();
				atributoCategoria.setCodigo(XorStringDecoderB.decode(""));
				atributoCategoria.setValor(listaCategoria);
			}
		}
		return atributoCategoria;
	}

	private List<GrupoShop> getListaGrupoShop (Produto produto) {
		List<GrupoShop> listaGrupoShop = new ArrayList<>();
		if(!Util.longNullOuZero(produto.getIdGrupoShop())) {
			GrupoShop grupo = GrupoShopRN.getInstance().buscarPorId(produto.getIdGrupoShop());
			listaGrupoShop.add(grupo);
			getFilhosGrupoShop(grupo);
		}
		List<CategoriaEcommerce> listaCategoria = null;
		if(!Util.listNullOrEmpty(listaCategoria = CategoriaEcommerceRN.getInstance().buscarListaCategoriaPorProduto(produto.getId()))) {
			for (CategoriaEcommerce categoriaEcommerce : listaCategoria) {
				GrupoShop grupo = GrupoShopRN.getInstance().buscarPorId(categoriaEcommerce.getIdGrupoShop());
				listaGrupoShop.add(grupo);
				getFilhosGrupoShop(grupo);
			}
		}
		return listaGrupoShop;
	}

	private void getFilhosGrupoShop(GrupoShop obj) {
		if(obj != null) {
			List<GrupoShop> listaGrupoShop = GrupoShopRN.getInstance().buscaHierarquiasPais(obj.getCodigo());
			listaGrupoShop.sort((f1, f2) -> Util.compararObjetos(f1.getCodigo(), f2.getCodigo()));
			obj.setEstruturaGrupo(listaGrupoShop);
		}
	}

	private String getIdCategoriaMagento(Sessao sessao, ConfiguracaoEcommerce ecommerce, GrupoShop grupoShop, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
		String idCategoria = null;
		if (grupoShop != null) {
			String idGrupoShop = grupoShop.getId().toString();
			AssociacaoEcommerce associacao = null;
			if ((associacao = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(
					idGrupoShop, TipoAssociacaoEcommerce.CATEGORIA, ecommerce.getId())) != null)
				return associacao.getIdPara();
			else if (!Util.stringNullOrEmpty(idCategoria = getIdCategoriaMagentoEcommerce(sessao, ecommerce, grupoShop, true, listener)))
				cadastraAssociacao(sessao, ecommerce, TipoAssociacaoEcommerce.CATEGORIA, idGrupoShop, idCategoria);
		}
		return idCategoria;
	}

	private String getIdCategoriaMagentoEcommerce(Sessao sessao, ConfiguracaoEcommerce ecommerce, GrupoShop grupoShop, boolean enviar, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
		String idCategoria = null;
		if (Util.mapNullOrEmpty(mapCategoria))
			carregaCategoriasDoEcommerce(sessao, ecommerce, listener);
		String descricao = Util.listNullOrEmpty(grupoShop.getEstruturaGrupo()) ? grupoShop.getNome()
				: grupoShop.getEstruturaGrupo().get(0).getNome();
		CategoriaProdutoMagentoEcommerce categoria = null;
		if ((categoria = mapCategoria.get(getNomeComparar(descricao))) != null) {
			List<GrupoShop> listaGrupoShopPai = grupoShop.getEstruturaGrupo()
					.stream().filter(o -> !o.getCodigo().equalsIgnoreCase(grupoShop.getCodigo()))
					.collect(Collectors.toList());
			if (Util.listNullOrEmpty(grupoShop.getEstruturaGrupo())
					|| Util.listNullOrEmpty(listaGrupoShopPai))
				idCategoria = String.valueOf(categoria.getId());
			else
				idCategoria = consisteCategoriaSistemaMagento(sessao, ecommerce, grupoShop, categoria, listener);
		}else if (enviar) {
			CategoriaProdutoMagentoEcommerce categoriaAnterior = null;
			for (GrupoShop gp : grupoShop.getEstruturaGrupo()) {
				CategoriaProdutoMagentoEcommerce enviarCategoriaEcommerce = enviarCategoriaEcommerce(sessao, ecommerce, gp, categoriaAnterior, listener);
				montarCategoriaPaiFilho(sessao, ecommerce, categoriaAnterior, enviarCategoriaEcommerce);
				categoriaAnterior = enviarCategoriaEcommerce;
			}
			
			// consulta novamente, sem novo envio
			idCategoria = getIdCategoriaMagentoEcommerce(sessao, ecommerce, grupoShop, false, listener);
		}
		return idCategoria;
	}

	private CategoriaProdutoMagentoEcommerce enviarCategoriaEcommerce(Sessao sessao,
			ConfiguracaoEcommerce ecommerce, GrupoShop grupoShop,
			CategoriaProdutoMagentoEcommerce categoriaPai, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
		CategoriaProdutoMagentoEcommerce novaCategoria = null;
		if (grupoShop != null && !Util.stringNullOrEmpty(grupoShop.getNome())) {
			if(listener != null)
				listener.setLabelAcao(XorStringDecoderB.decode("")
						.concat(grupoShop.toString()).concat(XorStringDecoderB.decode("")));
			Long idCategoriaPai = null;
			Long nivel = 1L;
			if (categoriaPai != null) {
				idCategoriaPai = categoriaPai.getId();
				nivel = categoriaPai.getNivel() + 1;
			} else 
				idCategoriaPai = getIdCategoriaRootCatalog(sessao, ecommerce, new ArrayList<>(mapCategoria.values()));
			novaCategoria = new CategoriaProdutoMagentoEcommerce();
			novaCategoria.setIdPai(idCategoriaPai);
			novaCategoria.setNome(grupoShop.getNome());
			novaCategoria.setNivel(nivel);
			novaCategoria.setIncluirMenu(true);
			novaCategoria.setAtivo(true);
			
			
			RequisicaoCategoriaProdutoMagentoEcommerce requisicaoCategoria = new RequisicaoCategoriaProdutoMagentoEcommerce();
			requisicaoCategoria.setCategoriaMagento(novaCategoria);

			RespostaTransacaoEcommerce resposta = enviar(sessao, ecommerce.getId(), POST_CATEGORIA, null, requisicaoCategoria);
			if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				CategoriaProdutoMagentoEcommerce retorno = JSONUtil
						.getObject(resposta.getRetorno(), CategoriaProdutoMagentoEcommerce.class);
				novaCategoria.setId(retorno.getId());
				novaCategoria.setNome(getNomeComparar(novaCategoria.getNome()));
			} else
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder()
						.append(XorStringDecoderB.decode("")).append(grupoShop).append(XorStringDecoderB.decode(""))
						.append(trataMensagemErro(resposta)).toString());
		}
		return novaCategoria;
	}
}
