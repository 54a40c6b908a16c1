/*
 * Describes one payment within a sale: the Pagamento record plus its customer, installments,
 * receipt lines, TEF receipt, composed TEF payments, finalizer, currency code and
 * payment-condition data. Most members are plain accessors. A few derive values from the held
 * Pagamento: the amount entered (total plus change) and a printable document complement that
 * blanks the multi-document marker. Those derived getters read pagamento directly, so setPagamento
 * must be called before them. Static helpers at the end provide an XOR character transform and an
 * identity pass-through.
 */
package Sistema.Model;

import Sistema.Tef.ComprovanteTef;

import br.telnerio.commons.domain.pojo.Pagamento;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import evdemex.pojo.Cliente;
import evdemex.pojo.Parcela;

public class DetalhePagamento {

    /**
     * Document value meaning the payment covers several documents; getComplemento prints nothing
     * when it sees this value.
     */
    public static final String MULTIPLOS_DOCUMENTOS = "*";

    private Cliente cliente;
    private Integer indice;
    private Pagamento pagamento;
    private List<String> comprovante;
    private boolean gerarComprovanteDuplicata;
    private List<Parcela> parcelas;
    private ComprovanteTef comprovanteTef;
    /**
     * Unlike the other lists, this one starts as an empty ArrayList, so composed TEF payments can
     * be added without a null check unless setPagamentosComposicaoTef replaces it with null.
     */
    private List<Pagamento> pagamentosComposicaoTef = new ArrayList();
    private boolean comprovanteCredito;
    private FinalizadorPdv finalizador;
    private int moeda;
    private String nomeVendedor;
    private String condicaoPagamento;
    private BigDecimal valorCondicaoPagamento;
    private String txId;
    private Long idCondicaoPagamento;
    private List<UsuarioPdv> carteiraDigitalSemConfirmacao;
    private String end2End;

    public Cliente getCliente() { return cliente; }
    public void setCliente(Cliente value) { cliente = value; }

    public Integer getIndice() { return indice; }
    public void setIndice(Integer value) { indice = value; }

    public Pagamento getPagamento() { return pagamento; }
    public void setPagamento(Pagamento value) { pagamento = value; }

    public List<String> getComprovante() { return comprovante; }
    public void setComprovante(List<String> value) { comprovante = value; }

    public List<Parcela> getParcelas() { return parcelas; }
    public void setParcelas(List<Parcela> value) { parcelas = value; }

    /**
     * A payment with no installment list counts as one installment, while an empty list gives 0.
     * For example, null gives 1 and three Parcela entries give 3.
     */
    public int getNumeroParcelas() { if (getParcelas() == null) return 1; return getParcelas().size(); }

    public ComprovanteTef getComprovanteTef() { return comprovanteTef; }
    public void setComprovanteTef(ComprovanteTef value) { comprovanteTef = value; }

    public List<Pagamento> getPagamentosComposicaoTef() { return pagamentosComposicaoTef; }
    public void setPagamentosComposicaoTef(List<Pagamento> value) { pagamentosComposicaoTef = value; }

    public boolean isComprovanteCredito() { return comprovanteCredito; }
    public void setComprovanteCredito(boolean value) { comprovanteCredito = value; }

    public FinalizadorPdv getFinalizador() { return finalizador; }
    public void setFinalizador(FinalizadorPdv value) { finalizador = value; }

    /**
     * Amount the operator entered: the payment total plus the change handed back. For example, a
     * total of 50.00 with troco 10.00 gives 60.00. This needs pagamento set and both values
     * non-null.
     */
    public BigDecimal getValorLancado() {
        return pagamento.getValorTotal().add(pagamento.getTroco());
    }

    public boolean isGerarComprovanteDuplicata() { return gerarComprovanteDuplicata; }
    public void setGerarComprovanteDuplicata(boolean value) { gerarComprovanteDuplicata = value; }

    /**
     * Returns the payment's document for printing, or an empty string when it is null or equals
     * MULTIPLOS_DOCUMENTOS. The null test must come first because equals is then called on the
     * document.
     */
    public String getComplemento() {
        if (getPagamento().getDocumento() == null) return "";
        if (getPagamento().getDocumento().equals(MULTIPLOS_DOCUMENTOS)) return "";
        if (getPagamento().getDocumento() == null) return "";
        return getPagamento().getDocumento();
    }

    public int getMoeda() { return moeda; }
    public void setMoeda(int value) { moeda = value; }

    public String getCondicaoPagamento() { return condicaoPagamento; }

    /**
     * An unset condition value reads as BigDecimal.ZERO, so callers can add it to other amounts
     * without a null check.
     */
    public BigDecimal getValorCondicaoPagamento() {
        if (valorCondicaoPagamento != null) return valorCondicaoPagamento;
        return BigDecimal.ZERO;
    }

    public void setCondicaoPagamento(String value) { condicaoPagamento = value; }
    public void setValorCondicaoPagamento(BigDecimal value) { valorCondicaoPagamento = value; }

    public String getNomeVendedor() { return nomeVendedor; }
    public void setNomeVendedor(String value) { nomeVendedor = value; }

    public String getTxId() { return txId; }
    public void setTxId(String value) { txId = value; }

    public Long getIdCondicaoPagamento() { return idCondicaoPagamento; }
    public void setIdCondicaoPagamento(Long value) { idCondicaoPagamento = value; }

    public List<UsuarioPdv> getCarteiraDigitalSemConfirmacao() { return carteiraDigitalSemConfirmacao; }
    public void setCarteiraDigitalSemConfirmacao(List<UsuarioPdv> value) { carteiraDigitalSemConfirmacao = value; }

    public String getEnd2End() { return end2End; }
    public void setEnd2End(String value) { end2End = value; }

    // XORs the characters from the end, alternating between two keys
    public static String unscrambleText(String s) {
        int k = 0x3 << 3 ^ 0x3;
        int len = s.length();
        char[] data = new char[len];
        int m = len - 1;
        char[] decoded = data;
        int n = 5 << 4 ^ (2 << 2 ^ 1);
        int n2 = 5 << 4 ^ 5;
        // The last character is XORed with n2, the one before it with n, alternating back to index
        // 0. An empty input skips the loop and returns an empty string.
        do {
            if (m < 0) break;
            decoded[m] = (char) (s.charAt(m) ^ n2);
            if (--m < 0) break;
            decoded[m] = (char) (s.charAt(m) ^ n);
        } while (--m >= 0);
        return new String(data);
    }

    public static String decodificar(String s) {
        return s;
    }
}
