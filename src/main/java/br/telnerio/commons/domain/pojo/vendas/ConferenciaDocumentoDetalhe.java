/*
 * Link record that ties one conference, through idConferenciaDocumento, to one nota fiscal id.
 * ConferenciaDocumento collects these records through addDetalhe. The class has no logic, and all
 * three ids start null.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConferenciaDocumentoDetalhe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idConferenciaDocumento;
    private Long idNotaFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdConferenciaDocumento(Long valor) {
        idConferenciaDocumento = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }
}
