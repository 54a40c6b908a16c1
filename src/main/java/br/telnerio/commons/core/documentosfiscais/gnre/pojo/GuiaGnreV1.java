package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoIdentificacaoContribuinte;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class GuiaGnreV1 extends GuiaGnre {

    private String documentoOrigem;
    private String ufFavorecida;
    private String ufEnderecoEmitente;
    private Long identificadorGuia;
    private String receita;
    private String detalhamentoReceita;
    private Integer produto;
    private String inscricaoEstadualEmitente;
    private TipoIdentificacaoContribuinte tipoIdentificacaoEmitente;
    private IdContribuinte idContribuinteEmitente;
    private String razaoSocialEmitente;
    private String enderecoEmitente;
    private String municipioEmitente;
    private String cepEmitente;
    private String telefoneEmitente;
    private String tipoDocumentoOrigem;
    private BigDecimal valorPrincipal;
    private BigDecimal valorTotal;
    private String convenio;
    private LocalDate vencimento;
    private String inscricaoEstadualDestinatario;
    private TipoIdentificacaoContribuinte tipoIdentificacaoDestinatario;
    private IdContribuinte idContribuinteDestinatario;
    private String razaoSocialDestinatario;
    private String municipioDestinatario;
    private LocalDate pagamento;
    private PeriodoReferencia periodoReferencia;
    private List<CampoExtra> listaCampoExtra = new ArrayList<>();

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

    public void setReceita(String value) {
        this.receita = value;
    }

    /** Código da receita informado como número (o id de TipoReceita). */
    public void setReceita(Integer value) {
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

    public void addCampoExtra(CampoExtra value) {
        this.listaCampoExtra.add(value);
    }
}
