/*
 * Lists the products, then the groups, that the queries below select, printed as two-column rows
 * of code and name. getRelatorio runs buscarProdutos, then buscarGrupos. It splits each result
 * into inactive and active records with two complementary filters, so each record falls in exactly
 * one section. A section gets its heading and rows only when it has records, so an empty result
 * leaves only the titles. Each query fills ObjNcmInvalidoRelatorio records from its result set and
 * closes the Sql before returning the list.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NcmInvalidoRelatorio extends AbstractRelatorio {
    public Remessa getRelatorio() throws UnicoMensagemUsuarioException {
        // The report takes output mode 1 with a null second argument, and the two numbers match
        // the two columns written per row.
        UViewer uViewer = new UViewer(new SaidaRelatorio(1, null), XorStringDecoderB.decryptWithFixedKey(""), new int[] { 10, 50 });
        uViewer.inicioRelatorio();
        uViewer.inicioTitulo();
        // Two title cells, one for the code column and one for the name column written by
        // escreverLinhas.
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.fimTitulo();
        uViewer.saltaLinha();
        List<ObjNcmInvalidoRelatorio> list = buscarProdutos();
        // The sequential stream keeps the query's order, so each section stays sorted as the
        // select's Ordem set it.
        List<ObjNcmInvalidoRelatorio> inativos = (List<ObjNcmInvalidoRelatorio>)list.stream().filter(p -> p.inativo).collect(Collectors.toList());
        if (!Util.listNullOrEmpty(inativos)) {
            uViewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
            escreverLinhas(uViewer, inativos);
        }
        // This is the negation of the filter above, so inactive and active together cover the
        // whole list.
        List<ObjNcmInvalidoRelatorio> ativos = (List<ObjNcmInvalidoRelatorio>)list.stream().filter(p -> {
            if(!p.inativo){
                return true;
            }
            return false;}).collect(Collectors.toList());
        if (!Util.listNullOrEmpty(ativos)) {
            uViewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
            escreverLinhas(uViewer, ativos);
        }
        // Reusing list, inativos and ativos is safe because the product sections are already
        // written before they are replaced.
        list = buscarGrupos();
        inativos = (List<ObjNcmInvalidoRelatorio>)list.stream().filter(p -> p.inativo).collect(Collectors.toList());
        if (!Util.listNullOrEmpty(inativos)) {
            uViewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
            escreverLinhas(uViewer, inativos);
        }
        ativos = (List<ObjNcmInvalidoRelatorio>)list.stream().filter(p -> {
            if(!p.inativo){
                return true;
            }
            return false;}).collect(Collectors.toList());
        if (!Util.listNullOrEmpty(ativos)) {
            uViewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
            escreverLinhas(uViewer, ativos);
        }
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    /**
     * Writes one row per record: codigo, then nome.
     */
    private void escreverLinhas(UViewer uViewer, List<ObjNcmInvalidoRelatorio> entidades) {
        for (ObjNcmInvalidoRelatorio entidade : entidades) {
            uViewer.inicioLinha();
            uViewer.escreveColuna(entidade.codigo);
            uViewer.escreveColuna(entidade.nome);
            uViewer.fimLinha();
        }
    }

    /**
     * Group rows never set codigo, so their first column is written from a null field.
     */
    private List<ObjNcmInvalidoRelatorio> buscarGrupos() {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // Rows are kept when the first condition's column is null or equals the SIM id. With no
        // other condition here, no parentheses are needed.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        Sql sql = new Sql(select);
        sql.executaQuery();
        List<ObjNcmInvalidoRelatorio> lista = new ArrayList<>();
        while (sql.next()) {
            ObjNcmInvalidoRelatorio registro = new ObjNcmInvalidoRelatorio();
            registro.nome = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // Only a stored value of exactly 1 marks a record inactive. Any other value counts as
            // active.
            registro.inativo = (sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
            lista.add(registro);
        }
        // The Sql is closed only after every row has been read into the list.
        sql.close();
        return lista;
    }

    private List<ObjNcmInvalidoRelatorio> buscarProdutos() {
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        // Restricts the query to records of the PRODUTO registration type.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoRegistroProduto.PRODUTO.getId()));
        select.add(new Condicao(OperadorLogico.E));
        // The parentheses keep the AND applied to both alternatives. Without them, SQL reads the
        // condition as (type AND null-check) OR equals-SIM, which would also select rows of any
        // type that match the second test.
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        Sql sql = new Sql(select);
        sql.executaQuery();
        List<ObjNcmInvalidoRelatorio> lista = new ArrayList<>();
        while (sql.next()) {
            ObjNcmInvalidoRelatorio registro = new ObjNcmInvalidoRelatorio();
            // Unlike groups, products also fill codigo, so their first column has a value.
            registro.codigo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            registro.nome = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            registro.inativo = (sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) == 1);
            lista.add(registro);
        }
        // The result set is read fully before close, and the caller gets a list it can filter
        // freely.
        sql.close();
        return lista;
    }
}
