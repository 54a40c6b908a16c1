/*
 * Holds a sales document header: number, series, PDV code, issue date, status, branch, client and
 * document total, all as values set through setters.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DocumentoVendaMobile extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String numeroDocumento;
    private String serieDocumento;
    private String codigoPDV;
    /**
     * Declared as LocalDate, so despite the field name only the date is kept and any time of day
     * is dropped.
     */
    private LocalDate dataHoraEmissao;
    private String status;
    /**
     * Status, filial and cliente are plain strings rather than ids or enums, so no lookup or value
     * check happens here.
     */
    private String filial;
    private String cliente;
    private BigDecimal valorTotalDocumento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setNumeroDocumento(String valor) {
        numeroDocumento = valor;
    }

    public void setSerieDocumento(String valor) {
        serieDocumento = valor;
    }

    public void setCodigoPDV(String valor) {
        codigoPDV = valor;
    }

    public void setDataHoraEmissao(LocalDate valor) {
        dataHoraEmissao = valor;
    }

    public void setStatus(String valor) {
        status = valor;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public void setCliente(String valor) {
        cliente = valor;
    }

    public void setValorTotalDocumento(BigDecimal valor) {
        valorTotalDocumento = valor;
    }
}
