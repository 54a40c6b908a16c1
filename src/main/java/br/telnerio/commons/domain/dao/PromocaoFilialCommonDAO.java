package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoFilialCommonDAO extends AbstractDAO<PromocaoFilial> {

	public Long getPromocaoPorProdutoPeriodoPauta(Long oidProduto, Long oidFilial, Long oidPauta, LocalDate dtPesquisa, TipoPromocao tipoPromocao, Long oidPromocao, boolean validarPautaTerceiros) {
		List<Condicao> condicoes = new ArrayList<>();
		if (oidProduto != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidProduto));
		}
		if (oidFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidFilial));
		}
		if (oidPauta != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidPauta));
		}
		if (dtPesquisa != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, dtPesquisa));
		}
		if (tipoPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoPromocao.getId()));
		}
		if (oidPromocao != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, oidPromocao));
		}
		if (validarPautaTerceiros) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.setLimit(1);
		Sql sql = new Sql(select);
		return sql.executaValorQuery(rs -> rs.getLong(1));
	}
}
