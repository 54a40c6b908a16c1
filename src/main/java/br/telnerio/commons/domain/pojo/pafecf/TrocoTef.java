/*
 * Stores one record tied to an operation by idOperacao. It holds numeroSerie, letraIndicativaMf,
 * tipoEcf, ecfMarca and ecfModelo, the rede, cnpj and cpf strings, titulo, the coo and ccf
 * counters, the amount, the date and a hash. Values are stored as given; the class neither
 * computes hash nor checks it against the other fields.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class TrocoTef extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOperacao;
    private String numeroSerie;
    private String letraIndicativaMf;
    private String tipoEcf;
    private String ecfMarca;
    private String ecfModelo;
    private String rede;
    private String cnpj;
    private String cpf;
    private String titulo;
    /**
     * coo and ccf are kept as strings but set from ints, so the stored text is the plain decimal
     * form of the number.
     */
    private String coo;
    private String ccf;
    private BigDecimal valor;
    private LocalDate data;
    private String hash;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String valor) {
        numeroSerie = valor;
    }

    public String getLetraIndicativaMf() {
        return letraIndicativaMf;
    }

    public void setLetraIndicativaMf(String valor) {
        letraIndicativaMf = valor;
    }

    public String getTipoEcf() {
        return tipoEcf;
    }

    public void setTipoEcf(String valor) {
        tipoEcf = valor;
    }

    public String getEcfMarca() {
        return ecfMarca;
    }

    public void setEcfMarca(String valor) {
        ecfMarca = valor;
    }

    public String getEcfModelo() {
        return ecfModelo;
    }

    public void setEcfModelo(String valor) {
        ecfModelo = valor;
    }

    public String getRede() {
        return rede;
    }

    public void setRede(String valor) {
        rede = valor;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }

    public String getCpf() {
        return cpf;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getCoo() {
        return coo;
    }

    /**
     * String.valueOf adds no zero padding: setCoo(42) stores "42", and a negative number keeps its
     * sign, so -5 gives "-5". Callers that need a fixed width must pad the value when they read
     * it.
     */
    public void setCoo(int valor) {
        coo = String.valueOf(valor);
    }

    public String getCcf() {
        return ccf;
    }

    public void setCcf(int valor) {
        ccf = String.valueOf(valor);
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        // this.valor is needed because the parameter hides the field of the same name.
        this.valor = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public String getHash() {
        return hash;
    }
}
