/*
 * Variant of the FGF integrator whose only change is the web service address; construction and
 * every other behaviour come from IntegracaoFiscalFGF.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.FGF;

import br.telnerio.commons.core.util.ListenerProgresso;

import unnamed.XorStringDecoderB;

/**
 * Integração pela API REST do mesmo fornecedor do integrador FGF: as mesmas consultas, cadastro e remessas do integrador FGF, com o mesmo leiaute
 * de retorno, atendidas pelo endereço da API.
 */
public class IntegracaoFiscalCTributariaAPI extends IntegracaoFiscalFGF {

    public IntegracaoFiscalCTributariaAPI(ListenerProgresso listenerProgresso) {
        super(listenerProgresso);
    }

    @Override
    protected String getUrlWebService() {
        // Evaluated on every call; the result is not kept in a field.
        return XorStringDecoderB.decryptWithFixedKey("");
    }
}
