/*
 * Holds a posted batch header and its entries: date, month, exercise and branch ids, a total
 * value, a description, and who posted it and when. The entries live in a list owned by the batch,
 * while each LoteContabilizadoItem points back through its own idLoteContabilizado. Nothing here
 * sets that back-reference, so callers filling the list must set it themselves. valorLote is a
 * stored value, not one summed from the entries.
 */
package br.telnerio.commons.domain.pojo.contabil;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.time.LocalDateTime;

public class LoteContabilizado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A raw int with no enum behind it here; a new object starts at 0.
     */
    private int origem;
    /**
     * Date only; the posting moment, with its time, is kept separately in dataHoraContabilizacao.
     */
    private LocalDate data;
    private TipoLote tipoLote;
    /**
     * Set by callers: for entries of 100.00 and 50.00 it holds whatever was set, because nothing
     * here adds the entries up.
     */
    private BigDecimal valorLote;
    /**
     * Starts as an empty ArrayList, so getLancamentos is never null on a fresh batch. The getter
     * returns this same list, so items callers add to it become part of the batch. setLancamentos
     * replaces the list outright, and it accepts null.
     */
    @BDTransient
    private List<LoteContabilizadoItem> lancamentos = new ArrayList<>();
    private MesContabil mes;
    private Long idExercicio;
    private Long idFilial;
    private String descricao;
    private LocalDateTime dataHoraContabilizacao;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getOrigem() {
        return origem;
    }

    public void setOrigem(int valor) {
        origem = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public TipoLote getTipoLote() {
        return tipoLote;
    }

    public BigDecimal getValorLote() {
        return valorLote;
    }

    public void setValorLote(BigDecimal valor) {
        valorLote = valor;
    }

    public List<LoteContabilizadoItem> getLancamentos() {
        return lancamentos;
    }

    public void setLancamentos(List<LoteContabilizadoItem> valor) {
        lancamentos = valor;
    }

    public MesContabil getMes() {
        return mes;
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

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setTipoLote(TipoLote valor) {
        tipoLote = valor;
    }

    public void setDataHoraContabilizacao(LocalDateTime valor) {
        dataHoraContabilizacao = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setMes(MesContabil valor) {
        mes = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public LocalDateTime getDataHoraContabilizacao() {
        return dataHoraContabilizacao;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }
}
