/*
 * One operation of a product's technical sheet, extending AbstractProducaoOperacao for its id and
 * sequence. It owns child lists of inputs, machines, labor functions, indicators and attachments,
 * each paired with a removal list, alongside scalar ids, quantities and display text. Every list
 * starts as an empty ArrayList, and the getters return that live instance, so callers add and
 * remove entries on it directly. The removal lists have no setters and can only be filled through
 * their getters. Codes and descriptions sit beside the ids they describe and are not derived from
 * them here.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaProduto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FichaTecnicaOperacao extends AbstractProducaoOperacao {

    private static final long serialVersionUID = 1L;

    @BDTransient
    private List<FichaTecnicaProduto> listaInsumo = new ArrayList<>();
    @BDTransient
    private List<FichaTecnicaMaquina> listaMaquina = new ArrayList<>();
    @BDTransient
    private List<FichaTecnicaFuncao> listaMaoObra = new ArrayList<>();
    /**
     * Raw List, so any element type is accepted and code reading it must cast.
     */
    @BDTransient
    private List listaIndicador = new ArrayList<>();
    @BDTransient
    private List<FichaTecnicaOperacaoAnexos> listaArquivo = new ArrayList<>();
    private Long idProdutoPai;
    private Long idOperacao;
    private BigDecimal tempoPadrao;
    private Long idProdutoProduzido;
    private Long idProducaoMascara;
    /**
     * Yield quantity and minimum production lot, both BigDecimal with no range check here.
     */
    private BigDecimal quantidadeRendimento;
    private BigDecimal loteMinimoProducao;
    private String observacao;
    private Long idUnidadeMedida;
    private Long idEmbalagem;
    /**
     * The removal lists are raw and have only getters. A caller fills them by adding to the list
     * each getter returns, and they start empty.
     */
    @BDTransient
    private List listaInsumoExcluir = new ArrayList<>();
    @BDTransient
    private List listaMaquinaExcluir = new ArrayList<>();
    @BDTransient
    private List listaMaoObraExcluir = new ArrayList<>();
    @BDTransient
    private List listaIndicadorExcluir = new ArrayList<>();
    @BDTransient
    private List listaArquivoExcluir = new ArrayList<>();
    /**
     * Display text for the operation, the produced product and the mask, set separately from
     * idOperacao, idProdutoProduzido and idProducaoMascara; nothing here keeps them in sync.
     */
    private String operacaoCodigo;
    private String operacaoDescricao;
    private String codigoProdutoProduzido;
    private String descricaoProdutoProduzido;
    /**
     * Unit label and packaging value, held alongside idUnidadeMedida and idEmbalagem; embalagem is
     * a BigDecimal while its id is a Long.
     */
    private String unidadeMedida;
    private BigDecimal embalagem;
    private String descricaoMascara;
    /**
     * Primitive ints, so both decimal-place counts read 0 until set; this class applies no
     * rounding with them.
     */
    private int casasDecimaisCusto;
    private int casasDecimaisQuantidade;

    /**
     * Returns the live list, not a copy, so adding to it changes this object.
     */
    public List<FichaTecnicaProduto> getListaInsumo() {
        return listaInsumo;
    }

    public List<FichaTecnicaMaquina> getListaMaquina() {
        return listaMaquina;
    }

    public List<FichaTecnicaFuncao> getListaMaoObra() {
        return listaMaoObra;
    }

    /**
     * Raw return type; elements are whatever was added or set.
     */
    public List getListaIndicador() {
        return listaIndicador;
    }

    public List<FichaTecnicaOperacaoAnexos> getListaArquivo() {
        return listaArquivo;
    }

    public Long getIdProdutoPai() {
        return idProdutoPai;
    }

    public void setIdProdutoPai(Long valor) {
        idProdutoPai = valor;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    /**
     * Operation-level standard time, kept apart from the tempoPadrao on each FichaTecnicaMaquina
     * or FichaTecnicaFuncao line; no totals are computed here.
     */
    public BigDecimal getTempoPadrao() {
        return tempoPadrao;
    }

    public void setTempoPadrao(BigDecimal valor) {
        tempoPadrao = valor;
    }

    public Long getIdProdutoProduzido() {
        return idProdutoProduzido;
    }

    public void setIdProdutoProduzido(Long valor) {
        idProdutoProduzido = valor;
    }

    public Long getIdProducaoMascara() {
        return idProducaoMascara;
    }

    public void setIdProducaoMascara(Long valor) {
        idProducaoMascara = valor;
    }

    public BigDecimal getQuantidadeRendimento() {
        return quantidadeRendimento;
    }

    public void setQuantidadeRendimento(BigDecimal valor) {
        quantidadeRendimento = valor;
    }

    public BigDecimal getLoteMinimoProducao() {
        return loteMinimoProducao;
    }

    public void setLoteMinimoProducao(BigDecimal valor) {
        loteMinimoProducao = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public List getListaInsumoExcluir() {
        return listaInsumoExcluir;
    }

    public List getListaMaquinaExcluir() {
        return listaMaquinaExcluir;
    }

    public List getListaMaoObraExcluir() {
        return listaMaoObraExcluir;
    }

    public List getListaIndicadorExcluir() {
        return listaIndicadorExcluir;
    }

    public List getListaArquivoExcluir() {
        return listaArquivoExcluir;
    }

    public String getOperacaoCodigo() {
        return operacaoCodigo;
    }

    public void setOperacaoCodigo(String valor) {
        operacaoCodigo = valor;
    }

    public String getOperacaoDescricao() {
        return operacaoDescricao;
    }

    public void setOperacaoDescricao(String valor) {
        operacaoDescricao = valor;
    }

    public String getCodigoProdutoProduzido() {
        return codigoProdutoProduzido;
    }

    public void setCodigoProdutoProduzido(String valor) {
        codigoProdutoProduzido = valor;
    }

    public String getDescricaoProdutoProduzido() {
        return descricaoProdutoProduzido;
    }

    public void setDescricaoProdutoProduzido(String valor) {
        descricaoProdutoProduzido = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public String getDescricaoMascara() {
        return descricaoMascara;
    }

    public void setDescricaoMascara(String valor) {
        descricaoMascara = valor;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public void setCasasDecimaisCusto(int valor) {
        casasDecimaisCusto = valor;
    }

    public int getCasasDecimaisQuantidade() {
        return casasDecimaisQuantidade;
    }

    public void setCasasDecimaisQuantidade(int valor) {
        casasDecimaisQuantidade = valor;
    }

    public void setEmbalagem(BigDecimal valor) {
        embalagem = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    /**
     * Replaces the list reference outright, sharing the caller's list rather than copying it;
     * passing null makes the getter return null afterwards.
     */
    public void setListaInsumo(List<FichaTecnicaProduto> valor) {
        listaInsumo = valor;
    }

    public void setListaMaquina(List<FichaTecnicaMaquina> valor) {
        listaMaquina = valor;
    }

    public void setListaMaoObra(List<FichaTecnicaFuncao> valor) {
        listaMaoObra = valor;
    }

    /**
     * Accepts a raw List, so element type is not checked here.
     */
    public void setListaIndicador(List valor) {
        listaIndicador = valor;
    }

    public void setListaArquivo(List<FichaTecnicaOperacaoAnexos> valor) {
        listaArquivo = valor;
    }
}
