/*
 * Persists and queries customer-account items (ContaClienteItem) on top of ItemConsumoDAO. Insert
 * and update first stamp two integrity hashes on the item through gerarHash, and insert and delete
 * also move a per-table record counter in HashInclusaoExclusao. Rows that come back through
 * getObjeto get the waiter's code and name filled in. Most queries are built as a USelect of
 * columns, joins, conditions and groupings, run through Sql, read row by row and then closed.
 * Simple lookups hand a list of Condicao to the inherited buscarPor or buscarLista instead.
 */
package evlarix.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.ItemCombinadoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.SneakyThrows;

import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.regranegocio.ContaClienteItemCombinacaoRN;
import evlarix.regranegocio.ContaClienteItemOpcionalRN;

import evdemex.HashInclusaoExclusao;
import evdemex.HashPafEcf;
import evdemex.HashPafNfce;

import unnamed.XorStringDecoderB;

/**
 * DAO bound to one table, named by getTabela. That same name keys the hash generators and the
 * record counter, so both depend on it.
 */
public class ContaClienteItemDAO extends ItemConsumoDAO<ContaClienteItem> {

    /**
     * The name is produced on every call rather than cached. incluir, excluir and gerarHash each
     * call this method again, so each call must return the same name.
     */
    @Override
    public String getTabela() {
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * Order matters: hashes are computed on the item before the row is written, so the stored row
     * already carries them, and the table counter is raised before the insert itself runs. Returns
     * whatever id the parent insert produces.
     */
    @Override
    public Long incluir(Sessao sessao, ContaClienteItem item) {
        // true marks the item as new, so both hashes are generated unconditionally.
        gerarHash(item, true);
        HashInclusaoExclusao.incrementaHashRegistros(getTabela());
        return super.incluir(sessao, item);
    }

    /**
     * Rehashes before the update so that the new field values are covered by the stored hashes.
     * With novo false, each hash is recomputed only where gerarHash's validity check passes.
     */
    @Override
    public void alterar(Sessao sessao, ContaClienteItem item) {
        gerarHash(item, false);
        super.alterar(sessao, item);
    }

    /**
     * The counter is lowered only after the parent delete returns, so a delete that throws leaves
     * the counter untouched.
     */
    @Override
    public void excluir(Sessao sessao, ContaClienteItem item) {
        super.excluir(sessao, item);
        HashInclusaoExclusao.decrementaHashRegistros(getTabela());
    }

    /**
     * Writes the PAF-ECF hash and the NFC-e hash into the item, each from the item's current field
     * values and the table name. For a new item both are always produced. For an existing one,
     * each is regenerated only when the generator reports the hash already stored for this table
     * and id as valid, so a hash that fails that check is left as it was rather than overwritten.
     */
    private void gerarHash(ContaClienteItem item, boolean novo) {
        // Hash do PAF-ECF
        if (novo || HashPafEcf.getInstance().isHashValido(getTabela(), item.getId())) {
            item.setHashPaf(HashPafEcf.getInstance().gerarHash(item, getTabela()));
        }

        // Hash de Nfce
        if (novo || HashPafNfce.getInstance().isHashValido(getTabela(), item.getId())) {
            item.setHashPafNfce(HashPafNfce.getInstance().gerarHash(item, getTabela()));
        }

    }

    /**
     * Takes the row mapped by the parent and adds the waiter's code and name from the entity
     * record. A null or zero waiter id, or an id with no entity found, leaves both fields as the
     * parent set them. This costs one extra lookup per mapped row that has a waiter.
     */
    @Override
    protected ContaClienteItem getObjeto(Sql sql) {
        ContaClienteItem objeto = super.getObjeto(sql);
        if (!Util.longNullOuZero(objeto.getIdGarcom())) {
            Entidade garcom = EntidadeRN.getInstance().buscarPorId(objeto.getIdGarcom());
            if (garcom != null) {
                objeto.setCodigoGarcom(garcom.getCodigo());
                objeto.setNomeGarcom(garcom.getNome());
            }
        }
        return objeto;
    }

    /**
     * Lists, for one product, the open accounts that hold it, one map per grouped row, with the
     * quantity summed across that account's items. Only accounts whose status is ABERTA or
     * CONFERENCIA_EMITIDA count, and only rows whose flag equals EnumSimNao.NAO. Returns an empty
     * list when nothing matches.
     */
    public List<HashMap<String, Object>> buscaMesasEmAberto(Long idProduto) {

        USelect usSelect = new USelect(this.getTabela());
        usSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL("", "", XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        usSelect.add(new ColunaSQL(Funcao.SUM, "", ""));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // Both open statuses are accepted, so an account whose check has already been printed
        // still counts as open here.
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusContaCliente.ABERTA.getId(), StatusContaCliente.CONFERENCIA_EMITIDA.getId()));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        usSelect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Agrupamento(""));
        usSelect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

