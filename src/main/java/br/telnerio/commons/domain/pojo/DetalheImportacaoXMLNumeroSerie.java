package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoDetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.enuns.TipoDetalheImportacaoXML;

import java.math.BigDecimal;
import java.util.List;

public class DetalheImportacaoXMLNumeroSerie extends DetalheImportacaoXML {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String conteudoArquivo;
    @BDTransient
    private List<String> numerosSerieNovo;
    private BigDecimal quantidade;
    private TipoAcaoDetalheImportacaoXML acaoEscolhida;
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

    public List<String> getNumerosSerieNovo() {
        return numerosSerieNovo;
    }

    public void setNumerosSerieNovo(List<String> valor) {
        numerosSerieNovo = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setAcaoEscolhida(TipoAcaoDetalheImportacaoXML valor) {
        acaoEscolhida = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

}
