/*
 * Declares the operations a fiscal printer driver offers the rest of the PDV: setup and shutdown,
 * device counters and owner data, opening, itemizing, paying and closing fiscal and non-fiscal
 * receipts, management reports, and exports of fiscal memory files. Most commands return a
 * boolean, and an error message can be set and read back alongside it.
 * ImpressoraFiscalProxy.getInstancia wraps an ImpressoraFiscal as this interface and forwards each
 * call to it. For every method carrying LogarMetodoEcf, the proxy writes one log line before the
 * call and one after it, and the annotation's classeLogParametros chooses the class that formats
 * the arguments.
 */
package Sistema.ImpressorasFiscais;

import Sistema.ImpressorasFiscais.TratadorLog.LogarAbreCupom;
import Sistema.ImpressorasFiscais.TratadorLog.LogarAbreCupomVinculado;
import Sistema.ImpressorasFiscais.TratadorLog.LogarEfetuaPagamento;
import Sistema.ImpressorasFiscais.TratadorLog.LogarFechaCupom;
import Sistema.ImpressorasFiscais.TratadorLog.LogarItem;
import Sistema.ImpressorasFiscais.TratadorLog.LogarMetodoEcf;
import Sistema.ImpressorasFiscais.TratadorLog.LogarSubtotalizaCupom;
import Sistema.ImpressorasFiscais.TratadorLog.LogarVendeItem;
import Sistema.Model.CupomVinculado;
import Sistema.Model.DadosUltimaReducaoZ;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ReducaoZPdv;
import Sistema.Model.TotalizadorOperacao;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.pafecf.ConvenioIcmsEcf;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.SortedMap;

public interface ImpressoraFiscalInterface {

    void atualizaValorCupomAtual();

    /**
     * Through the proxy this is answered by the wrapped ImpressoraFiscal, while the proxy object
     * itself is a generated class, so a check against a driver class needs this method rather than
     * instanceof.
     */
    boolean isClasseDe(Class<? extends ImpressoraFiscalInterface> classe);

    /**
     * The error-message and failure-flag methods here are unannotated, so the proxy forwards them
     * without writing log entries.
     */
    void setMensagemErro(String erro);

    String getMensagemErro();

    boolean ultimoComandoFalhou();

    /**
     * Annotated, so the proxy logs this call on entry with its arguments and on exit with the
     * return value and the elapsed milliseconds.
     */
    @LogarMetodoEcf
    boolean geraNotaFiscalPaulista(LocalDate dataInicial, LocalDate dataFinal, String path);

    @LogarMetodoEcf
    boolean leMFDPorCOO(int cooInicial, int cooFinal, LocalDate dataInicio, String path);

    @LogarMetodoEcf
    boolean leMFDPorData(LocalDate dataInocial, LocalDate dataFinal, String path);

