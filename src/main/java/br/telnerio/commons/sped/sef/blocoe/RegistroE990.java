/*
 * Closes block E with a record carrying a line count, supplied at construction or later through
 * the setter that FechamentoBloco requires.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.FechamentoBloco;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

/**
 * Classe do Registro E990 - ENCERRAMENTO DO BLOCO E
 */
@RegistroSefAnotacao(registro = "E990", descricao = "ENCERRAMENTO DO BLOCO E")
public class RegistroE990 extends RegistroSef implements RegistroSefBlocoE, FechamentoBloco {

    public static final long serialVersionUID = -8841020030133646538L;

    private int numeroLinhas;

    /**
     * This is the only declared constructor, so every instance must be created with a count.
     */
    public RegistroE990(int numeroLinhas) {
        this.numeroLinhas = numeroLinhas;
    }

    /**
     * @return int
     */
    @Override
    public int getNumeroLinhas() {
        return numeroLinhas;
    }

    /**
     * @param numeroLinhas
     */
    @Override
    public void setNumeroLinhas(final int numeroLinhas) {
        this.numeroLinhas = numeroLinhas;
    }

    @Override
    public String getLayout() {
        // A fresh local builder is used instead of getSb(), so the output holds only the register
        // code and the count, whatever the inherited builder contains.
        final StringBuilder sb = new StringBuilder();
        this.appendString(sb, getRegistro());
        appendString(sb, getNumeroLinhas());
        this.appendFim(sb);
        return sb.toString();
    }

}
