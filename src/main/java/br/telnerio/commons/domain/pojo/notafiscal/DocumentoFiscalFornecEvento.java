/*
 * Records one event received for a supplier fiscal document: the owning document id, the
 * TipoEventoNFE, its numeric code and description, a sequence, when it happened and a protocol.
 * Only id, idDocumentoFiscalFornecedor and evento have getters here. The other fields are only
 * written through their setters.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;

import java.time.LocalDateTime;

public class DocumentoFiscalFornecEvento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idDocumentoFiscalFornecedor;
    private TipoEventoNFE evento;
    /**
     * codigoEvento is a boxed Integer and sequencia is a String, so null values and non-numeric
     * sequence text are accepted without checks.
     */
    private Integer codigoEvento;
    private String descricaoEvento;
    private String sequencia;
    private LocalDateTime dataEvento;
    private String protocolo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdDocumentoFiscalFornecedor() {
        return idDocumentoFiscalFornecedor;
    }

    public void setIdDocumentoFiscalFornecedor(Long valor) {
        idDocumentoFiscalFornecedor = valor;
    }

    public TipoEventoNFE getEvento() {
        return evento;
    }

    public void setEvento(TipoEventoNFE valor) {
        evento = valor;
    }

    public void setCodigoEvento(Integer valor) {
        codigoEvento = valor;
    }

    public void setDescricaoEvento(String valor) {
        descricaoEvento = valor;
    }

    public void setSequencia(String valor) {
        sequencia = valor;
    }

    public void setDataEvento(LocalDateTime valor) {
        dataEvento = valor;
    }

    public void setProtocolo(String valor) {
        protocolo = valor;
    }
}
