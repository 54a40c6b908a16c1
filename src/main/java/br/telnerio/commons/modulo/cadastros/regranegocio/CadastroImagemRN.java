/*
 * Business rules for stored images (CadastroImagem), built on AbstractRegraNegocio with a
 * CadastroImagemDAO. Besides the inherited operations, it supplies two pickers. getPrompt builds a
 * grid with columns and a default order and wraps it in a PromptControler. getCombo builds a
 * select over getTabela and hands it to UnicoComboboxControler. Neither method runs a query
 * itself; the controllers receive the definitions.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.CadastroImagem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.dao.CadastroImagemDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.USelect;

public class CadastroImagemRN extends AbstractRegraNegocio<CadastroImagem, CadastroImagemDAO> {

    public CadastroImagemRN() {
        super(new CadastroImagemDAO());
    }

    /**
     * Lets a caller supply the DAO instead of having a new one created.
     */
    public CadastroImagemRN(CadastroImagemDAO dao) {
        super(dao);
    }

    public static CadastroImagemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CadastroImagemRN.class);
    }

    @Override
    public CadastroImagemDAO getDao() {
        // Narrows the inherited return type; the cast relies on both constructors passing a
        // CadastroImagemDAO.
        return (CadastroImagemDAO) super.getDao();
    }

    /** Prompt de escolha das imagens cadastradas: pelo codigo ou pela descricao. */
    public PromptControler<CadastroImagem, CadastroImagemRN> getPrompt(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column gets an empty title, 0 and false, while the other two get 80 and 250
        // and true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        // The grid is tied to this rule object and to the three columns above.
        GridControler<CadastroImagemRN> grid = new GridControler<CadastroImagemRN>(sessao, this, colunas);
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        // Uses the raw PromptControler type, built from the grid and two more single columns.
        return new PromptControler(grid, new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
    }

    /** Combo do cadastro (id e descricao, pela descricao), que os combos das telas carregam (UnicoAutoCompletionComboBox.setRegraNegocio). */
    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        // Selects two columns from getTabela, ordered by one column, and passes the select to
        // UnicoComboboxControler without running it.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}
