package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.XorStringDecoderB;

public class CurvaABCProdutosRelatorio extends AbstractRelatorio {

	private void escreveTituloColunas(UViewer saida) {
		saida.inicioTitulo();

		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), false);
		saida.escreveTitulo(XorStringDecoderB.decode(""), false);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), false);

		saida.fimTitulo();
	}

	private void escreveTotalRodape(UViewer saida, BigDecimal total, BigDecimal acumulada, BigDecimal percentual, BigDecimal percentualAcumulado) {
		saida.inicioRodape();
		saida.escreveRodape(1, "");
		saida.escreveRodape(3, XorStringDecoderB.decode(""));
		saida.escreveRodape(4, total.setScale(2, RoundingMode.HALF_DOWN));
		saida.escreveRodape(5, percentualAcumulado);
		saida.escreveRodape(6, acumulada.setScale(2, RoundingMode.HALF_DOWN));
		saida.escreveRodape(7, percentual.setScale(2, RoundingMode.HALF_DOWN));
		saida.fimRodape();
	}

	private Remessa escreveRelatorioPorGrupoDeProdutoOrdenadoQuantidade(SaidaRelatorio remessa,
			List<Filial> todasFiliais, LocalDate dataInicial, LocalDate dataFinal,
			Map<String, List<CurvaABCProdutosAuxRel>> produtosOrdenadosGrupo, IPPT tipoImp,
			List<Long> codigoPessoaLong) throws UnicoMensagemUsuarioException {

		UViewer saida = new UViewer(remessa, getTituloRelatorio(), new int[] {});

		saida.inicioRelatorio();
		saida.setFonte(new Font(Font.HELVETICA, 6f, 0));

		escreveParametros(todasFiliais, dataInicial, dataFinal, saida, tipoImp, codigoPessoaLong);
		escreveTituloColunasQuantidade(saida);

		Set<String> gruposOrdenados = produtosOrdenadosGrupo.keySet();
		List<String> listGrupos = new ArrayList<>(gruposOrdenados);
		Collections.sort(listGrupos);

		for (String grupo : listGrupos) {
			saida.saltaLinha();
			saida.escreveTexto(XorStringDecoderB.decode("") + grupo);

			List<CurvaABCProdutosAuxRel> listaItensOrdenada = produtosOrdenadosGrupo.get(grupo);

			BigDecimal valorTotalSoma = BigDecimal.ZERO;
			BigDecimal quantidadeTotalSoma = BigDecimal.ZERO;
			BigDecimal quantidadeDevolucaoSoma = BigDecimal.ZERO;
			BigDecimal quantidadeVendidaSoma = BigDecimal.ZERO;
			BigDecimal quantidadeTotalCalculoPercentual = getQuantidadeTotalCalculoPercentual(listaItensOrdenada);
			BigDecimal quantdadeVendidaSomada = BigDecimal.ZERO;
			BigDecimal percentualAcumulado = BigDecimal.ZERO;
			int total = 0;
			
			for (CurvaABCProdutosAuxRel item : listaItensOrdenada) {
				BigDecimal quantidadeVendida = item.getQuantidadeTotal().subtract(item.getQuantidadeDevolucao());
				item.setQuantidadeVendida(quantidadeVendida);
				
				valorTotalSoma = valorTotalSoma.add(item.getValorTotal());
				quantidadeTotalSoma = quantidadeTotalSoma.add(item.getQuantidadeTotal());
				quantidadeDevolucaoSoma = quantidadeDevolucaoSoma.add(item.getQuantidadeDevolucao());
				quantidadeVendidaSoma = quantidadeVendidaSoma.add(quantidadeVendida);
				
				BigDecimal percentualCalculo = item.getQuantidadeVendida().multiply(Util.CEM);
				
				if(quantidadeTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
					percentualCalculo = percentualCalculo.divide(quantidadeTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
				}
				
				quantdadeVendidaSomada = quantdadeVendidaSomada.add(item.getQuantidadeVendida());
				total ++;
				
				percentualAcumulado = percentualAcumulado.add(percentualCalculo);
				
				saida.inicioLinha();
				saida.escreveColuna(total);
				saida.escreveColuna(item.getCodigoProduto());
				saida.escreveColuna(item.getNomeProduto());
				saida.escreveColuna(item.getUnidadeMedida());
				saida.escreveColuna(item.getValorTotal(), 2);
				saida.escreveColuna(item.getQuantidadeTotal());
				saida.escreveColuna(item.getQuantidadeDevolucao());

				if(item.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
					saida.escreveColuna(quantdadeVendidaSomada);
					saida.escreveColuna(percentualCalculo.setScale(2, RoundingMode.HALF_DOWN));
					saida.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
					saida.escreveColuna(item.getClassificacaoABC());
				} else {
					saida.escreveColuna(BigDecimal.ZERO, false);
					saida.escreveColuna(BigDecimal.ZERO, false);
					saida.escreveColuna(BigDecimal.ZERO, false);
					saida.escreveColuna("");
				}
				
					saida.fimLinha();
			}

			escreveRodapeQuantidade(saida, quantidadeTotalSoma, quantidadeDevolucaoSoma, quantidadeVendidaSoma, valorTotalSoma);
		}
		// Sem grupos: imprime rodapé zerado
		if (listGrupos.isEmpty()) {
			escreveRodapeQuantidade(saida, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
		}
		saida.fimRelatorio();
		return saida.getRemessa();
	}

	private void escreveRodapeQuantidade(UViewer saida, BigDecimal quantidadeTotal, BigDecimal quantidadeDevolucao, BigDecimal quantidadeVendida, BigDecimal valorTotal) {
		saida.inicioRodape();
		saida.escreveRodape(1, "");
		saida.escreveRodape(3, XorStringDecoderB.decode(""));
		saida.escreveRodape(5, valorTotal.setScale(2, RoundingMode.HALF_DOWN));
		saida.escreveRodape(6, quantidadeTotal);
		saida.escreveRodape(7, quantidadeDevolucao);
		saida.escreveRodape(8, quantidadeVendida);
		saida.fimRodape();
	}

	private void escreveTituloColunasQuantidade(UViewer saida) {
		saida.inicioTitulo();

		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), false);
		saida.escreveTitulo(XorStringDecoderB.decode(""), false);
		saida.escreveTitulo(XorStringDecoderB.decode(""), false);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), true);
		saida.escreveTitulo(XorStringDecoderB.decode(""), false);

		saida.fimTitulo();
	}

	private Remessa escreveRelatorioPorSubGrupoDeProdutoOrdenadoQuantidade(SaidaRelatorio remessa,
			List<Filial> todasFiliais, LocalDate dataInicial, LocalDate dataFinal,
			Map<String, List<CurvaABCProdutosAuxRel>> produtosOrdenadosSubGrupo, IPPT tipoImp,
			List<Long> codigoPessoaLong) throws UnicoMensagemUsuarioException {

		UViewer saida = new UViewer(remessa, getTituloRelatorio(), new int[] {});

		saida.inicioRelatorio();
		saida.setFonte(new Font(Font.HELVETICA, 6f, 0));

		escreveParametros(todasFiliais, dataInicial, dataFinal, saida, tipoImp, codigoPessoaLong);
		escreveTituloColunasQuantidade(saida);

		Set<String> subGruposOrdenados = produtosOrdenadosSubGrupo.keySet();
		List<String> listSubGrupos = new ArrayList<>(subGruposOrdenados);
		Collections.sort(listSubGrupos);

		for (String subGrupo : listSubGrupos) {
			saida.saltaLinha();
			saida.escreveTexto(XorStringDecoderB.decode("") + subGrupo);

			List<CurvaABCProdutosAuxRel> listaItensOrdenada = produtosOrdenadosSubGrupo.get(subGrupo);

			BigDecimal valorTotalSoma = BigDecimal.ZERO;
			BigDecimal quantidadeTotalSoma = BigDecimal.ZERO;
			BigDecimal quantidadeDevolucaoSoma = BigDecimal.ZERO;
			BigDecimal quantidadeVendidaSoma = BigDecimal.ZERO;
			BigDecimal quantidadeTotalCalculoPercentual = getQuantidadeTotalCalculoPercentual(listaItensOrdenada);
			BigDecimal quantdadeVendidaSomada = BigDecimal.ZERO;
			BigDecimal percentualAcumulado = BigDecimal.ZERO;
			int total = 0;
			
			for (CurvaABCProdutosAuxRel item : listaItensOrdenada) {
				BigDecimal quantidadeVendida = item.getQuantidadeTotal().subtract(item.getQuantidadeDevolucao());
				item.setQuantidadeVendida(quantidadeVendida);
				
				valorTotalSoma = valorTotalSoma.add(item.getValorTotal());
				quantidadeTotalSoma = quantidadeTotalSoma.add(item.getQuantidadeTotal());
				quantidadeDevolucaoSoma = quantidadeDevolucaoSoma.add(item.getQuantidadeDevolucao());
				quantidadeVendidaSoma = quantidadeVendidaSoma.add(quantidadeVendida);
				
				BigDecimal percentualCalculo = item.getQuantidadeVendida().multiply(Util.CEM);
				
				if(quantidadeTotalCalculoPercentual.compareTo(BigDecimal.ZERO) > 0) {
					percentualCalculo = percentualCalculo.divide(quantidadeTotalCalculoPercentual, 6, RoundingMode.HALF_DOWN);
				}
				
				quantdadeVendidaSomada = quantdadeVendidaSomada.add(item.getQuantidadeVendida());
				total ++;
				
				percentualAcumulado = percentualAcumulado.add(percentualCalculo);
				
				saida.inicioLinha();
				saida.escreveColuna(total);
				saida.escreveColuna(item.getCodigoProduto());
				saida.escreveColuna(item.getNomeProduto());
				saida.escreveColuna(item.getUnidadeMedida());
				saida.escreveColuna(item.getValorTotal(), 2);
				saida.escreveColuna(item.getQuantidadeTotal());
				saida.escreveColuna(item.getQuantidadeDevolucao());

				if(item.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
					saida.escreveColuna(quantdadeVendidaSomada);
					saida.escreveColuna(percentualCalculo.setScale(2, RoundingMode.HALF_DOWN));
					saida.escreveColuna(percentualAcumulado.setScale(2, RoundingMode.HALF_DOWN));
					saida.escreveColuna(item.getClassificacaoABC());
				} else {
					saida.escreveColuna(BigDecimal.ZERO, false);
					saida.escreveColuna(BigDecimal.ZERO, false);
					saida.escreveColuna(BigDecimal.ZERO, false);
					saida.escreveColuna("");
				}
				
					saida.fimLinha();
			}

			escreveRodapeQuantidade(saida, quantidadeTotalSoma, quantidadeDevolucaoSoma, quantidadeVendidaSoma, valorTotalSoma);
		}
		// Sem subgrupos: imprime rodapé zerado
		if (listSubGrupos.isEmpty()) {
			escreveRodapeQuantidade(saida, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
		}
		saida.fimRelatorio();
		return saida.getRemessa();
	}
}
