package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.PerfilFilial;
import br.telnerio.commons.domain.regranegocio.PerfilFilialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PerfilFilialRN extends PerfilFilialCommonRN {

    public static PerfilFilialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PerfilFilialRN.class);
    }

    public List<PerfilFilial> buscarListaPorIdPerfil(Long idPerfil) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil));
    }
}
