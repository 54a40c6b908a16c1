package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Variacao;

import java.math.BigDecimal;

public class ConferenciaDocumentoItemVariacaoDivergencia extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int decimais;
    private Variacao variacao;
    private String descricaoVariacao;
    private BigDecimal quantidadeOriginal;
    private BigDecimal quantidadeConferidaUsuario;
    private String status;
    private BigDecimal quantidadeOriginalUnidadePrincipal;
    private Embalagem embalagem;

    public ConferenciaDocumentoItemVariacaoDivergencia() {
    }

    public ConferenciaDocumentoItemVariacaoDivergencia(Long valor1, Integer valor2, String valor3, BigDecimal valor4, BigDecimal valor5, int valor6, BigDecimal valor7) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
        this.descricaoVariacao = valor3;
        this.quantidadeOriginal = valor4;
        this.quantidadeConferidaUsuario = valor5;
        this.decimais = valor6;
        this.quantidadeOriginalUnidadePrincipal = valor7;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getDecimais() {
        return decimais;
    }

    public Variacao getVariacao() {
        return variacao;
    }

    public String getDescricaoVariacao() {
        return descricaoVariacao;
    }

    public BigDecimal getQuantidadeOriginal() {
        return quantidadeOriginal;
    }

    public BigDecimal getQuantidadeConferidaUsuario() {
        return quantidadeConferidaUsuario;
    }

    public String getStatus() {
        return status;
    }

    public BigDecimal getQuantidadeOriginalUnidadePrincipal() {
        return quantidadeOriginalUnidadePrincipal;
    }

    public Embalagem getEmbalagem() {
        return embalagem;
    }

    public BigDecimal processarConferencia(BigDecimal valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public BigDecimal somaQuantidadeConferidaUsuario(BigDecimal valor) {
        if (valor != null) {
            quantidadeConferidaUsuario = (quantidadeConferidaUsuario == null ? BigDecimal.ZERO : quantidadeConferidaUsuario).add(valor);
        }
        return quantidadeConferidaUsuario;
    }
}
