/*
 * Final record of the digital file, laid out as the record code, a single line count and the line
 * ending appended by appendFim.
 */
package br.telnerio.commons.sped.sef.bloco9;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBloco9;

@RegistroSefAnotacao(registro = "9999", descricao = "Encerramento do arquivo digital")
public class Registro9999 extends RegistroSef implements RegistroSefBloco9 {

    public static final long serialVersionUID = 4650548793388483380L;

    /**
     * Supplied through the only constructor. getLayout prints it unchanged, so the caller must
     * compute any total before the line is written.
     */
    private int numeroLinhas;

    public Registro9999(int numeroLinhas) {
        this.numeroLinhas = numeroLinhas;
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
        appendString(sb, getNumeroLinhas());

        appendFim(sb);

        return sb.toString();
    }
}
