package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.enuns.StatusSaldoEstoqueProduto;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.produto.dao.ColunaCustomizavelProdutoEcommerce;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

	public Produto buscaProdutoPorEanAdicional(String stringBusca) {
		Produto produto = null;
		ProdutoEan produtoEan;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS) && (produtoEan = ProdutoEanRN.getInstance().buscarPorEan(stringBusca)) != null) {
			produto = getInstance().buscarPorId(produtoEan.getIdProduto());
			if (produto != null && produtoEan.getVariacao() > 0) {
				produto.setVariacaoCodigoBarras(VariacaoRN.getInstance().buscarVariacaoDistribuidaPorIdProdutoTipoOrdem(produto.getId(), produtoEan.getVariacao(), true));
				produto.setCodigoBarrasVariacao(produtoEan.getEan());
			}
		}
		return produto;
	}

	public StatusSaldoEstoqueProduto getStatusSaldoEstoqueProduto(BigDecimal saldoEstoque, BigDecimal estoqueMinimo, BigDecimal estoqueMaximo, final Object possuiEstoque, Integer quantidadeDecimais) {
		if (saldoEstoque != null) {
			if (quantidadeDecimais != null) {
				saldoEstoque = saldoEstoque.setScale(quantidadeDecimais, RoundingMode.HALF_EVEN);
			}
			if (saldoEstoque.compareTo(BigDecimal.ZERO) < 0) {
				return StatusSaldoEstoqueProduto.MENOR_ZERO;
			} else if (saldoEstoque.compareTo(BigDecimal.ZERO) == 0) {
				return StatusSaldoEstoqueProduto.ZERO;
			} else {
				if (!Util.bigDecimalNullOrZero(estoqueMinimo) && estoqueMinimo.compareTo(saldoEstoque) > 0) {
					return StatusSaldoEstoqueProduto.FORA_DO_LIMITE;
				} else if (!Util.bigDecimalNullOrZero(estoqueMaximo) && estoqueMaximo.compareTo(saldoEstoque) < 0) {
					return StatusSaldoEstoqueProduto.FORA_DO_LIMITE;
				} else {
					return StatusSaldoEstoqueProduto.MAIOR_ZERO;
				}
			}
		} else if (possuiEstoque != null) {
			return StatusSaldoEstoqueProduto.MENOR_ZERO;
		} else {
			return null;
		}
	}

	public boolean possuiServico() {
		return getDao().possuiServico();
	}

	public Integer buscaPontosFidelidadePorUnidade(final Long idProduto, final String filial, final boolean trocaPontos) {
		return this.getDao().buscaPontosFidelidadePorUnidade(idProduto, filial, trocaPontos);
	}

	public String gerarMenorCodigoDeProdutoDisponivel(final List<String> codigoProdutoMaiorTamanho) throws UnicoMensagemUsuarioException {
		String menorCodigoDisponivel = "";
		String filtroCodigos = "";
		if (!Util.listNullOrEmpty(codigoProdutoMaiorTamanho)) {
			filtroCodigos = XorStringDecoderB.decode("") + codigoProdutoMaiorTamanho.stream().map(codigo -> XorStringDecoderB.decode("") + codigo + XorStringDecoderB.decode("")).collect(Collectors.joining(XorStringDecoderB.decode(""))) + XorStringDecoderB.decode("");
		}
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decode("") + filtroCodigos + XorStringDecoderB.decode("") + filtroCodigos + XorStringDecoderB.decode(""));
		sql.executaQuery();
		while (sql.next()) {
			menorCodigoDisponivel = sql.getString(XorStringDecoderB.decode(""));
		}
		sql.close();
		if (Util.stringNullOrEmpty(menorCodigoDisponivel)) {
			return "";
		} else {
			return menorCodigoDisponivel;
		}
	}

	private void adicionaColunasCostumizavelProdutoEcommerce(final List<Coluna> colunas, final String codigoLoja, final String labelGrid) {
		final List<ConfiguracaoEcommerce> configuracoesEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarLista();
		if (Util.listNullOrEmpty(configuracoesEcommerce)) {
			return;
		}
		for (final ConfiguracaoEcommerce eachConfiguracaoEcommerce : configuracoesEcommerce) {
			final String nomeColuna = eachConfiguracaoEcommerce.chaveConfiguracaoEcommerceGrid(codigoLoja);
			final Coluna coluna = new Coluna(nomeColuna, TipoDadoBase.CHARACTER_VARYING, labelGrid.trim() + " " + eachConfiguracaoEcommerce.getNome());
			colunas.add(coluna);
		}
	}

	private void adicionaColunasCostumizavelProdutoEcommerce(final Sessao sessao, final GridControler<?> gridControler, final String labelGrid) {
		final List<ConfiguracaoEcommerce> configuracoesEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarLista();
		if (Util.listNullOrEmpty(configuracoesEcommerce)) {
			return;
		}
		for (final ConfiguracaoEcommerce eachConfiguracaoEcommerce : configuracoesEcommerce) {
			gridControler.addColunaCustomizavel(new ColunaCustomizavelProdutoEcommerce(sessao, eachConfiguracaoEcommerce, labelGrid));
		}
	}

	public void alterarPrecoMobile(final Sessao sessao, final String codigo, final BigDecimal preco) throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			PrecoProdutoRN.getInstance().gerarPrecoMobile(sessao, this.getDao().buscarIdPorCodigo(codigo), preco);
		} else {
			ProdutoCommonRN.getInstance().gerarPrecoMobile(sessao, this.getDao().buscarIdPorCodigo(codigo), preco);
		}
	}

	public void alterarEnderecoProdutoMobile(final Sessao sessao, final String codigo, final String endereco) throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
			ComplementoProdutoFilialRN.getInstance().alteraConfiguracaoEstoqueProdutoFilialMobile(sessao, this.getDao().buscarIdPorCodigo(codigo), endereco);
		} else {
			final Produto produto = this.getDao().buscarPorCodigo(codigo);
			produto.setEndereco(endereco);
			this.getDao().alterar(sessao, produto);
		}
	}

	public Map<Long, Map<String, Object>> buscaDadosAtuaisCarregarCotacao(final List<Long> produtoId) {
		if (!Util.listNullOrEmpty(produtoId)) {
			return this.getDao().buscaDadosAtuaisCarregarCotacao(produtoId);
		}
		return new HashMap<>();
	}

	public String buscaProdutosFiltradosUniplusMobile(final boolean offline) {
		return this.getDao().buscaProdutosFiltradosUniplusMobile(offline);
	}

	// Only a precision of two decimal places is adjusted; any other precision returns the value unchanged.
	public BigDecimal arrendondarCasaDecimalParaNove(BigDecimal preco, final int precisao, final boolean dataBD) {
		boolean dataBDAux = dataBD;
		if (precisao == 2) {
			preco = preco.setScale(precisao, RoundingMode.HALF_EVEN);

			if (dataBDAux) {
				final int numero = preco.setScale(precisao, RoundingMode.HALF_EVEN).intValue();
				final BigDecimal numeroBigDecimal = new BigDecimal(numero);
				final BigDecimal resto = new BigDecimal(XorStringDecoderB.decode(""));
				preco = numeroBigDecimal.add(resto);
				preco = preco.setScale(precisao, RoundingMode.HALF_EVEN);
			} else {
				final BigDecimal precoBigDecimal = preco.movePointRight(precisao - 1);

				final BigDecimal resto = precoBigDecimal.subtract(new BigDecimal(precoBigDecimal.intValue()));
				final BigDecimal restoBigDecimal = resto.setScale(precisao, RoundingMode.HALF_EVEN);
				final int precoInicialAux = restoBigDecimal.movePointRight(1).intValue();
				final int novoPrecoInt = 9 - precoInicialAux;
				final BigDecimal precoFinalBigDecimal = new BigDecimal(novoPrecoInt).movePointLeft(precisao);
				preco = preco.add(precoFinalBigDecimal);
			}
		}

		return preco;
	}

	// Only a precision of two decimal places is adjusted; any other precision returns the value unchanged.
	public BigDecimal arrendondarCasaDecimalParaZero(BigDecimal preco, final int precisao, final boolean dataBD) {
		boolean dataBDAux = dataBD;
		if (precisao == 2) {
			preco = preco.setScale(precisao, RoundingMode.HALF_EVEN);

			if (dataBDAux) {
				final int numero = preco.setScale(precisao, RoundingMode.HALF_EVEN).intValue();
				final BigDecimal numeroBigDecimal = new BigDecimal(numero);
				final BigDecimal resto = new BigDecimal(XorStringDecoderB.decode(""));
				preco = numeroBigDecimal.add(resto);
				preco = preco.setScale(precisao, RoundingMode.HALF_EVEN);
			} else {
				final BigDecimal precoBigDecimal = preco.movePointRight(precisao - 1);

				final BigDecimal resto = precoBigDecimal.subtract(new BigDecimal(precoBigDecimal.intValue()));
				final BigDecimal restoBigDecimal = resto.setScale(precisao, RoundingMode.HALF_EVEN);
				final int precoInicialAux = restoBigDecimal.movePointRight(1).intValue();
				final BigDecimal precoFinalBigDecimal = new BigDecimal(precoInicialAux).movePointLeft(precisao);
				preco = preco.add(precoFinalBigDecimal.negate());
			}
		}

		return preco;
	}

}
