/*
 * Checks whether any AliquotaEstado row matches an optional mix of type, id and rate, by counting
 * matches through AbstractDAO.getQuantidadeRegistros.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.AliquotaEstado;
import br.telnerio.commons.domain.pojo.enuns.TipoAliquotaEstado;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AliquotaEstadoCommonDAO extends AbstractDAO<AliquotaEstado> {

	/**
	 * Each null argument is left out of the filter, so with all three null the result depends only
	 * on how getQuantidadeRegistros treats an empty condition array.
	 */
	public boolean isAliquotaValida(TipoAliquotaEstado valor1, Long valor2, BigDecimal valor3) {
		List<Condicao> condicoes = new ArrayList<>();
		if (valor1 != null) {
			// The enum is compared by its id, not by the enum itself.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1.getId()));
		}
		if (valor2 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		}
		if (valor3 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
		}
		return getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) > 0;
	}
}
