/*
 * Finds the collection document recorded for a financial title.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class DocumentoCobrancaCommonDAO extends AbstractDAO<DocumentoCobranca> {

	/**
	 * Último documento de cobrança (remessa) do título; o nosso número é filtro opcional: CobrancaEscrituralRN o passa como número e o grava como texto.
	 */
	public DocumentoCobranca buscaDocumentoCobrancaPorIdFinanceiro(Long idFinanceiro, Long nossoNumero) {
		List<Condicao> condicoes = new ArrayList<>();
		// The financial title id is always filtered; a null id is passed as the condition value.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro));
		if (nossoNumero != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nossoNumero.toString()));
		}
		// Asks buscarPor for a single row under an Ordem built with true. The record returned is
		// the first one in that order among the matches.
		return buscarPor(1, new Ordem(XorStringDecoderB.decode(""), true), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
