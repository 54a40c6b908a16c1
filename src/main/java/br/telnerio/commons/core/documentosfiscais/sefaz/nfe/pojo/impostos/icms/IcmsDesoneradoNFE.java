package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import java.math.BigDecimal;

public class IcmsDesoneradoNFE {

    private MotivoDesoneracaoIcms motivoDesoneracao;
    private BigDecimal valorIcmsDesonerado;
    private EnumSimNao desoneracaoDeduzida;

    public MotivoDesoneracaoIcms getMotivoDesoneracao() {
        return motivoDesoneracao;
    }

    public void setMotivoDesoneracao(MotivoDesoneracaoIcms value) {
        this.motivoDesoneracao = value;
    }

    public BigDecimal getValorIcmsDesonerado() {
        return valorIcmsDesonerado;
    }

    public void setValorIcmsDesonerado(BigDecimal value) {
        this.valorIcmsDesonerado = value;
    }

    public void setDesoneracaoDeduzida(EnumSimNao value) {
        this.desoneracaoDeduzida = value;
    }
}
