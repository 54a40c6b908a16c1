/*
 * Lists the SAT coupons of a filial within a period and ambiente. One column is always required to
 * be non-null, and results are sorted by one Ordem column.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class OperacaoSatCommonDAO extends AbstractDAO<Operacao> {

	/** Cupons SAT da filial emitidos no periodo e no ambiente informados. */
	public List<Operacao> buscarListaPorPeriodo(String filial, LocalDate iniData, LocalDate fimData, TipoAmbienteNfe tipoAmbiente) {
		List<Condicao> condicoes = new ArrayList<>();
		// filial is a String and is always added, even when null.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial));
		// IS_NOT_NULL takes no value, so this Condicao carries only the column and the operator.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
		// Both bounds are inclusive, and a null bound leaves that side of the period open.
		if (iniData != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, iniData));
		}
		if (fimData != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, fimData));
		}
		if (tipoAmbiente != null) {
			// Unlike OperacaoNfceCommonDAO, the ambiente id is converted with intValue() before it
			// becomes the condition value.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoAmbiente.getId().intValue()));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
