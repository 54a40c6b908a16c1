package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DesmontagemDAO extends AbstractDAO<Desmontagem> {

	/** A desmontagem com as suas origens, que a DesmontagemTransacao devolve ao gravar a alteração (DesmontagemRN.gravar as exclui e regrava). */
	@Override
	public Desmontagem buscarPorId(Long id) {
		Desmontagem desmontagem = super.buscarPorId(id);
		if (desmontagem != null) {
			desmontagem.setListaOrigens(new DesmontagemOrigemDAO().buscarOrigensPorDesmontagem(id));
		}
		return desmontagem;
	}

	public BigDecimal buscarQuantidadeDesmontadaPorNotaFiscalItem(Long id, String serieNota) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serieNota));
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		sql.executaQuery();
		BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
		sql.close();
		return valor == null ? BigDecimal.ZERO : valor;
	}
}
