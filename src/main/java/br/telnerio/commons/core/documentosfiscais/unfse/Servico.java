package br.telnerio.commons.core.documentosfiscais.unfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.Valores;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.ExigibilidadeIss;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;
import java.math.BigDecimal;

public class Servico {

    private Valores valores;
    private String codigoItemListaServico;
    private String descricaoItemListaServico;
    private boolean tributaMunicipioPrestador;
    private String descricao;
    private String codigoCNAE;
    private String codigoTributacaoMunicipio;
    private String unidadeMedida;
    private BigDecimal quantidade;
    private BigDecimal valorTotal;
    private BigDecimal precoUnitario;
    private BigDecimal valorBaseCalculoISS;
    private BigDecimal aliquotaISS;
    private BigDecimal aliquotaRetencaoPIS;
    private BigDecimal aliquotaRetencaoCOFINS;
    private BigDecimal aliquotaRetencaoINSS;
    private BigDecimal aliquotaRetencaoIR;
    private BigDecimal aliquotaRetencaoCSLL;
    private BigDecimal valorIssRetido;
    private BigDecimal valorIss;
    private boolean incentivoFiscal;
    private ExigibilidadeIss exigibilidadeIss;
    private boolean issRetido;
    private BigDecimal valorOutrasRetencoes;
    private BigDecimal valorDescontoIncondicionado;
    private BigDecimal valorDescontoCondicionado;
    private String codigoClassificacaoTributaria;
    private CSTIbsCbs cstIbsCbs;
    private String codigoClassificacaoTribReg;
    private CSTIbsCbs cstIbsCbsReg;
    private BigDecimal percentualIbsUfDiferido;
    private BigDecimal percentualIbsMunDiferido;
    private BigDecimal percentualCbsDiferido;
    private BigDecimal valorLiquido;
    private String cstPisCofins;
    private BigDecimal valorBaseCalculoPIS;
    private BigDecimal valorRetencaoPIS;
    private BigDecimal valorRetencaoCOFINS;
    private BigDecimal percImpostoAproximadoMunicipal;
    private BigDecimal percImpostoAproximadoEstadual;
    private BigDecimal percImpostoAproximadoFederal;
    private String codigoNbs;
    private String codigoServicoNacional;
    private BigDecimal valorBruto;
    private BigDecimal valorDesconto;
    private BigDecimal valorRetencaoINSS;
    private BigDecimal valorRetencaoIR;
    private BigDecimal valorRetencaoCSLL;
    private String aliquotaIbsMun;
    private String valorIbsMun;
    private String aliquotaIbsUf;
    private String valorIbsUf;
    private String aliquotaCbs;
    private String valorCbs;
    private String tributacao;
    private String codigoMunicipalServico;
    private String valorAproximadoTributos;
    private String valorBaseCalculoCOFINS;
    private String valorBaseCalculoCSLL;
    private String valorBaseCalculoINSS;
    private String valorBaseCalculoRetencaoIR;
    private String valorReducaoBaseCalculoISS;
    private String codigoSituacaoTributaria;
    private String valorCbsReg;
    private String aliquotaEfetivaCbsReg;
    private String aliquotaEfetIbsUfReg;
    private String valorIbsUfReg;
    private String valorIbsMunReg;
    private String aliquotaEfetIbsMunReg;
    private String aliquotaEfetivaCbs;
    private String reducaoAliquotaCbs;
    private String aliquotaEfetivaIbsUf;
    private String reducaoAliquotaIbsUf;
    private String aliquotaEfetivaIbsMun;
    private String reducaoAliquotaIbsMun;

    public Valores getValores() {
        return valores;
    }

    public String getCodigoItemListaServico() {
        return codigoItemListaServico;
    }

    public String getDescricaoItemListaServico() {
        return descricaoItemListaServico;
    }

