/*
 * Looks up the partner link of an entity using optional equality filters passed to buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.entidade.EntidadeParceiro;
import br.telnerio.commons.domain.pojo.enuns.ParceiroBilling;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeParceiroDAO extends AbstractDAO<EntidadeParceiro> {

	public EntidadeParceiro buscarIdEntidadeTipoParceiro(Long idEntidadePrincipal, ParceiroBilling tipoParceiro, Long idParceiro) {
		// Each non-null argument adds one equality, with tipoParceiro compared by getId(). With
		// all three null, buscarPor runs with no filter at all. With only idParceiro set, any
		// entity linked to that partner can match.
		List<Condicao> condicoes = new ArrayList<>();
		if (idEntidadePrincipal != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidadePrincipal));
		}
		if (tipoParceiro != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoParceiro.getId()));
		}
		if (idParceiro != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idParceiro));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
