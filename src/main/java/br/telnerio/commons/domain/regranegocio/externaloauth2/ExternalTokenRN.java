/*
 * Business rule for external OAuth2 tokens, obtained through PoolRegraNegocio. Its single lookup
 * forwards a scope UUID to ExternalTokenDAO and returns whatever the DAO finds.
 */
package br.telnerio.commons.domain.regranegocio.externaloauth2;

import br.telnerio.commons.domain.dao.externaloauth2.ExternalTokenDAO;
import br.telnerio.commons.domain.pojo.ExternalToken;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.UUID;

public class ExternalTokenRN extends AbstractRegraNegocio<ExternalToken, ExternalTokenDAO> {

	public ExternalTokenRN() {
		super(new ExternalTokenDAO());
	}

	public ExternalTokenRN(ExternalTokenDAO dao) {
		super(dao);
	}

	public static ExternalTokenRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ExternalTokenRN.class);
	}

	public ExternalToken buscarPorScope(UUID uuid) {
		return getDao().buscarPorScope(uuid);
	}
}
