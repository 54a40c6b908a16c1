/*
 * Builds a warning report listing each import warning's line number, field number and message,
 * then opens it in a report window. All the work happens in the constructor, so creating the
 * object shows the report, and any failure surfaces as a UnicoMensagemUsuarioException.
 */
package br.telnerio.desktop.modulo.importacao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Gera relatorio de advertencia da importacao.
 */
public class RelatorioAdvertenciaDeImportacao {

	public RelatorioAdvertenciaDeImportacao(List<UnicoImportacaoException> advertencias) throws UnicoMensagemUsuarioException {
		imprimir(advertencias);
	}

	private void imprimir(List<UnicoImportacaoException> advertencias) throws UnicoMensagemUsuarioException {
				
		// The title joins a fixed prefix with the system name; the width array has three entries,
		// matching the three titles and the three columns written per row.
		UViewer viewer = new UViewer(true, XorStringDecoderA.decode("") + UnicoSistema.getNomeSistema(), 1, null, new int[] { 10, 10, 150 });
		viewer.inicioRelatorio();
		viewer.inicioTitulo();
		viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderA.decode(""), false);		
		viewer.fimTitulo();
		
		// One row per warning, in list order; an empty list gives a report with only the titles.
		for (UnicoImportacaoException u: advertencias) {
			viewer.inicioLinha();
			viewer.escreveColuna(u.getNumeroLinha());
			viewer.escreveColuna(u.getNumeroCampo());
			viewer.escreveColuna(u.getMessage());
			viewer.fimLinha();
		}
				
		viewer.fimRelatorio();
		JanelaRelatorio2.visualizar(viewer.getRemessa());
	}
}
