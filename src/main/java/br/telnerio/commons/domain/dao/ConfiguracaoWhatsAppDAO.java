/*
 * Fetches the WhatsApp configuration by calling the inherited buscarPor with an empty condition
 * array, so no filter is added here.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.whatsapp.ConfiguracaoWhatsApp;

import java.util.ArrayList;
import java.util.List;

public class ConfiguracaoWhatsAppDAO extends AbstractDAO<ConfiguracaoWhatsApp> {

	public ConfiguracaoWhatsApp buscaConfiguracao() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
