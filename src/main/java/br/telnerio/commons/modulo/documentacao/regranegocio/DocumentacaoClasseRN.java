/*
 * Extends DocumentacaoClasseCommonRN with a pooled getInstance and one lookup that returns a
 * single DocumentacaoClasse matching two codes by equality.
 */
package br.telnerio.commons.modulo.documentacao.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoClasse;
import br.telnerio.commons.domain.regranegocio.DocumentacaoClasseCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class DocumentacaoClasseRN extends DocumentacaoClasseCommonRN {

    public static DocumentacaoClasseRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentacaoClasseRN.class);
    }

    public DocumentacaoClasse buscaClassePorNome(String codigo, String codigo2) {
        // Both conditions must hold, and buscarPor returns one record, so the two codes together
        // act as the lookup key.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo2));
    }
}
