/*
 * Records one extra cost entry: a date, document text, history text and a BigDecimal amount,
 * tagged with a TipoDocumentoAdicional. It links to a service order and a product through plain
 * Long ids, not object references. All fields start null, and every setter stores its argument
 * unchanged.
 */
package br.telnerio.commons.domain.pojo.adicional;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class CustoAdicional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOrdemServico;
    private TipoDocumentoAdicional tipoDocumento;
    private LocalDate data;
    private String documento;
    private String historico;
    /**
     * BigDecimal keeps the scale it is given, so 10.5 and 10.50 are each kept as set, and equals
     * treats them as different.
     */
    private BigDecimal valor;
    private Long idProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdOrdemServico() {
        return idOrdemServico;
    }

    public void setIdOrdemServico(Long valor) {
        idOrdemServico = valor;
    }

    public TipoDocumentoAdicional getTipoDocumento() {
        return tipoDocumento;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String valor) {
        historico = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    /**
     * The parameter has the same name as the field, so this.valor is required. A bare valor =
     * valor would assign the parameter to itself and leave the field null.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setTipoDocumento(TipoDocumentoAdicional valor) {
        tipoDocumento = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }
}
