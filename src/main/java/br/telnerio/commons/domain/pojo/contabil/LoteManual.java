/*
 * Holds a manually entered batch header with its entries, plus its inclusion data: user id,
 * inclusion date and an import code. Entries are LoteManualItem objects in a list owned by this
 * batch, and each item names its batch through idLoteManual, which callers set. numeroLancamentos
 * and valorLote are stored values, not computed from the list.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class LoteManual extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Empty ArrayList on creation, so a new batch has zero entries rather than null. The getter
     * hands out this live list, and the setter may swap in any list, null included.
     */
    @BDTransient
    private List<LoteManualItem> lancamentos = new ArrayList<>();
    private Long idExercicio;
    private Long idFilial;
    private MesContabil mes;
    private BigDecimal valorLote;
    /**
     * Plain int kept apart from lancamentos: adding three items leaves it at 0 until
     * setNumeroLancamentos(3) is called.
     */
    private int numeroLancamentos;
    private String descricao;
    /**
     * Kept separately from dataInclusaoLote; the two are set by different setters and need not
     * match.
     */
    private LocalDate data;
    private String codigoImportacao;
    private LocalDate dataInclusaoLote;
    private Long idUsuario;
    private TipoLote tipoLote;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<LoteManualItem> getLancamentos() {
        return lancamentos;
    }

    public void setLancamentos(List<LoteManualItem> valor) {
        lancamentos = valor;
    }

    public Long getIdExercicio() {
        return idExercicio;
    }

    public void setIdExercicio(Long valor) {
        idExercicio = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public MesContabil getMes() {
        return mes;
    }

    public void setMes(MesContabil valor) {
        mes = valor;
    }

    public BigDecimal getValorLote() {
        return valorLote;
    }

    public void setValorLote(BigDecimal valor) {
        valorLote = valor;
    }

    public int getNumeroLancamentos() {
        return numeroLancamentos;
    }

    public void setNumeroLancamentos(int valor) {
        numeroLancamentos = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setCodigoImportacao(String valor) {
        codigoImportacao = valor;
    }

    public void setDataInclusaoLote(LocalDate valor) {
        dataInclusaoLote = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public TipoLote getTipoLote() {
        return tipoLote;
    }

    public void setTipoLote(TipoLote valor) {
        tipoLote = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCodigoImportacao() {
        return codigoImportacao;
    }

    public LocalDate getDataInclusaoLote() {
        return dataInclusaoLote;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }
}
