package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.domain.pojo.financeiro.Feriado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.FeriadoDAO;

import java.time.LocalDate;
import java.util.Set;

public class FeriadoRN extends AbstractRegraNegocio<Feriado, FeriadoDAO> {

    public FeriadoRN() {
        super(new FeriadoDAO());
    }

    /**
     * Datas dos feriados da filial (incluindo os de todas as filiais).
     */
    public Set<LocalDate> buscarPorFilial(Long idFilial) {
        return getDao().buscarDatasPorFilial(idFilial);
    }

    public Feriado buscarPorIdFilialData(Long idFilial, LocalDate data) {
        return getDao().buscarPorIdFilialData(idFilial, data);
    }

    public boolean isFeriado(Long idFilial, LocalDate data) {
        return buscarPorIdFilialData(idFilial, data) != null;
    }

    public static FeriadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FeriadoRN.class);
    }
}
