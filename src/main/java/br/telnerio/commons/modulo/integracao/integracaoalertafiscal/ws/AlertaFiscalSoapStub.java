/*
 * Sends three SOAP tax consultations and reads each reply into plain objects. Each public
 * consultar method only chooses its SOAP action and reply class and hands off to consumir.
 * consumir serializes the optional header and the request body with XStreamUtil and posts them
 * through UniSoap with the client's timeout. It turns an empty reply or a
 * UnicoMensagemUsuarioException into RemoteException. The reply types share abstract bases for
 * detail, outgoing, incoming and federal data, with per-consultation subclasses that add nothing,
 * so code written against the bases can read any of the three replies.
 */
package br.telnerio.commons.modulo.integracao.integracaoalertafiscal.ws;

import br.telnerio.commons.core.documentosfiscais.common.UniSoap;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Cliente SOAP do serviço de consulta das tributações do alerta fiscal (consultas do ES, do RJ e de SP): monta a
 * mensagem com o cabeçalho de validação (id e token do cliente), envia ao endereço do serviço e lê o retorno nos
 * objetos de cada consulta.
 */
public class AlertaFiscalSoapStub {

    /**
     * Every call goes to this one endpoint; only the SOAP action changes between the three
     * consultations.
     */
    private static final String URL = "";
    private static final String SOAP_ACTION_ES = "";
    private static final String SOAP_ACTION_RJ = "";
    private static final String SOAP_ACTION_SP = "";

    /**
     * One ServiceClient per stub instance: a timeout changed through _getServiceClient() applies
     * to every later call made through this stub.
     */
    private final ServiceClient serviceClient = new ServiceClient();

    /** Cliente do serviço (as configurações de conexão, como o proxy, são aplicadas a ele). */
    public ServiceClient _getServiceClient() {
        // Returns the live field rather than a copy, so a change made through the returned object
        // takes effect on the next call.
        return serviceClient;
    }

    /** Configurações de conexão do cliente do serviço. */
    public static class ServiceClient {
        /**
         * Timeout in seconds, 60 unless changed. It is handed to UniSoap.setTimeOut on each call
         * without any range check, so zero or negative values go through as given.
         */
        private int timeOutSegundos = 60;

        public int getTimeOutSegundos() {
            return timeOutSegundos;
        }

        public void setTimeOutSegundos(int valor) {
            timeOutSegundos = valor;
        }
    }

    /**
     * A null cabecalho sends the envelope with no header XML; otherwise the header is built from
     * the wrapper's inner object.
     */
    public ConsultarTributacoesESResponse consultarTributacoesES(ConsultarTributacoesES consulta, ValidationSoapHeaderE cabecalho) throws RemoteException {
        return consumir(SOAP_ACTION_ES, consulta, cabecalho, ConsultarTributacoesESResponse.class);
    }

    public ConsultarTributacoesRJFinalResponse consultarTributacoesRJFinal(ConsultarTributacoesRJFinal consulta, ValidationSoapHeaderE cabecalho) throws RemoteException {
        return consumir(SOAP_ACTION_RJ, consulta, cabecalho, ConsultarTributacoesRJFinalResponse.class);
    }

    public ConsultarTributacoesSPResponse consultarTributacoesSP(ConsultarTributacoesSP consulta, ValidationSoapHeaderE cabecalho) throws RemoteException {
        return consumir(SOAP_ACTION_SP, consulta, cabecalho, ConsultarTributacoesSPResponse.class);
    }

