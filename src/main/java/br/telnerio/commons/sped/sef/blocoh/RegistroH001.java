/*
 * Builds the opening line of block H: the register code, then an indicator that is "0" when the
 * block has information and "1" when it does not. The constructor sets the flag, and the
 * AberturaBlocoSef setter can change it later. getLayout reads the flag when it is called.
 */
package br.telnerio.commons.sped.sef.blocoh;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.AberturaBlocoSef;

/**
 * Abertura do bloco H: indica se o bloco traz informações.
 */
@RegistroSefAnotacao(registro = "H001", descricao = "")
public class RegistroH001 extends RegistroSef implements AberturaBlocoSef {

    public static final long serialVersionUID = 582119671500466010L;

    private boolean contemInformacoes;

    public RegistroH001(boolean contemInformacoes) {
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
        // The indicator runs opposite to the flag: true writes "0" and false writes "1". appendFim
        // then ends the line after these two fields.
        if (getContemInformacoes()) {
            appendString(sb, "0");
        } else {
            appendString(sb, "1");
        }
        appendFim(sb);
        return sb.toString();
    }
}
