/*
 * Reads and deletes the detail rows that tie documents to a conference. Rows are filtered either
 * by the conference id or by a document's own conference column.
 */
package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoDetalhe;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ConferenciaDocumentoDetalheDAO extends AbstractDAO<ConferenciaDocumentoDetalhe> {

	/** Documentos (detalhes) da conferencia. */
	public List<ConferenciaDocumentoDetalhe> buscarDetalhesPorConferenciaDocumento(Long idConferencia) {
		return buscarLista(new Ordem(CAMPO_ID),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConferencia));
	}

	/** Id da conferencia em que o documento esta, pela coluna de conferencia do proprio documento. */
	public Long buscarIdConferenciaPorDocumento(DocumentoConferidoInterface documento) {
		// With no document, or a document without an id, it returns null without querying.
		if (documento == null || documento.getId() == null) {
			return null;
		}
		// Only this one column is fetched. The filter column comes from the document's
		// getNomeCampoConferencia, so each kind of document matches on its own column.
		String campoConferencia = XorStringDecoderB.decode("");
		List<Map<String, Object>> valores = buscarListaValores(Collections.singletonList(campoConferencia), new Ordem(CAMPO_ID),
				new Condicao(documento.getNomeCampoConferencia(), Operador.IGUAL, documento.getId()));
		if (valores.isEmpty()) {
			return null;
		}
		// When several rows match, the first in CAMPO_ID order is kept and its single value is
		// taken.
		Object valor = valores.get(0).values().iterator().next();
		// Going through Number accepts whatever numeric class the driver returns, and a null
		// column gives null.
		return valor == null ? null : ((Number) valor).longValue();
	}

	public void excluirDetalhesPorConferenciaDocumento(Sessao sessao, Long idConferencia) {
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConferencia));
	}
}
