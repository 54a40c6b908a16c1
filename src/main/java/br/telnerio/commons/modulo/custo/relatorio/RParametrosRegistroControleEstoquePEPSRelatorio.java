/*
 * Holds the filters for the PEPS stock control record report: a product group by id and as a
 * hierarchy list, a date range, branches, a single product, a supplier, and the decimal places to
 * show. It only stores values. Nothing checks that dataInicio comes before dataFim or that the
 * group id and the group list agree.
 */
package br.telnerio.commons.modulo.custo.relatorio;

import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import java.time.LocalDate;
import java.util.List;

public class RParametrosRegistroControleEstoquePEPSRelatorio {

    /**
     * The group filter comes both as an id and as a list of hierarchy entries; both start null and
     * are set independently.
     */
    private Long idGrupoProduto;
    private List<HierarquiaGrupoProduto> gruposProdutos;
    private LocalDate dataInicio;
    /**
     * Being an int, casasDecimais is 0 until set, while the object fields stay null.
     */
    private int casasDecimais;
    private List<Filial> listaFiliais;
    private Produto produtoPesquisa;
    private LocalDate dataFim;
    private Entidade fornecedor;

    public Long getIdGrupoProduto() {
        return idGrupoProduto;
    }

    public void setIdGrupoProduto(Long idGrupoProduto) {
        this.idGrupoProduto = idGrupoProduto;
    }

    public List<HierarquiaGrupoProduto> getGruposProdutos() {
        return gruposProdutos;
    }

    public void setGruposProdutos(List<HierarquiaGrupoProduto> gruposProdutos) {
        this.gruposProdutos = gruposProdutos;
    }

    public LocalDate getDataInicio() {
        return dataInicio;
    }

    public void setDataInicio(LocalDate dataInicio) {
        this.dataInicio = dataInicio;
    }

    public int getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(int casasDecimais) {
        this.casasDecimais = casasDecimais;
    }

    public List<Filial> getListaFiliais() {
        return listaFiliais;
    }

    public void setListaFiliais(List<Filial> listaFiliais) {
        this.listaFiliais = listaFiliais;
    }

    public Produto getProdutoPesquisa() {
        return produtoPesquisa;
    }

    public void setProdutoPesquisa(Produto produtoPesquisa) {
        this.produtoPesquisa = produtoPesquisa;
    }

    public LocalDate getDataFim() {
        return dataFim;
    }

    public void setDataFim(LocalDate dataFim) {
        this.dataFim = dataFim;
    }

    public Entidade getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(Entidade fornecedor) {
        this.fornecedor = fornecedor;
    }
}
