/*
 * Memoizes lookups for the life of one instance. Single-key lookups go through getPojo, which
 * keeps one map per business-rule class and calls buscarPorId for Long keys or buscarPorCodigo for
 * any other key. Multi-key lookups go through consulta, keyed by a type token plus the arguments.
 * Both stores keep null results, so a missing record is fetched only once. setNotaFiscal and
 * setProduto seed the first store with objects already loaded; nothing is ever evicted, and both
 * stores are plain HashMaps without synchronization.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.AdministradoraCartaoCommonRN;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.HierarquiaGrupoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.NcmCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.SerieCommonRN;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AdministradoraCartaoCommonDAO;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.CfopIncentivoFiscal;
import br.telnerio.commons.domain.pojo.EnquadramentoIPI;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPagamentoPOS;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.CfopEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.CfopIncentivoFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoContabilidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EnquadramentoIPICommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import unnamed.XorStringDecoderB;

/**
 * Cache de uma operação (uma nota, um fechamento): cada objeto é buscado uma vez, pelo id ou pelo código, e
 * reaproveitado nas buscas seguintes da mesma operação.
 */
public class CacheLocal {

    /**
     * The outer key is the business-rule class, not the entity class, so getPojo and guardar share
     * entries for the same rule.
     */
    private final Map<Class<?>, Map<Object, AbstractPojo>> cache = new HashMap<>();

    /**
     * Objeto da regra de negócio pelo id (Long) ou pelo código (texto); com um mapa informado, é ele que guarda os
     * objetos buscados.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public AbstractPojo getPojo(AbstractRegraNegocio regraNegocio, Map<Object, AbstractPojo> mapa, Object chave) {
        // A null key returns null without touching any map.
        if (chave == null) {
            return null;
        }
        // When mapa is given, the internal cache is neither read nor filled; the caller's map
        // holds the results.
        Map<Object, AbstractPojo> objetos = mapa != null ? mapa
            : cache.computeIfAbsent(regraNegocio.getClass(), c -> new HashMap<>());
        AbstractPojo pojo = objetos.get(chave);
        // The containsKey test lets a stored null count as a hit, so a key that found nothing is
        // not searched again.
        if (pojo == null && !objetos.containsKey(chave)) {
            // The key's runtime type picks the search. Long 7L calls buscarPorId(7), while String
            // "7" or Integer 7 calls buscarPorCodigo("7"), so 7L and "7" are cached as separate
            // entries.
            pojo = chave instanceof Long ? regraNegocio.buscarPorId((Long) chave)
                : regraNegocio.buscarPorCodigo(chave.toString());
            objetos.put(chave, pojo);
        }
        return pojo;
    }

    /** Próximo número de nota fiscal da série na filial. */
    public java.math.BigDecimal getProximoNumeroNotaFiscal(Long idSerie, Long idFilial) throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException {
        // Not memoized: every call asks SerieCommonRN again.
        return br.telnerio.commons.domain.regranegocio.SerieCommonRN.getInstance().getProximoNumeroNotaFiscal(idSerie, idFilial);
    }

    public Produto getProduto(Long id) {
        return (Produto) getPojo(ProdutoCommonRN.getInstance(), null, id);
    }

    public Filial getFilial(Long id) {
        return (Filial) getPojo(FilialCommonRN.getInstance(), null, id);
    }

    public Entidade getEntidade(Long id) {
        return (Entidade) getPojo(EntidadeCommonRN.getInstance(), null, id);
    }

    public Entidade getEntidade(String codigo) {
        return (Entidade) getPojo(EntidadeCommonRN.getInstance(), null, codigo);
    }

    public NaturezaOperacao getNaturezaOperacao(Long id) {
        return (NaturezaOperacao) getPojo(NaturezaOperacaoCommonRN.getInstance(), null, id);
    }

    public NaturezaOperacao getNaturezaOperacao(String codigo) {
        return (NaturezaOperacao) getPojo(NaturezaOperacaoCommonRN.getInstance(), null, codigo);
    }

