/*
 * Records which billing, invoice, DAV and service order references go together, as plain Long ids
 * that stay null until set. Nothing here checks that the ids exist or agree with each other, and
 * getId and setId override AbstractPojo's accessors so shared code can reach this record's own
 * key.
 */
package br.telnerio.commons.domain.pojo;

public class OrdemServicoFaturamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idNotaFiscal;
    private Long idDavOS;
    private Long idOrdemServico;
    private Long idFaturamento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public Long getIdDavOS() {
        return idDavOS;
    }

    public Long getIdOrdemServico() {
        return idOrdemServico;
    }

    public Long getIdFaturamento() {
        return idFaturamento;
    }

    public void setIdFaturamento(Long valor) {
        idFaturamento = valor;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public void setIdOrdemServico(Long valor) {
        idOrdemServico = valor;
    }
}
