/*
 * Applies business rules to product packagings (Embalagem) on top of EmbalagemDAO. Most lookups
 * read through the DAO and then pass the result to populaDadosAdicionais, which fills in
 * unit-of-measure and product data from CacheSistema. Other methods check whether a packaging may
 * be used: they convert quantities, reject inactive packagings and compare barcodes. Two builders
 * make choice lists for the web and mobile screens, each starting with a synthetic base-unit
 * entry. gravarEmbalagens saves packagings inside a transaction and, when the HISTORICO_PRECO
 * feature is active, logs them; shared instances come from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.PrecoProdutoDerivado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.produto.dao.EmbalagemDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class EmbalagemRN
extends EmbalagemCommonRN {
    /**
     * Hands a new EmbalagemDAO to the common base class; getDao casts the stored DAO back to
     * EmbalagemDAO, so the base must keep exactly this type.
     */
    public EmbalagemRN() {
        super(new EmbalagemDAO());
    }

    /**
     * Uses a quantity of zero for the lookup.
     */
    public Embalagem buscarPorIdProdutoIdUnidadeTipo(Long idProduto, Long idUnidadeMedida, TipoEmbalagem tipo) {
        return this.buscarPorIdProdutoIdUnidadeTipo(idProduto, idUnidadeMedida, tipo, BigDecimal.ZERO);
    }

    /**
     * Only a non-null result is completed; it is wrapped in a singleton list because
     * populaDadosAdicionais works on lists.
     */
    public Embalagem buscarPorIdProdutoIdUnidadeTipo(Long idProduto, Long idUnidadeMedida, TipoEmbalagem tipo, BigDecimal quantidade) {
        Embalagem embalagem = this.getDao().buscarPorIdProdutoIdUnidadeTipo(idProduto, idUnidadeMedida, tipo, quantidade);
        if (embalagem != null) {
            this.populaDadosAdicionais(Collections.singletonList(embalagem));
        }
        return embalagem;
    }

    /**
     * Same lookup as buscarPorId, but the result also gets its unit and product fields filled in.
     */
    public Embalagem buscarPorIdPopulada(Long id) {
        Embalagem embalagem = this.buscarPorId(id);
        if (embalagem != null) {
            this.populaDadosAdicionais(Collections.singletonList(embalagem));
        }
        return embalagem;
    }

    /**
     * Other methods in this class also reach rule objects through getInstance, including this one,
     * instead of building them with constructors.
     */
    public static EmbalagemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EmbalagemRN.class);
    }

    /**
     * Converts a quantity given in packaging units into product base units and rejects it if the
     * result is not positive after truncation to the unit's decimal places. If no packaging has
     * this id, nothing is checked; the product and its unit are expected to exist.
     */
    public void verificaSePermiteUsarEmbalagem(Long idEmbalagem, BigDecimal quantidade) throws UnicoMensagemUsuarioException {
        Embalagem embalagem = this.buscarPorId(idEmbalagem);
        if (embalagem != null) {
            Produto produto = ProdutoRN.getInstance().buscarPorId(embalagem.getIdProduto());
            Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
            // Example: 2 boxes with factor 12 give 24 and pass; 0.3 with factor 1 and a unit with
            // 0 decimal places floors to 0 and is rejected.
            quantidade = quantidade.multiply(embalagem.getFatorConversao());
            // rounding mode 3 = ROUND_FLOOR
            quantidade = quantidade.setScale(unidademedida.getCasasdecimais().intValue(), 3);
            // Zero or a negative result stops the caller with a user-facing message, even when the
            // quantity given was positive.
            if (quantidade.compareTo(BigDecimal.ZERO) <= 0) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Checks whether the product has a purchase (COMPRA) packaging for a unit. The unit is matched
     * by its id when one is given, and otherwise by code, ignoring case. A match that is inactive
     * throws instead of returning.
     */
    public boolean isEmbalagemExiste(Unidademedida unidademedida, Long idProduto, String codigoUnidade) throws UnicoMensagemUsuarioException {
        boolean existe = false;
        if (unidademedida != null && unidademedida.getId() != null) {
            Embalagem embalagem = this.buscarPorIdProdutoIdUnidadeTipo(idProduto, unidademedida.getId(), TipoEmbalagem.COMPRA);
            if (embalagem != null) {
                this.verificaEmbalagemInativa(embalagem, idProduto);
                existe = true;
            }
        } else {
            List<Embalagem> embalagens = this.getDao().buscarPorIdProdutoTipo(idProduto, TipoEmbalagem.COMPRA);
            if (!Util.listNullOrEmpty(embalagens)) {
                for (Embalagem embalagem : embalagens) {
                    Unidademedida unidademedida1 = UnidademedidaRN.getInstance().buscarPorId(embalagem.getIdUnidadeMedida());
                    // codigoUnidade is upper-cased for each candidate whose unit exists, so it
                    // must not be null here.
                    if (unidademedida1 == null || !unidademedida1.getCodigo().toUpperCase().equals(codigoUnidade.toUpperCase())) continue;
                    this.verificaEmbalagemInativa(embalagem, idProduto);
                    return true;
                }
            }
        }
        return existe;
    }

    /**
     * Throws only when the packaging is marked inactive with the EnumSimNao.SIM id. The message
     * includes the unit code, the conversion factor formatted to the unit's decimal places, and
     * the product code and name. The product is taken from the cache first and read from the
     * database only on a cache miss.
     */
    private void verificaEmbalagemInativa(Embalagem embalagem, Long idProduto) throws UnicoMensagemUsuarioException {
        if (embalagem.getInativo().equals(EnumSimNao.SIM.getId())) {
            Produto produto = CacheSistema.getInstance().getProduto(idProduto);
            if (produto == null) {
                produto = ProdutoRN.getInstance().buscarPorId(idProduto);
            }
            Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(embalagem.getIdUnidadeMedida());
            // The packaging is described as the unit code followed by the factor, formatted with
            // the unit's decimal mask.
            String descricao = new StringBuilder().insert(0, unidademedida.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.bigDecimal2String(embalagem.getFatorConversao(), Util.getMascaraQuantidade(unidademedida.getCasasdecimais().intValue()))).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(descricao).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.newLine()).append(produto.getCodigo()).append(XorStringDecoderB.decryptWithFixedKey("")).append(produto.getNome()).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }
    }

    /**
     * Tells whether the barcode given differs from the one stored on the purchase packaging for
     * the unit. When no packaging matches, the result is false. A non-null unit takes the id
     * branch even if its id is null.
     */
    public boolean isEanDiferenteEmbalagem(Unidademedida unidademedida, Long idProduto, String codigoUnidade, String codigoBarras) {
        boolean diferente = false;
        if (unidademedida != null) {
            Embalagem embalagem = this.buscarPorIdProdutoIdUnidadeTipo(idProduto, unidademedida.getId(), TipoEmbalagem.COMPRA);
            if (embalagem != null) {
                // Example: stored "789" against given "790", or against null, is different; stored
                // empty against given "790" is different; stored empty against given empty or null
                // is not.
                diferente = !Util.stringNullOrEmpty(embalagem.getCodigoBarras()) && !embalagem.getCodigoBarras().equals(codigoBarras) || Util.stringNullOrEmpty(embalagem.getCodigoBarras()) && !Util.stringNullOrEmpty(codigoBarras);
            }
        } else {
            List<Embalagem> embalagens = this.getDao().buscarPorIdProdutoTipo(idProduto, TipoEmbalagem.COMPRA);
            if (!Util.listNullOrEmpty(embalagens)) {
                for (Embalagem embalagem : embalagens) {
                    Unidademedida un = UnidademedidaRN.getInstance().buscarPorId(embalagem.getIdUnidadeMedida());
                    if (un == null || !un.getCodigo().toUpperCase().equals(codigoUnidade.toUpperCase())) continue;
                    // The first packaging whose unit code matches, ignoring case, decides the
                    // result; later ones are not looked at.
                    return !Util.stringNullOrEmpty(embalagem.getCodigoBarras()) && !embalagem.getCodigoBarras().equals(codigoBarras) || Util.stringNullOrEmpty(embalagem.getCodigoBarras()) && !Util.stringNullOrEmpty(codigoBarras);
                }
            }
        }
        return diferente;
    }

    @Override
    public EmbalagemDAO getDao() {
        return (EmbalagemDAO)super.getDao();
    }

    /**
     * Returns true only for a non-empty list in which every packaging has a barcode. A null or
     * empty list, or the first packaging without a barcode, returns false.
     */
    public boolean isPossuiCodBarraEmbalagem(List<Embalagem> embalagens) {
        if (!Util.listNullOrEmpty(embalagens)) {
            for (Embalagem embalagem : embalagens) {
                if (!Util.stringNullOrEmpty(embalagem.getCodigoBarras())) continue;
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * The ativa flag and the types go straight to the DAO query; the resulting list is completed
     * in place.
     */
    public List<Embalagem> buscarListaAtivaPorTipo(Long idProduto, boolean ativa, TipoEmbalagem ... tiposEmbalagem) {
        List<Embalagem> listaEmbalagens = this.getDao().buscarListaAtivaPorTipo(idProduto, ativa, tiposEmbalagem);
        this.populaDadosAdicionais(listaEmbalagens);
        return listaEmbalagens;
    }

    public Embalagem buscaEmbalagemEtiqueta(Long id) {
        // Uses a DAO query specific to labels; a non-null result is completed as in the other
        // single lookups.
        Embalagem embalagem = this.getDao().buscaEmbalagemEtiqueta(id);
        if (embalagem != null) {
            this.populaDadosAdicionais(Collections.singletonList(embalagem));
        }
        return embalagem;
    }

    @Override
    public Embalagem buscarPorCodigoBarras(String codigoBarras) {
        Embalagem embalagem = super.buscarPorCodigoBarras(codigoBarras);
        if (embalagem != null) {
            this.populaDadosAdicionais(Collections.singletonList(embalagem));
        }
        return embalagem;
    }

    public List<Embalagem> buscarListaPorTipo(TipoEmbalagem ... tiposEmbalagem) {
        List<Embalagem> listaEmbalagens = this.getDao().buscarListaPorTipo(tiposEmbalagem);
        this.populaDadosAdicionais(listaEmbalagens);
        return listaEmbalagens;
    }

    /**
     * Builds the web choice list. The first entry is always the product's default unit, with id -1
     * and factor one. If the EMBALAGEM feature is on and the product has packagings, the active
     * ones of the requested types follow, each as a new object with a description, unit data,
     * factor and price. The unit id must resolve, because its code is read without a null check.
     */
    public List<Embalagem> montarEmbalagensProdutoWeb(Long idProduto, Long idUnidadeMedida, List<TipoEmbalagem> tiposEmbalagem) {
        ArrayList<Embalagem> embalagens = new ArrayList<Embalagem>();
        Unidademedida umDefault = UnidademedidaRN.getInstance().buscarPorId(idUnidadeMedida);
        Embalagem unidadeMedidaDefault = new Embalagem();
        unidadeMedidaDefault.setId(-1L);
        unidadeMedidaDefault.setDescricao(umDefault.getCodigo());
        unidadeMedidaDefault.setCodigoUnidadeMedida(umDefault.getCodigo());
        unidadeMedidaDefault.setIdUnidadeMedida(umDefault.getId());
        unidadeMedidaDefault.setCasasDecimais(umDefault.getCasasdecimais());
        unidadeMedidaDefault.setFatorConversao(BigDecimal.ONE);
        embalagens.add(unidadeMedidaDefault);
        List<Embalagem> embalagensProduto = null;
        // The assignment inside the condition runs only when the feature is active, so with it off
        // the product's packagings are never loaded.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EMBALAGEM) && !Util.listNullOrEmpty(embalagensProduto = EmbalagemRN.getInstance().buscarPorIdProduto(idProduto))) {
            List<Embalagem> listaEmbalagens = embalagensProduto.stream().filter(item -> {
                // Keeps a packaging only if its type is requested and its inactive flag equals the
                // EnumSimNao.NAO id.
                if (tiposEmbalagem.contains(item.getTipoEmbalagem()) && item.getInativo().equals(EnumSimNao.NAO.getId())) {
                    return true;
                }
                return false;
            }).map(item -> {
                Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(item.getIdUnidadeMedida());
                String descricao = unidademedida.getCodigo().concat(XorStringDecoderB.decryptWithFixedKey("")).concat(Util.bigDecimal2String(item.getFatorConversao(), Util.getMascaraQuantidade(unidademedida.getCasasdecimais()))).concat(XorStringDecoderB.decryptWithFixedKey(""));
                Embalagem embalagem = new Embalagem();
                embalagem.setId(item.getId());
                embalagem.setDescricao(descricao);
                embalagem.setCodigoUnidadeMedida(unidademedida.getCodigo());
                embalagem.setIdUnidadeMedida(unidademedida.getId());
                embalagem.setCasasDecimais(unidademedida.getCasasdecimais());
                embalagem.setFatorConversao(item.getFatorConversao());
                embalagem.setPrecoUnitario(item.getPreco());
                return embalagem;
            }).collect(Collectors.toList());
            embalagens.addAll(listaEmbalagens);
        }
        return embalagens;
    }

    public void gravarEmbalagens(int tipoOperacao, List<Embalagem> embalagens, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A transaction is opened and committed here only if the caller has not already started
        // one; otherwise committing is left to the caller. An exception from gravar or from the
        // log insert leaves before the commit.
        boolean transacaoJaIniciada = ConnectionSql.isTransacaoIniciada();
        if (!transacaoJaIniciada) {
            ConnectionSql.inicioTransacao();
        }
        for (Embalagem embalagem : embalagens) {
            this.gravar(tipoOperacao, embalagem, sessao);
        }
        // The history log receives the whole list after every item has been saved, in the same
        // transaction.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_PRECO)) {
            EmbalagemLogRN.getInstance().insert(sessao, embalagens);
        }
        if (!transacaoJaIniciada) {
            ConnectionSql.commit();
        }
    }

    public Embalagem buscarUnidadeMedidaTributavel(Long idProduto, TipoEmbalagem ... tiposEmbalagem) {
        // The DAO picks which packaging counts as the taxable unit; this method only completes it.
        Embalagem embalagem = this.getDao().buscarUnidadeMedidaTributavel(idProduto, tiposEmbalagem);
        if (embalagem != null) {
            this.populaDadosAdicionais(Collections.singletonList(embalagem));
        }
        return embalagem;
    }

    public boolean possuiEmbalagemVenda(Long idProduto) {
        return this.getDao().possuiEmbalagemVenda(idProduto);
    }

    /**
     * Both overloads complete what the DAO returns; this one selects packagings from
     * derived-product prices.
     */
    public List<Embalagem> buscarEmbalagemParaPrecificacao(List<PrecoProdutoDerivado> precos) {
        List<Embalagem> embalagens = this.getDao().buscarEmbalagemParaPrecificacao(precos);
        this.populaDadosAdicionais(embalagens);
        return embalagens;
    }

    public List<Embalagem> buscarEmbalagemParaPrecificacao(Long idProduto, List<Embalagem> embalagens) {
        List<Embalagem> emb = this.getDao().buscarEmbalagemParaPrecificacao(idProduto, embalagens);
        this.populaDadosAdicionais(emb);
        return emb;
    }

    /**
     * Builds the mobile choice list. The base-unit entry with id -1 is added only when
     * idUnidadeMedida is not null. Packagings are filtered by type and by having a unit name, but
     * unlike the web version, inactive ones are not removed.
     */
    public List<Embalagem> montarEmbalagensProdutoUniplusMobile(Long idProduto, Long idUnidadeMedida, List<TipoEmbalagem> tiposEmbalagem) {
        ArrayList<Embalagem> embalagens = new ArrayList<Embalagem>();
        if (idUnidadeMedida != null) {
            Unidademedida umDefault = UnidademedidaRN.getInstance().buscarPorId(idUnidadeMedida);
            Embalagem unidadeMedidaDefault = new Embalagem();
            unidadeMedidaDefault.setId(-1L);
            unidadeMedidaDefault.setDescricao(umDefault.getCodigo());
            unidadeMedidaDefault.setCodigoUnidadeMedida(umDefault.getCodigo());
            unidadeMedidaDefault.setIdUnidadeMedida(umDefault.getId());
            unidadeMedidaDefault.setCasasDecimais(umDefault.getCasasdecimais());
            unidadeMedidaDefault.setFatorConversao(BigDecimal.ONE);
            embalagens.add(unidadeMedidaDefault);
        }
        List<Embalagem> embalagensProduto = null;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EMBALAGEM) && !Util.listNullOrEmpty(embalagensProduto = EmbalagemRN.getInstance().buscarPorIdProduto(idProduto))) {
            List<Embalagem> listaEmbalagens = embalagensProduto.stream().filter(item -> {
                // Packagings whose unit name is empty are dropped, since that name starts the
                // description built below.
                if (tiposEmbalagem.contains(item.getTipoEmbalagem()) && !Util.stringNullOrEmpty(item.getNomeUnidadeMedida())) {
                    return true;
                }
                return false;
            }).peek(item -> {
                String descricao = item.getNomeUnidadeMedida().concat(XorStringDecoderB.decryptWithFixedKey("")).concat(Util.bigDecimal2String(item.getFatorConversao(), Util.getMascaraQuantidade(item.getCasasDecimais()))).concat(XorStringDecoderB.decryptWithFixedKey(""));
                item.setDescricao(descricao);
            }).collect(Collectors.toList());
            embalagens.addAll(listaEmbalagens);
        }
        return embalagens;
    }

    /**
     * Returns the product's e-commerce packagings that have a barcode, completed with unit data.
     * The result is never null and is empty when the DAO returns nothing. Its order follows the
     * HashMap, not the DAO.
     */
    public List<Embalagem> buscarListaEmbalagemEcommerce(Long idProduto) {
        List<Embalagem> embalagensEcommerce;
        Map<String, Embalagem> embalagensEcommerceMap = new HashMap<>();
        if (!Util.listNullOrEmpty(embalagensEcommerce = this.getDao().buscarListaEmbalagemEcommerce(idProduto))) {
            this.populaDadosAdicionais(embalagensEcommerce);
            // removeIf needs the list returned by the DAO to be mutable.
            embalagensEcommerce.removeIf(item -> Util.stringNullOrEmpty(item.getCodigoBarras()));
            // Collectors.toMap throws IllegalStateException if two remaining packagings share a
            // barcode.
            embalagensEcommerceMap = embalagensEcommerce.stream().collect(Collectors.toMap(Embalagem::getCodigoBarras, Function.identity()));
        }
        return new ArrayList<Embalagem>(embalagensEcommerceMap.values());
    }

    public Embalagem buscarEmbalagemIdProdutoCodigoBarras(Long idProduto, String codigoBarras) {
        Embalagem embalagem = this.getDao().buscarEmbalagemIdProdutoCodigoBarras(idProduto, codigoBarras);
        if (embalagem != null) {
            this.populaDadosAdicionais(Collections.singletonList(embalagem));
        }
        return embalagem;
    }

    /**
     * Embalagens ativas marcadas para exportação às balanças, com os dados da unidade de medida.
     */
    public List<Embalagem> buscarEmbalagensExportarBalanca() {
        // The DAO condition compares one field to 1, ordered by id; inactive rows are then removed
        // in memory.
        List<Embalagem> embalagens = getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        // A null inativo counts as active and is kept.
        embalagens.removeIf(embalagem -> embalagem.getInativo() != null && embalagem.getInativo() == 1);
        populaDadosAdicionais(embalagens);
        return embalagens;
    }

    /**
     * Embalagens do produto, com os dados da unidade de medida; com somenteAtivas, ficam de fora as inativas.
     */
    public List<Embalagem> buscarPorIdProduto(Long idProduto, boolean somenteAtivas) {
        // Copying into a new list lets removeIf and the completion step work without changing the
        // list returned by the single-argument lookup.
        List<Embalagem> embalagens = new ArrayList<>(buscarPorIdProduto(idProduto));
        if (somenteAtivas) {
            embalagens.removeIf(embalagem -> embalagem.getInativo() != null && embalagem.getInativo() == 1);
        }
        populaDadosAdicionais(embalagens);
        return embalagens;
    }

    /**
     * Código da unidade de medida da embalagem; sem embalagem, o da unidade de medida informada.
     */
    public String getCodigoUnidadeMedida(Long idEmbalagem, Long idUnidadeMedida) {
        // Example: with idEmbalagem null or 0, the unit of idUnidadeMedida is used. With a
        // packaging whose unit id is 5, unit 5's code is returned. If neither gives an id, or the
        // cache has no such unit, the result is null.
        Long idUnidade = idUnidadeMedida;
        if (!Util.longNullOuZero(idEmbalagem)) {
            Embalagem embalagem = buscarPorId(idEmbalagem);
            if (embalagem != null && !Util.longNullOuZero(embalagem.getIdUnidadeMedida())) {
                idUnidade = embalagem.getIdUnidadeMedida();
            }
        }
        Unidademedida unidade = Util.longNullOuZero(idUnidade) ? null : CacheSistema.getInstance().getUnidadeMedida(idUnidade);
        return unidade != null ? unidade.getCodigo() : null;
    }

    /**
     * Fator de conversão da embalagem (quantas unidades do produto ela contém); um, sem embalagem.
     */
    public BigDecimal getEmbalagemFatorConversao(Long idEmbalagem) {
        // A factor that is null or zero also falls back to one, so callers multiplying by the
        // result never get zero from a missing factor; a box with factor 12 returns 12.
        if (!Util.longNullOuZero(idEmbalagem)) {
            Embalagem embalagem = buscarPorId(idEmbalagem);
            if (embalagem != null && !Util.bigDecimalNullOrZero(embalagem.getFatorConversao())) {
                return embalagem.getFatorConversao();
            }
        }
        return BigDecimal.ONE;
    }

    /**
     * Completa as embalagens lidas com o que não fica gravado nelas: o código e o nome da unidade de medida e o
     * código do produto.
     */
    private void populaDadosAdicionais(List<Embalagem> embalagens) {
        // Changes the given objects in place. A unit or product missing from the cache leaves the
        // corresponding fields as they were read. The unit's decimal places are copied along with
        // its code and name.
        if (Util.listNullOrEmpty(embalagens)) {
            return;
        }
        for (Embalagem embalagem : embalagens) {
            Unidademedida unidade = CacheSistema.getInstance().getUnidadeMedida(embalagem.getIdUnidadeMedida());
            if (unidade != null) {
                embalagem.setCodigoUnidadeMedida(unidade.getCodigo());
                embalagem.setNomeUnidadeMedida(unidade.getNome());
                embalagem.setCasasDecimais(unidade.getCasasdecimais());
            }
            Produto produto = CacheSistema.getInstance().getProduto(embalagem.getIdProduto());
            if (produto != null) {
                embalagem.setCodigoProduto(produto.getCodigo());
            }
        }
    }

    /**
     * Delegates unchanged to the DAO; no completion step runs on this result.
     */
    public Map<String, Map<String, Object>> buscarInformacoesMargemBrustaPorListaProduto(List<Long> idsProduto) {
        return this.getDao().buscarInformacoesMargemBrustaPorListaProduto(idsProduto);
    }
}
