/*
 * Resolves the WhatsApp integration that applies to a session. The integration type set on the
 * logged-in user wins. Only for WHATS_GW are the user's phone, API key and send wait time copied
 * in. Without a user type, it falls back to the stored global configuration, and then to a PADRAO
 * default, so neither lookup returns null. isWhatsGW builds on this resolution.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.whatsapp.TipoIntegracaoWhatsAppEnum;
import br.telnerio.commons.domain.dao.ConfiguracaoWhatsAppDAO;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.whatsapp.ConfiguracaoWhatsApp;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;

public class ConfiguracaoWhatsAppRN extends AbstractRegraNegocio<ConfiguracaoWhatsApp, ConfiguracaoWhatsAppDAO>{
	
    public ConfiguracaoWhatsAppRN() {
    	super(new ConfiguracaoWhatsAppDAO());
    }
	
    public ConfiguracaoWhatsAppRN(ConfiguracaoWhatsAppDAO dao) {
    	super(dao);
    }
	
	/**
	 * Returns the instance kept by PoolRegraNegocio rather than building a new one.
	 */
	public static ConfiguracaoWhatsAppRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoWhatsAppRN.class);
	}
	
	public ConfiguracaoWhatsApp buscaConfiguracaoUsuario(Sessao sessao) {
		ConfiguracaoWhatsApp configuracao = null;		
		if (sessao != null) {
			Usuario usuario;
			if ((usuario = UsuarioRN.getInstance().buscarPorId(sessao.getIdUsuario())) != null) {
				// A user with no integration type falls through to the global configuration. For
				// types other than WHATS_GW, only the type is filled in.
				if (usuario.getTipoIntegracaoWhatsapp() != null) {	
					configuracao = new ConfiguracaoWhatsApp();
					configuracao.setTipoIntegracao(usuario.getTipoIntegracaoWhatsapp());
					if (TipoIntegracaoWhatsAppEnum.WHATS_GW.equals(usuario.getTipoIntegracaoWhatsapp())) {
						configuracao.setTelefone(usuario.getTelefoneWhatsapp());
						configuracao.setApiKey(usuario.getApiKeyWhatsapp());
						configuracao.setTempoEsperaEnvio(usuario.getTempoEsperaEnvioWhatsapp());
					}
				}
			}
		}
		
		if( configuracao == null ) {
			configuracao = this.buscaConfiguracao();
		}
		return configuracao;
	}
	
	public ConfiguracaoWhatsApp buscaConfiguracao() {
		ConfiguracaoWhatsApp configuracao;
		// When nothing is stored, a default with type PADRAO is returned without being saved.
		if ((configuracao = getDao().buscaConfiguracao()) == null) {
			configuracao = new ConfiguracaoWhatsApp();
			configuracao.setTipoIntegracao(TipoIntegracaoWhatsAppEnum.PADRAO);
		}
		return configuracao;
	}	

	public boolean isWhatsGW(Sessao sessao) {
		ConfiguracaoWhatsApp configuracao;
		// True only when the resolved configuration, user-level first, is WHATS_GW.
		if (((configuracao = buscaConfiguracaoUsuario(sessao)) != null) && 
				(TipoIntegracaoWhatsAppEnum.WHATS_GW.equals(configuracao.getTipoIntegracao()))) {
			return true;
		}
		return false;
	}
}
