package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.LoteTokenizacaoCpf;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.LoteTokenizacaoCpfDAO;

public class LoteTokenizacaoCpfRN extends AbstractRegraNegocio<LoteTokenizacaoCpf, LoteTokenizacaoCpfDAO> {

    public LoteTokenizacaoCpfRN() {
        super(new LoteTokenizacaoCpfDAO());
    }

    public static LoteTokenizacaoCpfRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteTokenizacaoCpfRN.class);
    }
}
