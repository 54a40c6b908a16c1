/*
 * Base for one-off schema changes, selected by their DBChangeset version. Subclasses implement
 * executa; ScanDBChangeset then calls executarPatch and registrarExecucao, in that order.
 * Execution is recorded per fully qualified class name and version. The column helpers read
 * definitions from the data dictionary and change the database through SGBDManager only when the
 * table and column state calls for it.
 */
package br.telnerio.commons.core.sql.atualizacaobase;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.util.DataHoraFactory;

import unnamed.XorStringDecoderB;

/**
 * Alteração pontual da estrutura da base, aplicada uma vez na atualização para a versão do {@link DBChangeset}.
 * As colunas são as do dicionário de dados.
 */
public abstract class AbstractChangeSet {

    /**
     * Applies the structural change. It runs before executarPatch and before the execution is
     * recorded, so a failure here leaves the changeset unregistered.
     */
    public abstract void executa() throws UnicoMensagemUsuarioException;

    /**
     * Ajuste dos dados feito depois da estrutura ({@link #executa()}); nada por padrão. Quem grava dados confere antes
     * com {@link #changeSetJaExecutado()} se o changeset já foi aplicado nesta base.
     */
    public void executarPatch() throws UnicoMensagemUsuarioException {
    }

    /** Se este changeset (a classe, na versão do {@link DBChangeset}) já está registrado como executado na base. */
    protected boolean changeSetJaExecutado() {
        // Binds the fully qualified class name and the version as the two query parameters; any
        // non-null first value counts as registered.
        Object registrado = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), getClass().getName(), getVersao());
        return registrado != null;
    }

    /** Registra na base que este changeset foi executado (uma vez por classe e versão). */
    public void registrarExecucao() {
        // The check keeps a single record per class and version even if this method is called
        // again.
        if (!changeSetJaExecutado()) {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), getClass().getName(), getVersao(), DataHoraFactory.getDataHora());
        }
    }

    /** A versão do {@link DBChangeset} da classe; vazia quando ela não está anotada. */
    public String getVersao() {
        DBChangeset anotacao = getClass().getAnnotation(DBChangeset.class);
        return anotacao != null ? anotacao.value() : "";
    }

    /**
     * Null when the dictionary has no table of that name; otherwise whatever the table returns for
     * the column.
     */
    private static Coluna colunaDicionario(String nomeTabela, String nomeColuna) {
        Tabela tabela = DicionarioDados.getInstance().getTabela(nomeTabela);
        return tabela == null ? null : tabela.getColuna(nomeColuna);
    }

    /** Cria no banco a coluna do dicionário, se ainda não existir. */
    protected void adicionarColuna(String nomeTabela, String nomeColuna) throws UnicoMensagemUsuarioException {
        Coluna coluna = colunaDicionario(nomeTabela, nomeColuna);
        // Does nothing when the column is not in the dictionary, the table does not exist yet, or
        // the column already exists, so a second run changes nothing.
        if (coluna != null && SGBDManager.getInstance().existeTabela(nomeTabela)
            && !SGBDManager.getInstance().existeColuna(nomeTabela, nomeColuna)) {
            SGBDManager.getInstance().criarColuna(nomeTabela, coluna);
        }
    }

    /** Leva a coluna do banco à definição do dicionário. */
    protected void alterarColuna(String nomeTabela, String nomeColuna) throws UnicoMensagemUsuarioException {
        Coluna coluna = colunaDicionario(nomeTabela, nomeColuna);
        // Skipped when the column is not in the dictionary or not yet in the database; this method
        // never creates a missing column.
        if (coluna != null && SGBDManager.getInstance().existeColuna(nomeTabela, nomeColuna)) {
            SGBDManager.getInstance().alterarColuna(nomeTabela, coluna);
        }
    }
}
