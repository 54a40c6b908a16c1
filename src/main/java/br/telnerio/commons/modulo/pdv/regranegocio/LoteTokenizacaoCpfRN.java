package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.LoteTokenizacaoCpf;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.LoteTokenizacaoCpfDAO;

import java.util.List;

public class LoteTokenizacaoCpfRN extends AbstractRegraNegocio<LoteTokenizacaoCpf, LoteTokenizacaoCpfDAO> {

    public LoteTokenizacaoCpfRN() {
        super(new LoteTokenizacaoCpfDAO());
    }

    public List<LoteTokenizacaoCpf> buscarListaProcessamentoPendentes() {
        return getDao().buscarListaProcessamentoPendentes();
    }

    public LoteTokenizacaoCpf buscarPorIdLote(String idLote) {
        return getDao().buscarPorIdLote(idLote);
    }

    public static LoteTokenizacaoCpfRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteTokenizacaoCpfRN.class);
    }
}
