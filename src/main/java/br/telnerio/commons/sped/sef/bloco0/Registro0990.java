/*
 * Closes block 0 with a single count column. The count comes from the constructor and can be
 * replaced through setNumeroLinhas, the FechamentoBloco setter, once the block's lines are known.
 * getLayout writes only the register code and that number.
 */
package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.FechamentoBloco;

/**
 * Encerramento do bloco 0: quantidade de linhas do bloco, este registro incluído.
 */
@RegistroSefAnotacao(registro = "0990", descricao = "")
public class Registro0990 extends RegistroSef implements FechamentoBloco {

    public static final long serialVersionUID = 208524553037123627L;

    /**
     * Plain int with no check against the lines actually produced, so whatever count is given is
     * written.
     */
    private int numeroLinhas;

    public Registro0990(int numeroLinhas) {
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
