/*
 * Binds the gestor base to its resource segment and to ConsultaProdutoCorGestor, so the reply can
 * be turned into a color code-to-description map.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor;

import br.telnerio.commons.modulo.integracao.integracaogestor.pojo.ConsultaProdutoCorGestor;

import unnamed.XorStringDecoderB;

public class IntegracaoGestorProdutoCor extends AbstractIntegracaoGestor<ConsultaProdutoCorGestor> {

    public IntegracaoGestorProdutoCor(String codigoEmpresa, String codigoLoja, String token) {
        super(codigoEmpresa, codigoLoja, token);
    }

    @Override
    protected String getRecurso() {
        // The resource segment placed after the base URL for every request of this integration.
        return XorStringDecoderB.decode("");
    }

    @Override
    protected Class<ConsultaProdutoCorGestor> getClasseRetorno() {
        return ConsultaProdutoCorGestor.class;
    }
}
