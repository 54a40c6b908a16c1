package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;

import unnamed.XorStringDecoderB;

public class UsuarioRN extends UsuarioCommonRN {

    public static UsuarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(UsuarioRN.class);
    }

    public Usuario buscarPorCartaoMagnetico(String cartaoMagnetico) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cartaoMagnetico));
    }

    public Usuario buscarPorDispositivo(String dispositivo) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, dispositivo));
    }
}
