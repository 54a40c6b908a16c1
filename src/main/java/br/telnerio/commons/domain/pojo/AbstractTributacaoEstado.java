package br.telnerio.commons.domain.pojo;

public abstract class AbstractTributacaoEstado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private Long idEstado;
    private Long idBeneficioFiscal;
    private boolean codigoBeneficioFiscal;
    private Long idBeneficioFiscalPresu;
    private boolean codigoBeneficioFiscalCredPresumido;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public Long getIdBeneficioFiscal() {
        return idBeneficioFiscal;
    }

    public boolean getCodigoBeneficioFiscal() {
        return codigoBeneficioFiscal;
    }

    public void setCodigoBeneficioFiscal(boolean valor) {
        codigoBeneficioFiscal = valor;
    }

    public Long getIdBeneficioFiscalPresu() {
        return idBeneficioFiscalPresu;
    }

    public boolean getCodigoBeneficioFiscalCredPresumido() {
        return codigoBeneficioFiscalCredPresumido;
    }

    public void setCodigoBeneficioFiscalCredPresumido(boolean valor) {
        codigoBeneficioFiscalCredPresumido = valor;
    }
}
