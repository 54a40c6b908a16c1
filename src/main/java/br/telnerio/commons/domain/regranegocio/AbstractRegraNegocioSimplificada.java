/*
 * Builds a grid report through UViewer. gerarRemessaRelatorio first collects the column widths,
 * writes the title row, then writes one row per object, reading each column's property with
 * BeanUtil. Subclasses may then add a total row through imprimeTotalizador before the report is
 * closed and its Remessa returned. The calls on UViewer must run in this order: start report,
 * titles, rows, end report. escreveValor picks the UViewer overload from the runtime type of each
 * value.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.AbstractPojoSimplificado;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Base das regras de negócio que não estão ligadas a uma tabela (cálculos,
 * geradores, processos): obtidas pelo {@link PoolRegraNegocio} como as demais.
 */
public abstract class AbstractRegraNegocioSimplificada {

	protected AbstractRegraNegocioSimplificada() {
	}

	/**
	 * Relatorio das linhas da grade com as colunas escolhidas: cada coluna traz a largura (percentual), o titulo e o
	 * identificador (a propriedade do objeto). No fim a regra pode escrever a linha de total
	 * ({@link #imprimeTotalizador}).
	 */
	public Remessa gerarRemessaRelatorio(SaidaRelatorio saidaRelatorio, Class<? extends AbstractPojoSimplificado> classe,
			List<Map<String, Object>> colunas, List<? extends AbstractPojoSimplificado> dados) throws UnicoMensagemUsuarioException {
		// A missing or non-numeric width becomes 0, so the column still gets its slot. A Double
		// width of 25.7 becomes 25 through intValue.
		int[] larguras = new int[colunas.size()];
		for (int i = 0; i < colunas.size(); i++) {
			Object largura = colunas.get(i).get(XorStringDecoderB.decode(""));
			larguras[i] = largura instanceof Number ? ((Number) largura).intValue() : 0;
		}
		UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), larguras);
		uViewer.inicioRelatorio();

		uViewer.inicioTitulo();
		for (Map<String, Object> coluna : colunas) {
			Object titulo = coluna.get(XorStringDecoderB.decode(""));
			// A null title prints as an empty header, so every column keeps its position.
			uViewer.escreveTitulo(titulo == null ? "" : String.valueOf(titulo), true);
		}
		uViewer.fimTitulo();

		// When dados is null the body is skipped, but the title row is still written.
		if (dados != null) {
			for (AbstractPojoSimplificado objeto : dados) {
				uViewer.inicioLinha();
				for (Map<String, Object> coluna : colunas) {
					Object identificador = coluna.get(XorStringDecoderB.decode(""));
					// A column with no identifier gets an empty cell, which keeps the later cells
					// aligned under their titles.
					String propriedade = identificador == null ? null : String.valueOf(identificador);
					Object valor = propriedade == null ? null : BeanUtil.get(objeto, propriedade);
					escreveValor(uViewer, valor);
				}
				uViewer.fimLinha();
			}
		}

		// Shallow copies of each column map, so the totals hook can add or change entries without
		// altering the caller's colunas.
		List<HashMap<String, Object>> colunasTotal = new ArrayList<>();
		for (Map<String, Object> coluna : colunas) {
			colunasTotal.add(new HashMap<>(coluna));
		}
		// A null dados is replaced with an empty list, so overrides never receive null.
		imprimeTotalizador(uViewer, colunasTotal, dados == null ? new ArrayList<AbstractPojoSimplificado>() : dados);

		uViewer.fimRelatorio();
		return uViewer.getRemessa();
	}

	/**
	 * Linha de total do relatorio da grade; as regras que totalizam sobrescrevem. Recebe as colunas impressas
	 * (largura, titulo e identificador), uma celula de rodape por coluna, e os objetos das linhas.
	 */
	protected void imprimeTotalizador(UViewer uViewer, List<HashMap<String, Object>> colunas,
			List<? extends AbstractPojoSimplificado> objetos) {
	}

	/**
	 * Integer, Short and Byte go to the int overload and Long to the long one. Any other Number,
	 * such as Double 1.5, goes through its toString into a BigDecimal, and a NaN or infinite
	 * Double would make that constructor throw NumberFormatException. LocalDateTime is tested
	 * before LocalDate, and anything else is written with String.valueOf.
	 */
	private static void escreveValor(UViewer uViewer, Object valor) {
		if (valor == null) {
			uViewer.escreveColuna("");
		} else if (valor instanceof BigDecimal) {
			uViewer.escreveColuna((BigDecimal) valor);
		} else if (valor instanceof Integer || valor instanceof Short || valor instanceof Byte) {
			uViewer.escreveColuna(((Number) valor).intValue());
		} else if (valor instanceof Long) {
			uViewer.escreveColuna(((Long) valor).longValue());
		} else if (valor instanceof Number) {
			uViewer.escreveColuna(new BigDecimal(valor.toString()));
		} else if (valor instanceof LocalDateTime) {
			uViewer.escreveColuna((LocalDateTime) valor);
		} else if (valor instanceof LocalDate) {
			uViewer.escreveColuna((LocalDate) valor);
		} else {
			uViewer.escreveColuna(String.valueOf(valor));
		}
	}
}
