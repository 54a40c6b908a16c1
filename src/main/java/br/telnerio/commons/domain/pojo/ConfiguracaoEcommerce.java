/*
 * Holds the settings of one e-commerce integration: credentials, environment URLs, order filters,
 * sync timestamps, access tokens, feature flags and lists of linked records. Most members are
 * plain accessors that store and return values unchanged. A few getters supply defaults: some
 * write the default back into the field, so a read can change the object, while others return it
 * and leave the field alone. getUrl chooses between the two stored URLs from ambiente, and
 * chaveConfiguracaoEcommerceGrid builds a normalized key string from the id's digits, the
 * integration type's description and an optional suffix.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.AmbienteEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoStatusPadraoFaturamentoMagento;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoFiltroPedido;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Mutable bean with no synchronization; a getter such as getRegistrosPorConsulta may write to a
 * field, so sharing one instance across threads needs outside locking.
 */
public class ConfiguracaoEcommerce extends AbstractPojo {

    /**
     * Identity exposed through the overridden getId and setId; chaveConfiguracaoEcommerceGrid
     * reads it directly and builds nothing while it is null or zero by Util.longNullOuZero.
     */
    private Long id;

    private Long idFilial;

    private TipoIntegracaoEcommerce tipoIntegracao;

    private boolean inativo;

    private String nome;

    private String usuario;

    /**
     * Kept apart from senhaCriptografada; nothing here derives one from the other, so callers must
     * set each value themselves.
     */
    private String senha;

    private String senhaCriptografada;

    private String codigoEmpresa;

    private String urlHomologacao;

    private String urlProducao;

    private String appKey;

    private String appSecret;

    /**
     * Only HOMOLOGACAO changes behaviour here: getUrl returns urlHomologacao for it and
     * urlProducao for every other value, null included.
     */
    private AmbienteEcommerce ambiente;

    private Long idCondicaoPagamento;

    /**
     * Stays null until set or first read; getPautaPreco then replaces null with 0.
     */
    private Long pautaPreco;

    private Long idLocalEstoque;

    private String enderecoRedirecionamento;

    private boolean utilizarMercadoPago;

    private TipoFiltroPedido tipoFiltroPedido;

    private int diasFiltroPedido;

    private LocalDate dataInicioFiltroPedido;

    private boolean ignoraPedidoFull;

    private boolean ignoraPedidoEnviado;

    /**
     * Any stored value outside 1 to 100 is replaced with 25 on the next read, so the setter alone
     * does not limit it.
     */
    private int registrosPorConsulta;

    private TipoStatusPadraoFaturamentoMagento statusFaturamentoMagento;

    private String statusOutroMagento;

    private Long idContaCorrente;

    private Long idAdministradoraCartao;

    private LocalDateTime ultimaSincronizacao;

    private String urlUploadImagem;

    private String urlGeracaoToken;

    /**
     * Returned as stored with no default, unlike tempoEsperaProduto and paginacaoProdutos, so a
     * new instance reports 0.
     */
    private int timeOut;

    private String code;

    /**
     * Stored next to its expiry time, the refresh token and that token's expiry; this class never
     * compares the expiry dates with the clock, so callers decide when a token is stale.
     */
    private String tokenAcesso;

    private LocalDateTime dataExpiracaoTokenAcesso;

    private String tokenRefresh;

    private LocalDateTime dataExpiracaoTokenRefresh;

    private String idTenant;

    private String tokenAcessoAux;

    private boolean cadastraVariacaoEcommerce;

    private boolean enviarSaldoPrevisto;

    private boolean enviarImagem;

    private boolean enviarCategoria;

    private boolean enviarNome;

    private boolean precificarViaEcommerce;

    private boolean refazRelacionamento;

    private LocalDateTime ultimaSincronizacaoPedido;

    private String codigoTabelaPreco;

    private String codigoDeposito;

    private Long idTipoDocumentoFinanceiro;

    /**
     * Read through getTempoEsperaProduto, which answers 1 in place of a value that
     * Util.intNullOuZero flags.
     */
    private int tempoEsperaProduto;

    private int paginacaoProdutos;

    private boolean forcaVendas;

    private int diasAtualizacaoPedidos;

    /**
     * A null here is replaced with PEDIDO_FATURAMENTO, and stored, the first time the getter runs.
     */
    private TipoDocumentoDAV tipoDocumentoDav;

