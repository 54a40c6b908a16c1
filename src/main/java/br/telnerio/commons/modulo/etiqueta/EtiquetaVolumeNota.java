/*
 * Carries the data of a shipping-volume label for an invoice: issuing branch, the NotaFiscal,
 * customer, carrier and a volume range, all in plain fields with no logic. The three volume counts
 * are set independently: no accessor derives volumeFinal from volumeInicial and quantidadeVolume,
 * so the caller must fill them consistently.
 */
package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.core.impressao.Etiqueta;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

public class EtiquetaVolumeNota extends Etiqueta {

    private Filial filial;
    private NotaFiscal notaFiscal;
    private Entidade cliente;
    private Entidade transportadora;
    /**
     * These are primitive ints, so a volume that was never set reads as 0, not null.
     */
    private int volumeInicial;
    private int quantidadeVolume;
    private int volumeFinal;

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    public NotaFiscal getNotaFiscal() {
        return notaFiscal;
    }

    public void setNotaFiscal(NotaFiscal notaFiscal) {
        this.notaFiscal = notaFiscal;
    }

    public Entidade getCliente() {
        return cliente;
    }

    public void setCliente(Entidade cliente) {
        this.cliente = cliente;
    }

    public Entidade getTransportadora() {
        return transportadora;
    }

    public void setTransportadora(Entidade transportadora) {
        this.transportadora = transportadora;
    }

    public int getVolumeInicial() {
        return volumeInicial;
    }

    public void setVolumeInicial(int volumeInicial) {
        this.volumeInicial = volumeInicial;
    }

    public int getQuantidadeVolume() {
        return quantidadeVolume;
    }

    public void setQuantidadeVolume(int quantidadeVolume) {
        this.quantidadeVolume = quantidadeVolume;
    }

    public int getVolumeFinal() {
        return volumeFinal;
    }

    public void setVolumeFinal(int volumeFinal) {
        this.volumeFinal = volumeFinal;
    }
}
