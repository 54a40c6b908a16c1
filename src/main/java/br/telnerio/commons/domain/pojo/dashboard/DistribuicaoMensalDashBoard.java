/*
 * One row of a monthly distribution for the dashboard, mirroring DistribuicaoDiariaDashBoard field
 * for field except that the date is named datames. TopTenDashBoard collects these rows in
 * distribuicaoMensais.
 */
package br.telnerio.commons.domain.pojo.dashboard;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;
import java.math.BigDecimal;

public class DistribuicaoMensalDashBoard extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOrigem;
    /**
     * Still a full LocalDate, so the day part is kept as given; any month grouping has to be
     * applied by whoever builds or reads the row.
     */
    private LocalDate datames;
    private String descricaoorigem;
    /**
     * As in the daily row, each of the three values starts null and is stored as given.
     */
    private BigDecimal valor1;
    private BigDecimal valor2;
    private BigDecimal valor3;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdOrigem() {
        return idOrigem;
    }

    public void setIdOrigem(Long valor) {
        idOrigem = valor;
    }

    public void setDatames(LocalDate valor) {
        datames = valor;
    }

    public void setDescricaoorigem(String valor) {
        descricaoorigem = valor;
    }

    public LocalDate getDatames() {
        return datames;
    }

    public String getDescricaoorigem() {
        return descricaoorigem;
    }

    public BigDecimal getValor1() {
        return valor1;
    }

    public void setValor1(BigDecimal valor) {
        valor1 = valor;
    }

    public BigDecimal getValor2() {
        return valor2;
    }

    public void setValor2(BigDecimal valor) {
        valor2 = valor;
    }

    public BigDecimal getValor3() {
        return valor3;
    }

    public void setValor3(BigDecimal valor) {
        valor3 = valor;
    }
}
