package br.telnerio.commons.modulo.manifesto.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoCondutorVeiculo;
import br.telnerio.commons.domain.regranegocio.ManifestoCondutorVeiculoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class ManifestoCondutorVeiculoRN extends ManifestoCondutorVeiculoCommonRN {

    public static ManifestoCondutorVeiculoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoCondutorVeiculoRN.class);
    }

    public ManifestoCondutorVeiculo buscarPorIdMotoristaIdManifesto(Long id, Long id2) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }
}
