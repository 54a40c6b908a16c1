/*
 * Loads the offline financial-charge settings in one pass. It builds a USelect with eight columns,
 * a Referencia and an equality Condicao on the value 1, then runs it and copies the first row, if
 * any, into a new ParametroCalculoEncargoFinanceiro. Every table and column name comes from static
 * helpers in AuttarUtil and DetalhePagamento, and the same helpers supply the names used when
 * reading the row back.
 */
package Sistema.Model;

import Sistema.Tef.auttar.AuttarUtil;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;

import evdemex.pojo.ParametroCalculoEncargoFinanceiro;

public class ParametroCalculoEncargoFinanceiroOffline {
	
	public static ParametroCalculoEncargoFinanceiro getParametroCalculoEncargoFinanceiro() {
		ParametroCalculoEncargoFinanceiro parametro = new ParametroCalculoEncargoFinanceiro();
		USelect select = new USelect(AuttarUtil.decodeXorString(""));
		select.add(new ColunaSQL(DetalhePagamento.unscrambleText("")));
		select.add(new ColunaSQL(AuttarUtil.decodeXorString("")));
		select.add(new ColunaSQL(DetalhePagamento.unscrambleText("")));
		select.add(new ColunaSQL(AuttarUtil.decodeXorString("")));
		select.add(new ColunaSQL(DetalhePagamento.unscrambleText("")));
		select.add(new ColunaSQL(AuttarUtil.decodeXorString("")));
		select.add(new ColunaSQL(DetalhePagamento.unscrambleText("")));
		select.add(new ColunaSQL(AuttarUtil.decodeXorString("")));
		select.add(new Referencia(DetalhePagamento.unscrambleText("")));
		select.add(new Condicao(AuttarUtil.decodeXorString(""), Operador.IGUAL, Long.valueOf(1L)));
		Sql sql = new Sql(select);
		sql.executaQuery();
		// Only the first row is read. With no row, the returned object keeps its constructor
		// defaults, so callers always receive a non-null parametro.
		if (sql.next()) {
			// Each weekend flag becomes true only when its column holds exactly 1; 0, 2 or any
			// other value gives false.
			parametro.setDesconsideraDomingo(sql.getInt(DetalhePagamento.unscrambleText("")) == 1);
			parametro.setDesconsideraSabado(sql.getInt(AuttarUtil.decodeXorString("")) == 1);
			parametro.setDiasMulta(sql.getInt(DetalhePagamento.unscrambleText("")));
			parametro.setDiasJuros(sql.getInt(AuttarUtil.decodeXorString("")));
			parametro.setPercentualMulta(sql.getBigDecimal(DetalhePagamento.unscrambleText(""), 2));
			parametro.setPercentualJuros(sql.getBigDecimal(AuttarUtil.decodeXorString(""), 2));
			parametro.setPercentualDescontoAntecipacao(sql.getBigDecimal(DetalhePagamento.unscrambleText(""), 2));
			parametro.setDiasDescontoAntecipado(sql.getInt(AuttarUtil.decodeXorString("")));
		}
		sql.close();
		return parametro;
	}

}
