/*
 * Reads generic texts by place of use. One method returns a select for a combo without running it;
 * the others return entities, or the id or content of the first match. Enum arguments are reduced
 * to getId() before filtering.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TextoGenericoCommonDAO extends AbstractDAO<TextoGenerico> {

	/**
	 * Returns the select without running it, so the caller must execute it. It carries two
	 * columns, the place-of-use filter and an ordering.
	 */
	public USelect getComboTextoGenericoPorLocalUso(LocalUsoTextoGenerico localUso) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, localUso.getId()));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public List<TextoGenerico> getComboTextoGenericoPorLocalUsoWeb(LocalUsoTextoGenerico localUso) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, localUso.getId()));
		// Entity version of the combo query: it returns full TextoGenerico objects, ordered by the
		// column given to Ordem.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public Long buscarTextoGenericoPorLocalUso(LocalUsoTextoGenerico localUso) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, localUso.getId()));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		// Limit 1 keeps a single row. With several texts for the same place and no ordering, which
		// id comes back is not fixed.
		select.setLimit(1);
		Sql sql = new Sql(select);
		// executaValorQuery runs the query and maps the row with the lambda, which reads column 1
		// as a long.
		return sql.executaValorQuery(rs -> rs.getLong(1));
	}

	public String buscarConteudoTextoGenericoPorLocalUso(LocalUsoTextoGenerico localUso) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, localUso.getId()));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.setLimit(1);
		Sql sql = new Sql(select);
		// Same single-row query as the id lookup, but it reads the first column as a String.
		return sql.executaValorQuery(rs -> rs.getString(1));
	}

	/** O código do texto que se inclui: o próximo código livre da tabela. */
	public String buscarUltimoCodigo() {
		return getCodigoUnico(null, null);
	}
}
