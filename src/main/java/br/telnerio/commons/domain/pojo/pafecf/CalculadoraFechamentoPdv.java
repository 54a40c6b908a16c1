/*
 * Records counted quantities per face value for an operation and derives money totals from them.
 * Each quantity field feeds the static helper total, which multiplies a fixed decimal face value
 * by the count. The per-value getters call it, and getTotalMoedas and getTotalCedulas add those
 * getters into two subtotals. The totals are recomputed on every call, so they always follow the
 * current counts and are never stored. A parallel series of int fields suffixed Cf holds a second
 * set of quantities, with plain accessors only.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;

import java.math.BigDecimal;
import java.time.LocalDate;

public class CalculadoraFechamentoPdv extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * These Integer quantities may be null; total treats null as zero, so a value that was never
     * counted adds nothing instead of throwing.
     */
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
    private Long idOperacao;
    private String replicacao;
    /**
     * Primitive ints default to 0, so an unset Cf quantity reads as 0 and cannot be told apart
     * from an explicit zero.
     */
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

    /**
     * Builds the face value from a decimal string so it is exact (new BigDecimal("0.10") is
     * exactly one tenth, with scale 2), then multiplies it by the count, using 0 when the count is
     * null. Example: quantidade 3 with "0.10" gives 0.30, and quantidade null gives 0.00. The
     * result keeps the scale of the value string, because BigDecimal.valueOf of an int has scale
     * 0.
     */
    private static BigDecimal total(Integer quantidade, String valor) {
        return new BigDecimal(valor).multiply(BigDecimal.valueOf(quantidade == null ? 0 : quantidade));
    }

    public BigDecimal getTotalUmCent() {
        return total(qtdUmCentavo, "0.01");
    }

    public BigDecimal getTotalCincoCent() {
        return total(qtdCincoCentavos, "0.05");
    }

    public BigDecimal getTotalDezCent() {
        return total(qtdDezCentavos, "0.10");
    }

    public BigDecimal getTotalVinteCincoCent() {
        return total(qtdVinteCincoCentavos, "0.25");
    }

    public BigDecimal getTotalCinquentaCentavos() {
        return total(qtdCinquentaCentavos, "0.50");
    }

    public BigDecimal getTotalUmReal() {
        // Uses "1" rather than "1.00", so this subtotal alone has scale 0; it reaches scale 2 only
        // once it is added into getTotalMoedas.
        return total(qtdUmReal, "1");
    }

    public BigDecimal getTotalMoedas() {
        // Adds the six subtotals from "0.01" up to "1". Because addition keeps the larger scale,
        // the sum has scale 2. Example: 4 at 0.25 and 2 at 1 give 1.00 + 2 = 3.00. Compare such
        // results with compareTo, since equals also compares scale and 3.00 is not equal to 3.
        return getTotalUmCent().add(getTotalCincoCent()).add(getTotalDezCent()).add(getTotalVinteCincoCent()).add(getTotalCinquentaCentavos()).add(getTotalUmReal());
    }

    public BigDecimal getTotalDoisReais() {
        return total(qtdDoisReais, "2");
    }

    public BigDecimal getTotalCincoReais() {
        return total(qtdCincoReais, "5");
    }

    public BigDecimal getTotalDezReais() {
        return total(qtdDezReais, "10");
    }

    public BigDecimal getTotalVinteReais() {
        return total(qtdVinteReais, "20");
    }

    public BigDecimal getTotalCinquentaReais() {
        return total(qtdCinquentaReais, "50");
    }

    public BigDecimal getTotalCemReais() {
        return total(qtdCemReais, "100");
    }

    public BigDecimal getTotalDuzentosReais() {
        return total(qtdDuzentosReais, "200");
    }

    public BigDecimal getTotalCedulas() {
        // Adds the seven subtotals from "2" up to "200". All of these value strings are whole
        // numbers, so the result has scale 0. Example: 3 at 20 and 1 at 100 give 60 + 100 = 160.
        // Counts go through BigDecimal, so large counts cannot overflow here.
        return getTotalDoisReais().add(getTotalCincoReais()).add(getTotalDezReais()).add(getTotalVinteReais()).add(getTotalCinquentaReais()).add(getTotalCemReais()).add(getTotalDuzentosReais());
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public void setReplicacao(StatusReplicacao valor) {
        // Stores the enum's getId() as decimal text, or null for a null enum, so both overloads
        // leave replicacao in the same String form.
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
