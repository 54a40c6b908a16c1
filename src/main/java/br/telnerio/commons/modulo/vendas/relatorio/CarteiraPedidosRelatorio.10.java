package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.SaldoEstoque;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEstoqueCarteiraPedidos;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.DavItemBaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.SaldoEstoqueCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalVariacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.AgrupamentoCarteiraPedidos;

import com.google.api.client.util.ArrayMap;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class CarteiraPedidosRelatorio extends AbstractRelatorio {
	
	private Set<Integer> variacoes = null;
    private Map<Integer, List<GradeValor>> linhas = null;
    private Map<Integer, List<GradeValor>> colunas = null;
    private Long idProdutoFiltro;
    private Map<Long, List<Variacao>> mapVariacoesPorProduto;
    private boolean somenteFilialLogada = false;
	
	/*------------------ METODOS AUXILIARES --------------------*/
	
	
	private BigDecimal getSaldoItem(Long idDavItem, BigDecimal quantidade, TipoDocumentoDAV tipoDocumento) {
		
		BigDecimal saldo = BigDecimal.ZERO;
		
		if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.in(tipoDocumento)) {
			return DavItemBaixaCommonRN.getInstance().buscaSaldoPorItemPedido(idDavItem, quantidade);
		} else if (!ItemRN.getInstance().isDavItemFaturado(idDavItem)) {
			saldo = quantidade;
		}
		
		return saldo;
	}
	
	/**
	 * Counterpart of getSaldoItem. For non-billing types it is all or nothing: the full quantity
	 * once billed, otherwise zero.
	 */
	private BigDecimal getFaturadoItem(Long idDavItem, BigDecimal quantidade, TipoDocumentoDAV tipoDocumento) {
		
		BigDecimal faturado = BigDecimal.ZERO;
		
		if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.in(tipoDocumento)) {
			return DavItemBaixaCommonRN.getInstance().buscaTotalFaturadoPorItemPedido(idDavItem);
		} else if (ItemRN.getInstance().isDavItemFaturado(idDavItem)) {
			faturado = quantidade;
		}
		
		return faturado;
	}
	
	/**
	 * Adds one item's variations into the map keyed by variation id. The variation string is a
	 * ';'-separated list of id and quantity pairs. A blank string leaves the map unchanged.
	 */
	private void agruparVariacoesProduto(Map<Integer, RVariacaoProdutoCarteiraPedidosRelatorio> mapa, Long idProduto, String variacoesItem, Long idDavItem, TipoDocumentoDAV tipoDocumento, TipoEstoqueCarteiraPedidos tipoEstoque, List<Filial> filiais, Sessao sessao) throws UnicoMensagemUsuarioException {
		
		if (variacoesItem != null && !variacoesItem.trim().equals("")) {
			
			Map<Integer, NotaFiscalVariacao> notas = buscarVariacaoItem(idDavItem, tipoDocumento);
			
			for (String item : variacoesItem.split(";")) {
				
				Integer idVariacao = Integer.parseInt(item.split(XorStringDecoderB.decode("-"))[0]);
                boolean exibirTemp;
                // With no row or column filter loaded, every variation is shown.
                if (Util.mapNullOrEmpty(linhas) && Util.mapNullOrEmpty(colunas)) {
                    exibirTemp = true;
                } else {
                    exibirTemp = exibirVariacao(idProduto, idVariacao);
                }

				
				if (exibirTemp) {
					
					BigDecimal quantidade = new BigDecimal(item.split(XorStringDecoderB.decode("-"))[1]);
					
					RVariacaoProdutoCarteiraPedidosRelatorio relatorio = null;
					
					// The billed quantity is added only when the variation first enters the map,
					// so it is not counted again for the same item. The map is shared across
					// calls, so a later item with the same variation adds its quantity but not its
					// billed amount.
					if ((relatorio = mapa.get(idVariacao)) == null) {
						
						relatorio = new RVariacaoProdutoCarteiraPedidosRelatorio();
						relatorio.descricaoVariacao = VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(idProduto, idVariacao).getDescricao();
						
						NotaFiscalVariacao variacao = null;
						if ((variacao = notas.get(idVariacao)) != null) {						
							relatorio.addFaturado(variacao.getQuantidade());					
						}
					}					
					
					relatorio.addQuantidade(quantidade);

					// Current stock replaces the value, not adds to it: a variation repeated
					// across items keeps one stock figure. When there are several branches, it is
					// the sum of their balances. An empty result leaves the previous value in
					// place.
					if (TipoEstoqueCarteiraPedidos.ATUAL.equals(tipoEstoque)) {
					    if (somenteFilialLogada) {
                            relatorio.estoqueVariacao = ProdutoRN.getInstance().getSaldoEstoque(sessao, sessao.getIdFilial(), idProduto, idVariacao);
                        } else {
                            List<SaldoEstoque> quantidadePorFilial = SaldoEstoqueCommonRN.getInstance().getQuantidadePorFilial(filiais, idProduto, idVariacao);
                            if (!Util.listNullOrEmpty(quantidadePorFilial))
                                relatorio.estoqueVariacao = quantidadePorFilial.stream().map(SaldoEstoque::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
                        }
					}
					
					// Expected stock is summed over every listed branch unless only the logged-in
					// branch is wanted.
					if (TipoEstoqueCarteiraPedidos.PREVISTO.equals(tipoEstoque)) {
					    BigDecimal estoquePrevisto = BigDecimal.ZERO;
					    if (somenteFilialLogada) {
                            estoquePrevisto = ProdutoRN.getInstance().getSaldoPrevistoEstoque(sessao, sessao.getIdFilial(), idProduto, idVariacao);
                        } else {
                            for (Filial filial : filiais) {
                                estoquePrevisto = estoquePrevisto.add(ProdutoRN.getInstance().getSaldoPrevistoEstoque(
                                        filial.getId(), null, idProduto, idVariacao, (Long) null, null));
                            }
                        }

                        relatorio.estoqueVariacao = estoquePrevisto;
					}
					
					mapa.put(idVariacao, relatorio);
				}
			}
		}
	}
	
	/**
	 * Billing orders read billed quantities from invoice variations. Plain orders rebuild them
	 * from the item's own variation string, where the last quantity for a repeated id wins. Other
	 * types give an empty map.
	 */
	private Map<Integer, NotaFiscalVariacao> buscarVariacaoItem(Long idDavItem, TipoDocumentoDAV tipoDocumento) {
		
		Map<Integer, NotaFiscalVariacao> mapa = new ArrayMap<Integer, NotaFiscalVariacao>();
		
		if (TipoDocumentoDAV.PEDIDO_FATURAMENTO.in(tipoDocumento)) {
			
			Map<Integer, NotaFiscalVariacao> notas = NotaFiscalVariacaoRN.getInstance().buscarNotafiscalVariacaoPorIdDavItem(idDavItem);
			
			return notas;
			
		}
		else if (TipoDocumentoDAV.PEDIDO.in(tipoDocumento)) {
			
			String variacoesItem = ItemRN.getInstance().buscaVariacaoItemPorIdDavItem(idDavItem);
			
			if (!Util.stringNullOrEmpty(variacoesItem)) {
				
				for (String item : variacoesItem.split(";")) {
					
					Integer idVariacao = Integer.parseInt(item.split(XorStringDecoderB.decode("-"))[0]);
					BigDecimal quantidade = new BigDecimal(item.split(XorStringDecoderB.decode("-"))[1]);

					NotaFiscalVariacao faturado = mapa.get(idVariacao);
					if(faturado == null) {

                        faturado = new NotaFiscalVariacao();
                        faturado.setVariacao(idVariacao);
                        faturado.setQuantidade(BigDecimal.ZERO);

                        mapa.put(idVariacao, faturado);
                    }

					faturado.setQuantidade(quantidade);
				}
			}
		}
		
		return mapa;
	}
	
	/**
	 * Resets all filter state before rebuilding it from the given row and column lists. Empty or
	 * null lists leave it null, meaning no filter on that axis.
	 */
	private void carregaVariacoes(List<GradeValor> linhasGrade, List<GradeValor> colunasGrade) {
        this.variacoes = null;
        this.linhas = null;
        this.colunas = null;
		
		if (!Util.listNullOrEmpty(linhasGrade) && !Util.listNullOrEmpty(colunasGrade)) {
			
			this.variacoes = new HashSet<Integer>();
			
			linhasGrade.forEach(gradeLinha -> colunasGrade.forEach(gradeColuna -> {
				
				// Variation id packs row and column: (row order - 1) * 100 + column order, so row
				// 2 and column 5 give 105. Column orders must stay below 100 or ids from different
				// rows collide.
				Integer integer = ((gradeLinha.getOrdem() - 1) * 100) + gradeColuna.getOrdem();
				this.variacoes.add(integer);
			}));

			this.linhas = linhasGrade.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
			this.colunas = colunasGrade.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
			
		} else if (!Util.listNullOrEmpty(linhasGrade)) {
			
			this.linhas = linhasGrade.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
			
		} else if (!Util.listNullOrEmpty(colunasGrade)) {
			
			this.colunas = colunasGrade.stream().collect(Collectors.groupingBy(GradeValor::getOrdem));
		}

	}
	
	private boolean exibirVariacao(Long idProduto, int idVariacao) {
		
		// Inverse of the packing in carregaVariacoes: id 105 gives column 5 and row ((105 - 5) /
		// 100) + 1 = 2.
		int coluna = idVariacao - ((idVariacao / 100) * 100);
		int linha = ((idVariacao - coluna) / 100) + 1;
		
		// With both row and column filters set, the id must be one of the combinations built in
		// carregaVariacoes, and the product must own a variation of each type at that order and
		// grade value.
		if (this.variacoes != null) {
			if (!this.variacoes.contains(idVariacao)) {
				return false;
			}
			
			// If only one filter were set, linhas or colunas could be null here. The variacoes set
			// exists only when both are set, so both maps are filled on this branch.
			if ((buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_LINHA.getId(), linha,
					this.linhas.get(linha).get(0).getId()) != null) &&
					(buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_COLUNA.getId(), coluna,
							this.colunas.get(coluna).get(0).getId()) != null)) {
				return true;
			} else {
				return false;
			}
			
		} else {
			
			// With a single filter, only the axis that was set is checked. A row missing from the
			// filter hides the variation.
			List<GradeValor> listaLinha;
			if (this.linhas != null) {
				if ((listaLinha = this.linhas.get(linha)) != null) {
					if (buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_LINHA.getId(), linha,
							listaLinha.get(0).getId()) == null) {
						return false;
					}
				} else {
					return false;
				}
			}
			
			List<GradeValor> listaColuna;
			
			if (this.colunas != null) {
				
				if ((listaColuna = this.colunas.get(coluna)) != null) {
					
					if (buscarObjectoPorIdProdutoTipoOrdem(idProduto, TipoVariacao.TIPO_COLUNA.getId(), coluna,
							listaColuna.get(0).getId()) == null) {
						return false;
					}
				} else {
					// A column order absent from the column filter still shows the variation,
					// unlike the row branch.
					return true;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Null ordem or idGradeValor means that criterion is not checked. A variation with a null or
	 * zero grade value never matches a given idGradeValor.
	 */
	private Variacao buscarObjectoPorIdProdutoTipoOrdem(Long idProduto, Integer idTipo, Integer ordem, Long idGradeValor) {
	    Variacao variacao = null;
	    List<Variacao> listaVariacoes;

	    if (Util.listNullOrEmpty(listaVariacoes = getMapVariacoesPorProduto().get(idProduto)))
	        return variacao;

        Optional<Variacao> optional;
        if ((optional = listaVariacoes.stream().filter(it -> Boolean.TRUE.equals(it.getTipo().getId().equals(idTipo))
                && (ordem == null || it.getOrdem().equals(ordem))
                && (idGradeValor == null || !Util.longNullOuZero(it.getIdGradeValor()) && it.getIdGradeValor().equals(idGradeValor))).findFirst()).isPresent())
            variacao = optional.get();

        return variacao;
    }

    /**
     * Variations are loaded once and kept for later calls. The product filter narrows the query;
     * an empty result is cached as an empty map, so it is not queried again.
     */
    private Map<Long, List<Variacao>> getMapVariacoesPorProduto() {
        if (mapVariacoesPorProduto == null) {

            List<Variacao> lista = !Util.longNullOuZero(idProdutoFiltro) ?
                    VariacaoRN.getInstance().buscarListaPorIdProduto(idProdutoFiltro) :
                    VariacaoRN.getInstance().buscarLista(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO));

            if (!Util.listNullOrEmpty(lista))
                mapVariacoesPorProduto = lista.stream().collect(Collectors.groupingBy(Variacao::getIdProduto));

            if (mapVariacoesPorProduto == null)
                mapVariacoesPorProduto = new HashMap<>();
        }

        return mapVariacoesPorProduto;
    }
	
	/**
	 * For product-and-price grouping, entries are merged by product code plus average price. The
	 * average is total divided by quantity at 10 places, then rounded to the product's decimal
	 * places. Zero quantity falls back to the stored price. Any other grouping returns the entries
	 * as they are.
	 */
	private List<RAgrupadoProdutoCarteiraPedidosRelatorio> getAgrupamento(AgrupamentoCarteiraPedidos agrupamento, Map<String, RAgrupadoProdutoCarteiraPedidosRelatorio> agrupadosEntrada) {
		
		List<RAgrupadoProdutoCarteiraPedidosRelatorio> lista = new ArrayList<RAgrupadoProdutoCarteiraPedidosRelatorio>(agrupadosEntrada.values());
		
		if (agrupamento.equals(AgrupamentoCarteiraPedidos.PRODUTOPRECO)) {
			
			Map<String, RAgrupadoProdutoCarteiraPedidosRelatorio> agrupadosPorChave = new HashMap<String, RAgrupadoProdutoCarteiraPedidosRelatorio>();
			
			for (RAgrupadoProdutoCarteiraPedidosRelatorio agrupado : lista) {
				
				RAgrupadoProdutoCarteiraPedidosRelatorio origem = agrupado;
				BigDecimal preco = agrupado.preco;
				
				if (!Util.bigDecimalNullOrZero(agrupado.quantidade)) {
					
					// Total 100 over quantity 3 gives 33.3333333333, or 33.33 with 2 decimal
					// places. Lines whose averages round alike merge into one.
					preco = origem.total.divide(origem.quantidade, 10, RoundingMode.HALF_EVEN).setScale(origem.casasDecimais, RoundingMode.HALF_EVEN);
				}
				
				String chave = new StringBuilder()
						.insert(0, XorStringDecoderB.decode("`c|taex*"))
						.append(origem.codigo)
						.append(XorStringDecoderB.decode(":ffrpy*"))
						.append(preco).toString();
				
				RAgrupadoProdutoCarteiraPedidosRelatorio destino = null;
				if ((destino = agrupadosPorChave.get(chave)) == null) {
					
					destino = new RAgrupadoProdutoCarteiraPedidosRelatorio();
					destino.setCodigo(origem.getCodigo());
					destino.setDescricao(origem.getDescricao());
					destino.setUnidade(origem.getUnidade());
					destino.setCodigoOrdenacao(origem.getCodigoOrdenacao());
					destino.casasDecimais = origem.casasDecimais;
					destino.preco = preco;
					
					agrupadosPorChave.put(chave, destino);
				}
				
				destino.somaTotal(origem.total);
				destino.somaQuantidade(origem.quantidade);
				destino.somaQuantidadeAberto(origem.quantidadeAberto);
				destino.somaQuantidadeFaturado(origem.quantidadeFaturado);
			}
			
			// The merged list comes from a HashMap, so its order is not preserved.
			lista = new ArrayList<RAgrupadoProdutoCarteiraPedidosRelatorio>(agrupadosPorChave.values());
		} 
		
		return lista;
	}

}
