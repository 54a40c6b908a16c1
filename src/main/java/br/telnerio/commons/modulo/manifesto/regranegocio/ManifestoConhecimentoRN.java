package br.telnerio.commons.modulo.manifesto.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoConhecimento;
import br.telnerio.commons.domain.regranegocio.ManifestoConhecimentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ManifestoConhecimentoRN extends ManifestoConhecimentoCommonRN {

    public static ManifestoConhecimentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoConhecimentoRN.class);
    }

    public List<ManifestoConhecimento> buscarListaPorIdConhecimento(Long idConhecimento) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
    }
}