    /**
     * The body is serialized with the request's runtime class, so each consultation's request maps
     * with its own class. Every call builds a new UniSoap, so no connection state carries between
     * calls.
     */
    private <T> T consumir(String soapAction, Object consulta, ValidationSoapHeaderE cabecalho, Class<T> classeRetorno) throws RemoteException {
        try {
            UniSoap soap = new UniSoap(URL, soapAction);
            soap.setTimeOut(serviceClient.getTimeOutSegundos());
            // Only a null wrapper skips the header. A non-null wrapper passes its inner
            // ValidationSoapHeader to toXml even when that inner object is null.
            String xmlCabecalho = cabecalho == null ? null : XStreamUtil.toXml(cabecalho.getValidationSoapHeader(), false, ValidationSoapHeader.class);
            soap.setEnvelope(xmlCabecalho, XStreamUtil.toXml(consulta, false, consulta.getClass()));
            T retorno = soap.consumir(null, classeRetorno);
            // Callers never receive null: an empty reply becomes a RemoteException.
            if (retorno == null) {
                throw new RemoteException(XorStringDecoderB.decode(""));
            }
            return retorno;
        } catch (UnicoMensagemUsuarioException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }


    /**
     * Query filter sent as objConsulta in every request. id is a primitive int and always carries
     * a value, 0 when unset, while the String and Calendar fields may be null.
     */
    public static class WsIntegracaoConsulta {
        private int id;
        private String ean;
        private String codigoInterno;
        private String ncm;
        private Calendar dataFiltro;

        public int getId() {
            return id;
        }

        public void setId(int valor) {
            this.id = valor;
        }

        public String getEan() {
            return ean;
        }

        public void setEan(String valor) {
            this.ean = valor;
        }

        public String getCodigoInterno() {
            return codigoInterno;
        }

        public void setCodigoInterno(String valor) {
            this.codigoInterno = valor;
        }

        public String getNcm() {
            return ncm;
        }

        public void setNcm(String valor) {
            this.ncm = valor;
        }

        public Calendar getDataFiltro() {
            return dataFiltro;
        }

        public void setDataFiltro(Calendar valor) {
            this.dataFiltro = valor;
        }
    }

    /**
     * Client credentials for the SOAP header. consumir serializes this object, not its wrapper,
     * and passes this class to XStreamUtil for the mapping.
     */
    public static class ValidationSoapHeader {
        private int id;
        private String token;

        public int getId() {
            return id;
        }

        public void setId(int valor) {
            this.id = valor;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String valor) {
            this.token = valor;
        }
    }

    /**
     * Wrapper type the public consultar methods accept; it holds nothing but the inner header.
     */
    public static class ValidationSoapHeaderE {
        private ValidationSoapHeader validationSoapHeader;

        public ValidationSoapHeader getValidationSoapHeader() {
            return validationSoapHeader;
        }

        public void setValidationSoapHeader(ValidationSoapHeader valor) {
            this.validationSoapHeader = valor;
        }
    }

    /**
     * Data that sits beside the product categories in a result, not inside any one of them; it
     * holds only the interstate rate.
     */
    public static class Importados {
        private BigDecimal aliquotaInterestadual;

        public BigDecimal getAliquotaInterestadual() {
            return aliquotaInterestadual;
        }

        public void setAliquotaInterestadual(BigDecimal valor) {
            this.aliquotaInterestadual = valor;
        }
    }

    /**
     * Detail fields shared by all three consultations. idCategoriaProduto is a primitive int, so
     * it reads 0 when never set, while the remaining fields stay null.
     */
    public static abstract class DetalhamentoBase {
        private String ncm;
        private String ncmEx;
        private int idCategoriaProduto;
        private String nomeCategoriaProduto;
        private String descricaoNcm;
        private String tipoProduto;
        private String observacaoCategoria;
        private Calendar dataCadastroCategoria;
        private Calendar dataUltimaAtualizacaoCategoria;

        public String getNcm() {
            return ncm;
        }

        public void setNcm(String valor) {
            this.ncm = valor;
        }

        public String getNcmEx() {
            return ncmEx;
        }

        public void setNcmEx(String valor) {
            this.ncmEx = valor;
        }

        public int getIdCategoriaProduto() {
            return idCategoriaProduto;
        }

        public void setIdCategoriaProduto(int valor) {
            this.idCategoriaProduto = valor;
        }

        public String getNomeCategoriaProduto() {
            return nomeCategoriaProduto;
        }

        public void setNomeCategoriaProduto(String valor) {
            this.nomeCategoriaProduto = valor;
        }

        public String getDescricaoNcm() {
            return descricaoNcm;
        }

        public void setDescricaoNcm(String valor) {
            this.descricaoNcm = valor;
        }

        public String getTipoProduto() {
            return tipoProduto;
        }

        public void setTipoProduto(String valor) {
            this.tipoProduto = valor;
        }

        public String getObservacaoCategoria() {
            return observacaoCategoria;
        }

        public void setObservacaoCategoria(String valor) {
            this.observacaoCategoria = valor;
        }

        public Calendar getDataCadastroCategoria() {
            return dataCadastroCategoria;
        }

        public void setDataCadastroCategoria(Calendar valor) {
            this.dataCadastroCategoria = valor;
        }

        public Calendar getDataUltimaAtualizacaoCategoria() {
            return dataUltimaAtualizacaoCategoria;
        }

        public void setDataUltimaAtualizacaoCategoria(Calendar valor) {
            this.dataUltimaAtualizacaoCategoria = valor;
        }
    }

    /**
     * Outgoing ICMS data in two parallel sets, one for the final consumer and one for resale. Each
     * set has a rate, a rate without FECP, the FECP, a base reduction, a CST code and a situation,
     * followed by IPI, CEST, CSOSN and benefit codes. Every field is a reference type, so any of
     * them may be null.
     */
    public static abstract class SaidaBase {
        private BigDecimal icmsSaidaConsumidorFinal;
        private BigDecimal icmsSaidaConsumidorFinalSemFecp;
        private BigDecimal fecpConsumidorFinal;
        private String icmsSituacaoConsumidorFinal;
        private BigDecimal reducaoBaseCalculoConsumidorFinal;
        /**
         * The CST codes here are plain text, with no cutting or enum conversion applied in this
         * class.
         */
        private String codigoCstIcmsSaidaConsumidorFinal;
        private BigDecimal icmsSaidaRevenda;
        private BigDecimal fecpRevenda;
        private BigDecimal icmsSaidaRevendaSemFecp;
        private BigDecimal reducaoBaseCalculoRevenda;
        private String codigoCstIcmsSaidaRevenda;
        private String icmsSituacaoRevenda;
        private String icmsSaidaEmbasamentoLei;
        private BigDecimal ipi;
        private String icmsSaidaLinkLei;
        private String codigoCstIpi;
        private String codigoCest;
        private String descricaoCest;
        private String codigoCsosn;
        private String codigoBeneficioConsumidorFinal;
        private String codigoBeneficioRevenda;
        /**
         * Integer rather than int, so an absent motive stays null instead of reading as 0.
         */
        private Integer motivoDesoneracaoIcmsConsumidorFinal;
        private Integer motivoDesoneracaoIcmsRevenda;

        public BigDecimal getIcmsSaidaConsumidorFinal() {
            return icmsSaidaConsumidorFinal;
        }

        public void setIcmsSaidaConsumidorFinal(BigDecimal valor) {
            this.icmsSaidaConsumidorFinal = valor;
        }

        public BigDecimal getIcmsSaidaConsumidorFinalSemFecp() {
            return icmsSaidaConsumidorFinalSemFecp;
        }

        public void setIcmsSaidaConsumidorFinalSemFecp(BigDecimal valor) {
            this.icmsSaidaConsumidorFinalSemFecp = valor;
        }

        public BigDecimal getFecpConsumidorFinal() {
            return fecpConsumidorFinal;
        }

        public void setFecpConsumidorFinal(BigDecimal valor) {
            this.fecpConsumidorFinal = valor;
        }

        public String getIcmsSituacaoConsumidorFinal() {
            return icmsSituacaoConsumidorFinal;
        }

        public void setIcmsSituacaoConsumidorFinal(String valor) {
            this.icmsSituacaoConsumidorFinal = valor;
        }

        public BigDecimal getReducaoBaseCalculoConsumidorFinal() {
            return reducaoBaseCalculoConsumidorFinal;
        }

        public void setReducaoBaseCalculoConsumidorFinal(BigDecimal valor) {
            this.reducaoBaseCalculoConsumidorFinal = valor;
        }

        public String getCodigoCstIcmsSaidaConsumidorFinal() {
            return codigoCstIcmsSaidaConsumidorFinal;
        }

        public void setCodigoCstIcmsSaidaConsumidorFinal(String valor) {
            this.codigoCstIcmsSaidaConsumidorFinal = valor;
        }

        public BigDecimal getIcmsSaidaRevenda() {
            return icmsSaidaRevenda;
        }

        public void setIcmsSaidaRevenda(BigDecimal valor) {
            this.icmsSaidaRevenda = valor;
        }

        public BigDecimal getFecpRevenda() {
            return fecpRevenda;
        }

        public void setFecpRevenda(BigDecimal valor) {
            this.fecpRevenda = valor;
        }

        public BigDecimal getIcmsSaidaRevendaSemFecp() {
            return icmsSaidaRevendaSemFecp;
        }

        public void setIcmsSaidaRevendaSemFecp(BigDecimal valor) {
            this.icmsSaidaRevendaSemFecp = valor;
        }

        public BigDecimal getReducaoBaseCalculoRevenda() {
            return reducaoBaseCalculoRevenda;
        }

        public void setReducaoBaseCalculoRevenda(BigDecimal valor) {
            this.reducaoBaseCalculoRevenda = valor;
        }

        public String getCodigoCstIcmsSaidaRevenda() {
            return codigoCstIcmsSaidaRevenda;
        }

        public void setCodigoCstIcmsSaidaRevenda(String valor) {
            this.codigoCstIcmsSaidaRevenda = valor;
        }

        public String getIcmsSituacaoRevenda() {
            return icmsSituacaoRevenda;
        }

        public void setIcmsSituacaoRevenda(String valor) {
            this.icmsSituacaoRevenda = valor;
        }

        public String getIcmsSaidaEmbasamentoLei() {
            return icmsSaidaEmbasamentoLei;
        }

        public void setIcmsSaidaEmbasamentoLei(String valor) {
            this.icmsSaidaEmbasamentoLei = valor;
        }

        public BigDecimal getIpi() {
            return ipi;
        }

        public void setIpi(BigDecimal valor) {
            this.ipi = valor;
        }

        public String getIcmsSaidaLinkLei() {
            return icmsSaidaLinkLei;
        }

        public void setIcmsSaidaLinkLei(String valor) {
            this.icmsSaidaLinkLei = valor;
        }

        public String getCodigoCstIpi() {
            return codigoCstIpi;
        }

        public void setCodigoCstIpi(String valor) {
            this.codigoCstIpi = valor;
        }

        public String getCodigoCest() {
            return codigoCest;
        }

        public void setCodigoCest(String valor) {
            this.codigoCest = valor;
        }

        public String getDescricaoCest() {
            return descricaoCest;
        }

        public void setDescricaoCest(String valor) {
            this.descricaoCest = valor;
        }

        public String getCodigoCsosn() {
            return codigoCsosn;
        }

        public void setCodigoCsosn(String valor) {
            this.codigoCsosn = valor;
        }

        public String getCodigoBeneficioConsumidorFinal() {
            return codigoBeneficioConsumidorFinal;
        }

        public void setCodigoBeneficioConsumidorFinal(String valor) {
            this.codigoBeneficioConsumidorFinal = valor;
        }

        public String getCodigoBeneficioRevenda() {
            return codigoBeneficioRevenda;
        }

        public void setCodigoBeneficioRevenda(String valor) {
            this.codigoBeneficioRevenda = valor;
        }

        public Integer getMotivoDesoneracaoIcmsConsumidorFinal() {
            return motivoDesoneracaoIcmsConsumidorFinal;
        }

        public void setMotivoDesoneracaoIcmsConsumidorFinal(Integer valor) {
            this.motivoDesoneracaoIcmsConsumidorFinal = valor;
        }

        public Integer getMotivoDesoneracaoIcmsRevenda() {
            return motivoDesoneracaoIcmsRevenda;
        }

        public void setMotivoDesoneracaoIcmsRevenda(Integer valor) {
            this.motivoDesoneracaoIcmsRevenda = valor;
        }
    }

    /**
     * Incoming-side data: destination UF, ST sub-item, reduced ST base and pauta value. All four
     * are reference types and are null when not set.
     */
    public static abstract class EntradaBase {
        private String ufDestino;
        private String subItemST;
        private BigDecimal baseReduzidaSt;
        private BigDecimal valorPauta;

        public String getUfDestino() {
            return ufDestino;
        }

        public void setUfDestino(String valor) {
            this.ufDestino = valor;
        }

        public String getSubItemST() {
            return subItemST;
        }

        public void setSubItemST(String valor) {
            this.subItemST = valor;
        }

        public BigDecimal getBaseReduzidaSt() {
            return baseReduzidaSt;
        }

        public void setBaseReduzidaSt(BigDecimal valor) {
            this.baseReduzidaSt = valor;
        }

        public BigDecimal getValorPauta() {
            return valorPauta;
        }

        public void setValorPauta(BigDecimal valor) {
            this.valorPauta = valor;
        }
    }

    /**
     * PIS/COFINS data: a situation, separate CST codes for entry and exit, the four entry and exit
     * rates, the natureza da receita code and legal-basis text. The codes are kept as Strings, so
     * their text, including any leading zeros, is held exactly as set.
     */
    public static abstract class FederalBase {
        private String pisCofinsSituacao;
        private String codigoCstPisCofinsEntrada;
        private String codigoCstPisCofinsSaida;
        private BigDecimal pisEntrada;
        private BigDecimal cofinsEntrada;
        private BigDecimal pisSaida;
        private BigDecimal cofinsSaida;
        private String pisCofinsLinkLei;
        private String pisCofinsNaturezaReceita;
        private String pisCofinsEmbasamentoLei;

        public String getPisCofinsSituacao() {
            return pisCofinsSituacao;
        }

        public void setPisCofinsSituacao(String valor) {
            this.pisCofinsSituacao = valor;
        }

        public String getCodigoCstPisCofinsEntrada() {
            return codigoCstPisCofinsEntrada;
        }

        public void setCodigoCstPisCofinsEntrada(String valor) {
            this.codigoCstPisCofinsEntrada = valor;
        }

        public String getCodigoCstPisCofinsSaida() {
            return codigoCstPisCofinsSaida;
        }

        public void setCodigoCstPisCofinsSaida(String valor) {
            this.codigoCstPisCofinsSaida = valor;
        }

        public BigDecimal getPisEntrada() {
            return pisEntrada;
        }

        public void setPisEntrada(BigDecimal valor) {
            this.pisEntrada = valor;
        }

        public BigDecimal getCofinsEntrada() {
            return cofinsEntrada;
        }

        public void setCofinsEntrada(BigDecimal valor) {
            this.cofinsEntrada = valor;
        }

        public BigDecimal getPisSaida() {
            return pisSaida;
        }

        public void setPisSaida(BigDecimal valor) {
            this.pisSaida = valor;
        }

        public BigDecimal getCofinsSaida() {
            return cofinsSaida;
        }

        public void setCofinsSaida(BigDecimal valor) {
            this.cofinsSaida = valor;
        }

        public String getPisCofinsLinkLei() {
            return pisCofinsLinkLei;
        }

        public void setPisCofinsLinkLei(String valor) {
            this.pisCofinsLinkLei = valor;
        }

        public String getPisCofinsNaturezaReceita() {
            return pisCofinsNaturezaReceita;
        }

        public void setPisCofinsNaturezaReceita(String valor) {
            this.pisCofinsNaturezaReceita = valor;
        }

        public String getPisCofinsEmbasamentoLei() {
            return pisCofinsEmbasamentoLei;
        }

        public void setPisCofinsEmbasamentoLei(String valor) {
            this.pisCofinsEmbasamentoLei = valor;
        }
    }

    /**
     * Groups the four blocks of one product category. The type parameters let each consultation's
     * subclass expose its own block types while code written against the bases reads any of them.
     */
    public abstract static class CategoriaProdutoBase<D extends DetalhamentoBase, S extends SaidaBase, E extends EntradaBase, F extends FederalBase> {
        private D detalhamento;
        private S saida;
        private E entrada;
        private F federal;

        public D getDetalhamento() {
            return detalhamento;
        }

        public void setDetalhamento(D valor) {
            detalhamento = valor;
        }

        public S getSaida() {
            return saida;
        }

        public void setSaida(S valor) {
            saida = valor;
        }

        public E getEntrada() {
            return entrada;
        }

        public void setEntrada(E valor) {
            entrada = valor;
        }

        public F getFederal() {
            return federal;
        }

        public void setFederal(F valor) {
            federal = valor;
        }
    }

    /** Retorno de uma consulta: data da solicitação, total e as categorias de produto com as tributações. */
    public abstract static class ResultadoConsultaBase<C> {
        /**
         * Set only through the setters; nothing here fills it in.
         */
        private Calendar dataSolicitacao;
        /**
         * A separate count that is never derived from the list, so it can differ from
         * categoriaProduto.size().
         */
        private int totalCategoriasProduto;
        /**
         * Objects built with new start with an empty list; setCategoriaProduto can replace it with
         * any list, including null.
         */
        private List<C> categoriaProduto = new ArrayList<>();
        private Importados importados;

        public Calendar getDataSolicitacao() {
            return dataSolicitacao;
        }

        public void setDataSolicitacao(Calendar valor) {
            dataSolicitacao = valor;
        }

        public int getTotalCategoriasProduto() {
            return totalCategoriasProduto;
        }

        public void setTotalCategoriasProduto(int valor) {
            totalCategoriasProduto = valor;
        }

        public List<C> getCategoriaProduto() {
            return categoriaProduto;
        }

        public void setCategoriaProduto(List<C> valor) {
            categoriaProduto = valor;
        }

        public Importados getImportados() {
            return importados;
        }

        public void setImportados(Importados valor) {
            importados = valor;
        }
    }

    /**
     * Block types for the ES consultation. Like the RJ and SP ones below, they are empty
     * subclasses, so every field they carry comes from the bases.
     */
    public static class Detalhamento_type11 extends DetalhamentoBase {
    }

    public static class Saida_type10 extends SaidaBase {
    }

    public static class Entrada_type10 extends EntradaBase {
    }

    public static class Federal_type11 extends FederalBase {
    }

    /**
     * Binds the four ES block types into one category; the ES result holds a list of these.
     */
    public static class CategoriaProduto_type11 extends CategoriaProdutoBase<Detalhamento_type11, Saida_type10, Entrada_type10, Federal_type11> {
    }

    /**
     * ES result: the shared result fields, with the categories typed to the ES blocks.
     */
    public static class ConsultarTributacoesESResult_type0 extends ResultadoConsultaBase<CategoriaProduto_type11> {
    }

    /**
     * ES request body: only the query object, serialized by consumir with this class.
     */
    public static class ConsultarTributacoesES {
        private WsIntegracaoConsulta objConsulta;

        public WsIntegracaoConsulta getObjConsulta() {
            return objConsulta;
        }

        public void setObjConsulta(WsIntegracaoConsulta valor) {
            this.objConsulta = valor;
        }
    }

    /**
     * ES reply as read by consumir. The response object is never null, but its result field can
     * still be null when the reply carries none.
     */
    public static class ConsultarTributacoesESResponse {
        private ConsultarTributacoesESResult_type0 consultarTributacoesESResult;

        public ConsultarTributacoesESResult_type0 getConsultarTributacoesESResult() {
            return consultarTributacoesESResult;
        }

        public void setConsultarTributacoesESResult(ConsultarTributacoesESResult_type0 valor) {
            this.consultarTributacoesESResult = valor;
        }
    }

    /**
     * Block types for the RJ consultation, with the same fields as the ES ones through the shared
     * bases.
     */
    public static class Detalhamento_type6 extends DetalhamentoBase {
    }

    public static class Saida_type5 extends SaidaBase {
    }

    public static class Entrada_type5 extends EntradaBase {
    }

    public static class Federal_type6 extends FederalBase {
    }

    /**
     * Binds the four RJ block types into one category; the RJ result holds a list of these.
     */
    public static class CategoriaProduto_type6 extends CategoriaProdutoBase<Detalhamento_type6, Saida_type5, Entrada_type5, Federal_type6> {
    }

    /**
     * RJ result: the shared result fields, with the categories typed to the RJ blocks.
     */
    public static class ConsultarTributacoesRJFinalResult_type0 extends ResultadoConsultaBase<CategoriaProduto_type6> {
    }

    /**
     * RJ request body: only the query object, serialized by consumir with this class.
     */
    public static class ConsultarTributacoesRJFinal {
        private WsIntegracaoConsulta objConsulta;

        public WsIntegracaoConsulta getObjConsulta() {
            return objConsulta;
        }

        public void setObjConsulta(WsIntegracaoConsulta valor) {
            this.objConsulta = valor;
        }
    }

    /**
     * RJ reply as read by consumir; a non-null response can still carry a null result.
     */
    public static class ConsultarTributacoesRJFinalResponse {
        private ConsultarTributacoesRJFinalResult_type0 consultarTributacoesRJFinalResult;

        public ConsultarTributacoesRJFinalResult_type0 getConsultarTributacoesRJFinalResult() {
            return consultarTributacoesRJFinalResult;
        }

        public void setConsultarTributacoesRJFinalResult(ConsultarTributacoesRJFinalResult_type0 valor) {
            this.consultarTributacoesRJFinalResult = valor;
        }
    }

    /**
     * Block types for the SP consultation, again empty subclasses of the shared bases.
     */
    public static class Detalhamento_type2 extends DetalhamentoBase {
    }

    public static class Saida_type2 extends SaidaBase {
    }

    public static class Entrada_type2 extends EntradaBase {
    }

    public static class Federal_type2 extends FederalBase {
    }

    /**
     * Binds the four SP block types into one category; the SP result holds a list of these.
     */
    public static class CategoriaProduto_type2 extends CategoriaProdutoBase<Detalhamento_type2, Saida_type2, Entrada_type2, Federal_type2> {
    }

    /**
     * SP result: the shared result fields, with the categories typed to the SP blocks.
     */
    public static class ConsultarTributacoesSPResult_type0 extends ResultadoConsultaBase<CategoriaProduto_type2> {
    }

    /**
     * SP request body: only the query object, serialized by consumir with this class.
     */
    public static class ConsultarTributacoesSP {
        private WsIntegracaoConsulta objConsulta;

        public WsIntegracaoConsulta getObjConsulta() {
            return objConsulta;
        }

        public void setObjConsulta(WsIntegracaoConsulta valor) {
            this.objConsulta = valor;
        }
    }

    /**
     * SP reply as read by consumir; as with ES and RJ, check the result field for null before
     * reading its categories.
     */
    public static class ConsultarTributacoesSPResponse {
        private ConsultarTributacoesSPResult_type0 consultarTributacoesSPResult;

        public ConsultarTributacoesSPResult_type0 getConsultarTributacoesSPResult() {
            return consultarTributacoesSPResult;
        }

        public void setConsultarTributacoesSPResult(ConsultarTributacoesSPResult_type0 valor) {
            this.consultarTributacoesSPResult = valor;
        }
    }
}
