package br.telnerio.commons.modulo.geradorrelatorio.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.relatorio.RelatorioParametro;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RelatorioParametroCommonRN;

import java.util.List;

import unnamed.XorStringDecoderB;

public class RelatorioParametroRN extends RelatorioParametroCommonRN {

    public static RelatorioParametroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RelatorioParametroRN.class);
    }

    public List<RelatorioParametro> buscarListaPorIdRelatorio(Long idRelatorio) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRelatorio));
    }
}
