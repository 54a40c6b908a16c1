/*
 * Records one toll voucher of a manifest: the supplier's id and name, the party responsible for
 * payment, the receipt number, the amount and a type kept as free text. It is linked to its
 * manifest by idManifesto.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ManifestoValePedagio extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nomeFornecedor;
    private String numeroComprovante;
    private Long idFornecedor;
    private Long idResponsavelPagamento;
    private BigDecimal valor;
    private String tipo;
    private Long idManifesto;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * The parameter valor shadows the amount field valor, so this stores the argument in id and
     * leaves the amount alone.
     */
    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setNomeFornecedor(String valor) {
        nomeFornecedor = valor;
    }

    public String getNumeroComprovante() {
        return numeroComprovante;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public Long getIdResponsavelPagamento() {
        return idResponsavelPagamento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public String getTipo() {
        return tipo;
    }

    public void setIdManifesto(Long valor) {
        idManifesto = valor;
    }
}
