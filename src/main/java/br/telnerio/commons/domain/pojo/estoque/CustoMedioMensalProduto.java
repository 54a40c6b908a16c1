/*
 * Stores the average cost computed for one product of a company, in one stock type and fiscal
 * month and year, together with the timestamp of the calculation. It can be built empty and filled
 * by setters, or created in one step with the full-argument constructor.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import java.time.LocalDateTime;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoEstoque;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class CustoMedioMensalProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal custoMedio;
    private Long idEmpresa;
    private Long idProduto;
    private TipoEstoque tipoEstoque;
    private LocalDateTime dataHora;
    private MesFiscal mes;
    private String ano;

    public CustoMedioMensalProduto() {
    }

    /**
     * Sets every field except id, which stays null until setId is called. The argument order is
     * company, product, stock type, cost, timestamp, month, year, which differs from the field
     * order. Because idEmpresa and idProduto are both Long, the compiler cannot catch those two
     * being swapped, while a swapped mes and ano fails to compile.
     */
    public CustoMedioMensalProduto(Long idEmpresa, Long idProduto, TipoEstoque tipoEstoque, BigDecimal custoMedio, LocalDateTime dataHora,
            MesFiscal mes, String ano) {
        this.idEmpresa = idEmpresa;
        this.idProduto = idProduto;
        this.tipoEstoque = tipoEstoque;
        this.custoMedio = custoMedio;
        this.dataHora = dataHora;
        this.mes = mes;
        this.ano = ano;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long valor) {
        idEmpresa = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public TipoEstoque getTipoEstoque() {
        return tipoEstoque;
    }

    public void setTipoEstoque(TipoEstoque valor) {
        tipoEstoque = valor;
    }

    public void setCustoMedio(BigDecimal valor) {
        custoMedio = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public MesFiscal getMes() {
        return mes;
    }

    public void setMes(MesFiscal valor) {
        mes = valor;
    }

    public String getAno() {
        return ano;
    }

    public void setAno(String valor) {
        ano = valor;
    }
}
