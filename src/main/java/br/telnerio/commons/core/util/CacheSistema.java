package br.telnerio.commons.core.util;

import br.telnerio.commons.bridge.Bridge;
import br.telnerio.commons.bridge.TipoCache;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.NoCache;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.dashboard.GatilhoDashBoard;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.domain.pojo.vendas.TipoContrato;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteCommonRN;
import br.telnerio.commons.domain.regranegocio.DevolucaoCommonRN;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.HierarquiaGrupoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.NcmCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.PaisCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.domain.regranegocio.SerieCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoContratoCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.modulo.dashboard.regranegocio.ControleResumoDashBoardRN;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.XorStringDecoderB;

public class CacheSistema {
    private HashMap<String, NaturezaOperacao> cacheNaturezaOperacaoPorCodigo;
    private HashMap<Long, Integer> cacheCasasDecimaisProduto;
    private HashMap<Long, Integer> cacheCasasDecimaisUnidadeMedida;
    private HashMap<String, Integer> cacheCasasDecimaisCustoProduto;
    private HashMap<String, Object> cache;
    private static CacheSistema instance;
    private boolean usaCacheSistema;
    private Timer timer;

    /**
     * Construtor do Cache com o parâmetro usaCacheSistema definido como "true"
     */
    private CacheSistema() {
        this(true);
    }

