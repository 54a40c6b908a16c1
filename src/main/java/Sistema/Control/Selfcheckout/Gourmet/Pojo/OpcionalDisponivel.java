/*
 * Describes one optional available for a product, either with or without an ingredient: id, code,
 * name, unit price, portion and chosen quantity. A SEM optional caps its quantity at 1. The total
 * price is the unit price times the quantity. Static string helpers share the class but not its
 * state.
 */
package Sistema.Control.Selfcheckout.Gourmet.Pojo;

import br.telnerio.commons.domain.pojo.enuns.EnumComSem;

import java.math.BigDecimal;

public class OpcionalDisponivel {

    private Long id;
    private String codigo;
    private String nome;
    private BigDecimal precoUnitario;
    private EnumComSem tipo;
    private BigDecimal porcao;

    /**
     * Defaults to 0; setQuantidade does not reject negative values.
     */
    private int quantidade;

    public OpcionalDisponivel() {

    }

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

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public EnumComSem getTipo() {
        return tipo;
    }

    public void setTipo(EnumComSem tipo) {
        this.tipo = tipo;
    }

    public BigDecimal getPorcao() {
        return porcao;
    }

    public void setPorcao(BigDecimal porcao) {
        this.porcao = porcao;
    }

    public int getQuantidade() {
        return quantidade;
    }

    /**
     * The cap uses the current tipo, so tipo must be set first; SEM with 3 stores 1, but setting
     * tipo to SEM after a quantity of 3 leaves 3.
     */
    public void setQuantidade(int quantidade) {
        // Se for SEM a quantidade máxima é 1
        if (this.tipo == EnumComSem.SEM && quantidade > 1) {
            quantidade = 1;
        }
        this.quantidade = quantidade;
    }

    public BigDecimal getPrecoTotal() {
        // For a unit price of 2.50 and quantity 3 this gives 7.50, and quantity 0 gives 0.00; a
        // null unit price throws a NullPointerException.
        BigDecimal preco = this.getPrecoUnitario().multiply( BigDecimal.valueOf(this.getQuantidade()) );
        return preco;
    }

	// Decodifica texto ofuscado por XOR, alternando duas chaves do fim para o início
	public static String decodeXorString(String xorString) {
		final int SALT= 2 ^ 5;
		final int PROVI= SALT << 3;
		final int KEY= PROVI ^ 5;
		final int QTD= 4 << 4;
		final int ESFOMEADO= 2 << 3;
		final int PAMONHA= ESFOMEADO ^ 5;
		
		char[] chArray= new char[xorString.length()];
		// The last character is XORed with QTD, the one before it with PAMONHA, alternating
		// towards the start.
		for(int i= chArray.length-1; i>=0; i--) {
			chArray[i]= (char)(xorString.charAt(i) ^ QTD);
			if(--i<0) {break;}
			chArray[i]= (char)(xorString.charAt(i) ^ PAMONHA);
		}
		
		return new String(chArray);
	}

	/**
	 * Returns its argument unchanged, as does decodeText below.
	 */
	public static String decodeDoubleString(String s) {
		return s;
	}

	public static String decodeText(String s) {
		return s;
	}
}
