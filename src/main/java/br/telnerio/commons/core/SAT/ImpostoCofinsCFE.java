package br.telnerio.commons.core.SAT;

public class ImpostoCofinsCFE {

    private DetalheImpostoCofinsCFE cofinsTributadoPorAliquota;
    private DetalheImpostoCofinsCFE cofinsTributadoPorQuantidade;
    private DetalheImpostoCofinsCFE cofinsNaoTributado;
    private DetalheImpostoCofinsCFE cofinsSimplesNacional;
    private DetalheImpostoCofinsCFE cofinsOutros;

    public DetalheImpostoCofinsCFE getCofinsTributadoPorAliquota() {
        return cofinsTributadoPorAliquota;
    }

    public void setCofinsTributadoPorAliquota(DetalheImpostoCofinsCFE cofinsTributadoPorAliquota) {
        this.cofinsTributadoPorAliquota = cofinsTributadoPorAliquota;
    }

    public DetalheImpostoCofinsCFE getCofinsTributadoPorQuantidade() {
        return cofinsTributadoPorQuantidade;
    }

    public void setCofinsTributadoPorQuantidade(DetalheImpostoCofinsCFE cofinsTributadoPorQuantidade) {
        this.cofinsTributadoPorQuantidade = cofinsTributadoPorQuantidade;
    }

    public DetalheImpostoCofinsCFE getCofinsNaoTributado() {
        return cofinsNaoTributado;
    }

    public void setCofinsNaoTributado(DetalheImpostoCofinsCFE cofinsNaoTributado) {
        this.cofinsNaoTributado = cofinsNaoTributado;
    }

    public DetalheImpostoCofinsCFE getCofinsSimplesNacional() {
        return cofinsSimplesNacional;
    }

    public void setCofinsSimplesNacional(DetalheImpostoCofinsCFE cofinsSimplesNacional) {
        this.cofinsSimplesNacional = cofinsSimplesNacional;
    }

    public DetalheImpostoCofinsCFE getCofinsOutros() {
        return cofinsOutros;
    }

    public void setCofinsOutros(DetalheImpostoCofinsCFE cofinsOutros) {
        this.cofinsOutros = cofinsOutros;
    }
}
