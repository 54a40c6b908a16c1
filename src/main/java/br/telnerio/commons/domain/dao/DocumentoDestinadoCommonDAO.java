/*
 * Detaches documents received from the tax authority from an invoice without deleting the
 * documents.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.DocumentoDestinado;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentoDestinadoCommonDAO extends AbstractDAO<DocumentoDestinado> {

	public void excluirReferenciaPorIDNotaFiscal(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// o documento baixado da SEFAZ fica; so deixa de apontar para a nota excluida
		for (DocumentoDestinado documento : buscarLista(condicoes.toArray(new Condicao[condicoes.size()]))) {
			documento.setIdNotaFiscal(null);
			// Clears the link and saves each document separately in the caller's session, so N
			// matches cost N updates.
			alterar(sessao, documento);
		}
	}
}
