package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.LocalImpressaoImagemUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.LocalImpressaoInstrucaoUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoImpressaoUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoValidacaoArquivoRetorno;

import java.math.BigDecimal;
import java.util.List;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoEmissaoDistribuicaoBoleto;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoIdentificacaoBeneficiarioClienteUBoleto;

public class ContaCorrente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private Long idEntidade;
    private TipoImpressaoUBoleto tipoImpressaoUBoleto;
    private Long idFilial;
    private Long idbanco;
    private int diasProtesto;
    private String layoutArquivoRemessa;
    private Integer tipoProtesto;
    private boolean naoGerarMensagemJuros;
    private boolean naoGerarMensagemMulta;
    private boolean caixa;
    private Long nossonumeroseq;
    private List<ParametroCobranca> parametrosCobranca;
    private List<ContaCorrenteCarteira> contaCorrenteCarteira;
    private List<ContaCorrenteAcaoCobranca> contaCorrenteAcaoCobranca;
    @BDTransient
    private List listaCarteirasInativadas;
    @BDTransient
    private List listaAcoesExcluidas;
    @BDTransient
    private List listaCarteirasIncluidas;
    @BDTransient
    private List listaAcoesIncluidas;
    private Long idContaContabilIntegracao;
    private boolean caixaPadrao;
    private int sequenciaRemessa;
    private boolean calcularEncargosFinanceiros;
    private BigDecimal jurosEncargos;
    private BigDecimal multaEncargos;
    private BigDecimal descontoAntecipacao;
    private boolean desconsideraSabado;
    private boolean desconsideraDomingo;
    private int diasDesconsiderarJuros;
    private int diasDesconsiderarMulta;
    private int diasDesconsiderarDesconto;
    private boolean receberPixPdv;
    private boolean inativo;
    private String chaveAPI;
    private String tokenTemporario;
    private String agencia;
    private String agenciaDV;
    private String numeroConta;
    private String contaDV;
    private String nomeTitular;
    private String cnpjCpfTitular;
    private String tipoIdentificacaoBeneficiario;
    private TipoEmissaoDistribuicaoBoleto geracaoNossoNumero;
    private String layoutArquivoRetorno;
    private TipoAmbiente tipoAmbienteIntegracao;
    private Long idCertificadoIntegracao;
    private String clientId;
    private String certificadoBase64;
    private Long idCidade;
    private String chavePublica;
    private String chavePrivada;
    private String clientSecret;
    private String codigoCedente;
    private TipoValidacaoArquivoRetorno tipoValidacaoArquivoRetorno;
    private Long idConveniado;
    private String postoBeneficiario;
    private String codigoCedenteDV;
    private String chavePIX;
    private TipoChavePIX tipoChavePIX;
    private String codigoOperacao;
    private String caminhoImagemBoleto;
    private byte[] imagemBoleto;
    private boolean redimensionarImagemBoleto;
    private String distribuicaoBoleto;
    private String emissaoBoleto;
    private String numeroBeneficiarioBoleto;
    private String numeroVersaoLayoutArquivo;
    private String numeroVersaoLayoutLote;
    private int diasLimitePagamento;
    private String localPagamentoBoleto;
    private TipoIdentificacaoBeneficiarioClienteUBoleto tipoIdentificacaoCliente;
    private boolean aceite;
    private BigDecimal valorAcrescimo;
    private LocalImpressaoInstrucaoUBoleto localImpressaoInstrucaoUBoleto;
    private LocalImpressaoImagemUBoleto localImpressaoImagemUBoleto;
    private String instrucao1;
    private String instrucao2;
    private String instrucao3;
    private String instrucao4;
    private String certificado;
    private LocalDate abertura;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public TipoImpressaoUBoleto getTipoImpressaoUBoleto() {
        return tipoImpressaoUBoleto;
    }

    public void setTipoImpressaoUBoleto(TipoImpressaoUBoleto valor) {
        tipoImpressaoUBoleto = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdbanco() {
        return idbanco;
    }

    public int getDiasProtesto() {
        return diasProtesto;
    }

    public void setDiasProtesto(int valor) {
        diasProtesto = valor;
    }

    public String getLayoutArquivoRemessa() {
        return layoutArquivoRemessa;
    }

    public Integer getTipoProtesto() {
        return tipoProtesto;
    }

    public boolean isNaoGerarMensagemJuros() {
        return naoGerarMensagemJuros;
    }

    public boolean isNaoGerarMensagemMulta() {
        return naoGerarMensagemMulta;
    }

    public boolean isCaixa() {
        return caixa;
    }

    public Long getNossonumeroseq() {
        return nossonumeroseq;
    }

    public void setNossonumeroseq(long valor) {
        nossonumeroseq = Long.valueOf(valor);
    }

    public void setNossonumeroseq(Long valor) {
        nossonumeroseq = valor;
    }

    public List<ParametroCobranca> getParametrosCobranca() {
        return parametrosCobranca;
    }

    public List<ContaCorrenteCarteira> getContaCorrenteCarteira() {
        return contaCorrenteCarteira;
    }

    public List<ContaCorrenteAcaoCobranca> getContaCorrenteAcaoCobranca() {
        return contaCorrenteAcaoCobranca;
    }

    public List getListaCarteirasInativadas() {
        return listaCarteirasInativadas;
    }

    public List getListaAcoesExcluidas() {
        return listaAcoesExcluidas;
    }

    public List getListaCarteirasIncluidas() {
        return listaCarteirasIncluidas;
    }

    public List getListaAcoesIncluidas() {
        return listaAcoesIncluidas;
    }

    public Long getIdContaContabilIntegracao() {
        return idContaContabilIntegracao;
    }

    public boolean isCaixaPadrao() {
        return caixaPadrao;
    }

    public int getSequenciaRemessa() {
        return sequenciaRemessa;
    }

    public void setSequenciaRemessa(int valor) {
        sequenciaRemessa = valor;
    }

    public boolean isCalcularEncargosFinanceiros() {
        return calcularEncargosFinanceiros;
    }

    public BigDecimal getJurosEncargos() {
        return jurosEncargos;
    }

    public BigDecimal getMultaEncargos() {
        return multaEncargos;
    }

    public BigDecimal getDescontoAntecipacao() {
        return descontoAntecipacao;
    }

    public boolean isDesconsideraSabado() {
        return desconsideraSabado;
    }

    public boolean isDesconsideraDomingo() {
        return desconsideraDomingo;
    }

    public int getDiasDesconsiderarJuros() {
        return diasDesconsiderarJuros;
    }

    public int getDiasDesconsiderarMulta() {
        return diasDesconsiderarMulta;
    }

    public int getDiasDesconsiderarDesconto() {
        return diasDesconsiderarDesconto;
    }

    public boolean isReceberPixPdv() {
        return receberPixPdv;
    }

    public boolean isInativo() {
        return inativo;
    }

    public String getChaveAPI() {
        return chaveAPI;
    }

    public String getTokenTemporario() {
        return tokenTemporario;
    }

    public String getAgencia() {
        return agencia;
    }

    public String getAgenciaDV() {
        return agenciaDV;
    }

    public String getNumeroConta() {
        return numeroConta;
    }

    public String getContaDV() {
        return contaDV;
    }

    public String getNomeTitular() {
        return nomeTitular;
    }

    public String getCnpjCpfTitular() {
        return cnpjCpfTitular;
    }

    public String getTipoIdentificacaoBeneficiario() {
        return tipoIdentificacaoBeneficiario;
    }

    public TipoEmissaoDistribuicaoBoleto getGeracaoNossoNumero() {
        return geracaoNossoNumero;
    }

    public String getLayoutArquivoRetorno() {
        return layoutArquivoRetorno;
    }

    public TipoAmbiente getTipoAmbienteIntegracao() {
        return tipoAmbienteIntegracao;
    }

    public Long getIdCertificadoIntegracao() {
        return idCertificadoIntegracao;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCertificadoBase64() {
        return certificadoBase64;
    }

    public Long getIdCidade() {
        return idCidade;
    }

    public String getChavePublica() {
        return chavePublica;
    }

    public String getChavePrivada() {
        return chavePrivada;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getCodigoCedente() {
        return codigoCedente;
    }

    public TipoValidacaoArquivoRetorno getTipoValidacaoArquivoRetorno() {
        return tipoValidacaoArquivoRetorno;
    }

    public Long getIdConveniado() {
        return idConveniado;
    }

    public String getPostoBeneficiario() {
        return postoBeneficiario;
    }

    public String getCodigoCedenteDV() {
        return codigoCedenteDV;
    }

    public String getChavePIX() {
        return chavePIX;
    }

    public TipoChavePIX getTipoChavePIX() {
        return tipoChavePIX;
    }

    public String getCodigoOperacao() {
        return codigoOperacao;
    }

    public String getCaminhoImagemBoleto() {
        return caminhoImagemBoleto;
    }

    public byte[] getImagemBoleto() {
        return imagemBoleto;
    }

    public boolean isRedimensionarImagemBoleto() {
        return redimensionarImagemBoleto;
    }

    public String getDistribuicaoBoleto() {
        return distribuicaoBoleto;
    }

    public String getEmissaoBoleto() {
        return emissaoBoleto;
    }

    public String getNumeroBeneficiarioBoleto() {
        return numeroBeneficiarioBoleto;
    }

    public String getNumeroVersaoLayoutArquivo() {
        return numeroVersaoLayoutArquivo;
    }

    public String getNumeroVersaoLayoutLote() {
        return numeroVersaoLayoutLote;
    }

    public int getDiasLimitePagamento() {
        return diasLimitePagamento;
    }

    public String getLocalPagamentoBoleto() {
        return localPagamentoBoleto;
    }

    public TipoIdentificacaoBeneficiarioClienteUBoleto getTipoIdentificacaoCliente() {
        return tipoIdentificacaoCliente;
    }

    public boolean isAceite() {
        return aceite;
    }

    public BigDecimal getValorAcrescimo() {
        return valorAcrescimo;
    }

    public LocalImpressaoInstrucaoUBoleto getLocalImpressaoInstrucaoUBoleto() {
        return localImpressaoInstrucaoUBoleto;
    }

    public LocalImpressaoImagemUBoleto getLocalImpressaoImagemUBoleto() {
        return localImpressaoImagemUBoleto;
    }

    public String getInstrucao1() {
        return instrucao1;
    }

    public String getInstrucao2() {
        return instrucao2;
    }

    public String getInstrucao3() {
        return instrucao3;
    }

    public String getInstrucao4() {
        return instrucao4;
    }

    public void setCertificado(String valor) {
        certificado = valor;
    }

    public void setClientSecret(String valor) {
        clientSecret = valor;
    }

    public void setChavePrivada(String valor) {
        chavePrivada = valor;
    }

    public void setChavePublica(String valor) {
        chavePublica = valor;
    }

    public void setAbertura(LocalDate valor) {
        abertura = valor;
    }

    public void setCertificadoBase64(String valor) {
        certificadoBase64 = valor;
    }

    public void setTipoProtesto(Integer valor) {
        tipoProtesto = valor;
    }
}
