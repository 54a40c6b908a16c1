/*
 * Request that adds two boolean flags, nfceSat and itens, to the inherited search fields of
 * BuscaOperacaoRequest; both stay false unless their setters are called.
 */
package evdemex.dto.pdv;

// Busca de uma venda a crédito para reimpressão dos comprovantes
public class OperacaoCreditoRequest extends BuscaOperacaoRequest {

    private boolean nfceSat;
    private boolean itens;

    public boolean isNfceSat() {
        return nfceSat;
    }

    public void setNfceSat(boolean nfceSat) {
        this.nfceSat = nfceSat;
    }

    public boolean isItens() {
        return itens;
    }

    public void setItens(boolean itens) {
        this.itens = itens;
    }
}
