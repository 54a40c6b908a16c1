/*
 * Carries one remote IBS/CBS tax situation entry as read from JSON. Jackson maps each field from
 * the property named in its annotation, and the nested list holds that situation's tax
 * classifications. ConformidadeFacilAPI reads the code, the group flags and the classification
 * list from it to fill the local records.
 */
package br.telnerio.commons.modulo.fiscal.regranegocio.conformidadefacil;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.List;

public class CstItemAPI extends UniRestResponse {

    /**
     * Holds the code text that importarCst resolves through EnumUtils.getPorId against CSTIbsCbs.
     * A value with no matching constant makes the import skip this entry and everything nested in
     * it.
     */
    @JsonProperty("CST")
    private String cst;
    @JsonProperty("DescricaoCST")
    private String descricaoCst;
    /**
     * The flags are Boolean wrappers, so a flag missing from the JSON stays null rather than
     * false. getCstIbsCbsDetalhada copies that null unchanged into the detail record.
     */
    @JsonProperty("IndIBSCBS")
    private Boolean indIbsCbs;
    @JsonProperty("IndRedBC")
    private Boolean indRedBc;
    @JsonProperty("IndRedAliq")
    private Boolean indRedAliq;
    @JsonProperty("IndTransfCred")
    private Boolean indTransfCred;
    @JsonProperty("IndDif")
    private Boolean indDif;
    @JsonProperty("IndAjusteCompet")
    private Boolean indAjusteCompet;
    @JsonProperty("IndIBSCBSMono")
    private Boolean indIbsCbsMono;
    @JsonProperty("")
    private Boolean indCredPresIbsZfm;
    @JsonProperty("Publicacao")
    private LocalDateTime publicacao;
    @JsonProperty("InicioVigencia")
    private LocalDateTime inicioVigencia;
    @JsonProperty("FimVigencia")
    private LocalDateTime fimVigencia;
    /**
     * importarCst walks each element of this list after the parent CST detail has been saved. It
     * upserts each one by its classification code.
     */
    @JsonProperty("classificacoesTributarias")
    private List<ClassificacaoTributariaAPI> classificacoesTributarias;

    public String getCst() {
        return cst;
    }

    public void setCst(String valor) {
        this.cst = valor;
    }

    public String getDescricaoCst() {
        return descricaoCst;
    }

    public void setDescricaoCst(String valor) {
        this.descricaoCst = valor;
    }

    public Boolean getIndIbsCbs() {
        return indIbsCbs;
    }

    public void setIndIbsCbs(Boolean valor) {
        this.indIbsCbs = valor;
    }

    public Boolean getIndRedBc() {
        return indRedBc;
    }

    public void setIndRedBc(Boolean valor) {
        this.indRedBc = valor;
    }

    public Boolean getIndRedAliq() {
        return indRedAliq;
    }

    public void setIndRedAliq(Boolean valor) {
        this.indRedAliq = valor;
    }

    public Boolean getIndTransfCred() {
        return indTransfCred;
    }

    public void setIndTransfCred(Boolean valor) {
        this.indTransfCred = valor;
    }

    public Boolean getIndDif() {
        return indDif;
    }

    public void setIndDif(Boolean valor) {
        this.indDif = valor;
    }

    public Boolean getIndAjusteCompet() {
        return indAjusteCompet;
    }

    public void setIndAjusteCompet(Boolean valor) {
        this.indAjusteCompet = valor;
    }

    public Boolean getIndIbsCbsMono() {
        return indIbsCbsMono;
    }

    public void setIndIbsCbsMono(Boolean valor) {
        this.indIbsCbsMono = valor;
    }

    public Boolean getIndCredPresIbsZfm() {
        return indCredPresIbsZfm;
    }

    public void setIndCredPresIbsZfm(Boolean valor) {
        this.indCredPresIbsZfm = valor;
    }

    public LocalDateTime getPublicacao() {
        return publicacao;
    }

    public void setPublicacao(LocalDateTime valor) {
        this.publicacao = valor;
    }

    public LocalDateTime getInicioVigencia() {
        return inicioVigencia;
    }

    public void setInicioVigencia(LocalDateTime valor) {
        this.inicioVigencia = valor;
    }

    public LocalDateTime getFimVigencia() {
        return fimVigencia;
    }

    public void setFimVigencia(LocalDateTime valor) {
        this.fimVigencia = valor;
    }

    public List<ClassificacaoTributariaAPI> getClassificacoesTributarias() {
        return classificacoesTributarias;
    }

    public void setClassificacoesTributarias(List<ClassificacaoTributariaAPI> valor) {
        this.classificacoesTributarias = valor;
    }

    /**
     * Overrides the UniRestResponse hook for a user-facing message and returns empty text, so this
     * response type contributes no message of its own.
     */
    @Override
    public String getMensagemUsuario() {
        return "";
    }
}
