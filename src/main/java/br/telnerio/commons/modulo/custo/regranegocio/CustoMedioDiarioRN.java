package br.telnerio.commons.modulo.custo.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioDiario;
import br.telnerio.commons.domain.regranegocio.CustoMedioDiarioCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CustoMedioDiarioRN extends CustoMedioDiarioCommonRN {

    public static CustoMedioDiarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CustoMedioDiarioRN.class);
    }

    public List<CustoMedioDiario> buscarListaPorEmpresaOrdenadaAnoMes(Long idEmpresaOrdenadaAnoMes) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEmpresaOrdenadaAnoMes));
    }

    public CustoMedioDiario buscarProximoMesPendente(Long idProximoMesPendente) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProximoMesPendente));
    }
}
