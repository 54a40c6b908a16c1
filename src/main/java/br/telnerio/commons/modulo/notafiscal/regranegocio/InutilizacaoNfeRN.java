package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.InutilizacaoNfeCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class InutilizacaoNfeRN extends InutilizacaoNfeCommonRN {

    public boolean isNumeroInutilizado(Long idFilial, String serie, String modelo, BigDecimal numero) {
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modelo), new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, numero), new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, numero)) > 0;
    }

    public static InutilizacaoNfeRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InutilizacaoNfeRN.class);
    }
}