    /**
     * Construtor do Cache; fora da Web agenda a limpeza periódica do cache
     */
    private CacheSistema(boolean usaCacheSistema) {
        super();
        this.usaCacheSistema = usaCacheSistema;
        if (!UnicoSistema.isWeb()) {  // executa Timer apenas se não estiver na Web
            this.timer = new Timer();
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    limparCache();
                }
            }, 0, (1000 * 60 * 10));
        }
    }

    public static CacheSistema getInstance() {
        if (instance == null)
            instance = new CacheSistema();
        return instance;
    }

    /**
     * Método responsável por trazer o cache de CFOP por código
     *
     * @return HashMap<String, NaturezaOperacao>
     */
    public HashMap<String, NaturezaOperacao> getCacheNaturezaOperacaoPorCodigo() {
        if (cacheNaturezaOperacaoPorCodigo == null)
            cacheNaturezaOperacaoPorCodigo = new HashMap<>();
        return cacheNaturezaOperacaoPorCodigo;
    }

    /**
     * Método responsável por trazer o cache do número de casas decimais do Custo do produto
     *
     * @return HashMap<String, Integer>
     */
    private HashMap<String, Integer> getCacheCasasDecimaisCustoProduto() {
        if (cacheCasasDecimaisCustoProduto == null)
            cacheCasasDecimaisCustoProduto = new HashMap<>();
        return cacheCasasDecimaisCustoProduto;
    }

    /**
     * Método responsável por trazer o cache do número de casas decimais do produto
     *
     * @return HashMap<Long, Integer>
     */
    private HashMap<Long, Integer> getCacheCasasDecimaisProduto() {
        if (cacheCasasDecimaisProduto == null)
            cacheCasasDecimaisProduto = new HashMap<>();
        return cacheCasasDecimaisProduto;
    }

    /**
     * Método responsável por trazer o cache do número de casas decimais da unidade de Medida
     *
     * @return HashMap<Long, Integer>
     */
    private HashMap<Long, Integer> getCacheCasasDecimaisUnidadeMedida() {
        if (cacheCasasDecimaisUnidadeMedida == null)
            cacheCasasDecimaisUnidadeMedida = new HashMap<>();
        return cacheCasasDecimaisUnidadeMedida;
    }

    /**
     * Método responsável por trazer o Cache
     *
     * @return HashMap<String, Object>
     */
    public HashMap<String, Object> getCache() {
        if (cache == null)
            cache = new HashMap<String, Object>();
        return cache;
    }

    /**
     * Método responsável por trazer o produto por ID
     *
     * @param id
     * @return
     */
    public Produto getProduto(Long id) {
        return (Produto)
                getPojo(ProdutoCommonRN.getInstance(), id);
    }

    /**
     * Método responsável por trazer o devolucao por ID
     *
     * @param id
     * @return Devolucao
     */
    public Devolucao getDevolucao(Long id) {
        return (Devolucao)
                getPojo(DevolucaoCommonRN.getInstance(), id);
    }

    /**
     * Método responsável por trazer a promoção por ID
     *
     * @param id
     * @return Promocao
     */
    public Promocao getPromocao(Long id) {
        return (Promocao)
                getPojo(PromocaoCommonRN.getInstance(), id);
    }

    /**
     * Método responsável por trazer a Unidade de Medida por ID
     *
     * @param id
     * @return Unidademedida
     */
    public Unidademedida getUnidadeMedida(Long id) {
        return (Unidademedida)
                getPojo(UnidademedidaCommonRN.getInstance(), id);
    }

    /**
     * Método responsável por trazer o Grupo de Produto por ID
     *
     * @param id
     * @return HierarquiaGrupoProduto
     */
    public HierarquiaGrupoProduto getGrupoProduto(Long id) {
        return (HierarquiaGrupoProduto)
                getPojo(HierarquiaGrupoProdutoCommonRN.getInstance(), id);
    }

    /**
     * Método responsável por trazer a Natureza da Operação por ID
     *
     * @param id
     * @return NaturezaOperacao
     */
    public NaturezaOperacao getNaturezaOperacao(Long id) {
        return (NaturezaOperacao)
                getPojo(NaturezaOperacaoCommonRN.getInstance(), id);
    }

    public Ncm getNcm(Long id) {
        return (Ncm)
                getPojo(NcmCommonRN.getInstance(), id);
    }

    /**
     * Método responsável por trazer a Natureza da Operação por Codigo
     *
     * @param codigo
     * @return NaturezaOperacao
     */
    public NaturezaOperacao getNaturezaOperacaoPorCodigo(String codigo) {
        //CASO ESTEJA NA WEB, BUSCA NO CACHE DA BRIDGE
        if (UnicoSistema.isWeb()) {
            NaturezaOperacao t = null;
            if (!Util.stringNullOrEmpty(codigo)) {
                t = (NaturezaOperacao) Bridge.getBridge().get(TipoCache.CFOP, codigo, NaturezaOperacao.class);
                if (t == null) {
                    t = NaturezaOperacaoCommonRN.getInstance().buscarPorCodigo(codigo);
                    Bridge.getBridge().put(TipoCache.CFOP, codigo, NaturezaOperacao.class, t);
                }
            }
            return t;
        } else { //CASO NÃO, BUSCA COM CACHEHASHMAP
            NaturezaOperacao t = null;
            if (!Util.stringNullOrEmpty(codigo)) {
                if (usaCacheSistema) {
                    t = getCacheNaturezaOperacaoPorCodigo().get(codigo);
                    if (t == null) {
                        t = NaturezaOperacaoCommonRN.getInstance().buscarPorCodigo(codigo);
                        getCacheNaturezaOperacaoPorCodigo().put(codigo, t);
                    }
                } else {
                    t = NaturezaOperacaoCommonRN.getInstance().buscarPorCodigo(codigo);
                }
            }
            return t;
        }
    }

    /**
     * Método responsável por trazer o Tipo de Documento Financeiro
     *
     * @param id
     * @return
     */
    public TipoDocumentoFinanceiro getTipoDocumentoFinanceiro(Long id) {
        return (TipoDocumentoFinanceiro)
                getPojo(TipoDocumentoFinanceiroCommonRN.getInstance(), id);
    }

    /**
     * Método responsável por trazer a Entidade
     *
     * @param id
     * @return Entidade
     */
    public Entidade getEntidade(Long id) {
        return (Entidade) getPojo(EntidadeCommonRN.getInstance(), id);
    }

    /**
     * Método para trazer o tipo de Contrato pelo ID
     *
     * @return
     */
    public TipoContrato getTipoContrato(Long id) {
        return (TipoContrato) getPojo(TipoContratoCommonRN.getInstance(), id);
    }

    /**
     * Método para retornar o número de casas decimais do Custo do Produto
     *
     * @param id
     * @return Integer
     */
    public Integer getCasasDecimaisCustoProduto(Long id) {
        //CASO ESTEJA NA WEB, BUSCA NO CACHE DA BRIDGE
        if (UnicoSistema.isWeb()) {
            Integer t = null;
            if (!Util.longNullOuZero(id)) {
                t = (Integer) Bridge.getBridge().get(TipoCache.CASAS_DEC_CUSTO_PRODUTO, id, Integer.class);
                if (t == null) {
                    Produto p;
                    if ((p = getProduto(id)) != null)
                        t = p.getCasasDecimaisPrecoCusto();
                    Bridge.getBridge().put(TipoCache.CASAS_DEC_CUSTO_PRODUTO, id, Integer.class, t);
                }
            }
            return t != null ? t : 2;
        } else { //CASO NÃO, BUSCA COM CACHEHASHMAP
            Integer t = null;
            if (!Util.longNullOuZero(id)) {
                if (usaCacheSistema) {
                    t = getCacheCasasDecimaisCustoProduto().get(id.toString());
                    if (t == null) {
                        Produto p;
                        if ((p = getProduto(id)) != null)
                            t = p.getCasasDecimaisPrecoCusto();
                        getCacheCasasDecimaisCustoProduto().put(id.toString(), t);
                    }
                } else {
                    t = ProdutoCommonRN.getInstance().getCasasDecimaisCusto(id);
                }
            }
            return t != null ? t : 2;
        }
    }

    /**
     * Método para buscar a quantidade de casas decimais do produto
     *
     * @param id
     * @return
     */
    public Integer getCasasDecimaisProduto(Long id) {
        //CASO ESTEJA NA WEB, BUSCA NO CACHE DA BRIDGE
        if (UnicoSistema.isWeb()) {
            Integer t = 2;
            if (!Util.longNullOuZero(id)) {
                t = (Integer) Bridge.getBridge().get(TipoCache.CASAS_DEC_PRODUTO, id, Integer.class);
                if (t == null) {
                    Produto p;
                    if ((p = getProduto(id)) != null)
                        t = p.getCasasDecimais();
                    Bridge.getBridge().put(TipoCache.CASAS_DEC_PRODUTO, id, Integer.class, t);
                }
            }
            return t != null ? t : 2;
        } else { //CASO NÃO, BUSCA COM CACHEHASHMAP
            Integer t = 2;
            if (!Util.longNullOuZero(id)) {
                if (usaCacheSistema) {
                    t = getCacheCasasDecimaisProduto().get(id);
                    if (t == null) {
                        Produto p;
                        if ((p = getProduto(id)) != null)
                            t = p.getCasasDecimais();
                        getCacheCasasDecimaisProduto().put(id, t);
                    }
                } else {
                    t = ProdutoCommonRN.getInstance().getCasasDecimais(id);
                }
            }
            return t != null ? t : 2;
        }
    }

    /**
     * Método para buscar a quantidade de casas decimais da Unidade de Medida
     *
     * @param id
     * @return
     */
    public Integer getCasasDecimaisUnidadeMedida(Long id) {
        //CASO ESTEJA NA WEB, BUSCA NO CACHE DA BRIDGE
        if (UnicoSistema.isWeb()) {
            Integer t = 2;
            if (!Util.longNullOuZero(id)) {
                t = (Integer) Bridge.getBridge().get(TipoCache.UNIDADE_MEDIDA, id, Integer.class);
                if (t == null) {
                    Unidademedida p;
                    if ((p = getUnidadeMedida(id)) != null)
                        t = p.getCasasdecimais();
                    Bridge.getBridge().put(TipoCache.UNIDADE_MEDIDA, id, Integer.class, t);
                }
            }
            return t != null ? t : 2;
        } else { //CASO NÃO, BUSCA COM CACHEHASHMAP
            Integer t = 2;
            if (!Util.longNullOuZero(id)) {
                if (usaCacheSistema) {
                    t = getCacheCasasDecimaisUnidadeMedida().get(id);
                    if (t == null) {
                        Unidademedida p;
                        if ((p = getUnidadeMedida(id)) != null)
                            t = p.getCasasdecimais();
                        getCacheCasasDecimaisUnidadeMedida().put(id, t);
                    }
                } else {
                    t = UnidademedidaCommonRN.getInstance().getCasasDecimais(id);
                }
            }
            return t != null ? t : 2;
        }
    }

    /**
     * Método para buscar a condição de pagamento pelo ID
     *
     * @param id
     * @return CondicaoPagamento
     */
    public CondicaoPagamento getCondicaoPagamento(Long id) {
        return (CondicaoPagamento) getPojo(CondicaoPagamentoCommonRN.getInstance(), id);
    }

    /**
     * Método para buscar a serie pelo ID
     *
     * @param id
     * @return Serie
     */
    public Serie getSerie(Long id) {
        return (Serie) getPojo(SerieCommonRN.getInstance(), id);
    }

    /**
     * Método para buscar o pedido pelo ID
     *
     * @param id long
     * @return Pedido
     */
    public Pedido getPedido(Long id) {
        return (Pedido) getPojo(PedidoCommonRN.getInstance(), id);
    }

    /**
     * Método para buscar a conta corrente pelo ID
     *
     * @param id long
     * @return ContaCorrente
     */
    public ContaCorrente getContaCorrente(Long id) {
        return (ContaCorrente) getPojo(ContaCorrenteCommonRN.getInstance(), id);
    }

    /**
     * Método para trazer a embalagem pelo ID
     *
     * @param id long
     * @return Embalagem
     */
    public Embalagem getEmbalagem(Long id) {
        return (Embalagem) getPojo(EmbalagemCommonRN.getInstance(), id);
    }

    /**
     * Método para trazer a Receita Sem Contribuicao pelo ID
     *
     * @param id long
     * @return ReceitaSemContribuicao
     */
    public ReceitaSemContribuicao getReceitaSemContribuicao(Long id) {
        return (ReceitaSemContribuicao) getPojo(ReceitaSemContribuicaoRN.getInstance(), id);

    }

    /**
     * Método para trazer o pojo refente a Operação Fiscal através do ID
     *
     * @param id long
     * @return OperacaoFiscal
     */
    public OperacaoFiscal getOperacaoFiscal(Long id) {
        return (OperacaoFiscal) getPojo(OperacaoFiscalCommonRN.getInstance(), id);
    }

    public Filial getFilial(Long id) {
        return (Filial) getPojo(FilialCommonRN.getInstance(), id);
    }

    public Estado getEstado(Long id) {
        return (Estado) getPojo(EstadoCommonRN.getInstance(), id);
    }

    public Cidade getCidade(Long id) {
        return (Cidade) getPojo(CidadeCommonRN.getInstance(), id);
    }

    public Pais getPais(Long id) {
        return (Pais) getPojo(PaisCommonRN.getInstance(), id);
    }

    /**
     * Método para trazer o POJO conforme o RN e o ID passados
     *
     * @param codigo  long
     * @param regraNegocio AbstractRegraNegocio
     * @return Objeto POJO ou null caso não encontre pojo para o código passado
     */
    @SuppressWarnings("unchecked")
    public <E extends AbstractPojo> E getPojo(AbstractRegraNegocio regraNegocio, Long codigo) {
        //CASO ESTEJA NA WEB, BUSCA NO CACHE DA BRIDGE
        if (UnicoSistema.isWeb()) {
            AbstractPojo ret = null;
            if (codigo != null) {
                if (regraNegocio.getClassePojo().isAnnotationPresent(NoCache.class)) {
                    ret = regraNegocio.buscarPorIdUsadoPeloCacheSistema(codigo);
                } else {
                    Object c;
                    if ((c = Bridge.getBridge().get(TipoCache.POJO, codigo, regraNegocio.getClassePojo())) != null) {
                        ret = (AbstractPojo) c;
                    } else {
                        if ((ret = (AbstractPojo) regraNegocio.buscarPorIdUsadoPeloCacheSistema(codigo)) != null) {
                            Bridge.getBridge().put(TipoCache.POJO, codigo, regraNegocio.getClassePojo(), ret);
                        }
                    }
                }
            }
            if (ret != null) {
                AbstractPojo retorno = regraNegocio.clonar(ret);
                retorno.setId(ret.getId());
                return (E) retorno;
            }
        } else { //CASO NÃO, BUSCA NO CACHEHASHMAP
            AbstractPojo ret = null;
            if (codigo != null) {
                boolean devolveNovoPojo = true;
                String identificador = null;
                if (usaCacheSistema) {
                    identificador = regraNegocio.getClassePojo().getSimpleName().toLowerCase()
                            + XorStringDecoderB.decode("") + codigo;
                    Object c;
                    if ((c = getCache().get(identificador)) != null) {
                        ret = (AbstractPojo) c;
                        Long currentTimeMillis = SGBDManager.getInstance().buscarDataHoraObjeto(regraNegocio.getTabela(), codigo);
                        // reaproveita o pojo em cache apenas se não for mais antigo que o registro no banco
                        if (!Util.longNullOuZero(currentTimeMillis) && ret.getCurrentTimeMillis() != null && ret
                                .getCurrentTimeMillis().compareTo(currentTimeMillis) >= 0)
                            devolveNovoPojo = false;
                    }
                }
                if (devolveNovoPojo) {
                    ret = (AbstractPojo) regraNegocio.buscarPorIdUsadoPeloCacheSistema(codigo);
                    if (ret != null) {
                        if (usaCacheSistema)
                            getCache().put(identificador, ret);
                    }
                }
            }
            if (ret != null) {
                AbstractPojo retorno = regraNegocio.clonar(ret);
                retorno.setId(ret.getId());
                return (E) retorno;
            }
        }
        return null;
    }

    /**
     * Método para verificar se o registro existe
     *
     * @param filialId Long
     * @param data LocalDate
     * @param gatilho GatilhoDashBoard
     * @return boolean
     */
    public boolean existeControleDashboad(Long filialId, LocalDate data, GatilhoDashBoard gatilho) {

        if (!UnicoSistema.isWeb()) {
            return ControleResumoDashBoardRN.getInstance().registroExiste(filialId, data, gatilho);
        }

        Boolean cachedRet = null;

        String identificador = filialId + XorStringDecoderB.decode("")
                + Util.formataDataHora(data, XorStringDecoderB.decode(""))
                + XorStringDecoderB.decode("") + gatilho.getId();
        if ((cachedRet = (Boolean) Bridge.getBridge().get(TipoCache.DASHBOARD, identificador, Boolean.class)) == null) {
            cachedRet = ControleResumoDashBoardRN.getInstance().registroExiste(filialId, data, gatilho);
            Bridge.getBridge().put(TipoCache.DASHBOARD, identificador, Boolean.class, cachedRet);
        }

        return cachedRet;
    }


    /**
     * Método para atualizar o cache do dashboard
     *
     * @param filialId Long
     * @param data LocalDate
     * @param gatilho GatilhoDashBoard
     */
    public void atualizarCacheDashboard(Long filialId, LocalDate data, GatilhoDashBoard gatilho) {
        if (!UnicoSistema.isWeb())
            return;

        String identificador = filialId + XorStringDecoderB.decode("")
                + Util.formataDataHora(data, XorStringDecoderB.decode(""))
                + XorStringDecoderB.decode("") + gatilho.getId();
        Bridge.getBridge().put(TipoCache.DASHBOARD, identificador, Boolean.class, true);
    }

    /**
     * Método para limpar o cache
     */
    public void limparCache() {
        getCache().clear();
        getCacheCasasDecimaisProduto().clear();
        getCacheCasasDecimaisUnidadeMedida().clear();
        getCacheCasasDecimaisCustoProduto().clear();
        getCacheNaturezaOperacaoPorCodigo().clear();
    }

    public void setUsaCacheSistema(boolean usaCacheSistema) {
        this.usaCacheSistema = usaCacheSistema;
    }
}
