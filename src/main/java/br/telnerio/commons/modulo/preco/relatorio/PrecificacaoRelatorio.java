/*
 * Turns a list of messages into a one-column report, with a single title and one row per message
 * in list order. A null list gives a report with only the title.
 */
package br.telnerio.commons.modulo.preco.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.util.List;

import unnamed.XorStringDecoderB;

/** Relatorio das excecoes (mensagens) registradas ao aplicar os precos da precificacao. */
public class PrecificacaoRelatorio extends AbstractRelatorio {

    public Remessa getRelatorio(List<String> mensagens) throws UnicoMensagemUsuarioException {
        // The output settings, title and width are fixed here; callers supply only the messages.
        UViewer uViewer = new UViewer(new SaidaRelatorio(3, XorStringDecoderB.decode("")), XorStringDecoderB.decode(""), 100);
        uViewer.inicioRelatorio();
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uViewer.fimTitulo();
        // A null list is accepted and simply adds no rows.
        if (mensagens != null) {
            for (String mensagem : mensagens) {
                uViewer.inicioLinha();
                uViewer.escreveColuna(mensagem);
                uViewer.fimLinha();
            }
        }
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }
}
