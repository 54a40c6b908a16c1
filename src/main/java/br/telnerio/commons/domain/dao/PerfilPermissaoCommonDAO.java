/*
 * Builds a select of one column over a profile's permissions, optionally limited to some events,
 * and returns it without running it.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.enuns.EEventos;
import br.telnerio.commons.domain.pojo.generico.PerfilPermissao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PerfilPermissaoCommonDAO extends AbstractDAO<PerfilPermissao> {

	public USelect procuraPerfilPermissao(Long idPerfil, EEventos... evento) {
		if (idPerfil == null) {
			// usuário sem perfil: não há permissões do perfil a filtrar
			return null;
		}
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
		// A null or empty evento varargs adds no event filter.
		if (evento != null && evento.length > 0) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) evento));
		}
		// Counts first, so the caller receives null both when nothing matches and when the profile
		// is null, and a select only when rows exist.
		if (getQuantidadeRegistros(condicoes.toArray(new Condicao[condicoes.size()])) == 0) {
			return null;
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		return select;
	}
}
