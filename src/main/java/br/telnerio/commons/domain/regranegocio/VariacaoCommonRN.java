/*
 * Business rules for product variations, stored as line and column records and combined into a
 * matrix where each cell's code is (line order - 1) * 100 + column order. Most lookups are passed
 * straight to VariacaoCommonDAO. The class itself builds the combined variations and encodes and
 * decodes those codes. It also converts the semicolon-separated "order, separator, quantity" texts
 * to and from integer maps, merges such maps and spreads a total across a text's entries in
 * proportion to their quantities. Shared instances come from PoolRegraNegocio through getInstance,
 * and saving a list flags the product as having variations.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.VariacaoCommonDAO;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariacaoDistribuida;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.compras.regranegocio.ItemVariacaoAuxiliar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.XorStringDecoderB;

public class VariacaoCommonRN extends AbstractRegraNegocio<Variacao, VariacaoCommonDAO> {

	/**
	 * Builds its own DAO; the other constructor lets a caller supply one.
	 */
	public VariacaoCommonRN() {
		super(new VariacaoCommonDAO());
	}

	public VariacaoCommonRN(VariacaoCommonDAO variacaoCommonDAO) {
		super(variacaoCommonDAO);
	}

	/**
	 * For TIPO_VARIACAO the result is not read from the DAO but built as the product of line and
	 * column records. The recursive calls with TIPO_COLUNA and TIPO_LINHA fall through to the DAO.
	 * Both lists are sorted in place by position and then by description, so the output is
	 * row-major in that order. For example, line order 2 and column order 3 give code 103.
	 */
	public List<Variacao> buscarListaPorIdProdutoTipo(Long param_idProduto, TipoVariacao param_tipoVariacao) {
		// CASO A VARIACAO SEJA TIPO GERAL MONTARA A MATRIZ COM BASE NA LINHA/COLUNA
		if (TipoVariacao.TIPO_VARIACAO.equals(param_tipoVariacao)) {
			// Stays empty when the product has no columns, even if it has lines.
			List<Variacao> retorno = new ArrayList<>();
			List<Variacao> listaColunas = this.buscarListaPorIdProdutoTipo(param_idProduto, TipoVariacao.TIPO_COLUNA);
            listaColunas.sort(Comparator.comparing(Variacao::getPosicao).thenComparing(Variacao::getDescricao));

            if(!listaColunas.isEmpty()){
				List<Variacao> listaLinhas = this.buscarListaPorIdProdutoTipo(param_idProduto, TipoVariacao.TIPO_LINHA);
                listaLinhas.sort(Comparator.comparing(Variacao::getPosicao).thenComparing(Variacao::getDescricao));
                for (Variacao linha : listaLinhas) {
					for (Variacao coluna : listaColunas) {
						int ordem = (linha.getOrdem() - 1) * 100 + coluna.getOrdem();
						Variacao v = new Variacao();
						// Id 0 marks these cells as built in memory rather than loaded.
						v.setId(0L);
						v.setIdProduto(param_idProduto);
						v.setOrdem(ordem);
						// A line with an empty description yields just the column description;
						// otherwise the result is "line/column".
						v.setDescricao(Util.stringNullOrEmpty(linha.getDescricao()) ? coluna.getDescricao() : linha.getDescricao() + "/" + coluna.getDescricao());
						v.setIdGradeValorLinha(linha.getIdGradeValor());
						v.setIdGradeValorColuna(coluna.getIdGradeValor());
						retorno.add(v);
					}
				}
            }

			return retorno;
		}

		return this.getDao().buscarListaPorIdProdutoTipo(param_idProduto, param_tipoVariacao);

	}

	public List<GradeValor> buscarListaShop(Long param_idProduto, TipoVariacao param_tipoVariacao) {
		return this.getDao().buscarListaShop(param_idProduto, param_tipoVariacao);
	}

	/**
	 * Combines the given column with the first line the DAO returns, in DAO order without sorting.
	 * get(0) throws IndexOutOfBoundsException when the product has no line record.
	 */
	public Variacao variacaoPorIdProdutoColna(Long param_idProduto, Variacao param_colunaSelecionada) {
		List<Variacao> listaLinhas = this.buscarListaPorIdProdutoTipo(param_idProduto, TipoVariacao.TIPO_LINHA);
		Variacao linha = listaLinhas.get(0);
		int ordem = (linha.getOrdem() - 1) * 100 + param_colunaSelecionada.getOrdem();
		Variacao v = new Variacao();
		v.setId(0L);
		v.setIdProduto(param_idProduto);
		v.setOrdem(ordem);
		v.setDescricao(Util.stringNullOrEmpty(linha.getDescricao()) ? param_colunaSelecionada.getDescricao() : linha.getDescricao() + "/" + param_colunaSelecionada.getDescricao());
		return v;
	}

	/**
	 * Each semicolon-separated entry is split into an order and a quantity, and the order is
	 * looked up in the full matrix. Each match is written as its description and the quantity.
	 * Entries whose order has no cell are dropped silently. An entry lacking a second part makes
	 * the [1] index throw.
	 */
	public String getDescricaoPorVariacoesQuantidade(Long param_idProduto, String param_variacoes) {
		StringBuilder retorno = new StringBuilder();
		if (!Util.stringNullOrEmpty(param_variacoes)) {
			List<Variacao> variacoes = this.buscarListaPorIdProdutoTipo(param_idProduto, TipoVariacao.TIPO_VARIACAO);
			Stream.of(param_variacoes.split(";")).forEach(item -> {
				Integer ordem = Util.string2Integer(item.split(XorStringDecoderB.decode(""))[0]);
				Integer quantidade = Util.string2Integer(item.split(XorStringDecoderB.decode(""))[1]);
				Variacao finalVariacao = variacoes.stream().filter(v -> v.getOrdem().equals(ordem)).findAny().orElse(null);
				if (finalVariacao != null) {
					if (retorno.length() > 0) {
						retorno.append(XorStringDecoderB.decode(""));
					}
					retorno.append(finalVariacao.getDescricao()).append(XorStringDecoderB.decode("")).append(quantidade);
				}
			});
		}
		return retorno.toString();
	}

	public int variacaoDefault() {
		return 0;
	}

	/**
	 * Returns null when no product has the given code; otherwise the lookup goes through the
	 * product id.
	 */
	public Variacao buscaVariacaoPorCodigoProdutoCodigo(String codigoProduto, int variacao) {
		Produto produto = ProdutoCommonRN.getInstance().buscarPorCodigo(codigoProduto);
		if (produto != null) {
			return this.buscarVariacaoPorIdProdutoCodigo(produto.getId(), variacao);
		}
		return null;
	}

	public Variacao buscarVariacaoPorIdProdutoCodigo(Long param_id, int param_variacao) {
		return buscarVariacaoPorIdProdutoCodigo(param_id, param_variacao, false);
	}

	/**
	 * Only active records are considered unless incluirInativas is set. Returns null when either
	 * the line or the column is missing.
	 */
	public Variacao buscarVariacaoPorIdProdutoCodigo(Long param_id, int param_variacao, boolean incluirInativas) {
		// codigo da variacao = (linha - 1) * 100 + coluna
		int variacaoColuna = param_variacao - (param_variacao / 100 * 100);
		int variacaoLinha = ((param_variacao - variacaoColuna) / 100) + 1;
		Variacao colunaSelecionada = this.buscarObjectoPorIdProdutoTipoOrdem(param_id, TipoVariacao.TIPO_COLUNA.getId(), variacaoColuna, null, incluirInativas);
		Variacao linhaSelecionada = this.buscarObjectoPorIdProdutoTipoOrdem(param_id, TipoVariacao.TIPO_LINHA.getId(), variacaoLinha, null, incluirInativas);
		if (colunaSelecionada == null || linhaSelecionada == null) {
			return null;
		}
		Variacao v = new Variacao();
		v.setId(0L);
		v.setIdProduto(param_id);
		v.setOrdem(param_variacao);
		// Unlike the matrix builder, this always writes "line/column", even when the line
		// description is empty.
		v.setDescricao(linhaSelecionada.getDescricao() + "/" + colunaSelecionada.getDescricao());
		return v;
	}

	public Variacao buscarObjectoPorIdProdutoTipoOrdem(Long param_idProduto, TipoVariacao param_tipo, Integer param_ordem) {
		return this.buscarObjectoPorIdProdutoTipoOrdem(param_idProduto, param_tipo.getId(), param_ordem);
	}

	public Variacao buscarObjectoPorIdProdutoTipoOrdem(Long param_idProduto, Integer param_tipo, Integer param_ordem) {
		return this.buscarObjectoPorIdProdutoTipoOrdem(param_idProduto, param_tipo, param_ordem, null);
	}

	public Variacao buscarObjectoPorIdProdutoTipoOrdem(Long param_idProduto, Integer param_tipo, Integer param_ordem, Long param_idGradeValor) {
		return buscarObjectoPorIdProdutoTipoOrdem(param_idProduto, param_tipo, param_ordem, param_idGradeValor, false);
	}

	/**
	 * All shorter overloads end here with no grade value filter and with inactive records
	 * excluded.
	 */
	public Variacao buscarObjectoPorIdProdutoTipoOrdem(Long param_idProduto, Integer param_tipo, Integer param_ordem, Long param_idGradeValor, boolean incluirInativas) {
		return this.getDao().buscarObjectoPorIdProdutoTipoOrdem(param_idProduto, param_tipo, param_ordem, param_idGradeValor, incluirInativas);
	}

	public VariacaoDistribuida buscarVariacaoDistribuidaPorIdProdutoTipoOrdem(Long param_idProduto, Integer param_ordem, boolean considerarInativas) {
		return this.getDao().buscarVariacaoDistribuidaPorIdProdutoTipoOrdem(param_idProduto, param_ordem, considerarInativas);
	}

	public Variacao buscarVariacaoPorIdProdutoTipoDescricao(Long param_idProduto, Integer param_tipo, String param_descricao) {
		return this.getDao().buscarVariacaoPorIdProdutoTipoDescricao(param_idProduto, param_tipo, param_descricao);
	}

	public boolean isSistemaControlaVariacao() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO);
	}

	public boolean isVariacao(Long param_idProduto) {
		return this.getDao().isVariacao(param_idProduto);
	}

	/**
	 * Returns the pooled instance rather than creating one, so callers share its DAO.
	 */
	public static VariacaoCommonRN getInstance() {
		VariacaoCommonRN retorno = PoolRegraNegocio.getInstance().getRegraNegocio(VariacaoCommonRN.class);
		return retorno;
	}

	/**
	 * Variacoes gravadas em texto ("ordem" + separador + "quantidade", separadas por ponto e virgula) como mapa da ordem
	 * da variacao para a quantidade.
	 */
	public Map<Integer, Integer> stringToMap(String variacao) {
		// Entries that do not split into exactly two parts are skipped. Repeated orders are
		// summed, so two entries for order 5 with quantities 2 and 3 give {5=5}. Quantities go
		// through BigDecimal and intValue, so "2.7" counts as 2. A non-numeric order makes
		// Integer.parseInt throw NumberFormatException.
		Map<Integer, Integer> map = new HashMap<>();
		if (!Util.stringNullOrEmpty(variacao)) {
			for (String linha : variacao.split(";")) {
				String[] ordemValor = linha.split(XorStringDecoderB.decode(""));
				if (ordemValor.length == 2) {
					Integer vlParc = map.get(Integer.parseInt(ordemValor[0]));
					if (vlParc == null) {
						map.put(Integer.parseInt(ordemValor[0]), new BigDecimal(ordemValor[1]).intValue());
					} else {
						map.put(Integer.parseInt(ordemValor[0]), vlParc + new BigDecimal(ordemValor[1]).intValue());
					}
				}
			}
		}
		return map;
	}

	/** Texto das variacoes: cada chave e valor vai pelo seu valor inteiro (aceita os mapas lidos do banco). */
	public String mapToString(Map<?, ?> variacao) {
		// Entries are written in the map's iteration order, which a HashMap does not fix. Only
		// entries after the first get a leading ";". A null map gives an empty string.
		StringBuilder retorno = new StringBuilder();
		if (variacao != null) {
			for (Map.Entry<?, ?> entry : variacao.entrySet()) {
				if (retorno.length() == 0) {
					retorno = new StringBuilder(inteiro(entry.getKey()) + XorStringDecoderB.decode("") + inteiro(entry.getValue()));
				} else {
					retorno.append(";").append(inteiro(entry.getKey())).append(XorStringDecoderB.decode("")).append(inteiro(entry.getValue()));
				}
			}
		}
		return retorno.toString();
	}

	/**
	 * Numbers and non-blank numeric strings are truncated to int, so 3.9 becomes 3. Anything else,
	 * including null or a blank string, is returned as is and printed by its toString.
	 */
	private static Object inteiro(Object valor) {
		if (valor instanceof Number) {
			return ((Number) valor).intValue();
		}
		if (valor instanceof String && !((String) valor).trim().isEmpty()) {
			return new BigDecimal(((String) valor).trim()).intValue();
		}
		return valor;
	}

	public boolean isVariacaoAtiva(Long param_idProduto) {
		return this.getDao().isVariacaoAtiva(param_idProduto);
	}

	@Override
	public void gravarLista(int param_operacao, List<Variacao> param_lista, Sessao param_sessao) throws UnicoMensagemUsuarioException {
		super.gravarLista(param_operacao, param_lista, param_sessao);
		if (!param_lista.isEmpty()) {
			ProdutoCommonRN.getInstance().setProdutoPossuiVariacao(param_sessao, param_lista.get(0).getIdProduto(), true);
		}
	}

	public List<Produto> getProdutosGrade(Long idGrade) {
		return this.getDao().getProdutosGrade(idGrade);
	}

	public List<Long> getIdsGradeValorUtilizadas(Long idGrade) {
		return this.getDao().getIdsGradeValorUtilizadas(idGrade);
	}

	public List<Long> getIdsGradeValor(Long param_id, TipoVariacao variacao) {
		return this.getDao().getIdsGradeValor(param_id, variacao);
	}

	public void excluirPorIdProdutoTipoOrdem(Sessao param_sessao, Long param_idProduto, Integer param_tipo, int param_ordem, Long param_idGradeValor) {
		this.getDao().excluirPorIdProdutoTipoOrdem(param_sessao, param_idProduto, param_tipo, param_ordem, param_idGradeValor);
	}

	public boolean isNaoPossuiIdGradeValor(Long id) {
		// True when the DAO finds a variation record without a grade value for this id.
		if (this.getDao().getVariacaoSemIdGrade(id) != null) {
			return true;
		}
		return false;
	}

	public boolean isProdutoPossuiVariacaoAtiva(Long idProduto) {
		// Needs both checks to pass: the product uses variations and its variations are active.
		if (isVariacao(idProduto) && isVariacaoAtiva(idProduto)) {
			return true;
		}
		return false;
	}

	public String agruparVariacoes(String primeiroRegistro, String segundoRegistro) {
		// Round trip through maps. Duplicate orders within each text are summed first, then the
		// two maps are merged, so the output order is that of the merged HashMap.
		return mapToString(agruparVariacoes(stringToMap(primeiroRegistro), stringToMap(segundoRegistro)));
	}

	/**
	 * Adds each quantity of the second map into the first and returns the first map, which is
	 * modified. Null quantities count as 0, so {10=2} and {10=3, 11=null} give {10=5, 11=0}. If
	 * either map is null, the first is returned untouched.
	 */
	public Map<Integer, Integer> agruparVariacoes(Map<Integer, Integer> primeiroRegistro, Map<Integer, Integer> segundoRegistro) {
		if (primeiroRegistro != null && segundoRegistro != null) {
			segundoRegistro.forEach((chave, valor) -> {
				if (valor == null) {
					valor = 0;
				}
				Integer valorPrimeiroRegistro = primeiroRegistro.get(chave);

				if (valorPrimeiroRegistro == null) {
					valorPrimeiroRegistro = 0;
				}
				primeiroRegistro.put(chave, valor + valorPrimeiroRegistro);
			});
		}
		return primeiroRegistro;
	}

	public Map<Integer, BigDecimal> mapIntegerToBigDecimal(Map<Integer, Integer> registro) {
		Map<Integer, BigDecimal> retorno = new HashMap<>();
		// A null quantity in the map throws while it is unboxed for the BigDecimal constructor.
		registro.forEach((chave, valor) -> {
			retorno.put(chave, new BigDecimal(valor));
		});
		return retorno;
	}

	public List<Variacao> buscaPorIdGradeValor(Long... gradesValores) {
		return this.getDao().buscaPorIdGradeValor(gradesValores);
	}

	public Long[] buscaIdsProdutosComGradeValor(Long gradeValor) {
		return this.getDao().buscaIdsProdutosComGradeValor(gradeValor);
	}

	public boolean isExisteLinhaUm(Long param_idProduto) {
		return this.getDao().isExisteLinhaUm(param_idProduto);
	}

	public String getDescricaoLinhaVariacao(Long param_idProduto, int param_codigo_variacao) {
		String retorno = null;
		// Same decoding as buscarVariacaoPorIdProdutoCodigo; inactive lines are excluded. Returns
		// null when no line matches.
		int variacaoColuna = param_codigo_variacao - (param_codigo_variacao / 100 * 100);
		int variacaoLinha = ((param_codigo_variacao - variacaoColuna) / 100) + 1;
		Variacao linhaSele = this.buscarObjectoPorIdProdutoTipoOrdem(param_idProduto, TipoVariacao.TIPO_LINHA.getId(), variacaoLinha, null);
		if (linhaSele != null) {
			retorno = linhaSele.getDescricao();
		}
		return retorno;
	}

	public String getDescricaoColunaVariacao(Long param_idProduto, int param_codigo_variacao) {
		String retorno = null;
		// Only the column part is needed, for example 5 from code 205.
		int variacaoColuna = param_codigo_variacao - (param_codigo_variacao / 100 * 100);
		Variacao colunaSelecionada = this.buscarObjectoPorIdProdutoTipoOrdem(param_idProduto, TipoVariacao.TIPO_COLUNA.getId(), variacaoColuna, null);
		if (colunaSelecionada != null) {
			retorno = colunaSelecionada.getDescricao();
		}
		return retorno;
	}

	public Map<Long, Map<TipoVariacao, Map<Integer, Variacao>>> buscarMapaVariacoesPorIdsProdutos(USelect select) {
		return this.getDao().buscarMapaVariacoesPorIdsProdutos(select);
	}

	/**
	 * Memoizes line and column lookups in the caller-owned map, keyed by product, type and order,
	 * and adds inner maps as needed. A lookup that returns null is not stored by computeIfAbsent,
	 * so missing records are queried again on each call.
	 */
	public Variacao buscarVariacaoPorIdProdutoCodigoCache(Long param_id, int param_variacao, boolean incluirInativas, Map<Long, Map<TipoVariacao, Map<Integer, Variacao>>> cacheVariacoes) {
		int variacaoColuna = param_variacao - (param_variacao / 100 * 100);
		int variacaoLinha = ((param_variacao - variacaoColuna) / 100) + 1;
		Variacao colunaSelecionada = cacheVariacoes.computeIfAbsent(param_id, k -> new HashMap<>()).computeIfAbsent(TipoVariacao.TIPO_COLUNA, k -> new HashMap<>()).computeIfAbsent(variacaoColuna, k -> this.buscarObjectoPorIdProdutoTipoOrdem(param_id, TipoVariacao.TIPO_COLUNA.getId(), variacaoColuna, null, incluirInativas));
		Variacao linhaSelecionada = cacheVariacoes.computeIfAbsent(param_id, k -> new HashMap<>()).computeIfAbsent(TipoVariacao.TIPO_LINHA, k -> new HashMap<>()).computeIfAbsent(variacaoLinha, k -> this.buscarObjectoPorIdProdutoTipoOrdem(param_id, TipoVariacao.TIPO_LINHA.getId(), variacaoLinha, null, incluirInativas));
		if (colunaSelecionada == null || linhaSelecionada == null) {
			return null;
		}
		Variacao v = new Variacao();
		v.setId(0L);
		v.setIdProduto(param_id);
		v.setOrdem(param_variacao);
		v.setDescricao(linhaSelecionada.getDescricao() + "/" + colunaSelecionada.getDescricao());
		return v;
	}

	/**
	 * Spreads valorApachado across the entries in proportion to their quantities. Every entry
	 * except the last is rounded to 2 decimals with HALF_UP, and the last takes the remainder.
	 * Quantities 1, 1, 1 with a total of 10 give 3.33, 3.33 and 3.34. A null or empty text returns
	 * null.
	 */
	public String ratearQuantidadeVariacao(BigDecimal valorApachado, String variacoes) {
		if (Util.stringNullOrEmpty(variacoes)) {
			return null;
		}

		List<ItemVariacaoAuxiliar> itensVarivacao = Arrays.stream(variacoes.split(";"))
				.map(p -> p.split(XorStringDecoderB.decode("")))
				.map(m -> new ItemVariacaoAuxiliar(m[0], new BigDecimal(m[1])))
				.collect(Collectors.toList());

		BigDecimal somaVariacoes = itensVarivacao.stream().map(ItemVariacaoAuxiliar::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);

		// A zero sum would divide by zero, and a total that already matches needs no split, so in
		// both cases the input text is returned unchanged.
		if (somaVariacoes.compareTo(BigDecimal.ZERO) == 0 || valorApachado.compareTo(somaVariacoes) == 0) {
			return variacoes;
		}

		// o ultimo item recebe a diferenca para fechar o total sem erro de arredondamento
		BigDecimal totalRateado = BigDecimal.ZERO;
		int iterador = 0;
		for (ItemVariacaoAuxiliar item : itensVarivacao) {
			if (iterador < itensVarivacao.size() - 1) {
				BigDecimal valorRateado = item.getValor().multiply(valorApachado).divide(somaVariacoes, 2, RoundingMode.HALF_UP);
				item.setNovoValor(valorRateado);
				totalRateado = totalRateado.add(valorRateado);
			} else {
				item.setNovoValor(valorApachado.subtract(totalRateado));
			}
			iterador++;
		}

		// Rebuilds the text from each item's id and new value. toPlainString avoids exponent
		// notation in the amounts.
		return itensVarivacao.stream().map(v -> new StringBuilder().insert(0, v.getId()).append(XorStringDecoderB.decode("")).append(v.getNovoValor().toPlainString()).toString()).collect(Collectors.joining(XorStringDecoderB.decode("")));
	}
}
