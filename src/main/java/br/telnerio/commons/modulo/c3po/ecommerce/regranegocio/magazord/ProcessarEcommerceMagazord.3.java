package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magazord;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.estoque.MovimentaEstoqueMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.estoque.TipoMovimentaEstoqueMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.estoque.TipoOperacaoMovimentaEstoqueMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia.ConsultaProdutoDerivacaoMidiaEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.midia.MidiaItemEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.preco.PrecoProdutoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ProdutoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes.AtualizaProdutoDerivacaoImagemEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtosderivacoes.ProdutoDerivacaoEcommerceMagazord;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.EstoqueFixoValores;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;

import com.google.api.client.util.ArrayMap;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagazord extends AbstractProcessarEcommerce {

	private void autalizarDadosProdutoDerivacaoNoEcommerce(Sessao sessao, //
			ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, //
			ProdutoMagazordEcommerce produtoMagazord, ResultadoSincronizarProdutos resultadoSincronizarProdutos, //
			ListenerAtualizarProgresso listener //
	) throws UnicoMensagemUsuarioException {
		if (listener != null)
			listener.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));

		List<ProdutoDerivacaoEcommerceMagazord> listaProdutoDerivacao = new ArrayList<>();
		List<ProdutoEan> listaVariacoesEan = new ArrayList<>();
		Map<String, Integer> mapCodigoProdutoDercivacaoVariacao = new HashMap<>();

		if (configuracao.isCadastraVariacaoEcommerce()) {
			listaVariacoesEan = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
			listaVariacoesEan.removeIf(v -> Util.stringNullOrEmpty(v.getDescricaoVariacao()));
		}

		if (!Util.listNullOrEmpty(listaVariacoesEan)) {

			String descricaoVariacaoLinha = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_LINHA, XorStringDecoderB.decode(""));
			String descricaoVariacaoColuna = getDescricaoVariacaoGrade(produto, TipoVariacao.TIPO_COLUNA, XorStringDecoderB.decode(""));

			for (ProdutoEan v : listaVariacoesEan) {

				ProdutoDerivacaoEcommerceMagazord produtoDerivacao = montaProdutoDerivacao( //
						sessao, //
						configuracao, //
						produto, //
						produtoEcommerce, //
						produtoMagazord, //
						v, //
						descricaoVariacaoLinha, //
						descricaoVariacaoColuna //
				);

				listaProdutoDerivacao.add(produtoDerivacao);
				mapCodigoProdutoDercivacaoVariacao.putIfAbsent(produtoDerivacao.getCodigoProdutoDerivacao(), v.getVariacao());
			}

		} else {

			ProdutoDerivacaoEcommerceMagazord produtoDerivacao = montaProdutoDerivacao( //
					sessao, //
					configuracao, //
					produto, //
					produtoEcommerce, //
					produtoMagazord //
			);

			listaProdutoDerivacao.add(produtoDerivacao);
			mapCodigoProdutoDercivacaoVariacao.putIfAbsent(produtoDerivacao.getCodigoProdutoDerivacao(), 0);
		}

		if (!Util.listNullOrEmpty(listaProdutoDerivacao)) {
			Map<String, String> headerParameters = new ArrayMap<>();
			headerParameters.put(XorStringDecoderB.decode(""), produtoEcommerce.getCodigoProdutoEcommerce());

			for (ProdutoDerivacaoEcommerceMagazord produtoDerivacao : listaProdutoDerivacao) {
				String codigoProdutoDerivacao = produtoDerivacao.getCodigoProdutoDerivacao();

				if (listener != null)
					listener.setLabelAcao(XorStringDecoderB.decode("") + codigoProdutoDerivacao + XorStringDecoderB.decode(""));

				produtoDerivacao.setCodigoProdutoDerivacao(null);
				headerParameters.put(XorStringDecoderB.decode(""), codigoProdutoDerivacao);

				RespostaTransacaoEcommerce resposta = enviar( //
						sessao, //
						configuracao.getId(), //
						PUT_PRODUTO_DERIVACAO, //
						headerParameters, //
						produtoDerivacao //
				);

				if (resposta != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {

					// Atualiza imagens
					autalizarDadosProdutoMidiaNoEcommerce( //
							sessao, //
							configuracao, //
							produto, //
							produtoEcommerce, //
							codigoProdutoDerivacao, //
							mapCodigoProdutoDercivacaoVariacao.get(codigoProdutoDerivacao), //
							resultadoSincronizarProdutos, //
							listener //
					);

				} else
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), //
							XorStringDecoderB.decode("") + codigoProdutoDerivacao + XorStringDecoderB.decode("") + trataErroMagazord(resposta));
			}
		}
	}

	private void autalizarDadosProdutoMidiaNoEcommerce(Sessao sessao, //
			ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, String codigoProdutoDerivacao, //
			int codigoVariacao, ResultadoSincronizarProdutos resultadoSincronizarProdutos, //
			ListenerAtualizarProgresso listener //
	) throws UnicoMensagemUsuarioException {

		if (!configuracao.isEnviarImagem())
			return;

		List<ProdutoImagem> listaImagemAtualizar = ProdutoImagemRN.getInstance().buscarImagensEcommerceCodigoVariacao( //
				produto.getId(), //
				codigoVariacao //
		);

		// Filtra imagem atualizadas
		listaImagemAtualizar.removeIf(i -> Util.longNullOuZero(i.getIdMagazord()));

		List<Long> listaIdImagem = new ArrayList<>();
		for (ProdutoImagem i : listaImagemAtualizar) {
			if (Util.intNullOuZero(codigoVariacao) && !Util.intNullOuZero(i.getCodigoVariacao())) {
				continue;
			}
			listaIdImagem.add(i.getIdMagazord());
		}

		if (!Util.listNullOrEmpty(listaIdImagem)) {

			if (listener != null)
				listener.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));

			Map<String, String> headerParameters = new ArrayMap<>();
			headerParameters.put(XorStringDecoderB.decode(""), produtoEcommerce.getCodigoProdutoEcommerce());
			headerParameters.put(XorStringDecoderB.decode(""), codigoProdutoDerivacao);

			AtualizaProdutoDerivacaoImagemEcommerceMagazord atualizaProdutoDerivacaoImagem = new AtualizaProdutoDerivacaoImagemEcommerceMagazord();
			atualizaProdutoDerivacaoImagem.setListaIdImagens(listaIdImagem);

			ServicoEcommerce servicoImagem = POST_PRODUTO_MIDIA; // Incluir
			RespostaTransacaoEcommerce resposta = enviar( //
					sessao, //
					configuracao.getId(), //
					GET_PRODUTO_MIDIA, //
					headerParameters, //
					null //
			);

			if (resposta != null && StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {

				ConsultaProdutoDerivacaoMidiaEcommerceMagazord responseImagem = JSONUtil.getObject(resposta.getRetorno(),
						ConsultaProdutoDerivacaoMidiaEcommerceMagazord.class);
				List<MidiaItemEcommerceMagazord> listaImagemMagazord = responseImagem.getDados().getListaItens();

				if (!Util.listNullOrEmpty(listaImagemMagazord)) {
					servicoImagem = PUT_PRODUTO_MIDIA;
					listaIdImagem
							.addAll(listaImagemMagazord.stream().map(MidiaItemEcommerceMagazord::getIdMidia).collect(Collectors.toList()));
				}

				atualizaProdutoDerivacaoImagem
						.setListaIdImagens(listaIdImagem.stream().distinct().collect(Collectors.toList()));
			}

			resposta = enviar( //
					sessao, //
					configuracao.getId(), //
					servicoImagem, //
					headerParameters, //
					atualizaProdutoDerivacaoImagem //
			);

			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), //
						XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + trataErroMagazord(resposta));
			}
		}
	}

	/**
	 * Monta listas de estoque a ser atualizada no produto do ECommerce.
	 */
	private List<MovimentaEstoqueMagazordEcommerce> montaListaEstoqueAtualizarNoEcommerce(Sessao sessao, Produto produto, //
			ProdutoEcommerce produtoEcommerce, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {

		List<MovimentaEstoqueMagazordEcommerce> listaMovimentaEstoque = new ArrayList<>();
		BigDecimal saldoEstoque;

		// Deposito
		List<Long> listaDepositoEcommerce = getDepositoProdutoEcommerce(configuracao);

		// Produto EAN
		List<ProdutoEan> listaEanEcommerce = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
		listaEanEcommerce.removeIf(v -> v.getDescricaoVariacao().isEmpty());

		if (!(Util.listNullOrEmpty(listaEanEcommerce))) { // Com Variacoes

			// Calcula valores a serem rateados entre os EAN's
			EstoqueFixoValores estoqueFixoValores = getValoresFixoRateadoProdutoEan(produtoEcommerce, listaEanEcommerce);

			for (ProdutoEan ean : listaEanEcommerce) {
				saldoEstoque = getSaldoEstoque(sessao, produto, ean, configuracao, produtoEcommerce, estoqueFixoValores);

				listaMovimentaEstoque.addAll(montaMovimentaEstoque(produto, produtoEcommerce, ean, //
						saldoEstoque, listaDepositoEcommerce));
			}

		} else { // Sem Variacoes
			saldoEstoque = getSaldoEstoque(sessao, produto, 0, configuracao, produtoEcommerce);

			listaMovimentaEstoque.addAll(montaMovimentaEstoque(produto, produtoEcommerce, null, //
					saldoEstoque, listaDepositoEcommerce));
		}
		return listaMovimentaEstoque;
	}

	private List<MovimentaEstoqueMagazordEcommerce> montaMovimentaEstoque(Produto produto, ProdutoEcommerce produtoEcommerce, //
			ProdutoEan produtoEan, BigDecimal saldoEstoque, List<Long> listaDepositoEcommerce) {
		List<MovimentaEstoqueMagazordEcommerce> movimentaList = new ArrayList<>();

		String codigoProduto;
		String ean;

		if (!Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {
			codigoProduto = produtoEcommerce.getCodigoProdutoEcommerce();
		} else {
			codigoProduto = produto.getCodigo();
		}

		ean = produto.getEan();
		if (produtoEan != null) {
			ean = produtoEan.getEan();
		}

		String codigoProdutoDerivacao = codigoProduto.concat("").concat(ean);

		for (Long id : listaDepositoEcommerce) {
			MovimentaEstoqueMagazordEcommerce m = new MovimentaEstoqueMagazordEcommerce();
			m.setCodigoProduto(codigoProdutoDerivacao);
			m.setQuantidade(saldoEstoque.intValue());
			m.setIdDeposito(id);
			m.setTipoMovimentaEstoque(TipoMovimentaEstoqueMagazordEcommerce.FISICO.getId());
			// Ajuste - Substituir o saldo atual pelo valor enviado.
			m.setTipoOperacaoMovimentaEstoque(TipoOperacaoMovimentaEstoqueMagazordEcommerce.AJUSTE.getId());

			movimentaList.add(m);
		}
		return movimentaList;
	}

	/**
	 * Monta lista de precos para atualizar no ecommerce.
	 */
	private List<PrecoProdutoMagazordEcommerce> montaListaPrecoAtualizar(Produto produto, ProdutoEcommerce produtoEcommerce, //
			ConfiguracaoEcommerce configuracao, ProdutoPreco produtoPreco) {

		List<PrecoProdutoMagazordEcommerce> listaPreco = new ArrayList<>();

		if (produtoPreco != null) {
			String codigoProduto;

			if (!Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {
				codigoProduto = produtoEcommerce.getCodigoProdutoEcommerce();
			} else {
				codigoProduto = produto.getCodigo();
			}

			List<ProdutoEan> listaEanEcommerce = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
			listaEanEcommerce.removeIf(v -> v.getDescricaoVariacao().isEmpty());

			if (!(Util.listNullOrEmpty(listaEanEcommerce))) { // Com Variacoes

				for (ProdutoEan e : listaEanEcommerce) {
					String codigoProdutoDerivacao = codigoProduto.concat("").concat(e.getEan());
					listaPreco.add(montaPrecoAtualizar(codigoProdutoDerivacao, produtoEcommerce, configuracao, produtoPreco));
				}

			} else { // Sem Variacoes
				listaPreco.add(montaPrecoAtualizar(codigoProduto.concat("").concat(produto.getEan()), produtoEcommerce,
						configuracao, produtoPreco));
			}
		}
		return listaPreco;
	}

	private PrecoProdutoMagazordEcommerce montaPrecoAtualizar(String codigoProdutoDerivacao, ProdutoEcommerce produtoEcommerce, //
			ConfiguracaoEcommerce configuracao, ProdutoPreco produtoPreco) {

		PrecoProdutoMagazordEcommerce p = new PrecoProdutoMagazordEcommerce();

		double preco = produtoPreco.getPreco().setScale(2, RoundingMode.HALF_EVEN).doubleValue();

		p.setCodigoProduto(codigoProdutoDerivacao);
		p.setPrecoAntigo(preco);
		p.setPrecoVenda(preco);
		p.setCodigoTabelaPreco(Long.parseLong(configuracao.getCodigoTabelaPreco()));

		// Adiciona desconto
		// Percentual de Desconto >> (1 -(Preco Promocao / Preco)x100
		if (!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao())) {
			BigDecimal percentualDescontoProduto = BigDecimal.ONE.subtract( //
					produtoPreco.getPrecoPromocao().divide(produtoPreco.getPreco(), 10, RoundingMode.HALF_EVEN) //
			).multiply(new BigDecimal(100));
			p.setPercentualDescontoProduto(percentualDescontoProduto.doubleValue());
		}

		return p;
	}

}
