/*
 * Records one indirect export tied to the invoice idNotaFiscalExportacaoIndireta. It carries the
 * memo number, the exported quantity with its unit of measure, and the number, series, date and
 * entity of the invoice. Instances sit in the exportacoesIndiretas list of a
 * DeclaracaoExportacaoNotaItem.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DeclaracaoExportacaoIndireta extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idNotaFiscalExportacaoIndireta;
    private String numeroMemorando;
    /**
     * Kept as a BigDecimal so fractional quantities keep their exact scale. Nothing here rejects
     * null, zero or negative values.
     */
    private BigDecimal quantidadeExportada;
    /**
     * numeroNotaFiscal and serieNotaFiscal are strings, so any leading zeros in them are kept
     * exactly as given.
     */
    private String numeroNotaFiscal;
    private String serieNotaFiscal;
    private LocalDate dataNotaFiscal;
    private String unidadeMedida;
    private String entidade;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdNotaFiscalExportacaoIndireta() {
        return idNotaFiscalExportacaoIndireta;
    }

    public void setIdNotaFiscalExportacaoIndireta(Long valor) {
        idNotaFiscalExportacaoIndireta = valor;
    }

    public String getNumeroMemorando() {
        return numeroMemorando;
    }

    public void setNumeroMemorando(String valor) {
        numeroMemorando = valor;
    }

    public BigDecimal getQuantidadeExportada() {
        return quantidadeExportada;
    }

    public void setQuantidadeExportada(BigDecimal valor) {
        quantidadeExportada = valor;
    }

    public void setNumeroNotaFiscal(String valor) {
        numeroNotaFiscal = valor;
    }

    public void setSerieNotaFiscal(String valor) {
        serieNotaFiscal = valor;
    }

    public void setDataNotaFiscal(LocalDate valor) {
        dataNotaFiscal = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public void setEntidade(String valor) {
        entidade = valor;
    }
}