        // Building the Sql from the USelect does not run it; executaQuery must come before the
        // first next.
        Sql sql = new Sql(usSelect);
        sql.executaQuery();

        // The product's unit of measure decides how many decimal places the summed quantity keeps.
        // An unknown product leaves it at 0, which rounds the quantity to a whole number.
        Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
        int casasDecimais = 0;
        if (produto != null) {
            casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida());
        }

        List<HashMap<String, Object>> retorno = new ArrayList<>();
        HashMap<String, Object> wrapper = null;
        // A new map is made for every row, so the entries in retorno never share state.
        while (sql.next()) {
            wrapper = new HashMap<>();

            // Adding a string to the long turns the value into a String, so callers read this
            // entry as text, not as a number.
            wrapper.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getLong(XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey(""));
            // The key is stored with a null value, so containsKey reports true while get returns
            // null.
            wrapper.put(XorStringDecoderB.decryptWithFixedKey(""), null);
            wrapper.put("", sql.getDate(""));
            wrapper.put(XorStringDecoderB.decryptWithFixedKey(""), sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            // Inserting at index 0 of an empty builder and then appending gives the prefix
            // followed by the column text. A null column value is appended as the four letters
            // null.
            wrapper.put(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).toString());
            // HALF_EVEN rounds ties to the even neighbour. With 2 decimal places, 2.345 becomes
            // 2.34 and 2.355 becomes 2.36. With 0 places, 2.5 becomes 2 and 3.5 becomes 4. A null
            // sum would throw here, because setScale is called on it directly.
            wrapper.put("", sql.getBigDecimal("").setScale(casasDecimais, RoundingMode.HALF_EVEN));
            // Every row is labelled as a direct sale (TipoVenda.DIRETA), whatever the account.
            wrapper.put(XorStringDecoderB.decryptWithFixedKey(""), TipoVenda.DIRETA.getDescricao());

            retorno.add(wrapper);
        }

        // Closed only after the loop, once every row has been copied into retorno.
        sql.close();

        return retorno;
    }

    /**
     * Removes, in this order, the item's optional rows, its combination rows, the combined items
     * found through its hash, and finally the item itself. Dependents go first, and the item is
     * deleted through this class's excluir, so the table counter is lowered as well.
     */
    public void exclusaoEmCascata(Sessao sessao, ContaClienteItem item) {
        ContaClienteItemOpcionalRN.getInstance().excluirPorItem(sessao, item.getId());
        ContaClienteItemCombinacaoRN.getInstance().excluirPorItem(sessao, item.getId());
        // Combined items are found by the item's UUID hash, not by its numeric id, so the item
        // must still hold its hash at this point.
        ItemCombinadoRN.getInstance().excluirCombinacoesDoItem(item.getHash(), sessao);
        this.excluir(sessao, item);
    }

    /**
     * Bulk delete through the inherited condition-based excluir: it removes every row matching the
     * account, the filial and a column fixed at 1. It works on rows, not loaded items, so none of
     * the per-item steps of this class's excluir(Sessao, ContaClienteItem) run here.
     */
    public void excluirLancamentosPorConta(Sessao sessao, Long idConta, Long idFilial) {
        excluir(sessao,
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idConta),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFilial));
    }

    /**
     * Single-row lookup by the item's UUID, compared as text. hash must not be null, since
     * toString is called on it.
     */
    public ContaClienteItem buscarPorHash(UUID hash) {
        return buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, hash.toString()));
    }

    /**
     * Items sharing one order hash, narrowed by three further columns that must each equal 0. A
     * null hashOp skips the query and returns a new empty list, never null.
     */
    public List<ContaClienteItem> buscarListaPorHashOp(UUID hashOp) {
        if (hashOp != null) {
            return buscarLista(
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, hashOp.toString()),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0)
            );
        }
        // A fresh mutable list is returned, so a caller may add to it.
        return new ArrayList<>();
    }

    /**
     * Same lookup by order hash as buscarListaPorHashOp but with only two zero-valued conditions,
     * so one restriction is dropped. A null hashOp again yields a new empty list.
     */
    public List<ContaClienteItem> buscarListaTodosPorHashOp(UUID hashOp) {
        if (hashOp != null) {
            return buscarLista(
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, hashOp.toString()),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0)
            );
        }
        return new ArrayList<>();
    }

    /**
     * Loads every item of one account with a single hand-written select over a joined source,
     * instead of going through getObjeto. Each row is copied field by field into a new
     * ContaClienteItem. Waiter code and name therefore come from query columns, with no per-row
     * entity lookup. Results follow the Ordem added to the select.
     */
    public List<ContaClienteItem> buscarListaRapidaPorConta(Long idConta) {
        List<ContaClienteItem> retorno = new ArrayList<>();

        // A null or zero account id returns the empty list without touching the database.
        if (Util.longNullOuZero(idConta)) {
            return retorno;
        }

        // The select names its own source here, not getTabela, and the Referencia below adds a
        // join to it.
        USelect usSelect = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(""));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(""));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(""));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // The only filter is the account id; every item of the account is returned, cancelled ones
        // included.
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idConta));
        usSelect.add(new Ordem(""));

        Sql sql = new Sql(usSelect);
        sql.executaQuery();

        // Column order in the select does not matter below, since each value is read by name.
        while (sql.next()) {
            ContaClienteItem item = new ContaClienteItem();
            item.setId(sql.getLong(""));
            item.setIdUnidadeMedida(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            // This flag and entregue test == 1, while the other integer flags below test > 0. A
            // stored 2 therefore reads as false here but as true for, say, cancelado.
            item.setVendaInteiraGourmet(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
            item.setQuantidade(sql.getBigDecimal(""));
            item.setValorTotal(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            // Any positive value counts as cancelled; 0 and negatives count as not cancelled.
            item.setCancelado(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0);
            item.setCanceladoAntesDeConfirmar(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0);
            item.setNumeroContaTransferida(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            item.setObservacao(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setPrecoUnitario(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setCodigoProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setNomeProduto(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setUnidadeMedida(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setDecimaisQuantidade(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            item.setIdContaCliente(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            item.setIdProduto(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            item.setIdGarcom(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            item.setQuantidadeImpressa(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setDescontoPromocao(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setDescontoManual(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0);
            item.setDescontoUnitario(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setPrecoPromocao(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setIdPromocao(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            item.setKit(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            item.setIdOp(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            item.setLancamentoAutomatico(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0);
            // The three UUID fields are parsed from text with Util.string2UUID.
            item.setHash(Util.string2UUID(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));
            item.setHashOp(Util.string2UUID(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));
            item.setHashKit(Util.string2UUID(sql.getString(XorStringDecoderB.decryptWithFixedKey(""))));
            item.setIdProdutoKitPai(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            item.setCodigoGarcom(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setNomeGarcom(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setCnpjFilial(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setData(sql.getDate(""));
            item.setHoraAbertura(sql.getDateTime(XorStringDecoderB.decryptWithFixedKey("")));
            item.setNumeroConta(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            item.setDecimaisPreco(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            item.setCouvertArtistico(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0);
            item.setTaxaServico(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0);
            item.setFatorConversao(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setMotivoCancelamento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setConfirmado(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0);
            item.setTruncarPreco(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0);
            item.setCodigoProdutoDigitado(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setPauta(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            item.setProntoNaOp(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0);
            item.setNaoCobrarTaxaServico(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0);
            item.setValorTaxaServico(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setSupervisorCancelamento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setUsuarioCancelamento(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setImprimir(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0);
            item.setIdEmbalagem(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            item.setPrecoAlterado(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) > 0);
            // The stored integer is mapped back to its enum constant by id through
            // EnumUtils.getPorId.
            item.setTipoIntegracao(EnumUtils.getPorId(TipoIntegracaoEvlarix.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
            item.setOrderIdIntegracao(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            item.setQuantidadePaga(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setTipoRodizio(EnumUtils.getPorId(TipoProdutoRodizio.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
            item.setValorLiquido(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            item.setDataHoraLancamento(sql.getDateTime(XorStringDecoderB.decryptWithFixedKey("")));
            item.setHashImpressao(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            item.setNumMaxCombinacao(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            item.setIdGrupo(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            // Strict equality with 1, unlike the > 0 flags.
            item.setEntregue(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
            item.setIdGarcomEntrega(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
            retorno.add(item);
        }
        // Closed after the loop, so the list is complete when returned.
        sql.close();
        return retorno;
    }

    /**
     * Items belonging to one kit instance, matched on the kit's UUID and the kit id. hashKit must
     * not be null, since toString is called on it.
     */
    public List<ContaClienteItem> buscarItensDoKit(UUID hashKit, Long idKit) {
        return buscarLista(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, hashKit.toString()),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idKit)
        );
    }

    /**
     * Maps each account id to a quantity read from its row, for the ids passed in. Only the ABERTA
     * status counts here, unlike buscaQuantidadeEmAberto, which also accepts CONFERENCIA_EMITIDA.
     * Accounts with no matching row are simply absent from the map rather than mapped to zero.
     */
    public Map<Long, BigDecimal> buscaQuantidadeEmAbertoMobile(Long... idsContas) {
        Map<Long, BigDecimal> resultado = new HashMap<>();

        USelect usSelect = new USelect(this.getTabela());
        usSelect.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia("", ""));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), new String[]{XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")}));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // All given ids are matched with a single CONTIDO_EM condition.
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, idsContas));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, StatusContaCliente.ABERTA.getId().intValue()));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        Sql sql = new Sql(usSelect);
        sql.executaQuery();

        while (sql.next()) {
            // There is no grouping in this select, so an account id can come back on several rows.
            // Each later put replaces the earlier value, and the last row read wins.
            Long idConta = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

            // The quantity is read together with the integer from another column of the same row,
            // passed as the second argument.
            resultado.put(idConta, sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), sql.getInt(XorStringDecoderB.decryptWithFixedKey(""))));
        }

        sql.close();

        return resultado;
    }

    /**
     * The account's artist-cover item, marked by a column equal to 1. Returns one item or whatever
     * buscarPor gives when none matches.
     */
    public ContaClienteItem buscarCouvertArtistico(Long idConta) {
        return buscarPor(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idConta),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
    }

    /**
     * Same shape as buscarCouvertArtistico, but keyed on a different flag column equal to 1, to
     * find the account's service-charge item.
     */
    public ContaClienteItem buscarTaxaServico(Long idConta) {
        return buscarPor(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idConta),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
    }

    /**
     * Total of the product of two columns over the items of one product code in one account,
     * counting only rows whose flag equals EnumSimNao.NAO. Rows of 2×1 and 3×1 give 5.
     */
    public BigDecimal buscaQuantidadeProdutoVendidaNaConta(String codigoProduto, UUID hashConta, UUID hashExcluido) {
        // A null account hash returns zero without querying.
        if (hashConta == null) {
            return BigDecimal.ZERO;
        }

        USelect usSelect = new USelect(this.getTabela());
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(Funcao.SUM, new Formula("").multiplicadoPor(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(""));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigoProduto));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, hashConta.toString()));

        // Optionally leaves one item out of the total. In the example above, excluding the 3×1
        // row's hash gives 2, which lets a caller total the other items without counting this one.
        if (hashExcluido != null) {
            usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, hashExcluido.toString()));
        }

        BigDecimal totalVendido = BigDecimal.ZERO;
        Sql sql = new Sql(usSelect);
        sql.executaQuery();
        // If no row comes back, the result stays at zero. Otherwise it is whatever the summed
        // column holds.
        if (sql.next()) {
            totalVendido = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
        }
        sql.close();

        return totalVendido;
    }

    /**
     * Same summed product as buscaQuantidadeProdutoVendidaNaConta, but over a whole account by id,
     * with the account's status limited to ABERTA or CONFERENCIA_EMITIDA. There is no early return
     * for a null id; the condition is built with whatever value is passed.
     */
    public BigDecimal buscaQuantidadeEmAberto(Long idConta, UUID hashExcluido) {
        BigDecimal quantidade = BigDecimal.ZERO;

        USelect usSelect = new USelect(this.getTabela());
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(Funcao.SUM, new Formula("").multiplicadoPor(XorStringDecoderB.decryptWithFixedKey("")), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia("", ""));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idConta));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusContaCliente.ABERTA.getId(), StatusContaCliente.CONFERENCIA_EMITIDA.getId()));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));

        // Same optional exclusion by hash as in buscaQuantidadeProdutoVendidaNaConta.
        if (hashExcluido != null) {
            usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, hashExcluido.toString()));
        }

        Sql sql = new Sql(usSelect);
        sql.executaQuery();
        // Zero is kept when the query yields no row at all.
        if (sql.next()) {
            quantidade = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
        }
        sql.close();

        return quantidade;
    }

    /**
     * Finds the account that holds an item from an external order of the given integration type
     * and returns its id. Returns null when no item matches. tipoIntegracao must not be null.
     */
    public Long buscarIdContaPorOrderIdIntegracao(String orderId, TipoIntegracaoEvlarix tipoIntegracao) {
        ContaClienteItem item = buscarPor(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, orderId), new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, tipoIntegracao.getId().intValue()));
        if (item != null) {
            return item.getIdContaCliente();
        }
        return null;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from the Sql calls pass through without a
     * throws clause.
     */
    @SneakyThrows
    public boolean isProdutoSendoUtilizado(Long idProduto) {
        USelect usSelect = new USelect(this.getTabela());
        usSelect.add(new ColunaSQL(""));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idProduto));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, StatusContaCliente.ABERTA.getId(), StatusContaCliente.CONFERENCIA_EMITIDA.getId()));
        // A limit of 1 is enough, since the answer depends only on whether any row exists.
        usSelect.setLimit(1);

        // try-with-resources closes the Sql even when the query throws or the method returns from
        // inside.
        try (Sql sql = new Sql(usSelect)) {
            sql.executaQuery();
            return sql.next();
        }
    }

    /**
     * Collects the external order ids of every item of the account identified by its hash, one
     * entry per row. The query has no grouping or distinct, so the same id can appear more than
     * once. hashConta must not be null.
     */
    public List<String> buscarOrderIdsIntegracao(UUID hashConta) {
        List<String> ordersIds = new ArrayList<>();

        USelect usSelect = new USelect(this.getTabela());
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, hashConta.toString()));

        Sql sql = new Sql(usSelect);
        sql.executaQuery();

        while (sql.next()) {
            ordersIds.add(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
        }

        sql.close();

        return ordersIds;
    }

    /**
     * Computes a rotation limit for one group: the summed quantity across all grouped rows,
     * multiplied by the largest per-row value from a correlated subquery on the account. A null or
     * zero group returns zero without querying.
     */
    public BigDecimal buscarLimiteItemRodizio(Long idConta, Long idGrupo) {
        BigDecimal retorno = BigDecimal.ZERO;

        if (Util.longNullOuZero(idGrupo)) {
            return retorno;
        }

        // This inner select is tied to each outer row through IGUAL_REFERENCIA_EXTERNA and
        // restricted to idConta. Its MAX result becomes one column of the outer query.
        USelect usSearch = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        usSearch.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        usSearch.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSearch.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSearch.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
        usSearch.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idConta));

        // Outer query: rotation-type items (TipoProdutoRodizio.RODIZIO) of the group, with a
        // column equal to 0, grouped so that each row carries a quantity sum and the subquery
        // value.
        USelect usSelect = new USelect(this.getTabela());
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(Funcao.SUM, "", XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(usSearch));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoProdutoRodizio.RODIZIO.getId().intValue()));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idGrupo));
        usSelect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));

        BigDecimal quantidadeItens = BigDecimal.ZERO;
        BigDecimal maximoIndividual = BigDecimal.ZERO;
        Sql sql = new Sql(usSelect);
        sql.executaQuery();
        // Rows with quantities 2 and 3 and subquery values 4 and 5 give quantidadeItens 5 and
        // maximoIndividual 5, so the method returns 25.
        while (sql.next()) {
            quantidadeItens = quantidadeItens.add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            // The maximum starts at zero, so negative values never lower it. With no rows, both
            // stay zero and the product is zero.
            maximoIndividual = maximoIndividual.max(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        }
        sql.close();

        retorno = quantidadeItens.multiply(maximoIndividual);

        return retorno;
    }

    /**
     * Items of the account that are of type ITEM_RODIZIO, with one further column equal to 0.
     */
    public List<ContaClienteItem> buscarItensRodizio(Long idConta) {
        return buscarLista(
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idConta),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0),
                new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoProdutoRodizio.ITEM_RODIZIO.getId().intValue())
        );
    }

    /**
     * True when the account has at least one RODIZIO-type row for the given item whose value in
     * the compared column is greater than zero. That column comes alongside a correlated COUNT
     * subquery limited to the account. A null or zero item id returns false without querying.
     */
    public boolean existeRodizioParaItem(Long idConta, Long idItem) {
        boolean retorno = false;

        if (Util.longNullOuZero(idItem)) {
            return retorno;
        }

        // Counts matching rows for each outer row, linked through IGUAL_REFERENCIA_EXTERNA and
        // restricted to idConta.
        USelect usSearch = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        usSearch.add(new ColunaSQL(Funcao.COUNT, "", XorStringDecoderB.decryptWithFixedKey("")));
        usSearch.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSearch.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSearch.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decryptWithFixedKey("")));
        usSearch.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idConta));

        USelect usSelect = new USelect(this.getTabela());
        usSelect.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new ColunaSQL(usSearch));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoProdutoRodizio.RODIZIO.getId().intValue()));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idItem));
        // Rows whose compared value is zero or less are filtered out, so they cannot make the
        // method return true.
        usSelect.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, 0));
        usSelect.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        // Only the existence of a row matters, so one row is enough.
        usSelect.setLimit(1);

        Sql sql = new Sql(usSelect);
        sql.executaQuery();
        // Any returned row means true. The values in that row are not read.
        if (sql.next()) {
            retorno = true;
        }
        sql.close();

        return retorno;

    }

    /**
     * Like buscarListaPorHashOp, but the third condition requires 1 instead of 0, picking a
     * different subset of the order's items. A null hashOp returns a new empty list.
     */
    public List<ContaClienteItem> buscarListaPorHashOpProntaMobile(UUID hashOp) {
        if (hashOp != null) {
            return buscarLista(
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, hashOp.toString()),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1),
                    new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0)
            );
        }
        return new ArrayList<>();
    }

}
