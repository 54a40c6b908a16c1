/*
 * Wrapper mapped by AnotaAIMenuClient.menuItems. info starts as an empty list.
 */
package evlarix.integracao.anotaai.json;

import java.util.ArrayList;
import java.util.List;

// Resposta da consulta do cardápio
public class ResponseMenu {

    public boolean success;
    public List<MenuItem> info = new ArrayList<>();
}
