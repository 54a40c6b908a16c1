/*
 * Reads pairs of a grid id and an integer from a native query into a map, then for each grid loads
 * the values matching those integers. It marks every value not in use and, among used values
 * sharing an order, all but the lowest id. If anything is marked, it writes two PDF reports: the
 * products tied to marked values, and every marked value. It then resubmits each grid's values
 * with the marked ones stripped of their ids. The product report is shown only when some marked
 * value has products.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.GradeValorRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class CorrigirOrdemVariacaoPadrao extends AbstractPatch
{
	@Override
	public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException
	{
		// Each list collects every integer returned for one grid id, duplicates included.
		Map<Long, List<Integer>> grades = new HashMap<>();
		SqlNativo sql = new SqlNativo(XorStringDecoderA.decryptWithFixedKey(""));
		sql.executaQuery();
		while (sql.next())
		{
			List<Integer> lista = grades.get(sql.getLong(XorStringDecoderA.decryptWithFixedKey("")));
			// A stored list is never empty, so this only creates the list the first time a grid id
			// is seen.
			if(Util.listNullOrEmpty(lista))
			{
				lista = new ArrayList<>();
				grades.put(sql.getLong(XorStringDecoderA.decryptWithFixedKey("")), lista);
			}
			lista.add(sql.getInt(XorStringDecoderA.decryptWithFixedKey("")));
		}
		sql.close();
		List<GradeValor> valoresAJustar = new ArrayList<>();

		for (Map.Entry<Long, List<Integer>> grade : grades.entrySet())
		{
			// Ids of this grid's values returned by getGradesUtilizadas, treated as the values in
			// use.
			List<Long> valoresUtilizados = GradeValorRN.getInstance().getGradesUtilizadas(grade.getKey())
					.stream().map(GradeValor::getId).collect(Collectors.toList());
			

			List<GradeValor> valoresAlterar = GradeValorRN.getInstance()
					.buscaPorIdGrade(grade.getKey(), grade.getValue().stream()
							.toArray(Integer[]::new));
			


			// Collects loaded values whose id is not in use; all of them are marked for
			// adjustment.
			List<GradeValor> valoresOrdemRepetida = valoresAlterar.stream().filter(gradeValor ->
		    {
		        if (!valoresUtilizados.contains(gradeValor.getId()))
		        {
		            return true;
		        }

		        return false;
		    }).collect(Collectors.toList());
			valoresAJustar.addAll(valoresOrdemRepetida);

			//Agrupa por ordem os valores restantes (os utilizados)
			Map<Integer, List<GradeValor>> map = valoresAlterar.stream().filter(gradeValor ->
		    {
		        // contains relies on GradeValor equality, so the in-use values are exactly those
		        // not collected above.
		        if (!valoresOrdemRepetida.contains(gradeValor))
		        {
		            return true;
		        }

		        return false;
		    }).collect(Collectors.groupingBy(GradeValor::getOrdem));

			for (Map.Entry<Integer, List<GradeValor>> listaOrdem : map.entrySet())
			{
				if(listaOrdem.getValue().size() > 1)
				{
					// Among used values sharing one order, the lowest id is kept and the rest are
					// marked. Example: ids 7, 4 and 9 with order 2 keep 4 and mark 7 and 9.
					GradeValor gradeValor = Collections.min(listaOrdem.getValue(), Comparator.comparing(GradeValor::getId));

					valoresAJustar.addAll(listaOrdem.getValue().stream().filter(value -> {
						if(! value.equals(gradeValor)) {
							return true;
						}
						return false;
					}).collect(Collectors.toList()));
				}
			}
		}

		if(! Util.listNullOrEmpty(valoresAJustar)) {
			// Product report with two columns, widths 30 and 150. It gets a grid heading only when
			// one of the grid's values has products.
			UViewer produtoViewer = new UViewer(SaidaRelatorio.PDF, XorStringDecoderA.decryptWithFixedKey(""), new int[] { 30, 150 });
			produtoViewer.inicioRelatorio();
			produtoViewer.inicioTitulo();
			produtoViewer.escreveTitulo("", false);
			produtoViewer.escreveTitulo(XorStringDecoderA.decryptWithFixedKey(""), false);
			produtoViewer.fimTitulo();

			UViewer uViewer = new UViewer(SaidaRelatorio.PDF, XorStringDecoderA.decryptWithFixedKey(""), 150);
			uViewer.inicioRelatorio();
			uViewer.inicioTitulo();
			uViewer.fimTitulo();

			boolean temProduto = false;
			// Marked values are regrouped by grid, so each grid is reported and saved once.
			for (Map.Entry<Long, List<GradeValor>> variacao : valoresAJustar.stream().collect(Collectors.groupingBy(GradeValor::getIdGrade)).entrySet())
			{
				boolean imprimiuGrade = false;
				Grade grade = GradeRN.getInstance().buscarPorId(variacao.getKey());

				uViewer.escreveTexto(grade.getCodigo() + XorStringDecoderA.decryptWithFixedKey("") + grade.getDescricao());
				for (GradeValor gradeValor : variacao.getValue())
				{
					List<Produto> produtos = VariacaoRN.getInstance().getProdutosGrade(gradeValor.getId());

					if(! Util.listNullOrEmpty(produtos)) {
						temProduto = true;

						// The grid heading is written once, before the first of its values that
						// has products.
						if (! imprimiuGrade) {
							produtoViewer.saltaLinha();
							produtoViewer.escreveTexto(grade.getCodigo() + XorStringDecoderA.decryptWithFixedKey("") + grade.getDescricao());
							imprimiuGrade = true;
							produtoViewer.saltaLinha();
						}

						produtoViewer.escreveTexto(gradeValor.getValor());

						for (Produto produto : produtos)
						{


							produtoViewer.inicioLinha();
							produtoViewer.escreveColuna(produto.getCodigo());
							produtoViewer.escreveColuna(produto.getNome());
							produtoViewer.fimLinha();
						}
					}

					// Every marked value is listed in the second report, whether or not it has
					// products.
					uViewer.inicioLinha();
					uViewer.escreveColuna(gradeValor.getValor());
					uViewer.fimLinha();
				}

				// All values of the grid are reloaded. The marked ones are removed and then
				// re-added with null ids, so alteraValores receives the whole grid in one call.
				List<GradeValor> valoresGrade = GradeValorRN.getInstance().buscaPorIdGrade(grade.getId());

				// removeAll runs before the ids are cleared, so it compares against the values as
				// loaded.
				valoresGrade.removeAll(variacao.getValue());

				variacao.getValue().forEach((gradeValor -> gradeValor.setId(null)));
				valoresGrade.addAll(variacao.getValue());
				GradeValorRN.getInstance().alteraValores(sessao, grade.getId(), valoresGrade, false);
			}
			produtoViewer.saltaLinha();
			produtoViewer.inicioRodape();
			produtoViewer.fimRodape();
			produtoViewer.fimRelatorio();

			uViewer.saltaLinha();
			uViewer.inicioRodape();
			uViewer.fimRodape();
			uViewer.fimRelatorio();

			// The value report is always shown here, but the product report only if some marked
			// value had products.
			if(temProduto)
			{
				JanelaRelatorio2.visualizar(produtoViewer.getRemessa());
			}
			JanelaRelatorio2.visualizar(uViewer.getRemessa());
		}
	}
}
