/*
 * Builds the combo select for MotivoDesconto and finds a single record by its code through
 * AbstractDAO.buscarPor.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.MotivoDesconto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class MotivoDescontoCommonDAO extends AbstractDAO<MotivoDesconto> {

	public USelect getSelectCombo() {
		List<Condicao> condicoes = new ArrayList<>();
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// The list is always empty, so no filter is applied and all rows are listed.
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public MotivoDesconto buscarPorCodigo(Integer codigo) {
		// A null code returns null at once, without querying the database.
		return codigo == null ? null : buscarPor(new Condicao(CAMPO_CODIGO, Operador.IGUAL, codigo));
	}
}
