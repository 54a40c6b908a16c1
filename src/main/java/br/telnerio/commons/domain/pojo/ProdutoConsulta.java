/*
 * Log entry of a product lookup: which product (id, EAN, code and name), which user (id and name),
 * at which filial and when, and a label-printed value. Names are stored beside their ids as plain
 * copies, so they show the values from when the entry was filled. Nothing here keeps them in sync
 * with the ids.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDateTime;

public class ProdutoConsulta extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private String eanProduto;
    private Long idUsuario;
    private String codigoProduto;
    private String nomeProduto;
    private String usuario;
    private Long idFilial;
    /**
     * LocalDateTime carries no zone, so the stored moment is only as meaningful as the clock of
     * the code that set it.
     */
    private LocalDateTime dataHora;
    /**
     * An Integer, so it can be null as well as any number; nothing here limits it to 0 or 1.
     */
    private Integer etiquetaImpressa;
    /**
     * Primitive, so it starts false on every new object and cannot be null.
     */
    private boolean selecao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getEanProduto() {
        return eanProduto;
    }

    public void setEanProduto(String valor) {
        eanProduto = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setUsuario(String valor) {
        usuario = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public void setEtiquetaImpressa(Integer valor) {
        etiquetaImpressa = valor;
    }

    public boolean isSelecao() {
        return selecao;
    }

    public void setSelecao(boolean valor) {
        selecao = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public String getUsuario() {
        return usuario;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public Integer getEtiquetaImpressa() {
        return etiquetaImpressa;
    }
}