    public Estado getEstado(Long id) {
        return (Estado) getPojo(EstadoCommonRN.getInstance(), null, id);
    }

    public Estado getEstado(String codigo) {
        return (Estado) getPojo(EstadoCommonRN.getInstance(), null, codigo);
    }

    public Cidade getCidade(Long id) {
        return (Cidade) getPojo(CidadeCommonRN.getInstance(), null, id);
    }

    public Embalagem getEmbalagem(Long id) {
        return (Embalagem) getPojo(EmbalagemCommonRN.getInstance(), null, id);
    }

    public Ncm getNcm(Long id) {
        return (Ncm) getPojo(NcmCommonRN.getInstance(), null, id);
    }

    public ContaContabil getContaContabil(Long id) {
        return (ContaContabil) getPojo(ContaContabilCommonRN.getInstance(), null, id);
    }

    public HierarquiaGrupoProduto getHierarquiaGrupoProduto(Long id) {
        return (HierarquiaGrupoProduto) getPojo(HierarquiaGrupoProdutoCommonRN.getInstance(), null, id);
    }

    public AdministradoraCartao getAdministradoraCartao(Long id) {
        return (AdministradoraCartao) getPojo(AdministradoraCartaoCommonRN.getInstance(), null, id);
    }

    public Serie getSerie(Long id) {
        return (Serie) getPojo(SerieCommonRN.getInstance(), null, id);
    }

    public OperacaoFiscal getOperacaoFiscal(Long id) {
        return (OperacaoFiscal) getPojo(OperacaoFiscalCommonRN.getInstance(), null, id);
    }

    public Estado getEstado(long id) {
        // Boxes to Long, so it shares entries with getEstado(Long) rather than going through the
        // code search.
        return getEstado(Long.valueOf(id));
    }

    // Buscas por mais de uma chave: o resultado (mesmo nulo) fica guardado pela combinação das chaves.
    private final Map<List<Object>, Object> consultas = new HashMap<>();

    @SuppressWarnings("unchecked")
    private <T> T consulta(Supplier<T> busca, Object... chaves) {
        // Arrays.asList compares element by element, so equal arguments hit the same entry and
        // null arguments are allowed. The leading type token keeps different queries apart, e.g.
        // [CfopEstado.class, "SP", 5L] for getCfopEstado("SP", 5L).
        final List<Object> chave = Arrays.asList(chaves);
        if (consultas.containsKey(chave)) {
            return (T) consultas.get(chave);
        }
        // If the search throws, nothing is stored and the next call searches again.
        final T valor = busca.get();
        consultas.put(chave, valor);
        return valor;
    }

    private void guardar(AbstractRegraNegocio<?, ?> regraNegocio, Long id, AbstractPojo pojo) {
        // A null id stores nothing; an existing entry for the id is replaced, and getNotaFiscal or
        // getProduto with that id then returns the stored object without a search.
        if (id != null) {
            cache.computeIfAbsent(regraNegocio.getClass(), c -> new HashMap<>()).put(id, pojo);
        }
    }

    public NotaFiscal getNotaFiscal(Long id) {
        return (NotaFiscal) getPojo(NotaFiscalCommonRN.getInstance(), null, id);
    }

    /** Guarda uma nota já carregada, para as buscas seguintes não irem ao banco. */
    public void setNotaFiscal(Long id, NotaFiscal notaFiscal) {
        guardar(NotaFiscalCommonRN.getInstance(), id, notaFiscal);
    }

    public void setProduto(Long id, Produto produto) {
        guardar(ProdutoCommonRN.getInstance(), id, produto);
    }

    public Unidademedida getUnidadeMedida(Long id) {
        return (Unidademedida) getPojo(UnidademedidaCommonRN.getInstance(), null, id);
    }

    public EnquadramentoIPI getEnquadramentoIPI(String codigo) {
        return (EnquadramentoIPI) getPojo(EnquadramentoIPICommonRN.getInstance(), null, codigo);
    }

