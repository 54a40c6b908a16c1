/*
 * Reads the root PontoImpressao rows through the inherited buscarLista, using one fixed filter and
 * one ordering and taking no parameters.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.PontoImpressao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PontoImpressaoRaizDAO extends AbstractDAO<PontoImpressao> {

	/** Pontos de impressao raiz (os que agrupam pontos folha), em ordem de codigo. */
	public List<PontoImpressao> buscarListaRaiz() {
		// The only filter compares a column to the literal 1 with IGUAL, so rows holding any other
		// value there are left out.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
	}
}
