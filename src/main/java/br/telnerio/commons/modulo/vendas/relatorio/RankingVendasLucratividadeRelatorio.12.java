package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.OperacaoValores;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorioRankingVendas;
import br.telnerio.commons.domain.pojo.financeiro.ComissaoVendedor;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.ItemCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.RankingVendasLucratividadeOrdem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class RankingVendasLucratividadeRelatorio extends AbstractRelatorio {
	
	private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;
	private Map<String, Produto> mapProdutos;
	private NaturezaOperacao tributacaoCFOP5102;
	private TipoRelatorioRankingVendas tipoRelatorio;
	private CacheLocal cache;
	private LocalDate periodoInicial;
	private LocalDate periodoFinal;
	private ModoCalculoPreco modoCalculoPreco;
	
	private void getDadosSQLAnaliticoDev(Sessao sessao, Sql sqlDevolucao,
			Map<Long, Map<Long, RegistroMestreAuxRelRankingVendas>> mapaRegistros, boolean flagComissao, Long idFiltro) 
					throws UnicoMensagemUsuarioException {
		
		OperacaoValores valores = new OperacaoValores();
		OperacaoValores valoresPeriodo = OperacaoCommonRN.getInstance().buscaValorDaVendaPorTipoAVistaAPrazoPeriodo(this.periodoInicial, this.periodoFinal);
		OperacaoValores valorTaxaVendaComCartaoPorPeriodo = OperacaoCommonRN.getInstance().getValorTaxaVendaComCartaoPorPeriodo(this.periodoInicial, this.periodoFinal);		
		valores.setValoresAprazo(valoresPeriodo.getValoresAprazo());
		valores.setValoresAvista(valoresPeriodo.getValoresAvista());
		valores.setValoresTaxaAprazo(valorTaxaVendaComCartaoPorPeriodo.getValoresTaxaAprazo());
		valores.setValoresTaxaAvista(valorTaxaVendaComCartaoPorPeriodo.getValoresTaxaAvista());
		
		sqlDevolucao.executaQuery();
		
		while (sqlDevolucao.next()) {
			
			Long idMestre = sqlDevolucao.getLong(XorStringDecoderB.decode(""));
			Long idAgrupador = sqlDevolucao.getLong(XorStringDecoderB.decode(""));
			Long idFilial = sqlDevolucao.getLong(XorStringDecoderB.decode(""));
			Long idNotaFiscalItem = sqlDevolucao.getLong(XorStringDecoderB.decode(""));
			Long idItem = sqlDevolucao.getLong(XorStringDecoderB.decode(""));
			Long idCliente = sqlDevolucao.getLong(XorStringDecoderB.decode(""));
			String chave = sqlDevolucao.getString(XorStringDecoderB.decode(""));
			BigDecimal fatorQuantidade = sqlDevolucao.getBigDecimal(XorStringDecoderB.decode(""));
			if (Util.bigDecimalNullOrZero(fatorQuantidade)) {
				fatorQuantidade = BigDecimal.ONE;
			}
						
			
			if (!Util.longNullOuZero(idFiltro)) {					
				Long idFiltroLinha = sqlDevolucao.getLong(XorStringDecoderB.decode(""));
				if (Util.longNullOuZero(idFiltroLinha)) {
					continue;
				} else if(!Util.longNullOuZero(idFiltroLinha) && !idFiltroLinha.equals(idFiltro)) {
					continue;
				}					
			}			
			
			BigDecimal quantidadeDevolvida = sqlDevolucao.getBigDecimal("", 3).multiply(fatorQuantidade).setScale(3, RoundingMode.HALF_EVEN);
			BigDecimal valorTotal = sqlDevolucao.getBigDecimal(XorStringDecoderB.decode(""), 2);
			BigDecimal valorDesconto = sqlDevolucao.getBigDecimal(XorStringDecoderB.decode(""), 2);
			LocalDate dataMovimento = sqlDevolucao.getDate("");
			Map<Long, RegistroMestreAuxRelRankingVendas> mapaInterno = mapaRegistros.get(idMestre);
			if (mapaInterno == null) {
				continue;
			}
			RegistroMestreAuxRelRankingVendas registroMestre;
			if (this.tipoRelatorio.in(
					TipoRelatorioRankingVendas.ANALITICO_CLIENTE,
					TipoRelatorioRankingVendas.SINTETICO_CLIENTE)) {
				registroMestre = mapaInterno.get(idCliente);
			} else {
				registroMestre = mapaInterno.get(idAgrupador);
			}
			if (registroMestre == null) {
				continue;
			}
			if (TipoRelatorioRankingVendas.SINTETICO_DIARIO.equals(this.tipoRelatorio)) {
				chave += dataMovimento.toString();
			}
			RegistroDetalheAuxRelRankingVendas detalhe = registroMestre.getDetalhe(chave);
			if (detalhe == null) {
				continue;
			}
			// Comissão
			if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
				AbstractPojo cabecalho = null;
				AbstractPojo itemVenda = null;
				BigDecimal quantidade = null;
				if (!Util.longNullOuZero(idNotaFiscalItem)) {
					itemVenda = NotaFiscalItemRN.getInstance().buscarPorId(idNotaFiscalItem);
					if (itemVenda != null) {
						cabecalho = NotaFiscalRN.getInstance().buscarPorId(((NotaFiscalItem) itemVenda).getIdnotafiscal());
						quantidade = ((NotaFiscalItem) itemVenda).getQuantidade();
					}
				} else if (!Util.longNullOuZero(idItem)) {
					itemVenda = ItemRN.getInstance().buscarPorId(idItem);
					if (itemVenda != null) {
						cabecalho = OperacaoRN.getInstance().buscarPorId(((Item) itemVenda).getIdOperacao());
						quantidade = ((Item) itemVenda).getQuantidade();
					}
				}
				if (cabecalho != null) {
					ComissaoVendedor comissaoVendedor = ComissaoVendedorRN.getInstance().buscaComissaoVenda(sessao, cabecalho, itemVenda, flagComissao, this.getCache(), valores);
					if (comissaoVendedor != null) {
						detalhe.somaComissaoDevolvido(quantidadeDevolvida.multiply(comissaoVendedor.getValorComissao()).divide(quantidade, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN));
					}
				}
			}
			
			this.buscarPercentuaisMargemContribuicaoFilialDevolucao(sqlDevolucao, detalhe, idMestre, idFilial);
			if (!ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
				if (!Util.bigDecimalNullOrZero(detalhe.getPercentualComissaoDevolvido())) {
					detalhe.somaComissaoDevolvido(valorTotal.multiply(detalhe.getPercentualComissaoDevolvido()).divide(Util.CEM, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN));
				}
			}
			
			BigDecimal icms = BigDecimal.ZERO;
			BigDecimal icmsSubstituicao = BigDecimal.ZERO;
			BigDecimal ipi = BigDecimal.ZERO;
			BigDecimal pis = BigDecimal.ZERO;
			BigDecimal cofins = BigDecimal.ZERO;
			
			if (!Util.longNullOuZero(idNotaFiscalItem)) {
				NotaFiscalItem notaItem = NotaFiscalItemCommonRN.getInstance().buscarPorId(idNotaFiscalItem);
				if (notaItem != null) {					
					icms = quantidadeDevolvida.multiply(notaItem.getIcms()).divide(notaItem.getQuantidade().multiply(notaItem.getEmbalagem()), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					icmsSubstituicao = quantidadeDevolvida.multiply(notaItem.getIcmsSubstituicao()).divide(notaItem.getQuantidade().multiply(notaItem.getEmbalagem()), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					ipi = quantidadeDevolvida.multiply(notaItem.getIpi()).divide(notaItem.getQuantidade().multiply(notaItem.getEmbalagem()), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					pis = quantidadeDevolvida.multiply(notaItem.getPis()).divide(notaItem.getQuantidade().multiply(notaItem.getEmbalagem()), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					cofins = quantidadeDevolvida.multiply(notaItem.getCofins()).divide(notaItem.getQuantidade().multiply(notaItem.getEmbalagem()), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
				}
			} else if (!Util.longNullOuZero(idItem)) {
				Item item = ItemCommonRN.getInstance().buscarPorId(idItem);
				if (item != null) {
					icms = quantidadeDevolvida.multiply(item.getIcms()).divide(item.getQuantidade(), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					pis = quantidadeDevolvida.multiply(item.getPis()).divide(item.getQuantidade(), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					cofins = quantidadeDevolvida.multiply(item.getCofins()).divide(item.getQuantidade(), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
				}
			}
			BigDecimal custoIndireto = valorTotal.multiply(sqlDevolucao.getBigDecimal(XorStringDecoderB.decode(""), 2)).divide(Util.CEM, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
			
			detalhe.setAbarterDevolucao(true);
			detalhe.somaQuantidadeDevolvida(quantidadeDevolvida);
			detalhe.somaValorTotalDevolvido(valorTotal);
			detalhe.somaValorICMSDevolvido(icms);
			detalhe.somaValorICMSSTDevolvido(icmsSubstituicao);
			detalhe.somaValorIPIDevolvido(ipi);
			detalhe.somaValorPISDevolvido(pis);
			detalhe.somaValorCOFINSDevolvido(cofins);
			detalhe.somaValorDescontoDevolvido(valorDesconto);
			detalhe.somaValorTotalBrutoDevolvido(valorTotal.add(valorDesconto));
			detalhe.somaCustoIndiretoDevolvido(custoIndireto);
		}
	}
	
	
	private PisCofinsAuxRelRankingVendas calcularPisCofins(
			String codigoProduto,
			BigDecimal valorBase,
			BigDecimal valorSecundario,
			LocalDate data,
			BigDecimal percentual,
			Filial filial) throws UnicoMensagemUsuarioException {
		
		Produto produto = this.getProduto(codigoProduto);
		if (produto == null) {
			return null;
		}
		if (this.tributacaoCFOP5102 == null) {
			this.tributacaoCFOP5102 = NaturezaOperacaoRN.getInstance().buscarPorCodigoSemTributacaoEspecial("");
		}
		if (this.tributacaoCFOP5102 == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		TributacaoAnteriorProduto tributacaoAnteriorProduto = this.getTributacaoAnteriorProduto(produto.getId(), data);
		CstPisCofins cstPis = produto.getCstPis();
		CalculoPisCofins calculoPisCofins;
		if (tributacaoAnteriorProduto != null) {
			calculoPisCofins = new CalculoPisCofins(tributacaoAnteriorProduto,
					valorBase,
					valorSecundario,
					percentual,
					filial);
		} else {
			if (cstPis != null) {
				calculoPisCofins = new CalculoPisCofins(cstPis,
						valorBase,
						valorSecundario,
						produto.getAliquotaPis(),
						produto.getAliquotaCofins(),
						percentual,
						filial,
						produto.getPercRedBasePisCofinsSaida());
			} else {
				calculoPisCofins = new CalculoPisCofins(this.tributacaoCFOP5102,
						valorBase,
						valorSecundario,
						percentual,
						filial);
			}
		}
		return new PisCofinsAuxRelRankingVendas(calculoPisCofins.getValorPis(), calculoPisCofins.getValorCofins());
	}
	
	
	private TributacaoAnteriorProduto getTributacaoAnteriorProduto(Long idProduto, LocalDate data) {
		TributacaoAnteriorProduto tributacaoVigente = null;
		List<TributacaoAnteriorProduto> tributacoes;
		if (this.tributacoesAnteriores == null) {
			return null;
		}
		if (idProduto == null) {
			return null;
		}
		tributacoes = this.tributacoesAnteriores.get(idProduto);
		if (tributacoes == null) {
			return null;
		}
		for (TributacaoAnteriorProduto tributacao : tributacoes) {
			if (data.isBefore(tributacao.getDataInicial())) {
				continue;
			}
			if (data.isAfter(tributacao.getDataFinal())) {
				continue;
			}
			tributacaoVigente = tributacao;
		}
		return tributacaoVigente;
	}
	
	private Produto getProduto(String codigo) {
		Produto produto;
		if (this.mapProdutos == null) {
			this.mapProdutos = new HashMap<>();
		}
		if ((produto = this.mapProdutos.get(codigo)) == null) {
			produto = ProdutoRN.getInstance().buscarPorCodigo(codigo);
			this.mapProdutos.put(codigo, produto);
		}
		return produto;
	}
	
	public void dadosAgrupadosOrdenadoPor(
			List<DadosAgrupados> dados, 
			RankingVendasLucratividadeOrdem ordem) {
		
		dados.sort((primeiro, segundo) -> {
			
			if (RankingVendasLucratividadeOrdem.PRODUTO.equals(ordem)) {
				return Util.compararObjetos(primeiro.descricao, segundo.descricao);
			}
			if (RankingVendasLucratividadeOrdem.PERC_LUCRO.equals(ordem)) {
				return Util.compararObjetos(segundo.margemLucro, primeiro.margemLucro);
			}
			if (RankingVendasLucratividadeOrdem.VALOR_TOTAL.equals(ordem)) {
				return Util.compararObjetos(segundo.valorTotalBrutoGeral, primeiro.valorTotalBrutoGeral);
			}
			return Util.compararObjetos(segundo.lucroGeral, primeiro.lucroGeral);
			
		});	
		
	}
	
	private CacheLocal getCache() {
		if (this.cache == null) {
			this.cache = new CacheLocal();
		}
		return this.cache;
	}
	
	public static class DadosAgrupados {
		String descricao;
		BigDecimal valorTotalBrutoGeral;
		BigDecimal outrosValoresGeral;
		BigDecimal valorDescontoGeral;
		BigDecimal custoGeral;
		BigDecimal lucroGeral;
		BigDecimal margemLucro;
	}

	private BigDecimal getPercentualLucroMarkup(BigDecimal receitaLiquida, BigDecimal precoVenda,
			BigDecimal impostos, BigDecimal despesas, BigDecimal custo, BigDecimal comissao) {
		
		if (this.modoCalculoPreco == ModoCalculoPreco.MARKUP) {
			BigDecimal lucro = precoVenda.subtract(custo);
			if (Util.bigDecimalNullOrZero(custo)) {
				return BigDecimal.ZERO;
			}
			return lucro.divide(custo, 10, RoundingMode.HALF_EVEN).multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_EVEN);
		}
		return Util.getMargemLucro(receitaLiquida, 
				precoVenda.subtract(impostos).
					subtract(despesas).
					subtract(comissao));
	}
}
