/*
 * Immutable record: all five values are fixed in the constructor and toString emits them back to
 * back.
 */
package com.dordero.scope.tst;

// Registro de preço de um produto no arquivo de preços do Ticket (campos já no tamanho do leiaute)
public class PrecoProduto {

    private final String data;
    private final String hora;
    private final String codigo;
    private final String preco;
    private final int tipo;

	/**
	 * Each text must already have its layout width; nothing here pads or checks.
	 */
	public PrecoProduto(String data, String hora, String codigo, String preco, int tipo) {
		this.data = data;
		this.hora = hora;
		this.codigo = codigo;
		this.preco = preco;
		this.tipo = tipo;
	}

	// o registro segue o cabeçalho do arquivo sem separador
	public String toString() {
		// Order is data, hora, codigo, preco, tipo; tipo goes as decimal digits, so 1 adds "1" but
		// 10 adds "10", changing the width.
		return new StringBuilder().append(data).append(hora).append(codigo).append(preco).append(tipo).toString();
	}

    public String getData() {
        return data;
    }

    public String getHora() {
        return hora;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getPreco() {
        return preco;
    }

    public int getTipo() {
        return tipo;
    }
}
