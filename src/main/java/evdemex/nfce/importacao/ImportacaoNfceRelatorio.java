/*
 * Collects the reasons why XML files failed validation or import and renders them as a formatted
 * text report. The report has a title line followed by one line per reason, in the order they were
 * registered.
 */
package evdemex.nfce.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/** Relatório dos arquivos XML de NFC-e que não puderam ser validados ou importados, com o motivo de cada um. */
public class ImportacaoNfceRelatorio {

    private final List<String> erros = new ArrayList<>();

    public void registrarErro(String erro) {
        erros.add(erro);
    }

    public boolean temErroParaExibir() {
        return !erros.isEmpty();
    }

    /**
     * The list returned is the live list, so anything added through it also appears in the report.
     */
    public List<String> getErros() {
        return erros;
    }

    public Remessa imprimir() throws UnicoMensagemUsuarioException {
        // No column widths are given; each line is written as one column.
        UViewer uViewer = new UViewer(SaidaRelatorio.TEXTO_FORMATADO, XorStringDecoderB.decode(""), new int[0]);
        uViewer.inicioRelatorio();
        uViewer.inicioLinha();
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uViewer.fimLinha();
        // With no errors, the report still has its title line.
        for (String erro : erros) {
            uViewer.inicioLinha();
            uViewer.escreveColuna(erro, true);
            uViewer.fimLinha();
        }
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }
}
