/*
 * Writes the import's error and warning messages as formatted text: a titled section for errors,
 * then one for warnings, with one line per message. imprimir opens the report, writes both
 * sections, closes it and returns the resulting Remessa. The open and close calls must stay around
 * the sections in that order.
 */
package evdemex.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;

import java.util.List;

import unnamed.XorStringDecoderB;

/** Relatório das críticas (erros) e advertências da importação do arquivo do Ato COTEPE/ICMS 17/04. */
public class ImportacaoAtoCotepeRelatorio {

	/**
	 * Both lists are kept by reference, so any message added to them before imprimir is called
	 * still shows up in the report.
	 */
	private final List<String> erros;
	private final List<String> advertencias;

	public ImportacaoAtoCotepeRelatorio(List<String> erros, List<String> advertencias) {
		this.erros = erros;
		this.advertencias = advertencias;
	}

	public Remessa imprimir() throws UnicoMensagemUsuarioException {
		UViewer uViewer = new UViewer(SaidaRelatorio.TEXTO_FORMATADO, XorStringDecoderB.decode(""), new int[0]);
		uViewer.inicioRelatorio();

		escreveSecao(uViewer, XorStringDecoderB.decode(""), erros);
		escreveSecao(uViewer, XorStringDecoderB.decode(""), advertencias);

		uViewer.fimRelatorio();
		return uViewer.getRemessa();
	}

	private void escreveSecao(UViewer uViewer, String titulo, List<String> linhas) {
		// A null or empty list writes nothing, not even its title.
		if (linhas == null || linhas.isEmpty()) {
			return;
		}
		uViewer.inicioLinha();
		uViewer.escreveTitulo(titulo, true);
		uViewer.fimLinha();
		for (String linha : linhas) {
			uViewer.inicioLinha();
			uViewer.escreveColuna(linha, true);
			uViewer.fimLinha();
		}
		// A blank line follows each section to keep it apart from the next.
		uViewer.saltaLinha();
	}
}
