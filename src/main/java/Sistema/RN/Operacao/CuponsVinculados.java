/*
 * Builds the linked-coupon list for one linked card-debit id. It runs a distinct, ordered query
 * filtered by that id and by a column greater than zero. Consecutive rows with the same finalizer
 * code are merged into one CupomVinculado, whose value is the sum of those rows and which carries
 * a running coupon number.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Model.CupomVinculado;
import Sistema.Model.FinalizadorPdv;
import Sistema.Util.DownloadArquivo;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CuponsVinculados {

	/**
	 * For rows with codes 3, 3, 5 and values 10, 20, 7: the first row sets numero to 1 and valor
	 * to 10, and the second row adds 20 to make 30. The third row's code change raises numero to
	 * 2, adds entry (1, 30, code 3) and restarts valor at 7. After the loop, entry (2, 7, code 5)
	 * is added.
	 */
	public List<CupomVinculado> getCupons(Long idDebitoCartaoVinculado) {
		final List<CupomVinculado> listaCupons = new ArrayList<CupomVinculado>();
		int numero = 0;
		int numeroFinalizadorAnterior = 0;
		int finalizador = 0;
		int totalParcelas = 1;
		BigDecimal valor = BigDecimal.ZERO;

		USelect sql = new USelect(DownloadArquivo.decodeString(""));
		sql.add(new ColunaSQL(PdvControl.decodeLiteral("")));
		sql.add(new ColunaSQL(DownloadArquivo.decodeString("")));
		sql.add(new ColunaSQL(PdvControl.decodeLiteral("")));
		sql.add(new ColunaSQL(DownloadArquivo.decodeString("")));
		sql.add(new Referencia(PdvControl.decodeLiteral("")));
		sql.add(new Condicao(DownloadArquivo.decodeString(""), Operador.IGUAL, idDebitoCartaoVinculado));
		sql.add(new Condicao(PdvControl.decodeLiteral(""), Operador.MAIOR_QUE, 0));
		sql.add(new Ordem(DownloadArquivo.decodeString("")));
		sql.setDistinct(true);

		final Sql consulta = new Sql(sql);
		consulta.executaQuery();

		while (consulta.next()) {
			int finalizadorBanco = consulta.getInt(PdvControl.decodeLiteral(""));

			// A zero code advances the coupon number but adds no value and starts no group.
			if (finalizadorBanco == 0) {
				numero++;
			} else {

				if (finalizadorBanco != numeroFinalizadorAnterior) {
					numero++;
					if (numeroFinalizadorAnterior > 0) {
						// The entry uses the finalizer and installment count kept from the
						// previous row, since those are only refreshed further down in the loop.
						adicionacupomVinculado(numero - 1, valor, finalizador, totalParcelas, listaCupons);
						valor = BigDecimal.ZERO;
					}
				}

				// The value is read with scale 2 and added to the running group total.
				valor = valor.add(consulta.getBigDecimal(DownloadArquivo.decodeString(""), 2));

			}

			finalizador = consulta.getInt(PdvControl.decodeLiteral(""));
			totalParcelas = consulta.getInt(DownloadArquivo.decodeString(""));
			numeroFinalizadorAnterior = finalizadorBanco;
		}
		// The last group is only added when the final row's code was nonzero. An empty result set
		// yields an empty list.
		if (numeroFinalizadorAnterior > 0) {
			adicionacupomVinculado(numero, valor, finalizador, totalParcelas, listaCupons);
		}
		consulta.close();
		return listaCupons;
	}

	/**
	 * The finalizer code is resolved to a FinalizadorPdv through the PdvControl singleton when the
	 * entry is built.
	 */
	private void adicionacupomVinculado(final int numero, final BigDecimal valor, final int codigoFinalizador, final int totalParcelas,
			final List<CupomVinculado> cuponsVinculados) {
		final CupomVinculado cupomVinculado = new CupomVinculado();
		cupomVinculado.setNumero(numero);
		cupomVinculado.setValor(valor);
		cupomVinculado.setFinalizador(FinalizadorPdv.getFinalizador(PdvControl.getPdvControl(), codigoFinalizador));
		cupomVinculado.setTotalParcelas(totalParcelas);

		cuponsVinculados.add(cupomVinculado);
	}
}
