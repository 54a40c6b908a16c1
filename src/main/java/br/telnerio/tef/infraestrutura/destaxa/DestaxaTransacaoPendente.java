/*
 * Pending-transaction record whose file name is built from the host NSU, the transaction time and
 * the confirmed flag.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import br.telnerio.tef.domain.model.TefTransacaoPendente;

import java.time.LocalDateTime;

class DestaxaTransacaoPendente extends TefTransacaoPendente {

    private String nsuHost;
    private LocalDateTime dataHoraTransacao;
    private boolean confirmada;

    public String getNsuHost() {
        return nsuHost;
    }

    public void setNsuHost(final String nsuHost) {
        this.nsuHost = nsuHost;
    }

    public LocalDateTime getDataHoraTransacao() {
        return dataHoraTransacao;
    }

    public void setDataHoraTransacao(final LocalDateTime dataHoraTransacao) {
        this.dataHoraTransacao = dataHoraTransacao;
    }

    public boolean isConfirmada() {
        return confirmada;
    }

    public void setConfirmada(final boolean confirmada) {
        this.confirmada = confirmada;
    }

    @Override
    public String getNomeArquivo() {
        // Because confirmada is part of the name, changing it changes the file name. That is why
        // DestaxaPagamento renames the file after confirming.
        return join(nsuHost, toString(getDataHoraTransacao()), toString(confirmada));
    }

    @Override
    protected void decodeArray(final String[] partes, int i) {
        // Reads the three fields from index i in the same order getNomeArquivo joins them, so
        // changing either order means changing the other.
        nsuHost = partes[i++];
        dataHoraTransacao = toDateTime(partes[i++]);
        confirmada = toBoolean(partes[i++]);
    }
}
