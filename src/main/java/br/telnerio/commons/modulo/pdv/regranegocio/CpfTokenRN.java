package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.CpfToken;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.CpfTokenDAO;

public class CpfTokenRN extends AbstractRegraNegocio<CpfToken, CpfTokenDAO> {

    public CpfTokenRN() {
        super(new CpfTokenDAO());
    }

    public CpfToken buscarPorCpf(String codigo) {
        return getDao().buscarPorCpf(codigo);
    }

    public CpfToken buscarPorToken(String codigo) {
        return getDao().buscarPorToken(codigo);
    }

    public static CpfTokenRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CpfTokenRN.class);
    }
}
