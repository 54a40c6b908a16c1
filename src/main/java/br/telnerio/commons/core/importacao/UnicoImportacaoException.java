package br.telnerio.commons.core.importacao;

import br.telnerio.commons.core.execoes.AbstractUnicoException;

/**
 * Erro na importação de um arquivo, com a linha e a coluna em que ocorreu (zero quando não se aplica).
 */
public class UnicoImportacaoException extends AbstractUnicoException {

    private static final long serialVersionUID = 1L;

    private final int linha;
    private final int coluna;

    public UnicoImportacaoException(String identificadorMensagem, String mensagem) {
        this(identificadorMensagem, 0, 0, mensagem);
    }

    public UnicoImportacaoException(String identificadorMensagem, int linha, String mensagem) {
        this(identificadorMensagem, linha, 0, mensagem);
    }

    public UnicoImportacaoException(String identificadorMensagem, int linha, int coluna, String mensagem) {
        super(identificadorMensagem, mensagem);
        this.linha = linha;
        this.coluna = coluna;
    }

    public int getLinha() {
        return linha;
    }

    public int getColuna() {
        return coluna;
    }
}
