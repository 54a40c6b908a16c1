/*
 * Serves the rows that tie a promotion to a hierarchy group. It builds an unexecuted select of
 * rows valid on a date and lists the rows of a promotion. It also finds other promotions whose
 * periods cross a base promotion and already hold a group, and it returns the rows valid today for
 * the mobile app.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.PromocaoHierarquia;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoHierarquiaCommonDAO extends AbstractDAO<PromocaoHierarquia> {

	public USelect getPromocaoPorHierarquiaPeriodoPauta(Long oidHierarquia, Long oidFilial, LocalDate dtPesquisa, TipoPromocao tipoPromocao, Long oidPromocao) {
		List<Condicao> condicoes = new ArrayList<>();
		// Each optional id adds one equality condition only when it is not null.
		if (oidHierarquia != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidHierarquia));
		}
		if (oidFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidFilial));
		}
		if (dtPesquisa == null) {
			// A null date means today, so the date window is always applied.
			dtPesquisa = DataHoraFactory.getData();
		}
		// The date must lie within an inclusive window formed by two columns.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dtPesquisa));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dtPesquisa));
		if (tipoPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPromocao.getId()));
		}
		if (oidPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidPromocao));
		}
		USelect select = new USelect(getTabela());
		// The add order of the three columns sets their positions in the result.
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		// The select goes back unexecuted.
		return select;
	}

	public List<PromocaoHierarquia> buscarListaPorPromocao(Long idPromocao) {
		// Rows of the promotion, with no Ordem given.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
	}

	public List<PromocaoHierarquia> buscarListaHierarquiaPorIdPromocao(Long idPromocao) {
		// Also filters by promotion id with a single equality and no Ordem.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
	}

	/** Ids das outras promoções, com período que cruza o da promoção base, que já têm o grupo. */
	public List<Long> buscarGrupoEmOutrasPromocoesAtiva(Long idHierarquia, Promocao promocaoBase) {
		// The whole query text is fixed. Its four placeholders are filled in order: the group, the
		// base promotion id, and the base start and end dates.
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
		sql.setLong(1, idHierarquia);
		// A not-yet-saved base promotion has a null id and is sent as 0, so the placeholder never
		// receives null.
		sql.setLong(2, promocaoBase.getId() == null ? 0L : promocaoBase.getId());
		sql.setDate(3, promocaoBase.getDataInicial());
		sql.setDate(4, promocaoBase.getDataFinal());
		// The first column of each row is read as a Long id.
		return sql.executaQuery(rs -> rs.getLong(1));
	}

	/** Registros das promoções vigentes hoje, enviados ao aplicativo móvel. */
	public List<PromocaoHierarquia> buscaPromocaoPorHierarquiaMobile() {
		SqlNativo sql = new SqlNativo(gerarSelect(XorStringDecoderB.decode("")));
		sql.setDate(1, DataHoraFactory.getData());
		// Both placeholders receive today's date.
		sql.setDate(2, DataHoraFactory.getData());
		return sql.executaQuery(this::getObjeto);
	}
}
