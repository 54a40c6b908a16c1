/*
 * Receipt header panel that shows the given client through exibeCliente; a null client skips that
 * call.
 */
package Sistema.View;

import evdemex.pojo.Cliente;

/**
 * Cabeçalho do recebimento: os dados do cliente cujos documentos estão sendo recebidos, mostrado no painel
 * superior do PDV.
 */
public class PainelClienteRecebimento extends PainelCliente {

    private static final long serialVersionUID = 1L;

    public PainelClienteRecebimento(Cliente cliente) {
        super();
        if (cliente != null) {
            exibeCliente(cliente);
        }
    }
}
