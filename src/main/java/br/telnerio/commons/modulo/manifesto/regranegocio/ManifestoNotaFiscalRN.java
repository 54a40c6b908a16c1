package br.telnerio.commons.modulo.manifesto.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.ManifestoNotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ManifestoNotaFiscalRN extends ManifestoNotaFiscalCommonRN {

    public static ManifestoNotaFiscalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ManifestoNotaFiscalRN.class);
    }

    public List<ManifestoNotaFiscal> buscarListaPorIdNotaFiscal(Long idNotaFiscal) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
    }
}
