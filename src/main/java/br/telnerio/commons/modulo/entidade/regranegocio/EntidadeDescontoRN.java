package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.EntidadeDescontoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class EntidadeDescontoRN extends EntidadeDescontoCommonRN {

    public static EntidadeDescontoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeDescontoRN.class);
    }

    public List<EntidadeDesconto> buscarListaPorIdCliente(Long idCliente) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
    }
}
