package Sistema.Control.Selfcheckout.Gourmet.Pojo;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;

public interface ItemVenda {

    String getNome();
    BigDecimal getPreco(); // Se não houver um preço fixo retorna null!
    int getQuantidade(); // Quantidade selecionada do item
    void setQuantidade(int quantidade);
    BufferedImage getImagem();
    void setImagem(BufferedImage imagem);
    boolean isPermiteIncrementarQuantidade(); // Se permite modificar a quantidade de item na venda

}
