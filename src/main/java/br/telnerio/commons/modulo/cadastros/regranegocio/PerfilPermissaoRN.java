package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.PerfilPermissaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class PerfilPermissaoRN extends PerfilPermissaoCommonRN {

    public static PerfilPermissaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PerfilPermissaoRN.class);
    }

    public boolean existeItem(Long id, Integer valor, Long id2) {
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2)) > 0;
    }
}
