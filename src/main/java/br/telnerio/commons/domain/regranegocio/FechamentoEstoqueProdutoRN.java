/*
 * Business rules for the product lines of a stock closing. Lines are loaded through the DAO, and
 * each one's stored hash is checked against a string rebuilt from its own fields. When asked, the
 * lines also get variation descriptions, rounded quantities and costs, and a fixed sort order.
 * Loaded lines can then be narrowed by product type and given a chosen cost for a
 * TipoCalculoCusto, or turned into InventarioValorizado records. Those records take their cost
 * from the line or, when GESTAO_CUSTO_PRECO is active, from InventarioValorizadoRN.
 * getStringObjeto alone defines the hashed content, so the hash check depends on its output
 * staying stable.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FechamentoEstoqueProdutoDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.InventarioValorizado;
import br.telnerio.commons.domain.pojo.ProdutoValorizado;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.estoque.FechamentoEstoqueProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class FechamentoEstoqueProdutoRN extends AbstractRegraNegocio<FechamentoEstoqueProduto, FechamentoEstoqueProdutoDAO> {

    /**
     * Builds its own DAO; the other constructor takes one from the caller instead.
     */
    public FechamentoEstoqueProdutoRN() {
        super(new FechamentoEstoqueProdutoDAO());
    }

    public FechamentoEstoqueProdutoRN(FechamentoEstoqueProdutoDAO dao) {
        super(dao);
    }

    /**
     * Returns the instance held by PoolRegraNegocio rather than creating a new one.
     */
    public static FechamentoEstoqueProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FechamentoEstoqueProdutoRN.class);
    }

    /**
     * Same search with null passed for the stock-location ids.
     */
    public List<FechamentoEstoqueProduto> buscaProdutosPorFechamento(Long idFechamentoEstoque, boolean incluirZerados, boolean ordenar, List<TipoProduto> tiposProduto, Long idPosse) {
        return this.buscaProdutosPorFechamento(idFechamentoEstoque, incluirZerados, ordenar, tiposProduto, null, idPosse);
    }

    /**
     * Loads a closing's lines and sets hashValido on every returned line, whatever the flags. Only
     * when ordenar is true does it also fill variation descriptions, rescale quantities, set the
     * default chosen cost and total, and sort.
     */
    public List<FechamentoEstoqueProduto> buscaProdutosPorFechamento(Long idFechamentoEstoque, boolean incluirZerados, boolean ordenar, List<TipoProduto> tiposProduto, List<Long> idsLocaisEstoque, Long idPosse) {
        // Caches variation lists by product id, so a product with several lines in the closing is
        // queried once.
        HashMap mapaVariacao = new HashMap();
        ArrayList idsTipoProduto = new ArrayList();

        // With no product types given, an empty id list goes to the DAO.
        if (!Util.listNullOrEmpty(tiposProduto)) {
            tiposProduto.forEach(tipoProduto -> {
                idsTipoProduto.add(tipoProduto.getId());
            });
        }

        List<FechamentoEstoqueProduto> lista = this.getDao().buscaProdutosPorFechamento(idFechamentoEstoque, incluirZerados, idsTipoProduto, idsLocaisEstoque, idPosse);
        if (!Util.listNullOrEmpty(lista)) {
            for (FechamentoEstoqueProduto f : lista) {
                // hashValido is true only when the decrypted stored hash equals the string rebuilt
                // by getStringObjeto from the line's current fields.
                f.setHashValido(this.getStringObjeto(f).equals(UnicoCrypt.decript(f.getHash())));
                if (ordenar) {
                    List<Variacao> variacoes;
                    Optional<Variacao> variacao;
                    // A variation of 0 means a line without variation, and no description lookup
                    // is made.
                    if (f.getVariacao() > 0) {
                        if ((variacoes = (List<Variacao>) mapaVariacao.get(f.getIdProduto())) == null) {
                            variacoes = VariacaoCommonRN.getInstance().buscarListaPorIdProdutoTipo(f.getIdProduto(), TipoVariacao.TIPO_VARIACAO);
                            mapaVariacao.put(f.getIdProduto(), variacoes);
                        }
                        // The variation is matched by its ordem against the line's variation
                        // number; with no match the description is left as loaded.
                        if (!Util.listNullOrEmpty(variacoes) && (variacao = variacoes.stream().filter(v -> v.getOrdem().equals(f.getVariacao()))
                                .findFirst()).isPresent()) {
                            Variacao var = variacao.get();
                            f.setDescricaoVariacao(var.getDescricao());
                        }
                    }
                    // The quantity scale is the larger of the unit's decimals and the decimals the
                    // quantity already carries, so rescaling never rounds away digits. For
                    // example, with a 2-decimal unit and a quantity reported as having 3 decimals,
                    // the scale stays 3.
                    int casaDecimal = f.getCasasDecimaisUnidade();
                    int casasDecimaisEstoque = Util.getCasasDecimais(f.getQuantidade());
                    if (casasDecimaisEstoque > casaDecimal) {
                        casaDecimal = casasDecimaisEstoque;
                    }
                    f.setQuantidade(f.getQuantidade().setScale(casaDecimal, RoundingMode.HALF_EVEN));
                    // The chosen cost defaults to the cost on the date, rounded to the product's
                    // cost decimals. The total uses the unrounded cost times the rescaled
                    // quantity: 3 × 1.005 = 3.015, which HALF_EVEN rounds to 3.02.
                    f.setCustoEscolhido(f.getCustoNaData().setScale(f.getCasasDecimais(), RoundingMode.HALF_EVEN));
                    f.setTotalEscolhido(
                            f.getCustoNaData().multiply(f.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN));
                }
            }
        }

        if (ordenar) {
            // Sort keys are description, then product code, then variation number, compared
            // through Util.compararObjetos.
            lista.sort(new Comparator<FechamentoEstoqueProduto>() {
                // These two arrays are reused on every compare call instead of being allocated
                // each time, so the comparator keeps state between calls.
                final Comparable<?>[] objs1 = new Comparable[3];
                final Comparable<?>[] objs2 = new Comparable[3];

                @Override
                public int compare(FechamentoEstoqueProduto t1, FechamentoEstoqueProduto t2) {
                    this.objs1[0] = t1.getDescricaoProduto();
                    this.objs1[1] = t1.getCodigoProduto();
                    this.objs1[2] = t1.getVariacao();
                    this.objs2[0] = t2.getDescricaoProduto();
                    this.objs2[1] = t2.getCodigoProduto();
                    this.objs2[2] = t2.getVariacao();
                    return Util.compararObjetos(this.objs1, this.objs2);
                }
            });
        }

        return lista;
    }

    /**
     * Deletes all product lines of the given closing within the caller's session.
     */
    public void excluirProdutosPorFechamento(Sessao sessao, Long idFechamentoEstoque) {
        this.getDao().excluirProdutosPorFechamento(sessao, idFechamentoEstoque);
    }

    /**
     * Builds the canonical text that the stored hash is compared with; null input gives null.
     */
    public String getStringObjeto(FechamentoEstoqueProduto fech) {
        if (fech == null) {
            return null;
        } else {
            String idFechamentoEstoque = "" + fech.getIdFechamentoEstoque();
            String idProduto = "" + fech.getIdProduto();
            // A null or zero variation adds empty text, so those two cases produce the same
            // string.
            String variacao = Util.intNullOuZero(fech.getVariacao()) ? "" : "" + fech.getVariacao();
            String idLocalEstoque = "" + fech.getIdLocalEstoque();
            // Quantity and costs pass through Util.formataNumero. Any change to their values,
            // scale or formatting changes the string and makes existing hashes fail the check.
            String quantidade = Util.formataNumero(fech.getQuantidade(), XorStringDecoderB.decryptWithFixedKey(""));
            String custoAtual = Util.formataNumero(fech.getCustoAtual(), XorStringDecoderB.decryptWithFixedKey(""));
            String custoNaData = Util.formataNumero(fech.getCustoNaData(), XorStringDecoderB.decryptWithFixedKey(""));
            String custoMedioAtual = Util.formataNumero(fech.getCustoMedioAtual(), XorStringDecoderB.decryptWithFixedKey(""));
            String custoMedioNaData = Util.formataNumero(fech.getCustoMedioNaData(), XorStringDecoderB.decryptWithFixedKey(""));

            // Fields are joined in this fixed order; reordering them breaks comparison with hashes
            // already stored.
            StringBuilder sb = new StringBuilder();
            sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(idFechamentoEstoque)
                    .append(XorStringDecoderB.decryptWithFixedKey("")).append(idProduto)
                    .append(XorStringDecoderB.decryptWithFixedKey("")).append(variacao)
                    .append(XorStringDecoderB.decryptWithFixedKey("")).append(idLocalEstoque)
                    .append(XorStringDecoderB.decryptWithFixedKey("")).append(quantidade)
                    .append(XorStringDecoderB.decryptWithFixedKey("")).append(custoAtual)
                    .append(XorStringDecoderB.decryptWithFixedKey("")).append(custoNaData)
                    .append(XorStringDecoderB.decryptWithFixedKey("")).append(custoMedioAtual)
                    .append(XorStringDecoderB.decryptWithFixedKey("")).append(custoMedioNaData);

            return sb.toString();
        }
    }

    /**
     * Keeps only lines whose product type is in tiposProduto, then sets each kept line's chosen
     * cost and total. Lines are changed in place and returned in a new list.
     */
    public List<FechamentoEstoqueProduto> filtrarRecalcularProdutos(List<FechamentoEstoqueProduto> fechamentos, TipoCalculoCusto tipoCalculoCusto, List<TipoProduto> tiposProduto) {
        List<FechamentoEstoqueProduto> fechamentoEstoqueProdutos = fechamentos.stream().filter(fe -> tiposProduto.contains(fe.getTipoProduto()))
                .collect(Collectors.toList());
        if (!Util.listNullOrEmpty(fechamentoEstoqueProdutos)) {
            fechamentoEstoqueProdutos.forEach(fep -> {
                // Chooses the cost field that matches the calculation type. If none matches,
                // custoEscolhido keeps its previous value and the total is computed from it.
                if (TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA.equals(tipoCalculoCusto)) {
                    fep.setCustoEscolhido(fep.getCustoNaData());
                } else if (TipoCalculoCusto.CUSTO_MEDIO_DATA.equals(tipoCalculoCusto)) {
                    fep.setCustoEscolhido(fep.getCustoMedioNaData());
                } else if (TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL.equals(tipoCalculoCusto)) {
                    fep.setCustoEscolhido(fep.getCustoAtual());
                } else if (TipoCalculoCusto.CUSTO_MEDIO_ATUAL.equals(tipoCalculoCusto)) {
                    fep.setCustoEscolhido(fep.getCustoMedioAtual());
                }
                // The total is taken before the chosen cost is rounded. With quantity 2, cost
                // 1.2345 and 2 cost decimals, the total is 2.469 → 2.47 and the cost is 1.23;
                // rounding first would give 2.46.
                fep.setTotalEscolhido(
                        fep.getQuantidade().multiply(fep.getCustoEscolhido()).setScale(2, RoundingMode.HALF_EVEN));
                fep.setCustoEscolhido(fep.getCustoEscolhido().setScale(fep.getCasasDecimais(), RoundingMode.HALF_EVEN));
            });
        }
        return fechamentoEstoqueProdutos;
    }

    /**
     * Converts closing lines to valued-inventory records for one branch. Lines with a variation
     * are skipped, and an empty or null input gives an empty list.
     */
    public List<InventarioValorizado> converteFechamentoParaInventarioValorizado(Long idFilial, List<FechamentoEstoqueProduto> inventariosFechamento,
                                                                                 List<TipoProduto> tiposProduto, TipoCalculoCusto tipoCalculoCusto, int tipoBusca,
                                                                                 boolean apenasAtivos, LocalDate dataBusca) throws UnicoMensagemUsuarioException {
        List<InventarioValorizado> inventarios = new ArrayList<>();
        // The branch is fetched before the empty-input check, so the lookup runs even when there
        // is nothing to convert.
        Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
        if (!Util.listNullOrEmpty(inventariosFechamento)) {
            FuncionalidadeManager funcionalidadeManager = FuncionalidadeManager.getInstance();
            boolean utilizaGestaoVendas = funcionalidadeManager.isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
            HashMap<Long, BigDecimal> mapCustos = null;
            // With the cost-management feature on, costs for every product id are fetched in one
            // call, up to the last instant of dataBusca, for this branch only, using the
            // calculation type's int id.
            if (utilizaGestaoVendas) {
                List<Long> idsProduto = inventariosFechamento.stream().map(FechamentoEstoqueProduto::getIdProduto).collect(Collectors.toList());
                LocalDateTime dataFim = dataBusca.atTime(LocalTime.MAX);
                mapCustos = InventarioValorizadoRN.getInstance().getMapCustoProduto(idsProduto, dataFim, Collections.singletonList(filial), tipoCalculoCusto.getIdInt(), null, null);

            }
            HashMap<Long, ProdutoValorizado> mapProdutos = new HashMap<>();
            // Fills mapProdutos with the branch's products by id; each record's product comes from
            // this map.
            InventarioValorizadoRN.getInstance().buscaProdutos(filial, mapProdutos, tipoBusca, null, Collections.singletonList(filial), true, apenasAtivos, tiposProduto, null, null, null, null);
            for (FechamentoEstoqueProduto fechamento : inventariosFechamento) {
                // Only lines without variation become records.
                if (Util.intNullOuZero(fechamento.getVariacao())) {
                    ProdutoValorizado produto = mapProdutos.get(fechamento.getIdProduto());
                    InventarioValorizado inventario = new InventarioValorizado();
                    inventario.setProdutoValorizado(produto);
                    inventario.setIdLocalEstoque(fechamento.getIdLocalEstoque());
                    inventario.setPosse(fechamento.getPosseItem());
                    inventario.setQuantidade(fechamento.getQuantidade());

                    // With the feature off, the unit cost comes from the line's field for the
                    // calculation type; if the type matches none, the cost is left unset.
                    if (!utilizaGestaoVendas) {
                        if (TipoCalculoCusto.CUSTO_MEDIO_ATUAL.equals(tipoCalculoCusto)) {
                            inventario.setCustoUnitario(fechamento.getCustoMedioAtual());
                        } else if (TipoCalculoCusto.CUSTO_MEDIO_DATA.equals(tipoCalculoCusto)) {
                            inventario.setCustoUnitario(fechamento.getCustoMedioNaData());
                        } else if (TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL.equals(tipoCalculoCusto)) {
                            inventario.setCustoUnitario(fechamento.getCustoAtual());
                        } else if (TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_DATA.equals(tipoCalculoCusto)) {
                            inventario.setCustoUnitario(fechamento.getCustoNaData());
                        }
                    } else {
                        // With the feature on, the unit cost is the one fetched for the product
                        // id, or null when the map has no entry for it.
                        inventario.setCustoUnitario(mapCustos.get(fechamento.getIdProduto()));
                    }
                    inventarios.add(inventario);
                }
            }
        }
        return inventarios;
    }
}
