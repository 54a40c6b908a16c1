/*
 * Adds to ConfiguracaoPdvCommonRN a lookup of configurations by profile and ECF model through the
 * inherited DAO, and exposes the pooled instance.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.ConfiguracaoPdv;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoPdvCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfiguracaoPdvRN extends ConfiguracaoPdvCommonRN {

    /** Configurações do perfil de PDV para o modelo de ECF. */
    public List<ConfiguracaoPdv> buscarListaPorPerfilEModeloEcf(String perfil, int modeloEcf) {
        // Both conditions are equality tests applied together, and ordering by id keeps the result
        // order stable. The profile is passed unchanged, even when null.
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, perfil),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modeloEcf));
    }

    public static ConfiguracaoPdvRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoPdvRN.class);
    }
}
