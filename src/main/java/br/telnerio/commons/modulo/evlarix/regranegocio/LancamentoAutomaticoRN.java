/*
 * Business rule for LancamentoAutomatico records, with persistence delegated to a
 * LancamentoAutomaticoDAO and a three-column grid for listing them. The no-argument constructor
 * builds its own DAO, and the other takes one from the caller. getInstance returns the pooled
 * instance held by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.evlarix.regranegocio;

import br.telnerio.commons.domain.pojo.LancamentoAutomatico;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.evlarix.dao.LancamentoAutomaticoDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class LancamentoAutomaticoRN extends AbstractRegraNegocio<LancamentoAutomatico, LancamentoAutomaticoDAO> {

    public LancamentoAutomaticoRN() {
        super(new LancamentoAutomaticoDAO());
    }

    public LancamentoAutomaticoRN(LancamentoAutomaticoDAO dao) {
        super(dao);
    }

    public static LancamentoAutomaticoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LancamentoAutomaticoRN.class);
    }

    @Override
    public LancamentoAutomaticoDAO getDao() {
        // The cast holds because both constructors hand a LancamentoAutomaticoDAO to super.
        return (LancamentoAutomaticoDAO) super.getDao();
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column has width 0 and flag false, unlike the two that follow, which have
        // widths 50 and 200 and flag true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
