/*
 * Root object of one alert response: scalar fields for the request time, the total count and the
 * processing time. It also holds a product list and an importados record that are marked
 * BDTransient. The children also carry the link by id: each ProdutoAlertaFiscal and the
 * TributacaoImportados have an idAlertaFiscal field.
 */
package br.telnerio.commons.domain.pojo.alertafiscal;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Retorno de uma consulta ao alerta fiscal: data da solicitação, total de categorias e os produtos com suas tributações.
 * A data de processamento fica preenchida depois que os produtos do alerta foram atualizados no cadastro.
 */
public class AlertaFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDateTime dataSolicitacao;
    /**
     * Integer rather than int, so an absent total stays null, and callers that unbox it must check
     * for null first.
     */
    private Integer total;
    /**
     * Changes only through setDataProcessamento; nothing in this class fills it.
     */
    private LocalDateTime dataProcessamento;
    /**
     * The list reference is kept as given, with no copy and no empty default, so getProdutos
     * returns null until a list is set.
     */
    @BDTransient
    private List<ProdutoAlertaFiscal> produtos;
    @BDTransient
    private TributacaoImportados importados;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDateTime getDataSolicitacao() {
        return dataSolicitacao;
    }

    public void setDataSolicitacao(LocalDateTime valor) {
        dataSolicitacao = valor;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer valor) {
        total = valor;
    }

    public LocalDateTime getDataProcessamento() {
        return dataProcessamento;
    }

    public void setDataProcessamento(LocalDateTime valor) {
        dataProcessamento = valor;
    }

    public List<ProdutoAlertaFiscal> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<ProdutoAlertaFiscal> valor) {
        produtos = valor;
    }

    public TributacaoImportados getImportados() {
        return importados;
    }

    public void setImportados(TributacaoImportados valor) {
        importados = valor;
    }
}
