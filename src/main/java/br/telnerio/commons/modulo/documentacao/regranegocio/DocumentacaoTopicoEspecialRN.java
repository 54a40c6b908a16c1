package br.telnerio.commons.modulo.documentacao.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoTopicoEspecial;
import br.telnerio.commons.domain.regranegocio.DocumentacaoTopicoEspecialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class DocumentacaoTopicoEspecialRN extends DocumentacaoTopicoEspecialCommonRN {

    public static DocumentacaoTopicoEspecialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentacaoTopicoEspecialRN.class);
    }
}
