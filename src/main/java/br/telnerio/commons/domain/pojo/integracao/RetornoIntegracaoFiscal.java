/*
 * Holds the outcome of one fiscal integration run: a status and type, a timestamp, a summary
 * message and a detail message, and three product lists that callers fill through the add methods.
 * The add methods create their list on first use, so they keep working after setProdutos(null) or
 * while produtosComProblema is still null. The getters return the stored list itself, so a caller
 * that changes it changes this object too. concatenaMensagemRetornoDetalhe builds up the detail
 * text one message per line instead of replacing it.
 */
package br.telnerio.commons.domain.pojo.integracao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.integracao.StatusRetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoIntegracaoFiscal;

import java.time.LocalDateTime;
import java.util.List;
import java.util.ArrayList;

public class RetornoIntegracaoFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String mensagemRetorno;
    private String mensagemRetornoDetalhe;
    private String codigo;
    private StatusRetornoIntegracaoFiscal status;
    /**
     * Marked BDTransient, as is produtosComProblema, while produtosDevolvidos holds the same
     * element type without that mark. It starts as an empty list, but setProdutos may replace it
     * with null.
     */
    @BDTransient
    private List<RetornoIntegracaoFiscalProduto> produtos = new ArrayList<>();
    private TipoIntegracaoFiscal tipoIntegracaoFiscal;
    private LocalDateTime dataHora;
    /**
     * Starts as null, unlike the other two lists, so getProdutosComProblema returns null until the
     * first call to addProdutoComProblema.
     */
    @BDTransient
    private List<Produto> produtosComProblema;
    private boolean consultaGeral;
    /**
     * Starts empty and is only appended to through addProdutoDevolvido, because this class has no
     * setter for it.
     */
    private List<RetornoIntegracaoFiscalProduto> produtosDevolvidos = new ArrayList<>();
    private boolean consultaProdutosAtualizados;
    private byte[] arquivo;
    private Long idFilial;
    private Long idUsuario;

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

    public List<RetornoIntegracaoFiscalProduto> getProdutos() {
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

    public List<Produto> getProdutosComProblema() {
        return produtosComProblema;
    }

    public void setConsultaGeral(boolean valor) {
        consultaGeral = valor;
    }

    public List<RetornoIntegracaoFiscalProduto> getProdutosDevolvidos() {
        return produtosDevolvidos;
    }

    public void setConsultaProdutosAtualizados(boolean valor) {
        consultaProdutosAtualizados = valor;
    }

    public void setArquivo(byte[] valor) {
        arquivo = valor;
    }

    /**
     * The null check restores a list after setProdutos(null). The product is added with no null or
     * duplicate check, so adding the same object twice leaves it in the list twice.
     */
    public void addProduto(RetornoIntegracaoFiscalProduto produto) {
        if (produtos == null) {
            produtos = new ArrayList<>();
        }
        produtos.add(produto);
    }

    /**
     * Creates the list lazily, because the field starts as null. Duplicates and nulls are kept as
     * given.
     */
    public void addProdutoComProblema(Produto produto) {
        if (produtosComProblema == null) {
            produtosComProblema = new ArrayList<>();
        }
        produtosComProblema.add(produto);
    }

    public void addProdutoDevolvido(RetornoIntegracaoFiscalProduto produto) {
        if (produtosDevolvidos == null) {
            produtosDevolvidos = new ArrayList<>();
        }
        produtosDevolvidos.add(produto);
    }

    /**
     * Null or empty input leaves the detail unchanged. A null or empty current detail is replaced
     * by the new text; otherwise the new text is appended after System.lineSeparator(). Example:
     * calls with "A", "" and "B" give "A", then no change, then "A" followed by a line separator
     * and "B".
     */
    public void concatenaMensagemRetornoDetalhe(String mensagem) {
        if (mensagem == null || mensagem.isEmpty()) {
            return;
        }
        mensagemRetornoDetalhe = mensagemRetornoDetalhe == null || mensagemRetornoDetalhe.isEmpty() ? mensagem
                : mensagemRetornoDetalhe + System.lineSeparator() + mensagem;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    /**
     * Stores the reference as given, so later changes to the caller's list show here. A null value
     * is tolerated by addProduto but not by getProdutos readers.
     */
    public void setProdutos(List<RetornoIntegracaoFiscalProduto> valor) {
        produtos = valor;
    }
}
