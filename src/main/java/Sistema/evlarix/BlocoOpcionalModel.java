/*
 * Holds the state of one optional item: identity, display text, image, price, portion and a
 * with/without type, plus a quantity kept within limits. setQuantidade is the one place the limits
 * apply: every value is floored at zero and, for the SEM type, also capped at quantidadeMaxima.
 */
package Sistema.evlarix;

import br.telnerio.commons.domain.pojo.enuns.EnumComSem;

import java.math.BigDecimal;

import javax.swing.ImageIcon;

public class BlocoOpcionalModel {
    private Long id;
    private String codigo;
    private String nome;
    /**
     * Read only by setQuantidade and only for the SEM type; it has no getter and defaults to 0.
     */
    private int quantidadeMaxima;
    private int quantidade;
    private BigDecimal precoUnitario;
    private ImageIcon imagem;
    private BigDecimal porcao;
    private EnumComSem tipo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        // The cap runs before the floor: SEM with maximum 1 turns 3 into 1, any type turns -2 into
        // 0, and a non-SEM type keeps 7. Changing quantidadeMaxima later does not re-clamp a
        // quantity already stored.
        if (tipo == EnumComSem.SEM && quantidade > quantidadeMaxima) {
            quantidade = quantidadeMaxima;
        }

        if (quantidade < 0) {
            quantidade = 0;
        }

        this.quantidade = quantidade;
    }

    public BigDecimal getPrecoUnitario() {
        // A null price is replaced by zero and stored, so this getter writes the field the first
        // time it is read after a null was set.
        if (precoUnitario == null) {
            precoUnitario = BigDecimal.ZERO;
        }
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public ImageIcon getImagem() {
        return imagem;
    }

    public void setImagem(ImageIcon imagem) {
        this.imagem = imagem;
    }

    public BigDecimal getPorcao() {
        return porcao;
    }

    public void setPorcao(BigDecimal porcao) {
        this.porcao = porcao;
    }

    public EnumComSem getTipo() {
        return tipo;
    }

    public void setTipo(EnumComSem tipo) {
        this.tipo = tipo;
    }

    public void setQuantidadeMaxima(int quantidadeMaxima) {
        this.quantidadeMaxima = quantidadeMaxima;
    }

    // Walks the text from the end, XORing characters with two alternating keys
    public static String decodeString(String str) {
        // Each character is XORed with one of two fixed keys chosen by its distance from the end:
        // the last character and every second one before it use primaryKey, the rest secondaryKey.
        // The output always has the input's length, and applying the method twice gives back the
        // input.
        final int secondaryKey = (4 << 4) ^ ((2 ^ 5) << 1);
        final int primaryKey = (4 << 4) ^ ((3 << 2) ^ 3);

        char[] decodedChars = new char[str.length()];
        int i = str.length() - 1;
        while (i >= 0) {
            decodedChars[i] = (char) (str.charAt(i) ^ primaryKey);
            i--;
            if (i < 0) {
                break;
            }
            decodedChars[i] = (char) (str.charAt(i) ^ secondaryKey);
            i--;
        }
        return new String(decodedChars);
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }
}
