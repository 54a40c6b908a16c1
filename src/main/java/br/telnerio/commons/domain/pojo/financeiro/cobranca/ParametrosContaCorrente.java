/*
 * Catalogue of remittance commands, each tied to the banks and file layouts that accept it.
 * getListaValoresDisponiveis scans the constants and keeps those fitting one bank and layout pair.
 */
package br.telnerio.commons.domain.pojo.financeiro.cobranca;

import br.telnerio.commons.core.uboleto.enums.BancoDisponivel;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Comandos (parâmetros) que a conta corrente pode enviar ao banco na remessa, cada um com os bancos e
 * layouts de arquivo que o aceitam.
 */
public enum ParametrosContaCorrente {

    ;

    private final String comando;
    private final List<BancoDisponivel> bancos;
    private final List<LayoutArquivo> layouts;

    /**
     * Layouts are varargs, so a constant built with none gets an empty list, which the filter
     * below reads as accepting every layout.
     */
    private ParametrosContaCorrente(String comando, BancoDisponivel[] bancos, LayoutArquivo... layouts) {
        this.comando = comando;
        this.bancos = Arrays.asList(bancos);
        this.layouts = Arrays.asList(layouts);
    }

    public String getComando() {
        return comando;
    }

    public static List<ParametrosContaCorrente> getListaValoresDisponiveis(BancoDisponivel banco, LayoutArquivo layoutArquivo) {
        List<ParametrosContaCorrente> lista = new ArrayList<>();
        for (ParametrosContaCorrente parametro : values()) {
            // The bank must be listed outright, while an empty layout list matches any layout:
            // banks [X] with no layouts passes for bank X with any layout but fails for any other
            // bank.
            if (parametro.bancos.contains(banco) && (parametro.layouts.isEmpty() || parametro.layouts.contains(layoutArquivo))) {
                lista.add(parametro);
            }
        }
        return lista;
    }
}
