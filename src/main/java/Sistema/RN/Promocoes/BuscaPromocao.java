/*
 * Chain of promotion searches. Each link asks the shared BuscaPromocaoDetalhe for a match and,
 * when it returns null, passes the same cliente, param and detalhe to the next link.
 */
package Sistema.RN.Promocoes;

import Sistema.Model.Promocao;

import evdemex.pojo.Cliente;

public abstract class BuscaPromocao {

    private BuscaPromocao proximo;

    protected BuscaPromocao(BuscaPromocao proximo) {
        this.proximo = proximo;
    }

    public Promocao buscar(Cliente cliente, BuscaPromocaoParam param, BuscaPromocaoDetalhe detalhe) {
        Promocao promocao = detalhe.buscar(param);
        if (promocao != null) {
            return promocao;
        }

        return proximo(cliente, param, detalhe);
    }

    /**
     * The last link in the chain returns null, meaning no promotion was found.
     */
    protected Promocao proximo(Cliente cliente, BuscaPromocaoParam param, BuscaPromocaoDetalhe detalhe) {
        if (proximo != null) {
            return proximo.buscar(cliente, param, detalhe);
        }
        return null;
    }

    public static String obterTextoBusca(String s) {
        return s;
    }
}
