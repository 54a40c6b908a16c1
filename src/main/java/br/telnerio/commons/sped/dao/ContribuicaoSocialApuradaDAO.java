/*
 * Builds the query behind a selection list of assessed social contributions.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;

import unnamed.XorStringDecoderB;

public class ContribuicaoSocialApuradaDAO extends AbstractDAO<ContribuicaoSocialApurada> {

	public USelect getSelectCombo() {
		// Selects id, code and one more column, sorted by code. The select is returned unexecuted
		// for the caller to run.
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(CAMPO_ID));
		select.add(new ColunaSQL(CAMPO_CODIGO));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(CAMPO_CODIGO));
		return select;
	}
}
