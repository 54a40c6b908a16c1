/*
 * Response type pairing a list of MensagemSicoob with a nested Resultado whose only field is a
 * list of idArquivos strings.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.MensagemSicoob;

import java.util.List;

public class ConsultaSituacaoSolicitacaoSicoobResponse extends UniRestResponse {

    private List<MensagemSicoob> mensagens;
    private Resultado resultado;

    public List<MensagemSicoob> getMensagens() {
        return mensagens;
    }

    public void setMensagens(List<MensagemSicoob> mensagens) {
        this.mensagens = mensagens;
    }

    public Resultado getResultado() {
        return resultado;
    }

    public void setResultado(Resultado resultado) {
        this.resultado = resultado;
    }

    /**
     * Static nested holder. getIdArquivos returns the stored list itself, so changes made through
     * it are seen by every holder of this Resultado, and the list is null until set.
     */
    public static class Resultado {

        private List<String> idArquivos;

        public List<String> getIdArquivos() {
            return idArquivos;
        }

        public void setIdArquivos(List<String> idArquivos) {
            this.idArquivos = idArquivos;
        }
    }
}
