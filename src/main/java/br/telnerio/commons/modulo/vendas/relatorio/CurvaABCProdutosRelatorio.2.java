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

import unnamed.XorStringDecoderB;

public class CurvaABCProdutosRelatorio extends AbstractRelatorio {

	private Remessa escreveRelatorioPorGrupoDeProdutoSemProduto(SaidaRelatorio saida, List<Filial> filiais,
			LocalDate dataInicial, LocalDate dataFinal, List<CurvaABCProdutosAuxRel> lista, IPPT tipo,
			List<Long> codigos) throws UnicoMensagemUsuarioException {
		UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[]{});
		viewer.inicioRelatorio();
		viewer.setFonte(new Font(Font.BOLD, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, viewer, tipo, codigos);
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();

		BigDecimal totalValor = BigDecimal.ZERO;
		BigDecimal totalQuantidade = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;
		BigDecimal totalVendido = BigDecimal.ZERO;

		BigDecimal acumuladoVendido = BigDecimal.ZERO;
		BigDecimal percentualTotal = BigDecimal.ZERO;
		BigDecimal totalPercentualCalculo = getValorTotalCalculoPercentual(lista);
		int ct = 0;
		for (CurvaABCProdutosAuxRel l : lista) {
			l.setValorVendido(l.getValorTotal().subtract(l.getValorDevolucao()));

			totalValor = totalValor.add(l.getValorTotal());
			totalQuantidade = totalQuantidade.add(l.getQuantidadeTotal());
			totalDevolucao = totalDevolucao.add(l.getValorDevolucao());
			totalVendido = totalVendido.add(l.getValorVendido());

			BigDecimal percentual = (l.getValorVendido()).multiply(Util.CEM);
			if (totalPercentualCalculo.compareTo(BigDecimal.ZERO) > 0) {
				percentual = (percentual).divide(totalPercentualCalculo, 6, RoundingMode.HALF_DOWN);
			}
			acumuladoVendido = acumuladoVendido.add(l.getValorVendido());

			ct++;

			percentualTotal = percentualTotal.add(percentual);

			viewer.inicioLinha();
			viewer.escreveColuna(ct);
			viewer.escreveColuna(l.getNomeProduto());
			viewer.escreveColuna(l.getValorTotal(), 2);
			viewer.escreveColuna(l.getQuantidadeTotal());
			viewer.escreveColuna(l.getValorDevolucao(), 2);

			viewer.escreveColuna(l.getValorVendido(), 2);

			if ((l.getValorVendido()).compareTo(BigDecimal.ZERO) > 0) {
				viewer.escreveColuna(acumuladoVendido, 2);

				viewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
				
				viewer.escreveColuna(percentualTotal.setScale(2, RoundingMode.HALF_DOWN));
				
				viewer.escreveColuna(l.getClassificacaoABC());
			} else {

				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna("");
			}

			viewer.fimLinha();
		}

		viewer.inicioRodape();
		viewer.escreveRodape(1, "");
		viewer.escreveRodape(2, XorStringDecoderB.decode(""));
		viewer.escreveRodape(3, totalValor.setScale(2, RoundingMode.HALF_DOWN));
		viewer.escreveRodape(4, totalQuantidade);
		viewer.escreveRodape(5, totalDevolucao.setScale(2, RoundingMode.HALF_DOWN));
		viewer.escreveRodape(6, totalVendido.setScale(2, RoundingMode.HALF_DOWN));
		
		viewer.fimRodape();
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	private Remessa escreveRelatorioPorSubGrupoDeProdutoSemProduto(SaidaRelatorio saida, List<Filial> filiais,
			LocalDate dataInicial, LocalDate dataFinal, List<CurvaABCProdutosAuxRel> lista, IPPT tipo,
			List<Long> codigos) throws UnicoMensagemUsuarioException {
		UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[]{});
		viewer.inicioRelatorio();
		viewer.setFonte(new Font(Font.BOLD, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, viewer, tipo, codigos);
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();

		BigDecimal totalQuantidade = BigDecimal.ZERO;
		BigDecimal totalValor = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;
		BigDecimal totalVendido = BigDecimal.ZERO;

		BigDecimal acumuladoVendido = BigDecimal.ZERO;
		BigDecimal percentualTotal = BigDecimal.ZERO;
		int ct = 0;
		BigDecimal totalPercentualCalculo = getValorTotalCalculoPercentual(lista);
		for (CurvaABCProdutosAuxRel l : lista) {
			l.setValorVendido(l.getValorTotal().subtract(l.getValorDevolucao()));

			totalQuantidade = totalQuantidade.add(l.getQuantidadeTotal());

			totalValor = totalValor.add(l.getValorTotal());

			totalDevolucao = totalDevolucao.add(l.getValorDevolucao());

			totalVendido = totalVendido.add(l.getValorVendido());

			BigDecimal percentual = (l.getValorVendido()).multiply(Util.CEM);
			if (totalPercentualCalculo.compareTo(BigDecimal.ZERO) > 0) {
				percentual = (percentual).divide(totalPercentualCalculo, 6, RoundingMode.HALF_DOWN);
			}
			acumuladoVendido = acumuladoVendido.add(l.getValorVendido());

			ct++;

			percentualTotal = percentualTotal.add(percentual);

			viewer.inicioLinha();
			viewer.escreveColuna(ct);
			viewer.escreveColuna(l.getNomeProduto());
			viewer.escreveColuna(l.getValorTotal(), 2);
			viewer.escreveColuna(l.getQuantidadeTotal());
			viewer.escreveColuna(l.getValorDevolucao(), 2);

			viewer.escreveColuna(l.getValorVendido(), 2);

			if ((l.getValorVendido()).compareTo(BigDecimal.ZERO) > 0) {
				viewer.escreveColuna(acumuladoVendido, 2);

				viewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
				
				viewer.escreveColuna(percentualTotal.setScale(2, RoundingMode.HALF_DOWN));
				
				viewer.escreveColuna(l.getClassificacaoABC());
			} else {
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna(BigDecimal.ZERO, false);
				viewer.escreveColuna("");
			}

			viewer.fimLinha();
		}

		viewer.inicioRodape();
		viewer.escreveRodape(1, "");
		viewer.escreveRodape(2, XorStringDecoderB.decode(""));
		viewer.escreveRodape(3, totalValor.setScale(2, RoundingMode.HALF_DOWN));
		viewer.escreveRodape(4, totalQuantidade);
		viewer.escreveRodape(5, totalDevolucao.setScale(2, RoundingMode.HALF_DOWN));
		viewer.escreveRodape(6, totalVendido.setScale(2, RoundingMode.HALF_DOWN));

		viewer.fimRodape();
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	private Remessa escreveRelatorioPorSubGrupoMaisGrupoDeProdutoSemProduto(SaidaRelatorio saida,
			List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal,
			Map<String, List<CurvaABCProdutosAuxRel>> lista, IPPT tipo, List<Long> codigos)
			throws UnicoMensagemUsuarioException {
		UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[]{});
		viewer.inicioRelatorio();
		viewer.setFonte(new Font(Font.BOLD, 6f, Font.NORMAL));
		escreveParametros(filiais, dataInicial, dataFinal, viewer, tipo, codigos);
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();

		List<String> grupos = new ArrayList<>(lista.keySet());

		Collections.sort(grupos);

		for (String grupo : grupos) {
			viewer.saltaLinha();
			viewer.escreveTexto(XorStringDecoderB.decode("") + grupo);

			BigDecimal totalQuantidade = BigDecimal.ZERO;
			BigDecimal totalValor = BigDecimal.ZERO;
			BigDecimal totalDevolucao = BigDecimal.ZERO;
			BigDecimal totalVendido = BigDecimal.ZERO;

			BigDecimal acumuladoVendido = BigDecimal.ZERO;
			BigDecimal percentualTotal = BigDecimal.ZERO;
			int ct = 0;
			BigDecimal totalPercentualCalculo = getValorTotalCalculoPercentual(lista.get(grupo));
			for (CurvaABCProdutosAuxRel l : lista.get(grupo)) {
				l.setValorVendido(l.getValorTotal().subtract(l.getValorDevolucao()));

				totalQuantidade = totalQuantidade.add(l.getQuantidadeTotal());

				totalValor = totalValor.add(l.getValorTotal());

				totalDevolucao = totalDevolucao.add(l.getValorDevolucao());

				totalVendido = totalVendido.add(l.getValorVendido());

				BigDecimal percentual = (l.getValorVendido()).multiply(Util.CEM);
				if (totalPercentualCalculo.compareTo(BigDecimal.ZERO) > 0) {
					percentual = (percentual).divide(totalPercentualCalculo, 6, RoundingMode.HALF_DOWN);
				}
				acumuladoVendido = acumuladoVendido.add(l.getValorVendido());

				ct++;

				percentualTotal = percentualTotal.add(percentual);

				viewer.inicioLinha();
				viewer.escreveColuna(ct);
				viewer.escreveColuna(l.getNomeProduto());
				viewer.escreveColuna(l.getValorTotal(), 2);
				viewer.escreveColuna(l.getQuantidadeTotal());
				viewer.escreveColuna(l.getValorDevolucao(), 2);

				viewer.escreveColuna(l.getValorVendido(), 2);

				if ((l.getValorVendido()).compareTo(BigDecimal.ZERO) > 0) {
					viewer.escreveColuna(acumuladoVendido, 2);

					viewer.escreveColuna(percentual.setScale(2, RoundingMode.HALF_DOWN));
					
					viewer.escreveColuna(percentualTotal.setScale(2, RoundingMode.HALF_DOWN));
					
					viewer.escreveColuna(l.getClassificacaoABC());
				} else {
					viewer.escreveColuna(BigDecimal.ZERO, false);
					viewer.escreveColuna(BigDecimal.ZERO, false);
					viewer.escreveColuna(BigDecimal.ZERO, false);
					viewer.escreveColuna("");
				}

				viewer.fimLinha();
			}

			viewer.inicioRodape();
			viewer.escreveRodape(1, "");
			viewer.escreveRodape(2, XorStringDecoderB.decode(""));
			viewer.escreveRodape(3, totalValor.setScale(2, RoundingMode.HALF_DOWN));
			viewer.escreveRodape(4, totalQuantidade);
			viewer.escreveRodape(5, totalDevolucao.setScale(2, RoundingMode.HALF_DOWN));
			viewer.escreveRodape(6, totalVendido.setScale(2, RoundingMode.HALF_DOWN));
			viewer.fimRodape();
		}
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}
	
}
