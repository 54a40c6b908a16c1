package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Objeto;
import br.telnerio.commons.domain.regranegocio.ObjetoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ObjetoRN extends ObjetoCommonRN {

    public static ObjetoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ObjetoRN.class);
    }

    public List<Objeto> buscarListaPorIdCliente(Long idCliente) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
    }
}
