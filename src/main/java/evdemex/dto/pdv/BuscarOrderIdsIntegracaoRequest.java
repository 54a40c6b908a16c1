/*
 * Carries the UUID hash of one account so that the integration order ids linked to it can be
 * looked up; it is null until set.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.util.UUID;

// Pedidos de integração ligados a uma conta
public class BuscarOrderIdsIntegracaoRequest extends StatelessRequest {

    private UUID hashConta;

    public UUID getHashConta() {
        return hashConta;
    }

    public void setHashConta(UUID hashConta) {
        this.hashConta = hashConta;
    }
}
