package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.AtributoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.ValueIndexMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.ProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.RequisicaoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.AtributoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.extensao.ConfiguracaoAdicionalProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.extensao.ExtensaoAtributoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.imagem.ImagemProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagento extends AbstractProcessarEcommerce {

	private final Map<String, AtributoProdutoMagentoEcommerce> mapAtributoProduto = new HashMap<>();

	ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, true, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);
	ServicoEcommerce GET_IMAGEM = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, true, TipoSincronizacaoEcommerce.CONSULTAR_IMAGEM);

	private void atualizarProdutoPrincipalComFilhosNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
			ProdutoMagentoEcommerce produtoMagento, Produto produtoPai, Grade gradeColuna, Grade gradeLinha, List<ProdutoMagentoEcommerce> produtosFilhos) throws UnicoMensagemUsuarioException {
		if (Util.listNullOrEmpty(produtosFilhos)) {
			return;
		}

		List<ConfiguracaoAdicionalProdutoMagentoEcommerce> configuracoesOpcionais = new ArrayList<>();
		if (produtoMagento.getExtencaoAtributo() != null && !Util.listNullOrEmpty(produtoMagento.getExtencaoAtributo().getConfiguracaoOpcional())) {
			configuracoesOpcionais = produtoMagento.getExtencaoAtributo().getConfiguracaoOpcional();
		}

		if (gradeColuna == null && gradeLinha == null) {
			ConfiguracaoAdicionalProdutoMagentoEcommerce configuracaoAdicionalProdutoVariacao;
			if ((configuracaoAdicionalProdutoVariacao = getConfiguracaoAdicionalProdutoVariacao(produtoPai.getDescricaoColunaGrade(), configuracoesOpcionais, produtosFilhos)) != null) {
				configuracoesOpcionais.add(configuracaoAdicionalProdutoVariacao);
			}
			ConfiguracaoAdicionalProdutoMagentoEcommerce configuracaoAdicionalProdutoVariacao1;
			if ((configuracaoAdicionalProdutoVariacao1 = getConfiguracaoAdicionalProdutoVariacao(produtoPai.getDescricaoLinhaGrade(), configuracoesOpcionais, produtosFilhos)) != null) {
				configuracoesOpcionais.add(configuracaoAdicionalProdutoVariacao1);
			}
		} else {
			ConfiguracaoAdicionalProdutoMagentoEcommerce configuracaoAdicionalProdutoVariacao;
			if (gradeColuna != null) {
				if ((configuracaoAdicionalProdutoVariacao = getConfiguracaoAdicionalProdutoVariacao(gradeColuna.getDescricao(), configuracoesOpcionais, produtosFilhos)) != null) {
					configuracoesOpcionais.add(configuracaoAdicionalProdutoVariacao);
				}
			}
			ConfiguracaoAdicionalProdutoMagentoEcommerce configuracaoAdicionalProdutoVariacao1;
			if (gradeLinha != null) {
				if ((configuracaoAdicionalProdutoVariacao1 = getConfiguracaoAdicionalProdutoVariacao(gradeLinha.getDescricao(), configuracoesOpcionais, produtosFilhos)) != null) {
					configuracoesOpcionais.add(configuracaoAdicionalProdutoVariacao1);
				}
			}
		}

		final List<Long> idsProdutosFilhos = getIdsProdutosFilhos(produtoMagento, produtosFilhos);
		if (Util.listNullOrEmpty(idsProdutosFilhos) && Util.listNullOrEmpty(configuracoesOpcionais)) {
			return;
		}

		final ExtensaoAtributoMagentoEcommerce extensao = new ExtensaoAtributoMagentoEcommerce();
		if (!Util.listNullOrEmpty(configuracoesOpcionais)) {
			extensao.setConfiguracaoOpcional(configuracoesOpcionais);
		}
		if (!Util.listNullOrEmpty(idsProdutosFilhos)) {
			extensao.setListaIdProdutoFilho(idsProdutosFilhos);
		}

		final ProdutoMagentoEcommerce produtoEnvio = new ProdutoMagentoEcommerce();
		produtoEnvio.setExtencaoAtributo(extensao);

		final RequisicaoProdutoMagentoEcommerce requisicao = new RequisicaoProdutoMagentoEcommerce();
		requisicao.setProdutoMagento(produtoEnvio);

		final Map parametros = new HashMap<>();
		parametros.put(XorStringDecoderB.decode(""), produtoMagento.getSku());

		final RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), PUT_PRODUTO, parametros, requisicao);
		if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + trataMensagemErro(resposta));
		}
	}

	private ConfiguracaoAdicionalProdutoMagentoEcommerce getConfiguracaoAdicionalProdutoVariacao(String nomeVariacao,
			List<ConfiguracaoAdicionalProdutoMagentoEcommerce> configuracoesOpcionais,
			List<ProdutoMagentoEcommerce> produtosFilhos) {
		ConfiguracaoAdicionalProdutoMagentoEcommerce configuracao = null;

		final AtributoProdutoMagentoEcommerce atributoProduto = mapAtributoProduto.get(getNomeComparar(nomeVariacao));
		if (atributoProduto != null) {
			if ((configuracao = configuracoesOpcionais.stream().filter(configuracaoItem -> configuracaoItem.getLabelAtributo().equalsIgnoreCase(atributoProduto.getAttributeCode())).findFirst().orElse(null)) == null) {
				configuracao = new ConfiguracaoAdicionalProdutoMagentoEcommerce();
				configuracao.setCodigoAtributo(String.valueOf(atributoProduto.getIdAttribute()));
				configuracao.setLabelAtributo(atributoProduto.getAttributeCode());
				configuracao.setValores(new ArrayList<>());
			}

			if (!Util.listNullOrEmpty(produtosFilhos)) {
				for (final ProdutoMagentoEcommerce produto : produtosFilhos) {
					if (Util.listNullOrEmpty(produto.getListaAtributo())) {
						continue;
					}

					final AtributoMagentoEcommerce atributo = (AtributoMagentoEcommerce) produto.getListaAtributo().stream().filter(atributoItem -> getNomeComparar(atributoItem.getCodigo()).equalsIgnoreCase(getNomeComparar(atributoProduto.getAttributeCode()))).findFirst().orElse(null);
					if (atributo == null) {
						continue;
					}

					if (Util.stringNullOrEmpty((String) atributo.getValor())) {
						continue;
					}

					final String valor = (String) atributo.getValor();
					if (configuracao.getValores().stream().noneMatch(valorItem -> String.valueOf(valorItem.getValorIndice()).equalsIgnoreCase(valor))) {
						final ValueIndexMagentoEcommerce valorIndice = new ValueIndexMagentoEcommerce();
						valorIndice.setValorIndice(Long.parseLong(valor));
						configuracao.getValores().add(valorIndice);
					}
				}
			}
		}
		return configuracao;
	}

	private List<Long> getIdsProdutosFilhos(ProdutoMagentoEcommerce produtoPai, List<ProdutoMagentoEcommerce> produtosFilhos) {
		List<Long> ids = new ArrayList<>();

		if (produtoPai.getExtencaoAtributo() != null && !Util.listNullOrEmpty(produtoPai.getExtencaoAtributo().getListaIdProdutoFilho())) {
			ids = produtoPai.getExtencaoAtributo().getListaIdProdutoFilho();
		}

		if (!Util.listNullOrEmpty(produtosFilhos)) {
			for (final ProdutoMagentoEcommerce produtoFilho : produtosFilhos) {
				if (ids.stream().noneMatch(idItem -> idItem.equals(produtoFilho.getId()))) {
					ids.add(produtoFilho.getId());
				}
			}
		}

		return ids;
	}

	private void updateImagensProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, String codigoProduto,
			ConversorImagem conversorImagem, List<ProdutoImagem> imagensProduto, ListenerAtualizarProgresso listener,
			ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		if (!configuracaoEcommerce.isEnviarImagem() || Util.listNullOrEmpty(imagensProduto)) {
			return;
		}

		deletarImagemProdutoNoEcommerce(sessao, configuracaoEcommerce, produto, codigoProduto, listener, resultado);
		enviarImagemProdutoEcommerce(sessao, configuracaoEcommerce, produto, codigoProduto, imagensProduto, conversorImagem, listener, resultado);
	}

	private void deletarImagemProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, String codigoProduto,
			ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		if (listener != null) {
			listener.setLabelAcao(XorStringDecoderB.decode("") + codigoProduto + XorStringDecoderB.decode(""));
		}

		final Map parametros = new HashMap<>();
		parametros.put(XorStringDecoderB.decode(""), codigoProduto);
		final RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), GET_IMAGEM, parametros, null);
		List<ImagemProdutoMagentoEcommerce> imagens;
		if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) && !Util.listNullOrEmpty(imagens = (List<ImagemProdutoMagentoEcommerce>) JSONUtil.getObjectCollection(resposta.getArrayRetorno(), ImagemProdutoMagentoEcommerce.class))) {
			for (final ImagemProdutoMagentoEcommerce imagem : imagens) {
				parametros.put(XorStringDecoderB.decode(""), imagem.getId());
				final RespostaTransacaoEcommerce respostaRemocao = enviar(sessao, configuracaoEcommerce.getId(), DELETE_IMAGEM, parametros, null);
				if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaRemocao.getStatus())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
							XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + imagem.getPosicao() +
							XorStringDecoderB.decode("") + trataMensagemErro(respostaRemocao));
				}
			}
		}
	}
}
