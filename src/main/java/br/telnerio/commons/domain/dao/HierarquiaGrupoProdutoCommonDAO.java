/*
 * Product-group hierarchy access that attaches each group's pautas after loading, so the group can
 * be saved back with them. Because buscarPorId is overridden, the inherited buscarNome and
 * buscarHierarquiasFilhas(Long) also load pautas. buscarMapaIdPojoCampo reads one column per id
 * with a direct query.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.regranegocio.GrupoProdutoPautaPrecoRN;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import unnamed.XorStringDecoderB;

public class HierarquiaGrupoProdutoCommonDAO extends HierarquiaDAO<HierarquiaGrupoProduto> {

	/** Com as pautas de cada grupo (NcmCommonDAO os regrava). */
	public List<HierarquiaGrupoProduto> buscarListaPorNcm(String ncm) {
		return comPautas(buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ncm)));
	}

	/** Com as pautas do grupo (mover o grupo o regrava). */
	@Override
	public HierarquiaGrupoProduto buscarPorId(Long id) {
		HierarquiaGrupoProduto grupo = super.buscarPorId(id);
		// A null from the base lookup is returned as is, with no pauta query.
		return grupo == null ? null : comPautas(Collections.singletonList(grupo)).get(0);
	}

	/** Os grupos com as suas pautas: HierarquiaGrupoProdutoCommonRN.alterar apaga as do grupo e grava as da lista. */
	protected List<HierarquiaGrupoProduto> comPautas(List<HierarquiaGrupoProduto> grupos) {
		// One pauta query runs per group. The result is written into the given list's objects, and
		// that same list is returned.
		grupos.forEach(g -> g.setPautasPreco(GrupoProdutoPautaPrecoRN.getInstance().buscarListaPorIdGrupoProduto(g.getId())));
		return grupos;
	}

	/** Valor da coluna informada de cada grupo, pelo id. */
	public Map<Long, Object> buscarMapaIdPojoCampo(String campo, Ordem ordem, Condicao... condicoes) {
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(CAMPO_ID));
		select.add(new ColunaSQL(campo));
		select.add(condicoes);
		if (ordem != null) {
			select.add(ordem);
		}
		Map<Long, Object> mapa = new LinkedHashMap<>();
		Sql sql = new Sql(select);
		try {
			sql.executaQuery();
			while (sql.next()) {
				// Column 1 is the id and column 2 the chosen field. The LinkedHashMap keeps row
				// order, and a repeated id keeps its last value.
				mapa.put(sql.getLong(1), sql.getObject(2));
			}
		} finally {
			// This runs even when the query or a read throws, so the Sql is always closed.
			sql.close();
		}
		return mapa;
	}
}
