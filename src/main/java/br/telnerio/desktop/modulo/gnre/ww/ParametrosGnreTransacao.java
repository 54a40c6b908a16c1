/*
 * Edits the GNRE parameters that belong to one branch (Filial), found by idFilial. Loading,
 * building and saving all go through the branch: the view is filled from the branch's
 * ParametroGNRE, and the edited parameter is set on a freshly fetched branch before it is saved.
 * After saving, the branch is read again and put into the context.
 */
package br.telnerio.desktop.modulo.gnre.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.gnre.ParametroGNRE;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoder;

public class ParametrosGnreTransacao extends JanelaTransacao<ParametrosGnreView> {

    public static final long serialVersionUID = 1L;

    private Long idFilial;

    public ParametrosGnreTransacao(Long idFilial) throws UnicoMensagemUsuarioException {

        super(null, XorStringDecoder.decryptWithFixedKey(""));

        setFormPanel(new ParametrosGnreView());

        // Must be assigned before setIdBinding on the next lines, because that override looks the
        // branch up by this id.
        this.idFilial = idFilial;

        setModo(1);

        setIdBinding(null);

        setRegraNegocio(FilialRN.getInstance());

    }


    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        // The id argument is not used for the lookup; the branch always comes from idFilial. A
        // missing branch leaves the view unfilled.
        super.setIdBinding(null);
        Filial filial = new FilialRN().buscarPorId(idFilial);
        id = filial;

        if(filial != null){
            ((ParametrosGnreView) getFormPanel()).populaView(filial.getParametroGNRE());
        }

    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
        // super.getObjeto supplies the ParametroGNRE built from the form, and it replaces the one
        // on the branch just loaded.
        filial.setParametroGNRE((ParametroGNRE) super.getObjeto());
        return filial;
    }

    @Override
    protected void gravarObjeto(int modo, AbstractPojo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        ((Filial) objeto).setNaoGravarListas(true);
        FilialRN.getInstance().gravar(modo, (Filial) objeto, true, sessao);
    }

    @Override
    protected void depoisGravar() {
        // Reloads the saved branch so the context holds the updated parameters.
        atualizaContextoFilial(FilialRN.getInstance().buscarPorId(idFilial));
    }
}
