/*
 * Business rules for Sinonimo records, passing lookup by synonym text straight to a
 * SinonimoCommonDAO created in the constructor.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.SinonimoCommonDAO;
import br.telnerio.commons.domain.pojo.Sinonimo;

public class SinonimoCommonRN extends AbstractRegraNegocio<Sinonimo, SinonimoCommonDAO> {

    public SinonimoCommonRN() {
        super(new SinonimoCommonDAO());
    }

    /**
     * Busca sinônimo pelo texto informado
     */
    public Sinonimo buscarPorSinonimo(String sinonimo) {
        return getDao().buscarPorSinonimo(sinonimo);
    }

}
