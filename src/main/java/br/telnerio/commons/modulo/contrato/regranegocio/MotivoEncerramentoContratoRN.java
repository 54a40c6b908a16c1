/*
 * Business rules for contract closing reasons. On top of AbstractRegraNegocio it adds only two
 * screen views: a three-column grid and a combo source. Both are built over getTabela(). The
 * combo's two-column select, sorted by one column, is handed to UnicoComboboxControler.
 */
package br.telnerio.commons.modulo.contrato.regranegocio;

import br.telnerio.commons.domain.pojo.vendas.MotivoEncerramentoContrato;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.contrato.dao.MotivoEncerramentoContratoDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.Ordem;

public class MotivoEncerramentoContratoRN extends AbstractRegraNegocio<MotivoEncerramentoContrato, MotivoEncerramentoContratoDAO> {

    /**
     * The no-argument constructor creates its own DAO; the other constructor uses the DAO the
     * caller supplies.
     */
    public MotivoEncerramentoContratoRN() {
        super(new MotivoEncerramentoContratoDAO());
    }

    public MotivoEncerramentoContratoRN(MotivoEncerramentoContratoDAO dao) {
        super(dao);
    }

    public static MotivoEncerramentoContratoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MotivoEncerramentoContratoRN.class);
    }

    @Override
    public MotivoEncerramentoContratoDAO getDao() {
        // Narrows the inherited DAO to the concrete type. The cast holds because both constructors
        // pass a MotivoEncerramentoContratoDAO.
        return (MotivoEncerramentoContratoDAO) super.getDao();
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }

    /** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // The select reads from this rule's own table and takes exactly two columns in the order
        // they are added, followed by a single sort.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}
