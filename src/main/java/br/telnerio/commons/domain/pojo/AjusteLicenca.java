/*
 * Header of a licence adjustment for one client: who made it, when, the movement type and a
 * history text, with its items carried as a list. Each AjusteLicencaItem points back to a header
 * through its idAjusteLicenca. The id, item list, client, date-time, type and history can be read
 * back, while the user id can only be set.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoMovimentacaoLicenca;
import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.time.LocalDateTime;
import java.util.List;

public class AjusteLicenca extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Marked BDTransient, unlike the scalar fields; the list is not created lazily, so getItens
     * returns null until setItens has been called, and it is stored as the reference given.
     */
    @BDTransient
    private List<AjusteLicencaItem> itens;
    private Long idCliente;
    private LocalDateTime dataHora;
    private TipoMovimentacaoLicenca tipo;
    private String historico;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<AjusteLicencaItem> getItens() {
        return itens;
    }

    public void setItens(List<AjusteLicencaItem> valor) {
        itens = valor;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public TipoMovimentacaoLicenca getTipo() {
        return tipo;
    }

    public String getHistorico() {
        return historico;
    }

    public void setHistorico(String valor) {
        historico = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setTipo(TipoMovimentacaoLicenca valor) {
        tipo = valor;
    }
}
