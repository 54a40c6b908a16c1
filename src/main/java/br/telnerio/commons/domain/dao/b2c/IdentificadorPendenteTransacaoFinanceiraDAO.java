/*
 * Tracks pending identifiers per e-commerce configuration. It lists them in a fixed order, tests
 * by counting rows whether a configuration already holds an identifier, and inserts a new pair
 * through one native command.
 */
package br.telnerio.commons.domain.dao.b2c;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.b2c.IdentificadorPendenteTransacaoFinanceira;

import java.util.List;

import unnamed.XorStringDecoderB;

public class IdentificadorPendenteTransacaoFinanceiraDAO extends AbstractDAO<IdentificadorPendenteTransacaoFinanceira> {

	public List<IdentificadorPendenteTransacaoFinanceira> buscaListaPorIdConfiguracaoEcommerce(Long idConfiguracaoEcommerce) {
		return buscarLista(new Ordem(XorStringDecoderB.decode("")),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce));
	}

	public boolean existeIdentificador(Long idConfiguracaoEcommerce, String identificador) {
		// Both the configuration id and the identifier must match; any positive count means the
		// identifier exists.
		return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConfiguracaoEcommerce),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, identificador)) > 0;
	}

	public void incluir(Long idConfiguracaoEcommerce, String identificador) {
		// No existence check happens here, since existeIdentificador is a separate call;
		// parameters bind as configuration id first, then identifier.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idConfiguracaoEcommerce, identificador);
	}
}
