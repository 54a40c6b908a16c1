package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PreferenciaUsuarioCommonRN;

import unnamed.XorStringDecoderB;

public class PreferenciaUsuarioRN extends PreferenciaUsuarioCommonRN {

    public static PreferenciaUsuarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PreferenciaUsuarioRN.class);
    }

    public PreferenciaUsuario buscaPorIdVendedor(Long idVendedor) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
    }
}
