package br.telnerio.commons.modulo.gnre.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.gnre.GnreReceita;
import br.telnerio.commons.domain.regranegocio.GnreReceitaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class GnreReceitaRN extends GnreReceitaCommonRN {

    public static GnreReceitaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreReceitaRN.class);
    }

    public List<GnreReceita> buscarListaPorIdEstado(Long idEstado) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado));
    }
}
