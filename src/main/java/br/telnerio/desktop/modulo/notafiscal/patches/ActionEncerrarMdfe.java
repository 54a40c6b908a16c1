/*
 * Calls MdfeManagerView.encerrarNaoEncerrados with a decoded value passed through
 * Util.apenasNumeros, and shows the text it returns in an attention message. The user sees
 * whatever result the manager reports. A UnicoMensagemUsuarioException raised along the way goes
 * to UnicoTratamentoExcecao, and no message is shown.
 */
package br.telnerio.desktop.modulo.notafiscal.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.modulo.manifesto.ww.MdfeManagerView;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.XorStringDecoderA;

public class ActionEncerrarMdfe implements ActionListener {

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        try {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    MdfeManagerView
                            .getInstance()
                            .encerrarNaoEncerrados(Util
                                    .apenasNumeros(XorStringDecoderA.decode("")
                                    )
                            )
            );
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }
}
