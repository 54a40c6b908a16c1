/*
 * Request for the PAF file of sales identified by CPF/CNPJ for one month. It carries
 * ParametrosArquivoPaf, year, month, the CPF/CNPJ and the ArquiteturaSistema. ano and mes are ints
 * that default to 0 when not set.
 */
package evdemex.dto.pdv.paf;

import br.telnerio.commons.core.sistema.StatelessRequest;

import evdemex.ParametrosArquivoPaf;
import evdemex.ArquiteturaSistema;

// Pedido do arquivo de vendas identificadas pelo CPF/CNPJ do PAF
public class VendaIdentificadaRequest extends StatelessRequest {

    private ParametrosArquivoPaf param;
    private int ano;
    /**
     * No range check is made here; any int is stored as given.
     */
    private int mes;
    private String cpfCnpj;
    private ArquiteturaSistema arquitetura;

    public ParametrosArquivoPaf getParam() {
        return param;
    }

    public void setParam(ParametrosArquivoPaf param) {
        this.param = param;
    }

    public int getAno() {
        return ano;
    }

    public void setAno(int ano) {
        this.ano = ano;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public ArquiteturaSistema getArquitetura() {
        return arquitetura;
    }

    public void setArquitetura(ArquiteturaSistema arquitetura) {
        this.arquitetura = arquitetura;
    }
}
