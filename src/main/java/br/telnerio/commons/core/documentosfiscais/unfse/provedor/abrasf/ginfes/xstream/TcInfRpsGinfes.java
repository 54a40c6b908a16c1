/*
 * Content of one Ginfes RPS, filled by setters and written by XStream with Id as an attribute and
 * every other field as a child in declaration order. Flag and code fields take any object and keep
 * TextoXml.texto of it. The nested blocks are stored by reference, and any unset field is left
 * out.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcDadosConstrucaoCivil;
import java.time.LocalDateTime;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateTimeConverterNfse;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TcInfRpsGinfes {

    /**
     * Written on the element itself rather than as a child, so it takes no part in the child
     * order.
     */
    @XStreamAsAttribute
    private String Id;
    private TcIdentificacaoRpsGinfes IdentificacaoRps;
    /**
     * Formatted by XStreamLocalDateTimeConverterNfse instead of a default conversion, so the date
     * text follows that converter.
     */
    @XStreamConverter(XStreamLocalDateTimeConverterNfse.class)
    private LocalDateTime DataEmissao;
    private String NaturezaOperacao;
    private String RegimeEspecialTributacao;
    private String OptanteSimplesNacional;
    private String IncentivadorCultural;
    private String Status;
    private String RpsSubstituido;
    private TcDadosServicoGinfes Servico;
    /**
     * Reuses the query type, so its Cnpj and InscricaoMunicipal come out with the tipos prefix
     * here as well.
     */
    private TcIdentificacaoPrestadorGinfes Prestador;
    private TcDadosTomadorGinfes Tomador;
    private String IntermediarioServico;
    /**
     * Shared ABRASF TcDadosConstrucaoCivil, written last.
     */
    private TcDadosConstrucaoCivil ConstrucaoCivil;

    public void setConstrucaoCivil(TcDadosConstrucaoCivil value) {
        this.ConstrucaoCivil = value;
    }

    public void setDataEmissao(LocalDateTime value) {
        this.DataEmissao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRpsGinfes value) {
        this.IdentificacaoRps = value;
    }

    /**
     * Like the other Object setters, this accepts a value such as an Integer enum id and stores
     * its text form.
     */
    public void setIncentivadorCultural(Object value) {
        this.IncentivadorCultural = TextoXml.texto(value);
    }

    public void setIntermediarioServico(Object value) {
        this.IntermediarioServico = TextoXml.texto(value);
    }

    public void setNaturezaOperacao(Object value) {
        this.NaturezaOperacao = TextoXml.texto(value);
    }

    public void setOptanteSimplesNacional(Object value) {
        this.OptanteSimplesNacional = TextoXml.texto(value);
    }

    public void setPrestador(TcIdentificacaoPrestadorGinfes value) {
        this.Prestador = value;
    }

    public void setRegimeEspecialTributacao(Object value) {
        this.RegimeEspecialTributacao = TextoXml.texto(value);
    }

    public void setRpsSubstituido(Object value) {
        this.RpsSubstituido = TextoXml.texto(value);
    }

    public void setServico(TcDadosServicoGinfes value) {
        this.Servico = value;
    }

    public void setStatus(Object value) {
        this.Status = TextoXml.texto(value);
    }

    public void setTomador(TcDadosTomadorGinfes value) {
        this.Tomador = value;
    }
}
