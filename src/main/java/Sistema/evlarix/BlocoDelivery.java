/*
 * Holds the data for one delivery entry shown in a list: a number, two texts, an icon and two
 * timestamps, all set and read through plain accessors. BlocoDeliveryRenderer copies these fields
 * into a cell, using the opening and current times for the timer and the icon otherwise. Natural
 * ordering is by numero alone, so sorting these puts them in ascending number order.
 */
package Sistema.evlarix;

import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;

import java.time.LocalDateTime;

class BlocoDelivery implements Comparable<BlocoDelivery> {
    private Long numero;
    private String textoBase;
    private String textoTopo;
    private IconeEvlarix icone;
    private LocalDateTime horaAbertura;
    private LocalDateTime horaAtual;

    public Long getNumero() {
        return numero;
    }

    public void setNumero(final Long numero) {
        this.numero = numero;
    }

    public String getTextoBase() {
        return textoBase;
    }

    public void setTextoBase(final String textoBase) {
        this.textoBase = textoBase;
    }

    public String getTextoTopo() {
        return textoTopo;
    }

    public void setTextoTopo(final String textoTopo) {
        this.textoTopo = textoTopo;
    }

    public IconeEvlarix getIcone() {
        return icone;
    }

    public void setIcone(final IconeEvlarix icone) {
        this.icone = icone;
    }

    public LocalDateTime getHoraAbertura() {
        return horaAbertura;
    }

    public void setHoraAbertura(final LocalDateTime horaAbertura) {
        this.horaAbertura = horaAbertura;
    }

    public LocalDateTime getHoraAtual() {
        return horaAtual;
    }

    public void setHoraAtual(final LocalDateTime horaAtual) {
        this.horaAtual = horaAtual;
    }

    @Override
    public int compareTo(final BlocoDelivery outro) {
        // Both numbers are unboxed, so a null numero on either side throws NullPointerException.
        // Two entries with equal numbers compare as 0 even when their texts or times differ.
        return Long.compare(getNumero(), outro.getNumero());
    }
}
