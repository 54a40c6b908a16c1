/*
 * Provides the edit window for a carrier e-commerce configuration record. The constructor wires
 * the form view and the business-rule singleton into the JanelaTransacao base, and getObjeto
 * adjusts the object the base class produces before returning it. Without an enterprise licence
 * the view shows no branch selector, so the branch id is filled in here from the current session.
 */
package br.telnerio.desktop.modulo.ecommerce.ww.transporte;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ecommerce.ConfiguracaoEcommerceTransportadora;
import br.telnerio.commons.domain.regranegocio.ecommerce.ConfiguracaoEcommerceTransportadoraRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ConfiguracaoEcommerceTransportadoraTransacao extends JanelaTransacao<ConfiguracaoEcommerceTransportadoraView> {

    public ConfiguracaoEcommerceTransportadoraTransacao(String nomeJanela, String titulo) {
        super(nomeJanela, titulo);
        setFormPanel(new ConfiguracaoEcommerceTransportadoraView());
        setRegraNegocio(ConfiguracaoEcommerceTransportadoraRN.getInstance());
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // Any UnicoMensagemUsuarioException from the base class propagates unchanged, and the cast
        // assumes the base returns this record type.
        ConfiguracaoEcommerceTransportadora objeto = (ConfiguracaoEcommerceTransportadora) super.getObjeto();

        // Without an enterprise licence the branch is always the session's own
        if(!LicencaManager.getInstance().isEnterprise()) {
            objeto.setIdFilial(Contexto.getInstance().getSessao().getIdFilial());
        }
        return objeto;
    }
}
