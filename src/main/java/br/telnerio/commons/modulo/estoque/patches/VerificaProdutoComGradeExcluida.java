/*
 * Applies a patch that runs two fixed native SQL statements through SqlNativo in sequence; the
 * Sessao argument is not passed to either statement.
 */
package br.telnerio.commons.modulo.estoque.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;

import unnamed.XorStringDecoderB;

/**
 * Acerta os produtos cuja grade foi excluida: os saldos e cadastros que ainda apontam para variacoes que nao existem
 * mais voltam para o produto sem variacao.
 */
public class VerificaProdutoComGradeExcluida extends AbstractPatch {

    @Override
    public void aplicar(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Runs first; the second statement is reached only when this one returns without throwing.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
    }
}
