/*
 * A pending-transaction record that adds the fiscal date-time of the request. The file name is
 * built from that date-time, and decodeArray reads it back from the stored parts at the index it
 * is given.
 */
package br.telnerio.tef.infraestrutura.auttar;

import br.telnerio.tef.domain.model.TefTransacaoPendente;

import java.time.LocalDateTime;

/**
 * Encapsula uma transação realizada em uma sessão do TEF Auttar.
 *
 *
 */
class AuttarTransacaoPendente extends TefTransacaoPendente {

    private LocalDateTime dataHoraFiscal;

    public LocalDateTime getDataHoraFiscal() {
        return dataHoraFiscal;
    }

    public void setDataHoraFiscal(LocalDateTime dataHoraFiscal) {
        this.dataHoraFiscal = dataHoraFiscal;
    }

    @Override
    public String getNomeArquivo() {
        return join(toString(dataHoraFiscal));
    }

    @Override
    protected void decodeArray(String[] partes, int i) {
        // Reads one part at position i; the post-increment leaves i ready for a further field.
        dataHoraFiscal = toDateTime(partes[i++]);
    }

}
