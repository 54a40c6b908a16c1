/*
 * Opening record of block 0, whose single field inverts the flag: contemInformacoes true writes
 * "0" and false writes "1".
 */
package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.AberturaBlocoSef;

/**
 * Abertura do bloco 0: indica se o bloco traz informações.
 */
@RegistroSefAnotacao(registro = "0001", descricao = "")
public class Registro0001 extends RegistroSef implements AberturaBlocoSef {

    public static final long serialVersionUID = -555200494606748983L;

    /**
     * Set in the constructor and changeable later through the AberturaBlocoSef setter, so the line
     * reflects the value at the time getLayout runs.
     */
    private boolean contemInformacoes;

    public Registro0001(boolean contemInformacoes) {
        this.contemInformacoes = contemInformacoes;
    }

    @Override
    public boolean getContemInformacoes() {
        return contemInformacoes;
    }

    @Override
    public void setContemInformacoes(boolean contemInformacoes) {
        this.contemInformacoes = contemInformacoes;
    }

    @Override
    public String getLayout() {
        StringBuilder sb = new StringBuilder();
        appendString(sb, getRegistro());
        // For example, a block with data is built with true and writes its code followed by "0";
        // an empty block writes "1".
        if (getContemInformacoes()) {
            appendString(sb, "0");
        } else {
            appendString(sb, "1");
        }
        appendFim(sb);
        return sb.toString();
    }
}
