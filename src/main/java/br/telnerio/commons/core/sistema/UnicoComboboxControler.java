/*
 * Builds the item list of a selection box from one of three sources: a query run through Sql, a
 * list or array of objects turned into items at once, or a pojo loader called on demand. Query and
 * loader controllers start with no items; getValores calls carregar on the first read and caches
 * the result. recarregarValores drops that cache, so the next read queries again. Only carregar
 * adds the optional blank first item.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Itens de uma caixa de seleção, vindos de um select (id na primeira coluna e texto nas seguintes), de uma lista
 * de objetos ou de pojos carregados sob demanda.
 */
public class UnicoComboboxControler<T> {

    /**
     * Cached items; null means not loaded yet, which getValores takes as the cue to call carregar.
     */
    private ItensComboBox valores;
    private USelect select;
    /**
     * These are 1-based result-set positions: by default the id comes from column 1 and the text
     * from column 2.
     */
    private int colunaId = 1;
    private int[] colunasDescricao = {2};
    /**
     * Placed between non-empty description parts; when null, the parts are joined with nothing
     * between them.
     */
    private String separador;
    private boolean incluirItemVazio;
    /**
     * Used only when there is no select, because carregar checks select first.
     */
    private UnicoComboboxControllerCargaAbstractPojo carga;

    public UnicoComboboxControler() {
        this.valores = new ItensComboBox();
    }

    public UnicoComboboxControler(USelect select) {
        this.select = select;
    }

    public UnicoComboboxControler(USelect select, boolean incluirItemVazio) {
        this(select);
        this.incluirItemVazio = incluirItemVazio;
    }

    /**
     * Select com o id na coluna informada e o texto montado pelas colunas de descrição, unidas pelo separador;
     * com o item vazio no início quando pedido.
     */
    public UnicoComboboxControler(USelect select, int colunaId, String separador, boolean incluirItemVazio,
        int... colunasDescricao) {
        // A call with no description columns yields items whose text is empty.
        this(select, incluirItemVazio);
        this.colunaId = colunaId;
        this.separador = separador;
        this.colunasDescricao = colunasDescricao;
    }

    /**
     * Items are built right away, in list order; a null list throws NullPointerException at the
     * loop.
     */
    public UnicoComboboxControler(List<T> objetos) {
        this.valores = new ItensComboBox();
        for (T objeto : objetos) {
            this.valores.add(criarItem(objeto));
        }
    }

    public UnicoComboboxControler(Object[] objetos) {
        this.valores = new ItensComboBox();
        for (Object objeto : objetos) {
            this.valores.add(criarItem(objeto));
        }
    }

    public UnicoComboboxControler(UnicoComboboxControllerCargaAbstractPojo carga) {
        this.carga = carga;
    }

    @SuppressWarnings("unchecked")
    private static ItemComboBox criarItem(Object objeto) {
        // A pojo with an id becomes an item keyed by that id. A pojo without an id, or any other
        // object, is its own key, and a null object gets the text "null" from String.valueOf.
        if (objeto instanceof AbstractPojo && ((AbstractPojo) objeto).getId() != null) {
            return new ItemComboBox(((AbstractPojo) objeto).getId(), objeto.toString());
        }
        return new ItemComboBox(objeto, String.valueOf(objeto));
    }

    protected boolean isIncluirItemVazio() {
        return incluirItemVazio;
    }

    @SuppressWarnings("unchecked")
    private List<ItemComboBox> carregar() {
        List<ItemComboBox> lista = new ArrayList<>();
        // The blank item has no id and goes first, so it stays above the queried rows.
        if (incluirItemVazio) {
            lista.add(new ItemComboBox(null, ""));
        }
        if (select != null) {
            Sql sql = new Sql(select);
            try {
                sql.executaQuery();
                while (sql.next()) {
                    StringBuilder descricao = new StringBuilder();
                    // Builds the text from the chosen columns in order, skipping nulls; e.g.
                    // columns {2,3,4} with values "A", null, "B" and separator " - " give "A - B".
                    for (int coluna : colunasDescricao) {
                        Object valor = sql.getObject(coluna);
                        if (valor == null) {
                            continue;
                        }
                        if (descricao.length() > 0 && separador != null) {
                            descricao.append(separador);
                        }
                        descricao.append(valor);
                    }
                    lista.add(new ItemComboBox(sql.getObject(colunaId), descricao.toString()));
                }
            } finally {
                // Closing in finally releases the query even when reading a row throws.
                sql.close();
            }
        } else if (carga != null) {
            // Loader results go through criarItem, so each pojo with an id is keyed by that id.
            for (AbstractPojo pojo : carga.getLista()) {
                lista.add(criarItem(pojo));
            }
        }
        return lista;
    }

    public ItensComboBox getValores() {
        // The first read runs the query or the loader; later reads reuse the same list until
        // recarregarValores clears it.
        if (valores == null) {
            valores = new ItensComboBox(carregar());
        }
        return valores;
    }

    public void setValores(List<ItemComboBox> valores) {
        // A plain list is copied into a new ItensComboBox. Passing null clears the cache: a query
        // or loader controller reloads on the next read, and any other controller gets an empty
        // list from carregar.
        this.valores = valores == null ? null : (valores instanceof ItensComboBox ? (ItensComboBox) valores : new ItensComboBox(valores));
    }

    /**
     * Goes through getValores, so on a query controller it triggers the load first; items added
     * this way vanish when recarregarValores drops the cache.
     */
    public void add(ItemComboBox item) {
        getValores().add(item);
    }

    /** Descarta os itens carregados; a próxima leitura busca de novo. */
    public void recarregarValores() {
        // Controllers built from a list or array keep their items, since there is nothing to
        // reload them from.
        if (select != null || carga != null) {
            valores = null;
        }
    }
}
