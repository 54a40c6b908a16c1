package evdemex.dto.blocox;

import java.util.ArrayList;
import java.util.List;

// Resultado do envio de um arquivo ao Bloco X
public class BlocoXResponse {

    private String envioBlocoX;
    private List<String> advertencias = new ArrayList<>();

    public String getEnvioBlocoX() {
        return envioBlocoX;
    }

    public void setEnvioBlocoX(String envioBlocoX) {
        this.envioBlocoX = envioBlocoX;
    }

    public List<String> getAdvertencias() {
        return advertencias;
    }

    public void setAdvertencias(List<String> advertencias) {
        this.advertencias = advertencias;
    }
}
