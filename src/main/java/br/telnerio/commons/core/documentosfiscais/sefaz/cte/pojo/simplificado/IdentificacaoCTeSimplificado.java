package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormatoImpressaoDACTE;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.ModalConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoServico;

import java.time.LocalDateTime;

public class IdentificacaoCTeSimplificado {

    private String ufEnvio;
    private String ufInicio;
    private String ufFim;
    private String ufEmitente;
    private String idCte;
    private String codigoCfop;
    private String naturezaOperacao;
    private String modelo;
    private String serie;
    private String numeroConhecimento;
    private LocalDateTime dataHoraEmissao;
    private FormatoImpressaoDACTE formatoImpressao;
    private Object formaEmissao;
    private String digitoVerificador;
    private TipoAmbiente tipoAmbiente;
    private TipoCte tipoCte;
    private int processoEmissao;
    private String versaoAplicativo;
    private String codigoMunicipioEnvio;
    private String descricaoMunicipioEnvio;
    private ModalConhecimento modal;
    private TipoServico tipoServico;
    private int retira;
    private String detalhesRetira;
    private LocalDateTime dataHoraContingencia;
    private String justificativaContingencia;

    public void setUfEnvio(String value) {
        this.ufEnvio = value;
    }

    public void setUfInicio(String value) {
        this.ufInicio = value;
    }

    public void setUfFim(String value) {
        this.ufFim = value;
    }

    public void setUfEmitente(String value) {
        this.ufEmitente = value;
    }

    public void setIdCte(String value) {
        this.idCte = value;
    }

    public void setCodigoCfop(String value) {
        this.codigoCfop = value;
    }

    public void setNaturezaOperacao(String value) {
        this.naturezaOperacao = value;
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

    public void setDataHoraEmissao(LocalDateTime value) {
        this.dataHoraEmissao = value;
    }

    public void setFormatoImpressao(FormatoImpressaoDACTE value) {
        this.formatoImpressao = value;
    }

    public void setFormaEmissao(Object value) {
        this.formaEmissao = value;
    }

    public void setDigitoVerificador(String value) {
        this.digitoVerificador = value;
    }

    public TipoAmbiente getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(TipoAmbiente value) {
        this.tipoAmbiente = value;
    }

    public void setTipoCte(TipoCte value) {
        this.tipoCte = value;
    }

    public void setProcessoEmissao(int value) {
        this.processoEmissao = value;
    }

    public void setVersaoAplicativo(String value) {
        this.versaoAplicativo = value;
    }

    public void setCodigoMunicipioEnvio(String value) {
        this.codigoMunicipioEnvio = value;
    }

    public void setDescricaoMunicipioEnvio(String value) {
        this.descricaoMunicipioEnvio = value;
    }

    public void setModal(ModalConhecimento value) {
        this.modal = value;
    }

    public void setTipoServico(TipoServico value) {
        this.tipoServico = value;
    }

    public void setRetira(int value) {
        this.retira = value;
    }

    public void setDetalhesRetira(String value) {
        this.detalhesRetira = value;
    }

    public void setDataHoraContingencia(LocalDateTime value) {
        this.dataHoraContingencia = value;
    }

    public void setJustificativaContingencia(String value) {
        this.justificativaContingencia = value;
    }
}
