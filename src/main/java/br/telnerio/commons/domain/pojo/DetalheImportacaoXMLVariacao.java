package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;

import java.math.BigDecimal;
import java.util.List;

public class DetalheImportacaoXMLVariacao extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String conteudoArquivo;
    private BigDecimal quantidadeUnidadePrincipal;
    @BDTransient
    private List<Variacao> variacoes;
    private Long idGradeColuna;
    private Long idGradeLinha;
    @BDTransient
    private String variacaoNova;
    private TipoAcaoDetalheImportacaoXML acaoEscolhida;
    private BigDecimal quantidade;
    private String observacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getConteudoArquivo() {
        return conteudoArquivo;
    }

    public void setConteudoArquivo(String valor) {
        conteudoArquivo = valor;
    }

    public BigDecimal getQuantidadeUnidadePrincipal() {
        return quantidadeUnidadePrincipal;
    }

    public void setQuantidadeUnidadePrincipal(BigDecimal valor) {
        quantidadeUnidadePrincipal = valor;
    }

    public List<Variacao> getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(List<Variacao> valor) {
        variacoes = valor;
    }

    public Long getIdGradeColuna() {
        return idGradeColuna;
    }

    public void setIdGradeColuna(Long valor) {
        idGradeColuna = valor;
    }

    public Long getIdGradeLinha() {
        return idGradeLinha;
    }

    public void setIdGradeLinha(Long valor) {
        idGradeLinha = valor;
    }

    public String getVariacaoNova() {
        return variacaoNova;
    }

    public void setVariacaoNova(String valor) {
        variacaoNova = valor;
    }

    public void setAcaoEscolhida(TipoAcaoDetalheImportacaoXML valor) {
        acaoEscolhida = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

}