    @LogarMetodoEcf
    boolean leMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean simplificado, String path);

    @LogarMetodoEcf
    boolean leMemoriaFiscalPorReducao(int crzInicial, int crzFinal, boolean simplificado, String path);

    BigDecimal getPrecoTotalUltimoItem();

    @LogarMetodoEcf
    boolean inicializa(String str, boolean arredondaTruncar, boolean seta8Bitsipara9Bits, boolean ignorarTotalizadoes, boolean ignorarForcarModeloImpressoraJK);

    /**
     * Unlike inicializa, shutdown is forwarded without any log entry.
     */
    void finaliza();

    @LogarMetodoEcf
    boolean abreDia();

    @LogarMetodoEcf
    String getModelo();

    @LogarMetodoEcf
    String getVersaoSB();

    @LogarMetodoEcf
    BigDecimal getPercentualMemoriaLivre();

    @LogarMetodoEcf
    int getStatusImpressoraFiscal();

    @LogarMetodoEcf
    boolean isCupomFiscalAberto();

    @LogarMetodoEcf
    int getTipoDocumentoFechado();

    @LogarMetodoEcf
    int getTipoDocumentoAberto();

    @LogarMetodoEcf
    String getLetraMFAdicional();

    @LogarMetodoEcf
    int getReducoesZRestantes();

    @LogarMetodoEcf
    String getNumeroSerie();

    @LogarMetodoEcf
    int getNumeroProprietario();

    @LogarMetodoEcf
    String getCNPJPropriatario();

    @LogarMetodoEcf
    String getIEProprietario();

    @LogarMetodoEcf
    String getNomeProprietario();

    @LogarMetodoEcf
    String getCodigoNacionalEcf();

    @LogarMetodoEcf
    LocalDateTime getDataHoraUltimaReducaoZ();

    @LogarMetodoEcf
    Integer getNumeroLoja();

    @LogarMetodoEcf
    String getVersaoDLL();

    @LogarMetodoEcf
    LocalDateTime getDataHoraUltimoDocumento();

    @LogarMetodoEcf
    int getGNF();

    @LogarMetodoEcf
    int getGRG();

    @LogarMetodoEcf
    int getCDC();

    @LogarMetodoEcf
    int getCCF();

    @LogarMetodoEcf
    int getCRO();

    @LogarMetodoEcf
    int getCOO(int tipoDocumento);

    @LogarMetodoEcf
    int getCRZ();

    @LogarMetodoEcf
    LocalDateTime getDataHoraInstalacaoSB();

    @LogarMetodoEcf
    ReducaoZPdv getDadosReducaoZ();

    @LogarMetodoEcf
    boolean cortaPapel();

    /**
     * beep is forwarded unlogged, unlike the neighbouring cortaPapel and abreGaveta.
     */
    boolean beep(boolean curto);

    @LogarMetodoEcf
    boolean abreGaveta();

    @LogarMetodoEcf
    boolean getGavetaAberta();

    /**
     * For void methods such as this one, the proxy's exit line shows an empty value instead of
     * null.
     */
    @LogarMetodoEcf
    void expulsaCheque();

    @LogarMetodoEcf
    boolean usaRelatorioGerencial(String caminho);

    @LogarMetodoEcf
    boolean imprimirCodigoBarras(String codigo);

    @LogarMetodoEcf
    boolean abreRelatorioGerencial(String tipoRelatorio);

    @LogarMetodoEcf
    boolean fechaRelatorioGerencial();

    @LogarMetodoEcf
    boolean defineRelatorioGerencial(int tipoRelatorio, String descricao);

    @LogarMetodoEcf
    boolean defineTotalizadorNaoFiscal(int tipoTotalizadorNaoFiscal, String descricao);

    @LogarMetodoEcf
    boolean usaCupomVinculado(String caminho);

    @LogarMetodoEcf
    boolean defineMeioPagamento(int codigo, String descricao, boolean ehCartao);

    @LogarMetodoEcf
    boolean defineAliquota(BigDecimal valorAliquota, boolean isIss);

    @LogarMetodoEcf
    boolean intervencaoTecnica();

    boolean getCupomVinculadoPendente();

    boolean permiteVariosItensNaoFiscais();

    /**
     * A fresh LogarVendeItem instance formats the arguments on every call instead of toString, so
     * that class needs an accessible no-argument constructor.
     */
    @LogarMetodoEcf(classeLogParametros = LogarVendeItem.class)
    boolean vendeItem(DetalheItem detalheItem);

    ConvenioIcmsEcf getConvenioIcms();

    byte programacaoRequerNumeros();

    @LogarMetodoEcf
    boolean autenticar(String valor);

    boolean isProgramacaoHabilitada();

    @LogarMetodoEcf
    String getFabricante();

    @LogarMetodoEcf
    int getStatusPapel();

    @LogarMetodoEcf
    void setCupomFiscalAberto(boolean cupomFiscalAberto);

    /**
     * LogarItem receives a DetalheItem here, while descontoItem(Item) hands it an Item, so that
     * formatter has to handle both argument types.
     */
    @LogarMetodoEcf(classeLogParametros = LogarItem.class)
    boolean acrescimoItem(DetalheItem detalheItem);

    @LogarMetodoEcf
    boolean fechaCupomVinculado();

    void posicionaPapel();

    boolean capturaDadosAntesReducaoZ();

    @LogarMetodoEcf
    Integer getNumeroEquipamento();

    @LogarMetodoEcf(classeLogParametros = LogarItem.class)
    boolean cancelaDescontoItem(DetalheItem detalheItem);

    @LogarMetodoEcf(classeLogParametros = LogarItem.class)
    boolean cancelaAcrescimoItem(DetalheItem detalheItem);

    /**
     * Only this overload carries the annotation, and the proxy looks annotations up per Method, so
     * descontoItem(DetalheItem) below runs with no log entry.
     */
    @LogarMetodoEcf(classeLogParametros = LogarItem.class)
    boolean descontoItem(Item item);

    boolean descontoItem(DetalheItem detalheItem);

    Boolean arredonda();

    @LogarMetodoEcf(classeLogParametros = LogarItem.class)
    boolean cancelaItem(DetalheItem detalheItem);

    boolean isSangriaSuprimentoInterno();

    boolean isUmaDataAtoCotepe1704();

    @LogarMetodoEcf
    boolean geraAtoCotepe1704PorCOO(int cooInicial, int cooFinal, int coo, String caminhoSalvarArquivo);

    @LogarMetodoEcf
    boolean geraAtoCotepe1704PorCRZ(int crzInicial, int crzFinal, String caminhoSalvarArquivo);

    @LogarMetodoEcf
    boolean geraAtoCotepe1704PorData(int crzInicial, LocalDate dataInicial, LocalDate crzFinal, String caminhoSalvarArquivo);

    /**
     * A dynamic proxy passes a null argument array for parameterless methods, so LogarAbreCupom
     * receives null as its arguments here.
     */
    @LogarMetodoEcf(classeLogParametros = LogarAbreCupom.class)
    boolean abreCupomFiscal();

    @LogarMetodoEcf
    boolean abreCupomNaoFiscal();

    @LogarMetodoEcf(classeLogParametros = LogarAbreCupomVinculado.class)
    boolean abreCupomVinculado(DetalhePagamento detalhePagamento);

    void reset();

    boolean isTemFuncaoAcrescimoItem();

    boolean permiteCancelarDescontoItem();

    boolean permiteCancelarAcrescimoItem();

    boolean avancaPapel();

    @LogarMetodoEcf
    boolean registraItemNaoFiscal(String descricao, BigDecimal valor, String letraISS);

    Map<String, BigDecimal> getTotalizadoresCupomFiscal(Map<String, TotalizadorOperacao> mapaTotalizadores);

    @LogarMetodoEcf
    void inicializaTotalizadoresCupomFiscal();

    String getCodigoTotalizadorImposto(ProdutoPdv produtoPdv);

    String getCodigoTotalizadorImposto(String aliquota);

    @LogarMetodoEcf
    boolean setHorarioVerao(boolean horarioVerao);

    @LogarMetodoEcf
    boolean isHorarioVerao();

    boolean refazGrandeTotal();

    @LogarMetodoEcf
    BigDecimal getGrandeTotal();

    /**
     * Both subtotaliza methods share LogarSubtotalizaCupom, and both fecha methods below share
     * LogarFechaCupom, so one formatter serves the fiscal and the non-fiscal variant.
     */
    @LogarMetodoEcf(classeLogParametros = LogarSubtotalizaCupom.class)
    boolean subtotalizaCupomFiscal(OperacaoContexto operacaoContexto);

    @LogarMetodoEcf(classeLogParametros = LogarSubtotalizaCupom.class)
    boolean subtotalizaCupomNaoFiscal(OperacaoContexto operacaoContexto);

    Boolean permiteDescontoVariosItens();

    @LogarMetodoEcf(classeLogParametros = LogarFechaCupom.class)
    boolean fechaCupomFiscal(OperacaoContexto operacaoContexto);

    @LogarMetodoEcf(classeLogParametros = LogarFechaCupom.class)
    boolean fechaCupomNaoFiscal(OperacaoContexto operacaoContexto);

    @LogarMetodoEcf(classeLogParametros = LogarEfetuaPagamento.class)
    boolean efetuaPagamento(boolean imprimeNaoFiscal, DetalhePagamento detalhePagamento);

    @LogarMetodoEcf
    boolean cancelaCupomFiscalAberto();

    @LogarMetodoEcf
    boolean cancelaCupomNaoFiscalAberto();

    @LogarMetodoEcf
    boolean cancelaCupomFiscalFechado();

    @LogarMetodoEcf
    boolean cancelaCupomNaoFiscalFechado();

    @LogarMetodoEcf
    boolean cancelaCupomVinculadoFechado(CupomVinculado cupomVinculado);

    @LogarMetodoEcf
    BigDecimal getValorCupomAtual();

    @LogarMetodoEcf
    BigDecimal getValorCupom();

    @LogarMetodoEcf
    LocalDate getDataMovimento();

    @LogarMetodoEcf
    LocalDateTime getDataHora();

    @LogarMetodoEcf
    DadosUltimaReducaoZ getDadosUltimaReducaoZ();

    @LogarMetodoEcf
    boolean imprimeCheque(BigDecimal valor, LocalDate data, String cidade, String favorecido, String praca, String mensagem);

    @LogarMetodoEcf
    boolean imprimeLeituraX();

    /**
     * verificaStatusPapel is forwarded unlogged, while getStatusPapel above is logged.
     */
    void verificaStatusPapel();

    @LogarMetodoEcf
    boolean imprimeReducaoZ();

    @LogarMetodoEcf
    boolean imprimeSangriaSuprimento(String aSetup, boolean ehSuprimento, String favoccorido, String operador, DetalhePagamento detalhePagamento);

    @LogarMetodoEcf
    boolean imprimeMemoriaFiscalPorData(LocalDate dataInicial, LocalDate dataFinal, boolean evitarCortePapel);

    @LogarMetodoEcf
    boolean imprimeMemoriaFiscalPorReducao(int crzInicial, int crzFinal, boolean evitarCortePapel);

    boolean podeVenderCom3CasasPrecoUnitario();

    boolean capturaTotalizadores();

    boolean isAbrirDia();

    boolean geraAtoCotepe1704PorCoo();

    @LogarMetodoEcf
    boolean isDescontoISSHabilitado();

    boolean identificaApenasNomeOuEnderecoConsumidor();

    @LogarMetodoEcf
    String iniciaLeituraCMC7();

    boolean ativaLog(boolean ativar);

    String getEncodeGeracaoArquivo();

    /**
     * Each downloadMF and downloadMFD overload is annotated on its own; the annotation on one
     * overload does not cover the others.
     */
    @LogarMetodoEcf
    boolean downloadMF(String path);

    @LogarMetodoEcf
    boolean downloadMF(LocalDate dataInicial, LocalDate dataFinal, String path);

    @LogarMetodoEcf
    boolean downloadMFD(String path);

    @LogarMetodoEcf
    boolean downloadMFD(LocalDate dataInicial, LocalDate dataFinal, String path);

    @LogarMetodoEcf
    int getCER(String path);

    /**
     * The QR code methods and the capacity and layout queries that follow are all forwarded
     * without logging.
     */
    boolean imprimirQrCode(String conteudo, int tamanho);

    boolean carregarQrCode(String conteudo, int tamanho);

    SortedMap<Integer, String> getMapaFinalizadores();

    int getNumeroMaximoPagamentos();

    int getTamanhoBufferImpressao();

    int getNumeroColunas();

    String getArquivoAtoCotepe1704(int tipo);
}
