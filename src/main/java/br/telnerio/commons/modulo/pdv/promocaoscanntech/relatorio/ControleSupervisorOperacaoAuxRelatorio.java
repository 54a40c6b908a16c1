/*
 * Describes one supervisor release for the control report: when and where it happened, its type,
 * the PDV user, the amounts, the finalizer, a free complement and optionally one product line.
 * DetalheLiberacaoSupervisorAuxRelatorio reads it to build the detail text. It shows either the
 * item's values or this operation's values, never both.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio;

import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

import java.math.BigDecimal;

public class ControleSupervisorOperacaoAuxRelatorio {

    /**
     * Kept as text rather than a date type, so it is printed exactly as supplied by whoever fills
     * it.
     */
    private String dataHora;
    private TipoLiberacaoSupervisorPdv tipoLiberacao;
    private String documento;
    private String pdv;
    /**
     * Used in the detail text only when controleItemAux is null; when an item is present, the
     * item's own gross and discount values are shown instead.
     */
    private BigDecimal valorBruto;
    private BigDecimal valorDesconto;
    private String codigoUsuarioPdv;
    private String nomeUsuarioPdv;
    /**
     * Paired with nomeFinalizador in the detail text; an empty code leaves just the name, and an
     * empty name leaves just the code.
     */
    private String codigoFinalizador;
    private String nomeFinalizador;
    private String complemento;
    /**
     * When null, the detail text falls back to this operation's gross and discount values instead
     * of product, quantity and item values.
     */
    private ControleSupervisorItemAuxRelatorio controleItemAux;

    public String getDataHora() {
        return dataHora;
    }

    public void setDataHora(String dataHora) {
        this.dataHora = dataHora;
    }

    public TipoLiberacaoSupervisorPdv getTipoLiberacao() {
        return tipoLiberacao;
    }

    public void setTipoLiberacao(TipoLiberacaoSupervisorPdv tipoLiberacao) {
        this.tipoLiberacao = tipoLiberacao;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getPdv() {
        return pdv;
    }

    public void setPdv(String pdv) {
        this.pdv = pdv;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal valorBruto) {
        this.valorBruto = valorBruto;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public String getCodigoUsuarioPdv() {
        return codigoUsuarioPdv;
    }

    public void setCodigoUsuarioPdv(String codigoUsuarioPdv) {
        this.codigoUsuarioPdv = codigoUsuarioPdv;
    }

    public String getNomeUsuarioPdv() {
        return nomeUsuarioPdv;
    }

    public void setNomeUsuarioPdv(String nomeUsuarioPdv) {
        this.nomeUsuarioPdv = nomeUsuarioPdv;
    }

    public String getCodigoFinalizador() {
        return codigoFinalizador;
    }

    public void setCodigoFinalizador(String codigoFinalizador) {
        this.codigoFinalizador = codigoFinalizador;
    }

    public String getNomeFinalizador() {
        return nomeFinalizador;
    }

    public void setNomeFinalizador(String nomeFinalizador) {
        this.nomeFinalizador = nomeFinalizador;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public ControleSupervisorItemAuxRelatorio getControleItemAux() {
        return controleItemAux;
    }

    public void setControleItemAux(ControleSupervisorItemAuxRelatorio controleItemAux) {
        this.controleItemAux = controleItemAux;
    }
}
