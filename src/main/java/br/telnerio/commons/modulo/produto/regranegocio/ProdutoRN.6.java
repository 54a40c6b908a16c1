package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Custo;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalVariacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

	private void addProdutoSemVenda(Sessao sessao, List<HashMap<String, Object>> registros, Produto produto,
			Variacao variacao) throws UnicoMensagemUsuarioException {
		HashMap<String, Object> registro = new HashMap<String, Object>();
		Entidade entidade = CacheSistema.getInstance().getEntidade(produto.getIdFornecedor());
		Hierarquia hierarquia = CacheSistema.getInstance().getGrupoProduto(produto.getIdHierarquia());
		registro.put(XorStringDecoderB.decode(""), produto);
		if (entidade != null) {
			registro.put(XorStringDecoderB.decode(""), entidade.getCodigo());
			registro.put(XorStringDecoderB.decode(""), entidade.getRazaoSocial());
		}
		registro.put(XorStringDecoderB.decode(""), produto.getCodigo());
		registro.put(XorStringDecoderB.decode(""), produto.getReferencia());
		registro.put(XorStringDecoderB.decode(""), variacao != null ? variacao.getDescricao() : "");
		registro.put(XorStringDecoderB.decode(""), produto.getNome());
		registro.put(XorStringDecoderB.decode(""), hierarquia != null ? hierarquia.getId() : null);
		registro.put(XorStringDecoderB.decode(""), hierarquia != null ? hierarquia.getNome() : null);

		// custos
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
			CustoProduto custoProduto = CustoProdutoRN.getInstance()
					.buscarCustoAtualProduto(produto.getId(), sessao.getIdFilial());
			if (custoProduto != null) {
				registro.put(XorStringDecoderB.decode(""), custoProduto.getCustoMedio());
				registro.put(XorStringDecoderB.decode(""), custoProduto.getCusto());
				registro.put(XorStringDecoderB.decode(""), custoProduto.getIcmsSt());
				registro.put(XorStringDecoderB.decode(""), custoProduto.getIpi());
				registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				registro.put(XorStringDecoderB.decode(""), custoProduto.getOutrosValoresCredito());
			} else {
				registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
				registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
			}
		} else {
			Custo custoAtual = CustoRN.getInstance().getCustoAtualProdutoFilial(sessao, produto.getId());
			registro.put(XorStringDecoderB.decode(""), custoAtual.getCustoMedio());
			registro.put(XorStringDecoderB.decode(""), custoAtual.getPrecoCusto());
			registro.put(XorStringDecoderB.decode(""), custoAtual.getCustoAquisicao());
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
				FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance()
						.getFormacaoPrecoPorFilialProduto(sessao.getFilial(), produto.getId());
				if (formacaoPreco != null) {
					registro.put(XorStringDecoderB.decode(""), formacaoPreco.getValorIcmsStEntrada());
					registro.put(XorStringDecoderB.decode(""), formacaoPreco.getValorIpi());
					registro.put(XorStringDecoderB.decode(""), formacaoPreco.getValorOutrosImpostosPreco());
					registro.put(XorStringDecoderB.decode(""), formacaoPreco.getValorOutrosImpostosCusto());
				}
			} else {
				registro.put(XorStringDecoderB.decode(""), produto.getIcmsStEntrada());
				registro.put(XorStringDecoderB.decode(""), produto.getValorIpiUltimaNota());
				registro.put(XorStringDecoderB.decode(""), produto.getOutrosImpostosPreco());
				registro.put(XorStringDecoderB.decode(""), produto.getOutrosImpostosCusto());
			}
		}

		registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
		registro.put(XorStringDecoderB.decode(""), getSaldoEstoque(sessao, sessao.getIdFilial(), produto.getId()));
		registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
		registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
		registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
		registro.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
		registro.put(XorStringDecoderB.decode(""), produto.getId());

		registros.add(registro);
	}

	private void buscarProdutosVendidosPorCupom(Sessao sessao, HashMap<String, HashMap<String, Object>> produtos,
			LocalDate dataInicio, LocalDate dataFim, List<String> codigos, Long idProduto, Long idGrupo, Long idMarca,
			boolean incluirInativos, boolean incluirVariacoesZerado, boolean apenasProdutosAtivos, Long idCategoria,
			Long idSetor, Long idEntidade) {
		Sql sql = new Sql(ItemRN.getInstance().buscarProdutosVendidos(sessao, dataInicio, dataFim, codigos, idProduto,
				idGrupo, idMarca, incluirInativos, apenasProdutosAtivos, idCategoria, idSetor, idEntidade));
		sql.executaQuery();

		while (sql.next()) {
			// obtem as informaçoes do produto e suas variacoes
			String variacoes = sql.getString(XorStringDecoderB.decode(""));
			String codigoProduto = sql.getString(XorStringDecoderB.decode(""));
			idProduto = sql.getLong(XorStringDecoderB.decode(""));
			String nomeProduto = sql.getString(XorStringDecoderB.decode(""));
			String referenciaProduto = sql.getString(XorStringDecoderB.decode(""));

			// se possui variacoes fara produto x variacoes, caso contrario
			// produto
			Map<Integer, Integer> variacoesMap = new HashMap<Integer, Integer>();
			if (!Util.stringNullOrEmpty(variacoes)) {
				variacoesMap = VariacaoRN.getInstance().stringToMap(variacoes);
				List<Variacao> variacoesProduto;
				if (!incluirVariacoesZerado
						&& !Util.listNullOrEmpty(variacoesProduto = VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(
								idProduto, TipoVariacao.TIPO_VARIACAO))) {
					for (Variacao variacao : variacoesProduto) {
						if (!variacoesMap.containsKey(variacao.getOrdem()))
							variacoesMap.put(variacao.getOrdem(), 0);
					}
				}
			}
			if (!Util.mapNullOrEmpty(variacoesMap)) {
				for (Map.Entry<Integer, Integer> variacao : variacoesMap.entrySet()) {
					Integer quantidade = variacao.getValue();
					if (quantidade == null) {
						quantidade = 0;
					}
					atualizaRegistroProdutoVendido(sessao, produtos, codigoProduto, variacao.getKey(),
							new BigDecimal(quantidade), idProduto, nomeProduto, referenciaProduto,
							sql.getBigDecimal(XorStringDecoderB.decode("")),
							sql.getBigDecimal(XorStringDecoderB.decode("")));
				}
			} else {
				atualizaRegistroProdutoVendido(sessao, produtos, codigoProduto, 0, sql.getBigDecimal(""),
						idProduto, nomeProduto, referenciaProduto, sql.getBigDecimal(XorStringDecoderB.decode("")),
						sql.getBigDecimal(XorStringDecoderB.decode("")));
			}
		}
		sql.close();
	}

	private void buscarProdutosVendidosPorNotaFiscal(Sessao sessao, HashMap<String, HashMap<String, Object>> produtos,
			LocalDate dataInicio, LocalDate dataFim, List<String> codigos, Long idProduto, Long idGrupo, Filial filial,
			Long idMarca, boolean incluirInativos, boolean incluirVariacoesZerado, boolean apenasProdutosAtivos,
			Long idCategoria, Long idSetor, Long idEntidade) {
		Sql sql = new Sql(NotaFiscalItemRN.getInstance().buscarProdutosVendidos(dataInicio, dataFim, codigos, idProduto,
				idGrupo, filial, idMarca, incluirInativos, apenasProdutosAtivos, idCategoria, idSetor, idEntidade));
		sql.executaQuery();

		while (sql.next()) {
			String codigoProduto = sql.getString(XorStringDecoderB.decode(""));
			idProduto = sql.getLong(XorStringDecoderB.decode(""));
			String nomeProduto = sql.getString(XorStringDecoderB.decode(""));
			String referenciaProduto = sql.getString(XorStringDecoderB.decode(""));
			List<Integer> variacoesProduto = new ArrayList<Integer>();
			List<NotaFiscalVariacao> notaVariacoes = NotaFiscalVariacaoRN.getInstance()
					.buscarListaPorIdNotaFiscalItem(sql.getLong(""));
			if (notaVariacoes.size() > 0) {
				for (NotaFiscalVariacao notaVariacao : notaVariacoes) {
					atualizaRegistroProdutoVendido(sessao, produtos, codigoProduto, notaVariacao.getVariacao(),
							notaVariacao.getQuantidade(), idProduto, nomeProduto, referenciaProduto,
							sql.getBigDecimal(XorStringDecoderB.decode("")),
							sql.getBigDecimal(XorStringDecoderB.decode("")));
					variacoesProduto.add(notaVariacao.getVariacao());
				}
				List<Variacao> variacoes;
				if (!incluirVariacoesZerado && !Util.listNullOrEmpty(
						variacoes = VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(idProduto, TipoVariacao.TIPO_VARIACAO))) {
					for (Variacao variacao : variacoes) {
						if (!variacoesProduto.contains(variacao.getOrdem())) {
							atualizaRegistroProdutoVendido(sessao, produtos, codigoProduto, (variacao.getOrdem()),
									BigDecimal.ZERO, idProduto, nomeProduto, referenciaProduto,
									sql.getBigDecimal(XorStringDecoderB.decode("")),
									sql.getBigDecimal(XorStringDecoderB.decode("")));
						}
					}
				}
			} else {
				atualizaRegistroProdutoVendido(sessao, produtos, codigoProduto, 0,
						sql.getBigDecimal(""), idProduto, nomeProduto, referenciaProduto,
						sql.getBigDecimal(XorStringDecoderB.decode("")),
						sql.getBigDecimal(XorStringDecoderB.decode("")));
			}
		}
		sql.close();
	}

}
