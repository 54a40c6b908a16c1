package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.Modelo;
import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class CurvaABCProdutosRelatorio extends AbstractRelatorio {

	private Remessa escreveRelatorioPorFamiliaMarcaSemProdutoOrdenadoValor(SaidaRelatorio saida, List<Filial> filiais,
			LocalDate dataInicio, LocalDate dataFim, Modelo modelo, List<CurvaABCProdutosAuxRel> lista, IPPT ippt,
			List<Long> codigosProdutos) throws UnicoMensagemUsuarioException {

		UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[] {});

		viewer.inicioRelatorio();
		viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

		this.escreveParametros(filiais, dataInicio, dataFim, viewer, ippt, codigosProdutos);

		String titulo = XorStringDecoderB.decode("");
		if (Modelo.FAMILIAS.equals(modelo)) {
			titulo = XorStringDecoderB.decode("");
		} else if (Modelo.MARCAS.equals(modelo)) {
			titulo = XorStringDecoderB.decode("");
		}

		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(titulo, false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();

		BigDecimal totalTotal = BigDecimal.ZERO;
		BigDecimal qtdTotal = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;
		BigDecimal totalVendido = BigDecimal.ZERO;
		BigDecimal totalAcumulado = BigDecimal.ZERO;
		BigDecimal totalPorcentagem = BigDecimal.ZERO;

		final var totalPercentual = getValorTotalCalculoPercentual(lista);

		int contador = 0;

		for (CurvaABCProdutosAuxRel curvaABCProdutosAuxRel : lista) {

			BigDecimal valorVendido = curvaABCProdutosAuxRel.getValorTotal()
					.subtract(curvaABCProdutosAuxRel.getValorDevolucao());
			curvaABCProdutosAuxRel.setValorVendido(valorVendido);

			totalTotal = totalTotal.add(curvaABCProdutosAuxRel.getValorTotal());
			qtdTotal = qtdTotal.add(curvaABCProdutosAuxRel.getQuantidadeTotal());
			totalDevolucao = totalDevolucao.add(curvaABCProdutosAuxRel.getValorDevolucao());
			totalVendido = totalVendido.add(valorVendido);

			var porcentagem = curvaABCProdutosAuxRel.getValorVendido().multiply(Util.CEM);

			if (totalPercentual.compareTo(BigDecimal.ZERO) > 0) {
				porcentagem = porcentagem.divide(totalPercentual, 6, RoundingMode.HALF_DOWN);
			}

			totalAcumulado = totalAcumulado.add(curvaABCProdutosAuxRel.getValorVendido());
			contador = contador + 1;
			totalPorcentagem = totalPorcentagem.add(porcentagem);

			viewer.inicioLinha();
			viewer.escreveColuna(contador);
			viewer.escreveColuna(curvaABCProdutosAuxRel.getNomeProduto());
			viewer.escreveColuna(curvaABCProdutosAuxRel.getValorTotal(), 2);
			viewer.escreveColuna(curvaABCProdutosAuxRel.getQuantidadeTotal());
			viewer.escreveColuna(curvaABCProdutosAuxRel.getValorDevolucao(), 2);
			viewer.escreveColuna(curvaABCProdutosAuxRel.getValorVendido(), 2);
			if (curvaABCProdutosAuxRel.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
				viewer.escreveColuna(totalAcumulado, 2);
				viewer.escreveColuna(porcentagem.setScale(2, RoundingMode.HALF_DOWN));
				viewer.escreveColuna(totalPorcentagem.setScale(2, RoundingMode.HALF_DOWN));
				viewer.escreveColuna(curvaABCProdutosAuxRel.getClassificacaoABC());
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
		viewer.escreveRodape(3, totalTotal.setScale(2, RoundingMode.HALF_DOWN));
		viewer.escreveRodape(4, qtdTotal);
		viewer.escreveRodape(5, totalDevolucao.setScale(2, RoundingMode.HALF_DOWN));
		viewer.escreveRodape(6, totalVendido.setScale(2, RoundingMode.HALF_DOWN));
		viewer.fimRodape();
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	private Remessa escreveRelatorioPorFamiliaMarcaSemProdutoOrdenadoQuantidade(SaidaRelatorio saida, List<Filial> filiais,
			LocalDate dataInicio, LocalDate dataFim, Modelo modelo, List<CurvaABCProdutosAuxRel> lista, IPPT ippt,
			List<Long> codigosProdutos) throws UnicoMensagemUsuarioException {

		UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[] {});

		viewer.inicioRelatorio();
		viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

		this.escreveParametros(filiais, dataInicio, dataFim, viewer, ippt, codigosProdutos);

		String title = XorStringDecoderB.decode("");
		if (Modelo.FAMILIAS.equals(modelo)) {
			title = XorStringDecoderB.decode("");
		} else if (Modelo.MARCAS.equals(modelo)) {
			title = XorStringDecoderB.decode("");
		}

		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(title, false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer.fimTitulo();

		BigDecimal totalTotal = BigDecimal.ZERO;
		BigDecimal qtdTotal = BigDecimal.ZERO;
		BigDecimal totalDevolucao = BigDecimal.ZERO;
		BigDecimal totalVendido = BigDecimal.ZERO;
		BigDecimal totalAcumulado = BigDecimal.ZERO;
		BigDecimal totalPorcentagem = BigDecimal.ZERO;

		final var totalPercentual = getQuantidadeTotalCalculoPercentual(lista);

		int contador = 0;

		for (CurvaABCProdutosAuxRel curvaABCProdutosAuxRel : lista) {

			BigDecimal quantidadeVendida = curvaABCProdutosAuxRel.getQuantidadeTotal()
					.subtract(curvaABCProdutosAuxRel.getQuantidadeDevolucao());
			curvaABCProdutosAuxRel.setQuantidadeVendida(quantidadeVendida);

			totalTotal = totalTotal.add(curvaABCProdutosAuxRel.getValorTotal());
			qtdTotal = qtdTotal.add(curvaABCProdutosAuxRel.getQuantidadeTotal());
			totalDevolucao = totalDevolucao.add(curvaABCProdutosAuxRel.getQuantidadeDevolucao());
			totalVendido = totalVendido.add(quantidadeVendida);

			var porcentagem = curvaABCProdutosAuxRel.getQuantidadeVendida().multiply(Util.CEM);

			if (totalPercentual.compareTo(BigDecimal.ZERO) > 0) {
				porcentagem = porcentagem.divide(totalPercentual, 6, RoundingMode.HALF_DOWN);
			}

			totalAcumulado = totalAcumulado.add(curvaABCProdutosAuxRel.getQuantidadeVendida());
			contador = contador + 1;
			totalPorcentagem = totalPorcentagem.add(porcentagem);

			viewer.inicioLinha();
			viewer.escreveColuna(contador);
			viewer.escreveColuna(curvaABCProdutosAuxRel.getNomeProduto());
			viewer.escreveColuna(curvaABCProdutosAuxRel.getValorTotal(), 2);
			viewer.escreveColuna(curvaABCProdutosAuxRel.getQuantidadeTotal());
			viewer.escreveColuna(curvaABCProdutosAuxRel.getQuantidadeDevolucao());
			if (curvaABCProdutosAuxRel.getQuantidadeVendida().compareTo(BigDecimal.ZERO) > 0) {
				viewer.escreveColuna(totalAcumulado);
				viewer.escreveColuna(porcentagem.setScale(2, RoundingMode.HALF_DOWN));
				viewer.escreveColuna(totalPorcentagem.setScale(2, RoundingMode.HALF_DOWN));
				viewer.escreveColuna(curvaABCProdutosAuxRel.getClassificacaoABC());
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
		viewer.escreveRodape(3, totalTotal.setScale(2, RoundingMode.HALF_DOWN));
		viewer.escreveRodape(4, qtdTotal);
		viewer.escreveRodape(5, totalDevolucao);
		viewer.escreveRodape(6, totalVendido);
		viewer.fimRodape();
		viewer.fimRelatorio();

		return viewer.getRemessa();
	}

	private Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> agrupaPorSubGrupoMaisGrupoDeProduto(
			List<CurvaABCProdutosAuxRel> lista) {

		lista.sort(new Comparator<CurvaABCProdutosAuxRel>() {

			private final Comparable<?>[] objs1 = new Comparable<?>[3];
			private final Comparable<?>[] objs2 = new Comparable<?>[3];

			@Override
			public int compare(CurvaABCProdutosAuxRel pEp1, CurvaABCProdutosAuxRel pEp2) {

				objs1[0] = pEp1.getGrupo();
				objs1[1] = pEp1.getSubGrupo();
				objs1[2] = pEp2.getValorTotal();

				objs2[0] = pEp2.getGrupo();
				objs2[1] = pEp1.getSubGrupo();
				objs2[2] = pEp1.getValorTotal();

				return Util.compararObjetos(objs1, objs2);
			}

		});

		final Map<String, Map<String, List<CurvaABCProdutosAuxRel>>> mapa = new HashMap<>();
		for (CurvaABCProdutosAuxRel curvaABCProdutosAuxRel : lista) {
			List<CurvaABCProdutosAuxRel> listaSubGrupo = mapa
					.computeIfAbsent(curvaABCProdutosAuxRel.getGrupo(), k -> new HashMap<>())
					.computeIfAbsent(curvaABCProdutosAuxRel.getSubGrupo(), k -> new ArrayList<>());
			listaSubGrupo.add(curvaABCProdutosAuxRel);

			listaSubGrupo.sort(new Comparator<CurvaABCProdutosAuxRel>() {

				private final Comparable<?>[] objs1 = new Comparable<?>[3];
				private final Comparable<?>[] objs2 = new Comparable<?>[3];

				@Override
				public int compare(CurvaABCProdutosAuxRel pEp1, CurvaABCProdutosAuxRel pEp2) {

					objs1[0] = pEp1.getGrupo();
					objs1[1] = pEp1.getSubGrupo();
					objs1[2] = pEp2.getValorTotal();

					objs2[0] = pEp2.getGrupo();
					objs2[1] = pEp1.getSubGrupo();
					objs2[2] = pEp1.getValorTotal();

					return Util.compararObjetos(objs1, objs2);
				}

			});
		}

		return mapa;
	}

	private Map<String, List<CurvaABCProdutosAuxRel>> agrupaPorGrupoDeProduto(List<CurvaABCProdutosAuxRel> lista) {

		lista.sort(new Comparator<CurvaABCProdutosAuxRel>() {

			private final Comparable<?>[] objs1 = new Comparable<?>[3];
			private final Comparable<?>[] objs2 = new Comparable<?>[3];

			@Override
			public int compare(CurvaABCProdutosAuxRel pEp1, CurvaABCProdutosAuxRel pEp2) {

				objs1[0] = pEp1.getGrupo();
				objs1[1] = pEp2.getValorTotal();

				objs2[0] = pEp2.getGrupo();
				objs2[1] = pEp1.getValorTotal();

				return Util.compararObjetos(objs1, objs2);
			}

		});

		final Map<String, List<CurvaABCProdutosAuxRel>> mapa = new HashMap<>();
		for (CurvaABCProdutosAuxRel curvaABCProdutosAuxRel : lista) {
			mapa.computeIfAbsent(curvaABCProdutosAuxRel.getGrupo(), k -> new ArrayList<>()).add(curvaABCProdutosAuxRel);
		}

		return mapa;
	}

	private Map<String, List<CurvaABCProdutosAuxRel>> agrupaPorSubGrupoDeProduto(List<CurvaABCProdutosAuxRel> lista) {

		lista.sort(new Comparator<CurvaABCProdutosAuxRel>() {

			private final Comparable<?>[] objs1 = new Comparable<?>[3];
			private final Comparable<?>[] objs2 = new Comparable<?>[3];

			@Override
			public int compare(CurvaABCProdutosAuxRel pEp1, CurvaABCProdutosAuxRel pEp2) {

				objs1[0] = pEp1.getSubGrupo();
				objs1[1] = pEp2.getValorTotal();

				objs2[0] = pEp2.getSubGrupo();
				objs2[1] = pEp1.getValorTotal();

				return Util.compararObjetos(objs1, objs2);
			}

		});

		final Map<String, List<CurvaABCProdutosAuxRel>> mapa = new HashMap<>();
		for (CurvaABCProdutosAuxRel curvaABCProdutosAuxRel : lista) {
			mapa.computeIfAbsent(curvaABCProdutosAuxRel.getSubGrupo(), k -> new ArrayList<>()).add(curvaABCProdutosAuxRel);
		}

		return mapa;
	}

}
