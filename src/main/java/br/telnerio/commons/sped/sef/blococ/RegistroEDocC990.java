/*
 * Closes block C with the same shape as the block 0 closing record: a line count set at
 * construction or later through the FechamentoBloco setter, written after the register code.
 * Implementing RegistroSefBlocoC as well types it as a block C record alongside the closing
 * contract.
 */
package br.telnerio.commons.sped.sef.blococ;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.FechamentoBloco;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoC;

/**
 * Encerramento do bloco C: quantidade de linhas do bloco, este registro incluído.
 */
@RegistroSefAnotacao(registro = "C990", descricao = "")
public class RegistroEDocC990 extends RegistroSef implements RegistroSefBlocoC, FechamentoBloco {

    public static final long serialVersionUID = 751923726382437551L;

    /**
     * Nothing here compares this value with the lines really written, so a count built as 0 stays
     * 0 unless setNumeroLinhas changes it.
     */
    private int numeroLinhas;

    public RegistroEDocC990(int numeroLinhas) {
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
