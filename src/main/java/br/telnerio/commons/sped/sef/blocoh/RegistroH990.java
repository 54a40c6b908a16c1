/*
 * Builds the closing line of block H from a line count supplied by the caller: the register code
 * followed by the count. The class does not count lines itself; it writes the value given to the
 * constructor or to setNumeroLinhas as it is.
 */
package br.telnerio.commons.sped.sef.blocoh;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.FechamentoBloco;

/**
 * Encerramento do bloco H: quantidade de linhas do bloco, este registro incluído.
 */
@RegistroSefAnotacao(registro = "H990", descricao = "")
public class RegistroH990 extends RegistroSef implements FechamentoBloco {

    public static final long serialVersionUID = 735314225693652953L;

    private int numeroLinhas;

    public RegistroH990(int numeroLinhas) {
        this.numeroLinhas = numeroLinhas;
    }

    @Override
    public int getNumeroLinhas() {
        return numeroLinhas;
    }

    @Override
    public void setNumeroLinhas(int numeroLinhas) {
        this.numeroLinhas = numeroLinhas;
    }

    @Override
    public String getLayout() {
        StringBuilder sb = new StringBuilder();
        appendString(sb, getRegistro());
        // The count is passed straight to appendString as an int.
        appendString(sb, getNumeroLinhas());
        appendFim(sb);
        return sb.toString();
    }
}
