package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import java.util.List;

public class Receita {

    private String codigo;
    private String descricao;
    private String courier;
    private boolean exigeCamposAdicionais;
    private boolean exigeContribuinteDestinatario;
    private boolean exigeDetalhamentoReceita;
    private boolean exigeDocumentoOrigem;
    private boolean exigeParcela;
    private boolean exigePeriodoApuracao;
    private boolean exigePeriodoReferencia;
    private boolean exigeProduto;
    private String valorExigido;
    private boolean exigeContribuinteEmitente;
    private String exigeConvenio;
    private boolean exigeDataPagamento;
    private boolean exigeDataVencimento;
    private boolean exigeValorFecp;
    private List<CampoAdicional> camposAdicionais;
    private List<DetalhamentoReceita> detalhamentosReceita;
    private List<PeriodoApuracao> periodosApuracao;
    private List<Produto> produtos;
    private List<TipoDocumentoOrigem> tiposDocumentosOrigem;

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCourier() {
        return courier;
    }

    public boolean isExigeCamposAdicionais() {
        return exigeCamposAdicionais;
    }

    public boolean isExigeContribuinteDestinatario() {
        return exigeContribuinteDestinatario;
    }

    public boolean isExigeDetalhamentoReceita() {
        return exigeDetalhamentoReceita;
    }

    public boolean isExigeDocumentoOrigem() {
        return exigeDocumentoOrigem;
    }

    public boolean isExigeParcela() {
        return exigeParcela;
    }

    public boolean isExigePeriodoApuracao() {
        return exigePeriodoApuracao;
    }

    public boolean isExigePeriodoReferencia() {
        return exigePeriodoReferencia;
    }

    public boolean isExigeProduto() {
        return exigeProduto;
    }

    public String getValorExigido() {
        return valorExigido;
    }

    public boolean isExigeContribuinteEmitente() {
        return exigeContribuinteEmitente;
    }

    public String getExigeConvenio() {
        return exigeConvenio;
    }

    public boolean isExigeDataPagamento() {
        return exigeDataPagamento;
    }

    public boolean isExigeDataVencimento() {
        return exigeDataVencimento;
    }

    public boolean isExigeValorFecp() {
        return exigeValorFecp;
    }

    public List<CampoAdicional> getCamposAdicionais() {
        return camposAdicionais;
    }

    public List<DetalhamentoReceita> getDetalhamentosReceita() {
        return detalhamentosReceita;
    }

    public List<PeriodoApuracao> getPeriodosApuracao() {
        return periodosApuracao;
    }

    public List<Produto> getProdutos() {
        return produtos;
    }

    public List<TipoDocumentoOrigem> getTiposDocumentosOrigem() {
        return tiposDocumentosOrigem;
    }
}
