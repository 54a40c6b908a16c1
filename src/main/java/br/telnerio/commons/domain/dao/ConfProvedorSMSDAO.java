/*
 * Finds the SMS provider configuration for one provider.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ConfProvedorSMS;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfProvedorSMSDAO extends AbstractDAO<ConfProvedorSMS> {

	public ConfProvedorSMS buscarPorProvedor(Object provedor) {
		List<Condicao> condicoes = new ArrayList<>();
		// The provider is typed as Object and goes into the equality condition unchanged, so the
		// caller decides how it is represented.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, provedor));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
