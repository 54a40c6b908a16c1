/*
 * Ties the group form to the group business rules inside a transaction window. Loading a record
 * fills the icon and banner image panels from the stored entity. Saving copies both images back
 * onto the object before the business rules store it.
 */
package br.telnerio.desktop.modulo.gourmetselfcheckout.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.GrupoGourmetSelfCheckout;
import br.telnerio.commons.modulo.gourmetselfcheckout.regranegocio.GrupoGourmetSelfCheckoutRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

/**
 * Cria uma transacao com GrupoGourmetSelfCheckoutView (formulario).
 */
public class GrupoGourmetSelfCheckoutTransacao extends JanelaTransacao<GrupoGourmetSelfCheckoutView> {

    /**
     * The form panel and the business rules are set here, so later calls to getFormPanel and
     * getRegraNegocio return them.
     */
    public GrupoGourmetSelfCheckoutTransacao(String idJanela, String tituloJanela) {
        super(idJanela, tituloJanela);
        setFormPanel(new GrupoGourmetSelfCheckoutView());
        setRegraNegocio(GrupoGourmetSelfCheckoutRN.getInstance());
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        // The base class binds the id first. Then the parameter is reused to hold the entity
        // loaded by that id, so the id must be a Long. If no entity is found, both image panels
        // keep whatever they showed before.
        super.setIdBinding(id);
        id = GrupoGourmetSelfCheckoutRN.getInstance().buscarPorIdLazy((Long) id);
        if (id != null) {
            getFormPanel().getImgPanelIcone().setImage(((GrupoGourmetSelfCheckout) id).getIcone());
            getFormPanel().getImgPanelBanner().setImage(((GrupoGourmetSelfCheckout) id).getBanner());
        }
    }

    /**
     * The image panels are not set from the form fields by the base binding, so their bytes are
     * written onto the object here before gravar runs with the same operation and session.
     */
    @Override
    protected void gravarObjeto(int op, AbstractPojo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        ((GrupoGourmetSelfCheckout) objeto).setIcone(getFormPanel().getImgPanelIcone().getImageByteArray());
        ((GrupoGourmetSelfCheckout) objeto).setBanner(getFormPanel().getImgPanelBanner().getImageByteArray());
        getRegraNegocio().gravar(op, objeto, true, sessao);
    }

}
