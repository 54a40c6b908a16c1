/*
 * Loads the discounted and promotional items of one operation from the database as
 * ItemDescontoAplicada objects. getUSql builds the shared query, filtered by the operation id
 * given to the constructor, by a kit-type exclusion and by several fixed column values, and sorted
 * by one column. getItens runs that query as built, while getItensPromocaoFinalizador adds one
 * more equality condition before running it. Both loops hand each result row to toObject, which
 * reads every field by column name and converts flag and enum columns. Column, table and condition
 * names are produced at run time by the decodeString helpers of other classes.
 */
package Sistema.RN;

import Sistema.RN.Fechamento.ValidaPeriodoFechamentoAberto;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.RN.Operacao.TotalizadoresOperacao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;

import java.util.ArrayList;
import java.util.List;

public class CarregaItemPromocao {

    /**
     * Set once by the constructor and never changed; every query built by getUSql compares against
     * this value.
     */
    private Long idOperacao;

    public CarregaItemPromocao(Long id) {
        this.idOperacao = id;
    }

    /**
     * Runs the query exactly as getUSql builds it and maps rows in the order they arrive. With no
     * matching rows the result is an empty list, not null.
     */
    public List<ItemDescontoAplicada> getItens() {
        List<ItemDescontoAplicada> lista = new ArrayList<>();
        Sql sql = new Sql(getUSql());
        sql.executaQuery();
        while (sql.next()) {
            lista.add(toObject(sql));
        }
        sql.close();
        return lista;
    }

    public List<ItemDescontoAplicada> getItensPromocaoFinalizador() {
        List<ItemDescontoAplicada> lista = new ArrayList<>();

        // getUSql returns a new USelect on each call, so the condition added here narrows only
        // this query and never affects getItens.
        USelect usqlPromocao = getUSql();
        // Keeps only rows whose decoded column equals 1, on top of every condition already set by
        // getUSql.
        usqlPromocao.add(new Condicao(TotalizadoresOperacao.decodeString(""), Operador.IGUAL, 1));
        Sql sql = new Sql(usqlPromocao);
        sql.executaQuery();
        while (sql.next()) {
            lista.add(toObject(sql));
        }
        sql.close();
        return lista;
    }

    /**
     * Reads the row the cursor currently points at, so it must only be called after sql.next()
     * returned true. Each setter pulls one column by its decoded name, using the getter that
     * matches the field type (Long, String, BigDecimal or int).
     */
    private ItemDescontoAplicada toObject(Sql sql) {
        ItemDescontoAplicada promocao = new ItemDescontoAplicada();
        promocao.setId(sql.getLong(ValidaPeriodoFechamentoAberto.decodeString("")));
        promocao.setProduto(sql.getString(TotalizadoresOperacao.decodeString("")));
        promocao.setSinonimo(sql.getString(ValidaPeriodoFechamentoAberto.decodeString("")));
        promocao.setNomeProduto(sql.getString(TotalizadoresOperacao.decodeString("")));
        promocao.setFamiliaProduto(sql.getString(ValidaPeriodoFechamentoAberto.decodeString("")));
        promocao.setHierarquia(sql.getString(TotalizadoresOperacao.decodeString("")));
        promocao.setPromocao(sql.getString(ValidaPeriodoFechamentoAberto.decodeString("")));
        promocao.setPauta(sql.getLong(TotalizadoresOperacao.decodeString("")));
        promocao.setIdEmbalagem(sql.getLong(ValidaPeriodoFechamentoAberto.decodeString("")));
        promocao.setPrecoUnitario(sql.getBigDecimal(TotalizadoresOperacao.decodeString("")));
        promocao.setPrecoUnitarioComDesconto(sql.getBigDecimal(ValidaPeriodoFechamentoAberto.decodeString("")));
        promocao.setPrecoBruto(sql.getBigDecimal(TotalizadoresOperacao.decodeString("")));
        promocao.setDescontoItem(sql.getBigDecimal(ValidaPeriodoFechamentoAberto.decodeString("")));
        promocao.setDescontoPromocao(sql.getBigDecimal(TotalizadoresOperacao.decodeString("")));
        promocao.setDescontoPromocaoAbatido(sql.getBigDecimal(ValidaPeriodoFechamentoAberto.decodeString("")));
        promocao.setAcrescimoItem(sql.getBigDecimal(TotalizadoresOperacao.decodeString("")));
        promocao.setQuantidade(sql.getBigDecimal(ValidaPeriodoFechamentoAberto.decodeString("")));
        promocao.setQuantidadePromocao(sql.getBigDecimal(TotalizadoresOperacao.decodeString("")));
        promocao.setFatorConversao(sql.getBigDecimal(ValidaPeriodoFechamentoAberto.decodeString("")));
        promocao.setDecimaisQuantidade(sql.getInt(TotalizadoresOperacao.decodeString("")));
        // Integer flag columns become booleans by testing > 0. A value of 1 gives true, and 0 or a
        // negative value gives false. The same rule applies to the last field.
        promocao.setPrecoAlterado(sql.getInt(ValidaPeriodoFechamentoAberto.decodeString("")) > 0);
        // EnumUtils.getPorId turns the stored integer into the matching TipoKit constant. The next
        // line uses the same lookup for TipoDescontoPdv.
        promocao.setKit(EnumUtils.getPorId(TipoKit.class, sql.getInt(TotalizadoresOperacao.decodeString(""))));
        promocao.setTipoDesconto(EnumUtils.getPorId(TipoDescontoPdv.class, sql.getInt(ValidaPeriodoFechamentoAberto.decodeString(""))));
        promocao.setEmbalagemComPreco(sql.getInt(TotalizadoresOperacao.decodeString("")) > 0);
        return promocao;
    }

