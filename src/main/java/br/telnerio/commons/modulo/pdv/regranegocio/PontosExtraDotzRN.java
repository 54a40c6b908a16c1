/*
 * Business rule for PontosExtraDotz records. It exposes one eagerly created shared instance, a
 * grid definition of ten columns with a single default sort, and two lookups by product id or
 * product code that are delegated to the DAO.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.pafecf.PontosExtraDotz;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.PontosExtraDotzDAO;

import java.util.ArrayList;
import java.util.List;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

public class PontosExtraDotzRN extends AbstractRegraNegocio<PontosExtraDotz, PontosExtraDotzDAO> {

    /**
     * Built at class initialization; the public constructor still allows separate instances with
     * their own DAO.
     */
    private static final PontosExtraDotzRN instance = new PontosExtraDotzRN();

    public static PontosExtraDotzRN getInstance() {
        return instance;
    }

    public PontosExtraDotzRN() {
        super(new PontosExtraDotzDAO());
    }

    /**
     * Unlike sorts added with addOrdem, this grid sets only a default order through
     * setOrdemDefault.
     */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List colunas = new ArrayList();

        colunas.add(new ColunaSQL(""));//1
        colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""))); //2
        colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""))); //3
        colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""))); //4
        colunas.add(new ColunaSQL("", decryptWithFixedKey(""), decryptWithFixedKey(""), 50, true, new String[]{decryptWithFixedKey("")}));//5
        colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 100, true, new String[]{decryptWithFixedKey("")}));//6
        colunas.add(new ColunaSQL("", decryptWithFixedKey(""), 50, true));//7
        colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 50, true));//8
        colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 60, true));//9
        colunas.add(new ColunaSQL(decryptWithFixedKey(""), decryptWithFixedKey(""), 60, true));//10

        GridControler controler = new GridControler(sessao, this, colunas);
        controler.setOrdemDefault(new Ordem(decryptWithFixedKey("")));
        return controler;
    }

    /**
     * Returns a single record rather than a list, so the DAO decides what happens when several
     * records match one product.
     */
    public PontosExtraDotz buscarPorIdProduto(Long idProduto) {
        return getDao().buscarPorIdProduto(idProduto);
    }

    public PontosExtraDotz buscarPorCodigoProduto(String codigoProduto) {
        return getDao().buscarPorCodigoProduto(codigoProduto);
    }
}
