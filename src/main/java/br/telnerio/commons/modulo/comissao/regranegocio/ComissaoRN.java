/*
 * Resolves the commission that applies when a product is sold to an entity, possibly under a
 * promotion and a price list (pauta). The getComissao overloads turn codes, ids or a sale item
 * into Entidade, Produto and Promocao objects plus quantity, net value and discount figures. All
 * of them end in the eight-argument overload, which tries a fixed order of sources and returns at
 * the first match. Sources are rows of the entity's commission type (bands, price-list, product,
 * family and hierarchy rules) or commission fields held directly on the promotion, product,
 * family, group hierarchy, entity and price list. parseComissao and parseComissaoPauta copy four
 * BigDecimal values into a fresh Comissao, and an unfilled Comissao is returned when nothing
 * matches.
 */
package br.telnerio.commons.modulo.comissao.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadePautaPreco;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.GrupoProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.financeiro.Comissao;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissao;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoFaixaDesconto;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoFaixaLucro;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoFamilia;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoHierarquia;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPauta;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPautaHierarquia;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoPautaProduto;
import br.telnerio.commons.domain.pojo.financeiro.TipoComissaoProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.EntidadePautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.GrupoProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.HierarquiaGrupoProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ComissaoRN {

    /**
     * Single shared instance, created by getInstance on first use and never replaced afterwards.
     */
    private static ComissaoRN instance;

    /**
     * Pegamos a comissao conforme a hierarquia abaixo:
     *
     * Comissao de Produto x Pauta Comissao de Produto Grupo de Produtos x
     * Pauta(HierarquiaGrupoProduto) Comissao de Grupo de Produtos (Hierarquia-
     * HierarquiaGrupoProduto) Comissao de Entidade x Pauta Comissao de Entidade
     * Pauta
     */
    public Comissao getComissao(Filial filial, String entidadeCodigo, String produtoCodigo, String promocaoNome, Long idPauta, AbstractPojo item, boolean incluirInativas) throws UnicoMensagemUsuarioException {
        // Looks up the three objects by code. Only the promotion lookup receives incluirInativas,
        // so inactive promotions can still be matched when it is true. Whatever the lookups return
        // is passed unchanged to the item-based overload.
        Entidade entidade = EntidadeRN.getInstance().buscarPorCodigo(entidadeCodigo);
        Produto produto = ProdutoRN.getInstance().buscarPorCodigo(produtoCodigo);
        Promocao promocao = PromocaoRN.getInstance().buscarPorCodigo(promocaoNome, incluirInativas);
        return getComissao(filial, entidade, produto, promocao, idPauta, item);
    }

    /**
     * Resolves the ids through CacheSistema and passes zero quantity, value and discount. With
     * those zeros the profit-band percentage stays zero, because the value check before the cost
     * step fails, and the discount band is searched with zero.
     */
    public Comissao getComissao(Filial filial, Long idEntidade, Long idProduto, Long idPromocao, Long idPauta) throws UnicoMensagemUsuarioException {
        Entidade entidade = CacheSistema.getInstance().getEntidade(idEntidade);
        Produto produto = CacheSistema.getInstance().getProduto(idProduto);
        Promocao promocao = CacheSistema.getInstance().getPromocao(idPromocao);
        return getComissao(filial, entidade, produto, promocao, idPauta, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
    }

    /**
     * Same id resolution through CacheSistema, but quantity, value and discount are derived from
     * the item by the AbstractPojo overload.
     */
    public Comissao getComissao(Filial filial, Long idEntidade, Long idProduto, Long idPromocao, Long idPauta, AbstractPojo item) throws UnicoMensagemUsuarioException {
        Entidade entidade = CacheSistema.getInstance().getEntidade(idEntidade);
        Produto produto = CacheSistema.getInstance().getProduto(idProduto);
        Promocao promocao = CacheSistema.getInstance().getPromocao(idPromocao);
        return getComissao(filial, entidade, produto, promocao, idPauta, item);
    }
    
    /**
     * Entry for callers that already know the figures; the main overload treats the seventh
     * argument as the net value of the sale.
     */
    public Comissao getComissao(Filial filial, Long idEntidade, Long idProduto, Long idPromocao, Long idPauta, BigDecimal quantidade, BigDecimal valorBruto, BigDecimal percentualDesconto) throws UnicoMensagemUsuarioException {
        Entidade entidade = CacheSistema.getInstance().getEntidade(idEntidade);
        Produto produto = CacheSistema.getInstance().getProduto(idProduto);
        Promocao promocao = CacheSistema.getInstance().getPromocao(idPromocao);
        return getComissao(filial, entidade, produto, promocao, idPauta, quantidade, valorBruto, percentualDesconto);
    }

    /**
     * Derives the figures from a sale item. For an Item, gross is quantity × unit price rounded
     * HALF_EVEN to 2 places, the discount is item discount plus subtotal discount, and net is
     * gross minus discount. Example: 3 × 10.005 = 30.015, which rounds to 30.02 gross; discounts
     * of 1.00 + 0.50 give a net of 28.52. NotaFiscalItem follows the same steps through its own
     * discount getter. Any other item type leaves every figure at zero.
     */
    public Comissao getComissao(Filial filial, Entidade entidade,
            Produto produto, Promocao promocao, Long idPauta, AbstractPojo item) throws UnicoMensagemUsuarioException {
        BigDecimal quantidade = BigDecimal.ZERO;
        BigDecimal precoBrutoItem = BigDecimal.ZERO;
        BigDecimal precoLiquidoItem = BigDecimal.ZERO;
        BigDecimal descontoItem = BigDecimal.ZERO;
        BigDecimal descontoSubtotal = BigDecimal.ZERO;
        BigDecimal desconto = BigDecimal.ZERO;
        if (item instanceof Item) {
            quantidade = ((Item) item).getQuantidade();
            precoBrutoItem = (quantidade.multiply(((Item) item).getPrecoUnitario())).setScale(2, RoundingMode.HALF_EVEN);
            descontoItem = ((Item) item).getDescontoItem();
            descontoSubtotal = ((Item) item).getDescontoSubtotal();
            desconto = descontoItem.add(descontoSubtotal);
            precoLiquidoItem = (precoBrutoItem.subtract(desconto)).setScale(2, RoundingMode.HALF_EVEN);
        } else if (item instanceof NotaFiscalItem) {
            quantidade = ((NotaFiscalItem) item).getQuantidade();
            precoBrutoItem = (quantidade.multiply(((NotaFiscalItem) item).getPrecoUnitario())).setScale(2, RoundingMode.HALF_EVEN);
            desconto = ((NotaFiscalItem) item).getDesconto();
            descontoSubtotal = ((NotaFiscalItem) item).getDescontoSubtotal();
            desconto = desconto.add(descontoSubtotal);
            precoLiquidoItem = (precoBrutoItem.subtract(desconto)).setScale(2, RoundingMode.HALF_EVEN);
        }        
        // The discount percentage is computed over the gross value by Util.percentual (1.50 over
        // 30.02 in the example above), while the value passed on is the net one.
        return getComissao(filial, entidade, produto, promocao, idPauta, quantidade, 
                precoLiquidoItem, Util.percentual(desconto, precoBrutoItem));        
    }
    
    /**
     * Tries the sources in order. A valid promotion commission wins first. An entity with a
     * commission type follows the type rules, and anything else follows the product, family,
     * hierarchy and entity price-list fields. Both paths then fall through to the entity's own
     * fields and finally the price list. If none of these returns, an empty Comissao is the
     * result.
     */
    public Comissao getComissao(Filial filial, Entidade entidade, Produto produto, Promocao promocao, Long idPauta, BigDecimal quantidade, 
            BigDecimal valorLiquido, BigDecimal percentualDesconto) throws UnicoMensagemUsuarioException {
                
        Comissao comissao = null;
        if (promocao != null) {
            comissao = parseComissao(promocao);
            if (comissao.isComissaoValida()) {
                return comissao;
            }
        }

        if (entidade != null && !Util.longNullOuZero(entidade.getIdTipoComissao())) {

            // Integer property 614 of the branch selects the rule kind for a typed entity. Value 1
            // searches TipoComissaoFaixaLucro, value 2 searches TipoComissaoFaixaDesconto, and any
            // other value uses the price-list, product, family and hierarchy rules of the type.
            int veriricadorComissao = PropriedadeRN.getInstance().getPropriedadeInt(filial, 614);

            if (veriricadorComissao == 1) {
                
                // In mode 1, an active GESTAO_CUSTO_PRECO feature stops the calculation with a
                // user-facing exception before any band is searched.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }
                //[FAIXA DE COMISSÃO]
                // lucro ou markup ajustado, conforme o modo de calculo do preco
                BigDecimal percentual = BigDecimal.ZERO;
                // The percentage stays zero unless a product exists and net value, quantity and
                // cost are all non-zero. The band lookup below still runs when the percentage is
                // zero.
                if (produto != null) {
                    BigDecimal custo = CustoFactory.getValorCusto(produto.getId(), filial);                        
                    if (!Util.bigDecimalNullOrZero(valorLiquido) && !Util.bigDecimalNullOrZero(quantidade) && !Util.bigDecimalNullOrZero(custo)) {
                        // The unit price is net value divided by quantity at 6 decimals, for
                        // example 28.52 / 3 = 9.506667. calcularLucroMarkupAjustado then fills the
                        // adjusted profit and markup on the branch/product price formation from
                        // that unit price.
                        BigDecimal precoUnitario = valorLiquido.divide(quantidade, 6, RoundingMode.HALF_EVEN);                                                
                        FormacaoPreco formacaoPrecoFilialProduto = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(filial, filial.getId(), produto.getId());
                        FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPrecoFilialProduto, precoUnitario);                                                    
                        // Margin-of-contribution pricing uses the adjusted profit percentage;
                        // every other pricing mode uses the adjusted markup.
                        if (formacaoPrecoFilialProduto.getModoCalculoPreco().equals(ModoCalculoPreco.MARGEM_CONTRIBUICAO)) {
                            percentual = formacaoPrecoFilialProduto.getPercentualLucroAjustado();                             
                        } else {
                            percentual = formacaoPrecoFilialProduto.getPercentualMarkupAjustado();                             
                        }                                                                                                    
                    }
                }
                // A matching band is returned without checking isComissaoValida. With no band,
                // control drops to the commission type itself after the branches.
                TipoComissaoFaixaLucro tipoComissaoFaixaLucro = TipoComissaoFaixaLucroRN.getInstance().buscarTipoComissaoFaixaLucroPorTipoComissao(entidade.getIdTipoComissao(), percentual);
                if (tipoComissaoFaixaLucro != null) {
                    comissao = parseComissao(tipoComissaoFaixaLucro);
                    return comissao;
                }
            } else if (veriricadorComissao == 2){
                // The band is matched on the discount percentage received from the caller, which
                // is zero when the id-only overload was used.
                TipoComissaoFaixaDesconto tipoComissaoFaixaDesconto = TipoComissaoFaixaDescontoRN.getInstance().buscarTipoComissaoFaixaDescontoPorTipoComissao(entidade.getIdTipoComissao(), percentualDesconto);
                if (tipoComissaoFaixaDesconto != null) {
                    comissao = parseComissao(tipoComissaoFaixaDesconto);
                    return comissao;
                }
            } else {
                // With no product, both ids stay null and the family and hierarchy lookups below
                // are skipped.
                Long idHierarquiaProduto = produto != null ? produto.getIdHierarquia() : null;
                Long idFamiliaProduto = produto != null ? produto.getIdFamilia() : null;
                               
                // A rule for this type and price list takes precedence over the plain type rules.
                // Inside it the order is product rule, then hierarchy rule, then the price-list
                // rule itself. The price-list rule is returned even when its values are empty, so
                // the later sources are not reached.
                TipoComissaoPauta tipoComissaoPauta = TipoComissaoPautaRN.getInstance().buscarComissaoPorTipoComissaoPauta(entidade.getIdTipoComissao(), idPauta);
                if (tipoComissaoPauta != null) {
                    
                    TipoComissaoPautaProduto tipoComissaoPautaProduto = TipoComissaoPautaProdutoRN.getInstance().buscarComissaoPorTipoComissaoPautaProduto(tipoComissaoPauta.getId(), produto.getId());
                    if (tipoComissaoPautaProduto != null) {
                        comissao = parseComissao(tipoComissaoPautaProduto);
                        return comissao;
                    }
                    
                    if (!Util.longNullOuZero(idHierarquiaProduto)) {
                        TipoComissaoPautaHierarquia tipoComissaoPautaHierarquia = TipoComissaoPautaHierarquiaRN.getInstance().buscarComissaoPorTipoComissaoPautaHierarquia(tipoComissaoPauta.getId(), idHierarquiaProduto);
                        if (tipoComissaoPautaHierarquia != null) {
                            comissao = parseComissao(tipoComissaoPautaHierarquia);
                            return comissao;
                        }
                    }
                    
                    comissao = parseComissao(tipoComissaoPauta);
                    return comissao;
                    
                } else {                                     
                    
                    // Without a price-list rule, the type rules are tried in the order product,
                    // family, hierarchy. Each row found is returned as it is, without a validity
                    // check.
                    if (produto != null) {                        
                        TipoComissaoProduto tipoComissaoProduto = TipoComissaoProdutoRN.getInstance().buscarComissaoPorTipoComissaoProduto(entidade.getIdTipoComissao(), produto.getId());
                        if (tipoComissaoProduto != null) {
                            comissao = parseComissao(tipoComissaoProduto);
                            return comissao;
                        }                                                
                    }
                    
                    if (!Util.longNullOuZero(idFamiliaProduto)) {                       
                        TipoComissaoFamilia tipoComissaoFamilia = TipoComissaoFamiliaRN.getInstance().buscarComissaoPorTipoComissaoFamilia(entidade.getIdTipoComissao(), idFamiliaProduto);
                        if (tipoComissaoFamilia != null) {
                            comissao = parseComissao(tipoComissaoFamilia);
                            return comissao;
                        }                                                
                    }
                    
                    if (!Util.longNullOuZero(idHierarquiaProduto)) {
                        TipoComissaoHierarquia tipoComissaoHierarquia = TipoComissaoHierarquiaRN.getInstance().buscarComissaoPorTipoComissaoHierarquia(entidade.getIdTipoComissao(), idHierarquiaProduto);
                        if (tipoComissaoHierarquia != null) {
                            comissao = parseComissao(tipoComissaoHierarquia);
                            return comissao;
                        }                                                
                    }                                        
                }                         
            }
            // COMISSAO DO TIPO DE COMISSAO
            TipoComissao tipoComissao = TipoComissaoRN.getInstance().buscarPorId(entidade.getIdTipoComissao());
            if (tipoComissao != null) {
                comissao = parseComissao(tipoComissao);
                return comissao;
            }                        

        } else {
            // Path for a missing entity or an entity without a commission type.
            Long idHierarquiaProduto = null;
            Long idFamiliaProduto = null;
            if (produto != null) {

                // Price-list lookups run only for a positive idPauta; null, zero and negative ids
                // skip them here and in every later check of the same form.
                if (!Util.longNullOuZero(idPauta) && idPauta.compareTo(-1L) > 0) {
                    comissao = parseComissaoPauta(filial, produto, idPauta);
                    if (comissao.isComissaoValida()) {
                        return comissao;
                    }
                }

                // The product's own fields are tried only after its price-list values.
                comissao = parseComissao(produto);
                if (comissao.isComissaoValida()) {
                    return comissao;
                }                

                idHierarquiaProduto = produto.getIdHierarquia();
                idFamiliaProduto = produto.getIdFamilia();
            }

            // Families from buscarHierarquias are tried in list order, and the first one with a
            // valid commission is returned.
            if (!Util.longNullOuZero(idFamiliaProduto)) {
                List<FamiliaProduto> lista = FamiliaProdutoCommonRN.getInstance().buscarHierarquias(idFamiliaProduto);
                if (lista != null) {
                    for (FamiliaProduto familiaProduto : lista) {
                        comissao = parseComissao(familiaProduto);
                        if (comissao.isComissaoValida()) {
                            return comissao;
                        }
                    }
                }
            }
            
            // For each group in the hierarchy list, the group's price-list value is tried before
            // its own fields. A level's price-list setting therefore beats that level's plain
            // setting, but not any setting of an earlier level in the list.
            if (!Util.longNullOuZero(idHierarquiaProduto)) {
                List<HierarquiaGrupoProduto> lista = HierarquiaGrupoProdutoCommonRN.getInstance().buscarHierarquias(idHierarquiaProduto);
                if (lista != null) {
                    for (HierarquiaGrupoProduto hierarquiaGrupoProduto : lista) {
                        if (!Util.longNullOuZero(idPauta) && idPauta.compareTo(-1L) > 0) {
                            comissao = parseComissaoPauta(filial, hierarquiaGrupoProduto, idPauta);
                            if (comissao.isComissaoValida()) {
                                return comissao;
                            }
                        }

                        comissao = parseComissao(hierarquiaGrupoProduto);
                        if (comissao.isComissaoValida()) {
                            return comissao;
                        }
                    }
                }
            }            
            
            // COMISSAO ENTIDADE/PAUTA
            if (entidade != null && !Util.longNullOuZero(idPauta) && idPauta.compareTo(-1L) > 0) {
                comissao = parseComissaoPauta(filial, entidade, idPauta);
                if (comissao.isComissaoValida()) {
                    return comissao;
                }
            }
        }

        // COMISSAO ENTIDADE            
        if (entidade != null) {
            // Reached by both paths when no earlier source has returned.
            comissao = parseComissao(entidade);
            if (comissao.isComissaoValida()) {
                return comissao;
            }
        }

        // The price list itself is the final source. With PAUTA_PRECO_CADASTRO active it is loaded
        // as a PautaPreco record; otherwise the domain-package PautaPreco class supplies the
        // commission for this branch.
        if (!Util.longNullOuZero(idPauta) && idPauta.compareTo(-1L) > 0) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                PautaPreco pauta = PautaPrecoRN.getInstance().buscarPorId(idPauta);
                if (pauta != null) {
                    comissao = parseComissao(pauta);
                    if (comissao.isComissaoValida()) {
                        return comissao;
                    }
                }
            } else {
                comissao = br.telnerio.commons.domain.regranegocio.PautaPreco.getInstance().getComissaoPauta(filial, idPauta);
                if (comissao.isComissaoValida()) {
                    return comissao;
                }
            }
        }        
        // No source produced a returnable commission, so a new, unfilled Comissao is returned
        // instead of null.
        return new Comissao();
    }                        

    /**
     * Reads the four commission values of a pojo for one price list. With PAUTA_PRECO_CADASTRO
     * active, the link record for a product (scoped to the branch), an entity or a group hierarchy
     * is loaded. Other pojo types, or a missing link record, leave the returned Comissao unfilled.
     */
    private Comissao parseComissaoPauta(Filial filial, AbstractPojo pojo, Long idTabelaPreco) {
        Comissao comissao = new Comissao();
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            if (pojo instanceof Produto) {
                ProdutoPautaPreco produtoPautaPreco = ProdutoPautaPrecoRN.getInstance().buscarPorIdProdutoPauta(pojo.getId(), filial.getId(), idTabelaPreco);
                if (produtoPautaPreco != null) {
                    comissao.setComissao(produtoPautaPreco.getComissao());
                    comissao.setComissaoAVista(produtoPautaPreco.getComissaoAVista());
                    comissao.setComissaoAPrazo(produtoPautaPreco.getComissaoAPrazo());
                    comissao.setComissaoQuitacao(produtoPautaPreco.getComissaoQuitacao());
                } 
            } else if (pojo instanceof Entidade) {
                EntidadePautaPreco entidadePautaPreco = EntidadePautaPrecoRN.getInstance().buscarPorIdEntidadePauta(pojo.getId(), idTabelaPreco);
                if (entidadePautaPreco != null) {
                    comissao.setComissao(entidadePautaPreco.getComissao());
                    comissao.setComissaoAVista(entidadePautaPreco.getComissaoAVista());
                    comissao.setComissaoAPrazo(entidadePautaPreco.getComissaoAPrazo());
                    comissao.setComissaoQuitacao(entidadePautaPreco.getComissaoQuitacao());
                } 
            } else if (pojo instanceof HierarquiaGrupoProduto) {
                GrupoProdutoPautaPreco grupoProdutoPautaPreco = GrupoProdutoPautaPrecoRN.getInstance().buscarPorIdGrupoProdutoPauta(pojo.getId(), idTabelaPreco);
                if (grupoProdutoPautaPreco != null) {
                    comissao.setComissao(grupoProdutoPautaPreco.getComissao());
                    comissao.setComissaoAVista(grupoProdutoPautaPreco.getComissaoAVista());
                    comissao.setComissaoAPrazo(grupoProdutoPautaPreco.getComissaoAPrazo());
                    comissao.setComissaoQuitacao(grupoProdutoPautaPreco.getComissaoQuitacao());
                }                 
            }
        } else {            
            // Without the feature, each property name is a name from XorStringDecoderB with
            // idTabelaPreco appended, so every price list maps to its own set of properties on the
            // pojo.
            comissao.setComissao((BigDecimal) BeanUtil.get(pojo, XorStringDecoderB.decryptWithFixedKey("")+idTabelaPreco));
            comissao.setComissaoAVista((BigDecimal) BeanUtil.get(pojo, XorStringDecoderB.decryptWithFixedKey("")+idTabelaPreco));
            comissao.setComissaoAPrazo((BigDecimal) BeanUtil.get(pojo, XorStringDecoderB.decryptWithFixedKey("")+idTabelaPreco));
            comissao.setComissaoQuitacao((BigDecimal) BeanUtil.get(pojo, XorStringDecoderB.decryptWithFixedKey("")+idTabelaPreco));
        }
        return comissao;
    }

    /**
     * Copies four BigDecimal bean properties from any object into a new Comissao through BeanUtil.
     * It serves promotions, products, families, groups, entities, price lists and every
     * commission-type row alike, relying on each of them exposing properties under the names
     * supplied.
     */
    private Comissao parseComissao(Object pojo) {
        Comissao comissao = new Comissao();
        comissao.setComissao((BigDecimal) BeanUtil.get(pojo, XorStringDecoderB.decryptWithFixedKey("")));
        comissao.setComissaoAVista((BigDecimal) BeanUtil.get(pojo, XorStringDecoderB.decryptWithFixedKey("")));
        comissao.setComissaoAPrazo((BigDecimal) BeanUtil.get(pojo, XorStringDecoderB.decryptWithFixedKey("")));
        comissao.setComissaoQuitacao((BigDecimal) BeanUtil.get(pojo, XorStringDecoderB.decryptWithFixedKey("")));
        return comissao;
    }
    
    /**
     * True when either the COMISSAO feature or the COMISSAO module is active.
     */
    public boolean isComissaoAtivaSistema() {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.COMISSAO) || ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
            return true;
        }
        return false;
    }

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static ComissaoRN getInstance() {
        if (instance == null) {
            instance = new ComissaoRN();
        }
        return instance;
    }

}
