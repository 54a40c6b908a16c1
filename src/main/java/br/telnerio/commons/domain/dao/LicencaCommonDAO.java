/*
 * Reads and clears the licence table: one unfiltered single-record lookup, a load hook that
 * reopens the encrypted info field on every object built, and a truncate.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Condicao;
import unico.pojo.Licenca;

import java.util.ArrayList;
import java.util.List;

public class LicencaCommonDAO extends AbstractDAO<Licenca> {

	public Licenca buscarLicencaPrincipal() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** Os dados da licença estão cifrados em info: o setter (que a carga por campo não chama) os abre no objeto. */
	@Override
	protected Licenca getObjeto(Sql sql) {
		Licenca licenca = super.getObjeto(sql);
		// Removing this line would leave info as stored in the table.
		licenca.setInfo(licenca.getInfo());
		return licenca;
	}

	public void truncateLicencas() {
		SGBDManager.getInstance().truncarTabela(getTabela());
	}
}
