package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Perfil;
import br.telnerio.commons.domain.regranegocio.PerfilCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class PerfilRN extends PerfilCommonRN {

    public static PerfilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PerfilRN.class);
    }
}
