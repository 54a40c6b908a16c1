package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.documentacao.TipoComponente;

public class AcaoComponenteItemTributavel extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoComponente tipoComponente;
    private boolean visivel;
    private boolean habilitado;
    private int decimais;
    private String comportamentoCampoNumerico;
    private boolean pesavel;
    private boolean permiteBaixarLoteVencido;
    private boolean tamanhoMaximoTexto;
    private boolean limparCampo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoComponente getTipoComponente() {
        return tipoComponente;
    }

    public boolean isVisivel() {
        return visivel;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    public int getDecimais() {
        return decimais;
    }

    public String getComportamentoCampoNumerico() {
        return comportamentoCampoNumerico;
    }

    public boolean isPesavel() {
        return pesavel;
    }

    public boolean isPermiteBaixarLoteVencido() {
        return permiteBaixarLoteVencido;
    }

    public boolean getTamanhoMaximoTexto() {
        return tamanhoMaximoTexto;
    }

    public boolean isLimparCampo() {
        return limparCampo;
    }
}
