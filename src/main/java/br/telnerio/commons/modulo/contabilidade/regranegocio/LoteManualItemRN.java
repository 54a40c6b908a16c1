package br.telnerio.commons.modulo.contabilidade.regranegocio;

import br.telnerio.commons.domain.pojo.contabil.LoteManualItem;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.LoteManualItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;
import unnamed.XorStringDecoderB;

public class LoteManualItemRN extends LoteManualItemCommonRN {

    public static LoteManualItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteManualItemRN.class);
    }

    public List<LoteManualItem> buscaPorIdLote(Long idLote) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLote));
    }
}
