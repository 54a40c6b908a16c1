/*
 * Searches GNRE guides. Each non-null argument adds one ANDed condition, and the receita types
 * become a single set-membership condition.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoReceita;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.StatusGnre;
import unnamed.XorStringDecoderB;
import java.util.List;
import java.util.ArrayList;
import java.time.LocalDate;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.gnre.Gnre;

public class GnreCommonDAO extends AbstractDAO<Gnre> {

	/** Guias da data, do sistema e do status informados, filtradas pelos tipos de receita quando informados. */
	public List<Gnre> buscarLista(LocalDate data, Long idTipoSistema, StatusGnre status, TipoReceita... tiposReceita) {
		// Every argument is optional; when all are null or empty the list is empty and buscarLista
		// runs with no filter.
		List<Condicao> condicoes = new ArrayList<>();
		if (data != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
		}
		if (idTipoSistema != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTipoSistema));
		}
		if (status != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId()));
		}
		// A null or empty varargs array adds no type filter at all, so every receita type is
		// returned rather than none.
		if (tiposReceita != null && tiposReceita.length > 0) {
			Object[] ids = new Object[tiposReceita.length];
			for (int i = 0; i < tiposReceita.length; i++) {
				// The ids are collected in argument order, e.g. two types give a two-element array
				// for one CONTIDO_EM condition; a null element in the array would fail here on
				// getId().
				ids[i] = tiposReceita[i].getId();
			}
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids));
		}
		// The conditions are ANDed, so a date plus a status returns only guides that match both.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
