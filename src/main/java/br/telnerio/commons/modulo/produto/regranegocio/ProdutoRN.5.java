package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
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
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

	public List<HashMap<String, Object>> buscaListaSugestaoCompras(Sessao sessao, Long id_fornecedor, List<String> codigosProduto,
			Boolean naoExibirZeradosEstoque, Long id_grupo, Long id_familia, int fatorVenda, Boolean apenasVendidos,
			boolean apenasSemSaldo, LocalDate dataInicio, LocalDate dataFim, Filial filial, TipoCalculoCusto tipoCalculoCusto,
			Boolean opcaoListarFichaTecnica, boolean apenasAtivos, boolean semana, boolean exibirSaldos, boolean listarTodos, Long idMarca, Long idProduto2, Long id_subgrupo) throws UnicoMensagemUsuarioException {
		if (dataFim == null)
			dataFim = DataHoraFactory.getData();

		if (dataInicio == null)
			dataInicio = dataFim.minusMonths(3);

		if (fatorVenda == 0)
			fatorVenda = 1;

		List<HashMap<String, Object>> lista = new ArrayList<>();
		List<Long> idsProdutos = new ArrayList<>();
		HashMap mapaProdutosSugestao = new HashMap<>();

		buscarProdutosVendidosPorCupom(sessao, mapaProdutosSugestao, dataInicio, dataFim, codigosProduto, id_grupo, id_fornecedor, id_familia, apenasAtivos, apenasVendidos, listarTodos, idMarca, idProduto2, id_subgrupo);
		buscarProdutosVendidosPorNotaFiscal(sessao, mapaProdutosSugestao, dataInicio, dataFim, codigosProduto, id_grupo, id_fornecedor, filial, id_familia, apenasAtivos, apenasVendidos, listarTodos, idMarca, idProduto2, id_subgrupo);

		HashMap<String, Object> linha2;
		for (Iterator<HashMap<String, Object>> iterator2 = mapaProdutosSugestao.values().iterator(); iterator2.hasNext();) {
			linha2 = iterator2.next();

			Long idProduto = (Long) linha2.get(XorStringDecoderB.decryptWithFixedKey(""));
			Integer leadtime = (Integer) linha2.get(XorStringDecoderB.decryptWithFixedKey(""));
			if (leadtime == null)
				leadtime = 0;

			BigDecimal estoqueMinimo = (BigDecimal) linha2.get(XorStringDecoderB.decryptWithFixedKey(""));
			if (estoqueMinimo == null)
				estoqueMinimo = BigDecimal.ZERO;

			BigDecimal ultimoPedido = (BigDecimal) linha2.get(XorStringDecoderB.decryptWithFixedKey(""));
			if (ultimoPedido == null)
				ultimoPedido = BigDecimal.ZERO;

			BigDecimal qtdTotVendida = (BigDecimal) linha2.get("");
			if (qtdTotVendida == null)
				qtdTotVendida = BigDecimal.ZERO;

			BigDecimal totalVendido = (BigDecimal) linha2.get(XorStringDecoderB.decryptWithFixedKey(""));
			if (totalVendido == null)
				totalVendido = BigDecimal.ZERO;

			BigDecimal custoMedio = (BigDecimal) linha2.get(XorStringDecoderB.decryptWithFixedKey(""));
			if (custoMedio == null)
				custoMedio = BigDecimal.ZERO;

			BigDecimal custoAquisicao = (BigDecimal) linha2.get(XorStringDecoderB.decryptWithFixedKey(""));
			if (custoAquisicao == null)
				custoAquisicao = BigDecimal.ZERO;

			BigDecimal diasTotais = new BigDecimal(ChronoUnit.DAYS.between(dataInicio, dataFim));
			BigDecimal totalVendidoMensal = BigDecimal.ZERO;
			BigDecimal totalVendidoSemanal = (semana) ? diasTotais.divide(BigDecimal.valueOf(30), 3, RoundingMode.HALF_EVEN) : diasTotais;
			if (!Util.bigDecimalNullOrZero(diasTotais))
				totalVendidoMensal = qtdTotVendida.divide(totalVendidoSemanal, 20, RoundingMode.HALF_EVEN);

			BigDecimal estoqueAtual = BigDecimal.ZERO;
			if (exibirSaldos)
				estoqueAtual = getSaldoEstoque(sessao, sessao.getIdFilial(), idProduto, leadtime);

			BigDecimal qtdSugestao = BigDecimal.ZERO;
			if (totalVendidoMensal.compareTo(BigDecimal.ZERO) > 0) {
				linha2.put(XorStringDecoderB.decryptWithFixedKey(""), totalVendidoMensal.multiply(new BigDecimal(fatorVenda)).setScale(0, RoundingMode.CEILING));
				qtdSugestao = totalVendidoMensal.multiply(new BigDecimal(fatorVenda)).subtract(estoqueAtual).setScale(0, RoundingMode.CEILING);

			}

			if (exibirSaldos && estoqueAtual.compareTo(estoqueMinimo) < 0)
				if (estoqueAtual.add(qtdSugestao).compareTo(estoqueMinimo) < 0)
					qtdSugestao = estoqueMinimo.subtract(estoqueAtual).setScale(0, RoundingMode.CEILING);

			if (qtdSugestao.compareTo(BigDecimal.ZERO) < 0)
				qtdSugestao = BigDecimal.ZERO;

			if (apenasSemSaldo && Util.bigDecimalNullOrZero(totalVendido))
				continue;

			linha2.put(XorStringDecoderB.decryptWithFixedKey(""), totalVendidoMensal.setScale(2, RoundingMode.HALF_EVEN));
			linha2.put(XorStringDecoderB.decryptWithFixedKey(""), estoqueAtual);
			linha2.put(XorStringDecoderB.decryptWithFixedKey(""), qtdSugestao);
			linha2.put(XorStringDecoderB.decryptWithFixedKey(""), qtdSugestao);

			BigDecimal custoUsadoNoCalculo = (tipoCalculoCusto != null && !tipoCalculoCusto.equals(TipoCalculoCusto.CUSTO_MEDIO_ATUAL)) ?
					(tipoCalculoCusto.equals(TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL)) ?
					custoAquisicao : totalVendido : custoMedio;

			linha2.put(XorStringDecoderB.decryptWithFixedKey(""), qtdSugestao.multiply(custoUsadoNoCalculo).setScale(2, RoundingMode.HALF_EVEN));

			lista.add(linha2);

			idsProdutos.add(idProduto);
		}

		/*
		 * PRODUTOS QUE NÃO FORAM VENDIDOS
		 */
		if (!apenasVendidos && !naoExibirZeradosEstoque) {
			List<Produto> produtos = null;
			if (Util.longNullOuZero(id_fornecedor) && Util.longNullOuZero(id_grupo) && Util.longNullOuZero(id_familia))
				produtos = buscaListaProdutosSugestaoCompra(filial, idsProdutos, apenasAtivos);
			else
				produtos = buscarListaPorFornecedorGrupoFamilia(id_fornecedor, id_grupo, id_familia, idsProdutos, apenasAtivos);

			if (produtos != null) {
				for (Iterator<Produto> iterator = produtos.iterator(); iterator.hasNext();) {
					Produto produto = iterator.next();

					if (codigosProduto != null && codigosProduto.size() != 0 && !codigosProduto.contains(produto.getCodigo()))
						continue;

					List<Variacao> variacoes = VariacaoRN.getInstance().buscarListaPorIdProdutoTipo(produto.getId(), TipoVariacao.TIPO_VARIACAO);
					if (!Util.listNullOrEmpty(variacoes)) {
						for (Iterator<Variacao> iterator3 = variacoes.iterator(); iterator3.hasNext();) {
							Variacao variacao = iterator3.next();
							addProdutoSemVenda(sessao, lista, produto, variacao);
						}
						continue;
					}
					addProdutoSemVenda(sessao, lista, produto, null);
				}
			}
		}

		List<HashMap<String, Object>> excluir = new ArrayList<>();

		/*
		 * FICHA TECNICA
		 */
		if (opcaoListarFichaTecnica) {
			List<HashMap<String, Object>> listaComponentes = new ArrayList<>();
			List<HashMap<String, Object>> novaLista = new ArrayList<>();
			List<HashMap<String, Object>> listaExcluiFichaTecnica = new ArrayList<>();
			HashMap<Object, String> produtosExistentes = new HashMap<>();

			for (Iterator<HashMap<String, Object>> iterator4 = lista.iterator(); iterator4.hasNext();) {
				HashMap<String, Object> linha4 = iterator4.next();
				Long idProd1 = (Long) linha4.get(XorStringDecoderB.decryptWithFixedKey(""));

				if (FichaTecnicaProdutoRN.getInstance().produtoPossuiFichaTecnica(idProd1)) {
					List<FichaTecnicaProduto> listaFichaTecnicaProdutoBd = FichaTecnicaProdutoRN.getInstance().buscarListaPorIdProduto(idProd1, null, sessao.getIdFilial(),
							false);
					for (Iterator<FichaTecnicaProduto> iterator5 = listaFichaTecnicaProdutoBd.iterator(); iterator5.hasNext();) {
						FichaTecnicaProduto produto = iterator5.next();

						HashMap<String, Object> linha = new HashMap<>();
						if (!produtosExistentes.containsKey(produto.getIdProduto())) {
							Produto produto2 = getInstance().buscarPorId(produto.getIdProduto());
							Entidade entidade = CacheSistema.getInstance().getEntidade(produto2.getIdFornecedor());
							Hierarquia grupo = CacheSistema.getInstance().getGrupoProduto(produto2.getIdHierarquia());

							linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2);

							if (entidade != null) {
								linha.put(XorStringDecoderB.decryptWithFixedKey(""), entidade.getCodigo());
								linha.put(XorStringDecoderB.decryptWithFixedKey(""), entidade.getRazaoSocial());
							}

							linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getCodigo());
							linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getReferencia());
							linha.put(XorStringDecoderB.decryptWithFixedKey(""), "");

							linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getNome());
							linha.put(XorStringDecoderB.decryptWithFixedKey(""), grupo != null ? grupo.getId() : null);
							linha.put(XorStringDecoderB.decryptWithFixedKey(""), grupo != null ? grupo.getNome() : null);

							if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
								CustoProduto custoProduto = CustoProdutoRN.getInstance().buscarCustoAtualProduto(produto2.getId(), sessao.getIdFilial());
								if (custoProduto != null) {
									linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoProduto.getCustoMedio());

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoProduto.getCusto());

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoProduto.getCustoAquisicao());

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoProduto.getIcmsSt());

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoProduto.getIpi());

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoProduto.getOutrosValoresCredito());
								} else {
									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);

									linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);
								}
							} else {
								Custo custoAtual = CustoRN.getInstance().getCustoAtualProdutoFilial(sessao, produto2.getId());
								linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoAtual.getCustoMedio());
								linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoAtual.getPrecoCusto());
								linha.put(XorStringDecoderB.decryptWithFixedKey(""), custoAtual.getCustoAquisicao());

								if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
									FormacaoPreco formacaoPrecoAtual = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), produto2.getId());
									if (formacaoPrecoAtual != null) {
										linha.put(XorStringDecoderB.decryptWithFixedKey(""), formacaoPrecoAtual.getValorIcmsStEntrada());
										linha.put(XorStringDecoderB.decryptWithFixedKey(""), formacaoPrecoAtual.getValorIpi());
										linha.put(XorStringDecoderB.decryptWithFixedKey(""), formacaoPrecoAtual.getValorOutrosImpostosPreco());
										linha.put(XorStringDecoderB.decryptWithFixedKey(""), formacaoPrecoAtual.getValorOutrosImpostosCusto());
									}
								} else {
									linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getIcmsStEntrada());
									linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getValorIpiUltimaNota());
									linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getOutrosImpostosPreco());
									linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getOutrosImpostosCusto());
								}
							}

							linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);
							linha.put(XorStringDecoderB.decryptWithFixedKey(""), produto2.getId());

							BigDecimal estoqueAtual = getSaldoEstoque(sessao, sessao.getIdFilial(), produto2.getId());
							linha.put(XorStringDecoderB.decryptWithFixedKey(""), estoqueAtual);

							linha.put(XorStringDecoderB.decryptWithFixedKey(""), estoqueAtual.multiply(BigDecimal.valueOf(-1)));

							produtosExistentes.put(produto2.getId(), XorStringDecoderB.decryptWithFixedKey(""));
						} else {
							for (Iterator<HashMap<String, Object>> iterator6 = listaComponentes.iterator(); iterator6.hasNext();) {
								HashMap<String, Object> linha5 = iterator6.next();
								if (linha5.get(XorStringDecoderB.decryptWithFixedKey("")).equals(produto.getIdProduto())) {
									linha = linha5;
									iterator6.remove();
								}
							}
						}

						BigDecimal qtdA = produto.getQuantidade().multiply((BigDecimal) linha4.get(XorStringDecoderB.decryptWithFixedKey("")));
						qtdA = qtdA.setScale(0, RoundingMode.CEILING);

						BigDecimal qtdB = (linha.containsKey(XorStringDecoderB.decryptWithFixedKey(""))) ? ((BigDecimal) linha.get(XorStringDecoderB.decryptWithFixedKey(""))) : BigDecimal.ZERO;
						linha.put(XorStringDecoderB.decryptWithFixedKey(""), qtdA.add(qtdB));

						BigDecimal qtd = qtdA;
						if (linha.containsKey(XorStringDecoderB.decryptWithFixedKey("")))
							qtd = qtd.add((BigDecimal) linha.get(XorStringDecoderB.decryptWithFixedKey("")));

						linha.put(XorStringDecoderB.decryptWithFixedKey(""), qtd);
						linha.put(XorStringDecoderB.decryptWithFixedKey(""), qtd);

						BigDecimal custoUsadoNoCalculo2 = (tipoCalculoCusto != null && !tipoCalculoCusto.equals(TipoCalculoCusto.CUSTO_MEDIO_ATUAL)) ?
								(tipoCalculoCusto.equals(TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL)) ?
										(BigDecimal) linha.get(XorStringDecoderB.decryptWithFixedKey("")) : (BigDecimal) linha.get(XorStringDecoderB.decryptWithFixedKey("")) : (BigDecimal) linha.get(XorStringDecoderB.decryptWithFixedKey(""));

						linha.put(XorStringDecoderB.decryptWithFixedKey(""), qtd.multiply(custoUsadoNoCalculo2).setScale(2, RoundingMode.HALF_EVEN));

						listaComponentes.add(linha);
					}
				}
			}

			if (!lista.isEmpty()) {
				for (Iterator<HashMap<String, Object>> iterator7 = lista.iterator(); iterator7.hasNext();) {
					HashMap<String, Object> linha6 = iterator7.next();
					if (!listaComponentes.isEmpty()) {
						for (Iterator<HashMap<String, Object>> iterator8 = listaComponentes.iterator(); iterator8.hasNext();) {
							HashMap<String, Object> linha7 = iterator8.next();

							if (linha6.get(XorStringDecoderB.decryptWithFixedKey("")).equals(linha7.get(XorStringDecoderB.decryptWithFixedKey("")))) {
								excluir.add(linha7);
								listaExcluiFichaTecnica.add(linha6);

								String coluna = XorStringDecoderB.decryptWithFixedKey("");

								BigDecimal qtdFichaTecnica = (linha6.containsKey(XorStringDecoderB.decryptWithFixedKey(""))) ?
										(BigDecimal) linha6.get(XorStringDecoderB.decryptWithFixedKey("")) : BigDecimal.ZERO;

								BigDecimal qtdCompras = (linha7.containsKey(XorStringDecoderB.decryptWithFixedKey(""))) ?
										(BigDecimal) linha7.get(XorStringDecoderB.decryptWithFixedKey("")) : BigDecimal.ZERO;

								BigDecimal qtdTotal = qtdFichaTecnica.add(qtdCompras).subtract((BigDecimal) linha7.get(XorStringDecoderB.decryptWithFixedKey("")));

								linha6.put(coluna, qtdTotal);
								linha6.put(XorStringDecoderB.decryptWithFixedKey(""), linha6.get(XorStringDecoderB.decryptWithFixedKey("")));
								novaLista.add(linha6);
							}
						}
					}
				}
			}

			listaComponentes.addAll(novaLista);
			listaComponentes.removeAll(excluir);
			lista.removeAll(listaExcluiFichaTecnica);
			excluir.clear();
			lista.addAll(listaComponentes);
		}

		if (!lista.isEmpty()) {
			for (Iterator<HashMap<String, Object>> iterator = lista.iterator(); iterator.hasNext();) {
				HashMap<String, Object> linha = iterator.next();

				if (naoExibirZeradosEstoque && ((BigDecimal) linha.get(XorStringDecoderB.decryptWithFixedKey(""))).compareTo(BigDecimal.ZERO) <= 0)
					excluir.add(linha);
				else if (((BigDecimal) linha.get(XorStringDecoderB.decryptWithFixedKey(""))).compareTo(BigDecimal.ZERO) < 0)
					linha.put(XorStringDecoderB.decryptWithFixedKey(""), BigDecimal.ZERO);
			}
		}

		lista.removeAll(excluir);
		return lista;

	}

}
