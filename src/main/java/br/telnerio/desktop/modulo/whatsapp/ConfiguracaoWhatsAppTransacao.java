/*
 * Transaction window for the one stored WhatsApp configuration. The constructor wires the view and
 * the rules singleton, then calls setIdBinding(null). setIdBinding ignores its argument and always
 * loads the configuration through buscaConfiguracao. With no stored id it enters mode 0; otherwise
 * it enters mode 1, fills the fields and binds the id. Either way, field states are then refreshed
 * from the combo value.
 */
package br.telnerio.desktop.modulo.whatsapp;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.whatsapp.TipoIntegracaoWhatsAppEnum;
import br.telnerio.commons.domain.pojo.whatsapp.ConfiguracaoWhatsApp;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoWhatsAppRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class ConfiguracaoWhatsAppTransacao extends JanelaTransacao<ConfiguracaoWhatsAppView> {

    public ConfiguracaoWhatsAppTransacao(final String key, final String caption) throws UnicoMensagemUsuarioException {
        super(key, caption);
        setTransacaoImprimivel(true);
        setFormPanel(new ConfiguracaoWhatsAppView());
        setRegraNegocio(ConfiguracaoWhatsAppRN.getInstance());
        setIdBinding(null);
    }

    @Override
    public void setIdBinding(Object object) throws UnicoMensagemUsuarioException {

        // The parameter is overwritten here, so an id passed by any caller is discarded.
        object = ConfiguracaoWhatsAppRN.getInstance().buscaConfiguracao();

        if (Util.longNullOuZero(((ConfiguracaoWhatsApp) object).getId())) {
            // No stored id means a new record: mode 0 and the form is left as is.
            setModo(0);
        } else {
            setModo(1);

            getFormPanel().getComboTipoIntegracao().setValor(((ConfiguracaoWhatsApp) object).getTipoIntegracao());
            // Only the digits of the stored phone are put in the field.
            getFormPanel().getEditTelefone().setValor(Util.apenasNumeros(((ConfiguracaoWhatsApp) object).getTelefone()));
            getFormPanel().getEditApiKey().setValor(((ConfiguracaoWhatsApp) object).getApiKey());
            getFormPanel().getEditTempoEsperaEnvio().setValor(((ConfiguracaoWhatsApp) object).getTempoEsperaEnvio());

            super.setIdBinding(((ConfiguracaoWhatsApp) object).getId());
        }

        // Runs after the fields are filled so enabled and required flags match the loaded
        // integration type; in mode 0 they follow whatever the combo currently holds.
        getFormPanel().habilitaDesabilitaCampos((TipoIntegracaoWhatsAppEnum) getFormPanel().getComboTipoIntegracao().getValor());
    }

}
