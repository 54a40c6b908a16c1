package br.telnerio.commons.domain.pojo.integracao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.integracao.StatusRetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoIntegracaoFiscal;

import java.time.LocalDateTime;
import java.util.List;

public class RetornoIntegracaoFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String mensagemRetorno;
    private String mensagemRetornoDetalhe;
    private String codigo;
    private StatusRetornoIntegracaoFiscal status;
    @BDTransient
    private List<?> produtos;
    private TipoIntegracaoFiscal tipoIntegracaoFiscal;
    private LocalDateTime dataHora;
    @BDTransient
    private List<?> produtosComProblema;
    private boolean consultaGeral;
    private String produtosDevolvidos;
    private boolean consultaProdutosAtualizados;
    private byte[] arquivo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getMensagemRetorno() {
        return mensagemRetorno;
    }

    public void setMensagemRetorno(String valor) {
        mensagemRetorno = valor;
    }

    public String getMensagemRetornoDetalhe() {
        return mensagemRetornoDetalhe;
    }

    public void setMensagemRetornoDetalhe(String valor) {
        mensagemRetornoDetalhe = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public StatusRetornoIntegracaoFiscal getStatus() {
        return status;
    }

    public void setStatus(StatusRetornoIntegracaoFiscal valor) {
        status = valor;
    }

    public List<?> getProdutos() {
        return produtos;
    }

    public TipoIntegracaoFiscal getTipoIntegracaoFiscal() {
        return tipoIntegracaoFiscal;
    }

    public void setTipoIntegracaoFiscal(TipoIntegracaoFiscal valor) {
        tipoIntegracaoFiscal = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public List<?> getProdutosComProblema() {
        return produtosComProblema;
    }

    public void setConsultaGeral(boolean valor) {
        consultaGeral = valor;
    }

    public String getProdutosDevolvidos() {
        return produtosDevolvidos;
    }

    public void setConsultaProdutosAtualizados(boolean valor) {
        consultaProdutosAtualizados = valor;
    }

    public void setArquivo(byte[] valor) {
        arquivo = valor;
    }

    public void addProduto(RetornoIntegracaoFiscalProduto valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void addProdutoComProblema(Produto valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void addProdutoDevolvido(RetornoIntegracaoFiscalProduto valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }

    public void concatenaMensagemRetornoDetalhe(String valor) {
        throw new UnsupportedOperationException(); // TODO p10
    }
}
