/*
 * Base class for a patch. A subclass does its work in aplicar with the session, may throw
 * UnicoMensagemUsuarioException for the user, and may store a Remessa report, which stays null
 * unless set.
 */
package br.telnerio.commons.core.patch;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;

/**
 * Correção aplicada pela tela de patches; pode deixar um relatório do que processou.
 */
public abstract class AbstractPatch {

    private Remessa relatorioProcesso;

    public abstract void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException;

    public Remessa getRelatorioProcesso() {
        return relatorioProcesso;
    }

    public void setRelatorioProcesso(Remessa relatorioProcesso) {
        this.relatorioProcesso = relatorioProcesso;
    }
}