    /** CFOP da natureza de operação com a tributação própria do estado (sigla). */
    public CfopEstado getCfopEstado(String siglaEstado, Long idCfop) {
        // The state code and CFOP id together form the key, so each combination is searched once.
        return consulta(() -> CfopEstadoCommonRN.getInstance().buscarCfopEstado(siglaEstado, idCfop),
                CfopEstado.class, siglaEstado, idCfop);
    }

    public CfopIncentivoFiscal getCfopIncentivoFiscal(Long idIncentivoFiscal, Long idCfop) {
        return consulta(() -> CfopIncentivoFiscalCommonRN.getInstance().buscarIcentivoFiscal(idIncentivoFiscal, idCfop),
                CfopIncentivoFiscal.class, idIncentivoFiscal, idCfop);
    }

    public Cidade getCidadePorCodigoIbge(Long codigoIbge) {
        // Null returns null before consulta, so it is never stored.
        if (codigoIbge == null) {
            return null;
        }
        return consulta(() -> CidadeCommonRN.getInstance().buscarPorCodigoIBGE(codigoIbge.toString()), Cidade.class, codigoIbge);
    }

    public ConfiguracaoContabilidade getConfiguracaoContabilidadePorExercicio(Long idExercicioContabil) {
        // Cached per exercise id, with a null id as its own entry.
        return consulta(() -> ConfiguracaoContabilidadeCommonRN.getInstance().buscaConfiguracao(idExercicioContabil),
                ConfiguracaoContabilidade.class, idExercicioContabil);
    }

    public AdministradoraCartao buscarAdmPorNome(String nome) {
        // The trailing Boolean.TRUE here, and Boolean.FALSE in buscarAdmPorRede, keep a search by
        // name and a search by network with the same text in separate entries.
        return consulta(() -> new AdministradoraCartaoCommonDAO().buscarPor(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nome)), AdministradoraCartao.class, nome, Boolean.TRUE);
    }

    public AdministradoraCartao buscarAdmPorRede(String rede) {
        return consulta(() -> new AdministradoraCartaoCommonDAO().buscarPor(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, rede)), AdministradoraCartao.class, rede, Boolean.FALSE);
    }

    /**
     * Taxas das administradoras sobre os pagamentos com cartão da venda (nota fiscal da operação); com o tipo de
     * pagamento, só os à vista ou só os a prazo.
     */
    public BigDecimal getValorTaxaVendaComCartao(Long idOperacao, TipoPagamentoPOS tipoPagamento) {
        // Without a payment type one query runs with only the operation id; with a type, a second
        // query also gets the type's id. Both share the TipoPagamentoPOS.class token, and a null
        // type is an entry of its own.
        return consulta(() -> valor(tipoPagamento == null
                ? SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), idOperacao)
                : SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), idOperacao, tipoPagamento.getId())),
                TipoPagamentoPOS.class, idOperacao, tipoPagamento);
    }

    /**
     * Taxas das administradoras sobre os pagamentos com cartão da operação do PDV da filial; com aVista informado,
     * só os à vista (true) ou só os parcelados (false).
     */
    public BigDecimal getValorTaxaVendaComCartaoOperacao(Long idOperacao, Boolean aVista, Long idFilial) {
        // Same pattern with Boolean.class as the token. A null aVista runs the query without it,
        // while true or false is passed on; idOperacao, aVista and idFilial all form the key.
        return consulta(() -> valor(aVista == null
                ? SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), idOperacao, idFilial)
                : SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), idOperacao, idFilial, aVista)),
                Boolean.class, idOperacao, aVista, idFilial);
    }

    /**
     * Converts a query result. A BigDecimal is returned as is, null becomes zero, and anything
     * else goes through its text, e.g. Long 3 becomes 3 and Double 12.5 becomes 12.5. Non-numeric
     * text throws NumberFormatException.
     */
    private static BigDecimal valor(Object resultado) {
        if (resultado instanceof BigDecimal) {
            return (BigDecimal) resultado;
        }
        return resultado == null ? BigDecimal.ZERO : new BigDecimal(resultado.toString());
    }
}
