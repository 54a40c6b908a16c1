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
}
