/*
 * Holds the two results of closing a tab: the authorization return of the document and the print
 * request for its receipt. Both start null and are set separately through their setters.
 */
package evdemex.helper;

import br.telnerio.commons.modulo.spoolerimpressao.spooler.PrintRequest;

import evdemex.pojo.nfce.RetornoAutorizacao;

// Resultado da finalização de uma conta pelo terminal: retorno da autorização do documento e o comprovante a imprimir
public class FinalizadorComanda {

    private RetornoAutorizacao retornoAutorizacao;
    private PrintRequest printRequest;

    public RetornoAutorizacao getRetornoAutorizacao() {
        return retornoAutorizacao;
    }

    public void setRetornoAutorizacao(RetornoAutorizacao retornoAutorizacao) {
        this.retornoAutorizacao = retornoAutorizacao;
    }

    public PrintRequest getPrintRequest() {
        return printRequest;
    }

    public void setPrintRequest(PrintRequest printRequest) {
        this.printRequest = printRequest;
    }
}
