/*
 * Manages the counts of a stock inventory: it creates the count-zero record and numbered recounts,
 * closes and deletes them, and turns counted quantities into stock movements. Count zero holds the
 * baseline items. processarContagens first pads every count with zero-quantity items for baseline
 * products or variations the count lacks, then hands each count to the user-item rule.
 * encerrarContagem compares a closed count with count zero and posts exits and entries through
 * MovimentoEstoqueRN. The idInventarioAtual field is shared state that only the no-argument
 * getContagemZero reads. A text file in the application directory collects the codes of products
 * that were not imported.
 */
package br.telnerio.commons.modulo.inventarioestoque.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ItemLoteSimplificado;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.EInventarioTipo;
import br.telnerio.commons.domain.pojo.enuns.EInventarioTipoDigitacao;
import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagem;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemNumeroSerie;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioNumeroSerie;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioVariacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemVariacao;
import br.telnerio.commons.domain.regranegocio.InventarioMovimentacaoContagemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.inventarioestoque.dao.InventarioMovimentacaoContagemDAO;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNumeroSerieRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.iIiiIiiiiiIiII;

/**
 * FileReader and FileWriter in leEscreveArquivo use the platform default charset, and that is the
 * warning suppressed here.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Mantido por compatibilidade")
public class InventarioMovimentacaoContagemRN extends InventarioMovimentacaoContagemCommonRN {

    /**
     * The cast holds because the constructor hands an InventarioMovimentacaoContagemDAO to the
     * superclass.
     */
    @Override
    public InventarioMovimentacaoContagemDAO getDao() {
        return (InventarioMovimentacaoContagemDAO) super.getDao();
    }

    /**
     * Callers obtain the instance from PoolRegraNegocio rather than constructing it, so any state
     * held in idInventarioAtual belongs to whatever instance the pool returns.
     */
    public static InventarioMovimentacaoContagemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoContagemRN.class);
    }

    public InventarioMovimentacaoContagemRN() {
        super(new InventarioMovimentacaoContagemDAO());
    }

    /** Inventario em processamento (o ultimo informado), usado por getContagemZero(). */
    private Long idInventarioAtual;

    /**
     * Also called by processarContagens and criaContagemZero, so the stored id changes whenever
     * either of them runs.
     */
    public void setInventario(Long idInventario) {
        this.idInventarioAtual = idInventario;
    }

    public Long getInventario() {
        return idInventarioAtual;
    }

    /**
     * The order matters: the current inventory is recorded first, then missing baseline items are
     * added to every count, and only then is each count processed. Products absent from a count
     * therefore reach processing as explicit zero quantities. Throws from getContagemZero if the
     * inventory has no count zero.
     */
    public void processarContagens(Sessao sessao, Long idInventario) throws UnicoMensagemUsuarioException {
        setInventario(idInventario);
        List<InventarioMovimentacaoContagem> contagens = getDao().getContagensByInventario(idInventario);
        verificaItemZeroExisteContagem(sessao, idInventario, contagens);
        for (InventarioMovimentacaoContagem contagem : contagens) {
            InventarioMovimentacaoItemContagemUsuarioRN.getInstance().processarContagemItens(sessao, contagem.getId());
        }
    }

    /**
     * The closed count's items are passed as the old list and count zero's items as the new list,
     * so movimentaEstoque walks the count-zero keys and looks up each one in the closed count.
     */
    public void encerrarContagem(Sessao sessao, InventarioMovimentacao inventario, InventarioMovimentacaoContagem contagemEncerrada) throws UnicoMensagemUsuarioException {
        List<InventarioMovimentacaoItemContagem> itensAntigos = InventarioMovimentacaoItemContagemRN.getInstance().getByIdContagem(contagemEncerrada.getId());
        Long idContagemZero = getContagemZero(inventario.getId());
        InventarioMovimentacaoContagem contagem = buscarPorId(idContagemZero);
        movimentaEstoque(sessao, itensAntigos, InventarioMovimentacaoItemContagemRN.getInstance().getByIdContagem(contagem.getId()), inventario);
    }

    /**
     * Each deletion renumbers the remaining counts, so the counters are rewritten once per removed
     * count.
     */
    public void excluirContagens(Sessao sessao, Long idInventario) throws UnicoMensagemUsuarioException {
        for (InventarioMovimentacaoContagem contagem : this.getContagensByInventario(idInventario)) {
            this.excluir(contagem, sessao);
        }
    }

    /**
     * Children go first: user items, then consolidated items, and only then the count itself. The
     * surviving counts are renumbered after the count is removed.
     */
    @Override
    public void excluir(InventarioMovimentacaoContagem contagem, Sessao sessao) throws UnicoMensagemUsuarioException {
        InventarioMovimentacaoItemContagemUsuarioRN.getInstance().excluirItemContagem(sessao, contagem.getId());
        InventarioMovimentacaoItemContagemRN.getInstance().excluirItemContagem(sessao, contagem.getId());
        super.excluir(contagem, sessao);
        this.refazerContadorContagem(sessao, contagem.getIdInventario());
    }

    /**
     * Each count with a counter above zero gets its position in the list returned by the DAO.
     * Example: counts with counters 0, 1, 2 and 3, after deleting 2, are returned as [0, 1, 3];
     * the count that was 3 sits at index 2 and becomes 2. Count zero keeps its value because it
     * fails the > 0 test.
     */
    private void refazerContadorContagem(Sessao sessao, Long idInventario) throws UnicoMensagemUsuarioException {
        List<InventarioMovimentacaoContagem> contagens = this.getContagensByInventario(idInventario);
        if (!Util.listNullOrEmpty(contagens)) {
            for (InventarioMovimentacaoContagem contagem : contagens) {
                if (contagem.getContador() > 0) {
                    contagem.setContador(contagens.indexOf(contagem));
                    this.alterar(contagem, sessao);
                }
            }
        }
    }

    private void movimentaEstoque(Sessao sessao, List<InventarioMovimentacaoItemContagem> itensAntigos, List<InventarioMovimentacaoItemContagem> itensNovos, InventarioMovimentacao inventario) throws UnicoMensagemUsuarioException {
        Map<String, InventarioMovimentacaoItemContagem> mapAntigo = this.getMapFromList(itensAntigos);
        for (Map.Entry<String, InventarioMovimentacaoItemContagem> entry : this.getMapFromList(itensNovos).entrySet()) {
            InventarioMovimentacaoItemContagem itemNovo = entry.getValue();
            InventarioMovimentacaoItemContagem itemAntigo = mapAntigo.get(entry.getKey());
            // The third branch uses the geradoProcessarContagem flag set in
            // verificaItemZeroExisteContagem, so a padding item on its own does not trigger
            // zeroing when the first two conditions are false.
            if (inventario.isZeraEstoqueInventariado()
                    || EInventarioTipo.TODOS.equals(inventario.getTipo())
                    || (!inventario.isZeraEstoqueInventariado()
                    && itemAntigo != null
                    && !itemAntigo.isGeradoProcessarContagem())) {
                this.zerarEstoque(sessao, itemNovo, inventario.getIdFilial(), inventario.getId(), inventario.getDataEstoque());
            }
            if (itemAntigo != null) {
                this.ajustaEstoque(sessao, itemAntigo, inventario.getTipo(), inventario.getIdFilial(), inventario.getId(), inventario.getDataEstoque());
            }
        }
    }

    /**
     * Nothing is posted for a zero quantity or for a NAO_INVENTARIADOS inventory. When the item
     * has variation rows, ajustaVariacoes posts one entry per variation and the whole-item entry
     * below is skipped.
     */
    private void ajustaEstoque(Sessao sessao, InventarioMovimentacaoItemContagem item, EInventarioTipo tipo, Long idFilial, Long idMovimentacao, LocalDate data) throws UnicoMensagemUsuarioException {
        if (item.getQuantidade().compareTo(BigDecimal.ZERO) == 0
                || tipo == EInventarioTipo.NAO_INVENTARIADOS) {
            return;
        }
        MovimentoEstoque movimentoEstoque = this.getMovimentoEstoque(item, idFilial, idMovimentacao, data);
        // ajustaVariacoes is called with saida false, so every variation becomes an entry of
        // document type 23.
        if (!this.ajustaVariacoes(sessao, item, idFilial, false, idMovimentacao, data)) {
            movimentoEstoque.setQuantidadeEntrada(item.getQuantidade());
            movimentoEstoque.setTipoDocumento(23);
            this.inserirEntrada(sessao, movimentoEstoque, this.getNumeroSerie(item, false), idMovimentacao, data);
        }
    }

    /**
     * Reverses the baseline quantity. Example: 5 units post an exit of 5 with document type 33; -3
     * units post an entry of 3 with document type 34. Variation rows, when present, replace the
     * whole-item movement.
     */
    private void zerarEstoque(Sessao sessao, InventarioMovimentacaoItemContagem item, Long idFilial, Long idMovimentacao, LocalDate data) throws UnicoMensagemUsuarioException {
        if (item.getQuantidade().compareTo(BigDecimal.ZERO) == 0) {
            return;
        }
        MovimentoEstoque movimentoEstoque = this.getMovimentoEstoque(item, idFilial, idMovimentacao, data);
        if (!this.ajustaVariacoes(sessao, item, idFilial, true, idMovimentacao, data)) {
            if (item.getQuantidade().compareTo(BigDecimal.ZERO) > 0) {
                movimentoEstoque.setQuantidadeSaida(item.getQuantidade());
                movimentoEstoque.setTipoDocumento(33);
                this.inserirSaida(sessao, movimentoEstoque, this.getNumeroSerie(item, true), idMovimentacao, data);
            } else if (item.getQuantidade().compareTo(BigDecimal.ZERO) < 0) {
                movimentoEstoque.setQuantidadeEntrada(item.getQuantidade().negate());
                movimentoEstoque.setTipoDocumento(34);
                this.inserirEntrada(sessao, movimentoEstoque, this.getNumeroSerie(item, true), idMovimentacao, data);
            }
        }
    }

    /**
     * Looks up each serial number recorded for the item in the product's serial register, or
     * builds a new one when the lookup returns null. Every serial gets the BAIXADO status when
     * baixa is true, otherwise EM_ESTOQUE.
     */
    private List<ProdutoNumeroSerie> getNumeroSerie(InventarioMovimentacaoItemContagem item, boolean baixa) {
        List<InventarioMovimentacaoItemContagemNumeroSerie> numeroSerie = InventarioMovimentacaoItemContagemNumeroSerieRN.getInstance().getByIdItemContagem(item.getId());
        List<ProdutoNumeroSerie> insereNumeroSerie = new ArrayList<ProdutoNumeroSerie>();
        for (InventarioMovimentacaoItemContagemNumeroSerie nSerie : numeroSerie) {
            ProdutoNumeroSerie serie = ProdutoNumeroSerieRN.getInstance().buscarPorIdProdutoNumeroSerie(item.getIdproduto(), nSerie.getNumeroSerie());
            if (serie == null) {
                serie = new ProdutoNumeroSerie();
                serie.setIdproduto(item.getIdproduto());
                serie.setNumeroserie(nSerie.getNumeroSerie());
            }
            if (baixa) {
                serie.setStatus(StatusProdutoNumeroSerie.BAIXADO);
            } else {
                serie.setStatus(StatusProdutoNumeroSerie.EM_ESTOQUE);
            }
            insereNumeroSerie.add(serie);
        }
        // Returns null instead of an empty list when the item has no serial numbers; inserirSaida
        // and inserirEntrada pass that value straight to MovimentoEstoqueRN.
        if (Util.listNullOrEmpty(insereNumeroSerie)) {
            return null;
        } else {
            return insereNumeroSerie;
        }
    }

    /**
     * Posts one movement per variation row of the item, each built from a fresh MovimentoEstoque
     * carrying that variation. The boolean result tells the caller whether the whole-item movement
     * must be skipped: it is true when at least one variation row exists, even if no variation
     * produced a movement.
     */
    private boolean ajustaVariacoes(Sessao sessao, InventarioMovimentacaoItemContagem item, Long idFilial, boolean saida, Long idMovimentacao, LocalDate data) throws UnicoMensagemUsuarioException {
        List<InventarioMovimentacaoItemContagemVariacao> itens = InventarioMovimentacaoItemContagemVariacaoRN.getInstance().getByIdItemContagem(item.getId());
        for (InventarioMovimentacaoItemContagemVariacao variacao : itens) {
            MovimentoEstoque movimentoEstoque = this.getMovimentoEstoque(item, idFilial, idMovimentacao, data);
            movimentoEstoque.setVariacao(Long.valueOf(variacao.getVariacao()));
            // In exit mode the sign selects the movement: positive quantities leave as document
            // type 33, negative ones re-enter as type 34 with the sign flipped, and zero posts
            // nothing. Serial numbers are never passed for variations.
            if (saida) {
                if (variacao.getQuantidade().compareTo(BigDecimal.ZERO) > 0) {
                    movimentoEstoque.setQuantidadeSaida(variacao.getQuantidade());
                    movimentoEstoque.setTipoDocumento(33);
                    this.inserirSaida(sessao, movimentoEstoque, null, idMovimentacao, data);
                } else if (variacao.getQuantidade().compareTo(BigDecimal.ZERO) < 0) {
                    movimentoEstoque.setQuantidadeEntrada(variacao.getQuantidade().multiply(new BigDecimal(-1)));
                    movimentoEstoque.setTipoDocumento(34);
                    this.inserirEntrada(sessao, movimentoEstoque, null, idMovimentacao, data);
                }
            } else {
                movimentoEstoque.setQuantidadeEntrada(variacao.getQuantidade());
                movimentoEstoque.setTipoDocumento(23);
                this.inserirEntrada(sessao, movimentoEstoque, null, idMovimentacao, data);
            }
        }
        if (!Util.listNullOrEmpty(itens)) {
            return true;
        }
        return false;
    }

    /**
     * Attaches a single lot line with the exit quantity only when the movement carries a lot id
     * that is neither null nor zero. The movement is timed at the start of the given day, and the
     * first boolean passed to movimenta is true for exits.
     */
    private void inserirSaida(Sessao sessao, MovimentoEstoque movimentoEstoque, List<ProdutoNumeroSerie> numerosSerie, Long idMovimentacao, LocalDate data) throws UnicoMensagemUsuarioException {
        List<ItemLoteSimplificado> itensLoteSimplificados = null;
        if (!Util.longNullOuZero(movimentoEstoque.getIdLote())) {
            ItemLoteSimplificado itemLoteSimplificado = new ItemLoteSimplificado();
            itemLoteSimplificado.setQuantidade(movimentoEstoque.getQuantidadeSaida());
            itemLoteSimplificado.setIdLote(movimentoEstoque.getIdLote());
            itensLoteSimplificados = Arrays.asList(itemLoteSimplificado);
        }
        // getVariacao().intValue() requires a non-null variation, which getMovimentoEstoque always
        // sets from the item.
        MovimentoEstoqueRN.getInstance().movimenta(sessao, true, movimentoEstoque.getIdFilial(),
                movimentoEstoque.getIdLocalEstoque(), data.atStartOfDay(), movimentoEstoque.getIdProduto(), movimentoEstoque.getVariacao().intValue(),
                movimentoEstoque.getTipoDocumento(), movimentoEstoque.getQuantidadeSaida(), BigDecimal.ZERO, idMovimentacao,
                0L, "", numerosSerie, itensLoteSimplificados, BigDecimal.ONE);
    }

    /**
     * Mirrors inserirSaida for entries: the lot line carries the entry quantity, and movimenta
     * receives false as its first boolean.
     */
    private void inserirEntrada(Sessao sessao, MovimentoEstoque movimentoEstoque, List<ProdutoNumeroSerie> numerosSerie, Long idMovimentacao, LocalDate data) throws UnicoMensagemUsuarioException {
        List<ItemLoteSimplificado> itensLoteSimplificados = null;
        if (!Util.longNullOuZero(movimentoEstoque.getIdLote())) {
            ItemLoteSimplificado itemLoteSimplificado = new ItemLoteSimplificado();
            itemLoteSimplificado.setQuantidade(movimentoEstoque.getQuantidadeEntrada());
            itemLoteSimplificado.setIdLote(movimentoEstoque.getIdLote());
            itensLoteSimplificados = Arrays.asList(itemLoteSimplificado);
        }
        MovimentoEstoqueRN.getInstance().movimenta(sessao, false, movimentoEstoque.getIdFilial(),
                movimentoEstoque.getIdLocalEstoque(), data.atStartOfDay(), movimentoEstoque.getIdProduto(), movimentoEstoque.getVariacao().intValue(),
                movimentoEstoque.getTipoDocumento(), movimentoEstoque.getQuantidadeEntrada(), BigDecimal.ZERO, idMovimentacao, 0L,
                "", numerosSerie, itensLoteSimplificados, BigDecimal.ONE);

    }

    /**
     * Builds a movement template with both quantities at zero; callers set exactly one of them and
     * the document type. The inventory is reloaded by id on every call to read its stock location,
     * and a null or zero location becomes null on the movement.
     */
    private MovimentoEstoque getMovimentoEstoque(InventarioMovimentacaoItemContagem item, Long idFilial, Long idMovimentacao, LocalDate data) {
        MovimentoEstoque movimentoEstoque = new MovimentoEstoque();
        movimentoEstoque.setIdFilial(idFilial);
        movimentoEstoque.setData(data);
        movimentoEstoque.setDataHora(data.atStartOfDay());
        movimentoEstoque.setIdProduto(item.getIdproduto());
        movimentoEstoque.setVariacao((long) item.getVariacao());
        movimentoEstoque.setIdLote(item.getIdLote());
        movimentoEstoque.setQuantidadeSaida(BigDecimal.ZERO);
        movimentoEstoque.setQuantidadeEntrada(BigDecimal.ZERO);
        movimentoEstoque.setIdItemOriginal(0L);
        movimentoEstoque.setIdOriginal(idMovimentacao);
        InventarioMovimentacao inventario = InventarioMovimentacaoRN.getInstance().buscarPorId(idMovimentacao);
        if (Util.longNullOuZero(inventario.getIdLocalEstoque())) {
            movimentoEstoque.setIdLocalEstoque(null);
        } else {
            movimentoEstoque.setIdLocalEstoque(inventario.getIdLocalEstoque());
        }
        return movimentoEstoque;
    }

    /**
     * Keys come from item.getKey(); when two items share a key, the later one in the list replaces
     * the earlier one.
     */
    public Map<String, InventarioMovimentacaoItemContagem> getMapFromList(List<InventarioMovimentacaoItemContagem> itens) {
        Map<String, InventarioMovimentacaoItemContagem> map = new HashMap<String, InventarioMovimentacaoItemContagem>();
        for (InventarioMovimentacaoItemContagem item : itens) {
            map.put(item.getKey(), item);
        }
        return map;
    }

    /**
     * Shortcut for a normal, non-selective count with a zero percentage.
     */
    public InventarioMovimentacaoContagem insereContagem(final Sessao sessao, final Long idInventario) throws UnicoMensagemUsuarioException {
        return insereContagem(sessao, idInventario, false, BigDecimal.ZERO);
    }

    /**
     * Guarantees count zero exists before any numbered count: if it is missing, it is inserted and
     * closed at once. The new count is numbered one past the current last counter, and the
     * inventory's current-count field is updated to that number after the count is saved.
     */
    public InventarioMovimentacaoContagem insereContagem(final Sessao sessao, final Long idInventario, boolean seletiva, BigDecimal porcentagem) throws UnicoMensagemUsuarioException {
        if (!possuiContagemZero(idInventario)) {
            fecharContagemZero(sessao, insereContagemZeroInventario(sessao, idInventario));
        }
        InventarioMovimentacaoContagem inventarioMovimentacaoContagem = new InventarioMovimentacaoContagem();
        inventarioMovimentacaoContagem.setAbertura(DataHoraFactory.getDataHora());
        inventarioMovimentacaoContagem.setIdInventario(idInventario);
        inventarioMovimentacaoContagem.setContador(this.getContadorUltimaContagem(idInventario) + 1);
        inventarioMovimentacaoContagem.setSeletiva(seletiva);
        inventarioMovimentacaoContagem.setPercentual(porcentagem);
        // gravar with mode 0 returns the generated id, which is stored back on the object so
        // callers receive a persisted count.
        inventarioMovimentacaoContagem.setId(this.gravar(0, inventarioMovimentacaoContagem, sessao));

        InventarioMovimentacaoRN.getInstance().incrementarContagemAtual(sessao, inventarioMovimentacaoContagem.getContador(), idInventario);
        return inventarioMovimentacaoContagem;
    }

    /**
     * Discards the new id; criaContagemZero reads it back through getContagemZero instead.
     */
    private void insereContagemZero(Sessao sessao, Long idInventario) throws UnicoMensagemUsuarioException {
        this.insereContagemZeroInventario(sessao, idInventario);
    }

    /**
     * Count zero is marked by a counter of 0 and stays open until fecharContagemZero sets its
     * closing time.
     */
    private Long insereContagemZeroInventario(Sessao sessao, Long idInventario) throws UnicoMensagemUsuarioException {
        InventarioMovimentacaoContagem inventarioMovimentacaoContagem = new InventarioMovimentacaoContagem();
        inventarioMovimentacaoContagem.setAbertura(DataHoraFactory.getDataHora());
        inventarioMovimentacaoContagem.setIdInventario(idInventario);
        inventarioMovimentacaoContagem.setContador(0);
        return this.gravar(0, inventarioMovimentacaoContagem, sessao);
    }

    /**
     * The parameter is reused to hold the count-zero id. The result is false when the inventory
     * has no count zero, and true only when count zero has an item for this product and lot.
     */
    public boolean existeProdutoContagem(Long idInventario, Long idProduto, Long idLote) {
        idInventario = this.getContagemZero(idInventario, false);
        if (idInventario == null) {
            return false;
        }
        if (InventarioMovimentacaoItemContagemRN.getInstance().getItemContagem(idProduto, idInventario, idLote) != null) {
            return true;
        } else {
            return false;
        }
    }

    public List<InventarioMovimentacaoContagem> getContagensOnlyByInventario(Long idInventario) {
        return this.getDao().getContagensByInventario(idInventario);
    }

    private List<InventarioMovimentacaoContagem> getContagensByInventario(Long idInventario) {
        return this.getDao().getByInventario(idInventario);
    }

    public List<InventarioMovimentacaoContagem> getRemovableContagensByInventario(Long idInventario, Long... idsContagem) {
        return this.getDao().getContagensByInventario(idInventario, idsContagem);
    }

    /**
     * Depends on idInventarioAtual; with a null stored id the result comes from the DAO lookup for
     * null, and this overload throws when no id is found.
     */
    public Long getContagemZero() {
        return getContagemZero(getInventario());
    }

    public Long getContagemZero(Long idInventario) {
        return getContagemZero(idInventario, true);
    }

    /**
     * The variable is reassigned from inventory id to count-zero id. A missing count zero throws
     * only when obrigatoria is true; with false the caller receives null.
     */
    public Long getContagemZero(Long idInventario, boolean obrigatoria) {
        idInventario = this.getDao().getIdContagemZero(idInventario);
        if (idInventario == null && obrigatoria) {
            throw new UnicoException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
        }
        return idInventario;
    }

    public List<Long> getContagensZero(List<InventarioMovimentacao> inventarios) {
        return this.getContagensZero(inventarios, true);
    }

    /**
     * Returns one entry per inventory in the same order. With obrigatoria false an entry may be
     * null; with true the first inventory lacking count zero stops the loop with an exception.
     */
    public List<Long> getContagensZero(List<InventarioMovimentacao> inventarios, boolean obrigatoria) {
        List<Long> contagensZero = new ArrayList<Long>();
        for (InventarioMovimentacao inventario : inventarios) {
            contagensZero.add(this.getContagemZero(inventario.getId(), obrigatoria));
        }
        return contagensZero;
    }

    public boolean hasMoreThanOneContagem(Long idInventario) {
        return getDao().hasMoreThanOneContagem(idInventario);
    }

    public boolean possuiContagemZero(Long idInventario) {
        return getDao().possuiContagemZero(idInventario);
    }

    public Integer getContadorUltimaContagem(Long idInventario) {
        return getDao().getContadorUltimaContagem(idInventario);
    }

    public boolean possuiContagemAberta(Long idInventario) {
        return getDao().possuiContagemAberta(idInventario);
    }

    /**
     * Does nothing when the inventory has no open count; otherwise stamps the closing time and
     * saves with mode 1.
     */
    public void fecharContagemAberta(Sessao sessao, Long idInventario) throws UnicoMensagemUsuarioException {
        InventarioMovimentacaoContagem contagem = this.getContagemAberta(idInventario);
        if (contagem != null) {
            contagem.setFechamento(DataHoraFactory.getDataHora());
            this.gravar(1, contagem, sessao);
        }
    }

    /**
     * Closing is done by setting the closing timestamp; an unknown id is silently ignored.
     */
    public void fecharContagemZero(Sessao sessao, Long idContagem) throws UnicoMensagemUsuarioException {
        InventarioMovimentacaoContagem contagem = this.buscarPorId(idContagem);
        if (contagem != null) {
            contagem.setFechamento(DataHoraFactory.getDataHora());
            this.gravar(1, contagem, sessao);
        }
    }

    public void marcarContagemSelecionada(Sessao sessao, InventarioMovimentacaoContagem contagem) throws UnicoMensagemUsuarioException {
        contagem.setSelecionada(true);
        this.alterar(contagem, sessao);
    }

    public InventarioMovimentacaoContagem getContagemAberta(Long idInventario) {
        return this.getDao().getContagemAberta(idInventario);
    }

    public Long getIdInventario(Long idContagem) {
        return getDao().getIdInventario(idContagem);
    }

    /**
     * Records the inventory as current, inserts count zero, and fetches its id back with
     * obrigatoria false. The user-item rule then builds the baseline items, each is saved with
     * false as the extra flag and the inventory's stock date, and count zero is closed last.
     */
    public void criaContagemZero(Sessao sessao, InventarioMovimentacao inventario) throws UnicoMensagemUsuarioException {
        this.setInventario(inventario.getId());

        insereContagemZero(sessao, inventario.getId());

        Long contagemZero = getContagemZero(inventario.getId(), false);

        List<InventarioMovimentacaoItemContagemUsuario> itens = InventarioMovimentacaoItemContagemUsuarioRN.getInstance().criaItens(sessao, inventario, contagemZero);
        for (InventarioMovimentacaoItemContagemUsuario it : itens) {
            InventarioMovimentacaoItemContagemUsuarioRN.getInstance().insertUpdate(sessao, it, false, inventario.getDataEstoque());
        }
        this.fecharContagemZero(sessao, contagemZero);
    }

    /**
     * For every count and every count-zero item, the product is searched in the count by product
     * id only. When the count has user items for it, each count-zero variation missing from a user
     * item's variations becomes a separate new zero-quantity item holding just that variation.
     * Example: baseline variations 1, 2 and 3 against a user item with only 2 yield two new items,
     * for 1 and 3.
     */
    private void verificaItemZeroExisteContagem(Sessao sessao, Long idInventario, List<InventarioMovimentacaoContagem> contagens) throws UnicoMensagemUsuarioException {
        List<InventarioMovimentacaoItemContagemUsuario> novosItens = new ArrayList<InventarioMovimentacaoItemContagemUsuario>();
        List<InventarioMovimentacaoItemContagem> itensContagem = InventarioMovimentacaoItemContagemRN.getInstance().getByIdContagem(getContagemZero(idInventario));
        Set<Map.Entry<String, InventarioMovimentacaoItemContagem>> entrySetItensContagemZero = this.getMapFromList(itensContagem).entrySet();
        for (InventarioMovimentacaoContagem contagem : contagens) {
            for (Map.Entry<String, InventarioMovimentacaoItemContagem> entry : entrySetItensContagemZero) {
                InventarioMovimentacaoItemContagem itemContagemZero = entry.getValue();
                List<InventarioMovimentacaoItemContagemUsuario> itens = InventarioMovimentacaoItemContagemUsuarioRN.getInstance().buscaProdutoNaContagem(contagem.getId(), itemContagemZero.getIdproduto());
                if (!Util.listNullOrEmpty(itens)) {
                    Set<Map.Entry<String, InventarioMovimentacaoItemContagemVariacao>> setZero
                            = InventarioMovimentacaoItemContagemVariacaoRN.getInstance().getMapFromList(itemContagemZero.getId()).entrySet();
                    for (InventarioMovimentacaoItemContagemUsuario item : itens) {
                        Map<String, InventarioMovimentacaoItemContagemUsuarioVariacao> setUsuario
                                = InventarioMovimentacaoItemContagemUsuarioVariacaoRN.getInstance().getMapFromList(item.getListaVariacao());
                        for (Map.Entry<String, InventarioMovimentacaoItemContagemVariacao> entryVariacao : setZero) {
                            if (!setUsuario.containsKey(entryVariacao.getKey())) {
                                InventarioMovimentacaoItemContagemUsuario novo = new InventarioMovimentacaoItemContagemUsuario();
                                novo.setIdContagem(contagem.getId());
                                novo.setIdLote(itemContagemZero.getIdLote());
                                novo.setQuantidade(BigDecimal.ZERO);
                                novo.setIdProduto(itemContagemZero.getIdproduto());
                                InventarioMovimentacaoItemContagemUsuarioVariacao variacao = new InventarioMovimentacaoItemContagemUsuarioVariacao();
                                variacao.setQuantidade(BigDecimal.ZERO);
                                variacao.setVariacao(entryVariacao.getValue().getVariacao());
                                novo.getListaVariacao().add(variacao);
                                novosItens.add(novo);
                            }
                        }
                    }
                } else {
                    InventarioMovimentacaoItemContagemUsuario novo = new InventarioMovimentacaoItemContagemUsuario();
                    novo.setIdContagem(contagem.getId());
                    novo.setIdLote(itemContagemZero.getIdLote());
                    novo.setQuantidade(BigDecimal.ZERO);
                    novo.setIdProduto(itemContagemZero.getIdproduto());
                    novo.setGeradoProcessarContagem(true);
                    List<InventarioMovimentacaoItemContagemVariacao> itensVariacao
                            = InventarioMovimentacaoItemContagemVariacaoRN.getInstance().getByIdItemContagem(itemContagemZero.getId());
                    if (!Util.listNullOrEmpty(itensVariacao)) {
                        for (InventarioMovimentacaoItemContagemVariacao variacao : itensVariacao) {
                            InventarioMovimentacaoItemContagemUsuarioVariacao novaVariacao = new InventarioMovimentacaoItemContagemUsuarioVariacao();
                            novaVariacao.setQuantidade(BigDecimal.ZERO);
                            novaVariacao.setVariacao(variacao.getVariacao());
                            novo.getListaVariacao().add(novaVariacao);
                        }
                    }
                    List<InventarioMovimentacaoItemContagemNumeroSerie> itensNumeroSerie
                            = InventarioMovimentacaoItemContagemNumeroSerieRN.getInstance().getByIdItemContagem(itemContagemZero.getId());
                    if (!Util.listNullOrEmpty(itensNumeroSerie)) {
                        for (InventarioMovimentacaoItemContagemNumeroSerie numeroSerie : itensNumeroSerie) {
                            InventarioMovimentacaoItemContagemUsuarioNumeroSerie novaSerie = new InventarioMovimentacaoItemContagemUsuarioNumeroSerie();
                            novaSerie.setNumeroSerie(numeroSerie.getNumeroSerie());
                            novo.getListaNumeroSerie().add(novaSerie);
                        }
                    }
                    novosItens.add(novo);
                }
            }
        }
        // New items are saved only after every count has been scanned; the inventory is reloaded
        // for each item to read its stock date.
        for (InventarioMovimentacaoItemContagemUsuario item : novosItens) {
            InventarioMovimentacaoItemContagemUsuarioRN.getInstance().insertUpdate(sessao, item, InventarioMovimentacaoRN.getInstance().buscarPorId(idInventario).getDataEstoque());
        }
    }

    /**
     * Items without a variation map, or typed on the COLETOR, are saved as they come. Other items
     * are merged by product id: the first item of a product is kept; if it has configured
     * variations, its map entries are converted into listaVariacao rows. Later items of the same
     * product with configured variations add their quantities to matching variation rows or append
     * new ones, and they also raise the kept item's total. Example: first map {1:2}, second {1:3,
     * 2:1} gives variation 1 = 5, variation 2 = 1, and total quantity + 4.
     */
    public void gravaContagemItens(Sessao sessao, List<InventarioMovimentacaoItemContagemUsuario> itensUsuario, LocalDate data, EInventarioTipoDigitacao tipoDigitacao) throws UnicoMensagemUsuarioException {
        List<InventarioMovimentacaoItemContagemUsuario> itensSalvar = new ArrayList<InventarioMovimentacaoItemContagemUsuario>();
        Map<Long, InventarioMovimentacaoItemContagemUsuario> mapVariacao = new HashMap<Long, InventarioMovimentacaoItemContagemUsuario>();
        for (InventarioMovimentacaoItemContagemUsuario itr : itensUsuario) {
            if (!Util.mapNullOrEmpty(itr.getMapVariacoes()) && tipoDigitacao != EInventarioTipoDigitacao.COLETOR) { //Possui variações informadas fora do coletor
                if (!mapVariacao.containsKey(itr.getIdProduto())) { //Verifica se esse produto já teve alguma variação adicionada no map
                    if (!itr.isVariacaoConfigurada()) { //Sem variação configurada, vale a quantidade total do item
                        mapVariacao.put(itr.getIdProduto(), itr);
                        continue;
                    } else {
                        for (Iterator<Integer> iteratorVariacoes = itr.getMapVariacoes().keySet().iterator(); iteratorVariacoes.hasNext();) {
                            Integer variacao = iteratorVariacoes.next();
                            InventarioMovimentacaoItemContagemUsuarioVariacao v = new InventarioMovimentacaoItemContagemUsuarioVariacao();
                            v.setQuantidade(new BigDecimal(itr.getMapVariacoes().get(variacao)));
                            v.setVariacao(variacao);
                            itr.getListaVariacao().add(v);
                        }
                        mapVariacao.put(itr.getIdProduto(), itr);
                    }
                } else if (itr.isVariacaoConfigurada()) { //Produto já foi adicionado como variação do map, verifica se existe a variacao já mencionada
                    //Atualiza as quantidades
                    InventarioMovimentacaoItemContagemUsuario usuarioUsuario = mapVariacao.get(itr.getIdProduto());
                    for (Iterator<Integer> iteratorVariacoes = itr.getMapVariacoes().keySet().iterator(); iteratorVariacoes.hasNext();) {
                        Integer variacao = iteratorVariacoes.next();
                        InventarioMovimentacaoItemContagemUsuarioVariacao variacaoUsuariaoUsuario = null;
                        for (Iterator<InventarioMovimentacaoItemContagemUsuarioVariacao> iteratorListaVariacoes = usuarioUsuario.getListaVariacao().iterator(); iteratorListaVariacoes.hasNext();) {
                            InventarioMovimentacaoItemContagemUsuarioVariacao hasVariacao = iteratorListaVariacoes.next();
                            if (variacao.equals(hasVariacao.getVariacao())) {
                                hasVariacao.setQuantidade(hasVariacao.getQuantidade().add(new BigDecimal(itr.getMapVariacoes().get(variacao))));
                                variacaoUsuariaoUsuario = hasVariacao;
                                break;
                            }
                        }
                        if (variacaoUsuariaoUsuario == null) {
                            InventarioMovimentacaoItemContagemUsuarioVariacao variavel = new InventarioMovimentacaoItemContagemUsuarioVariacao();
                            variavel.setQuantidade(new BigDecimal(itr.getMapVariacoes().get(variacao)));
                            variavel.setVariacao(variacao);
                            usuarioUsuario.getListaVariacao().add(variavel);
                        }
                        usuarioUsuario.setQuantidade(usuarioUsuario.getQuantidade().add(new BigDecimal(itr.getMapVariacoes().get(variacao))));
                    }
                }
            } else {
                itensSalvar.add(itr);
            }
        }
        // Merged items are appended after the directly saved ones, in HashMap order, so their save
        // order is not tied to input order.
        if (!Util.mapNullOrEmpty(mapVariacao)) {
            itensSalvar.addAll(mapVariacao.values());
        }
        for (InventarioMovimentacaoItemContagemUsuario item : itensSalvar) {
            InventarioMovimentacaoItemContagemUsuarioRN.getInstance().insertUpdate(sessao, item, data);
        }
    }

    /**
     * Counts items needing recount; an item counts once whether it is flagged itself or through
     * any of its variations, thanks to the break. With no divergence it returns 0 and creates
     * nothing. Otherwise the open count is closed, a selective count with the given percentage is
     * created, and every item returned by getItensContagemSeletiva, not just the divergent ones,
     * is moved to it and saved with a null date.
     */
    public int criaContagemSeletiva(Sessao sessao, InventarioMovimentacaoContagem contagem, List<InventarioMovimentacaoItemContagemUsuario> itensAnalisados, BigDecimal percentual) throws UnicoMensagemUsuarioException {
        int qtdDivergencias = 0;
        List<InventarioMovimentacaoItemContagemUsuario> itensContagemSeletiva = InventarioMovimentacaoItemContagemUsuarioRN.getInstance().getItensContagemSeletiva(sessao, contagem, percentual);
        for (InventarioMovimentacaoItemContagemUsuario item : itensContagemSeletiva) {
            if (item.isRecontagem()) {
                qtdDivergencias++;
            } else {
                if (!Util.listNullOrEmpty(item.getListaVariacao())) {
                    for (InventarioMovimentacaoItemContagemUsuarioVariacao it : item.getListaVariacao()) {
                        if (it.isRecontagem()) {
                            qtdDivergencias++;
                            break;
                        }
                    }
                }
            }
        }
        if (qtdDivergencias == 0) {
            return 0;
        } else {
            InventarioMovimentacaoContagemRN.getInstance().fecharContagemAberta(sessao, contagem.getIdInventario());
            InventarioMovimentacaoContagem contagemSeletiva = insereContagem(sessao, contagem.getIdInventario(), true, percentual);
            for (InventarioMovimentacaoItemContagemUsuario item : itensContagemSeletiva) {
                item.setIdContagem(contagemSeletiva.getId());
                InventarioMovimentacaoItemContagemUsuarioRN.getInstance().insertUpdate(sessao, item, null);
            }
        }
        return qtdDivergencias;
    }

    /**
     * Builds the file path from the application directory, the separator and a helper-supplied
     * file name, and creates the file when it does not exist. Failure to create it, or any
     * IOException, is reported as a UnicoMensagemUsuarioException.
     */
    public void escreveProdutoNaoImportado(Produto produto) throws UnicoMensagemUsuarioException {
        try {
            StringBuilder caminhoCompleto = (new StringBuilder()).append(Util.getDiretorioAplicacao()).append(Util.fileSeparator).append(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            File arquivo = new File(caminhoCompleto.toString());
            if (!arquivo.exists() && !arquivo.createNewFile()) {
                throw new UnicoMensagemUsuarioException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""));
            }
            leEscreveArquivo(arquivo.getAbsolutePath(), produto);
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), e);
        }
    }

    /**
     * Rewrites the whole file instead of appending: the current content is read into memory, the
     * product code and a line break are added at the end, and everything is written back. Reading
     * ends at end of file or at the first line that is null or empty.
     */
    private void leEscreveArquivo(String caminho, Produto produto) throws UnicoMensagemUsuarioException {
        try {
            StringBuilder sb = new StringBuilder();
            //Código de Leitura do Arquivo
            FileReader leitorArquivo = new FileReader(caminho);
            BufferedReader leitor = new BufferedReader(leitorArquivo);
            String linha = leitor.readLine();
            while (!Util.stringNullOrEmpty(linha)) {
                sb.append(linha + Util.newLine());
                linha = leitor.readLine();
            }
            leitor.close();
            leitorArquivo.close();

            //Código de Escrita do Arquivo
            StringBuilder sbEscrita = new StringBuilder();
            // On an empty file only the new code is written, so the file never starts with a blank
            // line.
            if (sb.length() != 0) {
                sbEscrita.append(sb);
            }
            sbEscrita.append((new StringBuilder()).append(produto.getCodigo()).append(Util.newLine()).toString());

            FileWriter arquivoEscrita = new FileWriter(caminho);
            BufferedWriter escritor = new BufferedWriter(arquivoEscrita);
            escritor.write(sbEscrita.toString());
            escritor.close();
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(iIiiIiiiiiIiII.IIiIiiiiiIIIIi(""), e);
        }
    }

}
