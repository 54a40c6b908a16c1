package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.pis.DetalheImpostoPisNFE;
import java.math.BigDecimal;

public class ImpostoPisNFE {

    private DetalheImpostoPisNFE pisTributadoPorAliquota;
    private DetalheImpostoPisNFE pisTributadoPorQuantidade;
    private DetalheImpostoPisNFE pisOutros;
    private DetalheImpostoPisNFE pisNaoTributado;
    private ImpostoPisNFE impostoPisNFE;
    private BigDecimal valor;
    private Object cstPis;
    private BigDecimal valorBase;
    private BigDecimal aliquota;

    public void setPisTributadoPorAliquota(DetalheImpostoPisNFE value) {
        this.pisTributadoPorAliquota = value;
    }

    public void setPisTributadoPorQuantidade(DetalheImpostoPisNFE value) {
        this.pisTributadoPorQuantidade = value;
    }

    public void setPisOutros(DetalheImpostoPisNFE value) {
        this.pisOutros = value;
    }

    public void setPisNaoTributado(DetalheImpostoPisNFE value) {
        this.pisNaoTributado = value;
    }

    public ImpostoPisNFE getImpostoPisNFE() {
        return impostoPisNFE;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public Object getCstPis() {
        return cstPis;
    }

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }
}
