package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PromocaoHierarquiaCommonRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.PromocaoHierarquia;
import unnamed.XorStringDecoderB;

public class PromocaoHierarquiaRN extends PromocaoHierarquiaCommonRN {

    public static PromocaoHierarquiaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoHierarquiaRN.class);
    }


    public PromocaoHierarquia buscaPorHierarquiaPromocao(Long idPromocao, Long idHierarquia) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPromocao),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idHierarquia));
    }
}
