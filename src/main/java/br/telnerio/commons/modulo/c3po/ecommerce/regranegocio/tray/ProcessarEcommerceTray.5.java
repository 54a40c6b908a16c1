package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.tray;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.RespostaCadastroEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.AtualizarImagemEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.variacao.CadastrarVariacaoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.google.api.client.util.ArrayMap;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

/**
 * Classe responsavel por processar produtos para Ecommerce (Tray Commerce)
 */
public class ProcessarEcommerceTray extends AbstractProcessarEcommerce {

	/* FUNCOES PARA VARIACOES DOS PRODUTOS */

	/**
	 * insere a variacao de um produto no ecommerce, tratando a string atribuida a variacao
	 *
	 * @param sessao
	 * @param configuracao
	 * @param produto
	 * @param produtoEcommerce
	 * @param produtoEan
	 * @param produtoPreco
	 * @param custo
	 * @param estoque
	 * @param resultado
	 * @param listener
	 * @param atualizarImagem
	 * @return idVariacao retorno do cadastro de variacao no ecommerce
	 */
	@SuppressWarnings("unchecked")
	private Long cadastrarVariacaoProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
                                                     ProdutoEcommerce produtoEcommerce, ProdutoEan produtoEan, ProdutoPreco produtoPreco,
                                                     BigDecimal custo, BigDecimal estoque, ResultadoSincronizarProdutos resultado,
                                                     ListenerAtualizarProgresso listener, AtualizarImagemEcommerceTrayEcommerce atualizarImagem)
			throws UnicoMensagemUsuarioException {

		// inicializa retorno
		Long retorno = null;

		// atualiza label no listener
		if (listener != null) {
			listener.setLabelAcao(XorStringDecoderB.decode("") + produtoEan.getDescricaoVariacao() + XorStringDecoderB.decode("") + produto);
		}

		CadastrarVariacaoEcommerceTrayCommerce variacao = montaCadastrarVariacao(sessao, configuracao, produto, produtoEan, null,
				produtoEcommerce, produtoEan.getEan(), produtoPreco, custo, estoque, listener);

		// adiciona token na requisicao
		ArrayMap valuesUrl = new ArrayMap<>();
		valuesUrl.put(XorStringDecoderB.decode(""), getTokenAcesso(sessao, configuracao));

		// envia o cadastro da variacao
		RespostaTransacaoEcommerce respostaTransacao = enviar(sessao, configuracao.getId(), POST_VARIACAO, valuesUrl, variacao);

		// verifica status de retorno
		if (respostaTransacao.getRetorno() != null) {

			// verifica se houve sucesso no envio
			if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {

				RespostaCadastroEcommerceTrayCommerce respostaJSON = JSONUtil
						.getObject(respostaTransacao.getRetorno(), RespostaCadastroEcommerceTrayCommerce.class);

				// se a resposta for ok, recebe o retorno
				if (getRespostaOk(respostaJSON)) {
					retorno = Long.valueOf(respostaJSON.getId());

					// vincula imagens na variacao
					atualizarImagensProdutoVariacaoEcommerce(sessao, configuracao, produto,
                            produtoEcommerce, retorno, listener, atualizarImagem, resultado);
				}

			}
			// o envio falhou, entao lanca o erro
			else {
				String mensagemErro = getMensagemRespostaErro(respostaTransacao);
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produtoEan.getDescricaoVariacao()
						+ XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + mensagemErro);
			}

		} else {
			resultado.addErro(XorStringDecoderB.decode("") + produtoEan.getDescricaoVariacao() + XorStringDecoderB.decode("") + produto);
		}

		return retorno;

	}

	/**
	 * insere uma embalagem como uma variacao do produto no ecommerce, tratando a string atribuida a variacao
	 *
	 * @param sessao
	 * @param configuracao
	 * @param produto
	 * @param produtoEcommerce
	 * @param embalagem
	 * @param produtoPreco
	 * @param custo
	 * @param estoque
	 * @param resultado
	 * @param listener
	 * @return idVariacao retorno do cadastro de variacao no ecommerce
	 * @throws UnicoMensagemUsuarioException
	 */
	@SuppressWarnings("unchecked")
	private Long cadastrarEmbalagemComoVariacaoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
                                                           ProdutoEcommerce produtoEcommerce, Embalagem embalagem, ProdutoPreco produtoPreco,
                                                           BigDecimal custo, BigDecimal estoque, ResultadoSincronizarProdutos resultado,
                                                           ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

		// inicializa retorno
		Long retorno = null;

		// recebe o ean
		String ean = embalagem != null ? embalagem.getCodigoBarras() : produto.getEan();

		// atualiza label no listener
		if (listener != null) {
			listener.setLabelAcao(XorStringDecoderB.decode("") + ean + XorStringDecoderB.decode("") + produto);
		}

		CadastrarVariacaoEcommerceTrayCommerce variacao = montaCadastrarVariacao(sessao, configuracao, produto, null, embalagem,
				produtoEcommerce, ean, produtoPreco, custo, estoque, listener);

		// adiciona token na requisicao
		ArrayMap valuesUrl = new ArrayMap<>();
		valuesUrl.put(XorStringDecoderB.decode(""), getTokenAcesso(sessao, configuracao));

		// envia o cadastro da variacao
		RespostaTransacaoEcommerce respostaTransacao = enviar(sessao, configuracao.getId(), POST_VARIACAO, valuesUrl, variacao);

		// verifica se houve sucesso no envio
		if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {

			RespostaCadastroEcommerceTrayCommerce respostaJSON = JSONUtil
					.getObject(respostaTransacao.getRetorno(), RespostaCadastroEcommerceTrayCommerce.class);

			// se a resposta for ok, recebe o retorno
			if (getRespostaOk(respostaJSON)) {
				retorno = Long.valueOf(respostaJSON.getId());
			}
		}
		// o envio falhou, entao lanca o erro
		else {
			String mensagemErro = getMensagemRespostaErro(respostaTransacao);

			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + (embalagem != null ? embalagem.getDescricao() : "") + XorStringDecoderB.decode("")
							+ produto + XorStringDecoderB.decode("") + mensagemErro);
		}

		return retorno;

	}

	/**
	 * Funcao que monta a variacao sendo atualizada ou cadastrada
	 * 
	 * @param sessao
	 * @param configuracao
	 * @param produto
	 * @param produtoEan
	 * @param embalagem
	 * @param produtoEcommerce
	 * @param ean
	 * @param produtoPreco
	 * @param custo
	 * @param estoque
	 * @param listener
	 * @return variacaoRetorno - objeto da variacao montado para envio via WS
	 */
	private CadastrarVariacaoEcommerceTrayCommerce montaCadastrarVariacao(Sessao sessao, ConfiguracaoEcommerce configuracao,
                                                                          Produto produto, ProdutoEan produtoEan, Embalagem embalagem, ProdutoEcommerce produtoEcommerce,
                                                                          String ean, ProdutoPreco produtoPreco, BigDecimal custo, BigDecimal estoque,
                                                                          ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

		CadastrarVariacaoEcommerceTrayCommerce variacaoRetorno = new CadastrarVariacaoEcommerceTrayCommerce();

		variacaoRetorno.setIdProduto(Long.valueOf(produtoEcommerce.getCodigoProdutoEcommerce()));
		variacaoRetorno.setEan(ean);

		// atualiza o estoque da variacao
		variacaoRetorno.setEstoque(estoque);

		// atualiza o custo da variacao
		variacaoRetorno.setCusto(custo);

		// atualiza o preco da variacao
		variacaoRetorno.setPreco(produtoPreco.getPreco());

		// atualiza a altura da variacao
		variacaoRetorno.setAltura(produto.getAlturaShop());

		// atualiza o comprimento da variacao
		variacaoRetorno.setComprimento(produto.getComprimentoShop());

		// atualiza a largura da variacao
		variacaoRetorno.setLagura(produto.getLarguraShop());

		variacaoRetorno.setReferencia(produto.getCodigo() + "" + ean);

		variacaoRetorno.setPeso(getPesoProduto(produto.getPeso()));

		String nomeAtributoLinha = null, valorAtributoLinha = null, nomeAtributoColuna = null, valorAtributoColuna = null;

		// faz o tratamento de pegar as descricoes para as variacoes, de acordo
		// com a configuracao de grade e
		// se a variacao nao for nula e porque existe grade
		if (produtoEan != null) {

			// seta a ordem da variacao
			variacaoRetorno.setOrder(produtoEan.getVariacao());

			// verifica se o produto possui a grade antiga
			if (ProdutoRN.getInstance().isPossuiGradeAntiga(produto.getId())) {
				nomeAtributoLinha = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decode(""));
				valorAtributoLinha = VariacaoRN.getInstance().getDescricaoLinhaVariacao(produto.getId(), produtoEan.getVariacao());

				nomeAtributoColuna = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decode(""));
				valorAtributoColuna = VariacaoRN.getInstance().getDescricaoColunaVariacao(produto.getId(), produtoEan.getVariacao());

			}
			// o produto possui as grades novas com grade linha e coluna
			else if (!Util.longNullOuZero(produto.getIdGradeLinha()) && !Util.longNullOuZero(produto.getIdGradeColuna())) {
				nomeAtributoLinha = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decode(""));
				valorAtributoLinha = VariacaoRN.getInstance().getDescricaoLinhaVariacao(produto.getId(), produtoEan.getVariacao());

				nomeAtributoColuna = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decode(""));
				valorAtributoColuna = VariacaoRN.getInstance().getDescricaoColunaVariacao(produto.getId(), produtoEan.getVariacao());

			}
			// verifica se e para pegar a linha
			else if (!Util.longNullOuZero(produto.getIdGradeLinha())) {
				// monta a descricao da grade
				nomeAtributoLinha = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decode(""));

				valorAtributoLinha = VariacaoRN.getInstance().getDescricaoLinhaVariacao(produto.getId(), produtoEan.getVariacao());
			}
			// se nao eh o caso anterior significa que pega a coluna
			else if (!Util.longNullOuZero(produto.getIdGradeColuna())) {
				// monta a descricao da grade
				nomeAtributoLinha = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decode(""));

				valorAtributoLinha = VariacaoRN.getInstance().getDescricaoColunaVariacao(produto.getId(), produtoEan.getVariacao());

			}

			// calcula o preco da variacao aplicando a promocao vigente para ela
			ProdutoPreco produtoPrecoVariacao = precoPromocaoVariacao(produtoPreco, produto, produtoEan.getVariacao());

			// atualiza o preco da venda da variacao
			variacaoRetorno.setPreco(produtoPrecoVariacao.getPreco());

			// seta o preco promocional (somente se houver promocao)
			if (!Util.bigDecimalNullOrZero(produtoPrecoVariacao.getPrecoPromocao())) {
				variacaoRetorno.setPrecoPromocao(produtoPrecoVariacao.getPrecoPromocao());

				// agora recupera as datas da promocao
				Promocao promocao = PromocaoCommonRN.getInstance().buscarPorId(produtoPrecoVariacao.getIdPromocao());

				variacaoRetorno.setDataInicioPromocao(promocao.getDataInicial().toString());

				variacaoRetorno.setDataFinalPromocao(promocao.getDataFinal().toString());
			}
		}
		else {
			nomeAtributoLinha = produto.getDescricaoLinhaGrade();
			nomeAtributoColuna = produto.getDescricaoColunaGrade();

			// se nao tiver sido definido como uma embalagem
			if (embalagem == null) {

				Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());

				if (unidadeMedida != null) {
					valorAtributoLinha = unidadeMedida.getNome();
					valorAtributoColuna = XorStringDecoderB.decode("") + unidadeMedida.getCodigo() + XorStringDecoderB.decode("");

				}
			}
			else {
				valorAtributoLinha = embalagem.getNomeUnidadeMedida();
				valorAtributoColuna = embalagem.getFatorConversao().intValue() + XorStringDecoderB.decode("");

				// seta o preco promocional (se houver promocao vigente)
				if (!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao())) {
					variacaoRetorno.setPrecoPromocao(produtoPreco.getPrecoPromocao());

					// agora recupera as datas da promocao
					Promocao promocao = PromocaoCommonRN.getInstance().buscarPorId(produtoPreco.getIdPromocao());

					variacaoRetorno.setDataInicioPromocao(promocao.getDataInicial().toString());

					variacaoRetorno.setDataFinalPromocao(promocao.getDataFinal().toString());

				}
			}
		}

		// envia a caracteristica de familia, ou seja, a caracteristica "pai", que ira amarrar a variacao
		if (!Util.stringNullOrEmpty(valorAtributoLinha)) {
			variacaoRetorno.setTipoVariacao1(nomeAtributoLinha);
			variacaoRetorno.setValorVariacao1(valorAtributoLinha);

			enviarCaracteristicaPrincipalNoEcommerce(sessao, configuracao, nomeAtributoLinha, valorAtributoLinha, listener);
		}

		if (!Util.stringNullOrEmpty(valorAtributoColuna)) {
			variacaoRetorno.setTipoVariacao2(nomeAtributoColuna);
			variacaoRetorno.setValorVariacao2(valorAtributoColuna);

			enviarCaracteristicaPrincipalNoEcommerce(sessao, configuracao, nomeAtributoColuna, valorAtributoColuna, listener);
		}


		return variacaoRetorno;
	}

	/**
	 * atualiza a variacao do produto no ecommerce, tratando a string atribuida a variacao
	 * 
	 * @param sessao
	 * @param configuracao
	 * @param produto
	 * @param produtoEcommerce
	 * @param produtoEan
	 * @param idVariacao
	 * @param produtoPreco
	 * @param custo
	 * @param estoque
	 * @param resultado
	 * @param listener
	 * @param atualizarImagem
	 * @throws UnicoMensagemUsuarioException
	 */
	private void atualizarVariacaoProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
                                                     ProdutoEcommerce produtoEcommerce, ProdutoEan produtoEan, Long idVariacao,
                                                     ProdutoPreco produtoPreco, BigDecimal custo, BigDecimal estoque,
                                                     ResultadoSincronizarProdutos resultado, ListenerAtualizarProgresso listener,
                                                     AtualizarImagemEcommerceTrayEcommerce atualizarImagem) throws UnicoMensagemUsuarioException {

		// atualiza label no listener
		if (listener != null) {
			listener.setLabelAcao(XorStringDecoderB.decode("") + produtoEan.getDescricaoVariacao() + XorStringDecoderB.decode("") + produto);
		}

		// calcula o preco da variacao somente se a precificacao nao for feita via e-commerce
		ProdutoPreco produtoPrecoVariacao = null;

		if (!configuracao.isPrecificarViaEcommerce()) {

			produtoPrecoVariacao = precoPromocaoVariacao(produtoPreco, produto, produtoEan.getVariacao());

		}

		// atualiza a variacao no ecommerce
		atualizarProdutoNoEcommerce(sessao, configuracao, produto, idVariacao.toString(), estoque, produtoPrecoVariacao, custo,
				produto.getPeso(), produtoEan.getEan(), produtoEcommerce, listener, resultado);

		// vincula imagens na variacao
		atualizarImagensProdutoVariacaoEcommerce(sessao, configuracao, produto, produtoEcommerce, idVariacao, listener,
				atualizarImagem, resultado);
	}

}
