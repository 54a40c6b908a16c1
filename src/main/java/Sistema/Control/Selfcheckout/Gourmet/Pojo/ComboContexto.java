/*
 * Tracks progress while a combo is assembled: the sold ComboVenda, its Combinacao and subgroup
 * list, the index of the subgroup being filled, how many products were picked in it, and every
 * ContaClienteItem collected so far. addItem records a pick and bumps the per-subgroup count;
 * avancarSubgrupoAtual moves on and resets that count, returning null once past the last subgroup.
 * The class also carries static string helpers that do not touch this state.
 */
package Sistema.Control.Selfcheckout.Gourmet.Pojo;

import br.telnerio.commons.domain.pojo.Combinacao;
import br.telnerio.commons.domain.pojo.CombinacaoSubgrupo;

import java.util.ArrayList;
import java.util.List;

import evlarix.pojo.ContaClienteItem;

public class ComboContexto {

    private ComboVenda comboVenda;
    private Combinacao combinacao;
    private List<CombinacaoSubgrupo> subgrupos;
    /**
     * Starts at 0, so the first subgroup is current as soon as the context is built.
     */
    private int indiceSubgrupoAtual;
    private int quantidadeProdutosAtual;
    private List<ContaClienteItem> itens;

    public ComboContexto(ComboVenda comboVenda) {
        this.comboVenda = comboVenda;
        // comboVenda and its combo must be non-null, otherwise construction fails with a
        // NullPointerException.
        this.combinacao = comboVenda.getCombo();
        this.subgrupos = this.combinacao.getSubgrupos();
        this.itens = new ArrayList<>();
    }

    public List<CombinacaoSubgrupo> getSubgrupos() {
        return subgrupos;
    }

    public void setSubgrupos(List<CombinacaoSubgrupo> subgrupos) {
        this.subgrupos = subgrupos;
    }

    public int getIndiceSubgrupoAtual() {
        return indiceSubgrupoAtual;
    }

    public void setIndiceSubgrupoAtual(int indiceSubgrupoAtual) {
        this.indiceSubgrupoAtual = indiceSubgrupoAtual;
    }

    public int getQuantidadeProdutosAtual() {
        return quantidadeProdutosAtual;
    }

    public void setQuantidadeProdutosAtual(int quantidadeProdutosAtual) {
        this.quantidadeProdutosAtual = quantidadeProdutosAtual;
    }

    /**
     * With 3 subgroups and index 1, the call moves to 2 and returns the third subgroup; the next
     * call moves to 3 and returns null. The index keeps growing on further calls.
     */
    public CombinacaoSubgrupo avancarSubgrupoAtual() {
        this.indiceSubgrupoAtual++;
        this.quantidadeProdutosAtual = 0;
        
        if (this.indiceSubgrupoAtual < subgrupos.size()) {
            return subgrupos.get(this.indiceSubgrupoAtual);
        }
        
        return null;
    }

    /**
     * The count is per current subgroup, while itens keeps growing across all subgroups.
     */
    public void addItem(ContaClienteItem item) {
        this.itens.add(item);
        this.quantidadeProdutosAtual++;
    }
    
    public Combinacao getCombinacao() {
        return combinacao;
    }

    public List<ContaClienteItem> getItens() {
        return itens;
    }

    public ComboVenda getComboVenda() {
        return comboVenda;
    }

	// Decodifica texto ofuscado por XOR, alternando duas chaves do fim para o início
	public static String decodeXorString(String xorString) {
		final int SALT= (3 ^ 5) << 4 ^ (2 << 2 ^ 1);
		final int MASK= 5 << 4 ^ (3 ^ 5) << 1;
		final int MASKPAR= 4 << 4 ^ (3 << 2 ^ 3);
		
		char[] chArray= new char[xorString.length()];
		// Walks from the last character backwards, XORing it with MASKPAR and the one before with
		// MASK, alternating. For length 3, indices 2 and 0 use MASKPAR and index 1 uses MASK.
		for(int i= chArray.length-1; i>=0; i--) {
			chArray[i]= (char)(xorString.charAt(i) ^ MASKPAR);
			if(--i<0) {break;}
			chArray[i]= (char)(xorString.charAt(i) ^ MASK);
		}
		
		return new String(chArray);
	}
	

	/**
	 * Returns its argument unchanged.
	 */
	public static String decode(String s) {
		return s;
	}

	public static String decodeString(String s) {
		return s;
	}
}
