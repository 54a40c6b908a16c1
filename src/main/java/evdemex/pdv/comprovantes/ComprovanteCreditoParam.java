package evdemex.pdv.comprovantes;

import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ColunaImpressora;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;

import java.util.List;

import evdemex.pojo.Cliente;
import evdemex.pojo.Parcela;

// Dados do comprovante de venda a crédito (duplicata/carnê)
public class ComprovanteCreditoParam {

    private Operacao operacao;
    private Cliente cliente;
    private List<Item> itens;
    private List<Parcela> parcelas;
    private String[] cabecalho;
    private ColunaImpressora colunaImpressora;

    public Operacao getOperacao() {
        return operacao;
    }

    public void setOperacao(Operacao operacao) {
        this.operacao = operacao;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public List<Item> getItens() {
        return itens;
    }

    public void setItens(List<Item> itens) {
        this.itens = itens;
    }

    public List<Parcela> getParcelas() {
        return parcelas;
    }

    public void setParcelas(List<Parcela> parcelas) {
        this.parcelas = parcelas;
    }

    public String[] getCabecalho() {
        return cabecalho;
    }

    public void setCabecalho(String[] cabecalho) {
        this.cabecalho = cabecalho;
    }

    public ColunaImpressora getColunaImpressora() {
        return colunaImpressora;
    }

    public void setColunaImpressora(ColunaImpressora colunaImpressora) {
        this.colunaImpressora = colunaImpressora;
    }
}
