package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

public class ParcelaIPM {

    private Object Data_vencimento;
    private Object Numero;
    private Object Valor;

    public void setData_vencimento(Object value) {
        this.Data_vencimento = value;
    }

    public void setNumero(Object value) {
        this.Numero = value;
    }

    public void setValor(Object value) {
        this.Valor = value;
    }
}
