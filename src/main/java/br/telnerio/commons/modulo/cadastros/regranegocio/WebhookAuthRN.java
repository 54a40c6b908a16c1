/*
 * Business-rule entry point for WebhookAuth records. It binds the generic AbstractRegraNegocio
 * behaviour to a WebhookAuthDAO, which is either created here or passed in. Callers normally
 * obtain the shared instance from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.domain.pojo.WebhookAuth;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.dao.WebhookAuthDAO;

public class WebhookAuthRN extends AbstractRegraNegocio<WebhookAuth, WebhookAuthDAO> {

    public WebhookAuthRN() {
        super(new WebhookAuthDAO());
    }

    public WebhookAuthRN(WebhookAuthDAO dao) {
        super(dao);
    }

    public static WebhookAuthRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(WebhookAuthRN.class);
    }

    @Override
    public WebhookAuthDAO getDao() {
        // The cast holds because both constructors only ever hand the superclass a WebhookAuthDAO.
        return (WebhookAuthDAO) super.getDao();
    }
}
