/*
 * Changes the code of the entity selected in the EntidadeWW table off the Swing event thread, then
 * reports the outcome on it. doInBackground opens a transaction, loads the entity by the id read
 * from the selected row, saves it with codigoNovo and carries the old-to-new code change into
 * related tables before committing. Its Boolean result is read by done, which shows one of two
 * information messages, restores the default cursor, reloads the table and hides the progress
 * window.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

class EntidadeWWAlteracaoCodigoWorker extends SwingWorker<Boolean, Void> {

    final String codigoNovo;
    final JanelaProgresso progresso;
    final EntidadeWW entidadeWW;

    EntidadeWWAlteracaoCodigoWorker(EntidadeWW entidadeWW, String codigoNovo, JanelaProgresso progresso) {
        super();
        this.entidadeWW = entidadeWW;
        this.codigoNovo = codigoNovo;
        this.progresso = progresso;
    }


    @Override
    protected Boolean doInBackground() {
        try {
            ConnectionSql.inicioTransacao();

            //buscando entidade alterada e mantendo codigo recebido por parametro
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(entidadeWW.getValorFromLinhaSelecionadaLong(""));
            // The old code has to be captured before setCodigo overwrites it, because the
            // related-table update below needs both the old and the new value.
            String codigoAntigo = entidade.getCodigo();
            entidade.setCodigo(codigoNovo);
            EntidadeRN.getInstance().alterar(entidade, Contexto.getInstance().getSessao());

            //atualiza o codigo das tabelas que possuem a entidade em seus relacionamentos
            OperacaoRN.getInstance().atualizaCodigoEntidadeTabelas(codigoAntigo, codigoNovo);

            // Commit happens only after the entity and its related tables are both updated, so the
            // code change is applied as one unit.
            ConnectionSql.commit();
        } catch (UnicoMensagemUsuarioException erro) {
            // A user-facing business error goes to the shared handler and is reported as false,
            // which makes done show the failure message instead of throwing.
            UnicoTratamentoExcecao.tratarErro(erro);
            return false;
        }

        return true;
    }

    @Override
    protected void done() {
        try {
            // get() returns the Boolean from doInBackground and does not block here, because done
            // runs only after the background work has finished.
            if (get()) {
                // On success the message embeds the entity type's description in lower case, so
                // one text fits every entity type the list window shows.
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
                        + entidadeWW.tipoEntidade.getDescricao().toLowerCase() + XorStringDecoderA.decryptWithFixedKey(""));
            } else {
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
        } catch (ExecutionException | InterruptedException err) {
            // Any other exception raised in doInBackground arrives wrapped in ExecutionException
            // and is rethrown as UnicoException.
            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), err);
        } finally {
            // The finally block restores the cursor and reloads the table even when the result
            // could not be read, so the list reflects what is stored.
            entidadeWW.setCursor(Cursor.getDefaultCursor());
            entidadeWW.getTablePanel().atualizaTabela();
        }

        progresso.setVisible(false);
    }

}
