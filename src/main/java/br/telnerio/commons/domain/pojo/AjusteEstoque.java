/*
 * Holds a stock adjustment header: its TipoAjusteEstoque, code, dates, origin and destination
 * stock-location ids, motive, count type and status, a link to a loss-control fiscal note, and the
 * branch, cost centre and user ids plus reversal date and user. Items ride along in a list marked
 * @BDTransient, unlike every other field. That list starts null here, while AjusteEstoqueItem's
 * own lists start empty. Whether the header is a count comes from isContagem, which combines a
 * flag with the movement type.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.StatusAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoContagemEstoque;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class AjusteEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoAjusteEstoque tipoMovimento;
    private String codigo;
    /**
     * data is a plain LocalDate while dataFinalizacaoContagem keeps a time of day. periodoSped is
     * stored as given, with no normalising to a month start.
     */
    private LocalDate data;
    private LocalDateTime dataFinalizacaoContagem;
    private LocalDate periodoSped;
    /**
     * Origin and destination are kept as bare ids; nothing here requires either to be set or the
     * two to differ.
     */
    private Long idLocalEstoqueOrigem;
    private Long idLocalEstoqueDestino;
    private Long idMotivo;
    private String observacao;
    private TipoContagemEstoque tipoContagem;
    private StatusAjusteEstoque status;
    private Long idNotaFiscalControlePerda;
    /**
     * This flag is only read through isContagem, which also counts a CONTAGEM tipoMovimento as a
     * count.
     */
    private boolean contagem;
    private Long idFilial;
    /**
     * This is the only annotated field, and it starts null, so callers must check it before
     * iterating.
     */
    @BDTransient
    private List<AjusteEstoqueItem> listaInventarioEstoqueItem;
    private Long idCentroCusto;
    private Long idUsuario;
    private LocalDate dataEstorno;
    private Long idUsuarioEstorno;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoAjusteEstoque getTipoMovimento() {
        return tipoMovimento;
    }

    public void setTipoMovimento(TipoAjusteEstoque valor) {
        tipoMovimento = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public LocalDateTime getDataFinalizacaoContagem() {
        return dataFinalizacaoContagem;
    }

    public void setDataFinalizacaoContagem(LocalDateTime valor) {
        dataFinalizacaoContagem = valor;
    }

    public LocalDate getPeriodoSped() {
        return periodoSped;
    }

    public void setPeriodoSped(LocalDate valor) {
        periodoSped = valor;
    }

    public Long getIdLocalEstoqueOrigem() {
        return idLocalEstoqueOrigem;
    }

    public void setIdLocalEstoqueOrigem(Long valor) {
        idLocalEstoqueOrigem = valor;
    }

    public Long getIdLocalEstoqueDestino() {
        return idLocalEstoqueDestino;
    }

    public void setIdLocalEstoqueDestino(Long valor) {
        idLocalEstoqueDestino = valor;
    }

    public Long getIdMotivo() {
        return idMotivo;
    }

    public void setIdMotivo(Long valor) {
        idMotivo = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public TipoContagemEstoque getTipoContagem() {
        return tipoContagem;
    }

    public void setTipoContagem(TipoContagemEstoque valor) {
        tipoContagem = valor;
    }

    public StatusAjusteEstoque getStatus() {
        return status;
    }

    public void setStatus(StatusAjusteEstoque valor) {
        status = valor;
    }

    public Long getIdNotaFiscalControlePerda() {
        return idNotaFiscalControlePerda;
    }

    public void setIdNotaFiscalControlePerda(Long valor) {
        idNotaFiscalControlePerda = valor;
    }

    public boolean isContagem() {
        // Calling equals on the constant handles a null tipoMovimento, which gives false. For
        // example, contagem false with tipoMovimento CONTAGEM returns true, and contagem true
        // returns true whatever the type.
        return contagem || TipoAjusteEstoque.CONTAGEM.equals(tipoMovimento);
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public List<AjusteEstoqueItem> getListaInventarioEstoqueItem() {
        return listaInventarioEstoqueItem;
    }

    public void setListaInventarioEstoqueItem(List<AjusteEstoqueItem> valor) {
        listaInventarioEstoqueItem = valor;
    }

    public Long getIdCentroCusto() {
        return idCentroCusto;
    }

    public void setIdCentroCusto(Long valor) {
        idCentroCusto = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setDataEstorno(LocalDate valor) {
        dataEstorno = valor;
    }

    public void setIdUsuarioEstorno(Long valor) {
        idUsuarioEstorno = valor;
    }
}
