package evlarix.pojo;

import java.util.ArrayList;
import java.util.List;

import evlarix.impressao.TrabalhoImpressao;

// Resposta do servidor a um lançamento na conta pelo terminal móvel: os trabalhos de impressão gerados
public class ContainerContaRest {

    private List<TrabalhoImpressao> trabalhoImpressaoList = new ArrayList<>();

    public List<TrabalhoImpressao> getTrabalhoImpressaoList() {
        return trabalhoImpressaoList;
    }

    public void setTrabalhoImpressaoList(List<TrabalhoImpressao> trabalhoImpressaoList) {
        this.trabalhoImpressaoList = trabalhoImpressaoList;
    }

    @Override
    public String toString() {
        return String.valueOf(trabalhoImpressaoList);
    }
}
