/*
 * Finds the SPED inventories of a branch for a period. The search can also filter by reason and by
 * a DRCST-only flag, stored as the EnumSimNao id.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.sped.fiscal.MotivoInventario;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSped;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class InventarioSpedDAO extends AbstractDAO<InventarioSped> {

	public InventarioSped buscaInventarioPorPeriodoMotivo(LocalDate periodo, Long idFilial, MotivoInventario motivoInventario, boolean somenteDrcst) {
		// A null reason is compared as a null id. The boolean becomes SIM or NAO, so false selects
		// only records marked NAO, not all records.
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, motivoInventario == null ? null : motivoInventario.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, (somenteDrcst ? EnumSimNao.SIM : EnumSimNao.NAO).getId()));
	}

	public InventarioSped buscaInventarioPorPeriodo(LocalDate periodo, Long idFilial) {
		// Ignores reason and flag. If several inventories share the period, which one comes back
		// is decided by buscarPor.
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
	}

	public List<InventarioSped> buscaListaPorPeriodo(LocalDate periodo, Long idFilial, boolean somenteDrcst) {
		// Results are ordered by one column and filtered by period, branch and flag. As above,
		// false restricts the list to NAO records.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, periodo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, (somenteDrcst ? EnumSimNao.SIM : EnumSimNao.NAO).getId()));
	}
}
