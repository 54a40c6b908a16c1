package br.telnerio.commons.modulo.cobrancaescritural.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;
import br.telnerio.commons.domain.regranegocio.ArquivoRemessaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Ordem;

public class ArquivoRemessaRN extends ArquivoRemessaCommonRN {

    public static ArquivoRemessaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ArquivoRemessaRN.class);
    }

    public ArquivoRemessa buscarUltimaRemessaGeradaPorContaInstrucaoCobranca(Long id, InstrucaoCobranca instrucaoCobranca) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, instrucaoCobranca));
    }


    public ArquivoRemessa buscarUltimaRemessaGerada() {
        return getDao().buscarPor(1, new Ordem(XorStringDecoderB.decode(""), false));
    }
}
