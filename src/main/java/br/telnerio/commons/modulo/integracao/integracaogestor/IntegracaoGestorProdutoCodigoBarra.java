/*
 * Binds the gestor base to its resource segment and to ConsultaProdutoCodigoBarraGestor, whose
 * helpers then filter the returned barcodes by product and color.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor;

import br.telnerio.commons.modulo.integracao.integracaogestor.pojo.ConsultaProdutoCodigoBarraGestor;

import unnamed.XorStringDecoderB;

public class IntegracaoGestorProdutoCodigoBarra extends AbstractIntegracaoGestor<ConsultaProdutoCodigoBarraGestor> {

    public IntegracaoGestorProdutoCodigoBarra(String codigoEmpresa, String codigoLoja, String token) {
        super(codigoEmpresa, codigoLoja, token);
    }

    @Override
    protected String getRecurso() {
        // The resource segment used for both the GET and the PUT of this integration.
        return XorStringDecoderB.decode("");
    }

    @Override
    protected Class<ConsultaProdutoCodigoBarraGestor> getClasseRetorno() {
        return ConsultaProdutoCodigoBarraGestor.class;
    }
}
