/*
 * Business rules for the PDV consultation categories: a singleton from PoolRegraNegocio that wraps
 * a CategoriaConsultaPdvDAO, passes the list of active categories straight through from the DAO,
 * and builds the grid and prompt used to browse them. The prompt is built on getGrid, so changes
 * to the grid columns reach both.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.CategoriaConsultaPdv;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.CategoriaConsultaPdvDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CategoriaConsultaPdvRN extends AbstractRegraNegocio<CategoriaConsultaPdv, CategoriaConsultaPdvDAO> {

    public CategoriaConsultaPdvRN() {
        super(new CategoriaConsultaPdvDAO());
    }

    public List<CategoriaConsultaPdv> buscarListaAtivos() {
        return getDao().buscarListaAtivos();
    }

    public static CategoriaConsultaPdvRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CategoriaConsultaPdvRN.class);
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // The first column is declared with width 0 and false, while the other two use widths 80
        // and 300 and true.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        GridControler<CategoriaConsultaPdvRN> grid = new GridControler<>(sessao, this, colunas);
        // The ordering applied to the grid by default.
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /** Pesquisa das categorias de consulta do PDV: código como coluna principal, descrição como secundária. */
    public PromptControler<CategoriaConsultaPdv, CategoriaConsultaPdvRN> getPrompt(Sessao sessao) {
        // A new grid is built on every call, so each prompt gets its own GridControler bound to
        // the given session.
        return new PromptControler<>(getGrid(sessao), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
    }
}
