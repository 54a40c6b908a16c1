/*
 * Builds a single-column report of pending items and opens it in a report window. The list
 * overload writes one group, and the map overload writes one group per entry with the key as its
 * heading. Both overloads call inicializaRelatorio, then escreve, then finalizaRelatorio. These
 * steps share the report through the static rel field, and each call replaces that report.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;

import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class PendenciaSistemaImprimeLista {

	private static UViewer rel;

	public static void imprimir(List<String> lista, String titulo, SaidaImpressaoPanel formConfiguracaoImpreesao) throws UnicoMensagemUsuarioException {
		inicializaRelatorio(titulo, formConfiguracaoImpreesao);

		escreve(XorStringDecoderA.decryptWithFixedKey(""), lista);

		finalizaRelatorio();
	}

	public static void imprimir(Map<String, List<String>> lista, String titulo, SaidaImpressaoPanel formConfiguracaoImpreesao)
		throws UnicoMensagemUsuarioException {
		inicializaRelatorio(titulo, formConfiguracaoImpreesao);

		for (Map.Entry<String, List<String>> pendencia : lista.entrySet()) {
			escreve(pendencia.getKey(), pendencia.getValue());
		}

		finalizaRelatorio();
	}

	private static void inicializaRelatorio(String titulo, SaidaImpressaoPanel formConfiguracaoImpreesao) throws UnicoMensagemUsuarioException {
		if (formConfiguracaoImpreesao != null) {
			// With a print settings panel, the output kind and delimiter come from the panel.
			// Without one, formatted text is used. Either way the report has a single column of
			// width 100.
			rel = new UViewer(true, titulo, formConfiguracaoImpreesao.getSaida(), formConfiguracaoImpreesao.getDelimitador(), new int[] {
					100 });
		} else {
			rel = new UViewer(SaidaRelatorio.TEXTO_FORMATADO, titulo, 100);
		}
		// inicioRelatorio runs before anything is written, so escreve always finds a started
		// report.
		rel.inicioRelatorio();
	}

	private static void finalizaRelatorio() throws UnicoMensagemUsuarioException {
		// Two blank lines close the body before the report is ended and its output is handed to
		// the viewer.
		rel.saltaLinha();
		rel.saltaLinha();
		rel.fimRelatorio();

		JanelaRelatorio2.visualizar(rel.getRemessa());
	}

	private static void escreve(String texto, List<String> listaPendencias) {
		rel.escreveTexto(texto);
		// An empty list writes only the heading text. Each name becomes its own one-column line.
		for (String nome : listaPendencias) {
			rel.inicioLinha();
			rel.escreveColuna(nome);
			rel.fimLinha();
		}
	}

}
