/*
 * One error entry in a batch reply: the document it concerns, its detail as a
 * LoteScanntechDetalheErroResponse and when it occurred. These fields have getters but no setters,
 * so this class never assigns them.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDateTime;

public class LoteScanntechErrosResponse extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String documento;
    private LoteScanntechDetalheErroResponse erro;
    private LocalDateTime data;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDocumento() {
        return documento;
    }

    public LoteScanntechDetalheErroResponse getErro() {
        return erro;
    }

    public LocalDateTime getData() {
        return data;
    }
}
