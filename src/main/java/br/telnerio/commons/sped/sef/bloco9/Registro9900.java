/*
 * Holds one count entry for block 9, which pairs a record code with the number of lines that code
 * takes. getLayout writes the record code of this entry, then the counted code, then the count,
 * then the line ending.
 */
package br.telnerio.commons.sped.sef.bloco9;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBloco9;

@RegistroSefAnotacao(registro = "9900", descricao = "Registros do arquivo")
public class Registro9900 extends RegistroSef implements RegistroSefBloco9 {

    public static final long serialVersionUID = -8624102293010749809L;
    
    private String codigoRegistro;
    /**
     * A plain int that defaults to 0, so an entry whose count is never set prints zero.
     */
    private int numeroLinhas;
    
    public String getCodigoRegistro() {
        return codigoRegistro;
    }

    public void setCodigoRegistro(String codigoRegistro) {
        this.codigoRegistro = codigoRegistro;
    }

    public int getNumeroLinhas() {
        return numeroLinhas;
    }

    public void setNumeroLinhas(int numeroLinhas) {
        this.numeroLinhas = numeroLinhas;
    }

    @Override
    public String getLayout() {
        StringBuilder sb = new StringBuilder();
        
        appendString(sb, getRegistro());
        // Written exactly as given; nothing in this class checks that codigoRegistro was set.
        appendString(sb, getCodigoRegistro());
        appendString(sb, getNumeroLinhas());
        
        appendFim(sb);
        return sb.toString();
    }
}
