/*
 * Business rules for units of measure on top of UnidademedidaCommonRN: lookups by description and
 * by code that answer null or zero when the input is blank or nothing is found.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.modulo.produto.dao.UnidademedidaDAO;

public class UnidademedidaRN extends UnidademedidaCommonRN {

    public UnidademedidaRN() {
        super(new UnidademedidaDAO());
    }

    public Unidademedida buscarPorDescricao(String descricao) {
        if (Util.stringNullOrEmpty(descricao)) {
            return null;
        }
        // The description is trimmed before the DAO lookup, so " kg " searches the same as "kg".
        return getDao().buscarPorDescricao(descricao.trim());
    }

    /** Casas decimais da unidade de medida com o código; zero quando não encontrada. */
    public int getCasasDecimais(String codigoUnidade) {
        if (Util.stringNullOrEmpty(codigoUnidade)) {
            return 0;
        }
        Unidademedida unidade = buscarPorCodigo(codigoUnidade.trim());
        // An unknown code yields 0, the same as a blank code, so the result alone cannot tell the
        // two apart.
        return unidade != null ? unidade.getCasasdecimais() : 0;
    }

    @Override
    public UnidademedidaDAO getDao() {
        // The cast holds because the constructor always hands a UnidademedidaDAO to super; it
        // exposes buscarPorDescricao.
        return (UnidademedidaDAO) super.getDao();
    }

    public static UnidademedidaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(UnidademedidaRN.class);
    }
}
