/*
 * Rules for marketplace intermediaries over IntermediadorMarketplaceDAO. Besides a lookup by
 * integration partner, this class supplies the grid and the combo that the generic screens ask a
 * rule object for; both are built fresh on each call from the table name given by getTabela.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.IntermediadorMarketplace;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.dao.IntermediadorMarketplaceDAO;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;

public class IntermediadorMarketplaceRN extends AbstractRegraNegocio<IntermediadorMarketplace, IntermediadorMarketplaceDAO> {

    public IntermediadorMarketplaceRN() {
        // Creates its own DAO; the other constructor accepts one, and getDao casts whichever was
        // given.
        super(new IntermediadorMarketplaceDAO());
    }

    public IntermediadorMarketplaceRN(IntermediadorMarketplaceDAO dao) {
        super(dao);
    }

    public static IntermediadorMarketplaceRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(IntermediadorMarketplaceRN.class);
    }

    @Override
    public IntermediadorMarketplaceDAO getDao() {
        // The cast succeeds because both constructors only accept an IntermediadorMarketplaceDAO.
        return (IntermediadorMarketplaceDAO) super.getDao();
    }

    public IntermediadorMarketplace buscarPorParceiro(ParceiroIntegracao parceiro) {
        // The enum value itself is the condition operand, so how it is stored depends on how
        // Condicao writes it.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, parceiro));
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Three columns in display order; the first has an empty title and width 0, and the next
        // two have widths 50 and 200.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }

    /** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        // Unlike the other combos here, no column positions are passed; the controller gets only
        // the two-column select with its ordering.
        return new UnicoComboboxControler(select);
    }
}
