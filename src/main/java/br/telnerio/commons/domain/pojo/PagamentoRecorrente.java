/*
 * Records one parcela of a PagamentoRecorrente: a reference date, entrada, emissao and vencimento
 * dates, a documento string and a link through idFinanceiroDado. The four LocalDate fields are
 * independent; no ordering between them is checked, so vencimento may fall before emissao.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;

public class PagamentoRecorrente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * dataReferencia is its own value and is never derived from emissao or vencimento here.
     */
    private LocalDate dataReferencia;
    private LocalDate entrada;
    private LocalDate emissao;
    private LocalDate vencimento;
    private String documento;
    /**
     * parcela is a primitive int, so an unset object reports parcela 0 rather than null, and
     * callers cannot tell "not set" from an explicit 0.
     */
    private int parcela;
    private Long idFinanceiroDado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getDataReferencia() {
        return dataReferencia;
    }

    public void setDataReferencia(LocalDate valor) {
        dataReferencia = valor;
    }

    public LocalDate getEntrada() {
        return entrada;
    }

    public void setEntrada(LocalDate valor) {
        entrada = valor;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public void setEmissao(LocalDate valor) {
        emissao = valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public void setParcela(int valor) {
        parcela = valor;
    }

    public void setIdFinanceiroDado(Long valor) {
        idFinanceiroDado = valor;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public int getParcela() {
        return parcela;
    }
}
