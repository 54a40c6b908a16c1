/*
 * Public fields are read directly by LeitorEtiquetaBalanca. descondideraZerosEsquerda makes the
 * reader drop leading zeros from the product code before looking it up.
 */
package evlarix.helper.balanca;

/**
 * Formato da etiqueta impressa pela balança: tipo 0 traz o peso, outro tipo traz o valor total; o dígito que
 * identifica a etiqueta, quantos dígitos tem o código do produto e quantos tem o valor.
 */
public class EtiquetaBalancaParams {

    public int tipo;
    public String digitoIdentificacao;
    public int tamanhoCodigo;
    public boolean descondideraZerosEsquerda;
    public int tamanhoValor;
}
