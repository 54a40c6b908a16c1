/*
 * Carries a grid filter: an access type, one target id that the type routes to idNotaFiscal or
 * idProduto, and an optional date range. Apart from id, every value is fixed by the constructors,
 * since no other setters exist.
 */
package br.telnerio.commons.domain.pojo;


import java.time.LocalDate;

public class GestaoCustoPrecoFiltroGrid extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int tipoAcesso;
    private Long idNotaFiscal;
    private Long idProduto;
    private LocalDate dataInicial;
    private LocalDate dataFinal;

    public GestaoCustoPrecoFiltroGrid() {
    }

    /**
     * tipoAcesso 1: filtro pela nota fiscal de entrada; 2: pelo produto, no período informado.
     */
    public GestaoCustoPrecoFiltroGrid(int tipoAcesso, Long id, LocalDate dataInicial, LocalDate dataFinal) {
        // Hands the id routing to the two-argument constructor and then adds the range; neither
        // date is checked against the other or against null.
        this(tipoAcesso, id);
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
    }

    public GestaoCustoPrecoFiltroGrid(int tipoAcesso, Long id) {
        this.tipoAcesso = tipoAcesso;
        // Only 2 selects the product; any other value, 1 or 0 included, fills idNotaFiscal. E.g.
        // (2, 15L) leaves idNotaFiscal null, while (1, 15L) leaves idProduto null. The no-argument
        // constructor leaves tipoAcesso 0 and both ids null.
        if (tipoAcesso == 2) {
            this.idProduto = id;
        } else {
            this.idNotaFiscal = id;
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getTipoAcesso() {
        return tipoAcesso;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }
}
