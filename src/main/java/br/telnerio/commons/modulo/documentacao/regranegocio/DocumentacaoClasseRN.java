package br.telnerio.commons.modulo.documentacao.regranegocio;

import br.telnerio.commons.domain.regranegocio.DocumentacaoClasseCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class DocumentacaoClasseRN extends DocumentacaoClasseCommonRN {

    public static DocumentacaoClasseRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentacaoClasseRN.class);
    }
}
