/*
 * Request for producing a PAF record: date range, ParametrosArquivoPaf, product ids, ECF serial
 * and ArquiteturaSistema. There are no defaults, so every field is null until it is set.
 */
package evdemex.dto.pdv.paf;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.time.LocalDate;
import java.util.List;

import evdemex.ParametrosArquivoPaf;
import evdemex.ArquiteturaSistema;

// Pedido de geração de um registro do PAF
public class RegistroPafRequest extends StatelessRequest {

    /**
     * No ordering between the two dates is enforced in this class.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private ParametrosArquivoPaf param;
    /**
     * Stored as given, without a copy; it stays null when the request does not narrow the record
     * to particular products.
     */
    private List<Long> idProdutos;
    private String ecfSerie;
    private ArquiteturaSistema arquitetura;

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate dataInicial) {
        this.dataInicial = dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate dataFinal) {
        this.dataFinal = dataFinal;
    }

    public ParametrosArquivoPaf getParam() {
        return param;
    }

    public void setParam(ParametrosArquivoPaf param) {
        this.param = param;
    }

    public List<Long> getIdProdutos() {
        return idProdutos;
    }

    public void setIdProdutos(List<Long> idProdutos) {
        this.idProdutos = idProdutos;
    }

    public String getEcfSerie() {
        return ecfSerie;
    }

    public void setEcfSerie(String ecfSerie) {
        this.ecfSerie = ecfSerie;
    }

    public ArquiteturaSistema getArquitetura() {
        return arquitetura;
    }

    public void setArquitetura(ArquiteturaSistema arquitetura) {
        this.arquitetura = arquitetura;
    }
}
