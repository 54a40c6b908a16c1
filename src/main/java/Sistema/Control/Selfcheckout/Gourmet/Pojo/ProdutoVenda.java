/*
 * Sale-screen item that wraps a Produto with its group name, price, quantity, available optionals,
 * numMaxCombinacao and image. The quantity is clamped at zero. Incrementing is allowed by default;
 * once the flag is turned off, it is still allowed while the quantity is 0. The image key joins a
 * prefix with the product id.
 */
package Sistema.Control.Selfcheckout.Gourmet.Pojo;

import Sistema.RN.IdentificaDadosEntrega;

import br.telnerio.commons.domain.pojo.Produto;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.List;

public class ProdutoVenda implements ItemVenda, CacheImagemKey {

    private Produto produto;
    private String nomeGrupo;
    private BigDecimal preco;
    private int quantidade;
    /**
     * Null until setOpcionais is called.
     */
    private List<OpcionalDisponivel> opcionais;
    /**
     * Only stored here; defaults to 0.
     */
    private int numMaxCombinacao;
    private BufferedImage imagem;
    private boolean permiteIncrementarQuantidade;

    public ProdutoVenda(Produto produto, String nomeGrupo) {
        this.produto = produto;
        this.nomeGrupo = nomeGrupo;
        // Incrementing the quantity is allowed unless the flag is switched off later.
        this.permiteIncrementarQuantidade = true;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public String getNomeGrupo() {
        return nomeGrupo;
    }

    public void setNomeGrupo(String nomeGrupo) {
        this.nomeGrupo = nomeGrupo;
    }

    @Override
    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    @Override
    public int getQuantidade() {
        return quantidade;
    }

    @Override
    public void setQuantidade(int quantidade) {
        // Negative input is stored as 0, so -1 becomes 0.
        if (quantidade >= 0) {
            this.quantidade = quantidade;
        } else {
            this.quantidade = 0;
        }
    }

    public List<OpcionalDisponivel> getOpcionais() {
        return opcionais;
    }

    public void setOpcionais(List<OpcionalDisponivel> opcionais) {
        this.opcionais = opcionais;
    }


    public int getNumMaxCombinacao() {
        return numMaxCombinacao;
    }

    public void setNumMaxCombinacao(int numMaxCombinacao) {
        this.numMaxCombinacao = numMaxCombinacao;
    }

    @Override
    public String getNome() {
        // Requires a non-null produto.
        return produto.getNome();
    }

    @Override
    public BufferedImage getImagem() {
        return this.imagem;
    }

    @Override
    public void setImagem(BufferedImage imagem) {
        this.imagem = imagem;
    }

    @Override
    public String getKeyImagem() {
        // The helper's prefix is followed by the product id as decimal text.
        return IdentificaDadosEntrega.decodeXorString("").concat(""+produto.getId());
    }

    @Override
    public boolean isPermiteIncrementarQuantidade() {
        // Flag off with quantity 2 gives false; flag off with quantity 0 gives true, so the first
        // unit can still be added; flag on always gives true.
        if (!this.permiteIncrementarQuantidade && this.getQuantidade() != 0) {
            return false;
        }
        return true;
    }

    public void setPermiteIncrementarQuantidade(boolean permiteIncrementarQuantidade) {
        this.permiteIncrementarQuantidade = permiteIncrementarQuantidade;
    }

}
