package br.telnerio.commons.modulo.documentacao.regranegocio;

import br.telnerio.commons.domain.regranegocio.DocumentacaoTopicoEspecialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

public class DocumentacaoTopicoEspecialRN extends DocumentacaoTopicoEspecialCommonRN {

    public static DocumentacaoTopicoEspecialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentacaoTopicoEspecialRN.class);
    }
}
