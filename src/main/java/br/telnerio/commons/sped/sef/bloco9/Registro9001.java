/*
 * Builds the text line for the block 9 opening record: the record code, then one indicator field,
 * then the line ending from appendFim. The indicator comes from contemInformacoes, which starts as
 * true, so a new instance reports that the block has data unless the setter changes it.
 */
package br.telnerio.commons.sped.sef.bloco9;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.AberturaBlocoSef;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBloco9;

@RegistroSefAnotacao(registro = "9001", descricao = "Abertura do bloco 9")
public class Registro9001 extends RegistroSef implements RegistroSefBloco9, AberturaBlocoSef {

    public static final long serialVersionUID = 8160252330913386770L;
    
    private boolean contemInformacoes = true;
    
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
        
        // True writes 0 and false writes 1, so the value written is the reverse of the flag.
        if (getContemInformacoes()) {
            appendString(sb, "0");
        } else {
            appendString(sb, "1");
        }
        
        appendFim(sb);
        return sb.toString();
    }

}
