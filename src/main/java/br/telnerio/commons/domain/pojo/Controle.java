/*
 * Holds a broad set of control values: counters, timestamps of the last load, backup and other
 * maintenance runs, flags recording that a correction or message has already happened, version and
 * build strings, device details, security settings and a trust store. Every member is a simple
 * property with no logic, so each flag and counter is only as accurate as the code that reads and
 * writes it. Primitive fields read false or 0 on a new instance, while wrapper and object fields
 * read null, and callers must tell those cases apart.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.NivelPoliticaSeguranca;
import br.telnerio.commons.domain.pojo.enuns.TipoTratamentoErroAtualizacao;
import br.telnerio.commons.domain.pojo.enuns.TypeIpAccess;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class Controle extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Raw bytes of a trust store. The getter and setter pass the same array without copying, so a
     * caller who edits the returned array changes this object.
     */
    private byte[] trustStore;
    /**
     * Long counters such as contadorReplicadorLog can be null, which is distinct from 0, so code
     * that increments one must handle null first.
     */
    private Long contadorReplicadorLog;
    /**
     * The last load time, with date and time but no zone; it is null until first recorded.
     */
    private LocalDateTime ultimaCarga;
    private String cancelamentoNfce;
    /**
     * Stored as an int, not a boolean, so it can hold any integer; this class gives no meaning to
     * particular values.
     */
    private int chavesEstrangeiras;
    /**
     * servidorPdvSecundario and satServidorSecundario are two separate flags; both are false by
     * default and are set independently.
     */
    private boolean servidorPdvSecundario;
    /**
     * An int counter that starts at 0 on a new instance and has no overflow check here.
     */
    private int contadorTefDiscado;
    private Long idUltimoChequeRetirado;
    private int ctrlpafecf;
    /**
     * These are date-only values. LocalDate carries no time or zone, so two events on the same day
     * hold equal values.
     */
    private LocalDate ultimaDataMovimentoValidada;
    private LocalDate ultimaDataAcessoServidorPdv;
    private boolean atualizouNFe4;
    /**
     * Message texts and contract text are stored as given and are null when never set.
     */
    private String mensagemAtrasoPLUS;
    private String mensagemVencidoPLUS;
    /**
     * usuarioAdminViuContratoPLUS is a simple flag, while idUsuarioAceiteContratoPLUS and
     * dataAceiteContratoPLUS record a user and a date. Nothing here updates the three together.
     */
    private boolean usuarioAdminViuContratoPLUS;
    private String textoContratoPLUS;
    private LocalDate dataImportacaoBase;
    private Long ultimoCodigoOrdemServico;
    /**
     * Starts false, and no method here clears it once it is set, so its value is whatever the last
     * setter call left.
     */
    private boolean atualizandoRecursosExternos;
    /**
     * A date-only marker that holds null on a new instance.
     */
    private LocalDate dataUltimoVacuumFull;
    private TipoTratamentoErroAtualizacao tratamentoErroAtualizacao;
    private boolean exibirMsgFalhaConexaoYoda;
    /**
     * Holds a date only, so several calls on the same day leave the same value.
     */
    private LocalDate ultimaChamadaWsIsItOk;
    private Long idUsuarioAceiteContratoPLUS;
    private LocalDate dataAceiteContratoPLUS;
    private String versaoPafNfce;
    private String versaoPafECF;
    /**
     * The last backup time is kept together with two separate size values. Each size is a nullable
     * Long, and this class fixes no unit for it.
     */
    private LocalDateTime dataUltimoBackup;
    private Long tamanhoUltimoBackup;
    /**
     * populouEan has a getter only here and starts false.
     */
    private boolean populouEan;
    private Long tamanhoUltimoBackup2;
    /**
     * The exibiu and exec booleans are independent markers that start false. Each changes only
     * through its own setter, and no method here groups or resets them.
     */
    private boolean exibiuMsgEvlarixVariacao;
    private boolean exibiuMsgRetencaoPisCofins;
    private boolean execCorrecaoTipoDocumento;
    private boolean gravouApuracaoImpostoSef;
    private boolean realizouMovimentoEstoque;
    /**
     * An int that starts at 0; nothing here increments it.
     */
    private int ultimoTicketRefeicao;
    private boolean execCorDocumentoDependente;
    private boolean execCriptSenhas;
    private boolean execCorSaldoVariacao;
    private boolean atualizouTipoDocumentoCartao;
    /**
     * Directory text for promotional images, stored exactly as given.
     */
    private String ultimoDirImgPromocional;
    /**
     * politicaSeguranca and tipoAcessoIp have getters but no setters in this class, so on a new
     * instance they read null until their fields are written directly.
     */
    private NivelPoliticaSeguranca politicaSeguranca;
    private TypeIpAccess tipoAcessoIp;
    /**
     * The moment is stored as given, without a zone, and is null until first set.
     */
    private LocalDateTime ultimoEnvioProdutoIfood;
    private boolean satServidorSecundario;
    /**
     * The document counters are primitive ints that start at 0 and change only through their
     * setters.
     */
    private int contadorDocumentoReceber;
    private int contadorDocumentoPagar;
    /**
     * versaoDB is an int, while versao1 and the build fields are Strings; no comparison between
     * them happens here.
     */
    private int versaoDB;
    private LocalDate dataVersao;
    private LocalDate dataAtualizacao1;
    private String versao1;
    /**
     * contadorEntidade, contadorProduto and contadorServico are nullable Longs, so a new instance
     * holds null rather than 0 for each.
     */
    private Long contadorEntidade;
    private Long contadorProduto;
    private Long contadorServico;
    private boolean apagaTabelasColunasNaoUsadas;
    /**
     * numeroECF, mfAdicional, tipoECF, marcaECF and modeloECF are free text and are stored
     * unchecked.
     */
    private String numeroECF;
    private String mfAdicional;
    private String tipoECF;
    private String marcaECF;
    private String modeloECF;
    /**
     * A timestamp with no zone, set only through its setter.
     */
    private LocalDateTime dataHoraEstoque;
    /**
     * The value is stored as given; this class computes nothing from it.
     */
    private Long hashcontrolepaf;
    private String buildAtual;
    private String buildSistema;
    /**
     * Starts false. It is separate from the stored trustStore bytes, and nothing here links the
     * two.
     */
    private boolean gerarTrustStore;
    /**
     * A minute count that reads 0 on a new instance.
     */
    private int gestaoNfeMinutos;
    /**
     * A primitive long, so it reads 0, never null, before it is first set.
     */
    private long millisPropriedadeAlterada;
    /**
     * numeroPontoConcentrador and dataInicioConcentrador are both nullable and set separately, so
     * one can be present without the other.
     */
    private Long numeroPontoConcentrador;
    private LocalDate dataInicioConcentrador;

    /**
     * Implements the id accessors that AbstractPojo declares.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public byte[] getTrustStore() {
        return trustStore;
    }

    public void setTrustStore(byte[] valor) {
        trustStore = valor;
    }

    public Long getContadorReplicadorLog() {
        return contadorReplicadorLog;
    }

    public void setContadorReplicadorLog(Long valor) {
        contadorReplicadorLog = valor;
    }

    public LocalDateTime getUltimaCarga() {
        return ultimaCarga;
    }

    public void setUltimaCarga(LocalDateTime valor) {
        ultimaCarga = valor;
    }

    public String getCancelamentoNfce() {
        return cancelamentoNfce;
    }

    public void setCancelamentoNfce(String valor) {
        cancelamentoNfce = valor;
    }

    public int getChavesEstrangeiras() {
        return chavesEstrangeiras;
    }

    public void setChavesEstrangeiras(int valor) {
        chavesEstrangeiras = valor;
    }

    public boolean isServidorPdvSecundario() {
        return servidorPdvSecundario;
    }

    public void setServidorPdvSecundario(boolean valor) {
        servidorPdvSecundario = valor;
    }

    public int getContadorTefDiscado() {
        return contadorTefDiscado;
    }

    public void setContadorTefDiscado(int valor) {
        contadorTefDiscado = valor;
    }

    public Long getIdUltimoChequeRetirado() {
        return idUltimoChequeRetirado;
    }

    public void setIdUltimoChequeRetirado(Long valor) {
        idUltimoChequeRetirado = valor;
    }

    public void setCtrlpafecf(int valor) {
        ctrlpafecf = valor;
    }

    public LocalDate getUltimaDataMovimentoValidada() {
        return ultimaDataMovimentoValidada;
    }

    public void setUltimaDataMovimentoValidada(LocalDate valor) {
        ultimaDataMovimentoValidada = valor;
    }

    public LocalDate getUltimaDataAcessoServidorPdv() {
        return ultimaDataAcessoServidorPdv;
    }

    public void setUltimaDataAcessoServidorPdv(LocalDate valor) {
        ultimaDataAcessoServidorPdv = valor;
    }

    public boolean isAtualizouNFe4() {
        return atualizouNFe4;
    }

    public void setAtualizouNFe4(boolean valor) {
        atualizouNFe4 = valor;
    }

    public String getMensagemAtrasoPLUS() {
        return mensagemAtrasoPLUS;
    }

    public void setMensagemAtrasoPLUS(String valor) {
        mensagemAtrasoPLUS = valor;
    }

    public String getMensagemVencidoPLUS() {
        return mensagemVencidoPLUS;
    }

    public void setMensagemVencidoPLUS(String valor) {
        mensagemVencidoPLUS = valor;
    }

    public boolean isUsuarioAdminViuContratoPLUS() {
        return usuarioAdminViuContratoPLUS;
    }

    public void setUsuarioAdminViuContratoPLUS(boolean valor) {
        usuarioAdminViuContratoPLUS = valor;
    }

    public String getTextoContratoPLUS() {
        return textoContratoPLUS;
    }

    public void setTextoContratoPLUS(String valor) {
        textoContratoPLUS = valor;
    }

    public LocalDate getDataImportacaoBase() {
        return dataImportacaoBase;
    }

    public void setDataImportacaoBase(LocalDate valor) {
        dataImportacaoBase = valor;
    }

    public Long getUltimoCodigoOrdemServico() {
        return ultimoCodigoOrdemServico;
    }

    public void setUltimoCodigoOrdemServico(Long valor) {
        ultimoCodigoOrdemServico = valor;
    }

    public boolean isAtualizandoRecursosExternos() {
        return atualizandoRecursosExternos;
    }

    public void setAtualizandoRecursosExternos(boolean valor) {
        atualizandoRecursosExternos = valor;
    }

    public LocalDate getDataUltimoVacuumFull() {
        return dataUltimoVacuumFull;
    }

    public void setDataUltimoVacuumFull(LocalDate valor) {
        dataUltimoVacuumFull = valor;
    }

    public void setTratamentoErroAtualizacao(TipoTratamentoErroAtualizacao valor) {
        tratamentoErroAtualizacao = valor;
    }

    public void setExibirMsgFalhaConexaoYoda(boolean valor) {
        exibirMsgFalhaConexaoYoda = valor;
    }

    public void setUltimaChamadaWsIsItOk(LocalDate valor) {
        ultimaChamadaWsIsItOk = valor;
    }

    public void setIdUsuarioAceiteContratoPLUS(Long valor) {
        idUsuarioAceiteContratoPLUS = valor;
    }

    public void setDataAceiteContratoPLUS(LocalDate valor) {
        dataAceiteContratoPLUS = valor;
    }

    public void setVersaoPafNfce(String valor) {
        versaoPafNfce = valor;
    }

    public void setVersaoPafECF(String valor) {
        versaoPafECF = valor;
    }

    public LocalDateTime getDataUltimoBackup() {
        return dataUltimoBackup;
    }

    public void setDataUltimoBackup(LocalDateTime valor) {
        dataUltimoBackup = valor;
    }

    public Long getTamanhoUltimoBackup() {
        return tamanhoUltimoBackup;
    }

    public void setTamanhoUltimoBackup(Long valor) {
        tamanhoUltimoBackup = valor;
    }

    public boolean isPopulouEan() {
        return populouEan;
    }

    public Long getTamanhoUltimoBackup2() {
        return tamanhoUltimoBackup2;
    }

    public void setTamanhoUltimoBackup2(Long valor) {
        tamanhoUltimoBackup2 = valor;
    }

    public boolean isExibiuMsgEvlarixVariacao() {
        return exibiuMsgEvlarixVariacao;
    }

    public void setExibiuMsgEvlarixVariacao(boolean valor) {
        exibiuMsgEvlarixVariacao = valor;
    }

    public boolean isExibiuMsgRetencaoPisCofins() {
        return exibiuMsgRetencaoPisCofins;
    }

    public void setExibiuMsgRetencaoPisCofins(boolean valor) {
        exibiuMsgRetencaoPisCofins = valor;
    }

    public boolean isExecCorrecaoTipoDocumento() {
        return execCorrecaoTipoDocumento;
    }

    public void setExecCorrecaoTipoDocumento(boolean valor) {
        execCorrecaoTipoDocumento = valor;
    }

    public boolean isGravouApuracaoImpostoSef() {
        return gravouApuracaoImpostoSef;
    }

    public void setGravouApuracaoImpostoSef(boolean valor) {
        gravouApuracaoImpostoSef = valor;
    }

    public boolean isRealizouMovimentoEstoque() {
        return realizouMovimentoEstoque;
    }

    public void setRealizouMovimentoEstoque(boolean valor) {
        realizouMovimentoEstoque = valor;
    }

    public int getUltimoTicketRefeicao() {
        return ultimoTicketRefeicao;
    }

    public void setUltimoTicketRefeicao(int valor) {
        ultimoTicketRefeicao = valor;
    }

    public boolean isExecCorDocumentoDependente() {
        return execCorDocumentoDependente;
    }

    public void setExecCorDocumentoDependente(boolean valor) {
        execCorDocumentoDependente = valor;
    }

    public boolean isExecCriptSenhas() {
        return execCriptSenhas;
    }

    public void setExecCriptSenhas(boolean valor) {
        execCriptSenhas = valor;
    }

    public boolean isExecCorSaldoVariacao() {
        return execCorSaldoVariacao;
    }

    public void setExecCorSaldoVariacao(boolean valor) {
        execCorSaldoVariacao = valor;
    }

    public boolean isAtualizouTipoDocumentoCartao() {
        return atualizouTipoDocumentoCartao;
    }

    public void setAtualizouTipoDocumentoCartao(boolean valor) {
        atualizouTipoDocumentoCartao = valor;
    }

    public String getUltimoDirImgPromocional() {
        return ultimoDirImgPromocional;
    }

    public void setUltimoDirImgPromocional(String valor) {
        ultimoDirImgPromocional = valor;
    }

    public NivelPoliticaSeguranca getPoliticaSeguranca() {
        return politicaSeguranca;
    }

    public TypeIpAccess getTipoAcessoIp() {
        return tipoAcessoIp;
    }

    public LocalDateTime getUltimoEnvioProdutoIfood() {
        return ultimoEnvioProdutoIfood;
    }

    public void setUltimoEnvioProdutoIfood(LocalDateTime valor) {
        ultimoEnvioProdutoIfood = valor;
    }

    public boolean isSatServidorSecundario() {
        return satServidorSecundario;
    }

    public void setSatServidorSecundario(boolean valor) {
        satServidorSecundario = valor;
    }

    public void setContadorDocumentoReceber(int valor) {
        contadorDocumentoReceber = valor;
    }

    public void setContadorDocumentoPagar(int valor) {
        contadorDocumentoPagar = valor;
    }

    public void setVersaoDB(int valor) {
        versaoDB = valor;
    }

    public void setDataVersao(LocalDate valor) {
        dataVersao = valor;
    }

    public void setDataAtualizacao1(LocalDate valor) {
        dataAtualizacao1 = valor;
    }

    public void setVersao1(String valor) {
        versao1 = valor;
    }

    public void setContadorEntidade(Long valor) {
        contadorEntidade = valor;
    }

    public void setContadorProduto(Long valor) {
        contadorProduto = valor;
    }

    public void setContadorServico(Long valor) {
        contadorServico = valor;
    }

    public void setApagaTabelasColunasNaoUsadas(boolean valor) {
        apagaTabelasColunasNaoUsadas = valor;
    }

    public void setNumeroECF(String valor) {
        numeroECF = valor;
    }

    public void setMfAdicional(String valor) {
        mfAdicional = valor;
    }

    public void setTipoECF(String valor) {
        tipoECF = valor;
    }

    public void setMarcaECF(String valor) {
        marcaECF = valor;
    }

    public void setModeloECF(String valor) {
        modeloECF = valor;
    }

    public void setDataHoraEstoque(LocalDateTime valor) {
        dataHoraEstoque = valor;
    }

    public void setHashcontrolepaf(Long valor) {
        hashcontrolepaf = valor;
    }

    public void setBuildAtual(String valor) {
        buildAtual = valor;
    }

    public void setBuildSistema(String valor) {
        buildSistema = valor;
    }

    public void setGerarTrustStore(boolean valor) {
        gerarTrustStore = valor;
    }

    public void setGestaoNfeMinutos(int valor) {
        gestaoNfeMinutos = valor;
    }

    public void setMillisPropriedadeAlterada(long valor) {
        millisPropriedadeAlterada = valor;
    }

    public Long getNumeroPontoConcentrador() {
        return numeroPontoConcentrador;
    }

    public void setNumeroPontoConcentrador(Long valor) {
        numeroPontoConcentrador = valor;
    }

    public LocalDate getDataInicioConcentrador() {
        return dataInicioConcentrador;
    }

    public void setDataInicioConcentrador(LocalDate valor) {
        dataInicioConcentrador = valor;
    }
}