    private TipoFrete tipoFrete;

    private Long idTransportadora;

    private Long idVendedor;

    private boolean gradeNovaEcommerce;

    private boolean enviarTituloFinanceiro;

    private String codigoUsuarioEcommerce;

    private int diasAtualizacaoFinanceiro;

    private String codigoAtributoProduto;

    private String codigoAtributoLargura;

    private String codigoAtributoComprimento;

    private String codigoAtributoAltura;

    private String codigoAtributoMarca;

    private String nomeGrupoProduto;

    private boolean habilitaLogComunicacao;

    /**
     * A boxed Integer, so unlike the int settings it can be null, and callers must check for null
     * before unboxing.
     */
    private Integer limiteSincronizacaoProduto;

    private String codigoTipoPedidoBonificacao;

    private LocalDateTime dataBuscaTipoPedido;

    private Long idTipoPedidoBonificacao;

    private boolean atualizarDadosCliente;

    private boolean produtoPorFamilia;

    @BDTransient
    private List<ConfiguracaoEcommerceFilialEstoque> listaConfiguracaoEcommerceFilialEstoqueExcluir;

    @BDTransient
    private List<ConfiguracaoEcommerceFilialEstoque> listaConfiguracaoEcommerceFilialEstoque;

    @BDTransient
    private List<RoteadorTransacaoFinanceira> listaRoteadorTransacaoFinanceira;

    @BDTransient
    private List<RoteadorTransacaoFinanceira> listaRoteadorTransacaoFinanceiraExcluir;

    @BDTransient
    private List<RoteadorEcommerce> listaRoteadortransportadora;

    @BDTransient
    private List<RoteadorEcommerce> listaRoteadortransportadoraExcluir;

    /**
     * Separate from idFilial; neither setter updates the other, so the two can disagree.
     */
    @BDTransient
    private Filial filial;

    /**
     * Leaves every field at its Java default: booleans false, ints 0, references null. The
     * defaulting getters then supply their fallback values.
     */
    public ConfiguracaoEcommerce() {
    }

    /**
     * Sets only id and nome, which is enough for chaveConfiguracaoEcommerceGrid only after
     * tipoIntegracao is also set.
     */
    public ConfiguracaoEcommerce(Long id, String nome) {
        this.id = id;
        this.nome = nome;
    }

