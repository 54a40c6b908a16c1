/*
 * Extends DocumentacaoTopicoEspecialCommonRN with two queries over the topicos' ordem. One lists
 * the topicos after a given position; the other derives the next free position from the highest
 * one stored.
 */
package br.telnerio.commons.modulo.documentacao.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.documentacao.DocumentacaoTopicoEspecial;
import br.telnerio.commons.domain.regranegocio.DocumentacaoTopicoEspecialCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentacaoTopicoEspecialRN extends DocumentacaoTopicoEspecialCommonRN {

    public static DocumentacaoTopicoEspecialRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DocumentacaoTopicoEspecialRN.class);
    }

    /** Topicos especiais posteriores a ordem informada, em ordem crescente (para renumerar apos uma exclusao). */
    public List<DocumentacaoTopicoEspecial> getTopicosAPartirdeOrdem(Integer ordem) {
        // A null ordem is treated as 0, so the list then holds every topico whose ordem is greater
        // than 0.
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode(""), false),
                new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, ordem == null ? 0 : ordem));
    }

    /** Ordem do proximo topico especial: a seguinte a maior ordem cadastrada (1 quando nao ha nenhum). */
    public Integer getOrdem() {
        // Fetches at most one row, sorted with the flag true and limited to rows where the column
        // is set, then adds 1 to its ordem: a top ordem of 7 gives 8.
        List<DocumentacaoTopicoEspecial> ultimos = getDao().buscarLista(new Ordem(XorStringDecoderB.decode(""), true), 1,
                new Condicao(XorStringDecoderB.decode(""), Operador.IS_NOT_NULL));
        // A null list, an empty list or a row whose ordem is null all fall back to 1.
        if (ultimos == null || ultimos.isEmpty() || ultimos.get(0).getOrdem() == null) {
            return 1;
        }
        return ultimos.get(0).getOrdem() + 1;
    }
}
