/*
 * Builds, without running it, a select of promotion-supplier rows valid on a date, with optional
 * supplier, branch, promotion type and promotion filters. It also lists the supplier rows of a
 * promotion and returns the rows valid today for the mobile app.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.PromocaoFornecedor;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoFornecedorCommonDAO extends AbstractDAO<PromocaoFornecedor> {

	public USelect getPromocaoPorFornecedorPeriodoPauta(Long oidFornecedor, Long oidFilial, LocalDate dtPesquisa, TipoPromocao tipoPromocao, Long oidPromocao) {
		List<Condicao> condicoes = new ArrayList<>();
		if (oidFornecedor != null) {
			// Each optional id adds one equality condition only when it is not null.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidFornecedor));
		}
		if (oidFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidFilial));
		}
		if (dtPesquisa == null) {
			// A null date means today, so the validity window below is always applied.
			dtPesquisa = DataHoraFactory.getData();
		}
		// The date must lie between two columns, both inclusive. Day 10 matches a row spanning
		// days 1 to 10.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dtPesquisa));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dtPesquisa));
		if (tipoPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPromocao.getId()));
		}
		if (oidPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidPromocao));
		}
		USelect select = new USelect(getTabela());
		// The three selected columns keep this add order, which is the position the caller reads
		// them from.
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		// The select goes back unexecuted, so the caller runs it or combines it with other
		// queries.
		return select;
	}

	public List<PromocaoFornecedor> buscarListaFornecedorPorIdPromocao(Long idPromocao) {
		// No Ordem is given, so the rows keep the default order of buscarLista.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao));
	}

	/** Registros das promoções vigentes hoje, enviados ao aplicativo móvel. */
	public List<PromocaoFornecedor> buscaPromocaoPorFornecedorMobile() {
		SqlNativo sql = new SqlNativo(gerarSelect(XorStringDecoderB.decode("")));
		// Both placeholders of the native query receive today's date.
		sql.setDate(1, DataHoraFactory.getData());
		sql.setDate(2, DataHoraFactory.getData());
		return sql.executaQuery(this::getObjeto);
	}
}
