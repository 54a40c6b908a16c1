/*
 * Looks up how card brands relate to card administrators, both for combo boxes and for finding a
 * single relation. The combo methods wrap the DAO's select in a UnicoComboboxControler, one
 * without a card type and one with it. The lookup by name first resolves the brand through
 * BandeiraCartaoRN and then reuses the lookup by ids.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.enuns.TipoCartaoManual;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RelacionaBandeiraCommonRN;
import br.telnerio.commons.modulo.pdv.dao.RelacionaBandeiraDAO;

public class RelacionaBandeiraRN extends RelacionaBandeiraCommonRN {

    public RelacionaBandeiraRN() {
        super(new RelacionaBandeiraDAO());
    }

    public UnicoComboboxControler getComboPorAdministradora(Long idAdministradora) {
        // Uses the same DAO select as getComboPorADMTipo but passes no card type.
        return new UnicoComboboxControler(getDao().getSelectComboPorAdministradora(idAdministradora, null));
    }

    public UnicoComboboxControler getComboPorADMTipo(Long idAdministradora, TipoCartaoManual tipoCartao) {
        return new UnicoComboboxControler(getDao().getSelectComboPorAdministradora(idAdministradora, tipoCartao));
    }

    public RelacionaBandeira getRelacionaBandeiraPorIdAdmIdBandeira(Long idAdministradora, Long idBandeira) {
        // A null or zero id on either side returns null without any query, so callers must expect
        // null here.
        if (Util.longNullOuZero(idAdministradora) || Util.longNullOuZero(idBandeira)) {
            return null;
        }
        return getDao().getRelacionaBandeiraPorIdAdmIdBandeira(idAdministradora, idBandeira);
    }

    public RelacionaBandeira getRelacionaPorNomeBandeiraIdAdm(String nomeBandeira, String codigoBandeira, Long idAdministradora) {
        BandeiraCartao bandeira = BandeiraCartaoRN.getInstance().buscarBandeiraPorCodigoOrNome(codigoBandeira, nomeBandeira);
        // A brand found by neither code nor name gives null. Otherwise the administrator id still
        // goes through the null-or-zero check in the id lookup.
        return bandeira == null ? null : getRelacionaBandeiraPorIdAdmIdBandeira(idAdministradora, bandeira.getId());
    }

    @Override
    public RelacionaBandeiraDAO getDao() {
        // The cast holds because the constructor always passes a RelacionaBandeiraDAO to the
        // superclass.
        return (RelacionaBandeiraDAO) super.getDao();
    }

    public static RelacionaBandeiraRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RelacionaBandeiraRN.class);
    }
}
