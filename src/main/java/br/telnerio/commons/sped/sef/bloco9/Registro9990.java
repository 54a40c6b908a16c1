/*
 * Closing record for block 9, carrying one line count. The count is set in the constructor or by
 * the setter, and getLayout writes it after the record code, followed by the line ending.
 */
package br.telnerio.commons.sped.sef.bloco9;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.FechamentoBloco;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBloco9;

@RegistroSefAnotacao(registro = "9990", descricao = "Encerramento do bloco 9")
public class Registro9990 extends RegistroSef implements RegistroSefBloco9, FechamentoBloco {

    public static final long serialVersionUID = -213494556284284715L;

    /**
     * There is no no-argument constructor, so the count must be given when the record is created;
     * the setter can replace it later.
     */
    private int numeroLinhas;

    public Registro9990(int numeroLinhas) {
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
        appendString(sb, getNumeroLinhas());
        appendFim(sb);
        return sb.toString();
    }
}
