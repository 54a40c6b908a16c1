/*
 * Holds one manifest document: its status, modal and emission form, the main vehicle, the states
 * and cities on the route, cargo totals and the predominant product. It also records the
 * document's authorisation, contingency, cancellation and closing. Child records such as drivers,
 * NF-es, transport documents, insurance, freight payments, contractors, seals, trailers and toll
 * vouchers sit in lists beside the scalar fields. Only nfes and cidadesCarregamento start as empty
 * lists; every other list is null until its setter runs, so readers must check for null. Setters
 * store the list reference they receive and getters return it, so the caller and this object share
 * one list.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.manifesto.CategoriaCombinacaoVeicular;
import br.telnerio.commons.domain.pojo.enuns.manifesto.FormaEmissaoManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.ModalManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.StatusManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoCarga;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoEmitenteManifesto;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoUnidadeMedidaPesoMercadoria;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class ManifestoDocumento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idVeiculoPrincipal;
    /**
     * Like the other BDTransient child lists apart from nfes and cidadesCarregamento, it starts as
     * null.
     */
    @BDTransient
    private List<ManifestoCondutorVeiculo> condutores;
    private StatusManifesto status;
    private String numeroManifesto;
    private ModalManifesto modal;
    private FormaEmissaoManifesto formaEmissao;
    private TipoMovimento tipoMovimento;
    /**
     * Primitive flag that defaults to false; nothing in this class sets it as a side effect of
     * other setters.
     */
    private boolean alteradoPorTransacao;
    /**
     * Starts as an empty list so callers can add to getNfes() right away; setNfes(null) removes
     * that guarantee.
     */
    @BDTransient
    private List<ManifestoNotaFiscal> nfes = new ArrayList<>();
    @BDTransient
    private List<ManifestoConhecimento> conhecimentos;
    private Long idModelo;
    @BDTransient
    private List<ManifestoSeguro> seguros;
    private String chaveAcesso;
    /**
     * The authorised, cancelled, closed and contingency XML are each kept as one whole String
     * rather than as bytes.
     */
    private String arquivoXmlAutorizado;
    private String arquivoXmlCancelado;
    private String arquivoXmlEncerrado;
    private String codigo;
    private String arquivoXmlContingencia;
    /**
     * Typed LocalDateTime and set independently of arquivoXmlContingencia, so one can be present
     * without the other.
     */
    private LocalDateTime dataContingencia;
    private String descricaoSituacao;
    private Long idFilial;
    private String protocolo;
    private String motivoCancelamento;
    /**
     * dataEncerramento is a LocalDate with no time part, while dataRegistroEncerramento further
     * down is a String. They are set separately, and no code here keeps them consistent.
     */
    private LocalDate dataEncerramento;
    private Long idCidadeEncerramento;
    private Long idEstadoEncerramento;
    private String informacaoComplementar;
    /**
     * Both totals are BigDecimal values supplied by the caller rather than computed here from the
     * child lists. The weight is read in the unit given by tipoUnidadeMedidaPeso.
     */
    private BigDecimal pesoBrutoTotalMercadoria;
    private BigDecimal valorTotalMercadoria;
    private LocalDateTime emissao;
    private LocalDateTime dataHoraInicioViagem;
    private TipoEmitenteManifesto tipoEmitente;
    /**
     * The loading and unloading states are Long ids; the states crossed between them go in
     * estadosPercurso.
     */
    private Long idEstadoCarregamento;
    private Long idEstadoDescarregamento;
    @BDTransient
    private List<ManifestoEstadoPercurso> estadosPercurso;
    @BDTransient
    private List<ManifestoCidadeCarga> cidadesCarregamento = new ArrayList<>();
    @BDTransient
    private List<ManifestoInfoPagFrete> pagamentosFrete;
    /**
     * The CIOT code and its responsible party have getters but no setters in this class.
     */
    private String codigoIdentificadorOperacao;
    private Long idResponsavelCIOT;
    @BDTransient
    private List<ManifestoContratante> contratantes;
    @BDTransient
    private List<ManifestoLacre> lacres;
    @BDTransient
    private List<ManifestoReboque> reboques;
    @BDTransient
    private List<ManifestoValePedagio> valesPedagio;
    private CategoriaCombinacaoVeicular categoriaCombinacaoVeicular;
    private TipoUnidadeMedidaPesoMercadoria tipoUnidadeMedidaPeso;
    private TipoCarga tipoCargaProdPredominante;
    private String descricaoProdPredominante;
    private String eanProdPredominante;
    private String ncmProdPredominante;
    /**
     * CEP values are held as text, which keeps any leading zeros that a numeric type would drop.
     */
    private String cepCargaProdPredominante;
    private String cepDescargaProdPredominante;
    /**
     * These lists are not marked BDTransient, unlike nfes and conhecimentos, and no method here
     * assigns them, so their getters return null unless the fields are filled from outside this
     * class.
     */
    private List<ManifestoNotaFiscal> nfesTerceiro;
    private List<ManifestoConhecimento> conhecimentosTerceiro;
    private TipoAmbiente tipoAmbiente;
    /**
     * The cancellation and closing results are kept as date and protocol strings, unlike
     * dataRecepcaoProtocolo, which is a LocalDateTime.
     */
    private String dataCancelamento;
    private String protocoloCancelamento;
    private String dataRegistroEncerramento;
    private String protocoloEncerramento;
    private LocalDateTime dataRecepcaoProtocolo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdVeiculoPrincipal() {
        return idVeiculoPrincipal;
    }

    public void setIdVeiculoPrincipal(Long valor) {
        idVeiculoPrincipal = valor;
    }

    public List<ManifestoCondutorVeiculo> getCondutores() {
        return condutores;
    }

    /**
     * Stores the given reference, so the caller's list and this document share one list from then
     * on.
     */
    public void setCondutores(List<ManifestoCondutorVeiculo> valor) {
        condutores = valor;
    }

    public StatusManifesto getStatus() {
        return status;
    }

    public void setStatus(StatusManifesto valor) {
        status = valor;
    }

    public String getNumeroManifesto() {
        return numeroManifesto;
    }

    public void setModal(ModalManifesto valor) {
        modal = valor;
    }

    public FormaEmissaoManifesto getFormaEmissao() {
        return formaEmissao;
    }

    public void setFormaEmissao(FormaEmissaoManifesto valor) {
        formaEmissao = valor;
    }

    public void setTipoMovimento(TipoMovimento valor) {
        tipoMovimento = valor;
    }

    public boolean isAlteradoPorTransacao() {
        return alteradoPorTransacao;
    }

    public void setAlteradoPorTransacao(boolean valor) {
        alteradoPorTransacao = valor;
    }

    public List<ManifestoNotaFiscal> getNfes() {
        return nfes;
    }

    /**
     * Replaces the starting empty list; passing null makes getNfes return null.
     */
    public void setNfes(List<ManifestoNotaFiscal> valor) {
        nfes = valor;
    }

    public List<ManifestoConhecimento> getConhecimentos() {
        return conhecimentos;
    }

    public void setConhecimentos(List<ManifestoConhecimento> valor) {
        conhecimentos = valor;
    }

    public Long getIdModelo() {
        return idModelo;
    }

    public void setIdModelo(Long valor) {
        idModelo = valor;
    }

    public List<ManifestoSeguro> getSeguros() {
        return seguros;
    }

    public void setSeguros(List<ManifestoSeguro> valor) {
        seguros = valor;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String valor) {
        chaveAcesso = valor;
    }

    public String getArquivoXmlAutorizado() {
        return arquivoXmlAutorizado;
    }

    public String getArquivoXmlCancelado() {
        return arquivoXmlCancelado;
    }

    public void setArquivoXmlCancelado(String valor) {
        arquivoXmlCancelado = valor;
    }

    public String getArquivoXmlEncerrado() {
        return arquivoXmlEncerrado;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getArquivoXmlContingencia() {
        return arquivoXmlContingencia;
    }

    public LocalDateTime getDataContingencia() {
        return dataContingencia;
    }

    public void setDescricaoSituacao(String valor) {
        descricaoSituacao = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setMotivoCancelamento(String valor) {
        motivoCancelamento = valor;
    }

    public void setDataEncerramento(LocalDate valor) {
        dataEncerramento = valor;
    }

    public void setIdCidadeEncerramento(Long valor) {
        idCidadeEncerramento = valor;
    }

    public void setIdEstadoEncerramento(Long valor) {
        idEstadoEncerramento = valor;
    }

    public String getInformacaoComplementar() {
        return informacaoComplementar;
    }

    public BigDecimal getPesoBrutoTotalMercadoria() {
        return pesoBrutoTotalMercadoria;
    }

    public BigDecimal getValorTotalMercadoria() {
        return valorTotalMercadoria;
    }

    public LocalDateTime getEmissao() {
        return emissao;
    }

    public LocalDateTime getDataHoraInicioViagem() {
        return dataHoraInicioViagem;
    }

    public void setDataHoraInicioViagem(LocalDateTime valor) {
        dataHoraInicioViagem = valor;
    }

    public TipoEmitenteManifesto getTipoEmitente() {
        return tipoEmitente;
    }

    public void setTipoEmitente(TipoEmitenteManifesto valor) {
        tipoEmitente = valor;
    }

    public Long getIdEstadoCarregamento() {
        return idEstadoCarregamento;
    }

    public void setIdEstadoCarregamento(Long valor) {
        idEstadoCarregamento = valor;
    }

    public Long getIdEstadoDescarregamento() {
        return idEstadoDescarregamento;
    }

    public void setIdEstadoDescarregamento(Long valor) {
        idEstadoDescarregamento = valor;
    }

    public List<ManifestoEstadoPercurso> getEstadosPercurso() {
        return estadosPercurso;
    }

    public void setEstadosPercurso(List<ManifestoEstadoPercurso> valor) {
        estadosPercurso = valor;
    }

    public List<ManifestoCidadeCarga> getCidadesCarregamento() {
        return cidadesCarregamento;
    }

    /**
     * Replaces the starting empty list; passing null makes getCidadesCarregamento return null.
     */
    public void setCidadesCarregamento(List<ManifestoCidadeCarga> valor) {
        cidadesCarregamento = valor;
    }

    public List<ManifestoInfoPagFrete> getPagamentosFrete() {
        return pagamentosFrete;
    }

    public void setPagamentosFrete(List<ManifestoInfoPagFrete> valor) {
        pagamentosFrete = valor;
    }

    public String getCodigoIdentificadorOperacao() {
        return codigoIdentificadorOperacao;
    }

    public Long getIdResponsavelCIOT() {
        return idResponsavelCIOT;
    }

    public List<ManifestoContratante> getContratantes() {
        return contratantes;
    }

    public void setContratantes(List<ManifestoContratante> valor) {
        contratantes = valor;
    }

    public List<ManifestoLacre> getLacres() {
        return lacres;
    }

    public void setLacres(List<ManifestoLacre> valor) {
        lacres = valor;
    }

    public List<ManifestoReboque> getReboques() {
        return reboques;
    }

    public void setReboques(List<ManifestoReboque> valor) {
        reboques = valor;
    }

    public List<ManifestoValePedagio> getValesPedagio() {
        return valesPedagio;
    }

    public void setValesPedagio(List<ManifestoValePedagio> valor) {
        valesPedagio = valor;
    }

    public CategoriaCombinacaoVeicular getCategoriaCombinacaoVeicular() {
        return categoriaCombinacaoVeicular;
    }

    public void setCategoriaCombinacaoVeicular(CategoriaCombinacaoVeicular valor) {
        categoriaCombinacaoVeicular = valor;
    }

    public TipoUnidadeMedidaPesoMercadoria getTipoUnidadeMedidaPeso() {
        return tipoUnidadeMedidaPeso;
    }

    public void setTipoUnidadeMedidaPeso(TipoUnidadeMedidaPesoMercadoria valor) {
        tipoUnidadeMedidaPeso = valor;
    }

    public TipoCarga getTipoCargaProdPredominante() {
        return tipoCargaProdPredominante;
    }

    public void setTipoCargaProdPredominante(TipoCarga valor) {
        tipoCargaProdPredominante = valor;
    }

    public String getDescricaoProdPredominante() {
        return descricaoProdPredominante;
    }

    public void setDescricaoProdPredominante(String valor) {
        descricaoProdPredominante = valor;
    }

    public String getEanProdPredominante() {
        return eanProdPredominante;
    }

    public void setEanProdPredominante(String valor) {
        eanProdPredominante = valor;
    }

    public String getNcmProdPredominante() {
        return ncmProdPredominante;
    }

    public void setNcmProdPredominante(String valor) {
        ncmProdPredominante = valor;
    }

    public String getCepCargaProdPredominante() {
        return cepCargaProdPredominante;
    }

    public void setCepCargaProdPredominante(String valor) {
        cepCargaProdPredominante = valor;
    }

    public String getCepDescargaProdPredominante() {
        return cepDescargaProdPredominante;
    }

    public void setCepDescargaProdPredominante(String valor) {
        cepDescargaProdPredominante = valor;
    }

    public List<ManifestoNotaFiscal> getNfesTerceiro() {
        return nfesTerceiro;
    }

    public List<ManifestoConhecimento> getConhecimentosTerceiro() {
        return conhecimentosTerceiro;
    }

    /**
     * Stored as given, with no check against the weights of the documents in the lists.
     */
    public void setPesoBrutoTotalMercadoria(BigDecimal valor) {
        pesoBrutoTotalMercadoria = valor;
    }

    public void setValorTotalMercadoria(BigDecimal valor) {
        valorTotalMercadoria = valor;
    }

    /**
     * Kept apart from dataHoraInicioViagem, and no ordering between the two is enforced here.
     */
    public void setEmissao(LocalDateTime valor) {
        emissao = valor;
    }

    public void setNumeroManifesto(String valor) {
        numeroManifesto = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setTipoAmbiente(TipoAmbiente valor) {
        tipoAmbiente = valor;
    }

    public void setArquivoXmlContingencia(String valor) {
        arquivoXmlContingencia = valor;
    }

    public void setProtocolo(String valor) {
        protocolo = valor;
    }

    public void setArquivoXmlAutorizado(String valor) {
        arquivoXmlAutorizado = valor;
    }

    /**
     * The date is stored as the text received, with no parsing, so its format is whatever the
     * caller supplies.
     */
    public void setDataCancelamento(String valor) {
        dataCancelamento = valor;
    }

    public void setProtocoloCancelamento(String valor) {
        protocoloCancelamento = valor;
    }

    /**
     * Kept as text, separate from the LocalDate held in dataEncerramento.
     */
    public void setDataRegistroEncerramento(String valor) {
        dataRegistroEncerramento = valor;
    }

    public void setProtocoloEncerramento(String valor) {
        protocoloEncerramento = valor;
    }

    public void setArquivoXmlEncerrado(String valor) {
        arquivoXmlEncerrado = valor;
    }

    public LocalDateTime getDataRecepcaoProtocolo() {
        return dataRecepcaoProtocolo;
    }

    public void setDataRecepcaoProtocolo(LocalDateTime valor) {
        dataRecepcaoProtocolo = valor;
    }

    /**
     * Set independently of arquivoXmlContingencia, just as the field itself is.
     */
    public void setDataContingencia(LocalDateTime valor) {
        dataContingencia = valor;
    }
}
