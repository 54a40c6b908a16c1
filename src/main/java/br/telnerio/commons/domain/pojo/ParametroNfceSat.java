/*
 * Bean with a branch's NFC-e and SAT/MFE settings: emission form and environment, a token number
 * and value pair, certificate data, SAT device data, layout version, default CFOPs, ids of
 * products used for special operations, timeouts and a group of switches. Plain accessors move
 * single fields. Two members compute instead: getCertificado assembles a Certificado from the
 * loose certificate fields on every call, and isIntegracaoNfce derives its answer from the
 * integracaoNfceSat choice rather than from a stored boolean.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.periferico.MarcaSat;
import br.telnerio.commons.core.periferico.ModeloMFE;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.IntegracaoSatNfce;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCertificadoNfe;
import br.telnerio.commons.domain.pojo.enuns.sat.VersaoLayoutCFE;
import br.telnerio.commons.core.documentosfiscais.common.enums.EnviarResponsavelTecnico;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.domain.pojo.enuns.nfe.IcmsDesoneradoNfce;

public class ParametroNfceSat extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private FormaEmissaoNfe formaEmissaoNfce;
    private TipoAmbienteNfe tipoAmbienteNfce;
    /**
     * The token number and token value are kept as two separate Strings; nothing here checks that
     * both are set together.
     */
    private String numeroTokenNfce;
    private String valorTokenNfce;
    /**
     * Id of a registered certificate; getCertificado ignores it and packages only the file,
     * password, alias and type fields further down.
     */
    private Long idCertificadoNfce;
    private TipoCertificadoNfe tipoCertificadoNfce;
    private String assinaturaAC;
    /**
     * Device model, brand, serial, library path and activation code for the SAT/MFE equipment are
     * independent fields, and none is checked against the others.
     */
    private ModeloMFE modeloMfe;
    private MarcaSat marcaSat;
    private String serialSat;
    private String caminhoDllSat;
    private String codigoAtivacaoSat;
    private VersaoLayoutCFE versaoLayoutCfe;
    /**
     * The CFOP and product ids are boxed Longs, so each one can be null when not configured.
     */
    private Long cfopVendaNfce;
    private Long cfopVendaStNfce;
    private Long cfopFabricacaoPropriaNfce;
    private Long cfopFabricacaoPropriaStNfce;
    private Long cfopServico;
    private Long idProdutoRecebimento;
    private Long idProdutoValePresente;
    private Long idProdutoCorrespBanc;
    private Long idProdutoRecargaCelular;
    private Long idProdutoPrePago;
    private Long idProdutoTicketRefeicao;
    private Long idProdutoValeGas;
    /**
     * The primitive boolean switches in this class start as false, so an unset instance has every
     * such feature turned off.
     */
    private boolean mfeHabilitado;
    /**
     * These two ints default to 0 when unset; the class attaches no unit or range to either value.
     */
    private int timeoutHttpNfce;
    private boolean integracaoNfce;
    private int tempoSaidaContigenciaNfce;
    private boolean gerarNfceOperacaoNaoFiscal;
    private boolean habilitarContingenciaAutoSp;
    private boolean habilitarComprovantePagNfce;
    private boolean habilitaNfce;
    /**
     * A free-form String with no validation in this class.
     */
    private String encodeXmlSat;
    private IntegracaoSatNfce integracaoNfceSat;
    private boolean abaterIcmsBasePisCofins;
    private String aliasCertificado;
    private String arquivoCertificadoNfce;
    /**
     * The certificate password is held as a plain String; getCertificado copies it into the
     * Certificado it builds.
     */
    private String senhaCertificadoNfce;
    /**
     * Shares the EnviarResponsavelTecnico type with the NF-e option in ParametroNFE.
     */
    private EnviarResponsavelTecnico enviaTagResponsavelTecnicoNfce;
    /**
     * An enum-typed option rather than a boolean, so callers can read more than on or off from it.
     */
    private IcmsDesoneradoNfce adicionarTagIcmsDesoneradoNfce;
    private boolean adicionarTagCombustivelNfce;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public FormaEmissaoNfe getFormaEmissaoNfce() {
        return formaEmissaoNfce;
    }

    public void setFormaEmissaoNfce(FormaEmissaoNfe valor) {
        formaEmissaoNfce = valor;
    }

    public TipoAmbienteNfe getTipoAmbienteNfce() {
        return tipoAmbienteNfce;
    }

    public String getNumeroTokenNfce() {
        return numeroTokenNfce;
    }

    public void setNumeroTokenNfce(String valor) {
        numeroTokenNfce = valor;
    }

    public String getValorTokenNfce() {
        return valorTokenNfce;
    }

    public Long getIdCertificadoNfce() {
        return idCertificadoNfce;
    }

    public void setIdCertificadoNfce(Long valor) {
        idCertificadoNfce = valor;
    }

    public void setTipoCertificadoNfce(TipoCertificadoNfe valor) {
        tipoCertificadoNfce = valor;
    }

    /** Certificado informado nos proprios parametros (sem certificado cadastrado): tipo, arquivo, senha e alias. */
    public Certificado getCertificado() {
        // A new Certificado is created on each call, so edits to the returned object never reach
        // these parameters, and each call reflects the current field values.
        Certificado retorno = new Certificado();
        // Converts between the two enum types by constant name: a TipoCertificadoNfe constant X
        // becomes TipoCertificado.valueOf("X"). A null type stays null, and a name that
        // TipoCertificado lacks makes valueOf throw IllegalArgumentException.
        retorno.setTipo(tipoCertificadoNfce == null ? null : TipoCertificado.valueOf(tipoCertificadoNfce.name()));
        // The certificate file path goes into the setDiretorioDLL slot of Certificado.
        retorno.setDiretorioDLL(arquivoCertificadoNfce);
        retorno.setSenha(senhaCertificadoNfce);
        retorno.setAlias(aliasCertificado);
        return retorno;
    }

    public String getAssinaturaAC() {
        return assinaturaAC;
    }

    public void setAssinaturaAC(String valor) {
        assinaturaAC = valor;
    }

    public ModeloMFE getModeloMfe() {
        return modeloMfe;
    }

    public void setModeloMfe(ModeloMFE valor) {
        modeloMfe = valor;
    }

    public MarcaSat getMarcaSat() {
        return marcaSat;
    }

    public void setMarcaSat(MarcaSat valor) {
        marcaSat = valor;
    }

    public void setSerialSat(String valor) {
        serialSat = valor;
    }

    public String getCaminhoDllSat() {
        return caminhoDllSat;
    }

    public void setCaminhoDllSat(String valor) {
        caminhoDllSat = valor;
    }

    public String getCodigoAtivacaoSat() {
        return codigoAtivacaoSat;
    }

    public void setCodigoAtivacaoSat(String valor) {
        codigoAtivacaoSat = valor;
    }

    public VersaoLayoutCFE getVersaoLayoutCfe() {
        return versaoLayoutCfe;
    }

    public void setVersaoLayoutCfe(VersaoLayoutCFE valor) {
        versaoLayoutCfe = valor;
    }

    public Long getCfopVendaNfce() {
        return cfopVendaNfce;
    }

    public Long getCfopVendaStNfce() {
        return cfopVendaStNfce;
    }

    public Long getCfopFabricacaoPropriaNfce() {
        return cfopFabricacaoPropriaNfce;
    }

    public Long getCfopFabricacaoPropriaStNfce() {
        return cfopFabricacaoPropriaStNfce;
    }

    public Long getCfopServico() {
        return cfopServico;
    }

    public Long getIdProdutoRecebimento() {
        return idProdutoRecebimento;
    }

    public Long getIdProdutoValePresente() {
        return idProdutoValePresente;
    }

    public Long getIdProdutoCorrespBanc() {
        return idProdutoCorrespBanc;
    }

    public Long getIdProdutoRecargaCelular() {
        return idProdutoRecargaCelular;
    }

    public Long getIdProdutoPrePago() {
        return idProdutoPrePago;
    }

    public Long getIdProdutoTicketRefeicao() {
        return idProdutoTicketRefeicao;
    }

    public Long getIdProdutoValeGas() {
        return idProdutoValeGas;
    }

    public boolean isMfeHabilitado() {
        return mfeHabilitado;
    }

    public void setMfeHabilitado(boolean valor) {
        mfeHabilitado = valor;
    }

    public int getTimeoutHttpNfce() {
        return timeoutHttpNfce;
    }

    public boolean isIntegracaoNfce() {
        // Derived only from integracaoNfceSat: true when it is IntegracaoSatNfce.NFCE, and false
        // for any other constant or null. Identity comparison is exact for enum constants.
        return integracaoNfceSat == IntegracaoSatNfce.NFCE;
    }

    public int getTempoSaidaContigenciaNfce() {
        return tempoSaidaContigenciaNfce;
    }

    public boolean isGerarNfceOperacaoNaoFiscal() {
        return gerarNfceOperacaoNaoFiscal;
    }

    public boolean isHabilitarContingenciaAutoSp() {
        return habilitarContingenciaAutoSp;
    }

    public boolean isHabilitarComprovantePagNfce() {
        return habilitarComprovantePagNfce;
    }

    public boolean isHabilitaNfce() {
        return habilitaNfce;
    }

    public String getEncodeXmlSat() {
        return encodeXmlSat;
    }

    /**
     * Changing this value also changes the result of isIntegracaoNfce, which reads this field.
     */
    public void setIntegracaoNfceSat(IntegracaoSatNfce valor) {
        integracaoNfceSat = valor;
    }

    public boolean isAbaterIcmsBasePisCofins() {
        return abaterIcmsBasePisCofins;
    }

    public void setAliasCertificado(String valor) {
        aliasCertificado = valor;
    }

    public void setArquivoCertificadoNfce(String valor) {
        arquivoCertificadoNfce = valor;
    }

    public void setSenhaCertificadoNfce(String valor) {
        senhaCertificadoNfce = valor;
    }

    public EnviarResponsavelTecnico getEnviaTagResponsavelTecnicoNfce() {
        return enviaTagResponsavelTecnicoNfce;
    }

    public IcmsDesoneradoNfce getAdicionarTagIcmsDesoneradoNfce() {
        return adicionarTagIcmsDesoneradoNfce;
    }

    public boolean isAdicionarTagCombustivelNfce() {
        return adicionarTagCombustivelNfce;
    }

    public IntegracaoSatNfce getIntegracaoNfceSat() {
        return integracaoNfceSat;
    }

    public TipoCertificadoNfe getTipoCertificadoNfce() {
        return tipoCertificadoNfce;
    }

    public void setTipoAmbienteNfce(TipoAmbienteNfe valor) {
        tipoAmbienteNfce = valor;
    }

    public void setValorTokenNfce(String valor) {
        valorTokenNfce = valor;
    }

    public void setAbaterIcmsBasePisCofins(boolean valor) {
        abaterIcmsBasePisCofins = valor;
    }
}
