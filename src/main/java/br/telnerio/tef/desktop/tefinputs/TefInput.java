/*
 * Fixed-length keyboard input kept in a char buffer with an offset cursor: add appends a valid
 * character and backSpace drops the last one. Subclasses decide which characters are valid, how
 * the text is shown and what value is returned. After each change, validarConteudo is called as a
 * hook.
 */
package br.telnerio.tef.desktop.tefinputs;

public abstract class TefInput {

    protected int offset;
    protected final char[] buffer;
    private Exception exception;
    /**
     * This is the input limit that add checks; it starts at the buffer length, and setTamanho can
     * change it while the user types.
     */
    private int tamanho;

    private String conteudo;
    private boolean alterou;

    public abstract String getValor();

    public abstract String formatar();

    public abstract boolean isCharValido(char chr);


    public TefInput(int tamanho) {
        this.buffer = new char[tamanho];
        this.tamanho = tamanho;
    }

    public void add(char chr) {
        if(isCharValido(chr) && offset < tamanho) {
            buffer[offset++] = chr;
            alterou = true;
            validarConteudo();
        }
    }

    public void backSpace() {
        // Only moves the cursor back; the old character stays in the buffer but falls outside
        // offset.
        if(offset > 0) {
            offset --;
            alterou = true;
            validarConteudo();
        }
    }

    protected String getString() {
        if(offset > 0) {
            // The string is rebuilt only after an add or backSpace has set alterou; otherwise the
            // cached string is returned.
            if(alterou) {
                alterou = false;
                conteudo = new String(buffer, 0, offset);
            }
            return conteudo;
        }
        return "";
    }

    protected void validarConteudo() {

    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setTamanho(int tamanho) {
        this.tamanho = tamanho;
    }

}