    /**
     * Overrides the AbstractPojo accessor so shared code can read and assign the identity without
     * knowing the concrete type.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getSenhaCriptografada() {
        return senhaCriptografada;
    }

    public void setSenhaCriptografada(String senhaCriptografada) {
        this.senhaCriptografada = senhaCriptografada;
    }

    public String getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public void setCodigoEmpresa(String codigoEmpresa) {
        this.codigoEmpresa = codigoEmpresa;
    }

    public String getUrlHomologacao() {
        return urlHomologacao;
    }

    public void setUrlHomologacao(String urlHomologacao) {
        this.urlHomologacao = urlHomologacao;
    }

    public String getUrlProducao() {
        return urlProducao;
    }

    public void setUrlProducao(String urlProducao) {
        this.urlProducao = urlProducao;
    }

    public AmbienteEcommerce getAmbiente() {
        return ambiente;
    }

    public void setAmbiente(AmbienteEcommerce ambiente) {
        this.ambiente = ambiente;
    }

    /**
     * Resolves which base address to use from ambiente and the two URL fields; the chosen URL is
     * returned even when it is null or empty.
     */
    public String getUrl() {
        // The equals call is made on the constant, so a null ambiente does not throw and falls
        // through to the production URL.
        if (AmbienteEcommerce.HOMOLOGACAO.equals(getAmbiente())) {
            return getUrlHomologacao();
        }
        return getUrlProducao();
    }

    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    public void setIdCondicaoPagamento(Long idCondicaoPagamento) {
        this.idCondicaoPagamento = idCondicaoPagamento;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public TipoIntegracaoEcommerce getTipoIntegracao() {
        return tipoIntegracao;
    }

    public void setTipoIntegracao(TipoIntegracaoEcommerce tipoIntegracao) {
        this.tipoIntegracao = tipoIntegracao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    /**
     * Lazily normalizes null to 0 and stores it, so after one read getPautaPreco never returns
     * null, while pautaPreco set later to null reappears as null only until the next read.
     */
    public Long getPautaPreco() {
        if (pautaPreco == null) pautaPreco = 0L;

        return pautaPreco;
    }

    public void setPautaPreco(Long pautaPreco) {
        this.pautaPreco = pautaPreco;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long idLocalEstoque) {
        this.idLocalEstoque = idLocalEstoque;
    }

    public String getEnderecoRedirecionamento() {
        return enderecoRedirecionamento;
    }

    public void setEnderecoRedirecionamento(String enderecoRedirecionamento) {
        this.enderecoRedirecionamento = enderecoRedirecionamento;
    }

    public boolean isUtilizarMercadoPago() {
        return utilizarMercadoPago;
    }

    public void setUtilizarMercadoPago(boolean utilizarMercadoPago) {
        this.utilizarMercadoPago = utilizarMercadoPago;
    }

    public boolean isIgnoraPedidoFull() {
        return ignoraPedidoFull;
    }

    public void setIgnoraPedidoFull(boolean ignoraPedidoFull) {
        this.ignoraPedidoFull = ignoraPedidoFull;
    }

    /**
     * Clamps by replacement, not by limit: 0 becomes 25, -3 becomes 25, 150 becomes 25 rather than
     * 100, while 1 and 100 come back as stored.
     */
    public int getRegistrosPorConsulta() {
        // The corrected 25 is written into the field, so later reads and any code that persists
        // the object see 25 instead of the original value.
        if (registrosPorConsulta <= 0 || registrosPorConsulta > 100) {
            registrosPorConsulta = 25;
        }
        return registrosPorConsulta;
    }

    public void setRegistrosPorConsulta(int registrosPorConsulta) {
        this.registrosPorConsulta = registrosPorConsulta;
    }

    public TipoFiltroPedido getTipoFiltroPedido() {
        if (tipoFiltroPedido == null) return TipoFiltroPedido.TODOS;

        return tipoFiltroPedido;
    }

    public void setTipoFiltroPedido(TipoFiltroPedido tipoFiltroPedido) {
        this.tipoFiltroPedido = tipoFiltroPedido;
    }

    /**
     * No default is applied, so an unset value reads as 0; dataInicioFiltroPedido is kept
     * separately and neither field adjusts the other.
     */
    public int getDiasFiltroPedido() {
        return diasFiltroPedido;
    }

    public void setDiasFiltroPedido(int diasFiltroPedido) {
        this.diasFiltroPedido = diasFiltroPedido;
    }

    public LocalDate getDataInicioFiltroPedido() {
        return dataInicioFiltroPedido;
    }

    public void setDataInicioFiltroPedido(LocalDate dataInicioFiltroPedido) {
        this.dataInicioFiltroPedido = dataInicioFiltroPedido;
    }

    public boolean isEnviarSaldoPrevisto() {
        return enviarSaldoPrevisto;
    }

    public void setEnviarSaldoPrevisto(boolean enviarSaldoPrevisto) {
        this.enviarSaldoPrevisto = enviarSaldoPrevisto;
    }

    public TipoStatusPadraoFaturamentoMagento getStatusFaturamentoMagento() {
        return statusFaturamentoMagento;
    }

    public void setStatusFaturamentoMagento(TipoStatusPadraoFaturamentoMagento statusFaturamentoMagento) {
        this.statusFaturamentoMagento = statusFaturamentoMagento;
    }

    public String getStatusOutroMagento() {
        return statusOutroMagento;
    }

    public void setStatusOutroMagento(String statusOutroMagento) {
        this.statusOutroMagento = statusOutroMagento;
    }

    public Long getIdContaCorrente() {
        return idContaCorrente;
    }

    public void setIdContaCorrente(Long idContaCorrente) {
        this.idContaCorrente = idContaCorrente;
    }

    public Long getIdAdministradoraCartao() {
        return idAdministradoraCartao;
    }

    public void setIdAdministradoraCartao(Long idAdministradoraCartao) {
        this.idAdministradoraCartao = idAdministradoraCartao;
    }

    public LocalDateTime getUltimaSincronizacao() {
        return ultimaSincronizacao;
    }

    public void setUltimaSincronizacao(LocalDateTime ultimaSincronizacao) {
        this.ultimaSincronizacao = ultimaSincronizacao;
    }

    public boolean isCadastraVariacaoEcommerce() {
        return cadastraVariacaoEcommerce;
    }

    public void setCadastraVariacaoEcommerce(boolean cadastraVariacaoEcommerce) {
        this.cadastraVariacaoEcommerce = cadastraVariacaoEcommerce;
    }

    public String getUrlUploadImagem() {
        return urlUploadImagem;
    }

    public void setUrlUploadImagem(String urlUploadImagem) {
        this.urlUploadImagem = urlUploadImagem;
    }

    public String getUrlGeracaoToken() {
        return urlGeracaoToken;
    }

    public void setUrlGeracaoToken(String urlGeracaoToken) {
        this.urlGeracaoToken = urlGeracaoToken;
    }

    /**
     * The unit of this value is decided by the code that consumes it; nothing here converts it.
     */
    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTokenAcesso() {
        return tokenAcesso;
    }

    public void setTokenAcesso(String tokenAcesso) {
        this.tokenAcesso = tokenAcesso;
    }

    /**
     * Returned as stored; a null means no expiry was recorded, and this class does not interpret
     * it.
     */
    public LocalDateTime getDataExpiracaoTokenAcesso() {
        return dataExpiracaoTokenAcesso;
    }

    public void setDataExpiracaoTokenAcesso(LocalDateTime dataExpiracaoTokenAcesso) {
        this.dataExpiracaoTokenAcesso = dataExpiracaoTokenAcesso;
    }

    public String getTokenRefresh() {
        return tokenRefresh;
    }

    public void setTokenRefresh(String tokenRefresh) {
        this.tokenRefresh = tokenRefresh;
    }

    public LocalDateTime getDataExpiracaoTokenRefresh() {
        return dataExpiracaoTokenRefresh;
    }

    public void setDataExpiracaoTokenRefresh(LocalDateTime dataExpiracaoTokenRefresh) {
        this.dataExpiracaoTokenRefresh = dataExpiracaoTokenRefresh;
    }

    public String getIdTenant() {
        return idTenant;
    }

    public void setIdTenant(String idTenant) {
        this.idTenant = idTenant;
    }

    public String getTokenAcessoAux() {
        return tokenAcessoAux;
    }

    public void setTokenAcessoAux(String tokenAcessoAux) {
        this.tokenAcessoAux = tokenAcessoAux;
    }

    public boolean isEnviarImagem() {
        return enviarImagem;
    }

    public void setEnviarImagem(boolean enviarImagem) {
        this.enviarImagem = enviarImagem;
    }

    public boolean isEnviarCategoria() {
        return enviarCategoria;
    }

    public void setEnviarCategoria(boolean enviarCategoria) {
        this.enviarCategoria = enviarCategoria;
    }

    public boolean isEnviarNome() {
        return enviarNome;
    }

    public void setEnviarNome(boolean enviarNome) {
        this.enviarNome = enviarNome;
    }

    public boolean isPrecificarViaEcommerce() {
        return precificarViaEcommerce;
    }

    public void setPrecificarViaEcommerce(boolean precificarViaEcommerce) {
        this.precificarViaEcommerce = precificarViaEcommerce;
    }

    public boolean isRefazRelacionamento() {
        return refazRelacionamento;
    }

    public void setRefazRelacionamento(boolean refazRelacionamento) {
        this.refazRelacionamento = refazRelacionamento;
    }

    public LocalDateTime getUltimaSincronizacaoPedido() {
        return ultimaSincronizacaoPedido;
    }

    public void setUltimaSincronizacaoPedido(LocalDateTime ultimaSincronizacaoPedido) {
        this.ultimaSincronizacaoPedido = ultimaSincronizacaoPedido;
    }

    public String getCodigoTabelaPreco() {
        return codigoTabelaPreco;
    }

    public void setCodigoTabelaPreco(String codigoTabelaPreco) {
        this.codigoTabelaPreco = codigoTabelaPreco;
    }

    public String getCodigoDeposito() {
        return codigoDeposito;
    }

    public void setCodigoDeposito(String codigoDeposito) {
        this.codigoDeposito = codigoDeposito;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean inativo) {
        this.inativo = inativo;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public void setIdTipoDocumentoFinanceiro(Long idTipoDocumentoFinanceiro) {
        this.idTipoDocumentoFinanceiro = idTipoDocumentoFinanceiro;
    }

    public int getDiasAtualizacaoPedidos() {
        return diasAtualizacaoPedidos;
    }

    public void setDiasAtualizacaoPedidos(int diasAtualizacaoPedidos) {
        this.diasAtualizacaoPedidos = diasAtualizacaoPedidos;
    }

    public boolean isForcaVendas() {
        return forcaVendas;
    }

    public void setForcaVendas(boolean forcaVendas) {
        this.forcaVendas = forcaVendas;
    }

    /**
     * Returns the held reference itself, which is null until a setter runs, so callers must check
     * for null before iterating.
     */
    public List<ConfiguracaoEcommerceFilialEstoque> getListaConfiguracaoEcommerceFilialEstoque() {
        return listaConfiguracaoEcommerceFilialEstoque;
    }

    public void setListaConfiguracaoEcommerceFilialEstoque(List<ConfiguracaoEcommerceFilialEstoque> listaConfiguracaoEcommerceFilialEstoque) {
        this.listaConfiguracaoEcommerceFilialEstoque = listaConfiguracaoEcommerceFilialEstoque;
    }

    /**
     * Companion to the list above and filled independently of it; nothing here removes an entry
     * from one list when it is added to the other.
     */
    public List<ConfiguracaoEcommerceFilialEstoque> getListaConfiguracaoEcommerceFilialEstoqueExcluir() {
        return listaConfiguracaoEcommerceFilialEstoqueExcluir;
    }

    public void setListaConfiguracaoEcommerceFilialEstoqueExcluir(
            List<ConfiguracaoEcommerceFilialEstoque> listaConfiguracaoEcommerceFilialEstoqueExcluir) {
        this.listaConfiguracaoEcommerceFilialEstoqueExcluir = listaConfiguracaoEcommerceFilialEstoqueExcluir;
    }

    public List<RoteadorTransacaoFinanceira> getListaRoteadorTransacaoFinanceira() {
        return listaRoteadorTransacaoFinanceira;
    }

    public void setListaRoteadorTransacaoFinanceira(List<RoteadorTransacaoFinanceira> listaRoteadorTransacaoFinanceira) {
        this.listaRoteadorTransacaoFinanceira = listaRoteadorTransacaoFinanceira;
    }

    public List<RoteadorTransacaoFinanceira> getListaRoteadorTransacaoFinanceiraExcluir() {
        return listaRoteadorTransacaoFinanceiraExcluir;
    }

    public void setListaRoteadorTransacaoFinanceiraExcluir(
            List<RoteadorTransacaoFinanceira> listaRoteadorTransacaoFinanceiraExcluir) {
        this.listaRoteadorTransacaoFinanceiraExcluir = listaRoteadorTransacaoFinanceiraExcluir;
    }

    /**
     * Yields the stored wait time, or 1 when Util.intNullOuZero flags it, so a new instance reads
     * 1 while the field keeps 0.
     */
    public int getTempoEsperaProduto() {
        // The fallback is computed on each read and never written back, so setting 0 later again
        // yields 1.
        if (!Util.intNullOuZero(tempoEsperaProduto)) {
            return tempoEsperaProduto;
        }

        return 1;
    }

    public void setTempoEsperaProduto(int tempoEsperaProduto) {
        this.tempoEsperaProduto = tempoEsperaProduto;
    }

    /**
     * Same fallback rule as getTempoEsperaProduto: a new instance reads 1 and a stored 20 reads
     * 20.
     */
    public int getPaginacaoProdutos() {
        if (!Util.intNullOuZero(paginacaoProdutos)) {
            return paginacaoProdutos;
        }

        return 1;
    }

    public void setPaginacaoProdutos(int paginacaoProdutos) {
        this.paginacaoProdutos = paginacaoProdutos;
    }

    /**
     * Guarantees a non-null document type by storing PEDIDO_FATURAMENTO on the first read of a
     * null field.
     */
    public TipoDocumentoDAV getTipoDocumentoDav() {
        if (tipoDocumentoDav == null)
            tipoDocumentoDav = TipoDocumentoDAV.PEDIDO_FATURAMENTO;

        return tipoDocumentoDav;
    }

    public void setTipoDocumentoDav(TipoDocumentoDAV tipoDocumentoDav) {
        this.tipoDocumentoDav = tipoDocumentoDav;
    }

    public TipoFrete getTipoFrete() {
        return tipoFrete;
    }

    public void setTipoFrete(TipoFrete tipoFrete) {
        this.tipoFrete = tipoFrete;
    }

    public Long getIdTransportadora() {
        return idTransportadora;
    }

    public void setIdTransportadora(Long idTransportadora) {
        this.idTransportadora = idTransportadora;
    }

    public Long getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(Long idVendedor) {
        this.idVendedor = idVendedor;
    }

    public List<RoteadorEcommerce> getListaRoteadortransportadora() {
        return listaRoteadortransportadora;
    }

    public void setListaRoteadortransportadora(List<RoteadorEcommerce> listaRoteadortransportadora) {
        this.listaRoteadortransportadora = listaRoteadortransportadora;
    }

    public List<RoteadorEcommerce> getListaRoteadortransportadoraExcluir() {
        return listaRoteadortransportadoraExcluir;
    }

    public void setListaRoteadortransportadoraExcluir(List<RoteadorEcommerce> listaRoteadortransportadoraExcluir) {
        this.listaRoteadortransportadoraExcluir = listaRoteadortransportadoraExcluir;
    }

    public boolean isGradeNovaEcommerce() {
        return gradeNovaEcommerce;
    }

    public void setGradeNovaEcommerce(boolean gradeNovaEcommerce) {
        this.gradeNovaEcommerce = gradeNovaEcommerce;
    }

    public boolean isEnviarTituloFinanceiro() {
        return enviarTituloFinanceiro;
    }

    public void setEnviarTituloFinanceiro(boolean enviarTituloFinanceiro) {
        this.enviarTituloFinanceiro = enviarTituloFinanceiro;
    }

    /**
     * Builds a lowercase key from the id, the integration type and an optional suffix; an instance
     * with a null or zero id yields the normalized form of an empty builder, and then complemento
     * is ignored.
     */
    public String chaveConfiguracaoEcommerceGrid(String complemento) {
        StringBuilder builder = new StringBuilder();

        // Everything appended depends on this check, so getTipoIntegracao is reached only when an
        // id is present; a null tipoIntegracao then throws NullPointerException at getDescricao.
        if (!Util.longNullOuZero(id)) {
            // one encoded fragment per decimal digit of the id
            String[] n = new String[] {
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""),
            };

            // Long.toString gives the plain decimal form with no padding, so each character maps
            // to one element of n.
            String numero = id.toString();

            // One fragment is appended per character, so the id's length sets how many fragments
            // the key starts with.
            for (int i = 0; i < numero.length(); i++){
                // Each one-character substring parses to a value from 0 to 9 that indexes the
                // ten-element array: for id 305 the loop appends n[3], n[0] and n[5] in that
                // order. A negative id starts with '-', which Integer.parseInt rejects with
                // NumberFormatException.
                int indice = Integer.parseInt(numero.substring(i, i + 1));

                builder.append(n[indice]);
            }

            // The description comes after the digit fragments, so two configurations with the same
            // id but different integration types give different keys.
            builder.append(getTipoIntegracao().getDescricao());

            // A null or empty complemento adds nothing; otherwise it is appended as given and
            // normalized with the rest on the final line.
            if (!Util.stringNullOrEmpty(complemento)) {
                builder.append(complemento);
            }
        }

        // The steps run in order: Util.removerAcentos, then lowercasing, then trim, then the
        // replacement of each remaining space. Because trim comes first, leading and trailing
        // spaces are dropped, and only inner spaces, such as one inside complemento, are replaced.
        return Util.removerAcentos(builder.toString()).toLowerCase().trim().replace(" ", XorStringDecoderB.decryptWithFixedKey(""));
    }

    public String getCodigoUsuarioEcommerce() {
        return codigoUsuarioEcommerce;
    }

    public void setCodigoUsuarioEcommerce(String codigoUsuarioEcommerce) {
        this.codigoUsuarioEcommerce = codigoUsuarioEcommerce;
    }

    public int getDiasAtualizacaoFinanceiro() {
        return diasAtualizacaoFinanceiro;
    }

    public void setDiasAtualizacaoFinanceiro(int diasAtualizacaoFinanceiro) {
        this.diasAtualizacaoFinanceiro = diasAtualizacaoFinanceiro;
    }

    public String getCodigoAtributoProduto() {
        return codigoAtributoProduto;
    }

    public void setCodigoAtributoProduto(String codigoAtributoProduto) {
        this.codigoAtributoProduto = codigoAtributoProduto;
    }

    public String getCodigoAtributoLargura() {
        return codigoAtributoLargura;
    }

    public void setCodigoAtributoLargura(String codigoAtributoLargura) {
        this.codigoAtributoLargura = codigoAtributoLargura;
    }

    public String getCodigoAtributoComprimento() {
        return codigoAtributoComprimento;
    }

    public void setCodigoAtributoComprimento(String codigoAtributoComprimento) {
        this.codigoAtributoComprimento = codigoAtributoComprimento;
    }

    public String getCodigoAtributoAltura() {
        return codigoAtributoAltura;
    }

    public void setCodigoAtributoAltura(String codigoAtributoAltura) {
        this.codigoAtributoAltura = codigoAtributoAltura;
    }

    public String getNomeGrupoProduto() {
        return nomeGrupoProduto;
    }

    public void setNomeGrupoProduto(String nomeGrupoProduto) {
        this.nomeGrupoProduto = nomeGrupoProduto;
    }

    public String getCodigoAtributoMarca() {
        return codigoAtributoMarca;
    }

    public void setCodigoAtributoMarca(String codigoAtributoMarca) {
        this.codigoAtributoMarca = codigoAtributoMarca;
    }

    public boolean isHabilitaLogComunicacao() {
        return habilitaLogComunicacao;
    }

    public void setHabilitaLogComunicacao(boolean habilitaLogComunicacao) {
        this.habilitaLogComunicacao = habilitaLogComunicacao;
    }

    public Filial getFilial() {
        return filial;
    }

    public void setFilial(Filial filial) {
        this.filial = filial;
    }

    /**
     * May return null, as no default is applied; callers that unbox it to int must handle that
     * case.
     */
    public Integer getLimiteSincronizacaoProduto() {
        return limiteSincronizacaoProduto;
    }

    public void setLimiteSincronizacaoProduto(Integer limiteSincronizacaoProduto) {
        this.limiteSincronizacaoProduto = limiteSincronizacaoProduto;
    }

    public String getCodigoTipoPedidoBonificacao() {
        return codigoTipoPedidoBonificacao;
    }

    public void setCodigoTipoPedidoBonificacao(String codigoTipoPedidoBonificacao) {
        this.codigoTipoPedidoBonificacao = codigoTipoPedidoBonificacao;
    }

    public LocalDateTime getDataBuscaTipoPedido() {
        return dataBuscaTipoPedido;
    }

    public void setDataBuscaTipoPedido(LocalDateTime dataBuscaTipoPedido) {
        this.dataBuscaTipoPedido = dataBuscaTipoPedido;
    }

    /**
     * Plain flag with no default, false on a new instance; the sibling flag ignoraPedidoFull is
     * read separately through isIgnoraPedidoFull.
     */
    public boolean isIgnoraPedidoEnviado() {
        return ignoraPedidoEnviado;
    }

    public void setIgnoraPedidoEnviado(boolean ignoraPedidoEnviado) {
        this.ignoraPedidoEnviado = ignoraPedidoEnviado;
    }

    public Long getIdTipoPedidoBonificacao() {
        return idTipoPedidoBonificacao;
    }

    public void setIdTipoPedidoBonificacao(Long idTipoPedidoBonificacao) {
        this.idTipoPedidoBonificacao = idTipoPedidoBonificacao;
    }

    public boolean isAtualizarDadosCliente() {
        return atualizarDadosCliente;
    }

    public void setAtualizarDadosCliente(boolean atualizarDadosCliente) {
        this.atualizarDadosCliente = atualizarDadosCliente;
    }

    /**
     * Plain flag, false on a new instance; no other getter in this class reads it.
     */
    public boolean isProdutoPorFamilia() {
        return produtoPorFamilia;
    }

    public void setProdutoPorFamilia(boolean produtoPorFamilia) {
        this.produtoPorFamilia = produtoPorFamilia;
    }

}
