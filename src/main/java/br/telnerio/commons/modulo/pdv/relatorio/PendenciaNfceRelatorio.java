/*
 * Turns a list of ready-made text lines into a report with one title, where each string becomes a
 * one-column row in list order.
 */
package br.telnerio.commons.modulo.pdv.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PendenciaNfceRelatorio extends AbstractRelatorio {

    private List<String> linhas;

    /**
     * The list reference is stored as given, and it is read only when getRelatorio runs.
     */
    public PendenciaNfceRelatorio(List<String> linhas) {
        this.linhas = linhas;

    }

    public Remessa getRelatorio() throws UnicoMensagemUsuarioException {
        UViewer uViewer = new UViewer(new SaidaRelatorio(
                3, ""),
                XorStringDecoderB.decryptWithFixedKey(""), 100);

        uViewer.inicioRelatorio();
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.fimTitulo();

        // A null list makes iterator() throw NullPointerException, while an empty list yields a
        // report with only the title.
        Iterator itr = linhas.iterator();
        while (itr.hasNext()) {
            String linha = (String) itr.next();

            uViewer.inicioLinha();
            uViewer.escreveColuna(linha);
            uViewer.fimLinha();
        }

        uViewer.fimRelatorio();

        return uViewer.getRemessa();
    }
}
