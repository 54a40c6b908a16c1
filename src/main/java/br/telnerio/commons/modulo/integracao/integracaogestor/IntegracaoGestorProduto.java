/*
 * Binds the gestor base to its resource segment and to ConsultaProdutoGestor as the reply type, so
 * importar returns the pending products in that class.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor;

import br.telnerio.commons.modulo.integracao.integracaogestor.pojo.ConsultaProdutoGestor;

import unnamed.XorStringDecoderB;

public class IntegracaoGestorProduto extends AbstractIntegracaoGestor<ConsultaProdutoGestor> {

    public IntegracaoGestorProduto(String codigoEmpresa, String codigoLoja, String token) {
        super(codigoEmpresa, codigoLoja, token);
    }

    @Override
    protected String getRecurso() {
        // The resource segment placed between the base URL and the company code on every call.
        return XorStringDecoderB.decode("");
    }

    @Override
    protected Class<ConsultaProdutoGestor> getClasseRetorno() {
        return ConsultaProdutoGestor.class;
    }
}
