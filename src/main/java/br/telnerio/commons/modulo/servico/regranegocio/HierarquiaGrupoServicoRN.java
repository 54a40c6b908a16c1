/*
 * Business rule for service group hierarchies, built on the common hierarchy rule with a new
 * common DAO and obtained from PoolRegraNegocio; it adds a check for whether a full code is
 * already registered.
 */
package br.telnerio.commons.modulo.servico.regranegocio;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.HierarquiaGrupoServicoCommonDAO;
import br.telnerio.commons.domain.regranegocio.HierarquiaGrupoServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class HierarquiaGrupoServicoRN extends HierarquiaGrupoServicoCommonRN {

    public HierarquiaGrupoServicoRN() {
        super(new HierarquiaGrupoServicoCommonDAO());
    }

    public static HierarquiaGrupoServicoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(HierarquiaGrupoServicoRN.class);
    }

    /** Indica se ja existe grupo de servico com o codigo completo informado. */
    public boolean isHierarquiaCadastrada(String codigoCompleto) {
        // Counts the rows whose code column equals the given code. Any count above zero returns
        // true, so a code stored more than once also counts as registered.
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoCompleto)) > 0;
    }
}
