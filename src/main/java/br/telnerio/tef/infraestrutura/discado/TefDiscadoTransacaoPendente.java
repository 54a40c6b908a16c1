/*
 * Pending-transaction record for the discado flow. All of its state is written into its file name
 * by getNomeArquivo and read back by decodeArray. Because of this, the two methods must keep the
 * same field order, and any change to a field here changes the entry's file name.
 */
package br.telnerio.tef.infraestrutura.discado;

import br.telnerio.tef.domain.model.TefTransacaoPendente;

import java.time.LocalDateTime;

class TefDiscadoTransacaoPendente extends TefTransacaoPendente {

    private String header;
    private String nomeRede;
    private String nsuHost;
    private String finalizacao;
    private LocalDateTime dataHoraTransacao;
    /**
     * This flag is false by default for new entries. Setting it to true changes the file name, so
     * the control store must rename the file afterwards.
     */
    private boolean confirmada;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getNomeRede() {
        return nomeRede;
    }

    public void setNomeRede(String nomeRede) {
        this.nomeRede = nomeRede;
    }

    public String getNsuHost() {
        return nsuHost;
    }

    public void setNsuHost(String nsuHost) {
        this.nsuHost = nsuHost;
    }

    public String getFinalizacao() {
        return finalizacao;
    }

    public void setFinalizacao(String finalizacao) {
        this.finalizacao = finalizacao;
    }

    public LocalDateTime getDataHoraTransacao() {
        return dataHoraTransacao;
    }

    public void setDataHoraTransacao(LocalDateTime dataHoraTransacao) {
        this.dataHoraTransacao = dataHoraTransacao;
    }

    public boolean isConfirmada() {
        return confirmada;
    }

    public void setConfirmada(boolean confirmada) {
        this.confirmada = confirmada;
    }

    @Override
    public String getNomeArquivo() {
        // The six values are written in the order header, NSU, network, finalization, date-time,
        // confirmed. decodeArray reads them back by position, so reordering either method alone
        // would load the fields into the wrong members.
        return join(header, nsuHost, nomeRede, finalizacao, toString(dataHoraTransacao), toString(confirmada));
    }

    @Override
    protected void decodeArray(String[] partes, int i) {
        // The index i is the first position of this class's values. Six parts are read from there
        // in turn, so partes must have at least i + 6 elements.
        this.header = partes[i++];
        this.nsuHost = partes[i++];
        this.nomeRede = partes[i++];
        this.finalizacao = partes[i++];
        this.dataHoraTransacao = toDateTime(partes[i++]);
        this.confirmada = toBoolean(partes[i++]);
    }

}
