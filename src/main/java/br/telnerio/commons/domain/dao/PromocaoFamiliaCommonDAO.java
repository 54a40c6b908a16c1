/*
 * Builds, without running it, a select of promotion-family rows valid on a date, with optional
 * family, branch, promotion type and price list filters. It also lists the rows of one promotion.
 * The caller receives the USelect and executes it or combines it with other queries.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.PromocaoFamilia;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoFamiliaCommonDAO extends AbstractDAO<PromocaoFamilia> {

	public USelect getPromocaoPorFamiliaPeriodoPauta(Long idFamilia, Long filial, LocalDate hoje, TipoPromocao tipoPromocao, Long pauta) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idFamilia != null) {
			// Each optional id adds one equality condition only when it is not null.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFamilia));
		}
		if (filial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial));
		}
		if (hoje == null) {
			// A null date means today, taken from DataHoraFactory, so the date window is always
			// applied.
			hoje = DataHoraFactory.getData();
		}
		// One column must be on or before the date and another on or after it, both inclusive. Day
		// 5 matches a row spanning days 1 to 10, and so do day 1 and day 10.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, hoje));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, hoje));
		if (tipoPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPromocao.getId()));
		}
		if (pauta != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pauta));
		}
		USelect select = new USelect(getTabela());
		// Three columns are selected. The order of these add calls sets the positions the caller
		// reads them from.
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		// The select goes back unexecuted, with its conditions and sort already applied.
		return select;
	}

	public List<PromocaoFamilia> buscarPorIdPromocao(Long idPromocao) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
		// The rows of the promotion come back sorted by a fixed Ordem column.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
