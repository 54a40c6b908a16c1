/*
 * Picks one RecursoExterno of a given file type by loading all matching rows and keeping the
 * highest version in memory. valor2 optionally restricts the rows to those flagged with the SIM
 * id.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.RecursoExterno;
import br.telnerio.commons.domain.pojo.enuns.importacao.TipoArquivoRecursoExterno;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RecursoExternoCommonDAO extends AbstractDAO<RecursoExterno> {

	public RecursoExterno buscarMaiorVersaoPorTipo(TipoArquivoRecursoExterno valor1, boolean valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor1.getId()));
		if (valor2) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		// The query has no Ordem or limit, so the version comparison happens after loading.
		// Versions 2, 5 and 3 give the row with 5, and an empty result returns null through
		// orElse.
		return buscarLista(condicoes.toArray(new Condicao[condicoes.size()])).stream()
				.max(Comparator.comparing(RecursoExterno::getVersao)).orElse(null);
	}
}
