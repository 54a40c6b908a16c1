/*
 * Scans every table in the DicionarioDados for values repeated in its primary key or in any unique
 * key. For each key, getDuplicadosColuna runs a grouped query and returns the values whose count
 * exceeds 1. The collected rows are shown in a four-column UViewer report with a total line. When
 * any rows are found, the user can confirm a correction that ajustarValoresColuna applies inside
 * one transaction. A UnicoMensagemUsuarioException is passed to UnicoTratamentoExcecao.
 */
package br.telnerio.desktop.modulo.ferramentas.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.model.ChaveUnica;
import br.telnerio.commons.core.sql.model.Tabela;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.ColunaTabelaComProblema;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import unnamed.IIiIIiiiiiiII;

public class ActionVerificadorPK implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Holds every problem found, grouped table by table in the order mapTabelas.values()
            // returns them.
            ArrayList< ColunaTabelaComProblema> listaDuplicadosFound = new ArrayList<ColunaTabelaComProblema>();;
            UViewer viewer;

            DicionarioDados dicionarioDados = DicionarioDados.getInstance();
            Map<String, Tabela> mapTabelas = dicionarioDados.getTabelas();

            Map<String, ColunaTabelaComProblema> mapDuplicados;

            for (Tabela tabela : mapTabelas.values()) {

                // A fresh map is created per table and keyed by the value's text. A value found
                // under both the primary key and a unique key therefore keeps only the entry added
                // last.
                mapDuplicados = new HashMap<String, ColunaTabelaComProblema>();

                // Tables without a primary key or without unique keys simply skip that check.
                if (tabela.getChavePrimaria() != null)
                    mapDuplicados.putAll(getDuplicadosColuna(tabela, tabela.getChavePrimaria().getColunas()));

                if (tabela.getChavesUnica() != null) {
                    for (ChaveUnica chaveUnica : tabela.getChavesUnica().values()) 
                        mapDuplicados.putAll(getDuplicadosColuna(tabela, chaveUnica.getColunas()));
                }
                // Only entries with a count above 1 reach the report.
                for (Map.Entry<String, ColunaTabelaComProblema> entry : mapDuplicados.entrySet()) {
                    if (entry.getValue().getQuantidade() > 1)
                        listaDuplicadosFound.add(entry.getValue());
                }
            }

            // The report has four columns of width 25 each, matching the four headings written
            // below.
            viewer = new UViewer(true, IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 1, null, new int[] { 25, 25, 25, 25 });
            viewer.inicioRelatorio();
            viewer.inicioTitulo();
            viewer.escreveTitulo(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), false);
            viewer.escreveTitulo(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), false);
            viewer.escreveTitulo(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), false);
            viewer.escreveTitulo(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), true);
            viewer.fimTitulo();

            // qtde counts the rows written, so it ends up equal to the size of
            // listaDuplicadosFound.
            int qtde = 0;
            for (ColunaTabelaComProblema colunaTabelaComProblema : listaDuplicadosFound) {
                viewer.inicioLinha();
                viewer.escreveColuna(colunaTabelaComProblema.getTabela().getNome());
                viewer.escreveColuna(colunaTabelaComProblema.getNomeColuna());
                viewer.escreveColuna(colunaTabelaComProblema.getValor());
                qtde++;
                viewer.escreveColuna(colunaTabelaComProblema.getQuantidade());
                viewer.fimLinha();
            }
            viewer.saltaLinha();

            // The summary line holds a label, the total count and an empty third cell.
            viewer.inicioLinha();
            viewer.escreveColunaComFundo(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            viewer.escreveColunaComFundo(String.valueOf(qtde));
            viewer.escreveColunaComFundo("");
            viewer.fimLinha();

            viewer.fimRelatorio();
            JanelaRelatorio2.visualizar(viewer.getRemessa());

            // The correction is offered only when at least one row was found, and it runs only on
            // YES. With no rows found, just a notice is shown.
            if (qtde > 0) {
                if (MensagemSistema.showMensagemPerguntaYESNO(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("")) == JOptionPane.YES_OPTION) {
                    ajustarValoresColuna(listaDuplicadosFound);
                    MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                }
            } else
                MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    /**
     * Busca a quantidade de registros duplicados de uma chave primaria ou chave Unica
     */
    public Map<String, ColunaTabelaComProblema> getDuplicadosColuna(Tabela tabela, String[] colunas) {

        // Returns a map keyed by the duplicated value's text, with each entry carrying the table,
        // the count and the first key column.
        SqlNativo sqlDuplicado;
        int quantidadeDuplicados;
        String colunaDuplicada;
        //Caso for PK ou chave unico com apenas uma coluna o sql funcionara de uma forma
        if (colunas.length == 1) {
            // For a single-column key, result column 1 holds the value and column 2 holds its
            // count. For example, value 42 seen 3 times yields key "42" with quantidade 3.
            String strSqlDuplicados = IIiIIiiiiiiII.iiiiIiiiIIiiI("") + colunas[0] + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + colunas[0]
                    + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + tabela.getNome() + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + colunas[0]
                    + IIiIIiiiiiiII.iiiiIiiiIIiiI("");

            sqlDuplicado = new SqlNativo(strSqlDuplicados);
            sqlDuplicado.executaQuery();

            Map<String, ColunaTabelaComProblema> mapDuplicados = new HashMap<String, ColunaTabelaComProblema>();

            while (sqlDuplicado.next()) {
                // Rows with a count of 1 or less are skipped, so the map holds only duplicates.
                quantidadeDuplicados = sqlDuplicado.getInt(2);
                if (quantidadeDuplicados > 1) {
                    // The value is read with getInt, so the key is that integer's decimal text.
                    colunaDuplicada = sqlDuplicado.getInt(1) + "";
                    mapDuplicados.put(colunaDuplicada, new ColunaTabelaComProblema(tabela, colunaDuplicada, quantidadeDuplicados, colunas[0]));
                }
            }
            // The statement is closed before returning, so the early return does not leave it
            // open.
            sqlDuplicado.close();
            return mapDuplicados;
        }
        //Ir agrupar as colunas e marcar duplicados de forma diferente das colunas que 
        //possuem apenas uma coluna.
        StringBuilder strColunas = new StringBuilder("");

        // Each column name is followed by the separator, so the joined text ends with a trailing
        // separator.
        for (String str : colunas)
            strColunas.append(str + IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

        StringBuilder strSql = new StringBuilder(IIiIIiiiiiiII.iiiiIiiiIIiiI("") + strColunas.toString());
        // substring(0, length - 1) drops the final character of the joined list before the table
        // name is appended.
        strSql.append(strColunas.substring(0, strColunas.length() - 1)+ IIiIIiiiiiiII.iiiiIiiiIIiiI("") + tabela.getNome());
        strSql.append(IIiIIiiiiiiII.iiiiIiiiIIiiI("") + strColunas.substring(0, strColunas.length() - 1));
        strSql.append(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

        sqlDuplicado = new SqlNativo(strSql.toString());

        sqlDuplicado.executaQuery();

        Map<String, ColunaTabelaComProblema> mapDuplicados = new HashMap<String, ColunaTabelaComProblema>();

        // For multi-column keys, result column 1 supplies both the count and the map key.
        while (sqlDuplicado.next()) {
            quantidadeDuplicados = sqlDuplicado.getInt(1);
            if (quantidadeDuplicados > 1) {
                colunaDuplicada = sqlDuplicado.getInt(1) + "";

                // Only the first key column's name is recorded, even though the key spans several
                // columns.
                mapDuplicados.put(colunaDuplicada, new ColunaTabelaComProblema(tabela, colunaDuplicada, quantidadeDuplicados, colunas[0]));
            }
        }
        sqlDuplicado.close();
        return mapDuplicados;
    }

    /**
     * Issues one statement per problem row and commits only after the loop has finished.
     */
    private void ajustarValoresColuna(ArrayList<ColunaTabelaComProblema> listaDuplicados) {
        ConnectionSql.inicioTransacao();
        for (ColunaTabelaComProblema colunaTabelaComProblema : listaDuplicados) {
            
            // The column type is looked up by name to choose the statement. For CHARACTER_VARYING
            // columns, one more literal fragment is appended after the value. The Tabela object
            // itself is concatenated here, so its string form is what enters the statement.
            if (colunaTabelaComProblema.getTabela().getColuna(colunaTabelaComProblema.getNomeColuna()).getTipoDado() == TipoDadoBase.CHARACTER_VARYING)
                SqlNativo.executaComandoSql(IIiIIiiiiiiII.iiiiIiiiIIiiI("") + colunaTabelaComProblema.getTabela() + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + colunaTabelaComProblema.getNomeColuna() + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + colunaTabelaComProblema.getValor()
                        + IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            else
                SqlNativo.executaComandoSql(IIiIIiiiiiiII.iiiiIiiiIIiiI("") + colunaTabelaComProblema.getTabela() + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + colunaTabelaComProblema.getNomeColuna() + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + colunaTabelaComProblema.getValor());
            
        }
        // The commit runs once, after every row has been processed.
        ConnectionSql.commit();
    }
}
