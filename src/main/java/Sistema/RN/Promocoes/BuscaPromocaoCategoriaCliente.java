/*
 * Chain link that only searches when the customer has a category. It first writes the category
 * onto param and clears the loyalty flag.
 */
package Sistema.RN.Promocoes;

import Sistema.Model.Promocao;

import br.telnerio.commons.core.util.Util;

import evdemex.pojo.Cliente;

public class BuscaPromocaoCategoriaCliente extends BuscaPromocao {
    public BuscaPromocaoCategoriaCliente(BuscaPromocao proximo) {
        super(proximo);
    }

    @Override
    public Promocao buscar(Cliente cliente, BuscaPromocaoParam param, BuscaPromocaoDetalhe detalhe) {
        // A null customer or a null or zero category id skips straight to the next link. The
        // values set on param stay for later links.
        if (cliente != null && !Util.longNullOuZero(cliente.getIdCategoriaCliente())) {
            param.setClienteFidelidade(false);
            param.setIdCategoriaCliente(cliente.getIdCategoriaCliente());
            Promocao promocao = super.buscar(cliente, param, detalhe);
            if (promocao != null) {
                return promocao;
            }
        }
        return proximo(cliente, param, detalhe);
    }
}
