/*
 * Works out the wholesale-retail price of a product and picks its price tier ("pauta") from a
 * purchase quantity. getPrecoAtacarejo sets the price in a fixed order: a packaging price if one
 * is set, then the base or branch price, then a tier price when a tier applies, and finally a
 * promotion lookup. buscaPautaAtacarejo maps minimum quantities to tier ids in a TreeMap and
 * returns the tier of the largest minimum the quantity reaches. It reads product tiers first and
 * falls back to the product's family. Registered tier records are used when PAUTA_PRECO_CADASTRO
 * is active; otherwise four fixed quantity fields are used, each gated by a branch property. -1
 * means no tier.
 */
package br.telnerio.commons.domain.services;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoDTOWeb;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.regranegocio.AtacarejoWeb;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implementação do serviço de atacarejo.
 */

public class AtacajeroApiService implements AtacarejoWeb {

    /**
     * Injected feature manager, used for the PRECO_POR_FILIAL and ATACAREJO checks; the other
     * feature checks go through FuncionalidadeManager.getInstance().
     */
    private final FuncionalidadeManager funcionalidadeManager;

    public AtacajeroApiService(FuncionalidadeManager funcionalidadeManager) {
        this.funcionalidadeManager = funcionalidadeManager;
    }

    /**
     * Builds a ProdutoPreco step by step, each later step overwriting the price set by the one
     * before: packaging price, then product or branch price, then tier price, then whatever the
     * promotion lookup applies.
     */
    @Override
    public ProdutoPreco getPrecoAtacarejo(Long idPauta, ProdutoDTOWeb produtoDTOWeb, Long idEmbalagem, final Sessao sessao) {
        ProdutoPreco produtoPreco = new ProdutoPreco();
        Embalagem e = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);
        BigDecimal precoEmbalagem;
        // A packaging with a non-null, non-zero price returns at once, so tier and promotion logic
        // never run for it.
        if (e != null && !Util.bigDecimalNullOrZero((precoEmbalagem = e.getPreco()))) {
            produtoPreco.setPreco(precoEmbalagem);
            return produtoPreco;
        }

