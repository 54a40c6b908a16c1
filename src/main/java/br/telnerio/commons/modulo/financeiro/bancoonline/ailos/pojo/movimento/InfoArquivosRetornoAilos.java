/*
 * One entry in the Ailos return-file listing, holding the movement date and time; it is null until
 * set.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.movimento;

import java.time.LocalDateTime;

public class InfoArquivosRetornoAilos {

    private LocalDateTime dataMovimento;

    public LocalDateTime getDataMovimento() {
        return dataMovimento;
    }

    public void setDataMovimento(LocalDateTime dataMovimento) {
        this.dataMovimento = dataMovimento;
    }
}
