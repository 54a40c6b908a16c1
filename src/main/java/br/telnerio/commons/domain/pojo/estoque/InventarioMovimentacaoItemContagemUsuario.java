/*
 * Records what one user counted for a product in a count round: the quantity, variation, lot, user
 * and timestamp. It also holds recount, generated and processed markers and a link to the
 * consolidated item. Three in-memory collections marked BDTransient travel with it: per-variation
 * rows, a map from Integer to Integer, and serial numbers. The two String-based methods convert
 * serial numbers between InventarioMovimentacaoItemContagemUsuarioNumeroSerie objects and plain
 * strings. The Boolean and Integer setter overloads turn null into the primitive default.
 */
package br.telnerio.commons.domain.pojo.estoque;

import java.time.LocalDateTime;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.EInventarioProcessado;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventarioMovimentacaoItemContagemUsuario extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idContagem;
    private Long idProduto;
    private BigDecimal quantidade;
    private int variacao;
    @BDTransient
    private List<InventarioMovimentacaoItemContagemUsuarioVariacao> listaVariacao = new ArrayList<>();
    private Long idLote;
    private boolean geradoProcessarContagem;
    @BDTransient
    private List listaNumeroSerie = new ArrayList<>();
    @BDTransient
    private Map<Integer, Integer> mapVariacoes = new HashMap<>();
    private boolean variacaoConfigurada;
    private boolean recontagem;
    private String codigoProduto;
    private EInventarioProcessado processado;
    private Long idItemContagem;
    private String descricaoProduto;
    private String nomeLote;
    private Long idUsuario;
    private LocalDateTime datahora;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdContagem() {
        return idContagem;
    }

    public void setIdContagem(Long valor) {
        idContagem = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public int getVariacao() {
        return variacao;
    }

    public void setVariacao(Integer valor) {
        // Null maps to 0, the same value the int field holds before any set.
        variacao = valor == null ? 0 : valor;
    }

    public void setVariacao(int valor) {
        variacao = valor;
    }

    public List<InventarioMovimentacaoItemContagemUsuarioVariacao> getListaVariacao() {
        return listaVariacao;
    }

    public void setListaVariacao(List<InventarioMovimentacaoItemContagemUsuarioVariacao> valor) {
        listaVariacao = valor;
    }

    public Long getIdLote() {
        return idLote;
    }

    public void setIdLote(Long valor) {
        idLote = valor;
    }

    public boolean isGeradoProcessarContagem() {
        return geradoProcessarContagem;
    }

    public void setGeradoProcessarContagem(boolean valor) {
        geradoProcessarContagem = valor;
    }

    public List getListaNumeroSerie() {
        return listaNumeroSerie;
    }

    public Map<Integer, Integer> getMapVariacoes() {
        return mapVariacoes;
    }

    public void setMapVariacoes(Map<Integer, Integer> valor) {
        mapVariacoes = valor;
    }

    public boolean isVariacaoConfigurada() {
        return variacaoConfigurada;
    }

    public void setVariacaoConfigurada(Boolean valor) {
        // Boolean.TRUE.equals treats both null and FALSE as false.
        variacaoConfigurada = Boolean.TRUE.equals(valor);
    }

    public void setVariacaoConfigurada(boolean valor) {
        variacaoConfigurada = valor;
    }

    public boolean isRecontagem() {
        return recontagem;
    }

    public void setRecontagem(boolean valor) {
        recontagem = valor;
    }

    /** Os numeros de serie da lista, como a janela de numeros de serie os mostra. */
    public List getListaNumeroSerieString() {
        // Builds a new list on each call, so editing the result does not change listaNumeroSerie;
        // an empty source gives an empty list.
        List<String> numeros = new ArrayList<>();
        for (Object serie : listaNumeroSerie) {
            numeros.add(((InventarioMovimentacaoItemContagemUsuarioNumeroSerie) serie).getNumeroSerie());
        }
        return numeros;
    }

    /** Os numeros de serie informados na janela passam a ser a lista que se conta e se grava. */
    public void setListaNumeroSerieFromString(List<String> valor) {
        // Replaces the list instead of appending to it, which drops earlier serial objects and
        // their ids. A null argument throws NullPointerException in the loop after the field has
        // already been reset to empty.
        listaNumeroSerie = new ArrayList<>();
        for (String numero : valor) {
            // New objects carry only the number; their id and idItemContagemUsuario stay null
            // until set.
            InventarioMovimentacaoItemContagemUsuarioNumeroSerie serie = new InventarioMovimentacaoItemContagemUsuarioNumeroSerie();
            serie.setNumeroSerie(numero);
            listaNumeroSerie.add(serie);
        }
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public EInventarioProcessado getProcessado() {
        return processado;
    }

    public void setProcessado(EInventarioProcessado valor) {
        processado = valor;
    }

    public void setIdItemContagem(Long valor) {
        idItemContagem = valor;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public String getNomeLote() {
        return nomeLote;
    }

    public void setNomeLote(String valor) {
        nomeLote = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public LocalDateTime getDatahora() {
        return datahora;
    }

    public void setDatahora(LocalDateTime valor) {
        datahora = valor;
    }
}
