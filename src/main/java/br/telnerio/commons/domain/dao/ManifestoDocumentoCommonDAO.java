/*
 * Finds a manifest document by model and number, and works out the next number to issue for a
 * model. getProximoNumero does not load entities. It asks the table directly for the highest
 * number already stored for that model and adds one. Numbering is therefore derived purely from
 * saved rows.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ManifestoDocumentoCommonDAO extends AbstractDAO<ManifestoDocumento> {

	public ManifestoDocumento buscarPorModeloNumeroManifesto(Long modelo, String valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modelo));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		// Both equality conditions go to buscarPor, which yields one document. valor2 is matched
		// as text, since the number is held as a String.
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public String getProximoNumero(Sessao sessao, Long modelo) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modelo));
		// The select is built by hand on this DAO's table, so only the aggregated column is
		// fetched.
		USelect select = new USelect(getTabela());
		// MAXSTR picks the highest stored number for the model, and the result is then read back
		// with getLong.
		select.add(new ColunaSQL(Funcao.MAXSTR, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		for (Condicao condicao : condicoes) {
			select.add(condicao);
		}
		Sql sql = new Sql(select);
		Long maior = sql.executaValorQuery(rs -> rs.getLong(1));
		// A null result counts as 0, so a model with no documents gets "1". A highest stored value
		// of 41 gives "42".
		return String.valueOf((maior == null ? 0L : maior) + 1);
	}
}
