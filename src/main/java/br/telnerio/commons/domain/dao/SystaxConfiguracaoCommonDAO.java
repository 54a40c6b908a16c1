/*
 * Fetches the SystaxConfiguracao that belongs to one company.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.systax.SystaxConfiguracao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SystaxConfiguracaoCommonDAO extends AbstractDAO<SystaxConfiguracao> {

	public SystaxConfiguracao buscarPorEmpresa(Long idEmpresa) {
		List<Condicao> condicoes = new ArrayList<>();
		// A single equality condition on the company id goes to buscarPor, which returns one
		// entity rather than a list.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresa));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
