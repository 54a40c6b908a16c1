/*
 * Transaction window that edits a user message through MensagemUsuarioRN, with a
 * MensagemUsuarioItemView as its form; when the mode is 0 it will not save while no user row is
 * ticked.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.MensagemUsuarioRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class MensagemUsuarioItemTransacao extends JanelaTransacao<MensagemUsuarioItemView> {

    public MensagemUsuarioItemTransacao(String id, String titulo) {
        super(id, titulo);
        setFormPanel(new MensagemUsuarioItemView());
        setRegraNegocio(MensagemUsuarioRN.getInstance());
    }

    /**
     * When the mode is 0 and the form reports no ticked rows, this shows a warning and returns
     * without calling the inherited save check. In any other mode, or with at least one ticked
     * row, the inherited check runs unchanged.
     */
    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        List<Map<String, Object>> selecionados = getFormPanel().getSelecionados();
        if (0 == getModo() && Util.listNullOrEmpty(selecionados)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            return;
        }
        super.verificaGravar();
    }
}
