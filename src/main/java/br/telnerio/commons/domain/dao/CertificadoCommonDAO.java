/*
 * Builds the certificate combo select, with three columns and one ordering, and returns it
 * unexecuted for the caller to run. It also fetches a single Certificado for web use.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.Certificado;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CertificadoCommonDAO extends AbstractDAO<Certificado> {

	public USelect getSelectComboPreferencia() {
		List<Condicao> condicoes = new ArrayList<>();
		USelect select = new USelect(getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		select.add(new Ordem(XorStringDecoderB.decode("")));
		return select;
	}

	public Certificado getComboWeb() {
		List<Condicao> condicoes = new ArrayList<>();
		// The condition list stays empty, so this lookup runs without any filter.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
