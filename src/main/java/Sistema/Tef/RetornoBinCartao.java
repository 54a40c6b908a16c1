/*
 * Mutable carrier for a card lookup: BIN, last digits, expiry and a credit flag, or else an error
 * message.
 */
package Sistema.Tef;

public class RetornoBinCartao {

    private String bin;
    private String ultimosDigitos;
    private String validade;
    private String erro;
    private boolean credito;

    /**
     * Sets only the error; the other strings stay null and credito stays false.
     */
    public RetornoBinCartao(String erro) {
	this.erro = erro;
    }
    
    /**
     * Success path: fields are filled through setters. erro has no setter and stays null.
     */
    public RetornoBinCartao() {}

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public String getUltimosDigitos() {
        return ultimosDigitos;
    }

    public void setUltimosDigitos(String ultimosDigitos) {
        this.ultimosDigitos = ultimosDigitos;
    }

    public String getValidade() {
        return validade;
    }

    public void setValidade(String validade) {
        this.validade = validade;
    }

    
    public boolean isCredito() {
        return credito;
    }

    
    public void setCredito(boolean credito) {
        this.credito = credito;
    }

    
	public String getErro() {
		return erro;
	}
    
}
