package com.dordero.scope;

import java.util.ArrayList;

public class ResgateNaoMonetario {

    private int qtdeCupom;
    /**
     * Lista com e-cupons na forma de Strings 
     */
    private ArrayList listaCupons;
    
    /**
     * Format: a 2-digit count, then per coupon a 2-digit length followed by that many characters,
     * e.g. "0103abc" gives one coupon "abc". Input that is too short throws
     * StringIndexOutOfBoundsException, and non-digit counts or lengths throw
     * NumberFormatException.
     */
    public ResgateNaoMonetario(String stringByte){
        // Preenche a lista de e-cupons
        setQtdeCupom(Integer.parseInt(stringByte.substring(0, 2)));
        listaCupons = new ArrayList();
        int posicao = 2;
        int tamanho;
        // The count comes from the header; later addECupom calls grow the list without changing
        // qtdeCupom.
        for (int i=0;i < getQtdeCupom(); i++){
            tamanho = Integer.parseInt(stringByte.substring(posicao, posicao + 2));
            posicao += 2;
            addECupom(stringByte.substring(posicao, posicao + tamanho));
            posicao += tamanho;
        }

    }
    
    /**
    * Adiciona uma String que representa cada linha do E-Cupom.
    * @param eCupom String
    */
    public void addECupom(String eCupom) {
        this.listaCupons.add(eCupom);
    }
    
    /**
   * Pega uma String que representa uma linha do E-Cupom.<br>
   * <br><b>Se o index informado não existir o método lança IndexOutOfBoundsException</b>
   * @param index int
    */
    public String getECupom(int index) {
        return (String)listaCupons.get(index);
    }
    
    public int getQtdeCupom() {
        return qtdeCupom;
    }

    public ArrayList getListaCupons() {
        return listaCupons;
    }

    public void setListaCupons(ArrayList listaCupons) {
        this.listaCupons = listaCupons;
    }

    public void setQtdeCupom(int qtdeCupom) {
        this.qtdeCupom = qtdeCupom;
    }
}
