/*
 * Asks the fiscal-document business rules to adjust invalid transfer documents for the session
 * and, when that returns a report batch, opens it in the report window.
 */
package br.telnerio.desktop.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.notafiscal.regranegocio.DocumentoFiscalFornecedorRN;
import br.telnerio.desktop.sistema.JanelaRelatorio;

public class PatchGestaoNfe extends AbstractPatch {

    private static PatchGestaoNfe instance;

    public static PatchGestaoNfe getInstance() {
        if (instance == null) {
            instance = new PatchGestaoNfe();
        }
        return instance;
    }


    @Override
    public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException {

        // The adjustment itself runs inside DocumentoFiscalFornecedorRN, and this patch only
        // presents its result.
        Remessa remessa = DocumentoFiscalFornecedorRN.getInstance().ajustarDocumentosDeTransferenciaInvalidos(sessao);
        // A null Remessa means there is nothing to show, so no window opens.
        if (remessa != null) {
            JanelaRelatorio.visualizar(remessa);
        }

    }
}
