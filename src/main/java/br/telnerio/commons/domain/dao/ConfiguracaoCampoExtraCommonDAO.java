/*
 * Lists the extra-field configurations of a program, optionally narrowed to one panel, in a fixed
 * order.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ConfiguracaoCampoExtra;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoCampoExtraCommonDAO extends AbstractDAO<ConfiguracaoCampoExtra> {

	public List<ConfiguracaoCampoExtra> buscarPorPrograma(int programa) {
		List<Condicao> condicoes = new ArrayList<>();
		// programa is an int that is boxed into the condition, so this filter is always present.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, programa));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ConfiguracaoCampoExtra> buscarPorIdPainelPrograma(Long valor1, int programa) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null valor1 becomes IS_NULL, which selects the program's fields that have no panel,
		// not all of them.
		condicoes.add(valor1 == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, programa));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
