/*
 * Carries the data of a shipping-volume label for an order being invoiced, built from a Pedido and
 * holding its own flat delivery address. The delivery fields are stored as separate strings and
 * ids rather than read from cliente or pedido, and nothing in the class copies them from either.
 * Getters come first and the delivery setters are grouped at the end of the class; every accessor
 * only reads or writes its field.
 */
package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.core.impressao.Etiqueta;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Pedido;

public class EtiquetaVolumePedidoFaturamento extends Etiqueta {

    private Filial filial;
    private Pedido pedido;
    /**
     * The delivery getters never consult this entity; they return only the fields of this class.
     */
    private Entidade cliente;
    /**
     * Each recipient and address field is a free string that stays null if the caller never sets
     * it.
     */
    private String nomeRazaoSocialEntrega;
    private String telefoneEntrega;
    private String celularEntrega;
    private String emailEntrega;
    /**
     * The accessors getCepentrega and setCepentrega follow this spelling, so any code using them
     * must match it.
     */
    private String cepentrega;
    private String enderecoEntrega;
    private String numeroEnderecoEntrega;
    private String complementoEntrega;
    private String bairroEntrega;
    /**
     * City and state are kept only as Long ids, not as names or entities.
     */
    private Long idCidadeEntrega;
    private Long idEstadoEntrega;
    private Entidade transportadora;
    /**
     * Starts at zero like the other two volume counts, and each is set on its own without checks
     * against the others.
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

    public Pedido getPedido() {
        return pedido;
    }

    public void setPedido(Pedido pedido) {
        this.pedido = pedido;
    }

    public Entidade getCliente() {
        return cliente;
    }

    public void setCliente(Entidade cliente) {
        this.cliente = cliente;
    }

    public String getNomeRazaoSocialEntrega() {
        return nomeRazaoSocialEntrega;
    }

    public String getTelefoneEntrega() {
        return telefoneEntrega;
    }

    public String getCelularEntrega() {
        return celularEntrega;
    }

    public String getEmailEntrega() {
        return emailEntrega;
    }

    public String getCepentrega() {
        return cepentrega;
    }

    public String getEnderecoEntrega() {
        return enderecoEntrega;
    }

    public String getNumeroEnderecoEntrega() {
        return numeroEnderecoEntrega;
    }

    public String getComplementoEntrega() {
        return complementoEntrega;
    }

    public String getBairroEntrega() {
        return bairroEntrega;
    }

    public Long getIdCidadeEntrega() {
        return idCidadeEntrega;
    }

    public Long getIdEstadoEntrega() {
        return idEstadoEntrega;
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

    public void setBairroEntrega(String bairroEntrega) {
        this.bairroEntrega = bairroEntrega;
    }

    public void setCelularEntrega(String celularEntrega) {
        this.celularEntrega = celularEntrega;
    }

    public void setCepentrega(String cepentrega) {
        this.cepentrega = cepentrega;
    }

    public void setComplementoEntrega(String complementoEntrega) {
        this.complementoEntrega = complementoEntrega;
    }

    public void setEmailEntrega(String emailEntrega) {
        this.emailEntrega = emailEntrega;
    }

    public void setEnderecoEntrega(String enderecoEntrega) {
        this.enderecoEntrega = enderecoEntrega;
    }

    public void setIdCidadeEntrega(Long idCidadeEntrega) {
        this.idCidadeEntrega = idCidadeEntrega;
    }

    public void setIdEstadoEntrega(Long idEstadoEntrega) {
        this.idEstadoEntrega = idEstadoEntrega;
    }

    public void setNomeRazaoSocialEntrega(String nomeRazaoSocialEntrega) {
        this.nomeRazaoSocialEntrega = nomeRazaoSocialEntrega;
    }

    public void setNumeroEnderecoEntrega(String numeroEnderecoEntrega) {
        this.numeroEnderecoEntrega = numeroEnderecoEntrega;
    }

    public void setTelefoneEntrega(String telefoneEntrega) {
        this.telefoneEntrega = telefoneEntrega;
    }
}
