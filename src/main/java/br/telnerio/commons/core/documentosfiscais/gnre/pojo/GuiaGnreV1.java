/*
 * Models one guide in the version 1 layout, which XStream writes as TDadosGNRE with each field
 * under its cNN_ element name. It is filled only through setters and serialized into a lot by
 * TransmissorGnre. Dates, amounts and enums go through dedicated converters, and extra fields are
 * collected in a list created on the first add.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoIdentificacaoContribuinte;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("TDadosGNRE")
public class GuiaGnreV1 extends GuiaGnre {

    /**
     * XStream writes fields in declaration order, not by cNN number, so c25 to c28 come between
     * c02 and c03; moving a field here moves its element in the XML.
     */
    @XStreamAlias("c01_UfFavorecida")
    private String ufFavorecida;
    @XStreamAlias("c02_receita")
    private String receita;
    @XStreamAlias("c25_detalhamentoReceita")
    private String detalhamentoReceita;
    /**
     * The product is an Integer, while most other codes here are Strings.
     */
    @XStreamAlias("c26_produto")
    private Integer produto;
    /**
     * Written through XStreamEnumConverter, as is the recipient's identification type.
     */
    @XStreamConverter(XStreamEnumConverter.class)
    @XStreamAlias("c27_tipoIdentificacaoEmitente")
    private TipoIdentificacaoContribuinte tipoIdentificacaoEmitente;
    /**
     * The emitter's id is a nested IdContribuinte; the recipient uses the same type under c35.
     */
    @XStreamAlias("c03_idContribuinteEmitente")
    private IdContribuinte idContribuinteEmitente;
    @XStreamAlias("c28_tipoDocOrigem")
    private String tipoDocumentoOrigem;
    @XStreamAlias("c04_docOrigem")
    private String documentoOrigem;
    /**
     * Both amounts go through XStreamBigDecimalComPontoConverter; a null amount is left out, since
     * XStream skips null fields.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    @XStreamAlias("c06_valorPrincipal")
    private BigDecimal valorPrincipal;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    @XStreamAlias("c10_valorTotal")
    private BigDecimal valorTotal;
    /**
     * Due date and payment date both go through XStreamLocalDateConverter.
     */
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("c14_dataVencimento")
    private LocalDate vencimento;
    @XStreamAlias("c15_convenio")
    private String convenio;
    @XStreamAlias("c16_razaoSocialEmitente")
    private String razaoSocialEmitente;
    @XStreamAlias("c17_inscricaoEstadualEmitente")
    private String inscricaoEstadualEmitente;
    @XStreamAlias("c18_enderecoEmitente")
    private String enderecoEmitente;
    @XStreamAlias("c19_municipioEmitente")
    private String municipioEmitente;
    /**
     * The emitter's address UF is separate from ufFavorecida in c01, and each has its own setter.
     */
    @XStreamAlias("c20_ufEnderecoEmitente")
    private String ufEnderecoEmitente;
    @XStreamAlias("c21_cepEmitente")
    private String cepEmitente;
    @XStreamAlias("c22_telefoneEmitente")
    private String telefoneEmitente;
    @XStreamConverter(XStreamEnumConverter.class)
    @XStreamAlias("c34_tipoIdentificacaoDestinatario")
    private TipoIdentificacaoContribuinte tipoIdentificacaoDestinatario;
    @XStreamAlias("c35_idContribuinteDestinatario")
    private IdContribuinte idContribuinteDestinatario;
    @XStreamAlias("c36_inscricaoEstadualDestinatario")
    private String inscricaoEstadualDestinatario;
    @XStreamAlias("c37_razaoSocialDestinatario")
    private String razaoSocialDestinatario;
    @XStreamAlias("c38_municipioDestinatario")
    private String municipioDestinatario;
    /**
     * Although numbered c33, the payment date is written after the recipient fields c34 to c38,
     * because of where it is declared.
     */
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("c33_dataPagamento")
    private LocalDate pagamento;
    /**
     * The reference period is written as a nested PeriodoReferencia under c05_referencia.
     */
    @XStreamAlias("c05_referencia")
    private PeriodoReferencia periodoReferencia;
    /**
     * Stays null until the first addCampoExtra and has no setter, so extra fields can only be
     * added one at a time.
     */
    @XStreamAlias("c39_camposExtras")
    private List<CampoExtra> listaCampoExtra;
    /**
     * Declared last, so it is written last, under c42.
     */
    @XStreamAlias("c42_identificadorGuia")
    private Long identificadorGuia;

    /**
     * Setters assign their values with no checks; nothing in this class enforces required fields,
     * lengths or formats.
     */
    public void setDocumentoOrigem(String value) {
        this.documentoOrigem = value;
    }

    public void setUfFavorecida(String value) {
        this.ufFavorecida = value;
    }

    public void setUfEnderecoEmitente(String value) {
        this.ufEnderecoEmitente = value;
    }

    public void setIdentificadorGuia(Long value) {
        this.identificadorGuia = value;
    }

    /**
     * Stores the text unchanged; the Integer overload below also ends as text.
     */
    public void setReceita(String value) {
        this.receita = value;
    }

    /** Código da receita informado como número (o id de TipoReceita). */
    public void setReceita(Integer value) {
        // For example 100102 becomes "100102"; null stays null.
        this.receita = value == null ? null : String.valueOf(value);
    }

    public void setDetalhamentoReceita(String value) {
        this.detalhamentoReceita = value;
    }

    public void setProduto(Integer value) {
        this.produto = value;
    }

    public void setInscricaoEstadualEmitente(String value) {
        this.inscricaoEstadualEmitente = value;
    }

    public void setTipoIdentificacaoEmitente(TipoIdentificacaoContribuinte value) {
        this.tipoIdentificacaoEmitente = value;
    }

    public void setIdContribuinteEmitente(IdContribuinte value) {
        this.idContribuinteEmitente = value;
    }

    public void setRazaoSocialEmitente(String value) {
        this.razaoSocialEmitente = value;
    }

    public void setEnderecoEmitente(String value) {
        this.enderecoEmitente = value;
    }

    public void setMunicipioEmitente(String value) {
        this.municipioEmitente = value;
    }

    public void setCepEmitente(String value) {
        this.cepEmitente = value;
    }

    public void setTelefoneEmitente(String value) {
        this.telefoneEmitente = value;
    }

    public void setTipoDocumentoOrigem(String value) {
        this.tipoDocumentoOrigem = value;
    }

    /**
     * No scale or sign is imposed on either amount here.
     */
    public void setValorPrincipal(BigDecimal value) {
        this.valorPrincipal = value;
    }

    public void setValorTotal(BigDecimal value) {
        this.valorTotal = value;
    }

    public void setConvenio(String value) {
        this.convenio = value;
    }

    public void setVencimento(LocalDate value) {
        this.vencimento = value;
    }

    public void setInscricaoEstadualDestinatario(String value) {
        this.inscricaoEstadualDestinatario = value;
    }

    public void setTipoIdentificacaoDestinatario(TipoIdentificacaoContribuinte value) {
        this.tipoIdentificacaoDestinatario = value;
    }

    public void setIdContribuinteDestinatario(IdContribuinte value) {
        this.idContribuinteDestinatario = value;
    }

    public void setRazaoSocialDestinatario(String value) {
        this.razaoSocialDestinatario = value;
    }

    public void setMunicipioDestinatario(String value) {
        this.municipioDestinatario = value;
    }

    public void setPagamento(LocalDate value) {
        this.pagamento = value;
    }

    public void setPeriodoReferencia(PeriodoReferencia value) {
        this.periodoReferencia = value;
    }

    /** The list is made with its first field, so that a guide without extra fields carries no empty c39 group. */
    public void addCampoExtra(CampoExtra value) {
        if (this.listaCampoExtra == null)
            this.listaCampoExtra = new ArrayList<>();
        this.listaCampoExtra.add(value);
    }
}
