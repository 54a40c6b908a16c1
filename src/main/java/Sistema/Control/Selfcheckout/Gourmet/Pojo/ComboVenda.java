/*
 * Sale-screen item that wraps a Combinacao. Its name comes from the combo description, it has no
 * fixed price, its quantity is clamped at zero and it never allows the quantity to be incremented.
 * The image key joins a prefix with the combo id.
 */
package Sistema.Control.Selfcheckout.Gourmet.Pojo;

import Sistema.Util.DownloadArquivo;

import br.telnerio.commons.domain.pojo.Combinacao;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;

public class ComboVenda implements ItemVenda, CacheImagemKey {

    private Combinacao combo;
    private int quantidade;
    /**
     * Stored only here; ComboContexto keeps its own separate subgroup index.
     */
    private int indiceSubgrupoAtual;
    private BufferedImage imagem;

    public ComboVenda(Combinacao combo) {
        this.combo = combo;
    }

    @Override
    public String getNome() {
        return this.combo.getDescricao();
    }

    @Override
    public BigDecimal getPreco() {
        // Per ItemVenda, null means there is no fixed price.
        return null;
    }

    @Override
    public int getQuantidade() {
        return quantidade;
    }

    @Override
    public void setQuantidade(int quantidade) {
        // Negative input is stored as 0, so -2 becomes 0.
        if (quantidade >= 0) {
            this.quantidade = quantidade;
        } else {
            this.quantidade = 0;
        }
    }

    public Combinacao getCombo() {
        return combo;
    }

    public void setCombo(Combinacao combo) {
        this.combo = combo;
    }

    public int getIndiceSubgrupoAtual() {
        return indiceSubgrupoAtual;
    }

    public void setIndiceSubgrupoAtual(int indiceSubgrupoAtual) {
        this.indiceSubgrupoAtual = indiceSubgrupoAtual;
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
        // The prefix returned by the helper is followed by the combo id as decimal text; combo
        // must be non-null.
        return DownloadArquivo.decodeString("").concat(""+combo.getId());
    }

    @Override
    public boolean isPermiteIncrementarQuantidade() {
        // Always false, so a combo's quantity cannot be raised from the sale screen.
        return false;
    }

}
