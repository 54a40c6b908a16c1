package br.telnerio.commons.core.sql.atualizacaobase;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.Tabela;

/**
 * Alteração pontual da estrutura da base, aplicada uma vez na atualização para a versão do {@link DBChangeset}.
 * As colunas são as do dicionário de dados.
 */
public abstract class AbstractChangeSet {

    public abstract void executa() throws UnicoMensagemUsuarioException;

    private static Coluna colunaDicionario(String nomeTabela, String nomeColuna) {
        Tabela tabela = DicionarioDados.getInstance().getTabela(nomeTabela);
        return tabela == null ? null : tabela.getColuna(nomeColuna);
    }

    /** Cria no banco a coluna do dicionário, se ainda não existir. */
    protected void adicionarColuna(String nomeTabela, String nomeColuna) throws UnicoMensagemUsuarioException {
        Coluna coluna = colunaDicionario(nomeTabela, nomeColuna);
        if (coluna != null && SGBDManager.getInstance().existeTabela(nomeTabela)
            && !SGBDManager.getInstance().existeColuna(nomeTabela, nomeColuna)) {
            SGBDManager.getInstance().criarColuna(nomeTabela, coluna);
        }
    }

    /** Leva a coluna do banco à definição do dicionário. */
    protected void alterarColuna(String nomeTabela, String nomeColuna) throws UnicoMensagemUsuarioException {
        Coluna coluna = colunaDicionario(nomeTabela, nomeColuna);
        if (coluna != null && SGBDManager.getInstance().existeColuna(nomeTabela, nomeColuna)) {
            SGBDManager.getInstance().alterarColuna(nomeTabela, coluna);
        }
    }
}
