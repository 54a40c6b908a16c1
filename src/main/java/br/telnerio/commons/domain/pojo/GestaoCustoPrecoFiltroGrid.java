package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoAcesso;

import java.time.LocalDate;

public class GestaoCustoPrecoFiltroGrid extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoAcesso tipoAcesso;
    private Long idNotaFiscal;
    private Long idProduto;
    private LocalDate dataInicial;
    private LocalDate dataFinal;

    public GestaoCustoPrecoFiltroGrid() {
    }

    public GestaoCustoPrecoFiltroGrid(int valor1, Long valor2, LocalDate valor3, LocalDate valor4) {
        // TODO p10 ctor valor1
        this.idNotaFiscal = valor2;
        this.dataInicial = valor3;
        this.dataFinal = valor4;
    }

    public GestaoCustoPrecoFiltroGrid(int valor1, Long valor2) {
        // TODO p10 ctor valor1
        this.idNotaFiscal = valor2;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoAcesso getTipoAcesso() {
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
