/*
 * Data access for TipoOrdemServicoEvento that adds inserir, which runs one native SQL command with
 * the id and description as parameters.
 */
package br.telnerio.commons.domain.dao;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.TipoOrdemServicoEvento;

public class TipoOrdemServicoEventoCommonDAO extends AbstractDAO<TipoOrdemServicoEvento> {

	public void inserir(Long id, String descricao) {
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), id, descricao);
	}
}
