/*
 * Business rule for the stored original NFC-e XML, built on the generic rule with its own DAO. It
 * offers a lookup by NFC-e operation id and the pooled instance.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.pafecf.XmlNfceOriginal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.XmlNfceOriginalDAO;

public class XmlNfceOriginalRN extends AbstractRegraNegocio<XmlNfceOriginal, XmlNfceOriginalDAO> {

    public XmlNfceOriginalRN() {
        super(new XmlNfceOriginalDAO());
    }

    /**
     * Delegates straight to the DAO. Whatever the DAO returns for an unknown operation, null
     * included, reaches the caller unchanged.
     */
    public XmlNfceOriginal buscarPorIdOperacaoNfce(Long id) {
        return getDao().buscarPorIdOperacaoNfce(id);
    }

    public static XmlNfceOriginalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(XmlNfceOriginalRN.class);
    }
}
