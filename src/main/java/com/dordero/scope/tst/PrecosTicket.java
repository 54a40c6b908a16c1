/*
 * Builds a price ticket string: a header of layout id, record format id and product count,
 * followed by the toString of each PrecoProduto in the order it was added.
 */
package com.dordero.scope.tst;

import java.util.ArrayList;
import java.util.List;

public class PrecosTicket {

	private String idLeiaute,
	idFormatoRegistro;

	private List<PrecoProduto> produtos;

	public PrecosTicket(final String idLeiaute, final String idFormatoRegistro){
		setIdLeiaute(idLeiaute);
		setIdFormatoRegistro(idFormatoRegistro);
		this.produtos = new ArrayList<PrecoProduto>();
	}

	public String getIdLeiaute() {
		return idLeiaute;
	}

	public void setIdLeiaute(String idLeiaute) {
		this.idLeiaute = idLeiaute;
	}

	public String getIdFormatoRegistro() {
		return idFormatoRegistro;
	}

	public void setIdFormatoRegistro(String idFormatoRegistro) {
		this.idFormatoRegistro = idFormatoRegistro;
	}

	public void add(PrecoProduto precoProduto){
		produtos.add(precoProduto);
	}

	public String toString(){
		StringBuffer precosTicket = new StringBuffer();
		// The ids are right-aligned and cut to 4 and 5 characters, and the count is zero-padded to
		// 3. For example, "L1", "FMT" and three products give "  L1  FMT003".
		precosTicket.append(String.format("%4.4s%5.5s%03d", getIdLeiaute(), getIdFormatoRegistro(), produtos.size()));
		for (PrecoProduto produto : produtos)
			precosTicket.append(produto.toString());
		return precosTicket.toString();
	}
}
