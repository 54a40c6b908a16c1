/*
 * Data access for SubRevenda link rows between a revenda and its sub-revendas. It lists links,
 * tests whether an entity has any sub-revenda by counting rows, returns sub-revenda ids as an
 * array, and writes the revenda type straight onto the entity through native SQL.
 */
package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.SubRevenda;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidadeRevenda;

import java.util.List;

import unnamed.XorStringDecoderB;

public class SubRevendaDAO extends AbstractDAO<SubRevenda> {

	/** Registros em que a entidade informada e a sub-revenda. */
	public List<SubRevenda> buscarListaPorIdSubRevenda(Long idSubRevenda) {
		// Ordered by CAMPO_ID so the list comes back in a stable order.
		return buscarLista(new Ordem(CAMPO_ID),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idSubRevenda));
	}

	/** A entidade e revenda quando tem ao menos uma sub-revenda. */
	public boolean isRevenda(Long idRevenda) {
		// Counts matching rows instead of loading them; one link is enough to return true.
		return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRevenda)) > 0;
	}

	/** Marca na entidade o tipo de revenda (ou limpa, com null). */
	public void gravarTipoEntidadeRevenda(Long idEntidade, TipoEntidadeRevenda tipo) {
		// A null id ends the method before any SQL runs.
		if (idEntidade == null) {
			return;
		}
		// Parameters follow the command's placeholder order: the type id first (null when tipo is
		// null, clearing it), then the entity id.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), tipo == null ? null : tipo.getId(), idEntidade);
	}

	/** Ids das sub-revendas da revenda. */
	public Long[] getIdsSubrevendaPorIdRevenda(Long idRevenda) {
		// With no links the stream yields an empty array, never null; ids keep the CAMPO_ID order.
		return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRevenda))
				.stream().map(SubRevenda::getIdSubRevenda).toArray(Long[]::new);
	}
}
