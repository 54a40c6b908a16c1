/*
 * Describes a print-model header: layout, series, flags for charges and for product/service
 * subtotals, line-size text, usage mode and the ModeloImpressaoIReport list attached to it.
 * Identity follows the Long id once one is set, and toString shows the description.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import java.util.List;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;

public class ModeloImpressaoCabecalho extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean imprimirEncargos;
    private Layout layout;
    @BDTransient
    private List<ModeloImpressaoIReport> modelosImpressaoIReport;
    private Long idSerie;
    private String tamanhoLinhaCabNaoFiscal;
    private boolean separarProdutoServicoSubtotal;
    private String descricao;
    private FormaUtilizacaoModeloImpressao formaUtilizacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isImprimirEncargos() {
        return imprimirEncargos;
    }

    public void setImprimirEncargos(boolean valor) {
        imprimirEncargos = valor;
    }

    public Layout getLayout() {
        return layout;
    }

    public List<ModeloImpressaoIReport> getModelosImpressaoIReport() {
        return modelosImpressaoIReport;
    }

    public Long getIdSerie() {
        return idSerie;
    }

    public String getTamanhoLinhaCabNaoFiscal() {
        return tamanhoLinhaCabNaoFiscal;
    }

    public boolean isSepararProdutoServicoSubtotal() {
        return separarProdutoServicoSubtotal;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setFormaUtilizacao(FormaUtilizacaoModeloImpressao valor) {
        formaUtilizacao = valor;
    }

    public void setIdSerie(Long valor) {
        idSerie = valor;
    }

    public void setModelosImpressaoIReport(List<ModeloImpressaoIReport> valor) {
        modelosImpressaoIReport = valor;
    }

    public void setLayout(Layout valor) {
        layout = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public FormaUtilizacaoModeloImpressao getFormaUtilizacao() {
        return formaUtilizacao;
    }

    @Override
    public String toString() {
        // Returns descricao as stored, so it gives null until setDescricao runs.
        return descricao;
    }

    @Override
    public boolean equals(Object outro) {
        // Two headers are equal when they are the same object or both carry the same non-null id,
        // so a header with a null id equals only itself. Example: two objects with id 7 give true,
        // and two distinct objects with null ids give false.
        return this == outro || (outro instanceof ModeloImpressaoCabecalho && id != null && id.equals(((ModeloImpressaoCabecalho) outro).id));
    }

    @Override
    public int hashCode() {
        // Matches equals: a set id yields its own hash and a null id falls back to the identity
        // hash. Setting the id on a header already stored as a HashSet element or HashMap key
        // changes its hash, so set the id before inserting.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
