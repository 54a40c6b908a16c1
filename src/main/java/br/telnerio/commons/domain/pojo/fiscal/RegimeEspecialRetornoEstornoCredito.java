package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

public class RegimeEspecialRetornoEstornoCredito extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String remessa;
    private NotaFiscal notaFiscal;
    private boolean filtrarNota;

    public RegimeEspecialRetornoEstornoCredito() {
    }

    public RegimeEspecialRetornoEstornoCredito(Remessa valor1, NotaFiscal valor2, boolean valor3) {
        // TODO p10 ctor valor1
        this.notaFiscal = valor2;
        this.filtrarNota = valor3;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getRemessa() {
        return remessa;
    }

    public NotaFiscal getNotaFiscal() {
        return notaFiscal;
    }

    public boolean isFiltrarNota() {
        return filtrarNota;
    }
}
