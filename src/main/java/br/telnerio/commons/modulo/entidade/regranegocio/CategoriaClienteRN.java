/*
 * Business rules for customer categories over CategoriaClienteDAO. They define the list grid and a
 * lookup prompt built from that same grid.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.pojo.entidade.CategoriaCliente;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.CategoriaClienteDAO;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class CategoriaClienteRN extends AbstractRegraNegocio<CategoriaCliente, CategoriaClienteDAO> {

    public CategoriaClienteRN() {
        super(new CategoriaClienteDAO());
    }

    public CategoriaClienteRN(CategoriaClienteDAO dao) {
        super(dao);
    }

    public static CategoriaClienteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CategoriaClienteRN.class);
    }

    @Override
    public CategoriaClienteDAO getDao() {
        return (CategoriaClienteDAO) super.getDao();
    }


    /**
     * Three columns plus a default sort. The first column has no title and width 0, while the
     * other two get widths 80 and 300.
     */
    @Override
    public GridControler<CategoriaClienteRN> getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        GridControler<CategoriaClienteRN> grid = new GridControler<>(sessao, this, colunas);
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /**
     * Builds the prompt from getGrid, so it shares that grid's columns and default order. The two
     * ColunaSQL arguments are the prompt's own columns.
     */
    public PromptControler<CategoriaCliente, CategoriaClienteRN> getPrompt(Sessao sessao) {
        return new PromptControler<>(getGrid(sessao), new ColunaSQL(XorStringDecoderB.decode("")), new ColunaSQL(XorStringDecoderB.decode("")));
    }
}
