/*
 * Holds one print layout's settings: printing type, compression, model and spacing enums, product,
 * service and line counts, separator columns, start and end strings, two logo slots, service-order
 * photo sizes and several on/off flags. Besides plain accessors, it keeps a list of VariavelLayout
 * entries that getVariavelLayout searches by name, and a second list of VariavelLayoutSecundaria;
 * both lists are marked @BDTransient, unlike the other fields. Ints and booleans start at 0 and
 * false, while enums, strings and lists start null, so readers must cope with a layout whose lists
 * were never set.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.impressao.Comprimido;
import br.telnerio.commons.core.impressao.Espacamento;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.List;

public class Layout extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Links to a series record by id rather than holding the object.
     */
    private Long idSerie;
    private TipoImpressao tipoImpressao;
    private boolean imprimirInfoLogo;
    /**
     * Filled through setListVariavelLayout; getVariavelLayout returns null for every name until it
     * is.
     */
    @BDTransient
    private List<VariavelLayout> listVariavelLayout;
    private int colunaFinalSeparadorItens;
    private Comprimido comprimido;
    private TipoModelo tipoModelo;
    /**
     * numeroProdutos and numeroServicos are set independently; nothing here ties them to
     * numeroLinhasDocumento or to each other.
     */
    private int numeroProdutos;
    private int numeroLinhasDocumento;
    private Espacamento espacamento;
    @BDTransient
    private List<VariavelLayoutSecundaria> variavelLayoutSecundaria;
    private int numeroServicos;
    /**
     * Raw strings stored as given; no escaping or conversion is applied here.
     */
    private String stringInicializacao;
    private String stringFinalizacao;
    private boolean suprimirLinhasBranco;
    /**
     * A plain flag; setting it leaves numeroProdutos and numeroServicos holding whatever values
     * they already had.
     */
    private boolean numerodeItensIndeterminado;
    private boolean imprimirSeparadorEntreItens;
    /**
     * Pairs with colunaFinalSeparadorItens as the start and end columns of the separator; nothing
     * here checks that the start is not past the end.
     */
    private int colunaInicialSeparadorItens;
    private boolean imprimirCabecalhoTodaPagina;
    /**
     * First logo slot: X and Y position, height, width and path; the fields ending in 2 form an
     * independent second slot with the same layout.
     */
    private int numeroPosicaoLogoX;
    private int numeroPosicaoLogoY;
    private int alturaLogo;
    private int larguraLogo;
    private String caminhoLogo;
    private int numeroPosicaoLogoX2;
    private int numeroPosicaoLogoY2;
    private int alturaLogo2;
    private int larguraLogo2;
    private String caminhoLogo2;
    private boolean imprimirSegundaVia;
    private boolean repetirTotalizadores;
    private boolean imprimirFotosOS;
    /**
     * Height, width and description size kept beside imprimirFotosOS; each defaults to 0 until
     * set.
     */
    private int alturaFotoOS;
    private int larguraFotoOS;
    private int tamanhoDescricaoFotoOS;
    private boolean imprimirEncargos;
    /**
     * Kept as a String rather than an int, unlike the other size fields.
     */
    private String tamanhoLinhaCabNaoFiscal;
    private boolean separarProdutoServicoSubtotal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdSerie() {
        return idSerie;
    }

    public void setIdSerie(Long valor) {
        idSerie = valor;
    }

    public TipoImpressao getTipoImpressao() {
        return tipoImpressao;
    }

    public void setTipoImpressao(TipoImpressao valor) {
        tipoImpressao = valor;
    }

    public boolean isImprimirInfoLogo() {
        return imprimirInfoLogo;
    }

    public void setImprimirInfoLogo(boolean valor) {
        imprimirInfoLogo = valor;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it are seen by
     * getVariavelLayout.
     */
    public List<VariavelLayout> getListVariavelLayout() {
        return listVariavelLayout;
    }

    public int getColunaFinalSeparadorItens() {
        return colunaFinalSeparadorItens;
    }

    public void setColunaFinalSeparadorItens(int valor) {
        colunaFinalSeparadorItens = valor;
    }

    public Comprimido getComprimido() {
        return comprimido;
    }

    public void setComprimido(Comprimido valor) {
        comprimido = valor;
    }

    public TipoModelo getTipoModelo() {
        return tipoModelo;
    }

    public void setTipoModelo(TipoModelo valor) {
        tipoModelo = valor;
    }

    public int getNumeroProdutos() {
        return numeroProdutos;
    }

    public void setNumeroProdutos(int valor) {
        numeroProdutos = valor;
    }

    public int getNumeroLinhasDocumento() {
        return numeroLinhasDocumento;
    }

    public void setNumeroLinhasDocumento(int valor) {
        numeroLinhasDocumento = valor;
    }

    public Espacamento getEspacamento() {
        return espacamento;
    }

    public void setEspacamento(Espacamento valor) {
        espacamento = valor;
    }

    /**
     * Also returns the stored reference, which may be null.
     */
    public List<VariavelLayoutSecundaria> getVariavelLayoutSecundaria() {
        return variavelLayoutSecundaria;
    }

    public void setVariavelLayoutSecundaria(List<VariavelLayoutSecundaria> valor) {
        variavelLayoutSecundaria = valor;
    }

    public int getNumeroServicos() {
        return numeroServicos;
    }

    public void setNumeroServicos(int valor) {
        numeroServicos = valor;
    }

    public String getStringInicializacao() {
        return stringInicializacao;
    }

    public void setStringInicializacao(String valor) {
        stringInicializacao = valor;
    }

    public String getStringFinalizacao() {
        return stringFinalizacao;
    }

    public void setStringFinalizacao(String valor) {
        stringFinalizacao = valor;
    }

    public boolean isSuprimirLinhasBranco() {
        return suprimirLinhasBranco;
    }

    public void setSuprimirLinhasBranco(boolean valor) {
        suprimirLinhasBranco = valor;
    }

    public boolean isNumerodeItensIndeterminado() {
        return numerodeItensIndeterminado;
    }

    public void setNumerodeItensIndeterminado(boolean valor) {
        numerodeItensIndeterminado = valor;
    }

    public boolean isImprimirSeparadorEntreItens() {
        return imprimirSeparadorEntreItens;
    }

    public void setImprimirSeparadorEntreItens(boolean valor) {
        imprimirSeparadorEntreItens = valor;
    }

    public int getColunaInicialSeparadorItens() {
        return colunaInicialSeparadorItens;
    }

    public void setColunaInicialSeparadorItens(int valor) {
        colunaInicialSeparadorItens = valor;
    }

    public boolean isImprimirCabecalhoTodaPagina() {
        return imprimirCabecalhoTodaPagina;
    }

    public void setImprimirCabecalhoTodaPagina(boolean valor) {
        imprimirCabecalhoTodaPagina = valor;
    }

    public int getNumeroPosicaoLogoX() {
        return numeroPosicaoLogoX;
    }

    public void setNumeroPosicaoLogoX(int valor) {
        numeroPosicaoLogoX = valor;
    }

    public int getNumeroPosicaoLogoY() {
        return numeroPosicaoLogoY;
    }

    public void setNumeroPosicaoLogoY(int valor) {
        numeroPosicaoLogoY = valor;
    }

    public int getAlturaLogo() {
        return alturaLogo;
    }

    public void setAlturaLogo(int valor) {
        alturaLogo = valor;
    }

    public int getLarguraLogo() {
        return larguraLogo;
    }

    public void setLarguraLogo(int valor) {
        larguraLogo = valor;
    }

    public String getCaminhoLogo() {
        return caminhoLogo;
    }

    public void setCaminhoLogo(String valor) {
        caminhoLogo = valor;
    }

    public int getNumeroPosicaoLogoX2() {
        return numeroPosicaoLogoX2;
    }

    public void setNumeroPosicaoLogoX2(int valor) {
        numeroPosicaoLogoX2 = valor;
    }

    public int getNumeroPosicaoLogoY2() {
        return numeroPosicaoLogoY2;
    }

    public void setNumeroPosicaoLogoY2(int valor) {
        numeroPosicaoLogoY2 = valor;
    }

    public int getAlturaLogo2() {
        return alturaLogo2;
    }

    public void setAlturaLogo2(int valor) {
        alturaLogo2 = valor;
    }

    public int getLarguraLogo2() {
        return larguraLogo2;
    }

    public void setLarguraLogo2(int valor) {
        larguraLogo2 = valor;
    }

    public String getCaminhoLogo2() {
        return caminhoLogo2;
    }

    public void setCaminhoLogo2(String valor) {
        caminhoLogo2 = valor;
    }

    public boolean isImprimirSegundaVia() {
        return imprimirSegundaVia;
    }

    public void setImprimirSegundaVia(boolean valor) {
        imprimirSegundaVia = valor;
    }

    public boolean isRepetirTotalizadores() {
        return repetirTotalizadores;
    }

    public void setRepetirTotalizadores(boolean valor) {
        repetirTotalizadores = valor;
    }

    public boolean isImprimirFotosOS() {
        return imprimirFotosOS;
    }

    public void setImprimirFotosOS(boolean valor) {
        imprimirFotosOS = valor;
    }

    public int getAlturaFotoOS() {
        return alturaFotoOS;
    }

    public void setAlturaFotoOS(int valor) {
        alturaFotoOS = valor;
    }

    public int getLarguraFotoOS() {
        return larguraFotoOS;
    }

    public void setLarguraFotoOS(int valor) {
        larguraFotoOS = valor;
    }

    public int getTamanhoDescricaoFotoOS() {
        return tamanhoDescricaoFotoOS;
    }

    public void setTamanhoDescricaoFotoOS(int valor) {
        tamanhoDescricaoFotoOS = valor;
    }

    public boolean isImprimirEncargos() {
        return imprimirEncargos;
    }

    /**
     * Looks up a variable by name ignoring case and returns the first match in list order, so with
     * duplicate names the earlier entry wins; for example "logo" finds an entry named "LOGO".
     */
    public VariavelLayout getVariavelLayout(String nome) {
        // A missing list or name gives null rather than an exception.
        if (listVariavelLayout == null || nome == null) {
            return null;
        }
        // equalsIgnoreCase is called on the argument, so an entry with a null name simply does not
        // match; the entries themselves must be non-null, since getNome is called on each.
        return listVariavelLayout.stream().filter(v -> nome.equalsIgnoreCase(v.getNome())).findFirst().orElse(null);
    }


    public void setTamanhoLinhaCabNaoFiscal(String valor) {
        tamanhoLinhaCabNaoFiscal = valor;
    }

    public void setSepararProdutoServicoSubtotal(boolean valor) {
        separarProdutoServicoSubtotal = valor;
    }

    public void setImprimirEncargos(boolean valor) {
        imprimirEncargos = valor;
    }

    /**
     * Replaces the list reference; the next getVariavelLayout call searches the new list.
     */
    public void setListVariavelLayout(List<VariavelLayout> valor) {
        listVariavelLayout = valor;
    }
}
