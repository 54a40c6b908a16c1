/*
 * Transaction window that edits the integration parameters stored on one branch, identified by the
 * id passed to the constructor. On binding, it loads that branch and fills the view with its
 * parameter object. On save, it reloads the branch, attaches the edited parameters, and returns
 * the branch with list saving turned off. Before saving in modes 0 or 1, enabled parameters must
 * carry a non-empty merchant id of exactly 36 characters.
 */
package br.telnerio.desktop.modulo.integracao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroIntegracaoIfood;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

public class ParametrosIntegracaoIfoodTransacao extends JanelaTransacao<ParametrosIntegracaoIfoodView> {
    private Long idFilial;

    /**
     * Método construtor.
     *
     * @throws UnicoMensagemUsuarioException Exceção lançada para qualquer falha em tempo de execução.
     */
    public ParametrosIntegracaoIfoodTransacao(final Long idFilial) throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        this.idFilial = idFilial;
        // The form panel must be set before setIdBinding below, because that override fills the
        // panel.
        setFormPanel(new ParametrosIntegracaoIfoodView());
        setRegraNegocio(FilialRN.getInstance());
        setModo(1);
        // The override ignores its argument and loads the branch by idFilial, so this call fills
        // the view as soon as the window is built.
        setIdBinding(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();
        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnicoMensagemUsuarioException Exceção lançada para qualquer falha em tempo de execução.
     */
    @Override
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
        // Any id passed in is replaced by null; which record is shown depends only on idFilial.
        super.setIdBinding(null);
        Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
        getFormPanel().populaView(filial.getParametroIntegracaoIfood());
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // The branch is fetched again on each call instead of being cached, so the saved object
        // carries current branch data plus the edited parameters.
        Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
        filial.setParametroIntegracaoIfood((ParametroIntegracaoIfood)super.getObjeto());
        // Limits the save to the branch itself and its parameters, skipping its child lists.
        filial.setNaoGravarListas(true);
        return filial;
    }

    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {

        // Only modes 0 and 1 are checked; any other mode goes straight to the inherited check.
        if (this.getModo() == 1 || this.getModo() == 0) {
            ParametroIntegracaoIfood parametrosIntegracaoIfood = (ParametroIntegracaoIfood)super.getObjeto();

            if(parametrosIntegracaoIfood.isHabilitadoIfood()) {
                String merchantId = parametrosIntegracaoIfood.getMerchantIdIfood();

                // o merchant id precisa ter exatamente 36 caracteres
                if(Util.stringNullOrEmpty(merchantId)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                } else if (merchantId.length() != 36) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                }
            }

        }

        // The inherited validation runs only after the merchant id check has passed.
        super.verificaGravar();
    }
}
