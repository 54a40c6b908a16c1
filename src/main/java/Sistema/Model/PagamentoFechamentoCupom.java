/*
 * Gathers what is needed to close a sale receipt: the credit, TEF and TEF-cheque payments, the TEF
 * receipts of each kind, the credit receipt lines and a list of further payments. Every field
 * starts null except that list, which the constructor creates and no setter replaces, so callers
 * add to it through getOutrosPagamentos. Static helpers sit alongside: one reverses a two-key
 * character XOR and four return their argument unchanged.
 */
package Sistema.Model;

import Sistema.Tef.ComprovanteTef;

import java.util.ArrayList;
import java.util.List;

public class PagamentoFechamentoCupom {

    private DetalhePagamento pagamentoCredito;
    private DetalhePagamento pagamentoTef;
    private DetalhePagamento pagamentoTefCheque;
    private ComprovanteTef comprovanteTef;
    private ComprovanteTef comprovanteTefCheque;
    private ComprovanteTef comprovanteRecargaCelular;
    private ComprovanteTef comprovanteValeGas;
    private ComprovanteTef comprovanteResgateDotz;
    /**
     * Unlike outrosPagamentos, this list is not created by the constructor, so
     * getComprovanteCredito returns null until setComprovanteCredito is called.
     */
    private List<String> comprovanteCredito;
    private List<DetalhePagamento> outrosPagamentos;

    public PagamentoFechamentoCupom() {
        outrosPagamentos = new ArrayList<DetalhePagamento>();
    }

    public List<String> getComprovanteCredito() {
        return comprovanteCredito;
    }

    public void setComprovanteCredito(List<String> comprovanteCredito) {
        this.comprovanteCredito = comprovanteCredito;
    }

    public DetalhePagamento getPagamentoCredito() {
        return pagamentoCredito;
    }

    public void setPagamentoCredito(DetalhePagamento pagamentoCredito) {
        this.pagamentoCredito = pagamentoCredito;
    }

    public DetalhePagamento getPagamentoTef() {
        return pagamentoTef;
    }

    public void setPagamentoTef(DetalhePagamento pagamentoTef) {
        this.pagamentoTef = pagamentoTef;
    }

    public DetalhePagamento getPagamentoTefCheque() {
        return pagamentoTefCheque;
    }

    public void setPagamentoTefCheque(DetalhePagamento pagamentoTefCheque) {
        this.pagamentoTefCheque = pagamentoTefCheque;
    }

    public ComprovanteTef getComprovanteTef() {
        return comprovanteTef;
    }

    public void setComprovanteTef(ComprovanteTef comprovanteTef) {
        this.comprovanteTef = comprovanteTef;
    }

    public ComprovanteTef getComprovanteTefCheque() {
        return comprovanteTefCheque;
    }

    public void setComprovanteTefCheque(ComprovanteTef comprovanteTefCheque) {
        this.comprovanteTefCheque = comprovanteTefCheque;
    }

    public ComprovanteTef getComprovanteRecargaCelular() {
        return comprovanteRecargaCelular;
    }

    public void setComprovanteRecargaCelular(ComprovanteTef comprovanteRecargaCelular) {
        this.comprovanteRecargaCelular = comprovanteRecargaCelular;
    }

    public ComprovanteTef getComprovanteResgateDotz() {
        return comprovanteResgateDotz;
    }

    public void setComprovanteResgateDotz(ComprovanteTef comprovanteResgateDotz) {
        this.comprovanteResgateDotz = comprovanteResgateDotz;
    }

    /**
     * Returns the field itself rather than a copy, so additions or removals made by the caller
     * change this object's payments.
     */
    public List<DetalhePagamento> getOutrosPagamentos() {
        return outrosPagamentos;
    }

    public ComprovanteTef getComprovanteValeGas() {
        return comprovanteValeGas;
    }

    public void setComprovanteValeGas(ComprovanteTef comprovanteValeGas) {
        this.comprovanteValeGas = comprovanteValeGas;
    }

    // Decodes a string XOR-masked with two alternating keys, starting from the last character
    public static String xorDecode(String xorString) {
        int xorKeyEven = 5 << 4 ^ 3;
        int xorKeyOdd = 5 << 3 ^ 2;

        char chs[] = new char[xorString.length()];

        // Pairs are consumed from the last index down. For a 5-character input, indexes 4, 2 and 0
        // take xorKeyEven and indexes 3 and 1 take xorKeyOdd. The break below ends odd lengths
        // before index -1 would be read.
        int i = xorString.length() - 1;
        while (i >= 0) {
            chs[i] = (char) (xorString.charAt(i--) ^ xorKeyEven);
            if (i < 0) {
                break;
            }
            chs[i] = (char) (xorString.charAt(i--) ^ xorKeyOdd);
        }

        // An empty input never enters the loop and comes back as an empty string. Otherwise every
        // slot of chs has been filled by one of the two key steps.
        return new String(chs);
        }
    

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodeText(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }
}
