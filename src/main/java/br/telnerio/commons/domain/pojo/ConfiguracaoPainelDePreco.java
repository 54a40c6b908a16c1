/*
 * Holds the settings of a price display panel: a title and logo image, a password type, the timing
 * of image and product page rotation, how many products appear per page and how product codes are
 * shown, font sizes for the product table, and a news feed address with its refresh interval and
 * item limit. Every field is a simple property, read and written through its getter and setter
 * with no checks. Any range rule therefore belongs to the code that fills or reads it. idFilial
 * ties the settings to a branch by id only.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoCodigoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoSenhaPainelPreco;

public class ConfiguracaoPainelDePreco extends AbstractPojo {

    /**
     * Java serialization compares this number when it reads a stored instance back, so changing it
     * stops instances written earlier from being read.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String titulo;
    /**
     * getLogo and setLogo pass the same array through without copying, so a caller who edits the
     * returned array also edits this configuration.
     */
    private byte[] logo;
    private TipoSenhaPainelPreco tipoSenha;
    /**
     * The int timing, count and font size fields are 0 when never set. Their units are seconds or
     * minutes as each name says, and nothing here rejects zero or negative values.
     */
    private int imgTempoTrocaEmSegundos;
    /**
     * This flag is stored independently of numProdutosPorPagina, and no method here makes one
     * depend on the other.
     */
    private boolean numProdutosPersonalizado;
    private int numProdutosPorPagina;
    private TipoCodigoProduto tipoCodigoProduto;
    private int prodTempoTrocaPaginaEmSegundos;
    private int feedTempoAtualizacaoEmMinutos;
    private int feedNumeroMaximoDeNoticias;
    private int tamanhoFonteTabelaProdutos;
    private int tamanhoFonteTituloTabela;
    private String feedUrl;
    /**
     * The branch is held as a nullable Long id, not as a Filial object.
     */
    private Long idFilial;

    /**
     * Implements the id accessors that AbstractPojo declares; the id stays null until setId is
     * called.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String valor) {
        titulo = valor;
    }

    public byte[] getLogo() {
        return logo;
    }

    public void setLogo(byte[] valor) {
        logo = valor;
    }

    public TipoSenhaPainelPreco getTipoSenha() {
        return tipoSenha;
    }

    public void setTipoSenha(TipoSenhaPainelPreco valor) {
        tipoSenha = valor;
    }

    public int getImgTempoTrocaEmSegundos() {
        return imgTempoTrocaEmSegundos;
    }

    public void setImgTempoTrocaEmSegundos(int valor) {
        imgTempoTrocaEmSegundos = valor;
    }

    public boolean isNumProdutosPersonalizado() {
        return numProdutosPersonalizado;
    }

    public void setNumProdutosPersonalizado(boolean valor) {
        numProdutosPersonalizado = valor;
    }

    public int getNumProdutosPorPagina() {
        return numProdutosPorPagina;
    }

    public void setNumProdutosPorPagina(int valor) {
        numProdutosPorPagina = valor;
    }

    public TipoCodigoProduto getTipoCodigoProduto() {
        return tipoCodigoProduto;
    }

    public void setTipoCodigoProduto(TipoCodigoProduto valor) {
        tipoCodigoProduto = valor;
    }

    public int getProdTempoTrocaPaginaEmSegundos() {
        return prodTempoTrocaPaginaEmSegundos;
    }

    public void setProdTempoTrocaPaginaEmSegundos(int valor) {
        prodTempoTrocaPaginaEmSegundos = valor;
    }

    public int getFeedTempoAtualizacaoEmMinutos() {
        return feedTempoAtualizacaoEmMinutos;
    }

    public void setFeedTempoAtualizacaoEmMinutos(int valor) {
        feedTempoAtualizacaoEmMinutos = valor;
    }

    public int getFeedNumeroMaximoDeNoticias() {
        return feedNumeroMaximoDeNoticias;
    }

    public void setFeedNumeroMaximoDeNoticias(int valor) {
        feedNumeroMaximoDeNoticias = valor;
    }

    public int getTamanhoFonteTabelaProdutos() {
        return tamanhoFonteTabelaProdutos;
    }

    public void setTamanhoFonteTabelaProdutos(int valor) {
        tamanhoFonteTabelaProdutos = valor;
    }

    public int getTamanhoFonteTituloTabela() {
        return tamanhoFonteTituloTabela;
    }

    public void setTamanhoFonteTituloTabela(int valor) {
        tamanhoFonteTituloTabela = valor;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String valor) {
        feedUrl = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }
}
