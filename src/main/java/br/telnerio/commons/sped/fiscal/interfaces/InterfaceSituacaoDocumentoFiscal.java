/*
 * Lets a fiscal document decide from its situation whether it goes into the file. Implementers
 * provide only getSituacaoDocumento and inherit the default filter.
 */
package br.telnerio.commons.sped.fiscal.interfaces;

import br.telnerio.commons.sped.fiscal.SituacaoDocumentoFiscal;

import java.time.LocalDate;

public interface InterfaceSituacaoDocumentoFiscal {

	SituacaoDocumentoFiscal getSituacaoDocumento();

	/**
	 * Documento sem situacao ou invalido nao e escriturado; na exportacao para a contabilidade todos os documentos com situacao vao
	 * para o arquivo.
	 */
	default boolean escriturarDocumento(LocalDate dataInicial, boolean exportacao) {
		SituacaoDocumentoFiscal situacao = getSituacaoDocumento();
		return situacao != null && (exportacao || !SituacaoDocumentoFiscal.INVALIDO.equals(situacao));
	}
}