    public boolean isTributaMunicipioPrestador() {
        return tributaMunicipioPrestador;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCodigoCNAE() {
        return codigoCNAE;
    }

    public String getCodigoTributacaoMunicipio() {
        return codigoTributacaoMunicipio;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public BigDecimal getValorBaseCalculoISS() {
        return valorBaseCalculoISS;
    }

    public BigDecimal getAliquotaISS() {
        return aliquotaISS;
    }

    public BigDecimal getAliquotaRetencaoPIS() {
        return aliquotaRetencaoPIS;
    }

    public BigDecimal getAliquotaRetencaoCOFINS() {
        return aliquotaRetencaoCOFINS;
    }

    public BigDecimal getAliquotaRetencaoINSS() {
        return aliquotaRetencaoINSS;
    }

    public BigDecimal getAliquotaRetencaoIR() {
        return aliquotaRetencaoIR;
    }

    public BigDecimal getAliquotaRetencaoCSLL() {
        return aliquotaRetencaoCSLL;
    }

    public BigDecimal getValorIssRetido() {
        return valorIssRetido;
    }

    public BigDecimal getValorIss() {
        return valorIss;
    }

    public boolean isIncentivoFiscal() {
        return incentivoFiscal;
    }

    public ExigibilidadeIss getExigibilidadeIss() {
        return exigibilidadeIss;
    }

    public boolean isIssRetido() {
        return issRetido;
    }

    public BigDecimal getValorOutrasRetencoes() {
        return valorOutrasRetencoes;
    }

    public BigDecimal getValorDescontoIncondicionado() {
        return valorDescontoIncondicionado;
    }

    public BigDecimal getValorDescontoCondicionado() {
        return valorDescontoCondicionado;
    }

    public String getCodigoClassificacaoTributaria() {
        return codigoClassificacaoTributaria;
    }

    public CSTIbsCbs getCstIbsCbs() {
        return cstIbsCbs;
    }

    public String getCodigoClassificacaoTribReg() {
        return codigoClassificacaoTribReg;
    }

    public CSTIbsCbs getCstIbsCbsReg() {
        return cstIbsCbsReg;
    }

    public BigDecimal getPercentualIbsUfDiferido() {
        return percentualIbsUfDiferido;
    }

    public BigDecimal getPercentualIbsMunDiferido() {
        return percentualIbsMunDiferido;
    }

    public BigDecimal getPercentualCbsDiferido() {
        return percentualCbsDiferido;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public String getCstPisCofins() {
        return cstPisCofins;
    }

    public BigDecimal getValorBaseCalculoPIS() {
        return valorBaseCalculoPIS;
    }

    public BigDecimal getValorRetencaoPIS() {
        return valorRetencaoPIS;
    }

    public BigDecimal getValorRetencaoCOFINS() {
        return valorRetencaoCOFINS;
    }

    public BigDecimal getPercImpostoAproximadoMunicipal() {
        return percImpostoAproximadoMunicipal;
    }

    public BigDecimal getPercImpostoAproximadoEstadual() {
        return percImpostoAproximadoEstadual;
    }

    public BigDecimal getPercImpostoAproximadoFederal() {
        return percImpostoAproximadoFederal;
    }

    public String getCodigoNbs() {
        return codigoNbs;
    }

    public String getCodigoServicoNacional() {
        return codigoServicoNacional;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public BigDecimal getValorRetencaoINSS() {
        return valorRetencaoINSS;
    }

    public BigDecimal getValorRetencaoIR() {
        return valorRetencaoIR;
    }

    public BigDecimal getValorRetencaoCSLL() {
        return valorRetencaoCSLL;
    }

    public String getAliquotaIbsMun() {
        return aliquotaIbsMun;
    }

    public String getValorIbsMun() {
        return valorIbsMun;
    }

    public String getAliquotaIbsUf() {
        return aliquotaIbsUf;
    }

    public String getValorIbsUf() {
        return valorIbsUf;
    }

    public String getAliquotaCbs() {
        return aliquotaCbs;
    }

    public String getValorCbs() {
        return valorCbs;
    }

    public String getTributacao() {
        return tributacao;
    }

    public String getCodigoMunicipalServico() {
        return codigoMunicipalServico;
    }

    public String getValorAproximadoTributos() {
        return valorAproximadoTributos;
    }

    public String getValorBaseCalculoCOFINS() {
        return valorBaseCalculoCOFINS;
    }

    public String getValorBaseCalculoCSLL() {
        return valorBaseCalculoCSLL;
    }

    public String getValorBaseCalculoINSS() {
        return valorBaseCalculoINSS;
    }

    public String getValorBaseCalculoRetencaoIR() {
        return valorBaseCalculoRetencaoIR;
    }

    public String getValorReducaoBaseCalculoISS() {
        return valorReducaoBaseCalculoISS;
    }

    public String getCodigoSituacaoTributaria() {
        return codigoSituacaoTributaria;
    }

    public String getValorCbsReg() {
        return valorCbsReg;
    }

    public String getAliquotaEfetivaCbsReg() {
        return aliquotaEfetivaCbsReg;
    }

    public String getAliquotaEfetIbsUfReg() {
        return aliquotaEfetIbsUfReg;
    }

    public String getValorIbsUfReg() {
        return valorIbsUfReg;
    }

    public String getValorIbsMunReg() {
        return valorIbsMunReg;
    }

    public String getAliquotaEfetIbsMunReg() {
        return aliquotaEfetIbsMunReg;
    }

    public String getAliquotaEfetivaCbs() {
        return aliquotaEfetivaCbs;
    }

    public String getReducaoAliquotaCbs() {
        return reducaoAliquotaCbs;
    }

    public String getAliquotaEfetivaIbsUf() {
        return aliquotaEfetivaIbsUf;
    }

    public String getReducaoAliquotaIbsUf() {
        return reducaoAliquotaIbsUf;
    }

    public String getAliquotaEfetivaIbsMun() {
        return aliquotaEfetivaIbsMun;
    }

    public String getReducaoAliquotaIbsMun() {
        return reducaoAliquotaIbsMun;
    }

    /** Novo objeto, preenchido pelos métodos com...(). */
    public static Servico novoServico() {
        return new Servico();
    }

    public Servico comValores(Valores valor) {
        this.valores = valor;
        return this;
    }

    public Servico comCodigoItemListaServico(String valor) {
        this.codigoItemListaServico = valor;
        return this;
    }

    public Servico comDescricaoItemListaServico(String valor) {
        this.descricaoItemListaServico = valor;
        return this;
    }

    public Servico comTributaMunicipioPrestador(boolean valor) {
        this.tributaMunicipioPrestador = valor;
        return this;
    }

    public Servico comDescricao(String valor) {
        this.descricao = valor;
        return this;
    }

    public Servico comCodigoCNAE(String valor) {
        this.codigoCNAE = valor;
        return this;
    }

    public Servico comCodigoTributacaoMunicipio(String valor) {
        this.codigoTributacaoMunicipio = valor;
        return this;
    }

    public Servico comUnidadeMedida(String valor) {
        this.unidadeMedida = valor;
        return this;
    }

    public Servico comQuantidade(BigDecimal valor) {
        this.quantidade = valor;
        return this;
    }

    public Servico comValorTotal(BigDecimal valor) {
        this.valorTotal = valor;
        return this;
    }

    public Servico comPrecoUnitario(BigDecimal valor) {
        this.precoUnitario = valor;
        return this;
    }

    public Servico comValorBaseCalculoISS(BigDecimal valor) {
        this.valorBaseCalculoISS = valor;
        return this;
    }

    public Servico comAliquotaISS(BigDecimal valor) {
        this.aliquotaISS = valor;
        return this;
    }

    public Servico comAliquotaRetencaoPIS(BigDecimal valor) {
        this.aliquotaRetencaoPIS = valor;
        return this;
    }

    public Servico comAliquotaRetencaoCOFINS(BigDecimal valor) {
        this.aliquotaRetencaoCOFINS = valor;
        return this;
    }

    public Servico comAliquotaRetencaoINSS(BigDecimal valor) {
        this.aliquotaRetencaoINSS = valor;
        return this;
    }

    public Servico comAliquotaRetencaoIR(BigDecimal valor) {
        this.aliquotaRetencaoIR = valor;
        return this;
    }

    public Servico comAliquotaRetencaoCSLL(BigDecimal valor) {
        this.aliquotaRetencaoCSLL = valor;
        return this;
    }

    public Servico comValorIssRetido(BigDecimal valor) {
        this.valorIssRetido = valor;
        return this;
    }

    public Servico comValorIss(BigDecimal valor) {
        this.valorIss = valor;
        return this;
    }

    public Servico comIncentivoFiscal(boolean valor) {
        this.incentivoFiscal = valor;
        return this;
    }

    public Servico comExigibilidadeIss(ExigibilidadeIss valor) {
        this.exigibilidadeIss = valor;
        return this;
    }

    public Servico comIssRetido(boolean valor) {
        this.issRetido = valor;
        return this;
    }

    public Servico comValorOutrasRetencoes(BigDecimal valor) {
        this.valorOutrasRetencoes = valor;
        return this;
    }

    public Servico comValorDescontoIncondicionado(BigDecimal valor) {
        this.valorDescontoIncondicionado = valor;
        return this;
    }

    public Servico comValorDescontoCondicionado(BigDecimal valor) {
        this.valorDescontoCondicionado = valor;
        return this;
    }

    public Servico comCodigoClassificacaoTributaria(String valor) {
        this.codigoClassificacaoTributaria = valor;
        return this;
    }

    public Servico comCstIbsCbs(CSTIbsCbs valor) {
        this.cstIbsCbs = valor;
        return this;
    }

    public Servico comCodigoClassificacaoTribReg(String valor) {
        this.codigoClassificacaoTribReg = valor;
        return this;
    }

    public Servico comCstIbsCbsReg(CSTIbsCbs valor) {
        this.cstIbsCbsReg = valor;
        return this;
    }

    public Servico comPercentualIbsUfDiferido(BigDecimal valor) {
        this.percentualIbsUfDiferido = valor;
        return this;
    }

    public Servico comPercentualIbsMunDiferido(BigDecimal valor) {
        this.percentualIbsMunDiferido = valor;
        return this;
    }

    public Servico comPercentualCbsDiferido(BigDecimal valor) {
        this.percentualCbsDiferido = valor;
        return this;
    }

    public Servico comValorLiquido(BigDecimal valor) {
        this.valorLiquido = valor;
        return this;
    }

    public Servico comCstPisCofins(String valor) {
        this.cstPisCofins = valor;
        return this;
    }

    public Servico comValorBaseCalculoPIS(BigDecimal valor) {
        this.valorBaseCalculoPIS = valor;
        return this;
    }

    public Servico comValorRetencaoPIS(BigDecimal valor) {
        this.valorRetencaoPIS = valor;
        return this;
    }

    public Servico comValorRetencaoCOFINS(BigDecimal valor) {
        this.valorRetencaoCOFINS = valor;
        return this;
    }

    public Servico comPercImpostoAproximadoMunicipal(BigDecimal valor) {
        this.percImpostoAproximadoMunicipal = valor;
        return this;
    }

    public Servico comPercImpostoAproximadoEstadual(BigDecimal valor) {
        this.percImpostoAproximadoEstadual = valor;
        return this;
    }

    public Servico comPercImpostoAproximadoFederal(BigDecimal valor) {
        this.percImpostoAproximadoFederal = valor;
        return this;
    }

    public Servico comCodigoNbs(String valor) {
        this.codigoNbs = valor;
        return this;
    }

    public Servico comCodigoServicoNacional(String valor) {
        this.codigoServicoNacional = valor;
        return this;
    }

    public Servico comValorBruto(BigDecimal valor) {
        this.valorBruto = valor;
        return this;
    }

    public Servico comValorDesconto(BigDecimal valor) {
        this.valorDesconto = valor;
        return this;
    }

    public Servico comValorRetencaoINSS(BigDecimal valor) {
        this.valorRetencaoINSS = valor;
        return this;
    }

    public Servico comValorRetencaoIR(BigDecimal valor) {
        this.valorRetencaoIR = valor;
        return this;
    }

    public Servico comValorRetencaoCSLL(BigDecimal valor) {
        this.valorRetencaoCSLL = valor;
        return this;
    }

    public Servico comAliquotaIbsMun(String valor) {
        this.aliquotaIbsMun = valor;
        return this;
    }

    public Servico comValorIbsMun(String valor) {
        this.valorIbsMun = valor;
        return this;
    }

    public Servico comAliquotaIbsUf(String valor) {
        this.aliquotaIbsUf = valor;
        return this;
    }

    public Servico comValorIbsUf(String valor) {
        this.valorIbsUf = valor;
        return this;
    }

    public Servico comAliquotaCbs(String valor) {
        this.aliquotaCbs = valor;
        return this;
    }

    public Servico comValorCbs(String valor) {
        this.valorCbs = valor;
        return this;
    }

    public Servico comTributacao(String valor) {
        this.tributacao = valor;
        return this;
    }

    public Servico comCodigoMunicipalServico(String valor) {
        this.codigoMunicipalServico = valor;
        return this;
    }

    public Servico comValorAproximadoTributos(String valor) {
        this.valorAproximadoTributos = valor;
        return this;
    }

    public Servico comValorBaseCalculoCOFINS(String valor) {
        this.valorBaseCalculoCOFINS = valor;
        return this;
    }

    public Servico comValorBaseCalculoCSLL(String valor) {
        this.valorBaseCalculoCSLL = valor;
        return this;
    }

    public Servico comValorBaseCalculoINSS(String valor) {
        this.valorBaseCalculoINSS = valor;
        return this;
    }

    public Servico comValorBaseCalculoRetencaoIR(String valor) {
        this.valorBaseCalculoRetencaoIR = valor;
        return this;
    }

    public Servico comValorReducaoBaseCalculoISS(String valor) {
        this.valorReducaoBaseCalculoISS = valor;
        return this;
    }

    public Servico comCodigoSituacaoTributaria(String valor) {
        this.codigoSituacaoTributaria = valor;
        return this;
    }

    public Servico comValorCbsReg(String valor) {
        this.valorCbsReg = valor;
        return this;
    }

    public Servico comAliquotaEfetivaCbsReg(String valor) {
        this.aliquotaEfetivaCbsReg = valor;
        return this;
    }

    public Servico comAliquotaEfetIbsUfReg(String valor) {
        this.aliquotaEfetIbsUfReg = valor;
        return this;
    }

    public Servico comValorIbsUfReg(String valor) {
        this.valorIbsUfReg = valor;
        return this;
    }

    public Servico comValorIbsMunReg(String valor) {
        this.valorIbsMunReg = valor;
        return this;
    }

    public Servico comAliquotaEfetIbsMunReg(String valor) {
        this.aliquotaEfetIbsMunReg = valor;
        return this;
    }

    public Servico comAliquotaEfetivaCbs(String valor) {
        this.aliquotaEfetivaCbs = valor;
        return this;
    }

    public Servico comReducaoAliquotaCbs(String valor) {
        this.reducaoAliquotaCbs = valor;
        return this;
    }

    public Servico comAliquotaEfetivaIbsUf(String valor) {
        this.aliquotaEfetivaIbsUf = valor;
        return this;
    }

    public Servico comReducaoAliquotaIbsUf(String valor) {
        this.reducaoAliquotaIbsUf = valor;
        return this;
    }

    public Servico comAliquotaEfetivaIbsMun(String valor) {
        this.aliquotaEfetivaIbsMun = valor;
        return this;
    }

    public Servico comReducaoAliquotaIbsMun(String valor) {
        this.reducaoAliquotaIbsMun = valor;
        return this;
    }
}
