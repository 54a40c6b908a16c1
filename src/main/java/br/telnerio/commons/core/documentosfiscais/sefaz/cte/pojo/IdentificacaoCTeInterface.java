/*
 * Holds a subset of the CT-e identification fields as a plain bean with no XStream annotations. It
 * therefore carries no element names or converters and is not bound to the ide layout the way
 * IdentificacaoCTe is. Every setter stores its argument unchanged, every getter returns it, and
 * any field never set reads as null. Some types differ from IdentificacaoCTe: modal is a Modal
 * rather than a ModalConhecimento, formaEmissao is an Object, and globalizado is a boxed Integer
 * set without filtering.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoServico;

import java.time.LocalDateTime;

public class IdentificacaoCTeInterface {

    private TipoAmbiente tipoAmbiente;
    /**
     * Nothing here turns values other than 1 into null, unlike IdentificacaoCTe.setGlobalizado.
     * Passing a null from getGlobalizado straight into IdentificacaoCTe.setGlobalizado(int) throws
     * a NullPointerException on unboxing.
     */
    private Integer globalizado;
    private String modelo;
    private String serie;
    private String numeroConhecimento;
    private Modal modal;
    private TipoCte tipoCte;
    private TipoServico tipoServico;
    private LocalDateTime dataHoraEmissao;
    private String codigoCfop;
    private String naturezaOperacao;
    private String descricaoMunicipioInicio;
    private String ufInicio;
    private String descricaoMunicipioFim;
    private String ufFim;
    /**
     * Declared as Object, so any value is accepted. Copying it into
     * IdentificacaoCTe.setFormaEmissao(String) needs a cast or conversion by the caller, and a
     * cast fails with ClassCastException if the field holds something other than a String.
     */
    private Object formaEmissao;
    private String codigoMunicipioInicio;
    private String codigoMunicipioFim;

    public TipoAmbiente getTipoAmbiente() {
        return tipoAmbiente;
    }

    public Integer getGlobalizado() {
        return globalizado;
    }

    public String getModelo() {
        return modelo;
    }

    public String getSerie() {
        return serie;
    }

    public String getNumeroConhecimento() {
        return numeroConhecimento;
    }

    public Modal getModal() {
        return modal;
    }

    public TipoCte getTipoCte() {
        return tipoCte;
    }

    public TipoServico getTipoServico() {
        return tipoServico;
    }

    public LocalDateTime getDataHoraEmissao() {
        return dataHoraEmissao;
    }

    public String getCodigoCfop() {
        return codigoCfop;
    }

    public String getNaturezaOperacao() {
        return naturezaOperacao;
    }

    public String getDescricaoMunicipioInicio() {
        return descricaoMunicipioInicio;
    }

    public String getUfInicio() {
        return ufInicio;
    }

    public String getDescricaoMunicipioFim() {
        return descricaoMunicipioFim;
    }

    public String getUfFim() {
        return ufFim;
    }

    public Object getFormaEmissao() {
        return formaEmissao;
    }

    public String getCodigoMunicipioInicio() {
        return codigoMunicipioInicio;
    }

    public String getCodigoMunicipioFim() {
        return codigoMunicipioFim;
    }

    public void setTipoAmbiente(TipoAmbiente value) {
        this.tipoAmbiente = value;
    }

    /**
     * Accepts any Integer, including 0 and null, and getGlobalizado returns it unchanged.
     */
    public void setGlobalizado(Integer value) {
        this.globalizado = value;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public void setNumeroConhecimento(String value) {
        this.numeroConhecimento = value;
    }

    public void setModal(Modal value) {
        this.modal = value;
    }

    public void setTipoCte(TipoCte value) {
        this.tipoCte = value;
    }

    public void setTipoServico(TipoServico value) {
        this.tipoServico = value;
    }

    public void setDataHoraEmissao(LocalDateTime value) {
        this.dataHoraEmissao = value;
    }

    public void setCodigoCfop(String value) {
        this.codigoCfop = value;
    }

    public void setNaturezaOperacao(String value) {
        this.naturezaOperacao = value;
    }

    public void setDescricaoMunicipioInicio(String value) {
        this.descricaoMunicipioInicio = value;
    }

    public void setUfInicio(String value) {
        this.ufInicio = value;
    }

    public void setDescricaoMunicipioFim(String value) {
        this.descricaoMunicipioFim = value;
    }

    public void setUfFim(String value) {
        this.ufFim = value;
    }

    /**
     * Accepts any object without a type check, so a wrong type only shows up when a reader casts
     * the result of getFormaEmissao.
     */
    public void setFormaEmissao(Object value) {
        this.formaEmissao = value;
    }

    public void setCodigoMunicipioInicio(String value) {
        this.codigoMunicipioInicio = value;
    }

    public void setCodigoMunicipioFim(String value) {
        this.codigoMunicipioFim = value;
    }
}
