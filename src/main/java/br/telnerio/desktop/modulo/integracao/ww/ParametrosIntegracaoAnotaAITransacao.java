/*
 * Edits the integration parameters of the one branch whose id is given to the constructor, loading
 * them through FilialRN and saving them back inside that branch. On load, setIdBinding ignores its
 * argument, fetches the branch's parameter object, decrypts a non-empty token with
 * Encryption.decrypt64 and fills the view. On save, verificaGravar rejects an enabled integration
 * with an empty token. Then getObjeto encrypts the token again with encrypt64 and attaches the
 * parameters to a freshly fetched Filial.
 */
package br.telnerio.desktop.modulo.integracao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoAnotaAI;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import evdemex.Genexus.Encryption;

import unnamed.XorStringDecoderA;

public class ParametrosIntegracaoAnotaAITransacao extends JanelaTransacao<ParametrosIntegracaoAnotaAIView> {

    private Long idFilial;

    public ParametrosIntegracaoAnotaAITransacao(Long idFilial)
            throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decode(""));
        // Must be assigned before the setIdBinding call below, which looks up the branch by this
        // id.
        this.idFilial = idFilial;
        setFormPanel(new ParametrosIntegracaoAnotaAIView());
        setRegraNegocio(FilialRN.getInstance());
        setModo(1);
        setIdBinding(null);
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();
        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }

    @Override
    public void setIdBinding(Object idBinding)
            throws UnicoMensagemUsuarioException {
        super.setIdBinding(null);
        // The passed value is discarded, so the bound object is always the parameter object stored
        // on the branch.
        idBinding = FilialRN.getInstance().buscarPorId(idFilial).getParametrosIntegracaoAnotaAI();

        String tokenAnotaAI = ((ParametroIntegracaoAnotaAI) idBinding).getTokenAnotaAI();
        // A null or empty token skips decryption and reaches the view unchanged.
        if (!Util.stringNullOrEmpty(tokenAnotaAI)) {
            ((ParametroIntegracaoAnotaAI) idBinding).setTokenAnotaAI(Encryption.decrypt64(tokenAnotaAI));
        }

        getFormPanel().populaView(((ParametroIntegracaoAnotaAI) idBinding));
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {

        Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
        ParametroIntegracaoAnotaAI parametro = (ParametroIntegracaoAnotaAI) super.getObjeto();

        String tokenAnotaAI = parametro.getTokenAnotaAI();
        if (!Util.stringNullOrEmpty(tokenAnotaAI)) {
            // Encrypting here mirrors the decryption in setIdBinding, so the stored token is
            // always the encrypt64 form.
            parametro.setTokenAnotaAI(Encryption.encrypt64(tokenAnotaAI));
        }

        filial.setParametrosIntegracaoAnotaAI(parametro);
        filial.setNaoGravarListas(true);

        // The whole branch is returned rather than the parameters, so the save runs through the
        // FilialRN rule set in the constructor.
        return filial;
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        if ((getModo() == 1) || (getModo() == 0)) {
            // Calls super.getObjeto so the token is checked as typed, before getObjeto encrypts it
            // and without a branch lookup.
            ParametroIntegracaoAnotaAI parametro = (ParametroIntegracaoAnotaAI) super.getObjeto();

            if (parametro.isHabilitadoAnotaAI() && Util.stringNullOrEmpty(parametro.getTokenAnotaAI())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
        }

        super.verificaGravar();
    }
}
