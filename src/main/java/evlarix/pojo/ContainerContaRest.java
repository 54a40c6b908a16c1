/*
 * Bundles the server's answer to a mobile terminal: the accounts involved and the print jobs
 * produced. Both lists start empty, so the getters return null only if a setter installs null.
 */
package evlarix.pojo;

import java.util.ArrayList;
import java.util.List;

import evlarix.impressao.TrabalhoImpressao;

// Resposta do servidor ao terminal móvel: as contas lidas ou lançadas (com os seus itens) e os trabalhos de impressão gerados
public class ContainerContaRest {

    private List<ContaCliente> contas = new ArrayList<>();
    private List<TrabalhoImpressao> trabalhoImpressaoList = new ArrayList<>();

    public List<ContaCliente> getContas() {
        return contas;
    }

    public void setContas(List<ContaCliente> contas) {
        this.contas = contas;
    }

    public List<TrabalhoImpressao> getTrabalhoImpressaoList() {
        return trabalhoImpressaoList;
    }

    public void setTrabalhoImpressaoList(List<TrabalhoImpressao> trabalhoImpressaoList) {
        this.trabalhoImpressaoList = trabalhoImpressaoList;
    }

    @Override
    public String toString() {
        // Joins both lists' string forms with no separator; a null list prints as the word null.
        return String.valueOf(contas) + String.valueOf(trabalhoImpressaoList);
    }
}
