/*
 * Pairs a valor string with a list of Campo entries; the list starts empty, and the setter stores
 * the caller's list itself, so both share later changes.
 */
package com.dordero.scope;

import java.util.ArrayList;

public class Parcela {
    
    String valor;
    ArrayList<Campo> listaDeCampos = new ArrayList<>();
    public void setValor(String valor){
        this.valor = valor;
    }
    
    public String getValor(){
        return valor;
    }

    public void setListaDeCampos(ArrayList<Campo> listaDeCampos){
        this.listaDeCampos = listaDeCampos;
    }

    public ArrayList<Campo> getListaDeCampos(){
        return listaDeCampos;
    }
    

}
