/*
 * Carries one user's preferences and permissions as plain fields: boolean permission flags, font
 * sizes, report output choices, default CFOP and document ids, and the last filter values used for
 * production and service orders. No method computes or validates anything; each accessor reads or
 * writes its field directly. Ranges and consistency therefore rest with callers, for example
 * whether a start date comes after an end date. Several fields have only a getter, so no method of
 * this class changes them. id identifies this record, while idUsuario links it to its user.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.ApresentacaoSaldoEstoque;
import br.telnerio.commons.domain.pojo.enuns.StatusDataOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoExtensaoPlanilha;
import br.telnerio.commons.domain.pojo.enuns.producao.StatusProducaoOrdem;
import br.telnerio.commons.domain.pojo.enuns.producao.TipoDataProducao;

import java.time.LocalDate;

public class PreferenciaUsuario extends AbstractPojo {

    /**
     * Fixed serialization version; it does not change when fields are added, so incompatible
     * layout changes need this number edited by hand.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Primitive boolean flags default to false. A fresh instance therefore denies every permite*
     * option and leaves every display option off until a setter, or whatever fills the object,
     * sets it.
     */
    private boolean permiteAlterarPreco;
    /**
     * permiteDarBrindes has only a getter, like incluirClienteMobile, alterarClienteMobile,
     * permiteAlterarConfigMobile and most of the permite*OS flags. No method in this class assigns
     * them, so they read false unless populated from outside these accessors.
     */
    private boolean permiteDarBrindes;
    private boolean incluirClienteMobile;
    /**
     * Enum with a getter only. It is null unless populated from outside these accessors, so
     * callers must handle null.
     */
    private ApresentacaoSaldoEstoque apresentacaoSaldoEstoque;
    private boolean alterarClienteMobile;
    private boolean permiteAlterarConfigMobile;
    private String portaImpressoraEtiqueta;
    private Long idUltimoModeloEtiquetaProduto;
    /**
     * ultimoStatusOrdemProducao, ultimoTipoDataOrdemProducao and the two dates below form one
     * group of production-order filter values, and each has its own setter. Nothing ties them
     * together or checks that the start date comes before the end date.
     */
    private StatusProducaoOrdem ultimoStatusOrdemProducao;
    private TipoDataProducao ultimoTipoDataOrdemProducao;
    private LocalDate ultimaDataInicioOrdemProducao;
    private LocalDate ultimaDataFinalOrdemProducao;
    private Long idUsuario;
    private Long idVendedorDav;
    /**
     * Held and returned exactly as set; this class applies no encoding or transformation to it.
     */
    private String senhaServidorSmtp;
    /**
     * The font sizes are primitive int fields behind Integer accessors. The getters box the value,
     * so they never return null and read 0 when unset. The setters unbox their argument, so
     * passing null throws NullPointerException.
     */
    private int tamanhoFonteLabel;
    private int tamanhoFonteCampo;
    /**
     * tipoSaidaRelatorio and delimitadorRelatorio are free text, and extensaoSaidaRelatorio is the
     * typed enum counterpart. No method checks that they agree with each other.
     */
    private String tipoSaidaRelatorio;
    private String delimitadorRelatorio;
    private TipoExtensaoPlanilha extensaoSaidaRelatorio;
    /**
     * Primitive int with a getter only, so it reads 0 unless populated from outside these
     * accessors.
     */
    private int pdv;
    private int tamanhoFonteBotao;
    private int tamanhoFonteTab;
    private int tamanhoFonteLinhasTable;
    private int tamanhoFonteTituloTable;
    /**
     * Long ids such as idModeloSaida, idCfopSaida and idCfopEntrada are null when unset. The int
     * fields, by contrast, read 0 and cannot express absence.
     */
    private Long idModeloSaida;
    private boolean permiteManipularComissaoNota;
    private Long idCfopSaida;
    private Long idCfopEntrada;
    private boolean permiteFaturarOrdemServico;
    /**
     * Primitive day count with a getter only. It reads 0 until populated, and no range is
     * enforced.
     */
    private int diasVencimentoFinanciamento;
    private Long idUltimoCondicaoPagamentoDav;
    private Long idUltimoTipoDocumentoDav;
    private boolean verApenasVendasNaoFaturadas;
    private String emailPadrao;
    private boolean permiteAlterarCamposAdicionais;
    private boolean naoMostraEventoBackup;
    private boolean permiteVisualizarPrecoOS;
    /**
     * Service-order filter pair. The status enum and the date-status enum are stored independently
     * and are null until their setters run.
     */
    private StatusOrdemServico ultimoStatusOrdemServico;
    private StatusDataOrdemServico ultimoStatusDataOrdemServico;
    private boolean permiteExcluirOS;
    private boolean permiteAlterarOS;
    private boolean permiteAlterarOSFinalizada;
    private boolean permiteReabrirOS;
    private boolean permiteFinalizarOS;
    /**
     * Production-order ids for client, product and order are separate Long values. Nothing checks
     * that the order belongs to the stored client or product.
     */
    private Long ultimoClienteOrdemProducao;
    private Long ultimoProdutoOrdemProducao;
    private Long ultimoPedidoOrdemProducao;
    private boolean permiteAlterarDadosCobranca;
    /**
     * Stored as plain text. Nothing here checks that the path exists or can be read.
     */
    private String pathRetornoCobrancaEscritural;
    private boolean mostrarHistoricoFechamento;
    private boolean permiteManipularDataVencimento;
    private boolean permiteManipularEntradaBaixa;
    private boolean permiteLanctoRetroativoCaixa;
    private boolean bloquearCampoDataPagamento;
    private boolean permiteManipularJurosMulta;
    /**
     * Id of a current account. It is null until setUltimaContaCorrenteSelecionada is called, and
     * that setter also accepts null to clear it.
     */
    private Long ultimaContaCorrenteSelecionada;

    /**
     * Returns the id of this preference record, which is distinct from idUsuario; it is null until
     * setId.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isPermiteAlterarPreco() {
        return permiteAlterarPreco;
    }

    public void setPermiteAlterarPreco(boolean valor) {
        permiteAlterarPreco = valor;
    }

    public boolean isPermiteDarBrindes() {
        return permiteDarBrindes;
    }

    public boolean isIncluirClienteMobile() {
        return incluirClienteMobile;
    }

    public ApresentacaoSaldoEstoque getApresentacaoSaldoEstoque() {
        return apresentacaoSaldoEstoque;
    }

    public boolean isAlterarClienteMobile() {
        return alterarClienteMobile;
    }

    public boolean isPermiteAlterarConfigMobile() {
        return permiteAlterarConfigMobile;
    }

    public String getPortaImpressoraEtiqueta() {
        return portaImpressoraEtiqueta;
    }

    public void setPortaImpressoraEtiqueta(String valor) {
        portaImpressoraEtiqueta = valor;
    }

    public Long getIdUltimoModeloEtiquetaProduto() {
        return idUltimoModeloEtiquetaProduto;
    }

    public void setIdUltimoModeloEtiquetaProduto(Long valor) {
        idUltimoModeloEtiquetaProduto = valor;
    }

    public StatusProducaoOrdem getUltimoStatusOrdemProducao() {
        return ultimoStatusOrdemProducao;
    }

    public void setUltimoStatusOrdemProducao(StatusProducaoOrdem valor) {
        ultimoStatusOrdemProducao = valor;
    }

    public TipoDataProducao getUltimoTipoDataOrdemProducao() {
        return ultimoTipoDataOrdemProducao;
    }

    public void setUltimoTipoDataOrdemProducao(TipoDataProducao valor) {
        ultimoTipoDataOrdemProducao = valor;
    }

    public LocalDate getUltimaDataInicioOrdemProducao() {
        return ultimaDataInicioOrdemProducao;
    }

    public void setUltimaDataInicioOrdemProducao(LocalDate valor) {
        ultimaDataInicioOrdemProducao = valor;
    }

    public LocalDate getUltimaDataFinalOrdemProducao() {
        return ultimaDataFinalOrdemProducao;
    }

    public void setUltimaDataFinalOrdemProducao(LocalDate valor) {
        ultimaDataFinalOrdemProducao = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public Long getIdVendedorDav() {
        return idVendedorDav;
    }

    public void setIdVendedorDav(Long valor) {
        idVendedorDav = valor;
    }

    public String getSenhaServidorSmtp() {
        return senhaServidorSmtp;
    }

    public void setSenhaServidorSmtp(String valor) {
        senhaServidorSmtp = valor;
    }

    public Integer getTamanhoFonteLabel() {
        return tamanhoFonteLabel;
    }

    /**
     * valor must not be null: it is unboxed into the int field, so null throws
     * NullPointerException before anything is stored. The same holds for the other tamanhoFonte
     * setters below.
     */
    public void setTamanhoFonteLabel(Integer valor) {
        tamanhoFonteLabel = valor;
    }

    public Integer getTamanhoFonteCampo() {
        return tamanhoFonteCampo;
    }

    public void setTamanhoFonteCampo(Integer valor) {
        tamanhoFonteCampo = valor;
    }

    public String getTipoSaidaRelatorio() {
        return tipoSaidaRelatorio;
    }

    public void setTipoSaidaRelatorio(String valor) {
        tipoSaidaRelatorio = valor;
    }

    public String getDelimitadorRelatorio() {
        return delimitadorRelatorio;
    }

    public void setDelimitadorRelatorio(String valor) {
        delimitadorRelatorio = valor;
    }

    public TipoExtensaoPlanilha getExtensaoSaidaRelatorio() {
        return extensaoSaidaRelatorio;
    }

    public void setExtensaoSaidaRelatorio(TipoExtensaoPlanilha valor) {
        extensaoSaidaRelatorio = valor;
    }

    /**
     * Returns the primitive field directly, 0 when never populated.
     */
    public int getPdv() {
        return pdv;
    }

    public Integer getTamanhoFonteBotao() {
        return tamanhoFonteBotao;
    }

    public void setTamanhoFonteBotao(Integer valor) {
        tamanhoFonteBotao = valor;
    }

    public Integer getTamanhoFonteTab() {
        return tamanhoFonteTab;
    }

    public void setTamanhoFonteTab(Integer valor) {
        tamanhoFonteTab = valor;
    }

    public Integer getTamanhoFonteLinhasTable() {
        return tamanhoFonteLinhasTable;
    }

    public void setTamanhoFonteLinhasTable(Integer valor) {
        tamanhoFonteLinhasTable = valor;
    }

    public Integer getTamanhoFonteTituloTable() {
        return tamanhoFonteTituloTable;
    }

    public void setTamanhoFonteTituloTable(Integer valor) {
        tamanhoFonteTituloTable = valor;
    }

    public Long getIdModeloSaida() {
        return idModeloSaida;
    }

    public void setIdModeloSaida(Long valor) {
        idModeloSaida = valor;
    }

    public boolean isPermiteManipularComissaoNota() {
        return permiteManipularComissaoNota;
    }

    public Long getIdCfopSaida() {
        return idCfopSaida;
    }

    public void setIdCfopSaida(Long valor) {
        idCfopSaida = valor;
    }

    public Long getIdCfopEntrada() {
        return idCfopEntrada;
    }

    public void setIdCfopEntrada(Long valor) {
        idCfopEntrada = valor;
    }

    public boolean isPermiteFaturarOrdemServico() {
        return permiteFaturarOrdemServico;
    }

    public int getDiasVencimentoFinanciamento() {
        return diasVencimentoFinanciamento;
    }

    /**
     * Its setter, setIdUltimoCondicaoPagamentoDav, is declared much further down, so the two
     * accessors are not next to each other.
     */
    public Long getIdUltimoCondicaoPagamentoDav() {
        return idUltimoCondicaoPagamentoDav;
    }

    public Long getIdUltimoTipoDocumentoDav() {
        return idUltimoTipoDocumentoDav;
    }

    public void setIdUltimoTipoDocumentoDav(Long valor) {
        idUltimoTipoDocumentoDav = valor;
    }

    public boolean isVerApenasVendasNaoFaturadas() {
        return verApenasVendasNaoFaturadas;
    }

    public String getEmailPadrao() {
        return emailPadrao;
    }

    public boolean isPermiteAlterarCamposAdicionais() {
        return permiteAlterarCamposAdicionais;
    }

    public boolean isNaoMostraEventoBackup() {
        return naoMostraEventoBackup;
    }

    public void setNaoMostraEventoBackup(boolean valor) {
        naoMostraEventoBackup = valor;
    }

    public boolean isPermiteVisualizarPrecoOS() {
        return permiteVisualizarPrecoOS;
    }

    public StatusOrdemServico getUltimoStatusOrdemServico() {
        return ultimoStatusOrdemServico;
    }

    public void setUltimoStatusOrdemServico(StatusOrdemServico valor) {
        ultimoStatusOrdemServico = valor;
    }

    public StatusDataOrdemServico getUltimoStatusDataOrdemServico() {
        return ultimoStatusDataOrdemServico;
    }

    public void setUltimoStatusDataOrdemServico(StatusDataOrdemServico valor) {
        ultimoStatusDataOrdemServico = valor;
    }

    public boolean isPermiteExcluirOS() {
        return permiteExcluirOS;
    }

    public boolean isPermiteAlterarOS() {
        return permiteAlterarOS;
    }

    public boolean isPermiteAlterarOSFinalizada() {
        return permiteAlterarOSFinalizada;
    }

    public boolean isPermiteReabrirOS() {
        return permiteReabrirOS;
    }

    public boolean isPermiteFinalizarOS() {
        return permiteFinalizarOS;
    }

    public Long getUltimoClienteOrdemProducao() {
        return ultimoClienteOrdemProducao;
    }

    public void setUltimoClienteOrdemProducao(Long valor) {
        ultimoClienteOrdemProducao = valor;
    }

    public Long getUltimoProdutoOrdemProducao() {
        return ultimoProdutoOrdemProducao;
    }

    public void setUltimoProdutoOrdemProducao(Long valor) {
        ultimoProdutoOrdemProducao = valor;
    }

    public Long getUltimoPedidoOrdemProducao() {
        return ultimoPedidoOrdemProducao;
    }

    public void setUltimoPedidoOrdemProducao(Long valor) {
        ultimoPedidoOrdemProducao = valor;
    }

    public boolean isPermiteAlterarDadosCobranca() {
        return permiteAlterarDadosCobranca;
    }

    public String getPathRetornoCobrancaEscritural() {
        return pathRetornoCobrancaEscritural;
    }

    public void setPathRetornoCobrancaEscritural(String valor) {
        pathRetornoCobrancaEscritural = valor;
    }

    public boolean isMostrarHistoricoFechamento() {
        return mostrarHistoricoFechamento;
    }

    public void setMostrarHistoricoFechamento(boolean valor) {
        mostrarHistoricoFechamento = valor;
    }

    /**
     * Pairs with getIdUltimoCondicaoPagamentoDav above. It accepts null, which clears the stored
     * id.
     */
    public void setIdUltimoCondicaoPagamentoDav(Long valor) {
        idUltimoCondicaoPagamentoDav = valor;
    }

    /**
     * Pairs with isPermiteVisualizarPrecoOS above. Among the OS permission flags, only this one
     * has a setter in this class.
     */
    public void setPermiteVisualizarPrecoOS(boolean valor) {
        permiteVisualizarPrecoOS = valor;
    }

    public boolean isPermiteManipularDataVencimento() {
        return permiteManipularDataVencimento;
    }

    public boolean isPermiteManipularEntradaBaixa() {
        return permiteManipularEntradaBaixa;
    }

    public boolean isPermiteLanctoRetroativoCaixa() {
        return permiteLanctoRetroativoCaixa;
    }

    /**
     * setPermiteLanctoRetroativoCaixa, setBloquearCampoDataPagamento and
     * setPermiteManipularJurosMulta can change their flags. permiteManipularDataVencimento and
     * permiteManipularEntradaBaixa above have getters only.
     */
    public void setPermiteLanctoRetroativoCaixa(boolean valor) {
        permiteLanctoRetroativoCaixa = valor;
    }

    public boolean isBloquearCampoDataPagamento() {
        return bloquearCampoDataPagamento;
    }

    public void setBloquearCampoDataPagamento(boolean valor) {
        bloquearCampoDataPagamento = valor;
    }

    public boolean isPermiteManipularJurosMulta() {
        return permiteManipularJurosMulta;
    }

    public void setPermiteManipularJurosMulta(boolean valor) {
        permiteManipularJurosMulta = valor;
    }

    public Long getUltimaContaCorrenteSelecionada() {
        return ultimaContaCorrenteSelecionada;
    }

    public void setUltimaContaCorrenteSelecionada(Long valor) {
        ultimaContaCorrenteSelecionada = valor;
    }
}
