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
import java.util.HashMap;
import java.util.Map;

/**
 * Cache de uma operação (uma nota, um fechamento): cada objeto é buscado uma vez, pelo id ou pelo código, e
 * reaproveitado nas buscas seguintes da mesma operação.
 */
public class CacheLocal {

    private final Map<Class<?>, Map<Object, AbstractPojo>> cache = new HashMap<>();

    /**
     * Objeto da regra de negócio pelo id (Long) ou pelo código (texto); com um mapa informado, é ele que guarda os
     * objetos buscados.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public AbstractPojo getPojo(AbstractRegraNegocio regraNegocio, Map<Object, AbstractPojo> mapa, Object chave) {
        if (chave == null) {
            return null;
        }
        Map<Object, AbstractPojo> objetos = mapa != null ? mapa
            : cache.computeIfAbsent(regraNegocio.getClass(), c -> new HashMap<>());
        AbstractPojo pojo = objetos.get(chave);
        if (pojo == null && !objetos.containsKey(chave)) {
            pojo = chave instanceof Long ? regraNegocio.buscarPorId((Long) chave)
                : regraNegocio.buscarPorCodigo(chave.toString());
            objetos.put(chave, pojo);
        }
        return pojo;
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
        return getEstado(Long.valueOf(id));
    }
}
