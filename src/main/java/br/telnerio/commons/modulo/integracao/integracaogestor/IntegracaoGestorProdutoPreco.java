/*
 * Binds the gestor base to its resource segment and to ConsultaProdutoPrecoGestor, whose reply can
 * then be filtered by product code.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor;

import br.telnerio.commons.modulo.integracao.integracaogestor.pojo.ConsultaProdutoPrecoGestor;

import unnamed.XorStringDecoderB;

public class IntegracaoGestorProdutoPreco extends AbstractIntegracaoGestor<ConsultaProdutoPrecoGestor> {

    public IntegracaoGestorProdutoPreco(String codigoEmpresa, String codigoLoja, String token) {
        super(codigoEmpresa, codigoLoja, token);
    }

    @Override
    protected String getRecurso() {
        // The resource segment used both when reading prices and when marking a record as
        // integrated.
        return XorStringDecoderB.decode("");
    }

    @Override
    protected Class<ConsultaProdutoPrecoGestor> getClasseRetorno() {
        return ConsultaProdutoPrecoGestor.class;
    }
}
