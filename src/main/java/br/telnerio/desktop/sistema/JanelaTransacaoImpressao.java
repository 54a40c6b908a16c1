/*
 * Collects labelled values in insertion order and prints them as a two-column report of label and
 * value. Callers first use the add overloads, then imprime, which asks for output settings in a
 * confirmation dialog and, on OK, writes one report line per item and shows the report. Items are
 * not cleared after printing, so a later imprime prints the same list plus anything added since.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uviewer.UViewer;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import unnamed.StringDecoder;

public class JanelaTransacaoImpressao {
    /**
     * Keys come from the indice counter, so iteration follows insertion order and repeated ids
     * stay as separate rows.
     */
    SortedMap<Integer, Item> mapa = new TreeMap<>();
    int indice;

    public void imprime(String nomePrograma) throws UnicoMensagemUsuarioException {
        int TEXTO_ODS = 1;
        SaidaImpressaoPanel saida = new SaidaImpressaoPanel(TEXTO_ODS);
        if (JOptionPane.showConfirmDialog(Launcher.getLauncher().getJanelaPrincipal(), saida, StringDecoder.decryptWithFixedKey(""), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {


            boolean paisagem = true;
            int PORCENTAGEM_PADRAO = 50;
            // Landscape report titled with the program name; each of the two columns gets 50
            // percent of the width.
            UViewer uViewer = new UViewer(paisagem, nomePrograma, saida.getSaida(), saida.getDelimitador(),
                    new int[]{PORCENTAGEM_PADRAO, PORCENTAGEM_PADRAO});
            uViewer.inicioRelatorio();
            for (Map.Entry<Integer, JanelaTransacaoImpressao.Item> entry : mapa.entrySet()) {
                Item item = entry.getValue();
                uViewer.inicioLinha();
                uViewer.escreveColuna(item.id);
                // A null value matches no branch, so its line holds only the id column; a Boolean
                // is written as one of two fixed text labels.
                if (item.valor instanceof String) {
                    uViewer.escreveColuna((String) item.valor);
                } else if (item.valor instanceof BigDecimal) {
                    uViewer.escreveColuna((BigDecimal) item.valor);
                } else if (item.valor instanceof Integer) {
                    uViewer.escreveColuna(((Integer) item.valor).intValue());
                } else if (item.valor instanceof LocalDate) {
                    uViewer.escreveColuna((LocalDate) item.valor);
                } else if (item.valor instanceof LocalDateTime) {
                    uViewer.escreveColuna((LocalDateTime) item.valor);
                } else if (item.valor instanceof Boolean) {
                    uViewer.escreveColuna((boolean) item.valor ? StringDecoder.decryptWithFixedKey("")
                            : StringDecoder.decryptWithFixedKey(""));
                }
                uViewer.fimLinha();
            }
            uViewer.fimRelatorio();

            //exibe o relatório
            JanelaRelatorio2.visualizar(uViewer.getRemessa());
            saida.gravarPreferencias();
        }

    }

    public void add(String id, String valor) {
        // Post-increment gives the first item key 0, the next 1, and so on.
        mapa.put(indice++, new Item(id, valor));
    }

    public void add(String id, BigDecimal valor) {
        mapa.put(indice++, new Item(id, valor));
    }

    public void add(String id, LocalDate valor) {
        mapa.put(indice++, new Item(id, valor));
    }

    public void add(String id, LocalDateTime valor) {
        mapa.put(indice++, new Item(id, valor));
    }

    public void add(String id, Integer valor) {
        mapa.put(indice++, new Item(id, valor));
    }

    public void add(String id, Boolean valor) {
        mapa.put(indice++, new Item(id, valor));
    }

    /**
     * Returns the live map, so changes made through it change what imprime prints.
     */
    public SortedMap<Integer, JanelaTransacaoImpressao.Item> getMapa() {
        return this.mapa;
    }

    public static class Item {
        public String id;
        public Object valor;

        public Item(String id, Object valor) {
            this.id = id;
            this.valor = valor;
        }

    }

}
