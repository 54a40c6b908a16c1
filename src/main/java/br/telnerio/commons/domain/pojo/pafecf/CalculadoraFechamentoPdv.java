package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;

import java.math.BigDecimal;
import java.time.LocalDate;

public class CalculadoraFechamentoPdv extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer qtdUmCentavo;
    private Integer qtdCincoCentavos;
    private Integer qtdDezCentavos;
    private Integer qtdVinteCincoCentavos;
    private Integer qtdCinquentaCentavos;
    private Integer qtdUmReal;
    private Integer qtdDoisReais;
    private Integer qtdCincoReais;
    private Integer qtdDezReais;
    private Integer qtdVinteReais;
    private Integer qtdCinquentaReais;
    private Integer qtdCemReais;
    private Integer qtdDuzentosReais;
    private BigDecimal totalUmCent;
    private BigDecimal totalCincoCent;
    private BigDecimal totalDezCent;
    private BigDecimal totalVinteCincoCent;
    private BigDecimal totalCinquentaCentavos;
    private BigDecimal totalUmReal;
    private BigDecimal totalMoedas;
    private BigDecimal totalDoisReais;
    private BigDecimal totalCincoReais;
    private BigDecimal totalDezReais;
    private BigDecimal totalVinteReais;
    private BigDecimal totalCinquentaReais;
    private BigDecimal totalCemReais;
    private BigDecimal totalDuzentosReais;
    private BigDecimal totalCedulas;
    private Long idOperacao;
    private String replicacao;
    private int qtdUmCentavoCf;
    private int qtdCincoCentavosCf;
    private int qtdDezCentavosCf;
    private int qtdVinteCincoCentavosCf;
    private int qtdCinquentaCentavosCf;
    private int qtdUmRealCf;
    private int qtdDoisReaisCf;
    private int qtdCincoReaisCf;
    private int qtdDezReaisCf;
    private int qtdVinteReaisCf;
    private int qtdCinquentaReaisCf;
    private int qtdCemReaisCf;
    private int qtdDuzentosReaisCf;
    private LocalDate data;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getQtdUmCentavo() {
        return qtdUmCentavo;
    }

    public void setQtdUmCentavo(Integer valor) {
        qtdUmCentavo = valor;
    }

    public Integer getQtdCincoCentavos() {
        return qtdCincoCentavos;
    }

    public void setQtdCincoCentavos(Integer valor) {
        qtdCincoCentavos = valor;
    }

    public Integer getQtdDezCentavos() {
        return qtdDezCentavos;
    }

    public void setQtdDezCentavos(Integer valor) {
        qtdDezCentavos = valor;
    }

    public Integer getQtdVinteCincoCentavos() {
        return qtdVinteCincoCentavos;
    }

    public void setQtdVinteCincoCentavos(Integer valor) {
        qtdVinteCincoCentavos = valor;
    }

    public Integer getQtdCinquentaCentavos() {
        return qtdCinquentaCentavos;
    }

    public void setQtdCinquentaCentavos(Integer valor) {
        qtdCinquentaCentavos = valor;
    }

    public Integer getQtdUmReal() {
        return qtdUmReal;
    }

    public void setQtdUmReal(Integer valor) {
        qtdUmReal = valor;
    }

    public Integer getQtdDoisReais() {
        return qtdDoisReais;
    }

    public void setQtdDoisReais(Integer valor) {
        qtdDoisReais = valor;
    }

    public Integer getQtdCincoReais() {
        return qtdCincoReais;
    }

    public void setQtdCincoReais(Integer valor) {
        qtdCincoReais = valor;
    }

    public Integer getQtdDezReais() {
        return qtdDezReais;
    }

    public void setQtdDezReais(Integer valor) {
        qtdDezReais = valor;
    }

    public Integer getQtdVinteReais() {
        return qtdVinteReais;
    }

    public void setQtdVinteReais(Integer valor) {
        qtdVinteReais = valor;
    }

    public Integer getQtdCinquentaReais() {
        return qtdCinquentaReais;
    }

    public void setQtdCinquentaReais(Integer valor) {
        qtdCinquentaReais = valor;
    }

    public Integer getQtdCemReais() {
        return qtdCemReais;
    }

    public void setQtdCemReais(Integer valor) {
        qtdCemReais = valor;
    }

    public Integer getQtdDuzentosReais() {
        return qtdDuzentosReais;
    }

    public void setQtdDuzentosReais(Integer valor) {
        qtdDuzentosReais = valor;
    }

    public BigDecimal getTotalUmCent() {
        return totalUmCent;
    }

    public BigDecimal getTotalCincoCent() {
        return totalCincoCent;
    }

    public BigDecimal getTotalDezCent() {
        return totalDezCent;
    }

    public BigDecimal getTotalVinteCincoCent() {
        return totalVinteCincoCent;
    }

    public BigDecimal getTotalCinquentaCentavos() {
        return totalCinquentaCentavos;
    }

    public BigDecimal getTotalUmReal() {
        return totalUmReal;
    }

    public BigDecimal getTotalMoedas() {
        return totalMoedas;
    }

    public BigDecimal getTotalDoisReais() {
        return totalDoisReais;
    }

    public BigDecimal getTotalCincoReais() {
        return totalCincoReais;
    }

    public BigDecimal getTotalDezReais() {
        return totalDezReais;
    }

    public BigDecimal getTotalVinteReais() {
        return totalVinteReais;
    }

    public BigDecimal getTotalCinquentaReais() {
        return totalCinquentaReais;
    }

    public BigDecimal getTotalCemReais() {
        return totalCemReais;
    }

    public BigDecimal getTotalDuzentosReais() {
        return totalDuzentosReais;
    }

    public BigDecimal getTotalCedulas() {
        return totalCedulas;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public void setReplicacao(StatusReplicacao valor) {
        replicacao = valor == null ? null : String.valueOf(valor.getId());
    }

    public void setReplicacao(String valor) {
        replicacao = valor;
    }

    public int getQtdUmCentavoCf() {
        return qtdUmCentavoCf;
    }

    public void setQtdUmCentavoCf(int valor) {
        qtdUmCentavoCf = valor;
    }

    public int getQtdCincoCentavosCf() {
        return qtdCincoCentavosCf;
    }

    public void setQtdCincoCentavosCf(int valor) {
        qtdCincoCentavosCf = valor;
    }

    public int getQtdDezCentavosCf() {
        return qtdDezCentavosCf;
    }

    public void setQtdDezCentavosCf(int valor) {
        qtdDezCentavosCf = valor;
    }

    public int getQtdVinteCincoCentavosCf() {
        return qtdVinteCincoCentavosCf;
    }

    public void setQtdVinteCincoCentavosCf(int valor) {
        qtdVinteCincoCentavosCf = valor;
    }

    public int getQtdCinquentaCentavosCf() {
        return qtdCinquentaCentavosCf;
    }

    public void setQtdCinquentaCentavosCf(int valor) {
        qtdCinquentaCentavosCf = valor;
    }

    public int getQtdUmRealCf() {
        return qtdUmRealCf;
    }

    public void setQtdUmRealCf(int valor) {
        qtdUmRealCf = valor;
    }

    public int getQtdDoisReaisCf() {
        return qtdDoisReaisCf;
    }

    public void setQtdDoisReaisCf(int valor) {
        qtdDoisReaisCf = valor;
    }

    public int getQtdCincoReaisCf() {
        return qtdCincoReaisCf;
    }

    public void setQtdCincoReaisCf(int valor) {
        qtdCincoReaisCf = valor;
    }

    public int getQtdDezReaisCf() {
        return qtdDezReaisCf;
    }

    public void setQtdDezReaisCf(int valor) {
        qtdDezReaisCf = valor;
    }

    public int getQtdVinteReaisCf() {
        return qtdVinteReaisCf;
    }

    public void setQtdVinteReaisCf(int valor) {
        qtdVinteReaisCf = valor;
    }

    public int getQtdCinquentaReaisCf() {
        return qtdCinquentaReaisCf;
    }

    public void setQtdCinquentaReaisCf(int valor) {
        qtdCinquentaReaisCf = valor;
    }

    public int getQtdCemReaisCf() {
        return qtdCemReaisCf;
    }

    public void setQtdCemReaisCf(int valor) {
        qtdCemReaisCf = valor;
    }

    public int getQtdDuzentosReaisCf() {
        return qtdDuzentosReaisCf;
    }

    public void setQtdDuzentosReaisCf(int valor) {
        qtdDuzentosReaisCf = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }
}