    /**
     * Builds a new query on every call. It selects 24 columns, the same count as the fields
     * toObject fills, and adds four Referencia entries, five conditions and one sort column.
     */
    public USelect getUSql() {
        USelect subselect = new USelect(ValidaPeriodoFechamentoAberto.decodeString(""));
        subselect.add(new ColunaSQL(TotalizadoresOperacao.decodeString("")));
        subselect.add(new ColunaSQL(ValidaPeriodoFechamentoAberto.decodeString("")));
        subselect.add(new ColunaSQL(TotalizadoresOperacao.decodeString("")));
        subselect.add(new ColunaSQL(ValidaPeriodoFechamentoAberto.decodeString("")));
        subselect.add(new ColunaSQL(TotalizadoresOperacao.decodeString("")));
        subselect.add(new ColunaSQL(ValidaPeriodoFechamentoAberto.decodeString("")));
        subselect.add(new ColunaSQL(TotalizadoresOperacao.decodeString("")));
        subselect.add(new ColunaSQL(ValidaPeriodoFechamentoAberto.decodeString("")));
        subselect.add(new ColunaSQL(TotalizadoresOperacao.decodeString("")));
        subselect.add(new ColunaSQL(ValidaPeriodoFechamentoAberto.decodeString("")));
        subselect.add(new ColunaSQL(TotalizadoresOperacao.decodeString("")));
        subselect.add(new ColunaSQL(ValidaPeriodoFechamentoAberto.decodeString("")));
        subselect.add(new ColunaSQL(TotalizadoresOperacao.decodeString("")));
        subselect.add(new ColunaSQL(ValidaPeriodoFechamentoAberto.decodeString("")));
        subselect.add(new ColunaSQL(TotalizadoresOperacao.decodeString("")));
        subselect.add(new ColunaSQL(ValidaPeriodoFechamentoAberto.decodeString("")));
        subselect.add(new ColunaSQL(TotalizadoresOperacao.decodeString("")));
        subselect.add(new ColunaSQL(ValidaPeriodoFechamentoAberto.decodeString("")));
        subselect.add(new ColunaSQL(TotalizadoresOperacao.decodeString("")));
        subselect.add(new ColunaSQL(ValidaPeriodoFechamentoAberto.decodeString("")));
        subselect.add(new ColunaSQL(TotalizadoresOperacao.decodeString("")));
        subselect.add(new ColunaSQL(ValidaPeriodoFechamentoAberto.decodeString("")));
        subselect.add(new ColunaSQL(TotalizadoresOperacao.decodeString("")));
        subselect.add(new ColunaSQL(ValidaPeriodoFechamentoAberto.decodeString("")));
        subselect.add(new Referencia(TotalizadoresOperacao.decodeString("")));
        subselect.add(new Referencia(ValidaPeriodoFechamentoAberto.decodeString("")));
        subselect.add(new Referencia(TotalizadoresOperacao.decodeString("")));
        subselect.add(new Referencia(ValidaPeriodoFechamentoAberto.decodeString("")));
        // Restricts the rows to the operation id passed to the constructor.
        subselect.add(new Condicao(TotalizadoresOperacao.decodeString(""), Operador.IGUAL, idOperacao));
        // Excludes rows whose column equals the int form of TipoKit.KIT_PAI's id. Rows with any
        // other kit value are still returned.
        subselect.add(new Condicao(ValidaPeriodoFechamentoAberto.decodeString(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
        // This column and the one in the next condition must both hold 0 for a row to be kept.
        subselect.add(new Condicao(TotalizadoresOperacao.decodeString(""), Operador.IGUAL, 0));
        subselect.add(new Condicao(ValidaPeriodoFechamentoAberto.decodeString(""), Operador.IGUAL, 0));
        subselect.add(new Condicao(TotalizadoresOperacao.decodeString(""), Operador.IGUAL, ""));
        // Rows are sorted by this single column, which fixes the order of both returned lists.
        subselect.add(new Ordem(ValidaPeriodoFechamentoAberto.decodeString("")));
        return subselect;
    }

        // Decodifica do fim para o início, alternando duas chaves XOR
        public static String decodeString(String decStr) {
                
        // Both keys are fixed char constants built from shifts and XORs. The loop applies keyHigh
        // to the last character and to every second character before it, and keyLow to the rest.
        char keyLow = 3 << 3 ^ 2;
        char keyHigh = 5 << 4 ^ (3 << 2 ^ 1);
                
        int decStrLen = decStr.length();
        char[] out = new char[decStrLen];
        char encChar;
        // Each pass handles two characters from the end. The post-decrement inside charAt moves i
        // to the partner position, and the loop's own i-- then steps past the pair. For length 3,
        // index 2 uses keyHigh, index 1 uses keyLow, and index 0 uses keyHigh. For length 2 the
        // loop ends after one pass.
        for (int i = decStrLen - 1; i >= 0; i--) {
            encChar = (char) (decStr.charAt(i--) ^ keyHigh);
                // This branch is reached only for odd lengths, when the first character has no
                // partner. Here i + 1 is 0, so that character is stored at out[0].
                if (i < 0) {
                out[i + 1] = encChar;
                break;
            }
            out[i + 1] = encChar;
            out[i] = (char) (decStr.charAt(i) ^ keyLow);
        }
        return new String(out);
    }
}
