/*
 * Import error that carries the file line and column where it happened and, optionally, the layout
 * field involved. The shorter constructors fill the missing positions with zero and the field with
 * null, and all of them chain to the five-argument constructor.
 */
package br.telnerio.commons.core.importacao;

import br.telnerio.commons.core.execoes.AbstractUnicoException;

import unico.importacao.LayoutCampo;

/**
 * Erro na importação de um arquivo, com a linha e a coluna em que ocorreu (zero quando não se aplica).
 */
public class UnicoImportacaoException extends AbstractUnicoException {

    private static final long serialVersionUID = 1L;

    private final int linha;
    private final int coluna;
    /**
     * Transient, so a deserialized exception returns null here while linha and coluna survive.
     */
    private final transient LayoutCampo layoutCampo;

    public UnicoImportacaoException(String identificadorMensagem, String mensagem) {
        this(identificadorMensagem, 0, 0, mensagem);
    }

    public UnicoImportacaoException(String identificadorMensagem, int linha, String mensagem) {
        this(identificadorMensagem, linha, 0, mensagem);
    }

    public UnicoImportacaoException(String identificadorMensagem, int linha, int coluna, String mensagem) {
        this(identificadorMensagem, linha, coluna, null, mensagem);
    }

    /** Erro no campo do layout de importação (a coluna é a posição do campo no registro). */
    public UnicoImportacaoException(String identificadorMensagem, int linha, int coluna, LayoutCampo layoutCampo, String mensagem) {
        // The message id and text go to the base exception; only the position and the field are
        // kept here.
        super(identificadorMensagem, mensagem);
        this.linha = linha;
        this.coluna = coluna;
        this.layoutCampo = layoutCampo;
    }

    public int getLinha() {
        return linha;
    }

    public int getColuna() {
        return coluna;
    }

    /** Número da linha do arquivo em que ocorreu o erro (o mesmo que getLinha). */
    public int getNumeroLinha() {
        return linha;
    }

    /** Número do campo (coluna) do registro em que ocorreu o erro (o mesmo que getColuna). */
    public int getNumeroCampo() {
        return coluna;
    }

    public LayoutCampo getLayoutCampo() {
        return layoutCampo;
    }
}
