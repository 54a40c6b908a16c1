/*
 * One operation step of a production order, linked to its order through idProducaoOrdem and to the
 * operation entry through idOperacao, with the product it yields, its packaging, unit, standard
 * time and yield. Five typed child lists hold indicators, inputs, functions, machines and
 * attachments, and each has a raw companion list whose name ends in Excluir. All ten are
 * @BDTransient and start as empty ArrayLists, unlike the lists in ProducaoOrdem. The class
 * declares no id field, so its id comes from AbstractProducaoOperacao.
 */
package br.telnerio.commons.domain.pojo.producao.ordemproducao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.Embalagem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProducaoOrdemOperacao extends AbstractProducaoOperacao {

    private static final long serialVersionUID = 1L;

    private Long idEmbalagem;
    private BigDecimal quantidadeRendimento;
    private Long idProdutoProduzido;
    private Long idUnidadeMedida;
    private Long idOperacao;
    private Long idProducaoMascara;
    @BDTransient
    private List<ProducaoOrdemOperacaoIndicador> listaIndicador = new ArrayList<>();
    /**
     * Read and written only through its own accessors; this class never copies any other quantity
     * into it.
     */
    private BigDecimal quantidadeOriginal;
    /**
     * Kept next to tempoPadrao; the class never copies one into the other.
     */
    private BigDecimal tempoPadraoOriginal;
    @BDTransient
    private List<ProducaoOrdemOperacaoInsumo> listaInsumo = new ArrayList<>();
    /**
     * BigDecimal packaging amount, separate from the idEmbalagem reference above.
     */
    private BigDecimal embalagem;
    @BDTransient
    private List<ProducaoOrdemOperacaoFuncao> listaMaoObra = new ArrayList<>();
    @BDTransient
    private List<ProducaoOrdemOperacaoMaquina> listaMaquina = new ArrayList<>();
    @BDTransient
    private List listaInsumoExcluir = new ArrayList<>();
    @BDTransient
    private List listaMaquinaExcluir = new ArrayList<>();
    @BDTransient
    private List listaMaoObraExcluir = new ArrayList<>();
    @BDTransient
    private List listaIndicadorExcluir = new ArrayList<>();
    @BDTransient
    private List<ProducaoOrdemOperacaoAnexo> listaArquivo = new ArrayList<>();
    @BDTransient
    private List listaArquivoExcluir = new ArrayList<>();
    private String operacaoCodigo;
    private String operacaoDescricao;
    private String codigoProdutoProduzido;
    private String descricaoProdutoProduzido;
    private String descricaoMascara;
    /**
     * Minimum production lot stored as entered; nothing in this class compares it with
     * quantidadeRendimento or any other quantity.
     */
    private BigDecimal loteMinimoProducao;
    private String observacao;
    private BigDecimal tempoPadrao;
    /**
     * A separate id from idProdutoProduzido; the class does not relate the two.
     */
    private Long idProdutoPai;
    private String unidadeMedida;
    /**
     * ProducaoOrdem.setListaOperacoes does not fill this in, so each step's link to its order has
     * to be assigned through setIdProducaoOrdem.
     */
    private Long idProducaoOrdem;
    /**
     * Primitive int, 0 when unset; a stored number of decimal places only, with no rounding done
     * here.
     */
    private int casasDecimaisQuantidade;

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public BigDecimal getQuantidadeRendimento() {
        return quantidadeRendimento;
    }

    public void setQuantidadeRendimento(BigDecimal valor) {
        quantidadeRendimento = valor;
    }

    public Long getIdProdutoProduzido() {
        return idProdutoProduzido;
    }

    public void setIdProdutoProduzido(Long valor) {
        idProdutoProduzido = valor;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public Long getIdProducaoMascara() {
        return idProducaoMascara;
    }

    public void setIdProducaoMascara(Long valor) {
        idProducaoMascara = valor;
    }

    public List<ProducaoOrdemOperacaoIndicador> getListaIndicador() {
        return listaIndicador;
    }

    public void setListaIndicador(List<ProducaoOrdemOperacaoIndicador> valor) {
        listaIndicador = valor;
    }

    public BigDecimal getQuantidadeOriginal() {
        return quantidadeOriginal;
    }

    public void setQuantidadeOriginal(BigDecimal valor) {
        quantidadeOriginal = valor;
    }

    public BigDecimal getTempoPadraoOriginal() {
        return tempoPadraoOriginal;
    }

    public void setTempoPadraoOriginal(BigDecimal valor) {
        tempoPadraoOriginal = valor;
    }

    public List<ProducaoOrdemOperacaoInsumo> getListaInsumo() {
        return listaInsumo;
    }

    public void setListaInsumo(List<ProducaoOrdemOperacaoInsumo> valor) {
        // Replaces the list outright; passing null makes getListaInsumo return null, undoing the
        // empty-list default.
        listaInsumo = valor;
    }

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(BigDecimal valor) {
        embalagem = valor;
    }

    public List<ProducaoOrdemOperacaoFuncao> getListaMaoObra() {
        return listaMaoObra;
    }

    public void setListaMaoObra(List<ProducaoOrdemOperacaoFuncao> valor) {
        listaMaoObra = valor;
    }

    public List<ProducaoOrdemOperacaoMaquina> getListaMaquina() {
        return listaMaquina;
    }

    public void setListaMaquina(List<ProducaoOrdemOperacaoMaquina> valor) {
        listaMaquina = valor;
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

    public List<ProducaoOrdemOperacaoAnexo> getListaArquivo() {
        return listaArquivo;
    }

    public void setListaArquivo(List<ProducaoOrdemOperacaoAnexo> valor) {
        listaArquivo = valor;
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

    public String getDescricaoMascara() {
        return descricaoMascara;
    }

    public void setDescricaoMascara(String valor) {
        descricaoMascara = valor;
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

    public BigDecimal getTempoPadrao() {
        return tempoPadrao;
    }

    public void setTempoPadrao(BigDecimal valor) {
        tempoPadrao = valor;
    }

    public Long getIdProdutoPai() {
        return idProdutoPai;
    }

    public void setIdProdutoPai(Long valor) {
        idProdutoPai = valor;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public Long getIdProducaoOrdem() {
        return idProducaoOrdem;
    }

    public void setIdProducaoOrdem(Long valor) {
        idProducaoOrdem = valor;
    }

    public int getCasasDecimaisQuantidade() {
        return casasDecimaisQuantidade;
    }

    public void setCasasDecimaisQuantidade(int valor) {
        casasDecimaisQuantidade = valor;
    }
}
