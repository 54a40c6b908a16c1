/*
 * Describes one RPS inside a lot, written as an Rps element whose Id is an attribute. Its children
 * are the emission date, the prestador and tomador data, the RPS identification, services, values
 * and several status and location codes. Nested blocks are passed in as already-built objects,
 * while scalar setters taking Object keep the String from TextoXml.texto. Only fields that are not
 * null appear in the XML, so an unset block disappears rather than producing an empty element.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import java.time.LocalDateTime;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateTimeConverterNfse;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The alias names this type's element Rps when it is marshalled as a root; inside TcListaRps the
 * itemFieldName gives the same name.
 */
@XStreamAlias("Rps")
public class TcRps {

    private String CodigoMunicipioPrestacao;
    private TcDadosPrestador DadosPrestador;
    private TcDadosTomador DadosTomador;
    /**
     * DataEmissao is formatted and parsed by XStreamLocalDateTimeConverterNfse, the same converter
     * the DSF RPS uses for its emission date.
     */
    @XStreamConverter(XStreamLocalDateTimeConverterNfse.class)
    private LocalDateTime DataEmissao;
    /**
     * Written as an attribute of the Rps element, not as a child element.
     */
    @XStreamAsAttribute
    private String Id;
    private String IdentificacaoIntermediario;
    private TcIdentificacaoRps IdentificacaoRps;
    /**
     * IssRetido, LocalPrestacao, RpsSubstituido and Status are stored as text even when given as
     * numbers or flags.
     */
    private String IssRetido;
    private String LocalPrestacao;
    /**
     * Observacao takes only a String, unlike its Object-typed neighbours, so callers must pass
     * text.
     */
    private String Observacao;
    private String RpsSubstituido;
    /**
     * Servicos and Valores are held by reference and marshalled as nested elements when set.
     */
    private TcServicos Servicos;
    private String Status;
    private TcValores Valores;

    public void setCodigoMunicipioPrestacao(Object value) {
        this.CodigoMunicipioPrestacao = TextoXml.texto(value);
    }

    public void setDadosPrestador(TcDadosPrestador value) {
        this.DadosPrestador = value;
    }

    public void setDadosTomador(TcDadosTomador value) {
        this.DadosTomador = value;
    }

    /**
     * Stored as given; formatting happens only in the converter at marshal time.
     */
    public void setDataEmissao(LocalDateTime value) {
        this.DataEmissao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIdentificacaoIntermediario(Object value) {
        this.IdentificacaoIntermediario = TextoXml.texto(value);
    }

    /**
     * The RPS identification sits in its own nested element, separate from the Id attribute set by
     * setId.
     */
    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public void setIssRetido(Object value) {
        this.IssRetido = TextoXml.texto(value);
    }

    public void setLocalPrestacao(Object value) {
        this.LocalPrestacao = TextoXml.texto(value);
    }

    public void setObservacao(String value) {
        this.Observacao = value;
    }

    public void setRpsSubstituido(Object value) {
        this.RpsSubstituido = TextoXml.texto(value);
    }

    public void setServicos(TcServicos value) {
        this.Servicos = value;
    }

    public void setStatus(Object value) {
        this.Status = TextoXml.texto(value);
    }

    public void setValores(TcValores value) {
        this.Valores = value;
    }
}
