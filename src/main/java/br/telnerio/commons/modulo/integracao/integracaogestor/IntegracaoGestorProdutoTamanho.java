/*
 * Binds the gestor base to its resource segment and to ConsultaProdutoTamanhoGestor as the reply
 * type. All URL and header handling comes from the base.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor;

import br.telnerio.commons.modulo.integracao.integracaogestor.pojo.ConsultaProdutoTamanhoGestor;

import unnamed.XorStringDecoderB;

public class IntegracaoGestorProdutoTamanho extends AbstractIntegracaoGestor<ConsultaProdutoTamanhoGestor> {

    public IntegracaoGestorProdutoTamanho(String codigoEmpresa, String codigoLoja, String token) {
        super(codigoEmpresa, codigoLoja, token);
    }

    @Override
    protected String getRecurso() {
        // The resource segment inserted between the base URL and the company code on each call.
        return XorStringDecoderB.decode("");
    }

    @Override
    protected Class<ConsultaProdutoTamanhoGestor> getClasseRetorno() {
        return ConsultaProdutoTamanhoGestor.class;
    }
}
