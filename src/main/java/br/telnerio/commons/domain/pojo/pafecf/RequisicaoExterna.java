/*
 * External request record holding its origin, an order identification, a DAV document type and
 * number, a status, a total value, a date, a branch id and a cre value. Every accessor copies a
 * reference straight in or out, with no validation and no link between fields.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusRE;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RequisicaoExterna extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The enum types OrigemRE and StatusRE restrict these fields to their constants, or null.
     */
    private OrigemRE origem;
    private String identificacaoPedido;
    /**
     * Set independently of dav, so nothing ensures the type and the number agree.
     */
    private TipoDocumentoDAV tipoDav;
    /**
     * A Long, so it may be null when no DAV number is set.
     */
    private Long dav;
    private StatusRE status;
    /**
     * Stored as given, with no check against any sum of items.
     */
    private BigDecimal valorTotal;
    private LocalDate data;
    private Long idFilial;
    private Long cre;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public OrigemRE getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemRE valor) {
        origem = valor;
    }

    public String getIdentificacaoPedido() {
        return identificacaoPedido;
    }

    public void setIdentificacaoPedido(String valor) {
        identificacaoPedido = valor;
    }

    public TipoDocumentoDAV getTipoDav() {
        return tipoDav;
    }

    public void setTipoDav(TipoDocumentoDAV valor) {
        tipoDav = valor;
    }

    public Long getDav() {
        return dav;
    }

    public void setDav(Long valor) {
        dav = valor;
    }

    public void setStatus(StatusRE valor) {
        status = valor;
    }

    public void setValorTotal(BigDecimal valor) {
        valorTotal = valor;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setCre(Long valor) {
        cre = valor;
    }
}
