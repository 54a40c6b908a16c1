package br.telnerio.commons.modulo.gnre.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.gnre.GnreNaturezaOperacaoEstado;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.GnreNaturezaOperacaoEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class GnreNaturezaOperacaoEstadoRN extends GnreNaturezaOperacaoEstadoCommonRN {

    public static GnreNaturezaOperacaoEstadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GnreNaturezaOperacaoEstadoRN.class);
    }

    public List<GnreNaturezaOperacaoEstado> buscarListaAtivaPorNotaFiscal(NotaFiscal notaFiscal, Long id) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, notaFiscal.getId()), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public List<GnreNaturezaOperacaoEstado> buscarListaPorOperacaoFiscal(Long idOperacaoFiscal) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacaoFiscal));
    }
}
