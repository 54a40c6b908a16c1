/*
 * Maps each row of the waiter query into a GarconRest for the order-taking app, one object per row
 * and in row order. The id is taken from a numeric column, and code and name are turned into text.
 * A missing value stays null rather than becoming an empty string.
 */
package br.telnerio.commons.modulo.r2d2rest.conversor;

import br.telnerio.commons.core.sistema.SessaoComanda;
import br.telnerio.commons.core.util.MapResultSet;

import evdemex.pojo.GarconRest;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Converte as linhas da consulta de garcons (entidades) nos garcons enviados ao aplicativo de comanda.
 */
public class ConversorGarconREST {

    /**
     * Static methods only; the class is never instantiated.
     */
    private ConversorGarconREST() {
    }

    public static List<GarconRest> getGarconREST(List<MapResultSet> linhas, SessaoComanda sessaoComanda) {
        List<GarconRest> garcons = new ArrayList<>();
        for (MapResultSet linha : linhas) {
            GarconRest garcon = new GarconRest();
            Object id = linha.get(XorStringDecoderB.decode(""));
            // A Number of any width is converted to long; a missing or non-numeric value gives a
            // null id.
            garcon.setId(id instanceof Number ? ((Number) id).longValue() : null);
            Object codigo = linha.get(XorStringDecoderB.decode(""));
            // Any non-null value is converted with toString, so a numeric code also becomes text.
            garcon.setCodigo(codigo == null ? null : codigo.toString());
            Object nome = linha.get(XorStringDecoderB.decode(""));
            garcon.setNome(nome == null ? null : nome.toString());
            garcons.add(garcon);
        }
        return garcons;
    }
}