        // A null product with no packaging price gives back a ProdutoPreco with no price set.
        if (produtoDTOWeb != null) {

            int casasDecimais = 0;
            // Zero decimal places is taken as unset and becomes 2. With HALF_EVEN, a price of
            // 10.005 at 2 places becomes 10.00, while 10.015 becomes 10.02.
            if ((casasDecimais = produtoDTOWeb.getCasasDecimais()) == 0) {
                casasDecimais = 2;
            }
            BigDecimal precoBase = produtoDTOWeb.getPreco().setScale(casasDecimais, RoundingMode.HALF_EVEN);

            BigDecimal precoFilialBase = BigDecimal.ZERO;
            BigDecimal precoBaseFilial;

            // A null branch price is left as zero, so the positive check below falls back to the
            // base price.
            if ((precoBaseFilial = FormacaoPrecoProdutoRN.getInstance().getPrecoProduto(sessao.getIdFilial(), produtoDTOWeb.getId())) != null) {
                precoFilialBase = precoBaseFilial;
            }
            precoFilialBase = precoFilialBase.setScale(casasDecimais, RoundingMode.HALF_EVEN);

            // The branch price wins only when the feature is active and that price is above zero.
            if (funcionalidadeManager.isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {

                if (precoFilialBase.compareTo(BigDecimal.ZERO) > 0) {
                    produtoPreco.setPreco(precoFilialBase);
                } else {
                    produtoPreco.setPreco(precoBase);
                }
            } else {
                produtoPreco.setPreco(precoBase);
            }

            BigDecimal precoPauta = null;

            // Tier pricing runs for ids 1 to 4, which map to fixed product fields, or for any
            // non-null id when registered tiers are active. So the -1 "no tier" id only reaches
            // this block in the registered mode.
            if (idPauta != null && ((idPauta >= 1 && idPauta <= 4) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))) {

                // Starts at zero, so in registered mode a missing tier record sets the price to
                // zero in place of the base price.
                precoPauta = BigDecimal.ZERO;
                ProdutoPautaPreco pautaPreco;
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {

                    if ((pautaPreco = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(produtoDTOWeb.getId(), sessao.getIdFilial(), idPauta)) != null) {
                        precoPauta = pautaPreco.getPreco().setScale(casasDecimais, RoundingMode.HALF_EVEN);
                    }
                } else {
                    // Builds the property name from the tier id: tier 3 reads "precoPauta3" from
                    // the product and scales it to the same decimal places.
                    precoPauta = ((BigDecimal) BeanUtil.get(produtoDTOWeb, (new StringBuilder()).insert(0, "precoPauta").append(idPauta).toString())).setScale(casasDecimais, RoundingMode.HALF_EVEN);
                }
                produtoPreco.setPreco(precoPauta);
            }
            // The promotion lookup is handed the ProdutoPreco already resolved above. Its return
            // value is ignored, so any effect can only come through the object passed in.
            PromocaoCommonRN.getInstance().buscaPromocaoProduto(Contexto.getInstance().getSessao(), produtoPreco, produtoDTOWeb.getId(), idPauta, null, produtoDTOWeb.getIdHierarquia(), produtoDTOWeb.getIdFornecedor(), produtoDTOWeb.getIdFamilia(), null, casasDecimais, TipoPromocao.VALOR, null, false);
        }
        return produtoPreco;
    }

    /**
     * Returns -1 when neither the product nor its family has a tier the quantity reaches.
     */
    @Override
    public Long buscaPautaAtacarejo(final ProdutoDTOWeb produto, final BigDecimal quantidade, final Sessao sessao) {
        Long pauta = -1L;

        // Product tiers take precedence; the family is consulted only when the product has no
        // minimum quantities.
        if (isProdutoTemPautaQuantidadeMinima(sessao, produto)) {
            // The TreeMap keeps quantities in ascending order for the scan below. When two tiers
            // share a quantity, the one put last keeps that key.
            Map< BigDecimal, Long> mapaPautas = new TreeMap();
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                List<ProdutoPautaPreco> ps = ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProdutoFilial(produto.getId(), sessao.getIdFilial());
                ps.forEach((p) ->  mapaPautas.put(p.getQuantidade(), p.getIdPauta()));
                
            } else {
                
                // A fixed tier counts only when its branch property is on and the product has a
                // non-zero price for it; its minimum quantity becomes the map key.
                if (isPautaAtiva(sessao, 6) && !Util.bigDecimalNullOrZero(produto.getPrecoPauta1())) {
                    mapaPautas.put(produto.getQuantidadePauta1(), 1L);
                }
                
                if (isPautaAtiva(sessao, 9) && !Util.bigDecimalNullOrZero(produto.getPrecoPauta2())) {
                    mapaPautas.put(produto.getQuantidadePauta2(), 2L);
                }
                
                if (isPautaAtiva(sessao, 12) && !Util.bigDecimalNullOrZero(produto.getPrecoPauta3())) {
                    mapaPautas.put(produto.getQuantidadePauta3(), 3L);
                }
                
                if (isPautaAtiva(sessao, 15) && !Util.bigDecimalNullOrZero(produto.getPrecoPauta4())) {
                    mapaPautas.put(produto.getQuantidadePauta4(), 4L);
                }
            }

            // The scan is ascending, so the last match is the highest threshold reached. With
            // {5→1, 10→2, 20→3}, a quantity of 12 matches 5 and 10 and yields 2, while 3 yields
            // -1. Keys of zero or less are skipped.
            for (Map.Entry<BigDecimal, Long> entry : mapaPautas.entrySet()) {
                
                if ((entry.getKey()).compareTo(BigDecimal.ZERO) > 0) {
                    if (quantidade.compareTo(entry.getKey()) >= 0) {
                        pauta = entry.getValue();
                    }
                }
            }
        } else {
            // The family may come back null; isFamiliaTemPautaQuantidadeMinima then reports false
            // and the result is -1.
            FamiliaProduto familia = FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia());
            pauta = buscaPautaAtacarejoFamilia(sessao, produto, familia, quantidade);
        }
        return pauta;
    }

    /**
     * When branch property 634 is set, the answer depends only on the client's flag and ignores
     * both the ATACAREJO feature and the branch's disable flag. A null or zero client id gives
     * false.
     */
    @Override
    public boolean isAtacarejoHabilitado(final Sessao sessao, final Long idCliente) {
        final boolean atacarejoAtivoExeto = funcionalidadeManager.isAtiva(Funcionalidade.ATACAREJO) && !sessao.getFilial().isDesabilitarAtacarejo();

        // Atacarejo restrito a clientes sinalizados
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 634)) {
            if (Util.longNullOuZero(idCliente)) {
                return false;
            }

            final Entidade cliente;
            if ((cliente = EntidadeRN.getInstance().buscarPorId(idCliente)) != null && cliente.isClienteAtacarejo()) {
                return true;
            }
            return false;
        }
        return atacarejoAtivoExeto;
    }

    /**
     * Reads a boolean branch property by number. Properties 6, 9, 12 and 15 gate tiers 1 to 4
     * throughout this class.
     */
    private boolean isPautaAtiva(final Sessao sessao, final int numeroPropriedade) {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), numeroPropriedade);
    }

    /**
     * In registered mode, the tier rule is asked about the product at the context's branch.
     * Otherwise the enabled fixed quantities are summed.
     */
    private boolean isProdutoTemPautaQuantidadeMinima(final Sessao sessao, final ProdutoDTOWeb produto) {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            final boolean possuiQuantidadeMinima;
            return (possuiQuantidadeMinima = ProdutoPautaPrecoRN.getInstance().isPossuiQuantidadeMinima(produto.getId(), Contexto.getInstance().getFilial().getId()));
        }
        final boolean temPauta;
        return (temPauta = temPauta(sessao, produto.getQuantidadePauta1(), produto.getQuantidadePauta2(), produto.getQuantidadePauta3(), produto.getQuantidadePauta4()));
    }

    /**
     * True when the enabled tier quantities add up to more than zero. For example, tier 1 at 0 and
     * tier 2 at 6, both enabled, give 6, which is true. Quantities of disabled tiers are not
     * counted.
     */
    private boolean temPauta(final Sessao sessao, final BigDecimal quantidadePauta1, final BigDecimal quantidadePauta2, final BigDecimal quantidadePauta3, final BigDecimal quantidadePauta4) {
        BigDecimal soma = BigDecimal.ZERO;
        if (isPautaAtiva(sessao, 6)) {
            soma = soma.add(quantidadePauta1);
        }

        if (isPautaAtiva(sessao, 9)) {
            soma = soma.add(quantidadePauta2);
        }

        if (isPautaAtiva(sessao, 12)) {
            soma = soma.add(quantidadePauta3);
        }

        if (isPautaAtiva(sessao, 15)) {
            soma = soma.add(quantidadePauta4);
        }
        return soma.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Family tiers apply only when the family has minimums and the product has none; otherwise the
     * result is -1. Unlike the product path, fixed family tiers are not filtered by price.
     */
    private Long buscaPautaAtacarejoFamilia(Sessao sessao, ProdutoDTOWeb produto, FamiliaProduto familia, BigDecimal quantidade) {
        if (isFamiliaTemPautaQuantidadeMinima(sessao, familia) && !isProdutoTemPautaQuantidadeMinima(sessao, produto)) {
            Map< BigDecimal, Long> mapaPautas = new TreeMap();
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                List<FamiliaProdutoPautaPreco> ps;
                // A null or empty record list leaves the map empty, so the result stays -1.
                if (!Util.listNullOrEmpty(ps = FamiliaProdutoPautaPrecoRN.getInstance().buscarListaPorIdFamiliaFilial(familia.getId()))) {
                    ps.forEach((p) -> {
                        mapaPautas.put(p.getQuantidade(), p.getIdPauta());
                    });
                }
            } else {
                if (isPautaAtiva(sessao, 6)) {
                    mapaPautas.put(familia.getQuantidadePauta1(), 1L);
                    
                }
                
                if (isPautaAtiva(sessao, 9)) {
                    mapaPautas.put(familia.getQuantidadePauta2(), 2L);
                }
                
                if (isPautaAtiva(sessao, 12)) {
                    mapaPautas.put(familia.getQuantidadePauta3(), 3L);
                }
                
                if (isPautaAtiva(sessao, 15)) {
                    mapaPautas.put(familia.getQuantidadePauta4(), 4L);
                }
            }
            
            // The same ascending scan as for products: the highest positive threshold the quantity
            // reaches wins.
            Long pauta = -1L;
            for (Map.Entry<BigDecimal, Long> entry : mapaPautas.entrySet()) {
                if ((entry.getKey()).compareTo(BigDecimal.ZERO) > 0) {
                    if (quantidade.compareTo(entry.getKey()) >= 0) {
                        pauta = entry.getValue();
                    }
                }
            }
            return pauta;
        }

        return -1L;
    }

    /**
     * A null family gives false. In registered mode the family tier rule decides by family id;
     * otherwise the family's four quantity fields go through temPauta.
     */
    private boolean isFamiliaTemPautaQuantidadeMinima(final Sessao sessao, final FamiliaProduto familia) {
        boolean resultado = false;
        if (familia != null) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                final boolean possuiQuantidadeMinima;
                return (possuiQuantidadeMinima = FamiliaProdutoPautaPrecoRN.getInstance().isPossuiQuantidadeMinima(familia.getId()));
            }
            resultado = temPauta(sessao, familia.getQuantidadePauta1(), familia.getQuantidadePauta2(), familia.getQuantidadePauta3(), familia.getQuantidadePauta4());
        }
        return resultado;
    }
}
