package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.venda.AgrupadorVendasProdutoPeriodoRelatorio;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

// Report of product sales over a period, grouped by a chosen criterion.
public class VendasProdutoPeriodoRelatorio extends AbstractRelatorio {

    private final static int ESCRITA_VENDA = 0;
    private final static int ESCRITA_TROCAS_DEVOLUCOES = 1;
	private boolean imprimeTotalUnidadeMedida = true;

	private void agruparDados(int tipo, Sql sql, 
			final Map<String, RegistroAgrupamentoProdutoAuxRelatorio> mapa,			
			String campoAgrupador,			
			String campoGrupoCodigo) {
		sql.executaQuery();
		String chave;
		String codigoAgrupador;
		Long codigoProduto;
		String numeroVersaoProduto;
		RegistroAgrupamentoProdutoAuxRelatorio registroSaida;
		RegistroProdutoAuxRelatorio registroAux;
		while (sql.next()) {			
			codigoAgrupador = sql.getString(campoAgrupador);			
			registroSaida = mapa.get(codigoAgrupador);
			if (registroSaida == null) {
				registroSaida = new RegistroAgrupamentoProdutoAuxRelatorio();
				registroSaida.setCodigo(codigoAgrupador);
				String descricao = sql.getString(campoGrupoCodigo);
				// Customer grouping: the description gets last purchase date, address and city
				if (campoAgrupador.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
					Long codigoCliente = sql.getLong(XorStringDecoderB.decode(""));
					LocalDate dataUltimaCompra = null;
					if (!Util.longNullOuZero(codigoCliente)) {
						dataUltimaCompra = NotaFiscalRN.getInstance().getUltimaDataCompraDoCliente(codigoCliente);
					}
					if (dataUltimaCompra != null) {
						descricao += XorStringDecoderB.decode("") + Util.formataDataHora(dataUltimaCompra, "");
					}
					if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode(""))) || !Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
						if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
							descricao += XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode(""));
						}
						if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
							descricao += XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode(""));
						}
					}
					if (!Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))) {
						descricao += XorStringDecoderB.decode("") + sql.getString(XorStringDecoderB.decode(""));
					}
				}				
				registroSaida.setDescricao(descricao);				
				mapa.put(codigoAgrupador, registroSaida);
			}
			chave = "";
			if (!Util.longNullOuZero(codigoProduto = sql.getLong(XorStringDecoderB.decode("")))) {
				if (!campoAgrupador.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
					chave = codigoProduto + XorStringDecoderB.decode("");
					numeroVersaoProduto = sql.getString(XorStringDecoderB.decode(""));
					chave = chave + numeroVersaoProduto;
				} else {
					chave = codigoProduto.toString();
					imprimeTotalUnidadeMedida = false;
				}
			}
			if ((registroAux = registroSaida.getProduto(chave)) == null) {
				registroAux = getRegistroProduto(sql);
				registroSaida.addProduto(chave, registroAux);
			}            
            if (tipo == ESCRITA_VENDA) {
                somaDadosVenda(registroAux, sql);
            } else {
                somaDadosTrocaDevolucao(registroAux, sql);
            }
		}
		sql.close();
	}
	
	private Map<String, RegistroAgrupamentoProdutoAuxRelatorio> agruparDados(final Sql sqlVendas,
			final Sql sqlTrocas,
			final String campoAgrupador, 			
			final String campoGrupoCodigo,
			final boolean isNotaAgrupadora) {
		final Map<String, RegistroAgrupamentoProdutoAuxRelatorio> mapa = new HashMap<String, RegistroAgrupamentoProdutoAuxRelatorio>();
		agruparDados(ESCRITA_VENDA, sqlVendas, mapa, campoAgrupador, campoGrupoCodigo);
		if (!isNotaAgrupadora) {
			agruparDados(ESCRITA_TROCAS_DEVOLUCOES, sqlTrocas, mapa, campoAgrupador, campoGrupoCodigo);
		}
		return mapa;
	}

	private void imprimirRelatorioAgrupado(final UViewer saida, final Map<String, RegistroAgrupamentoProdutoAuxRelatorio> mapa, final AgrupadorVendasProdutoPeriodoRelatorio agrupador) {
		List<RegistroAgrupamentoProdutoAuxRelatorio> listaAgrupadores = new ArrayList<RegistroAgrupamentoProdutoAuxRelatorio>(mapa.values());
		listaAgrupadores.sort((o1, o2) -> {
			// Month groups sort by year, then month
			if (AgrupadorVendasProdutoPeriodoRelatorio.MES.equals(agrupador)) {
				return Util.compararObjetos(o1.getDescricao().substring(3, 7) + o1.getDescricao().substring(0, 2), o2.getDescricao().substring(3, 7) + o2.getDescricao().substring(0, 2));
			}
			return Util.compararObjetos(o1.getDescricao(), o2.getDescricao());
		});
		String coluna = "";
		String colunaAgrupador = "";
		if (AgrupadorVendasProdutoPeriodoRelatorio.GRUPO_PRODUTO_MAIS_PRODUTO.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.CLIENTE.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.VENDEDOR.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.FORNECEDOR.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.CONDICAO_PAGAMENTO.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (agrupador.in(AgrupadorVendasProdutoPeriodoRelatorio.CIDADE_CLIENTE, AgrupadorVendasProdutoPeriodoRelatorio.CIDADE)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.ESTADO_CLIENTE.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.PROMOCAO.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");			
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.MES.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");			
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.REGIAO.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");			
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.MARCA.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.FABRICANTE.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.REPOSITOR.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		} else if (AgrupadorVendasProdutoPeriodoRelatorio.NCM.equals(agrupador)) {
			coluna = XorStringDecoderB.decode("");
		}
		RegistroProdutoAuxRelatorio registroAux;
		RegistroProdutoAuxRelatorio registroTotal = new RegistroProdutoAuxRelatorio();
		for (RegistroAgrupamentoProdutoAuxRelatorio entry : listaAgrupadores) {
			saida.saltaLinha();
			if (!entry.getCodigo().isEmpty()) {
				if (entry.getCodigo().equals(entry.getDescricao())) {
					colunaAgrupador = entry.getCodigo();
				} else {
					colunaAgrupador = entry.getCodigo() + XorStringDecoderB.decode("") + entry.getDescricao();
				}
			} else if (agrupador.in(AgrupadorVendasProdutoPeriodoRelatorio.CONDICAO_PAGAMENTO, AgrupadorVendasProdutoPeriodoRelatorio.CIDADE_CLIENTE, AgrupadorVendasProdutoPeriodoRelatorio.CIDADE, AgrupadorVendasProdutoPeriodoRelatorio.ESTADO_CLIENTE, AgrupadorVendasProdutoPeriodoRelatorio.REGIAO) && !Util.stringNullOrEmpty(entry.getDescricao())) {
				colunaAgrupador = entry.getDescricao();
			} else {
				colunaAgrupador = XorStringDecoderB.decode("");
			}
			saida.inicioLinha();
			saida.escreveTexto(coluna + colunaAgrupador);
			saida.fimLinha();
			RegistroProdutoAuxRelatorio registroSaida = new RegistroProdutoAuxRelatorio();
			int contador = 0;
			for (Iterator<RegistroProdutoAuxRelatorio> iterator = ordenaRegistroProduto(entry.getProdutos().values()).iterator(); iterator.hasNext();) {
				registroAux = iterator.next();
				contador ++;
				escreveColunas(saida, registroAux, false);
				somaRegistrosProdutos(registroSaida, registroAux);
				somaTotaisUN(registroAux);
			}
			somaRegistrosProdutos(registroTotal, registroSaida);
			if (contador > 1) {
				escreveRodape(saida, XorStringDecoderB.decode(""), registroSaida);
			}
		}
		saida.saltaLinha();
		escreveRodape(saida, XorStringDecoderB.decode(""), registroTotal);
		escreveRodapeTrocaMercadoria(saida, registroTotal.getValorVendaBrutaSemAcrescimo());
		escreveRodapeTotaisUN(saida);
		if (AgrupadorVendasProdutoPeriodoRelatorio.CLIENTE.equals(agrupador)) {
			saida.saltaLinha();
			saida.escreveTexto(XorStringDecoderB.decode("") + listaAgrupadores.size());
		}
	}

	private void imprimirRelatorioPorCondicaoPagamento(Sql sqlVendas, Sql sqlTrocas,
			final UViewer saida, final AgrupadorVendasProdutoPeriodoRelatorio agrupador,
			final boolean isNotaAgrupadora) {
		final Map<String, RegistroAgrupamentoProdutoAuxRelatorio> mapa = new HashMap<String, RegistroAgrupamentoProdutoAuxRelatorio>();
		agrupaPorCondicaoPagamento(ESCRITA_VENDA, mapa, sqlVendas);
		if (!isNotaAgrupadora) {
			agrupaPorCondicaoPagamento(ESCRITA_TROCAS_DEVOLUCOES, mapa, sqlTrocas);
		}		
		imprimirRelatorioAgrupado(saida, mapa, agrupador);
	}
	
	private void imprimirRelatorioAgrupadoPorPromocao(final UViewer saida, Sql sql) {
		final Map<String, RegistroAgrupamentoProdutoAuxRelatorio> mapa = new HashMap<String, RegistroAgrupamentoProdutoAuxRelatorio>();
		agruparDados(ESCRITA_VENDA, sql, mapa, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		imprimirRelatorioAgrupado(saida, mapa, AgrupadorVendasProdutoPeriodoRelatorio.PROMOCAO);
	}
}
