/*
 * Business rule for the products related to a dispenser product, built on AbstractRegraNegocio
 * with DispenserProdutoRelacionadoDAO. getGrid(sessao, idDispenser) returns a grid already
 * restricted to one dispenser id and given a default sort. getListaPorIdProdutoDispenser applies a
 * single equality filter straight through the DAO and returns entities instead of a grid. Unlike
 * the sibling rules, the grid method here is an overload that needs the extra id rather than an
 * override of getGrid(Sessao).
 */
package br.telnerio.commons.modulo.maquinatinta.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.domain.pojo.dispenser.DispenserProdutoRelacionado;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.maquinatinta.dao.DispenserProdutoRelacionadoDAO;

public class DispenserProdutoRelacionadoRN extends AbstractRegraNegocio<DispenserProdutoRelacionado, DispenserProdutoRelacionadoDAO> {

    public DispenserProdutoRelacionadoRN() {
        super(new DispenserProdutoRelacionadoDAO());
    }

    public DispenserProdutoRelacionadoRN(DispenserProdutoRelacionadoDAO dao) {
        super(dao);
    }

    public static DispenserProdutoRelacionadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DispenserProdutoRelacionadoRN.class);
    }

    @Override
    public DispenserProdutoRelacionadoDAO getDao() {
        return (DispenserProdutoRelacionadoDAO) super.getDao();
    }

    /** Produtos relacionados do produto do dispenser. */
    public GridControler<DispenserProdutoRelacionadoRN> getGrid(Sessao sessao, Long idDispenser) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // A zero-width column with the flag false comes first. It is followed by one visible
        // column 300 wide.
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        GridControler<DispenserProdutoRelacionadoRN> grid = new GridControler<>(sessao, this, colunas);
        // The filter and the sort are registered as grid defaults rather than passed to a single
        // query, so each query the grid runs stays limited to this dispenser id and keeps this
        // order.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDispenser));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }

    /** Produtos do sistema relacionados ao produto do dispenser. */
    public List<DispenserProdutoRelacionado> getListaPorIdProdutoDispenser(Long idDispenserProduto) {
        // Returns the DAO's list for one equality condition on the given id. No ordering is
        // requested, unlike the grid above.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDispenserProduto));
    }
}
