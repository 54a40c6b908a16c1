/*
 * Adds only a getInstance that looks ComponenteRN up in PoolRegraNegocio. Every rule for
 * Componente is inherited unchanged from ComponenteCommonRN.
 */
package br.telnerio.commons.modulo.ativoimobilizado.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ativoimobilizado.Componente;
import br.telnerio.commons.domain.regranegocio.ComponenteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class ComponenteRN extends ComponenteCommonRN {

    public static ComponenteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ComponenteRN.class);
    }
}
