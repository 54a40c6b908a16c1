/*
 * Opens block E with one flag column. The boolean is stored as given and only translated into a
 * code when the line is written.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.AberturaBlocoSef;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

/**
 * Abertura do bloco E: indica se o bloco traz informações.
 */
@RegistroSefAnotacao(registro = "E001", descricao = "")
public class RegistroE001 extends RegistroSef implements RegistroSefBlocoE, AberturaBlocoSef {

    public static final long serialVersionUID = 347530151542738677L;

    /**
     * Set by the constructor or setContemInformacoes and read only by getLayout.
     */
    private boolean contemInformacoes;

    public RegistroE001(boolean contemInformacoes) {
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
        // The flag is written inverted: true emits "0" and false emits "1", matching the SPED
        // movement indicator where 0 means the block carries data. For example, new
        // RegistroE001(true) yields the register code followed by "0".
        if (getContemInformacoes()) {
            appendString(sb, "0");
        } else {
            appendString(sb, "1");
        }
        appendFim(sb);
        return sb.toString();
    }
}
