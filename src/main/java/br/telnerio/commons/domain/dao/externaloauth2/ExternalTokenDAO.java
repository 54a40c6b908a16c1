/*
 * Finds the one ExternalToken whose filtered column equals the given UUID. It builds a single
 * equality condition and passes it as an array to the inherited buscarPor, which returns an entity
 * rather than a list.
 */
package br.telnerio.commons.domain.dao.externaloauth2;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ExternalToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.XorStringDecoderB;

public class ExternalTokenDAO extends AbstractDAO<ExternalToken> {

	public ExternalToken buscarPorScope(UUID uuid) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, uuid));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
