/*
 * Edits e-commerce configuration records in a transaction window, pairing a configuration view
 * form with the shared configuration business rule. Binding an id reloads the record to fill the
 * password field. Building the object copies the password from the view onto the superclass pojo.
 * It also copies the branch stock, financial transaction router and carrier router tables, each
 * with its matching exclusion list. Without an enterprise licence the record is tied to the
 * session's branch, and the UNIPLUS_SHOP integration type is forced to production.
 */
package br.telnerio.desktop.modulo.ecommerce.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.AmbienteEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

@SuppressFBWarnings(value={"DM_DEFAULT_ENCODING"}, justification="Melhor não corrigir este bug para evitar problemas posteriores")
public class ConfiguracaoEcommerceTransacao extends JanelaTransacao<ConfiguracaoEcommerceView> {
    public ConfiguracaoEcommerceTransacao(String mvc, String titulo) {
        super(mvc, titulo);
        // The casts to ConfiguracaoEcommerceView in getObjeto rely on the form panel set here.
        setFormPanel(new ConfiguracaoEcommerceView());
        setRegraNegocio(ConfiguracaoEcommerceCommonRN.getInstance());
    }

    @Override
    public void setIdBinding(Object newValue) throws UnicoMensagemUsuarioException {
        super.setIdBinding(newValue);
        // The bound value is cast to Long, so a value of any other type fails with
        // ClassCastException. When the lookup finds no record, the password field is left
        // unchanged.
        ConfiguracaoEcommerce configEcommerceSenha = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId((Long) newValue);
        if (configEcommerceSenha != null) {
            getFormPanel().getTxtSenha().setText(configEcommerceSenha.getSenha());
        }
    }

    @Override // br.telnerio.desktop.sistema.JanelaTransacao
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        // Starts from the pojo the superclass builds from the form, then overwrites its password
        // and child lists with the view's current values.
        ConfiguracaoEcommerce config = (ConfiguracaoEcommerce) super.getObjeto();
        config.setSenha(getFormPanel().getTxtSenha().getValorString());
        // Each table's current rows are set together with the view's exclusion list for that
        // table.
        config.setListaConfiguracaoEcommerceFilialEstoqueExcluir(((ConfiguracaoEcommerceView) getFormPanel()).getListaConfiguracaoEcommerceFilialEstoqueExcluir());
        config.setListaConfiguracaoEcommerceFilialEstoque(((ConfiguracaoEcommerceView) getFormPanel()).getTableFilialEstoque().getFonteDados());
        config.setListaRoteadorTransacaoFinanceira(((ConfiguracaoEcommerceView) getFormPanel()).getTabelaTransacaoFinanceira().getFonteDados());
        config.setListaRoteadorTransacaoFinanceiraExcluir(((ConfiguracaoEcommerceView) getFormPanel()).getListaRoteadorTransacaoFinanceiraExcluir());
        config.setListaRoteadortransportadora(((ConfiguracaoEcommerceView) getFormPanel()).getTabelaTransportadora().getFonteDados());
        config.setListaRoteadortransportadoraExcluir(((ConfiguracaoEcommerceView) getFormPanel()).getListaRoteadorTransportadoraExcluir());
        // Without an enterprise licence, the branch id always comes from the current session and
        // overrides whatever the form held.
        if (!LicencaManager.getInstance().isEnterprise()) {
            config.setIdFilial(Contexto.getInstance().getSessao().getIdFilial());
        }
        // equals is called on getTipoIntegracao(), so a null integration type throws
        // NullPointerException here. For UNIPLUS_SHOP, the environment is PRODUCAO whatever the
        // form selected.
        if (config.getTipoIntegracao().equals(TipoIntegracaoEcommerce.UNIPLUS_SHOP)) {
            config.setAmbiente(AmbienteEcommerce.PRODUCAO);
        }
        return config;
    }
}
