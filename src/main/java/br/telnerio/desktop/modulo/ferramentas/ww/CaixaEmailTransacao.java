/*
 * Provides the create/edit window for a CaixaEmail record. The constructor wires a CaixaEmailView
 * as the form and CaixaEmailRN as the business rule. Saving goes through gravarObjeto, which
 * stamps the branch id before the inherited save runs.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.CaixaEmail;
import br.telnerio.commons.domain.regranegocio.CaixaEmailRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class CaixaEmailTransacao extends JanelaTransacao<CaixaEmailView> {

    public CaixaEmailTransacao(final String id, final String label) {
        super(id, label);
        setFormPanel(new CaixaEmailView());
        setRegraNegocio(CaixaEmailRN.getInstance());
    }

    /**
     * Stamps the branch id before delegating the save. The id comes from the global Contexto
     * session, not the sessao argument. The cast throws ClassCastException if the object is not a
     * CaixaEmail.
     */
    @Override
    protected void gravarObjeto(final int tipoComando, final AbstractPojo objeto, final Sessao sessao) throws UnicoMensagemUsuarioException {
        ((CaixaEmail) objeto).setIdFilial(Contexto.getInstance().getSessao().getFilial().getId());
        super.gravarObjeto(tipoComando, objeto, sessao);

    }
}
