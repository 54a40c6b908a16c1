/*
 * Models one pendency in the developer pending-query response, reached through
 * ConsultaPendenciaDesenvolvedorEstabelecimento.getPendencias. BlocoXRN folds each instance into a
 * report line: codigo and descricao go into a joined description, quantidade into a running sum,
 * and the Recibos strings into one receipt text.
 */
package evdemex.geracaoarquivo.blocox;

import java.util.ArrayList;
import java.util.List;

// Pendência do Bloco X informada pela SEFAZ na consulta de pendências: código, descrição, quantidade e recibos
public class BlocoXPendencia {

    private int codigo;
    private String descricao;
    /**
     * Can be zero or negative; BlocoXRN counts every pendency as at least 1 through Math.max.
     */
    private int quantidade;
    /**
     * May be null, and BlocoXRN then adds no receipts for this pendency.
     */
    private Recibos recibos;

    // recibos dos arquivos ligados à pendência
    public static class Recibos {

        /**
         * Starts as an empty list, so a Recibos never given setLista adds nothing; setLista keeps
         * the given reference as is.
         */
        private List<String> lista = new ArrayList<>();

        public List<String> getLista() {
            return lista;
        }

        public void setLista(List<String> lista) {
            this.lista = lista;
        }
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public Recibos getRecibos() {
        return recibos;
    }

    public void setRecibos(Recibos recibos) {
        this.recibos = recibos;
    }
}
