/*
 * Shows the strings of a collection as a one-column text report for a Bloco X file type. It first
 * deletes the fixed file that belongs to that type. It then writes a heading, one row per string
 * and two blank lines, and passes the finished output to the report window.
 */
package evdemex.view.geracaoarquivo.blocox;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoArquivoBlocoX;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;

import java.io.File;
import java.util.Collection;

import unnamed.XorStringDecoderA;

public class RelatorioBlocox {
	private static final File ARQUIVO_REDUCAOZ = new File(XorStringDecoderA.decryptWithFixedKey(""));
	private static final File ARQUIVO_ESTOQUE = new File(XorStringDecoderA.decryptWithFixedKey(""));

	/**
	 * Maps each file type to its fixed file. Any other type gives null, and imprimirAdvertencias
	 * still passes that null on to Util.excluirArquivo.
	 */
	private static File getArquivo(final TipoArquivoBlocoX tipoArquivoBlocoX) {
		switch (tipoArquivoBlocoX) {
			case ESTOQUE:
				return ARQUIVO_ESTOQUE;
			case REDUCAOZ:
				return ARQUIVO_REDUCAOZ;
			default:
				return null;
		}
	}

	/**
	 * Passes a null panel, so the report falls back to formatted-text output.
	 */
	public static void imprimirAdvertencias(final Collection<String> advertencias, final TipoArquivoBlocoX tipoArquivoBlocoX) throws UnicoMensagemUsuarioException {
		imprimirAdvertencias(advertencias, tipoArquivoBlocoX, null);
	}

	public static void imprimirAdvertencias(final Collection<String> advertencias, final TipoArquivoBlocoX tipoArquivoBlocoX, final SaidaImpressaoPanel saidaImpressaoPanel) throws UnicoMensagemUsuarioException {
		// Deletes the file for this type before anything is written.
		Util.excluirArquivo(getArquivo(tipoArquivoBlocoX));

		final String titulo = new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(tipoArquivoBlocoX.getDescricao()).toString();
		final UViewer uViewer;

		// With a panel, the output kind and the delimiter come from that panel, using one column
		// of width 100. Without a panel, formatted text of width 100 is used.
		if (saidaImpressaoPanel != null) {
			uViewer = new UViewer(true, titulo, saidaImpressaoPanel.getSaida(), saidaImpressaoPanel.getDelimitador(), new int[] {100});
		} else {
			uViewer = new UViewer(SaidaRelatorio.TEXTO_FORMATADO, titulo, 100);
		}

		uViewer.inicioRelatorio();
		uViewer.escreveTexto(XorStringDecoderA.decryptWithFixedKey(""));

		// Each string becomes a row with a single column, in the collection's iteration order. An
		// empty collection leaves only the heading and the two blank lines.
		for (final String advertencia : advertencias) {
			uViewer.inicioLinha();
			uViewer.escreveColuna(advertencia);
			uViewer.fimLinha();
		}

		uViewer.saltaLinha();
		uViewer.saltaLinha();
		uViewer.fimRelatorio();

		JanelaRelatorio2.visualizar(uViewer.getRemessa());
	}

}
