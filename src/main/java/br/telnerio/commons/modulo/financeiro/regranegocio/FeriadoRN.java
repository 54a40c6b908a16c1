/*
 * Business rules for holidays per branch. Lookups go to FeriadoDAO. isFeriado is true when a
 * holiday record exists for the branch and date. getGrid builds the three-column grid the screens
 * ask for. FinanceiroDadoRN calls isFeriado one day at a time when it moves a date to the next
 * business day.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.domain.pojo.financeiro.Feriado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.FeriadoDAO;

import java.time.LocalDate;
import java.util.Set;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class FeriadoRN extends AbstractRegraNegocio<Feriado, FeriadoDAO> {

    public FeriadoRN() {
        super(new FeriadoDAO());
    }

    /**
     * Datas dos feriados da filial (incluindo os de todas as filiais).
     */
    public Set<LocalDate> buscarPorFilial(Long idFilial) {
        // The DAO returns only the dates of the holidays, as a set, so duplicates collapse.
        return getDao().buscarDatasPorFilial(idFilial);
    }

    public Feriado buscarPorIdFilialData(Long idFilial, LocalDate data) {
        return getDao().buscarPorIdFilialData(idFilial, data);
    }

    public boolean isFeriado(Long idFilial, LocalDate data) {
        // Every call is a DAO lookup, so a caller looping over days pays one query per day.
        return buscarPorIdFilialData(idFilial, data) != null;
    }

    public static FeriadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FeriadoRN.class);
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has zero width and false as its last argument, unlike the other two,
        // which have widths 50 and 200 and true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        // The grid is bound to this rule object, so the screens query holidays through it.
        return new GridControler<>(sessao, this, colunas);
    }
}
