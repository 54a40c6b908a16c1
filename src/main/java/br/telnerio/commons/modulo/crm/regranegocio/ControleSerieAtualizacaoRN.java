/*
 * Business rules for update-series control records, backed by ControleSerieAtualizacaoDAO. It
 * gives the screens a three-column grid and a combo, and the combo's query comes from the DAO's
 * getSelectCombo instead of being assembled here as the sibling rules do.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.ControleSerieAtualizacao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.ControleSerieAtualizacaoDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;

public class ControleSerieAtualizacaoRN extends AbstractRegraNegocio<ControleSerieAtualizacao, ControleSerieAtualizacaoDAO> {

    public ControleSerieAtualizacaoRN() {
        super(new ControleSerieAtualizacaoDAO());
    }

    public ControleSerieAtualizacaoRN(ControleSerieAtualizacaoDAO dao) {
        super(dao);
    }

    public static ControleSerieAtualizacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ControleSerieAtualizacaoRN.class);
    }

    @Override
    public ControleSerieAtualizacaoDAO getDao() {
        return (ControleSerieAtualizacaoDAO) super.getDao();
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column gets an empty header, width 0 and false as its last argument; the two
        // columns after it get widths 50 and 200 and true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        // The grid receives the session, this rule object and the column list in that order.
        return new GridControler<>(sessao, this, colunas);
    }

    /** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // The query belongs to the DAO, so changing the combo's columns or order means changing
        // ControleSerieAtualizacaoDAO.getSelectCombo; the session argument is not used.
        return new UnicoComboboxControler(getDao().getSelectCombo());
    }
}
