/*
 * Reads the one Scanntech configuration and stores the time of the last promotion load with a
 * parameterized native update.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.ConfiguracaoScanntech;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoScanntechCommonDAO extends AbstractDAO<ConfiguracaoScanntech> {

	public ConfiguracaoScanntech buscar() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void alterarUltimaCargaPromocao(Long data) {
		SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
		// data is bound as a long to the first placeholder, then the update runs and the statement
		// is closed.
		sql.setLong(1, data);
		sql.executaUpdate();
		sql.close();
	}
}
