/*
 * Business rules for manifest driver and vehicle records, handed out as a pooled instance through
 * getInstance. They cover a lookup by two ids and the next event sequence number.
 */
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
        // Both equality conditions must match, on id and on id2.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id2));
    }

    /** Proxima sequencia do evento de inclusao de condutor no manifesto (1 no primeiro evento). */
    public Integer buscarProximaSequenciaPorIdManifesto(Long idManifesto) {
        // Takes the largest non-null sequence among the manifest's records and adds one. With no
        // records, or only null sequences, it returns 1. Example: sequences 1, 3 and null give 4.
        return buscarListaPorIdManifesto(idManifesto).stream()
                .map(ManifestoCondutorVeiculo::getSequenciaEvento).filter(sequencia -> sequencia != null)
                .max(Integer::compare).orElse(0) + 1;
    }
}
