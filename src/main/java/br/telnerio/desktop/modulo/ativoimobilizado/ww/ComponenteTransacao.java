/*
 * Edits asset components by binding a ComponenteView form to the ComponenteRN rule. Before the
 * built object is handed on, its type is forced to COMPONENTE and a missing status is set to
 * PENDENTE. When an id is bound, the CIAP controls are adjusted from the branch's CIAP
 * apportionment mode.
 */
package br.telnerio.desktop.modulo.ativoimobilizado.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Componente;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoApropriacaoComponenteCIAP;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.StatusComponente;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.TipoAtivoImobilizado;
import br.telnerio.commons.modulo.ativoimobilizado.regranegocio.ComponenteRN;

public class ComponenteTransacao extends AbstractAtivoImobilizadoTransacao<Componente> {

    public ComponenteTransacao(String titulo, String descricao) {
        super(titulo, descricao);
        setFormPanel(new ComponenteView());
        setRegraNegocio(ComponenteRN.getInstance());
    }

    @Override
    protected Componente getObjeto() throws UnicoMensagemUsuarioException {
        Componente componente = super.getObjeto();
        componente.setTipoAtivo(TipoAtivoImobilizado.COMPONENTE);
        if (componente.getStatusComponente() == null) {
            componente.setStatusComponente(StatusComponente.PENDENTE);
        }
        return componente;
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);
        getFormPanel().getCheckCalcularCiap().setVisible(false);
        boolean permiteCalcularCiap = Contexto.getInstance().getFilial().getParametroAtivoImobilizado().getModoApropriacao().equals(ModoApropriacaoComponenteCIAP.COMPONENTE);
        if (getModo() == 0) {
            getFormPanel().getCheckCalcularCiap().setValor(permiteCalcularCiap);
        }
        // If the branch does not apportion per component, the current-asset checkbox is hidden,
        // tab index 2 is enabled and the CIAP sub-forms are repacked.
        if (!permiteCalcularCiap) {
            getFormPanel().getChkAtivoCirculante().setVisible(false);
            getFormPanel().getTabbedPane().setEnabledAt(2, true);
            getFormPanel().getFormPanelCiap().repackAllForms();
        }
    }

}
