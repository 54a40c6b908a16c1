/*
 * Data holder for one record attached to a nota fiscal item through idNotaFiscalItem, carrying a
 * chaveNfe, a cnpj, an item number and a quantity. Accessors only pass references in and out, so
 * all fields start null and nothing checks their format or length.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class NotaFiscalItemRemetenteIndireto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idNotaFiscalItem;
    /**
     * chaveNfe and cnpj are Strings, so leading zeros are kept exactly as given; neither is
     * checked here for length or digits.
     */
    private String chaveNfe;
    private String cnpj;
    private Integer numeroItem;
    private BigDecimal quantidade;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    public String getChaveNfe() {
        return chaveNfe;
    }

    public void setChaveNfe(String valor) {
        chaveNfe = valor;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }

    public Integer getNumeroItem() {
        return numeroItem;
    }

    public void setNumeroItem(Integer valor) {
        numeroItem = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }
}
