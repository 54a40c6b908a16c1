/*
 * Receives a replication batch as XML, parses it and stores its items in the input table named by
 * UniSyncData.tabelaDeEntrada(). postaLote sorts items by id, queries which ids in that range are
 * already stored for the origin branch, and inserts the rest. When a batch fails it splits the
 * batch and retries, then queries the range again to build the per-id result. The connection is
 * held in a field that the helpers share, so they work only after postaLote has set it.
 */
package br.telnerio.desktop.modulo.unisync;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.modulo.unisync.UniSyncData;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.Textos;

@SuppressFBWarnings(value = { "OBL_UNSATISFIED_OBLIGATION" }, justification = "")
public class UniSyncRemotoImpl implements UniSyncRemoto {

    private static final long serialVersionUID = 1L;

    // Transient, so it is not serialized; it is set for each postaLote call and read by the
    // helpers.
    private transient Connection conexao;

    @Override
    public Map<Long, Boolean> postaLote(String xml) {
        UniSyncLote lote = UniSyncLote.xmlParaObjeto(xml);

        Long filial = lote.getFilialDeOrigem();

        List<UniSyncItem> itens = lote.getLista();
        // An empty or missing list is rejected before any connection is taken.
        if (itens == null || itens.isEmpty()) {
            throw new UnicoException(Textos.decodifica(""), Textos.decodifica(""),
                new IllegalArgumentException(Textos.decodifica("")));
        }

        // Ascending id order makes the first and last items the bounds of the range query; for
        // example, ids 5, 9, 7 sort to 5, 7, 9, giving inicio 5 and fim 9.
        Collections.sort(itens, new Comparator<UniSyncItem>() {

            @Override
            public int compare(UniSyncItem o1, UniSyncItem o2) {
                return (int) (o1.getId() - o2.getId());
            }
        });

        Long inicio = itens.get(0).getId();
        Long fim = itens.get(itens.size() - 1).getId();

        conexao = UniSyncData.connection();
        // Ids already stored are skipped when batching, so a resent batch does not insert them
        // again.
        Set<Long> inseridos = buscaInseridos(filial, inicio, fim);

        insereRegistros(filial, inseridos, itens);

        // The second query reports what is actually stored, so items dropped by failed inserts
        // stay false.
        inseridos = buscaInseridos(filial, inicio, fim);
        UniSyncData.libera(conexao);
        // Each item starts false. Any stored id in the range is then set true, including ids
        // present in the table but absent from this batch.
        Map<Long, Boolean> status = iniciaResultados(itens);
        for (Long idItem : inseridos) {
            status.put(idItem, Boolean.TRUE);
        }
        return status;
    }

    /**
     * Insere em lote os itens ainda nao gravados; se o lote falhar, desfaz e
     * tenta novamente dividindo a lista ao meio, descartando itens isolados que falham.
     */
    private void insereRegistros(Long filial, Set<Long> inseridos, List<UniSyncItem> itens) {

        // Empty sublists end the recursion.
        if (itens.isEmpty()) {
            return;
        }

        String enderecoApontado = UniSyncData.tabelaDeEntrada();
        String sqlInsert = new StringBuilder().insert(0, Textos.decodifica("")).append(enderecoApontado).append(Textos.decodifica(""))
            .toString();

        Statement statement = null;
        PreparedStatement ps = null;
        try {
            statement = conexao.createStatement();
            statement.execute(Textos.decodifica(""));

            ps = conexao.prepareStatement(sqlInsert);
            for (UniSyncItem item : itens) {
                // The check uses the set from the first query; it is not updated as halves commit.
                if (!inseridos.contains(item.getId())) {
                    ps.setLong(1, filial);
                    ps.setLong(2, item.getId());
                    ps.setString(3, item.getAcao().toString());
                    ps.setString(4, item.getTabela());
                    ps.setLong(5, item.getIdalteracao());
                    ps.setString(6, item.getSentencasql());

                    ps.addBatch();
                }
            }

            // The whole batch is committed as one unit, so a single bad row fails all of it.
            ps.executeBatch();
            conexao.commit();
        } catch (SQLException e) {

            try {
                // A single item that still fails is dropped and reported false.
                conexao.rollback();
                if (itens.size() == 1) {
                    return;
                }
                // With 5 items, the first retry gets indexes 0 to 1 (5/2 = 2) and the second gets
                // 2 to 4; each half commits on its own, and halving continues until the failing
                // items are isolated.
                List<UniSyncItem> listaTemp = itens.subList(0, itens.size() / 2);
                itens = itens.subList(itens.size() / 2, itens.size());

                insereRegistros(filial, inseridos, listaTemp);
                insereRegistros(filial, inseridos, itens);

            } catch (SQLException e1) {
                throw new UnicoException(Textos.decodifica(""), e1);
            }
        } finally {
            UniSyncData.libera(statement, ps);
        }
    }

    // The query is formatted with branch, start and end ids, and every id it returns is collected.
    private Set<Long> buscaInseridos(Long filial, Long inicio, Long fim) {
        Set<Long> idsInseridos = new HashSet<>();

        Statement statement = null;
        ResultSet rs = null;
        try {
            statement = conexao.createStatement();

            String sql = new StringBuilder().insert(0, Textos.decodifica("")).append(UniSyncData.tabelaDeEntrada())
                .append(Textos.decodifica("")).toString();

            rs = statement.executeQuery(String.format(sql, filial, inicio, fim));

            while (rs.next()) {
                idsInseridos.add(rs.getLong(Textos.decodifica("")));
            }
        } catch (SQLException e) {
            throw new UnicoException(Textos.decodifica(""), e);
        } finally {
            UniSyncData.libera(statement);
        }
        return idsInseridos;
    }

    private Map<Long, Boolean> iniciaResultados(List<UniSyncItem> itens) {
        Map<Long, Boolean> map = new HashMap<>();
        for (UniSyncItem item : itens) {
            map.put(item.getId(), false);
        }
        return map;
    }

    @Override
    public boolean vivo() {
        return true;
    }
}
