/*
 * Loads RelacionaBandeira records, either by id with their card-fee list attached, or by
 * administrator and flag ids through equality Condicao filters passed to the AbstractDAO helpers.
 * Only buscarPorId fills the fee list; the other lookups return the records exactly as AbstractDAO
 * builds them.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraAdmCartaoTaxaRN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RelacionaBandeiraCommonDAO extends AbstractDAO<RelacionaBandeira> {

	/** A bandeira com as suas taxas (de todas as filiais), que a alteração exclui e regrava (RelacionaBandeiraCommonRN.gravar). */
	@Override
	public RelacionaBandeira buscarPorId(Long id) {
		// Loads the base record first; a missing id yields null and skips the fee lookup.
		RelacionaBandeira relacionaBandeira = super.buscarPorId(id);
		if (relacionaBandeira != null) {
			// The id is wrapped in a one-element list because buscarTodosPorIdBandeiraAdm takes a
			// list of ids.
			relacionaBandeira.setListTaxas(BandeiraAdmCartaoTaxaRN.getInstance().buscarTodosPorIdBandeiraAdm(Collections.singletonList(relacionaBandeira.getId())));
		}
		return relacionaBandeira;
	}

	public List<RelacionaBandeira> buscarListaPorAdministradora(Long idAdministradora) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAdministradora));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public RelacionaBandeira getRelacionaBandeiraPorIdAdm(Long idAdministradora) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAdministradora));
		// Returns a single record even when the administrator has several.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public RelacionaBandeira getRelacionaBandeiraPorIdAdmIdBandeira(Long idAdministradora, Long idBandeira) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAdministradora));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idBandeira));
		// Both conditions must hold, so the match narrows to one administrator and flag pair.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
